package jp.co.norvolin.dom.enums;

import jp.co.norvolin.dom.utils.Logger;

/**
 * Code for processing result of booking reference. Results response to API about Booking reference.
 * API仕様：予約参照API(レスポンス)　「エラーコード」
 */
public enum ApiRsvGuestErrCodeEnum {

    // Good.
    NORMAL(""),

    // System error
    ERSY0004("ERSY0004"),

    // System error
    ERSY0005("ERSY0005"),

    // System error
    ERSY0006("ERSY0006"),

    // System error
    ERSY0007("ERSY0007"),

    // System error
    ERSY0999("ERSY0999"),

    // Authentication error.
    ERAP0003("ERAP0003"),

    // Input data format error
    ERAP0004("ERAP0004"),

    // Authentication error
    ERAP0005("ERAP0005"),

    // Authentication error
    ERAP0006("ERAP0006"),

    // Authentication error
    ERAP0007("ERAP0007"),

    // Authentication error
    ERAP0008("ERAP0008"),

    // Time limit
    ERAP0011("ERAP0011"),

    // No data
    ERAP0012("ERAP0012"),

    // No data
    ERAP0013("ERAP0013"),

    // Time limit
    ERAP0014("ERAP0014"),

    // Too many reservations
    ERAP0015("ERAP0015"),

    // Exceeding the allowable number of seats
    ERAP0016("ERAP0016"),

    // Other errors
    UNKNOWN(null);

    // -------------------- internal values --------------------

    private final String apiValue;

    // -------------------- constructor --------------------

    /**
     * @param apiValue ApiValue 例：""
     */
    private ApiRsvGuestErrCodeEnum(final String apiValue) {
        // NORMAL uses an empty string, so an empty error code from the API means success.
        this.apiValue = apiValue;
    }

    // -------------------- public static methods  --------------------

    /**
     * Find the ApiRsvGuestErrCodeEnum corresponding to the value held by the api.
     * @param value Value held by api. 例：""
     * @return ApiRsvGuestErrCodeEnum corresponding to value. None corresponding value → UNKNOWN.
     */
    public static ApiRsvGuestErrCodeEnum findByApiValue(final String value) {

        // "apiValue"を検索し、一致した定数を返す。
        for (final ApiRsvGuestErrCodeEnum x : values()) {

            // The input is dereferenced, so a null value throws NullPointerException. An empty
            // string resolves to NORMAL.
            if ((x.apiValue != null) && value.equals(x.apiValue)) {
                // Successful matches are logged as well as failed ones, so every lookup writes a
                // debug line.
                Logger.d("value.apiValue=" + x.apiValue);
                return x;
            }
        }

        // If can't found Api value, then log output and return Unknown.
        Logger.d("unknown api value. apiValue=" + value);
        // Codes not listed here, including any new server codes, map to UNKNOWN.
        return UNKNOWN;
    }
}
