/*
 * Same AUDIO 1, VIDEO 2, MOVIE 3 numbering as MediaTypeOrdinalMap, but reversed against
 * SwitchMaps.IN_FLIGHT_MEDIA_TYPE_ORDINALS, where MOVIE is 1; unassigned or missing constants read
 * 0.
 */
package com.accenture.flutter_ifc;

import unnamed.InFlightMediaType;

public abstract class MediaTypeSwitchMap {
    public static final int[] IN_FLIGHT_MEDIA_TYPE_ORDINALS;

    static {
        int[] iArr = new int[InFlightMediaType.values().length];
        try {
            iArr[InFlightMediaType.AUDIO.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            iArr[InFlightMediaType.VIDEO.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            iArr[InFlightMediaType.MOVIE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        IN_FLIGHT_MEDIA_TYPE_ORDINALS = iArr;
    }
}
