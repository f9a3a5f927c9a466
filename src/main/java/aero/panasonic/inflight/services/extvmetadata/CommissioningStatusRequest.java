/*
 * Request that asks the data service for the commissioning status and turns its JSON reply into a
 * CommissioningStatus value. The service's response Bundle arrives in onExtvMetadataReceived,
 * where the "data_response" string is parsed. The result is wrapped in a
 * CommissioningStatusNotifier and handed to post, so statusListener is called through that
 * Runnable rather than inline. A reply without that key is reported as an error with a null error
 * value. The static parseCommissioningStatus also backs parsingJson.
 */
package aero.panasonic.inflight.services.extvmetadata;

import aero.panasonic.inflight.services.ifedataservice.aidl.ExtvMetadataRequestParcelable;
import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.RequestType;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public final class CommissioningStatusRequest extends RequestBase {

    /**
     * Receives the parsed status; it must be set before a response arrives, since the notifier
     * calls it without a null check.
     */
    public InitStatusListener statusListener;

    @Override
    public final Object parsingJson(String json) {
        return CommissioningStatusRequest.parseCommissioningStatus(json);
    }

    @Override
    public final void onExtvMetadataReceived(Bundle data) {
        Log.v("s", "onExtvMetadataReceived for Commissioning status: " + data);
        if (data.containsKey("data_response")) {
            ExtvMetadataV1.CommissioningStatus status = CommissioningStatusRequest.parseCommissioningStatus(data.getString("data_response"));
            CommissioningStatusNotifier notifyData = new CommissioningStatusNotifier();
            notifyData.request = this;
            notifyData.status = status;
            this.post((Runnable)notifyData);
        } else {
            // A missing payload goes through the base class error path with no specific error
            // value.
            super.onExtvMetadataError(null);
        }

    }

    @Override
    public final ExtvMetadataRequestParcelable toExtvMetadataRequestParcelable() {
        return new ExtvMetadataRequestParcelable(RequestType.REQUEST_EXTV_METADATA_COMMISSIONING_STATUS);
    }

    public CommissioningStatusRequest(ExtvMetadataController controller, RequestType requestType, ExtvMetadataV1.Listener listener) {
        super(controller, requestType, listener);
    }

    /**
     * Matches the "commissioning_status" field case-insensitively against each enum's status
     * string, in the order SUCCESSFUL, FAILED, NOT_COMMISSIONED, EXPIRED, REVOKED, IN_PROGRESS,
     * and returns the first match. An unmatched value, a missing field or text that JSONObject
     * cannot parse all yield NOT_COMMISSIONED. For example, "{}" has no such field, skips the
     * whole if block and falls to the final return.
     */
    public static ExtvMetadataV1.CommissioningStatus parseCommissioningStatus(String json) {
        try {
            JSONObject jsonObj = new JSONObject(json);
            if (jsonObj.has("commissioning_status")) {
                String commissioningStatus = jsonObj.getString("commissioning_status");
                ExtvMetadataV1.CommissioningStatus matchedStatus;
                ExtvMetadataV1.CommissioningStatus status;
                if (commissioningStatus.equalsIgnoreCase(ExtvMetadataV1.CommissioningStatus.SUCCESSFUL.getCommissioningStatus())) {
                    matchedStatus = ExtvMetadataV1.CommissioningStatus.SUCCESSFUL;
                    status = matchedStatus;
                } else if (commissioningStatus.equalsIgnoreCase(ExtvMetadataV1.CommissioningStatus.FAILED.getCommissioningStatus())) {
                    matchedStatus = ExtvMetadataV1.CommissioningStatus.FAILED;
                    status = matchedStatus;
                } else if (commissioningStatus.equalsIgnoreCase(ExtvMetadataV1.CommissioningStatus.NOT_COMMISSIONED.getCommissioningStatus())) {
                    matchedStatus = ExtvMetadataV1.CommissioningStatus.NOT_COMMISSIONED;
                    status = matchedStatus;
                } else if (commissioningStatus.equalsIgnoreCase(ExtvMetadataV1.CommissioningStatus.EXPIRED.getCommissioningStatus())) {
                    matchedStatus = ExtvMetadataV1.CommissioningStatus.EXPIRED;
                    status = matchedStatus;
                } else if (commissioningStatus.equalsIgnoreCase(ExtvMetadataV1.CommissioningStatus.REVOKED.getCommissioningStatus())) {
                    matchedStatus = ExtvMetadataV1.CommissioningStatus.REVOKED;
                    status = matchedStatus;
                } else if (commissioningStatus.equalsIgnoreCase(ExtvMetadataV1.CommissioningStatus.IN_PROGRESS.getCommissioningStatus())) {
                    matchedStatus = ExtvMetadataV1.CommissioningStatus.IN_PROGRESS;
                    status = matchedStatus;
                } else {
                    // Unrecognised status text is treated as not commissioned rather than raising
                    // an error.
                    matchedStatus = ExtvMetadataV1.CommissioningStatus.NOT_COMMISSIONED;
                    status = matchedStatus;
                }
                return status;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("s", "parsing json error, which is not with a legal json object format");
            // fall down to return NOT_COMMISSIONED
            Log.e("s", "json string: " + json);
        }
        // Reached when the field is absent or when parsing threw JSONException.
        ExtvMetadataV1.CommissioningStatus status = ExtvMetadataV1.CommissioningStatus.NOT_COMMISSIONED;
        return status;
    }
}
