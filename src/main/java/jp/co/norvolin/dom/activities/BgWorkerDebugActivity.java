/*
 * Debug entry that runs one background refresh by hand. It queues a task that checks the network
 * and, when connected, asks MainRepository for the background-worker refresh, then closes itself
 * at once.
 */
package jp.co.norvolin.dom.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import jp.co.norvolin.dom.heplers.AppHelper;
import jp.co.norvolin.dom.repositories.MainRepository;
import jp.co.norvolin.dom.threadpools.ThreadPools;
import jp.co.norvolin.dom.utils.Logger;

/**
 * [デバック用コード]
 * バックグラウンド更新を手動で一度実行し、すぐに終了するアクティビティです
 */
public class BgWorkerDebugActivity extends AppCompatActivity {
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ThreadPools.forThinTask().submit(new Runnable() {
            @Override
            public void run() {
                boolean isNetworkConnected = AppHelper.isNetworkConnected();
                Logger.d("background-refresh : BackgroundWorker doWork : isNetworkConnected=" + isNetworkConnected);
                if (isNetworkConnected) {
                    MainRepository repository = MainRepository.getInstance();
                    repository.requestApiRefreshForBackgroundWorker();
                }
            }
        });

        // finish() runs right after queuing, so the task keeps running on the thread pool after
        // the activity is gone.
        finish();
    }
}
