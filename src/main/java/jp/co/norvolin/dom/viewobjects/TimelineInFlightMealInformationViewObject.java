/*
 * In-flight meal card for one timeline entry. It keeps the voset as its value and the voset's
 * FlightInfoVo as a field for the view to read, and create always builds one without any
 * condition.
 */
package jp.co.norvolin.dom.viewobjects;

import javax.annotation.Nonnull;

import jp.co.norvolin.dom.vos.FlightInfoVo;
import jp.co.norvolin.dom.vosets.TimelineVoset;

public class TimelineInFlightMealInformationViewObject extends ViewObject<TimelineVoset> {
    @Nonnull
    public final FlightInfoVo flightInfoVo;

    private TimelineInFlightMealInformationViewObject(@Nonnull TimelineVoset voset) {
        super(voset);
        this.flightInfoVo = voset.flightInfoVo;
    }

    public static TimelineInFlightMealInformationViewObject create(@Nonnull TimelineVoset voset) {
        return new TimelineInFlightMealInformationViewObject(voset);
    }
}
