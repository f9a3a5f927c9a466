/*
 * Handles the reply to an unpair call on a SeatController. After the base class processes the
 * reply, a JSON code of 2006 resets the controller's connection and posts SeatUnpairCompleteTask.
 * Any other code posts SeatUnpairErrorNotice, unparseable JSON posts UnpairErrorNotifier, and a
 * transport DataError posts SeatUnpairErrorTask. Each outcome reaches the caller only through a
 * task given to postResponse.
 */
package aero.panasonic.inflight.services.ixrezo;

import aero.panasonic.inflight.services.service.DataError;
import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.RequestType;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Unpair call. Maps the server's JSON result code, or a transport error, to a IxreZoV1 error
 * and posts it to the listener.
 */
public final class SeatUnpairRequest extends SeatRequest {
    public String message;

    public SeatUnpairRequest(SeatController controller, RequestType type, Object cookie) {
        super(controller, type, cookie);
    }

    @Override
    public final void onDataSuccess(final Bundle bundle) {
        super.onDataSuccess(bundle);
        try {
            final JSONObject jsonResponse = new JSONObject(bundle.getString("data_response"));
            // optInt yields 0 when the field is absent or not numeric, so a reply without a code
            // takes the error branch and ends as SEAT_UNPAIRING_ERROR_UNKNOWN.
            final int code = jsonResponse.optInt("code");

            if (code == 2006) {
                // The connection is reset here, before the completion task is posted, so the
                // cleared state does not depend on a listener being registered.
                this.controller.connection.reset();
                SeatUnpairCompleteTask task = new SeatUnpairCompleteTask();
                task.request = this;
                postResponse(task);
            } else {
                final IxreZoV1.Error errorCode;
                // Reads the same field as code again. For example, 5000 gives
                // SEAT_UNPAIRING_ERROR_UNPAIR_FAILED and 4001 gives
                // SEAT_UNPAIRING_ERROR_INTERNAL_ERROR.
                switch (jsonResponse.optInt("code")) {
                    case SeatServiceErrorMap.ERROR_BAD_REQUEST_CODE:
                        errorCode = IxreZoV1.Error.SEAT_UNPAIRING_ERROR_BAD_REQUEST;
                        break;
                    case SeatServiceErrorMap.ERROR_INTERNAL_CODE:
                        errorCode = IxreZoV1.Error.SEAT_UNPAIRING_ERROR_INTERNAL_ERROR;
                        break;
                    case SeatServiceErrorMap.ERROR_STATUS_CODE:
                        errorCode = IxreZoV1.Error.SEAT_UNPAIRING_ERROR_UNPAIR_FAILED;
                        break;
                    case SeatServiceErrorMap.ERROR_PA_IN_PROGRESS_CODE:
                        errorCode = IxreZoV1.Error.SEAT_INITIATE_PAIRING_ERROR_PA_IN_PROGRESS;
                        break;
                    default:
                        errorCode = IxreZoV1.Error.SEAT_UNPAIRING_ERROR_UNKNOWN;
                        break;
                }
                SeatUnpairErrorNotice notice = new SeatUnpairErrorNotice();
                notice.request = this;
                notice.error = errorCode;
                postResponse(notice);
            }
        } catch (JSONException e) {
            // A body that is not valid JSON is reported as an unknown unpairing error.
            final IxreZoV1.Error errorCode = IxreZoV1.Error.SEAT_UNPAIRING_ERROR_UNKNOWN;
            UnpairErrorNotifier unpairErrorNotifier = new UnpairErrorNotifier();
            unpairErrorNotifier.pairingSession = this;
            unpairErrorNotifier.error = errorCode;
            postResponse(unpairErrorNotifier);
        }
    }

    @Override
    public final void onDataError(DataError error) {
        Log.e("SeatParing", "onIxreZoDataError()");

        // Starts from the unknown error so that unlisted kinds, such as DATA_ERROR_NOT_PAIRED,
        // keep it; the five transport failures become a connection error.
        IxreZoV1.Error errorCode = IxreZoV1.Error.SEAT_UNPAIRING_ERROR_UNKNOWN;
        switch (error) {
            case DATA_ERROR_TIMEOUT:
            case DATA_ERROR_SERVER_ERROR:
            case DATA_ERROR_ACCESS_FORBIDDEN:
            case DATA_ERROR_NETWORK_ERROR:
            case DATA_ERROR_NO_CONNECTION_ERROR:
                errorCode = IxreZoV1.Error.SEAT_UNPAIRING_ERROR_CONNECTION_ERROR;
                break;
            case DATA_ERROR_SERVICE_NOT_FOUND:
                errorCode = IxreZoV1.Error.SEAT_UNPAIRING_ERROR_SERVICE_NOT_FOUND;
                break;
        }
        SeatUnpairErrorTask task = new SeatUnpairErrorTask();
        task.request = this;
        task.error = errorCode;
        postResponse(task);
    }
}
