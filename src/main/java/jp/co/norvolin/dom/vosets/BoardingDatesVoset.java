/*
 * Immutable holder of a boarding choice: whether the return leg is used, plus the outbound and
 * return times as LocalTime values. Both create overloads feed the private constructor. The Long
 * overload converts millisecond values with LocalTime.createJst and passes null through unchanged.
 */
package jp.co.norvolin.dom.vosets;

import jp.co.norvolin.dom.utils.LocalTime;

/**
 * 搭乗
 */
public class BoardingDatesVoset {

    /** 復路を利用 */
    public final boolean useInbound;
    /** 往路 */
    public final LocalTime outboundLocaleTime;
    /** 復路 */
    public final LocalTime inboundLocaleTime;

    private BoardingDatesVoset(Boolean useInbound, LocalTime outboundLocaleTime, LocalTime inboundLocaleTime) {
        // A null flag becomes false, which avoids the NullPointerException that unboxing null into
        // the primitive field would throw.
        this.useInbound = (useInbound == null) ? false : useInbound;
        this.outboundLocaleTime = outboundLocaleTime;
        this.inboundLocaleTime = inboundLocaleTime;
    }

    public static BoardingDatesVoset create(Boolean useInbound, Long outboundTime, Long inboundTime) {
        return new BoardingDatesVoset(
                useInbound,
                (outboundTime == null) ? null : LocalTime.createJst(outboundTime),
                (inboundTime == null) ? null : LocalTime.createJst(inboundTime)
        );
    }

    public static BoardingDatesVoset create(Boolean useInbound, LocalTime outboudnTime, LocalTime inboudnTime) {
        return new BoardingDatesVoset(useInbound, outboudnTime, inboudnTime);
    }

}
