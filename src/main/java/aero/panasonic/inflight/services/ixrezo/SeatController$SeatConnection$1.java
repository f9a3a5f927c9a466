package aero.panasonic.inflight.services.ixrezo;

import aero.panasonic.inflight.services.advertisementlogger.v1.RequestThread;
import aero.panasonic.inflight.services.ifedataservice.aidl.ISeatCallback;
import aero.panasonic.inflight.services.utils.Log;

import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.HashMap;

import controlmessage.ControlMessageHandler;

/**
 * AIDL callback for seat data requests. Each reply is handed from the binder thread to the request
 * handler as a Message carrying the matching SeatRequest.
 */
class SeatController$SeatConnection$1 extends ISeatCallback.Stub {
    final SeatServiceConnection connectionOwner;

    public SeatController$SeatConnection$1(SeatServiceConnection connection) {
        super();
        this.connectionOwner = connection;
    }

    @Override
    public void onSeatDataError(String request_id, int error_code, String message) throws RemoteException {
        Message msg;
        RequestThread tempRequestHandler = connectionOwner.controller.requestHandler;
        HashMap map = connectionOwner.controller.sessionData;
        // If the controller has no handler or no pending map yet, the callback is dropped.
        if (tempRequestHandler != null && map != null) {
            // Removing the entry means each request is answered at most once. Unknown or
            // already-answered ids are ignored.
            SeatRequest request = (SeatRequest) map.remove(request_id);
            if (request != null) {
                Log.d("c", "notifyError()");
                msg = new Message();
                msg.obj = request;
                Bundle bundle = new Bundle();
                // The keys "ERROR_ID" and "ERROR_MSG" must match what the notifyError handler
                // reads.
                bundle.putInt("ERROR_ID", error_code);
                bundle.putString("ERROR_MSG", message);
                msg.setData(bundle);
                msg.what = SeatController$RequestHandler$MessageId.notifyError.ordinal();
                // under the thread's lock, so the looper's drain of pending can't miss the message
                synchronized (tempRequestHandler) {
                    ControlMessageHandler handler = (ControlMessageHandler) tempRequestHandler.handler;
                    if (handler != null) {
                        handler.sendMessage(msg);
                    } else {
                        // no handler yet; queue the message until one is available
                        ((ArrayList) tempRequestHandler.pending).add(msg);
                    }
                }
            }
        }
    }

    @Override
    public void onSeatDataSuccess(String request_id, Bundle response) throws RemoteException {
        Message msg;
        RequestThread tempRequestHandler = connectionOwner.controller.requestHandler;
        HashMap map = connectionOwner.controller.sessionData;
        if (tempRequestHandler != null && map != null) {
            // Same one-shot lookup as the error path, so a late error after a success for the same
            // id is ignored.
            SeatRequest request = (SeatRequest) map.remove(request_id);
            if (request != null) {
                Log.d("c", "notifyResponse()");
                msg = new Message();
                msg.obj = request;
                Bundle bundle = new Bundle();
                // The seat's Bundle is nested under "RESPONSE", which is the key the
                // notifyResponse handler reads.
                bundle.putParcelable("RESPONSE", response);
                msg.setData(bundle);
                msg.what = SeatController$RequestHandler$MessageId.notifyResponse.ordinal();
                // under the thread's lock, so the looper's drain of pending can't miss the message
                synchronized (tempRequestHandler) {
                    ControlMessageHandler handler = (ControlMessageHandler) tempRequestHandler.handler;
                    if (handler != null) {
                        handler.sendMessage(msg);
                    } else {
                        // no handler yet; queue the message until one is available
                        ((ArrayList) tempRequestHandler.pending).add(msg);
                    }
                }
            }
        }
    }
}
