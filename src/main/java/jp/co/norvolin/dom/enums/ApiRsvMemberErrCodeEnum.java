package jp.co.norvolin.dom.enums;

import jp.co.norvolin.dom.utils.Logger;

/**
 * Code for processing result of booking reference(member). Results response to API about Booking reference(member).
 * API仕様：予約参照API(ログイン済みレスポンス)　「エラーコード」
 */
public enum ApiRsvMemberErrCodeEnum {

    // Good.
    NORMAL(""),

    // System error
    ERSY0001("ERSY0001"),

    // System error
    ERSY0002("ERSY0002"),

    // System error
    ERSY0003("ERSY0003"),

    // System error
    ERSY0004("ERSY0004"),

    // System error
    ERSY0005("ERSY0005"),

    // Authentication error
    ERSY0006("ERSY0006"),

    // System error
    ERSY0007("ERSY0007"),

    // System error
    ERSY0009("ERSY0009"),

    // System error
    ERSY0010("ERSY0010"),

    // System error
    ERSY0011("ERSY0011"),

    // System error
    ERSY0012("ERSY0012"),

    // System error
    ERSY0999("ERSY0999"),

    // System error
    ERAP0001("ERAP0001"),

    // System error
    ERAP0002("ERAP0002"),

    // Authentication error
    ERAP0003("ERAP0003"),

    // System error
    ERAP0004("ERAP0004"),

    // Authentication error
    ERAP0005("ERAP0005"),

    // Authentication error
    ERAP0006("ERAP0006"),

    // Authentication error
    ERAP0007("ERAP0007"),

    // Authentication error
    ERAP0008("ERAP0008"),

    // Too much data.
    ERAP0009("ERAP0009"),

    // Decoding of organization code authentication information failed due to invalid parameters
    ERAP0010("ERAP0010"),

    // Authentication error
    ERAP0011("ERAP0011"),

    // Reception time limit
    ERAP0013("ERAP0013"),

    // Reception time limit
    ERAP0014("ERAP0014"),

    // Too many reservations
    ERAP0015("ERAP0015"),

    // Name change is not possible
    ERAP0017("ERAP0017"),

    // Other airline PNR
    ERAP0018("ERAP0018"),

    // Eligibility problem
    ERAP0019("ERAP0019"),

    // Other errors
    UNKNOWN(null);

    // -------------------- internal values --------------------

    private final String apiValue;

    // -------------------- constructor --------------------

    /**
     * @param apiValue ApiValue 例：""
     */
    private ApiRsvMemberErrCodeEnum(final String apiValue) {
        // NORMAL uses an empty string, so an empty error code means success. Only UNKNOWN holds
        // null.
        this.apiValue = apiValue;
    }

    // -------------------- public static methods  --------------------

    /**
     * Find the ApiRsvMemberErrCodeEnum corresponding to the value held by the api.
     * @param value Value held by api. 例：""
     * @return ApiRsvMemberErrCodeEnum corresponding to value. None corresponding value → UNKNOWN.
     */
    public static ApiRsvMemberErrCodeEnum findByApiValue(final String value) {

        // "apiValue"を検索し、一致した定数を返す。
        for (final ApiRsvMemberErrCodeEnum x : values()) {

            // The input is dereferenced, so a null value throws NullPointerException. An empty
            // string resolves to NORMAL.
            if ((x.apiValue != null) && value.equals(x.apiValue)) {
                // Successful matches are logged too, so every lookup writes a debug line.
                Logger.d("value.apiValue=" + x.apiValue);
                return x;
            }
        }

        // If can't found Api value, then log output and return Unknown.
        Logger.d("unknown api value. apiValue=" + value);
        // Codes not listed here map to UNKNOWN. UNKNOWN does not need re-authentication according
        // to isNeedReAuthError.
        return UNKNOWN;
    }

    /**
     * Determine whether the error requires re-authentication. 再認証が必要なエラーかどうか
     *
     * @return True if needReAuthError.
     */
    public boolean isNeedReAuthError() {

        // This only logs. It evaluates the same condition as the return below, so the two must be
        // changed together.
        Logger.d("this.apiValue=" + this.apiValue + " result=" + (this == ERAP0010 || this == ERSY0011));
        // Only ERAP0010 and ERSY0011 need re-authentication. The other authentication errors, such
        // as ERAP0003 or ERSY0006, return false.
        return ((this == ERAP0010) || (this == ERSY0011));
    }
}
