/*
 * Display model for one day in the fare calendar graph. The setters turn raw values into
 * ready-to-show data: setFareType picks an icon and category flag, setYearMonthDate builds yyyymm
 * and the date texts plus month markers, and the amount setters build separated amount text. Bar
 * animation state lives in firstVisibleAnimationTimeMillis and barNormalizedLength.
 * getBarAnimationNormalizedLength and isBarAnimationNotEnded read these against a caller-supplied
 * now, and reset returns the object to the not-started state.
 */
package jp.co.norvolin.dom.sakitoku.bean;

import android.content.Context;
import android.view.animation.Interpolator;

import java.util.Calendar;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.formatters.TextFormatter;
import jp.co.norvolin.dom.sakitoku.DateTimeUtil;
import jp.co.norvolin.dom.sakitoku.util.StringUtil;
import jp.co.norvolin.dom.sakitoku.util.ViewUtil;
import jp.co.norvolin.dom.utils.CalendarUtil;

import org.apache.commons.lang3.StringUtils;

public class SakitokuFareData {

    /**
     * Assign through setFareType so the icon and category flags stay derived from the code.
     */
    public int fareType;
    public int fareTypeIconResId;

    public int year;
    /**
     * 0-11
     */
    public int month11;
    public int date;
    /**
     * Calendar.SUNDAY=1 ~ Calendar.SATURDAY=7
     */
    public int dayOfWeek;

    /**
     * 年月(yyyymm)
     */
    public int yyyymm;

    /**
     * 先得 - 祝日
     */
    public boolean isHoliday;

    public int graphMonthImageResId;
    public boolean isFareTypeSakitoku;
    public boolean isFareTypeTokubin;

    public boolean isScoped;

    public boolean isMargin;

    /**
     * 表示切替後の初回データの表示のときに時間差でアニメーションするバーの長さの最大倍率
     */
    public float barNormalizedLength;

    /**
     * -1 means the bar animation has not started. reset restores it, and while it holds,
     * getBarAnimationNormalizedLength returns 0.
     */
    public long firstVisibleAnimationTimeMillis = -1;

    /**
     * yyyy年M月d日(EEE)
     */
    public String fareYmdText;
    public String dayOfWeekText;
    public String dateText;

    public String monthSlashText;

    public String fareMinAmountText;

    public String fareMaxAmountText;

    public String accYmdText;

    public boolean isAccept;

    public int minAmount;

    public int maxAmount;

    public boolean isReserve;

    public boolean isEndSales;

    public boolean isNoData;

    public boolean isMinimum;

    /**
     * 次へジャンプの目的地位置。
     */
    public int nextJumpDestinationPosition;
    /**
     * 前へジャンプの目的地位置。
     */
    public int prevJumpDestinationPosition;

    public SakitokuFareData() {
    }

    public void reset() {
        firstVisibleAnimationTimeMillis = -1;
    }

    public void setFareType(int fareType) {
        this.fareType = fareType;
        // TYPE_TOKU sets isFareTypeTokubin, and TYPE_A through TYPE_U set isFareTypeSakitoku.
        // Neither flag is cleared here, and a code outside the listed cases leaves the icon and
        // flags untouched.
        switch (fareType) {
            case FareItem.TYPE_TOKU:
                fareTypeIconResId = R.drawable.common_24px_icon_sakitoku21;
                isFareTypeTokubin = true;
                break;
            case FareItem.TYPE_A:
                fareTypeIconResId = R.drawable.common_24px_icon_sakitoku28;
                isFareTypeSakitoku = true;
                break;
            case FareItem.TYPE_B:
                fareTypeIconResId = R.drawable.common_24px_icon_sakitoku45;
                isFareTypeSakitoku = true;
                break;
            case FareItem.TYPE_SS:
                fareTypeIconResId = R.drawable.common_24px_icon_sakitoku55;
                isFareTypeSakitoku = true;
                break;
            case FareItem.TYPE_U:
                fareTypeIconResId = R.drawable.common_24px_icon_sakitoku75;
                isFareTypeSakitoku = true;
                break;
            // TYPE_END and TYPE_NO_DATA get icon id 0 and set neither category flag.
            case FareItem.TYPE_END:
                fareTypeIconResId = 0;
                break;
            case FareItem.TYPE_NO_DATA:
                fareTypeIconResId = 0;
                break;
        }
    }

    /**
     * month11 is 0-based, like Calendar.MONTH, and dayOfWeek uses Calendar's values. Every derived
     * text below uses the 1-based month1.
     */
    public void setYearMonthDate(Context context, int year, int month11, int date, int dayOfWeek, boolean isHoliday) {
        this.year = year;
        this.month11 = month11;
        this.date = date;
        this.dayOfWeek = dayOfWeek;
        this.isHoliday = isHoliday;

        final int month1 = month11 + 1;
        {
            // For example, month11 0 gives yyyymm = year*100 + 1.
            yyyymm = year * 100 + month1;
        }

        {
            final String dayOfWeekStr = DateTimeUtil.getWeekKanjiFromCalendarDayOfWeek(dayOfWeek);
            this.fareYmdText = getYmdwText(context, year, month1, date, dayOfWeekStr);
            this.dayOfWeekText = "(" + dayOfWeekStr + ")";
        }
        {
            this.dateText = String.valueOf(date);
        }
        {
            // Only the first day of a month gets a label such as "4/"; on other days the field
            // keeps whatever value it already had, null for a fresh object.
            if (date == 1) {
                this.monthSlashText = month1 + "/";
            }
        }
        // The month image is attached only on day 15; every other day keeps resource id 0 unless
        // set earlier.
        if (date == 15) {
            graphMonthImageResId = getGraphMonthImageResId(month11);
        }
    }

    private static String getYmdwText(Context context, int year, int month1, int date, String dayOfWeekStr) {
        return TextFormatter.format_Year_Month_Day_DayOfWeek(context.getResources(), year, month1, date, dayOfWeekStr);
    }

    /**
     * accYmdText is left unchanged when the string cannot be parsed or parses to a non-positive
     * time.
     */
    public void setAccDateTextFromDateStr(Context context, String dateStr) {
        long parsedMillis = parseDate(dateStr);
        if (parsedMillis <= 0) {
            return;
        }

        final Calendar calendar = CalendarUtil.getJstCalendar();
        calendar.clear();
        calendar.setTimeInMillis(parsedMillis);
        accYmdText = getYmdwText(context, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH),
                DateTimeUtil.getWeekKanjiFromCalendarDayOfWeek(calendar.get(Calendar.DAY_OF_WEEK)));
    }

    private static long parseDate(String dateStr) {
        try {
            // The value is right-padded with '0' to 14 characters before parsing, so an
            // 8-character value gains six zeros. Any exception from padding or parsing yields 0,
            // which the caller treats as failure.
            return DateTimeUtil.parseDate(StringUtils.rightPad(dateStr, 14, '0')).getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    public void setNoData(boolean isNoData) {
        this.isNoData = isNoData;
    }

    public void setAccept(boolean isAccept) {
        this.isAccept = isAccept;
    }

    public boolean isAccept() {
        return this.isAccept;
    }

    public void setReserve(boolean isReserve) {
        this.isReserve = isReserve;
    }

    public void setEndSales(boolean isEndSales) {
        this.isEndSales = isEndSales;
    }

    public void setMinAmount(int minAmount) {
        this.minAmount = minAmount;
        // The amount text is rebuilt on every set, so the number and its text never diverge.
        this.fareMinAmountText = createAmountText(minAmount);
    }

    public void setMaxAmount(int maxAmount) {
        this.maxAmount = maxAmount;
        this.fareMaxAmountText = createAmountText(maxAmount);
    }

    private static String createAmountText(int amout) {
        // Returns null for zero or negative amounts; otherwise returns the amount with thousands
        // separators from StringUtil.
        return amout <= 0 ? null : StringUtil.to1000Separated(amout);
    }

    /**
     * Returns 0 before the start time is set. Otherwise it feeds ViewUtil.calcProgress over the
     * 1000 ms window from the start through the decelerate interpolator, and scales
     * barNormalizedLength by the result.
     */
    public float getBarAnimationNormalizedLength(long now) {
        final long startedTimeMillis = firstVisibleAnimationTimeMillis;
        if (startedTimeMillis == -1) {
            return 0.0f;
        }
        final long finishedTimeMillis = startedTimeMillis + BAR_ANIMATION_DURATION;
        final float progress = ViewUtil.calcProgress(startedTimeMillis, finishedTimeMillis, now);
        final float interpolationProgress = BAR_ANIMATION_INTERPOLATOR.getInterpolation(progress);
        return barNormalizedLength * interpolationProgress;
    }

    /**
     * Returns false when there is no bar length to animate, and true while the start is unset.
     * Otherwise it is true until 1000 ms after the start; for example, with a start of 5000, now
     * 5999 gives true and now 6000 gives false.
     */
    public boolean isBarAnimationNotEnded(long now) {
        if (barNormalizedLength == 0.0f) {
            return false;
        }
        final long startedTimeMillis = firstVisibleAnimationTimeMillis;
        if (startedTimeMillis == -1) {
            return true;
        }
        return now < startedTimeMillis + BAR_ANIMATION_DURATION;
    }

    private static final Interpolator BAR_ANIMATION_INTERPOLATOR = ViewUtil.DECELERATE_INTERPOLATOR;
    /**
     * Milliseconds, since it is added to a millisecond timestamp.
     */
    private static final long BAR_ANIMATION_DURATION = 1000;

    /**
     * Maps the 0-based months 0 through 11 to graph_month_01 through graph_month_12.
     */
    private static int getGraphMonthImageResId(int month11) {
        switch (month11) {
            case 0:
                return R.mipmap.graph_month_01;
            case 1:
                return R.mipmap.graph_month_02;
            case 2:
                return R.mipmap.graph_month_03;
            case 3:
                return R.mipmap.graph_month_04;
            case 4:
                return R.mipmap.graph_month_05;
            case 5:
                return R.mipmap.graph_month_06;
            case 6:
                return R.mipmap.graph_month_07;
            case 7:
                return R.mipmap.graph_month_08;
            case 8:
                return R.mipmap.graph_month_09;
            case 9:
                return R.mipmap.graph_month_10;
            case 10:
                return R.mipmap.graph_month_11;
            case 11:
                return R.mipmap.graph_month_12;
        }
        // Any value outside 0-11 gives 0, the same id as a day with no month image.
        return 0;
    }
}
