/*
 * Keeps, in one process-wide instance, the state of batched metadata requests: for each parent
 * request id, a map from sub-request id to its BatchRequestDetail, and separately the parent
 * MetadataBaseRequest itself. put stores the detail map and putBatchMasterRequest stores the
 * parent. setBatchResponse attaches a response to one sub-request and clears its pending flag, and
 * hasPendingBatchRequest reports whether any sub-request of a parent is still unanswered. Both
 * maps are LinkedHashMaps, so iteration follows insertion order.
 */
package aero.panasonic.inflight.services.optimizedmetadata.batchrequestprocessor;

import aero.panasonic.inflight.services.optimizedmetadata.request.MetadataBaseRequest;
import aero.panasonic.inflight.services.utils.Log;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class MediaMetadataListBatchManager {
    private static final String TAG = "MediaMetadataListBatchManager";
    public static MediaMetadataListBatchManager instance;

    /**
     * Raw-typed: the values are Map<String, BatchRequestDetail> keyed by sub-request id, as put
     * stores them and get casts them back.
     */
    public LinkedHashMap batchRequestDetails;
    public LinkedHashMap batchMasterRequests;

    /**
     * The maps are created only together with the instance, so the instance returned here always
     * has both maps non-null.
     */
    public static synchronized MediaMetadataListBatchManager getInstance() {
        if(instance == null) {
            instance = new MediaMetadataListBatchManager();
            instance.batchRequestDetails = new LinkedHashMap();
            instance.batchMasterRequests = new LinkedHashMap();
        }
        return instance;
    }

    /**
     * Empties both maps but keeps them and the instance, so later calls still find non-null maps.
     */
    public void clear() {
        if (batchRequestDetails != null) {
            batchRequestDetails.clear();
        }
        if (batchMasterRequests != null) {
            batchMasterRequests.clear();
        }
    }

    public synchronized Map<String, BatchRequestDetail> get(String requestId) {
        Log.v(TAG, "get: " + requestId + ", is request available: " + (this.batchRequestDetails.containsKey(requestId)));
        // An unknown id yields a new empty ConcurrentHashMap that is not stored, so adding entries
        // to it changes nothing held here.
        return this.batchRequestDetails != null?(this.batchRequestDetails.containsKey(requestId)?(Map)this.batchRequestDetails.get(requestId):new ConcurrentHashMap()):new ConcurrentHashMap();
    }

    public MetadataBaseRequest getBatchRequestMaster(String requestId) {
        synchronized(this) {
            Log.v(TAG, "getBatchRequestMaster: " + requestId + ", is request available: " + (this.batchMasterRequests.containsKey(requestId)));
            // Returns null when no parent request was stored under this id.
            return this.batchMasterRequests != null && this.batchMasterRequests.containsKey(requestId)?(MetadataBaseRequest)this.batchMasterRequests.get(requestId):null;
        }
    }

    /**
     * Returns true as soon as one detail is still pending; an unknown id or an empty map gives
     * false. Example: if r1 holds sub-requests a and b, both pending, then after
     * setBatchResponse(r1, a, ...) this still returns true, and once b is answered as well it
     * returns false.
     */
    public boolean hasPendingBatchRequest(String requestId) {
        if(this.batchRequestDetails != null && this.batchRequestDetails.containsKey(requestId)) {
            Map batchRequests;
            if((batchRequests = (Map)this.batchRequestDetails.get(requestId)) != null && !batchRequests.isEmpty()) {
                Iterator iterator = batchRequests.entrySet().iterator();

                while(iterator.hasNext()) {
                    Map.Entry entry = (Map.Entry)iterator.next();
                    if(((BatchRequestDetail)entry.getValue()).isPending()) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    public synchronized void put(String requestId, Map<String, BatchRequestDetail> batchRequests) {
        Log.v(TAG, "put: " + requestId + ", request: " + batchRequests);
        if(this.batchRequestDetails != null) {
            this.batchRequestDetails.put(requestId, batchRequests);
        }

    }

    public synchronized void putBatchMasterRequest(String requestId, MetadataBaseRequest request) {
        Log.v(TAG, "putBatchMasterRequest: " + requestId + ", request: " + request);
        if(this.batchMasterRequests != null) {
            this.batchMasterRequests.put(requestId, request);
        }

    }

    public synchronized Map<String, BatchRequestDetail> remove(String requestId) {
        // Unlike get, a known id is taken out of the map and its detail map is returned; an
        // unknown id gives an empty map that is not stored.
        return this.batchRequestDetails != null ? (this.batchRequestDetails.containsKey(requestId) ? (Map<String, BatchRequestDetail>) this.batchRequestDetails.remove(requestId) : new ConcurrentHashMap<String, BatchRequestDetail>()) : new ConcurrentHashMap<String, BatchRequestDetail>();
    }

    /**
     * A parent id or sub-request id that is not found is ignored without error; a found detail
     * gets the response and stops being pending, which is what hasPendingBatchRequest checks.
     */
    public void setBatchResponse(String requestId, String batchRequestId, JSONObject response) {
        if(this.batchRequestDetails != null && this.batchRequestDetails.containsKey(requestId)) {
            Map batchRequests;
            if((batchRequests = (Map)this.batchRequestDetails.get(requestId)) != null && batchRequests.containsKey(batchRequestId)) {
                BatchRequestDetail detail;
                if((detail = (BatchRequestDetail)batchRequests.get(batchRequestId)) != null) {
                    detail.setResponse(response);
                    detail.setPending(false);
                    batchRequests.put(batchRequestId, detail);
                }

                this.batchRequestDetails.put(requestId, batchRequests);
            }
        }

    }
}
