/*
 * Maps a PNR type code of 1, 2 or 3 to a constant by exact match.
 */
package jp.co.norvolin.dom.enums;

import jp.co.norvolin.dom.utils.Logger;

public enum ApiPnrPnrTypeEnum {
    VALUE_1("1"),
    VALUE_2("2"),
    VALUE_3("3"),
    // 種別なし
    UNKNOWN(null);

    private final String mApiValue;

    ApiPnrPnrTypeEnum(String apiValue) {
        mApiValue = apiValue;
    }

    public static ApiPnrPnrTypeEnum findByApiValue(String apiValue) {
        // Null returns null, unlike an unmatched code such as 4, which returns UNKNOWN.
        if (apiValue == null) return null;
        for (ApiPnrPnrTypeEnum value : values()) {
            if (value.mApiValue == null) continue;
            if (value.mApiValue.equals(apiValue)) return value;
        }
        Logger.d("unknown api value. apiValue=" + apiValue);
        return UNKNOWN;
    }
}
