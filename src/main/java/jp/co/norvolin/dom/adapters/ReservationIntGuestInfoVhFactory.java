/*
 * Provides a fixed info row that carries no data. The item type is Void, bindViewHolder does
 * nothing, and the holder constructor sets up the row once with a fixed text and one click
 * handler. The factory creates that handler a single time and shares it across all holders; it
 * calls Listener.onIntGuestInfoButtonClick with no arguments.
 */
package jp.co.norvolin.dom.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.viewcontrollers.TextInfoViewController;

public class ReservationIntGuestInfoVhFactory implements RecyclerXVhFactory<ReservationIntGuestInfoVhFactory.Vh, Void> {

    private final View.OnClickListener onIntGuestInfoButtonClickListener;

    /**
     * Private so that instances come only from create.
     */
    private ReservationIntGuestInfoVhFactory(final Listener listener) {

        onIntGuestInfoButtonClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onIntGuestInfoButtonClick();
            }
        };
    }

    public static ReservationIntGuestInfoVhFactory create(Listener listener) {
        return new ReservationIntGuestInfoVhFactory(listener);
    }

    @Override
    public Vh createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // This layout is also used by ReservationIntMemberInfoVhFactory; only the text resource
        // and the callback differ.
        final View root = inflater.inflate(R.layout.template_reservation_int_info, parent, false);
        return new Vh(root, onIntGuestInfoButtonClickListener);
    }

    /**
     * Nothing changes per row, so a bind with any value, including null, leaves the holder as it
     * was built.
     */
    @Override
    public void bindViewHolder(@NonNull Vh viewHolder, Void value) {
    }

    public static class Vh extends RecyclerView.ViewHolder {
        public Vh(final View root, @NonNull final View.OnClickListener onIntGuestInfoButtonClickListener) {
            super(root);
            // All setup happens here, so a recycled holder is already complete.
            TextInfoViewController.setup(root.findViewById(R.id.info),
                    R.string.reservation_int_guest_info, onIntGuestInfoButtonClickListener);
        }
    }

    public interface Listener {
        void onIntGuestInfoButtonClick();
    }
}
