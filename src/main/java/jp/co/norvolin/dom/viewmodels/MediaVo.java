/*
 * Read-only holder for one media item's metadata, set once through the constructor and exposed
 * only through getters. It has no setters, but the subtitle and sound-track maps are kept as the
 * same references that were passed in, so a caller that keeps a map can still change its contents.
 * The duration stays a String and is never parsed here.
 */
package jp.co.norvolin.dom.viewmodels;

import java.util.Map;

public class MediaVo {
    private String mediaUri;
    private String title;
    private String artist;
    private String imageUrl;
    private String episodeSubTitle;
    private String contentType;
    private String duration;
    private Map<String, String> subtitle;
    private Map<String, String> soundTrack;

    /**
     * Stores every argument exactly as given, with no checks, so any field can be null.
     */
    public MediaVo(String mediaUri, String title, String artist, String imageUrl, String episodeSubTitle, String contentType, String duration, Map<String, String> subtitle, Map<String, String> soundTrack) {
        this.mediaUri = mediaUri;
        this.title = title;
        this.artist = artist;
        this.imageUrl = imageUrl;
        this.episodeSubTitle = episodeSubTitle;
        this.contentType = contentType;
        this.duration = duration;
        this.subtitle = subtitle;
        this.soundTrack = soundTrack;
    }

    public String getMediaUri() {
        return mediaUri;
    }

    public String getTitle() {
        return title;
    }

    public String getArtist() {
        return artist;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getEpisodeSubTitle() {
        return episodeSubTitle;
    }

    public String getContentType() {
        return contentType;
    }

    public String getDuration() {
        return duration;
    }

    public Map<String, String> getSubtitle() {
        return subtitle;
    }

    public Map<String, String> getSoundTrack() {
        return soundTrack;
    }
}
