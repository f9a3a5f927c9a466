package jal.login.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;

import org.junit.Assume;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.http.ApiResultInfo;
import jp.co.norvolin.jalloginapp.common.JalLoginLogger;
import jp.co.norvolin.jalloginapp.enums.JALanguage;
import jp.co.norvolin.jalloginapp.enums.JALogLevel;
import jp.co.norvolin.jalloginapp.enums.JATargetCAEnvironment;
import jp.co.norvolin.jalloginapp.network.enums.ResultPattern;
import stubs.signin.StubSignInServer;

/**
 * ID/password login through the login module's own call (JalLoginSessionManager.callLoginIdPass)
 * against the stand-in sign-in server on the STG login host: a listed account goes on to the
 * authorization URL (GET_CODE); a wrong password comes back as the module's ID/password screen with
 * the server's message. Needs the stub-web profile's JVM settings (run with -Dlaunch.web=...), which
 * point the host at this machine and trust the stand-in's certificate; the server listens on 443.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginIdPasswordTest {

    @Test
    public void idPasswordLoginIsAcceptedOrRefusedByTheServer() throws Exception {
        Assume.assumeNotNull(System.getProperty("jdk.net.hosts.file"));
        File hostsFile = new File(System.getProperty("jdk.net.hosts.file"));
        StubSignInServer server = new StubSignInServer(new File(System.getProperty("basedir", "."), "../stubs/signin/files"));
        server.writeSettings(hostsFile.getParentFile());
        server.start(hostsFile.getParentFile(), 443);
        try {
            JalLoginLogger logger = new JalLoginLogger(JALogLevel.DEBUG, "test");
            JalLoginSessionManager session = new JalLoginSessionManager(JATargetCAEnvironment.STG, JALanguage.JA, "client-1", "verifier", logger);

            ApiResultInfo ok = session.callLoginIdPass("JL0001234567", "correct-horse", new ArrayList<>(), "action-token", "session-token");
            assertEquals(ResultPattern.GET_CODE, ok.resultPattern);
            assertEquals("https://stg.login.airline.example/authorize/authenticated", ok.url.toString());

            ApiResultInfo refused = session.callLoginIdPass("JL0001234567", "wrong", new ArrayList<>(), "action-token", "session-token");
            assertEquals(ResultPattern.ID_PWD_AUTH, refused.resultPattern);
            assertEquals("The JMB number or password is incorrect.", refused.description);

            assertEquals(2, server.requests().size());
            assertTrue(server.requests().get(0).startsWith("POST stg.login.airline.example/account/login "));
        } finally {
            server.stop();
        }
    }
}
