package aero.panasonic.inflight.services;

/**
 * Actions of the intents the SDK broadcasts to client apps.
 */
public enum InFlightIntentActions {
    ACTION_SYSTEM_EVENT("aero.panasonic.inflight.services.systemV1.SYSTEM_EVENT");

    private final String intentAction;

    InFlightIntentActions(String intentAction) {
        this.intentAction = intentAction;
    }

    public String getIntentAction() {
        return intentAction;
    }
}
