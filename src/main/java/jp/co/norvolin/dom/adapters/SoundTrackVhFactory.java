/*
 * Binds sound track language rows that carry a radio button. createViewHolder passes the factory's
 * Listener into each holder, and the holder attaches a click handler to the row layout.
 * bindViewHolder fills the language text, the checked state and the item tag. On a tap, the
 * handler reads the tag back and sends that item to the listener, so the caller decides the new
 * selection and rebinds.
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
import jp.co.norvolin.dom.viewobjects.SoundTrackItemViewObject;

public class SoundTrackVhFactory implements RecyclerXVhFactory<SoundTrackVhFactory.Vh, SoundTrackItemViewObject> {
    /**
     * The factory passes this listener to every holder it creates.
     */
    Listener listener;


    public interface Listener {
        /**
         * Receives the item stored in the tapped row's tag; this is null when the row was bound
         * with a null item.
         */
        void onSoundTrackClick(SoundTrackItemViewObject itemViewObject);
    }

    public static SoundTrackVhFactory create(Listener listener) {
        return new SoundTrackVhFactory(listener);
    }

    private SoundTrackVhFactory(Listener listener) {
        this.listener = listener;
    }

    @Override
    public Vh createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        final View view = inflater.inflate(R.layout.template_sound_track_item, parent, false);
        ViewHelper.addAntiMarginBottomByDimenRes(view, R.dimen.stroke_width_1dp);
        // Each holder gets its own click handler, which is bound to this listener.
        return new Vh(view, listener);
    }

    @Override
    public void bindViewHolder(Vh vh, SoundTrackItemViewObject item) {
        if (item != null) {
            // A non-zero resource id is used as a localized string; zero means no resource, so the
            // raw language text is shown.
            if (item.languageNameResId != 0) {
                vh.text.setText(item.languageNameResId);
            } else {
                vh.text.setText(item.language);
            }
        } else {
            // Clearing the text keeps a recycled row from showing its previous language.
            vh.text.setText(null);
        }
        vh.clickableView.setTag(item);

        // The radio button shows only the item's isSelected value; this factory keeps no selection
        // state of its own.
        vh.radioButton.setChecked(item != null && item.isSelected);
    }


    public static class Vh extends RecyclerView.ViewHolder {
        private final TextView text;

        private final View clickableView;

        private final RadioButton radioButton;

        Vh(final View itemView, final Listener listener) {
            super(itemView);

            clickableView = itemView.findViewById(R.id.layout);
            // The handler reads the tag when tapped, so it always reports the item from the most
            // recent bind.
            clickableView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final SoundTrackItemViewObject itemViewObject = (SoundTrackItemViewObject) v.getTag();
                    listener.onSoundTrackClick(itemViewObject);
                }
            });

            radioButton = (RadioButton) itemView.findViewById(R.id.radio);
            text = (TextView) itemView.findViewById(R.id.text);
        }
    }

}
