/*
 * Builds two fixed lookup tables when the class loads. The first gives the login host for each of
 * four environments. The second gives, for each of those environments, a list of six session
 * cookies with empty values. Each cookie is created with expiresAt 0, so the three-argument
 * AppCookie constructor sets its max-age to 0 and it carries the expired state. Every cookie
 * string sets a domain and path "/", so getDomainOrHost and getPathOrDefault come from the string,
 * while host is the environment's login host. The class is abstract and holds only static data.
 */
package app.http;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.norvolin.jalloginapp.enums.JATargetCAEnvironment;

public abstract class LoginCookieConfig {
    /**
     * This map is unmodifiable. get returns null for an environment without an entry.
     */
    public static final Map<JATargetCAEnvironment, String> hostsByEnvironment;

    /**
     * Only the outer map is unmodifiable. The lists inside it and their AppCookie objects are
     * shared by every reader, so a change made through one reader is seen by all.
     */
    public static final Map<JATargetCAEnvironment, List<AppCookie>> cookiesByEnvironment;

    static {
        Map<JATargetCAEnvironment, String> hosts = new HashMap<>();
        hosts.put(JATargetCAEnvironment.DEV1
                , "dev.login1.airline.example");
        hosts.put(JATargetCAEnvironment.DEV2
                , "dev.login2.airline.example");
        hosts.put(JATargetCAEnvironment.STG
                , "stg.login.airline.example");
        hosts.put(JATargetCAEnvironment.PRODUCTION
                , "login.airline.example");
        hostsByEnvironment = Collections.unmodifiableMap(hosts);

        Map<JATargetCAEnvironment, List<AppCookie>> cookies = new HashMap<>();

        // Expired session cookies per environment, used to clear the login state
        List<AppCookie> cookiesDev1 = new ArrayList<>();
        // The host map must already be filled at this point, because each cookie list takes its
        // host from it.
        String hostDev1 = hostsByEnvironment.get(JATargetCAEnvironment.DEV1);
        // HttpCookie.parse reads the name, the empty value, the domain and the path from the
        // string. A string it cannot parse throws IllegalArgumentException, and the class then
        // fails to load.
        cookiesDev1.add(new AppCookie("l_sid=; domain=airline.example; path=/", hostDev1, 0L));
        cookiesDev1.add(new AppCookie("r_sid=; domain=airline.example; path=/", hostDev1, 0L));
        cookiesDev1.add(new AppCookie("s_sid=; domain=airline.example; path=/", hostDev1, 0L));
        cookiesDev1.add(new AppCookie("m_sid=; domain=airline.example; path=/", hostDev1, 0L));
        cookiesDev1.add(new AppCookie("sid_risk=; domain=airline.example; path=/", hostDev1, 0L));
        cookiesDev1.add(new AppCookie("JalAcc=; domain=airline.example; path=/", hostDev1, 0L));
        cookies.put(JATargetCAEnvironment.DEV1, cookiesDev1);

        // The same six cookie names repeat for each environment; only the host differs.
        List<AppCookie> cookiesDev2 = new ArrayList<>();
        String hostDev2 = hostsByEnvironment.get(JATargetCAEnvironment.DEV2);
        cookiesDev2.add(new AppCookie("l_sid=; domain=airline.example; path=/", hostDev2, 0L));
        cookiesDev2.add(new AppCookie("r_sid=; domain=airline.example; path=/", hostDev2, 0L));
        cookiesDev2.add(new AppCookie("s_sid=; domain=airline.example; path=/", hostDev2, 0L));
        cookiesDev2.add(new AppCookie("m_sid=; domain=airline.example; path=/", hostDev2, 0L));
        cookiesDev2.add(new AppCookie("sid_risk=; domain=airline.example; path=/", hostDev2, 0L));
        cookiesDev2.add(new AppCookie("JalAcc=; domain=airline.example; path=/", hostDev2, 0L));
        cookies.put(JATargetCAEnvironment.DEV2, cookiesDev2);

        List<AppCookie> cookiesStg = new ArrayList<>();
        String hostStg = hostsByEnvironment.get(JATargetCAEnvironment.STG);
        cookiesStg.add(new AppCookie("l_sid=; domain=airline.example; path=/", hostStg, 0L));
        cookiesStg.add(new AppCookie("r_sid=; domain=airline.example; path=/", hostStg, 0L));
        cookiesStg.add(new AppCookie("s_sid=; domain=airline.example; path=/", hostStg, 0L));
        cookiesStg.add(new AppCookie("m_sid=; domain=airline.example; path=/", hostStg, 0L));
        cookiesStg.add(new AppCookie("sid_risk=; domain=airline.example; path=/", hostStg, 0L));
        cookiesStg.add(new AppCookie("JalAcc=; domain=airline.example; path=/", hostStg, 0L));
        cookies.put(JATargetCAEnvironment.STG, cookiesStg);

        List<AppCookie> cookiesProduction = new ArrayList<>();
        String hostProduction = hostsByEnvironment.get(JATargetCAEnvironment.PRODUCTION);
        cookiesProduction.add(new AppCookie("l_sid=; domain=airline.example; path=/", hostProduction, 0L));
        cookiesProduction.add(new AppCookie("r_sid=; domain=airline.example; path=/", hostProduction, 0L));
        cookiesProduction.add(new AppCookie("s_sid=; domain=airline.example; path=/", hostProduction, 0L));
        cookiesProduction.add(new AppCookie("m_sid=; domain=airline.example; path=/", hostProduction, 0L));
        cookiesProduction.add(new AppCookie("sid_risk=; domain=airline.example; path=/", hostProduction, 0L));
        cookiesProduction.add(new AppCookie("JalAcc=; domain=airline.example; path=/", hostProduction, 0L));
        cookies.put(JATargetCAEnvironment.PRODUCTION, cookiesProduction);

        cookiesByEnvironment = Collections.unmodifiableMap(cookies);
    }
}
