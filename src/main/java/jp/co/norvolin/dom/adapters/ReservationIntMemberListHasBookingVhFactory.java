/*
 * Provides a row with a single list-style button and no per-item data. The factory builds one
 * click handler from the caller's Listener and shares it across all holders. The holder
 * constructor sets the button's fixed text and attaches the handler. bindViewHolder is empty, so a
 * tap only tells the listener that the button was pressed.
 */
package jp.co.norvolin.dom.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.viewcontrollers.ListButtonViewController;

public class ReservationIntMemberListHasBookingVhFactory implements RecyclerXVhFactory<ReservationIntMemberListHasBookingVhFactory.Vh, Void> {

    private final View.OnClickListener onIntMemberHasBookingCheckRemainingReservationsButtonClickListener;

    /**
     * Private so that instances come only from create. The listener lives on only inside the
     * handler.
     */
    private ReservationIntMemberListHasBookingVhFactory(final Listener listener) {

        onIntMemberHasBookingCheckRemainingReservationsButtonClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onIntMemberHasBookingCheckRemainingReservationsButtonClick();
            }
        };
    }

    public static ReservationIntMemberListHasBookingVhFactory create(Listener listener) {
        return new ReservationIntMemberListHasBookingVhFactory(listener);
    }

    @Override
    public Vh createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Passing false leaves attaching the row to RecyclerView. Each holder receives the same
        // handler instance.
        final View root = inflater.inflate(R.layout.template_reservation_int_member_list_hasbooking, parent, false);
        return new Vh(root, onIntMemberHasBookingCheckRemainingReservationsButtonClickListener);
    }

    /**
     * Nothing changes per row; all state is set when the holder is created.
     */
    @Override
    public void bindViewHolder(@NonNull Vh viewHolder, Void value) {
    }

    public static class Vh extends RecyclerView.ViewHolder {

        public Vh(final View root, @NonNull final View.OnClickListener onIntMemberHasBookingCheckRemainingReservationsButtonClickListener) {
            super(root);

            // The button's text comes from the reservation_dom_member_link resource, and a tap
            // fires the remaining-reservations callback.
            ListButtonViewController.setup(root.findViewById(R.id.dom_member_hasbooking_button1), R.string.reservation_dom_member_link, 0, 0, onIntMemberHasBookingCheckRemainingReservationsButtonClickListener);
        }
    }

    /**
     * The callback carries no row data.
     */
    public interface Listener {
        void onIntMemberHasBookingCheckRemainingReservationsButtonClick();
    }
}
