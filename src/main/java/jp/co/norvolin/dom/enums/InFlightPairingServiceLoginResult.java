/*
 * Login outcomes for in-flight seat pairing, each carrying an error code string. A result can be
 * built from the pairing library's login error or looked up by its code. Each failure then chooses
 * a user message that carries its code.
 */
package jp.co.norvolin.dom.enums;

import aero.panasonic.inflight.services.ixrezo.SeatLoginV1;

import jp.co.norvolin.dom.utils.MessageParam;
import jp.co.norvolin.dom.utils.MessageParams;

import org.apache.commons.lang3.StringUtils;

public enum InFlightPairingServiceLoginResult {
    SUCCEEDED(""),
    FAILED_LOGIN_ERROR_UNKNOWN("001-0501"),
    FAILED_LOGIN_ERROR_BAD_REQUEST("001-0502"),
    FAILED_LOGIN_ERROR_INTERNAL_ERROR("001-0503"),
    FAILED_LOGIN_ERROR_CONNECTION_ERROR("001-0504"),
    FAILED_LOGIN_ERROR_BAD_RESPONSE("001-0505"),
    FAILED_LOGIN_ERROR_SERVICE_NOT_FOUND("001-0506"),
    FAILED_LOGIN_ERROR_SEAT_PA_IN_PROGRESS("001-0507"),
    FAILED_LOGIN_ERROR_NOT_PAIRED("001-0508"),
    FAILED_LOGIN_ERROR_REJECTED("001-0510"),
    FAILED_TIMEOUT("001-0512"),
    FAILED_OTHERS("001-0513");

    private InFlightPairingServiceLoginResult(final String errCode){
        this.errCode = errCode;
    }
    public final String errCode;

    /**
     * A null or empty code returns null before the scan, so SUCCEEDED, whose code is empty, is
     * never found. "001-0504" gives FAILED_LOGIN_ERROR_CONNECTION_ERROR, and an unknown code gives
     * null.
     */
    public static InFlightPairingServiceLoginResult find(String errCode){
        if(StringUtils.isEmpty(errCode)){
            return null;
        }

        for(InFlightPairingServiceLoginResult result: values()){
            if(StringUtils.equals(result.errCode, errCode)){
                return result;
            }
        }
        return null;
    }

    /**
     * Maps each listed library login error one-to-one to its failure constant, and any other error
     * to FAILED_OTHERS. It never returns SUCCEEDED or FAILED_TIMEOUT. A null argument throws
     * NullPointerException from the switch.
     */
    public static InFlightPairingServiceLoginResult from(SeatLoginV1.SeatLoginError seatLoginError){
        switch (seatLoginError) {
            case ERROR_UNKNOWN:
                return FAILED_LOGIN_ERROR_UNKNOWN;
            case ERROR_BAD_REQUEST:
                return FAILED_LOGIN_ERROR_BAD_REQUEST;
            case ERROR_INTERNAL_ERROR:
                return FAILED_LOGIN_ERROR_INTERNAL_ERROR;
            case ERROR_CONNECTION_ERROR:
                return FAILED_LOGIN_ERROR_CONNECTION_ERROR;
            case ERROR_BAD_RESPONSE:
                return FAILED_LOGIN_ERROR_BAD_RESPONSE;
            case ERROR_SERVICE_NOT_FOUND:
                return FAILED_LOGIN_ERROR_SERVICE_NOT_FOUND;
            case ERROR_SEAT_PA_IN_PROGRESS:
                return FAILED_LOGIN_ERROR_SEAT_PA_IN_PROGRESS;
            case ERROR_NOT_PAIRED:
                return FAILED_LOGIN_ERROR_NOT_PAIRED;
            case ERROR_REJECTED:
                return FAILED_LOGIN_ERROR_REJECTED;
            default:
                return FAILED_OTHERS;
        }


    }

    /**
     * Success gives null. A timeout gets the temporarily unavailable message and every other
     * failure gets the login error message, each built with this constant's code, for example
     * "001-0512" for FAILED_TIMEOUT.
     */
    public MessageParam getMessageParamIfError() {
        switch (this) {
            case SUCCEEDED :
                return null;
            case FAILED_TIMEOUT:
                return MessageParams.messageInFlightPairingTemporarilyUnavailable(errCode);
            default:
                return MessageParams.messageInFlightPairingLoginError(errCode);

        }
    }
}
