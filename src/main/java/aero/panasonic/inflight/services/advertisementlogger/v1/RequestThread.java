package aero.panasonic.inflight.services.advertisementlogger.v1;

import aero.panasonic.inflight.services.ifedataservice.aidl.IxreZoRequestParcelable;
import aero.panasonic.inflight.services.optimizedmetadata.batchresponseprocessor.BatchResponseController;
import aero.panasonic.inflight.services.ixrezo.PendingRequest;
import aero.panasonic.inflight.services.ixrezo.PairStatusRequest;
import aero.panasonic.inflight.services.ixrezo.SeatController;
import aero.panasonic.inflight.services.ixrezo.IxreZoRequest;
import aero.panasonic.inflight.services.ixrezo.IxreZoPasscodeRequest;
import aero.panasonic.inflight.services.ixrezo.SeatRemoteAdapter;
import aero.panasonic.inflight.services.ixrezo.SeatRequest;
import aero.panasonic.inflight.services.ixrezo.SeatRequestHandler;
import aero.panasonic.inflight.services.ixrezo.SeatServiceConnection;
import aero.panasonic.inflight.services.ixrezo.SeatTransactionV1;
import aero.panasonic.inflight.services.ixrezo.SeatUnpairRequest;
import aero.panasonic.inflight.services.ixrezo.ShowPasscodeRequest;
import aero.panasonic.inflight.services.ixrezo.RemoteControlMessageRequest;
import aero.panasonic.inflight.services.user.v2.bookmark.BookmarkHandler;
import aero.panasonic.inflight.services.user.v2.bookmark.BookmarkSyncManager;
import aero.panasonic.inflight.services.utils.Log;

import android.os.Bundle;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;

import batchresponse.BatchResponseHandler;
import controlmessage.ControlMessageHandler;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Handler thread shared by the ad logger, seat pairing, bookmark and batch response controllers.
 * The kind selects which handler is created once the looper is prepared; messages sent
 * before that are kept in a pending queue.
 */

public final class RequestThread extends HandlerThread {
    /**
     * kind picks the handler built in onLooperPrepared: 0 ad logger, 1 control message, 2 seat
     * request, 3 bookmark, any other value batch response.
     */
    public final int kind;
    /**
     * Roles depend on kind. For 0, 1 and 2, target is the owner or connection, handler is the
     * Handler once ready, and pending is an ArrayList<Message>. For 3, handler holds the
     * BookmarkSyncManager and target becomes the BookmarkHandler. For batch response, target is
     * the response-queue map, handler a ConcurrentLinkedQueue of early messages, and pending the
     * BatchResponseHandler.
     */
    public Object target , handler , pending ;
    /**
     * ctor
     * @param name
     * @param priority
     * @param what kind of handler to create
     */
    public RequestThread(String name, int priority, int what)
    {
        super(name , priority);
        // This constructor leaves target, handler and pending null. The caller must set them
        // before start(), as ObteBexCore does, because onLooperPrepared reads them.
        kind = what;
    }

    /**
     * Seat request thread at default priority. Messages wait in pending until SeatRequestHandler
     * exists.
     */
    public RequestThread(SeatTransactionV1 target)
    {
        super("SeatRemoteAdapter");
        kind = 2;
        handler = null;
        pending = new ArrayList<Message>();
        this.target = target;
    }
    /// Handler for Bookmark sub controller thread
    public RequestThread(BookmarkSyncManager target)
    {
        super("h".concat(".HandlerThread"), Process.THREAD_PRIORITY_BACKGROUND);
        kind = 3;
        // For kind 3 the sync manager is kept in handler. The BookmarkHandler is stored in target
        // on looper preparation.
        handler = target;
        pending = new ArrayList<Message>();
    }

    /**
     * Runs on this thread once its looper exists. Each branch builds its handler and then forwards
     * messages queued before that point.
     */
    @Override public final synchronized void onLooperPrepared()
    {
        switch (kind) {
            // Reached by every kind not listed below, which is the batch response thread.
            default:
                Log.v("BatchResponseController", "Called onLooperPrepared");
                super.onLooperPrepared();
                BatchResponseHandler batchResponseHandler = new BatchResponseHandler(this.getLooper());
                batchResponseHandler.responseQueues = (ConcurrentHashMap) this.target;
                // From now on processBatchResponse posts straight to the handler, since pending is
                // no longer null.
                pending = batchResponseHandler;

                // Moves every message in the early-message queue to the handler.
                while (null != this.handler && !((ConcurrentLinkedQueue<Message>) this.handler).isEmpty()) {
                    Log.v("BatchResponseController", "Remove from Pending Queue");
                    ((BatchResponseHandler) this.pending).sendMessage(((ConcurrentLinkedQueue<Message>)
                            this.handler).remove());
                }
                break;
            case 3:
            {
                super.onLooperPrepared();
                // Once target is set, sendResolveConflicts posts directly instead of queueing.
                target = new BookmarkHandler(((BookmarkSyncManager) this.handler), this.getLooper());
                Log.v("h", "onLooperPrepared().. ".concat(((BookmarkHandler)this.target).toString()).concat(": MessageQueue size: ").concat(String.valueOf(((ArrayList<?>)this.pending).size())));
                // remove(0) drains in arrival order, so queued messages keep their original
                // sequence.
                while (!((ArrayList<?>)this.pending).isEmpty()) {//remove pending Messages to the looper of the Handler thread
                   ((BookmarkHandler)(this.target)).sendMessage(((ArrayList<Message>)this.pending).remove(0));
                }
                break;
            }
            case 0:
            {

                super.onLooperPrepared();
                ObteBexServiceConnection temp = (ObteBexServiceConnection) target;
                handler = new MessageHandler(getLooper());
                ((MessageHandler)handler).connection = temp;

                // Null-checked because pending comes from the caller, not from this constructor.
                if(null != this.pending && !((ArrayList<?>)this.pending).isEmpty()) {
                    while (!((ArrayList<?>) this.pending).isEmpty()) {//remove pending Messages to the looper of the HandlerThread.
                        ((MessageHandler) handler).sendMessage(((ArrayList<Message>) this.pending).remove(0));
                    }
                }
                break;
            }
            case 1:
            {
                // The list is taken before super.onLooperPrepared, unlike the other branches.
                ArrayList<Message> pendingMessage = (ArrayList<Message>) pending;
                super.onLooperPrepared();
                ControlMessageHandler controlMessageHandler = new ControlMessageHandler(this.getLooper());
                // For kind 1, target must be a SeatServiceConnection.
                controlMessageHandler.connection = (SeatServiceConnection) target;
                handler = controlMessageHandler;
                while (!pendingMessage.isEmpty()) {
                    ((ControlMessageHandler) handler).sendMessage(pendingMessage.remove(0));
                }
                break;
            }
            case 2:
            {
                ArrayList<Message> pendingMessage = (ArrayList<Message>) pending;
                super.onLooperPrepared();
                // SeatRequestHandler also receives this thread along with the transaction target.
                handler = new SeatRequestHandler(this.getLooper(),
                        (SeatTransactionV1) target , this);
                while (!pendingMessage.isEmpty()) {
                    ((SeatRequestHandler)handler).sendMessage(((ArrayList<Message>)pending).remove(0));
                }
                break;
            }
        }
    }

    /**
     * Sends ObteBexRequest to RequestHandlerThread with logImpression request.
     *
     * @param request of type ObteBexRequest.
     */
    public synchronized void sendLogImpressionRequestToHandler(RequestBase request) {
        // request must be non-null; its toString is logged.
        Log.v("e", "sendLogImpressionRequestToHandler() ".concat(request.toString()));
        //create a message object and put the request to the message object
        Message msg = new Message();
        msg.obj = request;

        //Create bundle object and put it as a data to the message
        Bundle bundle = new Bundle();
        // The parcel is built at queue time under "RequestParcelable". MessageHandler builds a
        // fresh one from the request when it sends.
        bundle.putParcelable("RequestParcelable", request.toParcelable());
        msg.setData(bundle);
        msg.what = ObteBexController.RequestHandler.MessageId.MsgSendRequest.ordinal();
        // Valid only on kind 0 threads, because handler is cast to MessageHandler.
        if (null != handler) {// if handler is not set yet then queue the messages into pending list
            ((MessageHandler)handler).sendMessage(msg);
        } else {
            ((ArrayList<Message>)pending).add(msg);
        }
    }

    /**
     * Batch-response kind only. Here pending holds the handler and handler holds the queue, the
     * reverse of the other kinds.
     */
    public synchronized void processBatchResponse(String requestAsyncId) {
        Log.v("BatchResponseController", "processBatchResponse ".concat(String.valueOf(requestAsyncId)));
        //create a message object carrying the request id
        Message msg = new Message();
        Bundle bundle = new Bundle();
        bundle.putString("requestId", requestAsyncId);
        msg.setData(bundle);
        msg.what = BatchResponseController.MessageId.MsgProcessBatchResponse.ordinal();
        if (null != pending) {
            ((BatchResponseHandler) pending).sendMessage(msg);
        } else {
            // if handler is not set yet then que the messages into pending list
            ((ConcurrentLinkedQueue<Message>) handler).add(msg);
        }
    }

    /**
     * Sends a seat request to the control message handler.
     * @param request seat request to send
     */
    public synchronized void sendRequestToHandler(SeatRequest request) {

        Log.v("c", "sendRequestToHandler() ".concat(request.toString()));

        // create a message object and put seatRequest to the message object
        Message msg = new Message();
        msg.obj = request;
        //Create bundle object and put it as a data to the message
        Bundle bundle = new Bundle();
        // The two remote-message cases and the capability case fall through to the crew-message
        // case. All of them are cast to RemoteControlMessageRequest and carry only the payload.
        switch (request.requestType) {
            case REQUEST_SWITCH_PAIR_MODE: {//switching pairing mode
                ShowPasscodeRequest  showPasscodeRequest = (ShowPasscodeRequest) request;
                bundle.putParcelable("RequestParcelable", new IxreZoRequestParcelable(showPasscodeRequest.requestType,showPasscodeRequest.passcode));
                break;
            }
            case REQUEST_REMOTE_MESSAGE_ASYNC: {
            }
            case REQUEST_REMOTE_MESSAGE_SYNC: {
                //sendControlMessage with this request type. put additionally the real remote message here
            }
            case REQUEST_GET_SEATSERVICE_CAPABILITY: {
            }
            case REQUEST_CREW_MESSAGE_SYNC: {
                RemoteControlMessageRequest remoteControlMessageRequest = (RemoteControlMessageRequest) request;
                bundle.putString("messagePayload", remoteControlMessageRequest.payload );
                break;
            }
            case REQUEST_PED_PAIR_STATUS: {
                SeatRequest pairStatusRequest = (PairStatusRequest)request;
                // Pair-status parcels carry empty strings in all six string fields.
                bundle.putParcelable("RequestParcelable", new IxreZoRequestParcelable(pairStatusRequest.requestType , "" , "" , "" , "" , "" , ""));
                break;
            }
            case REQUEST_INITIATE_PAIRING_WITH_PASSCODE: {
                IxreZoPasscodeRequest ixreZoPasscodeRequest = (IxreZoPasscodeRequest)request;
                bundle.putParcelable("RequestParcelable",
                        new IxreZoRequestParcelable(ixreZoPasscodeRequest.requestType,
                                ixreZoPasscodeRequest.pairingCode,
                                ixreZoPasscodeRequest.seatName,
                                ixreZoPasscodeRequest.seatId,
                                ixreZoPasscodeRequest.sessionId,
                                ixreZoPasscodeRequest.deviceId, ""));
                break;
            }
            case REQUEST_INITIATE_PAIRING:{
                IxreZoRequest ixreZoRequest = (IxreZoRequest)request;
                // seatId goes in the first slot and an empty string in the second.
                bundle.putParcelable("RequestParcelable" ,
                        new IxreZoRequestParcelable(ixreZoRequest.requestType,
                                ixreZoRequest.seatId,"",
                                ixreZoRequest.deviceId,
                                ixreZoRequest.sessionId,
                                ixreZoRequest.pairingModes, ""));
                break;
            }

            case REQUEST_UNPAIR:{
                SeatUnpairRequest seatUnpairRequest = (SeatUnpairRequest) request;
                bundle.putParcelable("RequestParcelable" , new IxreZoRequestParcelable(seatUnpairRequest.requestType, "", "", "", "", "" , seatUnpairRequest.message));
                break;
            }
            default: {
                // other request types are not sent through this thread
                return;
            }
        }//end of switch

        // Put the bundle object as a message data
        msg.setData(bundle);
        //depending on the need of seatremote or the controlmessagehandler, change msg.what
        if( request instanceof RemoteControlMessageRequest) {
            // RemoteControlMessageRequest instances go as sendControlMessage; every other type
            // goes as sendPairingMessage.
            msg.what = SeatController.MessageId.sendControlMessage.ordinal();
        } else {
            msg.what = SeatController.MessageId.sendPairingMessage.ordinal();
        }

        // Valid only on kind 1 threads, because handler is cast to ControlMessageHandler.
        if (null != handler) {// if handler is not set yet then queue the messages into pending list
           ((ControlMessageHandler)handler).sendMessage(msg);
        } else {
            ((ArrayList<Message>)pending).add(msg);
        }
    }

    /// Resolve bookmark conflicts in BookmarkSyncManager handler thread
    public synchronized void sendResolveConflicts(Bundle data) {
        Message msg = new Message();
        msg.setData(data);
        msg.what = aero.panasonic.inflight.services.user.v2.bookmark.BookmarkMessageType.MsgResolveConflicts.ordinal();
        // On bookmark threads target stays null until the looper is prepared, so null selects the
        // pending list.
        if (null != target) {
            ((BookmarkHandler)target) .sendMessage(msg);
        } else {// if handler is not set yet then que the messages into pending list
            ((ArrayList<Message>)pending).add(msg);
        }

    }

    /**
     * Seat request kind only. A null request logs a warning and sends nothing.
     */
    public synchronized void notifyResponse(PendingRequest requestSync, String jsonResponse) {
        Log.v("SeatRemoteAdapter", "notifyResponse()");
        if (requestSync == null) {
            Log.w("SeatRemoteAdapter", "requestSync == null");
            return;
        }
        Message msg = new Message();
        //adding the request -> to be able to see this request in SeatRequestHandler again..
        msg.obj = requestSync;
        Bundle bundle = new Bundle();
        // With a null response the data is left unset, and the handler sees an empty bundle from
        // getData.
        if (jsonResponse != null) {
            bundle.putString("RESPONSE", jsonResponse);
            msg.setData(bundle);
        }
        msg.what = SeatRemoteAdapter.MessageId.MsgNotifyResponse.ordinal();
        if (null != handler) {
           ((SeatRequestHandler)handler).sendMessage(msg);
        } else {
            ((ArrayList<Message>) pending).add(msg);
        }
    }
}
