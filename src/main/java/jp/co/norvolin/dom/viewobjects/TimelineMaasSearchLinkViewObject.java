/*
 * Search-link card for one timeline entry. It holds the voset as its value and its FlightInfoVo as
 * a field; create adds no condition of its own, so the caller decides whether the card appears.
 */
package jp.co.norvolin.dom.viewobjects;

import javax.annotation.Nonnull;

import jp.co.norvolin.dom.vos.FlightInfoVo;
import jp.co.norvolin.dom.vosets.TimelineVoset;

public class TimelineMaasSearchLinkViewObject extends ViewObject<TimelineVoset> {
    @Nonnull
    public final FlightInfoVo flightInfoVo;

    private TimelineMaasSearchLinkViewObject(@Nonnull TimelineVoset voset) {
        super(voset);
        this.flightInfoVo = voset.flightInfoVo;
    }

    public static TimelineMaasSearchLinkViewObject create(@Nonnull TimelineVoset voset) {
        return new TimelineMaasSearchLinkViewObject(voset);
    }
}
