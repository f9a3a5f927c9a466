package aero.panasonic.inflight.services.data.ifemessage;

import org.json.JSONObject;

/**
 * Class which holds the information of a message of type
 * {@link InFlightMessageType.PROPERTY_SYNC}
 *
 */
public class MessagePropertySync extends InFlightMessage {

    // ==========================================================================
    // Constructors
    // ==========================================================================

    public MessagePropertySync() {
        super();
        // Only the no-argument form sets the type to PROPERTY_SYNC explicitly.
        setType(InFlightMessageType.PROPERTY_SYNC);

    }

    public MessagePropertySync(JSONObject message) {
        // This form does not call setType itself.
        super(message);

    }
}
