/*
 * Round-trips a received login session cookie through AppCookie's serial form. It then checks that
 * the production environment's clear list in LoginCookieConfig names that cookie, already expired,
 * and does not match an unrelated one.
 */
package app.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.HttpCookie;

import jp.co.norvolin.jalloginapp.enums.JATargetCAEnvironment;
import jp.co.norvolin.jalloginapp.network.http.SerialCookie;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AppCookieTest {

    @Test
    public void sessionCookieSurvivesSerialFormAndMatchesTheEnvironmentClearList() {
        String host = LoginCookieConfig.hostsByEnvironment.get(JATargetCAEnvironment.PRODUCTION);
        HttpCookie received = HttpCookie.parse("l_sid=abc; Domain=airline.example; Path=/; Max-Age=600").get(0);
        AppCookie cookie = new AppCookie(received, host, "/account/login");

        SerialCookie serial = cookie.toSerialCookie();
        // The cookie is rebuilt from only its raw value, host name and expiry, as the serial form
        // holds them.
        AppCookie restored = new AppCookie(serial.getRawValue(), serial.getHostName(), serial.getWillExpires());
        assertEquals("abc", restored.cookie.getValue());
        assertEquals(cookie.expiresAt, restored.expiresAt);
        // Max-Age is checked against the stored expiry: it can only have dropped from 600 by the
        // seconds the test takes, and the range allows up to 10.
        assertTrue(restored.cookie.getMaxAge() > 590 && restored.cookie.getMaxAge() <= 600);
        assertTrue(restored.isSameAs(cookie));

        // The environment's clear list names the same cookie, already expired.
        boolean listed = false;
        for (AppCookie clear : LoginCookieConfig.cookiesByEnvironment.get(JATargetCAEnvironment.PRODUCTION)) {
            listed |= clear.isSameAs(restored);
            // Every clear-list entry carries expiry 0.
            assertEquals(0, clear.expiresAt);
        }
        assertTrue(listed);
        AppCookie other = new AppCookie(HttpCookie.parse("lang=ja; Path=/").get(0), host, "/");
        // A cookie with another name on the same host must not count as the same.
        assertFalse(other.isSameAs(restored));
    }
}
