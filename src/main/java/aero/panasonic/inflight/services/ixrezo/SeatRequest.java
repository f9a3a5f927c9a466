package aero.panasonic.inflight.services.ixrezo;

import aero.panasonic.inflight.services.service.DataError;
import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.RequestType;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * Base for seat service requests. Results are delivered on the thread that last called
 * executeAsync.
 */
public abstract class SeatRequest {
	protected static final int OK_STATUS = 2000;
	public final SeatController controller;
	public final RequestType requestType;
	public long lastThreadId;
	public Handler handler;
	public final Object listener;
	
	public SeatRequest(SeatController controller, RequestType requestType, Object listener) {
		// -1 matches no thread id, so the first executeAsync always builds a handler.
		lastThreadId = -1;
		this.controller = controller;
		this.requestType = requestType;
		this.listener = listener;
	}
	
	public abstract void onDataError(DataError dataError);
	
	public void onDataSuccess(Bundle data) {
        Log.v("SeatParing", "onIxreZoDataSuccess()");
	}
	
    public final void executeAsync() {
        Log.v("SeatParing", "executeAsync()");
        // The handler is rebuilt only when the call comes from a different thread. A thread
        // without a Looper gets the main looper.
        if(Thread.currentThread().getId() != this.lastThreadId) {
            Looper lp;
            if(Looper.myLooper() == null) {
                lp = Looper.getMainLooper();
            } else {
                lp = Looper.myLooper();
            }
            this.handler = new Handler(lp);
            this.lastThreadId = Thread.currentThread().getId();
        }
        this.controller.executeRequest(this);
    }
	
	public final void postResponse(Runnable runnable) {
        Log.v("SeatParing", "posting response to clients thread.");
        // Before any executeAsync there is no handler, so responses go to the main looper.
        if(handler != null) {
            handler.post(runnable);
        } else {
            Log.v("SeatParing", "posting response to main looper");
            (new Handler(Looper.getMainLooper())).post(runnable);
        }
    }
}
