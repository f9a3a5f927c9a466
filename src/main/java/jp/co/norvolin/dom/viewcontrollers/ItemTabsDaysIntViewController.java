/*
 * Controls a horizontally scrolling row of five day tabs, each built by ItemTabDayViewController
 * from a ViewStub and sharing one click listener. A click maps the tab's id to an index from 0 to
 * 4, and setSelectedTabInternal stores it, has refreshViews mark that tab selected and the others
 * unselected, then informs the Listener. setText pushes all five labels and redraws the selection
 * only when some label changed. The index starts at 2, and the scroll view is moved to a fixed
 * horizontal offset once its posted runnable runs.
 */
package jp.co.norvolin.dom.viewcontrollers;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.HorizontalScrollView;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.exceptions.ImplementationException;
import jp.co.norvolin.dom.utils.Logger;

/**
 * 5日分の日付タブ(横スクロール)
 */
public class ItemTabsDaysIntViewController {

    // ======================================================================
    // public
    // ======================================================================

    public interface Listener {
        /**
         * Called only when the selection actually changes, with the new index 0 to 4.
         */
        void onDaysTabChange(int selectIndex);
    }

    // ======================================================================
    // Private Field
    // ======================================================================

    private final ViewGroup mView;
    private final ItemTabDayViewController mTab0;
    private final ItemTabDayViewController mTab1;
    private final ItemTabDayViewController mTab2;
    private final ItemTabDayViewController mTab3;
    private final ItemTabDayViewController mTab4;
    private final Listener mListener;
    private final HorizontalScrollView mScrollView;
    /**
     * Selected tab index; refreshViews throws for any value outside 0 to 4.
     */
    private int mIsTabSelected;

    // ======================================================================
    // Constructors
    // ======================================================================

    private ItemTabsDaysIntViewController(View view, Listener listener) {
        mView = (ViewGroup) view;

        // The switch maps the clicked view's id to a tab index, so a click from a view without one
        // of the ids tab0 to tab4 throws ImplementationException.
        final View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.tab0: setSelectedTabInternal(0); break;
                    case R.id.tab1: setSelectedTabInternal(1); break;
                    case R.id.tab2: setSelectedTabInternal(2); break;
                    case R.id.tab3: setSelectedTabInternal(3); break;
                    case R.id.tab4: setSelectedTabInternal(4); break;
                    default:
                        throw new ImplementationException();
                }
            }
        };

        mScrollView = (HorizontalScrollView) mView.findViewById(R.id.tabs_scroll_days);
        // Posted rather than run at once, so the scroll happens in a later main-thread message,
        // after the freshly set up views have had a chance to be laid out.
        mScrollView.post(new Runnable() {
            @Override
            public void run() {
                mScrollView.scrollTo(132, 0);
            }
        });
        // 0 is passed where the three-day controller passes a string resource; labels for these
        // tabs arrive through setText.
        mTab0 = ItemTabDayViewController.setup((ViewStub) mView.findViewById(R.id.tab0), 0, onClickListener);
        mTab1 = ItemTabDayViewController.setup((ViewStub) mView.findViewById(R.id.tab1), 0, onClickListener);
        mTab2 = ItemTabDayViewController.setup((ViewStub) mView.findViewById(R.id.tab2), 0, onClickListener);
        mTab3 = ItemTabDayViewController.setup((ViewStub) mView.findViewById(R.id.tab3), 0, onClickListener);
        mTab4 = ItemTabDayViewController.setup((ViewStub) mView.findViewById(R.id.tab4), 0, onClickListener);

        mListener = listener;
        // No refreshViews runs here, so no tab is marked selected yet; setSelected(2) would return
        // early now, and the first visible selection comes from choosing another index or from
        // setText reporting a change.
        mIsTabSelected = 2;
    }

    /**
     * Accepts the ViewStub placeholder or an already inflated view; a stub is inflated with the
     * five-tab layout and passes its own id to the inflated view, so lookups by that id keep
     * working.
     */
    public static ItemTabsDaysIntViewController setup(View view, Listener listener) {
        if (view instanceof ViewStub) {
            ViewStub stub = (ViewStub) view;
            stub.setLayoutResource(R.layout.include_item_tabs_days_int);
            stub.setInflatedId(stub.getId());
            view = stub.inflate();
        }
        return new ItemTabsDaysIntViewController(view, listener);
    }

    // ======================================================================
    // Private
    // ======================================================================

    public void setSelectedTabInternal(int selected) {
        if (mIsTabSelected == selected) {
            return;
        }
        mIsTabSelected = selected;

        refreshViews();

        mListener.onDaysTabChange(selected);
    }

    /**
     * Writes the selected flag of all five tabs each time, so exactly one is true for the stored
     * index.
     */
    private void refreshViews() {
        Logger.d("refreshViews: mIsTabSelected = " + mIsTabSelected);

        switch (mIsTabSelected) {
            case 0:
                mTab0.setSelected(true);
                mTab1.setSelected(false);
                mTab2.setSelected(false);
                mTab3.setSelected(false);
                mTab4.setSelected(false);
            break;
            case 1:
                mTab0.setSelected(false);
                mTab1.setSelected(true);
                mTab2.setSelected(false);
                mTab3.setSelected(false);
                mTab4.setSelected(false);
            break;
            case 2:
                mTab0.setSelected(false);
                mTab1.setSelected(false);
                mTab2.setSelected(true);
                mTab3.setSelected(false);
                mTab4.setSelected(false);
            break;
            case 3:
                mTab0.setSelected(false);
                mTab1.setSelected(false);
                mTab2.setSelected(false);
                mTab3.setSelected(true);
                mTab4.setSelected(false);
            break;
            case 4:
                mTab0.setSelected(false);
                mTab1.setSelected(false);
                mTab2.setSelected(false);
                mTab3.setSelected(false);
                mTab4.setSelected(true);
            break;
            default:
                throw new ImplementationException();
        }
    }

    // ======================================================================
    // Public
    // ======================================================================

    public void setText(String text0, String text1, String text2, String text3, String text4) {
        // The non-short-circuit |= makes every tab's setText run even after an earlier one reports
        // a change; a single redraw follows if any label differed.
        boolean changed = mTab0.setText(text0);
        changed |= mTab1.setText(text1);
        changed |= mTab2.setText(text2);
        changed |= mTab3.setText(text3);
        changed |= mTab4.setText(text4);
        if (changed) {
            refreshViews();
        }
    }

    /**
     * タブ選択(UIの変更を行う) <br/>
     * 情報表示の切り替えとか摘誰かの処理のみ行う場合は、{@link ItemTabsDaysIntViewController.Listener} でイベント検知。
     * @param selected .
     */
    public void setSelected(int selected) {
        setSelectedTabInternal(selected);
    }
    /**
     * Returns the stored index, which is 2 before any selection change.
     */
    public int isTabSelected() {
        return mIsTabSelected;
    }

}
