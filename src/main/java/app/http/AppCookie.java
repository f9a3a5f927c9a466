/*
 * Wraps a java.net.HttpCookie with the host it came from, a normalized path and an absolute expiry
 * in epoch milliseconds. expiresAt is -1 for a session cookie with no max-age, 0 for an already
 * expired cookie, and otherwise now plus max-age seconds. toSerialCookie writes only the name,
 * value, path, domain and secure flag into the string and passes the expiry separately. The
 * fragments rebuild cookies with the three-argument constructor, which turns that stored expiry
 * back into a max-age. isSameAs treats two cookies as the same when their path, domain-or-host and
 * name match.
 */
package app.http;

import android.text.TextUtils;

import java.net.HttpCookie;
import java.util.Objects;

import jp.co.norvolin.jalloginapp.network.http.SerialCookie;

public final class AppCookie {
    public final HttpCookie cookie;
    public final String host;
    public final String path;
    public long expiresAt;

    /**
     * The path is cut at its last slash: "/app/login" gives "/app", and "/" or an empty path gives
     * "/". A negative max-age other than -1 is clamped to 0 and counts as expired.
     */
    public AppCookie(HttpCookie cookie, String host, final String path) {
        this.cookie = cookie;
        this.host = host;
        this.path = TextUtils.isEmpty(path) ? "/" : path.substring(0, Math.max(1, path.lastIndexOf("/")));

        long maxAge = cookie.getMaxAge();
        if (maxAge == -1) {
            this.expiresAt = -1;
        } else {
            maxAge = Math.max(0, maxAge);
            this.expiresAt = maxAge == 0 ? 0 : System.currentTimeMillis() + (maxAge * 1000);
        }
    }
    public AppCookie(String cookieStr, String host) {
       this.cookie = HttpCookie.parse(cookieStr).get(0);
       this.host = host;
       this.path = cookie.getPath();

       long maxAge = cookie.getMaxAge();
       if (maxAge == -1) {
           this.expiresAt = -1;
       } else {
           maxAge = Math.max(0, maxAge);
           this.expiresAt = maxAge == 0 ? 0 : System.currentTimeMillis() + (maxAge * 1000);
       }
    }
    /**
     * A positive expiresAt becomes the whole seconds left: 90,500 ms ahead gives max-age 90, and
     * under one second left gives 0, which also resets expiresAt to 0. A negative expiresAt is
     * kept as given, and the parsed max-age stays unchanged.
     */
    public AppCookie(String cookieStr, String host, long expiresAt)  {
        this.cookie = HttpCookie.parse(cookieStr).get(0);
        this.host = host;
        this.path = cookie.getPath();
        this.expiresAt = expiresAt;
        if (expiresAt == 0) {
            cookie.setMaxAge(0);
        } else if (expiresAt > 0) {
            cookie.setMaxAge(Math.max(0, (expiresAt - System.currentTimeMillis()) / 1000));
            this.expiresAt = cookie.getMaxAge() == 0 ? 0 : expiresAt;
        }
    }

    /**
     * Uses the same expiry rule as the first constructor. An empty or null newValue keeps the
     * current value.
     */
    public void updateMaxAge(long maxAge, String newValue) {
        cookie.setMaxAge(maxAge);
        if (maxAge == -1) {
            this.expiresAt = -1;
        } else {
            maxAge = Math.max(0, maxAge);
            this.expiresAt = maxAge == 0 ? 0 : System.currentTimeMillis() + (maxAge * 1000);
        }
        if (!TextUtils.isEmpty(newValue)) {
            cookie.setValue(newValue);
        }
    }

    public boolean isSameAs(AppCookie rhs) {
        return Objects.equals(this.getPathOrDefault(), rhs.getPathOrDefault()) &&
                Objects.equals(this.getDomainOrHost(), rhs.getDomainOrHost()) &&
                Objects.equals(this.cookie.getName(), rhs.cookie.getName());
    }

    public String getDomainOrHost() {
        return TextUtils.isEmpty(cookie.getDomain()) ? host : "." + cookie.getDomain();
    }

    public String getPathOrDefault() {
        return TextUtils.isEmpty(cookie.getPath()) ? path: cookie.getPath();
    }

    public SerialCookie toSerialCookie() {
        StringBuilder sb = new StringBuilder(cookie.getName());
        sb.append("=");
        sb.append(cookie.getValue());
        sb.append("; path=");
        sb.append(this.getPathOrDefault());
        if (!TextUtils.isEmpty(cookie.getDomain())) {
            sb.append("; domain=");
            sb.append(cookie.getDomain());
        }
        if (cookie.getSecure()) {
            sb.append("; secure");
        }
        return new SerialCookie(sb.toString(), host, expiresAt);
    }
}
