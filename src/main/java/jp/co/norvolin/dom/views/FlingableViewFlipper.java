/*
 * A ViewFlipper that changes the shown child on horizontal drag or fling gestures and can also
 * advance by itself on a timer. Touches pass through onInterceptTouchEvent into a GestureDetector.
 * Horizontal scrolls and flings call next or previous, which pick the neighbouring index (wrapping
 * around when looping is enabled), set a matching slide-and-fade animation pair, and restart the
 * auto-flip timer. Auto-flip stays off until detectEnabledAutoFlip sees two or more children. When
 * an incoming animation starts, the listener gets the displayed index; when it ends, the
 * next-direction animations are restored. Inside a ViewPager with several children, the pager is
 * asked not to intercept while a gesture is in progress.
 */
package jp.co.norvolin.dom.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ViewFlipper;

import androidx.viewpager.widget.ViewPager;

public class FlingableViewFlipper extends ViewFlipper {

    /**
     * ViewFilpperの:FlipIntervalを設定します。
     * 単位:msec
     */
    private final static int FLIP_INTERVAL = 5000;

    /**
     * With factor 2.3, each flip starts fast and slows down sharply toward its end.
     */
    private static final Interpolator INTERPOLATOR_FLIGHT_PROGRESS_FADE_IN
            = new DecelerateInterpolator(2.3f);

    private GestureDetector mGestureDetector;

    private boolean isEnabledLoop = true; // 端に達した時にループするか
    private boolean isEnabledAutoFlip = false; // 子ビューが２つ以上ではtrue

    /**
     * All four animations are built once in init and reused; each shares mAnimationListener, and
     * only the two incoming ones trigger its callbacks.
     */
    private Animation inFromLeftAnim;
    private Animation inFromRightAnim;
    private Animation outToLeftAnim;
    private Animation outToRightAnim;

    private OnFlipListener mListener;

    public interface OnFlipListener{
        void onFlip(int position);
    }

    public void setOnFlipListener(OnFlipListener listener){
        this.mListener = listener;
    }

    protected void notifyFlip(int position){
        if(mListener != null){
            mListener.onFlip(position);
        }
    }

    public FlingableViewFlipper(Context context) {
        super(context);
        init();
    }

    public FlingableViewFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mGestureDetector = new GestureDetector(getContext(), mOnGestureListener);

        inFromLeftAnim = createFlippingAnimation(true, true);
        inFromLeftAnim.setAnimationListener(mAnimationListener);

        inFromRightAnim = createFlippingAnimation(true, false);
        inFromRightAnim.setAnimationListener(mAnimationListener);

        outToLeftAnim = createFlippingAnimation(false, false);
        outToLeftAnim.setAnimationListener(mAnimationListener);

        outToRightAnim = createFlippingAnimation(false, true);
        outToRightAnim.setAnimationListener(mAnimationListener);

        // The timer waits 5000 ms between automatic flips.
        setFlipInterval(FLIP_INTERVAL);

        // isEnabledAutoFlip is still false here, so this call only stops flipping.
        resetFlipInterval();
        // Next-direction animations are the default: the new child enters from the right.
        setNextAnim();
    }

    private static Animation createFlippingAnimation(boolean in, boolean left) {
        // X values are fractions of the view's own width. An incoming view starts at -0.5 when
        // left is true and at +0.5 otherwise, and ends at 0. outToLeftAnim ends at -0.75 and
        // outToRightAnim at +0.75.
        AnimationSet as = new AnimationSet(true);

        TranslateAnimation ta = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, in ? (left ? -0.5f : 0.5f) : 0f,
                Animation.RELATIVE_TO_SELF, in ? 0f : (left ? 0.75f : -0.75f),
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f
        );
        as.addAnimation(ta);

        // Incoming views fade from transparent to opaque, and outgoing views do the reverse.
        AlphaAnimation aa = new AlphaAnimation(in ? 0f : 1f, in ? 1f : 0f);
        as.addAnimation(aa);

        // The duration and interpolator are set on the set, which shares its interpolator with
        // both child animations (the true passed to the constructor).
        as.setDuration(500);
        as.setInterpolator(INTERPOLATOR_FLIGHT_PROGRESS_FADE_IN);
        return as;
    }

    private GestureDetector.OnGestureListener mOnGestureListener = new GestureDetector.OnGestureListener() {

        @Override
        public void onShowPress(MotionEvent e) {
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // distanceX is the previous x minus the current x, so a positive value means the
            // finger moved left. This runs on every scroll callback of a drag, not once per
            // gesture.
            if ((getChildCount() <= 1)) {
                return false;
            } else {
                if (Math.abs(distanceX) <= Math.abs(distanceY)) {
                    return false;

                } else if (distanceX < 0) {
                    previous();
                    return true;

                } else if (0 < distanceX) {
                    next();
                    return true;
                }

                return false;
            }
        }

        @Override
        public void onLongPress(MotionEvent e) {
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // With one child or none, the fling is consumed but nothing changes.
            if ((getChildCount() <= 1)) {
                return true;
            } else {
                // A negative velocity means a leftward fling, which shows the next child.
                if (velocityX < 0) {
                    next();

                } else if (0 < velocityX) {
                    previous();
                }

                return true;
            }
        }

        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }
    };

    private Animation.AnimationListener mAnimationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(final Animation animation)  {

            if(animation == inFromLeftAnim
                    || animation == inFromRightAnim) {
                // Runs when the new child's incoming animation starts, and reports the index that
                // setDisplayedChild just applied.
                notifyFlip(getDisplayedChild());
            }
        }

        @Override
        public void onAnimationEnd(final Animation animation) {

            if(animation == inFromLeftAnim
                    || animation == inFromRightAnim) {
                // Restores the next-direction pair after any flip, so timer-driven flips that
                // follow slide the same way even after previous().
                setNextAnim();
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    };

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // DOWN falls through to MOVE, and UP falls through to CANCEL.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:

            case MotionEvent.ACTION_MOVE:
                if (1 < getChildCount()) {
                    requestViewPagerDisallowInterceptTouchEvent(true);
                }
                // The detector returns true once a scroll flips, and that makes this view take the
                // rest of the gesture away from its children.
                return mGestureDetector.onTouchEvent(ev);

            case MotionEvent.ACTION_UP:

            case MotionEvent.ACTION_CANCEL:
                if (1 < getChildCount()) {
                    requestViewPagerDisallowInterceptTouchEvent(false);
                }
                return mGestureDetector.onTouchEvent(ev);

            default:
                return mGestureDetector.onTouchEvent(ev);
        }
    }

    public void setEnabledLoop(boolean enabledMode) {
        this.isEnabledLoop = enabledMode;
    }

    public void previous() {
        // For example, with 4 children and child 0 shown, looping selects child 3; without
        // looping, nothing happens.
        int selectedItem = getDisplayedChild() - 1;

        if (selectedItem < 0) {
            if (isEnabledLoop) {
                selectedItem = getChildCount() - 1;
            } else {
                // ループ無効の場合は何もしない。
                return;
            }
        }

        setPreviousAnim();
        setDisplayedChild(selectedItem);
        // Restarting the timer gives a full interval before the next automatic flip after a manual
        // one.
        resetFlipInterval();
    }

    public void next() {
        int selectedItem = getDisplayedChild() + 1;

        // The last index wraps to 0 only when looping is enabled.
        if (selectedItem > getChildCount() - 1) {
            if (isEnabledLoop) {
                selectedItem = 0;
            } else {
                // ループ無効の場合は何もしない。
                return;
            }
        }

        setNextAnim();
        setDisplayedChild(selectedItem);
        resetFlipInterval();
    }

    /**
     * Auto-flip follows the child count only when this method is called, and it then restarts or
     * stops the timer.
     */
    public void detectEnabledAutoFlip() {
        if (getChildCount() <= 1) {
            // 子ビューは、１つのみの場合、自動フリップしない。
            isEnabledAutoFlip = false;
        } else  {
            // 子ビューは。２つ以上だと自動フリップする。
            isEnabledAutoFlip = true;
        }

        // フリップインターバルを再設定
        resetFlipInterval();
    }

    private void resetFlipInterval() {
        // Stopping first makes the timer count from zero again.
        stopFlipping();
        if (isEnabledAutoFlip) {
            startFlipping();
        }
    }

    private void setPreviousAnim() {
        clearFlipAnim();
        setOutAnimation(outToRightAnim);
        setInAnimation(inFromLeftAnim);
    }

    private void clearFlipAnim(){
        // Clears any animation attached to each child before a new in/out pair is set.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setAnimation(null);
        }
    }

    private void setNextAnim() {
        clearFlipAnim();
        setOutAnimation(outToLeftAnim);
        setInAnimation(inFromRightAnim);
    }

    private void requestViewPagerDisallowInterceptTouchEvent(boolean disallow) {
        // Walks up to the nearest ancestor ViewPager. If there is none, nothing is requested.
        ViewParent parent = this;
        do {
            parent = parent.getParent();
            if (parent == null) {
                return;
            }
        } while (!(parent instanceof ViewPager));

        parent.requestDisallowInterceptTouchEvent(disallow);
    }
}
