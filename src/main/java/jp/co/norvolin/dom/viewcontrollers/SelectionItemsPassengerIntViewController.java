/*
 * Builds the passenger counter for international search from a four-row stub layout. Three flags
 * decide which rows appear and their limits. useYouth adds a youth row and drops the adult minimum
 * to 0, useGermanyRailway removes infants, and useKyotoCity removes children and infants. Every
 * row change runs refreshViews, which passes the current PassengerInt to the listener when one is
 * given. The flags are stored so that getValue can skip the youth row when it was never created.
 */
package jp.co.norvolin.dom.viewcontrollers;

import android.view.View;
import android.view.ViewStub;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.utils.PassengerInt;

public class SelectionItemsPassengerIntViewController {
    // Private Constants =========================================================================================

    // Variables =================================================================================================

    private final SelectionItemCountViewController adult;
    private final SelectionItemCountViewController youth;
    private final SelectionItemCountViewController child;
    private final SelectionItemCountViewController infant;
    /**
     * useYouth is also what tells later reads that youth may be null.
     */
    private final boolean useYouth;
    private final boolean useGermanyRailway;
    private final boolean useKyotoCity ;

    // Constructor ===============================================================================================

    private SelectionItemsPassengerIntViewController(
            final View main,
            final PassengerInt passenger,
            final boolean useYouth,
            final boolean useGermanyRailway,
            final boolean useKyotoCity,
            final Listener listener) {
        this.useYouth = useYouth;
        this.useGermanyRailway = useGermanyRailway;
        this.useKyotoCity = useKyotoCity;
        // The second border is shown only when the youth row is present.
        main.findViewById(R.id.border2).setVisibility(useYouth ? View.VISIBLE : View.GONE);

        final SelectionItemCountViewController.Listener itemListener = new SelectionItemCountViewController.Listener() {
            @Override
            public void onCountChange(SelectionItemCountViewController.Type type, int cnt) {
                refreshViews(listener);
            }
        };
        // With a youth row, adults are optional because youth passengers can count instead.
        final int adultMinCnt = useYouth ? 0 : 1;
        // Either flag sets the infant cap to 0, so no infants can be added.
        final int infantMaxCnt = useGermanyRailway || useKyotoCity ? 0 : 4;
        // With useGermanyRailway, the starting infant count is forced to 0 even when passenger has
        // infants.
        final int infantCnt = useGermanyRailway || passenger == null ? 0 : passenger.infant;
        final int childMaxCnt = useKyotoCity ? 0 : 9;

        // 京都市内の場合、小人・幼児は0名
        adult =
                SelectionItemCountViewController.setup(
                        inflateViewStubById(main, R.id.item_1),
                        useYouth ? SelectionItemCountViewController.Type.INT_4_ADULT : SelectionItemCountViewController.Type.INT_ADULT,
                        itemListener,
                        adultMinCnt,
                        9,
                        passenger == null ? 0 : passenger.adult);
        // Without useYouth, the item_2 stub is left uninflated and youth stays null.
        youth = useYouth ?
                SelectionItemCountViewController.setup(
                inflateViewStubById(main, R.id.item_2),
                SelectionItemCountViewController.Type.INT_4_YOUTH,
                itemListener,
                0,
                9,
                passenger == null ? 0 : passenger.youth) : null;
        // A maximum of 0 under useKyotoCity keeps the child row at zero.
        child =
                SelectionItemCountViewController.setup(
                        inflateViewStubById(main, R.id.item_3),
                        useYouth ? SelectionItemCountViewController.Type.INT_4_CHILD : SelectionItemCountViewController.Type.INT_CHILD,
                        itemListener,
                        0,
                        childMaxCnt,
                        passenger == null ? 0 : passenger.child);
        infant =
                SelectionItemCountViewController.setup(
                        inflateViewStubById(main, R.id.item_4),
                        useYouth ? SelectionItemCountViewController.Type.INT_4_INFANT : SelectionItemCountViewController.Type.INT_INFANT,
                        itemListener,
                        0,
                        infantMaxCnt,
                        passenger == null ? 0 : infantCnt);

        // Reports the starting value once, before setup has returned the controller.
        refreshViews(listener);
    }

    public static View inflateViewStubById(final View parent, final int id) {
        return ((ViewStub) parent.findViewById(id)).inflate();
    }

    public PassengerInt getValue() {
        // The youth count is read only when the row exists and is reported as 0 otherwise, which
        // avoids dereferencing a null youth.
        return PassengerInt.create(adult.getCnt(),
                useYouth ? youth.getCnt() : 0, child.getCnt(), infant.getCnt());
    }
    // Static methods ============================================================================================

    public static
    SelectionItemsPassengerIntViewController setup(
            final ViewStub stub,
            final PassengerInt passenger,
            final boolean useYouth ,
            final boolean useGermanyRailway,
            final boolean useKyotoCity,
            final Listener listener) {
        // The four-row layout is always used; when youth is off, its second slot stays an
        // uninflated stub.
        stub.setLayoutResource(R.layout.include_selection_items_4);
        stub.setInflatedId(stub.getId());
        final View inflatedView = stub.inflate();
        final SelectionItemsPassengerIntViewController rtn =
                new SelectionItemsPassengerIntViewController(inflatedView, passenger, useYouth,
                        useGermanyRailway, useKyotoCity, listener);
        return rtn;
    }

    // Public Classes / Enums / Interfaces =======================================================================

    public interface Listener {
        void onCountChange(PassengerInt passenger);
    }

    // Private methods ===========================================================================================

    private void refreshViews(final Listener listener) {
        final int adultCnt = adult.getCnt();
        if (useYouth) {
            final int youthCnt = youth.getCnt();
        }
        final int childCnt = child.getCnt();

        // This listener may be null, and in that case a refresh does not notify anyone.
        if (listener != null) {
            listener.onCountChange(getValue());
        }
    }
}
