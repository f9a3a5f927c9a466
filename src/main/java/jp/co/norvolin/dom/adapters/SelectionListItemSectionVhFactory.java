/*
 * Shows section header rows with an optional icon and a text, and has no click handling and no
 * Tag. A Type chosen at create fixes the layout once per factory. Every holder it makes inflates
 * that layout, and bindViewHolder fills the icon and text from the view object.
 */
package jp.co.norvolin.dom.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.RecyclerView;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.heplers.ViewHelper;
import jp.co.norvolin.dom.viewobjects.SelectionItemSectionViewObject;

/**
 * セクション（ヘッダーやグループ） のVhファクトリ
 */
public class SelectionListItemSectionVhFactory
        implements RecyclerXVhFactory<SelectionListItemSectionVhFactory.Vh, SelectionItemSectionViewObject> {
    private final int layoutResId;

    private SelectionListItemSectionVhFactory(final @LayoutRes int layoutResId) {
        this.layoutResId = layoutResId;
    }

    /**
     * Each factory inflates only the layout of its Type, so NORMAL and ACCORDION_CHILD headers
     * need separate factories.
     */
    public static SelectionListItemSectionVhFactory create(Type type) {
        return new SelectionListItemSectionVhFactory(type.layoutResId);
    }

    @Override
    public Vh createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        final View view = inflater.inflate(this.layoutResId, parent, false);
        ViewHelper.addAntiMarginBottomByDimenRes(view, R.dimen.stroke_width_1dp);
        return new Vh(view);
    }

    @Override
    public void bindViewHolder(Vh holder, SelectionItemSectionViewObject viewValue) {
        // With a null value the recycled view keeps whatever it showed before.
        if (viewValue == null) return;
        holder.icon.setImageResource(viewValue.iconResId);
        // Visibility follows the resource id: 0 hides the icon, and any other value shows it.
        holder.icon.setVisibility(viewValue.iconResId != 0 ? View.VISIBLE : View.GONE);
        // A non-zero textResId takes priority over the plain text field.
        if (viewValue.textResId != 0) {
            holder.text.setText(viewValue.textResId);
        } else {
            holder.text.setText(viewValue.text);
        }
    }

    public static class Vh extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView text;

        public Vh(View itemView) {
            super(itemView);
            this.icon = itemView.findViewById(R.id.icon);
            this.text = itemView.findViewById(R.id.text);
        }
    }

    /**
     * Each constant carries the layout inflated for that kind of header.
     */
    public enum Type {
        NORMAL(R.layout.template_selection_item_section),
        ACCORDION_CHILD(R.layout.template_selection_item_accordion_section),
        ;

        private final int layoutResId;

        Type(int layoutResId) {
            this.layoutResId = layoutResId;
        }
    }
}
