package aero.panasonic.inflight.services.recommendation.v1;

import aero.panasonic.inflight.services.recommendation.v1.requestattributes.MediaEnsembleRequestAttribute;
import aero.panasonic.inflight.services.recommendation.v1.requestattributes.MediaRecommendationRequestAttribute;
import aero.panasonic.inflight.services.recommendation.v1.requestattributes.MediaSimilarRequestAttribute;
import aero.panasonic.inflight.services.recommendation.v1.requestattributes.MediaTrendingRequestAttribute;
import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.RequestType;

import android.os.Bundle;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds requests for clients, holds them while the service is disconnected, and posts sends,
 * responses and errors to the request thread.
 */
public final class RecommendationControllerImpl implements DataConnectionCallback,
        IRecommendationController{

    public IfeDataServiceConnectionWrapper serviceConnection;
    public RequestHandlerThread requestThread;
    public ArrayList pendingRequests;
    public boolean bindFailed;
    public static final int INITIAL_STATE = 0;

    /**
     * Teardown happens at collection time: the service connection is cleaned up, the request
     * thread's looper is quit and queued handler messages of all four ids are dropped.
     */
    @Override
    public void finalize() throws Throwable {

        Log.v("g", "finalize()");
        super.finalize();

        Log.v("g", "onStop()");
        if (serviceConnection != null) {
            serviceConnection.cleanup();
            serviceConnection = null;
        }

        if (requestThread != null) {
            requestThread.quit();
            if (requestThread.handler != null) {
                // Messages are matched by what, which holds the MessageId ordinal set when each
                // message was created.
                requestThread.handler.removeMessages(
                        MessageId.MsgNotifyResponse.ordinal());
                requestThread.handler.removeMessages(
                        MessageId.MsgCancelRequest.ordinal());
                requestThread.handler.removeMessages(
                        MessageId.MsgSendRequest.ordinal());
                requestThread.handler.removeMessages(
                        MessageId.MsgNotifyError.ordinal());

                requestThread.handler = null;
            }
            // With the thread reference cleared, later executeRequest and cancel calls return
            // early.
            requestThread = null;
        }
    }

    @Override
    public void executeRequest(RequestBase request) {
        // Returns only when a request is given but the thread is missing.
        if (requestThread == null && request != null) {
            Log.e("g", "Request Handler Thread is not created.");
            return;
        }

        // serviceConnection must be non-null here. While it is disconnected, requests wait in
        // pendingRequests until serviceConnected drains them. The list stays locked from the check
        // until the request is sent or queued, as serviceConnected drains it under the same lock.
        synchronized (pendingRequests) {
            if (serviceConnection.isConnected()) {
                Log.v("g", "Service is connected");
                requestThread.sendRequest(request);
            } else if (bindFailed) {
                // No connection comes after a failed bind.
                request.postToClientThread(new ErrorNotifier(request, Recommendation.Error.ERROR_SERVICE_NOT_FOUND));
            } else {
                Log.v("g", "Service is not connected");
                pendingRequests.add(request);
            }
        }
    }

    @Override
    public void cancel() {

        if (requestThread == null) {
            Log.e("g", "Request Handler Thread is not created.");
            return;
        }

        // Queued requests that were never sent are discarded, and this method sends their
        // listeners no callback.
        if(pendingRequests!=null)
        {
            pendingRequests.clear();
        }

        // Only a connected service is asked to cancel.
        if (serviceConnection.isConnected()) {
            serviceConnection.cancel();
        }
    }

    /**
     * Sends all the pending requests that were queued while the service
     * was not connected.
     */
    @Override
    public void serviceConnected() {
        Log.v("g", "Service Connected");
        if (pendingRequests == null) {
            return;
        }
        // The list is locked as executeRequest locks it, so a request it queues is not missed.
        synchronized (pendingRequests) {
            if (pendingRequests.size() > 0) {
                Log.v("g", "Executing pending requests");
                // Drains in arrival order; the request thread holds each request itself if its
                // looper is not ready yet.
                while (!pendingRequests.isEmpty()) {

                    RequestBase Request = (RequestBase) pendingRequests.remove(0);
                    requestThread.sendRequest(Request);
                }
            }
        }
    }

    /**
     * Posts the response for the given request to the request handler thread.
     *
     * @param request The RequestBase object
     * @param bundle  The Bundle object
     */
    @Override
    public void notifyResponse(RequestBase request, Bundle bundle) {
        Log.v("g", "notifyResponse()");
        // The request thread and its handler must both be non-null when a response arrives.
        RequestHandlerThread handlerThread = this.requestThread;

        if (request == null){
            Log.v("g", "Request is null");
            return;
        }

        Message message = new Message();
        message.obj = request;

        Bundle data = new Bundle();
        // "RESPONSE" is the key RequestMessageHandler reads, and the callback runs on the request
        // thread.
        data.putParcelable("RESPONSE", bundle);
        message.setData(data);

        message.what =
                MessageId.MsgNotifyResponse.ordinal();
        handlerThread.handler.sendMessage(message);

    }

    /**
     * Posts the error for the given request to the request handler thread.
     *
     * @param request The RequestBase object
     * @param errorId The ErrorId
     */
    @Override
    public void notifyError(RequestBase request, int errorId) {

        RequestHandlerThread handlerThread = this.requestThread;

        Log.v("g", "notifyError(): " + errorId);
        if (request == null) {
            return;
        }

        Message message = new Message();
        message.obj = request;

        Bundle data = new Bundle();
        // "ERROR_ID" is the key RequestMessageHandler reads back for onError.
        data.putInt("ERROR_ID", errorId);
        message.setData(data);

        message.what =
                MessageId.MsgNotifyError.ordinal();
        handlerThread.handler.sendMessage(message);
    }

    /**
     * This method is used to get the list of trending Media.
     *
     * @param requestedMediaType Content type to represent the
     *                           requested media type from the client.
     * @param requestedAttribute                {@link MediaTrendingRequestAttribute} attributes of the request.
     * @param OnMediaReceivedListener       {@link Recommendation.OnMediaRecommendationReceivedListener} Listener by the client to
     *                                      receive the trending media recommendation.
     */
    @Override
    public void getTrendingMedia(String requestedMediaType, MediaTrendingRequestAttribute requestedAttribute,
                             Recommendation.OnMediaRecommendationReceivedListener OnMediaReceivedListener) {


        // The request is built before validation so that a bad-request error can reach the client
        // through its listener.
        TrendingMediaRequest request = new TrendingMediaRequest(this,
                RequestType.REQUEST_TRENDING_MEDIA, OnMediaReceivedListener);
        /*
         * Error will be sent to the Client in ERROR_BAD_REQUEST, if
         * the contentType is not set or it is empty value.
         */
        if (requestedMediaType == null || requestedMediaType.isEmpty()) {
            Recommendation.Error error = Recommendation.Error.ERROR_BAD_REQUEST;
            // The error is delivered on the client thread rather than thrown, and nothing is sent
            // to the service.
            request.postToClientThread(new ErrorNotifier(request, error));
            return;
        }


        request.setContentType(requestedMediaType);
        // Attributes may be null; the request then carries only its type and content type.
        request.attributes = requestedAttribute;
        request.executeAsync();
    }

    /**
     * This method is used to get the list of recommended Media.
     *
     * @param requestedMediaType Content type to represent the
     *                           requested media type from the client.
     * @param requestedAttribute                {@link MediaRecommendationRequestAttribute} attributes of
     *                                      the request.
     * @param OnMediaReceivedListener       {@link Recommendation.OnMediaRecommendationReceivedListener} Listener by the client to
     *                                      receive the media recommendation.
     */
    @Override
    public void getRecommendations(String requestedMediaType, MediaRecommendationRequestAttribute requestedAttribute,
                               Recommendation.OnMediaRecommendationReceivedListener OnMediaReceivedListener) {

        MediaRecommendationRequest request = new MediaRecommendationRequest(
                this, RequestType.REQUEST_RECOMMENDATIONS, OnMediaReceivedListener);

        /*
         * Error will be sent to the Client in ERROR_BAD_REQUEST, if
         * the contentType is not set or it is empty value.
         */
        if (requestedMediaType == null || requestedMediaType.isEmpty()) {
            Recommendation.Error error = Recommendation.Error.ERROR_BAD_REQUEST;
            request.postToClientThread(new ErrorNotifier(request, error));
            return;
        }

        request.setContentType(requestedMediaType);
        request.attributes = requestedAttribute;
        request.executeAsync();
    }

    @Override
    public void getEnsembleMedia(String requestedMediaType, MediaEnsembleRequestAttribute requestedAttribute,
                             Recommendation.OnMediaRecommendationReceivedListener OnMediaReceivedListener) {

        MediaEnsembleRequest request = new MediaEnsembleRequest(
                this, RequestType.REQUEST_ENSEMBLE_MEDIA, OnMediaReceivedListener);

        /*
         * Error will be sent to the Client in ERROR_BAD_REQUEST, if
         * the contentType is not set or it is empty value.
         */
        if (requestedMediaType == null || requestedMediaType.isEmpty()) {
            Recommendation.Error error = Recommendation.Error.ERROR_BAD_REQUEST;
            request.postToClientThread(new ErrorNotifier(request, error));
            return;
        }

        request.setContentType(requestedMediaType);
        request.attribute = requestedAttribute;
        request.executeAsync();
    }

    /**
     * This method is used to get the list of media similar to the media passed by the Client.
     *
     * @param requestedContentType           Requested content type to represent the requested
     *                              media type from the client.
     * @param requestedMediaList Requested object list passed by the client to
     *                              get the media recommendation.
     * @param requestedAttribute               {@link MediaSimilarRequestAttribute} attributes of the request.
     * @param similarMediaListener       The listener by the client to receive the
     *                              media recommendation.
     */
    @Override
    public void getSimilarMedia(String requestedContentType,
                                List requestedMediaList,
                                MediaSimilarRequestAttribute requestedAttribute,
                                Recommendation.OnMediaRecommendationReceivedListener similarMediaListener) {

        SimilarMediaRequest request = new SimilarMediaRequest(
                this, RequestType.REQUEST_SIMILAR_MEDIA, similarMediaListener);
        // mediaList starts empty, so the request never holds a null list, even when validation
        // fails.
        request.mediaList = new ArrayList<>();

        /*
         * Error will be sent to the Client in ERROR_BAD_REQUEST, if
         * the contentType or the media list is not set or it is empty value.
         */

        if ((requestedContentType == null || requestedContentType.isEmpty())
                || (requestedMediaList == null || requestedMediaList.isEmpty())) {
            Recommendation.Error error = Recommendation.Error.ERROR_BAD_REQUEST;
            request.postToClientThread(new ErrorNotifier(request, error));
            return;
        }

        request.setContentType(requestedContentType);
        request.mediaList = requestedMediaList;
        request.attributes = requestedAttribute;
        request.executeAsync();
    }

    @Override
    public void getGenres(String requestedContentType, String requestedPreviousGenre, Recommendation.OnGenreReceivedListener genreListener) {
        GenreRequest request = new GenreRequest(
                this, RequestType.REQUEST_GENRE, genreListener);

        /*
         * Error will be sent to the Client in ERROR_BAD_REQUEST, if
         * the contentType is not set or it is empty value.
         */

        if ((requestedContentType == null || requestedContentType.isEmpty())) {
            Recommendation.Error error = Recommendation.Error.ERROR_BAD_REQUEST;
            request.postToClientThread(new ErrorNotifier(request, error));
            return;
        }

        request.setContentType(requestedContentType);
        // The previous genre is optional; null or empty sends the request without it.
        request.genre = requestedPreviousGenre;
        request.executeAsync();

    }

}
