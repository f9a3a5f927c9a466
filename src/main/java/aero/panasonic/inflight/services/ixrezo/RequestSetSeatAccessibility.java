/*
 * Carries one set-accessibility request: the settings parcelable built by the controller and the
 * caller's listener. It turns the service's reply into a posted ErrorRunnable or SuccessRunnable,
 * each carrying this request.
 */
package aero.panasonic.inflight.services.ixrezo;

import aero.panasonic.inflight.services.ifedataservice.aidl.SeatSetAccessibilitySettingParcelable;
import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.RequestType;

import android.os.Bundle;

import callbacks.SuccessRunnable;
import tasks.ErrorRunnable;

/**
 * {@link RequestSetSeatAccessibility} Java class handles Seat Accessibility Set functionality
 * .It executes the request asynchronously.
 */

public class RequestSetSeatAccessibility extends RequestSeatAccessibilityBase<SeatAccessibilityV1.Listener> {
    /**
     * The tag is the runtime class's simple name, so a subclass logs under its own name.
     */
    public final String logTag = getClass().getSimpleName();
    public final SeatSetAccessibilitySettingParcelable parcelable;
    public final SeatAccessibilityV1.OnSetSeatAccessibilityListener listener;

    public RequestSetSeatAccessibility(SeatAccessibilityController controller, SeatSetAccessibilitySettingParcelable parcelable,
                                       RequestType requestType, SeatAccessibilityV1.Listener listener) {
        super(controller, requestType);
        this.parcelable = parcelable;
        // The listener is cast here, so passing a Listener that is not an
        // OnSetSeatAccessibilityListener fails with ClassCastException at construction.
        this.listener = (SeatAccessibilityV1.OnSetSeatAccessibilityListener) listener;
    }

    public SeatSetAccessibilitySettingParcelable getSeatSetAccessibilitySettingParcelable() {
        return parcelable;
    }

    @Override
    public void onErrorResponse(Bundle data) {
        Log.e(logTag, "Error unable to set the rating");
        // The reply bundle is not passed on; only this request and the fixed value 8 reach the
        // runnable.
        post(new ErrorRunnable(this,8));
    }

    @Override
    public void onSuccessResponse(final Bundle data) {
        Log.i(logTag, "onSuccessResponse RequestSetSeatAccessibility");
        // Unlike the error path, the reply bundle travels with the runnable.
        post(new SuccessRunnable(21,this,data));
    }

}
