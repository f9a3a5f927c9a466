package jp.co.norvolin.dom.enums;

import jp.co.norvolin.dom.utils.Logger;

/**
 * API仕様：PNR情報APIのPNRステータスコード
 *
 * 不明値はOTHERSとした
 */
public enum ApiPnrStatusCodeEnum {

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

    // TL
    TL("TL"),

    // UC
    UC("UC"),

    // HX
    HX("HX"),

    // NO
    NO("NO"),

    // 不明値
    OTHERS(null)
    ;

    // -------------------- internal values --------------------

    private final String mApiValue;

    // -------------------- constructor --------------------

    ApiPnrStatusCodeEnum(final String apiValue) {
        mApiValue = apiValue;
    }

    // -------------------- public static methods  --------------------

    /**
     * API値からenum値を探して返す
     *
     * @param apiValue API値。例:"KL"
     * @return 該当enum値。該当なしはOTHERS
     */
    public static ApiPnrStatusCodeEnum findByApiValue(final String apiValue) {

        // api値が一致する定数を返す
        for (final ApiPnrStatusCodeEnum value : values()) {

            // Matching is case-sensitive, so "hk" falls through to OTHERS. A null input never
            // matches and also yields OTHERS, not null.
            if ((value.mApiValue != null) && value.mApiValue.equals(apiValue)) {
                return value;
            }
        }

        // 見つからなかったらログ吐いて不明値を返す
        Logger.d("unknown api value. apiValue=" + apiValue);
        // Unrecognised codes are logged and collapse into OTHERS, so distinct unknown codes become
        // indistinguishable to callers.
        return OTHERS;
    }

}
