/*
 * Sends one recommendation request's outcome back to the client callback stored in
 * service.callbackMap under callbackId, tagged with requestId. All three public fields must be set
 * before either callback runs. On success the JSON text is wrapped in a Bundle; on error the code
 * is passed straight through. In both paths a missing callback means nothing is sent, and a
 * RemoteException removes the callback from the map so later replies skip it.
 */
package listener;

import aero.panasonic.inflight.services.data.fs.volley.RequestListener;
import aero.panasonic.inflight.services.ifedataservice.aidl.recommendation.IRecommendationCallback;
import aero.panasonic.inflight.services.recommendation.RecommendationsService;
import aero.panasonic.inflight.services.recommendation.request.RecommendationRequestConstants;
import aero.panasonic.inflight.services.utils.Log;

import android.os.Bundle;
import android.os.RemoteException;

import org.json.JSONObject;

/**
 * Relays the reply of one recommendation request to the client registered under callbackId; the
 * JSON goes under "data_response", where the client's RequestBase reads it.
 */
public final class RecommendationReceivedListener implements RequestListener {
    public RecommendationsService service;
    public int callbackId;
    public String requestId;

    public void onRecommendationReceived(JSONObject response) {
        // The callback is looked up when the reply arrives, not when the listener is created, so a
        // client removed in the meantime receives nothing.
        IRecommendationCallback callback = service.callbackMap.get(callbackId);
        if (callback != null) {
            Bundle bundle = new Bundle();
            bundle.putString(RecommendationRequestConstants.DATA, response.toString());
            try {
                callback.onRecommendationRequestSuccess(requestId, bundle);
            } catch (RemoteException e) {
                // An unreachable client is dropped.
                Log.exception(e);
                service.callbackMap.remove(callbackId);
            }
        }
    }

    @Override
    public void onError(int errorCode) {
        // The error is logged even when no callback is registered.
        Log.e(RecommendationsService.TAG, "Error received: " + errorCode);
        IRecommendationCallback callback = service.callbackMap.get(callbackId);
        if (callback != null) {
            try {
                callback.onRecommendationRequestError(requestId, errorCode);
            } catch (RemoteException e) {
                Log.exception(e);
                service.callbackMap.remove(callbackId);
            }
        }
    }
}
