/*
 * Reset-rating request that turns success and error responses into tasks posted to the thread that
 * called executeAsync. On error, only the request is handed over.
 */
package aero.panasonic.inflight.services.ixrezo;

import aero.panasonic.inflight.services.utils.RequestType;

import android.os.Bundle;

public class RequestResetSeatRating extends RatingRequestBase<SeatRatingV1.Listener> {

	public final SeatRatingV1.OnRatingResetListener resetListener;

	public RequestResetSeatRating(SeatRatingController controller, RequestType requestType, SeatRatingV1.Listener listener) {
		super(controller, requestType, listener);
		// The cast runs at construction, so a listener that is not an OnRatingResetListener throws
		// ClassCastException here rather than when a response arrives.
		this.resetListener = (SeatRatingV1.OnRatingResetListener) listener;
	}

	@Override public void onSuccessResponse(Bundle bundle) {
		ResetRatingResponseTask stateCallbackUpdate = new ResetRatingResponseTask();
		stateCallbackUpdate.bundle = bundle;
		stateCallbackUpdate.request = this;
		this.post(stateCallbackUpdate);
	}

	@Override public void onErrorResponse(Bundle bundle) {
		ResetRatingErrorTask stateCallbackUpdate = new ResetRatingErrorTask();
		stateCallbackUpdate.request = this;
		this.post(stateCallbackUpdate);
	}
}
