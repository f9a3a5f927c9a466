/*
 * Runs each submitted Runnable at once on the calling thread; mode only decides whether a verbose
 * log line comes first, and the shared IMMEDIATE instance uses mode 2, which takes the default
 * branch.
 */
package aero.panasonic.inflight.services.data.fs.volley;

import aero.panasonic.inflight.services.utils.Log;

import java.util.concurrent.Executor;

public final class DeliveryExecutor implements Executor {

    public static final DeliveryExecutor IMMEDIATE = new DeliveryExecutor(2);
    public final int mode;

    public DeliveryExecutor(int mode) {

        this.mode = mode;
    }

    @Override
    public final void execute(final Runnable runnable) {
        switch (mode) {
            case 0:

                runnable.run();
                break;
            // Mode 1 is the only mode that logs before running the task.
            case 1:

                Log.v("ImmediateResponseDelivery", "Executing DeliveryResponse");
                runnable.run();
                break;
            default:
                runnable.run();
        }
    }
}
