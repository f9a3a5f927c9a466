/*
 * Converts a parsed XML response into an ApiFidsEntity through one shared, stateless instance.
 * parse reads the result code with findValueNonNull from smpif/result/resultCode and the flight
 * block from smpif/response/flightInfo. createFlightInfo then reads each child value by name and
 * passes them positionally to the FlightInfo constructor.
 */
package jp.co.norvolin.dom.apis;

import java.text.ParseException;

import jp.co.norvolin.dom.parsers.Parser;
import jp.co.norvolin.dom.utils.XmlElement;

public class ApiFidsParser implements Parser<XmlElement, ApiFidsEntity> {

    private static final ApiFidsParser INSTANCE = new ApiFidsParser();

    private ApiFidsParser() {
    }

    public static ApiFidsParser getInstance() {
        return INSTANCE;
    }

    @Override
    public ApiFidsEntity parse(XmlElement input) throws Exception {
        return new ApiFidsEntity(
                input.findValueNonNull("smpif", "result", "resultCode"),
                createFlightInfo(input.findElement("smpif", "response", "flightInfo"))
        );
    }

    private static ApiFidsEntity.FlightInfo createFlightInfo(XmlElement input) throws ParseException {
        // A missing flightInfo element gives the entity a null flightInfo instead of an exception.
        if (input == null) {
            return null;
        }
        // Every argument is a String in the constructor's positional order. Swapping two of these
        // lines would still compile but store values in the wrong fields.
        return new ApiFidsEntity.FlightInfo(
                input.findValue("std"),
                input.findValue("etd"),
                input.findValue("sta"),
                input.findValue("eta"),
                input.findValue("ata"),

                input.findValue("depGate"),
                input.findValue("depTerminal"),
                input.findValue("depTerminal_en"),
                input.findValue("gateSts"),
                input.findValue("irregularFlag"),
                input.findValue("flightStatusMsg"),
                input.findValue("flightStatusMsg_en"),

                input.findValue("irregularReasonMsg"),
                input.findValue("irregularReasonMsg_en"));
    }
}
