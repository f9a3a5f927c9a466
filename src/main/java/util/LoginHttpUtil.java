package util;

import android.text.TextUtils;

import java.net.HttpCookie;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import app.http.AppCookie;
import app.http.LoginCookieConfig;
import jp.co.norvolin.jalloginapp.data.Cookie;
import jp.co.norvolin.jalloginapp.enums.JATargetCAEnvironment;

/**
 * Conversions used by the login screens' HTTP results.
 */
public final class LoginHttpUtil {
    private LoginHttpUtil() {
    }

    /**
     * The unexpired cookies of the environment's login host, keyed by name, in the form handed to
     * the SDK caller. A session cookie has no expiry date; a host-only cookie gets its host as
     * domain.
     */
    public static HashMap<String, Cookie> createCookieMap(JATargetCAEnvironment env, List<AppCookie> cookies) {
        String loginHost = LoginCookieConfig.hostsByEnvironment.get(env);
        HashMap<String, Cookie> map = new HashMap<>();
        if (cookies == null) {
            return map;
        }
        for (AppCookie appCookie : cookies) {
            HttpCookie cookie = appCookie.cookie;
            boolean hostOnly = TextUtils.isEmpty(cookie.getDomain());
            boolean ofHost = hostOnly
                    ? TextUtils.equals(loginHost, appCookie.host)
                    : loginHost != null && HttpCookie.domainMatches(cookie.getDomain(), loginHost);
            if (!ofHost || appCookie.expiresAt == 0) {
                continue;
            }
            Date expires = appCookie.expiresAt > 0 ? new Date(appCookie.expiresAt) : null;
            map.put(cookie.getName(), new Cookie(cookie.getValue(), expires, appCookie.getPathOrDefault(),
                    hostOnly ? appCookie.host : cookie.getDomain(), cookie.getSecure()));
        }
        return map;
    }

    /** @return the URL, or null when text is empty or not a URL */
    public static URL parseUrl(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            return new URL(text);
        } catch (MalformedURLException e) {
            return null;
        }
    }
}
