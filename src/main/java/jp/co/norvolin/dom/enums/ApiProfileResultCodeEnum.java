package jp.co.norvolin.dom.enums;

import jp.co.norvolin.dom.utils.Logger;

/**
 * Code for processing result. Results response to each API.
 * 地上系プロファイルAPI：結果コード
 */
public enum ApiProfileResultCodeEnum {
    /**
     * Constant names equal their API codes. findByApiValue depends only on the string argument, so
     * a new code needs just one constant.
     */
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
    E09P0003("E09P0003"),
    E09P0004("E09P0004"),
    UNKNOWN(null);

    // -------------------- internal values --------------------

    private final String apiValue;

    // -------------------- constructor --------------------

    /**
     * @param apiValue ApiValue
     */
    ApiProfileResultCodeEnum(final String apiValue) {
        this.apiValue = apiValue;
    }

    /**
     * Find the ApiProfileResultCodeEnum corresponding to the value held by the api.
     * @param value Value held by api.
     * @return ApiProfileResultCodeEnum corresponding to value. None corresponding value → UNKNOWN.
     */
    public static ApiProfileResultCodeEnum findByApiValue(final String value) {

        // Process of search for enumerator which has same Api value.
        for (final ApiProfileResultCodeEnum x : values()) {

            // The constant's value is dereferenced, so a null input falls through to
            // returning UNKNOWN.
            if ((x.apiValue != null) && x.apiValue.equals(value)) {
                return x;
            }
        }

        // If can't found Api value, then log output and return Unknown.
        Logger.d("unknown api value. apiValue=" + value);
        return UNKNOWN;
    }

    /**
     * Determine whether the result of request is error. 結果がエラーかどうか
     * @return True if error.
     */
    public boolean isError() {

        // Only I00C0000 counts as success. Every other code, including C00C0000, W00C0000 and
        // UNKNOWN, is reported as an error.
        if (this != I00C0000) {
            return true;
        }

        return false;
    }
}
