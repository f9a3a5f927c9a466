/*
 * Turns a PNR response XML tree into an ApiPnrEntity. The entity holds the result code read from
 * smpif/result/resultCode and one FlightInfo for each smpif/response/flightInfos/flightInfo
 * element. parse hands the flight element list to createFlightInfos, which calls createFlightInfo
 * on each element and gathers the non-null results into an array. The parser keeps no state, so
 * the single instance from getInstance can be shared, and the entity is returned as built, with no
 * trim or validation pass.
 */
package jp.co.norvolin.dom.apis;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import jp.co.norvolin.dom.apis.ApiPnrEntity.FlightInfo;
import jp.co.norvolin.dom.parsers.Parser;
import jp.co.norvolin.dom.utils.Util;
import jp.co.norvolin.dom.utils.XmlElement;

/**
 * Parser class for responses of application-side API related to PNR information acquisition.
 *
 */

public class ApiPnrParser implements Parser<XmlElement, ApiPnrEntity> {

    /**
     * Created eagerly when the class loads; the private constructor blocks creation from outside.
     */
    private static final ApiPnrParser INSTANCE = new ApiPnrParser();

    private ApiPnrParser() {
    }

    public static ApiPnrParser getInstance() {
        return INSTANCE;
    }

    @Override
    public ApiPnrEntity parse(XmlElement xml) throws Exception {
        return new ApiPnrEntity(
                xml.findValueNonNull("smpif", "result", "resultCode")
                , createFlightInfos(xml.findElements("smpif", "response", "flightInfos", "flightInfo"))
        );
    }

    private static FlightInfo[] createFlightInfos(List<XmlElement> xmlList) throws ParseException {
        // A null list gives a null array, while a non-null empty list gives an empty array.
        if (xmlList == null) return null;
        List<FlightInfo> list = new ArrayList<>();
        for (XmlElement xml : xmlList) {
            // createFlightInfo returns null only for a null list entry, and those results are
            // dropped, so the array can be shorter than the list.
            Util.addIfNotNull(list, createFlightInfo(xml));
        }
        return list.toArray(new FlightInfo[0]);
    }

    private static FlightInfo createFlightInfo(XmlElement xml) throws ParseException {
        if (xml == null) return null;
        // Maps the element's pnr fields and its segInfo, ssrInfo and barcodeInfo children onto the
        // FlightInfo constructor by position. The literal null, empty string and false arguments
        // fill slots this response does not supply, and segInfo/airline is read twice to fill two
        // consecutive slots. Most arguments are Strings, so a change in the constructor's order
        // would still compile but would shift values.
        return new FlightInfo(
                xml.findValueNonNull("pnrReference")
                , xml.findValue("pnrType")
                , xml.findValue("purchaseDeadline")
                , xml.findValue("waitListTimeLimit")
                , xml.findValueNonNull("pnrStatus")

                , xml.findValueNonNull("segInfo", "airline")
                , xml.findValueNonNull("segInfo", "airline")

                , null
                , xml.findValueNonNull("segInfo", "flightNo")
                , xml.findValueNonNull("segInfo", "bookingClass")
                , xml.findValueNonNull("segInfo", "statusCode")
                , ""

                , xml.findValueNonNull("segInfo", "boardYear")
                , xml.findValueNonNull("segInfo", "boardMonth")
                , xml.findValueNonNull("segInfo", "boardDay")

                , xml.findValueNonNull("segInfo", "depApo")
                , xml.findValueNonNull("segInfo", "arrApo")
                , xml.findValueNonNull("segInfo", "depTime")
                , xml.findValueNonNull("segInfo", "arrTime")

                , xml.findValue("segInfo", "confCode")
                , xml.findValue("segInfo", "depGate")
                , xml.findValue("segInfo", "depTerminalJ")
                , xml.findValue("segInfo", "depTerminalE")
                , xml.findValue("segInfo", "arrStsJ")

                , xml.findValue("ssrInfo", "seatNo")
                , xml.findValue("ssrInfo", "pitFlag")
                , xml.findValue("barcodeInfo", "originalTktNo")
                , xml.findValue("barcodeInfo", "boardingName")

                , null

                , false
                , false

                , null
                , null
                , null
                , null
                , null
                , null
                , null
        );
    }
}
