/*
 * Maps the limitation values to keys in the SharedPreferences file named "LimitationPref", using
 * the sp, putOrRemove, getLong and getBoolean helpers inherited from BasePref. The put methods
 * only stage a change on an editor the caller got from edit(); nothing is saved until the caller
 * applies or commits it, which lets LimitationPersistence batch several puts into one save. The
 * class is package-private, so only this package reaches these keys.
 */
package jp.co.norvolin.dom.repositories;

import android.content.SharedPreferences;

import jp.co.norvolin.dom.notifications.BasePref;

/**
 * 制限回避Persistence SharedPreferences
 */
class LimitationPref extends BasePref {

    // ###############################################################
    // 保存項目
    // ###############################################################
    /** マスターファイル.LastModified */
    private static final String PREFIX = "V100";
    private static final String PREFIX_MASTERFILES = PREFIX + ".Masterfiles";
    private static final String PREFIX_MASTERFILES_LAST_MODIFIED = PREFIX_MASTERFILES + ".LastModified";
    /**
     * Concatenation gives the key "V100.Masterfiles.LastModified.jalAppVersion"; renaming any
     * prefix changes the stored key, and values saved under the old key are no longer read.
     */
    private static final String KEY_MASTERFILES_LAST_MODIFIED_JAL_APP_VERSION = PREFIX_MASTERFILES_LAST_MODIFIED + ".jalAppVersion";

    /** AppUpdateNotification.IsSent */
    private static final String PREFIX_APP_UPDATE = PREFIX + ".AppUpdate";
    private static final String PREFIX_APP_UPDATE_NOTIFICATION = PREFIX_APP_UPDATE + ".Notification";
    /**
     * Resolves to "V100.AppUpdate.Notification.isSent".
     */
    private static final String KEY_APP_UPDATE_NOTIFICATION_IS_SENT = PREFIX_APP_UPDATE_NOTIFICATION + ".isSent";

    /** AppUpdateAnnounce.IntervalStartTimeMillis */
    private static final String PREFIX_APP_UPDATE_ANNOUNCE = PREFIX_APP_UPDATE + ".Announce";
    /**
     * Resolves to "V100.AppUpdate.Announce.intervalStartedTimeMillis".
     */
    private static final String KEY_APP_UPDATE_ANNOUNCE_INTERVAL_STARTED_TIME_MILLIS = PREFIX_APP_UPDATE_ANNOUNCE + ".intervalStartedTimeMillis";

    private static final String PREF_NAME = "LimitationPref";

    private static SharedPreferences sp() {

        return sp(PREF_NAME);
    }

    static SharedPreferences.Editor edit() {

        // Each call returns a new editor, so puts staged on one editor are not visible through
        // another until it is applied.
        return sp().edit();
    }

    static void putMasterfileLastModified(SharedPreferences.Editor editor, Long jalAppVersionLastModified) {

        putOrRemove(editor, KEY_MASTERFILES_LAST_MODIFIED_JAL_APP_VERSION, jalAppVersionLastModified);
    }

    static void putNotificationSent(SharedPreferences.Editor editor, Boolean isSent) {

        putOrRemove(editor, KEY_APP_UPDATE_NOTIFICATION_IS_SENT, isSent);
    }

    static void putAnnounceIntervalStartedTimeMillis(SharedPreferences.Editor editor, Long intervalStartedTimeMillis) {

        putOrRemove(editor, KEY_APP_UPDATE_ANNOUNCE_INTERVAL_STARTED_TIME_MILLIS, intervalStartedTimeMillis);
    }

    /**
     * 全Persistenceを取得
     *
     * @return 全プロパティを持つ{@link LimitationPersistentAll}インスタンス
     */
    static LimitationPersistentAll getPersistentAll() {

        // One SharedPreferences object serves all three reads; getPersistentAll and
        // getMasterfilesLastModified read the same master file key.
        SharedPreferences sp = sp();
        return LimitationPersistentAll.create(
                getLong(sp, KEY_MASTERFILES_LAST_MODIFIED_JAL_APP_VERSION),
                getBoolean(sp, KEY_APP_UPDATE_NOTIFICATION_IS_SENT),
                getLong(sp, KEY_APP_UPDATE_ANNOUNCE_INTERVAL_STARTED_TIME_MILLIS));
    }

    /**
     * マスターファイルのLastModifiedを取得
     *
     * @return 最終更新日を持つ{@link LimitationPersistentMasterfilesLastModified}インスタンス
     */
    static LimitationPersistentMasterfilesLastModified getMasterfilesLastModified() {

        return LimitationPersistentMasterfilesLastModified.create(
                getLong(sp(), KEY_MASTERFILES_LAST_MODIFIED_JAL_APP_VERSION));
    }

}
