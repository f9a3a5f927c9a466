/*
 * Sets up per-app token access: the constructor checks the session, binds a lazily opened
 * preferences store named after the session's persistence key, builds the initializer and records
 * the three executors. It then starts a one-off job on the lightweight executor, tied to a task
 * source whose task becomes initTask. Each getToken call chains onto initTask on the background
 * executor, so token work waits until that source has completed, and later calls reuse the same
 * finished task.
 */
package app.appcheck;

import com.google.firebase.components.Lazy;

import android.content.Context;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.ArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.ScheduledExecutorService;

public final class AppCheckCoordinator implements interop.InternalTokenProvider {
    public final AppCheckStore store;

    public final control.ControllerFactory tokenLimiter;
    public final Executor backgroundExecutor;
    public final Executor lightweightExecutor;
    public final Executor blockingExecutor;

    public AppCheckRequest tokenProvider;
    public final AppCheckInitializer initializer;
    public final ArrayList listeners;
    public final ArrayList pendingCallbacks;

    public final Task initTask;

    public AppCheckCoordinator(com.google.firebase.inject.Provider initialTokenAccess, Executor blockingExecutor, Executor backgroundExecutor, Executor lightweightExecutor, ScheduledExecutorService scheduledExecutorService, core.AppSession appSession) {
        this.listeners = new ArrayList();
        this.pendingCallbacks = new ArrayList();
        Preconditions.checkNotNull(appSession);
        Preconditions.checkNotNull(initialTokenAccess);
        Object logger = AppCheckStore.LOGGER;
        appSession.ensureActive();
        Context context = appSession.applicationContext;
        String persistenceKey = appSession.getPersistenceKey();

        this.store = new AppCheckStore();
        Preconditions.checkNotNull(context);
        Preconditions.checkNotEmpty(persistenceKey);
        // A persistence key of "abc" gives the store name
        // "com.google.firebase.appcheck.store.abc", so each session gets separate preferences;
        // mode 0 makes the supplier open SharedPreferences, and Lazy defers that until the
        // provider is first read.
        String storeName = "com.google.firebase.appcheck.store." + persistenceKey;
        StorageSupplier supplier = new StorageSupplier(context, storeName, 0);
        this.store.provider = new Lazy(supplier);
        appSession.ensureActive();
        this.initializer = new AppCheckInitializer(context, this, backgroundExecutor, scheduledExecutorService);
        this.blockingExecutor = blockingExecutor;
        this.backgroundExecutor = backgroundExecutor;
        this.lightweightExecutor = lightweightExecutor;
        TaskCompletionSource source = new TaskCompletionSource();
        lightweightExecutor.execute(new TaskRunnable(0, this, source));
        this.initTask = source.getTask();
        this.tokenLimiter = new control.ControllerFactory(2);
    }

    public final Task getToken() {
        return this.initTask.continueWithTask(this.backgroundExecutor, new AppCheckTokenResultHolder(this, 0));
    }
}
