/*
 * Background looper thread for the cache. Its handler is created in onLooperPrepared, so it is
 * null until the looper is ready and callers must check it.
 */
package aero.panasonic.inflight.services.service;

import android.os.HandlerThread;

import handlers.WorkerHandler;

public final class CacheWorkerThread extends HandlerThread {
    public static final int DEFAULT_PRIORITY = 0;
    public WorkerHandler handler;

    @Override
    public final void onLooperPrepared() {
        super.onLooperPrepared();
        this.handler = new WorkerHandler(getLooper(), 2, false);
    }

    public CacheWorkerThread(String name, int priority) {
        super(name, priority);
    }
}
