/*
 * Immutable holder for an authorization outcome: code, state and cookies. The constructor stores
 * the map reference as given and the getter returns it, so later changes to that map show through.
 * No field is checked for null.
 */
package jp.co.norvolin.jalloginapp.background;

import java.util.Map;

import jp.co.norvolin.jalloginapp.data.Cookie;

/**
 * バックグラウンド認証の結果: authorization code, state and cookies.
 */
public class CompleteAuthorizationResult {
    private final String code;
    private final String state;
    private final Map<String, Cookie> cookies;

    public CompleteAuthorizationResult(String code, String state, Map<String, Cookie> cookies) {
        this.code = code;
        this.state = state;
        this.cookies = cookies;
    }

    public String getCode() {
        return code;
    }

    public String getState() {
        return state;
    }

    public Map<String, Cookie> getCookies() {
        return cookies;
    }
}
