/*
 * Converts three different API enums into one app-side reservation type. The compiler picks among
 * the three getByApiValue overloads by the argument's static type. Each overload switches on the
 * API constant and sends anything it does not list to UNKNOWN, so callers get a constant back
 * rather than null.
 */
package jp.co.norvolin.dom.enums;

/**
 * フライト情報・予約: 予約の種類.
 *
 */
public enum FlightInfoPnrTypeEnum {
    REV("1"),
    JOHN("2"),
    RED("3"),
    TOUR("4"),
    /** 不明 */
    UNKNOWN(null),;

    /** APIレスポンスの値. */
    private final String mApiValue;

    FlightInfoPnrTypeEnum(final String apiValue) {
        mApiValue = apiValue;
    }

    /**
     * APIレスポンスから変換
     * @param apiPnrPnrType APIレスポンスの予約種類
     * @return 変換後の値
     */
    public static FlightInfoPnrTypeEnum getByApiValue(
            final ApiPnrPnrTypeEnum apiPnrPnrType) {
        // A null argument is turned into UNKNOWN here because a switch on a null enum would throw
        // NullPointerException.
        if (apiPnrPnrType == null) {
            // 不明
            return UNKNOWN;
        }

        switch (apiPnrPnrType) {
            case VALUE_1:
                return REV;
            case VALUE_2:
                return JOHN;
            case VALUE_3:
                return RED;
            default:
                // 上記以外は不明
                return UNKNOWN;
        }
    }

    /**
     * APIレスポンスから変換
     * @param apiPnrRmPnrType APIレスポンスの予約種類
     * @return 変換後の値
     */
    public static FlightInfoPnrTypeEnum getByApiValue(
            final ApiPnrRmPnrTypeEnum apiPnrRmPnrType) {
        if (apiPnrRmPnrType == null) {
            // 不明
            return UNKNOWN;
        }

        // This overload maps the same three values as the one above and adds VALUE_4, so it is the
        // only overload that can return TOUR.
        switch (apiPnrRmPnrType) {
            case VALUE_1:
                return REV;
            case VALUE_2:
                return JOHN;
            case VALUE_3:
                return RED;
            case VALUE_4:
                return TOUR;
            default:
                // 上記以外は不明
                return UNKNOWN;
        }
    }

    /**
     * APIレスポンスから変換
     * @param apiRsvFareType APIレスポンスの運賃種別
     * @return 変換後の値
     */
    public static FlightInfoPnrTypeEnum getByApiValue(
            final ApiRsvFareTypeEnum apiRsvFareType) {
        // This overload has no null guard, so the argument must be non-null or the switch throws
        // NullPointerException. Only REV and RED are matched, so JOHN and TOUR never come from
        // this overload.
        switch (apiRsvFareType) {
            case REV:
                return REV;
            case RED:
                return RED;
            default:
                // 上記以外は不明
                return UNKNOWN;
        }
    }
}
