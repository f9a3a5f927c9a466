package com.accenture.flutter_ifc;

import aero.panasonic.inflight.services.ixrezo.SeatBookmarkV1;

import java.util.Comparator;

/**
 * Raw Comparator. Both arguments are cast to SeatBookmarkV1.Bookmark, so any other type throws
 * ClassCastException.
 */
public final class BookmarkComparator implements Comparator {
    @Override
    public final int compare(Object first, Object second) {
        SeatBookmarkV1.Bookmark insertOrder1 = (SeatBookmarkV1.Bookmark) first;
        // Newest first: compares the second bookmark's timestamp against the first one's
        return kotlin.comparisons.ComparisonsKt.compareValues(((SeatBookmarkV1.Bookmark) second).getLastUpdated(), insertOrder1.getLastUpdated());
    }
}
