/*
 * DomDpRoomType is a room type master entry. createOrNull guarantees a non-null code, but the
 * deprecated create does not.
 */
package jp.co.norvolin.dom.utils;

/**
 * 部屋種別マスター
 */
public class DomDpRoomType {

    public final String code;
    public final String name;

    private DomDpRoomType(String code, String name) {
        this.code = code;
        this.name = name;
    }

    /**
     * Builds without any check, so code may be null when this path is used.
     */
    @Deprecated
    public static DomDpRoomType create(String code, String name) {
        return new DomDpRoomType(code, name);
    }

    /**
     * Returns null for a null code; name is not checked.
     */
    public static DomDpRoomType createOrNull(String code, String name) {
        if (code == null) {
            return null;
        } else {
            return new DomDpRoomType(code, name);
        }
    }

}
