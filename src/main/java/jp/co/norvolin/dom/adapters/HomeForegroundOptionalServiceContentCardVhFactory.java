/*
 * Builds and binds the recycler row that shows one optional-service button on the home foreground.
 * The factory wraps the caller's Listener once in a button-controller listener, and every holder
 * it creates shares that wrapper. Binding pushes the row's FlightInfoVo into the button
 * controller, which presumably hands that same value back through the shared listener on a click.
 */
package jp.co.norvolin.dom.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.viewcontrollers.SecondaryDescriptionButtonViewController;
import jp.co.norvolin.dom.viewobjects.HomeForegroundOptionalServiceContentViewObject;
import jp.co.norvolin.dom.vos.FlightInfoVo;

public class HomeForegroundOptionalServiceContentCardVhFactory implements RecyclerXVhFactory<HomeForegroundOptionalServiceContentCardVhFactory.Vh, HomeForegroundOptionalServiceContentViewObject> {
    /**
     * Holds the button controller for one inflated card, so binding can update the button without
     * looking up views again.
     */
    public static class Vh extends RecyclerView.ViewHolder {
        final SecondaryDescriptionButtonViewController<FlightInfoVo> optionalServiceButtonViewController;

        public Vh(View itemView, SecondaryDescriptionButtonViewController.Listener<FlightInfoVo> onOptionalServiceButtonClickListener) {
            super(itemView);
            // The button controller is wired to the shared click listener here, once per holder,
            // so binding only has to change its value and visibility.
            optionalServiceButtonViewController = SecondaryDescriptionButtonViewController.setup(
                    itemView.findViewById(R.id.optional_service_button),
                    R.string.home_optional_service_button_text, 0,
                    0,
                    onOptionalServiceButtonClickListener);
        }
    }
    public interface Listener {
        void onOptionalServiceButtonClick(FlightInfoVo value);
    }

    /**
     * A single adapter shared by all holders; it forwards each button value to the Listener given
     * to create.
     */
    private final SecondaryDescriptionButtonViewController.Listener<FlightInfoVo> onOptionalServiceButtonClickListener;

    private HomeForegroundOptionalServiceContentCardVhFactory(Listener listener) {
        onOptionalServiceButtonClickListener = new SecondaryDescriptionButtonViewController.Listener<FlightInfoVo>() {
            @Override
            public void onClick(final FlightInfoVo value) {
                listener.onOptionalServiceButtonClick(value);
            }
        };
    }

    public static HomeForegroundOptionalServiceContentCardVhFactory create(Listener listener) {
        return new HomeForegroundOptionalServiceContentCardVhFactory(listener);
    }

    @Override
    public Vh createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        // The row is inflated with attachToRoot false, so the RecyclerView can attach it itself
        // and the parent's layout params still apply.
        final View convertView = inflater.inflate(R.layout.template_home_optional_service_content_card, parent, false);
        return new Vh(convertView, onOptionalServiceButtonClickListener);
    }

    @Override
    public void bindViewHolder(Vh holder, HomeForegroundOptionalServiceContentViewObject viewObject) {

        // A null view object returns early and leaves the holder untouched, so a recycled holder
        // keeps the value and visibility from its last bind.
        if (viewObject == null) return;

        holder.optionalServiceButtonViewController.setValue(viewObject.value);
        // Visibility is set to VISIBLE on every bind, so each non-null bind shows the button.
        holder.optionalServiceButtonViewController.setVisibility(View.VISIBLE);
    }
}
