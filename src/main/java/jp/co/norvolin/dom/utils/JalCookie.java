/*
 * Keeps the value, expiry, path, domain and secure flag of a cookie. It is built from either an
 * okhttp3 Cookie or the app's data Cookie type. SdkRequestAuthCompleteResult turns instances back
 * into okhttp3 cookies. Both factories return null for a cookie whose expiry time has already
 * passed.
 */
package jp.co.norvolin.dom.utils;

import java.util.Date;

import okhttp3.Cookie;

/**
 * Cookieから必要部分だけ抜き出したもの
 */
public class JalCookie {

    /**
     * The cookie name is not stored in instances, so callers key instances by name, as
     * SdkRequestAuthCompleteResult does with its map.
     */
    public static final String NAME_L_SID = "l_sid";
    public static final String NAME_SID_RISK = "sid_risk";

    private final String value;
    private final Date expires;
    private final String path;
    private final String domain;
    private final boolean secure;

    private JalCookie(String value, Date expires, String path, String domain, boolean secure) {
        this.value = value;
        this.expires = expires;
        this.path = path;
        this.domain = domain;
        this.secure = secure;
    }

    public static JalCookie createOrNull(Cookie cookie) {
        JalCookie jalCookie = new JalCookie(cookie.value(), new Date(cookie.expiresAt()), cookie.path(), cookie.domain(), cookie.secure());
        // isExpired is true while the cookie is still within its lifetime, so this line drops only
        // cookies whose expiry time is already behind the current time.
        if (!jalCookie.isExpired()) return null;
        return jalCookie;
    }

    public static JalCookie createOrNull(jp.co.norvolin.jalloginapp.data.Cookie cookie) {
        String value = cookie.getValue();
        // A missing expiry becomes Long.MAX_VALUE milliseconds, so such a cookie never passes its
        // expiry.
        Date expires = cookie.getExpires() != null ? cookie.getExpires() : new Date(Long.MAX_VALUE);
        String path = cookie.getPath();
        String domain = cookie.getDomain();
        boolean secure = cookie.isSecure();
        // A missing value, path or domain rejects the cookie.
        if (Util.isAnyNull(value, expires, path, domain, secure)) return null;
        JalCookie jalCookie = new JalCookie(value, expires, path, domain, secure);
        if (!jalCookie.isExpired()) return null;
        return jalCookie;
    }

    public String getValue() {
        return value;
    }

    public Date getExpires() {
        return expires;
    }

    public String getPath() {
        return path;
    }

    public String getDomain() {
        return domain;
    }

    public boolean isSecure() {
        return secure;
    }

    /**
     * 有効期限内であればtrueを返す
     */
    public boolean isExpired() {
        // True while the current time is at or before the expiry instant, the exact millisecond
        // included; for example, an expiry of 1000 ms with the current time at 1000 ms still gives
        // true.
        return System.currentTimeMillis() <= expires.getTime();
    }
}
