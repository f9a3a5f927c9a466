package aero.panasonic.inflight.services.image.v2;

import aero.panasonic.inflight.ExcludeFromJacocoGeneratedReport;

@ExcludeFromJacocoGeneratedReport
interface ImageFetcherController$LooperPreparedListener {
    /**
     * Signals that the handler thread's looper exists; see ControllerLooperListener.
     */
    void onLooperPrepared();
}
