/*
 * Monthly weather card for one timeline entry. Besides the voset and its FlightInfoVo it stores
 * two caller-supplied flags, showDep and showArr, which select the departure and arrival sides. No
 * logic here derives those flags; create stores them exactly as given.
 */
package jp.co.norvolin.dom.viewobjects;

import javax.annotation.Nonnull;

import jp.co.norvolin.dom.vos.FlightInfoVo;
import jp.co.norvolin.dom.vosets.TimelineVoset;

public class TimelineMonthWeatherViewObject extends ViewObject<TimelineVoset> {
    @Nonnull
    public final FlightInfoVo flightInfoVo;

    public final boolean showDep;
    public final boolean showArr;

    private TimelineMonthWeatherViewObject(@Nonnull TimelineVoset voset, boolean showDep, boolean showArr) {
        super(voset);
        this.flightInfoVo = voset.flightInfoVo;
        this.showDep = showDep;
        this.showArr = showArr;
    }

    public static TimelineMonthWeatherViewObject create(@Nonnull TimelineVoset voset, boolean showDep, boolean showArr) {
        return new TimelineMonthWeatherViewObject(voset, showDep, showArr);
    }
}
