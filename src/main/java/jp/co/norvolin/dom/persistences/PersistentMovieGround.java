package jp.co.norvolin.dom.persistences;

import java.util.Map;

import jp.co.norvolin.dom.vos.Images;
import jp.co.norvolin.dom.vos.SoundTrackSubTitles;

public class PersistentMovieGround {

    private PersistentMovieGround(String contentType,
                          Map<String, String> copyRight,
                          Map<String, String> description,
                          String duration,
                          Map<String, String> genre,
                          Images images,
                          String mediaUri,
                          SoundTrackSubTitles soundTrack,
                          SoundTrackSubTitles subtitle,
                          Map<String, String> title,
                          Map<String, String> director,
                          Map<String, String> cast,
                          boolean newFlag,
                          boolean pickup,
                          String periodBrowsingStart,
                          String periodBrowsingEnd) {
        this.contentType = contentType;
        this.copyRight = copyRight;
        this.description = description;
        this.duration = duration;
        this.genre = genre;
        this.images = images;
        this.mediaUri = mediaUri;
        this.soundTrack = soundTrack;
        this.subtitle = subtitle;
        this.title = title;
        this.director = director;
        this.cast = cast;
        this.newFlag = newFlag;
        this.pickup = pickup;
        this.periodBrowsingStart = periodBrowsingStart;
        this.periodBrowsingEnd = periodBrowsingEnd;
    }

    public static PersistentMovieGround create(String contentType,
                                       Map<String, String> copyRight,
                                       Map<String, String> description,
                                       String duration,
                                       Map<String, String> genre,
                                       Images images,
                                       String mediaUri,
                                       SoundTrackSubTitles soundTrack,
                                       SoundTrackSubTitles subtitle,
                                       Map<String, String> title,
                                       Map<String, String> director,
                                       Map<String, String> cast,
                                       boolean newFlag,
                                       boolean pickup,
                                       String periodBrowsingStart,
                                       String periodBrowsingEnd) {
        return new PersistentMovieGround(contentType,
                copyRight,
                description,
                duration,
                genre,
                images,
                mediaUri,
                soundTrack,
                subtitle,
                title,
                director,
                cast,
                newFlag,
                pickup,
                periodBrowsingStart,
                periodBrowsingEnd);
    }

    public String contentType;

    /**
     * The maps are held by reference, so edits made through one holder are seen by every holder of
     * the same map.
     */
    public Map<String, String> copyRight;

    public Map<String, String> description;

    /**
     * Duration is a string, so any arithmetic on it needs parsing by the caller.
     */
    public String duration;

    public Map<String, String> genre;

    public Images images;

    public String mediaUri;

    public SoundTrackSubTitles soundTrack;

    public SoundTrackSubTitles subtitle;

    public Map<String, String> title;

    public Map<String, String> director;

    public Map<String, String> cast;

    /**
     * newFlag and pickup are plain booleans with no unset state, unlike the object fields, which
     * may be null.
     */
    public boolean newFlag;

    public boolean pickup;

    public String periodBrowsingStart;

    public String periodBrowsingEnd;
}
