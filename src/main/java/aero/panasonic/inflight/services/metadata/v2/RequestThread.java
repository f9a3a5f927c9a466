/*
 * Runs the metadata request handler on its own looper and turns three kinds of work into Messages
 * for it: outgoing requests, service responses and service errors. Until onLooperPrepared creates
 * the handler, messages wait in pendingMessages, and that method then sends them in arrival order.
 * Every send and the drain run under the thread's own lock, so no new message goes ahead of older
 * queued ones. connection, pendingMessages and looperPreparedListener must be assigned before the
 * thread starts or any message is sent.
 */
package aero.panasonic.inflight.services.metadata.v2;

import aero.panasonic.inflight.services.service.DataError;
import aero.panasonic.inflight.services.utils.Log;

import android.os.Bundle;
import android.os.HandlerThread;
import android.os.Message;

import java.util.ArrayList;

public final class RequestThread extends HandlerThread {

    public MetadataServiceConnection connection;
    public ArrayList pendingMessages;
    public MetadataRequestHandler handler;
    public MetadataLooperPreparedListener looperPreparedListener;

    /**
     * Ignores a null request. For a request marked canceling, it clears the mark and drops only
     * this one notification. Otherwise it maps the service DataError to a Metadata.Error and posts
     * that error's id and the message in the bundle. For example, DATA_ERROR_TIMEOUT becomes
     * ERROR_CONNECTION_ERROR, DATA_ERROR_NOT_AUTHORIZED becomes ERROR_BAD_REQUEST, and unlisted
     * values give ERROR_UNKNOWN.
     */
    public final void notifyMetadataError(Request metadataRequest, DataError dataError, String message) {
        Log.v("O", "notifyMetadataError()");
        if (metadataRequest == null) {
            return;
        } else {
            if (metadataRequest.isCanceling()) {
                Log.v("O", "the request was canceled");
                metadataRequest.setRequestCanceling(false);
                return;
            }
            final Message msg = new Message();
            msg.obj = metadataRequest;
            final Bundle bundle = new Bundle();
            Metadata.Error err;
            switch (dataError) {
                case DATA_ERROR_SERVER_ERROR:
                    err = Metadata.Error.ERROR_UNKNOWN;
                    break;
                case DATA_ERROR_TIMEOUT:
                    err = Metadata.Error.ERROR_CONNECTION_ERROR;
                    break;
                case DATA_ERROR_SERVICE_NOT_FOUND:
                    err = Metadata.Error.ERROR_SERVICE_NOT_FOUND;
                    break;
                case DATA_ERROR_REQUIRED_FIELD_MISSING:
                    err = Metadata.Error.ERROR_BAD_REQUEST;
                    break;
                case DATA_ERROR_NOT_AUTHORIZED:
                    err = Metadata.Error.ERROR_BAD_REQUEST;
                    break;
                case DATA_ERROR_NETWORK_ERROR:
                case DATA_ERROR_NO_CONNECTION_ERROR:
                    err = Metadata.Error.ERROR_CONNECTION_ERROR;
                    break;
                default:
                    err = Metadata.Error.ERROR_UNKNOWN;
                    break;
            }
            bundle.putInt("ERROR_ID", err.getErrorId());
            bundle.putString("ERROR_MSG", message);
            msg.setData(bundle);
            msg.what = MetadataMessageId.MsgNotifyMetadataError.ordinal();
            synchronized (this) {
                if (handler != null) {
                    handler.sendMessage(msg);
                } else {
                    pendingMessages.add(msg);
                }
            }
            return;
        }
    }

    /**
     * Puts the request in msg.obj and its parcelable form in the bundle under
     * MetadataRequestParcelable, tagged as MsgMetadataSendRequest.
     */
    public final void sendRequestToHandler(Request metadataRequest) {
        Log.v("O", "sendRequestToHandler() " + metadataRequest.toString());
        Log.v("O", "sendRequestToHandler() " + metadataRequest.toParcelable().toString());
        Message msg = new Message();
        msg.obj = metadataRequest;
        final Bundle bundle = new Bundle();
        bundle.putParcelable("MetadataRequestParcelable", metadataRequest.toParcelable());
        msg.setData(bundle);
        msg.what = MetadataMessageId.MsgMetadataSendRequest.ordinal();
        // Checks the handler and queues under the same lock as the drain in onLooperPrepared, so
        // this message cannot slip in ahead of older pending ones.
        synchronized (this) {
            if (handler != null) {
                handler.sendMessage(msg);
            } else {
                pendingMessages.add(msg);
            }
        }
    }

    /**
     * Handles null and canceling requests the same way as notifyMetadataError; otherwise wraps the
     * service's response bundle under RESPONSE.
     */
    public final void notifyMetadataResponse(Request request, Bundle asyncResponse) {
        Log.v("O", "notifyMetadataResponse()");
        if (request == null) {
            Log.w("O", "metadataRequest == null");
            return;
        } else {
            if (request.isCanceling()) {
                Log.v("O", "the request was canceled");
                request.setRequestCanceling(false);
                return;
            }
            final Message msg = new Message();
            msg.obj = request;
            final Bundle bundle = new Bundle();
            bundle.putParcelable("RESPONSE", asyncResponse);
            msg.setData(bundle);
            msg.what = MetadataMessageId.MsgNotifyMetadataResponse.ordinal();
            synchronized (this) {
                if (handler != null) {
                    handler.sendMessage(msg);
                } else {
                    pendingMessages.add(msg);
                }
            }
            return;
        }
    }

    @Override
    public final void onLooperPrepared() {
        ArrayList pendingMessages = this.pendingMessages;
        super.onLooperPrepared();

        final MetadataRequestHandler requestHandler = new MetadataRequestHandler(this.getLooper());
        requestHandler.dispatcher = this.connection;
        synchronized (this) {
            // The handler is set inside the lock, so senders either see null and queue, or see
            // this handler only after the backlog has been sent.
            this.handler = requestHandler;
            // Removing from index zero keeps first-in order.
            while (pendingMessages.size() > 0) {
                this.handler.sendMessage((Message) pendingMessages.remove(0));
            }
        }
        // Notified only after the backlog has been handed to the handler.
        this.looperPreparedListener.onLooperPrepared();
    }

    public RequestThread(String threadName, int priority) {
        super(threadName, priority);
    }
}
