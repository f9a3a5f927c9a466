/*
 * Limits how many jobs the inherited request queue runs at once and holds the rest back until
 * others finish. submitJob dispatches a job while few enough are active and stages it otherwise,
 * and onJobFinished refills from the staged jobs. cancelJob, cancelJobsOfType and stopAndClear
 * remove staged jobs after the inherited handling of active ones. Mode 0 keeps staged jobs in one
 * queue stored under "MetadataRequest" in a map, and mode 1 keeps them in a single queue. The
 * submit, finish and cancel paths lock on that map or queue while reading the active count and
 * changing staged jobs.
 */
package aero.panasonic.inflight.services.service;

import aero.panasonic.inflight.services.utils.Log;

import android.content.Context;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;

public final class StagedRequestDispatcher extends RequestQueueManager {
    /**
     * A HashMap or a LinkedList depending on mode; every method casts it to match.
     */
    public Object stagedRequests;
    /**
     * Fixed at construction and switched on again in every method, so it has to match the
     * structure built here.
     */
    public final int mode;

    public StagedRequestDispatcher(Context context, int mode) {
        super(context);
        this.mode = mode;
        // Mode 1 keeps staged requests in a single queue, other modes in a map of queues.
        switch (mode) {
            case 1:
                this.stagedRequests = new LinkedList();
                return;
            default:
                this.stagedRequests = new HashMap();
                return;
        }
    }

    @Override
    public final void submitJob(DataJob dataJob) {
        switch (this.mode) {
            case 0:
                // The request queue is started on the first submitted job, not at construction.
                if (!this.running) {
                    this.requestQueue.start();
                    this.running = true;
                }
                HashMap hashMap = (HashMap) this.stagedRequests;
                synchronized (hashMap) {
                    int size = getActiveJobs().size();
                    // Mode 0 stages only above three active jobs: with 3 active the job is still
                    // dispatched, with 4 active it waits.
                    if (size > 3) {
                        Log.v("D", new StringBuilder("Request ").append(dataJob.requestId).append(" is put on hold. Queue exceeded max limit ").append(size).toString());
                        HashMap stagedMap = (HashMap) this.stagedRequests;
                        // The queue is created the first time a job is staged and put back under
                        // the key each time.
                        Queue queue = stagedMap.get("MetadataRequest") != null ? (Queue) ((HashMap) this.stagedRequests).get("MetadataRequest") : new LinkedList();
                        queue.add(dataJob);
                        Log.v("D", new StringBuilder("Adding to stagedRequests ").append(dataJob.requestId).toString());
                        ((HashMap) this.stagedRequests).put("MetadataRequest", queue);
                    } else {
                        dispatchRequest(dataJob);
                    }
                }
                return;
            default:
                if (!this.running) {
                    this.requestQueue.start();
                    this.running = true;
                }
                Queue stagedQueue = (Queue) this.stagedRequests;
                synchronized (stagedQueue) {
                    int activeCount = getActiveJobs().size();
                    // Mode 1 stages at three or more active jobs, so a job submitted with 3 active
                    // waits.
                    if (activeCount >= 3) {
                        Log.i("D", new StringBuilder("Request ").append(dataJob.requestId).append(" is put on hold. Queue exceeded max limit with ").append(activeCount).toString());
                        ((Queue) this.stagedRequests).add(dataJob);
                        Log.v("D", new StringBuilder("Adding to requests ").append(dataJob.requestId).toString());
                        return;
                    }
                    dispatchRequest(dataJob);
                    return;
                }
        }
    }

    @Override
    public final void onJobFinished(DataJob dataJob) {
        switch (this.mode) {
            case 0:
                super.onJobFinished(dataJob);
                HashMap hashMap = (HashMap) this.stagedRequests;
                synchronized (hashMap) {
                    if (((HashMap) this.stagedRequests).containsKey("MetadataRequest")) {
                        Queue queue = (Queue) ((HashMap) this.stagedRequests).get("MetadataRequest");
                        if (queue != null && queue.size() > 0) {
                            Log.v("D", new StringBuilder("Staged Request ").append(queue.size()).toString());
                            // The active count is read once. When it is below three, up to three
                            // staged jobs are dispatched in arrival order without reading it
                            // again, stopping early if the queue empties. With 2 active and 5
                            // staged, 3 are dispatched and 2 stay staged.
                            int size = getActiveJobs().size();
                            if (size < 3) {
                                for (int i = 0; i < 3; i++) {
                                    DataJob nextJob = (DataJob) queue.poll();
                                    if (nextJob == null) {
                                        return;
                                    }
                                    Log.v("D", new StringBuilder("Processing staged requests for job=").append(nextJob.requestId).append(".Outstanding Request count=").append(queue.size()).toString());
                                    dispatchRequest(nextJob);
                                    if (queue.size() == 0) {
                                        return;
                                    }
                                }
                                return;
                            }
                            return;
                        }
                    }
                    return;
                }
            default:
                super.onJobFinished(dataJob);
                Queue stagedQueue = (Queue) this.stagedRequests;
                synchronized (stagedQueue) {
                    // The counter starts at the active count and only this loop increments it, so
                    // at most 4 minus that count jobs are dispatched: 2 active allows 2, and 0
                    // active allows 4.
                    for (int activeCount = getActiveJobs().size(); activeCount <= 3; activeCount++) {
                        DataJob nextJob = (DataJob) ((Queue) this.stagedRequests).poll();
                        if (nextJob == null) {
                            return;
                        }
                        Log.v("D", new StringBuilder("Processing staged requests for job = ").append(nextJob.requestId).append(", mStagedRequests count = ").append(((Queue) this.stagedRequests).size()).toString());
                        dispatchRequest(nextJob);
                    }
                }
                return;
        }
    }

    @Override
    public final void cancelJob(String requestId) {
        switch (this.mode) {
            case 0:
                // The inherited method cancels the active job, then every staged job with the same
                // request id is removed.
                super.cancelJob(requestId);
                HashMap hashMap = (HashMap) this.stagedRequests;
                synchronized (hashMap) {
                    // Without the key nothing has been staged yet, so there is nothing to remove.
                    if (((HashMap) this.stagedRequests).containsKey("MetadataRequest")) {
                        Queue queue = (Queue) ((HashMap) this.stagedRequests).get("MetadataRequest");
                        Log.v("D", new StringBuilder("Staged Request ").append(queue.size()).toString());
                        if (queue.size() > 0) {
                            Iterator iterator = queue.iterator();
                            while (iterator.hasNext()) {
                                DataJob job = (DataJob) iterator.next();
                                if (job.requestId.equals(requestId)) {
                                    iterator.remove();
                                }
                            }
                        }
                    }
                    return;
                }
            default:
                super.cancelJob(requestId);
                Queue stagedQueue = (Queue) this.stagedRequests;
                synchronized (stagedQueue) {
                    Log.v("D", new StringBuilder("Staged Request ").append(((Queue) this.stagedRequests).size()).toString());
                    Iterator iterator = ((Queue) this.stagedRequests).iterator();
                    while (iterator.hasNext()) {
                        DataJob job = (DataJob) iterator.next();
                        if (job.requestId.equals(requestId)) {
                            iterator.remove();
                        }
                    }
                }
                return;
        }
    }

    @Override
    public final void cancelJobsOfType(int remoteRefId) {
        switch (this.mode) {
            case 0:
                // Mode 0 drops active jobs through removeJobsOfType and mode 1 through the
                // inherited cancelJobsOfType; both then remove staged jobs with the same remote
                // reference id.
                removeJobsOfType(remoteRefId);
                HashMap hashMap = (HashMap) this.stagedRequests;
                synchronized (hashMap) {
                    if (((HashMap) this.stagedRequests).containsKey("MetadataRequest")) {
                        Queue queue = (Queue) ((HashMap) this.stagedRequests).get("MetadataRequest");
                        Log.v("D", new StringBuilder("Staged Request ").append(queue.size()).toString());
                        if (queue.size() > 0) {
                            Iterator iterator = queue.iterator();
                            while (iterator.hasNext()) {
                                DataJob job = (DataJob) iterator.next();
                                if (job.remoteRefId == remoteRefId) {
                                    iterator.remove();
                                }
                            }
                        }
                    }
                    return;
                }
            default:
                super.cancelJobsOfType(remoteRefId);
                Queue stagedQueue = (Queue) this.stagedRequests;
                synchronized (stagedQueue) {
                    Log.v("D", new StringBuilder("Staged Request ").append(((Queue) this.stagedRequests).size()).toString());
                    Iterator iterator = ((Queue) this.stagedRequests).iterator();
                    while (iterator.hasNext()) {
                        DataJob job = (DataJob) iterator.next();
                        if (job.remoteRefId == remoteRefId) {
                            iterator.remove();
                        }
                    }
                }
                return;
        }
    }

    @Override
    public final void stopAndClear() {
        switch (this.mode) {
            case 0:
                // The inherited stop runs first, then the staged jobs are discarded without being
                // dispatched.
                super.stopAndClear();
                ((HashMap) this.stagedRequests).clear();
                return;
            default:
                super.stopAndClear();
                ((Queue) this.stagedRequests).clear();
                return;
        }
    }
}
