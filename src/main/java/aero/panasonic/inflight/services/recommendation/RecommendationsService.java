/*
 * Accepts recommendation requests from app sessions over the service interface, builds an HTTP
 * request for each one and hands it to a shared request queue. Apps first register a callback
 * under a session id. Each later call to sendRecommendationRequest picks a request class by
 * request type and attaches a listener that carries this service, the session id and a generated
 * request id. It then queues the job and returns that id straight away, and the outcome arrives
 * later through the listener. Request ids come from one counter shared by all sessions.
 */
package aero.panasonic.inflight.services.recommendation;

import aero.panasonic.inflight.services.InFlightServices;
import aero.panasonic.inflight.services.data.fs.volley.JsonRequest;
import aero.panasonic.inflight.services.data.fs.volley.RequestQueue;
import aero.panasonic.inflight.services.ifedataservice.aidl.recommendation.IRecommendationCallback;
import aero.panasonic.inflight.services.ifedataservice.aidl.recommendation.IRecommendationService;
import aero.panasonic.inflight.services.ifedataservice.aidl.recommendation.requestparcelable.RecommendationRequestParcelable;
import aero.panasonic.inflight.services.ifeservice.LogHelper;
import aero.panasonic.inflight.services.recommendation.request.GetEnsembleMediaRequest;
import aero.panasonic.inflight.services.recommendation.request.GetGenreRequest;
import aero.panasonic.inflight.services.recommendation.request.GetRecommendationRequest;
import aero.panasonic.inflight.services.recommendation.request.GetSimilarMediaRequest;
import aero.panasonic.inflight.services.recommendation.request.GetTrendingMediaRequest;
import aero.panasonic.inflight.services.recommendation.request.RecommendationBaseRequest;
import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.RequestType;
import com.android.volley.toolbox.StringRequest;

import android.content.Context;
import android.os.RemoteException;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import listener.RecommendationReceivedListener;

/**
 * This is the server implementation for the Recommendations API. The requests from the app is routed
 * to the appropriate implementation
 */
public class RecommendationsService extends IRecommendationService.Stub {
    public static final String TAG = RecommendationsService.class.getSimpleName();
    /**
     * Lazily created singleton; only the context passed on the first getInstance call is used, and
     * later contexts are ignored.
     */
    private static RecommendationsService INSTANCE = null;
    /**
     * Suffix counter for request ids, shared across every session and request type; it changes
     * only inside the synchronized getRequestId.
     */
    private volatile int reqeustId = 0;
    /**
     * Session id to callback; a second registration under the same session id replaces the first.
     */
    public Map<Integer, IRecommendationCallback> callbackMap = Collections.synchronizedMap(new HashMap<Integer, IRecommendationCallback>());

    private RequestQueue requestQueue;

    private RecommendationsService(Context context) {
        // The queue is tied to the recommendation v1 service, so every job this service submits
        // goes through that one queue.
        requestQueue = RequestQueue.getInstance(context, InFlightServices.RECOMMENDATION_V1_SERVICE);
    }

    public static RecommendationsService getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new RecommendationsService(context);
        }
        return INSTANCE;
    }

    @Override
    public boolean isCompatible(int sdkVersion) throws RemoteException {
        // Reports compatibility for any sdkVersion.
        return true;
    }

    @Override
    public void registerRecommendationCallback(int sessionId,
                                               IRecommendationCallback callback) throws RemoteException {
        // The put happens before the null check, so a null callback is still stored and replaces
        // any earlier one; only a non-null callback is told the service is ready.
        callbackMap.put(sessionId, callback);
        if(callback != null) {
            callback.onRecommendationServiceReady();
        }
    }

    @Override
    public void unregisterRecommendationCallback(int sessionId) throws RemoteException {
        if( callbackMap != null )
            callbackMap.remove(sessionId);
    }

    @Override
    public String sendRecommendationRequest(final int sessionId,
                                                  RecommendationRequestParcelable recommendationRequest)
            throws RemoteException {

        Log.v(TAG, "sendRecommendationRequest() " + sessionId);
        // A null request or a null request type fails here, before any id is taken or any job is
        // queued.
        RequestType requestType = recommendationRequest.getRequestType();
        // With type REQUEST_GENRE and the counter at 3, the id is "REQUEST_GENRE3" and the counter
        // moves to 4.
        String requestId = getRequestId(requestType.name());
        RecommendationBaseRequest baseRequest =
                getRecommendationRequestByType(requestType, recommendationRequest);
        RecommendationReceivedListener listener = new RecommendationReceivedListener();
        listener.service = this;
        // The session id is the key into callbackMap, so the listener can reach the session's
        // callback through the service reference.
        listener.callbackId = sessionId;
        listener.requestId = requestId;
        StringRequest job = baseRequest.setRecommendationReceivedListener(listener).getRequest();
        // Tags the job with the same id that is returned to the caller, so the queued job and the
        // caller's handle match.
        job.setTag(requestId);
        JsonRequest.printRequest(job);
        LogHelper.logConcatInt(sessionId, "Put it to Queue ", TAG);
        requestQueue.submitRequest(job);
        // Returns before any response; results reach the app only through the listener.
        return requestId;
    }

    /**
     * Maps the request type to the corresponding request object
     * @param requestType The type of request sent in by the Android application
     * @param recommendationRequest The recommendation request details
     * @return The request object corresponding the the request type
     */
    private RecommendationBaseRequest getRecommendationRequestByType(RequestType requestType,
                                                              RecommendationRequestParcelable recommendationRequest) {
        // Any type not listed, including a new enum value, falls back to a plain recommendation
        // request.
        switch (requestType) {
            case REQUEST_RECOMMENDATIONS:
                return new GetRecommendationRequest(recommendationRequest);
            case REQUEST_SIMILAR_MEDIA:
                return new GetSimilarMediaRequest(recommendationRequest);
            case REQUEST_TRENDING_MEDIA:
                return new GetTrendingMediaRequest(recommendationRequest);
            case REQUEST_ENSEMBLE_MEDIA:
                return new GetEnsembleMediaRequest(recommendationRequest);
            case REQUEST_GENRE:
                return new GetGenreRequest(recommendationRequest);
            default:
                return new GetRecommendationRequest(recommendationRequest);
        }
    }

    private synchronized String getRequestId(String requestType){
        // Post-increment returns the old value; after Integer.MAX_VALUE the int wraps, so suffixes
        // turn negative.
        return requestType + reqeustId++;
    }
}
