package batchresponse;

import aero.panasonic.inflight.services.optimizedmetadata.batchrequestprocessor.MediaMetadataListBatchManager;
import aero.panasonic.inflight.services.optimizedmetadata.batchresponseprocessor.BatchResponseController;
import aero.panasonic.inflight.services.optimizedmetadata.batchresponseprocessor.BatchResponseMapper;
import aero.panasonic.inflight.services.optimizedmetadata.request.MetadataBaseRequest;
import aero.panasonic.inflight.services.utils.Log;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs on the batch response thread. For MsgProcessBatchResponse it takes the master request
 * stored under the message's "requestId", joins the "data" arrays of the batch responses that
 * BatchResponseMapper queued for it into one {"data":[...]} response and hands that to the master
 * request. When no batch returned data, the error code of the first failed batch is reported.
 */
public class BatchResponseHandler extends Handler {

    /**
     * Master requests by request id, shared with BatchResponseController.
     */
    public ConcurrentHashMap responseQueues;

    public BatchResponseHandler(Looper looper) {
        super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != BatchResponseController.MessageId.MsgProcessBatchResponse.ordinal()) {
            return;
        }
        String requestId = msg.getData().getString("requestId");
        MetadataBaseRequest request = requestId != null ? (MetadataBaseRequest) responseQueues.remove(requestId) : null;
        Queue<String> responses = BatchResponseMapper.getInstance().remove(requestId);
        MediaMetadataListBatchManager.getInstance().remove(requestId);
        if (request == null || responses == null) {
            Log.e("BatchResponseController", "No batch responses for " + requestId);
            return;
        }
        JSONArray data = new JSONArray();
        boolean hasData = false;
        int errorCode = 0;
        for (String response : responses) {
            try {
                JSONObject json = new JSONObject(response);
                JSONArray items = json.optJSONArray("data");
                if (items != null) {
                    hasData = true;
                    for (int i = 0; i < items.length(); i++) {
                        data.put(items.get(i));
                    }
                } else if (errorCode == 0 && json.optJSONObject("error") != null) {
                    errorCode = json.optJSONObject("error").optInt("code");
                }
            } catch (JSONException e) {
                Log.exception(e);
            }
        }
        if (!hasData && errorCode != 0) {
            if (request.metadataReceivedListener != null) {
                request.metadataReceivedListener.onError(request.requestId, errorCode);
            }
            return;
        }
        JSONObject merged = new JSONObject();
        try {
            merged.put("data", data);
        } catch (JSONException e) {
            Log.exception(e);
        }
        request.notifySuccess(merged);
    }
}
