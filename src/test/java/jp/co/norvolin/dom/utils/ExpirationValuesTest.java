/*
 * Builds both kinds of expiry from one fixed fetch time and probes each just before and exactly at
 * its limit.
 */
package jp.co.norvolin.dom.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Tokens kept for opening member web pages: re-fetched once expired. */
@RunWith(RobolectricTestRunner.class)
public class ExpirationValuesTest {

    private static final long FETCHED = LocalTime.createJst(2026, 2, 1, 10, 0).utcTimeMillis; // 1 Mar 2026 10:00 JST

    @Test
    public void theIntEncTokenLastsTwentyFiveMinutes() {
        ExpirationValue<String> intEnc = ExpirationValues.createIntervalExpiration("ENC", FETCHED, 1000L * 60 * 25);

        // The limit is exclusive: one millisecond short of 25 minutes still returns the value,
        // while exactly 25 minutes gives null.
        assertEquals("ENC", intEnc.getValueIfNotExpired(FETCHED + 1000L * 60 * 25 - 1));
        assertNull(intEnc.getValueIfNotExpired(FETCHED + 1000L * 60 * 25));
    }

    @Test
    public void theJmbAuthKeyLastsUntilTheEndOfItsJapaneseDay() {
        ExpirationValue<String> authKey = ExpirationValues.createJmbAuthKeyExpiration("KEY", FETCHED);

        // The key is still returned at 23:59 of the fetch day in Japanese time; from the following
        // midnight on it is gone.
        assertEquals("KEY", authKey.getValueIfNotExpired(LocalTime.createJst(2026, 2, 1, 23, 59).utcTimeMillis));
        assertNull(authKey.getValueIfNotExpired(LocalTime.createJst(2026, 2, 2, 0, 0).utcTimeMillis));
        // A time before the fetch also counts as expired, so the key is only returned inside its
        // own day.
        assertNull(authKey.getValueIfNotExpired(FETCHED - 1));
    }
}
