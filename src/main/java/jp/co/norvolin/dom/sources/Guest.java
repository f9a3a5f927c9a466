/*
 * Holds a guest's flight info list in a final field; create is the only way to build one, because
 * the constructor is private.
 */
package jp.co.norvolin.dom.sources;

import jp.co.norvolin.dom.vos.FlightInfoListVo;

public class Guest {
    /** フライト情報リスト */
    public final FlightInfoListVo flightInfoList;

    private Guest(FlightInfoListVo flightInfoList) {
        this.flightInfoList = flightInfoList;
    }

    public static Guest create(FlightInfoListVo flightInfoList) {
        return new Guest(flightInfoList);
    }
}
