/*
 * Holds one Marker, built with the argument 16, and returns it as this manager's MetadataListener;
 * no subscription or dispatch happens here.
 */
package aero.panasonic.inflight.services.data.callbackmanager;

import aero.panasonic.inflight.services.data.listener.MetadataListener;

import metadatalisteners.Marker;

public class MetadataCallbackManager {
    public final Marker metadataListener;

    public MetadataCallbackManager() {
        metadataListener = new Marker(16);
    }

    public MetadataListener getMetadataListener() {
        return metadataListener;
    }
}
