/*
 * Companion row on the timeline that keeps the TimelineVoset as its ViewObject value, takes its
 * flight info and adds a Member.
 */
package jp.co.norvolin.dom.viewobjects;

import jp.co.norvolin.dom.sources.Member;
import jp.co.norvolin.dom.vos.FlightInfoVo;
import jp.co.norvolin.dom.vosets.TimelineVoset;

public class TimelineCompanionViewObject extends ViewObject<TimelineVoset> {

    public final FlightInfoVo flightInfoVo;
    public final Member member;

    private TimelineCompanionViewObject(final TimelineVoset voset, final Member member) {
        super(voset);
        // Requires a non-null voset. Its field is read once, so a later change to
        // voset.flightInfoVo is not seen here.
        flightInfoVo = voset.flightInfoVo;
        this.member = member;
    }

    public static TimelineCompanionViewObject create(final TimelineVoset voset, final Member member) {
        return new TimelineCompanionViewObject(voset, member);
    }

}
