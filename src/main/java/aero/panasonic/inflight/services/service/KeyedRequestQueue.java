/*
 * Request queue that limits concurrent requests and keeps the overflow in a keyed staging map,
 * where every staged request is stored under the single key "MetadataRequest". addRequest
 * dispatches while at most three requests are active and otherwise appends to that key's queue,
 * creating it on first use. When a request finishes and fewer than three are active, up to three
 * staged requests are dispatched in FIFO order. Cancels and drains lock the map itself.
 */
package aero.panasonic.inflight.services.service;

import aero.panasonic.inflight.services.utils.Log;

import android.content.Context;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

/**
 * Queues to handle metadata requests.
 */
class KeyedRequestQueue extends BaseRequestQueue {

    /**
     * Only the "MetadataRequest" key is ever written, so each lookup below reads that one queue.
     */
    private final Map<String, Queue<ServiceRequest>> mStagedRequests =
                                            new HashMap<String, Queue<ServiceRequest>>();
    private static final String TAG = KeyedRequestQueue.class.getSimpleName();

    /**
     * Creates the request queue.
     *
     */
    public KeyedRequestQueue(final Context context) {
        super(context);
    }

    @Override
    protected final void cancelRequest(String requestId) {
        super.cancelRequest(requestId);
        synchronized (mStagedRequests) {
            // Staged requests with the given id are removed from the queue here; the base class
            // handles the ones already dispatched.
            if (mStagedRequests.containsKey("MetadataRequest")) {
                Queue<ServiceRequest> mQueue = mStagedRequests
                                        .get("MetadataRequest");
                Log.v(TAG, "Staged Request " + mQueue.size());
                if (mQueue != null && mQueue.size() > 0) {
                    Iterator<ServiceRequest> iterator = mQueue.iterator();
                    while (iterator.hasNext()) {
                        ServiceRequest request = iterator.next();
                        if (request.getRequestId().equals(requestId)) {
                            iterator.remove();
                        }
                    }
                }
            }
        }

    }

    @Override
    protected final void cancelRequestsBySequence(int requestSequence) {
        // Base cleanup goes through cancelCurrentRequest with the sequence, and then staged
        // requests with that sequence are removed.
        super.cancelCurrentRequest(requestSequence);
        synchronized (mStagedRequests) {
            if (mStagedRequests.containsKey("MetadataRequest")) {
                Queue<ServiceRequest> mQueue = mStagedRequests.get(
                                            "MetadataRequest");
                Log.v(TAG, "Staged Request " + mQueue.size());
                if (mQueue != null && mQueue.size() > 0) {
                    Iterator<ServiceRequest> iterator = mQueue.iterator();
                    while (iterator.hasNext()) {
                        ServiceRequest request = iterator.next();
                        if (request.getSequence() == requestSequence) {
                            iterator.remove();
                        }
                    }
                }
            }
        }
    }

    @Override
    protected final void onRequestFinished(ServiceRequest request) {
        super.onRequestFinished(request);
        synchronized (mStagedRequests) {
            if (mStagedRequests.containsKey("MetadataRequest")) {
                Queue<ServiceRequest> mQueue = mStagedRequests.get(
                                            "MetadataRequest");
                if (null != mQueue && mQueue.size() > 0) {
                    Log.v(TAG, "Staged Request " + mQueue.size());
                    int processedOutstandingRequest = 0;
                    // Draining starts only when fewer than three are active, and the counter
                    // allows three dispatches per finished request. Example: one active and five
                    // staged gives three dispatched and two left waiting.
                    if (getActiveRequests().size() < 3) {
                        while (processedOutstandingRequest++ < 3) {
                            ServiceRequest staged = mQueue.poll();
                            if (null == staged) {
                                break;
                            }
                            Log.v(TAG, "Processing staged requests for job=" + staged.getRequestId()
                                        + ".Outstanding Request count=" + mQueue.size());
                            dispatch(staged);
                            // Stops early once the staged queue is empty, before poll would return
                            // null.
                            if (mQueue.size() == 0) {
                                break;
                            }
                        }
                    }
                }
            }
        }

    }

    @Override
    protected final void release() {
        super.release();
        mStagedRequests.clear();
    }

    @Override
    protected final void addRequest(ServiceRequest request) {
        if (!started) {
            BroadcastMapCallbackManager.start();
            started = true;
        }
        synchronized (mStagedRequests) {
            int pendingRequestCount = getActiveRequests().size();
            // The test is strictly more than three, so a fourth concurrent request is still
            // dispatched. Example: three active means dispatch; four active means the request is
            // staged.
            if (pendingRequestCount > 3) {
                Log.v(TAG, "Request " + request.getRequestId()
                                + " is put on hold. Queue exceeded max limit "
                                + pendingRequestCount);
                Queue<ServiceRequest> outRequestQueue = mStagedRequests.get(
                                        "MetadataRequest");
                // The queue is created lazily on the first staged request and put back into the
                // map under the same key.
                if (null == outRequestQueue) {
                    outRequestQueue = new LinkedList<ServiceRequest>();
                }
                outRequestQueue.add(request);
                Log.v(TAG, "Adding to stagedRequests " + request.getRequestId());
                mStagedRequests.put("MetadataRequest", outRequestQueue);
            } else {
                dispatch(request);
            }
        }
    }
}
