/*
 * Builds a fixed list item with two secondary buttons, each of which forwards its click to one
 * method of the Listener. The labels come from string resources and no data is bound, so each
 * holder is fully set up when it is constructed and needs no rebinding when it is reused.
 */
package jp.co.norvolin.dom.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.viewcontrollers.SecondaryButtonViewController;

public class ReservationDomMemberOtherVhFactory
        implements RecyclerXVhFactory<ReservationDomMemberOtherVhFactory.Vh, Void> {

    public interface Listener {
        void onDomOtherDynamicPackageLinkClick();
        void onDomOtherPackageTourLinkClick();
    }

    private final View.OnClickListener onDomOtherDynamicPackageLinkClickListener;
    private final View.OnClickListener onDomOtherPackageTourLinkClickListener;

    /**
     * The listener passed in is captured by both click listeners; they are made once per factory
     * and shared by every holder it creates.
     */
    private ReservationDomMemberOtherVhFactory(Listener listener) {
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

    /**
     * Unlike the member booking items, this factory keeps no static state, so several instances
     * can exist without affecting each other.
     */
    public static ReservationDomMemberOtherVhFactory create(Listener listener) {
        return new ReservationDomMemberOtherVhFactory(listener);
    }

    @Override
    public Vh createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.template_reservation_dom_member_others, parent, false);
        return new Vh(view, onDomOtherDynamicPackageLinkClickListener, onDomOtherPackageTourLinkClickListener);
    }

    /**
     * Nothing depends on an item, so a recycled holder is already correct.
     */
    @Override
    public void bindViewHolder(Vh holder, Void item) {
        // noop
    }

    /** ViewHolder */
    public static class Vh extends RecyclerView.ViewHolder {
        /**
         * The first button is given the dynamic-package callback and the second the package-tour
         * callback; swapping the argument order would swap the actions.
         */
        public Vh(View itemView, View.OnClickListener dynamicPackageListener, View.OnClickListener packageTourListener) {
            super(itemView);
            SecondaryButtonViewController.setup(
                    itemView.findViewById(R.id.button1),
                    R.string.reservation_dom_other_button_dynamicPackage,
                    0,
                    dynamicPackageListener
            );
            SecondaryButtonViewController.setup(
                    itemView.findViewById(R.id.button2),
                    R.string.reservation_dom_other_button_packageTour,
                    0,
                    packageTourListener
            );
        }
    }
}
