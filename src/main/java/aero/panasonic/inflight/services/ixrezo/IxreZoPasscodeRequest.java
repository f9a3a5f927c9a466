/*
 * Seat request for passcode pairing that turns the service's JSON reply or transport failure into
 * a response task or an error notifier. Each outcome is posted through postResponse, so it runs on
 * the thread that called executeAsync. A reply whose code equals OK_STATUS goes to
 * IxreZoResponseTask with the parsed JSON. Any other code is mapped to an IxreZoV1.Error, with
 * SEAT_PAIRING_ERROR_UNKNOWN as the fallback.
 */
package aero.panasonic.inflight.services.ixrezo;

import aero.panasonic.inflight.services.service.DataError;
import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.RequestType;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public final class IxreZoPasscodeRequest extends SeatRequest {
    public String deviceId;
    public String passcodeHash;
    public String sessionId;
    public String seatId;
    public String seatName;
    public String pairingCode;
    public String tag;

    @Override
    public final void onDataSuccess(final Bundle data) {
        // The base method only logs, so calling it first adds nothing but the trace line.
        super.onDataSuccess(data);
        try {
            // The reply text sits under the data_response key; text that is not valid JSON throws
            // JSONException and ends in the catch below.
            final JSONObject ixreZoData = new JSONObject(data.getString("data_response"));
            // optInt returns 0 when code is absent or not numeric. Since 0 differs from OK_STATUS
            // (2000), such replies take the error branch and stay SEAT_PAIRING_ERROR_UNKNOWN.
            if (ixreZoData.optInt("code") == SeatRequest.OK_STATUS) {
                // The response task receives this request as its state and the whole reply object.
                IxreZoResponseTask responseTask = new IxreZoResponseTask();
                responseTask.state = this;
                responseTask.json = ixreZoData;
                postResponse(responseTask);
            } else {
                // Starts as UNKNOWN so that any code not listed below, for example 4004, keeps it;
                // the switch only narrows known codes.
                IxreZoV1.Error error = IxreZoV1.Error.SEAT_PAIRING_ERROR_UNKNOWN;
                // For example code 4006 yields SEAT_PAIRING_ERROR_TEMPORARILIY_BLOCKED. 5010 is
                // the only code here that maps to an initiate-pairing error rather than a pairing
                // error.
                switch (ixreZoData.optInt("code")) {
                    case 4000: {
                        error = IxreZoV1.Error.SEAT_PAIRING_ERROR_BAD_REQUEST;
                        break;
                    }
                    case 4001: {
                        error = IxreZoV1.Error.SEAT_PAIRING_ERROR_INVALID_PASSCODE;
                        break;
                    }
                    case 4002: {
                        error = IxreZoV1.Error.SEAT_PAIRING_ERROR_DEVICE_ALREADY_PAIRED;
                        break;
                    }
                    case 4003: {
                        error = IxreZoV1.Error.SEAT_PAIRING_ERROR_SEAT_REJECTED_PAIRING_REQUEST;
                        break;
                    }
                    case 4006: {
                        error = IxreZoV1.Error.SEAT_PAIRING_ERROR_TEMPORARILIY_BLOCKED;
                        break;
                    }
                    case 5005: {
                        error = IxreZoV1.Error.SEAT_PAIRING_ERROR_SEAT_NOT_RESPONDING;
                        break;
                    }
                    case 5004: {
                        error = IxreZoV1.Error.SEAT_PAIRING_ERROR_SEAT_TIMEOUT;
                        break;
                    }
                    case 4005: {
                        error = IxreZoV1.Error.SEAT_PAIRING_ERROR_SEAT_IN_USE;
                        break;
                    }
                    case 5002: {
                        error = IxreZoV1.Error.SEAT_PAIRING_ERROR_SEAT_BAD_RESPONSE;
                        break;
                    }
                    case 5010: {
                        error = IxreZoV1.Error.SEAT_INITIATE_PAIRING_ERROR_PA_IN_PROGRESS;
                        break;
                    }
                    default:
                }
                // The notifier carries this request as target together with the chosen error.
                PasscodePairingErrorNotifier notifier = new PasscodePairingErrorNotifier();
                notifier.target = this;
                notifier.error = error;
                postResponse(notifier);
            }
        } catch (JSONException e) {
            // An unparsable reply is reported as UNKNOWN through its own notifier type, separate
            // from the code-mapping path.
            final IxreZoV1.Error error = IxreZoV1.Error.SEAT_PAIRING_ERROR_UNKNOWN;
            PasscodePairingParseErrorNotifier notifier = new PasscodePairingParseErrorNotifier();
            notifier.target = this;
            notifier.error = error;
            postResponse(notifier);
        }
    }

    @Override
    public final void onDataError(final DataError dataError) {
        Log.e("SeatParing", "onIxreZoDataError()");
        // Server, network, no-connection, forbidden and timeout errors all collapse to
        // SEAT_PAIRING_ERROR_INTERNAL. Service-not-found keeps its own error, and any other
        // DataError value stays UNKNOWN.
        IxreZoV1.Error error = IxreZoV1.Error.SEAT_PAIRING_ERROR_UNKNOWN;
        switch (dataError) {
            case DATA_ERROR_SERVER_ERROR:
            case DATA_ERROR_NETWORK_ERROR:
            case DATA_ERROR_NO_CONNECTION_ERROR:
            case DATA_ERROR_ACCESS_FORBIDDEN:
            case DATA_ERROR_TIMEOUT: {
                error = IxreZoV1.Error.SEAT_PAIRING_ERROR_INTERNAL;
                break;
            }
            case DATA_ERROR_SERVICE_NOT_FOUND: {
                error = IxreZoV1.Error.SEAT_PAIRING_ERROR_SERVICE_NOT_FOUND;
                break;
            }
        }
        // Posted like the reply outcomes, so listeners see transport errors on the same thread as
        // replies.
        PasscodePairingDataErrorNotifier notifier = new PasscodePairingDataErrorNotifier();
        notifier.target = this;
        notifier.error = error;
        postResponse(notifier);
    }

    public IxreZoPasscodeRequest(SeatController controller, RequestType requestType, Object listener) {
        super(controller, requestType, listener);
    }
}
