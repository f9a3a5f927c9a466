/*
 * Builds a four-row passenger counter (adult, senior, child, infant) for a tour search from a stub
 * layout, with one listener shared by every row. On every count change, refreshViews recomputes
 * the maximums of the adult, senior and child rows from their current counts so their combined
 * total cannot pass 6. It then hands that total, excluding infants, to the caller's listener. The
 * fixed caps passed at setup for these three rows are replaced by the first refresh, and only the
 * infant cap of 2 stays fixed.
 */
package jp.co.norvolin.dom.viewcontrollers;

import android.view.View;
import android.view.ViewStub;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.utils.PassengerDomTour;

public class SelectionItemsPassengerDomTourViewController {
    // Private Constants =========================================================================================

    // Variables =================================================================================================

    private final SelectionItemCountViewController adult;
    private final SelectionItemCountViewController senior;
    private final SelectionItemCountViewController child;
    private final SelectionItemCountViewController infant;

    // Constructor ===============================================================================================

    private SelectionItemsPassengerDomTourViewController(
            final View main,
            final PassengerDomTour passenger,
            final Listener listener) {
        // Every row reports through this listener, so changing any count re-runs the shared limit
        // calculation.
        final SelectionItemCountViewController.Listener itemListener = new SelectionItemCountViewController.Listener() {
            @Override
            public void onCountChange(SelectionItemCountViewController.Type type, int cnt) {
                refreshViews(listener);
            }
        };
        // Adult has a minimum of 1 and defaults to 1 when passenger is null, so at least one adult
        // is always selected.
        adult =
                SelectionItemCountViewController.setup(
                        inflateViewStubById(main, R.id.item_1),
                        SelectionItemCountViewController.Type.DOM_TOUR_ADULT,
                        itemListener,
                        1,
                        6,
                        passenger == null ? 1 : passenger.adult);
        senior =
                SelectionItemCountViewController.setup(
                        inflateViewStubById(main, R.id.item_2),
                        SelectionItemCountViewController.Type.DOM_TOUR_SENIOR,
                        itemListener,
                        0,
                        5,
                        passenger == null ? 0 : passenger.senior);
        child =
                SelectionItemCountViewController.setup(
                        inflateViewStubById(main, R.id.item_3),
                        SelectionItemCountViewController.Type.DOM_TOUR_CHILD,
                        itemListener,
                        0,
                        5,
                        passenger == null ? 0 : passenger.child);
        infant =
                SelectionItemCountViewController.setup(
                        inflateViewStubById(main, R.id.item_4),
                        SelectionItemCountViewController.Type.DOM_TOUR_INFANT,
                        itemListener,
                        0,
                        2,
                        passenger == null ? 0 : passenger.infant);

        // The first refresh replaces the setup maximums of 6, 5 and 5 with limits based on the
        // starting counts.
        refreshViews(listener);
    }

    public static View inflateViewStubById(final View parent, final int id) {
        // The looked-up view must be a ViewStub that has not been inflated yet.
        return ((ViewStub) parent.findViewById(id)).inflate();
    }

    public PassengerDomTour getValue() {
        // Arguments go in the order adult, senior, child, infant.
        return PassengerDomTour.create(adult.getCnt(), senior.getCnt(), child.getCnt(), infant.getCnt());
    }

    // Static methods ============================================================================================

    public static
    SelectionItemsPassengerDomTourViewController setup(
            final ViewStub stub,
            final PassengerDomTour passenger,
            final Listener listener) {
        // setInflatedId keeps the stub's id on the inflated root, so the container stays findable
        // under that id.
        stub.setLayoutResource(R.layout.include_selection_items_4);
        stub.setInflatedId(stub.getId());
        final View inflatedView = stub.inflate();
        final SelectionItemsPassengerDomTourViewController rtn =
                new SelectionItemsPassengerDomTourViewController(inflatedView, passenger, listener);
        return rtn;
    }

    // Public Classes / Enums / Interfaces =======================================================================

    public interface Listener {
        /**
         * cnt is the adult, senior and child total; infants are not included.
         */
        void onCountChange(int cnt);
    }

    // Private methods ===========================================================================================

    private void refreshViews(final Listener listener) {
        // 大人、シニア、小人の合計 + 1 までを最大乗客数に設定
        final int adultCnt = adult.getCnt();
        final int seniorCnt = senior.getCnt();
        final int childCnt = child.getCnt();

        // Infants are left out of the total, so the limit of 6 covers only the other three rows.
        final int totalCnt = adultCnt + seniorCnt + childCnt;
        // Example: adult 2, senior 1 and child 2 give 5, so the maximums become 3, 2 and 3; adding
        // a senior makes 6, so every maximum equals its current count and no row can grow.
        if (totalCnt >= 6) {
            adult.setMaxCnt(adultCnt);
            senior.setMaxCnt(seniorCnt);
            child.setMaxCnt(childCnt);
        } else {
            // Raising each maximum by exactly one lets the user add just one passenger per step;
            // the refresh after that step then enforces the total again.
            adult.setMaxCnt(adultCnt + 1);
            senior.setMaxCnt(seniorCnt + 1);
            child.setMaxCnt(childCnt + 1);
        }

        listener.onCountChange(totalCnt);
    }
}
