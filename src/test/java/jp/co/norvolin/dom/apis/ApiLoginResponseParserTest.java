/*
 * parse writes a JSON login body to a temporary file and builds an OkHttp Response with the given
 * status and optional Set-Cookie header. It passes both to ParsingFunctions.API_LOGIN, unwrapped.
 * The tests check three things: the session cookie of a successful login, a refusal that needs no
 * cookie, and what happens when a success lacks its cookie or the status is not 200.
 */
package jp.co.norvolin.dom.apis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import jp.co.norvolin.dom.tasks.InputStreamWrappers;
import jp.co.norvolin.dom.tasks.ParsingFunctions;

import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The JMB login response gives the login result and the session cookie the app keeps for this session only. */
@RunWith(RobolectricTestRunner.class)
public class ApiLoginResponseParserTest {

    /**
     * The rule deletes the folder after each test, so every body file lasts for one test only.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * API_LOGIN takes the Response and the body file separately, so the body is written to disk
     * rather than attached to the Response.
     */
    private ApiLoginEntity parse(int code, String resultCode, String setCookie) throws Exception {
        File body = folder.newFile();
        Files.write(body.toPath(), ("{\"resultCode\":\"" + resultCode + "\",\"authenticated\":\"1\"}").getBytes(StandardCharsets.UTF_8));
        // The message stays OK for every status, so only the code distinguishes the cases.
        Response.Builder response = new Response.Builder()
                .request(new Request.Builder().url("https://login.carrier.example/account/login").build())
                .protocol(Protocol.HTTP_1_1).code(code).message("OK");
        if (setCookie != null) {
            response.header("Set-Cookie", setCookie);
        }
        return ParsingFunctions.API_LOGIN.parse(response.build(), body, InputStreamWrappers.NO_WRAP);
    }

    @Test
    public void aSuccessfulLoginKeepsItsSessionCookieWithoutExpiry() throws Exception {
        // The cookie has a Max-Age of 3600, yet persistent() must be false, so the cookie is kept
        // for this session only.
        ApiLoginEntity login = parse(200, "CO-SC0003", "l_sid=S1; Path=/; Max-Age=3600; Secure; HttpOnly");

        assertTrue(login.isResultSucceeded());
        assertEquals("S1", login.getCookieSid().value());
        assertFalse(login.getCookieSid().persistent());
    }

    @Test
    public void aRefusedLoginNeedsNoCookieButASuccessfulOneDoesAndOtherStatusesFail() throws Exception {
        ApiLoginEntity refused = parse(200, "CO-AT1002", null);
        // The parse succeeds with status 200 even though the result code is a refusal, which makes
        // isSucceeded and isResultSucceeded differ.
        assertTrue(refused.isSucceeded());
        assertFalse(refused.isResultSucceeded());

        try {
            // With result code CO-SC0003, the parse requires the l_sid cookie and throws without
            // it.
            parse(200, "CO-SC0003", null);
            fail("a successful login without its session cookie was accepted");
        } catch (Exception expected) {
        }

        // The same body with no cookie does not throw under status 503, so the status decides the
        // outcome before the cookie is checked.
        assertFalse(parse(503, "CO-SC0003", null).isSucceeded());
    }
}
