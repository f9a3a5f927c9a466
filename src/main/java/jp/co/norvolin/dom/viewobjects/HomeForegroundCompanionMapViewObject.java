/*
 * Immutable holder for a single FlightInfoVo, built through the static factory; a null flight is
 * accepted and stored as it is.
 */
package jp.co.norvolin.dom.viewobjects;

import jp.co.norvolin.dom.vos.FlightInfoVo;

public class HomeForegroundCompanionMapViewObject {
    public final FlightInfoVo flightInfoVo;

    private HomeForegroundCompanionMapViewObject(FlightInfoVo flightInfoVo) {
        this.flightInfoVo = flightInfoVo;
    }

    public static HomeForegroundCompanionMapViewObject create(FlightInfoVo flightInfoVo) {
        return new HomeForegroundCompanionMapViewObject(flightInfoVo);
    }
}
