/*
 * Base for do-not-disturb requests. executeAsync records the calling thread, builds a Handler on
 * that thread's looper (or on the main looper when the thread has none), and hands the request to
 * DndStateController.executeRequest. Subclasses implement onErrorResponse and onSuccessResponse,
 * and post lets them run listener code on the handler's looper. convertError maps numeric service
 * codes to DndStateV1.Error values. The request ID is kept through setRequestId and getRequestId.
 */
package aero.panasonic.inflight.services.ixrezo;

import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.RequestType;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public abstract class DndRequestBase<ListenerType extends DndStateV1.Listener> {

    public final DndStateController mController;

    public final RequestType mRequestType;

    /**
     * Starts at -1, which matches no thread ID, so the first executeAsync always creates mHandler.
     */
    public long mThreadId = -1L;
    
    /**
     * Null until executeAsync runs, and post dereferences it, so post only works after
     * executeAsync.
     */
    public Handler mHandler;
    
    public String mRequestId;
    
    /** TAG name of the concrete request subclass. */
    public final String mTag = getClass().getSimpleName();

    public DndRequestBase(final DndStateController controller,
            final RequestType requestType,
            final ListenerType listener) {
        this.mController = controller;
        this.mRequestType = requestType;
    }

    /**
     * Any code not listed here, for example 4002, falls to DND_STATE_ERROR_UNKNOWN.
     */
    public DndStateV1.Error convertError(int error) {
        switch (error) {
        case 4000:
            return DndStateV1.Error.DND_STATE_ERROR_BAD_REQUEST_MISSING_OR_INCORRECT_PARAMETER;
        case 4001:
            return DndStateV1.Error.DND_STATE_ERROR_INVALID_AUTH_TOKEN;
        case 5000:
            return DndStateV1.Error.DND_STATE_ERROR_DEVICE_NOT_PAIRED;
        case 5008:
            return DndStateV1.Error.DND_STATE_ERROR_COULD_NOT_COMPLETE_REQUEST;
        case 5010:
            return DndStateV1.Error.DND_STATE_ERROR_PA_IN_PROGRESS;
        case 5011:
            return DndStateV1.Error.DND_STATE_ERROR_PAIRING_SERVICE_IS_DISABLED;
        default:
            return DndStateV1.Error.DND_STATE_ERROR_UNKNOWN;
        }
    }

    public void executeAsync() {
        Log.v(mTag, "executeAsync()");
        // The handler is rebuilt only when the calling thread differs from the one last recorded,
        // so repeat calls from the same thread reuse it.
        if (Thread.currentThread().getId() != this.mThreadId) {
            // A thread without a looper, such as a plain worker thread, gets a main-looper
            // handler, so posted callbacks then run on the main thread.
            if (Looper.myLooper() == null) {
                this.mHandler = new Handler(Looper.getMainLooper());
            } else {
                this.mHandler = new Handler(Looper.myLooper());
            }
            this.mThreadId = Thread.currentThread().getId();
        }
        this.mController.executeRequest(this);
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
    }

    public String getRequestId() {
        return this.mRequestId;
    }

    public RequestType getRequestType() {
        return this.mRequestType;
    }

    public abstract void onErrorResponse(final Bundle error);

    public abstract void onSuccessResponse(final Bundle response);

    /**
     * A null runnable is ignored rather than posted.
     */
    public void post(final Runnable runnable) {
        if (runnable != null) {
            this.mHandler.post(runnable);
        }
    }

    public void setRequestId(final String requestId) {
        this.mRequestId = requestId;
    }
}
