/*
 * Callback interface with a single no-argument method, onLooperPrepared.
 */
package aero.panasonic.inflight.services.metadata;

interface MetadataLooperPreparedListener {
    void onLooperPrepared();
}
