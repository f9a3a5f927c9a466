/*
 * Shows a single room-count row in a one-slot layout, with a minimum of 1 and a maximum given by
 * the caller, and reads the chosen count back through getValue.
 */
package jp.co.norvolin.dom.viewcontrollers;

import android.view.View;
import android.view.ViewStub;

import jp.co.norvolin.dom.R;

public class SelectionItemsJpDomRoomCntViewController {
    private final SelectionItemCountViewController roomCnt;

    private SelectionItemsJpDomRoomCntViewController(View base, int maxCnt, int cnt) {
        // A null listener is passed, so changes are seen only by calling getValue; minus stays
        // disabled at 1 room.
        this.roomCnt = SelectionItemCountViewController.setup(inflateViewStubById(base, R.id.item_1), SelectionItemCountViewController.Type.DOM_TOUR_ROOMCNT, null, 1, maxCnt, cnt);
    }

    private static View inflateViewStubById(View parent, int viewStubId) {
        return ((ViewStub) parent.findViewById(viewStubId)).inflate();
    }

    public int getValue() {
        return this.roomCnt.getCnt();
    }

    public static SelectionItemsJpDomRoomCntViewController setup(ViewStub viewStub, int maxCnt, int cnt) {
        viewStub.setLayoutResource(R.layout.include_selection_items_1);
        viewStub.setInflatedId(viewStub.getId());
        return new SelectionItemsJpDomRoomCntViewController(viewStub.inflate(), maxCnt, cnt);
    }
}
