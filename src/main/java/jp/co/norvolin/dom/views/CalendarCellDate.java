/*
 * Text view for one day cell that turns day flags into custom drawable states and into the
 * visibility of its left and right compound icons. setDataAndState copies the day-of-week,
 * holiday, today and selectable flags from a DataHolder into fields, and setState later reapplies
 * only the position flags, reusing those fields and the stored number. Both routes end in a
 * private set, which drives the first/last/checkable/checked drawable states, enabled, selected,
 * bold typeface and cached number text. The six-argument family shows icons at range ends; the
 * three-argument family hides every icon and updates only the first flag.
 */
package jp.co.norvolin.dom.views;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.SparseArray;

import androidx.appcompat.widget.AppCompatTextView;

import jp.co.norvolin.dom.R;

public class CalendarCellDate extends AppCompatTextView {
    /**
     * Framework state attributes reused as custom flags: state_checked marks blue text and
     * state_checkable extra-colored text, so selectors must key on those attributes.
     */
    private static final int[] BLUE_TEXT_STATE_SET = {android.R.attr.state_checked};
    private static final int[] EXTRA_COLORED_TEXT_STATE_SET = {android.R.attr.state_checkable};
    private static final int[] FIRST_STATE_SET = {android.R.attr.state_first};
    private static final int[] LAST_STATE_SET = {android.R.attr.state_last};
    /**
     * Static cache of number text keyed by the int, shared by every cell, so rebinding the same
     * number reuses one CharSequence.
     */
    private static final SparseArray<CharSequence> mTextInstances = new SparseArray<>();
    /**
     * set treats the values 1 and 7 as the weekend days.
     */
    private int mDayOfWeek;
    private boolean mDisabledWeekendHolidayColor;
    private boolean mIsBlueText;
    private boolean mIsDisplayMonthMode;
    private boolean mIsExtraColoredText;
    private boolean mIsFirst;
    private boolean mIsHoliday;
    private boolean mIsLast;
    private boolean mIsOneDay;
    private boolean mIsSelectableDate;
    private boolean mIsToday;
    /**
     * Month counted from 1, i.e. DataHolder.month11 plus 1.
     */
    private int mMonth12;
    /**
     * Number currently shown; set calls setText only when the incoming number differs from it.
     */
    private int mNumber;

    public CalendarCellDate(Context context) {
        super(context);
        this.mIsFirst = false;
        this.mIsLast = false;
        this.mIsExtraColoredText = false;
        this.mIsBlueText = false;
        this.mIsOneDay = false;
        this.mDisabledWeekendHolidayColor = false;
        this.mIsDisplayMonthMode = false;
        init(context);
    }

    public CalendarCellDate(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.mIsFirst = false;
        this.mIsLast = false;
        this.mIsExtraColoredText = false;
        this.mIsBlueText = false;
        this.mIsOneDay = false;
        this.mDisabledWeekendHolidayColor = false;
        this.mIsDisplayMonthMode = false;
        init(context);
    }

    public CalendarCellDate(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.mIsFirst = false;
        this.mIsLast = false;
        this.mIsExtraColoredText = false;
        this.mIsBlueText = false;
        this.mIsOneDay = false;
        this.mDisabledWeekendHolidayColor = false;
        this.mIsDisplayMonthMode = false;
        init(context);
    }

    /**
     * Like the other flag setters, does nothing for an unchanged value; otherwise it rebuilds the
     * drawable state so onCreateDrawableState sees the flag, then redraws.
     */
    public void setFirst(boolean isFirst) {
        if (this.mIsFirst != isFirst) {
            this.mIsFirst = isFirst;
            refreshDrawableState();
            invalidate();
        }
    }

    public boolean isFirst() {
        return this.mIsFirst;
    }

    public void setLast(boolean isLast) {
        if (this.mIsLast != isLast) {
            this.mIsLast = isLast;
            refreshDrawableState();
            invalidate();
        }
    }

    public void setExtraColoredText(boolean isExtraColoredText) {
        if (this.mIsExtraColoredText != isExtraColoredText) {
            this.mIsExtraColoredText = isExtraColoredText;
            refreshDrawableState();
            invalidate();
        }
    }

    public void setBlueText(boolean isBlueText) {
        if (this.mIsBlueText != isBlueText) {
            this.mIsBlueText = isBlueText;
            refreshDrawableState();
            invalidate();
        }
    }

    public void setOneDay(boolean isOneDay) {
        if (this.mIsOneDay != isOneDay) {
            this.mIsOneDay = isOneDay;
            refreshDrawableState();
            invalidate();
        }
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        super.onCreateDrawableState(extraSpace);
        // Four extra slots leave room for the four state sets that may be merged below.
        int[] onCreateDrawableState = super.onCreateDrawableState(extraSpace + 4);
        if (this.mIsFirst) {
            mergeDrawableStates(onCreateDrawableState, FIRST_STATE_SET);
        }
        if (this.mIsLast) {
            mergeDrawableStates(onCreateDrawableState, LAST_STATE_SET);
        }
        // With weekend/holiday coloring disabled neither color state is merged, even if the flags
        // are still set.
        if (!this.mDisabledWeekendHolidayColor) {
            if (this.mIsExtraColoredText) {
                mergeDrawableStates(onCreateDrawableState, EXTRA_COLORED_TEXT_STATE_SET);
            }
            if (this.mIsBlueText) {
                mergeDrawableStates(onCreateDrawableState, BLUE_TEXT_STATE_SET);
            }
        }
        return onCreateDrawableState;
    }

    private void init(Context context) {
        // The same icon goes on the left and right; set later shows or hides each side through
        // alpha instead of adding or removing drawables.
        int icon = R.drawable.common_icon_pull;
        setCompoundDrawablesWithIntrinsicBounds(icon, 0, icon, 0);
    }

    /**
     * Per-day input for setDataAndState; month11 counts from 0, since 1 is added when it is
     * copied.
     */
    public static class DataHolder {
        final long dateTimeMillis;
        final boolean disabledWeekendHolidayColor;
        final int date;
        final int dayOfWeek;
        final boolean isHoliday;
        final boolean isSelectableDate;
        final boolean isToday;
        final int month11;
        final int year;

        public DataHolder(long dateTimeMillis, int year, int month11, int date, int dayOfWeek, boolean isHoliday, boolean isToday, boolean isSelectableDate, boolean disabledWeekendHolidayColor) {
            this.dateTimeMillis = dateTimeMillis;
            this.year = year;
            this.month11 = month11;
            this.date = date;
            this.dayOfWeek = dayOfWeek;
            this.isHoliday = isHoliday;
            this.isToday = isToday;
            this.isSelectableDate = isSelectableDate;
            this.disabledWeekendHolidayColor = disabledWeekendHolidayColor;
        }
    }

    public void setDisplayMonthMode(boolean isDisplayMonthMode) {
        this.mIsDisplayMonthMode = isDisplayMonthMode;
    }

    public void setDataAndState(int position, DataHolder dataHolder, boolean isFirst, boolean isLast, boolean selected, boolean isOneDay) {
        int date = dataHolder.date;
        this.mDayOfWeek = dataHolder.dayOfWeek;
        this.mMonth12 = dataHolder.month11 + 1;
        this.mIsSelectableDate = dataHolder.isSelectableDate;
        this.mIsHoliday = dataHolder.isHoliday;
        this.mIsToday = dataHolder.isToday;
        // Refreshed here because once this flag is true set no longer calls the color setters, so
        // only this refresh drops the color states.
        if (this.mDisabledWeekendHolidayColor != dataHolder.disabledWeekendHolidayColor) {
            this.mDisabledWeekendHolidayColor = dataHolder.disabledWeekendHolidayColor;
            refreshDrawableState();
            invalidate();
        }
        set(position, isFirst, isLast, selected, date, isOneDay);
    }

    /**
     * Rebinds position and selection only, passing the stored number so the text stays the same.
     */
    public void setState(int position, boolean isFirst, boolean isLast, boolean selected, boolean isOneDay) {
        set(position, isFirst, isLast, selected, this.mNumber, isOneDay);
    }

    private void set(int position, boolean isFirst, boolean isLast, boolean selected, int number, boolean isOneDay) {
        setFirst(isFirst);
        setLast(isLast);
        setSelected(selected);
        // Enabled follows the stored selectable flag, not the selection.
        setEnabled(this.mIsSelectableDate);
        setOneDay(isOneDay);
        if (!this.mDisabledWeekendHolidayColor) {
            // Holidays and days 1 and 7 get extra color; blue is added only for day 7 when it is
            // not a holiday. Day 7 non-holiday gets both states, a holiday on day 7 only the extra
            // color.
            setExtraColoredText(this.mIsHoliday || this.mDayOfWeek == 1 || this.mDayOfWeek == 7);
            setBlueText(!this.mIsHoliday && this.mDayOfWeek == 7);
        }
        // Comparing first skips setTypeface when the face is already right.
        Typeface typeface = this.mIsToday ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT;
        if (typeface != getTypeface()) {
            setTypeface(typeface);
        }
        if (this.mNumber != number) {
            this.mNumber = number;
            setText(getNumberText(number));
        }
        Drawable[] compoundDrawables2 = getCompoundDrawables();
        // setOneDay above has already updated mIsOneDay. In one-day mode a cell that is both first
        // and last shows no icon, while a first-only cell shows the left one; otherwise the left
        // shows when first and the right when last.
        setDrawableAlpha(compoundDrawables2[0], this.mIsOneDay ? isFirst && !isLast : isFirst);
        setDrawableAlpha(compoundDrawables2[1], false);
        setDrawableAlpha(compoundDrawables2[2], this.mIsOneDay ? !isFirst && isLast : isLast);
        setDrawableAlpha(compoundDrawables2[3], false);
    }

    /**
     * Visible means fully opaque (255), hidden fully transparent (0).
     */
    private static void setDrawableAlpha(Drawable drawable, boolean visible) {
        setDrawableAlpha(drawable, visible ? 255 : 0);
    }

    private static void setDrawableAlpha(Drawable drawable, int alpha) {
        if (drawable != null) {
            // mutate gives this drawable its own state, so changing its alpha does not change
            // other cells that use the same resource.
            drawable.mutate().setAlpha(alpha);
        }
    }

    /**
     * Unlike the six-argument form, the disabled-color flag is assigned directly, without a
     * comparison.
     */
    public void setDataAndState(int position, DataHolder dataHolder, boolean isFirst) {
        int date = dataHolder.date;
        this.mDayOfWeek = dataHolder.dayOfWeek;
        this.mMonth12 = dataHolder.month11 + 1;
        this.mIsSelectableDate = dataHolder.isSelectableDate;
        this.mIsHoliday = dataHolder.isHoliday;
        this.mIsToday = dataHolder.isToday;
        this.mDisabledWeekendHolidayColor = dataHolder.disabledWeekendHolidayColor;
        set(position, isFirst, date);
    }

    public void setState(int position, boolean isFirst) {
        set(position, isFirst, this.mNumber);
    }

    /**
     * Only the first flag is updated here; last, selected and one-day keep their earlier values.
     */
    private void set(int position, boolean isFirst, int number) {
        setFirst(isFirst);
        setEnabled(this.mIsSelectableDate);
        if (!this.mDisabledWeekendHolidayColor) {
            setExtraColoredText(this.mIsHoliday || this.mDayOfWeek == 1 || this.mDayOfWeek == 7);
            setBlueText(!this.mIsHoliday && this.mDayOfWeek == 7);
        }
        // Called on every bind, without the comparison used in the other set.
        setTypeface(this.mIsToday ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        if (this.mNumber != number) {
            this.mNumber = number;
            setText(getNumberText(number));
        }
        Drawable[] compoundDrawables2 = getCompoundDrawables();
        // All four icons are hidden in this form, whatever the position.
        setDrawableAlpha(compoundDrawables2[0], false);
        setDrawableAlpha(compoundDrawables2[1], false);
        setDrawableAlpha(compoundDrawables2[2], false);
        setDrawableAlpha(compoundDrawables2[3], false);
    }

    /**
     * The first request for 15 stores "15"; later requests return that same instance.
     */
    private static CharSequence getNumberText(int number) {
        CharSequence charSequence = mTextInstances.get(number);
        if (charSequence != null) {
            return charSequence;
        }
        String valueOf = String.valueOf(number);
        mTextInstances.put(number, valueOf);
        return valueOf;
    }
}
