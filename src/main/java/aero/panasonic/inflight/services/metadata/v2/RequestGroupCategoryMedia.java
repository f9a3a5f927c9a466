/*
 * Turns a group reply, a JSON object with per-category media under "data" and failed categories
 * under "error", into two lists. Either key may be missing and is read as an empty array, so a
 * reply with neither yields empty lists rather than an error. Only unparsable JSON, or a key whose
 * value is not an array, becomes ERROR_BAD_RESPONSE. The notifier posted to the caller's handler
 * also carries the whole response object.
 */
package aero.panasonic.inflight.services.metadata.v2;

import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.RequestType;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;


/**
 * Fetches media for several categories in one call. The seat class is stored in seatClass.
 */
public final class RequestGroupCategoryMedia extends Request<CategoryListFilter, Metadata.OnCategoryMediaItemListReceivedListener> {

    public RequestGroupCategoryMedia(MetadataClient owner, Metadata.OnCategoryMediaItemListReceivedListener clientListener) {
        super(owner, RequestType.REQUEST_GROUP_CATEGORY_MEDIA, new CategoryListFilter(), clientListener);
        // Empty by default; replaced by setCategoryIds when MetadataClient is given a non-empty
        // list.
        getFilter().categoryIds = new ArrayList();
    }

    @Override
    public final void executeAsync() {
        super.executeAsync();
    }

    @Override
    public final void cancel() {
        super.cancel();
    }

    public final void setCategoryIds(List<String> categoryIds) {
        // Stores the caller's list itself, not a copy.
        getFilter().categoryIds = categoryIds;
    }

    @Override
    public final void setSeatClass(String seatClass) {
        getFilter().seatClass = seatClass;
    }

    @Override
    public final void onMetadataSuccess(Bundle responseData) {
        super.onMetadataSuccess(responseData);
        try {
            JSONArray dataArray;
            JSONObject responseJson = new JSONObject(getResponseString(responseData));
            Log.v("RequestGroupCategoryMedia", "Group Category response: " + responseJson.length());
            String lang3 = getFilter().getLanguage();
            if (responseJson.has(DATA)) {
                dataArray = responseJson.getJSONArray(DATA);
            } else {
                dataArray = new JSONArray();
            }
            ArrayList mediaItems = MetadataJsonParser.parseCategoryMediaItems(dataArray, lang3);
            JSONArray errorArray = responseJson.has("error") ? responseJson.getJSONArray("error") : new JSONArray();
            ArrayList groups = MetadataJsonParser.parseFailedCategories(errorArray);
            CategoryMediaNotifier mediaNotifier = new CategoryMediaNotifier();
            mediaNotifier.request = this;
            mediaNotifier.response = responseJson;
            mediaNotifier.mediaItems = mediaItems;
            mediaNotifier.groups = groups;
            post(mediaNotifier);
        } catch (JSONException e) {
            onMetadataError(Metadata.Error.ERROR_BAD_RESPONSE);
        }
    }
}
