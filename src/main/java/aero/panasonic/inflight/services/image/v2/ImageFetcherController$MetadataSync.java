package aero.panasonic.inflight.services.image.v2;

import aero.panasonic.inflight.ExcludeFromJacocoGeneratedReport;

import android.os.Handler;

import java.lang.ref.WeakReference;

/**
 * Posts work to the thread of the given handler; subclasses decide what happens on service
 * disconnect.
 */
@ExcludeFromJacocoGeneratedReport
abstract class ImageFetcherController$MetadataSync {
    public final Handler handler;

    @ExcludeFromJacocoGeneratedReport
    public ImageFetcherController$MetadataSync(final ImageFetcherController controller, final Handler handler) {
        this.handler = handler;
        new WeakReference<>(controller);
    }

    @ExcludeFromJacocoGeneratedReport
    public abstract void onServiceDisconnected();

    @ExcludeFromJacocoGeneratedReport
    public void post(final Runnable runnable) {
        this.handler.post(runnable);
    }
}
