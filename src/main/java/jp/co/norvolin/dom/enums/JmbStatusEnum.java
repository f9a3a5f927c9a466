package jp.co.norvolin.dom.enums;

import jp.co.norvolin.dom.R;

/**
 * JMB会員のステータス.
 *
 */
@SuppressWarnings("SpellCheckingInspection")
public enum JmbStatusEnum {
    /**
     * 01. JALマイレージバンク. */
    J01_JAL_MILEAGE_BANK(
            "1", // apiValue
            R.color.jalcard_bg_1, // cardBgColorId
            R.drawable.home_img_mileagebank, // cardBgResId
            0, // cardFgResId
            0, // cardLogoResId
            0, // cardLogoColorId
            R.drawable.home_logo_mileagebank, // cardTextResId
            0 // oneWorldLogoResId
    ),
    /**
     * 02. fly on crystal. */
    J02_FLY_ON_CRYSTAL(
            "2", // apiValue
            R.color.jalcard_bg_2, // cardBgColorId
            0, // cardBgResId
            R.drawable.home_img_map, // cardFgResId
            0, // cardLogoResId
            0, // cardLogoColorId
            R.drawable.home_logo_crystal, // cardTextResId
            R.drawable.oneworld_ruby // oneWorldLogoResId
    ),
    /**
     * 03. JGC(JAL GLOBAL CLUB)クリスタル.
     * JGC CRYSTAL */
    J03_JAL_GLOBAL_CLUB_CRYSTAL(
            "3", // apiValue
            R.color.jalcard_bg_3, // cardBgColorId
            0, // cardBgResId
            R.drawable.home_img_map, // cardFgResId
            R.drawable.home_logo_jgcsapphire_mini, // cardLogoResId
            0, // cardLogoColorId
            R.drawable.home_logo_crystal, // cardTextResId
            R.drawable.oneworld_sapphire // oneWorldLogoResId
    ),
    /**
     * 04. fly on サファイア. */
    J04_FLY_ON_SAPPHIRE(
            "4", // apiValue
            R.color.jalcard_bg_4, // cardBgColorId
            0, // cardBgResId
            R.drawable.home_img_map, // cardFgResId
            0, // cardLogoResId
            0, // cardLogoColorId
            R.drawable.home_logo_sapphire, // cardTextResId
            R.drawable.oneworld_sapphire // oneWorldLogoResId
    ),
    /**
     * 05. JGC(JAL GLOBAL CLUB)サファイア.
     * JGC SAPPHIRE */
    J05_JAL_GLOBAL_CLUB_SAPPHIRE(
            "5", // apiValue
            R.color.jalcard_bg_5, // cardBgColorId
            0, // cardBgResId
            R.drawable.home_img_map, // cardFgResId
            R.drawable.home_logo_jgcsapphire_mini, // cardLogoResId
            0, // cardLogoColorId
            R.drawable.home_logo_sapphire, // cardTextResId
            R.drawable.oneworld_sapphire // oneWorldLogoResId
    ),
    /**
     * 06. fly on ダイヤモンド. */
    J06_FLY_ON_DIAMOND(
            "6", // apiValue
            R.color.jalcard_bg_6, // cardBgColorId
            0, // cardBgResId
            R.drawable.home_img_map, // cardFgResId
            0, // cardLogoResId
            0, // cardLogoColorId
            R.drawable.home_logo_daimond, // cardTextResId
            R.drawable.oneworld_emerald // oneWorldLogoResId
    ),
    /**
     * 07. JGC(JAL GLOBAL CLUB)ダイヤモンド.
     * JGC DIAMOND */
    J07_JAL_GLOBAL_CLUB_DIAMOND(
            "7", // apiValue
            R.color.jalcard_bg_7, // cardBgColorId
            0, // cardBgResId
            R.drawable.home_img_map, // cardFgResId
            R.drawable.home_logo_jgcsapphire_mini, // cardLogoResId
            R.color.jalcard_logo_7, // cardLogoColorId
            R.drawable.home_logo_daimond, // cardTextResId
            R.drawable.oneworld_emerald// oneWorldLogoResId
    ),
    /**
     * 08. JGC(JAL GLOBAL CLUB). */
    J08_JAL_GLOBAL_CLUB(
            "8", // apiValue
            R.color.jalcard_bg_8, // cardBgColorId
            0, // cardBgResId
            R.drawable.home_img_map, // cardFgResId
            R.drawable.home_logo_jgcsapphire, // cardLogoResId
            0, // cardLogoColorId
            0, // cardTextResId
            R.drawable.oneworld_sapphire // oneWorldLogoResId
    ),
    /**
     * 09. JGCプレミア
     * JGC PREMIER */
    J09_JGC_PREMIER(
            "9", // apiValue
            R.color.jalcard_bg_9, // cardBgColorId
            0, // cardBgResId
            R.drawable.home_img_map, // cardFgResId
            R.drawable.home_logo_jgcpremier, // cardLogoResId
            R.color.jalcard_logo_9, // cardLogoColorId
            0, // cardTextResId
            R.drawable.oneworld_emerald // oneWorldLogoResId
    ),
    /**
     * 10. JALカード */
    J10_JALCARD(
            "10", // apiValue
            R.color.jalcard_bg_10, // cardBgColorId
            R.drawable.home_img_mileagebank, // cardBgResId
            0, // cardFgResId
            0, // cardLogoResId
            0, // cardLogoColorId
            R.drawable.home_logo_jalcard, // cardTextResId
            0 // oneWorldLogoResId
    ),
    /** 不明 */
    UNKNOWN(
            null, // apiValue
            R.color.jalcard_bg_unknown, // cardBgColorId
            0, // cardBgResId
            0, // cardFgResId
            0, // cardLogoResId
            0, // cardLogoColorId
            0, // cardTextResId
            0 // oneWorldLogoResId
    ),;

    /** APIレスポンスの値. */
    private final String mApiValue;
    /** JALカードカード背景色ID */
    public final int cardBgColorId;
    /** JALカードカード背景画像ID */
    public final int cardBgResId;
    /** JALカードカード前景画像ID */
    public final int cardFgResId;
    /** JALカードカードロゴ画像ID */
    public final int cardLogoResId;
    /** JALカードカードロゴ着色ID */
    public final int cardLogoColorId;
    /** JALカードカード文字列ID */
    public final int cardTextResId;
    /** ONE WORLDロゴ画像ID */
    public final int oneWorldLogoResId;

    /**
     * Every int argument is an Android resource ID, and 0 means there is no resource for that
     * layer. Only J07 and J09 set cardLogoColorId, while J08 and J09 pass 0 for cardTextResId.
     * UNKNOWN sets only the background colour, so card drawing must tolerate zeros in all other
     * fields.
     */
    JmbStatusEnum(
            final String apiValue,
            final int cardBgColorId,
            final int cardBgResId,
            final int cardFgResId,
            final int cardLogoResId,
            final int cardLogoColorId,
            final int cardTextResId,
            final int oneWorldLogoResId
    ) {
        // mApiValue is private and only findByApiValue reads it. Each value must stay unique,
        // because the search returns the first match in declaration order.
        mApiValue = apiValue;
        this.cardBgColorId = cardBgColorId;
        this.cardBgResId = cardBgResId;
        this.cardFgResId = cardFgResId;
        this.cardLogoResId = cardLogoResId;
        this.cardLogoColorId = cardLogoColorId;
        this.cardTextResId = cardTextResId;
        this.oneWorldLogoResId = oneWorldLogoResId;
    }

    /**
     * api値検索
     *
     * @param apiValue api値
     * @return JmbStatusEnum 会員のステータスtype
     */
    public static JmbStatusEnum findByApiValue(final String apiValue) {
        // Uses exact string equality, so "01" or " 1" do not match "1" and give UNKNOWN. The null
        // check skips UNKNOWN's null value, so a null apiValue also ends in UNKNOWN through the
        // fallback rather than by matching.
        for (JmbStatusEnum jse : JmbStatusEnum.values()) {
            if ((jse.mApiValue != null) && (jse.mApiValue.equals(apiValue))) {
                return jse;
            }
        }

        // 不明
        return UNKNOWN;
    }
}
