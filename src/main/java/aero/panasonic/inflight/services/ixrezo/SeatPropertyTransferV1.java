package aero.panasonic.inflight.services.ixrezo;

import aero.panasonic.inflight.services.ixrezo.model.RCMessageBuilder;
import aero.panasonic.inflight.services.utils.RequestType;

import java.util.Iterator;

import org.json.JSONObject;

/**
 * Sends local device properties to the seat as a set-property message, limited to the keys in
 * allowedKeys.
 */
public class SeatPropertyTransferV1 {

    /**
     * An interface for responding to {@code SEAT PROPERTY TRANSFER} responses from
     * {@code SEAT PAIRING}.
     */
    public interface SeatPropertyTransferListener
    {
        void onSeatPropertyTransferSuccess();
        void onSeaPropertyTransferError(Error errorCode);
    }

    @Deprecated
    public static final String KEY_PERSONALIZED_DISPLAY_MESSAGE = "display_message";
    @Deprecated
    public static final String KEY_USER_PROFILE = "user_profile";
    public static final String KEY_USER_PREFERENCES = "user_preferences";

    public UserPrefsTransferListener propertyController;

    /**
     * Supported keys for Paired/Streaming Device.
     */
    public String[] allowedKeys;

    /**
     * Broadcast a generic request to the seat.
     *
     * @param properties    Package of local device properties which is intended to be set an attribute of the seat's system.
     * @param listener             Callback to handle request response.
     * @return - {@link IxreZoV1.Status#SEAT_PARING_RESULT_QUEUED} if the request was queued
     *         - {@link IxreZoV1.Status#SEAT_PAIRING_RESULT_INVALID_PARAMS} if a property key is not allowed
     *
     */
    public IxreZoV1.Status sendRequestToSetSeatProperty(JSONObject properties, SeatPropertyTransferListener listener)
    {
        // Each key must exactly equal one entry of allowedKeys. The first key not found returns
        // SEAT_PAIRING_RESULT_INVALID_PARAMS before anything is sent. An empty object passes,
        // since the flag starts true.
        @SuppressWarnings("unchecked")
        Iterator<String> keys = properties.keys();

        boolean isAllowedContains = true;
        // Validate keys
        while(keys.hasNext())
        {
            String property = keys.next();
            isAllowedContains = false;
            for(String key: allowedKeys)
            {
                if(key.equals(property))
                {
                    isAllowedContains = true;
                    break;
                }
            }

            if(!isAllowedContains)
            {
                return IxreZoV1.Status.SEAT_PAIRING_RESULT_INVALID_PARAMS;
            }
        }

        String message = RCMessageBuilder.buildSetProperty(properties).toString();
        // propertyController must be non-null. When it holds no seatController, the listener
        // (which must then be non-null) gets ERROR_NOT_PAIRED at once, yet the method still
        // returns SEAT_PARING_RESULT_QUEUED.
        SeatController seatController = propertyController.seatController;
        if (seatController != null) {
            SeatRemoteControlForwarder callback = new SeatRemoteControlForwarder();
            callback.listener = listener;
            seatController.sendRemoteControlMessage(message, RequestType.REQUEST_REMOTE_MESSAGE_ASYNC, callback);
        } else {
            listener.onSeaPropertyTransferError(Error.ERROR_NOT_PAIRED);
        }

        return IxreZoV1.Status.SEAT_PARING_RESULT_QUEUED;
    }
}
