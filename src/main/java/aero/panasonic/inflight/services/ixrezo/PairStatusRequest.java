/*
 * Asks the seat for its pairing status and turns the JSON reply into connection state and posted
 * tasks. onDataSuccess parses the "data_response" string and branches on its "code". A 2003 reply
 * copies the token, seat, class, zone, rating, do-not-disturb and accessibility fields into the
 * controller's connection, then posts a completion runnable. A 2004 reply or an unrecognised code
 * reports its status through updatePairStatus, which posts a PairStatusNotifier rather than
 * calling listeners directly. A failed data call only reports PAIR_STATUS_UNKNOWN.
 */
package aero.panasonic.inflight.services.ixrezo;

import aero.panasonic.inflight.services.ixrezo.model.SeatAccessibility;
import aero.panasonic.inflight.services.service.DataError;
import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.RequestType;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import tasks.ErrorRunnable;

public final class PairStatusRequest extends SeatRequest
{
    /**
     * Second code handed to IxreZoDispatchTask, alongside the reply code, when the reply code is
     * unrecognised.
     */
    public static final int DEFAULT_CODE = 0;

    public PairStatusRequest(SeatController seatController)
    {
        // The error paths below cast the inherited listener field to IxreZoCompleteListener, so
        // whatever sets it must supply that type.
        super(seatController, RequestType.REQUEST_PED_PAIR_STATUS, null);
    }

    @Override
    public final void onDataSuccess(Bundle bundle)
    {
        // The superclass handling runs before the reply is parsed.
        super.onDataSuccess(bundle);
        JSONObject ixreZoData;
        try
        {
            ixreZoData = new JSONObject(bundle.getString("data_response"));
            Log.d("S0", "ixreZoData = " + ixreZoData);
            // optInt yields 0 when "code" is absent or not numeric, so such replies fall to the
            // default branch; for example, a reply without "code" is reported as
            // PAIR_STATUS_UNKNOWN and dispatched with code 0.
            int code = ixreZoData.optInt("code");
            switch (code)
            {
                // Code 2003 is the only case that leaves the switch, so only it reaches the block
                // below that stores the pairing data.
                case 2003:
                    break;
                case 2004:
                {
                    // Code 2004 posts a clear task tied to this request and then reports
                    // NOT_PAIRED; the connection fields are left as they were.
                    SeatRemoteClearTask clearTask = new SeatRemoteClearTask();
                    clearTask.state = this;
                    postResponse(clearTask);
                    updatePairStatus(IxreZoV1.PairStatus.NOT_PAIRED);
                    return;
                }
                default:
                {
                    // Any other code reports an unknown status first, then posts a dispatch task
                    // carrying the raw code.
                    updatePairStatus(IxreZoV1.PairStatus.PAIR_STATUS_UNKNOWN);
                    postResponse(new IxreZoDispatchTask(this, code, DEFAULT_CODE));
                    return;
                }
            }
        } catch (JSONException je) {
            ((IxreZoV1.IxreZoCompleteListener) listener).onIxreZoError(IxreZoV1.Error.SEAT_PAIRING_ERROR_UNKNOWN);
            // A reply that is not valid JSON ends here without touching the connection or the pair
            // status.
            Log.e("S0", "Error in pair status request");
            return;
        }
        SeatController mClientHandler = controller;
        try
        {
            if (mClientHandler != null)
            {
                // Fields are written one by one with no lock, starting with the token; optString
                // gives "" for a missing key, so a reply without "auth_token" leaves an empty
                // token.
                mClientHandler.connection.authToken = ixreZoData.optString("auth_token");
                ixreZoData.optString("hash_key");
                mClientHandler.connection.seatId = ixreZoData.optString("seat_number");
                // paired and the pair status are set before the optional fields are read, so they
                // stay set even if the accessibility block below throws.
                mClientHandler.connection.paired = true;
                mClientHandler.connection.setPairStatus(IxreZoV1.PairStatus.PAIRED);
                mClientHandler.connection.seatClass = ixreZoData.optString("seat_class");
                // Zone index, rating and do-not-disturb are only overwritten when their keys are
                // present; otherwise the connection keeps its earlier values.
                if (ixreZoData.has("cabin_zone_index"))
                    mClientHandler.connection.sessionId = ixreZoData.optString("cabin_zone_index");
                if(ixreZoData.has("seat_rating")){
                    mClientHandler.connection.seatRating=ixreZoData.optString("seat_rating");
                    // optInt gives 0 when the value is missing or not numeric.
                    mClientHandler.connection.seatRatingValue = ixreZoData.optInt("seat_rating_value");
                }

                if(ixreZoData.has("dnd_state")) {
                    // Only the exact lowercase string "on" turns do-not-disturb on; "ON" and "off"
                    // both give false.
                    mClientHandler.connection.dndState = ixreZoData.optString("dnd_state").equals("on");
                }
                if(ixreZoData.has("accessibility_settings")){
                    Log.i("S0","accessibility_setting(s) available");
                    // The settings arrive as a JSON string nested in the reply. If it does not
                    // parse, the JSONException goes to the catch below, which reports
                    // SEAT_PAIRING_ERROR_UNKNOWN while the fields already written stay in place.
                    String mSeatAccessibilityDataResponse = ixreZoData.optString("accessibility_settings", "").trim();
                    final JSONObject accessibilityData = new JSONObject(mSeatAccessibilityDataResponse);
                    Log.i("S0","accessibilityData not null");
                    SeatAccessibility seatAccessibilityObject = new SeatAccessibility();
                    seatAccessibilityObject.setClosedCaptionStatus(accessibilityData.optString("closed_caption"));
                    seatAccessibilityObject.setColorCorrectionStatus(accessibilityData.optString("color_correction"));
                    seatAccessibilityObject.setColorCorrectionValue(accessibilityData.optString("color_correction_value"));
                    seatAccessibilityObject.setColorInversionStatus(accessibilityData.optString("color_inversion"));
                    seatAccessibilityObject.setDescriptionAudioStatus(accessibilityData.optString("descriptive_audio"));
                    seatAccessibilityObject.setFontSize(accessibilityData.optString("font_size"));
                    seatAccessibilityObject.setHighContrastStatus(accessibilityData.optString("high_contrast"));
                    seatAccessibilityObject.setScreenMagnificationStatus(accessibilityData.optString("screen_magnification"));
                    seatAccessibilityObject.setTtsLanguage(accessibilityData.optString("tts_language"));
                    seatAccessibilityObject.setTtsStateStatus(accessibilityData.optString("tts_state"));
                    // The connection receives a new SeatAccessibility object each time, replacing
                    // any earlier one.
                    mClientHandler.connection.accessibility = seatAccessibilityObject;
                }
            }
            // Posted whether or not the controller was null.
            postResponse(new ErrorRunnable(this,9));
        }catch(JSONException e) {
            ((IxreZoV1.IxreZoCompleteListener) listener).onIxreZoError(IxreZoV1.Error.SEAT_PAIRING_ERROR_UNKNOWN);
            Log.e("S0", "Error in pair status request");
        }
    }

    @Override
    public final void onDataError(DataError dataerror)
    {
        // Data errors only report PAIR_STATUS_UNKNOWN; no listener error callback is made here.
        Log.e("S0", "onSeatDataError() : " + dataerror.name());
        Log.e("SeatParing", "onIxreZoDataError()");
        updatePairStatus(IxreZoV1.PairStatus.PAIR_STATUS_UNKNOWN);
    }

    /**
     * The status reaches receivers through a posted PairStatusNotifier that holds this request as
     * owner and the given status, rather than through a direct call.
     */
    public final void updatePairStatus(IxreZoV1.PairStatus pairStatus)
    {
        Log.d("S0", "mClientHandler == null : " + (handler == null));
        PairStatusNotifier notifier = new PairStatusNotifier();
        notifier.owner=this;
        notifier.status=pairStatus;
        postResponse(notifier);
    }
}
