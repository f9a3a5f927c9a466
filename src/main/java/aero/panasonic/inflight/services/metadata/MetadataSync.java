/*
 * Base state for request syncs: the last error, a pending flag, the handler used to post work, and
 * a weak reference to the client. Subclasses decide what a service disconnect does to them.
 */
package aero.panasonic.inflight.services.metadata;

import aero.panasonic.inflight.ExcludeFromJacocoGeneratedReport;

import android.os.Handler;

import java.lang.ref.WeakReference;

abstract class MetadataSync {
    public MetadataV1.Error error;
    public final Handler handler;
    public final WeakReference<MetadataClient> controllerRef;
    public boolean pending;

    @ExcludeFromJacocoGeneratedReport
    public MetadataSync(MetadataClient metadataClient, Handler handler) {
        this.handler = handler;
        // Weak, so the sync does not keep the client alive; get() may return null afterwards, and
        // the tasks check for that.
        this.controllerRef = new WeakReference<>(metadataClient);
        this.pending = false;
    }

    @ExcludeFromJacocoGeneratedReport
    public abstract void onServiceDisconnected();

    @ExcludeFromJacocoGeneratedReport
    public void post(Runnable runnable) {
        this.handler.post(runnable);
    }
}
