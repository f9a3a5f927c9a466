/*
 * Base media item holding a URI, a category id, and empty collections for attributes, images,
 * soundtracks, subtitles, price and bundles. Most text getters return an empty string and the
 * numeric ones return -1 as defaults. The collection getters return the fields themselves, so a
 * caller that adds to them changes this item. toStringMap flattens a JSON object into string
 * pairs, and the two deprecated inner language classes use it to read "language_name".
 */
package aero.panasonic.inflight.services.media;

import aero.panasonic.inflight.services.common.v2.Soundtrack;
import aero.panasonic.inflight.services.common.v2.Subtitle;
import aero.panasonic.inflight.services.image.v2.ImageInfo;
import aero.panasonic.inflight.services.utils.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MediaItemBase {
    public final String mediaUri;
    public String categoryId;
    /**
     * Declared with raw types, so the typed getters below return these through an unchecked
     * conversion.
     */
    public final HashMap attributes = new HashMap<String, String>();
    public final ArrayList posterImages = new ArrayList<ImageInfo>();
    public final ArrayList synopsisImages = new ArrayList<ImageInfo>();
    public final ArrayList soundtracks = new ArrayList<Soundtrack>();
    public final ArrayList subtitles = new ArrayList<Subtitle>();
    public final HashMap price = new HashMap<String, String>();
    public final ArrayList bundles = new ArrayList<String>();

    /**
     * Both ids become empty strings rather than null.
     */
    public MediaItemBase() {
        mediaUri = "";
        categoryId = "";
    }

    public MediaItemBase(String mediaUri, String categoryId) {
        this.mediaUri = mediaUri;
        this.categoryId = categoryId;
    }

    public String getMediaUri() { return mediaUri; }
    public String getParentMediaUri() { return ""; }
    public String getCategoryId() { return categoryId; }
    public String getMediaType() { return ""; }
    public String getTitle() { return ""; }
    public String getShortTitle() { return ""; }
    public String getDescription() { return ""; }
    public String getShortDescription() { return ""; }

    public String getContentType() { return ""; }
    public Map<String, String> getAttributes() { return attributes; }
    public String getGenre() { return ""; }
    /**
     * Returns -1 boxed as an Integer, so this default is never null.
     */
    public Integer getYear() { return -1; }
    public int getChildMediaCount(){ return -1; }
    public String getCountryOrigin() { return ""; }
    public String getAspectRatio() { return ""; }

    public String getDuration() { return ""; }
    public String getCopyright() { return ""; }
    public String getArtist() { return ""; }
    public String getDirector() { return ""; }
    public String getCast() { return ""; }

    //ratting
    public String getRating() { return ""; }
    public String getRatingDescription() { return ""; }
    public String getPeopleScore() { return ""; }
    public String getCriticScore() { return ""; }
    public String getReview() { return ""; }
    public String getTrailerMediaUri() { return ""; }

    public List<ImageInfo> getPosterImages() { return posterImages; }
    public List<ImageInfo> getSynopsisImages() { return synopsisImages; }
    public List<Soundtrack> getSoundtracks() { return soundtracks; }
    public List<Subtitle> getSubtitles() { return subtitles; }
    public Map<String, String> getPrice() { return price; }
    public List<String> getBundles() { return bundles; }

    public void setCategoryId(String categoryId) { this.categoryId = categoryId; }

    /**
     * Copies each key of json into a new map as a string, giving an empty map for null input or an
     * object without keys. When getString throws for a key, the value is retried as a nested
     * object and stored as its JSON text. A key that fails both ways is left out.
     */
    public static HashMap toStringMap(JSONObject json) {
        HashMap map = new HashMap<String, String>();
        if (json != null) {
            JSONArray names = json.names();
            if (names != null) {
                // The loop runs to json.length(), which matches names, since names lists every key
                // of the object.
                for (int i = 0; i < json.length(); i++) {
                    String key = null;
                    try {
                        key = names.getString(i);
                        if (key == null) continue;
                    } catch (JSONException e) {
                        Log.d(MediaItemBase.class.getSimpleName(), "wrong formate in JSON key "+e.getMessage());
                        continue;
                    }

                    try {
                        String value = json.getString(key);
                        map.put(key, value);
                    } catch (JSONException e) {
                        try {
                            JSONObject jsonObject = json.getJSONObject(key);
                            String value = jsonObject.toString();
                            map.put(key, value);
                        } catch (JSONException ex) {
                            Log.d(MediaItemBase.class.getSimpleName(), "wrong formate in JSONObject "+ex.getMessage());
                        }
                        // Logged on the fallback path whether or not the nested-object read
                        // worked.
                        Log.d(MediaItemBase.class.getSimpleName(), "wrong formate in JSON JSONObject "+e.getMessage());
                    }
                }
            }
        }
        return map;
    }

    /**
     * A non-static inner class, so it is built through an enclosing item, as in item.new
     * SoundTrack(json). Missing fields become 0, an empty string and an empty name map.
     */
    @Deprecated
    public class SoundTrack {
        public final Integer languageCode;
        public final String languageISO;
        public final HashMap languageName;

        public SoundTrack(JSONObject json) {
            this.languageCode = json.optInt("language_code");
            this.languageISO = json.optString("language_iso");
            this.languageName = toStringMap(json.optJSONObject("language_name"));
        }

        public Integer getLanguageCode() {
            return languageCode;
        }
        public String getLanguageISO() {
            return languageISO;
        }
        public Map<String, String> getLanguageName() {
            return languageName;
        }
    }

    @Deprecated
    public class SubTitle {
        public final Integer languageCode;
        public final String languageISO;
        public final HashMap languageName;
        public final Boolean selectable;

        public SubTitle(JSONObject json) {
            this.languageCode = json.optInt("language_code");
            this.languageISO = json.optString("language_iso");
            this.selectable = json.optBoolean("selectable");
            this.languageName = toStringMap(json.optJSONObject("language_name"));
        }

        public Integer getLanguageCode() {
            return languageCode;
        }
        public String getLanguageISO() {
            return languageISO;
        }
        public Map<String, String> getLanguageName() {
            return languageName;
        }
        public Boolean getSelectable() {
            return selectable;
        }
    }

    @Override
    public String toString() {
        // Shows only the URI and the category id.
        return "MediaItems: mid =" + mediaUri + ", categoryId: " + categoryId;
    }
}
