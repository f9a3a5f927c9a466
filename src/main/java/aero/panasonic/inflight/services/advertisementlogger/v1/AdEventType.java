package aero.panasonic.inflight.services.advertisementlogger.v1;

/**
 * Kind of ad event logged with an impression; sent as its ordinal in "event_type".
 */
public enum AdEventType {
    START
}
