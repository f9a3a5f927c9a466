/*
 * Runnable that passes the stored availability flag to the callback of its HostCheckTask; holder
 * must be set before run, and a null callback is skipped.
 */
package aero.panasonic.inflight.services.servicediscovery;

public final class ServerStatusNotifier implements Runnable {
    //the async task holding the status callback
    public HostCheckTask holder;

    public boolean serverAvailable;

    @Override
    public final void run() {
        ServiceDiscoveryV1.ServerStatusCallback callback = holder.callback;
        if (callback!=null) {
            callback.isServerAvailable(serverAvailable);
        }
    }
}
