/*
 * Maps a weather code from the flight API to a constant by exact, case-sensitive match; each
 * constant also carries a Japanese label.
 */
package jp.co.norvolin.dom.enums;

import jp.co.norvolin.dom.utils.Logger;

public enum ApiFltWxStateEnum {
    FAIR("FAIR","晴れ"),
    CLUD("CLUD","曇"),
    RAIN("RAIN","雨"),
    FOG("FOG","霧"),
    SNOW("SNOW","雪"),
    TSTM("TSTM","雷"),
    UNKNOWN(null, null);

    private final String mApiValue;
    private final String mStatusJp;

    ApiFltWxStateEnum(String apiValue, String statusJp) {
        mApiValue = apiValue;
        mStatusJp = statusJp;
    }

    public static ApiFltWxStateEnum findByApiValue(String apiValue) {
        // Null input returns null, while any unmatched non-null code, for example fair in lower
        // case, returns UNKNOWN.
        if (apiValue == null) return null;
        for (ApiFltWxStateEnum value : values()) {
            if (value.mApiValue == null) continue;
            if (value.mApiValue.equals(apiValue)) return value;
        }
        Logger.d("unknown api value. apiValue=" + apiValue);
        return UNKNOWN;
    }
}
