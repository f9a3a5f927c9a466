/*
 * DomDpStayPref holds a default prefecture code and a default stay area code. It is built only
 * when both are non-null.
 */
package jp.co.norvolin.dom.utils;

/**
 * ホテル滞在地マスター
 */
public class DomDpStayPref {

    public final String defaultPrefCode;
    public final String defaultStayAreaCode;

    private DomDpStayPref(String defaultPrefCode, String defaultStayAreaCode) {
        this.defaultPrefCode = defaultPrefCode;
        this.defaultStayAreaCode = defaultStayAreaCode;
    }

    public static DomDpStayPref createOrNull(String defaultPrefCode, String defaultStayAreaCode) {
        // Either code missing makes the whole pair null, so an instance never holds just one
        // default.
        if ((defaultPrefCode == null) || (defaultStayAreaCode == null)) {
            return null;
        } else {
            return new DomDpStayPref(defaultPrefCode, defaultStayAreaCode);
        }
    }

}
