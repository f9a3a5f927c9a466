/*
 * Turns the server's reply to a pairing request into a listener callback posted through
 * postResponse. onDataSuccess parses the "data_response" JSON and reads its "code": 2001 posts a
 * completion notifier, 4004 is treated as an existing session and posts a success handler, and any
 * other code is mapped to an IxreZoV1.Error and posted through an error notifier. Replies that
 * fail to parse and transport failures from onDataError each post their own error runnable. A
 * static helper turns the comma-separated "seat_pairing_capabilities" value into a list of pairing
 * modes.
 */
package aero.panasonic.inflight.services.ixrezo;

import aero.panasonic.inflight.services.service.DataError;
import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.RequestType;

import android.os.Bundle;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pairing request that maps the server's JSON code to a posted completion, a session-exists
 * success or a IxreZoV1 error.
 */
public final class IxreZoRequest extends SeatRequest {

    public String seatId;
    public ArrayList pairingModes;
    public String deviceId;
    public String sessionId;

    public IxreZoRequest(SeatController seatController, RequestType requestType, Object setting) {
        super(seatController, requestType, setting);
    }

    /**
     * A missing key gives an empty string and so an empty list. Without a comma the single value
     * is converted outside any try, so a failure from fromString propagates to the caller. With
     * commas, each part that fails is logged and skipped, so "x,bad" yields one mode. Parts are
     * not trimmed before conversion.
     */
    public static ArrayList parsePairingCapabilities(JSONObject responseJson) {
        String capability = responseJson.optString("seat_pairing_capabilities");
        Log.d("a0", "capability from server:" + String.valueOf(capability));
        ArrayList pairingModes = new ArrayList();
        if (!capability.isEmpty()) {
            if (capability.contains(",")) {
                String[] parts = capability.split(",");
                // Splitting a value made only of commas, such as ",", drops every trailing empty
                // string and returns no parts, so the loop adds nothing.
                if (parts.length > 0) {
                    for (int i = 0; i < parts.length; ++i) {
                        try {
                            IxreZoV1.PairingMode pairingMode = IxreZoV1.PairingMode.fromString(parts[i]);
                            pairingModes.add(pairingMode);
                        } catch (Exception ex) {
                            Log.d("a0", "seat_pairing_capabilities wrong ");
                        }
                    }
                }
            } else {
                IxreZoV1.PairingMode pairingMode = IxreZoV1.PairingMode.fromString(capability);
                pairingModes.add(pairingMode);
            }
        }
        return pairingModes;
    }

    @Override
    public final void onDataSuccess(Bundle data) {
        super.onDataSuccess(data);

        try {
            JSONObject jsonObject = new JSONObject(data.getString("data_response"));
            // optInt returns 0 when "code" is absent or not numeric, and 0 falls through to the
            // unknown error below.
            int code = jsonObject.optInt("code");
            if (code == 2001) {
                PairingCompleteNotifier notifier = new PairingCompleteNotifier();
                notifier.controller = this;
                notifier.response = jsonObject;
                postResponse(notifier);
            } else {
                // Kept for any code the switch does not list, for example 0 or 2000.
                IxreZoV1.Error error = IxreZoV1.Error.SEAT_INITIATE_PAIRING_ERROR_UNKNOWN;
                switch (code) {
                    case 4000:
                        error = IxreZoV1.Error.SEAT_PAIRING_ERROR_BAD_REQUEST;
                        break;
                    case 4001:
                        error = IxreZoV1.Error.SEAT_PAIRING_ERROR_INVALID_PASSCODE;
                        break;
                    case 4002:
                        error = IxreZoV1.Error.SEAT_INITIATE_PAIRING_ERROR_DEVICE_ALREADY_PAIRED;
                        break;
                    case 4003:
                        error = IxreZoV1.Error.SEAT_PAIRING_ERROR_SEAT_REJECTED_PAIRING_REQUEST;
                        break;
                    case 4004:
                        error = IxreZoV1.Error.SEAT_INITIATE_PAIRING_ERROR_PAIR_SESSION_EXISTS;
                        break;
                    case 4005:
                        error = IxreZoV1.Error.SEAT_PAIRING_ERROR_SEAT_IN_USE;
                        break;
                    case 4006:
                        error = IxreZoV1.Error.SEAT_INITIATE_PAIRING_ERROR_TEMPORARILY_BLOCKED;
                        break;
                    default:
                        // Codes 5001 to 5005 reach this inner switch through the outer default.
                        // 5010 is still matched by its own label below, because a switch jumps to
                        // a matching case whatever its position. For example, 5003 sets
                        // SEAT_NOT_FOUND here, leaves the inner switch and then breaks out of the
                        // outer one.
                        switch (code) {
                            case 5001:
                                error = IxreZoV1.Error.SEAT_INITIATE_PAIRING_ERROR_SEAT_IN_USE;
                                break;
                            case 5002:
                                error = IxreZoV1.Error.SEAT_PAIRING_ERROR_SEAT_BAD_RESPONSE;
                                break;
                            case 5003:
                                error = IxreZoV1.Error.SEAT_INITIATE_PAIRING_ERROR_SEAT_NOT_FOUND;
                                break;
                            case 5004:
                                error = IxreZoV1.Error.SEAT_INITIATE_PAIRING_ERROR_SEAT_TIMEOUT;
                                break;
                            case 5005:
                                error = IxreZoV1.Error.SEAT_INITIATE_PAIRING_ERROR_SEAT_NOT_RESPONDING;
                                break;
                            default:
                                break;
                        }
                        break;
                    case 5010:
                        error = IxreZoV1.Error.SEAT_INITIATE_PAIRING_ERROR_PA_IN_PROGRESS;
                        break;
                }

                // An existing session is reported as success with the full JSON. If the controller
                // is null, nothing at all is posted for this reply, not even an error.
                if (error == IxreZoV1.Error.SEAT_INITIATE_PAIRING_ERROR_PAIR_SESSION_EXISTS) {
                    if (this.controller != null) {
                        PairingSuccessHandler successHandler = new PairingSuccessHandler();
                        successHandler.controller = this;
                        successHandler.response = jsonObject;
                        postResponse(successHandler);
                    }
                } else {
                    PairingErrorNotifier errorNotifier = new PairingErrorNotifier();
                    errorNotifier.controller = this;
                    errorNotifier.error = error;
                    postResponse(errorNotifier);
                }
            }
        } catch (JSONException ex) {
            // A parse failure reports SEAT_PAIRING_ERROR_UNKNOWN through PairingErrorReporter.
            // This differs from the SEAT_INITIATE_PAIRING_ERROR_UNKNOWN that unlisted codes
            // report.
            IxreZoV1.Error error = IxreZoV1.Error.SEAT_PAIRING_ERROR_UNKNOWN;
            PairingErrorReporter errorReporter = new PairingErrorReporter();
            errorReporter.controller = this;
            errorReporter.error = error;
            postResponse(errorReporter);
        }
    }

    @Override
    public final void onDataError(DataError dataError) {
        Log.e("SeatParing", "onIxreZoDataError()");
        // SERVICE_NOT_FOUND gets its own error and the five transport failures below become a
        // connection error. Any other DataError keeps the unknown error.
        IxreZoV1.Error error = IxreZoV1.Error.SEAT_INITIATE_PAIRING_ERROR_UNKNOWN;
        switch (dataError) {
            case DATA_ERROR_SERVICE_NOT_FOUND: {
                error = IxreZoV1.Error.SEAT_INITIATE_PAIRING_ERROR_SERVICE_NOT_FOUND;
                break;
            }
            case DATA_ERROR_TIMEOUT:
            case DATA_ERROR_ACCESS_FORBIDDEN:
            case DATA_ERROR_NO_CONNECTION_ERROR:
            case DATA_ERROR_NETWORK_ERROR:
            case DATA_ERROR_SERVER_ERROR: {
                error = IxreZoV1.Error.SEAT_INITIATE_PAIRING_ERROR_CONNECTION_ERROR;
                break;
            }
        }

        PairingErrorDispatcher errorDispatcher = new PairingErrorDispatcher();
        errorDispatcher.controller = this;
        errorDispatcher.error = error;
        postResponse(errorDispatcher);
    }
}
