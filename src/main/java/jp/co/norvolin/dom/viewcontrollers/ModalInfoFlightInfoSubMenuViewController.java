/*
 * Configures a four-button submenu for a flight reservation modal and routes each button's click
 * to one Listener callback. All of the work happens in the constructor. Each slot is either set up
 * as a list button with a fixed label string or hidden, depending on flightInfo and the flags
 * passed to setup. The calendar button is always set up, and the delete button appears only when
 * isDelete is false.
 */
package jp.co.norvolin.dom.viewcontrollers;

import android.view.View;
import android.view.ViewStub;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.enums.FlightInfoEnum;

import org.apache.commons.lang3.BooleanUtils;

public class ModalInfoFlightInfoSubMenuViewController {
    /**
     * isValidFFNumberToCallMemberMenu is a boxed Boolean, and BooleanUtils.isTrue treats null as
     * false.
     */
    public static ModalInfoFlightInfoSubMenuViewController setup(View rootView, FlightInfoEnum flightInfo, boolean isDelete, boolean isSelectCheckin, boolean isSelectSeat, Boolean isValidFFNumberToCallMemberMenu, Listener listener) {
        if (rootView instanceof ViewStub) {
            ViewStub stubView = (ViewStub) rootView;

            stubView.setLayoutResource(R.layout.include_modal_info_reservation_submenu);
            stubView.setInflatedId(stubView.getId());
            rootView = stubView.inflate();

            return new ModalInfoFlightInfoSubMenuViewController(rootView, flightInfo, isDelete, isSelectCheckin, isSelectSeat, isValidFFNumberToCallMemberMenu, listener);
        }

        return new ModalInfoFlightInfoSubMenuViewController(rootView, flightInfo, isDelete, isSelectCheckin, isSelectSeat, isValidFFNumberToCallMemberMenu, listener);
    }

    public interface Listener {
        void onReservationDetailClick();

        void onAddCalendarClick();

        void onSeatSelectChangeClick();

        void onReservationDeleteClick();
    }

    private ModalInfoFlightInfoSubMenuViewController(View rootView, FlightInfoEnum flightInfo, boolean isDelete, boolean isSelectCheckin, boolean isSelectSeat, Boolean isValidFFNumberToCallMemberMenu, Listener listener) {
        // A check-in selection takes priority over the other flags and swaps the detail label for
        // its check variant, keeping the same callback.
        if (isSelectCheckin) {
            ListButtonViewController.setup(rootView.findViewById(R.id.button1),
                    R.string.reservation_subMenu_member_reservationDetailCheck, 0, 0,
                    view -> listener.onReservationDetailClick());

        } else if ((flightInfo == FlightInfoEnum.DOM && !isSelectSeat)
                || BooleanUtils.isTrue(isValidFFNumberToCallMemberMenu)
                || flightInfo == FlightInfoEnum.INT
        ) {
            // Reached when check-in is not selected and one of these holds: flightInfo is DOM with
            // isSelectSeat false, the flag is true, or flightInfo is INT. For example, DOM with
            // isSelectSeat true and a null flag falls through and hides the button.
            ListButtonViewController.setup(rootView.findViewById(R.id.button1),
                    R.string.reservation_subMenu_member_reservationDetail, 0, 0,
                    view -> listener.onReservationDetailClick());
        } else {
            rootView.findViewById(R.id.button1).setVisibility(View.GONE);
        }
        ListButtonViewController.setup(rootView.findViewById(R.id.button2),
                R.string.reservation_subMenu_guest_addCalendar, 0, 0,
                view -> listener.onAddCalendarClick());

        // This is the same condition as the detail branch but without the check-in override, so
        // selecting check-in alone does not show this button.
        if ((flightInfo == FlightInfoEnum.DOM && !isSelectSeat)
                || BooleanUtils.isTrue(isValidFFNumberToCallMemberMenu)
                || flightInfo == FlightInfoEnum.INT
        ) {
            ListButtonViewController.setup(rootView.findViewById(R.id.button3),
                    R.string.reservation_subMenu_guest_seatSelectChange, 0, 0,
                    view -> listener.onSeatSelectChangeClick());
        } else {
            rootView.findViewById(R.id.button3).setVisibility(View.GONE);
        }
        if (!isDelete) {
            ListButtonViewController.setup(rootView.findViewById(R.id.button4),
                    R.string.reservation_subMenu_guest_reservationDelete, 0, 0,
                    view -> listener.onReservationDeleteClick());
        } else {
            rootView.findViewById(R.id.button4).setVisibility(View.GONE);
        }
    }

}
