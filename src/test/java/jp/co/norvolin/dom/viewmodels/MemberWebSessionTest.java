/*
 * Checks two member-only paths against StubWeb, each after executeMemberLogin. The repository's
 * auto-login call returns the member's auth key and posts the number and PIN to the auth API.
 * WebViewModel's startPreparing fetches the member session and puts an l_sid cookie into the
 * WebView's CookieManager for the login host. StubWeb records each request, and the asserts look
 * for one entry in it.
 */
package jp.co.norvolin.dom.viewmodels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.webkit.CookieManager;

import androidx.fragment.app.Fragment;

import jp.co.norvolin.dom.apis.AutoLoginResult;
import jp.co.norvolin.dom.enums.ApiRefreshResult;
import jp.co.norvolin.dom.repositories.MainRepository;
import jp.co.norvolin.dom.utils.ActionResult;
import jp.co.norvolin.dom.utils.WebParam;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testing.MainScreen;
import testing.StubWeb;

/**
 * A member's web links get the JMB auth key for auto-login; the WEB screen's
 * preparation asks the member's session and sets its cookie in the WebView.
 */
@RunWith(RobolectricTestRunner.class)
public class MemberWebSessionTest {

    /**
     * Ends the screen after every test so that login and joined view models do not carry over.
     */
    @After
    public void end() throws Exception {
        MainScreen.end();
    }

    @Test
    public void autoLoginGetsTheMembersJmbAuthKey() throws Exception {
        try (StubWeb web = StubWeb.start()) {
            MainScreen.start();
            MainRepository.getInstance().executeMemberLogin("123456789", "12345678");

            ActionResult<ApiRefreshResult, AutoLoginResult> key = MainRepository.getInstance().getJmbAuthKeyForAutoLogin();
            assertEquals(ApiRefreshResult.SUCCEEDED, key.status);
            // The key is what StubWeb answers for member 123456789.
            assertEquals("AK123456789", key.value.authKey);
            // Log entries read "METHOD host/path body"; the whole log is the failure message.
            assertTrue(web.requests().toString(), web.requests().contains("POST sp.airline.example/api/jmb/auth jmbNo=123456789&pin=12345678"));
        }
    }

    @Test
    public void webPreparationSetsTheMembersSessionCookie() throws Exception {
        try (StubWeb web = StubWeb.start()) {
            Fragment screen = MainScreen.start();
            MainRepository.getInstance().executeMemberLogin("123456789", "12345678");
            WebViewModel member = MainScreen.join(new WebViewModel(), screen);
            MainScreen.observe(member.standbyPrepareLiveData);
            // The wait ends only once liveData holds a member, so preparation runs with the
            // logged-in member.
            assertTrue(MainScreen.until(() -> member.liveData.getValue() != null && member.liveData.getValue().member != null));
            member.startPreparing(WebParam.Builder.createBuilder4Sjis("https://www.norvolin.co.jp/").buildGet());
            // Readiness is polled on readyLoadingLiveData, while standbyPrepareLiveData is the one
            // observed.
            assertTrue(MainScreen.until(() -> Boolean.TRUE.equals(member.readyLoadingLiveData.getValue())));
            assertTrue(web.requests().toString(), web.requests().contains("GET sp.airline.example/api/member/session"));
            // The cookie is read for the login host, not for the prepared page's host; getCookie
            // returns null when that host has none, hence the null check.
            String cookie = CookieManager.getInstance().getCookie("https://login.airline.example/account/login");
            assertTrue(cookie, cookie != null && cookie.contains("l_sid="));
        }
    }
}
