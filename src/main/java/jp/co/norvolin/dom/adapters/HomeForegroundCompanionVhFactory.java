/*
 * Builds and binds the home screen's in-flight companion card for a RecyclerView through the
 * RecyclerXVhFactory contract. The factory creates one click listener up front and hands it to
 * every holder it inflates. Binding only stores the current view object as the button's tag, and a
 * click reads that tag back to pass the item's FlightInfoVo to the caller's Listener, so a holder
 * must be bound before its click can be handled.
 */
package jp.co.norvolin.dom.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.viewcontrollers.SecondaryDescriptionViewButtonViewController;
import jp.co.norvolin.dom.viewobjects.HomeForegroundCompanionMapViewObject;
import jp.co.norvolin.dom.vos.FlightInfoVo;

public class HomeForegroundCompanionVhFactory implements RecyclerXVhFactory<HomeForegroundCompanionVhFactory.Vh, HomeForegroundCompanionMapViewObject> {

    public interface Listener {
        void onInFlightCompanionButtonClick(@NonNull FlightInfoVo flightInfoVo);
    }

    @NonNull
    private final View.OnClickListener onInFlightCompanionButtonClickListener;

    /**
     * Private, so instances come only through create. The caller's Listener is wrapped once here,
     * and the resulting listener is shared by all holders.
     */
    private HomeForegroundCompanionVhFactory(@NonNull final Listener listener) {
        this.onInFlightCompanionButtonClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The item is not captured here but recovered from the clicked view's tag, which
                // bindViewHolder sets for each position, so one listener can serve recycled
                // holders.
                final HomeForegroundCompanionMapViewObject tag = (HomeForegroundCompanionMapViewObject) view.getTag();
                listener.onInFlightCompanionButtonClick(tag.flightInfoVo);
            }
        };
    }

    @NonNull
    public static HomeForegroundCompanionVhFactory create(@NonNull final Listener listener) {
        return new HomeForegroundCompanionVhFactory(listener);
    }


    @NonNull
    @Override
    public Vh createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        final View itemView = inflater.inflate(R.layout.template_home_companion_card, parent, false);
        return new Vh(itemView, onInFlightCompanionButtonClickListener);
    }

    @Override
    public void bindViewHolder(@NonNull Vh holder, @NonNull HomeForegroundCompanionMapViewObject value) {

        // A null value leaves the holder untouched, so the button keeps whatever tag the previous
        // binding set.
        if (value == null) {
            return;
        }

        holder.vcCompanionMap.setTag(value);
    }

    public static class Vh extends RecyclerView.ViewHolder {

        private SecondaryDescriptionViewButtonViewController vcCompanionMap;

        public Vh(@NonNull View itemView, @Nullable View.OnClickListener onClickListener) {
            super(itemView);

            vcCompanionMap = SecondaryDescriptionViewButtonViewController.setup(
                    itemView.findViewById(R.id.inflight_companion_button),
                    R.string.home_companions_button, 0, 0, onClickListener);

        }
    }
}
