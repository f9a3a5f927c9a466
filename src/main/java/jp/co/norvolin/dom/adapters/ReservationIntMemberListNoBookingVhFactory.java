/*
 * Provides a row with one primary button and no per-item data. The factory builds the click
 * handler once from the caller's Listener, and every holder shares it. The holder constructor sets
 * the fixed text and attaches the handler. bindViewHolder does nothing, so the row is complete as
 * soon as it is created.
 */
package jp.co.norvolin.dom.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.viewcontrollers.PrimaryButtonViewController;

public class ReservationIntMemberListNoBookingVhFactory implements RecyclerXVhFactory<ReservationIntMemberListNoBookingVhFactory.Vh, Void> {

    private final View.OnClickListener onIntMemberNoBookingCheckReservationButtonClickListener;

    /**
     * Private so that instances come only from create. The listener is captured only by the
     * handler.
     */
    private ReservationIntMemberListNoBookingVhFactory(final Listener listener) {

        onIntMemberNoBookingCheckReservationButtonClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onIntMemberNoBookingCheckReservationButtonClick();
            }
        };
    }

    public static ReservationIntMemberListNoBookingVhFactory create(Listener listener) {
        return new ReservationIntMemberListNoBookingVhFactory(listener);
    }

    @Override
    public Vh createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Passing false leaves attaching the row to RecyclerView, which adds it to the parent
        // itself.
        final View root = inflater.inflate(R.layout.template_reservation_int_member_list_nobooking, parent, false);
        return new Vh(root, onIntMemberNoBookingCheckReservationButtonClickListener);
    }

    /**
     * Void item type; there is nothing to bind, and recycled holders stay wired.
     */
    @Override
    public void bindViewHolder(@NonNull Vh viewHolder, Void value) {
    }

    public static class Vh extends RecyclerView.ViewHolder {

        public Vh(final View root, @NonNull final View.OnClickListener onIntMemberNoBookingCheckReservationButtonClickListener) {
            super(root);

            // The button shows button_check_reservation2 and fires the check-reservation callback
            // with no arguments.
            PrimaryButtonViewController.setup(root.findViewById(R.id.dom_member_hasnobooking_button1), R.string.button_check_reservation2, 0, onIntMemberNoBookingCheckReservationButtonClickListener);
        }
    }

    /**
     * The single callback carries no row data.
     */
    public interface Listener {
        void onIntMemberNoBookingCheckReservationButtonClick();
    }
}
