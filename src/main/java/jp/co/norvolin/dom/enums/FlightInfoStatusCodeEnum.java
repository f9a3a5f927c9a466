/*
 * Converts two API status-code enums into one app-side status code and offers membership tests
 * over it. Both getByApiValue overloads switch on the API constant and send any unlisted code to
 * OTHERS. The instance equals(varargs) checks whether this constant is one of several given
 * constants. isIrregular picks out UN, TK and KK as a group.
 */
package jp.co.norvolin.dom.enums;

/**
 *  フライト情報・予約： 予約ステータスコード.
 *
 */
public enum FlightInfoStatusCodeEnum {
    HK("HK"),
    HL("HL"),
    KL("KL"),
    UN("UN"),
    TK("TK"),
    KK("KK"),
    /** その他のステータス */
    OTHERS(null),;

    /** APIレスポンスの値. */
    private final String mApiValue;

    FlightInfoStatusCodeEnum(final String apiValue) {
        mApiValue = apiValue;
    }

    /**
     * APIレスポンスから変換
     * @param apiPnrStatusCode APIレスポンスのステータスコード
     * @return 変換後の値
     */
    public static FlightInfoStatusCodeEnum getByApiValue(
            final ApiPnrStatusCodeEnum apiPnrStatusCode) {
        // This overload has no KK case, so it can never return KK. Any code other than HK, HL, KL,
        // UN and TK becomes OTHERS. A null argument throws NullPointerException from the switch.
        switch (apiPnrStatusCode) {
            case HK:
                return HK;
            case HL:
                return HL;
            case KL:
                return KL;
            case UN:
                return UN;
            case TK:
                return TK;
            default:
                // 上記以外はその他
                return OTHERS;
        }
    }

    /**
     * APIレスポンスから変換
     * @param apiRsvCurrentStatusCode APIレスポンスの現在のステータスコード
     * @return 変換後の値
     */
    public static FlightInfoStatusCodeEnum getByApiValue(
            final ApiRsvCurrentStatusCodeEnum apiRsvCurrentStatusCode) {
        // This overload adds KK to the list above. A null argument likewise throws.
        switch (apiRsvCurrentStatusCode) {
            case HK:
                return HK;
            case HL:
                return HL;
            case KL:
                return KL;
            case UN:
                return UN;
            case TK:
                return TK;
            case KK:
                return KK;
            default:
                // 上記以外はその他
                return OTHERS;
        }
    }

    /**
     * このEnum定数が特定の定数の一つと等しいか確認する
     * @param values 等しいか確認する定数（複数指定可）
     * @return いずれかと等しければtrue
     */
    public boolean equals(final FlightInfoStatusCodeEnum... values) {
        // This is an overload, not an override, of Object.equals. Identity comparison is enough
        // because enum constants are singletons. For example, HK.equals(HL, HK) is true and
        // HK.equals() with no arguments is false. A call with exactly one argument resolves to
        // Object.equals, because non-varargs overloads are chosen first, but for an enum that
        // gives the same identity result.
        for (final FlightInfoStatusCodeEnum value : values) {
            if (this == value) {
                // いずれかと等しければtrue
                return true;
            }
        }

        // いずれにも等しくなければfalse
        return false;
    }

    /**
     * イレギュラーなステータスコードか判定.<br>
     * UN、TK、KKの場合にtrueを返却.
     * @param statusCode StatusCode
     * @return イレギュラー:true other false
     */
    public static boolean isIrregular(final FlightInfoStatusCodeEnum statusCode) {
        // OTHERS, HK, HL and KL fall to the default and give false. A null argument throws
        // NullPointerException from the switch.
        switch (statusCode) {
            case UN:
            case TK:
            case KK:
                return true;
            default:
                return false;
        }
    }
}
