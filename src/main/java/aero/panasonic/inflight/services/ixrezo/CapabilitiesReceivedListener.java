/*
 * Callback that, when seat service capabilities arrive, rebroadcasts the current pair status of
 * its state field through notifyPairStatus; state must be set before the callback runs.
 */
package aero.panasonic.inflight.services.ixrezo;

import aero.panasonic.inflight.services.utils.Log;

public final class CapabilitiesReceivedListener implements SeatController.SeatServiceCapabilitiesReceivedListener {
	public IxreZoState state;
	
	@Override
	public final void onSeatServiceCapabilitiesReceived() {
		Log.v("SeatController", "onSeatServiceCapabilitiesReceived()");
		state.notifyPairStatus(state.pairStatus);
	}
	
}
