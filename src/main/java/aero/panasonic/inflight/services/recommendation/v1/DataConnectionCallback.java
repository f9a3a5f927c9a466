package aero.panasonic.inflight.services.recommendation.v1;

import android.os.Bundle;

/**
 * DataConnectionCallback is used to receive notifications from the data service connection
 */

interface DataConnectionCallback {
    /**
     * Receives the request matched to the reply, which is null when the service's id has no
     * pending entry.
     */
    void notifyResponse(RequestBase request, Bundle data);
    void notifyError(RequestBase request, int errorCode);
    /**
     * Signalled only after the service is bound, reports compatibility and has the callback
     * registered.
     */
    void serviceConnected();
}
