/*
 * Linear layout manager that derives vertical scroll offset, extent and range from fractional item
 * positions instead of pixel sums, so a scrollbar follows item count rather than measured content
 * height. The first visible item contributes the part of it already scrolled past, and the last
 * visible item the part of it inside the parent. Overscroll handling is tied to the RecyclerView
 * lifecycle through a listener field that the attach and detach callbacks set and clear, and that
 * onLayoutCompleted invokes.
 */
package jp.co.norvolin.dom.views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class AdvLinearLayoutManager extends LinearLayoutManager {
    /**
     * Holds a value only between onAttachedToWindow and onDetachedFromWindow; onLayoutCompleted
     * checks for null.
     */
    private OnLayoutCompletedListener mOnLayoutCompletedListener;

    /**
     * Only the anonymous instance created in onAttachedToWindow implements this.
     */
    private interface OnLayoutCompletedListener {
        void onLayoutCompleted(AdvLinearLayoutManager advLinearLayoutManager);
    }

    public AdvLinearLayoutManager(Context context) {
        super(context);
    }

    /**
     * These three overrides ignore state and measure everything from the currently laid-out
     * children.
     */
    @Override
    public int computeVerticalScrollOffset(RecyclerView.State state) {
        return computeLinearLayoutManagerVerticalScrollOffset(this);
    }

    @Override
    public int computeVerticalScrollExtent(RecyclerView.State state) {
        return computeLinearLayoutManagerVerticalScrollExtent(this);
    }

    @Override
    public int computeVerticalScrollRange(RecyclerView.State state) {
        return computeLinearLayoutManagerVerticalScrollRange(this);
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        // Super runs first so LinearLayoutManager finishes its own post-layout work before the
        // listener touches the view.
        super.onLayoutCompleted(state);
        OnLayoutCompletedListener onLayoutCompletedListener = this.mOnLayoutCompletedListener;
        if (onLayoutCompletedListener != null) {
            onLayoutCompletedListener.onLayoutCompleted(this);
        }
    }

    /**
     * The listener exists only while attached. After each layout it sets overscroll mode
     * OVER_SCROLL_NEVER on the RecyclerView.
     */
    @Override
    public void onAttachedToWindow(final RecyclerView view) {
        super.onAttachedToWindow(view);
        this.mOnLayoutCompletedListener = new OnLayoutCompletedListener() {
            @Override
            public void onLayoutCompleted(AdvLinearLayoutManager linearLayoutManager) {
                view.setOverScrollMode(View.OVER_SCROLL_NEVER);
            }
        };
    }

    @Override
    public void onDetachedFromWindow(RecyclerView recyclerView, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(recyclerView, recycler);
        // Nulling the field drops the listener together with the RecyclerView it captured, so
        // later layouts no longer touch the detached view.
        this.mOnLayoutCompletedListener = null;
    }

    // Scroll values are expressed in item units scaled by 1000.
    private static int computeLinearLayoutManagerVerticalScrollOffset(LinearLayoutManager linearLayoutManager) {
        float findFirstVisibleItemPositionF = findFirstVisibleItemPositionF(linearLayoutManager);
        // -1 means no item is visible and is passed on unchanged. Otherwise a fractional position
        // of 3.25 reports 3250.
        if (findFirstVisibleItemPositionF == -1.0f) {
            return -1;
        }
        return Math.round(findFirstVisibleItemPositionF * 1000.0f);
    }

    private static int computeLinearLayoutManagerVerticalScrollExtent(LinearLayoutManager linearLayoutManager) {
        float findFirstVisibleItemPositionF = findFirstVisibleItemPositionF(linearLayoutManager);
        if (findFirstVisibleItemPositionF == -1.0f) {
            return -1;
        }
        float findLastVisibleItemPositionF = findLastVisibleItemPositionF(linearLayoutManager);
        if (findLastVisibleItemPositionF == -1.0f) {
            return -1;
        }
        // Extent is the item span between the two fractional positions; first 2.4 and last 7.5
        // give 5100.
        return Math.round((findLastVisibleItemPositionF - findFirstVisibleItemPositionF) * 1000.0f);
    }

    private static int computeLinearLayoutManagerVerticalScrollRange(LinearLayoutManager linearLayoutManager) {
        // Range is the total item count in the same units: 12 items give 12000, so offset plus
        // extent never needs pixel heights.
        return linearLayoutManager.getItemCount() * 1000;
    }

    private static float findFirstVisibleItemPositionF(LinearLayoutManager linearLayoutManager) {
        int findFirstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
        if (findFirstVisibleItemPosition == -1) {
            return -1.0f;
        }
        View findViewByPosition = linearLayoutManager.findViewByPosition(findFirstVisibleItemPosition);
        ViewGroup.MarginLayoutParams findMarginLayoutParams = findMarginLayoutParams(findViewByPosition);
        // Margins default to 0 when the child's layout params carry none.
        int bottomMargin = 0;
        int topMargin = findMarginLayoutParams == null ? 0 : findMarginLayoutParams.topMargin;
        if (findMarginLayoutParams != null) {
            bottomMargin = findMarginLayoutParams.bottomMargin;
        }
        // The fraction is the part of the item, margins included, above the visible top. Position
        // 3, height 100, bottom 75, no margins: 3 + (1 - 75/100) = 3.25.
        return ((float) findFirstVisibleItemPosition) + (1.0f - (((float) (findViewByPosition.getBottom() + bottomMargin)) / ((float) ((findViewByPosition.getHeight() + topMargin) + bottomMargin))));
    }

    private static float findLastVisibleItemPositionF(LinearLayoutManager linearLayoutManager) {
        int findLastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
        if (findLastVisibleItemPosition == -1) {
            return -1.0f;
        }
        View findViewByPosition = linearLayoutManager.findViewByPosition(findLastVisibleItemPosition);
        ViewGroup.MarginLayoutParams findMarginLayoutParams = findMarginLayoutParams(findViewByPosition);
        int topMargin = findMarginLayoutParams == null ? 0 : findMarginLayoutParams.topMargin;
        int bottomMargin = findMarginLayoutParams == null ? 0 : findMarginLayoutParams.bottomMargin;
        View findParentView = findParentView(findViewByPosition);
        // Visible height runs from the item's top to the parent's bottom, plus the top margin;
        // with no View parent it is 0, so the result is the bare position.
        int visibleHeight = findParentView != null ? findParentView.getHeight() - findViewByPosition.getTop() + topMargin : 0;
        // Parent height 500, item top 450, height 100, no margins: 7 + 50/100 = 7.5.
        return ((float) findLastVisibleItemPosition) + (((float) visibleHeight) / ((float) ((findViewByPosition.getHeight() + topMargin) + bottomMargin)));
    }

    /**
     * Returns null for plain LayoutParams so callers fall back to zero margins.
     */
    private static ViewGroup.MarginLayoutParams findMarginLayoutParams(View view) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            return (ViewGroup.MarginLayoutParams) layoutParams;
        }
        return null;
    }

    /**
     * Returns null when there is no parent or the parent is not a View.
     */
    private static View findParentView(View view) {
        ViewParent parent = view.getParent();
        if (parent instanceof View) {
            return (View) parent;
        }
        return null;
    }
}
