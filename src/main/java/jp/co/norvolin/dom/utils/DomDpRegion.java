/*
 * DomDpRegion is a region master entry that has a non-null code whenever createOrNull returns it.
 */
package jp.co.norvolin.dom.utils;

/**
 * エリアマスター
 */
public class DomDpRegion {

    public final String code;
    public final String name;

    private DomDpRegion(String code, String name) {
        this.code = code;
        this.name = name;
    }

    /**
     * Only code is checked; name can be null.
     */
    public static DomDpRegion createOrNull(String code, String name) {
        if (code == null) {
            return null;
        } else {
            return new DomDpRegion(code, name);
        }
    }

}
