/*
 * Decides whether a given year, month and day is a day off, using the per-month holiday rules in
 * HolidayData plus derived transfer days and single days lying between two holidays. A month's day
 * set joins three parts: days spilling over from the previous month's end, the rule-defined
 * holidays of the month, and the month's own transfer and in-between days. Day sets, millisecond
 * sets and rule-defined holiday lists are each cached per "%04d%02d" key. All date arithmetic goes
 * through getDate, which resets and returns one shared Calendar, so callers read what they need
 * from it before the next helper that calls getDate runs.
 */
package jp.co.norvolin.dom.utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class HolidayJudge {
	/**
	 * Source of the holiday rules; when null, every month yields empty collections.
	 */
	private final HolidayData mHolidayData;
	/**
	 * The single Calendar that getDate clears and reuses for every date computation in this class.
	 */
	private final Calendar mCalendar;
	private final Map<String, Set<Integer>> mCachedHolidaySetForMonthTable = new HashMap<>();
	private final Map<String, Set<Long>> mCachedHolidaySetInMillisForMonthTable = new HashMap<>();
	/**
	 * Sorted rule-defined holidays per normalized month, filled lazily by festivalDayListWithYear.
	 */
	private final Map<String, List<Integer>> mCachedFestivalDayListForMonthTable = new HashMap<>();

	public HolidayJudge(HolidayData	holidayData) {
		mHolidayData = holidayData;
		mCalendar = CalendarUtil.getJstCalendar();
	}

	// 休日か否かを求める。
	public boolean isHolidayWithDay(
			int year,
			int month,
			int day) {

		// The month's set is built once and then served from the cache.
		Set<Integer> holidaySet	= holidaySetWithYear(year, month);
		return	holidaySet != null ? holidaySet.contains(day) : false;
	}

	/**
	 * For each holiday of the month, the epoch millis of 00:00 on that day in the shared
	 * calendar's zone, cached apart from the day sets.
	 */
	public Set<Long> getHolidayInMillisSet(
			int year,
			int month) {
		String key = String.format(Locale.US, "%04d%02d", year, month);
		Set<Long> holidaySet = mCachedHolidaySetInMillisForMonthTable.get(key);
		if (holidaySet == null) {
			holidaySet = createHolidaySetInMillis(year, month);
			mCachedHolidaySetInMillisForMonthTable.put(key, holidaySet);
		}
		return holidaySet;
	}

	private Set<Integer> holidaySetWithYear(
			int year,
			int month) {

		String key = String.format(Locale.US, "%04d%02d", year, month);
		Set<Integer> holidaySet = mCachedHolidaySetForMonthTable.get(key);
		if (holidaySet == null) {
			holidaySet = createHolidaySetWithYear(year, month);
			mCachedHolidaySetForMonthTable.put(key, holidaySet);
		}
		return holidaySet;
	}

	private Set<Long> createHolidaySetInMillis(
			int year,
			int month) {

		Set<Long> holidaySet = new HashSet<>();

		final Set<Integer> holidaySetWithYear = createHolidaySetWithYear(year, month);
		Calendar calendar = getDate(year, month, 1, 0);
		for (Integer day : holidaySetWithYear) {
			// Only the day field changes; the clear in getDate left the time at 00:00.
			calendar.set(Calendar.DAY_OF_MONTH, day);
			holidaySet.add(calendar.getTimeInMillis());
		}

		return	holidaySet;
	}

	// 指定した年・月において祝日法に定義している祝日の一覧を返す（月ごとにキャッシュする）。
	// 月が範囲外の場合は年をまたいで補正する。
	private List<Integer> festivalDayListWithYear(
			int base_y,
			int base_m) {

		int y = base_y;
		int m = base_m;

		if (base_m <= 0 && 13 <= base_m) {
			throw new IllegalArgumentException("0月や13月は不可");
		}

		// Wraps the month into 1..12, e.g. year 2024 month 13 becomes 2025 month 1 and month 0
		// becomes 2023 month 12, so callers may pass base_m + 1.
		while (m <= 0 || 12 < m) {
			if (m > 12) {
				y += 1;
				m -= 12;
			} else if (m <= 0) {
				y -= 1;
				m += 12;
			}
		}

		String key = String.format(Locale.US, "%04d%02d", y, m);
		List<Integer> festivalDayList = mCachedFestivalDayListForMonthTable.get(key);
		if (festivalDayList == null) {
			festivalDayList = createFestivalDayListWithYear(y, m);
			mCachedFestivalDayListForMonthTable.put(key, festivalDayList);
		}

		return festivalDayList;
	}

	private Set<Integer> createHolidaySetWithYear(
			int base_y,
			int base_m) {

		if (base_m <= 0 && 13 <= base_m) {
			throw new IllegalArgumentException("0月や13月は不可");
		}

		if (mHolidayData == null) {
			return new HashSet<>();
		}

		int y = base_y;
		// Previous month, wrapped below: base month 1 of 2024 gives month 12 of 2023.
		int m = base_m - 1;

		while (m <= 0 || 12 < m) {
			if (m > 12) {
				y += 1;
				m -= 12;
			} else if (m <= 0) {
				y -= 1;
				m += 12;
			}
		}

		Set<Integer> holidaySet = new HashSet<>();

		// 今月末に関係する国民の休日を指定する。（今月の最後の日が祝日の場合、来月の祝日となる場合があるため）
		List<Integer> otherHolidayList = new ArrayList<>();
		// Only the out list is used: the previous month's spill-over days, as day numbers of this
		// month, such as a transfer day pushed past that month's end or day 1 between its last day
		// and a holiday on this month's 2nd.
		createOtherHolidayListWithYear(y, m, otherHolidayList);
		for (Integer otherHolidayDay: otherHolidayList) {
			holidaySet.add(otherHolidayDay);
		}

		// 祝日
		List<Integer> festivalDayList = festivalDayListWithYear(base_y, base_m);
		for (Integer festivalDay: festivalDayList) {
			holidaySet.add(festivalDay);
		}

		// 振替休日　や　国民の休日（歯抜け用のとこ）
		if (festivalDayList.size() > 0) {
			// Transfer and in-between days derive from the month's rule-defined holidays, so they
			// are only sought when there is at least one.
			List<Integer> tmpOtherHolidayList = createOtherHolidayListWithYear(base_y, base_m, null);
			for (Integer otherHolidayDay: tmpOtherHolidayList) {
				holidaySet.add(otherHolidayDay);
			}
		}

		return holidaySet;
	}

	// 祝日法に定義している祝日
	private List<Integer> createFestivalDayListWithYear(int y, int m) {
		if (m <= 0 && 13 <= m) {
			throw new IllegalArgumentException("0月や13月は不可");
		}

		if (mHolidayData == null) {
			return new ArrayList<>();
		}

		final List<HolidayData.HolidayDayData> holidayDayDataList = mHolidayData.getMonthData(m).getDayDataList();

		List<Integer> holidayDayList = new ArrayList<>();
		for (HolidayData.HolidayDayData holidayData : holidayDayDataList) {
			int startY = holidayData.getStartYear();
			int endY = holidayData.getEndYear();

			// A rule applies only when the year lies in its inclusive start and end range.
			if (startY <= y && y <= endY) {
				Integer holidayDay = null;
				if (holidayData.hasDay()) {
					holidayDay = holidayData.getDay();
				} else if (holidayData.hasHappyWeek()) {
					int happyWeek = holidayData.getHappyWeek();
					int happyDayOfWeek = holidayData.getHappyDayOfWeek();			// 0:日, 1:月, ..., 6:土

					int weekOfFirstDay = this.weekOfFirstDayWithYear(y, m);	 	// 0:日, 1:月, ..., 6:土
					int nHolidayDayOfFirstWeek = 6 - happyDayOfWeek;

					// Second Monday (happyWeek 2, happyDayOfWeek 1) in a month starting on
					// Wednesday (3): (3 + 5) % 7 = 1, so 14 - 1 = 13.
					holidayDay = (7 * happyWeek) - ((weekOfFirstDay + nHolidayDayOfFirstWeek) % 7);
				} else if (holidayData.isVernalEquinox()) {
					// Integer division in y / 4; for 2024: 490.658 - 506 + 35.84 = 20.498,
					// truncated to day 20.
					holidayDay = (int)(0.24242 * y - (y / 4) + 35.84);
				} else if (holidayData.isAutumnalEquinox()) {
					// For 2024: 489.889 - 506 + 39.01 = 22.899, truncated to day 22.
					holidayDay = (int)(0.24204 * y - (y / 4) + 39.01);
				}

				if (holidayDay != null) {
					holidayDayList.add(holidayDay);
				}
			}
		}

		// Sorted so the transfer and bridge logic can treat list order as day order.
		Collections.sort(holidayDayList);

		return holidayDayList;
	}

	// 振替休日や国民の休日の一覧を返す。
	private List<Integer> createOtherHolidayListWithYear(
			int base_y,
			int base_m,
			List<Integer> bridged_holiday_list) {

		if (base_m <= 0 && 13 <= base_m) {
			throw new IllegalArgumentException("0月や13月は不可");
		}

		// Transfer days pushed into the next month are collected here as next-month day numbers
		// instead of in the returned list.
		Set<Integer> reduced_holiday_day_set = new HashSet<>();
		List<Integer> reduced_holiday_day_list = createTransferDayListWithYear(
				base_y,
				base_m,
				reduced_holiday_day_set);

		Set<Integer> tmp_reduced_holiday_day_set = new HashSet<>();
		List<Integer> bridged_holiday_day_list = createBridgedHolidayListWithYear(
				base_y,
				base_m,
				tmp_reduced_holiday_day_set);

		List<Integer> holiday_day_list = new ArrayList<>();
		holiday_day_list.addAll(reduced_holiday_day_list);
		holiday_day_list.addAll(bridged_holiday_day_list);

		holiday_day_list.addAll(holiday_day_list);
		Collections.sort(holiday_day_list);

		List<Integer> tmp_holiday_day_list = new ArrayList<>();
		tmp_holiday_day_list.addAll(reduced_holiday_day_set);
		tmp_holiday_day_list.addAll(tmp_reduced_holiday_day_set);

		// Replaces the caller's list contents with the days that fall into the next month.
		if (bridged_holiday_list != null) {
			bridged_holiday_list.clear();
			bridged_holiday_list.addAll(tmp_holiday_day_list);
		}

		return holiday_day_list;
	}

	private List<Integer> createTransferDayListWithYear(
			int base_y,
			int base_m,
			Set<Integer> ex_reduced_holiday_day_list) {

		if (base_m <= 0 && 13 <= base_m) {
			throw new IllegalArgumentException("0月や13月は不可");
		}

		List<Integer> festival_day_list = festivalDayListWithYear(base_y, base_m);

		Calendar tmpCalendar = getDate(base_y, base_m, 1, 0);

		List<Integer> reduced_holiday_day_list = new ArrayList<>();

		// For a Sunday holiday the transfer day is the first later day that is not a holiday, e.g.
		// holidays on Sunday 3rd and Monday 4th give the 5th.
		for (int day : festival_day_list) {
			tmpCalendar.set(Calendar.DAY_OF_MONTH, day);
			int week_of_day = tmpCalendar.get(Calendar.DAY_OF_WEEK);
			if (week_of_day == Calendar.SUNDAY) {
				int new_day = day + 1;
				while (festival_day_list.contains(new_day)) {
					new_day++;
				}
				if (reduced_holiday_day_list.size() == 0 || reduced_holiday_day_list.get(reduced_holiday_day_list.size()-1) != new_day) {
					reduced_holiday_day_list.add(new_day);
				}
			}
		}

		// 振替休日が月を跨いだ場合、今月の一覧から除外する。
		if (reduced_holiday_day_list.size() > 0) {
			// Days are sorted, so only the last transfer day can pass the month end; e.g. a Sunday
			// holiday on the 30th of a 30-day month gives 31, which becomes day 1 next month,
			// moved past any holidays there.
			int last_reduced_holiday_day = reduced_holiday_day_list.get(reduced_holiday_day_list.size() - 1);
			int end_of_month_day = endOfMonthWithYear(base_y, base_m);
			if (last_reduced_holiday_day > end_of_month_day) {
				last_reduced_holiday_day = reduced_holiday_day_list.remove(reduced_holiday_day_list.size() - 1) - end_of_month_day;

				int next_month = base_m + 1;
				int next_year = base_y;
				if (next_month >= 13) {
					next_month = next_month - 12;
					next_year = base_y + 1;
				}

				List<Integer> next_holiday_day_list = festivalDayListWithYear(next_year, next_month);
				if (next_holiday_day_list.size() > 0) {
					while (next_holiday_day_list.contains(last_reduced_holiday_day)) {
						last_reduced_holiday_day++;
					}
				}

				if (ex_reduced_holiday_day_list != null) {
					ex_reduced_holiday_day_list.add(last_reduced_holiday_day);
				}
			}
		}

		return	reduced_holiday_day_list;
	}

	private List<Integer> createBridgedHolidayListWithYear(
			int base_y,
			int base_m,
			Set<Integer> ex_bridged_holiday_day_set)

	{
		if (base_m <= 0 && 13 <= base_m) {
			throw new IllegalArgumentException("0月や13月は不可");
		}

		List<Integer> festival_day_list = festivalDayListWithYear(base_y, base_m);
		// base_m + 1 may be 13; festivalDayListWithYear wraps it to January of the next year.
		List<Integer> next_festival_day_list = festivalDayListWithYear(base_y, base_m + 1);

		int max_of_day = endOfMonthWithYear(base_y, base_m);

		Calendar tmpCalendar = getDate(base_y, base_m, 1, 0);

		List<Integer> bridged_holiday_day_list = new ArrayList<>();
		for (int i = 0; i < festival_day_list.size(); ++i) {
			int day = festival_day_list.get(i);
			tmpCalendar.set(Calendar.DAY_OF_MONTH, day);
			int week_of_day = tmpCalendar.get(Calendar.DAY_OF_WEEK);
			// A Saturday holiday is skipped, so the Sunday after it is never added here.
			if (week_of_day != Calendar.SATURDAY) {
				// 来月に連続して繋がる場合
				if (day == max_of_day) {
					if (next_festival_day_list.size() > 0) {
						if (next_festival_day_list.get(0) == 2 && ex_bridged_holiday_day_set != null) {
							ex_bridged_holiday_day_set.add(1);
						}
					}
				} else
				// 月末日の前日が祝日で、来月1日も祝日の場合
				if (day == max_of_day - 1) {
					if (next_festival_day_list.size() > 0) {
						if (next_festival_day_list.get(0) == 1) {
							// E.g. in a 30-day month, holidays on the 29th and on next month's 1st
							// make the 30th a day off.
							bridged_holiday_day_list.add(max_of_day);
						}
					}
				} else
				// 今月の祝日で連続して繋がる場合
				if (i < festival_day_list.size() - 1) {
					int nextDay = festival_day_list.get(i + 1);
					// One day between two holidays becomes a day off, e.g. holidays on the 3rd and
					// 5th add the 4th.
					if (day + 2 == nextDay) {
						bridged_holiday_day_list.add(day + 1);
					}
				}
			}
		}

		return bridged_holiday_day_list;
	}

	// その月の1日が何曜日であるかを返す（0:日, 1:月, ..., 6:土）。
	private int weekOfFirstDayWithYear(
			int y,
			int base_m) {
		if (base_m <= 0 && 13 <= base_m) {
			throw new IllegalArgumentException("0月や13月は不可");
		}

		// Calendar.SUNDAY is 1, so subtracting 1 maps Sunday to 0 through Saturday to 6.
		return getDate(y, base_m, 1, 0).get(Calendar.DAY_OF_WEEK) - 1;
	}

	// その月の最終日を返す
	private int endOfMonthWithYear(int y, int base_m) {
		if (base_m <= 0 && 13 <= base_m) {
			throw new IllegalArgumentException("0月や13月は不可");
		}

		int nNextMonth = base_m + 1;
		int nNextYear = y;
		if (nNextMonth >= 13) {
			nNextMonth = nNextMonth - 12;
			nNextYear = y + 1;
		}

		// The day before the next month's 1st, e.g. 2024 month 2 gives March 1 minus one day,
		// which is 29.
		return getDate(nNextYear, nNextMonth, 1, -1).get(Calendar.DATE);
	}

	private Calendar getDate(
			int y,
			int m,
			int d,
			int adjust) {

		// Clearing resets every field, so the time is 00:00:00.000; Calendar months are
		// zero-based, hence m - 1.
		mCalendar.clear();

		mCalendar.set(y, m - 1, d);
		mCalendar.add(Calendar.DATE, adjust);

		// The same instance is returned on every call, so an earlier caller's reference changes
		// too.
		return mCalendar;
	}
}
