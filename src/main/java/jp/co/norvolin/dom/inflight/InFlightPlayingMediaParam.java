/*
 * Builds a snapshot of what the seat is playing. The media URI, duration and advert check come
 * from the SDK player info, and display fields come from optional catalog objects. createOrNull
 * uses the first non-null of movie, video and audio info for title, subtitle, artist, image and
 * content type. All five catalog objects are kept unchanged on the result. The shown factory
 * always builds an instance and reads mediaPlayerInfo first, so that argument must be non-null.
 */
package jp.co.norvolin.dom.inflight;

import aero.panasonic.inflight.services.ixrezo.SeatMediaRemoteController;

import java.util.Objects;

import jp.co.norvolin.dom.vos.InFlightAudioMediaInfoVo;
import jp.co.norvolin.dom.vos.InFlightChildMediaInfoVo;
import jp.co.norvolin.dom.vos.InFlightMovieMediaInfoVo;
import jp.co.norvolin.dom.vos.InFlightVideoMediaInfoVo;
import jp.co.norvolin.dom.vos.MediaInfoVo;

public class InFlightPlayingMediaParam {

    public final String mediaUri;
    public final String title;
    public final String episodeSubTitle;
    public final String artist;
    public final String imageUrl;
    public final MediaInfoVo.MediaTypeEnum contentType;
    /**
     * Copied from the player info as given, in the SDK's unit.
     */
    public final long duration;

    /**
     * All five are kept even when they did not supply display fields, so a caller can still reach,
     * for example, audioInfo when movieInfo won.
     */
    public final InFlightMovieMediaInfoVo movieInfo;
    public final InFlightVideoMediaInfoVo videoInfo;
    public final InFlightChildMediaInfoVo videoEpisodeInfo;
    public final InFlightAudioMediaInfoVo audioInfo;
    public final InFlightChildMediaInfoVo audioTrackInfo;

    private InFlightPlayingMediaParam(String mediaUri, String title, String episodeSubTitle, String artist,
                                      String imageUrl, long duration, MediaInfoVo.MediaTypeEnum contentType,
                                      InFlightMovieMediaInfoVo movieInfo, InFlightVideoMediaInfoVo videoInfo, InFlightChildMediaInfoVo videoEpisodeInfo,
                                      InFlightAudioMediaInfoVo audioInfo, InFlightChildMediaInfoVo audioTrackInfo) {
        this.mediaUri = mediaUri;
        this.title = title;
        this.episodeSubTitle = episodeSubTitle;
        this.artist = artist;
        this.imageUrl = imageUrl;
        this.contentType = contentType;
        this.duration = duration;

        this.movieInfo = movieInfo;
        this.videoInfo = videoInfo;
        this.videoEpisodeInfo = videoEpisodeInfo;
        this.audioInfo = audioInfo;
        this.audioTrackInfo = audioTrackInfo;
    }

    /**
     * The order is movie, then video, then audio. For example, with movieInfo and audioInfo both
     * set, the result is MOVIE with movie fields, and audioInfo is only stored.
     */
    public static InFlightPlayingMediaParam createOrNull(SeatMediaRemoteController.SeatMediaPlayerInfo mediaPlayerInfo,
                                                         InFlightMovieMediaInfoVo movieInfo,
                                                         InFlightVideoMediaInfoVo videoInfo,
                                                         InFlightChildMediaInfoVo videoEpisodeInfo,
                                                         InFlightAudioMediaInfoVo audioInfo,
                                                         InFlightChildMediaInfoVo audioTrackInfo) {

        String title = null, episodeSubTitle = null, artist = null, imageUrl = null;
        // Starts as ADVERT only when the SDK's content type string equals ADVERT's name, and null
        // otherwise. Any non-null catalog object overrides it, so an advert stays ADVERT only when
        // movie, video and audio info are all null.
        MediaInfoVo.MediaTypeEnum contentType = Objects.equals(mediaPlayerInfo.getContentType(), MediaInfoVo.MediaTypeEnum.ADVERT.name) ? MediaInfoVo.MediaTypeEnum.ADVERT : null;
        String mediaUri = mediaPlayerInfo.getMediaUri();
        long duration = mediaPlayerInfo.getDuration();
        if (movieInfo != null) {
            title = movieInfo.title;
            // For a movie, shortTitle fills episodeSubTitle, and artist and poster image come from
            // the movie itself.
            episodeSubTitle = movieInfo.shortTitle;
            artist = movieInfo.artist;
            imageUrl = movieInfo.posterImageUrl;
            contentType = MediaInfoVo.MediaTypeEnum.MOVIE;
        } else if (videoInfo != null) {
            title = videoInfo.title;
            // Video subtitle and image come only from the episode, so a video with no episode info
            // gets null for both, and artist is never set for video.
            episodeSubTitle = (videoEpisodeInfo != null) ?  videoEpisodeInfo.title : null; // 再生しているのがシリーズものでないこともあるため
            imageUrl = (videoEpisodeInfo != null) ? videoEpisodeInfo.jacketImageUrl : null; // 再生しているのがシリーズものでないこともあるため
            contentType = MediaInfoVo.MediaTypeEnum.VIDEO;
        } else if (audioInfo != null) {
            // Audio title, artist and image come only from the track; audioInfo's own fields are
            // never read, so without a track all three are null.
            title = (audioTrackInfo != null) ? audioTrackInfo.title : null; // 再生しているのがアルバムでないこともあるため
            artist = (audioTrackInfo != null) ? audioTrackInfo.artist : null; // 再生しているのがアルバムでないこともあるため
            imageUrl = (audioTrackInfo != null) ? audioTrackInfo.jacketImageUrl : null; // 再生しているのがアルバムでないこともあるため
            contentType = MediaInfoVo.MediaTypeEnum.AUDIO;
        }

        return new InFlightPlayingMediaParam(mediaUri, title, episodeSubTitle, artist, imageUrl, duration, contentType, movieInfo, videoInfo, videoEpisodeInfo, audioInfo, audioTrackInfo);
    }
}
