/*
 * Translates a named value such as kiosk into the matching numeric code string of the API; for
 * example, counter gives 3.
 */
package jp.co.norvolin.dom.enums;

import jp.co.norvolin.dom.utils.Logger;

public enum ApiPitFlagRmEnum {
    TOUCH_AND_GO("touchAndGo", "1"),
    KIOSK("kiosk", "2"),
    COUNTER("counter", "3"),
    UNKNOWN("unknown", null);

    public final String rmApiValue;
    public final String apiValue;

    ApiPitFlagRmEnum(String rmApiValue, String apiValue) {
        this.rmApiValue = rmApiValue;
        this.apiValue = apiValue;
    }

    public String getRmApiValue() {
        return rmApiValue;
    }

    public String getApiValue() {
        return apiValue;
    }

    /**
     * Returns a String, not a constant, and the match is case-sensitive.
     */
    public static String findByRmApiValue(String apiValue) {
        if (apiValue == null) return null;
        for (ApiPitFlagRmEnum value : values()) {
            if (apiValue.equals(value.getRmApiValue())) {
                return value.getApiValue();
            }
        }
        Logger.d("unknown api value. rmApiValue=" + apiValue);
        // UNKNOWN's API value is null, so null input, unmatched input and the literal unknown all
        // yield null.
        return UNKNOWN.getApiValue();
    }
}
