/*
 * Runs on the given Looper and turns queued messages either into seat transaction requests or into
 * replies for waiting callers. A MsgSendRequest Bundle names a method. pushTransactions,
 * pullTransactions and pullSnapshot each build a JSON request, send it through transaction under a
 * generated id, and store the PendingRequest under that id. The pull and push listeners remove the
 * entry when a result arrives and pass it to notifier. Rejected requests go back as MsgNotifyError
 * messages. MsgNotifyResponse and MsgNotifyError each add a string to the session's responses
 * queue.
 */
package aero.panasonic.inflight.services.ixrezo;

import aero.panasonic.inflight.services.advertisementlogger.v1.RequestThread;
import aero.panasonic.inflight.services.utils.Log;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public final class SeatRequestHandler extends Handler  {

	/**
	 * The counter is static, so ids stay distinct across every handler instance in the process.
	 */
	public static final AtomicInteger requestCounter = new AtomicInteger();
	public final TransactionPullListener pullListener;
	public final TransactionPushListener pushListener;
	/**
	 * Keyed by the generated request id. The listeners remove entries from here as results arrive.
	 */
	public final ConcurrentHashMap<String,PendingRequest> pendingRequests = new ConcurrentHashMap<String,PendingRequest>();
	public final SeatTransactionV1 transaction;
	public final RequestThread notifier;

	public SeatRequestHandler(Looper looper, SeatTransactionV1 transaction, RequestThread notifier) {
		super(looper);

		// Each listener holds a back-reference to this handler so it can reach pendingRequests and
		// notifier.
		TransactionPullListener pullListener = new TransactionPullListener();
		pullListener.handler = this;
		this.pullListener = pullListener;

		TransactionPushListener pushListener = new TransactionPushListener();
		pushListener.handler = this;
		this.pushListener = pushListener;

		this.transaction = transaction;
		this.notifier = notifier;
	}

	@Override
	public void handleMessage(Message msg){
		// msg.what must be a MessageId ordinal; any other value throws
		// ArrayIndexOutOfBoundsException.
		SeatRemoteAdapter.MessageId messageId = SeatRemoteAdapter.MessageId.values()[msg.what];
		PendingRequest session = (PendingRequest) msg.obj;
		Bundle data = msg.getData();
		switch(messageId){
		case MsgSendRequest:
		{

			String method = data.getString("methodname");
			// The id is the method name, a dash and the next counter value, for example
			// pullSnapshot-7. A null method gives null-7, and the counter advances even when the
			// request is later rejected.
			String id = new StringBuilder().append(method).append("-").toString();
			StringBuilder bld = new StringBuilder();
			bld.insert(0, id);
			bld.append(requestCounter.incrementAndGet());

			// This stays false unless a known method with all its required keys is sent without a
			// JSON error. Every false outcome becomes ERROR_BAD_REQUEST.
			boolean successful = false;
			if(method != null) {
				// Method names are matched regardless of letter case.
				if(method.equalsIgnoreCase("pushTransactions")) {
					Log.v("SeatRemoteAdapter", "sendPushTransaction: "+data);
					String group_name = data.getString("group_name");
					String h_id = data.getString("h_id");
					if(group_name != null && h_id != null) {
						String t_id = data.getString("t_id");
						if(t_id != null) {

							successful = true;
							try{

								JSONObject request = new JSONObject();
								group_name = data.getString("group_name");
								request.put("group_name", group_name);

								h_id = data.getString("h_id");
								request.put("h_id", h_id);

								request.put("t_id", t_id);

								String trans = data.getString("transactions");
								// transactions must hold the text of a JSON object. Anything else
								// throws before sending, which marks the request bad.
								JSONObject json = new JSONObject(trans);

								request.put("transactions", json);
								transaction.sendPushTransactions(bld.toString(), request, pushListener);
							} catch(JSONException e){
								Log.exception(e);
								successful = false;
							}

							// Only requests that were actually sent are stored, so each entry
							// waits for exactly one result.
							if(successful) {
								pendingRequests.put(bld.toString(), session);
							}
						}
					}
				} else if(method.equalsIgnoreCase("pullTransactions")) {
					String base_transaction_id = data.getString("base_transaction_id");
					if(base_transaction_id != null) {
						String group_name = data.getString("group_name");
						if(group_name != null) {
							// getInt returns 0 when count is absent, and any count of 0 or less
							// leaves the key out of the request.
							int count = data.getInt("count");
							successful = true;
							try{

								JSONObject request = new JSONObject();
								request.put("base_transaction_id", base_transaction_id);
								request.put("group_name", group_name);
								if(count > 0) {
									request.put("count", count);
								}
								transaction.sendPullTransactions(bld.toString(), request, pullListener);
							} catch(JSONException e){
								Log.exception(e);
								successful = false;
							}

							if(successful) {
								pendingRequests.put(bld.toString(), session);
							}
						}
					}
				} else if(method.equalsIgnoreCase("pullSnapshot")) {
					String group_name = data.getString("group_name");
					if(group_name != null) {
						successful = true;
						try{
							JSONObject request = new JSONObject();
							request.put("group_name", group_name);
							transaction.sendPullSnapshot(bld.toString(), request, pullListener);
						} catch(JSONException e){
							Log.exception(e);
							successful = false;
						}
						if(successful) {
							pendingRequests.put(bld.toString(), session);
						}
					}
				}
			}

			// With a null session, only a warning is logged and no caller is told.
			if(!successful) {
				// Report a bad request; the error message is queued while no handler is available
				Error error = Error.ERROR_BAD_REQUEST;
				Log.v("SeatRemoteAdapter", "notifyError()");
				if(session == null) {
					Log.w("SeatRemoteAdapter", "requestSync == null");
				} else {
					Message errorMsg = new Message();
					errorMsg.obj = session;
					Bundle bundle = new Bundle();
					bundle.putInt("ERROR_ID", error.getErrorId());
					bundle.putString("ERROR_MSG", error.getErrorMessage());
					errorMsg.setData(bundle);
					errorMsg.what = SeatRemoteAdapter.MessageId.MsgNotifyError.ordinal();
					// If the notifier has no handler yet, the error message is kept in its pending
					// list instead of being sent.
					Handler requestHandler = (SeatRequestHandler) notifier.handler;
					if(requestHandler != null) {
						requestHandler.sendMessage(errorMsg);
					} else {
						((ArrayList) notifier.pending).add(errorMsg);
					}
				}
			}
			break;
		}
		case MsgNotifyResponse:
			if(session != null) {
				// A missing response becomes an empty string because ArrayBlockingQueue.add
				// rejects null. add also throws if the queue is already full.
				String response = data.getString("RESPONSE");
				if(response == null) {
					response = "";
				}
				session.responses.add(response);
			}
			break;
		case MsgNotifyError:
			if(session != null) {
				// Error text goes into the same queue as responses, so a reader receives a string
				// either way.
				String error = data.getString("ERROR_MSG");
				if(error == null) {
					error = "";
				}
				session.responses.add(error);
			}
			break;
		default:
			break;
		}
	}
}
