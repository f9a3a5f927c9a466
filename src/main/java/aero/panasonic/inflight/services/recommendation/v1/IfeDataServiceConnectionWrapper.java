package aero.panasonic.inflight.services.recommendation.v1;

import aero.panasonic.inflight.services.ifedataservice.aidl.recommendation.IRecommendationService;
import aero.panasonic.inflight.services.utils.Log;

import android.content.Context;
import android.os.RemoteException;

import java.util.HashMap;

/**
 * IfeDataServiceConnectionWrapper manages interaction with
 * the service connection and handles callbacks.
 */

public class IfeDataServiceConnectionWrapper implements DataConnectionInterface {
    /**
     * Context
     */
    public Context context;

    /**
     * Callback notified about results and errors
     */
    public RecommendationControllerImpl callback;

    /**
     * Recommendation service connection
     */
    public IfeDataServiceConnection connection;

    /**
     * Contains current executed requests
     */
    public HashMap<String, RequestBase> pendingRequests;

    /**
     * Client identifier
     */
    public int clientId;

    @Override
    public void sendRecommendationRequest(RequestBase request) {
        // With no compatible service bound, the request is not sent, nothing is stored and its
        // listener hears nothing.
        IRecommendationService service = connection.service;
        if (service != null) {
            try {
                // The map stays locked from the service call until the request is stored, so a
                // reply arriving on a binder thread before then waits for it.
                synchronized (pendingRequests) {
                    String requestId = service.sendRecommendationRequest(clientId, request.toParcelable());
                    // Keyed by the id the service issues, so the service callback can match its
                    // reply back to this request.
                    pendingRequests.put(requestId, request);
                }
            } catch (RemoteException e) {
                Log.exception(e);
                request.postToClientThread(new ErrorNotifier(request, Recommendation.Error.ERROR_SERVICE_NOT_FOUND));
            }
        }
    }

    @Override
    public void cancelRequest(RequestBase request) {

    }

    @Override
    public boolean isConnected() {
        return connection.service != null;
    }

    @Override
    public void cancel() {
        if (pendingRequests != null) {
            // This only forgets requests locally; a later reply for a cleared id reaches the
            // callback with a null request.
            pendingRequests.clear();
        }
    }

    @Override
    public void cleanup() {
        context.unbindService(connection);
    }
}
