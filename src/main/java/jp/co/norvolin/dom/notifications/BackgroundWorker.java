/*
 * WorkManager job that sends a refresh request through MainRepository, but only when the app is
 * not in the foreground and a network connection exists. The worker path and the debugging path
 * share one static routine; only the worker path runs the foreground check.
 */
package jp.co.norvolin.dom.notifications;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import jp.co.norvolin.dom.App;
import jp.co.norvolin.dom.heplers.AppHelper;
import jp.co.norvolin.dom.repositories.MainRepository;
import jp.co.norvolin.dom.utils.Logger;

public class BackgroundWorker extends Worker {

    public BackgroundWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);

        Logger.d("background-refresh : BackgroundWorker constructor");
    }

    @NonNull
    @Override
    public ListenableWorker.Result doWork() {
        // Any exception is logged and the run still reports success, so WorkManager neither
        // retries nor marks the work failed; the next attempt comes from the periodic schedule.
        try {
            doWork(true);
        } catch (Exception e) {
            Logger.w(e);
        }
        return ListenableWorker.Result.success();
    }

    // runForDebugging
    public static void doWorkForDebugging() {
        // Runs directly on the calling thread, outside WorkManager, without the foreground check.
        doWork(false);
    }

    private static void doWork(boolean callFromWorker) {
        Logger.d("[Ph1.3] : callFromWorker=" + callFromWorker);

        if (callFromWorker) {
            // バックグラウンド更新処理はアプリがフォアグランドの時に行わない

            // isForeground
            boolean isForeground = App.getInstance().isForeground();
            Logger.d("[Ph1.3] : isForeground=" + isForeground);
            if (isForeground) {
                Logger.i("[Ph1.3] : skip background-work : IS_FOREGROUND");
                return;
            }
        } else {
            Logger.i("[Ph1.3] : skip foreground-check : DEBUGGING_SETTING");
        }

        // ネットワーク接続が無い場合は何もしない
        boolean isNetworkConnected = AppHelper.isNetworkConnected();
        Logger.d("[Ph1.3] : isNetworkConnected=" + isNetworkConnected);
        // With no connection the run ends without a request; it is not retried until the next
        // scheduled run.
        if (!isNetworkConnected) {
            Logger.i("[Ph1.3] : skip background-work : NETWORK_NOT_CONNECTED");
            return;
        }

        Logger.i("[Ph1.3] : do background-work");

        // execute refresh-data-process
        MainRepository.getInstance().requestApiRefreshForBackgroundWorker();
    }
}
