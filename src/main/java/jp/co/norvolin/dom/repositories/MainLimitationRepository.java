/*
 * Reads persisted limitation state and the running app's version name, and hands them to loader
 * singletons that work out the limitation status or the Limitation to show for a locale. The
 * shared state lives in LimitationPersistence. saveAppUpdateLater and a masterfile refresh write
 * to it, and the load methods read the masterfile last-modified time and the announce-interval
 * start back from it. updateMasterfileIfNeeded downloads a new masterfile only when no current
 * entity loads or the stored time is not within a day of now. updateLimitationFlags turns a
 * limitation type into persisted flags.
 */
package jp.co.norvolin.dom.repositories;

import java.util.Locale;

import jp.co.norvolin.dom.entities.MasterfileJsonJalAppVersionEntity;
import jp.co.norvolin.dom.enums.LimitationTypeEnum;
import jp.co.norvolin.dom.exceptions.ImplementationException;
import jp.co.norvolin.dom.heplers.AppHelper;
import jp.co.norvolin.dom.sources.Limitation;
import jp.co.norvolin.dom.utils.Logger;
import jp.co.norvolin.dom.utils.Util;

class MainLimitationRepository {

    /**
     * Created eagerly when the class loads, so getInstance needs no locking and every caller
     * shares this one object.
     */
    private static final MainLimitationRepository instance = new MainLimitationRepository();
    /**
     * Static lock held for the whole check-and-download in updateMasterfileIfNeeded, so a second
     * caller runs its check only after the first has finished and stored any new last-modified
     * time.
     */
    private static final Object LOCK = new Object();

    //**********************************************************************************************
    // ** Constructors
    //**********************************************************************************************

    private MainLimitationRepository() {
    }

    //**********************************************************************************************
    // ** Getter & Setter
    //**********************************************************************************************

    static MainLimitationRepository getInstance() {
        return instance;
    }

    //**********************************************************************************************
    // ** Utility methods
    //**********************************************************************************************

    LimitationStatus loadLimitationStatus() {

        final String ph = "[Ph1.3]"; // アプリバージョンステータスのロード
        Logger.d(ph);

        // Only the version name and the masterfile last-modified time feed the status; unlike
        // loadLimitation, no locale or announce-interval start is passed.
        final LimitationPersistentAll persistentAll = LimitationPersistence.getInstance().getPersistentAll();
        final String currentAppVersionName = AppHelper.getVersionName();
        final Long jalAppVersionMasterfileLastModified = persistentAll.jalAppVersionMasterfileLastModified;

        final LimitationLoadingLimitationStatusFun limitationLoadingLimitationStatusFun
                = LimitationLoadingLimitationStatusFun.getInstance();
        final LimitationLoadingLimitationStatusFun.Result result1
                = limitationLoadingLimitationStatusFun.load(
                currentAppVersionName,
                jalAppVersionMasterfileLastModified);

        return result1.limitationStatus;
    }

    Limitation loadLimitation(Locale appLocale) {

        final String ph = "[Ph1.3] : appLocale=" + appLocale; // 制限項目をロード
        Logger.d(ph);

        // Takes the same inputs as loadLimitationStatus plus the locale and the persisted start of
        // the update-announce interval, all read from LimitationPersistence on each call.
        final LimitationPersistentAll persistentAll = LimitationPersistence.getInstance().getPersistentAll();
        final String currentAppVersionName = AppHelper.getVersionName();
        final Long jalAppVersionMasterfileLastModified = persistentAll.jalAppVersionMasterfileLastModified;
        final Long appUpdateAnnounceIntervalStartedTimeMillis = persistentAll.appUpdateAnnounceIntervalStartedTimeMillis;

        final LimitationLoadingLimitationFun limitationLoadingLimitationFun
                = LimitationLoadingLimitationFun.getInstance();
        final LimitationLoadingLimitationFun.Result result2
                = limitationLoadingLimitationFun.load(
                currentAppVersionName,
                appLocale,
                jalAppVersionMasterfileLastModified,
                appUpdateAnnounceIntervalStartedTimeMillis);

        return result2.limitation;
    }

    void saveAppUpdateLater() {

        // Stores the current wall-clock time as the start of the announce interval; loadLimitation
        // later passes the persisted interval-start value to its loader.
        final long currentTimeMillis = System.currentTimeMillis();
        Logger.i("[Ph1.3] : currentTimeMillis=", currentTimeMillis);

        final LimitationPersistence limitationPersistence = LimitationPersistence.getInstance();
        limitationPersistence.applyAnnounceIntervalStarted(currentTimeMillis);
    }

    void updateMasterfileIfNeeded(MasterfileUpdateCallback callback) {

        synchronized (LOCK) {

            updateMasterfileIfNeededInternal(callback);
        }
    }

    /**
     * Runs with LOCK held, because updateMasterfileIfNeeded is its only caller.
     */
    private void updateMasterfileIfNeededInternal(MasterfileUpdateCallback callback) {

        final String ph = "[Ph1.3] : callback=" + callback; // マスタファイルの更新
        Logger.d(ph);

        // マスタファイルの更新要否を判定する

        final LimitationPersistence limitationPersistence = LimitationPersistence.getInstance();
        final LimitationPersistentAll persistentAll = limitationPersistence.getPersistentAll();
        final Long jalAppVersionMasterfileLastModified
                = persistentAll.jalAppVersionMasterfileLastModified;

        Logger.i("[Ph1.3] : lastModified=", jalAppVersionMasterfileLastModified);

        // 現在マスタエンティティをロードする

        final LimitationLoadingEntityFun limitationLoadingEntityFun
                = LimitationLoadingEntityFun.getInstance();

        // The current entity is loaded for the stored last-modified time; a null entity forces an
        // update below, whatever that time is.
        final LimitationLoadingEntityFun.Result loadedResult
                = limitationLoadingEntityFun.load(jalAppVersionMasterfileLastModified);

        final MasterfileJsonJalAppVersionEntity currentEntity
                = loadedResult.entity;

        Logger.i("[Ph1.3] : currentEntity=" + currentEntity);

        final long currentTimeMillis = System.currentTimeMillis(); // ローカルの時刻を使用
        Logger.i("[Ph1.3] : currentTimeMillis=", currentTimeMillis);

        // 現在マスタエンティティの有無やローカルの最終更新日時から、マスタファイルの更新の可否を判定する
        final boolean shouldUpdate;

        // 86400000 ms is 24 hours. Example: an entity loads and Util.isWithinInterval reports the
        // stored time as within 24 hours of now, so nothing is downloaded; if the entity is null,
        // the download runs even when the time is recent.
        if (currentEntity != null && Util.isWithinInterval(jalAppVersionMasterfileLastModified, 86400000L, currentTimeMillis)) {

            shouldUpdate = false;

        }
        else {
            shouldUpdate = true;
        }

        Logger.i("[Ph1.3] : shouldUpdate=" + shouldUpdate);

        if (shouldUpdate) {

            if (callback != null) {
                callback.onStartUpdateMasterfile();
            }

            // A null result stores nothing, so the old last-modified time stays and the next call
            // repeats the check.
            final Long newLastModified = LimitationLoadingUtil.updateMasterfile();

            Logger.i("[Ph1.3] : newLastModified=", newLastModified);

            if (newLastModified != null) {
                limitationPersistence.applyMastefileUpdateResult(newLastModified);
            }

            // onEndUpdateMasterfile follows even when no new time was stored, but only if
            // updateMasterfile returned without throwing.
            if (callback != null) {
                callback.onEndUpdateMasterfile();
            }
        }
    }

    void updateLimitationFlags(LimitationTypeEnum limitationTypeEnum) {

        final String ph = "[Ph1.3] : limitationTypeEnum=" + limitationTypeEnum; // フラグの適用
        Logger.d(ph);

        // A null limitationTypeEnum makes this switch throw NullPointerException; an enum value
        // with no case throws ImplementationException.
        switch (limitationTypeEnum) {

            case FORCE_UPDATE:
                LimitationPersistence.getInstance().applyLimitationForceUpdate();
                Logger.i("[Ph1.3] : apply LIMITATION_FORCE_UPDATE");
                break;

            // Announcement leaves the persisted flags as they are.
            case ANNOUNCE_UPDATE:
                Logger.i("[Ph1.3] : apply LIMITATION_ANNOUNCE_UPDATE (do nothing)");
                break;

            case NONE:
                LimitationPersistence.getInstance().applyLimitationNone();
                Logger.i("[Ph1.3] : apply LIMITATION_NONE");
                break;

            default:
                throw new ImplementationException();
        }
    }

    /**
     * Both methods run on the thread that called updateMasterfileIfNeeded while LOCK is held, and
     * only when a download is attempted.
     */
    interface MasterfileUpdateCallback {

        void onStartUpdateMasterfile();

        void onEndUpdateMasterfile();
    }
}
