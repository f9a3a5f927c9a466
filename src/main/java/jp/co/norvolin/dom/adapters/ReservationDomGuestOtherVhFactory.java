/*
 * Builds a row of two secondary buttons, one for dynamic packages and one for package tours, each
 * forwarding its tap to the caller's listener. The handlers are created once in the constructor
 * and attached when each holder is built. The row is bound to no item (Void), so binding leaves it
 * as it is.
 */
package jp.co.norvolin.dom.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.viewcontrollers.SecondaryButtonViewController;

public class ReservationDomGuestOtherVhFactory implements RecyclerXVhFactory<ReservationDomGuestOtherVhFactory.Vh, Void> {

    private final View.OnClickListener onDomOtherDynamicPackageLinkClickListener;
    private final View.OnClickListener onDomOtherPackageTourLinkClickListener;

    public static ReservationDomGuestOtherVhFactory create(final Listener listener) {
        return new ReservationDomGuestOtherVhFactory(listener);
    }

    /**
     * The two handlers are shared by every holder this factory creates; they carry no row state.
     */
    private ReservationDomGuestOtherVhFactory(final Listener listener) {

        onDomOtherDynamicPackageLinkClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDomOtherDynamicPackageLinkClick();
            }
        };

        onDomOtherPackageTourLinkClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDomOtherPackageTourLinkClick();
            }
        };
    }

    @Override
    public Vh createViewHolder(LayoutInflater layoutInflater, ViewGroup parent) {

        View view = layoutInflater.inflate(R.layout.template_reservation_dom_guest_others, parent, false);
        // The first handler goes to button1 and the second to button2, in the order the Vh
        // constructor expects.
        Vh vh = new Vh(view, onDomOtherDynamicPackageLinkClickListener, onDomOtherPackageTourLinkClickListener);
        return vh;
    }

    /**
     * Empty because the labels and handlers never change after the holder is built.
     */
    @Override
    public void bindViewHolder(Vh vh, Void unused) {

    }

    public static class Vh extends RecyclerView.ViewHolder {

        /**
         * onClickListener goes to the dynamic-package button and onClickListener2 to the
         * package-tour button.
         */
        public Vh(View itemView, final View.OnClickListener onClickListener, final View.OnClickListener onClickListener2) {
            super(itemView);

            // ボタン1：ダイナミックパッケージ
            SecondaryButtonViewController dynamicPackage = SecondaryButtonViewController.setup(itemView.findViewById(R.id.button1), R.string.reservation_dom_other_button_dynamicPackage, 0, onClickListener);
            // ボタン2：パッケージツアー
            SecondaryButtonViewController dynamicPackageTour = SecondaryButtonViewController.setup(itemView.findViewById(R.id.button2), R.string.reservation_dom_other_button_packageTour, 0, onClickListener2);
        }
    }

    /**
     * Callbacks with no arguments, one for each of the row's two buttons.
     */
    public interface Listener {
        void onDomOtherDynamicPackageLinkClick();
        void onDomOtherPackageTourLinkClick();
    }
}
