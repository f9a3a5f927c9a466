package aero.panasonic.inflight.services.ixrezo;

import aero.panasonic.inflight.services.ifedataservice.aidl.IDataApi;
import aero.panasonic.inflight.services.ifedataservice.aidl.ISeatRatingCallback;
import aero.panasonic.inflight.services.utils.Log;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;

import java.util.ArrayList;

/**
 * On connect, registers the rating callback under the controller's instanceId, then sends the
 * requests queued while unbound.
 */
public final class SeatRatingConnection implements ServiceConnection {

    // Reference of SeatRatingController.
    public final SeatRatingController controller;

    public final String tag;

    public IDataApi service;

    // A callback instance to notify the response.
    public final ISeatRatingCallback callback;

    public SeatRatingConnection(final SeatRatingController controller) {
        this.controller = controller;
        this.tag = SeatRatingConnection.class.getSimpleName();
        this.service = null;
        this.callback = new SeatRatingConnectionCallback(this);
    }

    @Override
    public final void onServiceConnected(final ComponentName className, final IBinder binder) {
        final SeatRatingController controller = this.controller;
        final ArrayList pendingRequests = controller.pendingRequests;

        // onServiceDisconnected clears service, so a reconnect picks up the new binder.
        if (this.service == null) {
            this.service = IDataApi.Stub.asInterface(binder);
        }
        if (this.service != null) {
            Log.v(this.tag, "Service bound success");
            try {
                this.service.registerSeatRating(this.callback, controller.instanceId);
            } catch (RemoteException e) {
                Log.e(this.tag, e.toString());
                // Keep the requests queued until a connect registers the callback.
                return;
            }
        }

        // Each request becomes a message for the main-looper handler in queue order. Clearing
        // afterwards is fine because each message holds its own reference. The list is locked as
        // executeRequest locks it, so no request is added while it is sent and cleared.
        synchronized (pendingRequests) {
            for (int i = 0, count = pendingRequests.size(); i < count; i++) {
                final RatingRequestBase request = (RatingRequestBase) pendingRequests.get(i);
                final SeatRatingHandler handler = controller.handler;

                Log.v(handler.mTag, "send rating request");
                // 1: send request
                final Message msg = handler.obtainMessage(1);
                msg.obj = request;
                handler.sendMessage(msg);
            }
            pendingRequests.clear();
        }
    }

    @Override
    public final void onServiceDisconnected(final ComponentName className) {
        Log.v(this.tag, "onServiceDisconnected(" + className + ")");
        // Send messages handled after this point find service null, and the request gets an error.
        this.service = null;
    }

}
