/*
 * Maps an arrival status to a constant, accepting either the Japanese label or the English word,
 * so both forms of the same status give the same result.
 */
package jp.co.norvolin.dom.enums;

import java.util.Objects;

import jp.co.norvolin.dom.utils.Logger;

public enum ApiPnrArrivalStatusEnum {
    ESTIMATED("到着予定", "Estimated"),
    LANDED("着陸済み", "Landed"),
    ARRIVED("到着済み", "Arrived"),
    UNKNOWN(null, null);

    private final String mApiValue;
    private final String mRmApiValue;

    ApiPnrArrivalStatusEnum(String apiValue, String rmApiValue) {
        mApiValue = apiValue;
        mRmApiValue = rmApiValue;
    }

    public static ApiPnrArrivalStatusEnum findByApiValue(String apiValue) {
        // Null input returns null, while an unmatched string returns UNKNOWN.
        if (apiValue == null) return null;
        for (ApiPnrArrivalStatusEnum value : values()) {
            if (value.mApiValue == null && value.mRmApiValue == null) continue;
            // Either field may match, so Landed or its Japanese label both give LANDED; the
            // English match is case-sensitive.
            if (Objects.equals(value.mApiValue, apiValue) || Objects.equals(value.mRmApiValue, apiValue)) {
                return value;
            }
        }
        Logger.d("unknown api value. apiValue=" + apiValue);
        return UNKNOWN;
    }
}
