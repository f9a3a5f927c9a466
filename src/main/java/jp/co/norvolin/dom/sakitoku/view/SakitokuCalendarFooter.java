/*
 * Footer that labels five price lines with multiples of a step taken from a fixed table, so that
 * the labels cover a given maximum price. set picks the step through getMatchedPriceUnit and
 * writes each label as a thousands-separated price inside an HTML template. getFooterMaxPrice
 * gives callers an upper bound built from the same table. setTransitionRate slides the content
 * down by a fraction of its height.
 */
package jp.co.norvolin.dom.sakitoku.view;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.sakitoku.util.StringUtil;

public class SakitokuCalendarFooter extends FrameLayout implements SakitokuCalendarList.Transitional {
    private static final int PRICE_TEXT_VIEW_IDS[] = new int[]{
        R.id.price_txt_1, R.id.price_txt_2, R.id.price_txt_3, R.id.price_txt_4, R.id.price_txt_5
    };
    /**
     * Candidate steps in ascending order; getMatchedPriceUnit relies on this order to pick the
     * smallest step whose labels fit.
     */
    private static final int PRICE_UNITS[] = new int[]{
        1000, 2000, 3000, 4000, 5000, 6000, 7000, 8000, 10000, 12000, 20000
    };

    /**
     * One view per id in PRICE_TEXT_VIEW_IDS, in the same order, filled once by init.
     */
    private TextView mPriceTextViews[];

    public SakitokuCalendarFooter(Context context) {
        super(context);
        init(context);
    }
    public SakitokuCalendarFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    public SakitokuCalendarFooter(
        Context context, AttributeSet attrs, int defStyleAttr
    ) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(
                R.layout.widget_sakitoku_calendar_footer, this);
        final int length = PRICE_TEXT_VIEW_IDS.length;
        mPriceTextViews = new TextView[length];
        for(int i = 0; i < length; i++) {
            mPriceTextViews[i] =
                (TextView)findViewById(PRICE_TEXT_VIEW_IDS[i]);
        }
    }

    /**
     * 料金テキストの設定。
     * @param maxPrice 設定可能な最大料金金額
     */
    public void set(int maxPrice) {
        final int minPriceUnit = getMatchedPriceUnit(maxPrice);
        if (minPriceUnit <= 0) {
            clearPriceTexts();
        } else {
            setPriceTexts(minPriceUnit);
        }
    }

    private void clearPriceTexts() {
        final int length = mPriceTextViews.length;
        for (int i = 0; i < length; i++) {
            mPriceTextViews[i].setText((CharSequence)null);
        }
    }

    private void setPriceTexts(int minPriceUnit) {
        final int length = mPriceTextViews.length;
        for (int i = 0; i < length; i++) {
            final TextView priceTextView = mPriceTextViews[i];
            // Label i shows minPriceUnit * (i + 1); with a step of 3000 the five labels read 3000,
            // 6000, 9000, 12000 and 15000.
            priceTextView.setText(getPriceText(minPriceUnit * (i + 1)));
        }
    }

    private CharSequence getPriceText(int price) {
        return Html.fromHtml(
            getContext().getString(
                R.string.template_price_html,
                StringUtil.to1000Separated(price)
            )
        );
    }

    @Override
    public void setTransitionRate(float rate) {
        // A negative scroll offset moves the content down: rate 0 leaves it in place and rate 1
        // shifts it by its full height.
        scrollTo(0, -Math.round(getHeight() * rate));
    }


    /**
     * `set'メソッドに渡す上限料金を取得する。
     * @param foodPrice 対象とする料金
     * @return `set'メソッドに渡す上限料金
     */
    public static int getFooterMaxPrice(int foodPrice) {
        // One step beyond the five labels: for a price of 12000 the step is 3000, so this returns
        // 3000 * 6 = 18000.
        return getMatchedPriceUnit(foodPrice) * (PRICE_TEXT_VIEW_IDS.length + 1);
    }

    private static int getMatchedPriceUnit(int maxPrice) {
        // Zero or negative prices fall back to the smallest step, 1000.
        if (maxPrice <= 0) return PRICE_UNITS[0];
        final int length = PRICE_TEXT_VIEW_IDS.length;
        final int unitLength = PRICE_UNITS.length;
        int matchedPriceUnit = 0;
        for (int i = 0; i < unitLength; i++) {
            final int priceUnit = PRICE_UNITS[i];
            // Takes the first step whose fifth label reaches maxPrice; for 12000, 2000 * 5 = 10000
            // is too small and 3000 * 5 = 15000 fits.
            if (maxPrice <= priceUnit * length) {
                matchedPriceUnit = priceUnit;
                break;
            }
        }
        // Prices above 20000 * 5 = 100000 match no step and take the largest one.
        if (matchedPriceUnit == 0) {
            matchedPriceUnit = PRICE_UNITS[unitLength - 1];
        }
        return matchedPriceUnit;
    }
}
