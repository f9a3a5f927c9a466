package jp.co.norvolin.dom.enums;

import jp.co.norvolin.dom.utils.Logger;

/**
 * Code for processing result of booking reference. Results response to API about Booking reference.
 * API仕様：予約参照API(レスポンス)　「処理結果コード」
 */
public enum ApiRsvResultCodeEnum {

    // Good.
    NORMAL("00"),

    // Error in application.
    APP_ERROR("01"),

    // Error in System.
    SYSTEM_ERROR("02"),

    // Unknown.
    UNKNOWN(null);

    // -------------------- internal values --------------------

    private final String apiValue;

    // -------------------- constructor --------------------

    /**
     * @param apiValue ApiValue
     */
    private ApiRsvResultCodeEnum(final String apiValue) {
        // Only UNKNOWN holds null. Example: "01" resolves to APP_ERROR and "02" to SYSTEM_ERROR.
        this.apiValue = apiValue;
    }

    // -------------------- public static methods  --------------------

    /**
     * Find the ApiRsvResultCodeEnum corresponding to the value held by the api.
     * @param value Value held by api.
     * @return ApiRsvResultCodeEnum corresponding to value. None corresponding value → UNKNOWN.
     */
    public static ApiRsvResultCodeEnum findByApiValue(final String value) {

        // "apiValue"を検索し、一致した定数を返す。
        for (final ApiRsvResultCodeEnum x : values()) {

            // The input is dereferenced, so a null value throws NullPointerException instead of
            // returning UNKNOWN.
            if ((x.apiValue != null) && value.equals(x.apiValue)) {
                Logger.d("value.apiValue=" + x.apiValue);
                return x;
            }
        }

        // If can't found Api value, then log output and return Unknown.
        Logger.d("unknown api value. apiValue=" + value);
        // Any code other than "00", "01" or "02" maps to UNKNOWN.
        return UNKNOWN;
    }

    /**
     * Determine whether the result of request is error. 結果がエラーかどうか
     * @return True if error.
     */
    public boolean isError() {

        // Everything except NORMAL counts as an error, including UNKNOWN, so an unrecognised code
        // is never treated as success.
        if (this != NORMAL) {
            return true;
        }

        return false;
    }
}
