/*
 * Chooses the upgrade or standby state to show for a timeline entry. The type is worked out once,
 * in the constructor, from the FlightInfoVo flags, so later reads of the field do not re-evaluate
 * them.
 */
package jp.co.norvolin.dom.viewobjects;

import javax.annotation.Nonnull;

import jp.co.norvolin.dom.vos.FlightInfoVo;
import jp.co.norvolin.dom.vosets.TimelineVoset;

public class TimelineUpgradeStandbyViewObject extends ViewObject<TimelineVoset> {
    @Nonnull
    public final FlightInfoVo flightInfoVo;
    @Nonnull
    public final Type type;

    private TimelineUpgradeStandbyViewObject(@Nonnull TimelineVoset voset) {
        super(voset);
        flightInfoVo = voset.flightInfoVo;
        type = getType(flightInfoVo);
    }

    public static TimelineUpgradeStandbyViewObject create(@Nonnull TimelineVoset voset) {
        return new TimelineUpgradeStandbyViewObject(voset);
    }

    /**
     * The flags are tested in priority order and the first match wins: displayUpgrade, then
     * displayUpgradeStandbyRegistered, then displayStandbyRegistered. The last counts only when
     * both marketingAirline and marketingFlightNumber are non-null; for example, standby
     * registered with a null flight number yields UNAVAILABLE.
     */
    public static Type getType(FlightInfoVo vo) {
        if (vo.displayUpgrade)
            return Type.DEPARTURE_DATE_UPGRADE;
        else if (vo.displayUpgradeStandbyRegistered)
            return Type.UPGRADE_STANDBY_REGISTERED;
        else if (vo.displayStandbyRegistered && vo.marketingAirline != null && vo.marketingFlightNumber != null)
            return Type.STANDBY_REGISTERED;
        else
            return Type.UNAVAILABLE;
    }

    public enum Type {
        DEPARTURE_DATE_UPGRADE,
        UPGRADE_STANDBY_REGISTERED,
        STANDBY_REGISTERED,
        UNAVAILABLE,
    }
}
