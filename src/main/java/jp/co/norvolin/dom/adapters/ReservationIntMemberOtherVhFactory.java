/*
 * Builds the view holder for a fixed row of two secondary buttons that carries no item data, so it
 * needs no binding. The constructor wraps the Listener in two click listeners once.
 * createViewHolder inflates the row and hands both to Vh, which wires one button to each.
 * bindViewHolder gets a Void value and leaves the row as created.
 */
package jp.co.norvolin.dom.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.viewcontrollers.SecondaryButtonViewController;

/**
 * 国際線の予約 - otherごとの導線を表示
 */
public class ReservationIntMemberOtherVhFactory
        implements RecyclerXVhFactory<ReservationIntMemberOtherVhFactory.Vh, Void> {
    private final View.OnClickListener onIntOtherDynamicPackageLinkClickListener;
    private final View.OnClickListener onIntOtherPackageTourLinkClickListener;

    private boolean isEn = false;

    private ReservationIntMemberOtherVhFactory(
            final Listener listener,
            final boolean isEn
    ) {
        this.isEn = isEn;
        // Both click listeners are built once per factory, and every view holder it creates shares
        // them, so a click on any row's button reaches the same Listener method.
        this.onIntOtherDynamicPackageLinkClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onIntOtherDynamicPackageLinkClick();
            }
        };
        this.onIntOtherPackageTourLinkClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onIntOtherPackageTourLinkClick();
            }
        };
    }

    /**
     * The argument order here (isEn, listener) is the reverse of the constructor's (listener,
     * isEn), so swapping one call without the other would not compile, since the types differ.
     */
    public static ReservationIntMemberOtherVhFactory create(
            final boolean isEn,
            final Listener listener
    ) {
        return new ReservationIntMemberOtherVhFactory(listener, isEn);
    }

    @Override
    public Vh createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        final View view = inflater.inflate(R.layout.template_reservation_int_member_others, parent, false);
        return new Vh(view, onIntOtherDynamicPackageLinkClickListener, onIntOtherPackageTourLinkClickListener);
    }

    @Override
    public void bindViewHolder(Vh holder, Void value) {
        // nothing to do.
    }

    public static class Vh extends RecyclerView.ViewHolder {
        /**
         * All wiring happens at creation, not at bind. Each button keeps its label and click
         * target for its whole life, even after the row is recycled.
         */
        public Vh(
                @NonNull View itemView,
                View.OnClickListener onIntOtherDynamicPackageLinkClickListener,
                View.OnClickListener onIntOtherPackageTourLinkClickListener
        ) {
            super(itemView);
            // button1 shows reservation_int_other_button2 and fires the dynamic-package callback.
            // button2 below shows reservation_int_other_button3 and fires the package-tour
            // callback.
            SecondaryButtonViewController.setup(
                    itemView.findViewById(R.id.button1),
                    R.string.reservation_int_other_button2,
                    0,
                    onIntOtherDynamicPackageLinkClickListener
            );
            SecondaryButtonViewController.setup(
                    itemView.findViewById(R.id.button2),
                    R.string.reservation_int_other_button3,
                    0,
                    onIntOtherPackageTourLinkClickListener
            );
        }
    }

    /**
     * There is one callback per button, with no argument telling rows apart, because the row shows
     * no per-item data.
     */
    public interface Listener {
        void onIntOtherDynamicPackageLinkClick();
        void onIntOtherPackageTourLinkClick();
    }
}
