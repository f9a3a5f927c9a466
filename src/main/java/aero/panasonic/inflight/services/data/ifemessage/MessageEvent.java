package aero.panasonic.inflight.services.data.ifemessage;

import org.json.JSONObject;

/**
 * Class which holds the information of a message of type
 * {@link InFlightMessageType.EVENT}
 *
 */
public class MessageEvent extends InFlightMessage {

    // ==========================================================================
    // Constructors
    // ==========================================================================

    public MessageEvent() {
        super();
        // Only the no-argument form sets the type to EVENT explicitly.
        setType(InFlightMessageType.EVENT);
    }

    public MessageEvent(JSONObject message) {
        // This form does not call setType itself.
        super(message);
    }
}
