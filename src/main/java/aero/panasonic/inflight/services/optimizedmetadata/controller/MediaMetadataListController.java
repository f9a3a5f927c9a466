/*
 * Turns a metadata request parcel into a media-metadata-list request and sends it. When the media
 * URI list holds at most MetadataService.MAX_REQUEST_LIMIT entries, the request goes out as a
 * single request on the shared RequestQueue. When the list is longer, it is split into slices that
 * are handed to MediaMetadataListBatchProcessor. One instance is shared through getInstance. Ids
 * come from two static counters, one for parent requests and one for batch slices, and each slice
 * also carries its parent's id.
 */
package aero.panasonic.inflight.services.optimizedmetadata.controller;

import aero.panasonic.inflight.services.InFlightServices;
import aero.panasonic.inflight.services.data.fs.volley.JsonRequest;
import aero.panasonic.inflight.services.data.fs.volley.RequestQueue;
import aero.panasonic.inflight.services.ifedataservice.aidl.MetadataFilterParcelable;
import aero.panasonic.inflight.services.ifedataservice.aidl.MetadataRequestParcelable;
import aero.panasonic.inflight.services.optimizedmetadata.MetadataService;
import aero.panasonic.inflight.services.optimizedmetadata.batchrequestprocessor.BatchRequestDetail;
import aero.panasonic.inflight.services.optimizedmetadata.batchrequestprocessor.MediaMetadataListBatchProcessor;
import aero.panasonic.inflight.services.optimizedmetadata.request.GetBatchedMediaMetadataListRequest;
import aero.panasonic.inflight.services.optimizedmetadata.request.GetMediaMetadataListRequest;
import aero.panasonic.inflight.services.optimizedmetadata.request.MetadataBaseRequest;
import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.RequestType;
import com.android.volley.toolbox.StringRequest;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MediaMetadataListController extends MetadataBaseController {
    /**
     * Created lazily by getInstance and reset to null in finalize.
     */
    public static MediaMetadataListController instance = null;
    public final MediaMetadataListBatchProcessor batchProcessor;
    public final RequestQueue requestQueue;
    /**
     * Both counters only increase, and only inside nextRequestId under the class lock; they are
     * never reset, and past Integer.MAX_VALUE they wrap to negative values.
     */
    public static volatile int counter = 0;
    public static volatile int batchCounter = 0;

    /**
     * Builds an id from the enum constant's name and one of the counters. For example, with
     * counter 3 the id is "REQUEST_MEDIA_METADATA_LIST-3", and with batchCounter 0 it is
     * "REQUEST_MEDIA_METADATA_LIST-batch-0". Each call consumes exactly one value from the chosen
     * counter.
     */
    public static synchronized String nextRequestId(boolean batch) {
        String sb;
        synchronized (MediaMetadataListController.class) {
            if (batch) {
                sb = new StringBuilder().append(RequestType.REQUEST_MEDIA_METADATA_LIST.name()).append("-batch-").append(batchCounter).toString();
                batchCounter++;
            } else {
                sb = new StringBuilder().append(RequestType.REQUEST_MEDIA_METADATA_LIST.name()).append("-").append(counter).toString();
                counter++;
            }
        }
        return sb;
    }

    /**
     * The context is used only on the first call, when the instance is created; later calls return
     * the existing instance regardless of context.
     */
    public static synchronized MediaMetadataListController getInstance(Context context) {
        MediaMetadataListController mediaMetadataListController;
        synchronized (MediaMetadataListController.class) {
            if (instance == null) {
                Log.v("MediaMetadataListController", "Creating a new instance.");
                instance = new MediaMetadataListController(context);
            }
            mediaMetadataListController = instance;
        }
        return mediaMetadataListController;
    }

    public MediaMetadataListController(Context context) {
        this.requestQueue = RequestQueue.getInstance(context, InFlightServices.METADATA_V1_SERVICE);
        this.batchProcessor = MediaMetadataListBatchProcessor.getInstance(context);
    }

    @Override
    public void finalize() throws Throwable {
        Log.v("MediaMetadataListController", "onStop()");
        if (this.batchProcessor != null) {
            this.batchProcessor.onStop();
        }
        instance = null;
        super.finalize();
    }

    @Override
    public MetadataBaseRequest processRequest(int role, MetadataRequestParcelable metadataRequestParcelable, boolean containsGroundData) {
        int end;
        int next;
        GetMediaMetadataListRequest getMediaMetadataListRequest = new GetMediaMetadataListRequest(metadataRequestParcelable, containsGroundData);
        // The id is assigned before any checks, so a null parcel, a null filter or an empty URI
        // list still consumes an id; the request is then returned without being sent.
        getMediaMetadataListRequest.setRequestId(nextRequestId(false));
        if (!(metadataRequestParcelable == null || metadataRequestParcelable.getMetadataFilterParcelable() == null)) {
            MetadataFilterParcelable metadataFilterParcelable = metadataRequestParcelable.getMetadataFilterParcelable();
            if (metadataFilterParcelable.getMediaUriList() == null || metadataFilterParcelable.getMediaUriList().isEmpty()) {
                return getMediaMetadataListRequest;
            }
            // Batching starts only when the list is strictly longer than the limit. The batch
            // count is the ceiling of size divided by the limit. If the limit were 50, 120 URIs
            // would give 120 / 50 = 2, plus 1 for the remainder of 20, for 3 batches; exactly 100
            // URIs would give 2.
            if (metadataFilterParcelable.getMediaUriList().size() > MetadataService.MAX_REQUEST_LIMIT) {
                if (metadataFilterParcelable.getMediaUriList().size() % MetadataService.MAX_REQUEST_LIMIT > 0) {
                    getMediaMetadataListRequest.setBatchRequestCount((metadataFilterParcelable.getMediaUriList().size() / MetadataService.MAX_REQUEST_LIMIT) + 1);
                } else {
                    getMediaMetadataListRequest.setBatchRequestCount(metadataFilterParcelable.getMediaUriList().size() / MetadataService.MAX_REQUEST_LIMIT);
                }
                Map<String, BatchRequestDetail> linkedHashMap = new LinkedHashMap<>();
                MetadataFilterParcelable requestFilterParcelable = getMediaMetadataListRequest.getMetadataRequestParcelable().getMetadataFilterParcelable();
                List mediaUriList = requestFilterParcelable.getMediaUriList();
                List parentMediaUriList = requestFilterParcelable.getParentMediaUriList();
                // Parent ids are split alongside only when both lists have the same length.
                // Otherwise every batch receives the same empty list created on the next line.
                boolean batchParentMids = mediaUriList.size() == (parentMediaUriList != null ? parentMediaUriList.size() : 0);
                List parentSubList = new ArrayList();
                Log.v("MediaMetadataListController", "Batch parent mid?  = " + String.valueOf(batchParentMids));
                int start = 0;
                int batchIndex = 0;
                while (batchIndex < getMediaMetadataListRequest.getBatchRequestCount()) {
                    // end is clamped to the list size, so with 120 URIs and a limit of 50 the
                    // slices are [0,50), [50,100) and [100,120).
                    if (MetadataService.MAX_REQUEST_LIMIT + start > mediaUriList.size()) {
                        end = mediaUriList.size();
                    } else {
                        end = MetadataService.MAX_REQUEST_LIMIT + start;
                    }
                    Log.v("MediaMetadataListController", "getBatchedRequest: count = " + String.valueOf(batchIndex));
                    Log.v("MediaMetadataListController", "getBatchedRequest: sublist from = " + start + "" + end);
                    // subList returns a view backed by mediaUriList, not a copy.
                    List subList = mediaUriList.subList(start, end);
                    if (batchParentMids) {
                        parentSubList = parentMediaUriList.subList(start, end);
                    }
                    // start plus the slice length equals end, which becomes the start of the next
                    // slice.
                    int size = subList.size() + start;
                    Log.v("MediaMetadataListController", "getBatchedRequest: sublist = " + String.valueOf(subList));
                    Log.v("MediaMetadataListController", "getBatchedParentMediaRequest: sublist = " + String.valueOf(parentSubList));
                    MetadataBaseRequest getBatchedMediaMetadataListRequest = new GetBatchedMediaMetadataListRequest(getMediaMetadataListRequest.getMetadataRequestParcelable(), containsGroundData, subList);
                    getBatchedMediaMetadataListRequest.setParentMediaUriList(parentSubList);
                    // Each slice shares the parent's request id for grouping and gets its own
                    // batch id as its key.
                    getBatchedMediaMetadataListRequest.setRequestId(getMediaMetadataListRequest.getRequestId());
                    getBatchedMediaMetadataListRequest.setBatchRequestId(nextRequestId(true));
                    getBatchedMediaMetadataListRequest.setBatchRequest(true);
                    // LinkedHashMap keeps the batches in slice order, keyed by batch id.
                    linkedHashMap.put(getBatchedMediaMetadataListRequest.getBatchRequestId(), new BatchRequestDetail(getBatchedMediaMetadataListRequest));
                    next = batchIndex + 1;
                    start = size;
                    batchIndex = next;
                }
                getMediaMetadataListRequest.setBatchRequestList(linkedHashMap);
                Log.v("MediaMetadataListController", "batchRequest: " + String.valueOf(getMediaMetadataListRequest));
                getMediaMetadataListRequest.getRequest().setTag(getMediaMetadataListRequest.getRequestId());
                // In the batched path the parent request is not submitted to the queue; the batch
                // processor takes over.
                this.batchProcessor.batchRequest(getMediaMetadataListRequest);
                return getMediaMetadataListRequest;
            }
            StringRequest request = getMediaMetadataListRequest.getRequest();
            // The request is tagged with its request id before submission so it can be identified
            // on the queue.
            request.setTag(getMediaMetadataListRequest.getRequestId());
            JsonRequest.printRequest(request);
            this.requestQueue.submitRequest(request);
        }
        return getMediaMetadataListRequest;
    }
}
