/*
 * Creates and binds section header rows in the search condition list; each binding only sets the
 * header text. Every holder is layered the same way at creation time.
 */
package jp.co.norvolin.dom.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.heplers.ViewHelper;
import jp.co.norvolin.dom.viewobjects.InFlightSearchConditionSectionViewObject;

public class InFlightSearchConditionSectionVhFactory
        implements RecyclerXVhFactory<
        InFlightSearchConditionSectionVhFactory.Vh,
        InFlightSearchConditionSectionViewObject<Void>
        > {
    private InFlightSearchConditionSectionVhFactory() {
    }

    public static InFlightSearchConditionSectionVhFactory create() {
        return new InFlightSearchConditionSectionVhFactory();
    }

    @Override
    public Vh createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.template_inflight_search_condition_section, parent, false);
        // Elevation 5 is the highest among the condition rows. With the outline removed, no shadow
        // is cast, so it only makes headers draw above neighbouring item (4), sub-section (3) and
        // sub-item (2) rows.
        ViewHelper.addAntiMarginBottomByDimenRes(itemView, R.dimen.stroke_width_1dp);
        itemView.setElevation(5);
        itemView.setOutlineProvider(null);
        return new Vh(itemView);
    }

    @Override
    public void bindViewHolder(Vh vh, InFlightSearchConditionSectionViewObject<Void> viewObject) {
        // A null view object keeps the previous text of a recycled holder.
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
