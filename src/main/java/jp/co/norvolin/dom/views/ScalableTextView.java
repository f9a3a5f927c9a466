/*
 * Shrinks the width a text view is measured with, using the scaleWidth factor, the start and end
 * margins and the text size read from its XML attributes; the height spec passes through
 * unchanged. Without attributes the factor stays 1 and the deductions stay 0, so the width spec is
 * left as it is.
 */
package jp.co.norvolin.dom.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/*
 *
 * TextView that can be horizontally scaled.
 *
 */
public class ScalableTextView extends AppCompatTextView {

    private float mScaleX = 1f;

    private float mScaleY = 1f;

    private float mMarginLeft = 0;

    private float mMarginRight = 0;

    private float mMarginStart = 0;

    private float mMarginEnd = 0;
    private float mTextSize = 0;

    public ScalableTextView(Context context) {
        super(context);
        init(context, null);
    }

    public ScalableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ScalableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Margins and text size are read as pixel dimensions; the scale factor defaults to 1 when the
     * attribute is absent.
     */
    private void init(Context context, AttributeSet attributeSet) {
        if (attributeSet != null) {
            TypedArray a = context.obtainStyledAttributes(attributeSet, new int[] {
                    android.R.attr.scaleWidth,
                    android.R.attr.layout_marginStart,
                    android.R.attr.layout_marginEnd });

            mScaleX = a.getFloat(0, 1f);
            mMarginStart = a.getDimension(1, 0);
            mMarginEnd = a.getDimension(2, 0);
            a.recycle();

            a = context.obtainStyledAttributes(attributeSet, new int[] {
                    android.R.attr.textSize});

            mTextSize = a.getDimensionPixelSize(0, 0);
            a.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(makeScaledMeasureSpec(widthMeasureSpec, mScaleX, mMarginStart, mMarginEnd, mTextSize),
                heightMeasureSpec);
    }

    /**
     * The mode is kept and only the size changes, e.g. 300 px with scale 0.8, margins 16 and 16
     * and text size 20 gives round(240 - 52 / 2) = 214.
     */
    private static int makeScaledMeasureSpec(int baseMeasureSpec, float scale, float marginStart, float marginEnd, float mTextSize) {
        int baseSize = MeasureSpec.getSize(baseMeasureSpec);
        int baseMode = MeasureSpec.getMode(baseMeasureSpec);

        // Scaled width minus half of the margins and the text size
        return MeasureSpec.makeMeasureSpec(
                Math.round((float) baseSize * scale - (marginStart + marginEnd + mTextSize) / 2), baseMode);
    }
}
