/*
 * Five grid line images, looked up in init by their ids, fade out together as the calendar
 * transition advances from 0 to 1.
 */
package jp.co.norvolin.dom.sakitoku.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.sakitoku.util.ViewUtil;

public class SakitokuCalendarPriceGrid extends FrameLayout implements SakitokuCalendarList.Transitional {
    private static final int GRID_LINE_VIEW_IDS[] = new int[]{
        R.id.grid_line_1, R.id.grid_line_2, R.id.grid_line_3, R.id.grid_line_4, R.id.grid_line_5
    };
    private ImageView mGridLineViews[];

    public SakitokuCalendarPriceGrid(Context context) {
        super(context);
        init(context);
    }
    public SakitokuCalendarPriceGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    public SakitokuCalendarPriceGrid(
        Context context, AttributeSet attrs, int defStyleAttr
    ) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(
                R.layout.widget_sakitoku_calendar_price_grid, this);
        final int length = GRID_LINE_VIEW_IDS.length;
        mGridLineViews = new ImageView[length];
        for(int i = 0; i < length; i++) {
            mGridLineViews[i] = (ImageView)findViewById(GRID_LINE_VIEW_IDS[i]);
        }
    }

    @Override
    public void setTransitionRate(float rate) {
        // Linear fade: alpha = round((1 - rate) * 255), so rate 0 gives 255, rate 0.5 gives 128
        // and rate 1 gives 0.
        final int alpha = Math.round((1f - rate) * 0xFF);
        for (ImageView gridLineView : mGridLineViews) {
            ViewUtil.setImageAlpha(gridLineView, alpha);
        }
    }
}
