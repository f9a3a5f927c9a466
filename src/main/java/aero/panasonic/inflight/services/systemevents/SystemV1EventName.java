/*
 * Names six system events. toString returns the stored string without the S_ prefix, so S_ZONAL_PA
 * prints as ZONAL_PA.
 */
package aero.panasonic.inflight.services.systemevents;

public enum SystemV1EventName {
     S_PA("PA"),
    S_DECOMPRESSION("DECOMPRESSION"),
    S_LOCAL_NETWORK_AVAILABILITY("LOCAL_NETWORK_AVAILABILITY"),
    S_NO_OP("NO_OP"),
    S_WEIGHT_ON_WHEELS("WEIGHT_ON_WHEELS"),
    S_ZONAL_PA("ZONAL_PA");

    private String mEventName;

    private SystemV1EventName(String eventName) {
        mEventName = eventName;
    }

    @Override
    public final String toString() {
        return mEventName;
    }
}
