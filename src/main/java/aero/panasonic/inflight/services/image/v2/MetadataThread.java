package aero.panasonic.inflight.services.image.v2;

import aero.panasonic.inflight.services.ifedataservice.aidl.MetadataRequestParcelable;
import aero.panasonic.inflight.services.service.DataError;
import aero.panasonic.inflight.services.utils.Log;

import android.os.Bundle;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;

/**
 * Class handling the controller looper
 */
public final class MetadataThread extends HandlerThread {
	/**
	 * Set in onLooperPrepared; while null, messages go to pendingMessages instead.
	 */
	public RequestHandler handler;
	public ImageConnection connection;
	/**
	 * Must be non-null before the thread starts, as must connection and listener, since
	 * onLooperPrepared uses all three.
	 */
	public ArrayList<Message> pendingMessages;
	public ImageFetcherController.LooperPreparedListener listener;

	/**
	 * Constructor of MetadataThread
	 * @param threadName Name of the looper inherited from HandlerThread
	 * @param priority priority of the looper thread
	 */
	public MetadataThread(final String threadName, final int priority) {
		super(threadName, priority);
	}

	@Override
	public void onLooperPrepared() {
		// Creating our handler in derived looper instance
		final ArrayList<Message> toRestore = pendingMessages;

		super.onLooperPrepared();
		final Looper looper = this.getLooper();
		final RequestHandler request = new RequestHandler(looper);
		request.connection = connection;
		// From here on, senders post straight to the handler instead of adding to pendingMessages.
		synchronized (toRestore) {
			handler = request;

			// Replays messages queued before the looper existed in their original order, since
			// remove(0) takes the oldest first.
			while (!toRestore.isEmpty()) {
				handler.sendMessage(toRestore.remove(0));
			}
		}

		// The listener is told only after every queued message has been handed to the handler.
		listener.onLooperPrepared();
	}

	/**
	 * Send image request to the handler, or keep it until the handler exists
	 * @param imageRequest request to send
	 */
	public void sendRequest(final Request imageRequest) {
		Log.v("g", "sendRequestToHandler() " + imageRequest.toString());
		final Message msg = new Message();
		msg.obj = imageRequest;

		final Bundle data = new Bundle();
		final MetadataRequestParcelable metadataRequest = imageRequest.toParcelable();
		data.putParcelable("MetadataRequestParcelable", metadataRequest);

		msg.setData(data);
		// RequestHandler decodes this ordinal with values()[msg.what].
		msg.what = ImageFetcherController.MessageId.MsgMetadataSendRequest.ordinal();
		synchronized (pendingMessages) {
			if (handler != null) {
				handler.sendMessage(msg);
			} else {
				pendingMessages.add(msg);
			}
		}
	}

	/**
	 * Send back response to the client. The response is passed to the handler, or kept until the handler exists.
	 * @param metadataRequest request contains information concerning the client and requested response
	 * @param bundle The parcelable including response datas
	 */
	public void notifyMetadataResponse(final Request metadataRequest, final Bundle bundle) {
		Log.v("g", "notifyMetadataResponse()");
		if (metadataRequest == null) {
			Log.w("g", "metadataRequest == null");
			return;
		}

		// A canceled request swallows this response, and the flag is reset so a later response for
		// the same object is delivered.
		if (metadataRequest.mCanceling) {
			Log.v("g", "the request was canceled");
			metadataRequest.mCanceling = false;
			return;
		}

		final Message msg = new Message();
		msg.obj = metadataRequest;
		final Bundle data = new Bundle();
		data.putParcelable("RESPONSE", bundle);
		msg.setData(data);
		msg.what = ImageFetcherController.MessageId.MsgNotifyMetadataResponse.ordinal();
		synchronized (pendingMessages) {
			if (handler != null) {
				handler.sendMessage(msg);
			} else {
				pendingMessages.add(msg);
			}
		}
	}

	/**
	 * Notify on error. The data error is mapped to an image error and sent with the message to the handler
	 * @param metadataRequest request contains information ot the client that will receive the error
	 * @param errorCode error information from the api
	 * @param errorMessage a message linked to the error
	 */
	public void notifyMetadataError(final Request metadataRequest, final DataError errorCode, final String errorMessage) {
		Log.v("g", "notifyMetadataError()");
		if (metadataRequest == null) {
			return;
		}

		if (metadataRequest.mCanceling) {
			Log.v("g", "the request was canceled");
			metadataRequest.mCanceling = false;
			return;
		}

		final Message msg = new Message();
		msg.obj = metadataRequest;
		final Bundle data = new Bundle();
		ImageFetcher.Error error = null;
		// DATA_ERROR_REQUIRED_FIELD_MISSING maps to ERROR_IMAGE_NOT_FOUND; any unlisted code maps
		// to ERROR_SERVER_ERROR, so error is never null below.
		switch(errorCode) {
			case DATA_ERROR_SERVER_ERROR:
				error = ImageFetcher.Error.ERROR_SERVER_ERROR;
				break;
			case DATA_ERROR_SERVICE_NOT_FOUND:
				error = ImageFetcher.Error.ERROR_SERVICE_NOT_FOUND;
				break;
			case DATA_ERROR_REQUIRED_FIELD_MISSING:
				error = ImageFetcher.Error.ERROR_IMAGE_NOT_FOUND;
				break;
			default:
				error = ImageFetcher.Error.ERROR_SERVER_ERROR;
				break;
		}
		data.putInt("ERROR_ID", error.getErrorId());
		// RequestHandler reads only ERROR_ID; this message is carried but not passed to the
		// request.
		data.putString("ERROR_MSG", errorMessage);
		msg.setData(data);
		msg.what = ImageFetcherController.MessageId.MsgNotifyMetadataError.ordinal();
		synchronized (pendingMessages) {
			if (handler != null) {
				handler.sendMessage(msg);
			} else {
				pendingMessages.add(msg);
			}
		}
	}
}
