package aero.panasonic.inflight.services.optimizedmetadata.batchrequestprocessor;

import aero.panasonic.inflight.services.optimizedmetadata.request.MetadataBaseRequest;

import org.json.JSONObject;

/**
 * Use this class to encapsulate the batch http request and store its
 * response also. Each request of a batch is wrapped in a
 * BatchRequestDetail that keeps its pending state, and its response is
 * mapped using the batchRequestId stored.
 */
public class BatchRequestDetail {
	public String batchRequestId;
	public MetadataBaseRequest batchRequest;
	public JSONObject response;

	// true until the response for this request has been set
	public boolean pending;

	/**
	 * The id is copied once from the request. setBatchRequest does not change it, so update both
	 * together or they drift apart.
	 */
	public BatchRequestDetail(MetadataBaseRequest request) {
		this.batchRequestId = request.getRequestId();
		this.batchRequest = request;
		// Starts as an empty object rather than null, so a pending detail still returns a usable
		// response.
		this.response = new JSONObject();
		// Stays true until MediaMetadataListBatchManager.setBatchResponse clears it;
		// hasPendingBatchRequest reads this flag.
		this.pending = true;
	}

	/**
	 * @return the {link MetadataBaseRequest}
	 */
	public MetadataBaseRequest getBatchRequest() {
		return batchRequest;
	}

	/**
	 * @return the BatchRequestId
	 */
	public String getBatchRequestId() {
		return batchRequestId;
	}

	/**
	 * @return the JsonObject response
	 */
	public JSONObject getResponse() {
		return response;
	}

	/**
	 * @return the boolean indicating whether the request is still pending
	 */
	public boolean isPending() {
		return pending;
	}

	/**
	 * @param batchRequest
	 *            the {link MetadataBaseRequest} to be executed
	 */
	public void setBatchRequest(MetadataBaseRequest batchRequest) {
		this.batchRequest = batchRequest;
	}

	/**
	 * @param batchRequestId
	 *            the unique id to associate with this request for further
	 *            processing
	 */
	public void setBatchRequestId(String batchRequestId) {
		this.batchRequestId = batchRequestId;
	}

	/**
	 * @param pending
	 *            the state of the request to be set by the request processor
	 *            once done.
	 */
	public void setPending(boolean pending) {
		this.pending = pending;
	}

	/**
	 * @param response
	 *            the JsonObjectRsponse received for this request
	 */
	public void setResponse(JSONObject response) {
		this.response = response;
	}
}
