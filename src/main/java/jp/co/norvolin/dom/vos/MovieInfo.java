/*
 * Immutable movie metadata, filled by Gson from the JSON keys in @SerializedName or from a
 * MediaItem through createFromMediaItem, which then passes the result through trimOrException.
 * That method returns a normalized copy: strings and maps are trimmed, the duration becomes null
 * when parseHHMMSS rejects it, and requireNonNull enforces a non-null mediaUri. The getters read
 * the normalized copy: getDuration parses the duration string, and the three image getters each
 * look up one key in images.
 */
package jp.co.norvolin.dom.vos;

import aero.panasonic.inflight.services.metadata.v2.MediaItem;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import jp.co.norvolin.dom.inflight.InFlightManager;
import jp.co.norvolin.dom.tasks.JsonEntity;
import jp.co.norvolin.dom.utils.Logger;
import jp.co.norvolin.dom.utils.Trimmables;
import jp.co.norvolin.dom.utils.Util;

import org.apache.commons.lang3.StringUtils;

public class MovieInfo extends JsonEntity<MovieInfo> {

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
    @SerializedName("images")
    public final Map<String, Images> images;
    @SerializedName("media_uri")
    public final String mediaUri;
    @SerializedName("soundtracks")
    public final SoundTrackSubTitles[] soundTracks;
    @SerializedName("subtitles")
    public final SoundTrackSubTitles[] subTitles;
    @SerializedName("title")
    public final Map<String, String> title;
    @SerializedName("director")
    public final Map<String, String> director;
    @SerializedName("cast")
    public final Map<String, String> cast;

    /**
     * Gson calls this constructor through reflection, and keys absent from the JSON keep these
     * defaults. Because mediaUri starts non-null, requireNonNull fails only when a null is written
     * into it.
     */
    private MovieInfo() {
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
        director = null;
        cast = null;
    }

    private MovieInfo(
            String contentType,
            Map<String, String> copyRight,
            Map<String, String> description,
            String duration,
            Map<String, String> genre,
            Map<String, Images> images,
            String mediaUri,
            SoundTrackSubTitles[] soundTracks,
            SoundTrackSubTitles[] subTitles,
            Map<String, String> title,
            Map<String, String> director,
            Map<String, String> cast
    ) {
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
        this.director = director;
        this.cast = cast;
    }

    /**
     * Only mediaUri is required, since a movie has no parent URI; an item whose media URI is null
     * makes this throw NullPointerException.
     */
    public static MovieInfo createFromMediaItem(MediaItem mediaItem) throws Exception {
        Map<String, String> copyRight = new HashMap<>();
        Map<String, String> description = new HashMap<>();
        Map<String, String> genre = new HashMap<>();
        Map<String, Images> images = new HashMap<>();
        Map<String, String> title = new HashMap<>();
        Map<String, String> director = new HashMap<>();
        Map<String, String> cast = new HashMap<>();
        SoundTrackSubTitles soundTracks[] = null;
        SoundTrackSubTitles soundTrackSubTitles[] = null;

        soundTracks = SoundTrackSubTitles.createFromSoundTracks(mediaItem.getSoundtracks());
        soundTrackSubTitles = SoundTrackSubTitles.createFromSubTitles(mediaItem.getSubtitles());

        if (mediaItem.getCopyright() != null) {
            copyRight.put("eng", mediaItem.getCopyright());
        }

        if (mediaItem.getDescription() != null) {
            description.put("eng", mediaItem.getDescription());
        }

        if (mediaItem.getGenre() != null) {
            genre.put("eng", mediaItem.getGenre());
        }

        Images imagePoster = null;
        Images imagePickUp = null;

        // Two entries come from the same poster image list, built with different createMapImages
        // arguments. One is stored under IMAGE_KEY_POSTER and the other under IMAGE_KEY_PICKUP,
        // each only when it is non-null.
        imagePoster = Images.createMapImages(mediaItem.getPosterImages(), 2, 4);

        if (imagePoster != null) {
            images.put(Images.IMAGE_KEY_POSTER, imagePoster);
        }

        imagePickUp = Images.createMapImages(mediaItem.getPosterImages(), 2, 1);

        if (imagePickUp != null) {
            images.put(Images.IMAGE_KEY_PICKUP, imagePickUp);
        }

        if (mediaItem.getTitle() != null) {
            title.put("eng", mediaItem.getTitle());
        }

        if (mediaItem.getDirector() != null) {
            director.put("eng", mediaItem.getDirector());
        }

        if (mediaItem.getCast() != null) {
            cast.put("eng", mediaItem.getCast());
        }

        String contentType = InFlightManager.getMediaItemAttributeValue(mediaItem, "legacyContentType", String[].class, mediaItem.getContentType());

        return new MovieInfo(
                contentType, // content_type
                copyRight, // copyright
                description, // description
                mediaItem.getDuration(), // duration
                genre, // genre
                images, // images
                mediaItem.getMediaUri(), // media_uri
                soundTracks, // soundtracks
                soundTrackSubTitles, // subtitles
                title, // title
                director, // director
                cast // cast
        ).trimOrException();
    }

    @Override
    public MovieInfo trimOrException() throws Exception {
        // trim
        String duration = StringUtils.trimToNull(this.duration);

        // 時間の書式チェック
        try {
            // A blank duration is already null here. The parse only tests the format and its
            // result is discarded; a thrown exception is logged and leaves the duration null.
            Util.parseHHMMSS(duration);
        } catch (Exception e) {
            Logger.w(e);
            duration = null;
        }

        return new MovieInfo(
                StringUtils.trimToNull(this.contentType),
                Util.trimMap(this.copyRight),
                Util.trimMap(this.description),
                duration,
                Util.trimMap(this.genre),
                Trimmables.trimSingleValuesToNull(this.images),
                Objects.requireNonNull(this.mediaUri),
                Trimmables.trimToNull(this.soundTracks),
                Trimmables.trimToNull(this.subTitles),
                Util.trimMap(this.title),
                Util.trimMap(this.director),
                Util.trimMap(this.cast)
        );
    }

    public long getDuration() {
        return Util.parseHHMMSS(this.duration);
    }

    /**
     * Returns the src of the IMAGE_KEY_PICKUP entry, or null when images or that entry is missing.
     */
    public String getPickupImageUrl() {
        String pickupImageUrl = null;
        Images pickupImages = null;

        if (this.images != null) {
            pickupImages = this.images.get(Images.IMAGE_KEY_PICKUP);
        }
        if (pickupImages != null) {
            pickupImageUrl = pickupImages.src;
        }

        return pickupImageUrl;
    }

    public String getPosterImageUrl() {
        String posterImageUrl = null;
        Images posterImages = null;

        if (this.images != null) {
            posterImages = this.images.get(Images.IMAGE_KEY_POSTER);
        }
        if (posterImages != null) {
            posterImageUrl = posterImages.src;
        }

        return posterImageUrl;
    }

    /**
     * Looks up IMAGE_KEY_JACKET, which createFromMediaItem never stores, so this returns null on
     * instances built from a MediaItem; a value can only come from an images map that already held
     * that key.
     */
    public String getJacketImageUrl() {
        String jacketImageUrl = null;
        Images siteWidth = null;

        if (this.images != null) {
            siteWidth = this.images.get(Images.IMAGE_KEY_JACKET);
        }

        if (siteWidth != null) {
            jacketImageUrl = siteWidth.src;
        }

        return jacketImageUrl;
    }
}
