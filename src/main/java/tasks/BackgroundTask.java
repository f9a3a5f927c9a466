package tasks;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Work that is prepared on the calling thread and then run on the shared background executor; the
 * status goes from Idle to Busy when it is handed over and to Done when it has reported.
 */
public abstract class BackgroundTask {
    public static final Executor executor = Executors.newCachedThreadPool();

    public TaskStatus status;

    public abstract void runInBackground(Void... params);
}
