/*
 * Bundles the flight for the home foreground next-flight view with two display flags: screen
 * brightness at maximum, and touch-and-go availability. All three values are set once through
 * create.
 */
package jp.co.norvolin.dom.viewobjects;

import jp.co.norvolin.dom.vos.FlightInfoVo;

public class HomeForegroundNextFlightInfoViewObject {

    public final FlightInfoVo flightInfoVo;
    public final boolean isBrightMax; // 画面の明るさMax状態
    /**
     * Passed in already evaluated; this class only stores the result and never checks it again.
     */
    public final boolean isTouchAndGoAvailable;

    private HomeForegroundNextFlightInfoViewObject(final FlightInfoVo flightInfoVo,
                                                   final boolean isBrightMax,
                                                   final boolean isTouchAndGoAvailable) {
        this.flightInfoVo = flightInfoVo;
        this.isBrightMax = isBrightMax;
        this.isTouchAndGoAvailable = isTouchAndGoAvailable;
    }

    /**
     * @param flightInfoVo フライトコンテンツ+Advance対象のフライト ({@code null}可)
     * @param isBrightMax 画面の明るさMax状態か
     * @param isTouchAndGoAvailable 現在のタッチコンテンツ条件にMatchするか
     */
    public static HomeForegroundNextFlightInfoViewObject create(
            final FlightInfoVo flightInfoVo,
            final boolean isBrightMax,
            final boolean isTouchAndGoAvailable) {
        // flightInfoVo may be null, so anything reading this object must handle a missing flight.
        return new HomeForegroundNextFlightInfoViewObject(flightInfoVo, isBrightMax, isTouchAndGoAvailable);
    }
}
