/*
 * Builds view holders for a home card with a button that asks the host to show an airport map for
 * a flight. One View.OnClickListener is created per factory and shared by all holders.
 * bindViewHolder stores the current view object through vcAirportMap.setTag, and the click handler
 * reads the clicked view's tag and expects that view object, passing its flightInfoVo to the
 * Listener. A row therefore has to be bound with a non-null view object before its button is
 * clicked.
 */
package jp.co.norvolin.dom.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.viewcontrollers.SecondaryButtonViewController;
import jp.co.norvolin.dom.viewobjects.HomeForegroundIntAirportMapViewObject;
import jp.co.norvolin.dom.vos.FlightInfoVo;

public class HomeForegroundIntAirportMapVhFactory implements RecyclerXVhFactory<HomeForegroundIntAirportMapVhFactory.Vh, HomeForegroundIntAirportMapViewObject> {

    private final View.OnClickListener onAirportMapButtonClickListener;

    private HomeForegroundIntAirportMapVhFactory(final Listener listener) {
        onAirportMapButtonClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag must be a HomeForegroundIntAirportMapViewObject. Another type makes the
                // cast throw, and a null tag makes the object.flightInfoVo access throw.
                final HomeForegroundIntAirportMapViewObject object
                        = (HomeForegroundIntAirportMapViewObject) v.getTag();
                listener.onAirportMapButtonClick(object.flightInfoVo);
            }
        };
    }

    public static HomeForegroundIntAirportMapVhFactory create(final Listener listener) {
        return new HomeForegroundIntAirportMapVhFactory(listener);
    }

    @Override
    public HomeForegroundIntAirportMapVhFactory.Vh createViewHolder(final LayoutInflater inflater
            , final ViewGroup parent) {

        final View view = inflater.inflate(
                R.layout.template_home_int_airport_map, parent, false);
        final Vh viewHolder = new Vh(view, onAirportMapButtonClickListener);
        return viewHolder;
    }

    @Override
    public void bindViewHolder(final Vh viewHolder, final HomeForegroundIntAirportMapViewObject viewObject) {
        // A null view object leaves the holder as it is, so a recycled holder keeps the tag from
        // its previous bind.
        if (viewObject == null) return;

        // The shared listener cannot tell rows apart, so the tag is what ties a click to the
        // flight this row currently shows.
        viewHolder.vcAirportMap.setTag(viewObject);
    }

    public static class Vh extends RecyclerView.ViewHolder {
        private SecondaryButtonViewController vcAirportMap;

        public Vh(final View itemView, final View.OnClickListener onClickListener) {
            super(itemView);

            final View airportMapButton = itemView.findViewById(R.id.airportMapButton);
            // The button is set up once with its label and the shared listener, and the controller
            // is kept so each bind can update its tag.
            vcAirportMap = SecondaryButtonViewController.setup(
                    airportMapButton, R.string.home_card_button_show_airport_map, 0, onClickListener);
        }
    }

    /**
     * Receives the flight of the row whose airport map button was clicked.
     */
    public interface Listener {
        void onAirportMapButtonClick(FlightInfoVo flightInfoVo);
    }
}
