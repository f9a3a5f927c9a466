package jp.co.norvolin.dom.enums;

import jp.co.norvolin.dom.utils.Logger;

/**
 * API仕様：予約情報API(レスポンス)　「予約現況コード」
 */
public enum ApiRsvCurrentStatusCodeEnum {

    // -------------------- enums --------------------

    // HK
    HK("HK"),

    // HL
    HL("HL"),

    // KL
    KL("KL"),

    // UN
    UN("UN"),

    // TK
    TK("TK"),

    // KK
    KK("KK"),

    // 不明値
    OTHERS(null)
    ;

    // -------------------- internal values --------------------

    public final String mApiValue;

    // -------------------- constructor --------------------

    private ApiRsvCurrentStatusCodeEnum(final String apiValue) {
        // The value is public and is null only for OTHERS.
        mApiValue = apiValue;
    }

    // -------------------- public static methods  --------------------

    /**
     * API値をenum定数値に変換する
     *
     * @param apiValue API値。例："HK"
     * @return 該当enum値。なければOTHERS
     */
    public static ApiRsvCurrentStatusCodeEnum findByApiValue(final String apiValue) {

        // api値が一致する定数を返す
        for (final ApiRsvCurrentStatusCodeEnum value : values()) {

            // Matching is case-sensitive and exact. A null input matches nothing and returns
            // OTHERS rather than null.
            if ((value.mApiValue != null) && value.mApiValue.equals(apiValue)) {
                return value;
            }
        }

        // 見つからなかったらログ吐いて不明値を返す
        Logger.d("unknown api value. apiValue=" + apiValue);
        // Every unrecognised code is logged and mapped to OTHERS.
        return OTHERS;
    }

}
