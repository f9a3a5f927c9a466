/*
 * Converts PNR type strings from the PNR info API into constants, ignoring case. A string that
 * matches nothing is logged and becomes UNKNOWN. A null string becomes null, so callers must
 * handle both outcomes.
 */
package jp.co.norvolin.dom.enums;

import jp.co.norvolin.dom.utils.Logger;

/**
 * API仕様：PNR情報APIのPNRタイプ
 *
 */
public enum ApiPnrRmPnrTypeEnum {

    // -------------------- enums --------------------

    VALUE_1("Revenue"),
    VALUE_2("Corporate"),
    VALUE_3("Award"),
    VALUE_4("Tour"),
    UNKNOWN(null)
    ;

    // -------------------- internal values --------------------

    private final String mApiValue;

    // -------------------- constructor --------------------

    private ApiPnrRmPnrTypeEnum(final String apiValue) {
        mApiValue = apiValue;
    }

    // -------------------- public static methods  --------------------

    /**
     * API値からenum値を探して返す（大文字小文字は区別しない）
     *
     * @param apiValue API値。例:"Corporate"
     * @return 該当enum値。該当なしはUNKNOWN。nullならnull
     */
    public static ApiPnrRmPnrTypeEnum findByApiValue(final String apiValue) {

        // Null returns null rather than UNKNOWN.
        if (apiValue == null) {
            return null;
        }

        // api値が一致する定数を返す
        for (final ApiPnrRmPnrTypeEnum value : values()) {

            // UNKNOWN holds null, so this check keeps it from ever matching. For example,
            // "corporate" matches VALUE_2.
            if ((value.mApiValue != null) && value.mApiValue.equalsIgnoreCase(apiValue)) {
                return value;
            }
        }

        // 見つからなかったらログ吐いて不明値を返す
        Logger.d("unknown api value. apiValue=" + apiValue);
        return UNKNOWN;
    }

}
