/*
 * Scales both measure specs of a plain View by the scaleWidth and scaleHeight attributes before
 * the default measuring runs; each factor is 1 when its attribute is missing.
 */
package jp.co.norvolin.dom.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

/*
 *
 * View whose width and height can be scaled.
 *
 */
public class ScalableView extends View {

    private float mScaleX = 1f;

    private float mScaleY = 1f;

    public ScalableView(Context context) {
        super(context);
        init(context, null);
    }

    public ScalableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ScalableView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public ScalableView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attributeSet) {
        if (attributeSet != null) {
            TypedArray a = getContext().obtainStyledAttributes(attributeSet, new int[] {
                    android.R.attr.scaleWidth,
                    android.R.attr.scaleHeight });
            mScaleX = a.getFloat(0, 1f);
            mScaleY = a.getFloat(1, 1f);
            a.recycle();
        }
    }

    /**
     * View's default measuring takes the spec size for EXACTLY and AT_MOST, so a 200 px EXACTLY
     * width with scale 0.5 measures as 100 px; for UNSPECIFIED the suggested minimum is used
     * instead.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(makeScaledMeasureSpec(widthMeasureSpec, mScaleX),
                makeScaledMeasureSpec(heightMeasureSpec, mScaleY));
    }

    /**
     * Only the size is multiplied and rounded; the mode is kept.
     */
    private static int makeScaledMeasureSpec(int baseMeasureSpec, float scale) {
        int baseSize = MeasureSpec.getSize(baseMeasureSpec);
        int baseMode = MeasureSpec.getMode(baseMeasureSpec);
        return MeasureSpec.makeMeasureSpec(Math.round(baseSize * scale), baseMode);
    }
}
