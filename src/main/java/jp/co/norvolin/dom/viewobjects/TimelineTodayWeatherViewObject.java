/*
 * Today's weather card for one timeline entry. It mirrors TimelineMonthWeatherViewObject: it holds
 * the voset, its FlightInfoVo and the caller's showDep and showArr flags, and create stores them
 * without deriving anything.
 */
package jp.co.norvolin.dom.viewobjects;

import javax.annotation.Nonnull;

import jp.co.norvolin.dom.vos.FlightInfoVo;
import jp.co.norvolin.dom.vosets.TimelineVoset;

public class TimelineTodayWeatherViewObject extends ViewObject<TimelineVoset> {
    @Nonnull
    public final FlightInfoVo flightInfoVo;

    public final boolean showDep;
    public final boolean showArr;

    private TimelineTodayWeatherViewObject(@Nonnull TimelineVoset voset, boolean showDep, boolean showArr) {
        super(voset);
        this.flightInfoVo = voset.flightInfoVo;
        this.showDep = showDep;
        this.showArr = showArr;
    }

    public static TimelineTodayWeatherViewObject create(@Nonnull TimelineVoset voset, boolean showDep, boolean showArr) {
        return new TimelineTodayWeatherViewObject(voset, showDep, showArr);
    }
}
