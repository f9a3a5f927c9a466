package aero.panasonic.inflight.services.dynamiclogging;

import aero.panasonic.inflight.services.ifeservice.aidl.dynamiclogging.IDynamicLoggingService;
import aero.panasonic.inflight.services.utils.Log;

import android.content.Context;

/**
 * The INTERNAL service of IfeService: tells a bound client the service's current log level, as an
 * ordinal of Log.LOG_LEVEL.
 */
public final class DynamicLoggingService extends IDynamicLoggingService.Stub {

    private static DynamicLoggingService instance;

    private DynamicLoggingService() {
    }

    public static synchronized DynamicLoggingService getInstance(Context context) {
        if (instance == null) {
            instance = new DynamicLoggingService();
        }
        return instance;
    }

    @Override
    public int getLogLevel() {
        return Log.logLevel.ordinal();
    }
}
