/*
 * Runs once the client's looper is ready. It gives the client a fresh synchronized Vector of
 * pending syncs, releases threads waiting on initLatch, and clears callbacks.
 */
package aero.panasonic.inflight.services.metadata.v2;

import java.util.Vector;

public final class LooperReadyListener implements MetadataLooperPreparedListener {
    public MetadataClient controller;

    @Override
    public void onLooperPrepared() {
        controller.queuedMessages = new Vector<>();
        controller.initLatch.countDown();
        controller.callbacks = null;
    }
}
