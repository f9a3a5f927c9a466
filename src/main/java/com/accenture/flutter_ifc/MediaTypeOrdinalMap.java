/*
 * Maps InFlightMediaType ordinals to case numbers AUDIO 1, VIDEO 2, MOVIE 3 and 0 for anything
 * else; each write is guarded so a constant missing at runtime stays 0.
 */
package com.accenture.flutter_ifc;

import unnamed.InFlightMediaType;

public abstract class MediaTypeOrdinalMap {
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
