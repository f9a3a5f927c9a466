/*
 * Hands finished batch requests to a background RequestThread that is created and started once,
 * together with the singleton. onBatchResponseMapperReady stores each request in pendingRequests
 * under its id and then asks the thread to process that id. The thread is given this same map as
 * its target. finalize quits the thread and drops the messages and callbacks queued on its
 * handler.
 */
package aero.panasonic.inflight.services.optimizedmetadata.batchresponseprocessor;

import aero.panasonic.inflight.services.advertisementlogger.v1.RequestThread;
import aero.panasonic.inflight.services.data.fs.volley.JsonRequest;
import aero.panasonic.inflight.services.utils.Log;

import android.os.Handler;
import android.os.Process;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import batchresponse.BatchResponseHandler;

public class BatchResponseController {

    public static BatchResponseController instance;
    public ConcurrentHashMap pendingRequests;
    public RequestThread parserThread;

    public static synchronized BatchResponseController getInstance() {
        if (instance == null) {
            instance = new BatchResponseController();

            instance.pendingRequests = new ConcurrentHashMap();
            // The thread runs at background priority; pending starts null and target is the same
            // map as pendingRequests, so requests put here are in the map the thread holds.
            instance.parserThread = new RequestThread("BatchResponseController.HandlerThread", Process.THREAD_PRIORITY_BACKGROUND, 4);
            instance.parserThread.pending = null;
            instance.parserThread.target = instance.pendingRequests;
            instance.parserThread.handler = new ConcurrentLinkedQueue();
            instance.parserThread.start();
        }
        return instance;
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
        Log.v("BatchResponseController", "finalize()");
        if (parserThread != null) {
            parserThread.quit();
            // pending holds the thread's handler; it is cast to BatchResponseHandler, and messages
            // of both MessageId codes plus all callbacks are removed before the references are
            // cleared.
            Handler responseHandler = (BatchResponseHandler) parserThread.pending;
            if (responseHandler != null) {
                responseHandler.removeMessages(MessageId.MsgNotifyResponse.ordinal());
                ((BatchResponseHandler) parserThread.pending).removeMessages(MessageId.MsgProcessBatchResponse.ordinal());
                ((BatchResponseHandler) parserThread.pending).removeCallbacksAndMessages((Object) null);
                parserThread.pending = null;
            }
            parserThread = null;
        }
    }

    public void onBatchResponseMapperReady(String requestId, JsonRequest request) {
        // The request is stored first, so it is already in the map shared with the thread when
        // that thread is asked to process requestId.
        pendingRequests.put(requestId, request);
        try {
            Log.v("BatchResponseController", "Started response parser handler thread.");
            parserThread.processBatchResponse(requestId);
        } catch (IllegalThreadStateException e) {
            Log.exception(e);
        }

    }

    /**
     * The ordinals serve as Handler message codes: MsgProcessBatchResponse is 0 and
     * MsgNotifyResponse is 1.
     */
    public enum MessageId {
        MsgProcessBatchResponse,
        MsgNotifyResponse
    }
}
