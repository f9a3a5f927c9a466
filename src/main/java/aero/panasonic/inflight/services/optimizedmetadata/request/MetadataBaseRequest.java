package aero.panasonic.inflight.services.optimizedmetadata.request;

import aero.panasonic.inflight.services.data.fs.volley.JsonRequest;
import aero.panasonic.inflight.services.data.fs.volley.RequestListener;
import aero.panasonic.inflight.services.ifeservice.LogHelper;
import aero.panasonic.inflight.services.optimizedmetadata.batchrequestprocessor.BatchRequestDetail;
import aero.panasonic.inflight.services.optimizedmetadata.batchrequestprocessor.MediaMetadataListBatchManager;
import aero.panasonic.inflight.services.optimizedmetadata.batchresponseprocessor.BatchResponseMapper;
import aero.panasonic.inflight.services.service.DataError;
import aero.panasonic.inflight.services.utils.Log;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public abstract class MetadataBaseRequest extends JsonRequest {
    public String requestId;
    public String batchRequestId;
    public boolean batchRequest;
    public int batchRequestCount;
    public Map<String, BatchRequestDetail> batchRequestList;
    public JSONObject batchResponse;
    public MetadataReceivedListener metadataReceivedListener;

    protected List<String> parentMediaUriList;

    public final ConcurrentHashMap<String, String> pendingBatchRequests;
    public final MediaMetadataListBatchManager batchManager;
    public final BatchResponseMapper responseMapper;

    /**
     * Implemented Listeners contract for requesting mediaDetails
     */
    public interface MetadataReceivedListener extends RequestListener {
        void onError(String errorId, int error);
        void onMetadataReceived(String id, JSONObject metadata);
    }

    /**
     * Creates a new instance of {@link MetadataBaseRequest}
     */
    public MetadataBaseRequest() {
        MetadataResponseListener responseListener = new MetadataResponseListener();
        responseListener.request = this;
        setListener(responseListener);
        setShouldCache(true);
        setGroundMode(mGroundMode);
        parentMediaUriList = new ArrayList<>();
        batchResponse = new JSONObject();
        pendingBatchRequests = new ConcurrentHashMap<>();
        batchManager = MediaMetadataListBatchManager.getInstance();
        responseMapper = BatchResponseMapper.getInstance();
    }

    /**
     * To add the batch request id and the correspondent media URIs to the pending list for dispatch
     *
     * @param requestId          The batch request Id
     * @param mediaUriAsCSVFormat The correspondent media URIs in a comma separated format
     */
    public void addPendingBatchRequest(String requestId, String mediaUriAsCSVFormat) {
        this.pendingBatchRequests.put(requestId, mediaUriAsCSVFormat);
    }

    @Override
    public void finalize() throws Throwable {
        this.onStop();
        super.finalize();
    }

    /**
     * To get the number of requests contained in a batch
     *
     * @return this.batchRequestCount
     */
    public int getBatchRequestCount() {
        return this.batchRequestCount;
    }

    /**
     * To get the batch request Id
     *
     * @return this.batchRequestId
     */
    public String getBatchRequestId() {
        return this.batchRequestId;
    }

    /**
     * To get the individual batch request list
     *
     * @return this.batchRequestList
     */
    public Map<String, BatchRequestDetail> getBatchRequestList() {
        return this.batchRequestList;
    }

    /**
     * Gets the current Batch Response within the BaseRequest
     *
     * @return the {@link JSONObject}
     */
    public JSONObject getBatchResponse() {
        return this.batchResponse;
    }

    /**
     * @return the media Uris joined as a comma separated string, used to build the request path for getMediaMetadataListRequests.
     */
    public String getMediaUrisAsString(List<String> mediaUriList) {
        StringBuilder mediaUrisInCSV = new StringBuilder();
        if (mediaUriList != null && !mediaUriList.isEmpty()) {
            for (String mediaUri : mediaUriList) {
                mediaUrisInCSV.append(mediaUri);
                mediaUrisInCSV.append(",");
            }
        }

        String mediaUris = mediaUrisInCSV.toString();
        if(mediaUris.length() > 1 && mediaUris.endsWith(",")){
            mediaUris = LogHelper.substringTrimmed(mediaUris, 1, 0);
        }

        return mediaUris;
    }

    /**
     * Get method
     *
     * @return the HTTP method of the request
     */
    @Override
    public abstract int getMethod();

    /**
     * To get the list of parent media URIs
     *
     * @return this.parentMediaUriList
     */
    public List<String> getParentMediaUriList() {
        return this.parentMediaUriList;
    }

    /**
     * To get the list of pending media Metadata list requests
     *
     * @return this.pendingBatchRequests
     */
    public Map<String, String> getPendingBatchRequest() {
        return this.pendingBatchRequests;
    }

    /**
     * @return requestId of {@link #requestId}
     */
    public String getRequestId() {
        return requestId;
    }

    /**
     * Gets the request path.
     *
     * @return the request path
     */
    @Override
    public abstract String getRequestPath();

    /**
     * To know if the request is a batch request for media data
     *
     * @return this.batchRequest
     */
    public boolean isBatchRequest() {
        return this.batchRequest;
    }

    /**
     * Notifies the error.
     *
     * @param error the error
     */
    public void notifyError(int error) {
        MetadataReceivedListener metadataReceivedListener = this.metadataReceivedListener;
        if (metadataReceivedListener != null) {
            metadataReceivedListener.onError(requestId, mapHttpErrorToDataError(error));
        }
    }

    /**
     * Notified when data is received successfully for {@link MetadataBaseRequest}
     *
     * @param metadata the {@link JSONObject} containing Data
     */
    public void notifySuccess(final JSONObject metadata) {
        MetadataReceivedListener metadataReceivedListener = this.metadataReceivedListener;
        if (metadataReceivedListener != null) {
            metadataReceivedListener.onMetadataReceived(requestId, metadata);
        }
    }

    /**
     * On stop.
     */
    public void onStop() {
        Log.v("MetadataBaseRequest", "onStop()");
        metadataReceivedListener = null;
    }

    /**
     * To set if the request is a batch request for media data
     *
     * @param batchRequest a boolean value which defines if it is a media metadata list batch request
     */
    public void setBatchRequest(boolean batchRequest) {
        this.batchRequest = batchRequest;
    }

    /**
     * Sets the total number of requests inside this batch.
     *
     * @param batchRequestCount the batch request count
     */
    public void setBatchRequestCount(int batchRequestCount) {
        this.batchRequestCount = batchRequestCount;
    }

    /**
     * Sets the batch request id
     *
     * @param batchRequestId - batch request id
     */
    public void setBatchRequestId(String batchRequestId) {
        this.batchRequestId = batchRequestId;
    }

    /**
     * To add the individual batch request list
     *
     * @param batchRequestList - individual batch request list
     */
    public void setBatchRequestList(Map<String, BatchRequestDetail> batchRequestList) {
        this.batchRequestList = batchRequestList;
        this.batchManager.put(requestId, batchRequestList);
    }

    /**
     * Sets the current Batch Response within the BaseRequest
     *
     * @param currentBatchJSONResponse the {@link JSONObject} current Batch response json
     */
    public void setBatchResponse(JSONObject currentBatchJSONResponse) {
        this.batchResponse = currentBatchJSONResponse;
    }

    /**
     * Attaches the {@link MetadataReceivedListener} observer.
     *
     * @param metadataReceivedListener the metadata details listener
     * @return the {@link MetadataBaseRequest}
     */
    public MetadataBaseRequest setMetadataReceivedListener(MetadataReceivedListener metadataReceivedListener) {
        this.metadataReceivedListener = metadataReceivedListener;
        return this;
    }

    /**
     * Sets the Parent MediaUri list.
     *
     * @param parentMediaUriList the parent media uri list
     */
    public void setParentMediaUriList(List<String> parentMediaUriList) {
        this.parentMediaUriList = parentMediaUriList;
    }

    /**
     * Sets the requestId for the request the user has made.
     *
     * @param requestId request id of the user request.
     */
    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    /**
     * @return a description of this request
     */
    @Override
    public String toString() {
        return  "MetadataBaseRequest: [ RequestId: " +
                this.requestId +
                ", is Ground mode: " +
                this.mGroundMode +
                ", BatchRequestId: " +
                this.batchRequestId +
                ", isBatchRequest: " +
                this.batchRequest +
                ", Batch Request List: " +
                this.batchRequestList +
                ", response: " +
                this.batchResponse;
    }

    /**
     * Map http error to data error.
     *
     * @param response the http response
     * @return the http response code as {@link DataError}
     */
     public static int mapHttpErrorToDataError(final int response) {
        switch (response) {
            case HttpURLConnection.HTTP_BAD_REQUEST:
                return DataError.DATA_ERROR_REQUIRED_FIELD_MISSING.ordinal();

            case HttpURLConnection.HTTP_FORBIDDEN:
            case HttpURLConnection.HTTP_BAD_METHOD:
                return DataError.DATA_ERROR_ACCESS_FORBIDDEN.ordinal();

            case HttpURLConnection.HTTP_NOT_FOUND:
                return DataError.DATA_ERROR_SERVICE_NOT_FOUND.ordinal();

            case HttpURLConnection.HTTP_UNAUTHORIZED:
                return DataError.DATA_ERROR_MISSING_INVALID_TOKEN.ordinal();

            case HttpURLConnection.HTTP_INTERNAL_ERROR:
            default:
                return DataError.DATA_ERROR_SERVER_ERROR.ordinal();
        }
    }


    /**
     * Dispatches the processed response to the calling services. Status of overall batch request is evaluated and the
     * master batch request is further broken down into individual requests for processing.
     *
     * @param currentBaseRequest corresponds to the current request being processed.
     * @param batchResponse entire batch response containing all the individual responses recieved.
     */
    public static void dispatchBatchResponse(MetadataBaseRequest currentBaseRequest, JSONObject batchResponse) {
        MediaMetadataListBatchManager batchManager = currentBaseRequest.batchManager;
        BatchResponseMapper responseMapper = currentBaseRequest.responseMapper;

        String originalRequestId = currentBaseRequest.requestId;
        String batchRequestId = currentBaseRequest.batchRequestId;
        batchManager.setBatchResponse(originalRequestId, batchRequestId, batchResponse);

        if (batchManager.hasPendingBatchRequest(originalRequestId) || (batchManager.getBatchRequestMaster(originalRequestId) == null)) {
            return;
        }
        MetadataBaseRequest currrentMasterRequest = batchManager.getBatchRequestMaster(originalRequestId);

        if (currrentMasterRequest != null) {
            Map<String, BatchRequestDetail> batchRequestList = batchManager.get(originalRequestId);
            for (Map.Entry<String, BatchRequestDetail> batchRequestEntry : batchRequestList.entrySet()) {
               if(batchRequestEntry == null || batchRequestEntry.getValue() == null) {
                   continue;
               }

                BatchRequestDetail batchRequestDetail = batchRequestEntry.getValue();

                if (batchRequestDetail != null) {
                    try {
                        Log.v("MetadataBaseRequest", "notifyResponseParser: " + batchRequestDetail.getBatchRequestId());
                        String individualResponseJSON = ((batchRequestDetail.getResponse()).toString());
                        responseMapper.put(originalRequestId, individualResponseJSON);
                    } catch (OutOfMemoryError error) {
                        Log.e("MetadataBaseRequest", "OOM encountered: " + originalRequestId);
                    }
                }
            }
            responseMapper.processBatchResponse(originalRequestId, currrentMasterRequest);
        }
    }
}
