package aero.panasonic.inflight.services.recommendation.v1;

import aero.panasonic.inflight.services.IInFlightCallback;
import aero.panasonic.inflight.services.InFlight;
import aero.panasonic.inflight.services.InFlightServices;
import aero.panasonic.inflight.services.recommendation.v1.model.RecommendationByCategory;
import aero.panasonic.inflight.services.recommendation.v1.requestattributes.MediaEnsembleRequestAttribute;
import aero.panasonic.inflight.services.recommendation.v1.requestattributes.MediaRecommendationRequestAttribute;
import aero.panasonic.inflight.services.recommendation.v1.requestattributes.MediaSimilarRequestAttribute;
import aero.panasonic.inflight.services.recommendation.v1.requestattributes.MediaTrendingRequestAttribute;
import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.ServiceUtil;

import android.content.Context;
import android.os.Process;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Recommendation class is the main interface between client application and Recommendation services
 */

public class Recommendation {

    /**
     * Defines supported recommendation types. The idea of this type is to have some text representation
     * which can be shown to the user
     */
    public enum MediaRecommendationType {
        /**
         * toString returns the display text, e.g. TYPE_TRENDING_MEDIA prints "Trending Media".
         */
        TYPE_RECOMMENDED_MEDIA("Recommended Media"),
        TYPE_POPULAR_MEDIA("Popular Media"),
        TYPE_TRENDING_MEDIA("Trending Media"),
        TYPE_SIMILAR_MEDIA("Similar Media");

        private String value;
        MediaRecommendationType(String value) {
            this.value = value;
        }

        @Override
        public final String toString() {
            return value;
        }
    }

    /**
     * Controller contains logic and is in charge of requests and responses processing
     */
    public RecommendationControllerImpl controller;

    /**
     * Provide an interface to notify a receiver when results are retrieved
     */
    public interface Listener {
        /**
         * Called when an error has been occurred
         * @param error detailed error
         */
        void onError(Error error);
    }

    /**
     * Provide an interface to notify a receiver when media recommendation is retrieved
     */
    public interface OnMediaRecommendationReceivedListener extends Listener {

        /**
         * Called when media recommendation list has been returned successfully
         * @param mediaRecommendationList is the list of recommended media per category
         */
        void onMediaRecommendationReceived(List<RecommendationByCategory> mediaRecommendationList);
    }

    /**
     * Provide an interface to notify a receiver that a request to retrieve genres is
     * ready to use
     */
    public interface OnGenreReceivedListener extends Listener {
        /**
         * Called when a list of genres is successfully retrieved
         * @param genres is the list of genres <key (id), value (genre name)>
         */
        void onGenreReceived(Map<String, String> genres);
    }

    /**
     * Error is a enum class to describe problems related to the recommendation service
     */
    public enum Error {
        /**
         *  The request has failed due to an unknown error.
         */
        ERROR_UNKNOWN(1000),
        /**
         * The request has missing or incorrect parameters.
         */
        ERROR_BAD_REQUEST(1001),
        /**
         * The request has failed because the service is unavailable.
         */
        ERROR_SERVICE_NOT_FOUND(1002),
        /**
         * The request has failed because of unexpected internal error.
         */
        ERROR_INTERNAL(1003),
        /**
         * The request has failed because the server returned an unexpected response.
         */
        ERROR_BAD_RESPONSE(1004),
        /**
         * The request has failed due to a network connection error.
         */
        ERROR_CONNECTION_ERROR(1005);

        private int value;

        /**
         * Filled by the static block below because enum constructors cannot touch this map; lookup
         * is by numeric id, e.g. 1004 gives ERROR_BAD_RESPONSE.
         */
        private static Map<Integer, Error> ERROR_MAP = new HashMap<>();
        Error(int value) {
            this.value = value;
        }

        static {
            ERROR_MAP.put(ERROR_UNKNOWN.getErrorId(), ERROR_UNKNOWN);
            ERROR_MAP.put(ERROR_BAD_REQUEST.getErrorId(), ERROR_BAD_REQUEST);
            ERROR_MAP.put(ERROR_SERVICE_NOT_FOUND.getErrorId(), ERROR_SERVICE_NOT_FOUND);
            ERROR_MAP.put(ERROR_INTERNAL.getErrorId(), ERROR_INTERNAL);
            ERROR_MAP.put(ERROR_BAD_RESPONSE.getErrorId(), ERROR_BAD_RESPONSE);
            ERROR_MAP.put(ERROR_CONNECTION_ERROR.getErrorId(), ERROR_CONNECTION_ERROR);
        }

        /**
         * Returns error detail by error id
         *
         * @param id error id
         * @return error detail
         */
        public static Error getErrorById(int id) {
            // Returns null for any id outside 1000 to 1005.
            return ERROR_MAP.get(id);
        }

        /**
         * Get detailed error information.
         *
         * @param error is describing the specific error
         * @return String describing the error
         */
        public static String getErrorMessage(Error error) {
            switch (error) {
                case ERROR_UNKNOWN:
                    return "The request has failed due to an unknown error.";
                case ERROR_BAD_REQUEST:
                    return "The request has missing or incorrect parameters.";
                case ERROR_SERVICE_NOT_FOUND:
                    return "The request has failed because the service is unavailable.";
                case ERROR_INTERNAL:
                    return "The request has failed because of unexpected internal error.";
                case ERROR_BAD_RESPONSE:
                    return "The request has failed because the server returned an unexpected response.";
                case ERROR_CONNECTION_ERROR:
                    return "The request has failed due to a network connection error.";
            }
            // A null error throws in the switch; this line is reached only by a constant with no
            // case above.
            return "Unknown error";
        }

        public final int getErrorId() {
            return value;
        }
    }

    /**
     * Initializes the service and reports the result to the callback
     */
    public static void initService(Context context, IInFlightCallback callback, InFlight sdk) {
        // The service name and required version below are checked first; on failure the method
        // returns before any controller, binding or thread is created.
        InFlightServices service = InFlightServices.RECOMMENDATION_V1_SERVICE;
        String version = "04.37.00.0";
        // A null sdk gets a fresh InFlight used only for the compatibility check.
        if (sdk == null) {
            sdk = new InFlight();
        }
        //check the compatibility
        if (!sdk.checkCompatibility(context, service.getServiceName(), version, callback)) {
            return;
        }

        // The application context is kept so the binding and the wrapper do not hold on to an
        // activity.
        context = context.getApplicationContext();
        Recommendation recommendation = new Recommendation();

        // Build the controller, its data service connection and its request handler thread
        Context appContext = context.getApplicationContext();
        RecommendationControllerImpl recommendationController = new RecommendationControllerImpl();
        recommendationController.pendingRequests = new ArrayList<>();
        appContext.getApplicationContext();
        IfeDataServiceConnectionWrapper wrapper = new IfeDataServiceConnectionWrapper();
        // Must exist before binding, because service replies remove entries from this map.
        wrapper.pendingRequests = new HashMap<>();
        wrapper.context = appContext;
        // The wrapper's identity hash serves as clientId, both when registering the callback and
        // on every send, so it stays fixed for the wrapper's life.
        wrapper.clientId = wrapper.hashCode();
        // The connection reads context, clientId and callback from the wrapper, so all of them are
        // set before the bind below.
        IfeDataServiceConnection connection = wrapper.connection = new IfeDataServiceConnection(wrapper);
        wrapper.callback = recommendationController;
        // Until onServiceConnected sets the service, sent requests are dropped, not queued.
        recommendationController.bindFailed = !new ServiceUtil(appContext).bindToIfeDataService(RecommendationControllerImpl.class.getSimpleName(), connection);
        recommendationController.serviceConnection = wrapper;
        IfeDataServiceConnectionWrapper dataConnection = recommendationController.serviceConnection;
        RequestHandlerThread handlerThread = new RequestHandlerThread("g".concat(".HandlerThread"), Process.THREAD_PRIORITY_BACKGROUND);
        handlerThread.connection = dataConnection;
        handlerThread.pendingMessages = new ArrayList<>();
        if (dataConnection == null) {
            Log.e("g", "dataServiceConnection is null!");
        }
        recommendationController.requestThread = handlerThread;
        // Fields are assigned before start, so the new thread sees them set.
        handlerThread.start();
        recommendation.controller = recommendationController;

        if (callback != null) {
            callback.onInitServiceComplete(recommendation, service.getServiceName());
        }
    }

    /**
     * Cancels an active request
     */
    public void cancel() {
        controller.cancel();
    }

    /**
     * Submit a request to retrieve recommended media
     *
     * @param category      is the category for the request to be returned
     * @param attr is used to filter the result. It may be null
     * @param listener      is used to retrieve return result and error if any
     */
    public void getRecommendations(String category, MediaRecommendationRequestAttribute attr, OnMediaRecommendationReceivedListener listener) {
        controller.getRecommendations(category, attr, listener);
    }

    /**
     * Find a list of media items that are similar to the supplied media asset
     *
     * @param category      is the category for the request to be returned
     * @param mediaUris is the media URI for which you want to retrieve similar media items
     * @param attr is used to filter the result
     * @param listener      is used to retrieve return result and error if any
     */
    public void getSimilarMedia(String category, List<String> mediaUris,
                                MediaSimilarRequestAttribute attr, OnMediaRecommendationReceivedListener listener) {
        controller.getSimilarMedia(category, mediaUris, attr, listener);
    }

    /**
     * Submit a request to retrieve ensemble media
     *
     * @param category      is the category for the request to be returned
     * @param attr is used to filter the result
     * @param listener      is used to retrieve return result and error if any
     */
    public void getEnsembleMedia(String category, MediaEnsembleRequestAttribute attr, OnMediaRecommendationReceivedListener listener) {
        controller.getEnsembleMedia(category, attr, listener);
    }

    /**
     * Returns the genres
     *
     * @param category is the category for the request to be returned
     * @param request  is the type of category
     * @param listener is used to retrieve the return genre(s) and error if any
     */
    public void getGenre(String category, String request, OnGenreReceivedListener listener) {
        controller.getGenres(category, request, listener);
    }

    /**
     * Submit a request to retrieve trending media
     *
     * @param category      is the category for the request to be returned
     * @param attr is used to filter the result
     * @param listener      is used to retrieve return result and error if any
     */
    public void getTrendingMedia(String category, MediaTrendingRequestAttribute attr, OnMediaRecommendationReceivedListener listener) {
        controller.getTrendingMedia(category, attr, listener);
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
        // Only logs on collection; it releases neither the binding nor the handler thread.
        Log.v("Recommendation", "finalize()");
    }
}
