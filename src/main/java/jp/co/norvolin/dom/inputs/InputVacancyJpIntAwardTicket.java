/*
 * Holds fifteen values as public final Val fields: outbound and inbound airport code pairs, an
 * inbound flag and two boarding-date millisecond values. They also include a PassengerInt,
 * separate outbound and inbound class codes, detail and open-jaw flags, two boarding time codes
 * and a useUserTravelling flag. The private constructor is reached only through createForSave,
 * which keeps the Val holders the caller supplies, or through createForLoad, which wraps each raw
 * value with Val.of. Both factories take their arguments in field order.
 */
package jp.co.norvolin.dom.inputs;

import jp.co.norvolin.dom.utils.PassengerInt;
import jp.co.norvolin.dom.utils.Val;

public class InputVacancyJpIntAwardTicket {

    public final Val<String> airportOutboundFromAirportCode;// 空港選択 始点 出発
    public final Val<String> airportOutboundToAirportCode;// 空港選択 終点 出発
    public final Val<Boolean> useInbound;// 復路指定 出発
    public final Val<Long> boardingDateOutboundDateMillis;// 搭乗日 出発
    public final Val<Long> boardingDateInboundDateMillis;// 搭乗日 帰着
    public final Val<PassengerInt> passenger;// 搭乗人数
    /**
     * There is one class code for each direction here, outbound and inbound. Both are stored as
     * given, and nothing checks whether they match.
     */
    public final Val<String> classOutboundClassCode;// クラス選択 出発
    public final Val<String> classInboundClassCode;// クラス選択 帰着
    public final Val<Boolean> useDetail;// 詳細設定を使う
    public final Val<Boolean> useOpenjaw;// オープンジョー
    public final Val<String> airportInboundFromAirportCode;// 空港選択 始点 帰着
    public final Val<String> airportInboundToAirportCode;// 空港選択 終点 帰着
    /**
     * The two time codes are Strings stored without any check. Nothing in this class requires them
     * to be empty when useDetail is false.
     */
    public final Val<String> boardingTimeOutboundBoardingTimeCode;// 時間帯指定出発
    public final Val<String> boardingTimeInboundBoardingTimeCode;// 時間帯指定帰着
    public final Val<Boolean> useUserTravelling;// 出発者含む

    /**
     * Parameter order matches field order, with the inbound airport pair placed after useDetail
     * and useOpenjaw rather than next to the outbound pair. With eight String parameters, a
     * swapped pair compiles and lands in the wrong field.
     */
    private InputVacancyJpIntAwardTicket(final Val<String> airportOutboundFromAirportCode, final Val<String> airportOutboundToAirportCode, final Val<Boolean> useInbound, final Val<Long> boardingDateOutboundDateMillis,
            final Val<Long> boardingDateInboundDateMillis, final Val<PassengerInt> passenger, final Val<String> classOutboundClassCode, final Val<String> classInboundClassCode, final Val<Boolean> useDetail, final Val<Boolean> useOpenjaw,
            final Val<String> airportInboundFromAirportCode, final Val<String> airportInboundToAirportCode, final Val<String> boardingTimeOutboundBoardingTimeCode, final Val<String> boardingTimeInboundBoardingTimeCode,
            final Val<Boolean> useUserTravelling) {
        super();
        this.airportOutboundFromAirportCode = airportOutboundFromAirportCode;
        this.airportOutboundToAirportCode = airportOutboundToAirportCode;
        this.useInbound = useInbound;
        this.boardingDateOutboundDateMillis = boardingDateOutboundDateMillis;
        this.boardingDateInboundDateMillis = boardingDateInboundDateMillis;
        this.passenger = passenger;
        this.classOutboundClassCode = classOutboundClassCode;
        this.classInboundClassCode = classInboundClassCode;
        this.useDetail = useDetail;
        this.useOpenjaw = useOpenjaw;
        this.airportInboundFromAirportCode = airportInboundFromAirportCode;
        this.airportInboundToAirportCode = airportInboundToAirportCode;
        this.boardingTimeOutboundBoardingTimeCode = boardingTimeOutboundBoardingTimeCode;
        this.boardingTimeInboundBoardingTimeCode = boardingTimeInboundBoardingTimeCode;
        this.useUserTravelling = useUserTravelling;
    }

    /**
     * Passes the caller's fifteen Val holders straight through, so the new object shares those
     * instances.
     */
    public static InputVacancyJpIntAwardTicket createForSave(final Val<String> airportOutboundFromAirportCode, final Val<String> airportOutboundToAirportCode, final Val<Boolean> useInbound,
            final Val<Long> boardingDateOutboundDateMillis, final Val<Long> boardingDateInboundDateMillis, final Val<PassengerInt> passenger, final Val<String> classOutboundClassCode, final Val<String> classInboundClassCode,
            final Val<Boolean> useDetail, final Val<Boolean> useOpenjaw, final Val<String> airportInboundFromAirportCode, final Val<String> airportInboundToAirportCode, final Val<String> boardingTimeOutboundBoardingTimeCode,
            final Val<String> boardingTimeInboundBoardingTimeCode, final Val<Boolean> useUserTravelling) {
        
        return new InputVacancyJpIntAwardTicket(airportOutboundFromAirportCode, airportOutboundToAirportCode, useInbound, boardingDateOutboundDateMillis, boardingDateInboundDateMillis, passenger, classOutboundClassCode,
                classInboundClassCode, useDetail, useOpenjaw, airportInboundFromAirportCode, airportInboundToAirportCode, boardingTimeOutboundBoardingTimeCode, boardingTimeInboundBoardingTimeCode, useUserTravelling);
    }

    /**
     * The boxed Boolean and Long parameters let a loader pass null. Each value, null or not, is
     * handed to Val.of, and the result is decided by Val. For example, useUserTravelling given as
     * Boolean.FALSE ends up as Val.of(Boolean.FALSE) in that field.
     */
    public static InputVacancyJpIntAwardTicket createForLoad(final String airportOutboundFromAirportCode, final String airportOutboundToAirportCode, final Boolean useInbound, final Long boardingDateOutboundDateMillis,
            final Long boardingDateInboundDateMillis, final PassengerInt passenger, final String classOutboundClassCode, final String classInboundClassCode, final Boolean useDetail, final Boolean useOpenjaw,
            final String airportInboundFromAirportCode, final String airportInboundToAirportCode, final String boardingTimeOutboundBoardingTimeCode, final String boardingTimeInboundBoardingTimeCode,
            final Boolean useUserTravelling) {
        
        return new InputVacancyJpIntAwardTicket(Val.of(airportOutboundFromAirportCode), Val.of(airportOutboundToAirportCode), Val.of(useInbound), Val.of(boardingDateOutboundDateMillis),
                Val.of(boardingDateInboundDateMillis), Val.of(passenger), Val.of(classOutboundClassCode), Val.of(classInboundClassCode), Val.of(useDetail), Val.of(useOpenjaw), Val.of(airportInboundFromAirportCode),
                Val.of(airportInboundToAirportCode), Val.of(boardingTimeOutboundBoardingTimeCode), Val.of(boardingTimeInboundBoardingTimeCode), Val.of(useUserTravelling));
    }

}
