/*
 * Plain pair of the member and the flight list for the timeline header. Unlike most classes here
 * it does not extend ViewObject, so it carries no value and has nothing beyond these two fields.
 */
package jp.co.norvolin.dom.viewobjects;

import javax.annotation.Nonnull;

import jp.co.norvolin.dom.sources.Member;
import jp.co.norvolin.dom.vos.FlightInfoListVo;

public class TimelineHeaderViewObject {
    @Nonnull
    public final Member member;
    @Nonnull
    public final FlightInfoListVo flightInfoListVo;

    private TimelineHeaderViewObject(@Nonnull Member member, @Nonnull FlightInfoListVo flightInfoListVo) {
        this.member = member;
        this.flightInfoListVo = flightInfoListVo;
    }

    public static TimelineHeaderViewObject create(@Nonnull Member member, @Nonnull FlightInfoListVo vo) {
        return new TimelineHeaderViewObject(member, vo);
    }
}
