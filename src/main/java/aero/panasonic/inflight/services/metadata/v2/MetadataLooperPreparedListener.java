package aero.panasonic.inflight.services.metadata.v2;

/**
 * Listener notified once a looper has been prepared
 */
interface MetadataLooperPreparedListener {
    /**
     * It is called when the looper is prepared
     */
    void onLooperPrepared();
}
