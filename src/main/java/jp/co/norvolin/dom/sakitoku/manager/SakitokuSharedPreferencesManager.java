/*
 * Stores and reads a few vacancy settings in one private SharedPreferences file whose name is the
 * app package plus a fixed suffix. Each public setter and getter passes a fixed key to a private
 * int, long or remove helper. Those helpers open the file through getSp on every call, so callers
 * only need a Context. Writes use apply(), which updates the in-memory values at once and saves
 * them to disk in the background.
 */
package jp.co.norvolin.dom.sakitoku.manager;

import android.content.Context;
import android.content.SharedPreferences;

public class SakitokuSharedPreferencesManager {

    /**
     * These key strings are what is saved on the device, so renaming one makes values saved
     * earlier unreachable under the new name.
     */
    private static final String KEY_DOM_VACANCY_SAKITOKU_YYYYMM = "key_dom_vacancy_sakitoku_yyyymm";
    private static final String KEY_DOM_VACANCY_SAKITOKU_YYYYMM_RANGE_START = "key_dom_vacancy_sakitoku_yyyymm_range_start";
    private static final String KEY_DOM_VACANCY_SAKITOKU_YYYYMM_RANGE_END = "key_dom_vacancy_sakitoku_yyyymm_range_end";
    private static final String KEY_DOM_VACANCY_SAKITOKU_YYYYMM_RANGE_LAST_MODIFIED = "key_dom_vacancy_sakitoku_yyyymm_range_last_modified";
    private static final String KEY_DOM_VACANCY_SAKITOKU_YYYYMM_RANGE_LAST_CHECKED_TIME = "key_dom_vacancy_sakitoku_yyyymm_range_last_checked_time";

    private static final String KEY_DOM_VACANCY_SAKITOKU_MEMBER_ADULT_CNT = "key_dom_vacancy_sakitoku_member_adult_cnt";
    private static final String KEY_DOM_VACANCY_SAKITOKU_MEMBER_CHILD_CNT = "key_dom_vacancy_sakitoku_member_child_cnt";
    private static final String KEY_DOM_VACANCY_SAKITOKU_MEMBER_INFANT_CNT = "key_dom_vacancy_sakitoku_member_infant_cnt";

    public static void setDomVacancySakitokuYearMonth(Context context, int yearMonth){
        putInt(context, KEY_DOM_VACANCY_SAKITOKU_YYYYMM, yearMonth);
    }

    public static int getDomVacancySakitokuYearMonthRangeStart(Context context) {
        // Returns 0 when the key was never set or has been removed, so callers can treat 0 as no
        // stored start.
        return getInt(context, KEY_DOM_VACANCY_SAKITOKU_YYYYMM_RANGE_START, 0);
    }

    public static void setDomVacancySakitokuYearMonthRangeStart(Context context, int yearMonth){
        putInt(context, KEY_DOM_VACANCY_SAKITOKU_YYYYMM_RANGE_START, yearMonth);
    }

    public static void removeDomVacancySakitokuYearMonthRangeStart(Context context) {
        remove(context, KEY_DOM_VACANCY_SAKITOKU_YYYYMM_RANGE_START);
    }

    public static int getDomVacancySakitokuYearMonthRangeEnd(Context context){
        return getInt(context, KEY_DOM_VACANCY_SAKITOKU_YYYYMM_RANGE_END, 0);
    }

    public static void setDomVacancySakitokuYearMonthRangeEnd(Context context, int yearMonth){
        putInt(context, KEY_DOM_VACANCY_SAKITOKU_YYYYMM_RANGE_END, yearMonth);
    }

    public static long getDomVacancySakitokuYearMonthRangeLastModified(Context context){
        // Defaults to -1 rather than 0 when nothing is stored, so a missing timestamp can be told
        // apart from any saved value of 0 or more.
        return getLong(context, KEY_DOM_VACANCY_SAKITOKU_YYYYMM_RANGE_LAST_MODIFIED, -1);
    }

    public static void setDomVacancySakitokuYearMonthRangeLastModified(Context context, long lastModified){
        putLong(context, KEY_DOM_VACANCY_SAKITOKU_YYYYMM_RANGE_LAST_MODIFIED, lastModified);
    }

    public static long getDomVacancySakitokuYearMonthRangeLastCheckedTime(Context context){
        return getLong(context, KEY_DOM_VACANCY_SAKITOKU_YYYYMM_RANGE_LAST_CHECKED_TIME, -1);
    }

    public static void setDomVacancySakitokuYearMonthRangeLastCheckedTime(Context context, long lastCheckedTime){
        putLong(context, KEY_DOM_VACANCY_SAKITOKU_YYYYMM_RANGE_LAST_CHECKED_TIME, lastCheckedTime);
    }

    private static int getInt(Context context, String name, int defValue) {
        return getSp(context).getInt(name, defValue);
    }

    private static void putInt(Context context, String name, int value) {
        // apply() reports no failure, and a read right after it already sees the new value even
        // before it reaches disk.
        getEd(context).putInt(name, value).apply();
    }

    private static long getLong(Context context, String name, long defValue) {
        return getSp(context).getLong(name, defValue);
    }

    private static void putLong(Context context, String name, long value) {
        getEd(context).putLong(name, value).apply();
    }

    private static void remove(Context context, String name) {
        getEd(context).remove(name).apply();
    }

    private static SharedPreferences getSp(Context context) {
        // The file name is built from the package name, so builds with a different package keep
        // separate data; MODE_PRIVATE limits the file to this app.
        return context.getSharedPreferences(context.getPackageName() + ".sakitoku.manager_preferences", Context.MODE_PRIVATE);
    }

    private static SharedPreferences.Editor getEd(Context context) {
        return getSp(context).edit();
    }

}
