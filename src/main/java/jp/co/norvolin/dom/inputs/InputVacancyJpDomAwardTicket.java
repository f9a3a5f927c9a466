/*
 * Holds ten values as public final Val fields: outbound and inbound airport code pairs, an inbound
 * flag, two boarding-date millisecond values, a PassengerDom, a class code and an open-jaw flag.
 * Its constructor is public, so code can build it directly as well as through the factories.
 * createForSave passes the caller's Val holders through unchanged. createForLoad wraps each raw
 * value with Val.of first.
 */
package jp.co.norvolin.dom.inputs;

import jp.co.norvolin.dom.utils.PassengerDom;
import jp.co.norvolin.dom.utils.Val;

public class InputVacancyJpDomAwardTicket {

    public final Val<String> airportOutboundFromAirportCode;// 空港選択 始点 出発
    public final Val<String> airportOutboundToAirportCode;// 空港選択 終点 出発
    public final Val<Boolean> useInbound;// 復路指定 出発
    public final Val<Long> boardingDateOutboundDateMillis;// 搭乗日 出発
    public final Val<Long> boardingDateInboundDateMillis;// 搭乗日 帰着
    public final Val<PassengerDom> passenger;// 搭乗人数
    public final Val<String> classCode;// クラス選択
    public final Val<Boolean> useOpenjaw;// オープンジョー
    public final Val<String> airportInboundFromAirportCode;// 空港選択 始点 帰着
    public final Val<String> airportInboundToAirportCode;// 空港選択 終点 帰着

    /**
     * Parameters follow field order, with the inbound airport pair placed last, after useOpenjaw,
     * rather than next to the outbound pair. Mixing up the four String airport arguments still
     * compiles.
     */
    public InputVacancyJpDomAwardTicket(final Val<String> airportOutboundFromAirportCode, final Val<String> airportOutboundToAirportCode, final Val<Boolean> useInbound, final Val<Long> boardingDateOutboundDateMillis, final Val<Long> boardingDateInboundDateMillis,
            final Val<PassengerDom> passenger, final Val<String> classCode, final Val<Boolean> useOpenjaw, final Val<String> airportInboundFromAirportCode, final Val<String> airportInboundToAirportCode) {
        super();
        this.airportOutboundFromAirportCode = airportOutboundFromAirportCode;
        this.airportOutboundToAirportCode = airportOutboundToAirportCode;
        this.useInbound = useInbound;
        this.boardingDateOutboundDateMillis = boardingDateOutboundDateMillis;
        this.boardingDateInboundDateMillis = boardingDateInboundDateMillis;
        this.passenger = passenger;
        this.classCode = classCode;
        this.useOpenjaw = useOpenjaw;
        this.airportInboundFromAirportCode = airportInboundFromAirportCode;
        this.airportInboundToAirportCode = airportInboundToAirportCode;
        
    }

    /**
     * Has the same effect as calling the public constructor directly. The caller's Val holders are
     * stored by reference.
     */
    public static InputVacancyJpDomAwardTicket createForSave(final Val<String> airportOutboundFromAirportCode, final Val<String> airportOutboundToAirportCode, final Val<Boolean> useInbound, final Val<Long> boardingDateOutboundDateMillis, final Val<Long> boardingDateInboundDateMillis,
            final Val<PassengerDom> passenger, final Val<String> classCode, final Val<Boolean> useOpenjaw, final Val<String> airportInboundFromAirportCode, final Val<String> airportInboundToAirportCode) {
        return new InputVacancyJpDomAwardTicket(airportOutboundFromAirportCode, airportOutboundToAirportCode, useInbound, boardingDateOutboundDateMillis, boardingDateInboundDateMillis, passenger, classCode, useOpenjaw, airportInboundFromAirportCode, airportInboundToAirportCode);

    }

    /**
     * Wraps each of the ten raw values with Val.of in constructor order. The boxed Boolean and
     * Long parameters accept null, and how null is handled is left to Val.
     */
    public static InputVacancyJpDomAwardTicket createForLoad(final String airportOutboundFromAirportCode, final String airportOutboundToAirportCode, final Boolean useInbound, final Long boardingDateOutboundDateMillis, final Long boardingDateInboundDateMillis,
            final PassengerDom passenger, final String classCode, final Boolean useOpenjaw, final String airportInboundFromAirportCode, final String airportInboundToAirportCode) {
        return new InputVacancyJpDomAwardTicket(Val.of(airportOutboundFromAirportCode), Val.of(airportOutboundToAirportCode), Val.of(useInbound), Val.of(boardingDateOutboundDateMillis), Val.of(boardingDateInboundDateMillis), Val.of(passenger), Val.of(classCode),
                Val.of(useOpenjaw), Val.of(airportInboundFromAirportCode), Val.of(airportInboundToAirportCode));

    }
}
