/*
 * Works as a presence flag: createOrNull returns an instance only when the next flight exists,
 * isInt() is true, and the flight is not canceled within board time at the given clock. In every
 * other case it returns null. The instance holds no data, so callers only test it for null.
 */
package jp.co.norvolin.dom.viewobjects;

import jp.co.norvolin.dom.vos.FlightInfoVo;

public class HomeForegroundInFlightContentCardViewObject {

    private HomeForegroundInFlightContentCardViewObject() {
        // Do nothing.
    }

    public static HomeForegroundInFlightContentCardViewObject createOrNull(
            final FlightInfoVo nextFlightInfoVo, final long currentTimeMillis) {

        if (!isInFlightScreenRequired(nextFlightInfoVo, currentTimeMillis)) {
            return null;
        }

        return new HomeForegroundInFlightContentCardViewObject();
    }

    /** Check {@link #isInFlight(FlightInfoVo)} and {@link FlightInfoVo#isCanceledWithinBoardTime(long)} */
    private static boolean isInFlightScreenRequired(
            final FlightInfoVo nextFlightInfoVo, final long currentTimeMillis) {

        // The order of these checks matters: isInFlight rules out a null flight before
        // isCanceledWithinBoardTime is called on it.
        return isInFlight(nextFlightInfoVo)
                && !nextFlightInfoVo.isCanceledWithinBoardTime(
                currentTimeMillis
        );
    }

    /** Check {@link FlightInfoVo#isInt()} */
    private static boolean isInFlight(final FlightInfoVo nextFlightInfoVo) {

        return nextFlightInfoVo != null
                && nextFlightInfoVo.isInt();
    }
}
