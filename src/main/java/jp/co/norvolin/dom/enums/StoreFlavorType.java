package jp.co.norvolin.dom.enums;

/**
 * Google(FireBase) <br>
 * Huawei       <br>
 */
public enum StoreFlavorType {
    /**
     * Only the constant names distinguish these; they carry no data.
     */
    GOOGLE,
    HUAWEI,
    ;
}
