/*
 * Runs on the map-list looper thread and handles one message kind: making the flight map image
 * listener whose refId is in arg1 the active one. In one pass over the registered listeners, each
 * other active listener is marked inactive in the FlightMapImageEventManager and told
 * onDeactivateDone, and the requested one is marked active and told onActivateDone. A listener
 * whose callback throws RemoteException is removed, through the iterator, from the list that
 * getListenerDetails returned. The manager comes from the owning MultiMapListManagerThread, which
 * initInstance sets up before the handler exists.
 */
package aero.panasonic.inflight.services.ifeservice;

import aero.panasonic.inflight.services.utils.Log;

import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.Iterator;

public class MultiMapListManagerHandler extends Handler {
	/** Base of the flight map image event messages */
	protected static final int MSG_FLIGHTMAPIMAGEEVENTS_THREAD_BASE = 8000;
	/**
	 * arg1 of this message carries the refId of the listener to activate.
	 */
	protected static final int MSG_ACTIVATE_FLIGHT_MAP_IMAGE = MSG_FLIGHTMAPIMAGEEVENTS_THREAD_BASE + 1;
	
	public final MultiMapListManagerThread thread;

	/** List of all the Flight Map Image event registered from different apps */
    public ArrayList mFlightMapImageEventListenerDetails;
    
    public MultiMapListManagerHandler(MultiMapListManagerThread msgThread) {
        thread = msgThread;
    }
    
    /**
     * Message loop for processing the flight map image thread.
     */
    @Override
    public void handleMessage(Message msg) {
        final MultiMapListManagerThread ftThread = thread;
        switch (msg.what){
		    case MSG_ACTIVATE_FLIGHT_MAP_IMAGE:
		    	Log.v("MultiMapListManagerHandler", "Received MSG_ACTIVATE_FLIGHT_MAP_IMAGE msg");
		    	
		    	try {
		    		// The iterator below is typed to FlightMapImageEventListenerDetails, so an
		    		// entry of another type would throw ClassCastException, which the outer catch
		    		// logs.
		    		mFlightMapImageEventListenerDetails = ftThread.mFlightMapImageEventManager.getListenerDetails();
			        
					if(mFlightMapImageEventListenerDetails != null) {
						Log.v("MultiMapListManagerHandler", "Get FMI listener details: " + mFlightMapImageEventListenerDetails.size());
			            Iterator<FlightMapImageEventListenerDetails> iterator = mFlightMapImageEventListenerDetails.iterator();
			            while(iterator.hasNext()){
			            	FlightMapImageEventListenerDetails flightMapImage = iterator.next();
			            	Log.v("MultiMapListManagerHandler", "flightMapImage.getRefId(): " + flightMapImage.getRefId());
			            	Log.v("MultiMapListManagerHandler", "msg.arg1: " + msg.arg1);
			            	// Only active listeners other than arg1 get a deactivate, and inactive
			            	// ones are skipped. Example: with listeners 1 (active) and 2
			            	// (inactive) and arg1 = 2, listener 1 is deactivated and listener 2
			            	// activated.
			            	if(flightMapImage.getRefId() != msg.arg1 && flightMapImage.isActive()) {
			            		// Deactivate map if active
			            		Log.d("MultiMapListManagerHandler", "Send deactivate flightMapImage ");
			            		try {
			            			// State is updated before the callback, so even when
			            			// onDeactivateDone throws, the manager already records the
			            			// listener as inactive.
			            			ftThread.mFlightMapImageEventManager.updateFlightMapImageState(flightMapImage.getRefId(), false); // Update status to FALSE
									Log.v("MultiMapListManagerHandler", "Deactivate sent to FMI callback: " + flightMapImage.getCallback());
									Log.d("MultiMapListManagerHandler", "Deactivate sent to FMI refId: " + flightMapImage.getRefId());
									Log.d("MultiMapListManagerHandler", "Deactivate sent to FMI is Active?: " + flightMapImage.isActive());
                                    flightMapImage.getCallback().onDeactivateDone();
								} catch (RemoteException e) {
									Log.exception(e);
	                                Log.v("MultiMapListManagerHandler", "Removing flightMapImage " + flightMapImage.getRefId());
	                                // Removing through the iterator keeps the loop valid;
	                                // exceptions other than RemoteException bypass this catch and
	                                // end the whole pass in the outer catch.
	                                iterator.remove();
								} 
			            	} else if(flightMapImage.getRefId() == msg.arg1) {
			            		Log.d("MultiMapListManagerHandler", "Send activate map done");
                                try {
                                    // As with deactivation, the state is set to true before the
                                    // callback runs, so it stays true if onActivateDone throws.
                                    ftThread.mFlightMapImageEventManager.updateFlightMapImageState(flightMapImage.getRefId(), true); // Update status to TRUE
                                    Log.v("MultiMapListManagerHandler", "Activate sent to FMI callback: " + flightMapImage.getCallback());
                                    Log.d("MultiMapListManagerHandler", "Activate sent to FMI refId: " + flightMapImage.getRefId());
                                    Log.d("MultiMapListManagerHandler", "Activate sent to FMI is active: " + flightMapImage.isActive());
                                    flightMapImage.getCallback().onActivateDone();
                                } catch (RemoteException e) {
                                    Log.v("MultiMapListManagerHandler", "Removing flightMapImage " + flightMapImage.getRefId());
                                    iterator.remove();
                                    Log.exception(e);
                                }
			            	}
		        		}
					}
				} catch (Exception e) {
					// Any other failure stops the loop midway, so listeners after the failing one
					// are neither activated nor deactivated.
					Log.exception(e);
				}
		    	break;
		    // Unknown message kinds are only logged.
		    default:
                Log.d("MultiMapListManagerHandler", "Received Unknown msg");		    	
        }
    }
}
