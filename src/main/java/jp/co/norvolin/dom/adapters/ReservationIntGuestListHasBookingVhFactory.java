/*
 * Provides a row with two action buttons and no per-item data. The factory wraps the caller's
 * Listener in two click handlers once, and every holder created by createViewHolder shares them.
 * The holder constructor attaches them to a primary and a secondary button, each with a fixed
 * text. bindViewHolder is empty, so the row looks the same wherever it appears, and neither
 * callback receives an argument.
 */
package jp.co.norvolin.dom.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.viewcontrollers.PrimaryButtonViewController;
import jp.co.norvolin.dom.viewcontrollers.SecondaryButtonViewController;

public class ReservationIntGuestListHasBookingVhFactory implements RecyclerXVhFactory<ReservationIntGuestListHasBookingVhFactory.Vh, Void> {

    private final View.OnClickListener onIntGuestHasBookingRegistrationButtonClickListener;
    private final View.OnClickListener onIntGuestHasBookingConfirmWithoutLogInButtonClickListener;

    /**
     * Private so that instances come only from create. The listener is captured by the two
     * handlers and not kept in a field.
     */
    private ReservationIntGuestListHasBookingVhFactory(final Listener listener) {

        onIntGuestHasBookingRegistrationButtonClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onIntGuestHasBookingRegistrationButtonClick();
            }
        };

        onIntGuestHasBookingConfirmWithoutLogInButtonClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onIntGuestHasBookingConfirmWithoutLogInButtonClick();
            }
        };
    }

    public static ReservationIntGuestListHasBookingVhFactory create(Listener listener) {
        return new ReservationIntGuestListHasBookingVhFactory(listener);
    }

    @Override
    public Vh createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Passing false leaves attaching the row to RecyclerView. Each new holder receives the
        // same two shared handler instances.
        final View root = inflater.inflate(R.layout.template_reservation_int_guest_list_hasbooking, parent, false);
        return new Vh(root, onIntGuestHasBookingRegistrationButtonClickListener, onIntGuestHasBookingConfirmWithoutLogInButtonClickListener);
    }

    /**
     * The item type is Void and there is nothing to bind. All of the row's state is set in the
     * holder constructor.
     */
    @Override
    public void bindViewHolder(@NonNull Vh viewHolder, Void value) {
    }

    public static class Vh extends RecyclerView.ViewHolder {

        public Vh(final View root,
                  @NonNull final View.OnClickListener onIntGuestHasBookingRegistrationButtonClickListener,
                  @NonNull final View.OnClickListener onIntGuestHasBookingConfirmWithoutLogInButtonClickListener) {
            super(root);

            // The first button triggers the registration callback and the second the
            // confirm-without-login callback. Swapping the ids or the handlers would swap which
            // callback each button fires.
            PrimaryButtonViewController.setup(root.findViewById(R.id.dom_guest_hasbooking_button1), R.string.button_get_reservation, 0, onIntGuestHasBookingRegistrationButtonClickListener);
            SecondaryButtonViewController.setup(root.findViewById(R.id.dom_guest_hasbooking_button2), R.string.reservation_guest_button2, 0, onIntGuestHasBookingConfirmWithoutLogInButtonClickListener);
        }
    }

    /**
     * Callbacks for the two buttons. Neither passes any row data.
     */
    public interface Listener {
        void onIntGuestHasBookingRegistrationButtonClick();

        void onIntGuestHasBookingConfirmWithoutLogInButtonClick();
    }
}
