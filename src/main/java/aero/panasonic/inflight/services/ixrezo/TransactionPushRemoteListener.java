/*
 * Adapts the sync remote-control listener to a transaction-push listener for one transaction id. A
 * response is passed straight on. Both error kinds become an error JSON from ErrorJsonFactory and
 * are also delivered through onTransactionPushSuccess with the same id.
 */
package aero.panasonic.inflight.services.ixrezo;

import aero.panasonic.inflight.services.service.DataError;

import org.json.JSONObject;

public final class TransactionPushRemoteListener implements SeatController.SyncRemoteControlMessageListener{


	public final String transactionId;
	public final SeatTransactionV1.onTransactionsPushListener onPushListener;

	public TransactionPushRemoteListener(ErrorJsonFactory jsonFactory, String transactionId,
			SeatTransactionV1.onTransactionsPushListener onPushListener) {
		this.onPushListener = onPushListener;
		this.transactionId = transactionId;
	}

	@Override
	public final void onSeatRemoteControlCommandSendSuccess(JSONObject jsonResponse) {
		onPushListener.onTransactionPushSuccess(transactionId,jsonResponse);

	}

	@Override
	public final void onSeatRemoteControlCommandSendError(DataError error) {
		// The DataError is reduced to its numeric id, so both error paths build the JSON the same
		// way.
		JSONObject jsonError= ErrorJsonFactory.createErrorJson(error.getErrorId());
		onPushListener.onTransactionPushSuccess(transactionId,jsonError);
	}

	@Override
	public final void onSeatRemoteControlCommandDataError(int errorId) {
		JSONObject jsonError= ErrorJsonFactory.createErrorJson(errorId);
		onPushListener.onTransactionPushSuccess(transactionId,jsonError);
	}



}
