/*
 * Sends seat login requests through the shared requestSender field. Each public call builds a
 * message with RCMessageBuilder from a method name and JSON parameters, turns it into a string,
 * and passes it to requestLogin with the caller's listener. Results come back through the nested
 * listener interfaces. Failures are reported as SeatLoginError values, which the nested enum can
 * derive from API error codes or from DataError. requestSender must be assigned before any request
 * or listener call, or the call throws NullPointerException.
 */
package aero.panasonic.inflight.services.ixrezo;

import aero.panasonic.inflight.services.ixrezo.model.RCMessageBuilder;
import aero.panasonic.inflight.services.service.DataError;
import aero.panasonic.inflight.services.utils.Log;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SeatLoginV1 {
    /**
     * This enum defines the seat login error codes that might apply to the seat service.
     */

    public enum SeatLoginError {

        ERROR_UNKNOWN(1500),
        ERROR_BAD_REQUEST(1501),
        ERROR_INTERNAL_ERROR(1502),
        ERROR_CONNECTION_ERROR(1503),
        ERROR_BAD_RESPONSE(1504),
        ERROR_SERVICE_NOT_FOUND(1505),
        ERROR_SEAT_PA_IN_PROGRESS(1506),
        ERROR_NOT_PAIRED(1600),
        ERROR_REJECTED(1701);

        /**
         * Holds the numeric code, such as 1500. getErrorId and getSeatLoginErrorById use the
         * ordinal instead, so this value is never returned by the shown code.
         */
        private int value;

        SeatLoginError(int value) {
            this.value = value;
        }

        /**
         * Both 4000 and 401 give ERROR_BAD_REQUEST, and 4001 gives ERROR_INTERNAL_ERROR. Any other
         * code, for example 500, falls through to ERROR_UNKNOWN.
         */
        public static SeatLoginError fromApiError(int errorCode) {
            switch (errorCode) {
                case 4000:
                case 401:
                    return ERROR_BAD_REQUEST;
                case 4001:
                    return ERROR_INTERNAL_ERROR;
                default:
                    return ERROR_UNKNOWN;
            }
        }

        public static String getErrorMessage(SeatLoginError error) {
            String message = "Error code not found.";
            // Every constant has a case here. ERROR_SERVICE_NOT_FOUND shares the generic
            // server-side message with ERROR_UNKNOWN.
            switch (error) {
                case ERROR_BAD_REQUEST:
                    message = "Bad request. Parameters missing / incorrect";
                    break;
                case ERROR_NOT_PAIRED:
                    message = "Device is not paired.";
                    break;
                case ERROR_INTERNAL_ERROR:
                    message = "Internal error";
                    break;
                case ERROR_SERVICE_NOT_FOUND:
                case ERROR_UNKNOWN:
                    message = "General server side error.";
                    break;
                case ERROR_SEAT_PA_IN_PROGRESS:
                    message = "Public Announcement in progress";
                    break;
                case ERROR_BAD_RESPONSE:
                    message = "Bad response from server.";
                    break;
                case ERROR_CONNECTION_ERROR:
                    message = "Failed to connect to Pairing Server";
                    break;
                case ERROR_REJECTED:
                    message = "Request has been rejected by Seat";
                    break;
            }
            return message;
        }

        public static SeatLoginError fromDataError(DataError dataError) {
            // The five transport-level failures collapse into ERROR_CONNECTION_ERROR. Any
            // DataError not listed becomes ERROR_UNKNOWN.
            switch (dataError) {
                case DATA_ERROR_REQUIRED_FIELD_MISSING:
                    return SeatLoginError.ERROR_BAD_REQUEST;
                case DATA_ERROR_SERVER_ERROR:
                case DATA_ERROR_NETWORK_ERROR:
                case DATA_ERROR_NO_CONNECTION_ERROR:
                case DATA_ERROR_ACCESS_FORBIDDEN:
                case DATA_ERROR_TIMEOUT:
                    //These return generic connection error message
                    return SeatLoginError.ERROR_CONNECTION_ERROR;
                case DATA_ERROR_SERVICE_NOT_FOUND:
                    return SeatLoginError.ERROR_SERVICE_NOT_FOUND;
                default:
                    return SeatLoginError.ERROR_UNKNOWN;
            }
        }

        public static SeatLoginError getSeatLoginErrorById(int id) {
            // Reverses getErrorId by ordinal, so 0 gives ERROR_UNKNOWN and 8 gives ERROR_REJECTED.
            // Passing 1500 throws ArrayIndexOutOfBoundsException.
            return SeatLoginError.values()[id];
        }

        public final int getErrorId() {
            return ordinal();
        }
    }

    public enum SeatLoginStatus {
        STATUS_UNKNOWN,
        STATUS_NOT_LOGGED_IN,
        STATUS_LOGGED_IN
    }

    public interface OnSeatLoginListener {
        void onSeatLoginSuccess();
        void onSeatLoginError(SeatLoginError error);
    }

    /**
     * Extends the base listener, so the same object also receives the success and error callbacks.
     */
    public interface OnSeatLoginStateChangedListener extends OnSeatLoginListener{
        void onSeatLoginStateReceived(SeatLoginStatus status);
    }

    public interface OnSeatLoginFieldsListener extends OnSeatLoginListener {
        void onSeatLoginFieldsReceived(JSONObject loginInfo);
    }

    /**
     * Sends seat login requests and holds the seat login state listener.
     */
    public SeatLoginStateListener requestSender;

    /**
     * Register a new listener for seat login state changes.
     * @param onMessageListener new listener.
     */
    public void setOnSeatLoginStateChangedListener(final OnSeatLoginStateChangedListener onMessageListener) {
        // Replaces any listener set earlier, because requestSender holds only one state listener.
        requestSender.stateListener = onMessageListener;
    }

    public void getLoginFieldsNeeded(OnSeatLoginFieldsListener fieldsListener) {
        // The request has no parameters, so null is passed as the JSON payload.
        requestSender.requestLogin(RCMessageBuilder.buildRequest("getLoginFieldsNeeded", null).toString(), fieldsListener);
    }

    public void getSeatLoginState(SeatLoginAttr info, OnSeatLoginStateChangedListener stateListener) {
        // info must be non-null because toJson is called on it. Only the hashed frequent flyer
        // number and email address are sent, and each is left out when null or empty.
        requestSender.requestLogin(RCMessageBuilder.buildRequest("getSeatLoginState", info.toJson()).toString(), stateListener);
    }

    public void loginSeatWithCredentials(SeatLoginAttr info, OnSeatLoginListener loginListener) {
        requestSender.requestLogin(RCMessageBuilder.buildRequest("loginSeat",info.toJson()).toString(), loginListener);
    }

    public void login(Map<String, String> info, OnSeatLoginListener loginListener) {
        JSONObject attr = new JSONObject();
        try {
            // Copies every map entry into the JSON payload unchanged, with no hashing, unlike
            // loginSeatWithCredentials.
            for(String key: info.keySet()){
                attr.put(key, info.get(key));
            }
        } catch (JSONException e) {
            Log.exception(e);
        } catch (Exception e) {
            Log.exception(e);
        }

        requestSender.requestLogin(RCMessageBuilder.buildRequest("loginSeat",attr).toString(), loginListener);
    }
}
