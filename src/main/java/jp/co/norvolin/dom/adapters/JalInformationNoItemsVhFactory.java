/*
 * Builds the placeholder row shown when the information list has no items. The layout is inflated
 * as it is, with a Void model and nothing to bind.
 */
package jp.co.norvolin.dom.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import jp.co.norvolin.dom.R;

public class JalInformationNoItemsVhFactory implements RecyclerXVhFactory<JalInformationNoItemsVhFactory.Vh, Void> {

    private JalInformationNoItemsVhFactory() {
    }

    public static JalInformationNoItemsVhFactory create() {
        return new JalInformationNoItemsVhFactory();
    }

    @Override
    public Vh createViewHolder(final LayoutInflater inflater
            , final ViewGroup parent) {

        final View view = inflater.inflate(R.layout.template_jalinformation_noitem, parent, false);
        final JalInformationNoItemsVhFactory.Vh viewHolder = new JalInformationNoItemsVhFactory.Vh(view);
        return viewHolder;
    }

    @Override
    public void bindViewHolder(final JalInformationNoItemsVhFactory.Vh holder, final Void model) {

    }

    public static class Vh extends RecyclerView.ViewHolder {
        public Vh(final View itemView) {
            super(itemView);
        }
    }
}
