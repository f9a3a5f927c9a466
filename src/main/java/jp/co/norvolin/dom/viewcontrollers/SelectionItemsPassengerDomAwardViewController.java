/*
 * Builds the three-row passenger counter (adult, child, infant) for an award search by inflating a
 * stub layout and giving each row one shared count listener. Any row change runs refreshViews,
 * which keeps adult plus child from falling below a combined one and then reports the current
 * PassengerDom to the caller's listener. When classCode matches the navi-discount code, the caps
 * shrink from 9/9/2 to 1/0/1. Instances come only from setup, which inflates the outer layout
 * before the private constructor inflates the rows.
 */
package jp.co.norvolin.dom.viewcontrollers;

import android.view.View;
import android.view.ViewStub;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.utils.PassengerDom;

/**
 * 特便航空券検索対象部.
 */
public class SelectionItemsPassengerDomAwardViewController {
    // Private Constants =========================================================================================


    // Variables =================================================================================================

    private final SelectionItemCountViewController adult;
    private final SelectionItemCountViewController child;
    private final SelectionItemCountViewController infant;
    private final String classCode;

    // Constructor ===============================================================================================

    private SelectionItemsPassengerDomAwardViewController(
            final View main,
            final PassengerDom passenger,
            final Listener listener,
            final String classCode) {
        // One listener serves all three rows, so any count change triggers a full refresh rather
        // than a per-row update.
        final SelectionItemCountViewController.Listener itemListener = new SelectionItemCountViewController.Listener() {
            @Override
            public void onCountChange(SelectionItemCountViewController.Type type, int cnt) {
                refreshViews(listener);
            }
        };

        this.classCode = classCode;

        // With no passenger, adult starts at 1 and child at 0; their sum is 1, so the first
        // refresh locks the adult minimum at 1.
        adult =
                SelectionItemCountViewController.setup(
                        inflateViewStubById(main, R.id.item_1),
                        SelectionItemCountViewController.Type.DOM_ADULT,
                        itemListener,
                        0,
                        isNaviDiscount(classCode) ? 1 : 9, // ナビ割引きの場合大人最大一名
                        passenger == null ? 1 : passenger.adult);
        child =
                SelectionItemCountViewController.setup(
                        inflateViewStubById(main, R.id.item_2),
                        SelectionItemCountViewController.Type.DOM_CHILD,
                        itemListener,
                        0,
                        isNaviDiscount(classCode) ? 0 : 9, // ナビ割引きの場合小人入れない
                        passenger == null ? 0 : passenger.child);
        // Under the navi discount, infants are capped at 1, matching the one-adult cap.
        infant =
                SelectionItemCountViewController.setup(
                        inflateViewStubById(main, R.id.item_3),
                        SelectionItemCountViewController.Type.DOM_INFANT,
                        itemListener,
                        0,
                        isNaviDiscount(classCode) ? 1 : 2,// ナビ割引きの場合幼児数は大人最大数
                        passenger == null ? 0 : passenger.infant);

        // Runs once before setup returns, so the caller's listener is called during construction,
        // before the caller holds the returned controller.
        refreshViews(listener);
    }

    public static View inflateViewStubById(final View parent, final int id) {
        // The view found under id must be a ViewStub, or the cast throws; ViewStub.inflate can
        // succeed only once per stub, so each row id is inflated once.
        return ((ViewStub) parent.findViewById(id)).inflate();
    }

    public PassengerDom getValue() {
        // Counts are read live from the row controllers, so the value always reflects the current
        // on-screen counts.
        return PassengerDom.createOrNull(adult.getCnt(), child.getCnt(), infant.getCnt());
    }

    /**
     * passenger must be non-null because its fields are read directly.
     */
    public void setValue(PassengerDom passenger) {
        adult.setCnt(passenger.adult);
        child.setCnt(passenger.child);
        infant.setCnt(passenger.infant);
    }

    // Static methods ============================================================================================

    public static
    SelectionItemsPassengerDomAwardViewController setup(
            final ViewStub stub,
            final PassengerDom passenger,
            final Listener listener,
            final String classCode) {
        // The layout is set before inflate, and setInflatedId gives the inflated root the stub's
        // own id so it can still be found under that id afterwards.
        stub.setLayoutResource(R.layout.include_selection_items_3);
        stub.setInflatedId(stub.getId());
        final View inflatedView = stub.inflate();
        final SelectionItemsPassengerDomAwardViewController rtn =
                new SelectionItemsPassengerDomAwardViewController(inflatedView, passenger, listener, classCode);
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

        // Example: adult 1 and child 0 set the minimums to 1 and 0, so the last traveller cannot
        // be removed; adult 2 and child 0 reset both to 0. Infants are not counted toward this
        // floor.
        if (adultCnt + childCnt == 1) {
            // 大人・小人合わせて1人になったら減らせないように
            adult.setMinCnt(adultCnt);
            child.setMinCnt(childCnt);
        } else {
            adult.setMinCnt(0);
            child.setMinCnt(0);
        }

        // listener must be non-null, since it is called on every refresh, including the one in the
        // constructor.
        listener.onCountChange(getValue());
    }

    /** ナビ割引きに該当するか. */
    private boolean isNaviDiscount(final String classCode){
        // Calling equals on the constant makes a null classCode simply return false.
        return CODE_NAVI_DISCOUNT.equals(classCode);
    }

    private static final String CODE_NAVI_DISCOUNT = "6AEN";
}
