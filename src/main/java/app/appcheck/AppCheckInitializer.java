/*
 * Builds the task scheduler that drives the coordinator on the given executor and scheduled
 * service, and registers the application with the platform background detector, attaching a
 * listener that ignores state changes.
 */
package app.appcheck;

import android.app.Application;
import android.content.Context;

import com.google.android.gms.common.api.internal.BackgroundDetector;
import com.google.android.gms.common.internal.Preconditions;

import java.util.concurrent.Executor;
import java.util.concurrent.ScheduledExecutorService;

public final class AppCheckInitializer {
    public final scheduling.TaskScheduler dispatcher;

    public volatile int retryCount;


    public AppCheckInitializer(Context context, AppCheckCoordinator appCheckCoordinator, Executor executor, ScheduledExecutorService scheduledExecutorService) {
        Preconditions.checkNotNull(context);
        scheduling.TaskScheduler scheduler = new scheduling.TaskScheduler(appCheckCoordinator, executor, scheduledExecutorService);
        new control.ControllerFactory(2);
        this.dispatcher = scheduler;
        // The cast requires the application context to be an Application, and initialize must run
        // before getInstance so the detector is tied to it.
        Application application = (Application) context.getApplicationContext();
        BackgroundDetector.initialize(application);
        BackgroundDetector.getInstance().addListener(new NoOpListener());
    }
}
