/*
 * Receives remote ExTV metadata results for the controller. Each callback removes its request from
 * requestsById by id, so a second reply for the same id finds nothing. Errors go to notifyError on
 * the request thread. Successes are wrapped in a Message for that thread's requestHandler.
 */
package aero.panasonic.inflight.services.extvmetadata;

import aero.panasonic.inflight.services.ifedataservice.aidl.IExtvMetadataCallback;
import aero.panasonic.inflight.services.utils.Log;

import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;

class IfeDataServiceConnectionCallback extends IExtvMetadataCallback.Stub {

    final IfeDataServiceConnection connection;

    public IfeDataServiceConnectionCallback(IfeDataServiceConnection connection) {
        this.connection = connection;
    }

    @Override
    public void onExtvMetadataError(String requestId, int errorCode, String errorText) throws RemoteException {
        Log.e(connection.tag, "onExtvMetadataError: " + errorText);
        ExtvMetadataController controller = connection.controller;
        ExtvMetadataThread requestHandler = controller.requestThread;
        // When requestThread is null the request is never removed from the map.
        if (requestHandler != null) {
            // An unknown id yields a null request, which is still passed to notifyError.
            requestHandler.notifyError(controller.requestsById.remove(requestId), errorCode, errorText);
        }
    }

    @Override
    public void onExtvMetadataSuccess(String requestId, Bundle result) throws RemoteException {
        Log.v(connection.tag, "onExtvMetadataSuccess: " + result);
        ExtvMetadataController controller = connection.controller;
        ExtvMetadataThread requestHandler = controller.requestThread;
        if (requestHandler != null) {
            RequestBase request = controller.requestsById.remove(requestId);
            Log.v("", "notifyResponse()");
            if (request == null) {
                Log.v("", "Request is null");
                return;
            }
            // The Message carries the request in obj and the result Bundle under "RESPONSE".
            Message message = new Message();
            message.obj = request;
            Bundle data = new Bundle();
            data.putParcelable("RESPONSE", result);
            message.setData(data);
            // The handler decodes this by ordinal, so it depends on RequestHandlerMessageId's
            // declaration order.
            message.what = RequestHandlerMessageId.MsgNotifyResponse.ordinal();
            requestHandler.requestHandler.sendMessage(message);
        }
    }
}
