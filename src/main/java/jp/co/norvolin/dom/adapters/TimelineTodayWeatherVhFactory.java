/*
 * Builds and fills a timeline row that shows the forecast for the departure and arrival airports,
 * each as a tappable button with airport name, maximum and minimum temperature and an icon. The
 * constructor wraps a caller Listener in two controller listeners that ignore null values, and
 * every inflated holder shares that pair. bindViewHolder toggles each side and the divider between
 * them from the view object's flags and fills visible sides through setVc. shouldShow decides
 * whether the row appears at all from the flight date and from which shown sides carry weather
 * info.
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
import jp.co.norvolin.dom.formatters.TextFormatter;
import jp.co.norvolin.dom.viewcontrollers.TextButtonImssiiViewController;
import jp.co.norvolin.dom.viewobjects.TextButtonMssiViewObject;
import jp.co.norvolin.dom.viewobjects.TimelineTodayWeatherViewObject;
import jp.co.norvolin.dom.vos.FlightInfoVo;
import jp.co.norvolin.dom.vos.VoWeatherInfo;
import jp.co.norvolin.dom.vosets.TimelineVoset;

public class TimelineTodayWeatherVhFactory
        implements RecyclerXVhFactory<TimelineTodayWeatherVhFactory.Vh, TimelineTodayWeatherViewObject> {
    public interface Listener {
        void onDepTodayWeatherClickListener(@NonNull TimelineVoset voset);

        void onArrTodayWeatherClickListener(@NonNull TimelineVoset voset);
    }

    /**
     * Sets up the controllers once per inflated row; the wrapper passed to each one fixes which
     * Listener method its taps reach.
     */
    public static class Vh extends RecyclerView.ViewHolder {
        @NonNull
        final TextButtonImssiiViewController<TimelineVoset> vcTodayWeatherDep;
        @NonNull
        final View border;
        @NonNull
        final TextButtonImssiiViewController<TimelineVoset> vcTodayWeatherArr;

        public Vh(@NonNull View itemView,
                  @NonNull TextButtonImssiiViewController.Listener<TimelineVoset> onDepTodayWeatherClickListener,
                  @NonNull TextButtonImssiiViewController.Listener<TimelineVoset> onArrTodayWeatherClickListener) {
            super(itemView);
            vcTodayWeatherDep = TextButtonImssiiViewController.setup(
                    itemView.findViewById(R.id.weather_dep),
                    TextButtonImssiiViewController.Type.DEP,
                    onDepTodayWeatherClickListener);
            border = itemView.findViewById(R.id.border_below_dep);
            vcTodayWeatherArr = TextButtonImssiiViewController.setup(
                    itemView.findViewById(R.id.weather_arr),
                    TextButtonImssiiViewController.Type.ARR,
                    onArrTodayWeatherClickListener);
        }
    }

    @NonNull
    private final TextButtonImssiiViewController.Listener<TimelineVoset> onDepTodayWeatherClickListener;
    @NonNull
    private final TextButtonImssiiViewController.Listener<TimelineVoset> onArrTodayWeatherClickListener;

    /**
     * Private, so instances come only from create. A null value from a controller stops in the
     * wrapper, so the Listener only ever sees non-null vosets.
     */
    private TimelineTodayWeatherVhFactory(@NonNull Listener listener) {
        this.onDepTodayWeatherClickListener = new TextButtonImssiiViewController.Listener<TimelineVoset>() {
            @Override
            public void onClick(@Nullable TimelineVoset value) {
                if (value == null) return;
                listener.onDepTodayWeatherClickListener(value);
            }
        };
        this.onArrTodayWeatherClickListener = new TextButtonImssiiViewController.Listener<TimelineVoset>() {
            @Override
            public void onClick(@Nullable TimelineVoset value) {
                if (value == null) return;
                listener.onArrTodayWeatherClickListener(value);
            }
        };
    }

    public static TimelineTodayWeatherVhFactory create(@NonNull Listener listener) {
        return new TimelineTodayWeatherVhFactory(listener);
    }

    @NonNull
    @Override
    public Vh createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.template_timeline_list_item_today_weather, parent, false);
        return new Vh(itemView,
                onDepTodayWeatherClickListener,
                onArrTodayWeatherClickListener);
    }

    @Override
    public void bindViewHolder(@NonNull Vh holder, @Nullable TimelineTodayWeatherViewObject viewObject) {
        // Returning here leaves a recycled holder with its previous contents and visibility.
        if (viewObject == null) return;
        final FlightInfoVo value = viewObject.flightInfoVo;
        final Resources res = holder.itemView.getResources();

        final boolean showDep = viewObject.showDep;
        final boolean showArr = viewObject.showArr;
        // Example: showDep true and showArr true shows the divider, while either flag false hides
        // it so no line hangs under a single side.
        final boolean showBelowBorder = showDep && showArr;

        TextButtonImssiiViewController vcTodayWeatherDep = holder.vcTodayWeatherDep;
        // Set on every bind, before filling, so a recycled row hides a side it showed for another
        // flight.
        vcTodayWeatherDep.setVisible(showDep);
        if (showDep) {
            // The side's weather info may be null here; setVc still fills the button, with null
            // temperatures and icon id 0.
            setVc(vcTodayWeatherDep, res,
                    viewObject.value,
                    value.depAirportName,
                    value.depWeatherInfo);
        }
        holder.border.setVisibility(showBelowBorder ? View.VISIBLE : View.GONE);

        TextButtonImssiiViewController vcTodayWeatherArr = holder.vcTodayWeatherArr;
        vcTodayWeatherArr.setVisible(showArr);
        if (showArr) {
            setVc(vcTodayWeatherArr, res,
                    viewObject.value,
                    value.arrAirportName,
                    value.arrWeatherInfo);
        }
    }

    private static void setVc(@NonNull TextButtonImssiiViewController<TimelineVoset> vc,
                              @NonNull Resources res,
                              @NonNull TimelineVoset timelineVoset,
                              @Nullable String airportName,
                              @Nullable VoWeatherInfo info) {
        // Missing info becomes null max and min and an icon id of 0 instead of failing, so a shown
        // side without a forecast still gets a view object.
        Integer maxtemperature = info == null ? null : info.max;
        Integer mintemperature = info == null ? null : info.min;
        int iconResId = info == null ? 0 : info.iconResId;
        // Max is passed before min, and both go through the same formatter, which receives null
        // when info was missing.
        vc.setViewObject(TextButtonMssiViewObject.create(
                timelineVoset,
                airportName,
                TextFormatter.format_Temperature(res, maxtemperature),
                TextFormatter.format_Temperature(res, mintemperature),
                iconResId));
    }

    /**
     * Always false for a null view object or when isBefore8DaysOrMore is true for the given UTC
     * time. Otherwise at least one shown side needs weather info.
     */
    public boolean shouldShow(@Nullable TimelineTodayWeatherViewObject viewObject, long utcDateTime) {
        if (viewObject == null) return false;
        final FlightInfoVo flightInfoVo = viewObject.flightInfoVo;
        // Checked before the weather fields, so a flight that isBefore8DaysOrMore for utcDateTime
        // hides the row even when forecasts are loaded.
        if (flightInfoVo.isBefore8DaysOrMore(utcDateTime)) return false;
        // && binds tighter than ||, so a side counts only when it is both shown and has info.
        // Example: showDep true with depWeatherInfo null, and showArr true with arrWeatherInfo
        // set, gives true.
        return viewObject.showDep && flightInfoVo.depWeatherInfo != null
                || viewObject.showArr && flightInfoVo.arrWeatherInfo != null;
    }
}
