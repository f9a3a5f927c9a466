/*
 * Holds eleven values as public final Val fields: two airport codes, an inbound flag, two
 * boarding-date millisecond values, a PassengerDom, two class codes and three extra settings.
 * Instances can only be built through the two factories, because the constructor is private.
 * createForSave keeps the Val holders the caller supplies. createForLoad wraps raw values with
 * Val.of, including boxed Boolean and Long values that may be null. Both factories call the
 * private constructor with the eleven values in field order.
 */
package jp.co.norvolin.dom.inputs;

import jp.co.norvolin.dom.utils.PassengerDom;
import jp.co.norvolin.dom.utils.Val;

public class InputVacancyJpDomAllFare {

    public final Val<String> airportFromAirportCode;
    public final Val<String> airportToAirportCode;
    public final Val<Boolean> useInbound;
    public final Val<Long> boardingDateOutboundDateMillis;
    public final Val<Long> boardingDateInboundDateMillis;
    public final Val<PassengerDom> passenger;
    public final Val<String> classCode;
    public final Val<String> rmClassCode;
    public final Val<String> discountType;//All fare only
    public final Val<Boolean> isDomRmActivated;//All fare only
    public final Val<Boolean> useDetailSetting;//All fare only

    /**
     * Assigns the eleven arguments to fields by position. Many of them share the type String or
     * Boolean, so a swapped pair compiles without error and lands in the wrong field.
     */
    private InputVacancyJpDomAllFare(final Val<String> airportFromAirportCode, final Val<String> airportToAirportCode,
            final Val<Boolean> useInbound,
            final Val<Long> boardingDateOutboundDateMillis, final Val<Long> boardingDateInboundDateMillis,
            final Val<PassengerDom> passenger,
            final Val<String> classCode, final Val<String> rmClassCode,
            final Val<String> discountType,
            final Val<Boolean> isDomRmActivated, final Val<Boolean> useDetailSetting
    ) {
        this.airportFromAirportCode = airportFromAirportCode;
        this.airportToAirportCode = airportToAirportCode;
        this.useInbound = useInbound;
        this.boardingDateOutboundDateMillis = boardingDateOutboundDateMillis;
        this.boardingDateInboundDateMillis = boardingDateInboundDateMillis;
        this.passenger = passenger;
        this.classCode = classCode;
        this.rmClassCode = rmClassCode;
        this.discountType = discountType;
        this.isDomRmActivated = isDomRmActivated;
        this.useDetailSetting = useDetailSetting;
    }
    /**
     * The caller's Val instances are stored by reference, so the new object shares them rather
     * than holding its own.
     */
    public static InputVacancyJpDomAllFare createForSave(final Val<String> airportFromAirportCode, final Val<String> airportToAirportCode,
            final Val<Boolean> useInbound,
            final Val<Long> boardingDateOutboundDateMillis, final Val<Long> boardingDateInboundDateMillis, final Val<PassengerDom> passenger,
            final Val<String> classCode, final Val<String> rmClassCode,
            final Val<String> discountType,
            final Val<Boolean> isDomRmActivated, final Val<Boolean> useDetailSetting
    ) {
        return new InputVacancyJpDomAllFare(airportFromAirportCode, airportToAirportCode,
                useInbound,
                boardingDateOutboundDateMillis, boardingDateInboundDateMillis, passenger,
                classCode, rmClassCode,
                discountType,
                isDomRmActivated, useDetailSetting
        );
    }
    
    /**
     * The boxed parameters let a loader pass null for a Boolean or Long; what Val.of does with
     * null is decided in Val, not here. For example, useInbound given as Boolean.TRUE becomes
     * Val.of(Boolean.TRUE) in the useInbound field.
     */
    public static InputVacancyJpDomAllFare createForLoad(final String airportFromAirportCode, final String airportToAirportCode,
            final Boolean useInbound,
            final Long boardingDateOutboundDateMillis, final Long boardingDateInboundDateMillis, final PassengerDom passenger,
            final String classCode, final String rmClassCode,
            final String discountType,
            final Boolean isDomRmActivated, final Boolean useDetailSetting
    ) {
        return new InputVacancyJpDomAllFare(Val.of(airportFromAirportCode), Val.of(airportToAirportCode),
                Val.of(useInbound),
                Val.of(boardingDateOutboundDateMillis), Val.of(boardingDateInboundDateMillis), Val.of(passenger),
                Val.of(classCode), Val.of(rmClassCode),
                Val.of(discountType),
                Val.of(isDomRmActivated), Val.of(useDetailSetting)
        );
    }
}
