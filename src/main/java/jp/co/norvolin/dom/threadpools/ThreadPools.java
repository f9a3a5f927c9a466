/*
 * Creates every shared ExecutorService once, in the static initializer, and hands them out through
 * static getters, so callers choose a pool by the kind of work. The cached pool grows on demand.
 * The processing pool keeps a CPU-scaled number of core threads. Each remaining pool has core size
 * 0, at most one thread and an unbounded FIFO queue, so tasks sent to the same such pool run one
 * at a time in submission order.
 */
package jp.co.norvolin.dom.threadpools;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPools {
    /**
     * In FOR_PROCESSING the thread started here is a core thread and stays alive. In the core-0
     * pools it ends after the keep-alive set below.
     */
    private ThreadPools() {
        // 各スレッドプールに空のタスクを投入してスレッドを起動しておく
        Runnable task = new Runnable() {
            @Override
            public void run() {
            }
        };
        FOR_THIN_TASK.execute(task);
        FOR_APPLICATION_TASK.execute(task);
        FOR_PERSISTENCE_TASK.execute(task);
        FOR_API_TASK.execute(task);
        FOR_MASTERFILE_TASK.execute(task);
        FOR_PROCESSING.execute(task);
    }

    private static final int CPU_COUNT;
    private static final ExecutorService FOR_THIN_TASK;
    private static final ExecutorService FOR_PROCESSING;
    private static final ExecutorService FOR_PERSISTENCE_TASK;
    private static final ExecutorService FOR_APPLICATION_TASK;
    private static final ExecutorService FOR_API_TASK;
    private static final ExecutorService FOR_MASTERFILE_TASK;
    private static final ExecutorService FOR_SALESFORCE;
    private static final ExecutorService FOR_INFLIGHT_TASK;

    static {
        CPU_COUNT = Runtime.getRuntime().availableProcessors();
        // Reuses an idle thread when one exists and otherwise creates a new one, with no upper
        // bound on the thread count.
        FOR_THIN_TASK = Executors.newCachedThreadPool();
        // Applies only to threads above the core size. With core 0, each serial pool's lone worker
        // ends 30 ms after its queue empties, and the next task starts a fresh worker.
        final int threadKeepAliveTimeMillis = 30;
        FOR_APPLICATION_TASK = new ThreadPoolExecutor(0, 1, threadKeepAliveTimeMillis, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
        FOR_PERSISTENCE_TASK = new ThreadPoolExecutor(0, 1, threadKeepAliveTimeMillis, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
        FOR_API_TASK = new ThreadPoolExecutor(0, 1, threadKeepAliveTimeMillis, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
        FOR_MASTERFILE_TASK = new ThreadPoolExecutor(0, 1, threadKeepAliveTimeMillis, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());

        final int forProcessingThreadCountMinBySpec = 2;
        final int forProcessingThreadCountMaxBySpec = 4;
        // Clamps CPU_COUNT - 1 into 2..4: 8 CPUs give min(7,4)=4, 4 CPUs give 3, and 2 CPUs give
        // max(2,1)=2.
        final int forProcessingThreadCountMin = Math.max(forProcessingThreadCountMinBySpec, Math.min(CPU_COUNT - 1, forProcessingThreadCountMaxBySpec));
        // For example, 8 CPUs give 17. Core threads are not affected by the 30 ms keep-alive.
        final int forProcessingThreadCountMax = CPU_COUNT * 2 + 1;
        FOR_PROCESSING = new ThreadPoolExecutor(forProcessingThreadCountMin, forProcessingThreadCountMax, threadKeepAliveTimeMillis, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());

        // Same serial setup as the other core-0 pools: one worker, an unbounded queue, and tasks
        // in submission order.
        FOR_SALESFORCE = new ThreadPoolExecutor(0, 1, threadKeepAliveTimeMillis, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
        // 機内エンターテインメントの処理も同じく 1 本ずつ順に実行する。
        FOR_INFLIGHT_TASK = new ThreadPoolExecutor(0, 1, threadKeepAliveTimeMillis, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
    }

    public static ExecutorService forThinTask() {
        return FOR_THIN_TASK;
    }

    public static ExecutorService forProcessing() {
        return FOR_PROCESSING;
    }

    public static ExecutorService forPersistence() {
        return FOR_PERSISTENCE_TASK;
    }

    public static ExecutorService forApiTask() {
        return FOR_API_TASK;
    }

    public static ExecutorService forMasterfileTask() {
        return FOR_MASTERFILE_TASK;
    }

    public static ExecutorService forApplicationTask() {
        return FOR_APPLICATION_TASK;
    }

    public static ExecutorService forSalesForceTask() {
        return FOR_SALESFORCE;
    }

    public static ExecutorService forInFlightTask() {
        return FOR_INFLIGHT_TASK;
    }

}
