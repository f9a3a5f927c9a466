/*
 * When the looper is ready, gives the controller a new syncs vector, releases its latch and clears
 * its queue reference.
 */
package aero.panasonic.inflight.services.image.v2;

import java.util.Vector;

public final class ControllerLooperListener implements ImageFetcherController.LooperPreparedListener {
    public ImageFetcherController controller;

    @Override
    public void onLooperPrepared() {
        controller.syncs = new Vector<>();
        controller.latch.countDown();
        controller.queue = null;
    }
}
