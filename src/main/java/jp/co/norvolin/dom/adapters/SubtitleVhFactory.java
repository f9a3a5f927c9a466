/*
 * Binds subtitle language rows that carry a radio button, reusing the sound track row layout.
 * Unlike the sound track factory, it records the checked row itself in lastCheckedPosition, which
 * every holder it binds shares. Each bind attaches a new click handler that captures the holder's
 * adapter position at that moment. A tap on a different row checks its radio button, stores that
 * position and notifies the listener, which takes no arguments.
 */
package jp.co.norvolin.dom.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.heplers.ViewHelper;
import jp.co.norvolin.dom.viewobjects.SubtitleItemViewObject;

public class SubtitleVhFactory implements RecyclerXVhFactory<SubtitleVhFactory.Vh, SubtitleItemViewObject> {
    Listener listener;
    /**
     * A value of -1 means no row has been checked, so no radio button starts checked.
     */
    private int lastCheckedPosition = -1;

    public interface Listener {
        /**
         * Takes no arguments, so the callback does not say which subtitle was chosen.
         */
        void onSubtitleClick();
    }

    public static SubtitleVhFactory create(Listener listener) {
        return new SubtitleVhFactory(listener);
    }

    private SubtitleVhFactory(Listener listener) {
        this.listener = listener;
    }

    @Override
    public Vh createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        // Reuses the sound track layout, so it expects the same layout, radio and text ids.
        final View view = inflater.inflate(R.layout.template_sound_track_item, parent, false);
        ViewHelper.addAntiMarginBottomByDimenRes(view, R.dimen.stroke_width_1dp);
        return new Vh(view);
    }

    @Override
    public void bindViewHolder(final Vh holder, SubtitleItemViewObject item) {
        holder.itemView.setTag(item);
        holder.text.setText(item == null ? null : item.language);
        holder.clickableView.setTag(item);

        // The position is read at bind time and captured by the handler, so the handler keeps that
        // value until the row is bound again.
        final int position = holder.getAdapterPosition();
        holder.clickableView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the row that is already checked does nothing, so the listener only
                // fires when the selection changes.
                if (lastCheckedPosition != position){
                    // Only this row's button is changed here; other visible rows update their
                    // checked state when they are bound again.
                    holder.radioButton.setChecked(true);
                    lastCheckedPosition = position;
                    listener.onSubtitleClick();
                }
            }
        });

        // For example, with lastCheckedPosition 2, only the row bound at position 2 shows as
        // checked.
        holder.radioButton.setChecked(lastCheckedPosition == position);
    }

    public static class Vh extends RecyclerView.ViewHolder {
        private final TextView text;

        private final View clickableView;

        private final RadioButton radioButton;

        Vh(final View itemView) {
            super(itemView);
            clickableView = itemView.findViewById(R.id.layout);
            radioButton = (RadioButton) itemView.findViewById(R.id.radio);
            text = (TextView) itemView.findViewById(R.id.text);
        }
    }

}
