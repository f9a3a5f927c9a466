/*
 * Builds the row shown to a guest who has a booking; the buttons are chosen by the
 * reservation-migration phase. create writes the phase and two date strings into static fields,
 * and the Vh constructor reads them, so create must run before any holder is built. Because the
 * fields are static, the latest create call decides the buttons for every holder built afterward,
 * whichever factory instance builds it. Holders that already exist are not changed, since
 * bindViewHolder does nothing.
 */
package jp.co.norvolin.dom.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.enums.RmDateEnum;
import jp.co.norvolin.dom.viewcontrollers.PrimaryButtonViewController;
import jp.co.norvolin.dom.viewcontrollers.SecondaryButtonViewController;

public class ReservationDomGuestListHasBookingVhFactory implements RecyclerXVhFactory<ReservationDomGuestListHasBookingVhFactory.Vh, Void> {

    /**
     * Holders built before any create call use this default phase.
     */
    private static RmDateEnum mRmDateStatus = RmDateEnum.BEFORE_TRANSITIONAL;
    private static String rmSpecificStartDate;
    private static String rmSpecificPrevDate;
    /**
     * These two labels are formatted anew in the TRANSITIONAL case each time a holder is built, so
     * each holder overwrites the previous holder's values.
     */
    private static String reservation_guest_button2;
    private static String reservation_guest_button2_after;

    private final View.OnClickListener onDomGuestHasBookingLogInButtonClickListener;
    private final View.OnClickListener onDomGuestHasBookingConfirmWithoutLogInButtonClickListener;
    private final View.OnClickListener onDomGuestHasBookingConfirmWithoutMigrationLogInButtonClickListener;

    /**
     * The three static writes come before the constructor, so any holder built after this call
     * sees the new phase and dates.
     */
    public static ReservationDomGuestListHasBookingVhFactory create(Listener listener, String rmSpecificStartDate, String rmSpecificPrevDate, RmDateEnum mRmDateStatus) {
        ReservationDomGuestListHasBookingVhFactory.rmSpecificStartDate = rmSpecificStartDate;
        ReservationDomGuestListHasBookingVhFactory.rmSpecificPrevDate = rmSpecificPrevDate;
        ReservationDomGuestListHasBookingVhFactory.mRmDateStatus = mRmDateStatus;
        return new ReservationDomGuestListHasBookingVhFactory(listener);
    }

    /**
     * Each of the three handlers forwards one click to a distinct Listener method and passes no
     * data from the view.
     */
    private ReservationDomGuestListHasBookingVhFactory(final Listener listener) {

        onDomGuestHasBookingLogInButtonClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                listener.onDomGuestHasBookingLogInButtonClick();
            }
        };

        onDomGuestHasBookingConfirmWithoutLogInButtonClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDomGuestHasBookingConfirmWithoutLogInButtonClick();
            }
        };

        onDomGuestHasBookingConfirmWithoutMigrationLogInButtonClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDomGuestHasBookingConfirmWithoutMigrationLogInButtonClick();
            }
        };
    }

    @Override
    public Vh createViewHolder(LayoutInflater layoutInflater, ViewGroup parent) {

        View view = layoutInflater.inflate(R.layout.template_reservation_dom_guest_list_hasbooking, parent, false);
        // The order matters: the Vh constructor treats the second handler as "confirm without
        // login" and the third as the migration callback.
        Vh vh = new Vh(view, onDomGuestHasBookingLogInButtonClickListener, onDomGuestHasBookingConfirmWithoutLogInButtonClickListener,
                onDomGuestHasBookingConfirmWithoutMigrationLogInButtonClickListener);
        return vh;
    }

    @Override
    public void bindViewHolder(Vh vh, Void unused) {

    }

    public static class Vh extends RecyclerView.ViewHolder {

        /**
         * onClickListener is the login action, onClickListener2 the confirm-without-login action
         * and onClickListener3 the migration action. In AFTER_MIGRATION, button 2 shows the same
         * label as BEFORE_TRANSITIONAL but fires onClickListener3, so its tap reaches
         * onDomGuestHasBookingConfirmWithoutMigrationLogInButtonClick.
         */
        public Vh(View itemView, final View.OnClickListener onClickListener, final View.OnClickListener onClickListener2, final View.OnClickListener onClickListener3) {
            super(itemView);

            // ボタン1：予約を取得する
            PrimaryButtonViewController logInButton = PrimaryButtonViewController.setup(itemView.findViewById(R.id.dom_guest_hasbooking_button1), R.string.button_get_reservation, 0, onClickListener);

            // Switching on a null status throws NullPointerException, so create must not be given
            // null. A status without a case here sets up neither button 2 nor button 3 and leaves
            // them as the layout defines them.
            switch (mRmDateStatus) {

                // 　【移行前】
                case BEFORE_TRANSITIONAL:
                    // Before migration only two buttons show: button 2 uses the standard label
                    // with the second handler, and button 3 is hidden.
                    SecondaryButtonViewController confirmWithoutLogInButton = SecondaryButtonViewController.setup(itemView.findViewById(R.id.dom_guest_hasbooking_button2)
                            , R.string.reservation_guest_button2, 0, onClickListener2);
                    // ボタン3：非表示
                    itemView.findViewById(R.id.dom_guest_hasbooking_button3).setVisibility(View.GONE);
                    break;

                // 【移行中】
                case TRANSITIONAL:
                    // The formatted labels insert the date strings that create received; for
                    // example, the previous date goes into button 2's label and the start date
                    // into button 3's label.
                    reservation_guest_button2 = itemView.getResources().getString(R.string.reservation_guest_rm_button, rmSpecificPrevDate);
                    reservation_guest_button2_after = itemView.getResources().getString(R.string.reservation_guest_rm_button2, rmSpecificStartDate);
                    // ボタン2：移行前のデータ取得ボタン
                    SecondaryButtonViewController confirmWithoutLogInButton2 =
                            SecondaryButtonViewController.setup(itemView.findViewById(R.id.dom_guest_hasbooking_button2)
                                    , reservation_guest_button2, 0, onClickListener2);
                    // ボタン3：移行後のデータ取得ボタン
                    SecondaryButtonViewController confirmWithoutLogInButton3 =
                            SecondaryButtonViewController.setup(itemView.findViewById(R.id.dom_guest_hasbooking_button3)
                                    , reservation_guest_button2_after, 0, onClickListener3);
                    break;

                // 【移行後】
                case AFTER_MIGRATION:
                    // ボタン2：登録済みメールアドレスの予約を確認する
                    SecondaryButtonViewController confirmWithoutLogInButton4 = SecondaryButtonViewController.setup(itemView.findViewById(R.id.dom_guest_hasbooking_button2), R.string.reservation_guest_button2, 0, onClickListener3);
                    // ボタン3：非表示
                    itemView.findViewById(R.id.dom_guest_hasbooking_button3).setVisibility(View.GONE);
                    break;
            }

        }
    }

    /**
     * One callback per button action; which buttons exist depends on the phase chosen in create.
     */
    public interface Listener {
        void onDomGuestHasBookingLogInButtonClick();
        void onDomGuestHasBookingConfirmWithoutLogInButtonClick();
        void onDomGuestHasBookingConfirmWithoutMigrationLogInButtonClick();
    }
}
