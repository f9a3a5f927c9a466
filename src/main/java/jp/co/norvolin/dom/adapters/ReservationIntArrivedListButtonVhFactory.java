/*
 * Builds one list item with a single list button that opens the list of past reservations by
 * forwarding its click to Listener.onIntOtherArrivedListButtonClick. The label is a fixed string
 * resource and the item carries no data, so all setup happens in the holder's constructor.
 */
package jp.co.norvolin.dom.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.viewcontrollers.ListButtonViewController;

/**
 * 過去の予約一覧表示ボタンのリストアイテム
 */
public class ReservationIntArrivedListButtonVhFactory
        implements RecyclerXVhFactory<ReservationIntArrivedListButtonVhFactory.Vh, Void> {

    public interface Listener {
        void onIntOtherArrivedListButtonClick();
    }

    /**
     * Built once per factory and handed to every holder, so all holders call the same Listener.
     */
    private final View.OnClickListener onIntArrivedListButtonClickListener;

    private ReservationIntArrivedListButtonVhFactory(Listener listener) {
        onIntArrivedListButtonClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onIntOtherArrivedListButtonClick();
            }
        };
    }

    /**
     * The listener is captured here and is called on every click.
     */
    public static ReservationIntArrivedListButtonVhFactory create(Listener listener) {
        return new ReservationIntArrivedListButtonVhFactory(listener);
    }

    @Override
    public Vh createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        final View view = inflater.inflate(R.layout.template_reservation_int_arrived_list_button, parent, false);
        return new Vh(view, onIntArrivedListButtonClickListener);
    }

    /**
     * Nothing to rebind: the label and listener were set at construction.
     */
    @Override
    public void bindViewHolder(Vh holder, Void item) {
        // noop
    }

    /** ViewHolder */
    public static class Vh extends RecyclerView.ViewHolder {
        /**
         * The button is found by the generic id button1 inside this item's own layout, so the
         * lookup is scoped to this item view.
         */
        public Vh(View itemView, View.OnClickListener listener) {
            super(itemView);
            ListButtonViewController.setup(
                    itemView.findViewById(R.id.button1),
                    R.string.reservation_show_int_past_reservationList,
                    0,
                    0,
                    listener
            );
        }
    }
}
