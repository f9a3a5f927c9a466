package aero.panasonic.inflight.services.ixrezo;

import aero.panasonic.inflight.services.advertisementlogger.v1.RequestThread;
import aero.panasonic.inflight.services.ifedataservice.aidl.IDataApi;
import aero.panasonic.inflight.services.ifedataservice.aidl.ISeatCallback;
import aero.panasonic.inflight.services.service.DataError;
import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.RequestType;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;

import controlmessage.ControlMessageHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONObject;

import seatevents.SeatEventClient;

/**
 * Observes NfcData and owns the request thread and both service bindings. stop() releases all of
 * them.
 */
public final class SeatController implements Observer {

    public Context context;

    /**
     * Represents the ID of this controller registered at the data service.
     */
    public int controllerId;

    /**
     * Handler and thread to serialize all the requests made by the application.
     */
    public RequestThread requestHandler;

    /**
     * Interface that provides access to the data service through AIDL.
     */
    public IDataApi dataApi;

    /**
     * Service connection to the data service.
     */
    public SeatServiceConnection serviceConnection;

    /**
     * List of request that must be sent after the connection have been
     * established.
     */
    public ArrayList pendingRequests;

    /**
     * Represents if the controller have established a connection with an
     * IFE-Service at this moment.
     */
    public boolean connected;
    public boolean bindFailed;

    public NowPlayingManager pairingSession;

    public NowPlayingManager remoteSession;
    public RemoteMediaQueueController pairingCallback;
    public String Name;
    public String requestName;

    /**
     *
     * Contains the state of our connection with the seat device
     */
    public IxreZoState connection;

    public HashMap sessionData;

    public SeatEventClient binding;


    /**
     * A null connection counts as unpaired, so after stop() this always returns false.
     */
    public final boolean isPaired() {
        return (connection != null) && (connection.paired);
    }

    /**
     * Teardown order is queued messages and the request thread, then the data service registration
     * and binding, then the seat event binding. Each part is nulled once released, so a repeat
     * call skips it; only the NFC stop broadcast is sent every time.
     */
    public final void stop() {
        Context context = this.context;
        Log.v("SeatController", "SeatController stopped");
        if (null != requestHandler) {
            Handler handler = (Handler) requestHandler.handler;
            if (handler != null) {
                // Drop every message still waiting in the request queue
                handler.removeMessages(MessageId.sendPairingMessage.ordinal());
                handler.removeMessages(MessageId.sendControlMessage.ordinal());
                handler.removeMessages(MessageId.notifyResponse.ordinal());
                handler.removeMessages(MessageId.notifyError.ordinal());
                requestHandler.handler = null;
            }
            requestHandler.quit();
            requestHandler = null;
        }
        if (serviceConnection != null) {
            Log.v("SeatController", "unregister()");
            SeatController controller = serviceConnection.controller;
            // Unregistering uses the controller held by the connection and has to happen before
            // unbindService, while dataApi is still usable. A RemoteException is only logged and
            // the unbind still runs.
            if (controller.dataApi != null) {
                try {
                    controller.dataApi.unregisterIxreZo(controller.controllerId);
                } catch (RemoteException e) {
                    Log.exception(e);
                    Log.e("SeatController",e.toString());
                }
            }
            context.unbindService(serviceConnection);
            serviceConnection = null;
            // Pairing state and session data are dropped with the binding, so isPaired() is false
            // from here on.
            connection = null;
            sessionData = null;
        }
        if (null != binding) {
            // Unsubscribe runs first so events and the callback are released at IfeService before
            // the binding is gone.
            if (binding.serviceConnection != null) {
                binding.serviceConnection.unsubscribe();
                binding.context.unbindService(binding.serviceConnection);
                binding.serviceConnection = null;
            }
            binding = null;
            pairingSession = null;
        }
        rejectedListener = null;
        statusListener = null;

        //Stop listening to NFC events
        context.sendBroadcast(new Intent("aero.panasonic.inflight.services.ixrezo.STOP_LISTEN_TO_NFC"));
    }

    /**
     * Calls stop() at collection, which relies on stop() tolerating fields already nulled by an
     * earlier call.
     */
    @Override
    public final void finalize() throws Throwable {
        super.finalize();
        stop();
    }

    public IxreZoV1.NfcPairingCompleteListener nfcPairingCompleteListener;
    public IxreZoV1.IxreZoStatusChangedListener statusListener;

    public IxreZoV1.IxreZoInitiatePairRejectedListener rejectedListener;

    @Override
    public final void update(Observable dataChange, Object data) {
        Log.d("SeatController", "update since NfcData change");
        // The observable is expected to be NfcData; any other type fails this cast with
        // ClassCastException.
        NfcData nfcData = (NfcData) dataChange;

        //Check if we have an error
        if (nfcData.getError() != null) {
            //If we have a callback..
            if (nfcPairingCompleteListener != null) {
                //Pass up this error
                nfcPairingCompleteListener.onNfcPairingError(nfcData.getError());

                //Stop listening to NFC events
                context.sendBroadcast(new Intent("aero.panasonic.inflight.services.ixrezo.STOP_LISTEN_TO_NFC"));
            }
            // With an error the tag is never read. Without a listener the error is dropped and NFC
            // listening is not stopped.
            return;
        } new NfcPasscodeReadTask(this).execute(nfcData.getTag());
        }

        public FavoritesTransferEventListener pairingStateCallback;

        public SeatLoginStateListener eventCallback;

        public UserPrefsTransferSeatControllListener stateCallback;

        public NowPlayingManager remoteSessionManager;

        public SeatRemoteControlV1.SeatKeyEventErrorListener keyEventErrorListener;

        public SeatRatingV1 seatRating;

        public DndStateV1 dndState;

        public SeatAccessibilityV1 seatAccessibility;

        /**
         * Returns at once; STATUS_QUEUED only means the request was queued, and the outcome
         * reaches completeCallback. completeCallback must be non-null, since it is called directly
         * when unpaired.
         */
        public final SeatMediaRemoteController.Status sendRemoteControlMessage(String jsonControlMessage,
                RequestType requestType, RemoteControlMessageListener completeCallback) {
            if (!isPaired()) {
                completeCallback.onSeatRemoteControlCommandSendError(DataError.DATA_ERROR_NOT_PAIRED);
                return SeatMediaRemoteController.Status.STATUS_NOT_PAIRED;
            }

            try {
                Log.d("SeatController","**GET STRING**Remote Control Message Rec.: " + jsonControlMessage);
                // Parsing also validates the input: a string that is not a JSON object throws
                // here, and the method returns STATUS_INTERNAL_ERROR without creating a request.
                Log.d("SeatController", "* sending RMC message: " + new JSONObject(jsonControlMessage).toString(4));

                RemoteControlMessageRequest request = new RemoteControlMessageRequest(
                        this, jsonControlMessage,requestType, completeCallback);
                request.executeAsync();
            } catch (Exception e) {
                Log.exception(e);
                return SeatMediaRemoteController.Status.STATUS_INTERNAL_ERROR;
            }
            return SeatMediaRemoteController.Status.STATUS_QUEUED;
        }


        /**
         * Only seatName is checked. A null or empty name gives INVALID_PARAMS and nothing is
         * queued; the other values go into the request unchanged and may be null.
         */
        public final IxreZoV1.Status startPairingWithPasscode(String seatName,
                String passcode, String pairingCode, String seatId, String sessionId,
                IxreZoV1.IxreZoCompleteListener completeCallback) {

            if (null == seatName || seatName.isEmpty()) {
                return IxreZoV1.Status.SEAT_PAIRING_RESULT_INVALID_PARAMS;
            }

            IxreZoPasscodeRequest request = new IxreZoPasscodeRequest(this,
                    RequestType.REQUEST_INITIATE_PAIRING_WITH_PASSCODE,
                    completeCallback);
            request.tag = IxreZoPasscodeRequest.class.getSimpleName();
            request.passcodeHash = passcode;
            request.seatName = seatName;
            request.pairingCode = pairingCode;
            request.seatId = seatId;
            request.sessionId = sessionId;
            // The pairing result arrives through completeCallback; the return value only says the
            // request was queued.
            request.executeAsync();
            return IxreZoV1.Status.SEAT_PARING_RESULT_QUEUED;
        }

        /**
         * EnQueue the given request.
         *
         * @param request a valid SeatRequest instance not null
         */
        public final void executeRequest(SeatRequest request) {
            Log.d("SeatController", "executeRequest()");
            // Without the request thread the request is dropped with only a log line and no
            // callback.
            if (requestHandler == null) {
                Log.e("SeatController", "Request Handler Thread is not created.");
                return;
            }
            // Before the data service connects, requests are appended to pendingRequests in call
            // order; that list must already exist. It stays locked from the check until the request
            // is sent or queued, as the connection sends it and sets connected under the same lock.
            synchronized (pendingRequests) {
                if (connected) {
                    requestHandler.sendRequestToHandler(request);
                } else if (bindFailed) {
                    // No connection comes after a failed bind.
                    request.onDataError(DataError.DATA_ERROR_SERVICE_NOT_FOUND);
                } else {
                    pendingRequests.add(request);
                }
            }
        }

    /**
     * msg.what is set to these ordinals, so reordering constants changes the codes that sender and
     * handler must agree on.
     */
    public enum MessageId {
        sendPairingMessage,
        sendControlMessage,
        notifyResponse,
        notifyError
    }

    /**
     * The interface that handles async responses on successful or failure to send remote commands to
     * services on the seat.
     */
    interface RemoteControlMessageListener {

        /**
         * The listener method that is invoked by the IxreZo APIs when failure to send remote
         * commands to services on the seat occurs due to data errors.
         *
         * @param dataError Enum of data error sending remote commands to the services.
         */
        void onSeatRemoteControlCommandSendError(DataError dataError);

        /**
         * The listener method that is invoked by the IxreZo APIs when failure to send remote
         * commands to services on the seat occurs due to bad responses.
         *
         * @param badResponseError Error code for bad response from remote command.
         */
        void onSeatRemoteControlCommandDataError(int badResponseError);

    }

    /**
     * Success carries no payload, unlike the sync listener, which gets the seat's JSON reply.
     */
    interface AsyncRemoteControlMessageListener extends RemoteControlMessageListener {
        void onSeatRemoteControlCommandSendSuccess();
    }

    /**
     * The interface that handles sync responses on successful or failure to send remote commands to
     * services on the seat.
     */
    interface SyncRemoteControlMessageListener extends RemoteControlMessageListener {
        /**
         * The listener method that is invoked by the IxreZo APIs when successfully sending
         * remote commands to services on the seat and for receiving remote controller data.
         *
         * @param response data received from services present on the seat.
         */
        void onSeatRemoteControlCommandSendSuccess(JSONObject response);
    }

    /**
     * This inner interface handles events that are received from the services present on the
     * seat when services connection status changes or when service specific update is received
     * from the services present on the seat.
     */
    public interface FavoritesTransferSeatControllListener {

        /**
         * The listener method that is invoked by the IxreZo APIs when Favorite transfer
         * connection status changes.
         *
         * @param status     Enum of status related to service connection changes.
         * @see {@link IxreZoV1.PairStatus}
         */
        void onIxreZoStatusChanged(IxreZoV1.PairStatus status);

        /**
         * The listener method that is invoked by the IxreZo APIs when GENERIC_MESSAGE event
         * is received for favorites transfer feature.
         *
         * @param msgJson data received from services present on the seat in processed/request type format.
         */
        void onEventFromSeat(JSONObject msgJson);

        /**
         * The listener method that is invoked by the IxreZo APIs when Favorite transfer
         * connection is reset.
         */
        void onConnectionReset();
    }

    /**
     * This inner interface handles events that are received from the services present on the
     * seat when services connection status changes or when specific property update is received
     * from the services present on the seat.
     */
    public interface RemoteMediaQueueSeatControllListener {

        /**
         * The listener method that is invoked by the IxreZoService APIs when remote media queue
         * service connection status changes.
         *
         * @param status Enum of status related to service connection changes.
         * @see {@link IxreZoV1.PairStatus}
         */
        void onIxreZoStatusChanged(IxreZoV1.PairStatus status);

        /**
         * The listener method that is invoked by the IxreZoService APIs when property set on
         * IxreZoService APIs object is received.
         *
         * @param msgJson data received from services present on the seat in processed/request type format.
         */
        void onSetProperty(JSONObject msgJson);

        /**
         * The listener method that is invoked by the IxreZoService APIs when GENERIC_MESSAGE event
         * is received for remote media queue service.
         *
         * @param msgJson data received from services present on the seat in processed/request type format.
         */
        void onEventFromSeat(JSONObject msgJson);

    }

    public interface SeatAppStatusEventUpdate {

        /**
         * The status update arrives as raw JSON, and no connection-status callback is offered here.
         */
        void onSeatAppStatusEventUpdate(JSONObject jsonObject);
    }

    /**
     * Listener for the seat login service. It gets connection status, login events as JSON, and
     * connection resets; it has no property callback.
     */
    public interface SeatLoginChangedSeatControlListener {

        /**
         * The listener method that is invoked by the IxreZoService APIs when seat login
         * service connection status changes.
         *
         * @param status Enum of status related to service connection changes.
         * @see {@link IxreZoV1.PairStatus}
         */
        void onIxreZoStatusChanged(IxreZoV1.PairStatus status);

        /**
         * The listener method that is invoked by the IxreZoService APIs when GENERIC_MESSAGE event
         * is received for user login seat service.
         *
         * @param msgJson data received from services present on the seat in processed/request type format.
         */
        void onLoginEventFromSeat(JSONObject msgJson);

        /**
         * The listener method that is invoked by the IxreZoService APIs when seat login
         * service connection is reset.
         */
        void onConnectionReset();

    }

    /**
     * This inner interface handles events that are received from the services present on the
     * seat when services connection status changes or when service specific update is received
     * from the services present on the seat.
     */
    public interface SeatRemoteControlEventUpdate {

        void onSeatRemoteControlEventUpdate(JSONObject message);

        /**
         * Connection status as a PairStatus value.
         */
        void onIxreZoStatusChanged(IxreZoV1.PairStatus status);

        /**
         * An overload taking only a flag; implementers must provide both overloads.
         */
        void onIxreZoStatusChanged(boolean force_update);

    }

    /**
     * Signal only: no capability data is passed with this call.
     */
    public interface SeatServiceCapabilitiesReceivedListener {

        /**
         * The listener method that is invoked by the IxreZoService APIs when platform capabilities
         * from pairing server is received.
         */
        void onSeatServiceCapabilitiesReceived();
    }

    /**
     * This inner interface handles events that are received from the services present on the
     * seat when services connection status changes or when service specific update is received
     * from the services present on the seat.
     */
    public interface UserPrefsTransferSeatControllListener {

        /**
         * The listener method that is invoked by the IxreZoService APIs when user preferences
         * service connection status changes.
         *
         * @param status Enum of status related to service connection changes.
         * @see {@link IxreZoV1.PairStatus}
         */
        void onIxreZoStatusChanged(IxreZoV1.PairStatus status);

        /**
         * The listener method that is invoked by the IxreZoService APIs when GENERIC_MESSAGE event
         * is received for user preferences transfer feature.
         *
         * @param msgJson data received from services present on the seat in processed/request type format.
         */
        void onEventFromSeat(JSONObject msgJson);

    }

    /**
     * AIDL callback for seat data requests. Each reply is handed from the binder thread to the request
     * handler as a Message carrying the matching SeatRequest.
     */
    static class SeatConnectionCallback extends ISeatCallback.Stub {
        final SeatServiceConnection connectionOwner;

        public SeatConnectionCallback(SeatServiceConnection connection) {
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
                    msg.what = MessageId.notifyError.ordinal();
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
                    msg.what = MessageId.notifyResponse.ordinal();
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
    }
