/*
 * Bundles what a media detail screen needs: movie, video and audio info objects, child media
 * entries with their raw data maps, favorite and pairing flags, the calling screen type, and the
 * URI and playing state of the current playback. The public constructor sets every final field as
 * given with no checks, so any of the info objects may be null. findChildMediaInfoVo looks up one
 * child entry by media URI.
 */
package jp.co.norvolin.dom.viewobjects;

import java.util.List;
import java.util.Map;

import jp.co.norvolin.dom.viewcontrollers.InFlightMediaDetailItemViewController;
import jp.co.norvolin.dom.vos.InFlightAudioMediaInfoVo;
import jp.co.norvolin.dom.vos.InFlightChildMediaInfoVo;
import jp.co.norvolin.dom.vos.InFlightMovieMediaInfoVo;
import jp.co.norvolin.dom.vos.InFlightVideoMediaInfoVo;

import org.apache.commons.lang3.StringUtils;

public class InFlightContentsMediaDetailViewObject {
    public final InFlightMovieMediaInfoVo movieMediaInfoVo;
    public final InFlightVideoMediaInfoVo videoMediaInfoVo;
    public final InFlightAudioMediaInfoVo audioMediaInfoVo;
    /**
     * The constructor assigns the array and the list by reference, so later changes the caller
     * makes to them are visible here.
     */
    public final InFlightChildMediaInfoVo[] childMediaInfoVos;
    public final List<Map<String, String>> childDataList;
    public final boolean isAllFavorite;
    public final boolean isPaired;
    public final InFlightMediaDetailItemViewController.CallScreenType screenType;
    public final String currentPlayingMediaUri;
    public final boolean isPlaying;

    public InFlightContentsMediaDetailViewObject(InFlightMovieMediaInfoVo movieMediaInfoVo, InFlightVideoMediaInfoVo videoMediaInfoVo,
                                                 InFlightAudioMediaInfoVo audioMediaInfoVo, InFlightChildMediaInfoVo[] childMediaInfoVos,
                                                 List<Map<String, String>> childDataList, boolean isAllFavorite, boolean isPaired,
                                                 InFlightMediaDetailItemViewController.CallScreenType screenType, String currentPlayingMediaUri, boolean isPlaying) {
        this.movieMediaInfoVo = movieMediaInfoVo;
        this.videoMediaInfoVo = videoMediaInfoVo;
        this.audioMediaInfoVo = audioMediaInfoVo;
        this.childMediaInfoVos = childMediaInfoVos;
        this.childDataList = childDataList;
        this.isAllFavorite = isAllFavorite;
        this.isPaired = isPaired;
        this.screenType = screenType;
        this.currentPlayingMediaUri = currentPlayingMediaUri;
        this.isPlaying = isPlaying;
    }

    /**
     * A linear scan that returns the first child whose mediaUri equals the argument, or null when
     * none matches or the array is null. StringUtils.equals treats two nulls as equal, so a null
     * argument matches the first child with a null mediaUri. A null element in the array would
     * throw.
     */
    public InFlightChildMediaInfoVo findChildMediaInfoVo(final String mediaUri) {
        if (childMediaInfoVos == null) {
            return null;
        }

        for (InFlightChildMediaInfoVo inFlightChildMediaInfoVo: childMediaInfoVos) {
            if (StringUtils.equals(inFlightChildMediaInfoVo.mediaUri, mediaUri)) {
                return inFlightChildMediaInfoVo;
            }
        }

        return null;
    }
}
