/*
 * Draws a gray line with one raised bump and colors a stretch of it red, chosen by a float step.
 * onBoundsChange rebuilds the path for the new size, setStep stores the step and requests a
 * redraw, and draw paints the same path three times, clipped to vertical bands gray, red, gray,
 * split at two x positions computed from the step. Nothing is drawn while the step is -1, its
 * starting value.
 */
package jp.co.norvolin.dom.drawables;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.utils.Logger;

public class TimelineGraphLineDrawable extends Drawable {
    private final float mDensity;

    private Rect mBounds = new Rect();

    private Path mPath = new Path();
    private Paint mPaint = new Paint();
    private Paint mPaintRed = new Paint();
    private float mLastDrawnStep = -1.0f;

    private float mStep = -1.0f;

    public TimelineGraphLineDrawable(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        mDensity = displayMetrics.density;

        mPaint.setColor(context.getResources().getColor(R.color.gray));
        mPaint.setStyle(Paint.Style.STROKE);
        // Stroke width is 2 dp, turned into pixels by the screen density.
        mPaint.setStrokeWidth(2.0f * mDensity);
        mPaint.setAntiAlias(true);

        mPaintRed.setColor(context.getResources().getColor(R.color.jalRed));
        mPaintRed.setStyle(Paint.Style.STROKE);
        mPaintRed.setStrokeWidth(2.0f * mDensity);
        mPaintRed.setAntiAlias(true);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        Logger.d(bounds.toShortString());
        int left = bounds.left;
        int top = bounds.top;
        int right = bounds.right;
        int bottom = bounds.bottom;
        int w = bounds.width();
        int h = bounds.height();

        // w1 is the unit for every x position; the path runs from 0.3·w1 to 1.55·w1, and dividing
        // by 1.65 keeps it within the width.
        float w1 = w / 1.65f;

        // The bump peaks 35 dp below the top; the baseline lies 24 dp lower.
        float h1 = top + 35.0f * mDensity;
        float h2 = h1 + 24.0f * mDensity;
        float h3 = h2;

        mBounds.set(bounds);

        mPath.reset();
        // Dots of 0.75 dp radius mark both ends; between them the line runs flat to 0.9·w1, curves
        // up to the peak at 1.15·w1, back down by 1.4·w1, then flat to the end.
        mPath.addCircle(w1 * 0.3f, h3, mDensity * 0.75f, Path.Direction.CW);
        mPath.moveTo(w1 * 0.3f, h3);
        mPath.lineTo(w1 * 0.9f, h3);
        mPath.cubicTo(w1 * 0.975f, h3, w1 * 1.025f, h1, w1 * 1.15f, h1);
        mPath.cubicTo(w1 * 1.275f, h1, w1 * 1.325f, h2, w1 * 1.4f, h2);
        mPath.lineTo(w1 * 1.55f, h2);
        mPath.addCircle(w1 * 1.55f, h3, mDensity * 0.75f, Path.Direction.CW);
        
        mLastDrawnStep = -1.0f;
    }

    public void setStep(float step) {
        mStep = step;

        invalidateSelf();
    }

    private RectF mTempRect = new RectF();

    @Override
    public void draw(Canvas canvas) {
        if (mStep == -1.0f) {
            return;
        }

        float w1 = mBounds.width() / 1.65f;
        float x1 = mStep;
        float rectLeft;
        float rectCenter;
        float rectRigth;

        // The integer part of the step picks a segment and x1 becomes the fraction within it; step
        // 1.5 uses left 0.7·w1, center 0.9·w1, right 1.4·w1 with x1 = 0.5.
        if (mStep < 1.0f) {
            rectLeft = w1 * 0.3f - 4.0f * mDensity;
            rectCenter = w1 * 0.7f;
            rectRigth = w1 * 0.9f;
        } else if (mStep < 2.0f) {
            rectLeft = w1 * 0.7f;
            rectCenter = w1 * 0.9f;
            rectRigth = w1 * 1.4f;
            x1 = x1 - 1.0f;
        } else {
            rectLeft = w1 * 0.9f;
            rectCenter = w1 * 1.4f;
            rectRigth = w1 * 1.55f + 4.0f * mDensity;
            x1 = x1 - 2.0f;
        }

        // The red band starts x1 of the way from left to center and ends x1 of the way from center
        // to right: with w1 = 100 and step 1.5, x2 = 80 and x3 = 115.
        float x2 = rectLeft + (rectCenter - rectLeft) * x1;
        float x3 = rectCenter + (rectRigth - rectCenter) * x1;

        Logger.d("w=" + w1 + " left=" + x2 + " right=" + x3);

        mTempRect.set(mBounds.left, mBounds.top, x2, mBounds.bottom);
        // Each pass clips to its band so the color changes sharply at x2 and x3; restore removes
        // the clip before the next pass.
        if (!canvas.quickReject(mBounds.left, mBounds.top, mBounds.right, mBounds.bottom, Canvas.EdgeType.AA)) {
            canvas.save();
            canvas.clipRect(mTempRect);
            canvas.drawPath(mPath, mPaint);
            canvas.restore();
        }

        mTempRect.set(x2, mBounds.top, x3, mBounds.bottom);
        if (!canvas.quickReject(mBounds.left, mBounds.top, mBounds.right, mBounds.bottom, Canvas.EdgeType.AA)) {
            canvas.save();
            canvas.clipRect(mTempRect);
            canvas.drawPath(mPath, mPaintRed);
            canvas.restore();
        }

        mTempRect.set(x3, mBounds.top, mBounds.right, mBounds.bottom);
        if (!canvas.quickReject(mBounds.left, mBounds.top, mBounds.right, mBounds.bottom, Canvas.EdgeType.AA)) {
            canvas.save();
            canvas.clipRect(mTempRect);
            canvas.drawPath(mPath, mPaint);
            canvas.restore();
        }

        mLastDrawnStep = mStep;
    }

    /**
     * Alpha and color filters are ignored; the paints keep their own colors.
     */
    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
