/*
 * Builds the three-row passenger counter (adult, child, infant) for domestic search from a stub
 * layout. All rows share one listener that runs refreshViews, which stops adult plus child from
 * dropping below a combined one and then passes the current PassengerDom to the caller.
 * useKyotoCity raises the adult and child caps from 6 to 9, and infants are always capped at 2.
 * Instances are created through setup, which inflates the outer layout first.
 */
package jp.co.norvolin.dom.viewcontrollers;

import android.view.View;
import android.view.ViewStub;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.utils.PassengerDom;

public class SelectionItemsPassengerDomViewController {
    // Private Constants =========================================================================================

    // Variables =================================================================================================

    private final SelectionItemCountViewController adult;
    private final SelectionItemCountViewController child;
    private final SelectionItemCountViewController infant;

    // Constructor ===============================================================================================

    private SelectionItemsPassengerDomViewController(
            final View main,
            final PassengerDom passenger,
            final Listener listener,
            final boolean useKyotoCity) {
        // A single listener for all rows means any change re-applies the minimum rule and notifies
        // the caller.
        final SelectionItemCountViewController.Listener itemListener = new SelectionItemCountViewController.Listener() {
            @Override
            public void onCountChange(SelectionItemCountViewController.Type type, int cnt) {
                refreshViews(listener);
            }
        };
        // A null passenger starts at one adult and no children, a combined count of 1 that the
        // first refresh locks in place.
        adult =
                SelectionItemCountViewController.setup(
                        inflateViewStubById(main, R.id.item_1),
                        SelectionItemCountViewController.Type.DOM_ADULT,
                        itemListener,
                        0,
                        useKyotoCity ? 9 : 6,
                        passenger == null ? 1 : passenger.adult);
        child =
                SelectionItemCountViewController.setup(
                        inflateViewStubById(main, R.id.item_2),
                        SelectionItemCountViewController.Type.DOM_CHILD,
                        itemListener,
                        0,
                        useKyotoCity ? 9 : 6,
                        passenger == null ? 0 : passenger.child);
        infant =
                SelectionItemCountViewController.setup(
                        inflateViewStubById(main, R.id.item_3),
                        SelectionItemCountViewController.Type.DOM_INFANT,
                        itemListener,
                        0,
                        2,
                        passenger == null ? 0 : passenger.infant);

        // Notifies the listener once during construction, before setup has returned the
        // controller.
        refreshViews(listener);
    }

    public static View inflateViewStubById(final View parent, final int id) {
        // Each row id must point to a not-yet-inflated ViewStub, or the cast or inflate fails.
        return ((ViewStub) parent.findViewById(id)).inflate();
    }

    public PassengerDom getValue() {
        return PassengerDom.createOrNull(adult.getCnt(), child.getCnt(), infant.getCnt());
    }

    /**
     * passenger must be non-null; its three fields are copied into the rows one by one.
     */
    public void setValue(PassengerDom passenger) {
        adult.setCnt(passenger.adult);
        child.setCnt(passenger.child);
        infant.setCnt(passenger.infant);
    }

    // Static methods ============================================================================================

    public static
    SelectionItemsPassengerDomViewController setup(
            final ViewStub stub,
            final PassengerDom passenger,
            final Listener listener,
            final boolean useKyotoCity) {
        // The inflated root takes the stub's id through setInflatedId, so later lookups by that id
        // still succeed.
        stub.setLayoutResource(R.layout.include_selection_items_3);
        stub.setInflatedId(stub.getId());
        final View inflatedView = stub.inflate();
        final SelectionItemsPassengerDomViewController rtn =
                new SelectionItemsPassengerDomViewController(inflatedView, passenger, listener, useKyotoCity);
        return rtn;
    }

    // Public Classes / Enums / Interfaces =======================================================================

    public interface Listener {
        void onCountChange(PassengerDom passenger);
    }

    // Private methods ===========================================================================================

    private void refreshViews(final Listener listener) {
        final int adultCnt = adult.getCnt();
        final int childCnt = child.getCnt();

        // Example: adult 0 and child 1 fix the minimums at 0 and 1, so the only child cannot be
        // removed; any other sum clears both minimums to 0. Infants never count toward this floor.
        if (adultCnt + childCnt == 1) {
            // 大人・小人合わせて1人になったら減らせないように
            adult.setMinCnt(adultCnt);
            child.setMinCnt(childCnt);
        } else {
            adult.setMinCnt(0);
            child.setMinCnt(0);
        }

        // listener is called without a null check, so callers must supply one.
        listener.onCountChange(getValue());
    }
}
