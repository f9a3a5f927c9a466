package aero.panasonic.inflight.services.data.fs.event;

/* synthetic */ public abstract class EventSourceErrorSwitchMap {
    /**
     * Indexed by EventSourceError ordinal: PackageFormatError maps to 1, PayloadJsonFormatError
     * maps to 2, and every other constant stays 0.
     */
    public static final /* synthetic */ int[] $SwitchMap$aero$panasonic$inflight$services$data$fs$event$EventSource$EventSourceError = new int[EventSource.EventSourceError.values().length];

    static {
        // A constant absent at run time throws NoSuchFieldError, which is caught so its slot stays
        // 0.
        try {
            $SwitchMap$aero$panasonic$inflight$services$data$fs$event$EventSource$EventSourceError[EventSource.EventSourceError.PackageFormatError.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$aero$panasonic$inflight$services$data$fs$event$EventSource$EventSourceError[EventSource.EventSourceError.PayloadJsonFormatError.ordinal()] = 2;
        } catch (NoSuchFieldError e2) {
        }
    }
}
