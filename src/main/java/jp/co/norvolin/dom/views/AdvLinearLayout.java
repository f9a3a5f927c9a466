/*
 * Linear layout that changes the size it is offered during measurement by pixel offsets read from
 * XML attributes. Every constructor runs init, which reads widthOffset and heightOffset from the
 * AdvRelativeLayout styleable with 0 as the default. onMeasure adds them to the incoming measure
 * specs before normal measurement runs, so negative values shrink and positive values enlarge the
 * space the children see.
 */
package jp.co.norvolin.dom.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import jp.co.norvolin.dom.R;

public class AdvLinearLayout extends LinearLayout {
    private int heightOffset;
    private int widthOffset;

    public AdvLinearLayout(Context context) {
        super(context);
        init(context, (AttributeSet) null);
    }

    public AdvLinearLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context, attributeSet);
    }

    public AdvLinearLayout(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        init(context, attributeSet);
    }

    public AdvLinearLayout(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
        init(context, attributeSet);
    }

    /**
     * Keeps the spec's mode and adds offset to its size; an EXACTLY spec of 300 with offset 20
     * becomes EXACTLY 320.
     */
    private static int offsetSize(int measureSpec, int offset) {
        return View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(measureSpec) + offset, View.MeasureSpec.getMode(measureSpec));
    }

    private void init(Context context, AttributeSet attributeSet) {
        // The one-argument constructor passes a null attribute set; any attribute not supplied
        // falls back to 0.
        TypedArray obtainStyledAttributes = context.getTheme().obtainStyledAttributes(attributeSet, R.styleable.AdvRelativeLayout, 0, 0);
        try {
            this.widthOffset = obtainStyledAttributes.getDimensionPixelSize(R.styleable.AdvRelativeLayout_widthOffset, 0);
            this.heightOffset = obtainStyledAttributes.getDimensionPixelSize(R.styleable.AdvRelativeLayout_heightOffset, 0);
        } finally {
            obtainStyledAttributes.recycle();
        }
    }

    /**
     * With both offsets 0 the specs reach LinearLayout unchanged.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(offsetSize(widthMeasureSpec, this.widthOffset), offsetSize(heightMeasureSpec, this.heightOffset));
    }
}
