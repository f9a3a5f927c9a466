/*
 * Supplies the fixed annotation row for the in-flight audio contents list; the row has no data and
 * is only inflated, never bound.
 */
package jp.co.norvolin.dom.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import jp.co.norvolin.dom.R;

public class InFlightContentsAudioAnnotationVhFactory implements RecyclerXVhFactory<InFlightContentsAudioAnnotationVhFactory.Vh, Void> {
    private InFlightContentsAudioAnnotationVhFactory() {
    }

    public static InFlightContentsAudioAnnotationVhFactory create() {
        return new InFlightContentsAudioAnnotationVhFactory();
    }

    @Override
    public Vh createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        final View convertView = inflater.inflate(R.layout.template_inflight_contents_audio_annotation_item, parent, false);
        return new Vh(convertView);
    }

    /**
     * The holder only wraps the inflated view, since nothing in the row changes.
     */
    public static class Vh extends RecyclerView.ViewHolder {
        public Vh(View itemView) {
            super(itemView);
        }
    }

    /**
     * Binding does nothing: the layout's content is fixed.
     */
    @Override
    public void bindViewHolder(Vh vh, Void viewObject) { }
}
