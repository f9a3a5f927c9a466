/*
 * A value object pairing an icon drawable resource ID with a max value, a min value and a
 * timestamp in epoch milliseconds. The only way to build one is the static factory create, which
 * looks the integer code up in the ICON_MAP table and keeps only the resource ID it finds, not the
 * code itself. The lookup scans the table row by row and stops at the first row whose code
 * matches, and it gives 0 when no row matches. Instances never change after creation.
 * VoWeatherInfoList later selects them by comparing dateTimeMillis with a requested time.
 */
package jp.co.norvolin.dom.vos;

import jp.co.norvolin.dom.R;

/**
 * Immutable: every field is public and final and the constructor is private, so callers read
 * fields directly and nothing can change them after create returns.
 */
public class VoWeatherInfo {
    /**
     * An Android drawable resource ID taken from ICON_MAP, or 0 when the code passed to create had
     * no row. Test for 0 before using this value to set an image.
     */
    public final int iconResId;
    /**
     * Stored exactly as passed to create. Nothing checks that max is at least min, and neither
     * value is limited to a range.
     */
    public final int max;
    /**
     * Stored unchanged, like max, with no relation to max enforced.
     */
    public final int min;
    /**
     * VoWeatherInfoList.find selects entries by passing this value and the requested time to
     * CalendarUtil.isSameDate.
     */
    public final long dateTimeMillis;

    /**
     * Each row is a pair {code, drawable resource ID}: index 0 is compared with the requested code
     * and index 1 is returned. Many codes share one drawable. Rows are grouped by drawable rather
     * than sorted by code, so the lookup cannot binary-search, and a new row may be added
     * anywhere. If a code were listed twice, only its earlier row could ever be returned. The
     * array is static and built once when the class loads; its rows are ordinary int arrays, but
     * nothing in this class writes to them.
     */
    private static final int[][] ICON_MAP = {
            {100, R.drawable.weather_sunny},
            {123, R.drawable.weather_sunny},
            {124, R.drawable.weather_sunny},
            {130, R.drawable.weather_sunny},
            {131, R.drawable.weather_sunny},
            {500, R.drawable.weather_sunny},
            {600, R.drawable.weather_sunny},
            {101, R.drawable.weather_sunny_occasional_cloudy},
            {132, R.drawable.weather_sunny_occasional_cloudy},

            {102, R.drawable.weather_sunny_occasional_rainy},
            {103, R.drawable.weather_sunny_occasional_rainy},
            {106, R.drawable.weather_sunny_occasional_rainy},
            {107, R.drawable.weather_sunny_occasional_rainy},
            {120, R.drawable.weather_sunny_occasional_rainy},
            {121, R.drawable.weather_sunny_occasional_rainy},
            {140, R.drawable.weather_sunny_occasional_rainy},
            {108, R.drawable.weather_sunny_occasional_rainy},
            {104, R.drawable.weather_sunny_occasional_snowy},
            {105, R.drawable.weather_sunny_occasional_snowy},
            {160, R.drawable.weather_sunny_occasional_snowy},
            {170, R.drawable.weather_sunny_occasional_snowy},
            {871, R.drawable.weather_sunny_occasional_stormy},
            {971, R.drawable.weather_sunny_occasional_blizzard},
            {110, R.drawable.weather_sunny_followedby_cloudy},
            {111, R.drawable.weather_sunny_followedby_cloudy},
            {112, R.drawable.weather_sunny_followedby_rainy},
            {113, R.drawable.weather_sunny_followedby_rainy},
            {114, R.drawable.weather_sunny_followedby_rainy},
            {118, R.drawable.weather_sunny_followedby_rainy},
            {122, R.drawable.weather_sunny_followedby_rainy},
            {126, R.drawable.weather_sunny_followedby_rainy},
            {127, R.drawable.weather_sunny_followedby_rainy},
            {128, R.drawable.weather_sunny_followedby_rainy},
            {129, R.drawable.weather_sunny_followedby_rainy},
            {119, R.drawable.weather_sunny_followedby_rainy},
            {125, R.drawable.weather_sunny_followedby_rainy},
            {115, R.drawable.weather_sunny_followedby_snowy},
            {116, R.drawable.weather_sunny_followedby_snowy},
            {117, R.drawable.weather_sunny_followedby_snowy},
            {181, R.drawable.weather_sunny_followedby_snowy},
            {881, R.drawable.weather_sunny_followedby_stromy},
            {981, R.drawable.weather_sunny_followedby_blizzard},
            {200, R.drawable.weather_cloudy},
            {209, R.drawable.weather_cloudy},
            {231, R.drawable.weather_cloudy},
            {201, R.drawable.weather_cloudy_occaisional_sunny},
            {223, R.drawable.weather_cloudy_occaisional_sunny},
            {202, R.drawable.weather_cloudy_occasional_rainy},
            {203, R.drawable.weather_cloudy_occasional_rainy},
            {206, R.drawable.weather_cloudy_occasional_rainy},
            {207, R.drawable.weather_cloudy_occasional_rainy},
            {220, R.drawable.weather_cloudy_occasional_rainy},
            {221, R.drawable.weather_cloudy_occasional_rainy},
            {240, R.drawable.weather_cloudy_occasional_rainy},
            {208, R.drawable.weather_cloudy_occasional_rainy},
            {204, R.drawable.weather_cloudy_occasional_snowy},
            {205, R.drawable.weather_cloudy_occasional_snowy},
            {250, R.drawable.weather_cloudy_occasional_snowy},
            {260, R.drawable.weather_cloudy_occasional_snowy},
            {270, R.drawable.weather_cloudy_occasional_snowy},
            {572, R.drawable.weather_cloudy_occasional_scorching},
            {872, R.drawable.weather_cloudy_occasional_stormy},
            {972, R.drawable.weather_cloudy_occasional_blizzard},
            {210, R.drawable.weather_cloudy_followedby_sunny},
            {211, R.drawable.weather_cloudy_followedby_sunny},
            {212, R.drawable.weather_cloudy_followedby_rainy},
            {213, R.drawable.weather_cloudy_followedby_rainy},
            {214, R.drawable.weather_cloudy_followedby_rainy},
            {218, R.drawable.weather_cloudy_followedby_rainy},
            {222, R.drawable.weather_cloudy_followedby_rainy},
            {224, R.drawable.weather_cloudy_followedby_rainy},
            {225, R.drawable.weather_cloudy_followedby_rainy},
            {226, R.drawable.weather_cloudy_followedby_rainy},
            {227, R.drawable.weather_cloudy_followedby_rainy},
            {219, R.drawable.weather_cloudy_followedby_rainy},
            {215, R.drawable.weather_cloudy_followedby_snowy},
            {216, R.drawable.weather_cloudy_followedby_snowy},
            {217, R.drawable.weather_cloudy_followedby_snowy},
            {228, R.drawable.weather_cloudy_followedby_snowy},
            {229, R.drawable.weather_cloudy_followedby_snowy},
            {230, R.drawable.weather_cloudy_followedby_snowy},
            {281, R.drawable.weather_cloudy_followedby_snowy},
            {582, R.drawable.weather_cloudy_followedby_scorching},
            {882, R.drawable.weather_cloudy_followedby_stromy},
            {982, R.drawable.weather_cloudy_followedby_blizzard},
            {300, R.drawable.weather_rainy},
            {304, R.drawable.weather_rainy},
            {306, R.drawable.weather_rainy},
            {328, R.drawable.weather_rainy},
            {329, R.drawable.weather_rainy},
            {350, R.drawable.weather_rainy},
            {308, R.drawable.weather_rainy},
            {301, R.drawable.weather_rainy_occasional_sunny},
            {302, R.drawable.weather_rainy_occasional_cloudy},
            {303, R.drawable.weather_rainy_occasional_snowy},
            {309, R.drawable.weather_rainy_occasional_snowy},
            {322, R.drawable.weather_rainy_occasional_snowy},
            {573, R.drawable.weather_rainy_occasional_scorching},
            {873, R.drawable.weather_rainy_occasional_stormy},
            {973, R.drawable.weather_rainy_occasional_blizzard},
            {311, R.drawable.weather_rainy_followedby_sunny},
            {316, R.drawable.weather_rainy_followedby_sunny},
            {320, R.drawable.weather_rainy_followedby_sunny},
            {323, R.drawable.weather_rainy_followedby_sunny},
            {324, R.drawable.weather_rainy_followedby_sunny},
            {325, R.drawable.weather_rainy_followedby_sunny},
            {313, R.drawable.weather_rainy_followedby_cloudy},
            {317, R.drawable.weather_rainy_followedby_cloudy},
            {321, R.drawable.weather_rainy_followedby_cloudy},
            {314, R.drawable.weather_rainy_followedby_snowy},
            {315, R.drawable.weather_rainy_followedby_snowy},
            {326, R.drawable.weather_rainy_followedby_snowy},
            {327, R.drawable.weather_rainy_followedby_snowy},
            {583, R.drawable.weather_rainy_followedby_scorching},
            {883, R.drawable.weather_rainy_followedby_stromy},
            {983, R.drawable.weather_rainy_followedby_blizzard},
            {400, R.drawable.weather_snowy},
            {405, R.drawable.weather_snowy},
            {425, R.drawable.weather_snowy},
            {426, R.drawable.weather_snowy},
            {427, R.drawable.weather_snowy},
            {450, R.drawable.weather_snowy},
            {340, R.drawable.weather_snowy},
            {406, R.drawable.weather_snowy},
            {407, R.drawable.weather_snowy},
            {401, R.drawable.weather_snowy_occasional_sunny},
            {402, R.drawable.weather_snowy_occasional_cloudy},
            {403, R.drawable.weather_snowy_occasional_rainy},
            {409, R.drawable.weather_snowy_occasional_rainy},
            {874, R.drawable.weather_snowy_occasional_stormy},
            {974, R.drawable.weather_snowy_occasional_blizzard},
            {411, R.drawable.weather_snowy_followedby_sunny},
            {420, R.drawable.weather_snowy_followedby_sunny},
            {361, R.drawable.weather_snowy_followedby_sunny},
            {413, R.drawable.weather_snowy_followedby_cloudy},
            {421, R.drawable.weather_snowy_followedby_cloudy},
            {371, R.drawable.weather_snowy_followedby_cloudy},
            {414, R.drawable.weather_snowy_followedby_rainy},
            {422, R.drawable.weather_snowy_followedby_rainy},
            {423, R.drawable.weather_snowy_followedby_rainy},
            {424, R.drawable.weather_snowy_followedby_rainy},
            {884, R.drawable.weather_snowy_followedby_stromy},
            {984, R.drawable.weather_snowy_followedby_blizzard},
            {550, R.drawable.weather_scorching},
            {552, R.drawable.weather_scorching_occasional_cloudy},
            {553, R.drawable.weather_scorching_occasional_rainy},
            {558, R.drawable.weather_scorching_occasional_stormy},
            {562, R.drawable.weather_scorching_followedby_cloudy},
            {563, R.drawable.weather_scorching_followedby_rainy},
            {568, R.drawable.weather_scorching_followedby_stromy},
            {850, R.drawable.weather_stormy},
            {851, R.drawable.weather_stormy_occasional_sunny},
            {852, R.drawable.weather_stormy_occasional_cloudy},
            {853, R.drawable.weather_stormy_occasional_rainy},
            {854, R.drawable.weather_stormy_occasional_snowy},
            {855, R.drawable.weather_stormy_occasional_scorching},
            {859, R.drawable.weather_stormy_occasional_blizzard},
            {861, R.drawable.weather_stormy_followedby_sunny},
            {862, R.drawable.weather_stormy_followedby_cloudy},
            {863, R.drawable.weather_stormy_followedby_rainy},
            {864, R.drawable.weather_stormy_followedby_snowy},
            {865, R.drawable.weather_stormy_followedby_scorching},
            {869, R.drawable.weather_stormy_followedby_blizzard},
            {950, R.drawable.weather_blizzard},
            {951, R.drawable.weather_blizzard_occasional_sunny},
            {952, R.drawable.weather_blizzard_occasional_cloudy},
            {953, R.drawable.weather_blizzard_occasional_rainy},
            {954, R.drawable.weather_blizzard_occasional_snowy},
            {958, R.drawable.weather_blizzard_occasional_stormy},
            {961, R.drawable.weather_blizzard_followedby_sunny},
            {962, R.drawable.weather_blizzard_followedby_cloudy},
            {963, R.drawable.weather_blizzard_followedby_rainy},
            {964, R.drawable.weather_blizzard_followedby_snowy},
            {968, R.drawable.weather_blizzard_followedby_stromy},
            {430, R.drawable.weather_sleety},
            {800, R.drawable.weather_thunder},
    };

    /**
     * Private, so callers must go through create, which converts the code first. The arguments are
     * assigned as they are, without checks.
     */
    private VoWeatherInfo(final int iconResId, final int max, final int min, final long dateTimeMillis) {
        this.iconResId = iconResId;
        this.max = max;
        this.min = min;
        this.dateTimeMillis = dateTimeMillis;
    }

    /**
     * Resolves wx to a resource ID before constructing. For example, create(201, 12, 5, t) scans
     * down to the row {201, weather_cloudy_occaisional_sunny} and returns an instance holding that
     * drawable's ID, max 12, min 5 and dateTimeMillis t. An unknown wx still produces an instance,
     * with iconResId 0.
     */
    public static VoWeatherInfo create(final int wx, final int max, final int min, final long dateTimeMillis) {
        return new VoWeatherInfo(getIconResIdByWx(wx), max, min, dateTimeMillis);
    }

    /**
     * A linear search that makes one comparison per row until a match. Codes placed late in the
     * table, such as 800 in the last row, cost the most, and codes with no row cost a full pass.
     */
    private static int getIconResIdByWx(final int wx) {
        // Every row in ICON_MAP has exactly two elements, so reading index 1 after a match stays
        // in bounds.
        for (int[] iconMap: ICON_MAP) {
            // The first match wins: the method returns at once and skips the remaining rows.
            if (iconMap[0] == wx) {
                return iconMap[1];
            }
        }
        // Reached for any code without a row, such as 999, 0 or a negative number. Unknown codes
        // therefore yield 0 instead of throwing an exception.
        return 0;
    }
}
