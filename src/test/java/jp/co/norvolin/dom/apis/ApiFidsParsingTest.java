/*
 * parse wraps one std value in a minimal smpif response, with result code 0 and gate 12, and runs
 * it through ParsingFunctions.API_FIDS. The test checks the parsed fields and the epoch value of a
 * valid time. It also checks that a value which is no date makes the whole parse throw
 * ParseException.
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
 * The FIDS XML response parses into its flight times (JST yyyyMMddHHmmss to epoch millis); a time
 * that is no date rejects the whole response.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiFidsParsingTest {

    private static ApiFidsEntity parse(String std) throws Exception {
        // Only std changes between calls, so any difference in the outcome comes from the time.
        String xml = "<smpif><result><resultCode>0</resultCode></result><response><flightInfo>"
                + "<std>" + std + "</std><depGate>12</depGate></flightInfo></response></smpif>";
        return ParsingFunctions.API_FIDS.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    public void fidsResponseGivesJstFlightTimesAndRejectsNonDates() throws Exception {
        ApiFidsEntity entity = parse("20261217090000");
        assertEquals("0", entity.resultCode);
        assertEquals("12", entity.flightInfo.depGate);
        // 2026-12-17 09:00:00 in JST, which is UTC+9, is 00:00:00 UTC on the same day.
        assertEquals(Instant.parse("2026-12-17T00:00:00Z").toEpochMilli(), (long) entity.flightInfo.stdDateTimeMillis);

        // Only ParseException is caught here; any other exception still fails the test.
        try {
            parse("--:--");
            fail("a time that is no date was accepted");
        } catch (java.text.ParseException expected) {
        }
    }
}
