/*
 * Builds clickable rows for an information list. Each row shows a title and a fixed details label,
 * and reports a click as either a regular or an important information item. One click listener per
 * factory is shared by all holders. bindViewHolder stores the model as the tag of the foreground
 * layer, and the listener reads it back and prefers jalInformationInfo over
 * jalImportantInformationInfo. Unread rows are marked through the item view's activated state.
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
import jp.co.norvolin.dom.utils.JalImportantInformationInfo;
import jp.co.norvolin.dom.utils.JalInformationInfo;
import jp.co.norvolin.dom.viewobjects.JalInformationItemViewObject;

public class JalInformationItemVhFactory implements RecyclerXVhFactory<JalInformationItemVhFactory.Vh, JalInformationItemViewObject> {

    private final View.OnClickListener onItemClickListener;


    private JalInformationItemVhFactory(final Listener listener) {

        // If the tag or both infos are null, a click does nothing. A non-null tag must be a
        // JalInformationItemViewObject, or the cast throws.
        onItemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                final JalInformationItemViewObject viewObject = (JalInformationItemViewObject) v.getTag();
                if (viewObject == null) {
                    return;
                }
                // When both infos are set, only onItemClick fires, matching the title precedence
                // used in bindViewHolder.
                if (viewObject.jalInformationInfo != null) {
                    listener.onItemClick(viewObject.jalInformationInfo);
                } else if (viewObject.jalImportantInformationInfo != null) {
                    listener.onImportantItemClick(viewObject.jalImportantInformationInfo);
                }
            }
        };
    }

    public static JalInformationItemVhFactory create(final Listener listener) {
        return new JalInformationItemVhFactory(listener);
    }

    @Override
    public JalInformationItemVhFactory.Vh createViewHolder(final LayoutInflater inflater
            , final ViewGroup parent) {

        final View view = inflater.inflate(R.layout.template_jalinformation_item, parent, false);
        ViewHelper.addAntiMarginBottomByDimenRes(view, R.dimen.stroke_width_1dp);
        final Vh viewHolder = new Vh(view, onItemClickListener);
        return viewHolder;
    }

    @Override
    public void bindViewHolder(final Vh holder, final JalInformationItemViewObject model) {
        if (model != null) {
            final boolean isUnread = model.isUnread;
        }
        final Resources res = holder.itemView.getResources();
        // Same precedence as the click handler: the regular info's title, then the important
        // one's. A null model, or both infos null, leaves title null, and TextView shows empty
        // text, which clears any title from a recycled row.
        String title = null;
        if (model != null) {
            if (model.jalInformationInfo != null) {
                title = model.jalInformationInfo.title;
            } else if (model.jalImportantInformationInfo != null) {
                title = model.jalImportantInformationInfo.title;
            }
        }
        holder.text.setText(title);

        // The details label is set on every bind, whatever the model.
        holder.details.setText(R.string.home_notice_detail_button);

        // This is false for a null model or a read item, so a recycled row does not keep an
        // earlier unread marking.
        holder.itemView.setActivated(model != null && model.isUnread);

        // The tag is set even when model is null, so a row bound to null ignores clicks through
        // the handler's null check and does not report a previous item.
        holder.clickableView.setTag(model);

        // The background color is reapplied on every bind. The readed-item factory applies white
        // here instead.
        holder.clickableView.setBackgroundColor(res.getColor(R.color.HEX));
    }

    public static class Vh extends RecyclerView.ViewHolder {
        final View strokeView;
        final View clickableView;

        final TextView text;
        final TextView details;

        public Vh(final View itemView, final View.OnClickListener onItemClickListener) {
            super(itemView);
            strokeView = itemView.findViewById(R.id.layer_stroke);
            clickableView = itemView.findViewById(R.id.layer_foreground);
            // The listener sits on the foreground layer, not the item view, and that layer is the
            // view whose tag the handler reads.
            clickableView.setOnClickListener(onItemClickListener);

             text = itemView.findViewById(R.id.text);
            details = itemView.findViewById(R.id.details);
        }
    }

    public interface Listener {
        void onItemClick(final JalInformationInfo jalInformationInfo);
        void onImportantItemClick(final JalImportantInformationInfo jalImportantInformationInfo);
    }
}
