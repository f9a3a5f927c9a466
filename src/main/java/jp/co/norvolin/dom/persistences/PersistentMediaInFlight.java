/*
 * Carries the in-flight side of the media catalog: a movie list of its own record type and four
 * lists that all share AudioVideoInfoInFlight, for audio, video, audio tracks and video series.
 * PersistentMediaInfo pairs it with PersistentMediaGround.
 */
package jp.co.norvolin.dom.persistences;

import java.util.List;

import jp.co.norvolin.dom.vos.AudioVideoInfoInFlight;
import jp.co.norvolin.dom.vos.InFlightMovieMediaInfoVo;

public class PersistentMediaInFlight {

    private PersistentMediaInFlight(List<InFlightMovieMediaInfoVo> movieList,
                            List<AudioVideoInfoInFlight> audioList,
                            List<AudioVideoInfoInFlight> videoList,
                            List<AudioVideoInfoInFlight> audioTrackList,
                            List<AudioVideoInfoInFlight> videoSeriesList) {
        this.movieList = movieList;
        this.audioList = audioList;
        this.videoList = videoList;
        this.audioTrackList = audioTrackList;
        this.videoSeriesList = videoSeriesList;
    }

    /**
     * Every path through this method constructs an instance. No argument is checked, so null lists
     * stay null, and list references are stored as given.
     */
    public static PersistentMediaInFlight createOrNull(List<InFlightMovieMediaInfoVo> movieList,
                                                 List<AudioVideoInfoInFlight> audioList,
                                                 List<AudioVideoInfoInFlight> videoList,
                                                 List<AudioVideoInfoInFlight> audioTrackList,
                                                 List<AudioVideoInfoInFlight> videoSeriesList) {
        return new PersistentMediaInFlight(movieList, audioList, videoList, audioTrackList, videoSeriesList);
    }

    public final List<InFlightMovieMediaInfoVo> movieList;

    public final List<AudioVideoInfoInFlight> audioList;

    public final List<AudioVideoInfoInFlight> videoList;

    public final List<AudioVideoInfoInFlight> audioTrackList;

    public final List<AudioVideoInfoInFlight> videoSeriesList;
}
