/*
 * Accepts recommendation and genre queries, checks their required arguments, and runs them through
 * a background HandlerThread that talks to the data service connection. Each public getter builds
 * a typed request, rejects missing input with ERROR_BAD_REQUEST and otherwise calls executeAsync
 * on it. executeRequest either sends a request to the thread or, while the service is
 * disconnected, parks it in mPendingRequests until serviceConnected replays it. The thread buffers
 * messages until its looper is ready, and RequestHandler turns each message into a service call or
 * into a success or error callback on the request. Responses and errors coming back from the
 * connection are posted through the same thread, so request callbacks run on the handler thread,
 * not on the caller's.
 */
package aero.panasonic.inflight.services.recommendation.v1;

import aero.panasonic.inflight.services.recommendation.v1.requestattributes.MediaEnsembleRequestAttribute;
import aero.panasonic.inflight.services.recommendation.v1.requestattributes.MediaRecommendationRequestAttribute;
import aero.panasonic.inflight.services.recommendation.v1.requestattributes.MediaSimilarRequestAttribute;
import aero.panasonic.inflight.services.recommendation.v1.requestattributes.MediaTrendingRequestAttribute;
import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.RequestType;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import java.util.ArrayList;
import java.util.List;

/**
 * MediaRecommendation Request Controller Class
 */
class RecommendationController implements DataConnectionCallback, IRecommendationController {

    private static final String TAG = "RecommendationController";

    /**
     * Shared with RequestThread and its RequestHandler; its isConnected result decides whether a
     * request is sent at once or parked.
     */
    private DataConnectionInterface mDataServiceConnection;
    private RequestThread mRequestThread;
    /**
     * Requests received while the service is disconnected, kept in arrival order; drained by
     * serviceConnected and emptied by cancel.
     */
    private ArrayList<RequestBase> mPendingRequests = new ArrayList<>();

    /**
     * Constructor for the Recommendation request controller
     *
     * @param context For the request
     */
    public RecommendationController(Context context) {
        context.getApplicationContext();

        // The connection is given this controller, which implements the callback methods
        // serviceConnected, notifyResponse and notifyError below.
        mDataServiceConnection = new IfeDataServiceConnectionWrapper(context, this);
        mRequestThread = new RequestThread(mDataServiceConnection);
        // A sendRequest that arrives before the new thread's looper is ready is still kept,
        // because RequestThread buffers such messages until onLooperPrepared.
        mRequestThread.start();

    }

    /**
     * Execute a request
     */
    @Override
    public void executeRequest(RequestBase request) {
        if (mRequestThread == null && request != null) {
            Log.e(TAG, "Request Handler Thread is not created.");
            return;
        }

        // While disconnected the request is only stored; it is sent when serviceConnected runs,
        // unless a cancel discards it first. The list stays locked from the check until the
        // request is sent or stored, as serviceConnected replays it under the same lock.
        synchronized (mPendingRequests) {
            if (mDataServiceConnection.isConnected()) {
                Log.v(TAG, "Service is connected");
                // hand the request to the request thread
                mRequestThread.sendRequest(request);
            } else {
                Log.v(TAG, "Service is not connected");
                mPendingRequests.add(request);
            }
        }
    }

    /**
     * Cancel all running and pending request
     */
    @Override
    public void cancel() {
        if (mRequestThread == null) {
            Log.e(TAG, "Request Handler Thread is not created.");
            return;
        }

        // Requests not yet sent are simply dropped; nothing is reported to their listeners here.
        if (mPendingRequests != null) {
            mPendingRequests.clear();
        }
        // The connection is asked to cancel only while connected; when disconnected, clearing the
        // pending list is the whole effect.
        if (mDataServiceConnection.isConnected()) {
            mDataServiceConnection.cancel();
        }
    }

    @Override
    public void getSimilarMedia(String contentType, List<String> contentIds, MediaSimilarRequestAttribute attributes, Recommendation.OnMediaRecommendationReceivedListener listener) {

        // The request is built before the checks so a bad request can be reported through
        // notifyError on it; for example a null contentType or an empty contentIds list stops here
        // and nothing is sent.
        final SimilarMediaRequest request = new SimilarMediaRequest(this, listener);
        if (contentType == null || contentType.isEmpty() || contentIds == null || contentIds.isEmpty()) {
            request.notifyError(Recommendation.Error.ERROR_BAD_REQUEST);
            return;
        }

        request.setContentType(contentType);

        request.setContentIds(contentIds);

        // attributes is passed on unchecked; only contentType and contentIds are required.
        request.setSimilarMediaAttributes(attributes);
        request.executeAsync();
    }

    @Override
    public void getRecommendations(String contentType, MediaRecommendationRequestAttribute attributes, Recommendation.OnMediaRecommendationReceivedListener listener) {

        final RecommendationRequest request = new RecommendationRequest(this, listener);
        // Unlike getSimilarMedia, contentType is the only required argument.
        if (contentType == null || contentType.isEmpty()) {
            request.notifyError(Recommendation.Error.ERROR_BAD_REQUEST);
            return;
        }

        request.setContentType(contentType);

        request.setRecommendationAttributes(attributes);
        request.executeAsync();
    }

    @Override
    public void getTrendingMedia(String contentType, MediaTrendingRequestAttribute attributes, Recommendation.OnMediaRecommendationReceivedListener listener) {
        final TrendingMediaRequest request = new TrendingMediaRequest(this, listener);
        // Same rule as getRecommendations: a null or empty contentType ends the call with
        // ERROR_BAD_REQUEST.
        if (contentType == null || contentType.isEmpty()) {
            request.notifyError(Recommendation.Error.ERROR_BAD_REQUEST);
            return;
        }

        request.setContentType(contentType);

        request.setTrendingMediaAttributes(attributes);
        request.executeAsync();
    }

    @Override
    public void getEnsembleMedia(String type, MediaEnsembleRequestAttribute attributes, Recommendation.OnMediaRecommendationReceivedListener listener) {
        final EnsembleMediaRequest request = new EnsembleMediaRequest(this, listener);

        // type is the only required argument; it becomes the request's content type.
        if (type == null || type.isEmpty()) {
            request.notifyError(Recommendation.Error.ERROR_BAD_REQUEST);
            return;
        }

        request.setContentType(type);
        request.setEnsembleMediaAttributes(attributes);
        request.executeAsync();
    }

    @Override
    public void getGenres(String type, String name, Recommendation.OnGenreReceivedListener listener) {
        final GenreRequest request = new GenreRequest(this, listener);

        // Only type is checked; a null or empty name is allowed and makes GenreRequest leave the
        // genre out of its parcelable.
        if (type == null || type.isEmpty())  {
            request.notifyError(Recommendation.Error.ERROR_BAD_REQUEST);
            return;
        }

        // Specifies the content type of the genres that need to be returned.
        request.setContentType(type);

        // Name of the genre that needs to be returned.
        request.setGenre(name);

        request.executeAsync();
    }

    /**
     * Implementation for notify response from the connection request
     * Gets called when the request is complete.
     *
     * @param request of the media
     * @param bundle  for the response
     */
    @Override
    public void notifyResponse(RequestBase request, Bundle bundle) {
        // Posts through the request thread instead of calling the request directly, so onSuccess
        // or onGenreSuccess runs on the handler thread; deliverResponse ignores a null request.
        mRequestThread.deliverResponse(request, bundle);
    }

    /**
     * Implementation for notify error from the connection request
     *
     * @param request for media
     * @param errorId type of error occurred
     */
    @Override
    public void notifyError(RequestBase request, int errorId) {
        // Same hand-off as notifyResponse, ending in request.onError with this errorId on the
        // handler thread.
        mRequestThread.deliverError(request, errorId);
    }

    /**
     * Service is connected
     */
    @Override
    public void serviceConnected() {
        Log.v(TAG, "Service Connected");
        // Replays parked requests oldest first: remove(0) takes the head each time, so requests A,
        // B and C queued while disconnected are sent as A, B, C.
        if (mPendingRequests == null) {
            return;
        }
        // The list is locked as executeRequest locks it, so a request it stores is not missed.
        synchronized (mPendingRequests) {
            if (mPendingRequests.size() > 0) {
                Log.v(TAG, "Executing pending requests");
                while (!mPendingRequests.isEmpty()) {
                    RequestBase pendingRequest = mPendingRequests.remove(0);
                    mRequestThread.sendRequest(pendingRequest);
                }
            }
        }
    }

    /**
     * Clean up all data references
     *
     * @throws Throwable when the superclass finalization fails
     */
    @Override
    protected void finalize() throws Throwable {
        Log.v(TAG, "finalize()");
        super.finalize();
        Log.v(TAG, "onStop()");

        // The connection is cleaned up before the thread's handler is released, and each field is
        // nulled after use so its null check makes a repeated run do nothing.
        if (mDataServiceConnection != null) {
            mDataServiceConnection.cleanup();
            mDataServiceConnection = null;
        }

        if (mRequestThread != null) {
            mRequestThread.release();
            mRequestThread = null;
        }
    }

    /**
     * A Handler Thread to process Request to minimize the UI thread blocking
     */
    private static final class RequestThread extends HandlerThread {
        /**
         * Null until onLooperPrepared runs on the new thread, and again after release; sendRequest
         * checks it to choose between posting and buffering.
         */
        private DataConnectionInterface mDataServiceConnection;
        private RequestHandler mHandler;
        /**
         * Messages sent before the handler exists, flushed in their original order by
         * onLooperPrepared.
         */
        private List<Message> mMessages;

        /**
         * Constructor for request thread of recommendation API
         *
         * @param connection for connection service
         */
        public RequestThread(DataConnectionInterface connection) {
            // Background priority keeps request work from competing with the UI thread.
            super(TAG + ".HandlerThread", Process.THREAD_PRIORITY_BACKGROUND);
            mDataServiceConnection = connection;
            mMessages = new ArrayList<>();

            if (mDataServiceConnection == null) {
                Log.e(TAG, "dataServiceConnection is null!");
            }
        }

        /**
         * Creates the handler and sends the queued messages
         */
        @Override
        protected final void onLooperPrepared() {
            super.onLooperPrepared();
            // Runs on the new thread once its looper exists; the handler is created first so the
            // buffered messages can be posted, oldest first.
            mHandler = new RequestHandler(getLooper(), mDataServiceConnection);

            Log.v(TAG, "onLooperPrepared().. " + mHandler + ": MessageQueue size: " + mMessages.size());
            while (!mMessages.isEmpty()) {
                Message message = mMessages.remove(0);
                mHandler.sendMessage(message);
            }
        }

        /**
         * Quits the looper, removes all queued messages and drops the handler
         */
        protected final void release() {
            quit();
            if (mHandler != null) {
                // Drops every not-yet-handled message of each kind, so none of them sends a
                // request or fires a callback after release.
                mHandler.removeMessages(RequestHandler.MessageId.MsgNotifyResponse.ordinal());
                mHandler.removeMessages(RequestHandler.MessageId.MsgCancelRequest.ordinal());
                mHandler.removeMessages(RequestHandler.MessageId.MsgSendRequest.ordinal());
                mHandler.removeMessages(RequestHandler.MessageId.MsgNotifyError.ordinal());
                mHandler = null;
            }
        }

        /**
         * Function for sending the request
         *
         * @param request for api
         */
        public final void sendRequest(RequestBase request) {
            Log.v(TAG, "sendRequest() " + request.getRequestType());
            Message message = new Message();
            message.obj = request;
            // The bundle stays empty for sends; the request itself travels in message.obj.
            Bundle bundle = new Bundle();

            RequestType requestType1 = request.getRequestType();
            // Only the five recommendation and genre types are posted; a request of any other type
            // matches no case and is dropped without a message.
            switch (requestType1) {
                case REQUEST_MEDIA_SIMILAR:
                case REQUEST_MEDIA_RECOMMENDATION:
                case REQUEST_MEDIA_TRENDING:
                case REQUEST_MEDIA_ENSEMBLE:
                case REQUEST_GENRE:
                    Log.v(TAG, "sendRequest() " + mHandler);
                    message.setData(bundle);
                    message.what = RequestHandler.MessageId.MsgSendRequest.ordinal();
                    if (mHandler != null) {
                        Log.v(TAG, "sendRequest() to handler" + request.getRequestType());
                        mHandler.sendMessage(message);
                    } else {
                        mMessages.add(message);
                    }
                    break;
            }
        }

        /**
         * Notify the response from control
         * Queue a response on response thread
         *
         * @param request  to notify response
         * @param response of the content
         */
        protected final void deliverResponse(RequestBase request, Bundle response) {
            Log.v(TAG, "notifyResponse()");

            if (request == null) {
                Log.v(TAG, "Request is null");
                return;
            }

            Message message = new Message();
            message.obj = request;
            Bundle bundle = new Bundle();
            // The key "RESPONSE" must match the one handleMessage reads back, just as "ERROR_ID"
            // below must match its getInt.
            bundle.putParcelable("RESPONSE", response);
            message.setData(bundle);
            message.what = RequestHandler.MessageId.MsgNotifyResponse.ordinal();
            mHandler.sendMessage(message);
        }

        /**
         * Notify the error from control
         *
         * @param request for api
         * @param errorId type of error occurred
         */
        protected final void deliverError(RequestBase request, int errorId) {
            Log.v(TAG, "notifyError(): " + String.valueOf(errorId));
            if (request == null) {
                return;
            }

            Message message = new Message();
            message.obj = request;
            Bundle bundle = new Bundle();
            bundle.putInt("ERROR_ID", errorId);
            message.setData(bundle);
            message.what = RequestHandler.MessageId.MsgNotifyError.ordinal();
            mHandler.sendMessage(message);
        }

    }

    /**
     * Message handler
     */
    private static final class RequestHandler extends Handler {
        /**
         * The same connection the controller holds; used here so service calls are made on this
         * handler's thread.
         */
        private DataConnectionInterface mDataServiceConnection = null;

        /**
         * Public constructor for MessageHandler
         *
         * @param looper          for api
         * @param dataServiceConn for connection service
         */
        public RequestHandler(Looper looper, DataConnectionInterface dataServiceConn) {
            super(looper);
            mDataServiceConnection = dataServiceConn;
        }

        /**
         * Message Identifier
         */
        public enum MessageId {
            /**
             * Ordinals are sent as Message.what and read back with values()[what], so a value
             * outside 0..3 would throw; MsgNotifyError, for example, is sent as 2 and decoded as
             * values()[2].
             */
            MsgSendRequest,
            MsgNotifyResponse,
            MsgNotifyError,
            MsgCancelRequest
        }

        /**
         * Handle message Thread
         *
         * @param message which needs to be handled
         */
        @Override
        public final void handleMessage(Message message) {
            Log.v(TAG, "handleMessage() " + message.toString());
            // Reverses the ordinal encoding used by sendRequest, deliverResponse and deliverError.
            MessageId messageId = MessageId.values()[message.what];
            Bundle data = message.getData();
            RequestBase request = (RequestBase) message.obj;
            RequestType requestType = request.getRequestType();

            switch (messageId) {
                case MsgNotifyResponse: {
                    Bundle bundle = data.getParcelable("RESPONSE");
                    if (request != null) {
                        // Genre requests complete through onGenreSuccess and every other type
                        // through onSuccess, chosen by the type fixed when the request was built.
                        if (requestType == RequestType.REQUEST_GENRE) {
                            request.onGenreSuccess(bundle);
                        } else {
                            request.onSuccess(bundle);
                        }
                    }
                    break;
                }
                case MsgSendRequest:
                    Log.v(TAG, "Send request: " + mDataServiceConnection);
                    // Runs on the handler thread, so the service call stays off the thread that
                    // made the request.
                    mDataServiceConnection.sendRecommendationRequest(request);
                    break;
                case MsgNotifyError: {
                    if (request != null) {
                        // The error id is the one deliverError stored under "ERROR_ID".
                        request.onError(data.getInt("ERROR_ID"));
                    }
                    break;
                }
                case MsgCancelRequest:
                    mDataServiceConnection.cancelRequest(request);
                    break;
            }
        }
    }
}
