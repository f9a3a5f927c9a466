/*
 * Renders index entries that show either an icon or a text and reports each click with the entry's
 * section tag and its holder's item id. createViewHolder gives each inflated view an empty Tag and
 * the shared click listener. bindViewHolder writes the current holder and item into that Tag. The
 * listener only receives the clicked View, so it reads both back from the Tag.
 */
package jp.co.norvolin.dom.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.viewobjects.SelectionIndicesItemViewObject;

/**
 * 選択アイテム - インデックス（Section）アイテム のViewHolderファクトリ
 */
public class SelectionIndicesItemVhFactory
        implements RecyclerXVhFactory<SelectionIndicesItemVhFactory.Vh, SelectionIndicesItemViewObject> {
    private final View.OnClickListener onClickListener;

    private SelectionIndicesItemVhFactory(final Listener listener) {
        // One listener serves every row. It tells rows apart only by the Tag on the clicked view,
        // which is set up in createViewHolder and filled in bindViewHolder.
        this.onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Tag tag = (Tag) v.getTag();
                // getItemId returns the adapter's stable id for the holder; without stable ids it
                // returns RecyclerView.NO_ID.
                listener.onIndicesItemClick(tag.itemValue.sectionTag, tag.holder.getItemId());
            }
        };
    }

    public static SelectionIndicesItemVhFactory create(Listener listener) {
        return new SelectionIndicesItemVhFactory(listener);
    }

    @Override
    public Vh createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        final View itemView = inflater.inflate(R.layout.template_selection_indices_item, parent, false);
        itemView.setTag(new Tag());
        itemView.setOnClickListener(onClickListener);
        return new Vh(itemView);
    }

    @Override
    public void bindViewHolder(Vh holder, SelectionIndicesItemViewObject itemValue) {
        // With a null item the view keeps its previous content and its Tag keeps the previous
        // holder and item.
        if (itemValue == null) return;

        // Only a positive iconResId selects icon mode and hides the text. With iconResId 0 (or
        // negative), the icon is hidden and itemValue.text is shown instead.
        if (itemValue.iconResId > 0) {
            holder.icon.setImageResource(itemValue.iconResId);
            holder.icon.setVisibility(View.VISIBLE);
            holder.text.setVisibility(View.GONE);
        } else {
            holder.icon.setVisibility(View.GONE);
            holder.text.setText(itemValue.text);
            holder.text.setVisibility(View.VISIBLE);
        }

        ((Tag) holder.itemView.getTag()).holder = holder;
        ((Tag) holder.itemView.getTag()).itemValue = itemValue;
    }

    public static class Vh extends RecyclerView.ViewHolder {
        final TextView text;
        final ImageView icon;

        public Vh(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.text);
            icon = itemView.findViewById(R.id.icon);
        }
    }

    private static class Tag {
        RecyclerView.ViewHolder holder;
        SelectionIndicesItemViewObject itemValue;
    }

    public interface Listener {
        void onIndicesItemClick(@Nullable String sectionTag, long holderId);
    }

}
