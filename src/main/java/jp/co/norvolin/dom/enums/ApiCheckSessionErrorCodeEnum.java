/*
 * Maps an error code string plus an HTTP status from the check-session API to a constant, falling
 * back to UNKNOWN, and can tell whether the result is the 401 authentication error.
 */
package jp.co.norvolin.dom.enums;

import jp.co.norvolin.dom.utils.Logger;

public enum ApiCheckSessionErrorCodeEnum {
    TK_API_104_400_0001("TK-API-104-400-0001", 400),
    TK_API_104_401_0001("TK-API-104-401-0001", 401),
    TK_API_104_500_0001("TK-API-104-500-0001", 500),
    UNKNOWN(null, 0);

    private final String apiValue;
    private final int httpStatus;

    ApiCheckSessionErrorCodeEnum(String apiValue, int httpStatus) {
        this.apiValue = apiValue;
        this.httpStatus = httpStatus;
    }

    /**
     * Both parts must match: ("TK-API-104-401-0001", 401) gives TK_API_104_401_0001, but the same
     * code with 500 gives UNKNOWN. apiValue must not be null, because equals is called on it.
     */
    public static ApiCheckSessionErrorCodeEnum findByApiValue(String apiValue, int httpStatus) {
        for (ApiCheckSessionErrorCodeEnum value : values()) {
            if (value.apiValue != null && apiValue.equals(value.apiValue) && httpStatus == value.httpStatus) {
                Logger.d("value.apiValue=" + value.apiValue
                        + ", value.httpStatus=" + value.httpStatus);
                return value;
            }
        }

        Logger.d("unknown api value. apiValue=" + apiValue +
                ", value.httpStatus=" + httpStatus);
        return UNKNOWN;
    }

    /**
     * Only the 401 constant counts as an auth error; UNKNOWN and the 400 and 500 codes return
     * false.
     */
    public boolean isAuthError() {
        Logger.d("this.apiValue=" + apiValue +
                " isAuthError=" + (this == TK_API_104_401_0001));
        return this == TK_API_104_401_0001;
    }
}
