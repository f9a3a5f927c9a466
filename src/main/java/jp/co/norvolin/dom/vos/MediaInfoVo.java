/*
 * Holds the media of one category in parallel lists, one per kind plus in-flight and media-track
 * variants, with public mutable fields set through create. getMediaType and getMediaUriList both
 * check the same four lists in the same order (movie, audio, video, media track) and act on the
 * first non-null one, so only one of them is expected to be set. The nested MediaTypeEnum gives
 * each kind a lowercase string name that findByName looks up.
 */
package jp.co.norvolin.dom.vos;

import com.google.android.gms.common.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

import jp.co.norvolin.dom.utils.Logger;

/**
 * メディア情報
 */
public class MediaInfoVo {


    public String categoryId;
    public List<MovieInfo> movieInfo;
    public List<AudioInfo> audioInfo;
    public List<VideoInfo> videoInfo;
    /**
     * The in-flight lists are never consulted by getMediaType or getMediaUriList.
     */
    public List<InFlightMovieMediaInfoVo> movieMediaInfoVo;
    public List<InFlightAudioMediaInfoVo> audioMediaInfoVo;
    public List<InFlightVideoMediaInfoVo> videoMediaInfoVo;
    public List<MediaTrackInfoVo> mediaTrackInfoVo;
    public List<MediaTrackInfoInFlightVo> mediaTrackInfoInFlightVo;

    private MediaInfoVo(final String categoryId,
                        final List<MovieInfo> movieInfo,
                        final List<AudioInfo> audioInfo,
                        final List<VideoInfo> videoInfo,
                        final List<InFlightMovieMediaInfoVo> movieMediaInfoVo,
                        final List<InFlightAudioMediaInfoVo> audioMediaInfoVo,
                        final List<InFlightVideoMediaInfoVo> videoMediaInfoVo,
                        final List<MediaTrackInfoVo> audioSeriesInfo,
                        final List<MediaTrackInfoInFlightVo> mediaTrackInfoInFlightVo) {
        this.categoryId = categoryId;
        this.movieInfo = movieInfo;
        this.audioInfo = audioInfo;
        this.videoInfo = videoInfo;
        this.movieMediaInfoVo = movieMediaInfoVo;
        this.audioMediaInfoVo = audioMediaInfoVo;
        this.videoMediaInfoVo = videoMediaInfoVo;
        // The audioSeriesInfo argument is stored as mediaTrackInfoVo.
        this.mediaTrackInfoVo = audioSeriesInfo;
        this.mediaTrackInfoInFlightVo = mediaTrackInfoInFlightVo;
    }

    /**
     * Chooses by nullness, not content: an empty movieInfo list still yields MOVIE even if
     * audioInfo has items. ADVERT is never returned, and null means none of the four lists is set.
     */
    public MediaTypeEnum getMediaType() {
        if (movieInfo != null) return MediaTypeEnum.MOVIE;
        if (audioInfo != null) return MediaTypeEnum.AUDIO;
        if (videoInfo != null) return MediaTypeEnum.VIDEO;
        if (mediaTrackInfoVo != null) return MediaTypeEnum.MEDIA_TRACK;
        return null;
    }

    /**
     * メディアのURIリスト取得
     *
     * @return
     */
    public List<String> getMediaUriList() {
        // Returns one URI per element, in list order, from the first non-null list; the elements
        // of that list must be non-null.
        if (movieInfo != null) {
            List<String> mediaTree = new ArrayList<>();
            for (MovieInfo movieInfo : movieInfo) {
                mediaTree.add(movieInfo.mediaUri);
            }
            return mediaTree;
        }
        if (audioInfo != null) {
            List<String> mediaTree = new ArrayList<>();
            for (AudioInfo audioInfo : audioInfo) {
                mediaTree.add(audioInfo.mediaUri);
            }
            return mediaTree;
        }
        if (videoInfo != null) {
            List<String> mediaTree = new ArrayList<>();
            for (VideoInfo videoInfo : videoInfo) {
                mediaTree.add(videoInfo.mediaUri);
            }
            return mediaTree;
        }
        if (mediaTrackInfoVo != null) {
            List<String> mediaTree = new ArrayList<>();
            for (MediaTrackInfoVo mediaTrackInfoVo : mediaTrackInfoVo) {
                // Media-track entries without audio track info are skipped, so the result can be
                // shorter than the list, or empty.
                if(mediaTrackInfoVo.audioTrackInfo == null) continue;
                mediaTree.add(mediaTrackInfoVo.audioTrackInfo.mediaUri);
            }
            if (CollectionUtils.isEmpty(mediaTree)) {
                for (MediaTrackInfoVo mediaTrackInfoVo : mediaTrackInfoVo) {
                    if(mediaTrackInfoVo.audioTrackInfo == null) continue;
                    mediaTree.add(mediaTrackInfoVo.audioTrackInfo.mediaUri);
                }
            }
            return mediaTree;
        }
        // Returns null, not an empty list, when none of the four lists is set; callers need to
        // tell the two apart.
        return null;
    }

    public static MediaInfoVo create(final String categoryId,
                                     final List<MovieInfo> movieInfo,
                                     final List<AudioInfo> audioInfo,
                                     final List<VideoInfo> videoInfo,
                                     final List<InFlightMovieMediaInfoVo> movieMediaInfoVo,
                                     final List<InFlightAudioMediaInfoVo> audioMediaInfoVo,
                                     final List<InFlightVideoMediaInfoVo> videoMediaInfoVo,
                                     final List<MediaTrackInfoVo> audioSeriesInfo,
                                     final List<MediaTrackInfoInFlightVo> mediaTrackInfoInFlightVo) {
        return new MediaInfoVo(categoryId,
                movieInfo,
                audioInfo,
                videoInfo,
                movieMediaInfoVo,
                audioMediaInfoVo,
                videoMediaInfoVo,
                audioSeriesInfo,
                mediaTrackInfoInFlightVo);
    }

    /**
     * メディア種類
     */
    public enum MediaTypeEnum {
        /**
         * Each constant carries the lowercase string that findByName matches, e.g. MEDIA_TRACK has
         * "media_track", which differs from the constant's own Java name.
         */
        MOVIE("movie"),
        AUDIO("audio"),
        VIDEO("video"),
        ADVERT("advert"),
        MEDIA_TRACK("media_track");

        public final String name;

        MediaTypeEnum(String name) {
            this.name = name;
        }

        /**
         * Scans values linearly and compares against the name field with equals, so matching is
         * case-sensitive: "movie" gives MOVIE, "MOVIE" gives null. Null input returns null at
         * once, and both hits and misses are logged at debug level.
         */
        public static MediaTypeEnum findByName(final String name) {
            if (name == null) return null;
            for (MediaTypeEnum value : MediaTypeEnum.values()) {
                if (value.name == null) {
                    continue;
                }
                if (name.equals(value.name)) {
                    Logger.d("value.name=" + value.name);
                    return value;
                }
            }
            Logger.d("unknown name. name=" + name);
            return null;
        }
    }

}
