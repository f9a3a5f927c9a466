/*
 * DomDpSmokingType is a smoking type master entry, built only through createOrNull, which requires
 * a non-null code.
 */
package jp.co.norvolin.dom.utils;

/**
 * 喫煙種別マスター
 */
public class DomDpSmokingType {

    public final String code;
    public final String name;

    private DomDpSmokingType(String code, String name) {
        this.code = code;
        this.name = name;
    }

    /**
     * name passes through and may be null.
     */
    public static DomDpSmokingType createOrNull(String code, String name) {
        if (code == null) {
            return null;
        } else {
            return new DomDpSmokingType(code, name);
        }
    }

}
