package aero.panasonic.inflight.services.ixrezo;

import aero.panasonic.inflight.services.ifedataservice.aidl.IDataApi;
import aero.panasonic.inflight.services.ifedataservice.aidl.IDndStateCallback;
import aero.panasonic.inflight.services.ifedataservice.aidl.SetDndStateParcelable;
import aero.panasonic.inflight.services.utils.Log;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;

import java.util.ArrayList;

/**
 * Service connection to the data API that registers the dnd state callback.
 */
public final class DndStateConnection implements ServiceConnection {

    public final DndStateController controller;
    public IDataApi dataApi = null;
    public final String tag = DndStateConnection.class.getSimpleName();
    public final IDndStateCallback dndStateCallback;

    /**
     * @param controller controller that binds to this service.
     */
    public DndStateConnection(final DndStateController controller) {
        this.controller = controller;
        this.dndStateCallback = new DndStateConnectionCallback(this);
    }

    @Override
    public final void onServiceConnected(final ComponentName componentName, final IBinder iBinder) {
        DndStateController controller = this.controller;
        final ArrayList<DndRequestBase> pendingRequests = controller.pendingRequests;

        // An existing proxy is kept. After onServiceDisconnected clears it, a reconnect builds a
        // new one from the binder.
        if (null == this.dataApi) {
            this.dataApi = IDataApi.Stub.asInterface(iBinder);
        }

        if (null != this.dataApi) {
            Log.v(tag, "Service bound success");
            try {
                // A failed registration keeps the requests queued until a connect registers the
                // callback.
                this.dataApi.registerDndState(dndStateCallback, controller.controllerId);
            } catch (RemoteException ex) {
                Log.e(tag, ex.toString());
                return;
            }
        }

        // queued requests are handed to the handler now that the service is bound; the queue is
        // locked as executeRequest locks it, so no request is added while it is sent and cleared
        synchronized (pendingRequests) {
            for (DndRequestBase request : pendingRequests) {
                // Each queued request goes to the handler as message 1, so it is sent on the main
                // looper through sendDndStateRequest.
                final DndStateHandler handler = controller.handler;
                Log.v(handler.tag, "send dnd state request");
                final Message message = handler.obtainMessage(1);
                message.obj = request;
                handler.sendMessage(message);
            }

            // Cleared after dispatch so the same requests are not resent on a later reconnect.
            pendingRequests.clear();
        }
    }

    @Override
    public final void onServiceDisconnected(final ComponentName componentName) {
        Log.v(tag, "onServiceDisconnected(" + componentName + ")");

        // Until the service reconnects, sendDndStateRequest sends nothing and reports an error.
        this.dataApi = null;
    }

    /**
     * Sends a dnd state request through the data API.
     *
     * @param dndRequest dnd request to send.
     */
    final void sendDndStateRequest(final DndRequestBase dndRequest) {
        final DndStateController controller = this.controller;
        final String tag = this.tag;

        Log.v(tag, "sendDndStateRequest()");

        final IDataApi dataApi = this.dataApi;
        if (null != dataApi) {
            Log.v(tag, "Service Connected");
            try {
                // The request is stored in requestsById under the id the data API returns. Types
                // other than REQUEST_SET_DND_STATE leave the id as "".
                String requestId = "";
                // The map stays locked from the service call until the request is stored, so a
                // reply arriving on a binder thread before then waits for it.
                synchronized (controller.requestsById) {
                    switch (dndRequest.getRequestType()) {
                        case REQUEST_SET_DND_STATE:
                            final SetDndStateParcelable dndStateParcelable =
                                    ((RequestSetDndState) dndRequest).getDndStateParcelable();
                            requestId =
                                    dataApi.setDndState(dndStateParcelable, controller.controllerId);
                            break;

                        default:
                            break;
                    }
                    // Reached only after the AIDL call returned. A RemoteException skips storing
                    // the request.
                    controller.requestsById.put(requestId, dndRequest);
                }
            } catch (final RemoteException e) {
                e.printStackTrace();
                Log.e(tag, "aidl call error!");
                dndRequest.onErrorResponse(new Bundle());
            }
        } else {
            dndRequest.onErrorResponse(new Bundle());
        }
    }
}
