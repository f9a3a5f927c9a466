/*
 * Immutable pair of an auth key and a cookie header string. create passes both through without
 * checks, so either may be null.
 */
package jp.co.norvolin.dom.apis;

public class AutoLoginResult {
    public final String authKey;
    public final String authCookieHeader;

    private AutoLoginResult(String authKey, String authCookieHeader) {
        this.authKey = authKey;
        this.authCookieHeader = authCookieHeader;
    }

    public static AutoLoginResult create(String authKey, String authCookieHeader) {
        return new AutoLoginResult(authKey, authCookieHeader);
    }
}
