/*
 * Builds a fixed info row for guests. The text and the tap handler are set once, when the holder
 * is created, and binding changes nothing because the row carries no item (Void). A tap anywhere
 * the info controller listens calls onDomGuestInfoButtonClick on the caller's listener.
 */
package jp.co.norvolin.dom.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.viewcontrollers.TextInfoViewController;

public class ReservationDomGuestInfoVhFactory implements RecyclerXVhFactory<ReservationDomGuestInfoVhFactory.Vh, Void> {

    private final View.OnClickListener onDomGuestInfoButtonClickListener;

    public static ReservationDomGuestInfoVhFactory create(Listener listener) {
        return new ReservationDomGuestInfoVhFactory(listener);
    }

    /**
     * The handler ignores which view was clicked, since the row has only one action.
     */
    private ReservationDomGuestInfoVhFactory(final Listener listener) {

        onDomGuestInfoButtonClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDomGuestInfoButtonClick();
            }
        };
    }

    @Override
    public Vh createViewHolder(LayoutInflater layoutInflater, ViewGroup parent) {

        // Uses the same info layout as the member info row; only the string and the callback
        // differ.
        View view = layoutInflater.inflate(R.layout.template_reservation_dom_info, parent, false);
        Vh vh = new Vh(view, onDomGuestInfoButtonClickListener);
        return vh;
    }

    @Override
    public void bindViewHolder(Vh vh, Void unused) {

    }

    public static class Vh extends RecyclerView.ViewHolder {

        public Vh(View itemView, final View.OnClickListener onClickListener) {
            super(itemView);

            TextInfoViewController.setup(itemView.findViewById(R.id.info), R.string.reservation_dom_guest_info, onClickListener);
        }
    }

    public interface Listener {
        void onDomGuestInfoButtonClick();
    }
}
