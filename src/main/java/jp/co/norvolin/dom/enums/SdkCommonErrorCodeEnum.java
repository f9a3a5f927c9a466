/*
 * Maps a raw error code string from a response to a constant, returning UNKNOWN and logging a
 * warning when no constant matches.
 */
package jp.co.norvolin.dom.enums;

import jp.co.norvolin.dom.utils.Logger;

/**
 * errorCodeの値（SDK共通エラー）
 */
public enum SdkCommonErrorCodeEnum {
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
    value_4001("4001"),
    UNKNOWN(null),
    ;

    public final String apiValue;
    private SdkCommonErrorCodeEnum(String apiValue) {
        this.apiValue = apiValue;
    }

    /**
     * レスポンス値からSdkCommonErrorCodeEnumを取得する
     * @param apiValue レスポンス値
     * @return SdkErrorCode。不明な場合はUNKNOWNを返す
     */
    public static SdkCommonErrorCodeEnum find(String apiValue) {
        for (SdkCommonErrorCodeEnum value: SdkCommonErrorCodeEnum.values()) {
            // A null apiValue matches no constant, so it falls through to UNKNOWN.
            // UNKNOWN's null apiValue is never matched, so it is only the fallback; for example,
            // "6" gives UNKNOWN.
            if (apiValue != null && apiValue.equals(value.apiValue)) {
                Logger.d("value.apiValue="+value.apiValue);
                return value;
            }
        }
        Logger.w("Unknown value. apiValue=" + apiValue);
        return UNKNOWN;
    }
}
