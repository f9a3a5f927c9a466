/*
 * Maps two API PNR status enums, or a boolean flag, onto the app's reservation status. The
 * overload is picked by argument type. Each of these methods returns only RESERVED, PURCHASED or
 * UNKNOWN, so no mapping here produces the other constants.
 */
package jp.co.norvolin.dom.enums;

/**
 * Enum of PNR status.
 * 予約ステータスenum。<br>
 */
public enum FlightInfoPnrStatusEnum {
    //予約済み
    RESERVED,
    //購入済み
    PURCHASED,
    //購入前
    NOTPURCHASED,
    //キャンセル待ち
    WAITLIST,
    //キャンセル待ち解除
    WAITLISTCLEARANCE,
    //有効期限切れ
    EXPIRED,
    //キャンセル済み
    CANCELLED,
    //上記を除いたステータスの場合
    UNKNOWN;

    /**
     * PNRステータスのAPI値から予約ステータスを取得する
     *
     * @return RESERVED / PURCHASED。それ以外はUNKNOWN
     */
    public static FlightInfoPnrStatusEnum getByApiValue(final ApiPnrPnrStatusEnum api) {
        // The api argument must not be null, because a switch on a null enum throws
        // NullPointerException.
        switch (api) {
            case RESERVED:
                return RESERVED;
            case PURCHASED:
                return PURCHASED;

            default:
                return UNKNOWN;
        }
    }

    /**
     * RM PNRステータスのAPI値から予約ステータスを取得する
     *
     * @return 購入済みならPURCHASED、購入前・キャンセル待ち等はRESERVED。それ以外はUNKNOWN
     */
    public static FlightInfoPnrStatusEnum getByApiValue(final ApiPnrRmPnrStatusEnum api) {
        // EXPIRED and CANCELLED also collapse into RESERVED here, not into this enum's EXPIRED or
        // CANCELLED. For example, CANCELLED maps to RESERVED.
        switch (api) {
            case NOTPURCHASED:
            case WAITLIST:
            case WAITLISTCLEARANCE:
            case EXPIRED:
            case CANCELLED:
                return RESERVED;
            case PURCHASED:
                return PURCHASED;

            // Any RM status not listed above becomes UNKNOWN.
            default:
                return UNKNOWN;
        }
    }

    /**
     * 予約済みかどうかのフラグから予約ステータスを取得する
     * @param isReserved 予約済みならtrue
     * @return trueならRESERVED、falseならPURCHASED
     */
    public static FlightInfoPnrStatusEnum getByApiValue(final boolean isReserved) {
        // Every false input maps to PURCHASED, so this overload never returns UNKNOWN.
        if (isReserved) {
            return RESERVED;
        } else {
            return PURCHASED;
        }
    }
}
