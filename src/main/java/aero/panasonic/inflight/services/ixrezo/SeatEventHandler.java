/*
 * Receives seat events and turns their JSON into calls on the owning SeatController's state and
 * listeners. onSeatEventUpdate unwraps an envelope whose "message" field is itself a JSON string,
 * then branches on the message type. Event notifications and pair rejections go through
 * handleRemoteEvent, remote-control messages are parsed as RCMessage and routed to the matching
 * owner callback, and unpair notices reset the owner's connection. handleRemoteEvent updates the
 * accessibility, do-not-disturb and seat-rating values on owner.connection before notifying the
 * registered listener, so listeners see the updated state. Null listeners are skipped silently.
 */
package aero.panasonic.inflight.services.ixrezo;

import aero.panasonic.inflight.services.ixrezo.model.RCMessage;
import aero.panasonic.inflight.services.ixrezo.model.SeatAccessibility;
import aero.panasonic.inflight.services.utils.Log;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SeatEventHandler implements SeatEventController.SeatEventListener {
    /**
     * Must be set before events arrive; the callbacks dereference it without a null check.
     */
    public SeatController owner;

    @Override
    public void onConnectionReset() {
        Log.v("SeatController", "seatController.onConnectionReset()");

        SeatController owner = this.owner;

        // A pair-status request is built and run through the owner's executeRequest only when the
        // owner holds a connection; otherwise the reset is only logged.
        if (owner.connection != null) {
            PairStatusRequest pairStatusRequest = new PairStatusRequest(owner);
            owner.executeRequest(pairStatusRequest);
        }
    }

    @Override
    public void onSeatEventUpdate(int connectMode, String rawJson) {
        SeatController owner = this.owner;

        // A null payload is ignored entirely.
        if (rawJson != null) {
            JSONObject json = null;

            try {
                // Any JSONException from the envelope or the nested message parse is caught at the
                // bottom and only logged, so a malformed event is dropped without notifying
                // anyone.
                json = new JSONObject(rawJson);
                // optString yields an empty string when the key is missing, so a missing message
                // and an empty one take the same error branch.
                String messageJson = json.optString("message");

                if (messageJson == null || messageJson.isEmpty()) {
                    Log.e("SeatController", "Message received is empty");
                } else {
                    json.optString("message_digest");
                    // The message arrives as a JSON string inside the envelope and needs a second
                    // parse, e.g. {"message":"{\"id\":\"7\",\"type\":\"unpair_notify\"}"}.
                    JSONObject message = new JSONObject(messageJson);
                    Log.d("SeatController", json.toString());

                    String messageId = message.optString("id");
                    String type = message.optString("type");

                    if (messageId != null && type != null) {
                        // Upper-casing with Locale.ROOT makes the type match case-insensitively
                        // whatever the device locale, so "event_notify" selects EVENT_NOTIFY; a
                        // type with no case falls through and is ignored.
                        switch (type.toUpperCase(Locale.ROOT)) {
                            case "EVENT_NOTIFY":
                                this.handleRemoteEvent(message);
                                break;
                            case "REJECT_INITIATE_PAIR":
                                // A missing seat_number is passed to the listener as an empty
                                // string.
                                String seatNumber = message.optString("seat_number", "");
                                IxreZoV1.IxreZoInitiatePairRejectedListener listener = owner.rejectedListener;

                                if (listener != null) {
                                    listener.onIxreZoInitiatePairRejected(seatNumber);
                                }

                                // the rejection message is also scanned for remote events
                                this.handleRemoteEvent(message);
                                break;
                            case "REMOTE_MESSAGE":
                                JSONObject payload = null;

                                // This block only logs; when getString finds no payload, the whole
                                // message is logged instead and handling continues.
                                try {
                                    StringBuilder builder;
                                    builder = new StringBuilder("Remote Control Message Rec.: ");
                                    builder.append(message.getString("payload"));
                                    Log.d("SeatController", builder.toString());
                                } catch (JSONException ex) {
                                    Log.e("SeatController", "Remote Control Message Rec.: " + message.toString());
                                    Log.exception(ex);
                                }

                                // A message without a payload skips all routing and only logs an
                                // error.
                                if (message.has("payload")) {
                                    try {
                                        // If the payload string is not valid JSON, the exception
                                        // is logged and payload stays null when it is handed to
                                        // RCMessage.
                                        payload = new JSONObject(message.getString("payload"));
                                    } catch (JSONException ex) {
                                        Log.exception(ex);
                                    }

                                    RCMessage remoteMessage = null;

                                    // If building the RCMessage throws JSONException, handling of
                                    // this event ends here, before any routing.
                                    try {
                                        remoteMessage = new RCMessage(payload);
                                    } catch (JSONException ex) {
                                        Log.e("SeatController", "Failed parsing Remote Control Message, please check that it contains all req fields");
                                        Log.exception(ex);
                                        return;
                                    }

                                    // The checks run in a fixed order, and only the first that
                                    // matches is handled: fault, set-property, media-queue,
                                    // favorites, seat-login, then app event. A message matching
                                    // none of them is dropped.
                                    if (remoteMessage.isFaultResponse()) {
                                        JSONObject fault = remoteMessage.fault;

                                        if (owner.keyEventErrorListener != null) {
                                            if (fault.has("code")) {

                                                String code = fault.optString("code");

                                                // The code is compared both as text and as a number,
                                                // so a fault carrying 4008 as either "4008" or 4008
                                                // reports a dropped key event; any other code
                                                // produces no callback.
                                                if (code.equals("4008")
                                                        || fault.optInt("code") == 4008) {
                                                    owner.keyEventErrorListener.onKeyEventError(SeatRemoteControlV1.KeyEventError.ERROR_KEY_EVENT_DROPPED);
                                                }
                                            }
                                        }
                                    } else if (remoteMessage.isSetProperty()) {
                                        JSONObject args = remoteMessage.args;

                                        // now_playing is checked first, so args holding both keys
                                        // go only to the now-playing session; args holding neither
                                        // key are ignored.
                                        if (args.has("now_playing")) {
                                            NowPlayingManager pairingSession = owner.pairingSession;

                                            if (pairingSession != null) {
                                                pairingSession.onSeatRemoteControlEventUpdate(args);
                                            }
                                        } else if (args.has("remote_media_queue")) {
                                            RemoteMediaQueueController pairingCallback = owner.pairingCallback;

                                            if (pairingCallback != null) {
                                                pairingCallback.onSetProperty(args);
                                            }
                                        }
                                    } else if (remoteMessage.isMediaQueueEvent()) {
                                        RemoteMediaQueueController pairingCallback = owner.pairingCallback;

                                        if (pairingCallback != null) {
                                            pairingCallback.onEventFromSeat(remoteMessage.args);
                                        }
                                    } else if (remoteMessage.isFavListEvent()) {
                                        FavoritesTransferEventListener pairingStateCallback = owner.pairingStateCallback;

                                        if (pairingStateCallback != null) {
                                            pairingStateCallback.onEventFromSeat(remoteMessage.args);
                                        }
                                    } else if (remoteMessage.isSeatLoginEvent()) {
                                        JSONObject args = remoteMessage.args;
                                        SeatLoginStateListener callback = owner.eventCallback;

                                        if (callback != null) {
                                            callback.onLoginEventFromSeat(args);
                                        }
                                    } else if (remoteMessage.isAppEvent()) {
                                        JSONObject args = remoteMessage.args;

                                        // App events are processed only when a remote session
                                        // exists; otherwise nothing is built or logged.
                                        if (owner.remoteSession != null) {
                                            try {
                                                String identifier;
                                                boolean isVfs = false;
                                                String status;
                                                String contentType;

                                                // The status object is rebuilt with every field
                                                // present. A missing identifier or content_type
                                                // becomes an empty string, a missing isVFS becomes
                                                // false, and a missing status becomes the ERROR
                                                // status string; for example, a payload of
                                                // {"identifier":"x"} is reported with isVFS false
                                                // and the error status.
                                                JSONObject appPayload = args.optJSONObject("payload");

                                                if (appPayload != null) {
                                                    identifier = appPayload.optString("identifier", "");
                                                    isVfs = appPayload.optBoolean("isVFS", false);
                                                    status = appPayload.optString("status", SeatAppControlV1.AppStatus.ERROR.getStatus());
                                                    contentType = appPayload.optString("content_type", "");

                                                    JSONObject completeAppStatus = new JSONObject();
                                                    completeAppStatus.put("identifier", identifier);
                                                    completeAppStatus.put("isVFS", isVfs);
                                                    completeAppStatus.put("status", status);
                                                    completeAppStatus.put("content_type", contentType);

                                                    owner.remoteSession.onSeatAppStatusEventUpdate(completeAppStatus);
                                                } else {
                                                    Log.e("SeatController", "App event payload missing");
                                                }

                                            } catch (JSONException e) {
                                                // The JSONException here comes from building the
                                                // status object; it is logged and not rethrown, so
                                                // the outer handler never sees it.
                                                StringBuilder sb = new StringBuilder();
                                                sb.append("Error processing app event: ");
                                                sb.append(e.getMessage());

                                                Log.e("SeatController", sb.toString());
                                            }
                                        }
                                    }
                                } else {
                                    Log.e("SeatController", "Remote Control Message payload empty");
                                }
                                break;
                            case "UNPAIR_NOTIFY":
                                // Unpair notices act on the owner's connection object directly; no
                                // listener is called from here.
                                owner.connection.reset();
                                break;
                        }
                    }
                }
            } catch (final JSONException e2) {
                Log.exception(e2);
            }
        }
    }

    /**
     * Walks the message's "event" array and applies each named event in order, skipping unknown
     * names. Each event's "value" is itself a JSON string, parsed in each case outside that case's
     * try block. A malformed value therefore throws to the outer catch and abandons the remaining
     * events, while errors inside a case's try are logged and the loop continues.
     */
    public void handleRemoteEvent(JSONObject message) {
        SeatController owner = this.owner;

        try {
            // A message without an "event" key does nothing here.
            if (message.has("event")) {
                JSONArray events = message.getJSONArray("event");

                for (int j = 0; j < events.length(); ++j) {
                    JSONObject event = events.getJSONObject(j);
                    String name = event.optString("name");
                    // optString returns an empty string for a missing name or value. An empty name
                    // reaches the default case, while an empty value fails the JSONObject parse in
                    // every handled case.
                    String value = event.optString("value");

                    switch (name) {
                        case "core.remote_comm.set_accessibility":
                            JSONObject data = new JSONObject(value);
                            // The settings object held on the connection is updated in place, and
                            // the same instance is later handed to the listener.
                            SeatAccessibility internalAccessibility = owner.connection.accessibility;

                            StringBuilder sb = new StringBuilder();
                            sb.append("Setting before event ");
                            sb.append(internalAccessibility.toString());
                            Log.v("SeatController", sb.toString());

                            // Only keys present in the event change a setting, and absent keys
                            // keep their previous values; for example, data {"font_size":"large"}
                            // changes the font size alone.
                            applyAccessibilitySetting(internalAccessibility, data, "descriptive_audio");
                            applyAccessibilitySetting(internalAccessibility, data, "closed_caption");
                            applyAccessibilitySetting(internalAccessibility, data, "color_correction");
                            applyAccessibilitySetting(internalAccessibility, data, "color_correction_value");
                            applyAccessibilitySetting(internalAccessibility, data, "color_inversion");
                            applyAccessibilitySetting(internalAccessibility, data, "font_size");
                            applyAccessibilitySetting(internalAccessibility, data, "high_contrast");
                            applyAccessibilitySetting(internalAccessibility, data, "screen_magnification");
                            applyAccessibilitySetting(internalAccessibility, data, "tts_language");
                            applyAccessibilitySetting(internalAccessibility, data, "tts_state");

                            Log.v("SeatController", "Accessibility Settings after updating the event " + internalAccessibility);

                            // The listener is notified only after all keys are applied, so it
                            // receives the complete updated settings.
                            SeatAccessibilityV1 seatAccessibility = owner.seatAccessibility;

                            if (seatAccessibility != null) {
                                SeatAccessibilityV1.OnSeatAccessibilityChangeListener listener = seatAccessibility.eventListener;

                                if (listener != null) {
                                    listener.onSeatAccessibilityChanged(internalAccessibility);
                                }
                            }
                            break;
                        case "core.remote_comm.set_dnd_state":
                            JSONObject dndData = new JSONObject(value);

                            try {
                                String seatNumber = dndData.optString("seat_number");
                                // Only the exact lowercase string "on" counts as on; "ON", "off"
                                // or a missing state all give false.
                                boolean isSeatOn = dndData.optString("state").equals("on");

                                // The connection's dndState flag is set directly from this state.
                                owner.connection.dndState = isSeatOn;

                                // The connection is updated before the listener is told, so a
                                // listener that reads the connection already sees the new value.
                                DndStateV1 dndState = owner.dndState;

                                if (dndState != null) {
                                    DndStateV1.DndStateEventListener listener = dndState.eventListener;

                                    if (listener != null) {
                                        listener.onDndStateChanged(seatNumber, isSeatOn);
                                    }
                                }
                            } catch (final Exception e2) {
                                Log.e("SeatController", "Error handling seat rating set: " + e2.getMessage());
                            }
                            break;
                        case "core.remote_comm.set_seat_rating":
                            JSONObject ratingData = new JSONObject(value);

                            try {
                                String seatNumber = ratingData.optString("seat_number");
                                String seatRating = ratingData.optString("seat_rating");
                                // optInt falls back to 0 when seat_rating_number is missing or not
                                // numeric, so a rating without a number is stored and reported as
                                // 0.
                                int seatRatingNumber = ratingData.optInt("seat_rating_number");

                                IxreZoState connection = owner.connection;

                                // The rating string and number are stored in seatRating and
                                // seatRatingValue.
                                connection.seatRating = seatRating;
                                connection.seatRatingValue = seatRatingNumber;

                                // As with do-not-disturb, the connection is updated first, and the
                                // listener then gets the same seat number, rating text and number.
                                SeatRatingV1 seatRating2 = owner.seatRating;

                                if (seatRating2 != null) {
                                    SeatRatingV1.SeatRatingEventListener listener = seatRating2.eventListener;

                                    if (listener != null) {
                                        listener.onSeatRatingChanged(seatNumber, seatRating, seatRatingNumber);
                                    }
                                }
                            } catch (final Exception e2) {
                                Log.e("SeatController", "Error handling seat rating set: " + e2.getMessage());
                            }
                            break;
                        case "core.remote_comm.reset_seat_rating":
                            // The value is parsed only for validity: a malformed value throws to
                            // the outer catch and stops the remaining events.
                            new JSONObject(value);

                            try {
                                IxreZoState connection = owner.connection;
                                // A reset stores an empty rating and a number of 0 before
                                // notifying the listener.
                                connection.seatRating = "";
                                connection.seatRatingValue = 0;

                                SeatRatingV1 seatRating2 = owner.seatRating;

                                if (seatRating2 != null) {
                                    SeatRatingV1.SeatRatingEventListener listener = seatRating2.eventListener;

                                    if (listener != null) {
                                        listener.onSeatRatingReset();
                                    }
                                }
                            } catch (Exception e) {
                                Log.e("SeatController", "Error handling seat rating reset: " + e.getMessage());
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        } catch (JSONException e) {
            // Reached on a missing or malformed event array, element or value; the events before
            // the failing one have already been applied.
            Log.e("SeatController", "Error processing remote event notify: " + message);
        }
    }

    /**
     * Copies one key from the event data into the settings object through the matching setter; a
     * key absent from data leaves the settings unchanged. Values are read with optString, so
     * non-string JSON values arrive as their text; for example, a font_size of 18 is passed as
     * "18".
     */
    public static void applyAccessibilitySetting(SeatAccessibility accessibility, JSONObject data, String key) {
        if (!data.has(key)) {
            return;
        }

        String str = data.optString(key);

        // Every key that handleRemoteEvent passes has a case here; the default only logs a warning
        // and changes nothing.
        switch (key) {
            case "color_correction_value":
                accessibility.setColorCorrectionValue(str);
                break;
            case "font_size":
                accessibility.setFontSize(str);
                break;
            case "screen_magnification":
                accessibility.setScreenMagnificationStatus(str);
                break;
            case "color_inversion":
                accessibility.setColorInversionStatus(str);
                break;
            case "color_correction":
                accessibility.setColorCorrectionStatus(str);
                break;
            case "closed_caption":
                accessibility.setClosedCaptionStatus(str);
                break;
            case "tts_state":
                accessibility.setTtsStateStatus(str);
                break;
            case "tts_language":
                accessibility.setTtsLanguage(str);
                break;
            case "high_contrast":
                accessibility.setHighContrastStatus(str);
                break;
            case "descriptive_audio":
                accessibility.setDescriptionAudioStatus(str);
                break;
            default:
                String message = "Unknown key: ";
                message += key;
                Log.w("SeatController", message);
                break;
        }
    }
}
