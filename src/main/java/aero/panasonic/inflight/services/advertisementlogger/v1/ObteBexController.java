/*
 * Sends advertisement impression logs to a remote ad logger service reached through the IFE data
 * service. The constructor binds to that service and starts a background HandlerThread.
 * executeRequest posts requests to that thread once the connection is bound; otherwise it queues
 * them in pendingRequests, which onServiceConnected replays after the service passes its
 * compatibility check. On the handler thread, MsgSendRequest messages reach sendRequest, which
 * calls the service and records each returned request id against its request. onStop quits the
 * thread, drops queued messages and unbinds, after which executeRequest discards new requests.
 */
package aero.panasonic.inflight.services.advertisementlogger.v1;

import aero.panasonic.inflight.ExcludeFromJacocoGeneratedReport;
import aero.panasonic.inflight.services.InFlightServices;
import aero.panasonic.inflight.services.ifedataservice.aidl.IDataApi;
import aero.panasonic.inflight.services.ifedataservice.aidl.adlogger.IAdLoggerService;
import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.RequestType;
import aero.panasonic.inflight.services.utils.ServiceUtil;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <h3>Disclaimer:</h3>
 * This is an internal service for submitting advertisement impressions and should not be used in any third party
 * application.
 *
 *
 */
class ObteBexController {

    private static final String TAG = ObteBexController.class.getSimpleName();

    /**
     * API version passed to the service compatibility check.
     */
    private static final int AD_LOGGER_SERVICE_API_VERSION = 0;

    /**
     * Serves as a wrapper handling the connection and disconnection to the service.
     */
    private ObteBexServiceConnection serviceConnection;
    /**
     * Set from this controller's hashCode and sent to the service with the compatibility check and
     * with every logging request.
     */
    private int clientId;
    private Context mContext;

    /**
     * Holds requests made while no service is bound; onServiceConnected runs each one again once a
     * compatible service is in place.
     */
    private List<RequestBase> pendingRequests;

    /**
     * Keyed by the id the service returns from sendObteBexRequest, and filled on the handler
     * thread.
     */
    private Map<String, RequestBase> requestsById;
    private RequestThread requestThread;

    /**
     * Constructor.
     *
     * @param context android context
     */
    public ObteBexController(final Context context) {

        Log.v(TAG, "ObteBexController()");

        // Keeps the application context, which outlives the caller's context; it is later used for
        // the package name and for unbinding.
        mContext = context.getApplicationContext();
        clientId = this.hashCode();

        pendingRequests = Collections.synchronizedList(new ArrayList<RequestBase>());
        requestsById = new HashMap<>();
        serviceConnection = new ObteBexServiceConnection();

        // serviceConnection receives the bind callbacks; until onServiceConnected sets
        // obteBexService, isBound is false and requests are queued.
        new ServiceUtil(mContext).bindToIfeDataService("catalog", serviceConnection);
        // The thread shares the same connection object, so requests posted to it see the service
        // once it is bound.
        requestThread = new RequestThread(serviceConnection);
        requestThread.start();
    }

    /**
     * Sends the request for logging the advertisement impression.
     *
     * @param advItemModel AdvertisementItem
     */
    public final void logImpression(final AdvertisementItem advItemModel) {

        Log.v(TAG, "logImpression(): " + advItemModel);
        // Built before the parameter checks, but executed only when the item is non-null and has
        // a non-empty advertisement id and zone path; for example, an item with an empty zone
        // path is logged and dropped.
        LogImpressionRequest obj = new LogImpressionRequest();
        obj.eventType = RequestType.REQUEST_LOG_IMPRESSION;
        obj.item = advItemModel;

        if (advItemModel == null
            || advItemModel.getAdvertisementId() == null
            || advItemModel.getAdvertisementId().isEmpty()
            || advItemModel.getZonePath() == null
            || advItemModel.getZonePath().isEmpty()) {

            Log.d(TAG, "Could not log impression as required params were missing");
            return;

        }
        executeRequest(obj);

    }

    /**
     * This method executes the request Async.
     *
     * @param request Request type
     */
    final protected void executeRequest(final RequestBase request) {
        // After onStop the thread is null, so requests arriving then are logged and dropped rather
        // than queued.
        if (requestThread == null) {
            Log.e(TAG, "Request Handler Thread is not created.");
            return;
        }

        // When bound, the request goes straight to the handler thread; otherwise it waits for
        // onServiceConnected to replay it.
        if (serviceConnection.isBound()) {
            requestThread.postRequest(request);
        } else {
            pendingRequests.add(request);
        }
    }

    public final void onStop() {
        Log.v(TAG, "onStop()");

        if (requestThread != null) {
            // The looper is quit first, then the handler's queued messages of all four ids are
            // removed and its reference is dropped.
            requestThread.quit();
            requestThread.clearPendingMessages();
            requestThread = null;
        }

        if (serviceConnection != null) {
            Log.v(TAG, "unregister()");
            // Unbinds with the same connection object that was passed when binding, then drops it
            // so a second onStop does nothing here.
            mContext.unbindService(serviceConnection);
            serviceConnection = null;
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        // Runs onStop when the object is collected; both null guards make a repeat call skip the
        // work already done by an explicit onStop.
        onStop();
    }

    /**
     * Static, so it holds only the connection rather than the whole controller; it runs on the
     * request thread's looper.
     */
    static final class RequestHandler extends Handler {

        /**
         * Message ids handled by MessageHandler on the ad logger RequestThread.
         */
        public enum MessageId {
            // Sends a log impression request to the service.
            MsgSendRequest,
            // Delivers a service response to its request.
            MsgNotifyResponse,
            // Reports a service error for a request.
            MsgNotifyError,
            // Cancels a request.
            MsgCancelRequest
        }

        /**
         * Reference to the serviceConnection from the parent.
         */
        private ObteBexServiceConnection serviceConnection;

        /**
         * Constructor.
         *
         * @param looper looper
         * @param serviceConnection serviceConnection
         */
        public RequestHandler(final Looper looper, final ObteBexServiceConnection serviceConnection) {
            super(looper);
            this.serviceConnection = serviceConnection;
        }

        @Override
        @ExcludeFromJacocoGeneratedReport
        public final void handleMessage(final Message msg)
        {
            Log.v(TAG, "handleMessage() " + msg.toString());
            // msg.what must be a MessageId ordinal from 0 to 3; any other value throws
            // ArrayIndexOutOfBoundsException before the switch.
            final MessageId msgId = MessageId.values() [msg.what];
            final Bundle data = msg.getData();

            switch (msgId) {
                case MsgSendRequest: {
                    // The request object travels in msg.obj; the bundle built in postRequest is
                    // not read here.
                    serviceConnection.sendRequest((RequestBase) msg.obj);
                }
                break;

                case MsgNotifyResponse: {

                    RequestBase requestBase = (RequestBase) msg.obj;
                    // The response bundle is read under the "RESPONSE" key and passed to the
                    // request; a null request is skipped.
                    Bundle response = data.getParcelable("RESPONSE");

                    if (requestBase != null) {
                        requestBase.onResponse(response);
                    }

                }
                break;
                case MsgNotifyError: {
                    RequestBase requestBase = (RequestBase) msg.obj;
                    if (requestBase != null) {
                        data.getInt("ERROR_ID");
                    }
                }
                break;
                case MsgCancelRequest: {
                    serviceConnection.cancelRequest();

                }
                break;
                default:
                    break;
            }
        }
    }

    /**
     * Wrapper for the connection and disconnection to services.
     */
    final class ObteBexServiceConnection implements ServiceConnection {

        /**
         * On disconnect the service reference is cleared, so isBound turns false and later
         * requests are queued in pendingRequests again.
         */
        @Override
        public final void onServiceDisconnected(final ComponentName name) {

            Log.v(TAG, "onServiceDisconnected(" + name + ")");
            obteBexService = null;
        }

        /**
         * Remote ad logger service.
         */
        private volatile IAdLoggerService obteBexService;

        /**
         * Controller.
         */
        private ObteBexController controller = ObteBexController.this;

        /** {@inheritDoc} **/
        @Override
        @ExcludeFromJacocoGeneratedReport
        public final void onServiceConnected(final ComponentName name, final IBinder service) {

            // A null binder leaves obteBexService unchanged.
            if (service != null) {
                Log.v(TAG, "onServiceConnected(" + name + ", " + service.toString() + ")");
                IDataApi dataApi = IDataApi.Stub.asInterface(service);
                if (dataApi != null) {
                    try {

                        // Asks the data API for the service using this package's name and the
                        // INTERNAL service name, then wraps the returned binder as the ad logger
                        // interface.
                        obteBexService = IAdLoggerService.Stub.asInterface(dataApi.
                            requestService(mContext.getPackageName(),
                                InFlightServices.INTERNAL.name()));

                        if (obteBexService != null) {
                            // The service must accept API version 0 for this client id; if it
                            // refuses or is missing, the reference is cleared and pending requests
                            // are not replayed.
                            if (!obteBexService.isCompatible(AD_LOGGER_SERVICE_API_VERSION, clientId)) {
                                obteBexService = null;
                                return;
                            }
                        } else {
                            obteBexService = null;
                            return;
                        }

                        if (pendingRequests != null && pendingRequests.size() > 0) {

                            Log.v(TAG, "Executing pending requests");

                            List<RequestBase> queued;
                            synchronized (pendingRequests) {
                                queued = new ArrayList<>(pendingRequests);
                                pendingRequests.clear();
                            }
                            for (RequestBase request : queued) {
                                // Replay iterates the queued requests in the order they were
                                // queued, on the thread that delivers the connection callback.
                                request.executeAsync();
                            }
                        }
                    } catch (RemoteException e) {
                        Log.exception(e);
                        // A remote failure during setup leaves the connection unbound.
                        obteBexService = null;
                    }
                } else {
                    obteBexService = null;
                }
            }

        }

        /**
         * Send a new request for impression logging to the service.
         *
         * @param request request to send.
         */
        @ExcludeFromJacocoGeneratedReport
        protected final void sendRequest(final RequestBase request) {

            if (request == null) {
                return;
            }

            final IAdLoggerService service = obteBexService;
            if (service != null) {
                Log.v(TAG, "Send impression log request");
                try {

                    // The service returns an id for the request; the value sent to it is the
                    // request's parcel.
                    String requestId =
                        service.sendObteBexRequest(
                            controller.clientId,
                            request.toParcelable());

                    requestsById.put(requestId, request);
                } catch (RemoteException e) {
                    // On a remote failure the request is neither stored in requestsById nor queued
                    // again.
                    Log.exception(e);
                }
            } else {
                // If the service dropped between posting and handling, the request goes back to
                // pendingRequests for the next connection.
                pendingRequests.add(request);
            }
        }

        /**
         * Handles a cancel request.
         *
         */
        protected final void cancelRequest() {
            Log.v(TAG, "cancelRequest()");

            isBound();
        }

        /**
         * Checks whether this serviceConnection is bound to a obteBexService and such a connection has been properly
         * established.
         *
         * @return true, if there is a proper connection established
         */
        protected final boolean isBound() {
            // Bound means the compatibility-checked service reference is present, not merely that
            // the bind call was made.
            return obteBexService != null;
        }
    }

    /**
     * Handler thread that delivers requests to the service connection.
     */
    static final class RequestThread extends HandlerThread {

        /**
         * Reference to the serviceConnection from the parent.
         */
        private ObteBexServiceConnection serviceConnection;

        /**
         * The handler used to send incoming messages to a specific thread.
         */
        private RequestHandler requestHandler = null;

        /**
         * List of messages awaiting to be notified.
         */
        private ArrayList<Message> pendingMessages;

        /**
         * Constructor.
         *
         * @param serviceConnection serviceConnection
         */
        public RequestThread(final ObteBexServiceConnection serviceConnection) {

            // Named after the controller tag and run at background priority, so logging work stays
            // off the caller's thread.
            super(TAG + ".HandlerThread", Process.THREAD_PRIORITY_BACKGROUND);
            this.serviceConnection = serviceConnection;
            pendingMessages = new ArrayList<Message>();
        }

        /** {@inheritDoc} **/
        @Override
        protected final void onLooperPrepared() {
            super.onLooperPrepared();
            // The handler can exist only once the looper is ready, so messages posted earlier wait
            // in pendingMessages and are flushed here in the order they arrived.
            requestHandler = new RequestHandler(getLooper(), serviceConnection);

            if (pendingMessages != null && !pendingMessages.isEmpty()) {

                while (!pendingMessages.isEmpty()) {
                    requestHandler.sendMessage(pendingMessages.remove(0));
                }
            }
        }

        /**
         * Clear Pending Messages .
         */
        @ExcludeFromJacocoGeneratedReport
        protected final void clearPendingMessages() {

            // If the looper was never prepared, the handler is null and nothing is removed.
            if (requestHandler != null) {
                // remove all pending messages from queue
                requestHandler.removeMessages(RequestHandler.MessageId.MsgNotifyResponse.ordinal());
                requestHandler.removeMessages(RequestHandler.MessageId.MsgCancelRequest.ordinal());
                requestHandler.removeMessages(RequestHandler.MessageId.MsgSendRequest.ordinal());
                requestHandler.removeMessages(RequestHandler.MessageId.MsgNotifyError.ordinal());

                // With the handler gone, later postRequest calls land in pendingMessages.
                requestHandler = null;
            }
        }

        /**
         * Post a send request.
         *
         * @param request request
         */
        @ExcludeFromJacocoGeneratedReport
        protected final void postRequest(final RequestBase request) {
            Log.v(TAG, "sendLogImpressionRequestToHandler() " + request.toString());

            Message msg = new Message();
            msg.obj = request;
            Bundle data = new Bundle();
            // The bundle carries the request's parcel under "RequestParcelable", while
            // msg.obj carries the request itself for the handler.
            data.putParcelable("RequestParcelable", request.toParcelable());
            msg.setData(data);

            // what holds the MsgSendRequest ordinal, which handleMessage turns back into the enum.
            msg.what = RequestHandler.MessageId.MsgSendRequest.ordinal();
            if (requestHandler != null) {
                requestHandler.sendMessage(msg);
            } else {
                pendingMessages.add(msg);
            }
        }
    }

}
