package aero.panasonic.inflight.services.data.listener;

/**
 * Receives the metadata updates of the seat's IFE event observer.
 */
public interface MetadataListener {
}
