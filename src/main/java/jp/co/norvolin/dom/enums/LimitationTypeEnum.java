/*
 * Describes app limitation levels by whether the app stays usable and whether an update notice
 * should be sent in the background. FORCE_UPDATE is the only level where the app is unavailable.
 */
package jp.co.norvolin.dom.enums;

public enum LimitationTypeEnum {
    /** なし */
    NONE(true, false),
    /** 強制アップデート */
    FORCE_UPDATE(false, true),
    /** 告知アップデート */
    ANNOUNCE_UPDATE(true, false),;

    /** アプリが利用可能か */
    public final boolean isAppAvailable;
    /** バックグラウンドで「アプリ更新指示」通知を送るべきか */
    public final boolean shouldSendAppUpdateNotificationInBackground;

    LimitationTypeEnum(
            final boolean isAppAvailable,
            final boolean shouldSendAppUpdateNotificationInBackground
    ) {
        this.isAppAvailable = isAppAvailable;
        this.shouldSendAppUpdateNotificationInBackground = shouldSendAppUpdateNotificationInBackground;
    }

    /**
     * 強制アップデートかチェック.
     * @param apiValue JSONのvalue値
     * @return 強制アップデートか
     */
    public static boolean isForce(final String apiValue) {
        // Only the exact string "1" counts as forced, while null, "0" or " 1" give false. Putting
        // the literal first avoids a NullPointerException on null.
        return "1".equals(apiValue);
    }
}
