/*
 * Maps a result code from the guest PNR API to a constant by exact match, and uses shouldFetchFids
 * to say whether a follow-up fetch is wanted, which is the case only for I00C0000.
 */
package jp.co.norvolin.dom.enums;

import jp.co.norvolin.dom.utils.Logger;

public enum ApiPnrGuestResultCodeEnum {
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
    W07P0001("W07P0001"),
    W07P0002("W07P0002"),
    E07P0003("E07P0003"),
    E07P0004("E07P0004"),
    E07P0005("E07P0005"),
    W06P0001("W06P0001"),
    UNKNOWN(null);

    private final String apiValue;

    ApiPnrGuestResultCodeEnum(String apiValue) {
        this.apiValue = apiValue;
    }

    public static ApiPnrGuestResultCodeEnum findByApiValue(String apiValue) {
        for (ApiPnrGuestResultCodeEnum value : values()) {
            if (value.apiValue == null) continue;
            // A null code throws NullPointerException because equals is called on the argument.
            if (apiValue.equals(value.apiValue)) {
                return value;
            }
        }
        Logger.d("unknown api value. apiValue=" + apiValue);
        return UNKNOWN;
    }

    /**
     * True only for I00C0000; every warning, error and UNKNOWN returns false.
     */
    public boolean shouldFetchFids() {
        return this == ApiPnrGuestResultCodeEnum.I00C0000;
    }
}
