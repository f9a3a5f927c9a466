/*
 * Holds, in one shared instance, a queue of string values for each key. It also passes finished
 * batch requests on to the BatchResponseController singleton.
 */
package aero.panasonic.inflight.services.optimizedmetadata.batchresponseprocessor;

import aero.panasonic.inflight.services.data.fs.volley.JsonRequest;
import aero.panasonic.inflight.services.utils.Log;

import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

public class BatchResponseMapper {
    public static BatchResponseMapper instance;
    /**
     * Raw-typed: the values are ConcurrentLinkedQueue instances of strings, created by put.
     */
    public ConcurrentHashMap queues;

    public static synchronized BatchResponseMapper getInstance() {
        if(instance == null) {
            instance = new BatchResponseMapper();
            instance.queues = new ConcurrentHashMap();
        }

        return instance;
    }

    public void clear() {
        if(this.queues != null) {
            this.queues.clear();
        }

    }

    public Queue<String> get(String key) {
        // Returns null when no queue exists for the key; otherwise the stored queue itself is
        // returned.
        return this.queues != null?(Queue)this.queues.get(key):null;
    }

    public boolean isEmpty() {
        // True only when no key has a queue.
        return this.queues.isEmpty();
    }

    public void processBatchResponse(String requestId, JsonRequest request) {
        BatchResponseController.getInstance().onBatchResponseMapperReady(requestId, request);
    }

    /**
     * Appends to the key's queue and creates that queue on first use; for example, put(k, a)
     * followed by put(k, b) leaves a single queue holding a then b.
     */
    public synchronized void put(String key, String value) {
        if(this.queues != null && this.queues.get(key) != null) {
            Log.v("BatchResponseMapper", "Queue already exists");
            ((Queue)this.queues.get(key)).add(value);
        } else {
            Log.v("BatchResponseMapper", "New queue instantiated");
            ConcurrentLinkedQueue queue;
            (queue = new ConcurrentLinkedQueue()).add(value);
            this.queues.put(key, queue);
        }

    }

    public synchronized Queue<String> remove(String key) {
        // Removes and returns the whole queue, or null if the key had none.
        return this.queues != null?(Queue)this.queues.remove(key):null;
    }
}
