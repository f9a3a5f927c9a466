/*
 * Receives the accessibility service's replies over Binder and forwards them to the controller's
 * handler as messages. Each callback looks up the request id in the shared requestMap under its
 * lock, then sends the matching request with the reply bundle, using what = 2 for errors and what
 * = 3 for successes. Replies whose id has no entry are dropped.
 */
package aero.panasonic.inflight.services.ixrezo;

import aero.panasonic.inflight.services.ifedataservice.aidl.ISeatAccessibilityCallback;
import aero.panasonic.inflight.services.utils.Log;

import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;

class SeatAccessibilityConnectionCallback extends ISeatAccessibilityCallback.Stub {

    /**
     * Gives access to the log tag and to the controller, and through the controller to the handler
     * and the request map.
     */
    final SeatAccessibilityConnection connection;

    public SeatAccessibilityConnectionCallback(SeatAccessibilityConnection connection) {
        this.connection = connection;
    }

    @Override
    public void onSeatAccessibilityDataError(String requestId, final Bundle data)
            throws RemoteException {
        Log.e(connection.tag, "Error on getting seat response");
        // Binder callbacks run on a Binder thread, so the work is moved onto the handler rather
        // than done here.
        final SeatAccessibilityController controller = connection.controller;
        final SeatAccessibilityHandler handler = controller.handler;
        // The lookup does not remove the entry, so the id stays in requestMap after its response.
        // It waits while the handler holds the map between the service call and storing the request.
        RequestSeatAccessibilityBase request;
        synchronized (controller.requestMap) {
            request = controller.requestMap.get(requestId);
        }
        Log.d(handler.tag, "notifyError()");
        // An unknown id is dropped silently, so no listener hears about this error.
        if (request == null) {
            return;
        }
            // Errors go out as what = 2 with the bundle from the service.
            final Message message = new Message();
            message.obj = request;
            message.setData(data);
            message.what = 2;
            handler.sendMessage(message);
    }

    @Override
    public void onSeatAccessibilityDataSuccess(String requestId, final Bundle data) throws RemoteException {
            Log.v(connection.tag, "SeatAccessibility response received");
            final SeatAccessibilityController controller = connection.controller;
            final SeatAccessibilityHandler handler = controller.handler;
            RequestSeatAccessibilityBase request;
            synchronized (controller.requestMap) {
                request = controller.requestMap.get(requestId);
            }
            Log.v(handler.tag, "notifyResponse()");
            if (request == null) {
                Log.v(handler.tag,"Request is null");
                return;
            }
            final Message message = new Message();
            message.obj = request;
            message.setData(data);
            // what = 3 marks a success, against 2 for errors here and 1 for sending in the
            // controller.
            message.what = 3;
            handler.sendMessage(message);
    }
}
