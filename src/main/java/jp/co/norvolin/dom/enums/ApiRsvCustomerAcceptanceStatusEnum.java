/*
 * Converts the reservation API's acceptance-status string into a constant by exact, case-sensitive
 * match. "1" becomes DONE, "0" becomes WAIT and "" becomes OTHER_COMPANY. Any other value,
 * including null, is logged and becomes UNKNOWN.
 */
package jp.co.norvolin.dom.enums;

import jp.co.norvolin.dom.utils.Logger;

/**
 * API仕様：予約情報API(レスポンス)　「応答ステータス」
 */
public enum ApiRsvCustomerAcceptanceStatusEnum {

    // -------------------- enums --------------------

    // 対応済み
    DONE("1"),

    // 待機中
    WAIT("0"),

    // 他社便
    OTHER_COMPANY(""),

    // 値が一致しないもの
    UNKNOWN(null);

    // -------------------- internal values --------------------

    private final String mApiValue;

    // -------------------- constructor --------------------

    private ApiRsvCustomerAcceptanceStatusEnum(final String apiValue) {
        mApiValue = apiValue;
    }

    // -------------------- public static methods  --------------------

    /**
     * API値をenum定数値に変換する
     *
     * @param apiValue API値。例："1"
     * @return 該当enum値。なければUNKNOWN
     */
    public static ApiRsvCustomerAcceptanceStatusEnum findByApiValue(final String apiValue) {

        // api値が一致する定数を返す
        for (final ApiRsvCustomerAcceptanceStatusEnum value : values()) {

            // The constant's value is on the left, so a null input never throws here and falls
            // through to UNKNOWN. An empty string matches OTHER_COMPANY.
            if ((value.mApiValue != null) && value.mApiValue.equals(apiValue)) {
                return value;
            }
        }

        // 見つからなかったらログ吐いて不明値を返す
        Logger.d("unknown api value. apiValue=" + apiValue);
        return UNKNOWN;
    }

}
