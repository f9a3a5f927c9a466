/*
 * Creates and binds sub-section heading rows in the condition list, setting only their text on
 * bind. Layout offsets and layering are applied once when the holder is created.
 */
package jp.co.norvolin.dom.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.heplers.ViewHelper;
import jp.co.norvolin.dom.viewobjects.InFlightSearchConditionSubSectionViewObject;

public class InFlightSearchConditionSubSectionVhFactory
        implements RecyclerXVhFactory<
        InFlightSearchConditionSubSectionVhFactory.Vh,
        InFlightSearchConditionSubSectionViewObject<Void>
        > {
    private InFlightSearchConditionSubSectionVhFactory() {
    }

    public static InFlightSearchConditionSubSectionVhFactory create() {
        return new InFlightSearchConditionSubSectionVhFactory();
    }

    @Override
    public Vh createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.template_inflight_search_condition_sub_section, parent, false);
        // Adds a top margin as well as the bottom adjustment, both sized by the 1dp stroke
        // dimension. The other condition rows adjust only the bottom.
        ViewHelper.addMarginTopByDimenRes(itemView, R.dimen.stroke_width_1dp);
        ViewHelper.addAntiMarginBottomByDimenRes(itemView, R.dimen.stroke_width_1dp);
        // Elevation 3 draws it above sub-items (2) and below accordion items (4) and sections (5);
        // removing the outline means no shadow.
        itemView.setElevation(3);
        itemView.setOutlineProvider(null);
        return new Vh(itemView);
    }

    @Override
    public void bindViewHolder(Vh vh, InFlightSearchConditionSubSectionViewObject<Void> viewObject) {
        // Null leaves the recycled holder's text as it was.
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
