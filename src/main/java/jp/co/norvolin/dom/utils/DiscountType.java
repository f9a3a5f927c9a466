/*
 * DiscountType pairs a discount code with its display name. createOrNull rejects a null code, but
 * the constructor is public, so an instance made directly may still hold a null code.
 */
package jp.co.norvolin.dom.utils;

/**
 * 割引種別マスター
 */
public class DiscountType {

    public final String discountCode;
    public final String discountName;

    public DiscountType(String discountCode, String discountName) {
        this.discountCode = discountCode;
        this.discountName = discountName;
    }

    /**
     * Only discountCode is required; discountName may be null.
     */
    public static DiscountType createOrNull(String discountCode, String discountName) {
        if (discountCode == null) {
            return null;
        } else {
            return new DiscountType(discountCode, discountName);
        }
    }

}
