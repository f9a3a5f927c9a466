/*
 * A HandlerThread that owns the handler for sync requests. Messages sent before its Looper is
 * ready are buffered in pendingMessages. onLooperPrepared then builds a RemoteSyncHandler from
 * fields assigned before start, publishes it and drains the buffer in arrival order. sendMessage
 * and that drain both lock the thread object, so no new message can overtake a buffered one.
 */
package aero.panasonic.inflight.services.user.favorites;

import aero.panasonic.inflight.services.utils.Log;

import android.content.Context;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.concurrent.ArrayBlockingQueue;

public final class RemoteSyncRequestThread extends HandlerThread {
    /**
     * Must be non-null before the first send; it is read and emptied only while the thread
     * object's lock is held.
     */
    public ArrayList pendingMessages;
    public RemoteSyncHandler requestHandler;
    public Context context;
    public String owner;
    public ArrayBlockingQueue requestQueue;
    public ArrayBlockingQueue responseQueue;
    public MessageSentCallback callbacks;

    public RemoteSyncRequestThread(String name, int priority) {
        super(name, priority);
    }

    /**
     * Wraps the bundle as the data of a remote-message request, then follows the normal send path.
     */
    public final synchronized void sendRequest(Bundle requestBundle) {
        Log.v("h", "sendRequestMessage() " + requestBundle);
        Message requestMessage = new Message();
        requestMessage.what = FavoritesRemoteSyncRequestController.MessageId.MsgSendRemoteMessageRequest.ordinal();
        requestMessage.setData(requestBundle);
        sendMessage(requestMessage);
    }

    /** Sends the message, or queues it in pendingMessages until the looper is prepared. */
    public final synchronized void sendMessage(Message requestMessage) {
        // Runs under the same lock as the handler's publication, so a message either goes straight
        // to the handler or is buffered and drained, never lost between the two.
        RemoteSyncHandler requestHandler = this.requestHandler;
        if (requestHandler != null) {
            requestHandler.sendMessage(requestMessage);
        } else {
            // the handler only exists once the looper is prepared; queue until then
            pendingMessages.add(requestMessage);
        }
    }

    @Override
    public final void onLooperPrepared() {
        super.onLooperPrepared();
        Looper looperInThread = getLooper();
        Context context = this.context;
        String owner = this.owner;
        ArrayBlockingQueue requestQueue = this.requestQueue;
        ArrayBlockingQueue responseQueue = this.responseQueue;
        MessageSentCallback callback = this.callbacks;
        // The handler is built outside the lock; only its publication and the drain happen inside.
        RemoteSyncHandler remoteSyncHandler = new RemoteSyncHandler(looperInThread);
        remoteSyncHandler.context = context;
        remoteSyncHandler.ownerId = owner;
        remoteSyncHandler.sentCallback = callback;
        remoteSyncHandler.itemsToAdd = requestQueue;
        remoteSyncHandler.itemsToRemove = responseQueue;
        // While this lock is held, any concurrent sendMessage blocks, so buffered messages reach
        // the handler before newer ones.
        synchronized (this) {
            this.requestHandler = remoteSyncHandler;
            StringBuilder requestHandler = new StringBuilder("onLooperPrepared().. ").append(this.requestHandler).append(": MessageQueue size: ");
            ArrayList pendingMessages = this.pendingMessages;
            Log.v("h", requestHandler.append(pendingMessages.size()).toString());
            while (!pendingMessages.isEmpty()) {
                // remove(0) takes the oldest message first, keeping the order of submission.
                this.requestHandler.sendMessage((Message) pendingMessages.remove(0));
            }
        }
    }
}
