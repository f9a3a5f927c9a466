/*
 * Runs a background looper thread that turns each recommendation request into a MsgSendRequest
 * message for a RequestMessageHandler. Requests sent before the looper is ready wait in
 * pendingMessages and are flushed in order once the handler exists. Both onLooperPrepared and
 * sendRequest hold this thread's lock, so a message is either queued before the flush or sent
 * straight to the handler. The connection and pendingMessages fields are read when the looper
 * starts, so they need to be assigned before start().
 */
package aero.panasonic.inflight.services.recommendation.v1;

import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.RequestType;

import android.os.Bundle;
import android.os.HandlerThread;
import android.os.Message;

import java.util.ArrayList;

public final class RequestHandlerThread extends HandlerThread {

    public ArrayList pendingMessages;
    public DataConnectionInterface connection;
    public RequestMessageHandler handler;

    public RequestHandlerThread(String name, int priority) {
        super(name, priority);
    }

    @Override
    public synchronized void onLooperPrepared() {
        super.onLooperPrepared();

        // The handler is bound to this thread's looper, so its handleMessage runs on this thread.
        this.handler = new RequestMessageHandler(this.getLooper());

        // The connection is copied once; a later change to this.connection does not reach the
        // handler.
        this.handler.connection = this.connection;

        Log.v("g", "onLooperPrepared().. " + this.handler + ": MessageQueue size: " + pendingMessages.size());
        // After handler is created check if we have any requests posted on this
        // queue then process them after handler is created.
        while(!pendingMessages.isEmpty()){
            // Removing from index 0 keeps the order in which sendRequest queued the messages.
            this.handler.sendMessage((Message) pendingMessages.remove(0));
        }

    }

    public void sendRequest(RequestBase request) {

        Log.v("g", "sendRequest() " + request.type);

        Message message = new Message();

        message.obj = request;
        Bundle bundle = new Bundle();

        RequestType type = request.type;
        // Only these five request types produce a message; any other type is ignored.
        switch (type) {
            case REQUEST_RECOMMENDATIONS:
            case REQUEST_SIMILAR_MEDIA:
            case REQUEST_TRENDING_MEDIA:
            case REQUEST_ENSEMBLE_MEDIA:
            case REQUEST_GENRE:
                Log.v("g", "sendRequest() " + this.handler);

                message.setData(bundle);
                message.what = MessageId.MsgSendRequest.ordinal();

                // This lock matches the synchronized onLooperPrepared, so no message is added to
                // pendingMessages after the flush has run.
                synchronized (this) {
                    if (this.handler != null) {
                        Log.v("g", "sendRequest() to handler" + type );
                        this.handler.sendMessage(message);
                    } else {
                        pendingMessages.add(message);
                    }
                }
                break;
        }
    }
}
