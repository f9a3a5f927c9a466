/*
 * A frame layout for list rows in which a foreground layer can be dragged left to reveal a
 * background layer, then snaps open or closed on release. A ViewDragHelper built in init captures
 * only the foreground view, clamps its horizontal position with soft resistance past the open and
 * closed limits, and settles it through computeScroll. setLayerViews must run before any drag, or
 * before computeScroll needs the layers. onBindViewHolder marks the row as bound and resets the
 * open state for recycled rows, so computeScroll snaps the foreground to match.
 */
package jp.co.norvolin.dom.views;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.customview.widget.ViewDragHelper;
import androidx.recyclerview.widget.RecyclerView;

import jp.co.norvolin.dom.exceptions.ImplementationException;

public class LeftDraggableLayeredFrameLayout extends FrameLayout {

  private ViewDragHelper mViewDragHelper;
  private View mForegroundLayerView;
  private View mBackgroundLayerView;
  /**
   * Until set by onBindViewHolder, computeScroll leaves the foreground's position to the drag
   * helper.
   */
  private boolean isOnBindViewHolderCalled = false;
  /**
   * Set on release to the chosen end state; computeScroll reads it to re-place the foreground.
   */
  private boolean isOpened;

  public LeftDraggableLayeredFrameLayout(@NonNull Context context) {
    super(context);
    init(context);
  }

  public LeftDraggableLayeredFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  public LeftDraggableLayeredFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context);
  }

  @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
  public LeftDraggableLayeredFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    init(context);
  }

  private void init(Context context) {
    // Fling threshold in pixels per second, used in onViewReleased.
    int minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
    mViewDragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
      @Override
      public boolean tryCaptureView(@NonNull View child, int pointerId) {
        // Only the foreground layer can be captured; touches on other children never start a drag.
        return getForegroundLayerView() == child;
      }

      @Override
      public void onViewCaptured(@NonNull View capturedChild, int activePointerId) {
        // The unclamped finger position is tracked from here. clampViewPositionHorizontal adds
        // each raw dx, because the clamped left lags behind the finger past the limits and would
        // otherwise compound the resistance.
        originalLeft = capturedChild.getLeft();
      }

      @Override
      public void onViewDragStateChanged(int state) {

        // While dragging, the parent (such as a RecyclerView) is told not to intercept, so its
        // scrolling cannot steal the gesture; this is released once settling or idle.
        switch (state) {
          case ViewDragHelper.STATE_DRAGGING:
            ViewParent parent = getParent();
            parent.requestDisallowInterceptTouchEvent(true);
            break;
          case ViewDragHelper.STATE_SETTLING:
          case ViewDragHelper.STATE_IDLE:
            getParent().requestDisallowInterceptTouchEvent(false);
            break;
        }
        super.onViewDragStateChanged(state);
      }

      @SuppressWarnings("SuspiciousNameCombination")
      @Override
      public int clampViewPositionHorizontal(@NonNull View child, int left, int dx) {
        return overDraggedLeft(originalLeft += dx);
      }

      // Past a limit the overshoot shrinks to its square root. Example: openedLeft -300 and raw
      // left -400 give an overshoot of 100, so the result is -310; past closed, a raw 49 gives 7.
      private int overDraggedLeft(int left) {
        if (left < openedLeft()) {
          return (int) Math.round(openedLeft() - Math.sqrt(openedLeft() - left));
        }
        if (closedLeft() < left) {
          return (int) Math.round(closedLeft() + Math.sqrt(left - closedLeft()));
        }
        return left;
      }

      @Override
      public void onViewReleased(@NonNull View releasedChild, float xvel, float yvel) {
        // Opens on a leftward fling faster than the minimum, or without a fast rightward fling
        // when released left of halfway. (bgLeft - getWidth()) / 2 is openedLeft() / 2. Example:
        // openedLeft -300 puts halfway at -150, so a slow release at -200 opens.
        boolean open = xvel < -minFlingVelocity
            || (xvel <= minFlingVelocity && releasedChild.getLeft() < (getBackgroundLayerView().getLeft() - getWidth()) / 2);
        // settleCapturedViewAt only begins the animation; invalidate triggers computeScroll, which
        // steps it forward.
        mViewDragHelper.settleCapturedViewAt(open ? openedLeft() : closedLeft(), 0);
        invalidate();
        isOpened = open;
      }

      @Override
      public int getViewHorizontalDragRange(@NonNull View child) {
        // A positive range lets ViewDragHelper pass its horizontal touch-slop check, even over
        // clickable children.
        return 1;
      }

      private int originalLeft;
    });
  }

  /**
   * Throws ImplementationException, whose message asks that setLayerViews be called first.
   */
  private View getBackgroundLayerView() {
    if (mBackgroundLayerView == null) {
      throw new ImplementationException("setLayerViews(...) メソッドでドラッグできるViewを設定しておく必要があります");
    }
    return mBackgroundLayerView;
  }

  private View getForegroundLayerView() {
    if (mForegroundLayerView == null) {
      throw new ImplementationException("setLayerViews(...) メソッドでドラッグできるViewを設定しておく必要があります");
    }
    return mForegroundLayerView;
  }

  private int closedLeft() {
    return 0;
  }

  /**
   * Background's left edge minus this layout's width. Example: width 1080 and background left
   * 780 give -300, sliding the foreground left by 300 pixels.
   */
  private int openedLeft() {
    return getBackgroundLayerView().getLeft() - getWidth();
  }

  /**
   * Both views are looked up among this layout's descendants and made clickable, so taps on them
   * are consumed by them.
   */
  public void setLayerViews(@IdRes int foregroundViewId, @IdRes int backgroundViewId) {
    mForegroundLayerView = findViewById(foregroundViewId);
    mBackgroundLayerView = findViewById(backgroundViewId);
    mForegroundLayerView.setClickable(true);
    mBackgroundLayerView.setClickable(true);
  }

  /**
   * For recycled rows, the open state survives only if the item view is still attached; otherwise
   * the row is reset to closed.
   */
  public void onBindViewHolder(RecyclerView.ViewHolder holder) {
    isOnBindViewHolderCalled = true;
    isOpened = holder.itemView.isAttachedToWindow() && isOpened;
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent event) {

    final int action = event.getActionMasked();
    // Up and cancel end any capture and never intercept, so a child's click can complete.
    if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
      mViewDragHelper.cancel();
      return false;
    }

    return mViewDragHelper.shouldInterceptTouchEvent(event);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    mViewDragHelper.processTouchEvent(event);
    // Always true, so the helper receives the rest of the gesture.
    return true;
  }

  @Override
  public void computeScroll() {
    if (isOnBindViewHolderCalled) {
      // 開閉状態に合わせて前面Viewの位置を合わせ直す
      int left = isOpened ? openedLeft() : closedLeft();
      getForegroundLayerView().offsetLeftAndRight(left - getForegroundLayerView().getLeft());
      isOnBindViewHolderCalled = false;
    }
    // continueSettling moves the view one step; invalidate schedules the next frame until settling
    // ends.
    if (mViewDragHelper.continueSettling(true)) {
      invalidate();
    }
    super.computeScroll();
  }
}
