package aero.panasonic.inflight.services;

/**
 * Extra keys of the intents the SDK broadcasts (see InFlightIntentActions).
 */
public enum InFlightIntentExtras {
    EVENT_NAME("eventName"),
    PA_STATE("state");

    private final String keyName;

    InFlightIntentExtras(String keyName) {
        this.keyName = keyName;
    }

    public String getKeyName() {
        return keyName;
    }
}
