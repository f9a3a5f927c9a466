package aero.panasonic.inflight.services.common.v2;

import aero.panasonic.inflight.services.utils.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.StreamCorruptedException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Playback position and track choices for one media item. It is stored through its own
 * writeObject/readObject format and exchanged as JSON. Equality covers only the uri, elapsed time,
 * subtitle code and soundtrack code.
 */
public class Bookmark implements Serializable {

    /**
     * protected instance vars used to store data
     */
    protected static final long serialVersionUID = 1L;
    protected long mElapsedTime;
    protected long mLastUpdated;
    protected String mMediaUri;
    protected String mParentMediaUri;
    protected int mSubMediaItemIndex;
    protected String mSubtitleCode;
    protected String mSubtitleType;
    protected String mAspectRatio;
    protected String mCCLanguage;
    protected boolean isAvailable;
    protected String mContentType;
    protected String mCid;
    protected String mSoundtrackCode;
    protected String mSoundtrackType;
    private String TAG = this.getClass().toString();

    /**
     * Empty bookmark stamped with the current time. isAvailable is true for bookmarks built in
     * memory.
     */
    public Bookmark() {
        this.mElapsedTime = 0;
        this.mMediaUri = "";
        this.mParentMediaUri = "";
        this.mSubMediaItemIndex = 0;
        this.isAvailable = true;
        this.mLastUpdated = 0;
        this.setLastUpdated(System.currentTimeMillis());
        this.mSubtitleCode = "";
        this.mSoundtrackCode = "";
        this.mSoundtrackType = "";
        this.mSubtitleType = "";
        this.mAspectRatio = "";
        this.mCCLanguage = "";
        this.mContentType = "";
        this.mCid = "";
    }

    /**
     * Loads the bookmark that is saved as a serialized object.
     *
     * @param filePath file to load
     */
    public Bookmark(final String filePath) {
        this.mElapsedTime = 0;
        this.mMediaUri = "";
        this.mParentMediaUri = "";
        this.mSubMediaItemIndex = 0;
        this.mLastUpdated = 0;
        this.mSubtitleCode = "";
        this.mSoundtrackCode = "";
        this.mSoundtrackType = "";
        this.mSubtitleType = "";
        this.mAspectRatio = "";
        this.mCCLanguage = "";
        this.mContentType = "";
        this.mCid = "";

        // isAvailable stays false unless both the read and the copy succeed. On any caught
        // failure, every data field is reset to an empty value.
        final File saveFile = new File(filePath);
        this.isAvailable = false;

        try (FileInputStream fileIn = new FileInputStream(saveFile);
                ObjectInputStream objIn = new ObjectInputStream(fileIn)) {
            // The copy also takes isAvailable from the stored object, before it is forced to true
            // on the next line.
            this.reset((Bookmark) objIn.readObject());
            this.isAvailable = true;
            objIn.close();
        } catch (StreamCorruptedException e) {
            // reset() does not touch isAvailable, so it remains false after a failed load.
            this.reset();
            Log.exception(e);
        } catch (FileNotFoundException e) {
            this.reset();
            Log.exception(e);
        } catch (IOException e) {
            this.reset();
            Log.exception(e);
        } catch (ClassNotFoundException e) {
            this.reset();
            Log.exception(e);
        }
    }

    /**
     * Reset the bookmark data.
     */
    public void reset() {
        // Clears the data fields to empty strings and zeros. isAvailable is left as it is.
        this.mElapsedTime = 0;
        this.mMediaUri = "";
        this.mParentMediaUri = "";
        this.mSubMediaItemIndex = 0;
        this.mLastUpdated = 0;
        this.mSubtitleCode = "";
        this.mSoundtrackCode = "";
        this.mSoundtrackType = "";
        this.mSubtitleType = "";
        this.mAspectRatio = "";
        this.mCCLanguage = "";
        this.mContentType = "";
        this.mCid = "";

    }

    /**
     * Reset method used internally to initialize this object with another bookmark object.
     *
     * @param newBookmark to reset
     */
    public void reset(final Bookmark newBookmark) {
        // newBookmark must not be null. Every field, including isAvailable, is copied from it.
        this.mElapsedTime = newBookmark.mElapsedTime;
        this.mMediaUri = newBookmark.mMediaUri;
        this.mParentMediaUri = newBookmark.mParentMediaUri;
        this.mSubMediaItemIndex = newBookmark.mSubMediaItemIndex;
        this.isAvailable = newBookmark.isAvailable;
        this.mLastUpdated = newBookmark.mLastUpdated;
        this.mSubtitleCode = newBookmark.mSubtitleCode;
        this.mSoundtrackCode = newBookmark.mSoundtrackCode;
        this.mSoundtrackType = newBookmark.mSoundtrackType;
        this.mSubtitleType = newBookmark.mSubtitleType;
        this.mCCLanguage = newBookmark.mCCLanguage;
        this.mContentType = newBookmark.mContentType;
        this.mAspectRatio = newBookmark.mAspectRatio;
        this.mCid = newBookmark.mCid;
    }

    /**
     * Create an instance of the Bookmark object, taking the mediaUri from the json object.
     *
     * @param entryJson bookmark json object
     */
    public Bookmark(final JSONObject entryJson) {

        Log.v(TAG, " Single Parameter Bookmark" + entryJson.toString());

        // optString yields "" when "media_uri" is missing, so the uri is not null here.
        this.setMediaUri(entryJson.optString("media_uri"));

        // Fields absent from the JSON become "" or 0.
        populateFromJson(entryJson);

        this.isAvailable = true;
    }

    /**
     * Create an instance of the Bookmark object, using media uri and json object.
     *
     * @param entryJson bookmark json object
     * @param mediaUri  bookmark location
     */
    public Bookmark(final JSONObject entryJson, final String mediaUri) {

        Log.v(TAG, " Two Parameter Bookmark" + entryJson.toString());

        this.setMediaUri(mediaUri);
        populateFromJson(entryJson);

        this.isAvailable = true;
    }

    /**
     * Method invoked by deserializer
     *
     * @param in Object IO Stream used for deserialization
     * @throws ClassNotFoundException when this class's data could not be read correctly
     * @throws IOException            when this object could not be found in the input stream
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {

        // The stream must start with the marker "Bookmark" and version 1, as written by
        // writeObject. Anything else is rejected as ClassNotFoundException, which the file
        // constructor turns into an empty, unavailable bookmark.
        if (!"Bookmark".equals(in.readUTF()) || (1 != in.readLong())) {
            throw new ClassNotFoundException();
        }

        // Each field is read only while bytes remain, in exactly the order writeObject writes
        // them. A shorter stream leaves the later fields unread. Deserialization skips this
        // class's constructors and field initialisers, so unread strings stay null and unread
        // numbers stay 0.
        if (in.available() > 0) {
            this.mMediaUri = in.readUTF();
        }

        if (in.available() > 0) {
            this.mParentMediaUri = in.readUTF();
        }

        if (in.available() > 0) {
            this.mSubMediaItemIndex = in.readInt();
        }

        if (in.available() > 0) {
            this.mElapsedTime = in.readLong();
        }

        if (in.available() > 0) {
            this.mLastUpdated = in.readLong();
        }

        if (in.available() > 0) {
            this.mSubtitleCode = in.readUTF();
        }

        if (in.available() > 0) {
            this.mSubtitleType = in.readUTF();
        }

        if (in.available() > 0) {
            this.mSoundtrackCode = in.readUTF();
        }

        if (in.available() > 0) {
            this.mSoundtrackType = in.readUTF();
        }

        if (in.available() > 0) {
            this.mCCLanguage = in.readUTF();
        }

        if (in.available() > 0) {
            this.mAspectRatio = in.readUTF();
        }

        if (in.available() > 0) {
            this.mContentType = in.readUTF();
        }

        if (in.available() > 0) {
            this.mCid = in.readUTF();
        }
    }

    /**
     * Method invoked by serializer
     *
     * @param out Object IO Stream used for serialization
     * @throws IOException when this object could not be written to the output stream
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        // The marker and version must match the check in readObject. New fields can only be
        // appended after mCid, in the same order in both methods.
        out.writeUTF("Bookmark");
        out.writeLong(1);

        // writeUTF throws on a null string and on text longer than 65535 encoded bytes. The
        // setters for uri, parent uri, aspect ratio, CC language, content type and cid store null
        // as given.
        out.writeUTF(this.mMediaUri);
        out.writeUTF(this.mParentMediaUri);
        out.writeInt(this.mSubMediaItemIndex);
        out.writeLong(this.mElapsedTime);
        out.writeLong(this.mLastUpdated);
        out.writeUTF(this.mSubtitleCode);
        out.writeUTF(this.mSubtitleType);
        out.writeUTF(this.mSoundtrackCode);
        out.writeUTF(this.mSoundtrackType);
        out.writeUTF(this.mCCLanguage);
        out.writeUTF(this.mAspectRatio);
        out.writeUTF(this.mContentType);
        out.writeUTF(this.mCid);

    }

    public final void populateFromJson(JSONObject entryJson) {
        // Prefers "parent_media_uri" and falls back to "uri_parent" when it is empty or missing.
        // The two type fields below follow the same pattern with their "_string" keys.
        if (entryJson.optString("parent_media_uri").isEmpty()) {
            this.setParentMediaUri(entryJson.optString("uri_parent"));
        } else {
            this.setParentMediaUri(entryJson.optString("parent_media_uri"));
        }
        if (entryJson.optString("subtitle_type").isEmpty()) {
            this.setSubtitleType(entryJson.optString("subtitle_type_string"));
        } else {
            this.setSubtitleType(entryJson.optString("subtitle_type"));
        }
        if (entryJson.optString("soundtrack_type").isEmpty()) {
            this.setSoundtrackType(entryJson.optString("soundtrack_type_string"));
        } else {
            this.setSoundtrackType(entryJson.optString("soundtrack_type"));
        }
        // Numeric keys default to 0 when they are missing or not numeric.
        this.setSubMediaItemIndex(entryJson.optInt("sub_item"));
        this.setElapsedTime(entryJson.optLong("elapsed_time"));
        this.setLastUpdated(entryJson.optLong("last_updated"));
        this.setSubtitleCode(entryJson.optString("subtitle_language"));
        this.setSoundtrackCode(entryJson.optString("soundtrack_language"));
        this.setAspectRatio(entryJson.optString("aspect_ratio"));
        this.setCCLanguage(entryJson.optString("cc_language"));
        this.setContentType(entryJson.optString("contentType"));
        this.setCid(entryJson.optString("cid"));
    }

    /**
     * Override equals method for set operation.
     */
    @Override
    public boolean equals(final Object obj) {
        // The media uri, subtitle code and soundtrack code compare ignoring case, and elapsed time
        // must match exactly. All other fields are ignored.
        if (!(obj instanceof Bookmark)) {
            return false;
        }

        if (obj == this) {
            return true;
        }

        Bookmark bMark = (Bookmark) obj;
        return mMediaUri.equalsIgnoreCase(bMark.mMediaUri)
                && (mElapsedTime == bMark.mElapsedTime)
                && mSubtitleCode.equalsIgnoreCase(bMark.mSubtitleCode)
                && mSoundtrackCode.equalsIgnoreCase(bMark.mSoundtrackCode);
    }

    /**
     * Return the aspectRatio string of playback.
     *
     * @return Returns the aspectRatio.
     */
    public String getAspectRatio() {
        return this.mAspectRatio;
    }

    /**
     * Return the Closed Caption language selected for playback.
     *
     * @return Returns String of cc language.
     */
    public String getCCLanguage() {
        return this.mCCLanguage;
    }

    /**
     * Return the CID.
     *
     * @return Returns the CID.
     */
    public String getCid() {
        return this.mCid;
    }

    /**
     * Return the content type.
     *
     * @return Returns the content type.
     */

    public String getContentType() {
        return this.mContentType;
    }

    /**
     * Return the time in playback (milliseconds) that this bookmark owns.
     *
     * @return the current elapsed time
     */
    public long getElapsedTime() {
        return this.mElapsedTime;
    }

    /**
     * Return the last update time in milliseconds that this bookmark was updated.
     *
     * @return the last update time
     */
    public long getLastUpdated() {
        return this.mLastUpdated;
    }

    /**
     * Return the media's uri point to the media file.
     *
     * @return Returns the mediaUri.
     */
    public String getMediaUri() {
        return this.mMediaUri;
    }

    /**
     * Return the parent media uri of this bookmark.
     *
     * @return Returns the parentMediaUri.
     */
    public String getParentMediaUri() {
        return this.mParentMediaUri;
    }

    /**
     * Return the language code for the preference of soundtrack.
     *
     * @return Returns the soundtrackCode.
     */
    public String getSoundtrackCode() {
        return this.mSoundtrackCode;
    }

    /**
     * Return the soundtrack type of the current soundtrack selection.
     *
     * @return	the type of soundtrack
     */
    public String getSoundtrackType() {
        return this.mSoundtrackType;
    }

    /**
     * Return the sub-media item index of the selected media uri.
     *
     * @return Returns the subMediaItemIndex.
     */
    public int getSubMediaItemIndex() {
        return this.mSubMediaItemIndex;
    }

    /**
     * The subtitle language code for playback.
     *
     * @return Returns the subtitleCode.
     */
    public String getSubtitleCode() {
        return this.mSubtitleCode;
    }

    /**
     * Return the subtitle type of the current subtitle selection.
     *
     * @return	returns the subtitle type
     */
    public String getSubtitleType() {
        return this.mSubtitleType;
    }

    /**
     * Override hashcode method for set operation.
     */
    @Override
    public int hashCode() {
        // Uses the same four fields as equals, with multiplier 37: ((uriHash*37 + elapsed)*37 +
        // subtitleHash)*37 + soundtrackHash. The cast keeps only the low 32 bits of the elapsed
        // time.
        int hash = caseInsensitiveHash(this.mMediaUri);
        hash = hash * 37 + (int) this.mElapsedTime;
        hash = hash * 37 + caseInsensitiveHash(this.mSubtitleCode);
        hash = hash * 37 + caseInsensitiveHash(this.mSoundtrackCode);

        return hash;
    }

    private static int caseInsensitiveHash(final String value) {
        int hash = 0;
        for (int i = 0; i < value.length(); i++) {
            hash = 31 * hash + Character.toLowerCase(Character.toUpperCase(value.charAt(i)));
        }
        return hash;
    }

    /**
     * True for bookmarks built in memory or from JSON. For a file load it is true only when the
     * read succeeded.
     */
    public boolean isAvailable() {
        return this.isAvailable;
    }

    /**
     * Save the bookmark as a serialized object.
     *
     * @param saveFolder folder to save to
     */
    public void saveBookmark(final String saveFolder) {
        // The argument is opened as the output file itself, and any existing file is overwritten.
        // Errors are only logged, not thrown.
        final File saveFile = new File(saveFolder);

        try (FileOutputStream fileOut = new FileOutputStream(saveFile);
                ObjectOutputStream objOut = new ObjectOutputStream(fileOut)) {
            objOut.writeObject(this);
            objOut.close();
        } catch (FileNotFoundException e) {
            Log.exception(e);
        } catch (IOException e) {
            Log.exception(e);
        }
    }

    /**
     * Set the aspect ratio preference for playback.
     *
     * @param aspectRatio The aspectRatio to set.
     */
    public void setAspectRatio(final String aspectRatio) {
        this.mAspectRatio = aspectRatio;
    }

    public void setCCLanguage(final String aCCLanguage) {
        this.mCCLanguage = aCCLanguage;
    }

    /**
     * Set the cid
     *
     * @param cid
     */
    public void setCid(final String cid) {
        this.mCid = cid;
    }

    /**
     * Set the ContentType preference for playback.
     *
     * @param aContentType The ContentType to set.
     */
    public void setContentType(final String aContentType) {
        this.mContentType = aContentType;
    }

    /**
     * Set the elapsedTime.
     *
     * @param elapsedTime The elapsedTime to set.
     */
    public void setElapsedTime(final long elapsedTime) {
        this.mElapsedTime = elapsedTime;
    }

    /**
     * Set the last update time for the bookmark.
     *
     * @param lastUpdated
     */
    public void setLastUpdated(final long lastUpdated) {
        this.mLastUpdated = lastUpdated;
    }

    /**
     * Set the mediaUri.
     *
     * @param anUri The mediaUri to set.
     */
    public void setMediaUri(final String anUri) {
        this.mMediaUri = anUri;
    }

    /**
     * Set the parentMediaUri.
     *
     * @param parentUri The parentMediaUri to set.
     */
    public void setParentMediaUri(final String parentUri) {
        this.mParentMediaUri = parentUri;
    }

    /**
     * Set the soundtrackCode.
     *
     * @param soundTrackLangCode The soundtrackCode to set.
     */
    public void setSoundtrackCode(final String soundTrackLangCode) {
        // The subtitle and soundtrack setters map null to "", unlike the other string setters.
        this.mSoundtrackCode = (soundTrackLangCode == null) ? "" : soundTrackLangCode;
    }

    /**
     * Set the soundtrack type
     *
     * @param type
     */
    public void setSoundtrackType(final String type) {
        this.mSoundtrackType = (type == null) ? "" : type;
    }

    /**
     * Set the subMediaItemIndex.
     *
     * @param subItemIndex The subMediaItemIndex to set.
     */
    public void setSubMediaItemIndex(final int subItemIndex) {
        this.mSubMediaItemIndex = subItemIndex;
    }

    /**
     * Set the subtitle language code.
     *
     * @param subtitleLangCode The subtitleCode to set.
     */
    public void setSubtitleCode(final String subtitleLangCode) {
        this.mSubtitleCode = (subtitleLangCode == null) ? "" : subtitleLangCode;
    }

    /**
     * Set the type of subtitle
     *
     * @param type
     */
    public void setSubtitleType(final String type) {
        this.mSubtitleType = (type == null) ? "" : type;
    }

    /**
     * Return the bookmark data as a JSONObject
     * @return	the bookmark data in JSON
     */
    public JSONObject toJson() {
        // The parent uri and both type fields are written under two keys each, so populateFromJson
        // can read them back under either name.
        JSONObject ret = new JSONObject();
        try {
            ret.put("media_uri", this.getMediaUri());
            ret.put("parent_media_uri", this.getParentMediaUri());
            ret.put("uri_parent", this.getParentMediaUri());
            ret.put("sub_item", this.getSubMediaItemIndex());
            ret.put("elapsed_time", this.getElapsedTime());
            ret.put("last_updated", this.getLastUpdated());
            ret.put("subtitle_language", this.getSubtitleCode());
            ret.put("subtitle_type", this.getSubtitleType());
            ret.put("subtitle_type_string", this.getSubtitleType());
            ret.put("soundtrack_language", this.getSoundtrackCode());
            ret.put("soundtrack_type", this.getSoundtrackType());
            ret.put("soundtrack_type_string", this.getSoundtrackType());
            ret.put("cc_language", this.getCCLanguage());
            ret.put("contentType", this.getContentType());
            ret.put("aspect_ratio", this.getAspectRatio());
            ret.put("cid", this.getCid());

        } catch (JSONException exception) {
            // On JSONException the partly filled object is still returned.
            Log.exception(exception);
        }
        return ret;
    }

    /**
     * Return the bookmark data as a JSON string
     * @return the string representation of this object's JSON data
     */
    public String toJsonString() {
        return toJson().toString();
    }

    /**
     * This method is for debugging.
     */
    @Override
    public String toString() {
        return "Bookmark {uri = " + this.mMediaUri + ", parentMediaUri = " + this.mParentMediaUri + ", subMediaItemIndex = "
                + this.mSubMediaItemIndex + ", elapsedTime = " + this.mElapsedTime + ", lastUpdated = " + this.mLastUpdated
                + ", subtitle_language = " + this.mSubtitleCode + ", subtitle_type = " + this.mSubtitleType
                + ", soundtrack_language = " + this.mSoundtrackCode + ", soundtrack_type = " + this.mSoundtrackType
                + ", cc_language = " + this.mCCLanguage + ", contentType" + this.mContentType + ", aspectRatio " + this.mAspectRatio + ", cid " + mCid + "}";
    }
}
