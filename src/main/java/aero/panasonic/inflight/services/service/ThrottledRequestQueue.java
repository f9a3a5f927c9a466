/*
 * Request queue that caps dispatched requests near three and holds the overflow in a FIFO staging
 * list. addRequest dispatches at once when fewer than three requests are active and otherwise
 * stages the request; each finished request then pulls staged ones forward. Cancels act on both
 * the base queue and the staging list, and all staging access except release is synchronized on
 * the list itself.
 */
package aero.panasonic.inflight.services.service;

import aero.panasonic.inflight.services.utils.Log;

import android.content.Context;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;

/**
 * Request queue that holds requests back while too many are active.
 */
class ThrottledRequestQueue extends BaseRequestQueue {
    /**
     * Guarded by its own monitor; staged requests leave in first-in, first-out order.
     */
    private Queue<ServiceRequest> mStagedRequests = new LinkedList<ServiceRequest>();

    private static final String TAG = ThrottledRequestQueue.class.getSimpleName();

    /**
     * Creates the request queue.
     *
     */
    public ThrottledRequestQueue(Context context) {
        super(context);
    }

    @Override
    protected final void cancelRequest(String requestId) {
        super.cancelRequest(requestId);
        // Every staged entry with a matching id is removed, not only the first.
        synchronized (mStagedRequests) {
            Log.v(TAG, "Staged Request " + mStagedRequests.size());
            Iterator<ServiceRequest> iterator = mStagedRequests.iterator();
            while (iterator.hasNext()) {
                ServiceRequest request = iterator.next();
                if (request.getRequestId().equals(requestId)) {
                    iterator.remove();
                }
            }
        }
    }

    @Override
    protected final void cancelRequestsBySequence(int requestSequence) {
        super.cancelRequestsBySequence(requestSequence);
        synchronized (mStagedRequests) {
            Log.v(TAG, "Staged Request " + mStagedRequests.size());
            Iterator<ServiceRequest> iterator = mStagedRequests.iterator();
            while (iterator.hasNext()) {
                ServiceRequest request = iterator.next();
                if (request.getSequence() == requestSequence) {
                    iterator.remove();
                }
            }
        }
    }

    @Override
    protected final void onRequestFinished(ServiceRequest request) {
        super.onRequestFinished(request);
        synchronized (mStagedRequests) {
            // The active count is read once, and the post-increment test keeps dispatching while
            // the counter is at most 3. With two active, the tests at 2 and 3 pass, so up to two
            // staged requests are dispatched; with none active, up to four.
            int pendingRequestCount = getActiveRequests().size();
            while (pendingRequestCount++ <= 3) {
                ServiceRequest staged = mStagedRequests.poll();
                if (null == staged) {
                    break;
                }
                Log.v(TAG, "Processing staged requests for job = " + staged.getRequestId()
                        + ", mStagedRequests count = " + mStagedRequests.size());
                dispatch(staged);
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
        // started is inherited; the broadcast-map callback manager is started once, on the first
        // request added to this queue.
        if (!started) {
            BroadcastMapCallbackManager.start();
            started = true;
        }
        synchronized (mStagedRequests) {
            int pendingRequestCount = getActiveRequests().size();
            // Three or more active requests means the new request waits until onRequestFinished
            // drains it.
            if (pendingRequestCount >= 3) {
                Log.i(TAG, "Request " + request.getRequestId()
                            + " is put on hold. Queue exceeded max limit with "
                            + pendingRequestCount);
                mStagedRequests.add(request);
                Log.v(TAG, "Adding to requests " + request.getRequestId());
            } else {
                dispatch(request);
            }
        }
    }
}
