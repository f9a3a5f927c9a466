/*
 * Keeps the app's limitation state (the master file last-modified time, whether the forced-update
 * notice was marked shown, and when the update-announce interval started) in the SharedPreferences
 * file handled by LimitationPref, behind one shared instance. All reads and writes take the lock
 * on LimitationPersistence.class, so each edit, put and apply sequence finishes before another
 * read or write starts. Writes use SharedPreferences.Editor.apply, which updates the in-memory
 * values at once and writes to disk in the background, so a read right after a write already sees
 * the new value.
 */
package jp.co.norvolin.dom.repositories;

import android.content.SharedPreferences;

/**
 * 制限回避Persistenceクラス
 * 制限回避情報
 * お知らせ情報を永続化したものを管理する
 */
public class LimitationPersistence {

    private static LimitationPersistence sInstance;

    private LimitationPersistence() {}

    public static LimitationPersistence getInstance() {
        // The unlocked check skips locking once the instance exists; the second check inside the
        // lock keeps two threads that both saw null from each creating an instance.
        if (sInstance == null) {
            synchronized (LimitationPersistence.class) {
                // NOTE synchronizedした後でもう一度チェックする
                if (sInstance == null) {
                    sInstance = new LimitationPersistence();
                }
            }
        }
        return sInstance;
    }

    /**
     * 全Persistenceを取得
     *
     * @return 全プロパティを持つ{@link LimitationPersistentAll}インスタンス
     */
    public LimitationPersistentAll getPersistentAll() {
        synchronized (LimitationPersistence.class) {
            // Reading under the class lock keeps the snapshot from being taken between the put and
            // the apply of a write in this class.
            return LimitationPref.getPersistentAll();
        }
    }

    /**
     * マスターファイルのLastModifiedを取得
     *
     * @return 最終更新日を持つ{@link LimitationPersistentMasterfilesLastModified}インスタンス
     */
    public LimitationPersistentMasterfilesLastModified getMasterfilesLastModified() {
        synchronized (LimitationPersistence.class) {
            return LimitationPref.getMasterfilesLastModified();
        }
    }

    // ##############################################
    // マスターファイル取得後のインタフェース
    // ##############################################

    /**
     * マスターファイル取得のレスポンスを処理
     *
     * @param lastModified マスターファイルの最終更新日
     */
    public void applyMastefileUpdateResult(Long lastModified) {
        synchronized (LimitationPersistence.class) {
            SharedPreferences.Editor editor = LimitationPref.edit();
            LimitationPref.putMasterfileLastModified(editor, lastModified);
            // Nothing is stored until apply runs; the put alone only changes the editor.
            editor.apply();
        }
    }

    // ##############################################
    // お知らせ種別インターバル開始日のインタフェース
    // ##############################################

    /**
     * お知らせ種別インターバル開始日を登録
     *
     * @param intervalStartedTimeMillis 開始時点のTimeMillis
     */
    public void applyAnnounceIntervalStarted(Long intervalStartedTimeMillis) {
        synchronized (LimitationPersistence.class) {
            SharedPreferences.Editor editor = LimitationPref.edit();
            LimitationPref.putAnnounceIntervalStartedTimeMillis(editor, intervalStartedTimeMillis);
            editor.apply();
        }
    }


    // ##############################################
    // お知らせの表示制御
    // ##############################################

    /**
     * 強制アップデートお知らせの表示制御
     */
    public void applyLimitationForceUpdate() {
        synchronized (LimitationPersistence.class) {
            SharedPreferences.Editor editor = LimitationPref.edit();
            // 強制アップデートお知らせ表示済みに更新
            LimitationPref.putNotificationSent(editor, true);
            editor.apply();
        }
    }
    /**
     * 制限がないため制限関連データをクリア
     */
    public void applyLimitationNone() {
        synchronized (LimitationPersistence.class) {
            // Both values are put into one editor and saved by one apply, so they change together.
            SharedPreferences.Editor editor = LimitationPref.edit();
            // アップデートお知らせ未表示に更新
            LimitationPref.putNotificationSent(editor, null);
            // アップデート通知のインターバル開始日をクリア
            LimitationPref.putAnnounceIntervalStartedTimeMillis(editor, null);
            editor.apply();
        }
    }

}
