/*
 * Shows accordion header rows whose selected state follows the bound item, and reports a click as
 * a request to flip that state. createViewHolder gives each view an empty Tag and Vh attaches the
 * shared listener. bindViewHolder sets the text and selected state and stores the holder and item
 * in the Tag. The listener reads them back to report the accordion tag, the requested state and
 * the holder id.
 */
package jp.co.norvolin.dom.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.heplers.ViewHelper;
import jp.co.norvolin.dom.viewobjects.SelectionItemAccordionViewObject;

/**
 * アコーディオンアイテム のVhファクトリー
 */
public class SelectionListItemAccordionVhFactory
        implements RecyclerXVhFactory<SelectionListItemAccordionVhFactory.Vh, SelectionItemAccordionViewObject> {
    private final View.OnClickListener onClickListener;

    private SelectionListItemAccordionVhFactory(
            final Listener listener
    ) {
        this.onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Tag tag = (Tag) v.getTag();
                // The reported state is the opposite of the view's current selection: a row bound
                // with isSelected true reports false, and the reverse. The view itself is not
                // changed here, so it keeps its old state until the item is bound again.
                listener.onAccordionItemClick(tag.itemValue.accordionTag, !v.isSelected(), tag.holder.getItemId());
            }
        };
    }

    public static SelectionListItemAccordionVhFactory create(
            final Listener listener
    ) {
        return new SelectionListItemAccordionVhFactory(listener);
    }

    @Override
    public Vh createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        final View view = inflater.inflate(R.layout.template_selection_item_accordion, parent, false);
        ViewHelper.addAntiMarginBottomByDimenRes(view, R.dimen.stroke_width_1dp);
        view.setTag(new Tag());
        return new Vh(view, onClickListener);
    }

    @Override
    public void bindViewHolder(
            Vh holder,
            SelectionItemAccordionViewObject itemValue
    ) {
        if (itemValue == null) return;

        // A non-zero textResId wins over the plain text. For example, textResId 0 with text set
        // shows that text.
        if (itemValue.textResId != 0) {
            holder.text.setText(itemValue.textResId);
        } else {
            holder.text.setText(itemValue.text);
        }
        holder.itemView.setSelected(itemValue != null && itemValue.isSelected);

        ((Tag) holder.itemView.getTag()).holder = holder;
        ((Tag) holder.itemView.getTag()).itemValue = itemValue;
    }

    public static class Vh extends RecyclerView.ViewHolder {
        final TextView text;

        public Vh(
                View itemView,
                View.OnClickListener onClickListener
        ) {
            super(itemView);
            // The listener sits on the same root view that carries the Tag, so the View passed to
            // onClick can read the Tag directly.
            itemView.setOnClickListener(onClickListener);
            this.text = itemView.findViewById(R.id.text);
        }
    }

    private static class Tag {
        RecyclerView.ViewHolder holder;
        SelectionItemAccordionViewObject itemValue;
    }

    public interface Listener {
        void onAccordionItemClick(String accordionTag, boolean selected, long holderId);
    }

}
