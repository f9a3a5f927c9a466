package aero.panasonic.inflight.services.ixrezo;

/**
 * The SeatMediaRemoteControlAttribute class contains fields related to the media
 * content to be played on the seat.
 */
public class SeatMediaRemoteControlAttribute {

    /**
     * Holds the category of the content to be played on the
     * seat.
     */
    public String categoryId;

    /**
     * Holds the type of the content to be played on the seat.
     */
    public SeatRemoteControlV1.MediaType mediaType;

    /**
     * Holds the name of the soundtrack language of the content to be played on the
     * seat.
     */
    public String soundTrack;

    /**
     * Holds the type of the soundtrack language of the content to be played on the
     * seat.
     */
    public String soundTrackType;

    /**
     * Holds the name of the subtitle language of the content to be played on the
     * seat.
     */
    public String subtitle;

    /**
     * Holds the type of the subtitle language of the content to be played on the
     * seat.
     */
    public String subtitleType;

    /**
     * Holds player start offset information of content to be played on the
     * seat. Defaults to -1.
     */
    public float startOffset = -1;

    /**
     * Every field except startOffset is null until set, and no setter checks its argument.
     */
    public String getCategoryId() {
        return categoryId;
    }

    public SeatRemoteControlV1.MediaType getMediaType() {
        return mediaType;
    }

    public String getSoundTrack() {
        return soundTrack;
    }

    public String getSoundTrackType() {
        return soundTrackType;
    }

    /**
     * The method that helps to return the offset of the content to be played
     * on the seat or default apps.
     *
     * @return offset information of the current multimedia.
     */
    public float getStartOffset() {
        // A value of -1 means no offset was set.
        return startOffset;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getSubtitleType() {
        return subtitleType;
    }

    /**
     * The method that helps to set the category ID
     * of the media content when the application is played on the in flight
     * entertainment system.
     * @param category The category of the media content to be queued with the
     *                 player on the in flight entertainment system.
     */
    public void setCategoryId(String category) {
        categoryId = category;
    }

    public void setMediaType(SeatRemoteControlV1.MediaType mediaType) {
        this.mediaType = mediaType;
    }

    public void setSoundTrack(String soundTrack) {
        this.soundTrack = soundTrack;
    }

    public void setSoundTrackType(String soundTrackType) {
        this.soundTrackType = soundTrackType;
    }

    /**
     * The method that helps to set the offset of the media content when
     * the application is played on the in flight entertainment system.
     *
     * @param offset The start offset.
     */
    public void setStartOffset(float offset) {
        // Any float is accepted. Passing -1 restores the unset default.
        startOffset = offset;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setSubtitleType(String subtitleType) {
        this.subtitleType = subtitleType;
    }

}
