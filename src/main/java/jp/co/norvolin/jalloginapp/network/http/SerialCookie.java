package jp.co.norvolin.jalloginapp.network.http;

import java.io.Serializable;

/**
 * A cookie in a form that can travel in a Bundle: its Set-Cookie text, the host it came from and
 * its absolute expiry in epoch milliseconds (-1 for a session cookie).
 */
public final class SerialCookie implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String rawValue;
    private final String hostName;
    private final long willExpires;

    public SerialCookie(String rawValue, String hostName, long willExpires) {
        this.rawValue = rawValue;
        this.hostName = hostName;
        this.willExpires = willExpires;
    }

    public String getRawValue() {
        return rawValue;
    }

    public String getHostName() {
        return hostName;
    }

    public long getWillExpires() {
        return willExpires;
    }
}
