/*
 * Bundles the masters, the member and the flight list that the timeline pager needs into one
 * immutable object. It extends ViewObject<Void>, so the value passed up is always null, since Void
 * has no instances; the three fields carry all of the data.
 */
package jp.co.norvolin.dom.viewobjects;

import javax.annotation.Nonnull;

import jp.co.norvolin.dom.masters.Masters;
import jp.co.norvolin.dom.sources.Member;
import jp.co.norvolin.dom.vos.FlightInfoListVo;

public class TimelinePagerViewObject extends ViewObject<Void> {
    @Nonnull
    public final Masters masters;
    @Nonnull
    public final Member member;
    @Nonnull
    public final FlightInfoListVo flightInfoListVo;

    private TimelinePagerViewObject(@Nonnull Masters masters, @Nonnull Member member, @Nonnull FlightInfoListVo flightInfoListVo) {
        super(null);
        this.masters = masters;
        this.member = member;
        this.flightInfoListVo = flightInfoListVo;
    }

    public static TimelinePagerViewObject create(@Nonnull Masters masters, @Nonnull Member member, @Nonnull FlightInfoListVo vo) {
        return new TimelinePagerViewObject(masters, member, vo);
    }
}
