/*
 * Provides a row with two actions and no per-item data. The factory wraps the caller's Listener
 * once in a registration handler and a login handler, and all holders share both. The holder
 * constructor wires them to a primary button and a list-style button, each with a fixed text.
 * bindViewHolder does nothing, so the row is fully configured once it has been created.
 */
package jp.co.norvolin.dom.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.viewcontrollers.ListButtonViewController;
import jp.co.norvolin.dom.viewcontrollers.PrimaryButtonViewController;

public class ReservationIntGuestListNoBookingVhFactory implements RecyclerXVhFactory<ReservationIntGuestListNoBookingVhFactory.Vh, Void> {

    private final View.OnClickListener onIntGuestNoBookingRegistrationButtonClickListener;
    private final View.OnClickListener onIntGuestNoBookingLoginButtonClickListener;

    /**
     * Private so that instances come only from create. The listener is captured by the two
     * handlers and not stored.
     */
    private ReservationIntGuestListNoBookingVhFactory(final Listener listener) {

        onIntGuestNoBookingRegistrationButtonClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onIntGuestNoBookingRegistrationButtonClick();
            }
        };

        onIntGuestNoBookingLoginButtonClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onIntGuestNoBookingLoginButtonClick();
            }
        };
    }

    public static ReservationIntGuestListNoBookingVhFactory create(Listener listener) {
        return new ReservationIntGuestListNoBookingVhFactory(listener);
    }

    @Override
    public Vh createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Passing false leaves attaching the row to RecyclerView, which adds it to the parent
        // itself.
        final View root = inflater.inflate(R.layout.template_reservation_int_guest_list_nobooking, parent, false);
        return new Vh(root, onIntGuestNoBookingRegistrationButtonClickListener, onIntGuestNoBookingLoginButtonClickListener);
    }

    /**
     * With a Void item there is nothing to bind, and a recycled holder already has both buttons
     * wired.
     */
    @Override
    public void bindViewHolder(@NonNull Vh viewHolder, Void value) {
    }

    public static class Vh extends RecyclerView.ViewHolder {

        public Vh(final View root,
                  @NonNull final View.OnClickListener onIntGuestNoBookingRegistrationButtonClickListener,
                  @NonNull final View.OnClickListener onIntGuestNoBookingLoginButtonClickListener) {
            super(root);

            // The primary button triggers the registration callback. It uses the same
            // button_get_reservation text as the primary button in the has-booking guest row.
            PrimaryButtonViewController.setup(root.findViewById(R.id.dom_guest_hasnobooking_button1), R.string.button_get_reservation, 0, onIntGuestNoBookingRegistrationButtonClickListener);
            // The list-style button fires the login callback. This setup passes one more numeric
            // argument than the primary button's does.
            ListButtonViewController.setup(root.findViewById(R.id.dom_guest_hasnobooking_button2), R.string.reservation_dom_guest_link, 0, 0, onIntGuestNoBookingLoginButtonClickListener);
        }
    }

    /**
     * Callbacks for the two controls. Neither carries row data.
     */
    public interface Listener {
        void onIntGuestNoBookingRegistrationButtonClick();

        void onIntGuestNoBookingLoginButtonClick();
    }
}
