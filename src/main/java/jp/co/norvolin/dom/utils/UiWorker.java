/*
 * Runs performWorking on the processing pool, then hands the key and result to the listener on the
 * main thread. Requests are not cancelled, queued per key or merged.
 */
package jp.co.norvolin.dom.utils;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.MainThread;
import androidx.annotation.WorkerThread;

import jp.co.norvolin.dom.threadpools.ThreadPools;

/**
 * UI 用のデータをバックグラウンドで作り、結果をメインスレッドで返します。
 * 依頼ごとに独立して実行されるので、古い結果の破棄は Listener 側で判定します。
 */
public abstract class UiWorker<K, R> {

    /**
     * Bound to the main looper when the class loads, so posts from any pool thread run on the UI
     * thread.
     */
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    public interface Listener<K, R> {
        @MainThread
        void onWorkComplete(K key, R result);
    }

    @WorkerThread
    protected abstract R performWorking(K key);

    public void work(final K key, final Listener<K, R> listener) {
        ThreadPools.forProcessing().execute(new Runnable() {
            @Override
            public void run() {
                // If this throws, the task ends before the post and the listener is never called.
                final R result = performWorking(key);
                MAIN_HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onWorkComplete(key, result);
                    }
                });
            }
        });
    }
}
