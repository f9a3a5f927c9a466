/*
 * DomDpMealType is a meal type master entry; createOrNull returns null for a null code, so every
 * instance has one.
 */
package jp.co.norvolin.dom.utils;

/**
 * 食事種別マスター
 */
public class DomDpMealType {

    public final String code;
    public final String name;

    private DomDpMealType(String code, String name) {
        this.code = code;
        this.name = name;
    }

    /**
     * name is not checked and may be null.
     */
    public static DomDpMealType createOrNull(String code, String name) {
        if (code == null) {
            return null;
        } else {
            return new DomDpMealType(code, name);
        }
    }

}
