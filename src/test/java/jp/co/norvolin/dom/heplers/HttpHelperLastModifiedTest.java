/*
 * Checks HttpHelper.findLastmodified on two header sets: a Last-Modified HTTP date, expected as
 * the same instant's epoch millis, and headers with no Last-Modified, expected to give null.
 */
package jp.co.norvolin.dom.heplers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.time.Instant;

import okhttp3.Headers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** findLastmodified gives a response's Last-Modified HTTP date as epoch millis, null without one. */
@RunWith(RobolectricTestRunner.class)
public class HttpHelperLastModifiedTest {

    @Test
    public void lastModifiedHeaderBecomesEpochMillis() {
        // The expected millis come from Instant.parse of the same instant instead of a hard-coded
        // number.
        assertEquals(Long.valueOf(Instant.parse("2026-12-17T03:00:00Z").toEpochMilli()),
                HttpHelper.findLastmodified(Headers.of("Last-Modified", "Thu, 17 Dec 2026 03:00:00 GMT")));
        assertNull(HttpHelper.findLastmodified(Headers.of("Content-Type", "application/json")));
    }
}
