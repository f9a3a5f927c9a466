/*
 * Drives a clickable year-month label: it holds a yyyymm integer, renders it through an HTML
 * string template, and skips setText when nothing changed.
 * startSelectableMonthRangeLoadingIfNeeded derives the selectable month range from the current JST
 * time, clamps the held value into it, stores the range in SakitokuSharedPreferencesManager,
 * redraws and then notifies the Listener.
 */
package jp.co.norvolin.dom.sakitoku.view;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Calendar;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.sakitoku.manager.SakitokuSharedPreferencesManager;
import jp.co.norvolin.dom.utils.CalendarUtil;
import jp.co.norvolin.dom.utils.Logger;

public class SakitokuYearMonthButtonViewController {
	private View mView;
	private ImageView mIconLeft;
	private TextView mText;
	private String mViewText;
	public interface Listener {
		void onFinishLoading();
	}
	private Listener mListener;

	public void setListener(Listener listener) {
		mListener = listener;
	}

	/**
	 * A ViewStub is given the year-month layout and replaced by its inflated view; any other view
	 * is used as is.
	 */
	public static SakitokuYearMonthButtonViewController setup(View view, View.OnClickListener listener) {
		if (view instanceof ViewStub) {
			((ViewStub) view).setLayoutResource(R.layout.view_sakitoku_year_month);
			view = ((ViewStub) view).inflate();
		}
		return new SakitokuYearMonthButtonViewController(view, listener);
	}

	private SakitokuYearMonthButtonViewController(View view, View.OnClickListener listener) {
		mView = view;
		mIconLeft = ((ImageView) view.findViewById(R.id.icon_left));
		mText = ((TextView) view.findViewById(R.id.text));
		mIconLeft.setImageResource(R.drawable.common_24px_icon_calender);
		view.setOnClickListener(listener);
	}

	/**
	 * Integer.MIN_VALUE means no value yet; it is below any valid range start, so the first range
	 * load replaces it with the start month.
	 */
	private int mYyyymm = Integer.MIN_VALUE;
	public void set(int yyyymm) {
		mYyyymm = yyyymm;
		String next = getDateText(yyyymm).toString();
		// Equal text means the same year and month, so the redraw is skipped; otherwise refresh
		// brings mDisplayedYyyymm up to date.
		if (next.equals(mViewText)) return;
		mText.setText(next);
		mViewText = next;
		refresh();
	}

	private CharSequence getDateText(int yyyymm) {
		// Splits by integer division, so a value of Y*100+5 gives year Y and month 5; callers
		// flatten the HTML result with toString.
		int year = yyyymm / 100;
		int month = yyyymm % 100;
		return Html.fromHtml(mView.getContext().getString(R.string.template_year_month_html, year, month));
	}

	private int mDisplayedYyyymm = Integer.MIN_VALUE;
	public void refresh() {
		final int yyyymm = getValue();
		// Both fields start at Integer.MIN_VALUE, so refresh before any value exists draws
		// nothing.
		if (mDisplayedYyyymm == yyyymm) return;
		mDisplayedYyyymm = yyyymm;
		String next = getDateText(yyyymm).toString();
		mText.setText(next);
		mViewText = next;
	}

	public void startSelectableMonthRangeLoadingIfNeeded() {
		Calendar limitCalendar = CalendarUtil.getJstCalendar();
		limitCalendar.set(2023, 4 - 1, 1, 0, 0, 0); // year, month, date of month, hourOfDay, minute, second
		final long limitDateTimeMillis = limitCalendar.getTimeInMillis();
		long nowTimeMillis = System.currentTimeMillis();
		Calendar startCalendar = CalendarUtil.getJstCalendar();
		String nowDateText = startCalendar.get(Calendar.YEAR) + "/" + (startCalendar.get(Calendar.MONTH) + 1) + "/" + startCalendar.get(Calendar.DATE);
		String startDateText = null;
		// Before the fixed JST cutoff held in limitCalendar, the start moves 21 days ahead; from
		// day 20 of a 31-day month it lands in the next month.
		if (nowTimeMillis < limitDateTimeMillis) {
			// 期日より前は21日後を開始日とする
			startCalendar.add(Calendar.DATE, 21);
			startDateText = startCalendar.get(Calendar.YEAR) + "/" + (startCalendar.get(Calendar.MONTH) + 1) + "/" + startCalendar.get(Calendar.DATE); // 21日後
		}
		// Calendar.MONTH is zero-based, hence the +1 before encoding as year*100+month.
		final int yyyymmStart = startCalendar.get(Calendar.YEAR) * 100 + (startCalendar.get(Calendar.MONTH) + 1);
		startCalendar.clear();
		limitCalendar.clear();

		Calendar endCalendar = CalendarUtil.getJstCalendar();
		endCalendar.add(Calendar.DATE, 330); // 今日の330日後
		int year = endCalendar.get(Calendar.YEAR);
		int month = endCalendar.get(Calendar.MONTH) + 1;
		final int yyyymmEnd = year * 100 + month;
		String endDateText = year + "/" + month + "/" + endCalendar.get(Calendar.DATE);
		Logger.d("搭乗月リスト算出: 今日 = " + nowDateText + " / 開始日 = " + (startDateText != null ? "(21日後)" + startDateText : "今日") + " / 終了日(330日後) = " + endDateText + " | 開始年月 = " + yyyymmStart + " / 終了年月 = " + yyyymmEnd);

		// Runs before the range is saved and refresh is called, so the redraw and the listener
		// both see the clamped value.
		updateYyyymmValueFromRangeValueIfNeeded(yyyymmStart, yyyymmEnd);

		Context context = mView.getContext();
		SakitokuSharedPreferencesManager.setDomVacancySakitokuYearMonthRangeStart(context, yyyymmStart);
		SakitokuSharedPreferencesManager.setDomVacancySakitokuYearMonthRangeEnd(context, yyyymmEnd);

		refresh();

		notifyFinishLoading();
	}

	public int getValue() {
		return mYyyymm;
	}

	private void updateYyyymmValueFromRangeValueIfNeeded(int yyyymmStart, int yyyymmEnd) {
		// Non-positive bounds or an end before the start leave the value untouched; otherwise a
		// value outside the inclusive range is reset to the start month and persisted.
		if (yyyymmStart <= 0 || yyyymmEnd <= 0 || yyyymmEnd < yyyymmStart) {
			// do nothing
		} else if (mYyyymm < yyyymmStart || yyyymmEnd < mYyyymm) {
			// reset to yyyymmStart
			mYyyymm = yyyymmStart;
			SakitokuSharedPreferencesManager.setDomVacancySakitokuYearMonth(mView.getContext(), mYyyymm);
		}
	}

	private void notifyFinishLoading() {
		if (mListener != null) mListener.onFinishLoading();
	}

}
