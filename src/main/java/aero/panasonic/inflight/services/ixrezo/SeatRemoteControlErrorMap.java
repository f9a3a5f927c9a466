/*
 * Reply codes that SeatRemoteControlCallback translates into SeatRemoteControlV1 errors; unlisted
 * codes become ERROR_UNKNOWN there.
 */
package aero.panasonic.inflight.services.ixrezo;

public abstract class SeatRemoteControlErrorMap {
    static final int ERROR_INTERNAL_CODE = 4001;
    static final int ERROR_BAD_REQUEST_CODE = 4000;
    static final int ERROR_PA_IN_PROGRESS_CODE = 5010;
    static final int ERROR_SERVICE_NOT_FOUND_CODE = 503;
}
