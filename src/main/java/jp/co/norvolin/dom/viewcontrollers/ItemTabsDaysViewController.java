/*
 * Controls three day tabs labelled from string resources, plus an indicator view that slides to
 * the selected tab. Clicks map view ids to indexes 0 to 2 and go through setSelectedTabInternal,
 * which keeps the previous index in mOldTabSelected, marks the new tab in refreshViews and informs
 * the Listener. refreshViews also restarts IndicatorRunnableAnimator, whose frames move the
 * indicator's centre from the old tab's centre toward the selected tab's, both measured in mView's
 * coordinates. A layout-change listener on the indicator re-centres it on the selected tab when it
 * is laid out again.
 */
package jp.co.norvolin.dom.viewcontrollers;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.exceptions.ImplementationException;
import jp.co.norvolin.dom.heplers.ViewHelper;
import jp.co.norvolin.dom.utils.Logger;

/**
 * 昨日・今日・明日の日付タブ(インジケーター付き)
 */
public class ItemTabsDaysViewController {

    // ======================================================================
    // public
    // ======================================================================

    public interface Listener {
        /**
         * Receives the new index 0 to 2, only when the selection changes.
         */
        void onTabChange(int selectIndex);
    }

    // ======================================================================
    // Private Field
    // ======================================================================
    private final ViewGroup mView;
    private final ItemTabDayViewController mTab0;
    private final ItemTabDayViewController mTab1;
    private final ItemTabDayViewController mTab2;
    private final View mIndicator;
    private final Listener mListener;
    /**
     * Created last in the constructor; refreshViews uses it, so refreshViews cannot run before
     * construction ends.
     */
    private IndicatorRunnableAnimator mIndicatorRunnableAnimator;
    private int mIsTabSelected;
    /**
     * Start index of the indicator animation; equal to mIsTabSelected until the first change and
     * updated only in setSelectedTabInternal.
     */
    private int mOldTabSelected;

    // ======================================================================
    // Constructors
    // ======================================================================

    private ItemTabsDaysViewController(View view, Listener listener) {
        mView = (ViewGroup) view;

        final View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.tab0: setSelectedTabInternal(0); break;
                    case R.id.tab1: setSelectedTabInternal(1); break;
                    case R.id.tab2: setSelectedTabInternal(2); break;
                    default:
                        throw new ImplementationException();
                }
            }
        };

        mTab0 = ItemTabDayViewController.setup((ViewStub) mView.findViewById(R.id.tab0), R.string.flightstatus_Yesterday, onClickListener);
        mTab1 = ItemTabDayViewController.setup((ViewStub) mView.findViewById(R.id.tab1), R.string.flightstatus_Today, onClickListener);
        mTab2 = ItemTabDayViewController.setup((ViewStub) mView.findViewById(R.id.tab2), R.string.flightstatus_Tomorrow, onClickListener);
        mIndicator = mView.findViewById(R.id.indicator);

        mListener = listener;
        // Both start at 1, so the first slide starts from the middle tab; no refreshViews runs
        // here, so no tab is marked selected yet.
        mOldTabSelected =  mIsTabSelected = 1;

        // Indicator
        mIndicator.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // On the indicator's first layout the old bounds are all 0, so that pass is
                // skipped; later passes snap the indicator to the selected tab's centre,
                // overriding any animated position.
                if ((oldLeft + oldRight) != 0) {
                    ViewHelper.setViewCenterXInAncestor(mView, mIndicator, getFinalCenterXInAncestor());
                }
            }
        });
        mIndicatorRunnableAnimator = new IndicatorRunnableAnimator(mView);
    }

    /**
     * Same stub handling as the five-tab controller: the stub is inflated and passes its id to the
     * inflated view.
     */
    public static ItemTabsDaysViewController setup(View view, Listener listener) {
        if (view instanceof ViewStub) {
            ViewStub stub = (ViewStub) view;
            stub.setLayoutResource(R.layout.include_item_tabs_days_int);
            stub.setInflatedId(stub.getId());
            view = stub.inflate();
        }
        return new ItemTabsDaysViewController(view, listener);
    }

    // ======================================================================
    // Private
    // ======================================================================

    private void setSelectedTabInternal(int selected) {
        if (mIsTabSelected == selected) {
            return;
        }

        mOldTabSelected = mIsTabSelected;
        mIsTabSelected = selected;
        refreshViews();

        mListener.onTabChange(selected);
    }

    private void refreshViews() {
        Logger.d("refreshViews: mIsTabSelected = " + mIsTabSelected);

        switch (mIsTabSelected) {
            case 0:
                mTab0.setSelected(true);
                mTab1.setSelected(false);
                mTab2.setSelected(false);
            break;
            case 1:
                mTab0.setSelected(false);
                mTab1.setSelected(true);
                mTab2.setSelected(false);
            break;
            case 2:
                mTab0.setSelected(false);
                mTab1.setSelected(false);
                mTab2.setSelected(true);
            break;
            default:
                throw new ImplementationException();
        }

        // Indicator Anim
        mIndicatorRunnableAnimator.start(!mView.isLaidOut() ? 0 : 250);
    }

    // ======================================================================
    // Public
    // ======================================================================

    public void setText(String text0, String text1, String text2) {
        // |= keeps every tab's setText running; one redraw, which also restarts the indicator
        // animation, follows if any label changed.
        boolean changed = mTab0.setText(text0);
        changed |= mTab1.setText(text1);
        changed |= mTab2.setText(text2);
        if (changed) {
            refreshViews();
        }
    }

    /**
     * タブ選択(UIの変更を行う) <br/>
     * 情報表示の切り替えとか摘誰かの処理のみ行う場合は、{@link ItemTabsDaysViewController.Listener} でイベント検知。
     * @param selected .
     */
    public void setSelected(int selected) {
        setSelectedTabInternal(selected);
    }

    public int isTabSelected() {
        return mIsTabSelected;
    }


    /**
     * Centre x of the selected tab in mView's coordinates, the target of both the animation and
     * the layout snap; recomputed on each call so it follows current layout.
     */
    private float getFinalCenterXInAncestor() {
        switch (mIsTabSelected) {
            case 0: return ViewHelper.getViewCenterXInAncestor(mView, mTab0.getView());
            case 1: return ViewHelper.getViewCenterXInAncestor(mView, mTab1.getView());
            case 2: return ViewHelper.getViewCenterXInAncestor(mView, mTab2.getView());
            default:
                throw new ImplementationException();
        }
    }

    /**
     * Inner class so each frame reads the outer controller's tabs, indexes and indicator directly.
     */
    class IndicatorRunnableAnimator extends ViewHelper.RunnableAnimator {

        public IndicatorRunnableAnimator(View view) {
            super(view);
        }

        @Override
        public void start(long durationMilis) {
            super.start(durationMilis);
        }

        @Override
        protected void onAnimationFrame(float percent) {
            // The start point is recomputed from the old tab's current position on each frame
            // rather than captured when the animation starts.
            final float fromX;
            switch (mOldTabSelected) {
                case 0: fromX = ViewHelper.getViewCenterXInAncestor(mView, mTab0.getView()); break;
                case 1: fromX = ViewHelper.getViewCenterXInAncestor(mView, mTab1.getView()); break;
                case 2: fromX = ViewHelper.getViewCenterXInAncestor(mView, mTab2.getView()); break;
                default:
                    throw new ImplementationException();
            }

            float toX = getFinalCenterXInAncestor();
            // percent is reshaped by the shared standard-curve interpolator before calcFromTo
            // picks the point between fromX and toX.
            float fractioin = ViewHelper.STANDARD_CURVE_INTERPOLATOR.getInterpolation(percent);
            float x = ViewHelper.calcFromTo(fromX, toX, fractioin);

            // Moves the indicator so its centre sits at x within mView; the layout listener later
            // snaps it to the final centre on relayout.
            ViewHelper.setViewCenterXInAncestor(mView, mIndicator, x);
        }
    }
}
