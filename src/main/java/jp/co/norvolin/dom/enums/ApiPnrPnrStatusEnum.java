/*
 * Maps a PNR status code, 1 or 2, to a constant, with any other value giving UNKNOWN.
 */
package jp.co.norvolin.dom.enums;

import jp.co.norvolin.dom.utils.Logger;

public enum ApiPnrPnrStatusEnum {
    RESERVED("1"), // 予約
    PURCHASED("2"), // 購入
    UNKNOWN(null); // 不明

    private final String mApiValue;

    ApiPnrPnrStatusEnum(String apiValue) {
        mApiValue = apiValue;
    }

    public static ApiPnrPnrStatusEnum findByApiValue(String apiValue) {
        for (ApiPnrPnrStatusEnum value : values()) {
            if (value.mApiValue == null) continue;
            // Called on the constant's value, so a null input does not throw and simply ends as
            // UNKNOWN.
            if (value.mApiValue.equals(apiValue)) {
                return value;
            }
        }
        Logger.d("unknown api value. apiValue=" + apiValue);
        return UNKNOWN;
    }
}
