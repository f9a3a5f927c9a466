/*
 * DomDpStayArea is a stay area master entry with a code, a name and an int index, built only when
 * the code is non-null.
 */
package jp.co.norvolin.dom.utils;

/**
 * 滞在地マスター
 */
public class DomDpStayArea {

    public final String code;
    public final String name;
    /**
     * Primitive int, so it is never null and defaults to nothing; createOrNull applies no range
     * check to it.
     */
    public final int sameCodeIndex;

    private DomDpStayArea(String code, String name, int sameCodeIndex) {
        this.code = code;
        this.name = name;
        this.sameCodeIndex = sameCodeIndex;
    }

    /**
     * Only a null code yields null; name and any sameCodeIndex value, negative included, are
     * accepted.
     */
    public static DomDpStayArea createOrNull(String code, String name, int sameCodeIndex) {
        if (code == null) {
            return null;
        } else {
            return new DomDpStayArea(code, name, sameCodeIndex);
        }
    }

}
