/*
 * Keeps one child of this frame visible at a time and cross-fades between children when the
 * visible index changes. Every added child gets an entry in a map from view to fade animator.
 * Animators are created only once init has supplied the visible index and duration, so children
 * added earlier wait with a null value that init later fills in. Changing the index restarts every
 * animator, fading in the child at that position and fading out the rest, and touches are
 * intercepted while any fade is running.
 */
package jp.co.norvolin.dom.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

import jp.co.norvolin.dom.heplers.ViewHelper.FadeRunnableAnimator;

public class CrossFadingFrameLayout extends FrameLayout {

  private static final long DEFAULT_FADE_DURATION_MILLIS = 400;

  private long mFadeDurationMillis = DEFAULT_FADE_DURATION_MILLIS;
  /**
   * Keyed by child view; a null value marks a child added before init, and onViewRemoved drops the
   * entry.
   */
  private HashMap<View, FadeRunnableAnimator> mAnimatorMap = new HashMap<>();
  /**
   * Starts at -1, which equals no real child index, so no child is chosen as visible until init or
   * setVisibleChildIndex sets it.
   */
  private int mVisibleChildIndex = -1;
  private boolean mIsInitCalled = false;

  public CrossFadingFrameLayout(@NonNull Context context) {
    super(context);
  }

  public CrossFadingFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
  }

  public CrossFadingFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  /**
   * Must be called before animators exist; it fills only null entries, so a child that already has
   * an animator keeps the duration it was built with.
   */
  public void init(int visibleChildIndex, long fadeDurationMillis) {
    mVisibleChildIndex = visibleChildIndex;
    mFadeDurationMillis = fadeDurationMillis;
    mIsInitCalled = true;

    for (Map.Entry<View, FadeRunnableAnimator> entry : mAnimatorMap.entrySet()) {
      if (entry.getValue() != null) {
        continue;
      }
      // Replacing an entry's value does not change the map's structure, so doing it inside the
      // entrySet loop is allowed.
      entry.setValue(newAnimator(entry.getKey()));
    }
  }

  @Override
  public void onViewAdded(View child) {
    super.onViewAdded(child);

    // A view that is already a key keeps its existing animator.
    if (!mAnimatorMap.containsKey(child)) {
      FadeRunnableAnimator animator = null;
      if (mIsInitCalled) {
        animator = newAnimator(child);
      }
      mAnimatorMap.put(child, animator);
    }
  }

  @Override
  public void onViewRemoved(View child) {
    super.onViewRemoved(child);

    mAnimatorMap.remove(child);
  }

  public void setVisibleChildIndex(int index) {
    // An unchanged index returns early, so fades already in progress are not restarted.
    if (mVisibleChildIndex == index) {
      return;
    }
    mVisibleChildIndex = index;

    for (Map.Entry<View, FadeRunnableAnimator> entry : mAnimatorMap.entrySet()) {
      // Example: children A, B, C and index 1 give B start(true) and A, C start(false); the loop
      // follows HashMap order, not child order.
      if (entry.getValue() == null) {
        continue;
      }
      entry.getValue().start(mVisibleChildIndex == indexOfChild(entry.getKey()));
    }
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    // Returning true while any animator runs keeps taps from reaching children that are halfway
    // faded.
    for (FadeRunnableAnimator animator : mAnimatorMap.values()) {
      if (animator != null && animator.isRunning()) {
        return true;
      }
    }
    return super.onInterceptTouchEvent(ev);
  }

  // private method:

  @NonNull
  private FadeRunnableAnimator newAnimator(View child) {
    FadeRunnableAnimator animator = new FadeRunnableAnimator(child, FadeRunnableAnimator.FadeType.ALWAYS, mFadeDurationMillis);
    // Each new animator starts at once, aimed at shown or hidden depending on whether the child's
    // current index equals the visible index.
    animator.start(mVisibleChildIndex == indexOfChild(child));
    return animator;
  }
}
