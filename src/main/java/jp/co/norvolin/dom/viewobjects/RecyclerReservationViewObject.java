/*
 * Groups member data, the flight list, an overseas-market flag and a map from strings to strings
 * for a reservation list.
 */
package jp.co.norvolin.dom.viewobjects;

import java.util.Map;

import jp.co.norvolin.dom.sources.Member;
import jp.co.norvolin.dom.vos.FlightInfoListVo;

public class RecyclerReservationViewObject {

    public final Member member;
    public final FlightInfoListVo flightInfoListVo;
    /**
     * Unlike the other fields, this one is not final, so it can be changed after construction.
     */
    public boolean isOverseasMarket;
    public final Map<String, String> rmDateList;

    public RecyclerReservationViewObject(Member member, FlightInfoListVo flightInfoListVo,boolean isOverseasMarket, Map<String, String> rmDateList) {
        this.member = member;
        this.flightInfoListVo = flightInfoListVo;
        this.isOverseasMarket = isOverseasMarket;
        this.rmDateList = rmDateList;
    }
}
