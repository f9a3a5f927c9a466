/*
 * Builds non-clickable rows for the information list. They show the same title and unread marking
 * as the clickable item rows, but have no listener, no tag and no details label. The factory holds
 * no state, so all its holders behave the same.
 */
package jp.co.norvolin.dom.adapters;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.heplers.ViewHelper;
import jp.co.norvolin.dom.viewobjects.JalInformationItemViewObject;

public class JalInformationNoClickItemVhFactory implements RecyclerXVhFactory<JalInformationNoClickItemVhFactory.Vh, JalInformationItemViewObject> {

    private JalInformationNoClickItemVhFactory() {
    }

    public static JalInformationNoClickItemVhFactory create() {
        return new JalInformationNoClickItemVhFactory();
    }

    @Override
    public JalInformationNoClickItemVhFactory.Vh createViewHolder(final LayoutInflater inflater
            , final ViewGroup parent) {

        final View view = inflater.inflate(R.layout.template_jalinformation_no_click_item, parent, false);
        ViewHelper.addAntiMarginBottomByDimenRes(view, R.dimen.stroke_width_1dp);
        final JalInformationNoClickItemVhFactory.Vh viewHolder = new JalInformationNoClickItemVhFactory.Vh(view);
        return viewHolder;
    }

    @Override
    public void bindViewHolder(final JalInformationNoClickItemVhFactory.Vh holder, final JalInformationItemViewObject model) {

        if (model != null) {
            final boolean isUnread = model.isUnread;
        }

        final Resources res = holder.itemView.getResources();

        // The regular info's title wins over the important one's. A null model or no info leaves
        // title null, and the row shows empty text.
        String title = null;
        if (model != null) {
            if (model.jalInformationInfo != null) {
                title = model.jalInformationInfo.title;
            } else if (model.jalImportantInformationInfo != null) {
                title = model.jalImportantInformationInfo.title;
            }
        }
        holder.text.setText(title);

        // Reset to false for null or read models, so a recycled row does not keep an earlier
        // unread marking.
        holder.itemView.setActivated(model != null && model.isUnread);

        // The background of the foreground layer is reapplied on every bind with the same color
        // resource.
        holder.view.setBackgroundColor(res.getColor(R.color.HEX));
    }

    public static class Vh extends RecyclerView.ViewHolder {
        /**
         * Holds the foreground layer, whose background bindViewHolder sets.
         */
        final View view;
        final TextView text;

        public Vh(final View itemView) {
            super(itemView);
            view = itemView.findViewById(R.id.layer_foreground);
            text = itemView.findViewById(R.id.text);
        }
    }
}
