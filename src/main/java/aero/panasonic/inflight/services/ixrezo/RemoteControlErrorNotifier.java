/*
 * Runnable that hands a remote control error code to its request's listener on the thread the
 * request posts to. Both modes end in the same onSeatRemoteControlCommandDataError call. request
 * must be set, and its listener must implement SeatController.RemoteControlMessageListener, or the
 * cast throws.
 */
package aero.panasonic.inflight.services.ixrezo;

import aero.panasonic.inflight.services.utils.RequestType;

public final class RemoteControlErrorNotifier implements Runnable {
	public int errorCode;
	public RemoteControlMessageRequest request;
	public final int mode;
	
	public RemoteControlErrorNotifier(int mode) {
		this.mode = mode;
	}
	
	@Override
	public final void run() {
		switch (mode) {
			case 0:
		        if(request.requestType != RequestType.REQUEST_REMOTE_MESSAGE_SYNC) {
		            RequestType type = RequestType.REQUEST_CATEGORY;
		        }
		        ((SeatController.RemoteControlMessageListener) request.listener)
		        .onSeatRemoteControlCommandDataError(errorCode);
		        return;
			default:
		        ((SeatController.RemoteControlMessageListener) request.listener)
		        .onSeatRemoteControlCommandDataError(errorCode);
		        return;
		}
	}
}
