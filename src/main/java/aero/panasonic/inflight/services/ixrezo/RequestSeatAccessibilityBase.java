/*
 * Base for asynchronous seat-accessibility requests. executeAsync creates a Handler on the
 * caller's looper, falling back to the main looper when the thread has none, records the thread
 * id, and passes the request to the controller. Response hooks implemented by subclasses use post
 * to move result handling back onto that handler's thread. convertError turns numeric server error
 * codes into the accessibility error enum. The type parameter only bounds the listener type; the
 * constructor takes no listener.
 */
package aero.panasonic.inflight.services.ixrezo;

import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.RequestType;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public abstract class RequestSeatAccessibilityBase<ListenerType extends SeatAccessibilityV1.Listener> {
	public final SeatAccessibilityController controller;
    public final RequestType requestType;
    public String requestId;
    public Handler handler;
    /**
     * The value -1 marks that no handler exists yet, so the first executeAsync call always creates
     * one.
     */
    public long threadId = -1;
    public final String tag = this.getClass().getSimpleName();

    public RequestSeatAccessibilityBase(SeatAccessibilityController controller, RequestType requestType) {
        this.controller = controller;
        this.requestType = requestType;
    }

    /**
     * For example, 4001 gives INVALID_AUTH_TOKEN, and any code outside the six listed, such as 0,
     * gives SEAT_ACCESSIBILITY_ERROR_UNKNOWN.
     */
    public SeatAccessibilityV1.Error convertError(int errorCode) {
        switch(errorCode) {
        case 4000:
            return SeatAccessibilityV1.Error.SEAT_ACCESSIBILITY_ERROR_BAD_REQUEST_MISSING_OR_INCORRECT_PARAMETER;
        case 4001:
            return SeatAccessibilityV1.Error.SEAT_ACCESSIBILITY_ERROR_INVALID_AUTH_TOKEN;
        case 5000:
            return SeatAccessibilityV1.Error.SEAT_ACCESSIBILITY_ERROR_DEVICE_NOT_PAIRED;
        case 5008:
            return SeatAccessibilityV1.Error.SEAT_ACCESSIBILITY_ERROR_COULD_NOT_COMPLETE_REQUEST;
        case 5010:
            return SeatAccessibilityV1.Error.SEAT_ACCESSIBILITY_ERROR_PA_IN_PROGRESS;
        case 5011:
            return SeatAccessibilityV1.Error.SEAT_ACCESSIBILITY_ERROR_PAIRING_SERVICE_IS_DISABLED;
        default:
            return SeatAccessibilityV1.Error.SEAT_ACCESSIBILITY_ERROR_UNKNOWN;
        }
    }

    public void executeAsync() {
        Log.v(this.tag, "executeAsync()");
        // Create the Handler (in the Thread) if not already created

        if (Thread.currentThread().getId() != this.threadId) {
            // Creating the handler only when the thread id changes keeps one handler per calling
            // thread and replaces it when the request is run from a different thread.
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
     * Requires a prior executeAsync call so that handler is set; null runnables are skipped.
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
