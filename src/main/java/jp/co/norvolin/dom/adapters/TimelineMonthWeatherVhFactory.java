/*
 * Builds and fills a timeline row that shows each selected airport's average temperature for the
 * month of arrival, with one tappable button for the departure side and one for the arrival side.
 * The constructor wraps a caller Listener in two controller listeners that drop null values, and
 * createViewHolder hands that same pair to every holder it inflates. bindViewHolder and shouldShow
 * read averages from the shared VoTemperatureInfoList instance through the same private helpers. A
 * row is therefore shown only when binding would have at least one average for a visible side.
 */
package jp.co.norvolin.dom.adapters;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.formatters.TextFormatter;
import jp.co.norvolin.dom.viewcontrollers.TextButtonImsiViewController;
import jp.co.norvolin.dom.viewobjects.TextButtonMsViewObject;
import jp.co.norvolin.dom.viewobjects.TimelineMonthWeatherViewObject;
import jp.co.norvolin.dom.vos.FlightInfoVo;
import jp.co.norvolin.dom.vos.VoTemperatureInfoList;
import jp.co.norvolin.dom.vosets.TimelineVoset;

public class TimelineMonthWeatherVhFactory
        implements RecyclerXVhFactory<TimelineMonthWeatherVhFactory.Vh, TimelineMonthWeatherViewObject> {
    /**
     * Receives the voset of the tapped side; the wrappers built in the constructor call it only
     * with a non-null value.
     */
    public interface Listener {
        void onDepMonthWeatherClickListener(@NonNull TimelineVoset voset);

        void onArrMonthWeatherClickListener(@NonNull TimelineVoset voset);
    }

    /**
     * Looks up the title and both side controllers once at inflation, so rebinding a recycled row
     * only changes their contents and visibility.
     */
    public static class Vh extends RecyclerView.ViewHolder {
        @NonNull
        final TextView mTitle;
        @NonNull
        final TextButtonImsiViewController<TimelineVoset> vcMonthWeatherDep;
        @NonNull
        final View border;
        @NonNull
        final TextButtonImsiViewController<TimelineVoset> vcMonthWeatherArr;

        public Vh(@NonNull View itemView,
                  @NonNull TextButtonImsiViewController.Listener<TimelineVoset> onDepMonthWeatherClickListener,
                  @NonNull TextButtonImsiViewController.Listener<TimelineVoset> onArrMonthWeatherClickListener) {
            super(itemView);
            mTitle = itemView.findViewById(R.id.title);
            vcMonthWeatherDep = TextButtonImsiViewController.setup(
                    itemView.findViewById(R.id.weather_dep),
                    TextButtonImsiViewController.Type.DEP,
                    onDepMonthWeatherClickListener);
            // Divider between the two sides; bindViewHolder shows it only when both sides are
            // visible.
            border = itemView.findViewById(R.id.border_below_dep);
            vcMonthWeatherArr = TextButtonImsiViewController.setup(
                    itemView.findViewById(R.id.weather_arr),
                    TextButtonImsiViewController.Type.ARR,
                    onArrMonthWeatherClickListener);
        }
    }

    /**
     * Shared by every Vh this factory creates, so one Listener serves all rows.
     */
    @NonNull
    private final TextButtonImsiViewController.Listener<TimelineVoset> onDepMonthWeatherClickListener;
    @NonNull
    private final TextButtonImsiViewController.Listener<TimelineVoset> onArrMonthWeatherClickListener;

    private TimelineMonthWeatherVhFactory(@NonNull Listener listener) {
        this.onDepMonthWeatherClickListener = new TextButtonImsiViewController.Listener<TimelineVoset>() {
            @Override
            public void onClick(@Nullable TimelineVoset value) {
                if (value == null) return;
                listener.onDepMonthWeatherClickListener(value);
            }
        };
        this.onArrMonthWeatherClickListener = new TextButtonImsiViewController.Listener<TimelineVoset>() {
            @Override
            public void onClick(@Nullable TimelineVoset value) {
                if (value == null) return;
                listener.onArrMonthWeatherClickListener(value);
            }
        };
    }

    public static TimelineMonthWeatherVhFactory create(@NonNull Listener listener) {
        return new TimelineMonthWeatherVhFactory(listener);
    }

    @NonNull
    @Override
    public Vh createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // With attachToRoot false, parent supplies only layout params, and the RecyclerView adds
        // the row itself.
        View itemView = inflater.inflate(R.layout.template_timeline_list_item_month_weather, parent, false);
        return new Vh(itemView,
                onDepMonthWeatherClickListener,
                onArrMonthWeatherClickListener);
    }

    @Override
    public void bindViewHolder(@NonNull Vh holder, @Nullable TimelineMonthWeatherViewObject viewObject) {
        // Returning here leaves a recycled holder with whatever it was last bound to.
        if (viewObject == null) return;
        final FlightInfoVo value = viewObject.flightInfoVo;
        final Resources res = holder.itemView.getResources();

        final VoTemperatureInfoList voTemperatureInfoList = getVoTemperatureInfoList();

        final boolean showDep = viewObject.showDep;
        final boolean showArr = viewObject.showArr;
        // Example: showDep true and showArr false gives false, so no divider sits under a lone
        // departure button.
        final boolean showBelowBorder = showDep && showArr;

        // The title month comes from the arrival local time, the same month both temperature
        // lookups use.
        String weatherTitle = res.getString(R.string.timeline_utils_temperature,
                TextFormatter.format_Month(res, value.getArrivalLocalTime().month));
        holder.mTitle.setText(weatherTitle);

        TextButtonImsiViewController vcMonthWeatherDep = holder.vcMonthWeatherDep;
        // Visibility is set on every bind, before the content check, so a recycled holder hides a
        // side it showed for another flight; a hidden side keeps its old content.
        vcMonthWeatherDep.setVisible(showDep);
        if (showDep) {
            String airportName = value.depAirportName;
            // The average is null when the list has no data for this airport and month, and it
            // reaches format_Temperature unchanged.
            String temperature = TextFormatter.format_Temperature(
                    res,
                    getDepAvgTemperature(voTemperatureInfoList, value));
            // Both sides are built with the same viewObject.value; the side is told apart only by
            // which wrapper listener its controller was set up with.
            vcMonthWeatherDep.setViewObject(TextButtonMsViewObject.create(
                    viewObject.value,
                    airportName, temperature));
        }
        holder.border.setVisibility(showBelowBorder ? View.VISIBLE : View.GONE);

        TextButtonImsiViewController vcMonthWeatherArr = holder.vcMonthWeatherArr;
        vcMonthWeatherArr.setVisible(showArr);
        if (showArr) {
            String airportName = value.arrAirportName;
            String temperature = TextFormatter.format_Temperature(
                    res,
                    getArrAvgTemperature(voTemperatureInfoList, value));
            vcMonthWeatherArr.setViewObject(TextButtonMsViewObject.create(
                    viewObject.value,
                    airportName, temperature));
        }
    }

    /**
     * Always false while the detailed schedule is displayed or without a view object. Otherwise it
     * is true only if a side allowed by showDep or showArr has an average. Data for a hidden side
     * does not count.
     */
    public boolean shouldShow(@Nullable TimelineMonthWeatherViewObject viewObject, boolean isDetailedScheduleDisplayed) {
        if (isDetailedScheduleDisplayed || viewObject == null) return false;
        final FlightInfoVo value = viewObject.flightInfoVo;
        final VoTemperatureInfoList voTemperatureInfoList = getVoTemperatureInfoList();
        // A hidden side is never looked up, so its average stays null. Example: showDep true with
        // no departure average and showArr false returns false even when the arrival airport has
        // data.
        final Float depAvgTemperature = viewObject.showDep ? getDepAvgTemperature(voTemperatureInfoList, value) : null;
        final Float arrAvgTemperature = viewObject.showArr ? getArrAvgTemperature(voTemperatureInfoList, value) : null;
        return depAvgTemperature != null || arrAvgTemperature != null;
    }

    @NonNull
    private static VoTemperatureInfoList getVoTemperatureInfoList() {
        // Fetched on each call rather than held by the factory.
        return VoTemperatureInfoList.getInstance();
    }

    @Nullable
    private static Float getDepAvgTemperature(@NonNull VoTemperatureInfoList list,
                                              @NonNull FlightInfoVo value) {
        // Keyed by the departure airport code and the arrival local month; null means no average
        // for that pair.
        return list.getAvgTemperatureByMonth(
                value.depAirportCode,
                value.getArrivalLocalTime().month);
    }

    @Nullable
    private static Float getArrAvgTemperature(@NonNull VoTemperatureInfoList list,
                                              @NonNull FlightInfoVo value) {
        // Uses the same month as the departure lookup, keyed by the arrival airport code.
        return list.getAvgTemperatureByMonth(
                value.arrAirportCode,
                value.getArrivalLocalTime().month);
    }
}
