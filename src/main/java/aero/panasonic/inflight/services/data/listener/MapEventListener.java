package aero.panasonic.inflight.services.data.listener;

/**
 * Told when the broadcast map of a request has been activated.
 */
public interface MapEventListener {
    void onActivateMapDone(int id);
}
