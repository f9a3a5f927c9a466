/*
 * Supplies the single row holding the primary search button; it has no data, so all its setup
 * happens when the holder is created. The factory's one listener is handed to every holder and
 * simply forwards clicks to Listener.onPrimaryButtonClick.
 */
package jp.co.norvolin.dom.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.viewcontrollers.PrimaryButtonViewController;

public class InFlightSearchConditionPrimaryButtonVhFactory
        implements RecyclerXVhFactory<
        InFlightSearchConditionPrimaryButtonVhFactory.Vh,
        Void
        > {
    private final View.OnClickListener onPrimaryButtonClickListener;

    private InFlightSearchConditionPrimaryButtonVhFactory(final Listener listener) {
        // Ignores the clicked view, because the row has no per-item value to report.
        onPrimaryButtonClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onPrimaryButtonClick();
            }
        };
    }

    public static InFlightSearchConditionPrimaryButtonVhFactory create(final Listener listener) {
        return new InFlightSearchConditionPrimaryButtonVhFactory(listener);
    }

    @Override
    public Vh createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.template_inflight_search_condition_primary_button, parent, false);
        return new Vh(itemView, onPrimaryButtonClickListener);
    }

    /**
     * Left empty because the button's label and click handler are fixed in the Vh constructor.
     */
    @Override
    public void bindViewHolder(Vh vh, Void viewObject) {
    }

    public interface Listener {
        void onPrimaryButtonClick();
    }

    public static class Vh extends RecyclerView.ViewHolder {
        public Vh(View itemView, View.OnClickListener listener) {
            super(itemView);
            // Configures the button found by id with the search label and the shared listener, and
            // keeps no reference to it.
            PrimaryButtonViewController.setup(itemView.findViewById(R.id.button), R.string.content_search_botton_search, 0, listener);
        }
    }
}
