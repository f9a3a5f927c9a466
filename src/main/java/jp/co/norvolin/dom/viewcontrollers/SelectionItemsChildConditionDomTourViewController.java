/*
 * Builds four counter rows, one per child condition type, in a four-slot layout and keeps their
 * combined total from passing maxChildCount. Each row's upper bound is its own count plus 1 while
 * the total is below the limit and plus 0 once the total reaches it. So at most one more child can
 * be added across all rows at a time. Any row change runs refreshViews, which recomputes every
 * bound and reports the total to the outer Listener; getValue packs the four counts back into a
 * ChildConditionDomTour.
 */
package jp.co.norvolin.dom.viewcontrollers;

import android.view.View;
import android.view.ViewStub;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.utils.ChildConditionDomTour;

public class SelectionItemsChildConditionDomTourViewController {
    private final SelectionItemCountViewController type00Cnt;
    private final SelectionItemCountViewController type01Cnt;
    private final SelectionItemCountViewController type10Cnt;
    private final SelectionItemCountViewController type11Cnt;
    private int mMaxChildCount;

    private SelectionItemsChildConditionDomTourViewController(View base, ChildConditionDomTour value, int maxChildCount, final Listener listener) {
        this.mMaxChildCount = maxChildCount;

        SelectionItemCountViewController.Listener vcListener = new SelectionItemCountViewController.Listener() {
            public void onCountChange(SelectionItemCountViewController.Type type, int cnt) {
                refreshViews(listener);
            }
        };

        // The initial bounds use the same rule as refreshViews. For example, a limit of 3 with a
        // starting sum of 2 gives 1, so a row holding 1 may rise to 2.
        int maxcntInit = toCountMax(this.mMaxChildCount, ChildConditionDomTour.getSum(value));

        this.type11Cnt = SelectionItemCountViewController.setup(inflateViewStubById(base, R.id.item_1), SelectionItemCountViewController.Type.DOM_TOUR_TYPE11CNT, vcListener, 0, ChildConditionDomTour.getType11(value)
                + maxcntInit, ChildConditionDomTour.getType11(value));
        this.type10Cnt = SelectionItemCountViewController.setup(inflateViewStubById(base, R.id.item_2), SelectionItemCountViewController.Type.DOM_TOUR_TYPE10CNT, vcListener, 0, ChildConditionDomTour.getType10(value)
                + maxcntInit, ChildConditionDomTour.getType10(value));
        this.type01Cnt = SelectionItemCountViewController.setup(inflateViewStubById(base, R.id.item_3), SelectionItemCountViewController.Type.DOM_TOUR_TYPE01CNT, vcListener, 0, ChildConditionDomTour.getType01(value)
                + maxcntInit, ChildConditionDomTour.getType01(value));
        this.type00Cnt = SelectionItemCountViewController.setup(inflateViewStubById(base, R.id.item_4), SelectionItemCountViewController.Type.DOM_TOUR_TYPE00CNT, vcListener, 0, ChildConditionDomTour.getType00(value)
                + maxcntInit, ChildConditionDomTour.getType00(value));
    }

    /**
     * Inflates a nested ViewStub by id without changing its layout, so each slot uses the layout
     * declared for it in the parent layout.
     */
    public static View inflateViewStubById(View parent, int viewStubId) {
        ViewStub viewStub = (ViewStub) parent.findViewById(viewStubId);
        return viewStub.inflate();
    }

    public ChildConditionDomTour getValue() {
        return ChildConditionDomTour.create(this.type11Cnt.getCnt(), this.type10Cnt.getCnt(), this.type01Cnt.getCnt(), this.type00Cnt.getCnt());
    }

    private void refreshViews(Listener listener) {
        int cntType11 = this.type11Cnt.getCnt();
        int cntType10 = this.type10Cnt.getCnt();
        int cntType01 = this.type01Cnt.getCnt();
        int cntType00 = this.type00Cnt.getCnt();
        int tourCondition = cntType11 + cntType10 + cntType01 + cntType00;
        int maxcnt = toCountMax(this.mMaxChildCount, tourCondition);
        // Every row is rebounded, not only the one tapped, because the remaining room is shared
        // across all four.
        this.type11Cnt.setMaxCnt(cntType11 + maxcnt);
        this.type10Cnt.setMaxCnt(cntType10 + maxcnt);
        this.type01Cnt.setMaxCnt(cntType01 + maxcnt);
        this.type00Cnt.setMaxCnt(cntType00 + maxcnt);
        // Runs after each changed tap, with no null check on the listener.
        listener.onCountChange(tourCondition, this.mMaxChildCount);
    }

    public static SelectionItemsChildConditionDomTourViewController setup(ViewStub viewStub, ChildConditionDomTour value, int maxChildCount, Listener listener) {
        viewStub.setLayoutResource(R.layout.include_selection_items_4);
        return new SelectionItemsChildConditionDomTourViewController(viewStub.inflate(), value, maxChildCount, listener);
    }

    /**
     * Returns 1 while conditionCnt is below maxChildCount and 0 otherwise; with maxChildCount 0 it
     * is always 0, so no row can be raised.
     */
    private int toCountMax(int maxChildCount, int conditionCnt) {
        return maxChildCount <= conditionCnt ? 0 : 1;
    }

    public interface Listener {
        void onCountChange(int childCount, int maxChildCount);
    }
}
