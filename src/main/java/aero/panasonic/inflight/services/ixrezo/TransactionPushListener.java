/*
 * Handles a push result: it removes the PendingRequest stored under the request id and passes that
 * request and the result's JSON text to notifier.
 */
package aero.panasonic.inflight.services.ixrezo;

import org.json.JSONObject;

public final class TransactionPushListener implements SeatTransactionV1.onTransactionsPushListener {
	
	public SeatRequestHandler handler;

	@Override
	public void onTransactionPushSuccess(String requestID, JSONObject result) {
		PendingRequest pendingRequest =  handler.pendingRequests.remove(requestID);
		handler.notifier.notifyResponse(pendingRequest, result.toString());
	}

}
