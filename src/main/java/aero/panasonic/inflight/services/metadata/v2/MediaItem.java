package aero.panasonic.inflight.services.metadata.v2;

import aero.panasonic.inflight.services.common.v2.Soundtrack;
import aero.panasonic.inflight.services.common.v2.Subtitle;
import aero.panasonic.inflight.services.image.v2.ImageInfo;
import aero.panasonic.inflight.services.media.MediaItemBase;
import aero.panasonic.inflight.services.utils.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * MediaItem provide details about the Media such as Media Unique ID, Title, Release Year, Cast, Description, Rating , Directors , Artists. In addition, it Includes list of poster object and its details.
 * It will provide image url when appropriate. It also contains Soundtrack information that includes all possible audio tracks available with media and it's language. It also includes subtitle details.
 *
 */
public final class MediaItem extends MediaItemBase {

    /**
     * JSON object of {@link MediaItem}
     */
    public final JSONObject jsonObject;
    /**
     * Media URI received from mediaItem JSON
     */
    public final String mediaUri2;
    /**
     * Parent Media uri received from mediaItem JSON
     */
    public final String parentMediaUri;
    /**
     * Content Type received from mediaItem JSON
     */
    public final String contentType;
    /**
     * Title received from mediaItem JSON
     */
    public String title;
    /**
     * Release year received from mediaItem JSON
     */
    public Integer year;
    /**
     * Genre received from mediaItem JSON
     */
    public String genre;
    /**
     * Short Title received from mediaItem JSON
     */
    public String shortTitle;
    /**
     * Short Description received from mediaItem JSON
     */
    public String shortDescription;
    /**
     * Description received from mediaItem JSON
     */
    public String description;
    /**
     * Critic Score received from mediaItem JSON
     */
    public String criticScore;
    /**
     * Director received from mediaItem JSON
     */
    public String director;
    /**
     * Cast received from mediaItem JSON
     */
    public String cast;
    /**
     * Review received from mediaItem JSON
     */
    public String review;
    /**
     * Country of the Media origin, received from mediaItem JSON
     */
    public String countryOrigin;
    /**
     * {@link ArrayList} of {@link ImageInfo} for Poster Images received from mediaItem JSON
     */
    public ArrayList posterImages2;
    /**
     * People Score received from mediaItem JSON
     */
    public String peopleScore;
    /**
     * Trailer Media URI received from mediaItem JSON
     */
    public String trailerMediaUri;
    /**
     * Artist received from mediaItem JSON
     */
    public String artist;
    /**
     * Info related to Copyright received from mediaItem JSON
     */
    public String copyright;
    /**
     * {@link HashMap} of {@link String} for media attributes received from mediaItem JSON
     */
    public final HashMap attributes2;
    /**
     * {@link ArrayList} of {@link ImageInfo} for Synopsis Images received from mediaItem JSON
     */
    public ArrayList synopsisImages2;
    /**
     * Rating received from mediaItem JSON
     */
    public final String rating;
    /**
     * Rating description received from mediaItem JSON
     */
    public final String ratingDescription;
    /**
     * Duration of the Media received from mediaItem JSON
     */
    public final String duration;
    /**
     * Child media count received from mediaItem JSON
     */
    public final int childMediaCount;
    /**
     * Media Type received from mediaItem JSON
     */
    public final String mediaType;
    /**
     * Frequent Flyer Tier Info received from mediaItem JSON
     */
    public final String frequentFlyerTier;
    /**
     * {@link HashMap} of {@link String} for price info received from mediaItem JSON
     */
    public final HashMap price2;
    /**
     * List of {@link Soundtrack} received from mediaItem JSON
     */
    public final ArrayList soundtracks2;
    /**
     * List of {@link Subtitle} received from mediaItem JSON
     */
    public final ArrayList subtitles2;
    /**
     * User media id received from mediaItem JSON
     */
    public final String userMediaId;
    /**
     * List of {@link String} for Bundles received from mediaItem JSON
     */
    public ArrayList bundles2;
    /**
     * Aspect Ratio received from mediaItem
     */
    public final String aspectRatio;

    /**
     * Key constant for Media ID
     */
    public static final String FIELD_MID = "mid";
    /**
     * Key constant for Parent Media URI
     */
    public static final String FIELD_PARENT_MEDIA_URI = "parent_media_uri";
    /**
     * Key constant for Content Type
     */
    public static final String FIELD_CONTENT_TYPE = "content_type";
    /**
     * Key constant for Media URI
     */
    public static final String FIELD_MEDIA_URI = "media_uri";
    /**
     * Key constant for Title
     */
    public static final String FIELD_TITLE = "title";
    /**
     * Key constant for Release Year
     */
    public static final String FIELD_YEAR = "year";
    /**
     * Key constant for Genre
     */
    public static final String FIELD_GENRE = "genre";
    /**
     * Key constant for Short Title
     */
    public static final String FIELD_SHORT_TITLE = "short_title";
    /**
     * Key constant for Short Description
     */
    public static final String FIELD_SHORT_DESCRIPTION = "short_description";
    /**
     * Key constant for Description
     */
    public static final String FIELD_DESCRIPTION = "description";
    /**
     * Key constant for Critic Score
     */
    public static final String FIELD_CRITIC_SCORE = "critic_score";
    /**
     * Key constant for Director
     */
    public static final String FIELD_DIRECTOR = "director";
    /**
     * Key constant for Cast
     */
    public static final String FIELD_CAST = "cast";
    /**
     * Key constant for Review
     */
    public static final String FIELD_REVIEW = "review";
    /**
     * Key constant for Country of origin of the Media
     */
    public static final String FIELD_COUNTRYORIGIN = "countryorigin";
    /**
     * Key constant for People Score
     */
    public static final String FIELD_PEOPLESCORE = "peoplescore";
    /**
     * Key constant for Trailer Media URI
     */
    public static final String FIELD_TRAILER_MEDIA_URI = "trailer_media_uri";
    /**
     * Key constant for Artist
     */
    public static final String FIELD_ARTIST = "artist";
    /**
     * Key constant for Info related to Copyright
     */
    public static final String FIELD_COPYRIGHT = "copyright";
    /**
     * Key constant for media attributes
     */
    public static final String FIELD_ATTRIBUTES = "attributes";
    /**
     * Key constant for Rating
     */
    public static final String FIELD_RATING = "rating";
    /**
     * Key constant for Rating description.
     */
    public static final String FIELD_RATING_DESCRIPTION = "rating_description";
    /**
     * Key constant for duration
     */
    public static final String FIELD_DURATION = "duration";
    /**
     * Key constant for Child media count
     */
    public static final String FIELD_CHILD_MEDIA_COUNT = "child_media_count";
    /**
     * Key constant for Media Type
     */
    public static final String FIELD_TYPE = "type";
    /**
     * Key constant for Frequent Flyer Tier Info
     */
    public static final String FIELD_FREQUENT_FLYER_TIER = "frequent_flyer_tier";
    /**
     * Key constant for price info
     */
    public static final String FIELD_PRICE = "price";
    /**
     * Key constant for soundtrack info
     */
    public static final String FIELD_SOUNDTRACKS = "soundtracks";
    /**
     * Key constant for subtitle info
     */
    public static final String FIELD_SUBTITLES = "subtitles";
    /**
     * Key constant for Bundles
     */
    public static final String FIELD_BUNDLES = "bundles";
    /**
     * Key constant for Number of players
     */
    public static final String FIELD_NUMBER_OF_PLAYERS = "number_of_players";
    /**
     * Key constant for Synopsis Image URL
     */
    public static final String FIELD_SYNOPSIS_URL = "synopsis_url";
    /**
     * Key constant for Poster Image URL
     */
    public static final String FIELD_POSTER_URL = "poster_url";
    /**
     * Key constant for Aspect Ratio
     */
    public static final String FIELD_ASPECTRATIO = "aspect";

    /**
     * It is used to parse the mediaItems json
     *
     * @param json : JSON object to parse the mediaItem elements from
     */
    public MediaItem(JSONObject json, String language) {
        // Each top-level key is collected into keyList, and most fields below remove their own key
        // after reading it. Whatever is left are keys this constructor does not map. keyList is
        // local, so it is gone once the constructor returns.
        this.jsonObject = json;
        // org.json returns null from names() for an object with no keys, so an empty array stands
        // in for it and the loop is skipped.
        JSONArray keys = json.names() != null ? json.names() : new JSONArray();
        final ArrayList<String> keyList = new ArrayList<>();
        if (keys.length() > 0) {
            for (int count = 0; count < keys.length(); ++count) {
                try {
                    keyList.add(keys.getString(count));
                } catch (final JSONException e) {
                    // A key that cannot be read as a string is logged and left out of the list;
                    // parsing of the item goes on.
                    Log.exception(e);
                }
            }
        }

        // optString gives "" for a missing key, so "mid" is used whenever "media_uri" is absent or
        // empty. Only "media_uri" is removed from keyList; "mid" stays in it.
        String mediaUriStr = json.optString(FIELD_MEDIA_URI);
        if (mediaUriStr.isEmpty()) {
            mediaUriStr = json.optString(FIELD_MID);
        }
        this.mediaUri2 = mediaUriStr;
        keyList.remove(FIELD_MEDIA_URI);
        this.parentMediaUri = json.optString(FIELD_PARENT_MEDIA_URI);
        keyList.remove(FIELD_PARENT_MEDIA_URI);
        this.contentType = json.optString(FIELD_CONTENT_TYPE);
        keyList.remove(FIELD_CONTENT_TYPE);
        final JSONObject titleObj = json.optJSONObject(FIELD_TITLE);
        if (titleObj != null) {
            this.title = MetadataJsonParser.findValue(titleObj, language);
        }

        keyList.remove(FIELD_TITLE);
        // Year stays null when the key is absent, blank, or not an integer. For example, "1999"
        // gives 1999, while "n/a" is logged and gives null.
        final JSONObject yearObj = json.optJSONObject(FIELD_YEAR);
        if (yearObj != null) {
            String year = MetadataJsonParser.findValue(yearObj, language);
            Integer yearInt = null;
            if (year != null && !year.isEmpty()) {
                try {
                    yearInt = Integer.valueOf(year);
                } catch (final NumberFormatException e) {
                    Log.exception(e);
                }
            }
            this.year = yearInt;
        }
        keyList.remove(FIELD_YEAR);
        final JSONObject genreObj = json.optJSONObject(FIELD_GENRE);
        if (genreObj != null) {
            this.genre = MetadataJsonParser.findValue(genreObj, language);
        }
        keyList.remove(FIELD_GENRE);
        final JSONObject shortTitleObj = json.optJSONObject(FIELD_SHORT_TITLE);
        if (shortTitleObj != null) {
            this.shortTitle = MetadataJsonParser.findValue(shortTitleObj, language);
        }
        keyList.remove(FIELD_SHORT_TITLE);
        final JSONObject shortDescription = json.optJSONObject(FIELD_SHORT_DESCRIPTION);
        if (shortDescription != null) {
            this.shortDescription = MetadataJsonParser.findValue(shortDescription, language);
        }
        keyList.remove(FIELD_SHORT_DESCRIPTION);
        final JSONObject ldescriptionObj = json.optJSONObject(FIELD_DESCRIPTION);
        if (ldescriptionObj != null){
            this.description = MetadataJsonParser.findValue(ldescriptionObj, language);
        }
        keyList.remove(FIELD_DESCRIPTION);
        final JSONObject criticScoreObj = json.optJSONObject(FIELD_CRITIC_SCORE);
        if (criticScoreObj != null) {
            this.criticScore = MetadataJsonParser.findValue(criticScoreObj, language);
        }
        keyList.remove(FIELD_CRITIC_SCORE);
        final JSONObject directorObj = json.optJSONObject(FIELD_DIRECTOR);
        if (directorObj != null) {
            this.director = MetadataJsonParser.findValue(directorObj, language);
        }
        keyList.remove(FIELD_DIRECTOR);
        final JSONObject castObj = json.optJSONObject(FIELD_CAST);
        if (castObj != null) {
            this.cast = MetadataJsonParser.findValue(castObj, language);
        }
        keyList.remove(FIELD_CAST);
        final JSONObject reviewObj = json.optJSONObject(FIELD_REVIEW);
        if (reviewObj != null) {
            this.review = MetadataJsonParser.findValue(reviewObj, language);
        }
        keyList.remove(FIELD_REVIEW);
        final JSONObject countryOriginObj = json.optJSONObject(FIELD_COUNTRYORIGIN);
        if (countryOriginObj != null) {
            this.countryOrigin = MetadataJsonParser.findValue(countryOriginObj, language);
        }
        keyList.remove(FIELD_COUNTRYORIGIN);
        final JSONObject peopleScoreObj = json.optJSONObject(FIELD_PEOPLESCORE);
        if (peopleScoreObj != null) {
            this.peopleScore = MetadataJsonParser.findValue(peopleScoreObj, language);
        }
        keyList.remove(FIELD_PEOPLESCORE);
        final JSONObject trailerMediaUriObj = json.optJSONObject(FIELD_TRAILER_MEDIA_URI);
        if (trailerMediaUriObj != null) {
            this.trailerMediaUri = MetadataJsonParser.findValue(trailerMediaUriObj, language);
        }
        keyList.remove(FIELD_TRAILER_MEDIA_URI);
        final JSONObject artistObj = json.optJSONObject(FIELD_ARTIST);
        if (artistObj != null) {
            this.artist = MetadataJsonParser.findValue(artistObj, language);
        }
        keyList.remove(FIELD_ARTIST);
        final JSONObject copyrightObj = json.optJSONObject(FIELD_COPYRIGHT);
        if (copyrightObj != null) {
            this.copyright = MetadataJsonParser.findValue(copyrightObj, language);
        }
        keyList.remove(FIELD_COPYRIGHT);
        this.attributes2 = MetadataJsonParser.parseStringMap(json.optJSONObject(FIELD_ATTRIBUTES), "MediaItem");
        keyList.remove(FIELD_ATTRIBUTES);
        // Image keys take the form "<type>_<size>". For example, "2_3" becomes a poster with size
        // selector 3, and "1_0" becomes a synopsis image. Any other type number is dropped.
        final JSONObject imageObj = json.optJSONObject("images");
        if (imageObj != null) {
            final JSONArray keyJsonArr = imageObj.names();
            if (keyJsonArr != null) {
                for (int index = 0; index < imageObj.length(); index++) {
                    try {
                        final String key = keyJsonArr.getString(index);
                        if (key != null) {
                            try {
                                // A key with no "_" or with non-numeric parts throws here, and the
                                // entry is skipped without logging. Other images in the same
                                // object are still read.
                                final String[] keyArray = key.split("_");
                                final int type = Integer.parseInt(keyArray[0]);
                                final int size = Integer.parseInt(keyArray[1]);
                                final JSONObject imageInfoJsonObj = imageObj.getJSONObject(key);
                                final ImageInfo imageInfo2 = new ImageInfo(imageInfoJsonObj);
                                imageInfo2.setType(type);
                                imageInfo2.setSizeSelector(size);
                                if (type == 2) {
                                    // The lists are created only when the first image of their
                                    // type is found. Their being null afterwards is what triggers
                                    // the poster_url and synopsis_url fallback below.
                                    if (posterImages2 == null) {
                                        posterImages2 = new ArrayList();
                                    }
                                    posterImages2.add(imageInfo2);
                                } else if (type == 1) {
                                    if (synopsisImages2 == null) {
                                        synopsisImages2 = new ArrayList();
                                    }
                                    synopsisImages2.add(imageInfo2);
                                }
                            } catch (Exception e) {
                            }
                        }
                    } catch (JSONException e2) {
                        Log.d("MediaItem", "wrong formate in JSON key " + e2.getMessage());
                    }
                }
            }
        }
        // The fallback runs only if "images" gave no posters. The list must exist before
        // loadImageSet runs, because that method adds to the field directly.
        if (this.posterImages2 == null) {
            this.posterImages2 = new ArrayList();
            loadImageSet(json, FIELD_POSTER_URL, 2);
        }
        if (this.synopsisImages2 == null) {
            this.synopsisImages2 = new ArrayList();
            loadImageSet(json, FIELD_SYNOPSIS_URL, 1);
        }
        // Both URL keys are marked consumed even when "images" was used and the fallback did not
        // run.
        keyList.remove(FIELD_POSTER_URL);
        keyList.remove(FIELD_SYNOPSIS_URL);
        this.rating = json.optString(FIELD_RATING);
        keyList.remove(FIELD_RATING);
        this.ratingDescription = json.optString(FIELD_RATING_DESCRIPTION);
        keyList.remove(FIELD_RATING_DESCRIPTION);
        this.duration = json.optString(FIELD_DURATION);
        keyList.remove(FIELD_DURATION);
        // optInt gives 0 when the key is missing or not numeric, so 0 children and an absent count
        // look the same.
        this.childMediaCount = json.optInt(FIELD_CHILD_MEDIA_COUNT);
        keyList.remove(FIELD_CHILD_MEDIA_COUNT);
        this.mediaType = json.optString(FIELD_TYPE);
        keyList.remove(FIELD_TYPE);
        // "global_uri" and "key_type" are only marked consumed; no field keeps their values.
        json.optString("global_uri");
        keyList.remove("global_uri");
        this.frequentFlyerTier = json.optString(FIELD_FREQUENT_FLYER_TIER);
        keyList.remove(FIELD_FREQUENT_FLYER_TIER);
        json.optString("key_type");
        keyList.remove("key_type");
        this.price2 = MetadataJsonParser.parseStringMap(json.optJSONObject(FIELD_PRICE), "MediaItem");
        keyList.remove(FIELD_PRICE);
        // The soundtrack list is never null. It is empty when the key is missing or not an array,
        // and entries that are not objects are logged and skipped.
        final JSONArray soundTracksObj = json.optJSONArray(FIELD_SOUNDTRACKS);
        ArrayList soundTrackList = new ArrayList();
        if (soundTracksObj != null) {
            for (int index = 0; index < soundTracksObj.length(); ++index) {
                try {
                    final JSONObject subCats = soundTracksObj.getJSONObject(index);
                    Log.d("MediaItem", "subcategory: " + subCats.toString());
                    soundTrackList.add(new Soundtrack(subCats));
                } catch (JSONException e) {
                    Log.d("MediaItem", "wrong format in JSONArray " + e.getMessage());
                }
            }
        }
        this.soundtracks2 = soundTrackList;
        keyList.remove(FIELD_SOUNDTRACKS);
        // Same rules as soundtracks, except that bad entries are logged at error level.
        final JSONArray subTitlesObj = json.optJSONArray(FIELD_SUBTITLES);
        ArrayList subTitleList = new ArrayList();
        if (subTitlesObj != null) {
            for (int index = 0; index < subTitlesObj.length(); ++index) {
                try {
                    final JSONObject subCats = subTitlesObj.getJSONObject(index);
                    Log.d("MediaItem", "subcategory: " + subCats.toString());
                    subTitleList.add(new Subtitle(subCats));
                } catch (JSONException e) {
                    Log.e("MediaItem", "wrong format in JSONArray " + e.getMessage());
                }
            }
        }
        this.subtitles2 = subTitleList;
        keyList.remove(FIELD_SUBTITLES);
        // The key is camel-case "userMediaID" and is not removed from keyList.
        this.userMediaId = json.optString("userMediaID");
        // bundles2 stays null when "bundles" is absent or not an array, but is an empty list when
        // the array is empty. Empty strings are dropped.
        final JSONArray bundlesObj = json.optJSONArray(FIELD_BUNDLES);
        if (bundlesObj != null) {
            this.bundles2 = new ArrayList();
            for (int index = 0; index < bundlesObj.length(); ++index) {
                String bundle = bundlesObj.optString(index);
                if (!bundle.isEmpty()) {
                    this.bundles2.add(bundle);
                }
            }
        }
        this.aspectRatio = json.optString(FIELD_ASPECTRATIO);
        keyList.remove(FIELD_ASPECTRATIO);
    }

    /**
     * It loads poster and synopsis images
     *
     * @param mediaItemObj : JSONObject
     * @param key          : key
     * @param imageType    : image type
     */
    public final void loadImageSet(JSONObject mediaItemObj, String key, int imageType) {
        // Each entry of the object under key maps a size name to a URL. Unlike the "images" path,
        // no size selector is set on the ImageInfo.
        final JSONObject imgObject = mediaItemObj.optJSONObject(key);
        final HashMap imgMap = MetadataJsonParser.parseStringMap(imgObject, "MediaItem");
        for (final String size : (Set<String>) imgMap.keySet()) {
            final String imgUrl = (String) imgMap.get(size);
            final ImageInfo info = new ImageInfo(imgUrl, null, null, imageType);
            // Precondition: the list for imageType must already be created, otherwise add throws.
            // Types other than 1 and 2 are ignored.
            if (imageType == 2) {
                posterImages2.add(info);
            } else if(imageType == 1) {
                synopsisImages2.add(info);
            }
        }
    }

    @Override
    public final String getArtist() {
        return artist;
    }

    @Override
    public final String getAspectRatio() {
        return aspectRatio;
    }

    @Override
    public final Map<String, String> getAttributes() {
        return attributes2;
    }

    @Override
    public final List<String> getBundles() {
        // This may return null when the JSON had no "bundles" array; callers must check.
        return bundles2;
    }

    @Override
    public final String getCast() {
        return cast;
    }

    @Override
    public final int getChildMediaCount() {
        return childMediaCount;
    }

    @Override
    public final String getContentType() {
        return contentType;
    }

    @Override
    public final String getCopyright() {
        return copyright;
    }

    @Override
    public final String getCountryOrigin() {
        return countryOrigin;
    }

    @Override
    public final String getCriticScore() {
        return criticScore;
    }

    @Override
    public final String getDescription() {
        return description;
    }

    @Override
    public final String getDirector() {
        return director;
    }

    @Override
    public final String getDuration() {
        return duration;
    }

    /**
     * Get Field by name from the Data Object
     *
     * @param name : Item name {@link String}
     * @return {@link String}
     * It returns item value for given item name
     */
    public final String getFieldbyName(final String name) {
        // This reads the raw JSON, so it also reaches keys the constructor does not map. It
        // returns "" when the name is missing.
        return jsonObject.optString(name);
    }

    /**
     * Gets frequent flyer tier info of this item.
     *
     * @return {@link String}
     * It returns frequent flyer tier info of this item
     */
    public final String getFrequentFlyerTier() {
        return frequentFlyerTier;
    }

    @Override
    public final String getGenre() {
        return genre;
    }

    /**
     * Gets JSON object {@link JSONObject} of this item.
     *
     * @return {@link JSONObject}
     * It returns JSON object {@link JSONObject} of the Item
     */
    public final JSONObject getJsonObject() {
        return jsonObject;
    }

    @Override
    public final String getMediaType() {
        return mediaType;
    }

    @Override
    public final String getMediaUri() {
        return mediaUri2;
    }

    @Override
    public final String getParentMediaUri() {
        return parentMediaUri;
    }

    @Override
    public final String getPeopleScore() {
        return peopleScore;
    }

    @Override
    public final List<ImageInfo> getPosterImages() {
        // Never null once the constructor has run, because both the "images" path and the fallback
        // create the list.
        return posterImages2;
    }

    @Override
    public final Map<String, String> getPrice() {
        return price2;
    }

    @Override
    public final String getRating() {
        return rating;
    }

    @Override
    public final String getRatingDescription() {
        return ratingDescription;
    }

    @Override
    public final String getReview() {
        return review;
    }

    @Override
    public final String getShortDescription() {
        return shortDescription;
    }

    @Override
    public final String getShortTitle() {
        return shortTitle;
    }

    @Override
    public final List<Soundtrack> getSoundtracks() {
        return soundtracks2;
    }

    @Override
    public final List<Subtitle> getSubtitles() {
        return subtitles2;
    }

    @Override
    public final List<ImageInfo> getSynopsisImages() {
        return synopsisImages2;
    }

    @Override
    public final String getTitle() {
        return title;
    }

    @Override
    public final String getTrailerMediaUri() {
        return trailerMediaUri;
    }

    /**
     * Gets User media ID of this item.
     *
     * @return {@link String}
     * It returns user media ID of this item
     */
    public final String getUserMediaId() {
        return userMediaId;
    }

    @Override
    public final Integer getYear() {
        return year;
    }

    @Override
    public final String toString() {
        // The "mid" label prints mediaUri2, which holds "media_uri" when present and "mid" only as
        // a fallback.
        return "MediaItems: " + "mid =" + mediaUri2;
    }
}
