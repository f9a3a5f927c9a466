package jp.co.norvolin.dom.enums;

import jp.co.norvolin.dom.utils.Logger;

/**
 * Enum of cabin class corresponding to RM API value and App value.
 * API仕様：PNR情報APIのキャビンクラス種別と、アプリ内キャビンクラス種別の変換用
 */
public enum ApiRmCabinCodeEnum {

    // ----------------------------------------------------------------------------------------
    // enums 列挙項目
    // ----------------------------------------------------------------------------------------

    // Eco class
    ECO("eco", "Y"),

    // Business class
    BUSINESS("business", "J"),

    // First class
    FIRST_CLASS("first", "F"),

    // Unknown
    UNKNOWN("unknown", null)
    ;

    // ----------------------------------------------------------------------------------------
    // internal values プライベート値
    // ----------------------------------------------------------------------------------------

    // RMAPIの値。例:"eco"
    public final String rmApiValue;

    // アプリ内の値。例:"Y"
    public final String apiValue;

    // ----------------------------------------------------------------------------------------
    // constructor コンストラクタ
    // ----------------------------------------------------------------------------------------

    /**
     * コンストラクタ
     *
     * @param rmMobileApiValue API値
     * @param apiValue         アプリ内値
     */
    private ApiRmCabinCodeEnum(final String rmMobileApiValue, final String apiValue) {
        // The first argument is the RM API string and the second is the in-app code. For example,
        // ECO maps "eco" to "Y".
        this.rmApiValue = rmMobileApiValue;
        this.apiValue = apiValue;
    }

    public String getRmApiValue() {
        return rmApiValue;
    }

    public String getApiValue() {
        return apiValue;
    }

    // ----------------------------------------------------------------------------------------
    // public static methods 汎用的なstatic関数
    // ----------------------------------------------------------------------------------------

    /**
     * アプリ内値をAPI値から検索
     *
     * @param rmApiValue API値。例:"eco", "business"
     * @return 該当アプリ内値。該当なしはUNKNOWNのアプリ内値。nullならnull
     */
    public static String findByRmApiValue(final String rmApiValue) {

        // A null input returns null, which is the same result as an unknown value, so callers
        // cannot tell the two cases apart.
        if (rmApiValue == null) {
            return null;
        }


        // api値 が一致する定数のアプリ内値を返す
        for (final ApiRmCabinCodeEnum value : values()) {
            // Matching is case-sensitive, so "Eco" is not found. The literal "unknown" matches
            // UNKNOWN and yields its null app value, just like an unmatched string.
            if (rmApiValue.equals(value.getRmApiValue())) {
                // This returns the in-app code, not the enum constant. For example, "business"
                // gives "J" and "first" gives "F".
                return value.getApiValue();
            }
        }

        // 見つからなかったらログ吐いて不明値を返す
        Logger.d("unknown api value. rmApiValue=" + rmApiValue);
        // UNKNOWN has no app value, so every unmatched input returns null.
        return UNKNOWN.getApiValue();
    }

}
