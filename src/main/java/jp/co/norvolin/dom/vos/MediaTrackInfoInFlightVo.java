/*
 * Pairs audio track data with video series data for one media-track entry, and either side may be
 * null. AudioTrackInfo and VideoSeriesInfo are nested holders whose display text fields are
 * string-to-string maps rather than plain strings. All fields are public and mutable, so values
 * can change after construction.
 */
package jp.co.norvolin.dom.vos;

import java.util.Map;

/**
 * 音声・動画シリーズ情報
 */
public class MediaTrackInfoInFlightVo {
    public AudioTrackInfo audioTrackInfo;
    /**
     * Typed as InFlightChildMediaInfoVo, not the nested VideoSeriesInfo class below.
     */
    public InFlightChildMediaInfoVo videoSeriesInfo;

    /**
     * This constructor is public, unlike those of the nested classes, and stores both parts as
     * given with no null checks.
     */
    public MediaTrackInfoInFlightVo(AudioTrackInfo audioTrackInfo,
                                    InFlightChildMediaInfoVo videoSeriesInfo) {
        this.audioTrackInfo = audioTrackInfo;
        this.videoSeriesInfo = videoSeriesInfo;
    }

    /**
     * Holds one audio track; text fields such as title, artist and genre are maps, and images is
     * also a map of strings.
     */
    public static class AudioTrackInfo {
        public Map<String, String> artist;
        public String contentType;
        public Map<String, String> copyRight;
        public Map<String, String> genre;
        public Map<String, String> images;
        public String mediaUri;
        public Map<String, String> shortTitle;
        public Map<String, String> title;
        /**
         * The browsing period bounds are kept as strings exactly as received, with no parsing
         * here.
         */
        public String periodBrowsingStart;
        public String periodBrowsingEnd;
        public boolean newFlag;
        public boolean pickupFlag;

        /**
         * Every field is assigned directly from its argument.
         */
        private AudioTrackInfo(Map<String, String> artist, String contentType, Map<String, String> copyRight,
                               Map<String, String> genre, Map<String, String> images, String mediaUri,
                               Map<String, String> shortTitle, Map<String, String> title, String periodBrowsingStart,
                               String periodBrowsingEnd, boolean newFlag, boolean pickupFlag) {
            this.artist = artist;
            this.contentType = contentType;
            this.copyRight = copyRight;
            this.genre = genre;
            this.images = images;
            this.mediaUri = mediaUri;
            this.shortTitle = shortTitle;
            this.title = title;
            this.periodBrowsingStart = periodBrowsingStart;
            this.periodBrowsingEnd = periodBrowsingEnd;
            this.newFlag = newFlag;
            this.pickupFlag = pickupFlag;
        }

        public static AudioTrackInfo create(Map<String, String> artist, String contentType, Map<String, String> copyRight,
                                     Map<String, String> genre, Map<String, String> images, String mediaUri,
                                     Map<String, String> shortTitle, Map<String, String> title, String periodBrowsingStart,
                                     String periodBrowsingEnd, boolean newFlag, boolean pickupFlag) {
            return new AudioTrackInfo(artist, contentType, copyRight,
                    genre, images, mediaUri, shortTitle, title,
                    periodBrowsingStart, periodBrowsingEnd, newFlag, pickupFlag);
        }
    }

    /**
     * Holds one item of a video series, with title, artist and images as maps.
     */
    public static class VideoSeriesInfo {
        public Map<String, String> artist;
        public String contentType;
        /**
         * Duration is a String here, unlike the long durations in the other value objects, so
         * callers must convert it.
         */
        public String duration;
        public Map<String, String> images;
        public String mediaUri;
        public Map<String, String> title;

        private VideoSeriesInfo(Map<String, String> artist, String contentType, String duration,
                                Map<String, String> images, String mediaUri, Map<String, String> title) {
            this.artist = artist;
            this.contentType = contentType;
            this.duration = duration;
            this.images = images;
            this.mediaUri = mediaUri;
            this.title = title;
        }

        /**
         * A static factory, and the only way to build one from outside because the constructor is
         * private.
         */
        public static VideoSeriesInfo create(Map<String, String> artist, String contentType, String duration,
                                             Map<String, String> images, String mediaUri, Map<String, String> title) {
            return new VideoSeriesInfo(artist, contentType, duration, images, mediaUri, title);
        }
    }
}
