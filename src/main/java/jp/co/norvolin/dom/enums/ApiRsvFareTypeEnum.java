package jp.co.norvolin.dom.enums;

import jp.co.norvolin.dom.utils.Logger;

/**
 * API仕様：予約情報API(レスポンス)　「料金種別コード」
 */
public enum ApiRsvFareTypeEnum {

    // -------------------- enums --------------------

    // REV
    REV("REV"),

    // RED
    RED("RED"),

    // 値が一致しないもの
    UNKNOWN(null)
    ;

    // -------------------- internal values --------------------

    private final String mApiValue;

    // -------------------- constructor --------------------

    /**
     * コンストラクタ
     *
     * @param apiValue API値。例："REV"
     */
    private ApiRsvFareTypeEnum(final String apiValue) {
        // The value is null only for UNKNOWN, which keeps it out of the lookup loop.
        mApiValue = apiValue;
    }

    // -------------------- public static methods  --------------------

    /**
     * API値をenum定数値に変換する
     *
     * @param apiValue API値。例："RED"
     * @return 該当enum値。なければUNKNOWN
     */
    public static ApiRsvFareTypeEnum findByApiValue(final String apiValue) {

        // api値が一致する定数を返す
        for (final ApiRsvFareTypeEnum value : values()) {

            // Matching is case-sensitive, so "rev" returns UNKNOWN. A null input also returns
            // UNKNOWN instead of throwing.
            if ((value.mApiValue != null) && value.mApiValue.equals(apiValue)) {
                return value;
            }
        }

        // 見つからなかったらログ吐いて不明値を返す
        Logger.d("unknown api value. apiValue=" + apiValue);
        // Anything other than "REV" or "RED" is logged and mapped to UNKNOWN.
        return UNKNOWN;
    }

}
