/*
 * Runs on the metadata thread's looper and carries out each message: sending a request to the
 * service, cancelling it, or passing a reply or error back into the request. Sends and cancels
 * hold the connection lock, so a reply arriving through the binder callback cannot look up an id
 * before it is stored in the request map.
 */
package aero.panasonic.inflight.services.image.v2;

import aero.panasonic.inflight.services.ifedataservice.aidl.IDataApi;
import aero.panasonic.inflight.services.ifedataservice.aidl.MetadataRequestParcelable;
import aero.panasonic.inflight.services.utils.Log;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

/**
 * Class handling messages on the controller looper and interacting with the api to send metadata requests
 */
public final class RequestHandler extends Handler {
	public ImageConnection connection;

	public RequestHandler(final Looper looper) {
		super(looper);
	}

	@Override
	public void handleMessage(final Message msg) {
		Log.v("g", "handleMessage() " + msg.toString());
		// msg.what must be a MessageId ordinal, as MetadataThread sets it.
		final ImageFetcherController.MessageId messageId = ImageFetcherController.MessageId.values()[msg.what];
		final Bundle data = msg.getData();
		switch (messageId) {
			case MsgMetadataSendRequest:
				{
					final Request request = (Request) msg.obj;
					if (request != null) {
						final MetadataRequestParcelable metadataParcelable = (MetadataRequestParcelable) data.getParcelable("MetadataRequestParcelable");
						synchronized (connection.lock) {
							Log.v("g", "sendImageRequest() " + metadataParcelable);
							final IDataApi api = connection.api;
							if (metadataParcelable != null && api != null) {
								try {
									// A request cancelled before it reached the service is skipped
									// here and its flag reset, so it is never sent.
									if (request.mCanceling) {
										request.mCanceling = false;
									} else {
										// The callback's hash code identifies this client to the
										// service, matching the id used at registration.
										final String requestId = api.sendMetadataRequest(metadataParcelable, connection.callback.hashCode(), false);
										request.mRequestId = requestId;
										connection.requests.put(requestId, request);
									}
								} catch (final RemoteException e) {
									e.printStackTrace();
									Log.v("g", e.toString());
									// A failed remote call is reported to the request as the
									// service not being found.
									request.onMetadataError(ImageFetcher.Error.ERROR_SERVICE_NOT_FOUND);
								}
							}
						}
					}
				}
				break;
			case MsgMetadataCancelRequest:
				{
					final Request request = (Request) msg.obj;
					if (request != null) {
						synchronized (connection.lock) {
							Log.v("g", "cancelMedataRequest()");
							if (connection.api != null) {
								try {
									Log.v("MetadataController", "Calling cancelMedataRequest: id = " + request.mRequestId);
									// mRequestId is set only after a send on this handler has
									// succeeded.
									connection.api.cancelRequest(connection.callback.hashCode(), request.mRequestId);
								} catch (final RemoteException e) {
									e.printStackTrace();
									Log.v("g", e.toString());
								}
							}
						}
					}
				}
				break;
			case MsgNotifyMetadataResponse:
				{
					final Request request = (Request) msg.obj;
					final Bundle response = (Bundle) data.getParcelable("RESPONSE");
					if (request != null) {
						// If the bundle holds no RESPONSE entry, null is passed on.
						request.onMetadataSuccess(response);
					}
				}
				break;
			case MsgNotifyMetadataError:
				{
					final Request imageRequest = (Request) msg.obj;
					if (imageRequest != null) {
						// ERROR_ID holds an ImageFetcher.Error id, written by
						// MetadataThread.notifyMetadataError.
						final ImageFetcher.Error error = ImageFetcher.Error.getMetadataErrorById(data.getInt("ERROR_ID"));
						imageRequest.onMetadataError(error);
					}
				}
				break;
		}
	}
}
