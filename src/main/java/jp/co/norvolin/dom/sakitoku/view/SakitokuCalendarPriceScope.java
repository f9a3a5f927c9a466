/*
 * Price-scope marker made of a line image inside a scrolling parent plus a plane image. setData
 * stores the fare data and shifts the line by the bar length that the data reports for the current
 * animation time. While the data says its bar animation is still running, refreshLine reposts
 * itself for the next frame through mLineAnimator. setTransitionRate fades the line and the plane
 * independently.
 */
package jp.co.norvolin.dom.sakitoku.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.view.ViewCompat;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.sakitoku.bean.SakitokuFareData;
import jp.co.norvolin.dom.sakitoku.util.ViewUtil;

public class SakitokuCalendarPriceScope extends FrameLayout implements SakitokuCalendarList.Transitional {
    private static final Interpolator LINE_ALPHA_INTERPOLATOR = new ViewUtil.TwoPointsInterpolator(0f, 1f, 0.4f, 0f, ViewUtil.LINEAR_INTERPOLATOR);
    private static final Interpolator PLANE_ALPHA_INTERPOLATOR = new ViewUtil.TwoPointsInterpolator(0f, 1f, 1f, 0f, ViewUtil.LINEAR_INTERPOLATOR);

    /**
     * One dp in pixels, added to the line offset whenever fare data is present.
     */
    int mLineLeftMargin;
    ViewGroup mLineParentView;
    ImageView mLineView;
    ImageView mPlaneView;


    SakitokuFareData mFareData;

    public SakitokuCalendarPriceScope(Context context) {
        super(context);
        init(context);
    }
    public SakitokuCalendarPriceScope(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(
                R.layout.widget_sakitoku_calendar_price_scope, this);
        mLineLeftMargin = Math.round(getResources().getDisplayMetrics().density * 1f);
        mLineParentView = (ViewGroup) findViewById(R.id.line_parent);
        mLineView = (ImageView) findViewById(R.id.line);
        mPlaneView = (ImageView) findViewById(R.id.plane);
    }

    @Override
    public void setTransitionRate(float rate) {
        // Each alpha comes from its own curve, scaled to 0–255.
        final int lineAlpha = Math.round(LINE_ALPHA_INTERPOLATOR.getInterpolation(rate) * 255f);
        final int planeAlpha = Math.round(PLANE_ALPHA_INTERPOLATOR.getInterpolation(rate) * 255f);
        ViewUtil.setImageAlpha(mLineView, lineAlpha);
        ViewUtil.setImageAlpha(mPlaneView, planeAlpha);
    }


    private Runnable mLineAnimator = new Runnable() {
        @Override
        public void run() {
            refreshLine();
        }
    };

    public void setData(SakitokuFareData data) {
        mFareData = data;
        refreshLine();
    }

    private void refreshLine() {
        // The length and the end check below both use this single time, so they agree with each
        // other.
        final long currentAnimationTime = AnimationUtils.currentAnimationTimeMillis();
        final int maxTranslateX = mLineParentView.getWidth();
        if (mFareData == null) {
            // Without data the content is shifted right by the parent's full width.
            mLineParentView.scrollTo(-maxTranslateX, 0);
        } else {
            final float normalizedValue = mFareData.getBarAnimationNormalizedLength(currentAnimationTime);
            final int translateX = Math.round(maxTranslateX * normalizedValue);

            // A negative scroll offset shifts the content right; with width 300, a normalized
            // length of 0.5 and density 1 the offset is -151.
            mLineParentView.scrollTo(-translateX - mLineLeftMargin, 0);

            // Loops one frame at a time until the data reports that its bar animation has ended;
            // the next frame reads whatever data setData stored most recently.
            if (mFareData.isBarAnimationNotEnded(currentAnimationTime)) {
                postLineAnimator();
            }
        }
    }

    private void postLineAnimator() {
        // Runs mLineAnimator on the next animation frame.
        ViewCompat.postOnAnimation(this, mLineAnimator);
    }
}
