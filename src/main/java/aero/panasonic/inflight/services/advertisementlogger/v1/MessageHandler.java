/*
 * Runs on the RequestThread looper and carries out the messages that RequestThread posts. A send
 * message takes the request from msg.obj. When the connection holds a bound service, it passes the
 * request's parcel to sendObteBexRequest with the core's instanceId and records the returned id in
 * pendingRequestsById. When no service is bound, it puts the request back on the core's
 * pendingRequests, which ObteBexServiceConnection replays on the next connect. A response message
 * hands the RESPONSE bundle to the request's onResponse.
 */
package aero.panasonic.inflight.services.advertisementlogger.v1;

import aero.panasonic.inflight.services.ifedataservice.aidl.adlogger.IAdLoggerService;
import aero.panasonic.inflight.services.utils.Log;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

/**
 * MessageHandler runs requestHandler message queue on the RequestThread.
 *
 */

public final class MessageHandler extends Handler {

    /**
     * Set by RequestThread.onLooperPrepared right after construction and before any queued message
     * is forwarded here.
     */
    public ObteBexServiceConnection connection = null;

    /**
     * ctor.
     * @param looper Looper.
     */
    public MessageHandler(Looper looper) {
        super(looper);
    }

    @Override
    public final void handleMessage(Message msg) {
        ObteBexServiceConnection connection = this.connection;
        Log.v("e", "handleMessage() ".concat(msg.toString()));
        // msg.what must be an ordinal of ObteBexController.RequestHandler.MessageId. Any other
        // value throws ArrayIndexOutOfBoundsException on the looper thread.
        ObteBexController.RequestHandler.MessageId id = ObteBexController.RequestHandler.MessageId.values()[msg.what];
        Bundle data = msg.getData();
        switch (id) {
            case MsgSendRequest: {
                RequestBase request = (RequestBase) msg.obj;
                ObteBexCore core = connection.controller;
                if (request == null) {
                    break;
                }
                IAdLoggerService service = connection.service;
                // The service can have disconnected after sendRequest checked it, so it is read
                // again here.
                if (service != null) {
                    Log.v("e", "Send impression log request");
                    try {
                        String requestId = service.sendObteBexRequest(core.instanceId, request.toParcelable());
                        core.pendingRequestsById.put(requestId, request);
                    } catch (RemoteException e) {
                        Log.exception(e);
                    }
                    // A RemoteException is only logged, and the request is neither stored by id
                    // nor queued again.
                    return;
                }
                // service not bound yet: keep the request until it connects
                synchronized (core.pendingRequests) {
                    core.pendingRequests.add(request);
                }
                return;
            }
            case MsgNotifyResponse: {
                RequestBase request = (RequestBase) msg.obj;
                Bundle response = (Bundle) data.getParcelable("RESPONSE");
                if (request != null) {
                    request.onResponse(response);
                    return;
                }
                break;
            }
            case MsgNotifyError:
                if ((RequestBase) msg.obj != null) {
                    data.getInt("ERROR_ID");
                    return;
                }
                break;
            case MsgCancelRequest:
                Log.v("e", "cancelRequest()");
                return;
            default:
                break;
        }
    }
}
