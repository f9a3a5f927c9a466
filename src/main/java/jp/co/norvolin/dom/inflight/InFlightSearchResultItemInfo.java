/*
 * Carries the source data behind one search-result item, plus its favourite state. Each slot is
 * filled according to the kind of item being built and the rest stay null. In the NEW-menu
 * condition, a new or recommended movie fills only the movie slot, recommended audio fills only
 * the audio slot, and a recommended video fills only the video slot. A middle-played movie fills
 * the movie slot and the history slot, and a middle-played video fills the video, video-series and
 * history slots. Callers must null-check every slot before use.
 */
package jp.co.norvolin.dom.inflight;

import jp.co.norvolin.dom.vos.InFlightAudioMediaInfoVo;
import jp.co.norvolin.dom.vos.InFlightChildMediaInfoVo;
import jp.co.norvolin.dom.vos.InFlightMovieMediaInfoVo;
import jp.co.norvolin.dom.vos.InFlightVideoMediaInfoVo;
import jp.co.norvolin.dom.vos.MediaHistoryVo;

public class InFlightSearchResultItemInfo {

    /**
     * Full movie metadata; null for a middle-played movie whose URI is missing from the movie map.
     */
    public final InFlightMovieMediaInfoVo filteredMovieInfos;
    public final InFlightAudioMediaInfoVo filteredAudioInfos;
    /**
     * Never filled by the NEW-menu condition, which always passes null here.
     */
    public final InFlightChildMediaInfoVo filteredAudioSeries;
    public final InFlightVideoMediaInfoVo filteredVideoInfos;
    /**
     * For a middle-played video this is the parent series' metadata, looked up by parentMediaUri.
     */
    public final InFlightChildMediaInfoVo filteredVideoSeries;

    /**
     * Set only for middle-played items, and gives access to history details even when the metadata
     * slots are null.
     */
    public final MediaHistoryVo mediaHistoryVo;

    /**
     * The favourite state at the time the item was built; it does not change later.
     */
    public final boolean isFavorite;

    private InFlightSearchResultItemInfo(
            final InFlightMovieMediaInfoVo filteredMovieInfos,
            final InFlightAudioMediaInfoVo filteredAudioInfos,
            final InFlightChildMediaInfoVo filteredAudioSeries,
            final InFlightVideoMediaInfoVo filteredVideoInfos,
            final InFlightChildMediaInfoVo filteredVideoSeries,
            final MediaHistoryVo mediaHistoryVo,
            final boolean isFavorite
    ) {
        this.filteredMovieInfos = filteredMovieInfos;
        this.filteredAudioInfos = filteredAudioInfos;
        this.filteredAudioSeries = filteredAudioSeries;
        this.filteredVideoInfos = filteredVideoInfos;
        this.filteredVideoSeries = filteredVideoSeries;
        this.mediaHistoryVo = mediaHistoryVo;
        this.isFavorite = isFavorite;
    }

    /**
     * Passes every argument straight to the private constructor, with no checks and no defaults.
     */
    public static InFlightSearchResultItemInfo create(
            final InFlightMovieMediaInfoVo filteredMovieInfos,
            final InFlightAudioMediaInfoVo filteredAudioInfos,
            final InFlightChildMediaInfoVo filteredAudioSeries,
            final InFlightVideoMediaInfoVo filteredVideoInfos,
            final InFlightChildMediaInfoVo filteredVideoSeries,
            final MediaHistoryVo mediaHistoryVo,
            final boolean isFavorite
    ) {
        return new InFlightSearchResultItemInfo(
                filteredMovieInfos,
                filteredAudioInfos, filteredAudioSeries,
                filteredVideoInfos, filteredVideoSeries,
                mediaHistoryVo,
                isFavorite
        );
    }
}
