/*
 * Builds RecyclerView view holders for a home card that holds one in-flight content button and
 * forwards its clicks to a caller-supplied Listener. create wraps the Listener once in a
 * SecondaryDescriptionButtonViewController.Listener, and createViewHolder hands that single
 * wrapper to every new Vh, so all holders share it. Binding sets nothing, so every card looks the
 * same whatever view object it is given.
 */
package jp.co.norvolin.dom.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.viewcontrollers.SecondaryDescriptionButtonViewController;
import jp.co.norvolin.dom.viewobjects.HomeForegroundInFlightContentCardViewObject;

public class HomeForegroundInFlightContentCardVhFactory implements RecyclerXVhFactory<HomeForegroundInFlightContentCardVhFactory.Vh
        , HomeForegroundInFlightContentCardViewObject> {

    private final SecondaryDescriptionButtonViewController.Listener onInFlightContentButtonClickListener;

    private HomeForegroundInFlightContentCardVhFactory(final Listener listener) {
        // The value passed to onClick is dropped because the Listener callback takes no arguments,
        // so a click on any card reports the same event.
        onInFlightContentButtonClickListener = new SecondaryDescriptionButtonViewController.Listener() {
            @Override
            public void onClick(Object value) {
                listener.onInFlightContentButtonClick();
            }
        };
    }

    public static HomeForegroundInFlightContentCardVhFactory create(final Listener listener) {
        return new HomeForegroundInFlightContentCardVhFactory(listener);
    }

    @Override
    public HomeForegroundInFlightContentCardVhFactory.Vh createViewHolder(final LayoutInflater inflater, final ViewGroup parent) {
        // attachToRoot is false so RecyclerView can attach the item itself, while the parent still
        // supplies layout params for the inflated root.
        final View view = inflater.inflate(R.layout.template_home_inflight_content_card, parent, false);
        return new HomeForegroundInFlightContentCardVhFactory.Vh(view, onInFlightContentButtonClickListener);
    }

    @Override
    public void bindViewHolder(final HomeForegroundInFlightContentCardVhFactory.Vh holder, final HomeForegroundInFlightContentCardViewObject model) {

    }

    public static class Vh extends RecyclerView.ViewHolder {
        final SecondaryDescriptionButtonViewController inflightContentButtonViewController;

        public Vh(final View itemView, final SecondaryDescriptionButtonViewController.Listener onInFlightContentButtonClickListener) {
            super(itemView);
            final View buttonView = itemView.findViewById(R.id.inflight_content_button);
            // The button's label, icon and click wrapper are set only here, at creation;
            // bindViewHolder never touches the button again.
            inflightContentButtonViewController = SecondaryDescriptionButtonViewController.setup(
                    buttonView, R.string.timeline_contents_button_view, 0, R.drawable.icon_ife, onInFlightContentButtonClickListener
            );
        }
    }

    /**
     * Implemented by the host screen to react to the in-flight content button.
     */
    public interface Listener {
        void onInFlightContentButtonClick();
    }

}
