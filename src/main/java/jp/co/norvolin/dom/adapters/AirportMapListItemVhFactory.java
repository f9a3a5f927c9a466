/*
 * Builds and binds one airport map list row that shows a line of text and reports a click with
 * that row's AirportMapInfo. The constructor makes one click listener, and every holder the
 * factory creates shares it. bindViewHolder stores the view object as the clickable view's tag,
 * and the listener reads that tag back when the row is clicked. A row therefore has to be bound
 * before a click can report anything.
 */
package jp.co.norvolin.dom.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Objects;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.heplers.ViewHelper;
import jp.co.norvolin.dom.utils.AirportMapInfo;
import jp.co.norvolin.dom.viewobjects.AirportMapListItemViewObject;

public class AirportMapListItemVhFactory implements RecyclerXVhFactory<AirportMapListItemVhFactory.Vh, AirportMapListItemViewObject> {

    private final View.OnClickListener onItemClickListener;

    /**
     * The listener is built once per factory rather than once per holder, because the item it
     * reports comes from the clicked view's tag and not from the listener itself.
     */
    private AirportMapListItemVhFactory(final Listener listener) {
        this.onItemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AirportMapListItemViewObject viewObject = (AirportMapListItemViewObject) v.getTag();
                // requireNonNull makes an item without a value fail at click time instead of
                // passing null on to the listener.
                listener.onItemClick(Objects.requireNonNull(viewObject.value));
            }
        };
    }

    public static AirportMapListItemVhFactory create(final Listener listener) {
        return new AirportMapListItemVhFactory(listener);
    }

    @Override
    public Vh createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        final View itemView = inflater.inflate(R.layout.template_airportmaplist_item, parent, false);
        // This runs only when the view is created with the 1dp stroke dimension, so rebinding
        // never applies it a second time.
        ViewHelper.addAntiMarginBottomByDimenRes(itemView, R.dimen.stroke_width_1dp);
        return new Vh(itemView, onItemClickListener);
    }

    @Override
    public void bindViewHolder(Vh vh, AirportMapListItemViewObject viewObject) {
        // A null view object clears the text and also stores null as the tag, so a recycled row
        // never reports the item it showed before.
        vh.text.setText(viewObject == null ? null : viewObject.text);
        vh.clickableView.setTag(viewObject);
    }

    public static class Vh extends RecyclerView.ViewHolder {
        private final View clickableView;
        private final TextView text;

        Vh(View itemView, View.OnClickListener onItemClickListener) {
            super(itemView);
            clickableView = itemView.findViewById(R.id.layout);
            clickableView.setOnClickListener(onItemClickListener);
            text = itemView.findViewById(R.id.text);
        }
    }

    public interface Listener {
        void onItemClick(AirportMapInfo airportMapInfo);
    }
}
