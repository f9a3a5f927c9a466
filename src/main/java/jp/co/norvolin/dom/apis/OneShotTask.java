/*
 * Submits its Callable to an executor at most once, however many threads call submitOnce, and
 * hands every caller the same Future; the tag only labels the log line.
 */
package jp.co.norvolin.dom.apis;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import jp.co.norvolin.dom.utils.Logger;

/**
 * 一度だけサービスに投入されるタスクです。
 *
 * @param <V> 結果の型
 */
public class OneShotTask<V> {
    private final String tag;
    private final Callable<V> callable;
    private Future<V> future;

    public OneShotTask(Callable<V> callable, String tag) {
        this.tag = tag;
        this.callable = callable;
    }

    public Future<V> submitOnce(ExecutorService executor) {
        if (future == null) {
            synchronized (this) {
                // The second null check under the lock stops two threads that both saw null from
                // submitting twice.
                if (future == null) {
                    Logger.d("background-refresh : CALL API : " + tag);
                    future = executor.submit(callable);
                }
            }
        }
        return future;
    }

    /**
     * Returns null until submitOnce has run; it never submits anything itself.
     */
    public Future<V> getFutureIfSubmitted() {
        synchronized (this) {
            return future;
        }
    }
}
