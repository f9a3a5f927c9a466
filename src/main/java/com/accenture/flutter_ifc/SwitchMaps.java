/*
 * Lookup tables that turn enum ordinals from the inflight SDK and from local index enums into
 * small case numbers starting at 1. Each array is sized by its enum's values() and indexed by
 * ordinal(), so TABLE[constant.ordinal()] gives the number listed here, or 0 for any constant not
 * assigned. All ten tables are filled once by the static initializer; numbering is local to each
 * table, so the same number means different constants in different tables.
 */
package com.accenture.flutter_ifc;

import aero.panasonic.inflight.services.ixrezo.SeatLoginV1;
import aero.panasonic.inflight.services.ixrezo.SeatMediaRemoteController;
import aero.panasonic.inflight.services.ixrezo.IxreZoV1;
import aero.panasonic.inflight.services.ixrezo.SeatRemoteMediaQueueV1;

import unnamed.InFlightMediaType;
import unnamed.RepeatIndex;
import unnamed.ShuffleIndex;

public abstract class SwitchMaps {
    public static final int[] PAIR_STATUS_ORDINALS;
    /**
     * MOVIE 1, VIDEO 2, AUDIO 3: the reverse of MediaTypeOrdinalMap and MediaTypeSwitchMap, where
     * AUDIO is 1 and MOVIE 3, so a case number taken from one of those tables names a different
     * media type here.
     */
    public static final int[] IN_FLIGHT_MEDIA_TYPE_ORDINALS;
    public static final int[] SHUFFLE_INDEX_ORDINALS;
    public static final int[] REPEAT_INDEX_ORDINALS;
    public static final int[] SEAT_LOGIN_STATUS_ORDINALS;
    /**
     * Only ONE (1) and ALL (2) are assigned; any other RepeatModeType constant reads 0, and the
     * values do not line up with REPEAT_INDEX_ORDINALS, where 2 is
     * REPEAT_REPRODUCING_ON_SELECTION.
     */
    public static final int[] REPEAT_MODE_TYPE_ORDINALS;
    public static final int[] MEDIA_PLAYBACK_STATE_ORDINALS;
    /**
     * Four entries; ERROR_SERVICE_NOT_FOUND is 4 here but 5 in IXREZO_ERROR_ORDINALS, because that
     * table places ERROR_BAD_RESPONSE at 4.
     */
    public static final int[] SEAT_MEDIA_REMOTE_CONTROLLER_ERROR_ORDINALS;
    public static final int[] IXREZO_ERROR_ORDINALS;
    /**
     * Nine entries that share 1 to 3 with IXREZO_ERROR_ORDINALS and then shift:
     * ERROR_CONNECTION_ERROR takes 4, so ERROR_BAD_RESPONSE is 5 here against 4 there, and
     * ERROR_NOT_PAIRED is 8 here against 7.
     */
    public static final int[] SEAT_LOGIN_ERROR_ORDINALS;

    static {
        // Length equals the enum's constant count at runtime, so every ordinal is a valid index
        // and each slot not written below keeps the default 0.
        int[] pairStatus = new int[IxreZoV1.PairStatus.values().length];
        // Each write has its own try: if the runtime enum lacks this constant, the
        // NoSuchFieldError is swallowed and only this slot stays 0. Unguarded, the error would
        // abort static initialization and every later use of SwitchMaps would throw
        // NoClassDefFoundError.
        try {
            pairStatus[IxreZoV1.PairStatus.PAIRED.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            pairStatus[IxreZoV1.PairStatus.NOT_PAIRED.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            pairStatus[IxreZoV1.PairStatus.PAIR_STATUS_UNKNOWN.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        // Each table is built in a local array and stored in its final field only when complete;
        // the same pattern repeats for the nine tables that follow.
        PAIR_STATUS_ORDINALS = pairStatus;
        int[] mediaType = new int[InFlightMediaType.values().length];
        try {
            mediaType[InFlightMediaType.MOVIE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            mediaType[InFlightMediaType.VIDEO.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            mediaType[InFlightMediaType.AUDIO.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        IN_FLIGHT_MEDIA_TYPE_ORDINALS = mediaType;
        int[] shuffle = new int[ShuffleIndex.values().length];
        try {
            // Example: SHUFFLE_INDEX_ORDINALS[SHUFFLE_REPRODUCING_ON.ordinal()] is 1 and the OFF
            // constant's slot is 2, so a switch on those numbers handles both and sends any other
            // ShuffleIndex constant, at 0, to its default branch.
            shuffle[ShuffleIndex.SHUFFLE_REPRODUCING_ON.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            shuffle[ShuffleIndex.SHUFFLE_REPRODUCING_OFF.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        SHUFFLE_INDEX_ORDINALS = shuffle;
        int[] repeat = new int[RepeatIndex.values().length];
        try {
            repeat[RepeatIndex.REPEAT_REPRODUCING_ON.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            repeat[RepeatIndex.REPEAT_REPRODUCING_ON_SELECTION.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            repeat[RepeatIndex.REPEAT_REPRODUCING_OFF.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        REPEAT_INDEX_ORDINALS = repeat;
        int[] loginStatus = new int[SeatLoginV1.SeatLoginStatus.values().length];
        try {
            // STATUS_UNKNOWN comes first here as 1, while the pair-status table puts
            // PAIR_STATUS_UNKNOWN last as 3.
            loginStatus[SeatLoginV1.SeatLoginStatus.STATUS_UNKNOWN.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            loginStatus[SeatLoginV1.SeatLoginStatus.STATUS_NOT_LOGGED_IN.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            loginStatus[SeatLoginV1.SeatLoginStatus.STATUS_LOGGED_IN.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        SEAT_LOGIN_STATUS_ORDINALS = loginStatus;
        int[] repeatMode = new int[SeatRemoteMediaQueueV1.RepeatModeType.values().length];
        try {
            repeatMode[SeatRemoteMediaQueueV1.RepeatModeType.ONE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            repeatMode[SeatRemoteMediaQueueV1.RepeatModeType.ALL.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        REPEAT_MODE_TYPE_ORDINALS = repeatMode;
        int[] playbackState = new int[SeatMediaRemoteController.MediaPlaybackState.values().length];
        try {
            // Playing 1, paused 2, stopped 3; any other playback state reads 0.
            playbackState[SeatMediaRemoteController.MediaPlaybackState.STATE_PLAYING.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            playbackState[SeatMediaRemoteController.MediaPlaybackState.STATE_PAUSED.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            playbackState[SeatMediaRemoteController.MediaPlaybackState.STATE_STOPPED.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        MEDIA_PLAYBACK_STATE_ORDINALS = playbackState;
        int[] controllerError = new int[SeatMediaRemoteController.Error.values().length];
        try {
            controllerError[SeatMediaRemoteController.Error.ERROR_UNKNOWN.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            controllerError[SeatMediaRemoteController.Error.ERROR_BAD_REQUEST.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            controllerError[SeatMediaRemoteController.Error.ERROR_INTERNAL.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            controllerError[SeatMediaRemoteController.Error.ERROR_SERVICE_NOT_FOUND.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        SEAT_MEDIA_REMOTE_CONTROLLER_ERROR_ORDINALS = controllerError;
        // Eight entries; ERROR_TIMEOUT (8) has no counterpart in the controller or login error
        // tables.
        int[] ixreZoError = new int[aero.panasonic.inflight.services.ixrezo.Error.values().length];
        try {
            ixreZoError[aero.panasonic.inflight.services.ixrezo.Error.ERROR_UNKNOWN.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            ixreZoError[aero.panasonic.inflight.services.ixrezo.Error.ERROR_BAD_REQUEST.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            ixreZoError[aero.panasonic.inflight.services.ixrezo.Error.ERROR_INTERNAL.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            ixreZoError[aero.panasonic.inflight.services.ixrezo.Error.ERROR_BAD_RESPONSE.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            ixreZoError[aero.panasonic.inflight.services.ixrezo.Error.ERROR_SERVICE_NOT_FOUND.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            ixreZoError[aero.panasonic.inflight.services.ixrezo.Error.ERROR_PA_IN_PROGRESS.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            ixreZoError[aero.panasonic.inflight.services.ixrezo.Error.ERROR_NOT_PAIRED.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            ixreZoError[aero.panasonic.inflight.services.ixrezo.Error.ERROR_TIMEOUT.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        IXREZO_ERROR_ORDINALS = ixreZoError;
        int[] loginError = new int[SeatLoginV1.SeatLoginError.values().length];
        try {
            loginError[SeatLoginV1.SeatLoginError.ERROR_UNKNOWN.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            loginError[SeatLoginV1.SeatLoginError.ERROR_BAD_REQUEST.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            loginError[SeatLoginV1.SeatLoginError.ERROR_INTERNAL_ERROR.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            loginError[SeatLoginV1.SeatLoginError.ERROR_CONNECTION_ERROR.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            loginError[SeatLoginV1.SeatLoginError.ERROR_BAD_RESPONSE.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            loginError[SeatLoginV1.SeatLoginError.ERROR_SERVICE_NOT_FOUND.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            loginError[SeatLoginV1.SeatLoginError.ERROR_SEAT_PA_IN_PROGRESS.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            loginError[SeatLoginV1.SeatLoginError.ERROR_NOT_PAIRED.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            loginError[SeatLoginV1.SeatLoginError.ERROR_REJECTED.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        SEAT_LOGIN_ERROR_ORDINALS = loginError;
    }
}
