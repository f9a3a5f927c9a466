/*
 * Overlay that shows one message string from a resource over the calendar, using shadowed text on
 * a clickable root.
 */
package jp.co.norvolin.dom.sakitoku.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.sakitoku.util.ViewUtil;

public class SakitokuCalendarMessager extends FrameLayout implements SakitokuCalendarList.Transitional {
    private TextView mTextView;
	public SakitokuCalendarMessager(Context context) {
		super(context);
        init(context);
	}
	public SakitokuCalendarMessager(Context context, AttributeSet attrs) {
		super(context, attrs);
        init(context);
	}
	public SakitokuCalendarMessager(
        Context context, AttributeSet attrs, int defStyleAttr
    ) {
		super(context, attrs, defStyleAttr);
        init(context);
	}

    private void init(Context context) {
        LayoutInflater.from(context).inflate(
                R.layout.widget_sakitoku_calendar_messager, this);
        mTextView = (TextView)findViewById(R.id.text);

        // Gives the text a shadow of radius 24 with no offset, in the messager shadow color
        // resource.
        ViewUtil.setShadowLayer(getResources(),
                mTextView, 24, 0, 0, getResources().getColor(R.color.sakitoku_messager_text_shadow)
        );

        // Children may draw beyond their bounds, and the clickable root consumes the touches it
        // receives.
        setClipChildren(false);
        setClickable(true);
    }

    public void setMessage(int resId) {
        mTextView.setText(resId);
    }

    @Override
    public void setTransitionRate(float rate) {

    }
}
