/*
 * Maps result code strings from the FIDS API to constants by exact match, with UNKNOWN as the
 * fallback, and flags E00C0006 as auth-key expiry.
 */
package jp.co.norvolin.dom.enums;

import jp.co.norvolin.dom.utils.Logger;

public enum ApiFidsResultCodeEnum {
    C00C0000("C00C0000"),
    E00C0000("E00C0000"),
    W00C0000("W00C0000"),
    I00C0000("I00C0000"),
    C00C0001("C00C0001"),
    C00C0002("C00C0002"),
    E00C0003("E00C0003"),
    E00C0004("E00C0004"),
    E00C0005("E00C0005"),
    E00C0006("E00C0006"),
    E00C0007("E00C0007"),
    W08P0001("W08P0001"),
    UNKNOWN(null);

    private final String apiValue;

    ApiFidsResultCodeEnum(String apiValue) {
        this.apiValue = apiValue;
    }

    /**
     * apiValue must be non-null because equals is called on it; UNKNOWN's null value is skipped,
     * so unlisted strings reach the fallback.
     */
    public static ApiFidsResultCodeEnum findByApiValue(String apiValue) {
        for (ApiFidsResultCodeEnum value : values()) {
            if (value.apiValue != null && apiValue.equals(value.apiValue)) {
                Logger.d("value.apiValue=" + value.apiValue);
                return value;
            }
        }

        Logger.d("unknown api value. apiValue=" + apiValue);
        return UNKNOWN;
    }

    /**
     * Only E00C0006 returns true; every other code, UNKNOWN included, returns false.
     */
    public boolean isAuthKeyExpiredError() {
        Logger.d("this.apiValue=" + apiValue +
                " result=" + (this == E00C0006));
        return this == E00C0006;
    }
}
