package aero.panasonic.inflight.services.advertisementlogger.v1;

import aero.panasonic.inflight.services.ifedataservice.aidl.adlogger.AdLoggerRequestParcelable;

import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * Base for requests routed through ObteBexCore. Subclasses build the parcel sent to the service
 * and handle the response bundle.
 */
abstract class RequestBase<ListenerType extends AdvertisementLogger.Listener> {
    public String contentType;
    @SuppressWarnings("FieldCanBeLocal")
    public WeakReference controllerRef;

    public abstract void onResponse(Bundle bundle);

    /**
     * Sends AdvertisementLogger request.
     */
    public void executeAsync() {
        // The core is held weakly. Once it has been collected, the request is dropped without
        // notice.
        @SuppressWarnings("unchecked")
        ObteBexCore core = (ObteBexCore) controllerRef.get();
        if (core != null) {
            // Goes back through sendRequest, which queues the request again if the service is
            // still unbound.
            core.sendRequest(this);
        }
    }

    /**
     * Gets the content type.
     *
     * @return contenttype; null if not set.
     */
    public String getContentType() {
        return contentType;
    }

    /**
     * Sets the content type.
     *
     * @param contentType to be set.
     */
    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public abstract AdLoggerRequestParcelable toParcelable();

    public RequestBase() {}
}
