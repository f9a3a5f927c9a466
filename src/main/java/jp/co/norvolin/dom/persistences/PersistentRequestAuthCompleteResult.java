/*
 * Holds the outcome of a completed authentication request: a code, an optional state and a cookie
 * map keyed by cookie name. It can turn one stored JalCookie into an OkHttp Cookie.
 */
package jp.co.norvolin.dom.persistences;

import java.util.Map;

import jp.co.norvolin.dom.utils.JalCookie;
import jp.co.norvolin.dom.utils.Util;

import okhttp3.Cookie;

public class PersistentRequestAuthCompleteResult {

    private PersistentRequestAuthCompleteResult(String code, String state, Map<String, JalCookie> jalCookieMap) {
        this.code = code;
        this.state = state;
        this.jalCookieMap = jalCookieMap;
    }

    /**
     * Returns null rather than an object when Util.isAnyNull flags code or jalCookieMap. State is
     * left out of that check, so it may be null.
     */
    public static PersistentRequestAuthCompleteResult createOrNull(String code, String state, Map<String, JalCookie> jalCookieMap) {
        if (Util.isAnyNull(code, jalCookieMap)) {
            return null;
        } else {
            return new PersistentRequestAuthCompleteResult(code, state, jalCookieMap);
        }
    }

    /**
     * @param name cookie name
     * @return null when not exist.
     */
    public Cookie jalCookieMapToCookie(String name) {
        if (!this.jalCookieMap.containsKey(name)) {
            return null;
        }

        JalCookie jalCookie = this.jalCookieMap.get(name);
        // Copies value, domain and path from the stored entry. Expires is passed to expiresAt as
        // its getTime() result, which OkHttp reads as epoch milliseconds; secure is added only
        // when the stored cookie has it.
        Cookie.Builder builder = new Cookie.Builder()
                .name(name)
                .value(jalCookie.getValue())
                .domain(jalCookie.getDomain())
                .expiresAt(jalCookie.getExpires().getTime())
                .path(jalCookie.getPath());
        if (jalCookie.isSecure()) {
            builder.secure();
        }
        Cookie cookie = builder.build();
        return cookie;
    }

    public final String code;

    public final String state;

    public final Map<String, JalCookie> jalCookieMap;

}
