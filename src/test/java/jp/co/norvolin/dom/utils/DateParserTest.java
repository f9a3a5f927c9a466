/*
 * Checks that the six-digit fraction is read as microseconds and cut down to milliseconds.
 */
package jp.co.norvolin.dom.utils;

import static org.junit.Assert.assertEquals;

import java.time.Instant;
import java.util.TimeZone;

import org.junit.Test;

/** The flight status's local times (yyyy-MM-dd-HH.mm.ss with a six-digit fraction of microseconds). */
public class DateParserTest {

    @Test
    public void theSixDigitFractionIsReadAsMicroseconds() {
        TimeZone tokyo = TimeZone.getTimeZone("Asia/Tokyo");
        // Tokyo is nine hours ahead of UTC, so 11:00 local time is 02:00 UTC, and 500000
        // microseconds give 500 ms.
        assertEquals(Instant.parse("2026-12-15T02:00:00.500Z").toEpochMilli(),
                DateParser.YYYYMMDDHHMMSSDELIMITER.parseRequire("2026-12-15-11.00.00.500000", tokyo));
        // 999999 microseconds become 999 ms instead of rounding up into the next second.
        assertEquals(Instant.parse("2026-12-31T14:59:59.999Z").toEpochMilli(),
                DateParser.YYYYMMDDHHMMSSDELIMITER.parseRequire("2026-12-31-23.59.59.999999", tokyo));
    }
}
