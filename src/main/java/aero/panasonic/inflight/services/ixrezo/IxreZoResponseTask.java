/*
 * Applies a successful pairing reply to the controller's connection state and then tells the
 * pairing request's listener it is complete. The auth token, seat number, seat class, zone index,
 * rating, do-not-disturb flag and accessibility settings are copied from the JSON into the
 * IxreZoState. If the reply has no seat number, the request's pairing code is used instead. When
 * the controller has no connection state, nothing is stored but onIxreZoComplete is still called.
 */
package aero.panasonic.inflight.services.ixrezo;

import aero.panasonic.inflight.services.ixrezo.model.SeatAccessibility;
import aero.panasonic.inflight.services.utils.Log;

import org.json.JSONException;
import org.json.JSONObject;

public final class IxreZoResponseTask
    implements Runnable
{
    public JSONObject json;
    public IxreZoPasscodeRequest state;

    @Override
    public final void run()
    {
        JSONObject jsonobject = json;
        IxreZoPasscodeRequest request = state;
        IxreZoState pairingState = request.controller.connection;
        if (pairingState != null)
        {
            // optString does not throw on a missing key, so an absent auth_token or seat_class is
            // stored as its default value instead of failing the pairing.
            pairingState.authToken = jsonobject.optString("auth_token");
            // The hash key is read and its value discarded.
            jsonobject.optString("hash_key");
            if (jsonobject.has("seat_number"))
            {
                pairingState.seatId = jsonobject.optString("seat_number");
            } else
            {
                pairingState.seatId = request.pairingCode;
            }
            // The paired flag and status are set before the remaining fields are read, so anything
            // setPairStatus does sees the earlier seatClass, sessionId, rating, DND and
            // accessibility values.
            pairingState.paired = true;
            pairingState.setPairStatus(IxreZoV1.PairStatus.PAIRED);
            pairingState.seatClass = jsonobject.optString("seat_class");
            if (jsonobject.has("cabin_zone_index"))
            {
                // The zone index is stored in sessionId. When the key is absent, the previous
                // sessionId is kept, and the same holds for rating, DND and accessibility.
                pairingState.sessionId = jsonobject.optString("cabin_zone_index");
            }
            if (jsonobject.has("seat_rating"))
            {
                pairingState.seatRating = jsonobject.optString("seat_rating");
                // optInt gives 0 when seat_rating_value is missing or not numeric, even though
                // seat_rating itself is present.
                pairingState.seatRatingValue = jsonobject.optInt("seat_rating_value");
            }
            if (jsonobject.has("dnd_state"))
            {
                // Only the exact lowercase "on" turns DND on. Any other value, such as "ON" or
                // "off", stores false.
                pairingState.dndState = jsonobject.optString("dnd_state").equals("on");
            }
            if (jsonobject.has("accessibility_settings"))
            {
                // A parse failure sends a pairing error and then onIxreZoComplete below, so
                // the listener gets both. The error call is skipped when the listener is
                // null.
                try
                {
                    // Read as a string and parsed again, so the field may be either a nested
                    // object or a string holding JSON.
                    String s = jsonobject.optString("accessibility_settings");
                    JSONObject settings = new JSONObject(s);
                    Log.v(request.passcodeHash, "setting is not null");
                    SeatAccessibility seataccessibility = new SeatAccessibility();
                    seataccessibility.setClosedCaptionStatus(settings.optString("closed_caption"));
                    seataccessibility.setColorCorrectionStatus(settings.optString("color_correction"));
                    seataccessibility.setColorCorrectionValue(settings.optString("color_correction_value"));
                    seataccessibility.setColorInversionStatus(settings.optString("color_inversion"));
                    seataccessibility.setDescriptionAudioStatus(settings.optString("descriptive_audio"));
                    seataccessibility.setFontSize(settings.optString("font_size"));
                    seataccessibility.setHighContrastStatus(settings.optString("high_contrast"));
                    seataccessibility.setScreenMagnificationStatus(settings.optString("screen_magnification"));
                    seataccessibility.setTtsLanguage(settings.optString("tts_language"));
                    seataccessibility.setTtsStateStatus(settings.optString("tts_state"));
                    // accessibility is replaced only after the settings parse. A parse failure
                    // keeps the earlier object.
                    pairingState.accessibility = seataccessibility;
                }
                catch (JSONException jsonexception)
                {
                    if (request.listener != null)
                    {
                        ((aero.panasonic.inflight.services.ixrezo.IxreZoV1.IxreZoCompleteListener)request.listener).onIxreZoError(aero.panasonic.inflight.services.ixrezo.IxreZoV1.Error.SEAT_PAIRING_ERROR_UNKNOWN);
                    }
                    Log.e(request.passcodeHash, "JSON Exception ".concat(String.valueOf(jsonexception)));
                }
            }
        }
        // Stored as Object. It must implement IxreZoCompleteListener or the cast throws.
        Object completionlistener = request.listener;
        if (completionlistener != null)
        {
            ((aero.panasonic.inflight.services.ixrezo.IxreZoV1.IxreZoCompleteListener)completionlistener).onIxreZoComplete();
        }
    }
}
