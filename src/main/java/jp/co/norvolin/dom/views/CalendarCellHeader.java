/*
 * Text view showing a year-and-month heading; setData folds year and month into one key and
 * formats new text through TextFormatter only when the key differs from the one it last showed.
 */
package jp.co.norvolin.dom.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import jp.co.norvolin.dom.formatters.TextFormatter;

public class CalendarCellHeader extends AppCompatTextView {
    private int mYearMonth11;

    public CalendarCellHeader(Context context) {
        super(context);
    }

    public CalendarCellHeader(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public CalendarCellHeader(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    public static class DataHolder {
        final int month11;
        final int year;

        public DataHolder(int year, int month11) {
            this.year = year;
            this.month11 = month11;
        }
    }

    public void setData(DataHolder dataHolder) {
        int year = dataHolder.year;
        int month11 = dataHolder.month11;
        // Year 5 with month11 3 gives 5003; keys stay distinct while month11 is below 1000. The
        // field starts at 0, so the first bind with a nonzero key always sets text.
        int yearMonth11 = (dataHolder.year * 1000) + dataHolder.month11;
        if (this.mYearMonth11 != yearMonth11) {
            this.mYearMonth11 = yearMonth11;
            setText(getYearMonthText(year, month11));
        }
    }

    private CharSequence getYearMonthText(int year, int month11) {
        // TextFormatter receives the month counted from 1.
        return TextFormatter.format_Year_Month_Short(getResources(), year, month11 + 1);
    }
}
