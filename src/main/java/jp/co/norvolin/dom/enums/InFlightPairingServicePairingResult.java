/*
 * Pairing outcomes for in-flight seat pairing, each with an error code string. A result can come
 * from the pairing library's error or status values, or from a code lookup. Each failure then
 * picks which user message to show, with its code attached. Only the invalid passcode and
 * temporary block cases get their own messages; every other failure is reported as temporarily
 * unavailable.
 */
package jp.co.norvolin.dom.enums;

import aero.panasonic.inflight.services.ixrezo.IxreZoV1;

import jp.co.norvolin.dom.utils.MessageParam;
import jp.co.norvolin.dom.utils.MessageParams;

import org.apache.commons.lang3.StringUtils;

public enum InFlightPairingServicePairingResult {
    SUCCEEDED(""),
    FAILED_PAIRING_ERROR_UNKNOWN("001-0401"),
    FAILED_PAIRING_ERROR_BAD_REQUEST("001-0402"),
    FAILED_PAIRING_ERROR_INVALID_PASSCODE("001-0403"),
    FAILED_PAIRING_ERROR_DEVICE_ALREADY_PAIRED("001-0404"),
    FAILED_PAIRING_ERROR_FAILED_TIMEOUT("001-0405"),
    FAILED_PAIRING_ERROR_FAILED_NOT_RESPONDING("001-0406"),
    FAILED_PAIRING_ERROR_FAILED_REJECTED_PAIRING_REQUEST("001-0407"),
    FAILED_PAIRING_ERROR_FAILED_BAD_RESPONSE("001-0408"),
    FAILED_PAIRING_ERROR_INTERNAL("001-0409"),
    FAILED_PAIRING_ERROR_BAD_RESPONSE("001-0410"),
    FAILED_PAIRING_ERROR_SERVICE_NOT_FOUND("001-0411"),
    FAILED_PAIRING_ERROR_FAILED_IN_USE("001-0412"),
    FAILED_PAIRING_ERROR_TEMPORARILIY_BLOCKED("001-0413"),
    FAILED_TIMEOUT("001-0416"),
    FAILED_OTHERS("001-0417");

    private InFlightPairingServicePairingResult(String errCode) {
        this.errCode = errCode;
    }

    public final String errCode;

    /**
     * A null or empty code returns null before the scan, so SUCCEEDED, whose code is empty, is
     * never found. "001-0403" gives FAILED_PAIRING_ERROR_INVALID_PASSCODE, and an unknown code
     * gives null.
     */
    public static InFlightPairingServicePairingResult find(String errCode) {
        if (StringUtils.isEmpty(errCode)) {
            return null;
        }

        for (InFlightPairingServicePairingResult result : values()) {
            if (StringUtils.equals(result.errCode, errCode)) {
                return result;
            }
        }
        return null;
    }

    /**
     * Turns a pairing status into a failure, where a null result means no failure; only the queued
     * status gives null. Every other status, invalid parameters included, gives FAILED_OTHERS, and
     * a null argument throws from the switch.
     */
    public static InFlightPairingServicePairingResult find(IxreZoV1.Status ixreZoStatus) {
        switch (ixreZoStatus) {
            case SEAT_PARING_RESULT_QUEUED :
                //ペアリング順番待ちの結果はエラーにしない。
                return null;
            case SEAT_PAIRING_RESULT_INVALID_PARAMS:
                return FAILED_OTHERS;
            default:
                return FAILED_OTHERS;
        }
    }
    /**
     * Maps each listed library pairing error one-to-one to a failure constant. The two
     * bad-response errors map to different constants, FAILED_PAIRING_ERROR_FAILED_BAD_RESPONSE and
     * FAILED_PAIRING_ERROR_BAD_RESPONSE. Unlisted errors give FAILED_OTHERS, and FAILED_TIMEOUT is
     * never produced here. A null argument throws NullPointerException from the switch.
     */
    public static InFlightPairingServicePairingResult from(IxreZoV1.Error ixreZoError){

        switch (ixreZoError) {
            case SEAT_PAIRING_ERROR_UNKNOWN :
                return FAILED_PAIRING_ERROR_UNKNOWN;
            case SEAT_PAIRING_ERROR_BAD_REQUEST :
                return FAILED_PAIRING_ERROR_BAD_REQUEST;
            case SEAT_PAIRING_ERROR_INVALID_PASSCODE :
                return FAILED_PAIRING_ERROR_INVALID_PASSCODE;
            case SEAT_PAIRING_ERROR_DEVICE_ALREADY_PAIRED :
                return FAILED_PAIRING_ERROR_DEVICE_ALREADY_PAIRED;
            case SEAT_PAIRING_ERROR_SEAT_TIMEOUT :
                return FAILED_PAIRING_ERROR_FAILED_TIMEOUT;
            case SEAT_PAIRING_ERROR_SEAT_NOT_RESPONDING :
                return FAILED_PAIRING_ERROR_FAILED_NOT_RESPONDING;
            case SEAT_PAIRING_ERROR_SEAT_REJECTED_PAIRING_REQUEST :
                return FAILED_PAIRING_ERROR_FAILED_REJECTED_PAIRING_REQUEST;
            case SEAT_PAIRING_ERROR_SEAT_BAD_RESPONSE :
                return FAILED_PAIRING_ERROR_FAILED_BAD_RESPONSE;
            case SEAT_PAIRING_ERROR_INTERNAL :
                return FAILED_PAIRING_ERROR_INTERNAL;
            case SEAT_PARING_ERROR_BAD_RESPONSE :
                return FAILED_PAIRING_ERROR_BAD_RESPONSE;
            case SEAT_PAIRING_ERROR_SERVICE_NOT_FOUND :
                return FAILED_PAIRING_ERROR_SERVICE_NOT_FOUND;
            case SEAT_PAIRING_ERROR_SEAT_IN_USE :
                return FAILED_PAIRING_ERROR_FAILED_IN_USE;
            case SEAT_PAIRING_ERROR_TEMPORARILIY_BLOCKED:
                return FAILED_PAIRING_ERROR_TEMPORARILIY_BLOCKED;
            default:
                return FAILED_OTHERS;
        }
    }

    /**
     * Success gives null. An invalid passcode and a temporary block each get their own message,
     * carrying "001-0403" and "001-0413" respectively.
     */
    public MessageParam getMessageParamIfError() {
        switch (this) {
            case SUCCEEDED:
                return null;
            case FAILED_PAIRING_ERROR_INVALID_PASSCODE:
                return MessageParams.messageInFlightPairingInvalidPasscode(errCode);

            case FAILED_PAIRING_ERROR_TEMPORARILIY_BLOCKED:
                return MessageParams.messageInFlightPairingTemporarilyBlocked(errCode);

            // All remaining failures, including FAILED_TIMEOUT and FAILED_OTHERS, share the
            // temporarily unavailable message and differ only in the code passed to it.
            default:
                return MessageParams.messageInFlightPairingTemporarilyUnavailable(errCode);

        }
    }
}
