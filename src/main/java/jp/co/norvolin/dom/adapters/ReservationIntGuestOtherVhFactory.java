/*
 * Provides a row with two secondary buttons and no per-item data. The factory builds both click
 * handlers once from the caller's Listener and shares them across holders. The holder constructor
 * attaches the handlers and fixed texts. bindViewHolder is empty, so each callback only reports
 * which button was tapped.
 */
package jp.co.norvolin.dom.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.viewcontrollers.SecondaryButtonViewController;

public class ReservationIntGuestOtherVhFactory implements RecyclerXVhFactory<ReservationIntGuestOtherVhFactory.Vh, Void> {

    private final View.OnClickListener onIntOtherDynamicPackageLinkClickListener;
    private final View.OnClickListener onIntOtherPackageTourLinkClickListener;

    /**
     * Private so that instances come only from create. The listener is captured by the two
     * handlers and not kept in a field.
     */
    private ReservationIntGuestOtherVhFactory(final Listener listener) {

        onIntOtherDynamicPackageLinkClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onIntOtherDynamicPackageLinkClick();
            }
        };

        onIntOtherPackageTourLinkClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onIntOtherPackageTourLinkClick();
            }
        };
    }

    public static ReservationIntGuestOtherVhFactory create(Listener listener) {
        return new ReservationIntGuestOtherVhFactory(listener);
    }

    @Override
    public Vh createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Passing false leaves attaching the row to RecyclerView. Both shared handlers are passed
        // to each new holder.
        final View root = inflater.inflate(R.layout.template_reservation_int_guest_others, parent, false);
        return new Vh(root, onIntOtherDynamicPackageLinkClickListener, onIntOtherPackageTourLinkClickListener);
    }

    /**
     * The item type is Void and nothing varies per row.
     */
    @Override
    public void bindViewHolder(@NonNull Vh viewHolder, Void value) {
    }

    public static class Vh extends RecyclerView.ViewHolder {

        public Vh(final View root,
                  @NonNull final View.OnClickListener onIntOtherDynamicPackageLinkClickListener,
                  @NonNull final View.OnClickListener onIntOtherPackageTourLinkClickListener) {
            super(root);

            // The view with id button1 shows reservation_int_other_button2 and fires the
            // dynamic-package callback. The view with id button2 shows
            // reservation_int_other_button3 and fires the package-tour callback.
            SecondaryButtonViewController.setup(root.findViewById(R.id.button1), R.string.reservation_int_other_button2, 0, onIntOtherDynamicPackageLinkClickListener);
            SecondaryButtonViewController.setup(root.findViewById(R.id.button2), R.string.reservation_int_other_button3, 0, onIntOtherPackageTourLinkClickListener);
        }
    }

    /**
     * Callbacks for the two buttons, with no row data.
     */
    public interface Listener {
        void onIntOtherDynamicPackageLinkClick();

        void onIntOtherPackageTourLinkClick();
    }
}
