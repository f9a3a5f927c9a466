/*
 * Fetches media kit info, reusing FilterCategory as its filter. On success the response text is
 * parsed as a JSON object and posted on the client handler through a MediaKitInfoNotifier.
 */
package aero.panasonic.inflight.services.metadata;

import aero.panasonic.inflight.services.utils.RequestType;

import android.os.Bundle;

import org.json.JSONObject;

/**
 * Request Implementation to fetch media kit info
 */
public class RequestMediaKitInfo  extends RequestBase<FilterCategory, MetadataV1.OnMediaKitInfoReceivedListener>  {

    public RequestMediaKitInfo(MetadataClient controller, MetadataV1.OnMediaKitInfoReceivedListener listener) {
        super(controller, RequestType.REQUEST_GET_MEDIA_KIT_INFO, new FilterCategory(), listener);
    }

    @Override
    public void onMetadataSuccess(Bundle response) {
        super.onMetadataSuccess(response);
        JSONObject mediaKitInfo;
        try {
            String res = response.toString();
            mediaKitInfo = new JSONObject(getResponseString(response));
            "onMetadataSuccess: Response=".concat(String.valueOf(res));
            MediaKitInfoNotifier notifier = new MediaKitInfoNotifier();
            notifier.request = this;
            notifier.mediaKitInfo = mediaKitInfo;
            post(notifier);

        } catch (Exception e) {
            // The catch takes any Exception, so a null bundle as well as bad JSON ends as
            // ERROR_SERVER_ERROR.
            onMetadataError(MetadataV1.Error.ERROR_SERVER_ERROR);
        }

    }
}
