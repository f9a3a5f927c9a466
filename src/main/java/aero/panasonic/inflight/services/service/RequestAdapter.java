package aero.panasonic.inflight.services.service;

import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.ServiceType;

import java.util.HashMap;

/**
 * IfeDataService's request adapter (moved out of the R8-merged app.sync.hub.MultiCallbackHub): hands a
 * data job to the RequestQueueManager registered for its service type in AirportCache's registry, and
 * cancels jobs there. A service type with no registered manager is logged (dispatch) or ignored (cancel).
 */
public final class RequestAdapter {

    public static void dispatchJob(DataJob job) {
        Log.v("b", "job == null ? false");
        Log.v("b", "job.getServiceType() = " + job.serviceType);
        RequestQueueManager manager = managerOf(job.serviceType);
        if (manager != null) {
            Log.v("b", "addToRequestQueue()");
            manager.submitJob(job);
        } else {
            Log.e("b", "request queue is null");
        }
    }

    public static void updateServiceInt(int remoteRefId, ServiceType type) {
        RequestQueueManager manager = managerOf(type);
        if (manager != null) {
            manager.cancelJobsOfType(remoteRefId);
        }
    }

    public static void updateServiceString(ServiceType type, String requestId) {
        RequestQueueManager manager = managerOf(type);
        if (manager != null) {
            manager.cancelJob(requestId);
        }
    }

    private static RequestQueueManager managerOf(ServiceType type) {
        return (RequestQueueManager) ((HashMap) AirportCache.getRegistry().worker).get(type);
    }
}
