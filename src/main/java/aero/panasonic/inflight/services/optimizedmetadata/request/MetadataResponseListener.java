/*
 * Sends a metadata request's replies back to that request. A batch request gets both data and
 * errors through MetadataBaseRequest.dispatchBatchResponse, with an error turned into JSON first;
 * any other request is told directly through notifySuccess or notifyError. The request field must
 * be set before a reply arrives.
 */
package aero.panasonic.inflight.services.optimizedmetadata.request;

import aero.panasonic.inflight.services.data.fs.volley.JsonRequestListener;
import aero.panasonic.inflight.services.utils.Log;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Forwards the JSON replies of a metadata request to it (kind 12 of the R8-merged
 * MultiPurposeAdapter, moved out of it).
 */
public final class MetadataResponseListener implements JsonRequestListener {

    /**
     * Read by both callbacks with no null check.
     */
    public MetadataBaseRequest request;

    @Override
    public void onDataReceived(Bundle config, JSONObject json) {
        Log.v("MetadataBaseRequest", "onDataReceived: is batch request: " + request.batchRequest);
        if (request.batchRequest) {
            MetadataBaseRequest.dispatchBatchResponse(request, json);
        } else {
            request.notifySuccess(json);
        }
    }

    @Override
    public void onError(int errorCode) {
        if (request.batchRequest) {
            // Builds {"error":{"code":mapped}} so a batch error looks like a reply; if building
            // fails, the partial object is still dispatched.
            JSONObject errorResponse = new JSONObject();
            try {
                JSONObject errorData = new JSONObject();
                errorData.put("code", MetadataBaseRequest.mapHttpErrorToDataError(errorCode));
                errorResponse.put("error", errorData);
            } catch (JSONException e) {
                Log.exception(e);
            }

            MetadataBaseRequest.dispatchBatchResponse(request, errorResponse);
        } else {
            request.notifyError(errorCode);
        }
    }
}
