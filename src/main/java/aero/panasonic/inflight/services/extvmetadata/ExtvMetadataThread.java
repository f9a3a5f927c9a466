/*
 * HandlerThread that owns the ExtvMetadataHandler and feeds it messages for outgoing requests and
 * error notices. The handler exists only after the looper is prepared, so sendRequest parks
 * messages in pendingMessages until onLooperPrepared creates the handler and replays them in
 * order. Both methods are synchronized, so a request cannot slip between the null check and the
 * drain. dataConnection and pendingMessages must be set before the looper is prepared, because
 * onLooperPrepared reads both.
 */
package aero.panasonic.inflight.services.extvmetadata;

import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.RequestType;

import android.os.Bundle;
import android.os.HandlerThread;
import android.os.Message;

import java.util.ArrayList;

public final class ExtvMetadataThread extends HandlerThread {

    public ExtvMetadataHandler requestHandler;

    public IfeDataServiceConnection dataConnection;

    public ArrayList pendingMessages;

    public ExtvMetadataThread(String name, int priority) {
        super(name, priority);
    }

    public final synchronized void sendRequest(RequestBase request) {
        Log.v("g", "sendExtvMetadataRequest() " + request.getRequestType());
        Message msg = new Message();
        msg.obj = request;
        RequestType requestType = request.getRequestType();
        // Only the five metadata request types listed here are sent; any other type returns
        // without notice.
        switch (requestType) {
            case REQUEST_EXTV_METADATA_COMMISSIONING_STATUS:
            case REQUEST_EXTV_METADATA_STATION_STATUS:
            case REQUEST_EXTV_METADATA_AVAILABLE_STATIONS:
            case REQUEST_EXTV_METADATA_POSTER_IMAGE:
            case REQUEST_EXTV_METADATA_SYNOPSIS_IMAGE:
                // The bundle stays empty; the handler takes the request itself from msg.obj.
                Bundle bundle = new Bundle();
                Log.v("g", "sendExtvMetadataRequest() " + this.requestHandler);
                msg.setData(bundle);
                msg.what = RequestHandlerMessageId.MsgSendRequest.ordinal();
                if (this.requestHandler != null) {
                    Log.v("g", "sendExtvMetadataRequest() to handler" + request.getRequestType());
                    this.requestHandler.sendMessage(msg);
                } else {
                    // The handler is created once the looper is prepared; queue until then
                    pendingMessages.add(msg);
                }
                return;
            default:
                return;
        }
    }

    /**
     * Requires the looper to be prepared, since requestHandler is used without a null check; the
     * handler later maps errorId to a public error.
     */
    public final void notifyError(RequestBase request, int errorId, String errorMsg) {
        Log.e("g", "notifyError()");
        if (request == null) {
            return;
        }
        Message msg = new Message();
        msg.obj = request;

        Bundle bundle = new Bundle();
        bundle.putInt("ERROR_ID", errorId);
        bundle.putString("ERROR_MSG", errorMsg);
        msg.setData(bundle);
        msg.what = RequestHandlerMessageId.MsgNotifyError.ordinal();
        this.requestHandler.sendMessage(msg);
    }

    @Override
    public final synchronized void onLooperPrepared() {
        super.onLooperPrepared();
        ExtvMetadataHandler handler = new ExtvMetadataHandler(this.getLooper());
        handler.dataConnection = dataConnection;
        this.requestHandler = handler;
        Log.v("g", "onLooperPrepared().. " + requestHandler + ": MessageQueue size: " + pendingMessages.size());
        // Deliver the messages queued before the handler existed
        while (!pendingMessages.isEmpty()) {
            // Removing from the front keeps the original send order.
            Message message = (Message) pendingMessages.remove(0);
            this.requestHandler.sendMessage(message);
        }
    }

}
