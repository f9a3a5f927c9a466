/*
 * Maps API seat status codes to display status strings, and several codes share one status: a
 * member code and a guest code both give "HN".
 */
package jp.co.norvolin.dom.enums;

import java.util.Arrays;

import jp.co.norvolin.dom.utils.Logger;

public enum ApiSeatStatusEnum {
    HN_MEMBER("JSL031A009", "HN"),
    HN_GUEST("JSL019A034", "HN"),
    UC_NO_MEMBER("JSL031A008", "UC/NO"),
    UC_NO_GUEST("JSL019A035", "UC/NO"),
    UNKK_KK("JSL031A002", "UNKK/KK"),
    UNKNOWN(null, null);

    public final String status;
    public final String apiValue;

    /**
     * Arguments come in as apiValue then status, the reverse of the field declaration order.
     */
    ApiSeatStatusEnum(String apiValue, String status) {
        this.apiValue = apiValue;
        this.status = status;
    }

    public String getApiValue() {
        return apiValue;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Scans in declaration order for an exact, case-sensitive match, so "JSL019A034" gives "HN". A
     * null input returns null. An unmatched code is logged and also returns null, because
     * UNKNOWN's apiValue is null.
     */
    public static String findByApiValue(String val) {
        if(val == null){
            return null;
        }

        for (ApiSeatStatusEnum e : ApiSeatStatusEnum.values()) {
            if(val.equals((e.getApiValue()))) {
                return e.getStatus();
            }
        }
        Logger.d("unknown api value. alert=" + val);
        return UNKNOWN.getApiValue();
    }

    /**
     * Returns the status of the first input code that matches any constant, so input order
     * decides: {"X", "JSL031A002"} gives "UNKK/KK". With no match it logs and returns UNKNOWN's
     * status, which is null.
     */
    public static String findByApiValues(String[] vals){
        if(vals == null){
            return null;
        }

        ApiSeatStatusEnum[] enums = ApiSeatStatusEnum.values();
        for (String val : vals) {
            for (ApiSeatStatusEnum e : enums) {
                if(val.equals((e.getApiValue()))) {
                    return e.getStatus();
                }
            }
        }
        Logger.d("unknown api value. flightLevelAlerts=" + Arrays.toString(vals));
        return UNKNOWN.status;
    }
}
