package jal.login.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.http.ApiResultInfo;
import jp.co.norvolin.jalloginapp.common.JalLoginLogger;
import jp.co.norvolin.jalloginapp.enums.JALanguage;
import jp.co.norvolin.jalloginapp.enums.JALogLevel;
import jp.co.norvolin.jalloginapp.enums.JATargetCAEnvironment;
import jp.co.norvolin.jalloginapp.network.enums.ResultPattern;
import testing.SignInStandIn;

/**
 * ID/password login through the login module's own call (JalLoginSessionManager.callLoginIdPass)
 * against the stand-in sign-in server on the STG login host: a listed account goes on to the
 * authorization URL (GET_CODE); a wrong password comes back as the module's ID/password screen with
 * the server's message. The server is reached through testing.SignInStandIn (a local CONNECT proxy;
 * the login module's own URL, host and TLS check stay as they are).
 */
@RunWith(RobolectricTestRunner.class)
public class LoginIdPasswordTest {

    @Rule
    public TemporaryFolder settings = new TemporaryFolder();

    @Test
    public void idPasswordLoginIsAcceptedOrRefusedByTheServer() throws Exception {
        try (SignInStandIn signIn = new SignInStandIn(settings.getRoot())) {
            JalLoginLogger logger = new JalLoginLogger(JALogLevel.DEBUG, "test");
            JalLoginSessionManager session = new JalLoginSessionManager(JATargetCAEnvironment.STG, JALanguage.JA, "client-1", "verifier", logger);

            ApiResultInfo ok = session.callLoginIdPass("JL0001234567", "correct-horse", new ArrayList<>(), "action-token", "session-token");
            assertEquals(ResultPattern.GET_CODE, ok.resultPattern);
            assertEquals("https://stg.login.airline.example/authorize/authenticated", ok.url.toString());

            ApiResultInfo refused = session.callLoginIdPass("JL0001234567", "wrong", new ArrayList<>(), "action-token", "session-token");
            assertEquals(ResultPattern.ID_PWD_AUTH, refused.resultPattern);
            assertEquals("The JMB number or password is incorrect.", refused.description);

            assertEquals(2, signIn.server.requests().size());
            assertTrue(signIn.server.requests().get(0).startsWith("POST stg.login.airline.example/account/login "));
        }
    }
}
