/*
 * Provides the no-results row, whose secondary button leads back to changing the search
 * conditions. The button and its forwarding listener are set up once per holder. Binding only
 * decides whether the button is shown.
 */
package jp.co.norvolin.dom.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.viewcontrollers.SecondaryButtonViewController;
import jp.co.norvolin.dom.viewobjects.InFlightSearchResultNoResultsViewObject;

public class InFlightSearchResultNoResultsVhFactory
        implements RecyclerXVhFactory<
        InFlightSearchResultNoResultsVhFactory.Vh,
        InFlightSearchResultNoResultsViewObject<Void>
        > {
    private final View.OnClickListener onSearchConditionButtonClickListener;

    private InFlightSearchResultNoResultsVhFactory(final Listener listener) {
        // Forwards the click without any row data, because the row has no value of its own.
        onSearchConditionButtonClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSearchConditionButtonClick();
            }
        };
    }

    public static InFlightSearchResultNoResultsVhFactory create(final Listener listener) {
        return new InFlightSearchResultNoResultsVhFactory(listener);
    }

    @Override
    public Vh createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.template_inflight_search_result_noresults, parent, false);
        return new Vh(itemView, onSearchConditionButtonClickListener);
    }

    @Override
    public void bindViewHolder(Vh vh, InFlightSearchResultNoResultsViewObject<Void> viewObject) {
        // With a null view object, the button keeps whatever visibility the recycled holder last
        // had.
        if (viewObject == null) {
            return;
        }
        // GONE rather than INVISIBLE, so the hidden button also takes up no space.
        vh.secondaryButtonViewController.setVisibility(viewObject.shouldShowChangeConditionButton ? View.VISIBLE : View.GONE);
    }

    public interface Listener {
        void onSearchConditionButtonClick();
    }

    public static class Vh extends RecyclerView.ViewHolder {
        final SecondaryButtonViewController secondaryButtonViewController;

        public Vh(View itemView, View.OnClickListener onSearchConditionButtonClickListener) {
            super(itemView);
            // The controller is kept in a field so bindViewHolder can change the button's
            // visibility later.
            secondaryButtonViewController = SecondaryButtonViewController.setup(itemView.findViewById(R.id.button), R.string.content_search_botton_criteria_change, 0, onSearchConditionButtonClickListener);
        }
    }
}
