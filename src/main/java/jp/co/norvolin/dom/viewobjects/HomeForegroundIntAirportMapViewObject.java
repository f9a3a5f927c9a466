/*
 * Immutable wrapper around one FlightInfoVo for the home foreground IntAirportMap view; create is
 * the only way in, and it does no null check.
 */
package jp.co.norvolin.dom.viewobjects;

import jp.co.norvolin.dom.vos.FlightInfoVo;

public class HomeForegroundIntAirportMapViewObject {

    public final FlightInfoVo flightInfoVo;

    private HomeForegroundIntAirportMapViewObject(
            final FlightInfoVo flightInfoVo) {
        this.flightInfoVo = flightInfoVo;
    }

    public static HomeForegroundIntAirportMapViewObject create(
            final FlightInfoVo flightInfoVo) {
        return new HomeForegroundIntAirportMapViewObject(flightInfoVo);
    }
}
