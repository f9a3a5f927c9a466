package jp.co.norvolin.dom.jaloalo;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import jp.co.norvolin.dom.utils.LocalTime;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The JALOALO (Hawaii) card stays valid until 00:00 one month-length after the flight, in the flight's zone. */
@RunWith(RobolectricTestRunner.class)
public class JaloaloUtilTest {

    @Test
    public void theCardExpiresAtMidnightAMonthAfterTheFlight() {
        LocalTime flight = LocalTime.createJst(2026, 0, 15, 10, 0); // 15 Jan 2026 10:00 JST

        assertTrue(JaloaloUtil.isExpirationDate(flight, LocalTime.createJst(2026, 1, 14, 23, 59).utcTimeMillis));
        assertFalse(JaloaloUtil.isExpirationDate(flight, LocalTime.createJst(2026, 1, 15, 0, 0).utcTimeMillis));
        assertFalse(JaloaloUtil.isExpirationDate(null, flight.utcTimeMillis));
    }
}
