/*
 * Identifies app screens, each with a flag saying whether a back event should pop that screen,
 * plus a name lookup and a parent lookup. safeValueOf wraps valueOf so that an unknown name
 * returns null instead of throwing. The static block fills the parent map once, and getParent
 * reads it.
 */
package jp.co.norvolin.dom.enums;

import java.util.HashMap;

/**
 * アプリ内の各画面を特定する識別子. (URIに近い位置付け）
 *
 */
public enum MainScreenEnum {
    SPLASH(false),
    STARTUP_AGREEMENT(false),
    STARTUP_ONBOARDING(false),
    STARTUP_REGIONSETTING(false),

    // Nav Common
    NAVI_HOME(false),
    NAVI_RESERVATION(false),
    NAVI_VACANCY(false),
    NAVI_FLIGHTSTATUS(false),
    NAVI_MORE(false),

    // Extra
    EXTRA_JALINFORMATION(false),
    EXTRA_SAKITOKU(false),
    EXTRA_SAKITOKU_MEMBER(true),
    EXTRA_TIMELINE(false),
    EXTRA_ARRIVED_LIST(false),
    EXTRA_MORE_JALOALOCARD(false),
    EXTRA_MORE_NOTIFICATION(false),
    EXTRA_MORE_REGIONSETTING(false),
    EXTRA_MORE_WIFI(false),
    EXTRA_MORE_AGREEMENT(false),
    EXTRA_MORE_LICENSE(false),
    EXTRA_MORE_MASTERCODE(false),
    EXTRA_MORE_AIRPORT_MAP_LIST(false),
    EXTRA_MORE_AIRPORT_MAP(false),
    EXTRA_MORE_CONTACT_LIST(false),
    EXTRA_MORE_SETTINGS(false),
    EXTRA_INFLIGHT_PAIRING(false),
    EXTRA_INFLIGHT_SETTING(false),

    // InFlight
    INFLIGHT_ENTERTAINMENT(false),
    INFLIGHT_MEDIA_DETAIL(false),
    INFLIGHT_SEARCH(false),

    WEB(false);

    /**
     * 親を特定するための辞書.
     * 値は親Enum
     */
    private static final HashMap<MainScreenEnum, MainScreenEnum> mParentMap = new HashMap<>();

    static {
        // SPLASH is its own parent. Any screen with no entry in the map makes getParent return
        // null.
        mParentMap.put(SPLASH, SPLASH);
    }

    /**
     * valueOfの安全な置き換え.
     * 文字列から列挙型を検索する。該当なしはnull
     *
     * @param name 検索キー
     * @return null or Entry
     */
    public static MainScreenEnum safeValueOf(String name) {
        // valueOf throws IllegalArgumentException for an unknown name, which is caught below. A
        // null name makes valueOf throw NullPointerException, which is not caught.
        try {
            return valueOf(name);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * 戻るイベント時に、このスクリーンから戻るべきか否か.
     */
    private final boolean mShouldPopback;

    MainScreenEnum(boolean pop) {
        mShouldPopback = pop;
    }

    public boolean shouldPopback() {
        return mShouldPopback;
    }

    public static MainScreenEnum getParent(MainScreenEnum value) {
        return mParentMap.get(value);
    }
}
