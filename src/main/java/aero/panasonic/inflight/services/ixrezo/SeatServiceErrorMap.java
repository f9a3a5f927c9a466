/*
 * Reply codes that SeatUnpairRequest and IxreZoDispatchTask translate into IxreZoV1 errors; other
 * codes become unknown errors.
 */
package aero.panasonic.inflight.services.ixrezo;

public abstract class SeatServiceErrorMap {
    static final int ERROR_STATUS_CODE = 5000;
    static final int ERROR_INTERNAL_CODE = 4001;
    static final int ERROR_BAD_REQUEST_CODE = 4000;
    static final int ERROR_PA_IN_PROGRESS_CODE = 5010;
}
