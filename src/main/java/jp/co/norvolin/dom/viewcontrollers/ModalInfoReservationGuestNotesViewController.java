/*
 * Inflates the guest notes modal layout into a ViewStub when given one. The layout's content is
 * used unchanged: the constructor sets nothing, and the returned controller holds no state.
 */
package jp.co.norvolin.dom.viewcontrollers;

import android.view.View;
import android.view.ViewStub;

import jp.co.norvolin.dom.R;

public class ModalInfoReservationGuestNotesViewController {
    public static ModalInfoReservationGuestNotesViewController setup(View rootView) {
        if (rootView instanceof ViewStub) {
            ViewStub stubView = (ViewStub) rootView;

            stubView.setLayoutResource(R.layout.include_modal_info_reservation_guest_notes);
            stubView.setInflatedId(stubView.getId());
            rootView = stubView.inflate();

            return new ModalInfoReservationGuestNotesViewController(rootView);
        }

        return new ModalInfoReservationGuestNotesViewController(rootView);
    }

    private ModalInfoReservationGuestNotesViewController(View rootView) {
    }
}
