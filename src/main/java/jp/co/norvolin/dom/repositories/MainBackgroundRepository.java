/*
 * Supplies the background configuration, downloading the setting file again only when the stored
 * result has gone stale. loadBackgroundConfigOrNull reads the stored state from
 * BackgroundPersistence. The private helper then picks a 3-hour window after a recorded error or a
 * 12-hour window after a success, fetches the file synchronously once that window has passed, and
 * records the outcome with the current time. The stored config is read again if anything was
 * saved.
 */
package jp.co.norvolin.dom.repositories;

import org.apache.commons.lang3.time.DateUtils;

import jp.co.norvolin.dom.enums.BackgroundfileEnum;
import jp.co.norvolin.dom.enums.FetchTaskErrorEnum;
import jp.co.norvolin.dom.notifications.BackgroundPersistence;
import jp.co.norvolin.dom.notifications.BackgroundPersistentBackgroundConfig;
import jp.co.norvolin.dom.notifications.BackgroundfileEntityBackgroundConfig;
import jp.co.norvolin.dom.notifications.BackgroundfileTasks;
import jp.co.norvolin.dom.tasks.ParsingFunctions;
import jp.co.norvolin.dom.tasks.TaskFetchResult;
import jp.co.norvolin.dom.utils.BackgroundConfig;
import jp.co.norvolin.dom.utils.Logger;
import jp.co.norvolin.dom.utils.Util;

/**
 * バックグラウンドに関するレポジトリクラス
 */
public class MainBackgroundRepository {

    private static final MainBackgroundRepository INSTANCE = new MainBackgroundRepository();
    private MainBackgroundRepository() { /* NOP */ }
    /** インスタンス取得 */
    public static MainBackgroundRepository getInstance() { return INSTANCE; }

    /**
     * 必要に応じて設定JSONファイルをダウンロードし、{@link BackgroundConfig}を取得
     *
     * @return {@link BackgroundConfig} インスタンス
     */
    BackgroundConfig loadBackgroundConfigOrNull() {
        BackgroundPersistence p = BackgroundPersistence.getInstance();
        BackgroundPersistentBackgroundConfig backgroundPersistent = p.getBackgroundConfig();

        long currentTimeMillis = System.currentTimeMillis();
        Logger.d("background-refresh : currentTimeMillis=" + Logger.formatTimeStamp(currentTimeMillis));
        // 設定ファイル更新の必要性確認
        final boolean isUpdated;
        try {
            isUpdated = updateBackgroundWorkerApiRefreshSettingIfNeeded(
                    backgroundPersistent,
                    currentTimeMillis);
        }
        catch (Exception e) {
            Logger.d(e);
            // The helper throws on a fetch that ends in FAILED_NETWORK_ERROR; in that case, or on
            // any other exception, the caller gets null rather than the previously stored config.
            return null;
        }

        Logger.d("background-refresh : isUpdated=" + isUpdated);
        // Re-reading is needed because the object read at the start still holds the values from
        // before the save.
        backgroundPersistent = isUpdated ? p.getBackgroundConfig() : backgroundPersistent;
        return backgroundPersistent.backgroundConfig;
    }

    /**
     * 設定有効期間内はWebAPIダウンロードをスキップする処理を行う。
     *
     * @param bp                   {@link BackgroundPersistentBackgroundConfig} インスタンス
     * @param currentTimeMillis    現在のUNIX TIME
     * @return WebAPIダウンロード結果が保存された場合にtrue
     */
    private boolean updateBackgroundWorkerApiRefreshSettingIfNeeded(
            BackgroundPersistentBackgroundConfig bp,
            long currentTimeMillis) throws Exception {
        Long lastSuccessTime = bp.lastSuccessTimeMillis;
        Long lastErrorTime = bp.lastErrorTimeMillis;
        // Any stored error time selects the error window, whether or not a success time is also
        // stored.
        boolean wasError = (lastErrorTime != null);

        Logger.d("background-refresh : lastSuccessTime=" + Logger.formatTimeStamp(lastSuccessTime));
        Logger.d("background-refresh : lastErrorTime=" + Logger.formatTimeStamp(lastErrorTime));
        Logger.d("background-refresh : wasError=" + wasError);
        // Example: with an error stored at 10:00 the window starts at 10:00 and lasts 3 hours
        // (10,800,000 ms); with only a success stored, it lasts 12 hours (43,200,000 ms).
        Long intervalStartTime = wasError ? lastErrorTime : lastSuccessTime;

        // 前回エラー時は3時間、成功時は12時間が有効期間
        long intervalMillis = wasError
                ? 3 * DateUtils.MILLIS_PER_HOUR
                : 12 * DateUtils.MILLIS_PER_HOUR;

        Logger.d("background-refresh : intervalStartTime=" + Logger.formatTimeStamp(intervalStartTime));
        Logger.d("background-refresh : intervalMillis=" + intervalMillis);
        // Fetching happens only when Util.isWithinInterval reports that the current time is
        // outside that window.
        boolean shouldFetchSettingFile = !Util.isWithinInterval(intervalStartTime, intervalMillis, currentTimeMillis);
        Logger.d("background-refresh : shouldFetchSettingFile=" + shouldFetchSettingFile);
        if (!shouldFetchSettingFile) {
            return false;
        }

        TaskFetchResult taskFetchResult;
        try {
            taskFetchResult = BackgroundfileTasks.createFetchCallable(
                    BackgroundfileEnum.SETTING,
                    ParsingFunctions.BACKGROUNDFILE_BACKGROUND_CONFIG)
                    .call();
        }
        catch (Exception e) {
            Logger.w(e);
            // Nothing is saved on this path, so the stored times stay as they were and the next
            // call makes the same check again.
            return false;
        }
        BackgroundPersistence p = BackgroundPersistence.getInstance();
        BackgroundfileEntityBackgroundConfig bfb = null;
        if (taskFetchResult.isError()) {
            FetchTaskErrorEnum errorEnum = taskFetchResult.getError();
            Logger.d("background-refresh : fetch-result is error : errorEnum=" + errorEnum);
            if (errorEnum == FetchTaskErrorEnum.FAILED_NETWORK_ERROR) {
                // A network failure is not stored, so it does not start the 3-hour error window;
                // other fetch errors fall through with bfb still null and are saved as an error.
                throw new Exception("background-refresh : fetch-result is FAILED_NETWORK_ERROR");
            }
        }
        else {
            Logger.d("background-refresh : fetch-result is succeeded");
            // The cast relies on the BACKGROUNDFILE_BACKGROUND_CONFIG parser producing this entity
            // type; a null entity is saved as an error.
            bfb = (BackgroundfileEntityBackgroundConfig) taskFetchResult.getResponse().getEntity();
        }

        if (bfb == null) {
            p.applyBackgroundConfigErrorResult(currentTimeMillis);
        }
        else {
            p.applyBackgroundConfigSuccessResult(currentTimeMillis, bfb);
        }

        // Reaching here means one of the two results was saved, which tells the caller to re-read.
        return true;
    }

}
