/*
 * Parses one media queue entry received as JSON into public fields, plus the protected fields
 * inherited from MediaQueueItemBase, and exposes them through getters and two debug strings. Key
 * names shared with requests come from the base class constants, while queue-only keys such as
 * "id" and "duration" are literals here. Because the inherited toJson reads the inherited fields,
 * an instance can be serialized back with its media and global URIs, track codes and types,
 * bookmark, extras and category id.
 */
package aero.panasonic.inflight.services.ixrezo.model;

import aero.panasonic.inflight.services.ixrezo.SeatBookmarkV1;

import org.json.JSONObject;

public class MediaQueueItem extends MediaQueueItemBase {

    /**
     * Queue metadata is kept as the strings received; duration, for example, is not parsed into a
     * number.
     */
    public String queueId, parentMediaUri, title, contentType, synopsisUrl,
                    duration, parentTitle, posterUrl, tag, soundtrackType, subtitleType;
    /**
     * Playback position; optLong below yields 0 when "elapsed_time" is absent or cannot be parsed.
     */
    public long elapsedTime;

    public MediaQueueItem(JSONObject json)
    {
        super();
        // optString gives an empty string for a missing key, and the inherited toJson skips empty
        // strings, so absent values are not echoed back as empty entries.
        globalUri     = json.optString(GLOBAL_URI);
        mediaUri      = json.optString(MEDIA_URI);
        subtitleCode  = json.optString(SUBTITLE);
        soundtrackCode  = json.optString(SOUNDTRACK);
        // The same soundtrack_type and subtitle_type keys are read again below into this class's
        // own soundtrackType and subtitleType; the getters return those, while the inherited
        // toJson writes these m-prefixed copies.
        mSoundtrackType = json.optString(SOUNDTRACK_TYPE);
        mSubtitleType = json.optString(SUBTITLE_TYPE);
        // A bookmark is built only when the key holds a JSON object, so a missing or non-object
        // value leaves bookmark null and toJson omits it.
        if( json.optJSONObject(BOOKMARK) != null )
            bookmark      = new SeatBookmarkV1.Bookmark( json.optJSONObject(BOOKMARK) );
        else
            bookmark = null;
        // extras may be null here; toJson checks for null and for an empty object before writing
        // it.
        extras        = json.optJSONObject(EXTRAS);
        contentType   = "";
        queueId       = "";
        parentMediaUri = "";
        title         = "";
        synopsisUrl   = "";
        elapsedTime   = -1;
        duration      = "";
        parentTitle   = "";
        posterUrl     = "";
        tag     = "";
        soundtrackType = "";
        subtitleType = "";

        // These reads replace every default set just above; a missing key still gives an empty
        // string from optString, and 0 rather than -1 from optLong.
        queueId       = json.optString("id");
        // Only the public field is set; the inherited mParentMediaUri, which toJson writes, keeps
        // its empty default.
        parentMediaUri = json.optString("parent_media_uri");
        title         = json.optString("title");
        parentTitle   = json.optString(PARENT_TITLE, "");
        contentType   = json.optString("content_type");
        synopsisUrl   = json.optString("synopsis_url");
        elapsedTime   = json.optLong("elapsed_time");
        duration      = json.optString("duration");
        posterUrl     = json.optString("poster_url");
        // Category id goes into the inherited field, so toJson emits it as "cid" when it is
        // non-empty.
        mCategoryId  = json.optString(CATEGORY_ID, "");
        soundtrackType  = json.optString(SOUNDTRACK_TYPE, "");
        subtitleType  = json.optString(SUBTITLE_TYPE, "");
    }

    public String getContentType() {
        return contentType;
    }

    public float getElapsedTime() {
        return elapsedTime;
    }

    public String  getGlobalUri() {
        return globalUri;
    }

    public String getMediaUri() {
        return mediaUri;
    }

    public String getParentMediaUri() {
        return parentMediaUri;
    }

    public String getPosterUrl() {
        return posterUrl;
    }

    public String getSoundtrack() {
        return soundtrackCode;
    }

    public String getSoundtrackType() {
        return soundtrackType;
    }

    public String getSubtitle() {
        return subtitleCode;
    }

    public String getSubtitleType() {
        return subtitleType;
    }

    public String getTag() {
        return "";
    }

    public String getTitle() {
        return title;
    }

    public void setElapsedTime(long elapsedTime) {
        this.elapsedTime = elapsedTime;
    }
    @Override
    public String toString()
    {
        // Debug form listing identifiers, track choices and position; poster, synopsis and tag are
        // not included.
        String print = "[ QueueId:" + queueId;
        print += ", title: " + title;
        print += ", categoryId:" + mCategoryId;
        print += ", pt:" + parentTitle;
        print += ", mid:" + mediaUri;
        print += ", dur:" + duration;
        print += ", subtitleCode:" + subtitleCode;
        print += ", soundtrackCode:" + soundtrackCode;
        print += ", soundtrackType:" + soundtrackType;
        print += ", subtitleType:" + subtitleType;
        print += ", elpse:" + elapsedTime;
        print += "]";
        print += "\n";
        return print;
    }

    /**
     * Shorter form, for printing out a queue list.
     */
    public String toShortString(int index)
    {
        // Unlike toString, drops category, parent title and media URI and prefixes the caller's
        // list position, so index 3 starts the text with "[ index:3, QueueId: ".
        String print = "[ index:" + index;
        print += ", QueueId: " + queueId;
        print += ", title: " + title;
        print += ", dur:" + duration;
        print += ", subtitleCode:" + subtitleCode;
        print += ", soundtrackCode:" + soundtrackCode;
        print += ", soundtrackType:" + soundtrackType;
        print += ", subtitleType:" + subtitleType;
        print += ", elpse:" + elapsedTime;
        print += "]";
        print += "\n";
        return print;
    }

}
