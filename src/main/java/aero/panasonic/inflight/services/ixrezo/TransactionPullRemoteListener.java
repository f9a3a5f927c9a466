/*
 * Adapts the sync remote-control listener to a transaction-pull listener for one transaction id. A
 * response is passed straight on. Both error kinds become an error JSON from ErrorJsonFactory and
 * are also delivered through onTransactionPullSuccess with the same id.
 */
package aero.panasonic.inflight.services.ixrezo;

import aero.panasonic.inflight.services.service.DataError;

import org.json.JSONObject;

public final class TransactionPullRemoteListener implements SeatController.SyncRemoteControlMessageListener {


	public final String transactionId;
	public final SeatTransactionV1.onTransactionsPullListener onPullListener;

	public TransactionPullRemoteListener(ErrorJsonFactory jsonFactory, String transactionId,
			SeatTransactionV1.onTransactionsPullListener onPullListener) {
		this.onPullListener = onPullListener;
		this.transactionId = transactionId;
	}

	@Override
	public final void onSeatRemoteControlCommandSendSuccess(JSONObject jsonResponse) {
		onPullListener.onTransactionPullSuccess(transactionId,jsonResponse);

	}

	@Override
	public final void onSeatRemoteControlCommandSendError(DataError error) {

		// The DataError is reduced to its numeric id, so both error paths build the JSON the same
		// way.
		JSONObject jsonError= ErrorJsonFactory.createErrorJson(error.getErrorId());
		onPullListener.onTransactionPullSuccess(transactionId,jsonError);

	}

	@Override
	public final void onSeatRemoteControlCommandDataError(int errorId) {
		JSONObject jsonError= ErrorJsonFactory.createErrorJson(errorId);
		onPullListener.onTransactionPullSuccess(transactionId,jsonError);
	}

}
