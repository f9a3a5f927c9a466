package aero.panasonic.inflight.services.advertisementlogger.v1;

import android.content.Context;

/**
 * Ad logger controller which wraps ObteBexCore module.
 *
 */
public class AdvertisementLogger {
    /**
     * Process-wide instance created by getInstance and cleared only in finalize.
     */
    public static AdvertisementLogger instance = null;

    public ObteBexCore core = null;

    /**
     * Listener interface to receive callbacks from log Advertisement.
     */
    public interface Listener {
        /**
         * Called when log Advertisement is successful.
         */
        void onSuccess();
        /**
         * Called when an error occurs.
         * @param error Error.
         */
        void onError(Error error);
    }

    /**
     * Returns singleton instance of AdvertisementLogger.
     * @param context Android context.
     * @return AdvertisementLogger object.
     */
    public static synchronized AdvertisementLogger getInstance(Context context) {
        // Synchronized so concurrent first calls create one instance. Later calls ignore the
        // context passed in.
        if (instance == null) {
            instance = new AdvertisementLogger(context);
        }
        return instance;
    }

    /**
     * Each construction builds its own ObteBexCore, which binds to the service and starts a
     * request thread.
     */
    public AdvertisementLogger(Context context) {
        core = new ObteBexCore(context);
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
        // Quits the core's thread and unbinds before the references are dropped.
        core.stop();
        core = null;
        instance = null;
    }

    /**
     * Log impression for an advertisement.
     * @param advertisementItem AdvertisementItem that identifies the Advertisement.
     */
    public void logImpression(final AdvertisementItem advertisementItem) {
        core.logImpression(advertisementItem);
    }
}
