/*
 * Owns one ad logger session with the data service: it binds through an ObteBexServiceConnection
 * and starts a kind-0 RequestThread whose MessageHandler performs the remote calls. logImpression
 * checks the item. sendRequest then either posts the request to that thread, when a service is
 * bound, or keeps it in pendingRequests, which the connection drains once the service connects.
 * This class, MessageHandler and the connection each lock pendingRequests on itself. stop quits
 * the thread, drops its queued messages and unbinds, in that order.
 */
package aero.panasonic.inflight.services.advertisementlogger.v1;

import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.RequestType;
import aero.panasonic.inflight.services.utils.ServiceUtil;

import android.content.Context;
import android.os.Process;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * ObteBexCore binds to the data service and marshals requests
 * to the RequestThread for service operations.
 */

public final class ObteBexCore {
    public Context context = null;
    public ObteBexServiceConnection connection = null;
    /**
     * hashCode of this core. It identifies the core to the service in isCompatible and
     * sendObteBexRequest.
     */
    public int instanceId;
    public ArrayList <RequestBase> pendingRequests;
    public HashMap <String, RequestBase> pendingRequestsById;
    public final static int defaultFlags = 0;

    public RequestThread handlerThread = null;

    /**
     * ctor.
     * @param context
     */


    ObteBexCore(Context context) {
        Log.v("e", "ObteBexController()");
        // Binding and unbinding both use the application context, not the one passed in.
        this.context = context.getApplicationContext();
        this.instanceId = hashCode();
        pendingRequests = new ArrayList<>();
        pendingRequestsById = new HashMap<>();
        connection = new ObteBexServiceConnection();
        connection.controller = this;
        // The bind starts before the thread. If the service connects first, replayed requests are
        // held in the thread's pending list until its handler exists.
        new ServiceUtil(this.context).bindToIfeDataService("catalog",connection);

        handlerThread = new RequestThread("e".concat(".HandlerThread"), Process.THREAD_PRIORITY_BACKGROUND, 0);
        // These must be set before start(), because onLooperPrepared reads target and pending on
        // the new thread for kind 0.
        handlerThread.handler = null;
        handlerThread.target = connection;
        handlerThread.pending = new ArrayList<>();
        handlerThread.start();

    }

    /**
     * Log impression for an advertisement.
     * @param advertisementItem AdvertisementItem that identifies the Advertisement.
     */
    public void logImpression(AdvertisementItem advertisementItem) {
        Log.v("e", "logImpression(): ".concat(String.valueOf(advertisementItem)));
        RequestType type = RequestType.REQUEST_CATEGORY;
        LogImpressionRequest request = new LogImpressionRequest();
        // executeAsync reaches this core through this weak reference when the connection replays
        // the request.
        request.controllerRef = new WeakReference<>(this);
        request.eventType = RequestType.REQUEST_LOG_IMPRESSION;
        request.controller = this;
        request.item = advertisementItem;
        if (advertisementItem != null) {
            // Both values must be non-empty, so an item with id "A1" and zonePath "" is only
            // logged and never sent.
            if (advertisementItem.getAdvertisementId() != null && !advertisementItem.getAdvertisementId().isEmpty()
                    && advertisementItem.getZonePath() != null && !advertisementItem.getZonePath().isEmpty()) {
                Log.v("f", "executeAsyc()");
                sendRequest(request);
                return;
            }
            Log.d("e", "Could not log impression as required params were missing");
            return;
        }
        Log.d("e", "Could not log impression as required params were missing");
    }

    public final void sendRequest(RequestBase request) {
        if(handlerThread == null){
            Log.e("e", "Request Handler Thread is not created.");
            return;
        }

        if (connection.service != null) {
            handlerThread.sendLogImpressionRequestToHandler(request);
        }
        else {
            synchronized (pendingRequests) {
                this.pendingRequests.add(request);
            }
        }
    }

    public final void stop() {
        Log.v("e", "onStop()");

        if (handlerThread != null) {

            handlerThread. quit ();

            // handler is null if the looper was never prepared; otherwise the four message ids
            // MessageHandler handles are cleared from its queue.
            if(handlerThread.handler != null) {
                ((MessageHandler) handlerThread.handler).removeMessages(ObteBexController.RequestHandler.MessageId.MsgNotifyResponse.ordinal());
                ((MessageHandler) handlerThread.handler).removeMessages(ObteBexController.RequestHandler.MessageId.MsgCancelRequest.ordinal());
                ((MessageHandler) handlerThread.handler).removeMessages(ObteBexController.RequestHandler.MessageId.MsgSendRequest.ordinal());
                ((MessageHandler) handlerThread.handler).removeMessages(ObteBexController.RequestHandler.MessageId.MsgNotifyError.ordinal());
                handlerThread.handler = null;
            }

            handlerThread = null;
        }

        if (connection != null) {
            Log.v("e", "unregister()");
            context.unbindService(connection);
            connection = null;
        }
    }

    @Override
    public final void finalize() throws Throwable {
        super.finalize();
        // AdvertisementLogger.finalize also calls stop, and the null checks make the second call
        // do nothing.
        stop();
    }

}
