/*
 * Provides a fixed info row with no data. It shares template_reservation_int_info with
 * ReservationIntGuestInfoVhFactory and differs only in its text resource and its callback. The
 * single click handler is built once from the caller's Listener and shared by all holders.
 * bindViewHolder does nothing because the holder constructor sets up everything.
 */
package jp.co.norvolin.dom.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.viewcontrollers.TextInfoViewController;

public class ReservationIntMemberInfoVhFactory implements RecyclerXVhFactory<ReservationIntMemberInfoVhFactory.Vh, Void> {

    private final View.OnClickListener onIntMemberInfoButtonClickListener;

    /**
     * Private so that instances come only from create.
     */
    private ReservationIntMemberInfoVhFactory(final Listener listener) {

        onIntMemberInfoButtonClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onIntMemberInfoButtonClick();
            }
        };
    }

    public static ReservationIntMemberInfoVhFactory create(Listener listener) {
        return new ReservationIntMemberInfoVhFactory(listener);
    }

    @Override
    public Vh createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // The same layout as the guest info row, so R.id.info must exist in it for both factories.
        final View root = inflater.inflate(R.layout.template_reservation_int_info, parent, false);
        return new Vh(root, onIntMemberInfoButtonClickListener);
    }

    /**
     * Void item with nothing to bind; any value, including null, leaves the holder unchanged.
     */
    @Override
    public void bindViewHolder(@NonNull Vh viewHolder, Void value) {
    }

    public static class Vh extends RecyclerView.ViewHolder {
        public Vh(final View root, @NonNull final View.OnClickListener onIntMemberInfoButtonClickListener) {
            super(root);
            // Text and click handler are fixed once per holder.
            TextInfoViewController.setup(root.findViewById(R.id.info),
                    R.string.reservation_int_member_info, onIntMemberInfoButtonClickListener);
        }
    }

    public interface Listener {
        void onIntMemberInfoButtonClick();
    }
}
