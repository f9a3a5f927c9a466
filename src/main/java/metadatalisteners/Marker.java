package metadatalisteners;

import aero.panasonic.inflight.services.data.listener.MetadataListener;

/**
 * A listener of the in-flight metadata callback manager: MetadataCallbackManager creates it with
 * kind 16 and hands it out as its MetadataListener (an interface that declares no callbacks).
 */
public final class Marker implements MetadataListener {
    public final int kind;

    public Marker(int kind) {
        this.kind = kind;
    }
}
