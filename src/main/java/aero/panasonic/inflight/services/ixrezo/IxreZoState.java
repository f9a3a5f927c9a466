/*
 * Holds the pairing session with one seat and spreads pair status changes to the callbacks stored
 * on its SeatController. setPairStatus with PAIRED first requests the seat's service capabilities
 * and leaves the announcement to CapabilitiesReceivedListener. Any other status clears cached
 * capabilities and announces at once, and reset takes that same unpaired path after clearing the
 * session fields. controller must be set before any status call, because notifyPairStatus reads it
 * without a null check.
 */
package aero.panasonic.inflight.services.ixrezo;

import aero.panasonic.inflight.services.ixrezo.model.RCMessageBuilder;
import aero.panasonic.inflight.services.ixrezo.model.SeatAccessibility;
import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.RequestType;

import org.json.JSONObject;

public final class IxreZoState {
	public SeatController controller;
	public boolean paired;
	public String seatId;
	public String authToken;
	public String sessionId;
	public String seatClass;
	public String seatRating;
	public int seatRatingValue;
	public boolean dndState;
	public IxreZoV1.PairStatus pairStatus;
	public SeatAccessibility accessibility;
	
	/**
	 * Clears the session but keeps seatClass and controller. It drops cached seat capabilities,
	 * then reports NOT_PAIRED.
	 */
	public final void reset() {
		paired = false;
		seatId = "";
		authToken = "";
		sessionId = "";
		seatRating = "";
		seatRatingValue = 0;
		dndState = false;
		pairStatus = IxreZoV1.PairStatus.NOT_PAIRED;
		accessibility = null;
		
		if(SeatCapabilitiesManager.getInstance() != null) {
            SeatCapabilitiesManager.getInstance();
            SeatCapabilitiesManager.clearCapabilities();
		}
		notifyPairStatus(pairStatus);
	}
	
	public final void setPairStatus(IxreZoV1.PairStatus status) {
		Log.d("SeatController", new StringBuilder("setPairStatus() to ").append(status.name()).toString());
		pairStatus = status;
		// Nothing is announced for PAIRED in this branch; on success the announcement comes from
		// CapabilitiesReceivedListener once the capabilities reply arrives.
		if(pairStatus == IxreZoV1.PairStatus.PAIRED) {
			SeatCapabilitiesManager capabilitiesManager = SeatCapabilitiesManager.createInstance(controller);
			CapabilitiesReceivedListener capabilitiesReceived = new CapabilitiesReceivedListener();
			capabilitiesReceived.state = this;
			String request = RCMessageBuilder.buildRequest("getSeatServiceCapabilities", new JSONObject()).toString();
			SeatCapabilitiesListener requestListener = new SeatCapabilitiesListener();
			requestListener.capabilitiesCallback = capabilitiesReceived;
			// The message goes through the controller held by the capabilities manager, not
			// through this state's controller field.
			SeatController seatController = capabilitiesManager.seatController;
			if(seatController != null) {
				seatController.sendRemoteControlMessage(request, RequestType.REQUEST_GET_SEATSERVICE_CAPABILITY, requestListener);
				return;
			}
			// without a controller the capabilities request fails as not paired
			requestListener.onSeatRemoteControlCommandDataError(Error.ERROR_NOT_PAIRED.ordinal());
		} else {
			Log.v("SeatController", "Notify pair status: Unpair()");
			if(SeatCapabilitiesManager.getInstance() != null) {
				SeatCapabilitiesManager.getInstance();
				SeatCapabilitiesManager.clearCapabilities();
			}
			notifyPairStatus(pairStatus);
		}
	}
	
	/**
	 * Calls each callback that is set, in a fixed order. The pairing session and the pairing
	 * callback receive the status; the status listener, the event callback and the pairing state
	 * callback are only told that something changed.
	 */
	public final void notifyPairStatus(IxreZoV1.PairStatus pairingStatus) {
		NowPlayingManager ixreZoSession = controller.pairingSession;
		if(ixreZoSession != null) {
			Log.v("SeatController", "Call remote control pair status");
			ixreZoSession.onIxreZoStatusChanged(pairingStatus);
		}
		if(controller.pairingCallback != null)
			controller.pairingCallback.onIxreZoStatusChanged(pairingStatus);
		
		if(controller.statusListener != null) {
			controller.statusListener.onIxreZoStatusChange();
		}
		
		if(controller.eventCallback != null)
			controller.eventCallback.onConnectionReset();
		
		if(controller.pairingStateCallback != null) {
			controller.pairingStateCallback.onConnectionReset();
		}
	}
	
}
