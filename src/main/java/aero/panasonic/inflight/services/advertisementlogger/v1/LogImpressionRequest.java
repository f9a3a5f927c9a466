/*
 * Carries one ad impression to the data service and handles its reply. toParcelable packs the
 * request type and the AdvertisementItem into the parcel that MessageHandler sends. onResponse
 * reads the reply's data_response string, parses it as JSON and only logs it, either as an error
 * code and text or as the whole object.
 */
package aero.panasonic.inflight.services.advertisementlogger.v1;

import aero.panasonic.inflight.services.ifedataservice.aidl.adlogger.AdLoggerRequestParcelable;
import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.RequestType;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One impression request. ObteBexCore sets eventType to REQUEST_LOG_IMPRESSION and fills in item
 * and the core references.
 */
public final class LogImpressionRequest extends RequestBase {
    public ObteBexCore controller;
    public AdvertisementItem item;
    public RequestType eventType;

    @Override
    public final void onResponse(Bundle bundle) {
        String data = bundle.getString("data_response");
        Log.v("f", "Session response: ".concat(String.valueOf(data)));

        // A missing or empty reply is ignored, and text that is not valid JSON is caught below and
        // only printed.
        if (data != null && !data.equals("")) {
            try {
                final JSONObject response = new JSONObject(data);
                Log.v("f", "Session response: ".concat(data));
                processLogImpressionResponse(response);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final AdLoggerRequestParcelable toParcelable() {
        return new AdLoggerRequestParcelable(this.eventType, item);
    }

    private void processLogImpressionResponse(JSONObject logImpressionResponse) {
        if (logImpressionResponse.has("error")) {
            JSONObject err = logImpressionResponse.optJSONObject("error");
            // optInt and optString fall back to 0 and an empty string, so {"error":{"code":5}}
            // logs "error 5: ".
            int errorCode = err != null ? err.optInt("code") : 0;
            String errorText = err != null ? err.optString("text") : "";
            Log.v("f", "processLogImpressionResponse() error " + errorCode + ": " + errorText);
        } else {
            Log.v("f","processLogImpressionResponse(): ".concat(logImpressionResponse.toString()));
        }
    }
}
