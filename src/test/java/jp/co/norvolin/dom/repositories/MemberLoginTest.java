/*
 * Runs the login screen's member login and pull refresh, the expired-session relogin prompt,
 * logout and two refused logins against StubWeb servers, then checks the saved member state
 * through NativeApp.sources(). A server is opened only for the calls that need it and closed by
 * try-with-resources, so the checks made afterwards read what the app saved. The tests that need a
 * logged-in member reach one through logInAndRefresh before changing the answers.
 */
package jp.co.norvolin.dom.repositories;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import jp.co.norvolin.dom.enums.ApiRefreshResult;
import jp.co.norvolin.dom.enums.ApiRefreshType;
import jp.co.norvolin.dom.enums.MemberLoginResult;
import jp.co.norvolin.dom.enums.PendingActionReloginEnum;
import jp.co.norvolin.dom.sources.Sources;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testing.NativeApp;
import testing.StubWeb;

/**
 * The native member login of the stand-in's member 123456789 / 12345678 and the
 * refresh the login screen runs after it, an expired session's relogin prompt, and the logout,
 * through MainRepository as the screens call it.
 */
@RunWith(RobolectricTestRunner.class)
public class MemberLoginTest {

    /**
     * The member booking request, whose answer is replaced to make the refresh see an expired
     * session.
     */
    private static final String MEMBER_PNR = "sp.airline.example/api/dom/pnr/member";

    private final MainRepository repository = MainRepository.getInstance();

    @Before
    public void startTheApp() throws Exception {
        NativeApp.start();
    }

    /** The login screen's login, then its refresh. */
    private ApiRefreshResult logInAndRefresh(StubWeb web) throws Exception {
        // The refresh relies on the member the login saved, so the login is asserted to succeed
        // before it runs.
        assertEquals(MemberLoginResult.SUCCEEDED, repository.executeMemberLogin("123456789", "12345678"));
        return repository.requestApiRefresh(null, NativeApp.sources().masters, ApiRefreshType.UI_PULL_REFRESH_PNRFIDS);
    }

    @Test
    public void theMemberLogsInAndSeesTheirCardAndBooking() throws Exception {
        try (StubWeb web = StubWeb.start(NativeApp.answersWith())) {
            logInAndRefresh(web);
            // The login must be the very first request; any request sent before it would break
            // this check.
            String login = web.requests().get(0);
            assertTrue(login, login.startsWith("POST login.carrier.example/account/login") && login.contains("123456789"));
            assertTrue(String.valueOf(web.requests()), web.requests().stream().anyMatch(r -> r.startsWith("POST " + MEMBER_PNR)));
        }
        Sources sources = NativeApp.sources();
        assertEquals("123456789", sources.member.jmb);
        // The mileage and flight number come from the default answer files.
        assertEquals(Long.valueOf(12345), sources.member.memberInfo.mile);
        assertEquals("101", sources.member.flightInfoList.findNearlestFlightInfo(System.currentTimeMillis()).flightNumber);
    }

    @Test
    public void anExpiredSessionLogsOutAndAsksForRelogin() throws Exception {
        try (StubWeb web = StubWeb.start(NativeApp.answersWith())) {
            logInAndRefresh(web);
        }
        // Only the member booking answer is replaced with this error result; the refresh reports
        // it as logout with a relogin request, removes the member and leaves the prompt below.
        try (StubWeb web = StubWeb.start(NativeApp.answersWith(MEMBER_PNR,
                "<?xml version=\"1.0\" encoding=\"UTF-8\"?><smpif><result><resultCode>E00C0004</resultCode></result></smpif>"))) {
            assertEquals(ApiRefreshResult.FAILED_LOGOUT_AND_REQUEST_LOGIN,
                    repository.requestApiRefresh(null, NativeApp.sources().masters, ApiRefreshType.UI_PULL_REFRESH_PNRFIDS));
        }
        Sources sources = NativeApp.sources();
        assertNull(sources.member);
        assertEquals(PendingActionReloginEnum.SHOW_CAUSE_UNKNOWN_ERROR_MESSAGE, sources.common.pendingActionReloginEnum);

        // The root screen's dialog, once shown, clears the prompt.
        repository.removePendingActionRelogin();
        assertNull(NativeApp.sources().common.pendingActionReloginEnum);
    }

    @Test
    public void logoutLeavesTheAppAsAGuest() throws Exception {
        try (StubWeb web = StubWeb.start(NativeApp.answersWith())) {
            logInAndRefresh(web);
        }
        // After logout the guest has no nearest flight either, so the member's bookings are not
        // carried over as guest flights.
        repository.executeMemberLogout();
        Sources sources = NativeApp.sources();
        assertNull(sources.member);
        assertNull(sources.guest.flightInfoList.findNearlestFlightInfo(System.currentTimeMillis()));
    }

    /** A login answered before service-in (205, no cookie) goes on to the JMB auth key, which the member then holds. */
    @Test
    public void aLoginBeforeServiceInKeepsTheJmbAuthKey() throws Exception {
        // The .headers entry sets the login answer's status; with an empty body and no cookie, the
        // login still succeeds and keeps the auth key instead of a cookie header.
        try (StubWeb web = StubWeb.start(NativeApp.answersWith("login.carrier.example/account/login", "",
                "login.carrier.example/account/login.headers", "Status: 205"))) {
            assertEquals(MemberLoginResult.SUCCEEDED, repository.executeMemberLogin("123456789", "12345678"));
        }
        Sources sources = NativeApp.sources();
        assertNull(sources.member.authCookieHeader);
        assertEquals("AK123456789", sources.member.jmbAuthKey.getValueIfNotExpired(System.currentTimeMillis()));
    }

    /** A refused password and a failed international login each end the login with their own message and no member. */
    @Test
    public void refusalsEndTheLoginWithTheirOwnResult() throws Exception {
        // The last password digit differs, and this refusal body ends the login as a password
        // error.
        try (StubWeb web = StubWeb.start(NativeApp.answersWith(
                "login.carrier.example/account/login", "{\"resultCode\":\"CO-AT1002\",\"authenticated\":\"1\"}",
                "login.carrier.example/account/login.headers", null))) {
            assertEquals(MemberLoginResult.FAILED_PASSWORD_ERROR, repository.executeMemberLogin("123456789", "12345679"));
        }
        // Answering the international auth with null fails only that step, and the login reports
        // it as its own result.
        try (StubWeb web = StubWeb.start(NativeApp.answersWith("book-i.norvolin.co.jp/JLInt/api/auth", null))) {
            assertEquals(MemberLoginResult.FAILED_INTER_LOGIN_ERROR, repository.executeMemberLogin("123456789", "12345678"));
        }
        // Neither refused login leaves a member behind.
        assertNull(NativeApp.sources().member);
    }
}
