/*
 * Maps the background-config state onto one SharedPreferences file, one key per value, and
 * converts between those keys and BackgroundPersistentBackgroundConfig. Writers get an editor from
 * edit(), fill it through putSuccessResult or putErrorResult, and then commit it themselves.
 * Readers call getBackgroundConfig, which reads every key into a nullable value. An absent key
 * stands for null throughout, because putOrRemove removes a key instead of storing null.
 */
package jp.co.norvolin.dom.notifications;

import android.content.SharedPreferences;

import androidx.annotation.Nullable;

/**
 * package-private
 */
/*package*/ class BackgroundPrefBackgroundConfig extends BasePref {

    private static final String PREF_NAME = "BackgroundConfig";

    /**
     * Every key starts with this; changing it makes values saved under the old keys read back as
     * absent.
     */
    private static final String PREFIX = "V100";

    /**
     * BasePref.sp adds the package name in front of this file name.
     */
    private static SharedPreferences sp() {
        return sp(PREF_NAME);
    }

    /**
     * Each call returns a new editor; its changes take effect only when the caller applies or
     * commits it.
     */
    static SharedPreferences.Editor edit() {
        final SharedPreferences sp = sp();
        return sp.edit();
    }

    private static final String KEY_LAST_SUCCESS_TIME_MILLIS = PREFIX + ".lastSuccessTimeMillis";
    private static final String KEY_LAST_ERROR_TIME_MILLIS = PREFIX + ".lastErrorTimeMillis";
    /**
     * For example, the no-flight key becomes "V100.IntervalMinutes.noFlight".
     */
    private static final String PREFIX_INTERVAL_MINUTES = PREFIX + ".IntervalMinutes";

    // リフレッシュ間隔(分)
    private static final String KEY_INTERVAL_MINUTES_OF_NO_FLIGHT = PREFIX_INTERVAL_MINUTES + ".noFlight";
    private static final String KEY_INTERVAL_MINUTES_OF_TO_48_HOURS_BEFORE = PREFIX_INTERVAL_MINUTES + ".to48hoursBefore";
    private static final String KEY_INTERVAL_MINUTES_OF_FROM_48_HOURS_BEFORE_TO_24_HOURS_BEFORE = PREFIX_INTERVAL_MINUTES + ".from48hoursBeforeTo24hoursBefore";
    private static final String KEY_INTERVAL_MINUTES_OF_FROM_24_HOURS_BEFORE_TO_6_HOURS_BEFORE = PREFIX_INTERVAL_MINUTES + ".from24hoursBeforeTo6hoursBefore";
    private static final String KEY_INTERVAL_MINUTES_OF_FROM_6_HOURS_BEFORE = PREFIX_INTERVAL_MINUTES + ".from6hoursBefore";

    static void putSuccessResult(SharedPreferences.Editor editor,
                                 long lastSuccessTimeMillis,
                                 @Nullable Integer intervalMinutesOfNoFlight,
                                 @Nullable Integer intervalMinutesOfTo48hoursBefore,
                                 @Nullable Integer intervalMinutesOfFrom48hoursBeforeTo24hoursBefore,
                                 @Nullable Integer intervalMinutesOfFrom24hoursBeforeTo6hoursBefore,
                                 @Nullable Integer intervalMinutesOfFrom6hoursBefore) {
        putOrRemove(editor, KEY_LAST_SUCCESS_TIME_MILLIS, lastSuccessTimeMillis);
        // A success clears any stored error time, so lastErrorTimeMillis reads back as null
        // afterwards. The (Long) cast is needed because a bare null would match several
        // putOrRemove overloads.
        putOrRemove(editor, KEY_LAST_ERROR_TIME_MILLIS, (Long) null);

        // A null interval removes its key rather than keeping an older value.
        putOrRemove(editor, KEY_INTERVAL_MINUTES_OF_NO_FLIGHT, intervalMinutesOfNoFlight);
        putOrRemove(editor, KEY_INTERVAL_MINUTES_OF_TO_48_HOURS_BEFORE, intervalMinutesOfTo48hoursBefore);
        putOrRemove(editor, KEY_INTERVAL_MINUTES_OF_FROM_48_HOURS_BEFORE_TO_24_HOURS_BEFORE, intervalMinutesOfFrom48hoursBeforeTo24hoursBefore);
        putOrRemove(editor, KEY_INTERVAL_MINUTES_OF_FROM_24_HOURS_BEFORE_TO_6_HOURS_BEFORE, intervalMinutesOfFrom24hoursBeforeTo6hoursBefore);
        putOrRemove(editor, KEY_INTERVAL_MINUTES_OF_FROM_6_HOURS_BEFORE, intervalMinutesOfFrom6hoursBefore);
    }

    static void putErrorResult(SharedPreferences.Editor editor, long lastErrorTimeMillis) {
        // The success time and the error time can now both be present; the next success removes
        // this error time again.
        putOrRemove(editor, KEY_LAST_ERROR_TIME_MILLIS, lastErrorTimeMillis);
    }

    static BackgroundPersistentBackgroundConfig getBackgroundConfig() {
        final SharedPreferences sp = sp();
        // Each getter looks the key up in getAll(), so a missing key gives null rather than a
        // default; a key holding another type throws ClassCastException.
        Long lastSuccessTimeMillis = getLong(sp, KEY_LAST_SUCCESS_TIME_MILLIS);
        Long lastErrorTimeMillis = getLong(sp, KEY_LAST_ERROR_TIME_MILLIS);
        Integer intervalMinutesOfNoFlight = getInteger(sp, KEY_INTERVAL_MINUTES_OF_NO_FLIGHT);
        Integer intervalMinutesOfTo48hoursBefore = getInteger(sp, KEY_INTERVAL_MINUTES_OF_TO_48_HOURS_BEFORE);
        Integer intervalMinutesOfFrom48hoursBeforeTo24hoursBefore = getInteger(sp, KEY_INTERVAL_MINUTES_OF_FROM_48_HOURS_BEFORE_TO_24_HOURS_BEFORE);
        Integer intervalMinutesOfFrom24hoursBeforeTo6hoursBefore = getInteger(sp, KEY_INTERVAL_MINUTES_OF_FROM_24_HOURS_BEFORE_TO_6_HOURS_BEFORE);
        Integer intervalMinutesOfFrom6hoursBefore = getInteger(sp, KEY_INTERVAL_MINUTES_OF_FROM_6_HOURS_BEFORE);

        // create discards the intervals when no success time was read.
        return BackgroundPersistentBackgroundConfig.create(
                lastSuccessTimeMillis,
                lastErrorTimeMillis,
                intervalMinutesOfNoFlight,
                intervalMinutesOfTo48hoursBefore,
                intervalMinutesOfFrom48hoursBeforeTo24hoursBefore,
                intervalMinutesOfFrom24hoursBeforeTo6hoursBefore,
                intervalMinutesOfFrom6hoursBefore);
    }
}
