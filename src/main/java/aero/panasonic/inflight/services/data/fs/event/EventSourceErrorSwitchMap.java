/*
 * Maps each EventSourceError ordinal to a case number: PackageFormatError to 1,
 * PayloadJsonFormatError to 2, and any other ordinal to 0.
 */
package aero.panasonic.inflight.services.data.fs.event;

/* synthetic */ public abstract class EventSourceErrorSwitchMap {
    public static final /* synthetic */ int[] EVENT_SOURCE_ERROR_ORDINALS = new int[EventSource.EventSourceError.values().length];

    static {
        try {
            EVENT_SOURCE_ERROR_ORDINALS[EventSource.EventSourceError.PackageFormatError.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            EVENT_SOURCE_ERROR_ORDINALS[EventSource.EventSourceError.PayloadJsonFormatError.ordinal()] = 2;
        } catch (NoSuchFieldError e2) {
        }
    }
}
