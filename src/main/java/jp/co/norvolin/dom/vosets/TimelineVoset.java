/*
 * Immutable pairing of a Member with a FlightInfoVo for a timeline entry, built through create.
 * The constructor takes the member first and stores both references as given.
 */
package jp.co.norvolin.dom.vosets;

import jp.co.norvolin.dom.sources.Member;
import jp.co.norvolin.dom.vos.FlightInfoVo;

/**
 * タイムライン
 */
public class TimelineVoset {

    /** フライト情報 */
    public final FlightInfoVo flightInfoVo;

    /** 会員 */
    public final Member member;

    // ■コンストラクタ

    private TimelineVoset(Member member, FlightInfoVo flightInfoVo) {
        this.flightInfoVo = flightInfoVo;
        this.member = member;
    }

    // ■ファクトリーメソッド

    public static TimelineVoset create(Member member, FlightInfoVo flightInfoVo) {
        return new TimelineVoset(member, flightInfoVo);
    }

}
