package aero.panasonic.inflight.services.ixrezo;

import aero.panasonic.inflight.services.ifedataservice.aidl.IDndStateCallback;
import aero.panasonic.inflight.services.utils.Log;

import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;

/**
 * Binder callback from the service. It forwards results as messages to DndStateHandler instead of
 * calling the request from the binder thread.
 */
class DndStateConnectionCallback extends IDndStateCallback.Stub {

    final DndStateConnection connection;

    public DndStateConnectionCallback(final DndStateConnection connection) {
        this.connection = connection;
    }

    @Override
    public void onDndStateError(final String requestId,final Bundle error) throws RemoteException {
        Log.e(this.connection.tag, "Error on getting seat response");

        final DndStateHandler handler = this.connection.controller.handler;
        // Responses are matched by the request ID the service returned when the request was sent.
        // An unknown ID drops the response. The lookup waits while sendDndStateRequest holds the
        // map between the service call and storing the request.
        final DndRequestBase request;
        synchronized (this.connection.controller.requestsById) {
            request = (DndRequestBase) this.connection.controller.requestsById.get(requestId);
        }
        
        Log.d(handler.tag, "notifyError()");
        if (request == null) {
            return;
        }

        final Message msg = new Message();
        msg.obj = request;
        // The service's error bundle is forwarded to onErrorResponse.
        msg.setData(error);
        // 2: error
        msg.what = 2;
        handler.sendMessage(msg);
    }

    @Override
    public void onDndStateSuccess(final String requestId,final Bundle parcel) throws RemoteException {
        Log.v(this.connection.tag, "DND state response received");
        final DndStateHandler dndStateHandler = this.connection.controller.handler;
        final DndRequestBase request;
        synchronized (this.connection.controller.requestsById) {
            request = (DndRequestBase) this.connection.controller.requestsById.get(requestId);
        }
        Log.v(dndStateHandler.tag, "notifyResponse()");
        
        if (request == null) {
            Log.v(dndStateHandler.tag, "Request is null");
        } else {
            final Message msg = new Message();
            msg.obj = request;
            msg.setData(parcel);
            // 3: success
            msg.what = 3;
            dndStateHandler.sendMessage(msg);
        }
    }
}
