package aero.panasonic.inflight.services.data.ifemessage;

import org.json.JSONObject;

/**
 * Class which holds the information of a message of type
 * {@link InFlightMessageType.REQUEST}
 *
 */
public class MessageRequest extends InFlightMessage {

    // ==========================================================================
    // Constructors
    // ==========================================================================

    public MessageRequest() {
        super();
        // Only the no-argument form sets the type to REQUEST explicitly.
        setType(InFlightMessageType.REQUEST);
    }

    /**
     * Create a request instance using a {@link JSONObject}.
     *
     * @param message the JSON form of the message
     */
    public MessageRequest(JSONObject message) {
        // Unlike the no-argument constructor, this one does not call setType itself.
        super(message);

    }

}
