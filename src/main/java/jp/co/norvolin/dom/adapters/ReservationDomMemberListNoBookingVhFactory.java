/*
 * Builds the single, data-less list item shown to a member with no booking, and uses a date-status
 * value to decide which of two primary buttons appear and which callback each one fires. As in the
 * has-booking item, create() writes the dates and status into static fields that the Vh
 * constructor reads later. The most recent create() call therefore decides the layout of every
 * holder created afterwards. All work happens in the holder's constructor, and bindViewHolder is
 * empty.
 */
package jp.co.norvolin.dom.adapters;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.enums.RmDateEnum;
import jp.co.norvolin.dom.viewcontrollers.PrimaryButtonViewController;

/**
 * 会員で予約がない場合用のリストアイテム。要素数0個。
 */
public class ReservationDomMemberListNoBookingVhFactory
        implements RecyclerXVhFactory<ReservationDomMemberListNoBookingVhFactory.Vh, Void> {

    /**
     * The plain confirm-booking action and the migration variant; one listener of each kind is
     * built per factory and shared by all its holders.
     */
    public interface Listener {
        void onDomMemberHasNoBookingConfirmBookingButtonClick();
        void onDomMemberHasNoBookingConfirmBookingMigrationButtonClick();
    }

    private final View.OnClickListener onDomMemberHasNoBookingConfirmBookingButtonClickListener;
    private final View.OnClickListener onDomMemberHasNoBookingConfirmBookingMigrationButtonClickListener;

    /**
     * Formatted labels, shared across instances and written only when the status is TRANSITIONAL.
     */
    private static String button_check_reservation2_after;
    private static String button_check_reservation2_before;
    private static String rmSpecificStartDate;
    private static String rmSpecificPrevDate;
    /**
     * Starts as BEFORE_TRANSITIONAL, so the single original button shows if no create() call has
     * run.
     */
    private static RmDateEnum mRmDateStatus = RmDateEnum.BEFORE_TRANSITIONAL;

    private ReservationDomMemberListNoBookingVhFactory(Listener listener) {
        onDomMemberHasNoBookingConfirmBookingButtonClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDomMemberHasNoBookingConfirmBookingButtonClick();
            }
        };
        onDomMemberHasNoBookingConfirmBookingMigrationButtonClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDomMemberHasNoBookingConfirmBookingMigrationButtonClick();
            }
        };
    }

    /**
     * The class-qualified assignments are needed because the parameters shadow the static fields
     * of the same names.
     */
    public static ReservationDomMemberListNoBookingVhFactory create(Listener listener, String rmSpecificStartDate, String rmSpecificPrevDate, RmDateEnum mRmDateStatus) {
        ReservationDomMemberListNoBookingVhFactory.rmSpecificStartDate = rmSpecificStartDate;
        ReservationDomMemberListNoBookingVhFactory.rmSpecificPrevDate = rmSpecificPrevDate;
        ReservationDomMemberListNoBookingVhFactory.mRmDateStatus = mRmDateStatus;
        return new ReservationDomMemberListNoBookingVhFactory(listener);
    }

    @Override
    public Vh createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        final View view = inflater.inflate(R.layout.template_reservation_dom_member_list_nobooking, parent, false);
        return new Vh(view, onDomMemberHasNoBookingConfirmBookingButtonClickListener, onDomMemberHasNoBookingConfirmBookingMigrationButtonClickListener);
    }

    @Override
    public void bindViewHolder(Vh holder, Void item) {
        // 何もしない(要素数0なので)
    }

    /** ViewHolder */
    public static class Vh extends RecyclerView.ViewHolder {
        public Vh(View itemView, View.OnClickListener moreButtonListener, View.OnClickListener moreButtonListener2) {
            super(itemView);
            // BEFORE_TRANSITIONAL shows only button1 with the plain label and plain action.
            // TRANSITIONAL shows both buttons: button1 with the previous date and the plain
            // action, button2 with the start date and the migration action. AFTER_MIGRATION hides
            // button1 and shows button2 with the plain label, wired to the migration action.
            // Unlike the has-booking item, TRANSITIONAL hides nothing.
            switch (mRmDateStatus){
                case BEFORE_TRANSITIONAL:
                    PrimaryButtonViewController.setup(itemView.findViewById(R.id.dom_member_hasnobooking_button1),
                            R.string.button_check_reservation2, 0, moreButtonListener);
                    itemView.findViewById(R.id.dom_member_hasnobooking_button2).setVisibility(View.GONE);
                    break;
                case TRANSITIONAL:
                    Resources res = itemView.getResources();
                    // The "before" label takes the previous date and the "after" label takes the
                    // start date.
                    button_check_reservation2_before = res.getString(R.string.button_check_my_reservation, rmSpecificPrevDate);
                    button_check_reservation2_after = res.getString(R.string.button_check_my_reservation2, rmSpecificStartDate);
                    PrimaryButtonViewController.setup(itemView.findViewById(R.id.dom_member_hasnobooking_button1),
                            button_check_reservation2_before, 0, moreButtonListener);
                    PrimaryButtonViewController.setup(itemView.findViewById(R.id.dom_member_hasnobooking_button2),
                            button_check_reservation2_after, 0, moreButtonListener2);
                    break;
                case AFTER_MIGRATION:
                    // button2 keeps the migration listener here, so a tap reaches the migration
                    // callback even though its label is the pre-transition text.
                    PrimaryButtonViewController.setup(itemView.findViewById(R.id.dom_member_hasnobooking_button2),
                            R.string.button_check_reservation2, 0, moreButtonListener2);
                    itemView.findViewById(R.id.dom_member_hasnobooking_button1).setVisibility(View.GONE);
                    break;
            }
        }
    }
}
