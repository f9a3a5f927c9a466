/*
 * Draws an indeterminate spinner: a round-capped arc that grows, shrinks and rotates, and it
 * redraws every frame. onDraw() fits a centred square into the view, takes the stroke width from
 * its size, and computes the arc from the drawing time over two separate periods. setColor() sets
 * the paint. A fully transparent colour skips drawing and also stops the redraw loop.
 */
package jp.co.norvolin.dom.mediaplayer.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import jp.co.norvolin.dom.mediaplayer.util.ViewUtil;

public class CircularProgressView extends View {
    private Rect mRect;
    private RectF mRectF;
    private Paint mPaint;
    /**
     * Fraction of the square's half-side used as stroke width. For example, a 100px square gives
     * 50 × 0.16 = 8px.
     */
    private float mStrokeWidthRate = 0.16f;
    private static final float MIN_SWEEP_ANGLE = 15f;
    private static final float MAX_SWEEP_ANGLE = 240f;
    private static final long CIRCULAR_DURATION = 1500;
    private static final long ROTATE_OFFSET_DURATION = 770;

    public CircularProgressView(final Context context) {
        super(context);
        init(context);
    }

    public CircularProgressView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CircularProgressView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(final Context context) {
        mRect = new Rect();
        mRectF = new RectF();

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setColor(final int color) {
        mPaint.setColor(color);
        this.invalidate();
    }

    public void setStrokeWidthRate(final float rate) {
        // Does not invalidate, so the new rate takes effect on the next draw.
        mStrokeWidthRate = rate;
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        final int color = mPaint.getColor();
        // Returns before invalidate(), so the frame loop stops until something else, such as
        // setColor(), invalidates the view.
        if (Color.alpha(color) == 0) {
            return;
        }
        this.getDrawingRect(mRect);
        int width = mRect.width();
        int height = mRect.height();
        int left;
        int right;
        int top;
        int bottom;
        // Centres a square on the longer axis. For example, a view 300 wide and 200 high gives
        // left + 50 and a side of 200.
        if (width > height) {
            left = mRect.left + (width - height) / 2;
            top = mRect.top;
            right = left + height;
            bottom = mRect.bottom;
            width = height;
        } else {
            left = mRect.left;
            top = mRect.top + (height - width) / 2;
            right = mRect.right;
            bottom = top + width;
        }
        final float endStrokeWidth = width / 2.0f * mStrokeWidthRate;
        // Insets the arc by half the stroke so the stroke stays inside the square. For example, a
        // side of 200 at rate 0.16 gives a stroke of 16 and an inset of 8.
        final int offset = Math.round(endStrokeWidth / 2.0f);
        mRectF.set(left + offset, top + offset, right - offset, bottom - offset);
        mPaint.setStrokeWidth(endStrokeWidth);

        // Phase in [0,1) of the 1500 ms grow/shrink cycle; the next line is the phase of the
        // separate 770 ms rotation cycle.
        final float scene1Progress = (float) (this.getDrawingTime() % CIRCULAR_DURATION / (double) CIRCULAR_DURATION);
        final float scene2Progress = (float) (this.getDrawingTime() % ROTATE_OFFSET_DURATION / (double) ROTATE_OFFSET_DURATION);
        final float rotateOffsetProgress = ViewUtil.LINEAR_INTERPOLATOR.getInterpolation(scene2Progress);
        // Doubling the phase runs the curve twice per cycle. For example, phase 0.25 and phase
        // 0.75 both map to 0.5 before interpolation.
        final float progress = ViewUtil.STANDARD_CURVE_INTERPOLATOR.getInterpolation((2 * scene1Progress) % 1.0f);
        final float sweepAngle = (scene1Progress < 0.5f ? progress : 1.0f - progress) * 360f;
        // In the first half the start stays at -90 while the sweep grows. In the second half the
        // start is -90 - sweep, so the arc's end stays fixed at -90 while its tail retracts.
        final float startAngle = -90f + (scene1Progress < 0.5f ? 0 : -sweepAngle);
        final float rotateOffset = 360f * rotateOffsetProgress;
        // Clamps the sweep to [15, 240] degrees, so the arc never disappears and never closes into
        // a full ring.
        final float tmpSweepAngle = sweepAngle < MIN_SWEEP_ANGLE ? MIN_SWEEP_ANGLE : sweepAngle;
        final float displaySweepAngle = tmpSweepAngle > MAX_SWEEP_ANGLE ? MAX_SWEEP_ANGLE : tmpSweepAngle;
        canvas.drawArc(mRectF, startAngle + rotateOffset, displaySweepAngle, false, mPaint);
        // Requests the next frame right away, which keeps the animation running while the colour
        // is visible.
        this.invalidate();
    }
}
