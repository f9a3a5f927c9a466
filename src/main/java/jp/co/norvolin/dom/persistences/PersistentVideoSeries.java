package jp.co.norvolin.dom.persistences;

import java.util.Map;

import jp.co.norvolin.dom.vos.SoundTrackSubTitles;

public class PersistentVideoSeries {

    private PersistentVideoSeries(String contentType,
                          Map<String, String> copyRight,
                          Map<String, String> description,
                          Map<String, String> genre,
                          String mediaUri,
                          String parentMediaUri,
                          Map<String, String> shortTitle,
                          SoundTrackSubTitles[] soundTracks,
                          SoundTrackSubTitles[] subtitles,
                          Map<String, String> title,
                          boolean newFlag,
                          Map<String, String> director,
                          Map<String, String> cast,
                          boolean pickup,
                          String periodBrowsingStart,
                          String periodBrowsingEnd) {
        this.contentType = contentType;
        this.copyRight = copyRight;
        this.description = description;
        this.genre = genre;
        this.mediaUri = mediaUri;
        this.parentMediaUri = parentMediaUri;
        this.shortTitle = shortTitle;
        this.soundTracks = soundTracks;
        this.subtitles = subtitles;
        this.title = title;
        this.newFlag = newFlag;
        this.director = director;
        this.cast = cast;
        this.pickup = pickup;
        this.periodBrowsingStart = periodBrowsingStart;
        this.periodBrowsingEnd = periodBrowsingEnd;
    }

    /**
     * Argument order differs from PersistentMovieGround: newFlag comes before director and cast,
     * and pickup comes after them, so the two parameter lists are not parallel. Same-typed
     * neighbours such as soundTracks and subtitles, or title and director, still compile when
     * swapped.
     */
    public static PersistentVideoSeries create(String contentType,
                                       Map<String, String> copyRight,
                                       Map<String, String> description,
                                       Map<String, String> genre,
                                       String mediaUri,
                                       String parentMediaUri,
                                       Map<String, String> shortTitle,
                                       SoundTrackSubTitles[] soundTracks,
                                       SoundTrackSubTitles[] subtitles,
                                       Map<String, String> title,
                                       boolean newFlag,
                                       Map<String, String> director,
                                       Map<String, String> cast,
                                       boolean pickup,
                                       String periodBrowsingStart,
                                       String periodBrowsingEnd) {
        return new PersistentVideoSeries(contentType,
                copyRight,
                description,
                genre,
                mediaUri,
                parentMediaUri,
                shortTitle,
                soundTracks,
                subtitles,
                title,
                newFlag,
                director,
                cast,
                pickup,
                periodBrowsingStart,
                periodBrowsingEnd);
    }

    public String contentType;

    public Map<String, String> copyRight;

    public Map<String, String> description;

    public Map<String, String> genre;

    public String mediaUri;

    /**
     * parentMediaUri is just another string here. Nothing checks that it matches the mediaUri of
     * any other record.
     */
    public String parentMediaUri;

    public Map<String, String> shortTitle;

    /**
     * Both arrays are stored by reference, not copied, so elements the caller changes later show
     * through.
     */
    public SoundTrackSubTitles[] soundTracks;

    public SoundTrackSubTitles[] subtitles;

    public Map<String, String> title;

    public boolean newFlag;

    public Map<String, String> director;

    public Map<String, String> cast;

    public boolean pickup;

    public String periodBrowsingStart;

    public String periodBrowsingEnd;

}
