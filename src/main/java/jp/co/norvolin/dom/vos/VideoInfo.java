/*
 * Describes one video's metadata as an immutable JSON entity: Gson fills the annotated fields from
 * JSON, and createFromMediaItem builds the same shape from an in-flight MediaItem. Text fields
 * such as title and description are maps keyed by a language code, and images maps a key to an
 * Images entry. createFromMediaItem always ends in trimOrException, which returns a new instance
 * with blank strings turned to null, maps and arrays trimmed and an unparseable duration dropped.
 * getDuration parses the stored duration, and the image getters look up a key and return its src.
 */
package jp.co.norvolin.dom.vos;

import aero.panasonic.inflight.services.metadata.v2.MediaItem;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

import jp.co.norvolin.dom.inflight.InFlightManager;
import jp.co.norvolin.dom.tasks.JsonEntity;
import jp.co.norvolin.dom.utils.Logger;
import jp.co.norvolin.dom.utils.Trimmables;
import jp.co.norvolin.dom.utils.Util;

import org.apache.commons.lang3.StringUtils;

@SuppressWarnings({ "NullableProblems", "CanBeFinal" })
public class VideoInfo extends JsonEntity<VideoInfo> {
    @SerializedName("content_type")
    public final String contentType;

    @SerializedName("copyright")
    public final Map<String, String> copyRight;

    @SerializedName("description")
    public final Map<String, String> description;

    @SerializedName("duration")
    public final String duration;

    @SerializedName("genre")
    public final Map<String, String> genre;

    // Keyed by the Images.IMAGE_KEY_ constants; the image getters read these keys and tolerate a
    // null map or a missing key.
    @SerializedName("images")
    public final Map<String, Images> images;

    @SerializedName("media_uri")
    public final String mediaUri;

    // Soundtracks and subtitles share the SoundTrackSubTitles type; createFromMediaItem builds
    // each with its own factory.
    @SerializedName("soundtracks")
    public final SoundTrackSubTitles[] soundTracks;

    @SerializedName("subtitles")
    public final SoundTrackSubTitles[] subTitles;

    @SerializedName("title")
    public final Map<String, String> title;

    @SerializedName("short_title")
    public final Map<String, String> shortTitle;

    @SerializedName("director")
    public final Map<String, String> director;

    @SerializedName("cast")
    public final Map<String, String> cast;
    
    // No-argument constructor so reflection-based deserialization can create an instance before
    // writing the annotated final fields; every field except mediaUri starts null.
    private VideoInfo() {
        contentType = null;
        copyRight = null;
        description = null;
        duration = null;
        genre = null;
        images = null;
        mediaUri = "";
        soundTracks = null;
        subTitles = null;
        title = null;
        shortTitle = null;
        director = null;
        cast = null;
    }

    // Stores every argument by reference with no copying or trimming; createFromMediaItem runs
    // trimOrException on the result.
    private VideoInfo(String contentType,
                      Map<String, String> copyRight,
                      Map<String, String> description,
                      String duration,
                      Map<String, String> genre,
                      Map<String, Images> images,
                      String mediaUri,
                      SoundTrackSubTitles[] soundTracks,
                      SoundTrackSubTitles[] subTitles,
                      Map<String, String> title,
                      Map<String, String> shortTitle,
                      Map<String, String> director,
                      Map<String, String> cast){
        this.contentType = contentType;
        this.copyRight = copyRight;
        this.description = description;
        this.duration = duration;
        this.genre = genre;
        this.images = images;
        this.mediaUri = mediaUri;
        this.soundTracks = soundTracks;
        this.subTitles = subTitles;
        this.title = title;
        this.shortTitle = shortTitle;
        this.director = director;
        this.cast = cast;
    }

    // Puts each non-null text value into its map under the key eng, so no other language key is
    // filled by this path, and a null value leaves its map empty rather than null. Any exception
    // from the soundtrack, subtitle, image or attribute helpers, or from trimOrException,
    // propagates to the caller.
    public static VideoInfo createFromMediaItem(MediaItem mediaItem) throws Exception {
        Map<String, String> copyRight = new HashMap<>();
        Map<String, String> description = new HashMap<>();
        Map<String, String> genre = new HashMap<>();
        Map<String, Images> images = new HashMap<>();
        Map<String, String> title = new HashMap<>();
        Map<String, String> shortTitle = new HashMap<>();
        Map<String, String> director = new HashMap<>();
        Map<String, String> cast = new HashMap<>();

        // Both helpers receive the item's lists directly; how null lists are handled is up to
        // SoundTrackSubTitles.
        SoundTrackSubTitles[] soundTrackSubTitles = SoundTrackSubTitles.createFromSoundTracks(mediaItem.getSoundtracks());
        SoundTrackSubTitles[] subTitleSubTitles = SoundTrackSubTitles.createFromSubTitles(mediaItem.getSubtitles());

        Images image;
        Integer kindDepartureLittleThumbnail = 3;
        Integer kindPickUpThumbnail = 1;

        if (mediaItem.getCopyright() != null) {
            copyRight.put("eng", mediaItem.getCopyright());
        }

        if (mediaItem.getDescription() != null) {
            description.put("eng", mediaItem.getDescription());
        }

        if (mediaItem.getGenre() != null) {
            genre.put("eng", mediaItem.getGenre());
        }

        // Poster images are read twice with different kind values: the result for
        // kindDepartureLittleThumbnail goes under the poster key and the one for
        // kindPickUpThumbnail under the pickup key, and a null result leaves that key absent.
        image = Images.createMapImages(mediaItem.getPosterImages(),
                2, kindDepartureLittleThumbnail);
        if (image != null) {
            images.put(Images.IMAGE_KEY_POSTER, image);
        }

        image = Images.createMapImages(mediaItem.getPosterImages(),
                2, kindPickUpThumbnail);
        if (image != null) {
            images.put(Images.IMAGE_KEY_PICKUP, image);
        }

        if (mediaItem.getTitle() != null) {
            title.put("eng", mediaItem.getTitle());
        }

        if (mediaItem.getShortTitle() != null) {
            shortTitle.put("eng", mediaItem.getShortTitle());
        }

        if (mediaItem.getDirector() != null) {
            director.put("eng", mediaItem.getDirector());
        }

        if (mediaItem.getCast() != null) {
            cast.put("eng", mediaItem.getCast());
        }

        // The content type comes from the legacyContentType attribute lookup, which also receives
        // the item's own content type; trimOrException runs before returning, so the caller always
        // gets the normalized copy.
        return new VideoInfo(
                InFlightManager.getMediaItemAttributeValue(
                        mediaItem, "legacyContentType",
                        String[].class, mediaItem.getContentType()),
                copyRight,
                description,
                mediaItem.getDuration(),
                genre,
                images,
                mediaItem.getMediaUri(),
                soundTrackSubTitles,
                subTitleSubTitles,
                title,
                shortTitle,
                director,
                cast).trimOrException();
    }

    @Override
    public VideoInfo trimOrException() throws Exception {
        // Duration is trimmed to null and then test-parsed; a value parseHHMMSS rejects is logged
        // as a warning and stored as null instead of failing the whole conversion.
        String trimmedDuration = StringUtils.trimToNull(duration);
        try {
            Util.parseHHMMSS(trimmedDuration);
        } catch (Exception e) {
            Logger.w(e);
            trimmedDuration = null;
        }

        // Builds a fresh instance rather than changing this one, since all fields are final; blank
        // strings become null, string maps go through Util.trimMap, and images and track arrays go
        // through Trimmables.
        return new VideoInfo(
                StringUtils.trimToNull(contentType),
                Util.trimMap(copyRight),
                Util.trimMap(description),
                trimmedDuration,
                Util.trimMap(genre),
                Trimmables.trimSingleValuesToNull(images),
                StringUtils.trimToNull(mediaUri),
                Trimmables.trimToNull(soundTracks),
                Trimmables.trimToNull(subTitles),
                Util.trimMap(title),
                Util.trimMap(shortTitle),
                Util.trimMap(director),
                Util.trimMap(cast));
    }

    // Parses duration on every call; after trimOrException the stored value is either null or one
    // parseHHMMSS already accepted.
    public long getDuration() {
        return Util.parseHHMMSS(duration);
    }

    // Returns null when the images map is null, the pickup key is missing or its entry is null;
    // otherwise returns that entry's src.
    public String getPickupImageUrl() {
        Images image = null;
        if (images != null) {
            image = images.get(Images.IMAGE_KEY_PICKUP);
        }
        return image != null ? image.src : null;
    }

    public String getPosterImageUrl() {
        Images image = null;
        if (images != null) {
            image = images.get(Images.IMAGE_KEY_POSTER);
        }
        return image != null ? image.src : null;
    }

    // createFromMediaItem never adds a jacket entry, so this returns non-null only for instances
    // whose images map already held that key, such as ones read from JSON.
    public String getJacketImageUrl() {
        Images image = null;
        if (images != null) {
            image = images.get(Images.IMAGE_KEY_JACKET);
        }
        return image != null ? image.src : null;
    }
}
