/*
 * Connects a SeatAccessibilityController to the data service. On connect, it converts the binder
 * to IDataApi, registers a seat-accessibility callback under the controller's hash, then hands
 * each request queued on the controller to the controller's handler and empties the queue. On
 * disconnect, it drops the IDataApi reference so the next connect converts a fresh binder. The
 * queue belongs to the controller and is guarded by locking the list itself.
 */
package aero.panasonic.inflight.services.ixrezo;

import aero.panasonic.inflight.services.ifedataservice.aidl.IDataApi;
import aero.panasonic.inflight.services.ifedataservice.aidl.ISeatAccessibilityCallback;
import aero.panasonic.inflight.services.utils.Log;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.Iterator;

public final class SeatAccessibilityConnection implements ServiceConnection {
    public final SeatAccessibilityController controller;
    public final String tag;
    public IDataApi dataApi;
    /**
     * Created once in the constructor and reused for every registration, so repeated connects
     * register the same callback object.
     */
    public final ISeatAccessibilityCallback callback;

    public SeatAccessibilityConnection(SeatAccessibilityController controller) {
        this.controller = controller;
        this.tag = SeatAccessibilityConnection.class.getSimpleName();
        this.dataApi = null;
        this.callback = new SeatAccessibilityConnectionCallback(this);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        SeatAccessibilityController controller = this.controller;

        ArrayList pendingRequests = controller.pendingRequests;

        // IBinder -> AIDL
        if (this.dataApi == null) {
            // Converted only while no interface is held; onServiceDisconnected clears the field,
            // so each new binding converts its own binder.
            this.dataApi = IDataApi.Stub.asInterface(service);
        }

        if (this.dataApi != null) {
            Log.v(this.tag, "Service bound success");

            // A failed registration keeps the requests queued until a connect registers the callback.
            try {
                this.dataApi.registerSeatAccessibility(this.callback, controller.controllerHash);
            } catch (RemoteException e) {
                Log.e(this.tag, e.toString());
                return;
            }
        }

        // The list is locked as executeRequest locks it, so no request is added while it is sent
        // and cleared.
        synchronized (pendingRequests) {
            Iterator<RequestSeatAccessibilityBase> it = pendingRequests.iterator();

            // forward requests queued before the service was bound
            while (it.hasNext()) {
                RequestSeatAccessibilityBase request = it.next();
                SeatAccessibilityHandler handler = controller.handler;
                Log.v(handler.tag, "send rating request");
                // Code 1 with the request in obj is posted to the handler's queue, so the request
                // is processed later on the handler's thread rather than inside this loop.
                Message message = handler.obtainMessage(1);
                message.obj = request;
                handler.sendMessage(message);
            }

            // Cleared after the loop so that a later connect does not send the same requests
            // again.
            pendingRequests.clear();
        }
    };

    @Override
    public void onServiceDisconnected(ComponentName name) {
        String tag = this.tag;

        StringBuilder builder = new StringBuilder("onServiceDisconnected");
        builder.append("(");
        builder.append(name);
        builder.append(")");

        Log.v(tag, builder.toString());

        this.dataApi = null;
    }
}
