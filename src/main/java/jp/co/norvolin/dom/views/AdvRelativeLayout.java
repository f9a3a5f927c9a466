/*
 * Relative layout whose measurement is offered a size altered by two pixel offsets taken from XML.
 * Construction always ends in init, which reads widthOffset and heightOffset from the
 * AdvRelativeLayout styleable, each defaulting to 0. On every measure pass onMeasure rewrites both
 * incoming specs with those offsets and then lets RelativeLayout measure its children as usual;
 * negative offsets give the children less room, positive ones more.
 */
package jp.co.norvolin.dom.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import jp.co.norvolin.dom.R;

public class AdvRelativeLayout extends RelativeLayout {
    private int heightOffset;
    private int widthOffset;

    public AdvRelativeLayout(Context context) {
        super(context);
        init(context, (AttributeSet) null);
    }

    public AdvRelativeLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context, attributeSet);
    }

    public AdvRelativeLayout(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        init(context, attributeSet);
    }

    public AdvRelativeLayout(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
        init(context, attributeSet);
    }

    /**
     * The mode is kept and only the size moves: an AT_MOST spec of 200 with offset -16 becomes
     * AT_MOST 184.
     */
    private static int offsetSize(int measureSpec, int offset) {
        return View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(measureSpec) + offset, View.MeasureSpec.getMode(measureSpec));
    }

    private void init(Context context, AttributeSet attributeSet) {
        // A null attribute set, passed by the one-argument constructor, is accepted here; values
        // that are not supplied become 0.
        TypedArray obtainStyledAttributes = context.getTheme().obtainStyledAttributes(attributeSet, R.styleable.AdvRelativeLayout, 0, 0);
        try {
            this.widthOffset = obtainStyledAttributes.getDimensionPixelSize(R.styleable.AdvRelativeLayout_widthOffset, 0);
            this.heightOffset = obtainStyledAttributes.getDimensionPixelSize(R.styleable.AdvRelativeLayout_heightOffset, 0);
        } finally {
            // The finally block releases the TypedArray even when a read fails, and the array is
            // not touched again.
            obtainStyledAttributes.recycle();
        }
    }

    /**
     * The offsets change only what is passed down; when both are 0 RelativeLayout receives the
     * original specs.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(offsetSize(widthMeasureSpec, this.widthOffset), offsetSize(heightMeasureSpec, this.heightOffset));
    }
}
