package aero.panasonic.inflight.services.metadata.v2;

import android.os.Handler;

import java.lang.ref.WeakReference;

/**
 * It helps to connect and disconnect with Metadata Service
 */
abstract class MetadataSync {
    /**
     * {@link Handler} : MainThread
     */
    public final Handler handler;
    /**
     * {@link WeakReference} : Weak reference of {@link MetadataController}
     */
    public final WeakReference<MetadataClient> controllerRef;
    /**
     * Indicates {@link MetadataController} is connected or not
     */
    public boolean connected;
    /**
     * Last error of this sync
     */
    public Metadata.Error error;

    /**
     * It initialise the Metadata Controller with MainHandler {@link #handler}
     *
     * @param controller : instance of {@link MetadataController}
     * @param handler    : {@link Handler} : MainThread
     */
    public MetadataSync(MetadataClient controller, Handler handler) {
        // The controller is held weakly, so a pending sync does not keep it alive. Users must
        // handle a cleared reference.
        this.handler = handler;
        controllerRef = new WeakReference<>(controller);
        // Subclasses decide when to set connected; until then, a disconnect does nothing in
        // ServiceDisconnectSync.
        connected = false;
    }

    /**
     * It is called when media kit service gets disconnected from {@link MetadataController}
     */
    public abstract void onServiceDisconnected();

    /**
     * It is helps to post {@link Runnable} on the {@link Handler} given in the constructor
     *
     * @param runnable : {@link Runnable}
     */
    public void post(Runnable runnable) {
        // The runnable runs on the handler's looper thread, not on the caller's.
        handler.post(runnable);
    }
}
