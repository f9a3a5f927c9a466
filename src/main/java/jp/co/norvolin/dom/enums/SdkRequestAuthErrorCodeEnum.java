/*
 * Maps a raw error code string from an authentication-request response to a constant, logging a
 * warning and returning UNKNOWN for anything else. It repeats the common codes except 4001 and
 * adds 2101 to 2106, 2301, 2302 and 2311 to 2314.
 */
package jp.co.norvolin.dom.enums;

import jp.co.norvolin.dom.utils.Logger;

/**
 * errorCodeの値（SDK認証要求エラー）
 */
public enum SdkRequestAuthErrorCodeEnum {
    VALUE_1("1"),
    VALUE_2("2"),
    VALUE_3("3"),
    VALUE_4("4"),
    VALUE_5("5"),
    VALUE_7("7"),
    VALUE_98("98"),
    VALUE_99("99"),
    VALUE_1000("1000"),
    VALUE_1001("1001"),
    VALUE_1002("1002"),
    VALUE_2101("2101"),
    VALUE_2102("2102"),
    VALUE_2103("2103"),
    VALUE_2104("2104"),
    VALUE_2105("2105"),
    VALUE_2106("2106"),
    VALUE_2301("2301"),
    VALUE_2302("2302"),
    VALUE_2311("2311"),
    VALUE_2312("2312"),
    VALUE_2313("2313"),
    VALUE_2314("2314"),
    UNKNOWN(null),
    ;

    public final String apiValue;
    private SdkRequestAuthErrorCodeEnum(String apiValue) {
        this.apiValue = apiValue;
    }

    /**
     * レスポンス値からSdkRequestAuthErrorCodeEnumを取得する
     * @param apiValue レスポンス値
     * @return SdkErrorCode。不明な場合はUNKNOWNを返す
     */
    public static SdkRequestAuthErrorCodeEnum find(String apiValue) {
        for (SdkRequestAuthErrorCodeEnum value: SdkRequestAuthErrorCodeEnum.values()) {
            // The argument must not be null, since equals is called on it. Matches are logged at
            // debug level, and an unmatched code such as "2107" reaches the warning and returns
            // UNKNOWN.
            if (apiValue.equals(value.apiValue)) {
                Logger.d("value.apiValue="+value.apiValue);
                return value;
            }
        }
        Logger.w("Unknown value. apiValue=" + apiValue);
        return UNKNOWN;
    }
}
