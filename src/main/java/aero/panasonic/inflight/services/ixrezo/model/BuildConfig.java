package aero.panasonic.inflight.services.ixrezo.model;

import aero.panasonic.inflight.services.ixrezo.SeatBookmarkV1;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class BuildConfig {
    protected String mediaUri;
    protected String mParentMediaUri = "";
    protected String globalUri;
    protected String subtitleCode;
    protected String soundtrackCode;
    protected String mSoundtrackType;
    protected String mSubtitleType;
    protected String mCategoryId;
    protected SeatBookmarkV1.Bookmark bookmark;
    protected JSONObject extras;
    protected String mParentTitle;

    // JSON keys
    protected static final String GLOBAL_URI = "global_uri";
    protected static final String MEDIA_URI = "media_uri";
    protected static final String SUBTITLE = "subtitle_code";
    protected static final String SOUNDTRACK = "soundtrack_code";
    protected static final String SOUNDTRACK_TYPE = "soundtrack_type";
    protected static final String SUBTITLE_TYPE = "subtitle_type";
    protected static final String BOOKMARK = "bookmark";
    protected static final String EXTRAS = "extras";
    protected static final String TITLE = "title";
    protected static final String CATEGORY_ID = "";
    protected static final String PARENT_MEDIA_URI = "parent_media_uri";
    protected static final String PARENT_TITLE = "parent_title";

    public BuildConfig(String mediaUri) {
        this.mediaUri = mediaUri;
    }

    public BuildConfig(JSONObject json) {
        globalUri = json.optString(GLOBAL_URI);
        mediaUri = json.optString(MEDIA_URI);
        subtitleCode = json.optString(SUBTITLE);
        soundtrackCode = json.optString(SOUNDTRACK);
        mSoundtrackType = json.optString(SOUNDTRACK_TYPE);
        mSubtitleType = json.optString(SUBTITLE_TYPE);
        if (json.optJSONObject(BOOKMARK) != null) {
            bookmark = new SeatBookmarkV1.Bookmark(json.optJSONObject(BOOKMARK));
        } else {
            bookmark = null;
        }
        extras = json.optJSONObject(EXTRAS);
    }

    public static JSONArray toJsonArray(List<MediaQueueRequestItem> mediaItemList) throws JSONException {
        JSONArray jsonArray = new JSONArray();
        for (MediaQueueRequestItem item : mediaItemList) {
            jsonArray.put(item.toJson());
        }
        return jsonArray;
    }


    public JSONObject toJson() throws JSONException {
        JSONObject jsonObj = new JSONObject();

        if (mediaUri != null && !mediaUri.isEmpty()) {
            jsonObj.put(MEDIA_URI, mediaUri);
        }
        if (globalUri != null && !globalUri.isEmpty()) {
            jsonObj.put(GLOBAL_URI, globalUri);
        }
        if (mSoundtrackType != null && !mSoundtrackType.isEmpty()) {
            jsonObj.put(SOUNDTRACK_TYPE, mSoundtrackType);
        }
        if (mSubtitleType != null && !mSubtitleType.isEmpty()) {
            jsonObj.put(SUBTITLE_TYPE, mSubtitleType);
        }
        if (soundtrackCode != null && !soundtrackCode.isEmpty()) {
            jsonObj.put(SOUNDTRACK, soundtrackCode);
        }
        if (subtitleCode != null && !subtitleCode.isEmpty()) {
            jsonObj.put(SUBTITLE, subtitleCode);
        }
        if (extras != null && extras.length() > 0) {
            jsonObj.put(EXTRAS, extras);
        }
        if (bookmark != null) {
            jsonObj.put(BOOKMARK, bookmark.toJson());
        }
        if (mCategoryId != null && !mCategoryId.isEmpty()) {
            jsonObj.put(CATEGORY_ID, mCategoryId);
        }
        if (mParentMediaUri != null && !mParentMediaUri.isEmpty()) {
            jsonObj.put(PARENT_MEDIA_URI, mParentMediaUri);
        }
        return jsonObj;
    }
}
