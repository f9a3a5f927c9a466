/*
 * Shows selectable rows with a main text and a value text, each carrying an ItemValue payload, and
 * reports a click with that payload. The bound view object itself becomes the view's tag in
 * bindViewHolder. One click listener, built in the constructor and shared by every holder, reads
 * that tag back. The Type passed to create decides which layout every holder of this factory
 * inflates.
 */
package jp.co.norvolin.dom.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.RecyclerView;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.heplers.ViewHelper;
import jp.co.norvolin.dom.viewobjects.SelectionItemSelectableMvViewObject;

/**
 * 選択可能アイテム（メイン・値） のVhファクトリ
 */
public class SelectionListItemSelectableMvVhFactory<ItemValue>
        implements RecyclerXVhFactory<SelectionListItemSelectableMvVhFactory.Vh, SelectionItemSelectableMvViewObject<ItemValue>> {
    private final View.OnClickListener onClickListener;
    private final @LayoutRes
    int layoutResId;

    private SelectionListItemSelectableMvVhFactory(
            @LayoutRes final int layoutResId,
            final Listener<ItemValue> listener
    ) {
        this.layoutResId = layoutResId;
        // Because this listener is shared, it knows which row was clicked only from the view tag
        // that bindViewHolder last stored.
        this.onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The unchecked cast is sound because only this view object type is ever stored as
                // the tag. A row that was never bound, or was bound with null, has a null tag and
                // no callback fires.
                final SelectionItemSelectableMvViewObject<ItemValue> tag = (SelectionItemSelectableMvViewObject<ItemValue>) v.getTag();
                if (tag != null) {
                    listener.onSelectableItemClick(tag.value);
                }
            }
        };
    }

    public static <ItemValue> SelectionListItemSelectableMvVhFactory<ItemValue> create(
            Type type,
            final Listener<ItemValue> listener
    ) {
        // The layout is fixed per factory, so each Type needs its own factory instance.
        return new SelectionListItemSelectableMvVhFactory<ItemValue>(type.layoutResId, listener);
    }

    @Override
    public Vh createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        final View view = inflater.inflate(layoutResId, parent, false);
        ViewHelper.addAntiMarginBottomByDimenRes(view, R.dimen.stroke_width_1dp);
        return new Vh(view, onClickListener);
    }

    @Override
    public void bindViewHolder(Vh holder, SelectionItemSelectableMvViewObject<ItemValue> value) {
        // A null value blanks both texts and clears the tag, which turns the row's clicks into
        // no-ops.
        holder.textMain.setText(value == null ? null : value.textMain);
        holder.textValue.setText(value != null ? value.textValue : null);
        // Rewriting the tag on every bind keeps a recycled row from reporting the value of the
        // item it showed before.
        holder.itemView.setTag(value);
    }

    public static class Vh extends RecyclerView.ViewHolder {
        final TextView textMain;
        final TextView textValue;

        public Vh(
                View itemView,
                View.OnClickListener onClickListener
        ) {
            super(itemView);
            // The listener goes on the root view, the same view that receives the tag, so onClick
            // can read it directly.
            itemView.setOnClickListener(onClickListener);
            this.textMain = itemView.findViewById(R.id.text_main);
            this.textValue = itemView.findViewById(R.id.text_value);
        }
    }

    /**
     * Each constant names the layout for a plain list row or for a row inside an accordion.
     */
    public enum Type {
        NORMAL(R.layout.template_selection_item_mv),
        ACCORDION_CHILD(R.layout.template_selection_item_accordion_mv),
        ;

        private final int layoutResId;

        Type(int layoutResId) {
            this.layoutResId = layoutResId;
        }
    }

    public interface Listener<ItemValue> {
        void onSelectableItemClick(ItemValue value);
    }

}
