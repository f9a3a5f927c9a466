/*
 * Requests media kit information through the metadata client and turns the JSON reply into a
 * MediaKitInfo. On success the reply string is parsed, each entry of its data array becomes a
 * MediaKit, and the result is posted in a MediaKitInfoNotifier, which calls the listener. Any
 * failure while parsing is reported as a bad response instead.
 */
package aero.panasonic.inflight.services.metadata.v2;

import aero.panasonic.inflight.services.metadata.MediaKit;
import aero.panasonic.inflight.services.metadata.MediaKitInfo;
import aero.panasonic.inflight.services.utils.RequestType;

import android.os.Bundle;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetch media kit information.
 *
 */
public class RequestMediaKitInfo extends
        Request<MediaKitFilter, Metadata.OnMediaKitInfoReceivedListener> {

    /**
     * Constructs a request for media kit information.
     *
     * @param client   the MetadataClient that will execute the request
     * @param listener listener which receives the result
     */
    public RequestMediaKitInfo(final MetadataClient client,
            final Metadata.OnMediaKitInfoReceivedListener listener) {
        super(client, RequestType.REQUEST_GET_MEDIA_KIT_INFO, new MediaKitFilter(), listener);
    }

    /**
     * Get MediaKitInfo from json.
     *
     * @param json object.
     * @return the media kit info.
     * @throws JSONException if json can't be parsed
     */
    public static MediaKitInfo getMediaKitInfoFromJSONObject(final JSONObject json)
            throws JSONException {
        MediaKitInfo mediaKitInfo = new MediaKitInfo();
        JSONArray data = json.getJSONArray("data");
        // Sized to the data array so that each entry maps to one kit in the same order; a missing
        // data key throws JSONException.
        ArrayList<MediaKit> mediaKits = new ArrayList<>(data.length());
        for (int i = 0; i < data.length(); i++) {
            JSONObject jsonObject = data.getJSONObject(i);
            MediaKit mediaKit = new MediaKit();
            // Absent keys are skipped, so for example {"mediaVersion":"2"} yields a kit with only
            // its version set and the part number left untouched.
            if (jsonObject.has("mediaPartNum")) {
                mediaKit.setMediaPartNum(jsonObject.getString("mediaPartNum"));
            }
            if (jsonObject.has("mediaVersion")) {
                mediaKit.setMediaVersion(jsonObject.getString("mediaVersion"));
            }
            mediaKits.add(mediaKit);
        }
        mediaKitInfo.setData(mediaKits);
        return mediaKitInfo;
    }

    @Override
    public void onMetadataSuccess(final Bundle response) {
        super.onMetadataSuccess(response);
        // The whole parse runs in one try that catches any Exception, so malformed JSON or a
        // runtime failure becomes ERROR_BAD_RESPONSE and no notifier is posted.
        try {
            "onMetadataSuccess: Response=".concat(String.valueOf(response.toString()));
            MediaKitInfo mediaKitInfo = getMediaKitInfoFromJSONObject(
                    new JSONObject(getResponseString(response)));
            MediaKitInfoNotifier notifier = new MediaKitInfoNotifier();
            notifier.request = this;
            notifier.info = mediaKitInfo;
            post(notifier);
        } catch (Exception exception) {
            final Metadata.Error error = Metadata.Error.ERROR_BAD_RESPONSE;
            onMetadataError(error);
        }
    }
}
