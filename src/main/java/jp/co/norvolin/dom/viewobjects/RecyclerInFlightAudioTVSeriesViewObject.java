/*
 * Holds the item lists for an audio or TV series screen, taken either from in-flight sources or
 * from MediaTrackInfoVo lists. createVideo and createAudio each fill exactly one of the four lists
 * and leave the other three null. They set isServerAvailable true only when the in-flight list was
 * chosen. Every position lookup reads its own list's size, so its list must be non-null. Callers
 * should use the flag to pick the getter and lookup that match the filled list.
 */
package jp.co.norvolin.dom.viewobjects;

import java.util.List;

import jp.co.norvolin.dom.vos.InFlightChildMediaInfoVo;
import jp.co.norvolin.dom.vos.MediaTrackInfoInFlightVo;
import jp.co.norvolin.dom.vos.MediaTrackInfoVo;

public class RecyclerInFlightAudioTVSeriesViewObject {

    public final List<MediaTrackInfoVo.AudioTrackInfo> audioTrackInfo;
    public final List<MediaTrackInfoInFlightVo.AudioTrackInfo> audioTrackInfoInFlight;
    public final List<MediaTrackInfoVo.VideoSeriesInfo> videoSeriesInfo;
    public final List<InFlightChildMediaInfoVo> videoSeriesInfoInFlight;
    /**
     * Not final, unlike the lists. The factories set it true exactly when the in-flight list is
     * the one filled.
     */
    public boolean isServerAvailable;

    public RecyclerInFlightAudioTVSeriesViewObject(List<MediaTrackInfoVo.AudioTrackInfo> audioInfoList,
                                                   List<MediaTrackInfoInFlightVo.AudioTrackInfo> audioInflightInfoList,
                                                   List<MediaTrackInfoVo.VideoSeriesInfo> videoInfoList,
                                                   List<InFlightChildMediaInfoVo> videoSeriesInfoInFlight, boolean isServerAvailable) {

        this.audioTrackInfo = audioInfoList;
        this.audioTrackInfoInFlight = audioInflightInfoList;
        this.videoSeriesInfo = videoInfoList;
        this.videoSeriesInfoInFlight = videoSeriesInfoInFlight;
        this.isServerAvailable = isServerAvailable;
    }

    public List<MediaTrackInfoInFlightVo.AudioTrackInfo> getAudioSeriesInFlight() {
        return audioTrackInfoInFlight;
    }

    public List<MediaTrackInfoVo.AudioTrackInfo> getAudioSeries() {
        return audioTrackInfo;
    }

    public List<InFlightChildMediaInfoVo> getVideoSeriesInFlight() {
        return videoSeriesInfoInFlight;
    }

    public List<MediaTrackInfoVo.VideoSeriesInfo> getVideoSeries() {
        return videoSeriesInfo;
    }

    /**
     * A non-null in-flight list wins even when it is empty, and videoInfoList is then dropped.
     * Only a null in-flight list falls back to videoInfoList, which may itself be null.
     */
    public static RecyclerInFlightAudioTVSeriesViewObject createVideo(List<InFlightChildMediaInfoVo> videoSeriesInfoInFlight,
                                                                      List<MediaTrackInfoVo.VideoSeriesInfo> videoInfoList) {

        if (videoSeriesInfoInFlight != null) {
            return new RecyclerInFlightAudioTVSeriesViewObject(null, null, null, videoSeriesInfoInFlight, true);
        } else {
            return new RecyclerInFlightAudioTVSeriesViewObject(null, null, videoInfoList, null, false);
        }

    }

    /**
     * Makes the same choice as createVideo, for audio: audioInflightInfoList wins when non-null.
     * Otherwise audioInfoList is stored with isServerAvailable false.
     */
    public static RecyclerInFlightAudioTVSeriesViewObject createAudio(List<MediaTrackInfoInFlightVo.AudioTrackInfo> audioInflightInfoList,
                                                                      List<MediaTrackInfoVo.AudioTrackInfo> audioInfoList) {

        if (audioInflightInfoList != null) {
            return new RecyclerInFlightAudioTVSeriesViewObject(null, audioInflightInfoList, null, null, true);
        } else {
            return new RecyclerInFlightAudioTVSeriesViewObject(audioInfoList, null, null, null, false);
        }

    }

    /**
     * Returns null instead of throwing for an out-of-range position. With three items, positions 0
     * to 2 return elements, while -1 or 3 return null. The other three lookups follow the same
     * rule for their own lists.
     */
    public MediaTrackInfoInFlightVo.AudioTrackInfo getAudioContentsInFlight(final int position) {

        if (position >= 0 && audioTrackInfoInFlight.size() > position) {
            return audioTrackInfoInFlight.get(position);
        }

        return null;

    }

    public MediaTrackInfoVo.AudioTrackInfo getAudioContents(final int position) {

        if (position >= 0 && audioTrackInfo.size() > position) {
            return audioTrackInfo.get(position);
        }

        return null;

    }

    public InFlightChildMediaInfoVo getVideoContentsInFlight(final int position) {

        if (position >= 0 && videoSeriesInfoInFlight.size() > position) {
            return videoSeriesInfoInFlight.get(position);
        }

        return null;

    }

    public MediaTrackInfoVo.VideoSeriesInfo getVideoContents(final int position) {

        if (position >= 0 && videoSeriesInfo.size() > position) {
            return videoSeriesInfo.get(position);
        }

        return null;

    }

}
