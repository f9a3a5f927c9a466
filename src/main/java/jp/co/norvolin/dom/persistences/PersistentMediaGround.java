/*
 * Holds one immutable snapshot of ground-side media catalog data: five lists of movie, audio,
 * video, audio-track and video-series records plus a generated id. Instances are built only
 * through create, which passes every argument straight to the private constructor. They are then
 * read through public final fields.
 */
package jp.co.norvolin.dom.persistences;

import java.util.List;

public class PersistentMediaGround {

    private PersistentMediaGround(List<PersistentMovieGround> movieList,
                          List<PersistentAudioGround> audioList,
                          List<PersistentVideoGround> videoList,
                          List<PersistentAudioTrack> audioTrackList,
                          List<PersistentVideoSeries> videoSeriesList,
                          String generatedMediaGroundId) {
        this.movieList = movieList;
        this.audioList = audioList;
        this.videoList = videoList;
        this.audioTrackList = audioTrackList;
        this.videoSeriesList = videoSeriesList;
        this.generatedMediaGroundId = generatedMediaGroundId;
    }

    /**
     * Performs no null or empty checks and makes no copies. The lists are stored by reference, so
     * later changes a caller makes to them remain visible through this object.
     */
    public static PersistentMediaGround create(List<PersistentMovieGround> movieList,
                                       List<PersistentAudioGround> audioList,
                                       List<PersistentVideoGround> videoList,
                                       List<PersistentAudioTrack> audioTrackList,
                                       List<PersistentVideoSeries> videoSeriesList,
                                       String generatedMediaGroundId) {
        return new PersistentMediaGround(movieList, audioList, videoList, audioTrackList, videoSeriesList, generatedMediaGroundId);
    }

    public final List<PersistentMovieGround> movieList;

    public final List<PersistentAudioGround> audioList;

    public final List<PersistentVideoGround> videoList;

    public final List<PersistentAudioTrack> audioTrackList;

    public final List<PersistentVideoSeries> videoSeriesList;

    public final String generatedMediaGroundId;
}
