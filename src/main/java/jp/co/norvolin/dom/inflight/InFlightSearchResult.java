/*
 * Wraps the three item lists that a search condition gives back, for movies, videos and audio. Any
 * of the lists may be null, and areNoResults treats null and empty lists the same way.
 */
package jp.co.norvolin.dom.inflight;

import java.util.Collection;
import java.util.List;

import jp.co.norvolin.dom.viewobjects.InFlightSearchResultItemViewObject;

public class InFlightSearchResult {

    public final List<InFlightSearchResultItemViewObject<InFlightSearchResultItemInfo>> movieItems;
    public final List<InFlightSearchResultItemViewObject<InFlightSearchResultItemInfo>> audioItems;
    public final List<InFlightSearchResultItemViewObject<InFlightSearchResultItemInfo>> videoItems;

    /**
     * The parameter order is movie, video, audio, which differs from the field order, so callers
     * must pass the lists in constructor order.
     */
    InFlightSearchResult(
            final List<InFlightSearchResultItemViewObject<InFlightSearchResultItemInfo>> movieItems,
            final List<InFlightSearchResultItemViewObject<InFlightSearchResultItemInfo>> videoItems,
            final List<InFlightSearchResultItemViewObject<InFlightSearchResultItemInfo>> audioItems

    ) {
        this.movieItems = movieItems;
        this.audioItems = audioItems;
        this.videoItems = videoItems;
    }

    /**
     * True only when all three lists are null or empty; a result with one movie and null audio and
     * video counts as having results.
     */
    public boolean areNoResults() {
        return isEmpty(this.movieItems) && isEmpty(this.audioItems) && isEmpty(this.videoItems);
    }

    private static boolean isEmpty(Collection<?> c) {
        return ( c == null || c.isEmpty() );
    }
}
