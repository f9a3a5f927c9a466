/*
 * Builds the in-flight content card row of a timeline list, a single button whose clicks go to the
 * caller's Listener. The factory creates one click listener and passes it to each Vh. Since the
 * card has no per-row data, binding does nothing and shouldShow only checks that a view object
 * exists.
 */
package jp.co.norvolin.dom.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.viewcontrollers.SecondaryDescriptionButtonViewController;
import jp.co.norvolin.dom.viewobjects.TimelineInFlightContentCardViewObject;

public class TimelineInFlightContentCardVhFactory
        implements RecyclerXVhFactory<TimelineInFlightContentCardVhFactory.Vh, TimelineInFlightContentCardViewObject> {
    private final SecondaryDescriptionButtonViewController.Listener onInFlightContentButtonClickListener;

    private TimelineInFlightContentCardVhFactory(Listener listener) {
        // The clicked value is ignored and not checked for null, so every click reaches
        // onInFlightContentButtonClick.
        onInFlightContentButtonClickListener = new SecondaryDescriptionButtonViewController.Listener() {
            @Override
            public void onClick(Object value) {
                listener.onInFlightContentButtonClick();
            }
        };
    }

    /**
     * The constructor is private, so this is how callers obtain the factory.
     */
    public static TimelineInFlightContentCardVhFactory create(Listener listener) {
        return new TimelineInFlightContentCardVhFactory(listener);
    }

    @Override
    public Vh createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        final View view = inflater.inflate(R.layout.template_timeline_list_item_inflight_content, parent, false);
        return new Vh(view, onInFlightContentButtonClickListener);
    }

    /**
     * Nothing is bound here. The button's label and icon are fixed when the holder is created, so
     * a recycled holder needs no update.
     */
    @Override
    public void bindViewHolder(Vh vh, TimelineInFlightContentCardViewObject viewObject) {
        //viewObjectなし
    }

    /**
     * Any non-null view object makes the card show, since it carries no fields this factory reads.
     */
    public boolean shouldShow(TimelineInFlightContentCardViewObject viewObject) {
        return viewObject != null;
    }

    public static class Vh extends RecyclerView.ViewHolder {

        final SecondaryDescriptionButtonViewController inflightContentButtonViewController;

        public Vh(View view, SecondaryDescriptionButtonViewController.Listener listener) {
            super(view);
            // The button's label and icon come from fixed resources set once here, together with
            // the shared click listener.
            inflightContentButtonViewController = SecondaryDescriptionButtonViewController.setup(view.findViewById(R.id.inflight_content_button)
                    , R.string.timeline_contents_button_view
                    , 0
                    , R.drawable.icon_ife
                    , listener);
        }
    }

    public interface Listener {
        void onInFlightContentButtonClick();
    }
}
