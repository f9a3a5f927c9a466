/*
 * Holds two map-and-array pairs, one over AirlineDom and one over DepartureTimeIntVo; each pair is
 * a string-keyed map and an array.
 */
package jp.co.norvolin.dom.masters;

import java.util.Map;

import jp.co.norvolin.dom.utils.AirlineDom;
import jp.co.norvolin.dom.vos.DepartureTimeIntVo;

public class MasterRaw {

    // その他・よく使うもの
    /**
     * 予約時航空会社リスト
     */
    public final Map<String, AirlineDom> jpDomReservationAirlineMap;
    public final AirlineDom[] jpDomReservationAirlineSelectionItems;
    /**
     * 搭乗時間
     */
    public final Map<String, DepartureTimeIntVo> jpIntBoardingTimeMap;
    public final DepartureTimeIntVo[] jpIntBoardingTimeSelectionItems;


    private MasterRaw(
            final Map<String, AirlineDom> jpDomReservationAirlineMap,
            final AirlineDom[] jpDomReservationAirlineSelectionItems,
            final Map<String, DepartureTimeIntVo> jpIntBoardingTimeMap,
            final DepartureTimeIntVo[] jpIntBoardingTimeSelectionItems
    ) {
        // Each pair's map and array arrive as separate arguments and are stored as given; nothing
        // here checks that they hold the same elements or that either is non-null.
        this.jpDomReservationAirlineMap = jpDomReservationAirlineMap;
        this.jpDomReservationAirlineSelectionItems = jpDomReservationAirlineSelectionItems;
        this.jpIntBoardingTimeMap = jpIntBoardingTimeMap;
        this.jpIntBoardingTimeSelectionItems = jpIntBoardingTimeSelectionItems;
    }

}
