/*
 * DomDpPref is a prefecture master entry, and it exists only when both its own code and its
 * regionCode are non-null.
 */
package jp.co.norvolin.dom.utils;

/**
 * 都道府県マスター
 */
public class DomDpPref {

    public final String code;
    public final String name;
    public final String regionCode;

    private DomDpPref(String code, String name, String regionCode) {
        this.code = code;
        this.name = name;
        this.regionCode = regionCode;
    }

    public static DomDpPref createOrNull(String code, String name, String regionCode) {
        // Either missing code makes the record null, so every instance can be linked to a region;
        // name may still be null.
        if ((code == null) || (regionCode == null)) {
            return null;
        } else {
            return new DomDpPref(code, name, regionCode);
        }
    }

}
