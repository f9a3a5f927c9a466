/*
 * Stores and reads a few year-month values and timestamps in one private SharedPreferences file,
 * named from the app's package name plus ".inflight.manager_preferences". Each public getter or
 * setter fixes one key and hands off to a private getInt, putInt, getLong, putLong or remove
 * helper. Those helpers open the file through getSp and, for writes, get a fresh editor from
 * getEd. Nothing is cached between calls, so every call needs a Context and re-reads the shared
 * file.
 */
package jp.co.norvolin.dom.inflight;

import android.content.Context;
import android.content.SharedPreferences;

public class InFlightSharedPreferencesManager {

	/**
	 * These key strings are what is persisted on disk, so changing one leaves values saved under
	 * the old spelling unreachable.
	 */
	private static final String KEY_INFLIGHT_CONTENTS_YYYYMM =
			"key_dom_vacancy_infllight_yyyymm";
	private static final String KEY_INFLIGHT_CONTENTS_YYYYMM_RANGE_START =
			"key_dom_vacancy_inflight_yyyymm_range_start";
	private static final String KEY_INFLIGHT_CONTENTS_YYYYMM_RANGE_END =
			"key_dom_vacancy_inflight_yyyymm_range_end";
	private static final String KEY_INFLIGHT_CONTENTS_YYYYMM_RANGE_LAST_MODIFIED =
			"key_dom_vacancy_inflight_yyyymm_range_last_modified";
	private static final String KEYINFLIGHT_CONTENTS_YYYYMM_RANGE_LAST_CHECKED_TIME =
			"key_dom_vacancy_inflight_yyyymm_range_last_checked_time";

	/**
	 * Writes under a key that no getter in this class reads back; the int is stored exactly as
	 * passed.
	 */
	public static void setDomVacancySakitokuYearMonth(Context context, int year) {
		InFlightSharedPreferencesManager.putInt(
				context,
				KEY_INFLIGHT_CONTENTS_YYYYMM,
				year);
	}

	/**
	 * Returns 0 when nothing has been stored, so an unset start cannot be told apart from a stored
	 * 0.
	 */
	public static int getDomVacancySakitokuYearMonthRangeStart(Context context) {
		return InFlightSharedPreferencesManager.getInt(
				context,
				KEY_INFLIGHT_CONTENTS_YYYYMM_RANGE_START,
				0);
	}

	public static void setDomVacancySakitokuYearMonthRangeStart(Context context, int yearMonth) {
		InFlightSharedPreferencesManager.putInt(
				context,
				KEY_INFLIGHT_CONTENTS_YYYYMM_RANGE_START,
				yearMonth);
	}

	/**
	 * Removes only the start key; the end, last-modified and last-checked values are left in
	 * place.
	 */
	public static void removeDomVacancySakitokuYearMonthRangeStart(Context context) {
		InFlightSharedPreferencesManager.remove(
				context,
				KEY_INFLIGHT_CONTENTS_YYYYMM_RANGE_START);
	}

	public static int getDomVacancySakitokuYearMonthRangeEnd(Context context) {
		return InFlightSharedPreferencesManager.getInt(
				context,
				KEY_INFLIGHT_CONTENTS_YYYYMM_RANGE_END,
				0);
	}

	public static void setDomVacancySakitokuYearMonthRangeEnd(Context context, int yearMonth) {
		InFlightSharedPreferencesManager.putInt(
				context,
				KEY_INFLIGHT_CONTENTS_YYYYMM_RANGE_END,
				yearMonth);
	}

	public static long getDomVacancySakitokuYearMonthRangeLastModified(Context context) {
		return InFlightSharedPreferencesManager.getLong(
				context,
				KEY_INFLIGHT_CONTENTS_YYYYMM_RANGE_LAST_MODIFIED,
				0L);
	}

	public static void setDomVacancySakitokuYearMonthRangeLastModified(Context context, long lastModified) {
		InFlightSharedPreferencesManager.putLong(
				context,
				KEY_INFLIGHT_CONTENTS_YYYYMM_RANGE_LAST_MODIFIED,
				lastModified);
	}

	/**
	 * Defaults to -1 rather than 0, so an unset check time differs from a stored time of 0.
	 */
	public static long getDomVacancySakitokuYearMonthRangeLastCheckedTime(Context context) {
		return InFlightSharedPreferencesManager.getLong(
				context,
				KEYINFLIGHT_CONTENTS_YYYYMM_RANGE_LAST_CHECKED_TIME,
				-1L);
	}

	public static void setDomVacancySakitokuYearMonthRangeLastCheckedTime(Context context, long time) {
		InFlightSharedPreferencesManager.putLong(
				context,
				KEYINFLIGHT_CONTENTS_YYYYMM_RANGE_LAST_CHECKED_TIME,
				time);
	}

	private static int getInt(Context context, String key, int defVal) {
		return getSp(context).getInt(key, defVal);
	}

	private static void putInt(Context context, String key, int value) {
		// apply() updates the in-memory preferences at once and writes to disk in the background,
		// so a following getSp read in this process already sees the value.
		getEd(context).putInt(key, value).apply();
	}

	private static long getLong(Context context, String key, long defVal) {
		return getSp(context).getLong(key, defVal);
	}

	private static void putLong(Context context, String key, long value) {
		getEd(context).putLong(key, value).apply();
	}

	private static void remove(Context context, String key) {
		getEd(context).remove(key).apply();
	}

	private static SharedPreferences getSp(Context context) {
		// Every helper opens the file under this same name, and MODE_PRIVATE restricts it to this
		// app.
		return context.getSharedPreferences(
				context.getPackageName() + ".inflight.manager_preferences",
				Context.MODE_PRIVATE);
	}

	private static SharedPreferences.Editor getEd(Context context) {
		return getSp(context).edit();
	}
}
