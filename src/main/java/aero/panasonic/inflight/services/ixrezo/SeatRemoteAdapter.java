package aero.panasonic.inflight.services.ixrezo;

import aero.panasonic.inflight.services.advertisementlogger.v1.RequestThread;
import aero.panasonic.inflight.services.sync.IRemoteSyncAdapter;
import aero.panasonic.inflight.services.sync.RemoteSyncAdapterManager;
import aero.panasonic.inflight.services.utils.Log;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Remote sync adapter that forwards requests to the seat through a
 * request handler thread and waits for the response.
 *
 * <p>The adapter is available only while the device is paired, see
 * {@link #isAvailable()}.
 */
public class  SeatRemoteAdapter implements IRemoteSyncAdapter {

    /**
     * Group this adapter reports through getGroupName.
     */
    public RemoteSyncAdapterManager.GroupName groupName;

    public SeatTransactionV1 transaction;

    public IxreZoV1 pairing;

    public RequestThread requestThread;

    public int refId;

    public int priority;

    /**
     * Requests whose callers wait in sendRequest; onStop answers them, since it removes their messages.
     */
    public final Set<PendingRequest> waiting = ConcurrentHashMap.newKeySet();

    @Override
    public void finalize() throws Throwable {
        super.finalize();

        Log.v("SeatRemoteAdapter", "finalize()");
        // Runs onStop when the adapter is collected, so the request thread is quit even if onStop
        // was never called.
        onStop();
    }

    @Override
    public int getRefId() {
        return refId;
    }

    @Override
    public boolean isActive() {

        // Active means exactly the same as available: paired.
        return isAvailable();
    }

    public void onStop() {

        // Quits the thread and removes every MessageId the handler may still hold, so nothing
        // queued runs after stop. A caller still waiting in sendRequest gets the not-paired error.
        if (requestThread != null) {
            requestThread.quit();
            Handler handler = (SeatRequestHandler) requestThread.handler;
            if (handler != null) {
                handler.removeMessages(MessageId.MsgSendRequest.ordinal());
                handler.removeMessages(MessageId.MsgCancelRequest.ordinal());
                handler.removeMessages(MessageId.MsgNotifyResponse.ordinal());
                handler.removeMessages(MessageId.MsgNotifyError.ordinal());
                requestThread.handler = null;
            }
            requestThread = null;
        }
        for (PendingRequest request : waiting) {
            request.responses.offer(ErrorJsonFactory.createErrorJsonForError(Error.ERROR_NOT_PAIRED).toString());
        }

        if (transaction != null) {
            transaction = null;
        }
    }

    @Override
    public void setPriority(int priority) {

        this.priority = priority;
    }

    @Override
    public int getPriority() {

        return priority;
    }

    @Override
    public boolean isAvailable() {

        // Requires pairing to be set before any availability check; only PAIRED counts as
        // available.
        return pairing.getPairStatus() == IxreZoV1.PairStatus.PAIRED;
    }

    @Override
    public RemoteSyncAdapterManager.GroupName getGroupName() {
        return this.groupName;
    }

    @Override
    public String sendRequest(Bundle request) {

        PendingRequest adapterRequest = new PendingRequest();
        adapterRequest.seatAdapter = this;
        // Capacity one: each request waits for exactly one response string.
        ArrayBlockingQueue queue = adapterRequest.responses = new ArrayBlockingQueue<>(1);
        adapterRequest.data = request;

        Log.v("SeatRemoteAdapter", "sendRequestToHandler() " + adapterRequest.data);
        Message message = new Message();
        message.obj = adapterRequest;
        // The enum ordinal is the message id, the same value onStop removes by.
        message.what = MessageId.MsgSendRequest.ordinal();
        message.setData(adapterRequest.data);
        waiting.add(adapterRequest);

        // queue the message until the handler is ready, under the thread's lock that its drain holds
        synchronized (requestThread) {
            Handler handler = (SeatRequestHandler) requestThread.handler;
            if (handler != null) {
                handler.sendMessage(message);
            } else {
                ((ArrayList) requestThread.pending).add(message);
            }
        }

        // block until the response arrives
        try {
            // Waits with no timeout; an interrupt is logged and returns null instead of a
            // response.
            return (String) queue.take();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            Log.exception(e);
            return null;
        } finally {
            waiting.remove(adapterRequest);
        }
    }

    /**
     * Ordinals serve as Message.what ids, so keep this order stable.
     */
    public enum MessageId {
        MsgSendRequest,
        MsgCancelRequest,
        MsgNotifyResponse,
        MsgNotifyError;
    }
}
