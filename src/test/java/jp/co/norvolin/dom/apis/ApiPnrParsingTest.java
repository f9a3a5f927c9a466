/*
 * parse builds one PNR response with a single segment and passes it through
 * ParsingFunctions.API_PNR. The segment departs at 2300 and arrives at 0105, and the caller
 * supplies the whole pnrStatus element. The test checks the segment's identifier and its epoch
 * departure and arrival times. It then drops the element to show that a missing PNR status makes
 * the parse throw.
 */
package jp.co.norvolin.dom.apis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.time.Instant;

import jp.co.norvolin.dom.tasks.ParsingFunctions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The PNR XML response parses into flight segments with JST departure and arrival times (an
 * arrival clock time before the departure's lands the next day); a segment without its required
 * PNR status rejects the response.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiPnrParsingTest {

    /**
     * status is inserted as raw XML, so an empty string removes the pnrStatus element altogether.
     */
    private static ApiPnrEntity parse(String status) throws Exception {
        String xml = "<smpif><result><resultCode>0</resultCode></result><response><flightInfos><flightInfo>"
                + "<pnrReference>ABC123</pnrReference>" + status
                + "<segInfo><airline>JL</airline><flightNo>909</flightNo><bookingClass>Y</bookingClass><statusCode>HK</statusCode>"
                + "<boardYear>2026</boardYear><boardMonth>12</boardMonth><boardDay>17</boardDay>"
                + "<depApo>HND</depApo><arrApo>OKA</arrApo><depTime>2300</depTime><arrTime>0105</arrTime></segInfo>"
                + "</flightInfo></flightInfos></response></smpif>";
        return ParsingFunctions.API_PNR.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    public void pnrResponseGivesSegmentTimesAndNeedsPnrStatus() throws Exception {
        // The array element must be cast to FlightInfo to reach the segment fields.
        ApiPnrEntity.FlightInfo segment = (ApiPnrEntity.FlightInfo) parse("<pnrStatus>HK</pnrStatus>").flightInfos[0];
        // The identifier joins the board date, the departure and arrival airports, the airline and
        // the flight number with underscores.
        assertEquals("20261217_HND_OKA_JL_909", segment.identifier);
        // 23:00 JST on 17 December is 14:00 UTC on the same day.
        assertEquals(Instant.parse("2026-12-17T14:00:00Z").toEpochMilli(), segment.depDateTimeMillis);
        // 0105 comes before 2300, so the arrival falls on the 18th: 01:05 JST, which is 16:05 UTC
        // on the 17th.
        assertEquals(Instant.parse("2026-12-17T16:05:00Z").toEpochMilli(), segment.arrDateTimeMillis);

        try {
            parse("");
            fail("a segment without pnrStatus was accepted");
        } catch (Exception expected) {
        }
    }
}
