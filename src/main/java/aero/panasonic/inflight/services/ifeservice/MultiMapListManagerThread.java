/*
 * Holds a process-wide singleton Runnable that, once run on its own thread, prepares a Looper and
 * creates the MultiMapListManagerHandler that processes map-activation messages. initInstance
 * builds the instance and makes sure a FlightMapImageEventManager exists for the handler to use.
 * The handler exists only after run has started, so getHandler returns null before that.
 */
package aero.panasonic.inflight.services.ifeservice;

import aero.panasonic.inflight.services.utils.Log;

import android.os.Handler;
import android.os.Looper;

public class MultiMapListManagerThread implements Runnable {
	
	public static MultiMapListManagerThread instance;
	protected FlightMapImageEventManager mFlightMapImageEventManager;
	
	/** Handler to check flight status */ 
	public MultiMapListManagerHandler handler;
		 
	public static void deleteInstance() {
		instance=null;
	}
	
	public static synchronized MultiMapListManagerThread getInstance() {
		return instance;
	}
	
	public static synchronized void initInstance(Handler handler) {
		if(instance == null) {
			MultiMapListManagerThread thread = new MultiMapListManagerThread();
			thread.mFlightMapImageEventManager = null;
			// Left null here; run creates it on the looper thread so that the handler binds to
			// that thread's Looper.
			thread.handler = null; // Initialize in the Thread
			
			thread.mFlightMapImageEventManager = FlightMapImageEventManager.getInstance();
	        if(thread.mFlightMapImageEventManager == null) {
	        	// When no manager singleton exists yet, one is created first and then fetched.
	        	FlightMapImageEventManager.initInstance();
				thread.mFlightMapImageEventManager = FlightMapImageEventManager.getInstance();
	        }
	        instance = thread;
		}
	}
	
	public Handler getHandler() {
		Log.v("aero.panasonic.inflight.services.ifeservice.MultiMapListManagerThread", "Getting MultiMapListManager Handler :" + handler);
		return handler;
	}
	
	public Looper getLooper() {
		// Throws NullPointerException if called before run has created the handler.
		return handler.getLooper();
	}

	@Override
	public void run() {
		Log.v("aero.panasonic.inflight.services.ifeservice.MultiMapListManagerThread", "MultiMapListManager Thread started" );
		Looper.prepare(); // Current thread becomes the looper thread
		handler = new MultiMapListManagerHandler(this);
		Log.v("aero.panasonic.inflight.services.ifeservice.MultiMapListManagerThread", "MultiMapListManager Handler :" + handler );
		// Blocks this thread, dispatching messages to the handler, until the looper is quit, for
		// instance by stopLooper.
		Looper.loop(); // Run the loop
	}

	public void stopLooper() {
		if (handler != null && handler.getLooper() != null) {
			// Looper.quit discards messages not yet delivered, so queued activation requests are
			// lost.
			handler.getLooper().quit();
		}
	}
}
