/*
 * Rating-list request whose controller responses become tasks posted to the requesting thread. On
 * success the task receives the response bundle and the request; on error the task receives only
 * the request, which gives it access to the listener.
 */
package aero.panasonic.inflight.services.ixrezo;

import aero.panasonic.inflight.services.utils.RequestType;

import android.os.Bundle;

public class RequestGetRatingList extends RatingRequestBase<SeatRatingV1.Listener> {


	public final String requestName = "RequestGetRatingList";
	public final SeatRatingV1.OnRatingListReceivedListener listener;


	public RequestGetRatingList(SeatRatingController controller, RequestType requestType,
	                            SeatRatingV1.OnRatingListReceivedListener listener) {
		super(controller, requestType, listener);
		this.listener = listener;
	}

	@Override public void onSuccessResponse(Bundle bundle) {
	// The task carries the bundle and this request, so it can reach the listener when it runs.
	RatingListResponseTask stateCallbackUpdate = new RatingListResponseTask();
	stateCallbackUpdate.bundle = bundle;
	stateCallbackUpdate.request = this;
	this.post(stateCallbackUpdate);
}

	@Override public void onErrorResponse(Bundle bundle) {
		RatingListErrorTask stateCallbackUpdate = new RatingListErrorTask();
		stateCallbackUpdate.request = this;
		this.post(stateCallbackUpdate);
	}

}
