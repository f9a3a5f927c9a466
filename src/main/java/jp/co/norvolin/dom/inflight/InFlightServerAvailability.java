/*
 * Three-state server availability, where UNKNOWN and NOT_AVAILABLE both report isAvailable as
 * false.
 */
package jp.co.norvolin.dom.inflight;

public enum  InFlightServerAvailability {

    UNKNOWN(false),
    AVAILABLE(true),
    NOT_AVAILABLE(false);

    public final boolean isAvailable;

    InFlightServerAvailability(final boolean isAvailable)
    {
        this.isAvailable = isAvailable;
    }

    /**
     * Never returns UNKNOWN; that value must be set directly.
     */
    public static InFlightServerAvailability from(final boolean isAvailable) {
        return ( isAvailable ? AVAILABLE : NOT_AVAILABLE );
    }

}
