/*
 * Runnable that hands a remote control result, or a transport error, to the listener of the
 * request it carries. It runs on the thread that request posts to, and request and data must be
 * set before it runs.
 */
package aero.panasonic.inflight.services.ixrezo;

import aero.panasonic.inflight.services.service.DataError;
import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.RequestType;

import org.json.JSONObject;

public final class RemoteControlMessageNotifier implements Runnable {
	public Object data;
    public RemoteControlMessageRequest request;
	// 0 and 1 deliver a JSON result, any other value delivers a DataError
	public final int mode;
	
	public RemoteControlMessageNotifier(int mode) {
		this.mode = mode;
	}
	
	@Override
	public final void run() {
		switch (mode) {
			case 0:
			case 1:
				Log.d("RequestRemoteControlMessage", "mRequestType=" + request.requestType);
		        // A JSON result is delivered only for sync, capability and crew-sync request types
		        // whose listener is a SyncRemoteControlMessageListener; in every other case it is
		        // dropped with no callback.
		        if ((request.requestType == RequestType.REQUEST_REMOTE_MESSAGE_SYNC
		                || request.requestType == RequestType.REQUEST_GET_SEATSERVICE_CAPABILITY
		                || request.requestType == RequestType.REQUEST_CREW_MESSAGE_SYNC)
		                && request.listener instanceof SeatController.SyncRemoteControlMessageListener) {
					Log.d("RequestRemoteControlMessage", "onSeatRemoteControlCommandSendSuccess");
					((SeatController.SyncRemoteControlMessageListener) request.listener)
					.onSeatRemoteControlCommandSendSuccess((JSONObject) data);
				}
				return;
			default:
				// Error mode expects data to be a DataError and a non-null listener to implement
				// RemoteControlMessageListener.
				if (request.listener != null) {
					((SeatController.RemoteControlMessageListener) request.listener)
					.onSeatRemoteControlCommandSendError((DataError) data);
				}
				return;
		}
	}
}
