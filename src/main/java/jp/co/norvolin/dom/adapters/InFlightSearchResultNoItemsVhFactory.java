/*
 * Provides a fixed, data-less row for the case with no items. Everything it shows comes from its
 * layout, so binding does nothing.
 */
package jp.co.norvolin.dom.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import jp.co.norvolin.dom.R;

public class InFlightSearchResultNoItemsVhFactory
        implements RecyclerXVhFactory<
        InFlightSearchResultNoItemsVhFactory.Vh,
        Void
        > {
    private InFlightSearchResultNoItemsVhFactory() {
    }

    public static InFlightSearchResultNoItemsVhFactory create() {
        return new InFlightSearchResultNoItemsVhFactory();
    }

    @Override
    public Vh createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.template_inflight_search_result_noitems, parent, false);
        return new Vh(itemView);
    }

    /**
     * Void data: there is nothing to set, and the inflated layout is shown as is.
     */
    @Override
    public void bindViewHolder(Vh vh, Void viewObject) {
    }

    public static class Vh extends RecyclerView.ViewHolder {
        public Vh(View itemView) {
            super(itemView);
        }
    }
}
