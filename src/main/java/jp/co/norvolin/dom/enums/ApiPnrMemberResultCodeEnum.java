/*
 * Maps a member PNR API result code to a constant by exact match, and offers two checks:
 * shouldFetchFids for I00C0000 and isAuthKeyExpiredError for E00C0006.
 */
package jp.co.norvolin.dom.enums;

import jp.co.norvolin.dom.utils.Logger;

public enum ApiPnrMemberResultCodeEnum {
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
    W06P0001("W06P0001"),
    UNKNOWN(null);

    private final String apiValue;

    ApiPnrMemberResultCodeEnum(String apiValue) {
        this.apiValue = apiValue;
    }

    public static ApiPnrMemberResultCodeEnum findByApiValue(String apiValue) {
        for (ApiPnrMemberResultCodeEnum value : values()) {
            if (value.apiValue == null) continue;
            // A null code throws NullPointerException, so callers must pass a non-null value.
            if (apiValue.equals(value.apiValue)) {
                Logger.d("value.apiValue=" + value.apiValue);
                return value;
            }
        }
        Logger.d("unknown api value. apiValue=" + apiValue);
        return UNKNOWN;
    }

    /**
     * False for every code except I00C0000, UNKNOWN included.
     */
    public boolean shouldFetchFids() {
        return this == ApiPnrMemberResultCodeEnum.I00C0000;
    }

    /**
     * Logs the code and the result on every call, then returns true only for E00C0006.
     */
    public boolean isAuthKeyExpiredError() {
        Logger.d("this.apiValue=" + apiValue + " result=" + (this == ApiPnrMemberResultCodeEnum.E00C0006));
        return this == ApiPnrMemberResultCodeEnum.E00C0006;
    }
}
