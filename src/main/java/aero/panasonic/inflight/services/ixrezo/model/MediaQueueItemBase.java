/*
 * Holds the fields shared by queue items received from and sent to the seat, together with their
 * JSON key names, and turns them into a JSON request object. toJson writes only the fields that
 * are set, skipping null or empty strings and empty extras, so any field can be left unset.
 * toJsonArray serializes a list of request items in list order by calling toJson on each. A
 * JSONException inside toJson is rethrown unchecked through sneakyThrow, so callers need not
 * declare it even though the exception object is unchanged.
 */
package aero.panasonic.inflight.services.ixrezo.model;

import aero.panasonic.inflight.services.ixrezo.SeatBookmarkV1;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no abstract methods; subclasses supply values through their constructors or by assigning the
 * protected fields.
 */
public abstract class MediaQueueItemBase {
    protected static final String GLOBAL_URI = "global_uri";
    protected static final String MEDIA_URI = "media_uri";
    protected static final String SUBTITLE = "subtitle_code";
    protected static final String SOUNDTRACK = "soundtrack_code";
    protected static final String SOUNDTRACK_TYPE = "soundtrack_type";
    protected static final String SUBTITLE_TYPE = "subtitle_type";
    protected static final String BOOKMARK = "bookmark";
    /**
     * Category id travels under the short key "cid".
     */
    protected static final String CATEGORY_ID = "cid";
    protected static final String EXTRAS = "extras";
    protected static final String PARENT_TITLE = "parent_title";
    protected static final String TITLE = "title";
    protected static final String PARENT_MEDIA_URI = "parent_media_uri";


    /**
     * A null or empty value in any of these string fields counts as unset and is left out of
     * toJson.
     */
    protected String globalUri;
    protected String mediaUri;
    protected String subtitleCode;
    protected String soundtrackCode;
    /**
     * Track type fields carry an m prefix; MediaQueueItem keeps separate public copies of the same
     * values.
     */
    protected String mSoundtrackType;
    protected String mSubtitleType;
    protected SeatBookmarkV1.Bookmark bookmark;
    protected JSONObject extras;
    protected String mCategoryId;
    protected String mParentTitle;
    /**
     * Starts empty rather than null; toJson omits it unless a caller sets a non-empty value.
     */
    protected String mParentMediaUri = "";

    public MediaQueueItemBase() {
    }

    /**
     * Delegates to the no-argument constructor and then sets only mediaUri; every other field
     * stays at its default.
     */
    public MediaQueueItemBase (String mediaUri) {

        this();

        this.mediaUri = mediaUri;
    }

    /**
     * Accepts only request items; an empty list gives an empty array, and a null list throws
     * NullPointerException in the loop.
     */
    public static JSONArray toJsonArray(List<MediaQueueRequestItem> itemList) throws JSONException {
        JSONArray jsonArray = new JSONArray();

        for( MediaQueueRequestItem item : itemList )
            jsonArray.put( item.toJson() );

        return jsonArray;
    }

    /**
     * Each field is checked on its own, so a request holding only mediaUri "m1" and soundtrackCode
     * "en" yields {"media_uri":"m1","soundtrack_code":"en"}.
     */
    public JSONObject toJson() {
        try {
            JSONObject jsonObject = new JSONObject();

            if( mediaUri != null && !mediaUri.isEmpty() )
                jsonObject.put(MEDIA_URI, mediaUri);

            if( globalUri != null && !globalUri.isEmpty() )
                jsonObject.put(GLOBAL_URI, globalUri);

            if( mSoundtrackType != null && !mSoundtrackType.isEmpty())
                jsonObject.put(SOUNDTRACK_TYPE, mSoundtrackType);

            if( mSubtitleType != null && !mSubtitleType.isEmpty())
                jsonObject.put(SUBTITLE_TYPE, mSubtitleType);

            if( soundtrackCode != null && !soundtrackCode.isEmpty() )
                jsonObject.put(SOUNDTRACK, soundtrackCode);

            if( subtitleCode != null && !subtitleCode.isEmpty() )
                jsonObject.put(SUBTITLE, subtitleCode);

            if( extras != null && extras.length() > 0 )
                jsonObject.put(EXTRAS, extras);

            // The bookmark is serialized by its own toJson, with no emptiness check as there is
            // for the strings.
            if( bookmark != null )
                jsonObject.put(BOOKMARK, bookmark.toJson());

            if( mCategoryId != null && !mCategoryId.isEmpty())
                jsonObject.put(CATEGORY_ID, mCategoryId);
            if( mParentMediaUri != null && !mParentMediaUri.isEmpty())
                jsonObject.put(PARENT_MEDIA_URI, mParentMediaUri);

            return jsonObject;
        } catch (JSONException e) {
            // Rethrows the original JSONException itself rather than a wrapper; the throw keyword
            // here only satisfies the compiler, since sneakyThrow never returns.
            throw MediaQueueItemBase.<RuntimeException>sneakyThrow(e);
        }
    }

    // Rethrows a checked exception unchanged, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the checked exception leaves unchanged, while the
        // caller choosing T as RuntimeException keeps the compiler from requiring a throws clause.
        throw (T) thrown;
    }
}
