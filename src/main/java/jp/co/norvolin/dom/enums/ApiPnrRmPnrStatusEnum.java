/*
 * Maps a PNR status word from the API, such as PURCHASED or WAITLIST, to a constant by exact,
 * case-sensitive match.
 */
package jp.co.norvolin.dom.enums;

import jp.co.norvolin.dom.utils.Logger;

public enum ApiPnrRmPnrStatusEnum {
    PURCHASED("PURCHASED"),//購入済み
    NOTPURCHASED("NOTPURCHASED"),//未購入
    WAITLIST("WAITLIST"),//空席待ち
    WAITLISTCLEARANCE("WAITLISTCLEARANCE"),//空席待ち通過済
    EXPIRED("EXPIRED"),//期限切れ
    CANCELLED("CANCELLED"),//キャンセル済み
    UNKNOWN(null);//不明

    private final String mApiValue;

    ApiPnrRmPnrStatusEnum(String apiValue) {
        mApiValue = apiValue;
    }

    public static ApiPnrRmPnrStatusEnum findByApiValue(String apiValue) {
        for (ApiPnrRmPnrStatusEnum value : values()) {
            if (value.mApiValue == null) continue;
            // equals runs on the constant's value, so a null input never throws and falls through
            // to UNKNOWN, as does purchased in lower case.
            if (value.mApiValue.equals(apiValue)) {
                return value;
            }
        }
        Logger.d("unknown api value. apiValue=" + apiValue);
        return UNKNOWN;
    }
}
