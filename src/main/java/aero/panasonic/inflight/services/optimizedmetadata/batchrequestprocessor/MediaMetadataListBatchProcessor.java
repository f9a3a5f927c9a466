package aero.panasonic.inflight.services.optimizedmetadata.batchrequestprocessor;

import aero.panasonic.inflight.services.InFlightServices;
import aero.panasonic.inflight.services.data.fs.volley.JsonRequest;
import aero.panasonic.inflight.services.data.fs.volley.RequestQueue;
import aero.panasonic.inflight.services.optimizedmetadata.request.MetadataBaseRequest;
import aero.panasonic.inflight.services.utils.Log;
import com.android.volley.toolbox.StringRequest;

import android.content.Context;

import java.util.Map;

/**
 * Acts as a Batch request processor for the metadata.
 * Here, the batch request is split into its components and each of
 * them is submitted to the request queue, tagged with the id of the
 * batch request.
 */
public class MediaMetadataListBatchProcessor {
    /**
     * Logger constant for this class
     */
    private static final String TAG = "MediaMetadataListBatchProcessor";

    /**
     * RequestQueue used to submit each batch request as one request
     */
    public RequestQueue requestQueue;

    /**
     * MediaMetadataListBatchManager for handling data persistence of the batch requests as they are broken down
     */
    public MediaMetadataListBatchManager batchManager;

    /**
     * Instance of MediaMetadataListBatchProcessor object
     */
    public static MediaMetadataListBatchProcessor instance;

    /**
     * Singleton instance of MediaMetadataListBatchProcessor
     * @param context - Context
     * @return instance of MediaMetadataListBatchProcessor
     */
    public static synchronized MediaMetadataListBatchProcessor getInstance(Context context) {
        // The queue and manager are bound once, using the first caller's context.
        if(instance == null) {
            instance = new MediaMetadataListBatchProcessor();
            instance.requestQueue = RequestQueue.getInstance(context, InFlightServices.METADATA_V1_SERVICE);
            instance.batchManager = MediaMetadataListBatchManager.getInstance();
        }

        return instance;
    }

    /**
     * Submit the list of request in the given MetadataBaseRequest for batching
     * @param baseRequest - MetadataBaseRequest
     */
    public final void submitBatchRequests(MetadataBaseRequest baseRequest) {
        // Components are sent in the iteration order of the request's batch map.
        for (Map.Entry<String, BatchRequestDetail> entry : baseRequest.getBatchRequestList().entrySet()) {
            BatchRequestDetail detail = entry.getValue();
            // Entries with no detail or no request are skipped without error.
            if(detail != null && detail.getBatchRequest() != null) {
                JsonRequest jsonRequest = detail.getBatchRequest();
                Log.v(TAG, "submitRequest: " + jsonRequest);
                StringRequest stringRequest = jsonRequest.getRequest();
                // Every component is tagged with the master request id, so queued requests can be
                // identified by the batch they belong to.
                stringRequest.setTag(baseRequest.getRequestId());
                JsonRequest.printRequest(stringRequest);
                this.requestQueue.submitRequest(stringRequest);
            }
        }

    }

    /***
     * Entry method to submit the batch request. The Base request contains all the batch requests along
     * with a common identifier(requestId) for each batch of request.
     * @param baseRequest - Base request holding group of individual request as batchrequest
     */
    public synchronized void batchRequest(MetadataBaseRequest baseRequest) {
        Log.v(TAG, "batchRequest: " + baseRequest.getBatchRequestList().isEmpty());
        // An empty batch is neither registered nor submitted.
        if(!baseRequest.getBatchRequestList().isEmpty()) {
            // The master is registered before any component is queued, so a response that comes
            // back early can still find it by request id.
            this.batchManager.putBatchMasterRequest(baseRequest.getRequestId(), baseRequest);
            this.submitBatchRequests(baseRequest);
        }

    }

    /***
     * Drop the current instance
     */
    public void onStop() {
        Log.v(TAG, "onStop()");
        // Only the static reference is dropped. The next getInstance builds a new processor, while
        // the manager singleton and its stored batches stay as they are.
        instance = null;
    }
}
