package aero.panasonic.inflight.services.ixrezo;

import aero.panasonic.inflight.services.utils.Log;

/**
 * Delivers a non-2007 show-passcode code to the listener as a IxreZoV1.Error. Nothing happens
 * when no listener is set.
 */
public final class ShowPasscodeErrorRunnable implements Runnable {

    public int statusCode;
    public ShowPasscodeRequest request;

    @Override
    public final void run() {
        ShowPasscodeRequest request = this.request;
        if (request.passcodeListener != null) {
            IxreZoV1.Error error = IxreZoV1.Error.SEAT_PAIRING_ERROR_UNKNOWN;
            // 4004 means device already paired here, not session exists as in IxreZoRequest.
            // Unlisted codes report SEAT_PAIRING_ERROR_UNKNOWN.
            switch (statusCode) {
                case 4000:
                    error = IxreZoV1.Error.SEAT_PAIRING_ERROR_BAD_REQUEST;
                    break;
                case 4004:
                    error = IxreZoV1.Error.SEAT_PAIRING_ERROR_DEVICE_ALREADY_PAIRED;
                    break;
                case 4009:
                    error = IxreZoV1.Error.SHOW_PASSCODE_ERROR;
                    break;
                case 5003:
                    error = IxreZoV1.Error.SEAT_INITIATE_PAIRING_ERROR_SEAT_NOT_FOUND;
                    break;
                case 5010:
                    error = IxreZoV1.Error.SEAT_INITIATE_PAIRING_ERROR_PA_IN_PROGRESS;
                    break;
                case 5011:
                    error = IxreZoV1.Error.SEAT_INITIATE_PAIRING_ERROR_SERVICE_NOT_FOUND;
                    break;
            }

            Log.d("d0", "onSeatShowPasscodeError");
            request.passcodeListener.onSeatShowPasscodeError(error);
        }
    }
}
