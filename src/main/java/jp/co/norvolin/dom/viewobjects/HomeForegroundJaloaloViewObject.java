/*
 * Immutable wrapper around the FlightInfoVo targeted by the Jaloalo content; create passes it
 * through unchanged, so a null flight gives an object whose field is null.
 */
package jp.co.norvolin.dom.viewobjects;

import jp.co.norvolin.dom.vos.FlightInfoVo;

public class HomeForegroundJaloaloViewObject {

    public final FlightInfoVo flightInfoVo;

    private HomeForegroundJaloaloViewObject(final FlightInfoVo nextFlightInfoVo) {
        this.flightInfoVo = nextFlightInfoVo;
    }

    /**
     * JALOALOコンテントVoを生成する
     * @param flightInfoVo JALOALOの対象のフライト情報Vo
     * @return 生成されたJALOALOコンテントVo
     */
    public static HomeForegroundJaloaloViewObject create(final FlightInfoVo flightInfoVo) {
        return new HomeForegroundJaloaloViewObject(flightInfoVo);
    }
}
