/*
 * Builds the mileage award-ticket submenu inside a modal. setup inflates the submenu layout from a
 * ViewStub when needed. The constructor sets the header title and fills five placeholder stubs
 * with text-style items, each wired to one Listener callback. Only the third item, the
 * mile-reservation link, is kept in a field, because setLangMarket may hide it later. Clicks go
 * straight to the listener, and the controller holds no other state.
 */
package jp.co.norvolin.dom.viewcontrollers;

import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.annotation.NonNull;

import jp.co.norvolin.dom.R;

/**
 *マイル・特典航空券情報リンク
 */
public class ModalInfoJalAwardTicketInfoSubMenuViewController {

    //**********************************************************************
    // setup

    private AwardTicketReservationItemViewController reservationOfMileItemViewController;

    private ModalInfoJalAwardTicketInfoSubMenuViewController(@NonNull View view, @NonNull Listener listener) {
        TextView headerTitle = view.findViewById(R.id.header_title);
        headerTitle.setText(R.string.mileage_reservation_ticket);

        // Each button slot must be a ViewStub in the inflated layout, or the cast throws
        // ClassCastException. The item controller's setup does the actual inflation with the given
        // label resource.
        AwardTicketReservationItemViewController.setup((ViewStub) view.findViewById(R.id.button1), AwardTicketReservationItemViewController.Type.TEXT, R.string.mileage_dom_award, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onJalDomAwardTicket();
            }
        });
        AwardTicketReservationItemViewController.setup((ViewStub) view.findViewById(R.id.button2), AwardTicketReservationItemViewController.Type.TEXT, R.string.mileage_dom_award_calendar, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDomAwardTicketCalendar();
            }
        });
        // The only item whose controller is stored; the other four are created and never
        // referenced again.
        reservationOfMileItemViewController = AwardTicketReservationItemViewController.setup((ViewStub) view.findViewById(R.id.button3), AwardTicketReservationItemViewController.Type.TEXT, R.string.mileage_anyway_mile_reservation, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onReservationOfMile();
            }
        });
        AwardTicketReservationItemViewController.setup((ViewStub) view.findViewById(R.id.button4), AwardTicketReservationItemViewController.Type.TEXT, R.string.mileage_int_award, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onJalIntAwardTicket();
            }
        });
        AwardTicketReservationItemViewController.setup((ViewStub) view.findViewById(R.id.button5), AwardTicketReservationItemViewController.Type.TEXT, R.string.mileage_int_award_calendar, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onIntAwardTicketCalendar();
            }
        });
    }

    /**
     * Constructs the controller in each branch instead of reassigning view, so both branches pass
     * the constructor a view that already contains the button stubs.
     */
    public static ModalInfoJalAwardTicketInfoSubMenuViewController setup(@NonNull View view, @NonNull Listener listener) {
        if (view instanceof ViewStub) {
            ViewStub vs = (ViewStub) view;
            vs.setLayoutResource(R.layout.include_modal_info_award_ticket_reservation_submenu);
            vs.setInflatedId(vs.getId());
            // The inflated root takes over the stub's ID before inflate replaces the stub.
            View inflateView = vs.inflate();
            return new ModalInfoJalAwardTicketInfoSubMenuViewController(inflateView, listener);
        } else {
            return new ModalInfoJalAwardTicketInfoSubMenuViewController(view, listener);
        }
    }

    /**
     * One callback per submenu item. Each is called with no arguments from that item's click
     * handler.
     */
    public interface Listener {
        /**
         * マイル特典航空券予約/日本国内特典航空券のご案内 クリック
         */
        void onJalDomAwardTicket();

        /**
         * カレンダーで日本国内特典航空券空席照会 クリック
         */
        void onDomAwardTicketCalendar();

        /**
         * 迷ったら「マイル予約」 クリック
         */
        void onReservationOfMile();

        /**
         * マイル特典航空券予約/国際特典航空券のご案内 クリック
         */
        void onJalIntAwardTicket();

        /**
         * カレンダーで国際特典航空券空席照会 クリック
         */
        void onIntAwardTicketCalendar();
    }


    //**********************************************************************
    // action

    /**
     * 言語と市場の情報を設定します。
     *
     * @param isLangMarket true:言語が日本語で日本市場／false:言語が日本語以外または日本市場以外
     */
    public void setLangMarket(boolean isLangMarket) {
        // This can only hide the item: passing true leaves the item as it is, so calling true
        // after false does not show it again.
        if (!isLangMarket) {
            // 言語が日本語以外または日本市場以外では、「迷ったら「マイル予約」」を表示しない。
            reservationOfMileItemViewController.setVisibility(View.GONE);
        }
    }
}
