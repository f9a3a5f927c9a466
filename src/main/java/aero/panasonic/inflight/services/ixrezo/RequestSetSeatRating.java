/*
 * Holds one set-rating request, its parcelable and its listener, and answers the service's reply
 * by posting a SetRatingErrorTask or a SetRatingResponseTask that points back to this request.
 */
package aero.panasonic.inflight.services.ixrezo;

import aero.panasonic.inflight.services.ifedataservice.aidl.SetSeatRatingParcelable;
import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.RequestType;

import android.os.Bundle;

public class RequestSetSeatRating extends RatingRequestBase<SeatRatingV1.Listener> {

    public final String logTag = "RequestSetSeatRating";
    public final SeatRatingV1.OnRatingSetListener listener;
    public final SetSeatRatingParcelable parcelable;

    public RequestSetSeatRating(SeatRatingController controller, RequestType requestType,
                                SetSeatRatingParcelable parcelable, SeatRatingV1.Listener listener) {
        // The listener is given to the superclass and also kept here under the narrower type; the
        // cast fails with ClassCastException for a listener that is not an OnRatingSetListener.
        super(controller, requestType, listener);
        this.listener = (SeatRatingV1.OnRatingSetListener) listener;
        this.parcelable = parcelable;
    }

    public SetSeatRatingParcelable getSeatRatingParcelable() {
        return parcelable;
    }

    @Override
    public void onErrorResponse(Bundle data) {
        Log.v(logTag, "Error unable to set the rating");
        // The error task gets only the request, not the bundle.
        SetRatingErrorTask errorTask = new SetRatingErrorTask();
        errorTask.request = this;
        post(errorTask);
    }

    @Override
    public void onSuccessResponse(final Bundle data) {
        Log.v(logTag, "rating set successfully");
        SetRatingResponseTask responseTask = new SetRatingResponseTask();
        responseTask.request = this;
        // The response task keeps the reply bundle so the result can be read when it runs.
        responseTask.bundle = data;
        post(responseTask);
    }

}
