/*
 * Runs one of two actions when a java.util.Timer fires, chosen by the kind fixed at construction.
 * Kind 0 performs a heartbeat check on an IfeServiceSocketThread, and any other kind hands off to
 * a ScheduledTask.
 */
package aero.panasonic.inflight.services.ifeservice;

import aero.panasonic.inflight.services.utils.Log;

import java.util.TimerTask;

import tasks.ScheduledTask;

public final class DelegatingTimerTask extends TimerTask {
    /**
     * Selects the branch in run. The target must be of the type that branch casts to, or run
     * throws ClassCastException.
     */
    public final int kind;
    public final Object target;

    public DelegatingTimerTask(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                final IfeServiceSocketThread thread = (IfeServiceSocketThread) this.target;
                Log.v("aero.panasonic.inflight.services.ifeservice.w", "HeartBeat check " + thread.sendNetworkUnavailable);
                // When the flag is false, disconnect and cancel the periodic no-op task, then null
                // it so a later check does not cancel it again.
                if (!thread.sendNetworkUnavailable) {
                    thread.onDisconnect();
                    if (thread.noOpTask != null) {
                        thread.noOpTask.cancel();
                        thread.noOpTask = null;
                    }
                }
                break;
            default:
                ((ScheduledTask) this.target).doTask();
        }
    }
}
