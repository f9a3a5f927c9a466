/*
 * Holds the inputs for an international one-way or round-trip vacancy search, each wrapped in a
 * Val, in public final fields that a private constructor sets once. Instances come only from the
 * two factories. createForSave stores the caller's Val objects directly. createForLoad takes plain
 * values and wraps each one with Val.of before storing it.
 */
package jp.co.norvolin.dom.inputs;

import jp.co.norvolin.dom.utils.PassengerInt;
import jp.co.norvolin.dom.utils.Val;

public class InputVacancyJpIntOneWayRoundTrip {
    /**
     * Each field reference is final, so after construction a field cannot be pointed at another
     * Val. Whether a Val's own content can change is decided by the Val class.
     */
    public final Val<String> airportFromAirportCode;
    public final Val<String> airportToAirportCode;
    public final Val<Boolean> useInbound;
    public final Val<Long> boardingDateOutboundDateMillis;
    public final Val<Long> boardingDateInboundDateMillis;
    public final Val<PassengerInt> passenger;
    public final Val<String> classCode;
    public final Val<Boolean> useDetail;
    public final Val<String> boardingTimeOutboundBoardingTimeCode;
    public final Val<String> boardingTimeInboundBoardingTimeCode;
    public final Val<Boolean> useFlexible;

    /**
     * Private, so code outside this class can only build an instance through the factories below.
     * It only assigns, with no checks, so a null argument is stored as null.
     */
    private InputVacancyJpIntOneWayRoundTrip(
            Val<String> airportFromAirportCode,
            Val<String> airportToAirportCode,
            Val<Boolean> useInbound,
            Val<Long> boardingDateOutboundDateMillis,
            Val<Long> boardingDateInboundDateMillis,
            Val<PassengerInt> passenger,
            Val<String> classCode,
            Val<Boolean> useDetail,
            Val<String> boardingTimeOutboundBoardingTimeCode,
            Val<String> boardingTimeInboundBoardingTimeCode,
            Val<Boolean> useFlexible) {

        this.airportFromAirportCode = airportFromAirportCode;
        this.airportToAirportCode = airportToAirportCode;
        this.useInbound = useInbound;
        this.boardingDateOutboundDateMillis = boardingDateOutboundDateMillis;
        this.boardingDateInboundDateMillis = boardingDateInboundDateMillis;
        this.passenger = passenger;
        this.classCode = classCode;
        this.useDetail = useDetail;
        this.boardingTimeOutboundBoardingTimeCode = boardingTimeOutboundBoardingTimeCode;
        this.boardingTimeInboundBoardingTimeCode = boardingTimeInboundBoardingTimeCode;
        this.useFlexible = useFlexible;
    }

    /**
     * Passes the caller's Val references through unchanged, so this object and the caller hold the
     * same Val instances.
     */
    public static InputVacancyJpIntOneWayRoundTrip createForSave (
            Val<String> airportFromAirportCode,
            Val<String> airportToAirportCode,
            Val<Boolean> useInbound,
            Val<Long> boardingDateOutboundDateMillis,
            Val<Long> boardingDateInboundDateMillis,
            Val<PassengerInt> passenger,
            Val<String> classCode,
            Val<Boolean> useDetail,
            Val<String> boardingTimeOutboundBoardingTimeCode,
            Val<String> boardingTimeInboundBoardingTimeCode,
            Val<Boolean> useFlexible) {

        return new InputVacancyJpIntOneWayRoundTrip(
                airportFromAirportCode,
                airportToAirportCode,
                useInbound,
                boardingDateOutboundDateMillis,
                boardingDateInboundDateMillis,
                passenger,
                classCode,
                useDetail,
                boardingTimeOutboundBoardingTimeCode,
                boardingTimeInboundBoardingTimeCode,
                useFlexible
        );
    }

    /**
     * Five parameters are String, three are Boolean and two are Long, so the compiler cannot catch
     * swapped arguments. For example, exchanging the two airport codes compiles and silently
     * stores each code in the other's field. Callers must keep the declared order.
     */
    public static InputVacancyJpIntOneWayRoundTrip createForLoad (
            String airportFromAirportCode,
            String airportToAirportCode,
            Boolean useInbound,
            Long boardingDateOutboundDateMillis,
            Long boardingDateInboundDateMillis,
            PassengerInt passenger,
            String classCode,
            Boolean useDetail,
            String boardingTimeOutboundBoardingTimeCode,
            String boardingTimeInboundBoardingTimeCode,
            Boolean useFlexible) {

        // Wraps each plain value with Val.of, in the same order as the constructor's parameters.
        return new InputVacancyJpIntOneWayRoundTrip(
                Val.of(airportFromAirportCode),
                Val.of(airportToAirportCode),
                Val.of(useInbound),
                Val.of(boardingDateOutboundDateMillis),
                Val.of(boardingDateInboundDateMillis),
                Val.of(passenger),
                Val.of(classCode),
                Val.of(useDetail),
                Val.of(boardingTimeOutboundBoardingTimeCode),
                Val.of(boardingTimeInboundBoardingTimeCode),
                Val.of(useFlexible)
        );
    }
}
