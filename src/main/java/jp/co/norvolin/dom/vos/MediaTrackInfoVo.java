/*
 * Holds in-flight media metadata as immutable entries: an audio track and a video series. Each
 * entry is filled either by Gson from the JSON keys named in @SerializedName, or from a MediaItem
 * through createFromMediaItem. Both paths meet in trimOrException, which returns a normalized
 * copy: strings are trimmed, maps go through the trim helpers, a duration that parseHHMMSS rejects
 * becomes null, and the required URIs are checked with Objects.requireNonNull. The getters read
 * that copy: getDuration parses the stored duration string, and each image getter looks up one key
 * in the images map. The outer class holds one audio entry and one video entry side by side.
 */
package jp.co.norvolin.dom.vos;

import aero.panasonic.inflight.services.metadata.v2.MediaItem;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import jp.co.norvolin.dom.inflight.InFlightManager;
import jp.co.norvolin.dom.tasks.JsonEntity;
import jp.co.norvolin.dom.utils.Logger;
import jp.co.norvolin.dom.utils.Trimmables;
import jp.co.norvolin.dom.utils.Util;

import org.apache.commons.lang3.StringUtils;

public class MediaTrackInfoVo {
    /**
     * Public and non-final, unlike the nested entries' fields; the constructor accepts null for
     * either one.
     */
    public AudioTrackInfo audioTrackInfo;
    public VideoSeriesInfo videoSeriesInfo;

    private MediaTrackInfoVo(AudioTrackInfo audioTrackInfo, VideoSeriesInfo videoSeriesInfo) {
        this.audioTrackInfo = audioTrackInfo;
        this.videoSeriesInfo = videoSeriesInfo;
    }

    /**
     * メディア情報のリストを生成して返す
     *
     * @param audioTrackInfos  音楽データリスト
     * @param videoSeriesInfos 映像データリスト
     * @return リスト
     */
    public static List<MediaTrackInfoVo> create(List<AudioTrackInfo> audioTrackInfos, List<VideoSeriesInfo> videoSeriesInfos) {
        List<MediaTrackInfoVo> list = new ArrayList<>();

        // Both lists are dereferenced here, so neither may be null. The branch is chosen by size,
        // and ties go to the else branch: 2 audio and 3 video entries take the first branch, while
        // 3 and 3 take the second.
        if (audioTrackInfos.size() < videoSeriesInfos.size()) {
            for (int i = 0; i < videoSeriesInfos.size(); i++) {
                list.add(audioTrackInfos.size() > i ? new MediaTrackInfoVo(audioTrackInfos.get(i), videoSeriesInfos.get(i)) : new MediaTrackInfoVo(null, videoSeriesInfos.get(i)));
            }
        } else {
            for (int i = 0; i < audioTrackInfos.size(); i++) {
                list.add(videoSeriesInfos.size() > i ? new MediaTrackInfoVo(audioTrackInfos.get(i), videoSeriesInfos.get(i)) : new MediaTrackInfoVo(audioTrackInfos.get(i), null));
            }
        }

        return list;
    }

    /**
     * Audio track entry whose fields mirror the JSON keys; the text fields are maps keyed by a
     * language string, and createFromMediaItem fills only the "eng" key.
     */
    public static class AudioTrackInfo extends JsonEntity<AudioTrackInfo> {
        @SerializedName("artist")
        public final Map<String, String> artist;
        @SerializedName("content_type")
        public final String contentType;
        @SerializedName("duration")
        public final String duration;
        @SerializedName("genre")
        public final Map<String, String> genre;
        @SerializedName("images")
        public final Map<String, Images> images;
        @SerializedName("media_uri")
        public final String mediaUri;
        @SerializedName("parent_media_uri")
        public final String parentMediaUri;
        @SerializedName("title")
        public final Map<String, String> title;

        /**
         * Gson calls this constructor through reflection and then writes the fields present in the
         * JSON. Absent keys keep these defaults, so mediaUri starts non-null and requireNonNull in
         * trimOrException fails only when a null is written into it.
         */
        private AudioTrackInfo() {
            artist = null;
            contentType = null;
            duration = null;
            genre = null;
            images = null;
            mediaUri = "";
            parentMediaUri = null;
            title = null;
        }

        private AudioTrackInfo(
                Map<String, String> artist,
                String contentType,
                String duration,
                Map<String, String> genre,
                Map<String, Images> images,
                String mediaUri,
                String parentMediaUri,
                Map<String, String> title
        ) {
            this.artist = artist;
            this.contentType = contentType;
            this.duration = duration;
            this.genre = genre;
            this.images = images;
            this.mediaUri = mediaUri;
            this.parentMediaUri = parentMediaUri;
            this.title = title;
        }

        /**
         * Builds a new instance rather than changing this one, so callers must use the returned
         * object. It throws NullPointerException when mediaUri is null, while parentMediaUri is
         * copied as-is and may stay null.
         */
        @Override
        public AudioTrackInfo trimOrException() throws Exception {
            // trim
            String duration = StringUtils.trimToNull(this.duration);

            // 時間の書式チェック
            try {
                // A blank duration is already null at this point. The parse result is discarded
                // because the call only tests the format. An exception is logged as a warning and
                // drops the duration to null instead of failing, so a bad duration never rejects
                // the whole track.
                Util.parseHHMMSS(duration);
            } catch (Exception e) {
                Logger.w(e);
                duration = null;
            }

            return new AudioTrackInfo(
                    Util.trimMap(this.artist),
                    StringUtils.trimToNull(this.contentType),
                    duration,
                    Util.trimMap(this.genre),
                    Trimmables.trimSingleValuesToNull(this.images),
                    Objects.requireNonNull(this.mediaUri),
                    this.parentMediaUri,
                    Util.trimMap(this.title)
            );
        }

        /**
         * Parses the stored string on every call; after trimOrException it is either null or a
         * string that check already accepted.
         */
        public long getDuration() {
            return Util.parseHHMMSS(this.duration);
        }

        /**
         * Returns the src of the IMAGE_KEY_JACKET entry, or null when the map or that entry is
         * missing.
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

        /**
         * Copies a MediaItem into the JSON-shaped layout and then normalizes it through
         * trimOrException, so it throws when the item's media URI is null.
         */
        public static AudioTrackInfo createFromMediaItem(MediaItem mediaItem) throws Exception {
            Map<String, String> artist = new HashMap<>();
            Map<String, String> genre = new HashMap<>();
            Map<String, Images> images = new HashMap<>();
            Map<String, String> title = new HashMap<>();

            // Each text map gets a single "eng" entry, and only when the getter returns non-null.
            // An absent value therefore leaves an empty map, not a null one, before trimming.
            if (mediaItem.getArtist() != null) {
                artist.put("eng", mediaItem.getArtist());
            }

            if (mediaItem.getGenre() != null) {
                genre.put("eng", mediaItem.getGenre());
            }

            Images imageJacket = null;

            // The result is stored only when it is non-null, so the jacket key is absent rather
            // than mapped to null.
            imageJacket = Images.createMapImages(mediaItem.getPosterImages(), 2, 1);

            if (imageJacket != null) {
                images.put(Images.IMAGE_KEY_JACKET, imageJacket);
            }

            if (mediaItem.getTitle() != null) {
                title.put("eng", mediaItem.getTitle());
            }

            // Read through InFlightManager under the legacyContentType attribute, with the item's
            // own content type passed as the last argument.
            String contentType = InFlightManager.getMediaItemAttributeValue(mediaItem, "legacyContentType", String[].class, mediaItem.getContentType());

            return new AudioTrackInfo(
                    artist, // artist
                    contentType, // content_type
                    mediaItem.getDuration(), // duration
                    genre, // genre
                    images, // images
                    mediaItem.getMediaUri(), // media_uri
                    mediaItem.getParentMediaUri(), // parent_media_uri
                    title // title
            ).trimOrException();
        }
    }

    /**
     * Video series entry built like AudioTrackInfo, with a description and soundtrack and subtitle
     * arrays added. Here parentMediaUri is required, not optional.
     */
    public static class VideoSeriesInfo extends JsonEntity<VideoSeriesInfo> {
        @SerializedName("content_type")
        public final String contentType;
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
        @SerializedName("parent_media_uri")
        public final String parentMediaUri;
        @SerializedName("soundtracks")
        public final SoundTrackSubTitles[] soundTracks;
        @SerializedName("subtitles")
        public final SoundTrackSubTitles[] subTitles;
        @SerializedName("title")
        public final Map<String, String> title;

        private VideoSeriesInfo() {
            contentType = null;
            description = null;
            duration = null;
            genre = null;
            images = null;
            mediaUri = "";
            parentMediaUri = null;
            soundTracks = null;
            subTitles = null;
            title = null;
        }

        private VideoSeriesInfo(
                String contentType,
                Map<String, String> description,
                String duration,
                Map<String, String> genre,
                Map<String, Images> images,
                String mediaUri,
                String parentMediaUri,
                SoundTrackSubTitles[] soundTracks,
                SoundTrackSubTitles[] subTitles,
                Map<String, String> title
        ) {
            this.contentType = contentType;
            this.description = description;
            this.duration = duration;
            this.genre = genre;
            this.images = images;
            this.mediaUri = mediaUri;
            this.parentMediaUri = parentMediaUri;
            this.soundTracks = soundTracks;
            this.subTitles = subTitles;
            this.title = title;
        }

        /**
         * Unlike the audio entry, this also requires parentMediaUri through requireNonNull, so a
         * missing media URI or parent URI throws NullPointerException.
         */
        @Override
        public VideoSeriesInfo trimOrException() throws Exception {
            // trim
            String duration = StringUtils.trimToNull(this.duration);

            // 時間の書式チェック
            try {
                // Same duration rule as the audio entry: a blank value is already null, and a
                // value that parseHHMMSS rejects is logged and dropped to null.
                Util.parseHHMMSS(duration);
            } catch (Exception e) {
                Logger.w(e);
                duration = null;
            }

            return new VideoSeriesInfo(
                    StringUtils.trimToNull(this.contentType),
                    Util.trimMap(this.description),
                    duration,
                    Util.trimMap(this.genre),
                    Trimmables.trimSingleValuesToNull(this.images),
                    Objects.requireNonNull(this.mediaUri),
                    Objects.requireNonNull(this.parentMediaUri),
                    Trimmables.trimToNull(this.soundTracks),
                    Trimmables.trimToNull(this.subTitles),
                    Util.trimMap(this.title)
            );
        }

        public long getDuration() {
            return Util.parseHHMMSS(this.duration);
        }

        /**
         * Returns the src of the IMAGE_KEY_POSTER entry, or null when images or that entry is
         * missing.
         */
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
         * Builds the entry from a MediaItem and runs trimOrException, so it throws when either the
         * media URI or the parent media URI is null.
         */
        public static VideoSeriesInfo createFromMediaItem(MediaItem mediaItem) throws Exception {
            Map<String, String> description = new HashMap<>();
            Map<String, String> genre = new HashMap<>();
            Map<String, Images> images = new HashMap<>();
            Map<String, String> title = new HashMap<>();
            SoundTrackSubTitles soundTracks[] = null;
            SoundTrackSubTitles soundTrackSubTitles[] = null;

            // Both helpers return null, never an empty array, for a null list or when no track has
            // both a usable language code and an ISO value.
            soundTracks = SoundTrackSubTitles.createFromSoundTracks(mediaItem.getSoundtracks());
            soundTrackSubTitles = SoundTrackSubTitles.createFromSubTitles(mediaItem.getSubtitles());

            if (mediaItem.getDescription() != null) {
                description.put("eng", mediaItem.getDescription());
            }

            if (mediaItem.getGenre() != null) {
                genre.put("eng", mediaItem.getGenre());
            }

            Images imagePoster = null;

            // The poster is stored under IMAGE_KEY_POSTER only when createMapImages returns
            // non-null.
            imagePoster = Images.createMapImages(mediaItem.getPosterImages(), 2, 4);

            if (imagePoster != null) {
                images.put(Images.IMAGE_KEY_POSTER, imagePoster);
            }

            if (mediaItem.getTitle() != null) {
                title.put("eng", mediaItem.getTitle());
            }

            String contentType = InFlightManager.getMediaItemAttributeValue(mediaItem, "legacyContentType", String[].class, mediaItem.getContentType());

            return new VideoSeriesInfo(
                    contentType, // content_type
                    description, // description
                    mediaItem.getDuration(), // duration
                    genre, // genre
                    images, // images
                    mediaItem.getMediaUri(), // media_uri
                    mediaItem.getParentMediaUri(), // parent_media_uri
                    soundTracks, // soundtracks
                    soundTrackSubTitles, // subtitles
                    title // title
            ).trimOrException();
        }
    }
}
