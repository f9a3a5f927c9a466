/*
 * Builds the single, data-less list item shown to a member who has a booking, and picks which of
 * its three buttons appear from a date-status value. create() stores the two date strings and the
 * status in static fields, then builds the factory. The Vh constructor reads those statics when
 * createViewHolder inflates the layout, so create() must run before any holder is made, and the
 * latest create() call applies to every holder made after it. Each of the two click listeners
 * forwards to one Listener method. bindViewHolder does nothing because all setup happens when the
 * holder is built.
 */
package jp.co.norvolin.dom.adapters;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.enums.RmDateEnum;
import jp.co.norvolin.dom.viewcontrollers.ListButtonViewController;
import jp.co.norvolin.dom.viewcontrollers.SecondaryButtonViewController;

/**
 * 会員で予約がある場合用のリストアイテム。要素数0個。
 */
public class ReservationDomMemberListHasBookingVhFactory
        implements RecyclerXVhFactory<ReservationDomMemberListHasBookingVhFactory.Vh, Void> {

    /**
     * Callbacks for the item's buttons: the first is the plain action and the second is the
     * migration action; which button triggers which depends on the status.
     */
    public interface Listener {
        void onDomMemberHasBookingMoreButtonClick();
        void onDomMemberHasBookingMoreMigrationButtonClick();
    }

    private final View.OnClickListener onDomMemberHasBookingMoreButtonClickListener;
    private final View.OnClickListener onDomMemberHasBookingMoreMigrationButtonClickListener;

    /**
     * Formatted button labels, shared by all instances; they are written only in the TRANSITIONAL
     * branch of the Vh constructor.
     */
    private static String reservation_dom_member_link_rm;
    private static String reservation_dom_member_link_rm2;
    private static String rmSpecificStartDate;
    private static String rmSpecificPrevDate;
    /**
     * Defaults to BEFORE_TRANSITIONAL, so a holder built before any create() call shows only the
     * single list button.
     */
    private static RmDateEnum mRmDateStatus = RmDateEnum.BEFORE_TRANSITIONAL;

    private ReservationDomMemberListHasBookingVhFactory(Listener listener) {
        onDomMemberHasBookingMoreButtonClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDomMemberHasBookingMoreButtonClick();
            }
        };
        onDomMemberHasBookingMoreMigrationButtonClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                            listener.onDomMemberHasBookingMoreMigrationButtonClick();
            }
        };
    }

    /**
     * The parameters shadow the static fields, which is why the assignments are class-qualified;
     * without the prefix they would assign the parameters to themselves and the statics would stay
     * unchanged.
     */
    public static ReservationDomMemberListHasBookingVhFactory create(Listener listener, String rmSpecificStartDate, String rmSpecificPrevDate, RmDateEnum mRmDateStatus) {
        ReservationDomMemberListHasBookingVhFactory.rmSpecificStartDate = rmSpecificStartDate;
        ReservationDomMemberListHasBookingVhFactory.rmSpecificPrevDate = rmSpecificPrevDate;
        ReservationDomMemberListHasBookingVhFactory.mRmDateStatus = mRmDateStatus;
        return new ReservationDomMemberListHasBookingVhFactory(listener);
    }

    @Override
    public Vh createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        final View view = inflater.inflate(R.layout.template_reservation_dom_member_list_hasbooking, parent, false);
        return new Vh(view, onDomMemberHasBookingMoreButtonClickListener, onDomMemberHasBookingMoreMigrationButtonClickListener);
    }

    @Override
    public void bindViewHolder(Vh holder, Void item) {
        // 何もしない(要素数0なので)
    }

    /** ViewHolder */
    public static class Vh extends RecyclerView.ViewHolder {
        public Vh(View itemView, View.OnClickListener moreButtonListener, View.OnClickListener moreButtonListener2) {
            super(itemView);
            // Each holder gets one layout variant. BEFORE_TRANSITIONAL shows the list button wired
            // to the plain action. TRANSITIONAL hides that button and shows two secondary buttons:
            // the previous-date label with the plain action, and the start-date label with the
            // migration action. AFTER_MIGRATION shows the list button with the same label as
            // before, but wired to the migration action. A status with no case here leaves the
            // buttons as the layout inflated them.
            switch (mRmDateStatus){
                case BEFORE_TRANSITIONAL:
                    ListButtonViewController.setup(itemView.findViewById(R.id.dom_member_hasbooking_button),
                            R.string.reservation_dom_member_link, 0, 0, moreButtonListener);
                    itemView.findViewById(R.id.dom_member_hasbooking_button1).setVisibility(View.GONE);
                    itemView.findViewById(R.id.dom_member_hasbooking_button2).setVisibility(View.GONE);
                    break;
                case TRANSITIONAL:
                    Resources res = itemView.getResources();
                    // Each date string fills the placeholder of its format resource, so the first
                    // label carries rmSpecificPrevDate and the second carries rmSpecificStartDate.
                    reservation_dom_member_link_rm = res.getString(R.string.reservation_dom_member_link_rm, rmSpecificPrevDate);
                    reservation_dom_member_link_rm2 = res.getString(R.string.reservation_dom_member_link_rm2, rmSpecificStartDate);
                    SecondaryButtonViewController.setup(itemView.findViewById(R.id.dom_member_hasbooking_button1),
                            reservation_dom_member_link_rm, 0, moreButtonListener);
                    SecondaryButtonViewController.setup(itemView.findViewById(R.id.dom_member_hasbooking_button2),
                            reservation_dom_member_link_rm2, 0, moreButtonListener2);
                    itemView.findViewById(R.id.dom_member_hasbooking_button).setVisibility(View.GONE);
                    break;
                case AFTER_MIGRATION:
                    ListButtonViewController.setup(itemView.findViewById(R.id.dom_member_hasbooking_button),
                            R.string.reservation_dom_member_link, 0, 0, moreButtonListener2);
                    itemView.findViewById(R.id.dom_member_hasbooking_button1).setVisibility(View.GONE);
                    itemView.findViewById(R.id.dom_member_hasbooking_button2).setVisibility(View.GONE);
                    break;
            }
        }
    }
}
