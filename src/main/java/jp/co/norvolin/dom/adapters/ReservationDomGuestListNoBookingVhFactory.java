/*
 * Builds the row for a guest with no booking: a primary button that starts login and a list-style
 * button that goes on without login. Both handlers are made once from the caller's listener and
 * attached when the holder is created. Binding does nothing, because the row has no item (Void)
 * and its content is fixed.
 */
package jp.co.norvolin.dom.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.viewcontrollers.ListButtonViewController;
import jp.co.norvolin.dom.viewcontrollers.PrimaryButtonViewController;

public class ReservationDomGuestListNoBookingVhFactory implements RecyclerXVhFactory<ReservationDomGuestListNoBookingVhFactory.Vh, Void> {

    private final View.OnClickListener onDomGuestNoBookingLoginButtonClickListener;
    private final View.OnClickListener onDomGuestNoBookingGoWithoutLoginButtonClickListener;

    public static ReservationDomGuestListNoBookingVhFactory create(final Listener listener) {
        return new ReservationDomGuestListNoBookingVhFactory(listener);
    }

    /**
     * Each handler ignores its view argument and calls one Listener method, so the same two
     * instances serve every holder.
     */
    private ReservationDomGuestListNoBookingVhFactory(final Listener listener) {
        onDomGuestNoBookingLoginButtonClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDomGuestNoBookingLoginButtonClick();
            }
        };

        onDomGuestNoBookingGoWithoutLoginButtonClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDomGuestNoBookingGoWithoutLoginButtonClick();
            }
        };
    }

    @Override
    public Vh createViewHolder(LayoutInflater layoutInflater, ViewGroup parent) {

        View view = layoutInflater.inflate(R.layout.template_reservation_dom_guest_list_nobooking, parent, false);
        // The first handler goes to button 1 (login) and the second to button 2 (no login);
        // swapping them would swap the two actions.
        Vh vh = new Vh(view, onDomGuestNoBookingLoginButtonClickListener, onDomGuestNoBookingGoWithoutLoginButtonClickListener);
        return vh;
    }

    /**
     * Empty because both buttons are fully set up in the Vh constructor.
     */
    @Override
    public void bindViewHolder(Vh vh, Void unused) {

    }

    public static class Vh extends RecyclerView.ViewHolder {

        /**
         * Unlike the has-booking row, the buttons here do not depend on any migration phase or
         * other static state.
         */
        public Vh(View itemView, final View.OnClickListener onClickListener, final View.OnClickListener onClickListener2) {
            super(itemView);

            // ボタン1：予約を取得する
            PrimaryButtonViewController loginButton = PrimaryButtonViewController.setup(itemView.findViewById(R.id.dom_guest_hasnobooking_button1), R.string.button_get_reservation, 0, onClickListener);
            // ボタン2：会員さま以外の方で予約を取得する
            ListButtonViewController goWithoutLoginButton = ListButtonViewController.setup(itemView.findViewById(R.id.dom_guest_hasnobooking_button2), R.string.reservation_dom_guest_link, 0, 0, onClickListener2);
        }
    }

    /**
     * Both callbacks take no arguments, since the row carries no item.
     */
    public interface Listener {
        void onDomGuestNoBookingLoginButtonClick();
        void onDomGuestNoBookingGoWithoutLoginButtonClick();
    }
}
