/*
 * Handles the reply to a show-passcode request by posting a runnable through postResponse. A
 * "code" of 2007 posts the completion runnable, and any other code posts ShowPasscodeErrorRunnable
 * carrying that code for it to map to an IxreZoV1.Error. Unparsable replies and transport failures
 * post the same error runnable with DEFAULT_STATUS_CODE. The runnables read passcodeListener only
 * when they run, so a null listener at that point means nothing is reported.
 */
package aero.panasonic.inflight.services.ixrezo;

import aero.panasonic.inflight.services.service.DataError;
import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.RequestType;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public final class ShowPasscodeRequest extends SeatRequest {

    /**
     * No case in ShowPasscodeErrorRunnable matches 0, so it reports SEAT_PAIRING_ERROR_UNKNOWN.
     */
    public static final int DEFAULT_STATUS_CODE = 0;

    public IxreZoV1.SeatShowPasscodeCompleteListener passcodeListener;
    public String passcode;

    public ShowPasscodeRequest(SeatController seatController, RequestType requestType, Object setting) {
        super(seatController, requestType, setting);
    }

    @Override
    public final void onDataSuccess(Bundle data) {
        super.onDataSuccess(data);

        try {
            Log.d("d0", "onSeatDataSuccess");
            JSONObject jsonObject = new JSONObject(data.getString("data_response"));
            // A missing or non-numeric code becomes 0 through optInt, so it is reported the same
            // way as a parse failure.
            int statusCode = jsonObject.optInt("code");
            Log.d("d0", "statusCode=" + statusCode);
            if (statusCode == 2007) {
                // 2007 reports that showing the passcode completed
                ShowPasscodeCompleteRunnable completeRunnable = new ShowPasscodeCompleteRunnable();
                completeRunnable.request = this;
                postResponse(completeRunnable);
            } else {
                ShowPasscodeErrorRunnable errorRunnable = new ShowPasscodeErrorRunnable();
                errorRunnable.request = this;
                errorRunnable.statusCode = statusCode;
                postResponse(errorRunnable);
            }
        } catch (JSONException ex) {
            Log.exception(ex);
            ShowPasscodeErrorRunnable errorRunnable = new ShowPasscodeErrorRunnable();
            errorRunnable.request = this;
            errorRunnable.statusCode = DEFAULT_STATUS_CODE;
            postResponse(errorRunnable);
        }
    }

    @Override
    public final void onDataError(DataError dataError) {
        // Transport failures are logged and reported to the passcode listener as an unknown error.
        Log.e("SeatParing", "onIxreZoDataError()");
        ShowPasscodeErrorRunnable errorRunnable = new ShowPasscodeErrorRunnable();
        errorRunnable.request = this;
        errorRunnable.statusCode = DEFAULT_STATUS_CODE;
        postResponse(errorRunnable);
    }
}
