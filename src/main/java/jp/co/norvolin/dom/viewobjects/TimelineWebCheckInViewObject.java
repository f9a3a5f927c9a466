/*
 * Maps a flight's web check-in status at a given time onto the view's Type. The status is computed
 * once, in the constructor, so the object reflects that boardTime only. A null type means the view
 * has no check-in state to show.
 */
package jp.co.norvolin.dom.viewobjects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import jp.co.norvolin.dom.enums.WebCheckInStatusEnum;
import jp.co.norvolin.dom.exceptions.ImplementationException;
import jp.co.norvolin.dom.vos.FlightInfoVo;
import jp.co.norvolin.dom.vosets.TimelineVoset;

public class TimelineWebCheckInViewObject extends ViewObject<TimelineVoset> {
    @Nonnull
    public final FlightInfoVo flightInfoVo;
    @Nullable
    public final Type type;

    private TimelineWebCheckInViewObject(@Nonnull TimelineVoset voset, long boardTime) {
        super(voset);
        flightInfoVo = voset.flightInfoVo;
        type = getType(flightInfoVo, boardTime);
    }

    public static TimelineWebCheckInViewObject create(@Nonnull TimelineVoset voset, long boardTime) {
        return new TimelineWebCheckInViewObject(voset, boardTime);
    }

    @Nullable
    public static Type getType(FlightInfoVo vo, long time) {
        // The status depends on the time passed in, so the same flight can map differently for
        // different boardTime values.
        WebCheckInStatusEnum webCheckInStatus = vo.getWebCheckInStatus(time);

        // If getWebCheckInStatus returns null, the switch itself throws NullPointerException
        // before any case is tried.
        switch (webCheckInStatus) {
            case UNAVAILABLE:
                return null;
            case AVAILABLE_NOW:
                return Type.DEFAULT;
            case DONE:
                return Type.DONE;
        }
        // Reached only by an enum constant that no case above handles, so adding a status without
        // a case here makes this method throw.
        throw new ImplementationException();
    }

    /**
     * ウェブ・チェック・イン
     */
    public enum Type {
        DEFAULT,
        DONE,
        ;
    }
}
