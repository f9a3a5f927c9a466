/*
 * Inflates a static list item shown when there are no past bookings; it has no callbacks and binds
 * no data. Its only change at runtime is hiding one button when the holder is built.
 */
package jp.co.norvolin.dom.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import jp.co.norvolin.dom.R;

/**
 * 予約なしのリストアイテム。要素数0個。
 */
public class ReservationIntArrivedListNoBookingVhFactory
        implements RecyclerXVhFactory<ReservationIntArrivedListNoBookingVhFactory.Vh, Void> {

    /**
     * Takes no listener because nothing in the item is wired to a click.
     */
    private ReservationIntArrivedListNoBookingVhFactory() {
    }

    public static ReservationIntArrivedListNoBookingVhFactory create() {
        return new ReservationIntArrivedListNoBookingVhFactory();
    }

    @Override
    public Vh createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        final View view = inflater.inflate(R.layout.template_reservation_int_member_list_nobooking, parent, false);
        return new Vh(view);
    }

    @Override
    public void bindViewHolder(Vh holder, Void item) {
        // 何もしない(要素数0なので)
    }

    /** ViewHolder */
    public static class Vh extends RecyclerView.ViewHolder {
        public Vh(View itemView) {
            super(itemView);
            // Hides the button with this id so the item offers no action; nothing later makes it
            // visible again.
            itemView.findViewById(R.id.dom_member_hasnobooking_button1).setVisibility(View.GONE);

        }
    }
}
