/*
 * Holds one immutable read of all stored limitation values, built only through create. create
 * turns the nullable Boolean flag into a primitive with BooleanUtils.isTrue, so a stored true
 * gives true while false and null both give false; the two Long fields pass through unchanged and
 * may be null.
 */
package jp.co.norvolin.dom.repositories;

import org.apache.commons.lang3.BooleanUtils;

/**
 * 制限回避Persistence全プロパティ
 */
public class LimitationPersistentAll {

    // ##################################
    // 永続化情報：マスターファイルの最終更新日
    // ##################################
    /** マスターファイルの最終更新日 */
    public final Long jalAppVersionMasterfileLastModified;

    // ##########################################
    // 永続化情報：アップデートお知らせの表示制御
    // ##########################################
    /** AppUpdate::Notification 強制アップデートお知らせ表示状態 */
    public final boolean isAppUpdateNotificationSent;
    /** AppUpdate::Announce インターバル開始日 */
    public final Long appUpdateAnnounceIntervalStartedTimeMillis;

    /**
     * コンストラクタ
     */
    private LimitationPersistentAll(
            Long jalAppVersionMasterfileLastModified,
            boolean isAppUpdateNotificationSent,
            Long appUpdateAnnounceIntervalStartedTimeMillis) {

        this.jalAppVersionMasterfileLastModified = jalAppVersionMasterfileLastModified;
        this.isAppUpdateNotificationSent = isAppUpdateNotificationSent;
        this.appUpdateAnnounceIntervalStartedTimeMillis = appUpdateAnnounceIntervalStartedTimeMillis;
    }

    /**
     * インスタンス生成
     */
    public static LimitationPersistentAll create(
            Long jalAppVersionMasterfileLastModified,
            Boolean isAppUpdateNotificationSent,
            Long appUpdateAnnounceIntervalStartedTimeMillis) {

        // For example, create(1000L, null, null) yields jalAppVersionMasterfileLastModified 1000,
        // isAppUpdateNotificationSent false and a null interval start.
        return new LimitationPersistentAll(
                jalAppVersionMasterfileLastModified,
                BooleanUtils.isTrue(isAppUpdateNotificationSent),
                appUpdateAnnounceIntervalStartedTimeMillis);
    }

}
