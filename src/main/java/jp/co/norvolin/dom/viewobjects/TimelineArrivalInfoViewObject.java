/*
 * Arrival-information card for one timeline entry. It carries the voset as its value and exposes
 * that voset's FlightInfoVo directly as a field; create always builds one and never returns null.
 */
package jp.co.norvolin.dom.viewobjects;

import javax.annotation.Nonnull;

import jp.co.norvolin.dom.vos.FlightInfoVo;
import jp.co.norvolin.dom.vosets.TimelineVoset;

public class TimelineArrivalInfoViewObject extends ViewObject<TimelineVoset> {
    @Nonnull
    public final FlightInfoVo flightInfoVo;

    private TimelineArrivalInfoViewObject(@Nonnull TimelineVoset voset) {
        super(voset);
        flightInfoVo = voset.flightInfoVo;
    }

    public static TimelineArrivalInfoViewObject create(@Nonnull TimelineVoset voset) {
        return new TimelineArrivalInfoViewObject(voset);
    }
}
