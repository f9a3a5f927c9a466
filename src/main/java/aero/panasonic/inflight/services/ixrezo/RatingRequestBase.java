/*
 * Base for asynchronous seat-rating requests. executeAsync binds a Handler to the calling thread's
 * looper, or to the main looper when that thread has none, then hands the request to the
 * controller. The controller later calls onSuccessResponse or onErrorResponse. Subclasses wrap the
 * result in a task and pass it to post, so listener work runs on the thread that started the
 * request. convertError maps numeric server codes to the rating error enum.
 */
package aero.panasonic.inflight.services.ixrezo;

import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.RequestType;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public abstract class RatingRequestBase<ListenerType extends SeatRatingV1.Listener> {

	public final SeatRatingController controller;
	public final RequestType requestType;
	public String requestId;
	public Handler handler;
	/**
	 * The value -1 means no handler has been created yet, since real thread ids are positive.
	 */
	public long threadId = -1;
	public final String tag = getClass().getSimpleName();

	/**
	 * The listener argument is not stored here; subclasses keep their own typed reference.
	 */
	public RatingRequestBase(SeatRatingController controller, RequestType requestType, ListenerType listener) {
		this.controller = controller;
		this.requestType = requestType;
	}

	/**
	 * For example, 5010 gives PA_IN_PROGRESS, while any unlisted code, such as 404, gives
	 * SEAT_RATING_ERROR_UNKNOWN.
	 */
	public SeatRatingV1.Error convertError(int errorCode) {
		switch (errorCode) {
			case 4000:
				return SeatRatingV1.Error.SEAT_RATING_ERROR_BAD_REQUEST_MISSING_OR_INCORRECT_PARAMETER;
			case 4001:
				return SeatRatingV1.Error.SEAT_RATING_ERROR_INVALID_AUTH_TOKEN;
			case 5000:
				return SeatRatingV1.Error.SEAT_RATING_ERROR_DEVICE_NOT_PAIRED;
			case 5008:
				return SeatRatingV1.Error.SEAT_RATING_ERROR_COULD_NOT_COMPLETE_REQUEST;
			case 5010:
				return SeatRatingV1.Error.SEAT_RATING_ERROR_PA_IN_PROGRESS;
			case 5011:
				return SeatRatingV1.Error.SEAT_RATING_ERROR_PAIRING_SERVICE_IS_DISABLED;
			default:
				return SeatRatingV1.Error.SEAT_RATING_ERROR_UNKNOWN;

		}
	}


	public void executeAsync() {

		Log.v(this.tag, "executeAsync()");
		// Create the Handler (in the Thread) if not already created

		if (Thread.currentThread().getId() != this.threadId) {
			// A new Handler is created only when the calling thread differs from the previous
			// caller, so repeated calls on one thread reuse the same handler.
			Looper looper = Looper.myLooper() == null ? Looper.getMainLooper() : Looper.myLooper();
			this.handler = new Handler(looper);
			this.threadId = Thread.currentThread().getId();
		}
		this.controller.executeRequest(this);
	}

	// Subclass entry point
	public abstract void onSuccessResponse(Bundle responseBundle);

	// Subclass entry point
	public abstract void onErrorResponse(Bundle responseBundle);


	/**
	 * executeAsync must have run first so that handler is set; a null runnable is ignored.
	 */
	public void post(Runnable runnable) {

		if (runnable != null) {
			this.handler.post(runnable);
		}
	}


	public String getRequestId() {
		return this.requestId;
	}

	public void setRequestId(final String requestId) {
		this.requestId = requestId;
	}

	public RequestType getRequestType() {
		return this.requestType;
	}


	@Override
	public void finalize() throws Throwable {
		super.finalize();
	}


}
