/*
 * Builds and fills a timeline row that offers one of three upgrade or standby actions for a
 * flight, or none. The holder sets up all three buttons once. bindViewHolder shows exactly one of
 * them according to the view object's type and tags it with the view object. The matching click
 * handler built in the constructor reads that tag back and passes its FlightInfoVo to the caller's
 * Listener. shouldShow hides the row for UNAVAILABLE, the one type for which bindViewHolder shows
 * no button and sets no tag.
 */
package jp.co.norvolin.dom.adapters;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.viewcontrollers.ListButtonViewController;
import jp.co.norvolin.dom.viewcontrollers.SecondaryButtonViewController;
import jp.co.norvolin.dom.viewobjects.TimelineUpgradeStandbyViewObject;
import jp.co.norvolin.dom.vos.FlightInfoVo;

public class TimelineUpgradeStandbyVhFactory
        implements RecyclerXVhFactory<TimelineUpgradeStandbyVhFactory.Vh, TimelineUpgradeStandbyViewObject> {
    /**
     * Each method matches one button and receives the flight of the view object tagged on it.
     */
    public interface Listener {
        void onDepartureDateUpgradeButtonClickListener(@NonNull FlightInfoVo value);

        void onUpgradeStandbyRegisteredButtonClickListener(@NonNull FlightInfoVo value);

        void onStandbyRegisteredButtonClickListener(@NonNull FlightInfoVo value);
    }

    /**
     * Every row has all three buttons; only their visibility, tags and, for the standby button,
     * text change between binds.
     */
    public static class Vh extends RecyclerView.ViewHolder {
        @NonNull
        private final SecondaryButtonViewController vcDepartureDateUpgrade;
        @NonNull
        private final ListButtonViewController vcUpgradeStandbyRegistered;
        @NonNull
        private final ListButtonViewController vcStandbyRegistered;

        public Vh(@NonNull View view,
                  @NonNull View.OnClickListener onDepartureDateUpgradeButtonClickListener,
                  @NonNull View.OnClickListener onUpgradeStandbyRegisteredButtonClickListener,
                  @NonNull View.OnClickListener onStandbyRegisteredButtonClickListener) {
            super(view);
            vcDepartureDateUpgrade = SecondaryButtonViewController.setup(
                    view.findViewById(R.id.departureDateUpgradeButton),
                    R.string.timeline_departure_date_upgrade_button,
                    0,
                    onDepartureDateUpgradeButtonClickListener);
            vcUpgradeStandbyRegistered = ListButtonViewController.setup(
                    view.findViewById(R.id.upgradeStandbyRegisteredButton),
                    R.string.timeline_upgrade_standby_registered_button,
                    0,
                    R.drawable.common_16px_btn_arrow_right,
                    onUpgradeStandbyRegisteredButtonClickListener);
            // bindViewHolder formats this same string with the flight's airline and number, which
            // replaces this label for the STANDBY_REGISTERED type.
            vcStandbyRegistered = ListButtonViewController.setup(
                    view.findViewById(R.id.standbyRegisteredButton),
                    R.string.timeline_standby_registered_button,
                    0,
                    R.drawable.common_16px_btn_arrow_right,
                    onStandbyRegisteredButtonClickListener);
        }
    }

    /**
     * Created once per factory and shared by all holders, so which row was tapped comes only from
     * the clicked button's tag.
     */
    @NonNull
    private final View.OnClickListener onDepartureDateUpgradeButtonClickListener;
    @NonNull
    private final View.OnClickListener onUpgradeStandbyRegisteredButtonClickListener;
    @NonNull
    private final View.OnClickListener onStandbyRegisteredButtonClickListener;

    private TimelineUpgradeStandbyVhFactory(@NonNull Listener listener) {
        // The clicked view's tag is cast back to a TimelineUpgradeStandbyViewObject and only its
        // flightInfoVo is passed on; a tag of any other type would throw ClassCastException.
        onDepartureDateUpgradeButtonClickListener = new View.OnClickListener() {
            @Override
            public void onClick(@NonNull View view) {
                TimelineUpgradeStandbyViewObject viewObject = (TimelineUpgradeStandbyViewObject) view.getTag();
                listener.onDepartureDateUpgradeButtonClickListener(viewObject.flightInfoVo);
            }
        };
        // Uses the same tag lookup as above and forwards to the registered-upgrade method.
        onUpgradeStandbyRegisteredButtonClickListener = new View.OnClickListener() {
            @Override
            public void onClick(@NonNull View view) {
                TimelineUpgradeStandbyViewObject viewObject = (TimelineUpgradeStandbyViewObject) view.getTag();
                listener.onUpgradeStandbyRegisteredButtonClickListener(viewObject.flightInfoVo);
            }
        };
        // Uses the same tag lookup and forwards to the standby-registered method.
        onStandbyRegisteredButtonClickListener = new View.OnClickListener() {
            @Override
            public void onClick(@NonNull View view) {
                TimelineUpgradeStandbyViewObject viewObject = (TimelineUpgradeStandbyViewObject) view.getTag();
                listener.onStandbyRegisteredButtonClickListener(viewObject.flightInfoVo);
            }
        };
    }

    public static TimelineUpgradeStandbyVhFactory create(@NonNull Listener listener) {
        return new TimelineUpgradeStandbyVhFactory(listener);
    }

    @NonNull
    @Override
    public Vh createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.template_timeline_list_item_upgrade_standby, parent, false);
        return new Vh(itemView,
                onDepartureDateUpgradeButtonClickListener,
                onUpgradeStandbyRegisteredButtonClickListener,
                onStandbyRegisteredButtonClickListener);
    }

    @Override
    public void bindViewHolder(@NonNull Vh holder, @Nullable TimelineUpgradeStandbyViewObject viewObject) {
        if (viewObject == null) return;
        final FlightInfoVo value = viewObject.flightInfoVo;
        final Resources res = holder.itemView.getResources();

        // Each case sets all three visibilities, since a recycled holder may still show the button
        // from its last type. Example: a holder last bound as DEPARTURE_DATE_UPGRADE and now bound
        // as STANDBY_REGISTERED hides the upgrade button and shows only the standby one.
        switch (viewObject.type) {
            case DEPARTURE_DATE_UPGRADE:
                holder.vcDepartureDateUpgrade.setVisibility(View.VISIBLE);
                holder.vcUpgradeStandbyRegistered.setVisibility(View.GONE);
                holder.vcStandbyRegistered.setVisibility(View.GONE);
                // Only the visible button gets the new tag; the hidden ones keep tags from earlier
                // binds but cannot be tapped while GONE.
                holder.vcDepartureDateUpgrade.setTag(viewObject);
                break;
            case UPGRADE_STANDBY_REGISTERED:
                holder.vcDepartureDateUpgrade.setVisibility(View.GONE);
                holder.vcUpgradeStandbyRegistered.setVisibility(View.VISIBLE);
                holder.vcStandbyRegistered.setVisibility(View.GONE);
                holder.vcUpgradeStandbyRegistered.setTag(viewObject);
                break;
            case STANDBY_REGISTERED:
                holder.vcDepartureDateUpgrade.setVisibility(View.GONE);
                holder.vcUpgradeStandbyRegistered.setVisibility(View.GONE);
                holder.vcStandbyRegistered.setVisibility(View.VISIBLE);
                // Fills the label with the marketing airline and flight number; the other two
                // buttons keep the text from setup.
                String standbyRegisteredName = res.getString(R.string.timeline_standby_registered_button,
                        value.marketingAirline,
                        value.marketingFlightNumber);
                holder.vcStandbyRegistered.setText(standbyRegisteredName);
                holder.vcStandbyRegistered.setTag(viewObject);
                break;
            // Nothing is tagged; shouldShow returns false for this type, so this case only clears
            // a holder that is bound anyway.
            case UNAVAILABLE:
                holder.vcDepartureDateUpgrade.setVisibility(View.GONE);
                holder.vcUpgradeStandbyRegistered.setVisibility(View.GONE);
                holder.vcStandbyRegistered.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * A null view object or UNAVAILABLE hides the row. Any other type shows it.
     */
    public boolean shouldShow(@Nullable TimelineUpgradeStandbyViewObject viewObject) {
        return viewObject != null && viewObject.type != TimelineUpgradeStandbyViewObject.Type.UNAVAILABLE;
    }
}
