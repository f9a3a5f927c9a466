/*
 * Holds one cookie's attributes in final fields set once by the constructor and read back through
 * getters. The cookie's name is not a field, because the key of the result map carries it.
 */
package jp.co.norvolin.jalloginapp.data;

import java.io.Serializable;
import java.util.Date;

/**
 * Cookie returned to the SDK caller, keyed by name in the result map.
 */
public class Cookie implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String value;
    /**
     * Stored exactly as passed, with no null check and no defensive copy.
     */
    private final Date expires;
    private final String path;
    private final String domain;
    private final boolean secure;

    public Cookie(String value, Date expires, String path, String domain, boolean secure) {
        this.value = value;
        this.expires = expires;
        this.path = path;
        this.domain = domain;
        this.secure = secure;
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
}
