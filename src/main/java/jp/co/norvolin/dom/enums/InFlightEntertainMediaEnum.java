/*
 * Media type tabs, each with a string value; VIDEO maps to "tv" and NONE to "other".
 */
package jp.co.norvolin.dom.enums;

/**
 * 機内 メディア種別タブ選択状態
 */
public enum InFlightEntertainMediaEnum {
    NONE("other"),
    MOVIE("movie"),
    AUDIO("audio"),
    VIDEO("tv"),
    ;

    public String value;

    InFlightEntertainMediaEnum(String value) {
        this.value = value;
    }
}
