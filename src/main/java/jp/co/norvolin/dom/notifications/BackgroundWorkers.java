/*
 * Sets up the single periodic background job at startup. It cancels work enqueued under two older
 * tags and prunes finished work, then enqueues BackgroundWorker as unique periodic work if no work
 * with that unique name exists yet. The existence check waits for WorkManager's answer on the
 * calling thread.
 */
package jp.co.norvolin.dom.notifications;

import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.List;
import java.util.concurrent.TimeUnit;

import jp.co.norvolin.dom.App;
import jp.co.norvolin.dom.utils.Logger;

/**
 * バックグラウンド定期処理(WorkManager)の初期設定
 */
public class BackgroundWorkers {

    // PeriodicWorkRequest が登録された事を表す unique-work-name (WorkManagerで重複登録にならない制御用)
    private static final String UNIQUE_WORK_NAME_BACKGROUND_WORKER_V2 = "BackgroundWorker.V2";
    // WorkManager内部管理用の tag (旧バージョンのWorkの削除用)
    private static final String TAG_V1 = "jp.co.norvolin.dom.notifications.ApiRefreshWorker";
    // WorkManager内部管理用の tag (旧バージョンのWorkの削除用)
    private static final String TAG_BACKGROUND_WORKERS = "BackgroundWorkers"; // BackgroundWorkers.class.getSimpleName()


    /**
     * Only static methods; not meant to be instantiated.
     */
    private BackgroundWorkers() {
    }

    /**
     * WorkManager を初期設定する (旧バージョンのWorkを削除)
     */
    public static void initBackgroundWorkers() {
        // migration
        WorkManager workManager = WorkManager.getInstance(App.getInstance());
        debugLogRegisteredOldWorkCount(workManager);
        Logger.d("background-refresh : registerWorker : remove old-version-workers");
        // Cancelling by tag has no effect when nothing carries the tag, so this can run on every
        // start.
        workManager.cancelAllWorkByTag(TAG_V1);
        workManager.cancelAllWorkByTag(TAG_BACKGROUND_WORKERS);
        // pruneWork removes WorkManager's records of work that has already finished, failed or
        // been cancelled.
        workManager.pruneWork();

        Logger.d("background-refresh : registerWorker : register current-version-worker");
        // The worker itself decides from the background config whether a refresh is due, so it
        // runs at WorkManager's shortest period.
        if (!isUniqueWorkRegistered(workManager, UNIQUE_WORK_NAME_BACKGROUND_WORKER_V2)) {
            // MIN_PERIODIC_INTERVAL_MILLIS is WorkManager's lowest allowed period, 15 minutes.
            PeriodicWorkRequest request = new PeriodicWorkRequest.Builder(BackgroundWorker.class,
                    PeriodicWorkRequest.MIN_PERIODIC_INTERVAL_MILLIS, TimeUnit.MILLISECONDS).build();
            // KEEP leaves any existing work of this name running and drops the new request instead
            // of restarting the schedule.
            workManager.enqueueUniquePeriodicWork(UNIQUE_WORK_NAME_BACKGROUND_WORKER_V2, ExistingPeriodicWorkPolicy.KEEP, request);
        }
    }

    private static boolean isUniqueWorkRegistered(WorkManager workManager, String uniqueWorkName) {
        try {
            ListenableFuture<List<WorkInfo>> future = workManager.getWorkInfosForUniqueWork(uniqueWorkName);
            // get() blocks the calling thread until WorkManager's query completes.
            boolean isRegistered = future.get().size() > 0;
            Logger.w("background-refresh : isUniqueWorkRegistered : uniqueWorkName=" + uniqueWorkName + " isRegistered=" + isRegistered);
            // NOTE: 登録されている Work の状態に依らず登録済み判定にして良い
            return isRegistered;
        } catch (Exception e) {
            Logger.w("background-refresh : isUniqueWorkRegistered : error : uniqueWorkName=" + uniqueWorkName, e);
            // Treating a failed query as absent only leads to an enqueue call, and KEEP prevents
            // that from adding a second job.
            return false;
        }
    }

    private static void debugLogRegisteredOldWorkCount(WorkManager workManager) {
        logRegisteredWorkCountByTag(workManager, TAG_V1);
    }

    private static void logRegisteredWorkCountByTag(WorkManager workManager, String tag) {
    }
}
