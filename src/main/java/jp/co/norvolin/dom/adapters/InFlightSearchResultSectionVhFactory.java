/*
 * Creates and binds section header rows in the search result list; binding only sets the header
 * text.
 */
package jp.co.norvolin.dom.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.viewobjects.InFlightSearchResultSectionViewObject;

public class InFlightSearchResultSectionVhFactory
        implements RecyclerXVhFactory<
        InFlightSearchResultSectionVhFactory.Vh,
        InFlightSearchResultSectionViewObject<Void>
        > {
    private InFlightSearchResultSectionVhFactory() {
    }

    public static InFlightSearchResultSectionVhFactory create() {
        return new InFlightSearchResultSectionVhFactory();
    }

    @Override
    public Vh createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        // Unlike the condition list headers, it gets no margin, elevation or outline changes, so
        // it uses the layout's defaults.
        View itemView = inflater.inflate(R.layout.template_inflight_search_result_section, parent, false);
        return new Vh(itemView);
    }

    @Override
    public void bindViewHolder(Vh vh, InFlightSearchResultSectionViewObject<Void> viewObject) {
        // A null view object leaves the recycled holder's text unchanged.
        if (viewObject == null) {
            return;
        }
        vh.textView.setText(viewObject.text);
    }

    public static class Vh extends RecyclerView.ViewHolder {
        final TextView textView;

        public Vh(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.text);
        }
    }
}
