/*
 * Holds the code, state and cookies taken from an SDK request/auth response. It rebuilds okhttp3
 * Cookie objects from the stored JalCookie values, either one by name or all at once. The map key
 * supplies each cookie's name, since JalCookie does not store it.
 */
package jp.co.norvolin.dom.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;

/**
 * SDKrequest/authのレスポンス情報の内、code、state、Cookieだけ抜き出したクラス
 */
public class SdkRequestAuthCompleteResult {
    public final String code;
    public final String state;
    /**
     * Keys are cookie names such as JalCookie.NAME_L_SID; the map passed in is stored as is.
     */
    public final Map<String, JalCookie> jalCookieMap;

    private SdkRequestAuthCompleteResult(String code, String state, Map<String, JalCookie> jalCookieMap) {
        this.code = code;
        this.state = state;
        this.jalCookieMap = jalCookieMap;
    }

    /**
     * @param code         必須
     * @param state        任意
     * @param jalCookieMap Cookie名とJalCookieのマップ。必須
     * @return 必須の引数が揃っている場合はObjectを、nullがある場合はnullを
     */
    public static SdkRequestAuthCompleteResult createOrNull(String code, String state, Map<String, JalCookie> jalCookieMap) {
        // state may be null, but code and the map are required.
        if (Util.isAnyNull(code, jalCookieMap)) return null;
        return new SdkRequestAuthCompleteResult(code, state, jalCookieMap);
    }

    public Cookie jalCookieMapToCookie(String key) {
        // A missing key and a key mapped to null both give null.
        if (!jalCookieMap.containsKey(key)) return null;
        JalCookie jalCookie = jalCookieMap.get(key);
        if (jalCookie == null) return null;

        Cookie.Builder cookieBuilder = new Cookie.Builder()
                .name(key)
                .value(jalCookie.getValue())
                .domain(jalCookie.getDomain())
                .expiresAt(jalCookie.getExpires().getTime())
                .path(jalCookie.getPath());

        // secure() is added only for secure cookies; otherwise the built Cookie stays non-secure.
        if (jalCookie.isSecure()) cookieBuilder.secure();

        return cookieBuilder.build();
    }

    public Cookie[] getCookies() {

        List<Cookie> cookieList = new ArrayList<>();
        for (Map.Entry<String, JalCookie> jalCookieEntry : jalCookieMap.entrySet()) {
            String cookieName = jalCookieEntry.getKey();
            JalCookie jalCookie = jalCookieEntry.getValue();

            // Builds each cookie the same way jalCookieMapToCookie does, but with no null check,
            // so every map value must be non-null here.
            Cookie.Builder cookieBuilder = new Cookie.Builder()
                    .name(cookieName)
                    .value(jalCookie.getValue())
                    .domain(jalCookie.getDomain())
                    .expiresAt(jalCookie.getExpires().getTime())
                    .path(jalCookie.getPath());

            if (jalCookie.isSecure()) cookieBuilder.secure();

            Cookie cookie = cookieBuilder.build();
            cookieList.add(cookie);
        }

        // The array follows the map's iteration order.
        return cookieList.toArray(new Cookie[0]);
    }
}
