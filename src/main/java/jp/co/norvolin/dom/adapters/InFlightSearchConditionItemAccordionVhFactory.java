/*
 * Builds and binds RecyclerView rows for an expandable condition item, with a select button on the
 * left, a label, and an arrow icon on the right that rotates. The factory creates the two click
 * listeners once, and every holder it makes shares them. At bind time an ItemTag holding the
 * current view object and value is attached to the row and to the left button, and the listeners
 * read it back from whichever view was clicked. A click only reports the toggled state to the
 * Listener. The row itself changes only when it is bound again with a new view object, so a holder
 * must be bound before it can be clicked.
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
import jp.co.norvolin.dom.viewobjects.InFlightSearchConditionItemAccordionViewObject;

public class InFlightSearchConditionItemAccordionVhFactory<Value>
        implements RecyclerXVhFactory<
        InFlightSearchConditionItemAccordionVhFactory.Vh,
        InFlightSearchConditionItemAccordionViewObject<Value>
        > {
    private final View.OnClickListener onAccordionClickListener;
    private final View.OnClickListener onSelectButtonClickListener;

    private InFlightSearchConditionItemAccordionVhFactory(final Listener<Value> listener) {
        // Row click: reads the tag set on the row at bind time and reports the opposite of
        // isExpanded. For example, a collapsed row reports nextExpanding true.
        onAccordionClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ItemTag<Value> itemTag = getItemTag(v);
                boolean nextExpanding = !itemTag.viewObject.isExpanded;
                listener.onAccordionClick(itemTag.value, nextExpanding);
            }
        };
        // Left button click uses the tag on the button view and inverts only isSelected. A row
        // whose check comes from areAllSubitemsSelected while isSelected is false therefore still
        // reports nextSelected true.
        onSelectButtonClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ItemTag<Value> itemTag = getItemTag(v);
                boolean nextSelected = !itemTag.viewObject.isSelected;
                listener.onSelectButtonClick(itemTag.value, nextSelected);
            }
        };
    }

    public static <Value> InFlightSearchConditionItemAccordionVhFactory<Value> create(final Listener<Value> listener) {
        return new InFlightSearchConditionItemAccordionVhFactory<Value>(listener);
    }

    @Override
    public Vh createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.template_inflight_search_condition_item_accordion, parent, false);
        // With the outline provider removed, elevation casts no shadow and only decides drawing
        // order. This row (4) draws above sub-sections (3) and sub-items (2) but below sections
        // (5).
        ViewHelper.addAntiMarginBottomByDimenRes(itemView, R.dimen.stroke_width_1dp);
        itemView.setElevation(4);
        itemView.setOutlineProvider(null);
        return new Vh(itemView, onAccordionClickListener, onSelectButtonClickListener);
    }

    @Override
    public void bindViewHolder(Vh vh, InFlightSearchConditionItemAccordionViewObject<Value> viewObject) {
        // A null view object leaves whatever the recycled holder showed before.
        if (viewObject == null) {
            return;
        }
        // Checked before binding. A row not yet on screen snaps to its end rotation instead of
        // animating from a stale angle.
        boolean attachedToWindow = vh.itemView.isAttachedToWindow();

        ItemTag<Value> itemTag = setupItemTag(vh, viewObject);
        vh.itemView.setTag(itemTag);
        // The left button needs its own copy of the tag because its click listener receives the
        // button view, not the row.
        vh.leftButtonView.setTag(itemTag);

        int iconRes;
        // Full check if the item or all its sub-items are selected, partial check if only some
        // are, empty radio otherwise. For example, 2 of 3 sub-items selected with isSelected false
        // gives icon_check_in.
        if (viewObject.isSelected || viewObject.areAllSubitemsSelected) {
            iconRes = R.drawable.icon_check;
        } else if (viewObject.areAnySubitemsSelected) {
            iconRes = R.drawable.icon_check_in;
        } else {
            iconRes = R.drawable.common_24px_btn_radio_off;
        }
        vh.leftButtonIconView.setImageResource(iconRes);
        vh.textView.setText(viewObject.text);

        boolean expanding = viewObject.isExpanded;
        if (!attachedToWindow) {
            // Not on screen yet: jump straight to the final rotation in degrees
            float endRotation = expanding ? 180 : 0;
            vh.rightIconView.setRotation(endRotation);
        } else {
            // Expanding is given 400 and collapsing 800, so the arrow turns faster when opening.
            long duration = expanding ? 400 : 800;
            vh.rightIconAnimator.start(duration, expanding);
        }
    }

    /**
     * Reuses the ItemTag already on a recycled row, overwriting its fields so the shared listeners
     * always see the latest view object.
     */
    private static <Value> ItemTag<Value> setupItemTag(Vh vh, InFlightSearchConditionItemAccordionViewObject<Value> viewObject) {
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
     * Returns null for a view that has never been bound, and the listeners do not guard against
     * that.
     */
    private static <Value> ItemTag<Value> getItemTag(View view) {
        //noinspection unchecked
        return (ItemTag<Value>) view.getTag();
    }

    public interface Listener<Value> {
        void onAccordionClick(Value value, boolean nextExpanding);

        void onSelectButtonClick(Value value, boolean nextSelected);
    }

    /**
     * Mutable holder kept in view tags. set throws NullPointerException when the view object's
     * value is null, so every bound item must carry a value.
     */
    private static class ItemTag<Value> {
        RecyclerView.ViewHolder viewHolder;
        InFlightSearchConditionItemAccordionViewObject<Value> viewObject;
        Value value;

        void set(RecyclerView.ViewHolder viewHolder, InFlightSearchConditionItemAccordionViewObject<Value> viewObject) {
            this.viewHolder = viewHolder;
            this.viewObject = viewObject;
            //noinspection ConstantConditions
            this.value = Objects.requireNonNull(viewObject.value);
        }
    }

    /**
     * Caches child views and wires the row click (listener) to expansion and the left button
     * (listener1) to selection. The animator drives the right icon's rotation.
     */
    public static class Vh extends RecyclerView.ViewHolder {
        final View leftButtonView;
        final ImageView leftButtonIconView;
        final TextView textView;
        final View rightIconView;
        final InFlightSearchConditionAccordionVhFactory.RotationAnimator rightIconAnimator;

        public Vh(View itemView, View.OnClickListener listener, View.OnClickListener listener1) {
            super(itemView);
            itemView.setOnClickListener(listener);
            leftButtonView = itemView.findViewById(R.id.button_left);
            leftButtonView.setOnClickListener(listener1);
            leftButtonIconView = itemView.findViewById(R.id.button_left_icon);
            textView = itemView.findViewById(R.id.text);
            rightIconView = itemView.findViewById(R.id.icon_right);
            rightIconAnimator = new InFlightSearchConditionAccordionVhFactory.RotationAnimator(rightIconView);
        }
    }
}
