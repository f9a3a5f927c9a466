/*
 * Builds the queue entries the client sends, filling the inherited fields through constructors
 * that take progressively more of them: URIs, track codes, track types, bookmark and extras. Every
 * constructor passes mediaUri to the base constructor and then assigns the rest directly, so any
 * argument left out stays null and is dropped by the inherited toJson. Setters cover bookmark,
 * category id, extras and parent media URI; category id and parent media URI can be set only this
 * way. Instances become JSON through the inherited toJson or MediaQueueItemBase.toJsonArray.
 */
package aero.panasonic.inflight.services.ixrezo.model;

import aero.panasonic.inflight.services.ixrezo.SeatBookmarkV1;

import org.json.JSONObject;

public class MediaQueueRequestItem extends MediaQueueItemBase {


    /**
     * Minimal request: toJson writes only media_uri.
     */
    public MediaQueueRequestItem(String mediaUri) {
        super(mediaUri);
    }

    /**
     * Adds global_uri; passing null or an empty string leaves it out of the JSON.
     */
    public MediaQueueRequestItem(String globalUri, String mediaUri) {
        super(mediaUri);

        this.globalUri = globalUri;
    }

    /**
     * Track codes are sent as given, so ("g1", "m1", "en", null) yields media_uri, global_uri and
     * soundtrack_code but no subtitle_code.
     */
    public MediaQueueRequestItem ( String globalUri, String mediaUri,
                                   String soundtrackCode, String subtitleCode ) {
        super(mediaUri);

        this.globalUri = globalUri;
        this.soundtrackCode = soundtrackCode;
        this.subtitleCode   = subtitleCode;
    }

    /**
     * Adds the soundtrack and subtitle types, stored in the inherited m-prefixed fields that
     * toJson reads.
     */
    public MediaQueueRequestItem ( String globalUri, String mediaUri,
                                   String soundtrackCode, String subtitleCode,
                                   String soundtrackType, String subtitleType ) {
        super(mediaUri);

        this.globalUri = globalUri;
        this.soundtrackCode = soundtrackCode;
        this.subtitleCode   = subtitleCode;
        this.mSoundtrackType = soundtrackType;
        this.mSubtitleType = subtitleType;
    }


    /**
     * The extras object is kept by reference, so changes the caller makes to it afterwards appear
     * in later toJson output; an empty object is omitted.
     */
    public MediaQueueRequestItem ( String globalUri, String mediaUri,
                                   String soundtrackCode, String subtitleCode,
                                   JSONObject addtionalExtras ) {
        super(mediaUri);

        this.globalUri = globalUri;
        this.soundtrackCode = soundtrackCode;
        this.subtitleCode   = subtitleCode;
        this.extras         = addtionalExtras;
    }

    public MediaQueueRequestItem ( String globalUri, String mediaUri,
                                   String soundtrackCode, String subtitleCode,
                                   String soundtrackType, String subtitleType,
                                   JSONObject addtionalExtras ) {
        super(mediaUri);

        this.globalUri = globalUri;
        this.soundtrackCode = soundtrackCode;
        this.subtitleCode   = subtitleCode;
        this.mSoundtrackType = soundtrackType;
        this.mSubtitleType = subtitleType;
        this.extras         = addtionalExtras;
    }

    /**
     * Bookmark variant without track types; the bookmark is serialized through its own toJson.
     */
    public MediaQueueRequestItem ( String globalUri, String mediaUri,
                                   String soundtrackCode, String subtitleCode,
                                   SeatBookmarkV1.Bookmark bookmark,
                                   JSONObject addtionalExtras ) {
        super(mediaUri);

        this.globalUri = globalUri;
        this.soundtrackCode = soundtrackCode;
        this.subtitleCode   = subtitleCode;
        this.bookmark       = bookmark;
        this.extras         = addtionalExtras;
    }

    /**
     * Full form setting every constructor-settable field; the assignments touch distinct fields,
     * so their order does not matter.
     */
    public MediaQueueRequestItem ( String globalUri, String mediaUri,
                                   String soundtrackCode, String subtitleCode,
                                   String soundtrackType, String subtitleType,
                                   SeatBookmarkV1.Bookmark bookmark,
                                   JSONObject addtionalExtras ) {
        super(mediaUri);

        this.globalUri = globalUri;
        this.soundtrackCode = soundtrackCode;
        this.subtitleCode   = subtitleCode;
        this.bookmark       = bookmark;
        this.mSoundtrackType = soundtrackType;
        this.mSubtitleType = subtitleType;
        this.extras         = addtionalExtras;
    }

    /**
     * Passing null removes the bookmark from later JSON.
     */
    public void setBookmark(SeatBookmarkV1.Bookmark bookmark){
      this.bookmark = bookmark;
    }

    /**
     * Written as "cid" only when non-empty.
     */
    public void setCategoryId(String categoryId){
        this.mCategoryId = categoryId;
    }

    public void setExtras(JSONObject extras){
      this.extras = extras;
    }

    /**
     * Replaces the empty default; setting null or an empty string again keeps parent_media_uri out
     * of the JSON.
     */
    public void setParentMediaUri(String parentMediaUri) { this.mParentMediaUri = parentMediaUri;}
}
