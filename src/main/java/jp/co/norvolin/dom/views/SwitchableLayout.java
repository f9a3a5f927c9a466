/*
 * Stacks exactly two children at the same spot and cross-fades between them while its own height
 * moves between theirs. mExpandingRate drives everything: 0 shows the front child at its height, 1
 * the back child at its height. setExpanded animates the rate with an Animation whose frames only
 * update the rate and request layout. onMeasure then computes the blended height, and onLayout
 * sets the children's alpha and reports the rate to the Listener. Touches to children are
 * intercepted while an animation runs.
 */
package jp.co.norvolin.dom.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import jp.co.norvolin.dom.heplers.ViewHelper;

/*
 *
 * Layout that manages switching between front and back side layouts.
 * Front side layout is 0th child, Back side layout is 1st child.
 *
 */
public class SwitchableLayout extends ViewGroup {

    private static final long DEFAULT_ANIMATION_DURATION_MILLIS = 400L;

    /**
     * Time for a full change of the rate from 0 to 1; shorter changes get a proportional share.
     */
    private long mAnimationDurationMillis = DEFAULT_ANIMATION_DURATION_MILLIS;

    private Listener mListener;

    public interface Listener {
        void onExpandingRateChanged(float rate);
    }

    public SwitchableLayout(Context context) {
        super(context);
        init();
    }

    public SwitchableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SwitchableLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
    }

    private boolean mIsExpanded = false;

    private float mExpandingRate;

    private boolean mIsAnimating = false;

    /**
     * Reused across measure passes to hold the two children's heights at indices 0 and 1.
     */
    private final int[] temp = new int[2];

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both measuring and layout throw unless there are exactly two children.
        final int n = getChildCount();
        if (n != 2) {
            throw new IllegalStateException("子ビューは２つにしてください。");
        }

        final int[] t = this.temp;
        for (int i = 0; i < n; i++) {
            final View v = getChildAt(i);
            // Children that did not request layout keep their last measured height while this
            // layout's width stays the same. Animation frames therefore only re-read the cached
            // heights.
            if (v.isLayoutRequested() || getMeasuredWidth() != getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec)) {
                final LayoutParams lp = v.getLayoutParams();

                // constrain only the width; children take their natural height.
                final int horizontalPadding = getPaddingLeft() + getPaddingRight();
                // The child width spec comes from this layout's own width spec less the horizontal
                // padding, while the height is left unspecified.
                final int childWidthSpec = getChildMeasureSpec(widthMeasureSpec, horizontalPadding, lp.width);
                final int childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                v.measure(childWidthSpec, childHeightSpec);
            }
            // Heights are read even for children not measured in this pass, taking their earlier
            // result.
            t[i] = v.getMeasuredHeight();
        }

        // Linear blend of the heights, e.g. front 100, back 300 and rate 0.25 give round(75 + 75)
        // = 150.
        final int heightSize = Math.round(t[0] * (1 - mExpandingRate) + t[1] * mExpandingRate);

        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int n = getChildCount();
        if (n != 2) {
            throw new IllegalStateException("子ビューは２つにしてください。");
        }

        for (int i = 0; i < n; i++) {
            final View v = getChildAt(i);
            // Children are placed at the top edge with their own measured height, not the blended
            // height.
            v.layout(getPaddingLeft(), 0, getMeasuredWidth() - getPaddingRight(), v.getMeasuredHeight());
        }

        // Alpha follows the rate, so at 0.25 the front child is drawn at 0.75 and the back at
        // 0.25.
        layoutChild(getChildAt(0), 1 - mExpandingRate);
        layoutChild(getChildAt(1), mExpandingRate);

        // Runs on every layout pass, so during an animation the listener hears each frame's rate.
        if (mListener != null) {
            mListener.onExpandingRateChanged(mExpandingRate);
        }
    }

    private void layoutChild(View childView,  float alpha)
    {
        childView.layout(getPaddingLeft(), 0, getMeasuredWidth() - getPaddingRight(), childView.getMeasuredHeight());

        childView.setAlpha(alpha);
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public boolean isExpanded() {
        return mIsExpanded;
    }

    public void setExpanded(boolean isExpand) {

        // Before the first layout there is nothing to animate, so the state and rate jump
        // directly.
        if (!isLaidOut()) {
            setExpandedNoAnimation(isExpand);

            return;
        }

        if (mIsExpanded == isExpand) {
            return;
        }

        mIsExpanded = isExpand;

        // Set before the animation starts so touches are intercepted from the first frame; only
        // the animation's end clears it.
        mIsAnimating = true;

        startExpandAnimationInternal(isExpand);
    }

    public void setExpandedNoAnimation(boolean isExpand) {
        if (mIsExpanded == isExpand) {
            return;
        }

        mIsExpanded = isExpand;

        // Snaps the rate to its end value and relies on the next layout pass to apply height and
        // alpha.
        mExpandingRate = isExpand ? 1f : 0f;
        requestLayout();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning true keeps child views from receiving touches while the rate is changing.
        if (mIsAnimating) {
            return true;
        }

        return super.onInterceptTouchEvent(event);
    }

    public void flip() {
        setExpanded(!isExpanded());
    }

    public void setAnimationDurationMillis(long animationDurationMillis) {
        mAnimationDurationMillis = animationDurationMillis;
    }

    public long getAnimationDurationMillis() {
        return mAnimationDurationMillis;
    }

    /**
     * Starts from the current rate, so reversing mid-animation continues from there; the duration
     * scales with the remaining distance, e.g. 400 ms and a rate of 0.3 going to 0 gives 120 ms.
     */
    private void startExpandAnimationInternal(boolean expanding) {
        final float startRate = mExpandingRate;
        final float endRate = (expanding ? 1.0f : 0.0f);
        final float delta = endRate - startRate;
        final long duration = (long) ((double) mAnimationDurationMillis * Math.abs(delta));

        Animation anim = new Animation() {

            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                mExpandingRate = startRate + delta * interpolatedTime;
                requestLayout();
            }

            // Both overrides report that the view's matrix and bounds are untouched; the visible
            // change comes only from the layout pass each frame requests.
            @Override
            public boolean willChangeTransformationMatrix() {
                return false;
            }

            @Override
            public boolean willChangeBounds() {
                return false;
            }
        };

        anim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mIsAnimating = false;

                // Detaches the finished animation from this view.
                clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        anim.setInterpolator(ViewHelper.STANDARD_CURVE_INTERPOLATOR);
        anim.setDuration(duration);
        startAnimation(anim);

    }
}
