/*
 * Runs on the given Looper and turns messages into calls on the MetadataServiceConnection in
 * dispatcher, which must be set before the first message. Send and cancel messages touch the
 * remote service under connection.lock, where metadataService is checked. Notify messages pass a
 * response Bundle or an error id to the Request carried in message.obj. A successful send stores
 * the request in pendingRequests under its new id.
 */
package aero.panasonic.inflight.services.metadata.v2;

import aero.panasonic.inflight.services.ifedataservice.aidl.MetadataRequestParcelable;
import aero.panasonic.inflight.services.utils.Log;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

public final class MetadataRequestHandler extends Handler {
    private static final String LOG_TAG = "O";

    public MetadataServiceConnection dispatcher;

    public MetadataRequestHandler(Looper looper) {
        super(looper);
    }

    @Override
    public final void handleMessage(Message message) {
        Log.v(LOG_TAG, "handleMessage() " + message.toString());

        // message.what is read as an ordinal of MetadataMessageId, so senders must use ordinal();
        // a value outside the enum throws ArrayIndexOutOfBoundsException here.
        MetadataMessageId msg = MetadataMessageId.values()[message.what];
        Bundle data = message.getData();
        switch (msg) {
            case MsgMetadataSendRequest: {
                Request request = (Request) message.obj;
                // A null obj drops the message with no further action.
                if (request != null) {
                    MetadataServiceConnection connection = dispatcher;
                    // The parcelable stored under MetadataRequestParcelable describes the request
                    // for the service; it is read before the lock is taken.
                    MetadataRequestParcelable req = data.getParcelable("MetadataRequestParcelable");

                    // The metadataService check, the send and the pendingRequests update all happen
                    // under connection.lock.
                    synchronized (connection.lock) {
                        Log.v(LOG_TAG, "sendMetadataRequest() ".concat(String.valueOf(req)));
                        // A missing parcelable or an unbound metadataService skips the send
                        // silently: no error reaches the request and nothing enters
                        // pendingRequests.
                        if (req != null && connection.metadataService != null) {
                            try {
                                if (!request.isCanceling()) {
                                    String requestId;
                                    // Media metadata lists go through sendOptimizedRequest. Every other
                                    // request type uses sendRequest.
                                    switch (req.getRequestType()) {
                                        case REQUEST_MEDIA_METADATA_LIST:
                                            Log.v(LOG_TAG, "sendMetadataRequest() RequestType" + req.getRequestType());
                                            requestId = connection.sendOptimizedRequest(req);
                                            break;
                                        default:
                                            requestId = connection.sendRequest(req);
                                            break;
                                    }
                                    // An empty id means the remote call threw or no service was
                                    // returned; nothing is stored and the owner gets the error.
                                    if (requestId.isEmpty()) {
                                        request.onMetadataError(Metadata.Error.ERROR_SERVICE_NOT_FOUND);
                                    } else {
                                        // The id is also stored on the request, and the cancel
                                        // branch later passes it to cancelRequest.
                                        request.setRequestId(requestId);
                                        connection.pendingRequests.put(requestId, request);
                                    }
                                } else {
                                    // A cancel arrived before the request was sent; just clear the flag.
                                    request.setRequestCanceling(false);
                                }
                            } catch (Exception e) {
                                // Exceptions from the send path are only logged; the request gets
                                // no error callback and is not stored.
                                Log.exception(e);
                                Log.v(LOG_TAG, e.toString());
                            }
                        }
                    }

                }
                break;
            }

            case MsgMetadataCancelRequest: {
                Request request = (Request) message.obj;
                if (request != null) {
                    MetadataServiceConnection connection = dispatcher;
                    // Cancelling goes to dataApi with the callback's hashCode and the request's
                    // id; with no metadataService bound, the cancel is dropped.
                    synchronized (connection.lock) {
                        Log.v(LOG_TAG, "cancelMedataRequest()");
                        if (connection.metadataService != null) {
                            try {
                                Log.v("MetadataController", "Calling cancelMedataRequest: id = " + request.getRequestId());
                                connection.dataApi.cancelRequest(connection.callback.hashCode(), request.getRequestId());
                            } catch (RemoteException e) {
                                // A failed remote cancel is only printed and logged, and the
                                // request keeps its state.
                                e.printStackTrace();
                                Log.v(LOG_TAG, e.toString());
                            }
                        }
                    }
                }
                break;
            }

            case MsgNotifyMetadataResponse: {
                Request request = (Request) message.obj;
                // A missing RESPONSE entry reaches onMetadataSuccess as null.
                Bundle response = data.getParcelable("RESPONSE");
                if (request != null) {
                    request.onMetadataSuccess(response);
                }
                break;
            }

            case MsgNotifyMetadataError: {
                Request request = (Request) message.obj;
                if (request != null) {
                    // A missing ERROR_ID reads as 0 from the Bundle before getMetadataErrorById
                    // maps it.
                    request.onMetadataError(Metadata.Error.getMetadataErrorById(data.getInt("ERROR_ID")));
                }
                break;
            }

            // Any other message id is ignored.
            default:
                break;
        }
    }
}
