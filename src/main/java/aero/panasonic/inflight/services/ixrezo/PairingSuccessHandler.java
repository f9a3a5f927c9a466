/*
 * Runnable that applies a successful pairing response to the connection state held by the
 * request's seat controller, then reports completion to the pairing listener. It copies the token,
 * seat, class, zone, rating, do-not-disturb and accessibility values from the JSON into
 * IxreZoState and marks it paired. Optional keys that are absent leave earlier values in place,
 * but the token and seat class are always overwritten. The listener is notified even when there is
 * no connection state to update.
 */
package aero.panasonic.inflight.services.ixrezo;

import aero.panasonic.inflight.services.ixrezo.model.SeatAccessibility;

import java.util.ArrayList;

import org.json.JSONObject;

public final class PairingSuccessHandler implements Runnable
{
    public PairingSuccessHandler()
    {
    }

    public JSONObject response;
    public IxreZoRequest controller;

    @Override
    public final void run()
    {
        JSONObject ixreZoStateSnapshotJson = this.response;
        IxreZoRequest ixreZoRequest = this.controller;
        SeatController coreSeatController = ixreZoRequest.controller;
        Object seatInitiatePairingCompleteListener = ixreZoRequest.listener;
        IxreZoState ixreZoState = coreSeatController.connection;
        // With no connection state nothing is stored, but the listener below is still called.
        if (ixreZoState != null)
        {
            // optString returns an empty string when auth_token is missing, so any earlier token
            // is replaced.
            ixreZoState.authToken = ixreZoStateSnapshotJson.optString("auth_token");
            ixreZoStateSnapshotJson.optString("hash_key");
            // When the response omits seat_number, the seat id that the request was sent with is
            // used instead.
            if (ixreZoStateSnapshotJson.has("seat_number"))
            {
                ixreZoState.seatId = ixreZoStateSnapshotJson.optString("seat_number");
            } else
            {
                ixreZoState.seatId = ixreZoRequest.seatId;
            }
            // Marks the connection paired through both the boolean flag and the PairStatus value.
            ixreZoState.paired = true;
            ixreZoState.setPairStatus(IxreZoV1.PairStatus.PAIRED);
            // Like the token, a missing seat_class becomes an empty string rather than keeping the
            // old class.
            ixreZoState.seatClass = ixreZoStateSnapshotJson.optString("seat_class");
            if (ixreZoStateSnapshotJson.has("cabin_zone_index"))
            {
                ixreZoState.sessionId = ixreZoStateSnapshotJson.optString("cabin_zone_index");
            }
            // The numeric value is read only when seat_rating is present; optInt gives 0 if
            // seat_rating_value is absent or not a number.
            if (ixreZoStateSnapshotJson.has("seat_rating"))
            {
                ixreZoState.seatRatingValue = ixreZoStateSnapshotJson.optInt("seat_rating_value");
                ixreZoState.seatRating = ixreZoStateSnapshotJson.optString("seat_rating");
            }
            if (ixreZoStateSnapshotJson.has("dnd_state"))
            {
                // Only the exact lowercase string "on" turns do-not-disturb on; "ON", "off" or any
                // other value turns it off.
                ixreZoState.dndState = ixreZoStateSnapshotJson.optString("dnd_state").equals("on");
            }
            if (ixreZoStateSnapshotJson.has("accessibility_settings"))
            {
                JSONObject optJSONObject = ixreZoStateSnapshotJson.optJSONObject("accessibility_settings");
                // optJSONObject returns null when the key holds something other than an object,
                // and in that case the earlier accessibility settings are kept.
                if (optJSONObject != null)
                {
                    // Each setting is copied as a raw string, and missing keys become empty
                    // strings.
                    SeatAccessibility seatAccessibility = new SeatAccessibility();
                    seatAccessibility.setClosedCaptionStatus(optJSONObject.optString("closed_caption"));
                    seatAccessibility.setColorCorrectionStatus(optJSONObject.optString("color_correction"));
                    seatAccessibility.setColorCorrectionValue(optJSONObject.optString("color_correction_value"));
                    seatAccessibility.setColorInversionStatus(optJSONObject.optString("color_inversion"));
                    seatAccessibility.setDescriptionAudioStatus(optJSONObject.optString("descriptive_audio"));
                    seatAccessibility.setFontSize(optJSONObject.optString("font_size"));
                    seatAccessibility.setHighContrastStatus(optJSONObject.optString("high_contrast"));
                    seatAccessibility.setScreenMagnificationStatus(optJSONObject.optString("screen_magnification"));
                    seatAccessibility.setTtsLanguage(optJSONObject.optString("tts_language"));
                    seatAccessibility.setTtsStateStatus(optJSONObject.optString("tts_state"));
                    // This is the same IxreZoState as ixreZoState above, reached through the
                    // request's controller.
                    ixreZoRequest.controller.connection.accessibility = seatAccessibility;
                }
            }
        }
        if (seatInitiatePairingCompleteListener != null)
        {
            // Capabilities are parsed from the same response. The listener gets the list first and
            // then the no-argument completion call, in that order.
            ArrayList seatCapabilities = IxreZoRequest.parsePairingCapabilities(ixreZoStateSnapshotJson);
            ((IxreZoV1.SeatInitiatePairingCompleteListener) seatInitiatePairingCompleteListener).onSeatInitiatePairingComplete(seatCapabilities);
            ((IxreZoV1.SeatInitiatePairingCompleteListener) seatInitiatePairingCompleteListener).onSeatInitiatePairingComplete();
        }
    }
}
