/*
 * Holds nineteen values as public final Val fields. They are outbound airport codes, an inbound
 * flag and an inbound origin code, and two boarding-date millisecond values. They also include a
 * PassengerDomTour, stay location codes and an index, a check-in millisecond value, and night and
 * room counts. The rest are a ChildConditionDomTour, a detail flag, a keyword and three type
 * codes. createForSave passes the caller's Val holders straight to the private constructor, while
 * createForLoad first wraps each raw value with Val.of. Both keep the field order.
 */
package jp.co.norvolin.dom.inputs;

import jp.co.norvolin.dom.utils.ChildConditionDomTour;
import jp.co.norvolin.dom.utils.PassengerDomTour;
import jp.co.norvolin.dom.utils.Val;

public class InputVacancyJpDomTour {
    
    public final Val<String> airportOutboundFromAirportCode;//空港選択 始点 出発
    public final Val<String> airportOutboundToAirportCode;//空港選択 終点 出発
    public final Val<Boolean> useAirportInbound;//復路指定 出発
    public final Val<String> airportInboundFromAirportCode;//空港選択 始点 帰着

    public final Val<Long> boardingDateOutboundDateMillis;//搭乗日 出発
    public final Val<Long> boardingDateInboundDateMillis;//搭乗日 帰着
    public final Val<PassengerDomTour> passenger;//搭乗人数
    public final Val<String> stayPrefectureCode;//都道府県
    public final Val<String> stayAreaCode;//エリア
    /**
     * An Integer stored next to the String stayAreaCode. The class keeps the two separately and
     * does not check that they agree.
     */
    public final Val<Integer> stayAreaIndex;//エリア
    public final Val<Long> stayNightCheckInDateMillis;//滞在日
    /**
     * The counts are boxed Integer values, so a loaded null, zero or negative number passes
     * through createForLoad unchecked.
     */
    public final Val<Integer> stayNightCnt;//泊数
    public final Val<Integer> stayRoomCnt;//部屋数   
    public final Val<ChildConditionDomTour> childcondition;//子供の人数の指定
    public final Val<Boolean> useDetail;//詳細設定
    
    /**
     * Shares its label with useDetail, but nothing here ties the keyword to whether useDetail is
     * true; both are stored as given.
     */
    public final Val<String> keywordInput;//詳細設定
    
    /**
     * The three type codes are plain Strings with no validation here. They are the last three
     * arguments of the constructor and both factories, in room, smoking, meal order.
     */
    public final Val<String> roomTypeCode;
    public final Val<String> smokingTypeCode;
    public final Val<String> mealTypeCode;

    /**
     * Private, so the factories are the only way to build an instance. With nineteen positional
     * arguments and long runs of String, Long and Integer parameters, a misordered call still
     * compiles. Any new parameter must therefore go in the same position in all three parameter
     * lists.
     */
    private InputVacancyJpDomTour(final Val<String> airportOutboundFromAirportCode, final Val<String> airportOutboundToAirportCode,
            final Val<Boolean> useAirportInbound, final Val<String> airportInboundFromAirportCode,
            final Val<Long> boardingDateOutboundDateMillis, final Val<Long> boardingDateInboundDateMillis,
            final Val<PassengerDomTour> passenger, final Val<String> stayPrefectureCode, final Val<String> stayAreaCode,
            final Val<Integer> stayAreaIndex, final Val<Long> stayNightCheckInDateMillis, final Val<Integer> stayNightCnt,
            final Val<Integer> stayRoomCnt,
            final Val<ChildConditionDomTour> childcondition, final Val<Boolean> useDetail,
            final Val<String> keywordInput,
            final Val<String> roomTypeCode, final Val<String> smokingTypeCode, final Val<String> mealTypeCode) {
        this.airportOutboundFromAirportCode = airportOutboundFromAirportCode;
        this.airportOutboundToAirportCode = airportOutboundToAirportCode;
        this.useAirportInbound = useAirportInbound;
        this.airportInboundFromAirportCode = airportInboundFromAirportCode;
        this.boardingDateOutboundDateMillis = boardingDateOutboundDateMillis;
        this.boardingDateInboundDateMillis = boardingDateInboundDateMillis;
        this.passenger = passenger;
        this.stayPrefectureCode = stayPrefectureCode;
        this.stayAreaCode = stayAreaCode;
        this.stayAreaIndex = stayAreaIndex;
        this.stayNightCheckInDateMillis = stayNightCheckInDateMillis;
        this.stayNightCnt = stayNightCnt;
        this.stayRoomCnt = stayRoomCnt;
        this.childcondition = childcondition;
        this.useDetail = useDetail;
        this.keywordInput = keywordInput;
        this.roomTypeCode = roomTypeCode;
        this.smokingTypeCode = smokingTypeCode;
        this.mealTypeCode = mealTypeCode;
    }
    /**
     * Stores the caller's Val holders by reference, so they are shared with whatever created them.
     */
    public static InputVacancyJpDomTour createForSave(final Val<String> airportOutboundFromAirportCode, final Val<String> airportOutboundToAirportCode,
            final Val<Boolean> useAirportInbound, final Val<String> airportInboundFromAirportCode,
            final Val<Long> boardingDateOutboundDateMillis, final Val<Long> boardingDateInboundDateMillis,
            final Val<PassengerDomTour> passenger, final Val<String> stayPrefectureCode, final Val<String> stayAreaCode,
            final Val<Integer> stayAreaIndex, final Val<Long> stayNightCheckInDateMillis, final Val<Integer> stayNightCnt,
            final Val<Integer> stayRoomCnt,
            final Val<ChildConditionDomTour> childcondition, final Val<Boolean> useDetail,
            final Val<String> keywordInput,
            final Val<String> roomTypeCode, final Val<String> smokingTypeCode, final Val<String> mealTypeCode) {
        return new InputVacancyJpDomTour(airportOutboundFromAirportCode, airportOutboundToAirportCode, useAirportInbound,
                airportInboundFromAirportCode,
                boardingDateOutboundDateMillis, boardingDateInboundDateMillis,
                passenger, stayPrefectureCode, stayAreaCode,
                stayAreaIndex, stayNightCheckInDateMillis, stayNightCnt,
                stayRoomCnt,
                childcondition, useDetail,
                keywordInput,
                roomTypeCode, smokingTypeCode, mealTypeCode);
    }
    
    /**
     * Wraps each raw value with Val.of in field order; for example, a stayRoomCnt of 2 becomes
     * Val.of(2) in the stayRoomCnt field. A null boxed argument is handed to Val.of unchanged.
     */
    public static InputVacancyJpDomTour createForLoad(final String airportOutboundFromAirportCode, final String airportOutboundToAirportCode,
            final Boolean useAirportInbound, final String airportInboundFromAirportCode,
            final Long boardingDateOutboundDateMillis, final Long boardingDateInboundDateMillis,
            final PassengerDomTour passenger, final String stayPrefectureCode, final String stayAreaCode,
            final Integer stayAreaIndex, final Long stayNightCheckInDateMillis, final Integer stayNightCnt,
            final Integer stayRoomCnt,
            final ChildConditionDomTour childcondition, final Boolean useDetail,
            final String keywordInput,
            final String roomTypeCode, final String smokingTypeCode, final String mealTypeCode) {
        return new InputVacancyJpDomTour(Val.of(airportOutboundFromAirportCode), Val.of(airportOutboundToAirportCode), Val.of(useAirportInbound),
                Val.of(airportInboundFromAirportCode),
                Val.of(boardingDateOutboundDateMillis), Val.of(boardingDateInboundDateMillis),
                Val.of(passenger), Val.of(stayPrefectureCode), Val.of(stayAreaCode),
                Val.of(stayAreaIndex), Val.of(stayNightCheckInDateMillis), Val.of(stayNightCnt),
                Val.of(stayRoomCnt),
                Val.of(childcondition), Val.of(useDetail),
                Val.of(keywordInput),
                Val.of(roomTypeCode), Val.of(smokingTypeCode), Val.of(mealTypeCode));
    }

}
