/*
 * Builds and binds selectable sub-item rows of a condition accordion. As in the accordion factory,
 * one click listener is shared by every holder. Each bind stores an ItemTag with the current view
 * object and value on the row, and a click reads it back and asks the Listener to apply the
 * inverted selection. The row's icon and text change only when it is rebound, so holders must be
 * bound before they are clicked.
 */
package jp.co.norvolin.dom.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Objects;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.heplers.ViewHelper;
import jp.co.norvolin.dom.viewobjects.InFlightSearchConditionSubItemViewObject;

public class InFlightSearchConditionSubItemVhFactory<Value>
        implements RecyclerXVhFactory<
        InFlightSearchConditionSubItemVhFactory.Vh,
        InFlightSearchConditionSubItemViewObject<Value>
        > {
    private final View.OnClickListener onSubItemClickListener;

    private InFlightSearchConditionSubItemVhFactory(final Listener<Value> listener) {
        // Inverts the bound isSelected. For example, an unchecked row reports nextSelected true;
        // the view itself is not touched here.
        onSubItemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ItemTag<Value> itemTag = getItemTag(v);
                boolean nextSelected = !itemTag.viewObject.isSelected;
                listener.onSubItemClick(itemTag.value, nextSelected);
            }
        };
    }

    public static <Value> InFlightSearchConditionSubItemVhFactory<Value> create(final Listener<Value> listener) {
        return new InFlightSearchConditionSubItemVhFactory<Value>(listener);
    }

    @Override
    public Vh createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.template_inflight_search_condition_sub_item, parent, false);
        // Elevation 2 is the lowest of the condition rows; with no outline it sets drawing order
        // only, so sub-items draw beneath items, sub-sections and sections.
        ViewHelper.addAntiMarginBottomByDimenRes(itemView, R.dimen.stroke_width_1dp);
        itemView.setElevation(2);
        itemView.setOutlineProvider(null);
        return new Vh(itemView, onSubItemClickListener);
    }

    @Override
    public void bindViewHolder(Vh vh, InFlightSearchConditionSubItemViewObject<Value> viewObject) {
        // A null view object leaves the recycled content unchanged and keeps its old tag.
        if (viewObject == null) {
            return;
        }

        ItemTag<Value> itemTag = setupItemTag(vh, viewObject);
        vh.itemView.setTag(itemTag);

        // Only two states here: checked or empty radio. There is no partial state as on the
        // accordion item.
        int iconRes = viewObject.isSelected
                ? R.drawable.icon_check
                : R.drawable.common_24px_btn_radio_off;
        vh.leftButtonIconView.setImageResource(iconRes);
        vh.textView.setText(viewObject.text);
    }

    /**
     * Reuses an existing ItemTag on a recycled row and overwrites it, so a holder keeps one tag
     * object across binds.
     */
    private static <Value> ItemTag<Value> setupItemTag(Vh vh, InFlightSearchConditionSubItemViewObject<Value> viewObject) {
        View itemView = vh.itemView;
        ItemTag<Value> itemTag = getItemTag(itemView);
        if (itemTag == null) {
            itemTag = new ItemTag<>();
            itemView.setTag(itemTag);
        }
        itemTag.set(vh, viewObject);
        return itemTag;
    }

    /**
     * Returns null before the first bind, which the click listener does not check.
     */
    private static <Value> ItemTag<Value> getItemTag(View view) {
        //noinspection unchecked
        return (ItemTag<Value>) view.getTag();
    }

    /**
     * Receives the item's value and the selection it should take next; the caller is expected to
     * rebuild the view objects.
     */
    public interface Listener<Value> {
        void onSubItemClick(Value value, boolean nextSelected);
    }

    /**
     * set rejects a view object whose value is null with NullPointerException.
     */
    private static class ItemTag<Value> {
        RecyclerView.ViewHolder viewHolder;
        InFlightSearchConditionSubItemViewObject<Value> viewObject;
        Value value;

        void set(RecyclerView.ViewHolder viewHolder, InFlightSearchConditionSubItemViewObject<Value> viewObject) {
            this.viewHolder = viewHolder;
            this.viewObject = viewObject;
            //noinspection ConstantConditions
            this.value = Objects.requireNonNull(viewObject.value);
        }
    }

    /**
     * The whole row is the click target; there is no separate button listener.
     */
    public static class Vh extends RecyclerView.ViewHolder {
        final ImageView leftButtonIconView;
        final TextView textView;

        public Vh(View itemView, View.OnClickListener listener) {
            super(itemView);
            itemView.setOnClickListener(listener);
            leftButtonIconView = itemView.findViewById(R.id.button_left_icon);
            textView = itemView.findViewById(R.id.text);
        }
    }
}
