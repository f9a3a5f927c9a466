package aero.panasonic.inflight.services.metadata;

import aero.panasonic.inflight.ExcludeFromJacocoGeneratedReport;
import aero.panasonic.inflight.services.IInFlightCallback;
import aero.panasonic.inflight.services.InFlight;
import aero.panasonic.inflight.services.InFlightServices;
import aero.panasonic.inflight.services.common.v2.MatchType;
import aero.panasonic.inflight.services.common.v2.PagingOption;
import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.ServiceUtil;
import aero.panasonic.inflight.services.utils.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Process;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *  The Metadata service client API.
 */
public class MetadataV1 {
    /**
     * This is the version string passed to the compatibility check in initService.
     */
    public static final String SDK_VERSION = "04.37.00.0";
    protected MetadataClient mController;

    /**
     * Enumeration class for MetaService Errors.
     *
     */
    public enum Error {
        ERROR_SERVER_ERROR,
        ERROR_SERVICE_NOT_FOUND,
        ERROR_METADATA_NOT_FOUND,
        ERROR_REQUIRED_FIELD_MISSING,
        ERROR_AUTHORIZATION_ERROR;

        /**
         * The id is the constant's ordinal. Reordering, inserting or removing constants changes
         * every later id, and callers that pass ids across a process boundary would then decode a
         * different error.
         */
        public final int getErrorId() {
            return ordinal();
        }

        /**
         * Valid ids run from 0 to values().length - 1, currently 0 to 4. Any other id, including a
         * negative one, throws ArrayIndexOutOfBoundsException rather than returning null.
         */
        public static Error getMetadataErrorById(int errId) {
            return Error.values()[errId];
        }

        /**
         * A null error throws NullPointerException at the switch. The default branch covers only
         * constants that are added later without a matching case.
         */
        public static String getErrorMessage(Error error) {
            String errDescription;

            switch (error) {
                case ERROR_SERVER_ERROR:
                    errDescription = "General server side error.";
                    break;

                case ERROR_SERVICE_NOT_FOUND:
                    errDescription = "Service not found";
                    break;

                case ERROR_METADATA_NOT_FOUND:
                    errDescription = "Metadata resource is not found, please check your request.";
                    break;

                case ERROR_REQUIRED_FIELD_MISSING:
                    errDescription = "Metadata request was not successful due to missing required field.";
                    break;

                case ERROR_AUTHORIZATION_ERROR:
                    errDescription = "Service request not authorized.";
                    break;

                default:
                    errDescription = "Error code not found.";
                    break;
            }

            return errDescription;
        }
    }

    /**
     * Metadata Service Root categories.
     *
     */
    public final class RootCategory {
        public static final String AUDIO_BOOKS = "audiobooks";
        public static final String FEATURED = "featured";
        public static final String GAMES = "games";
        public static final String KIDS_FEATURED = "kids_featured";
        public static final String KIDS_GAMES = "kids_games";
        public static final String KIDS_MOVIES = "kids_movies";
        public static final String KIDS_MUSIC = "kids_music";
        public static final String KIDS_RADIO = "kids_radio";
        public static final String KIDS_SHOWCASE = "kids_showcase";
        public static final String KIDS_TV = "kids_tv";
        public static final String MOVIES = "movies";
        public static final String MUSIC = "music";
        public static final String MUSIC_VIDEOS = "musicvideos";
        public static final String RADIO = "radio";
        public static final String SHOWCASE = "showcase";
        public static final String TV = "tv";
    }


    /**
     * Seat class which categeories can be filtered on.
     */
    public final static class SeatClass {
        public static final String ALL = "all";
        public static final String BUSINESS = "business";
        public static final String ECONOMY = "economy";
        public static final String FIRST = "first";
        public static final String PED = "ped";
        public static final String PREMIUM_ECONOMY = "premium_economy";
    }

    /** The advanced metadata apis. */
    public final AdvancedMetadata advancedMetadata;
    public AdvancedMetadata getAdvancedMetadata() {
        return advancedMetadata;
    }

    /**
     * Sets the frequent flier tier that is added to subsequent requests.
     *
     * @param frequentFlierTier the tier, or null/empty for none
     */
    public void setFrequentFlierTier(String frequentFlierTier) {
        // The tier is read each time a request is built, so it applies only to requests created
        // after this call. A null or empty value adds no tier.
        mController.frequentFlierTier = frequentFlierTier;
    }

    /**
     * MetaService Exception.
     *
     */
    public static class MetadataException extends Exception {

        private Error mError;

        public MetadataException(Error error) {
            // The exception message comes from getErrorMessage, so constructing one with a null
            // error fails with NullPointerException.
            super(Error.getErrorMessage(error));
            mError = error;
        }

        /**
         * Gets the meta service error.
         *
         * @return the error
         */
        public Error getError() {
            return mError;
        }
    }

    /**
     * Base listener that receives metadata errors.
     */
    public interface Listener {
        void onMetadataError(Error error);
    }

    /* JSON responses */

    /**
     * The listener will get an event when media kit info response is obtained.
     */
    public interface OnMediaKitInfoReceivedListener extends Listener {
        /**
         * This api will give you media kit information.
         *
         * @param jsonRootObject containing media kit info used for creating URI for carousel images and size info of the poster.
         */
        void onMediaKitInfoReceived(JSONObject jsonRootObject);
    }

    /**
     * The listener will get an event when a list of categories is obtained.
     */
    public interface CategoryResponseListener extends Listener {
        /**
         * This api will give you an array response for available list of categories
         *
         * @param response A {@link JSONArray} containing array of available categories.
         */
        void onCategoryReceived(JSONArray response);
    }

    /* JSON responses */

    /**
     * The listener will get an event when a list of categories media is obtained.
     */
    public interface CategoryMediaResponseListener extends Listener {
        /**
         * This api will give you a list of media available for requested category
         *
         * @param response A {@link JSONArray} containing array of available media.
         */
        void onCategoryMediaReceived(JSONArray response);
    }


    /* JSON responses */

    /**
     * The listener will get an event when a list of Films-version associated with aggregate media is obtained.
     *
     */
    public interface MediaAggregateResponseListener extends Listener {
        /**
         * This api will give you a list of sub-media associated with aggregate media
         * @param response A {@link JSONArray} containing array of child-media of aggregate media.
         */
        void onMediaAggregateReceived(JSONArray response);
    }

    /**
     * The listener will get an event when media metadata is received.
     */
    public interface MediaMetaImageResponseListener extends Listener {
        /**
         * This api will give you an image as {@link Bitmap}
         *
         * @param response A {@link Bitmap} containing meta image.
         */
        void onMediaMetaImageReceived(Bitmap response);
    }


    /**
     * The listener will get an event when media metadata is received.
     */
    public interface MediaMetadataResponseListener extends Listener {
        /**
         * This api will give you details of requested media.
         *
         * @param response A {@link JSONObject} containing media metadata details.
         */
        void onMediaMetadataReceived(JSONObject response);
    }

    /**
     * The listener will get an event when media metadata is received.
     */
    public interface MediaMetadataListResponseListener extends Listener {
        /**
         * This api will give you details of list of request media in a  {@link JSONObject} object.
         *
         * @param response A {@link JSONObject} containing list media details.
         */
        void onMediaMetadataListReceived(JSONObject response);
    }


    /**
     * The listener will get an event when a list of categories is obtained.
     */
    public interface MediaSearchResponseListener extends Listener {
        /**
         * This api will give you an array response for matching content based on requested media type
         *
         * @param response A {@link JSONObject}  containing matching media.
         */
        void onMediaSearchResponseReceived(JSONObject response);
    }

    /**
     * The listener will get an event when a list of categories is obtained.
     */
    public interface AdvanceMediaSearchByFieldResponseListener extends Listener {
        /**
         * This api will give you an array response for matching content based on requested media type
         *
         * @param response A {@link JSONObject}  containing matching media.
         */
        void onAdvanceMediaSearchByFieldResponseReceived(JSONObject response);
    }

    /**
     * The listener will get an event when a list of categories is obtained.
     */
    public interface MediaSearchByFieldResponseListener extends Listener {
        /**
         * This api will give you an array response for matching content based on requested media type
         *
         * @param response A {@link JSONObject}  containing matching media.
         */
        void onMediaSearchByFieldResponseReceived(JSONObject response);
    }

    /**
     * Instantiates a new meta service.
     *
     * @param context:   maintains global Application state.
     * @param offlineIn: If set to true always work in offline mode,
     *                   in which the service will always just try to use cached content without even attempting to connect to network.
     *                   The service updates its data automatically when WiFi is available.
     *                   </pre>
     */
    public MetadataV1(Context context, boolean offlineIn) {
        // The client starts online with an empty request list. offline takes the caller's value
        // only when a context is given.
        MetadataClient controller = new MetadataClient();
        controller.offline = false;
        controller.requestList = new ArrayList<>();
        //depending on Handler to create its thread, use a barrier to know when it is available
        controller.readyLatch = new CountDownLatch(1);
        SyncLooperPreparedListener dispatcher = new SyncLooperPreparedListener();
        // The dispatcher and the controller reference each other, so the looper-ready callback can
        // reach the controller and release readyLatch.
        dispatcher.controller = controller;
        controller.dispatcher = dispatcher;
        // With a null context, no worker thread is started and no service binding is made.
        // mController and advancedMetadata are still assigned, so the request builders below stay
        // callable.
        if (context == null) {
            Log.e("S", "Context is null. Please provide valid context");
        } else {
            // The application context is kept rather than the caller's, so the client does not
            // hold on to a shorter-lived context such as an Activity.
            controller.context = context.getApplicationContext();
            controller.offline = offlineIn;
            controller.flightIdentifier = null;
            controller.serviceConnection = new MetadataConnection(controller);
            MetadataThread workerThread = new MetadataThread("S".concat(".HandlerThread"), Process.THREAD_PRIORITY_BACKGROUND);
            // The handler starts as null and is filled in by the worker thread once its looper
            // exists. That is why readers wait on readyLatch first.
            workerThread.handler = null;
            workerThread.controller = controller.serviceConnection;
            workerThread.looperListener = controller.dispatcher;
            workerThread.pendingMessages = new ArrayList<>();
            controller.workerThread = workerThread;
            // The worker thread is started before the service is bound, so the thread is already
            // running by the time the connection is established.
            workerThread.start();
            ServiceUtil serviceUtil = new ServiceUtil(controller.context);
            serviceUtil.bindToIfeDataService("metadata", controller.serviceConnection);
        }
        mController = controller;
        advancedMetadata = new AdvancedMetadata(controller);
    }

    /**
     * Entry point to initiate connection to the service. Do not create new instance of MetaService directly. Use this API only.
     *
     * @param context
     * @param callback
     * @param inFlight
     */
    public static void initService(Context context, IInFlightCallback callback, InFlight inFlight) {
        InFlightServices service = InFlightServices.METADATA_V1_SERVICE;
        String serviceName = service.getServiceName();
        String sdkVersion = SDK_VERSION;

        // A fresh InFlight is used when none is supplied, and it performs the compatibility check
        // against SDK_VERSION.
        InFlight ifAppOrInflight = inFlight!=null ? inFlight : new InFlight();
        // The service is created only when the compatibility check passes. Otherwise no instance
        // is built and no completion callback is made here.
        if (ifAppOrInflight.checkCompatibility(context, serviceName, sdkVersion, callback)) {
            // Clients created through this entry point are always online. The offline flag cannot
            // be requested via initService.
            MetadataV1 metadataService = new MetadataV1(context.getApplicationContext(), false);
            // With a null callback, the service is still created and bound, but the instance is
            // not handed to anyone.
            if (callback != null) {
                callback.onInitServiceComplete(metadataService, serviceName);
            }
        }
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
        Log.v("MetadataV1", "finalize()");
        //finalize is called even for objects that threw exceptions in ctor
        if (mController != null) {
            mController.quit();
        }
    }

    /**
     * Gets media details for the media (Film and Episode) specified by mediaUri.
     * <p>
     * Media metadata will not be available if error occurs during request.
     * </p>
     *
     * @param mediaUri The Media URI to fetch the details
     * @param listener The interface to release response.
     * @return the request
     * @throws NullPointerException     If mediaUri is null
     * @throws IllegalArgumentException If mediaUri is empty
     *                                  OR contains forward slash('/') OR
     *                                  contains IFE restricted characters.
     */
    public RequestMediaMetadata getMediaMetadataByMediaUri(String mediaUri, MediaMetadataResponseListener listener) throws NullPointerException, IllegalArgumentException {

        // Validation runs first, so an invalid URI throws before a request is created or the
        // offline state is consulted.
        Utils.validateMediaUri(mediaUri);

        RequestMediaMetadata request = new RequestMediaMetadata(mController, listener);
        request.getFilter().setMediaUri(mediaUri);
        // In offline mode with no flight identifier, no request is handed out: the method returns
        // null, the listener is never called, and callers must check for null. The filter values
        // set above are discarded.
        if (mController.offline && mController.flightIdentifier == null) {
            return null;
        }
        request.getFilter().setFlightIdentifierAttris(mController.flightIdentifier);
        // The tier is attached only when it is non-empty. Null and "" both mean that no tier is
        // sent.
        if (mController.frequentFlierTier != null && !mController.frequentFlierTier.isEmpty()) {
            request.getFilter().setFrequentFlierTier(mController.frequentFlierTier);
        }

        return request;
    }

    /**
     * Gets media details for the media (Film or TV episode) specified by mediaUris.
     * <p>
     * Media metadata will not be available if error occurs during request.
     * </p>
     *
     * @param mediaUris  List of mediaUris to be requested.
     * @param listener   The interface to release response.
     * @return the request
     * @throws NullPointerException     If mediaUris is null.
     * @throws IllegalArgumentException If mediaUris is invalid.
     */
    public RequestMediaMetadataList getMediaMetadataByMediaUris(List<String> mediaUris, MediaMetadataListResponseListener listener) throws NullPointerException, IllegalArgumentException {

        // The list is validated before the offline check, so invalid input throws even for an
        // offline client.
        Utils.validateMediaUris(mediaUris);

        RequestMediaMetadataList request = new RequestMediaMetadataList(mController, listener);
        request.getFilter().setMediaUris(mediaUris);
        if (mController.offline && mController.flightIdentifier == null) {
            return null;
        }
        request.getFilter().setFlightIdentifierAttris(mController.flightIdentifier);
        if (mController.frequentFlierTier != null && !mController.frequentFlierTier.isEmpty()) {
            request.getFilter().setFrequentFlierTier(mController.frequentFlierTier);
        }

        return request;
    }

    /**
     * Gets categories available for the requested seat class.
     * <p>
     * Categories will not be available if error occurs during request.
     * </p>
     *
     * @param seatClass              A string which contains requested {@link MetadataV1.SeatClass} e.g. "economy".
     * @param categoryResponseListener The interface to release response.
     * @return the request
     */
    public RequestCategory getCategories(String seatClass, CategoryResponseListener categoryResponseListener) {

        RequestCategory request = new RequestCategory(mController, categoryResponseListener);

        // A null or empty seat class falls back to SeatClass.ALL, so the filter always carries a
        // seat class.
        if (seatClass != null && !seatClass.isEmpty()) {
            request.getFilter().setSeatClass(seatClass);
        } else {
            request.getFilter().setSeatClass(SeatClass.ALL);
        }

        if (mController.frequentFlierTier != null && !mController.frequentFlierTier.isEmpty()) {
            request.getFilter().setFrequentFlierTier(mController.frequentFlierTier);
        }

        if (mController.offline && mController.flightIdentifier == null) {
            return null;
        }

        request.getFilter().setFlightIdentifierAttris(mController.flightIdentifier);

        return request;
    }


    /**
     * Gets sub-categories available for the given category and seat class.
     * <p>
     * Categories will not be available if error occurs during request.
     * </p>
     *
     * @param seatClass              A string which contains requested {@link MetadataV1.SeatClass} e.g. "economy".
     * @param rootCategory           A string containing {@link MetadataV1.RootCategory} or {@link MetadataV1} e.g. “audiubooks”.
     * @param categoryResponseListener The interface to release response.
     * @return the request
     */
    public RequestCategory getCategoriesWithRootCategory(String seatClass, String rootCategory, CategoryResponseListener categoryResponseListener) {

        RequestCategory request = new RequestCategory(mController, categoryResponseListener);

        if (seatClass != null && !seatClass.isEmpty()) {
            request.getFilter().setSeatClass(seatClass);
        } else {
            request.getFilter().setSeatClass(SeatClass.ALL);
        }

        if (mController.frequentFlierTier != null && !mController.frequentFlierTier.isEmpty()) {
            request.getFilter().setFrequentFlierTier(mController.frequentFlierTier);
        }

        // The root category is left unset when null or empty, and the request then behaves like
        // getCategories.
        if (rootCategory != null && !rootCategory.isEmpty()) {
            request.getFilter().setRootCategory(rootCategory);
        }

        if (mController.offline && mController.flightIdentifier == null) {
            return null;
        }

        request.getFilter().setFlightIdentifierAttris(mController.flightIdentifier);

        return request;
    }

    /**
     * Gets all media details with mediaUri under the given category for the given seatClass.
     * <p>
     * Media details will not be available if error occurs during request.
     * </p>
     *
     * @param categoryId               A string containing category id
     * @param seatClass                A string which contains requested {@link MetadataV1.SeatClass} e.g. "economy".
     * @param categoryMediaItemListener The interface to release response.
     * @return the request
     */
    public RequestCategoryMedia getCategoryMediaByCategoryId(String categoryId, String seatClass, CategoryMediaResponseListener categoryMediaItemListener) {

        RequestCategoryMedia request = new RequestCategoryMedia(mController, categoryMediaItemListener);

        if (seatClass != null && !seatClass.isEmpty()) {
            request.getFilter().setSeatClass(seatClass);
        } else {
            request.getFilter().setSeatClass(SeatClass.ALL);
        }

        // categoryId is passed through without validation and may be null.
        request.getFilter().setCategoryId(categoryId);

        if (mController.frequentFlierTier != null && !mController.frequentFlierTier.isEmpty()) {
            request.getFilter().setFrequentFlierTier(mController.frequentFlierTier);
        }

        if (mController.offline && mController.flightIdentifier == null) {
            return null;
        }
        request.getFilter().setFlightIdentifierAttris(mController.flightIdentifier);

        return request;
    }


    /**
     * Gets media details for the submedia (Film-versions and TV-seasons) specified by mediaUri.
     * <p>
     * Media details will not be available if error occurs during request.
     * </p>
     *
     * @param mediaUri          A string which contains Media URI whose sub-media details are requested.
     *                          Sub-media means one or more Film-versions in multi-version films and TV-seasons/episodes in multi-season TV-shows
     * @param aggregateListener The interface to release response.
     * @return the request
     */
    public RequestMediaAggregate getChildMediaByAggregateMediaUri(String mediaUri, MediaAggregateResponseListener aggregateListener) {

        RequestMediaAggregate request = new RequestMediaAggregate(mController, aggregateListener);
        // Unlike getMediaMetadataByMediaUri, this URI is not validated, so null or malformed URIs
        // reach the filter unchanged.
        request.getFilter().setMediaUri(mediaUri);

        if (mController.offline && mController.flightIdentifier == null) {
            return null;
        }
        request.getFilter().setFlightIdentifierAttris(mController.flightIdentifier);

        return request;
    }

    /**
     * Gets Media Meta Image for the media (Film or TV-episode) specified by mediaUri.
     * <p>
     * Media meta image will not be available if error occurs during request.
     * </p>
     *
     * @param mediaUri                     A string which contains Media URI of a film or TV episode.
     * @param mediaMetaImageResponseListener The interface to release response.
     * @return the request
     */
    public RequestMediaMetaImage getMediaMetaImageByImageUri(String mediaUri, MediaMetaImageResponseListener mediaMetaImageResponseListener) {

        RequestMediaMetaImage request = new RequestMediaMetaImage(mController, mediaMetaImageResponseListener);

        request.getFilter().setMediaUri(mediaUri);

        if (mController.offline && mController.flightIdentifier == null) {
            return null;
        }
        request.getFilter().setFlightIdentifierAttris(mController.flightIdentifier);

        return request;
    }

    /**
     * Gets information on media kit API.
     * <p>
     * Media kit info will not be available if error occurs during request.
     * </p>
     *
     * @param onMediaKitInfoReceivedListener The interface to release response.
     * @return the request
     */
    public RequestMediaKitInfo getMediaKitInfo(OnMediaKitInfoReceivedListener onMediaKitInfoReceivedListener) {

        // This builder has no offline check and sets no flight identifier, so it never returns
        // null.
        RequestMediaKitInfo request = new RequestMediaKitInfo(mController, onMediaKitInfoReceivedListener);

        return request;
    }

    /**
     * Get Media details under given search request
     * <p>
     * Media details will not be available if error occurs during search request.
     * </p>
     *
     * @param searchText             A string which contains search key word
     * @param seatClass              A string which contains requested {@link MetadataV1.SeatClass} e.g. "economy".
     * @param mediaType              Requested media types e.g. {@link MediaType.FILM}
     * @param lang                   ISO 639-2/B 3-letter language code
     * @param match                  A boolean value, true for exact match of search text.
     * @param onSearchResponseListener The interface to release response.
     * @return the request
     */
    public RequestMediaSearchByText searchMediaByText(String searchText, String seatClass, MediaType mediaType, String lang, boolean match, MediaSearchResponseListener onSearchResponseListener) {

        RequestMediaSearchByText request = new RequestMediaSearchByText(mController, onSearchResponseListener);
        request.getFilter().setSearchText(searchText);
        request.getFilter().setMediaType(mediaType);

        if (seatClass != null && !seatClass.isEmpty()) {
            request.getFilter().setSeatClass(seatClass);
        } else {
            request.getFilter().setSeatClass(SeatClass.ALL);
        }

        request.getFilter().setMatch(match);

        if(mController.frequentFlierTier != null && !mController.frequentFlierTier.isEmpty()){
            request.getFilter().setFrequentFlierTier(mController.frequentFlierTier);
        }

        // A null or empty language falls back to "eng", the three-letter code for English.
        if (lang != null && !lang.isEmpty()) {
            request.getFilter().setLang(lang);

        } else {
            request.getFilter().setLang("eng");

        }

        if (mController.offline && mController.flightIdentifier == null) {
            return null;
        }

        request.getFilter().setFlightIdentifierAttris(mController.flightIdentifier);

        return request;
    }

    /**
     * Get Media details under given search request
     * <p>
     * Media details will not be available if error occurs during search request.
     * </p>
     *
     * @param searchAttrs                            all details of movie that for which search will be performed
     * @param mediaFieldSearchResponseListener      The interface to release response.
     * @return the request
     */
    public RequestMediaSearchByField searchMediaByField(SearchFieldAttrs searchAttrs, MediaSearchByFieldResponseListener mediaFieldSearchResponseListener) {

        // searchAttrs is dereferenced without a null check, so passing null throws
        // NullPointerException.
        RequestMediaSearchByField request = new RequestMediaSearchByField(mController, mediaFieldSearchResponseListener);

        request.getFilter().setCast(searchAttrs.getCast());
        request.getFilter().setDirector(searchAttrs.getDirector());
        request.getFilter().setActor(searchAttrs.getActor());
        request.getFilter().setGenre(searchAttrs.getGenre());
        request.getFilter().setMediaType(searchAttrs.getMediaType());
        request.getFilter().setContentType(searchAttrs.getContentType());
        request.getFilter().setRating(searchAttrs.getRating());

        if(searchAttrs.getSeatClass() != null && !searchAttrs.getSeatClass().isEmpty()){
            request.getFilter().setSeatClass(searchAttrs.getSeatClass());
        }else{
            request.getFilter().setSeatClass(SeatClass.ALL);
        }

        if(mController.frequentFlierTier != null && !mController.frequentFlierTier.isEmpty()){
            request.getFilter().setFrequentFlierTier(mController.frequentFlierTier);
        }

        request.getFilter().setTitle(searchAttrs.getTitle());
        request.getFilter().setYear(searchAttrs.getYear());
        if(searchAttrs.getLang() != null && !searchAttrs.getLang().isEmpty()){
            request.getFilter().setLang(searchAttrs.getLang());
        }else{
            request.getFilter().setLang("eng");
        }

        request.getFilter().setMatch(searchAttrs.getMatch());
        // The match type and paging option are set only when present. Otherwise the filter keeps
        // its own defaults.
        if (searchAttrs.getMatchType() != null) {
            request.getFilter().setMatchType(searchAttrs.getMatchType());
        }

        if (searchAttrs.getPagingOption() != null) {
            request.getFilter().setPagingOption(searchAttrs.getPagingOption());
        }

        // Subtitle and soundtrack languages are sent only when non-empty. There is no default
        // language for either.
        if (searchAttrs.getSubtitleLanguage() != null && !searchAttrs.getSubtitleLanguage().isEmpty()) {
            request.getFilter().setSubtilteLanguage(searchAttrs.getSubtitleLanguage());
        }

        if (searchAttrs.getSoundtrackLanguage() != null && !searchAttrs.getSoundtrackLanguage().isEmpty()) {
            request.getFilter().setSoundtrackLanguage(searchAttrs.getSoundtrackLanguage());
        }

        if (mController.offline && mController.flightIdentifier == null) {
            return null;
        }

        if(mController.frequentFlierTier != null && !mController.frequentFlierTier.isEmpty()){
            request.getFilter().setFrequentFlierTier(mController.frequentFlierTier);
        }
        request.getFilter().setFlightIdentifierAttris(mController.flightIdentifier);

        return request;
    }

    /**
     * Get Media details under given advanced search request.
     *
     * @param advancedTextSearchAttrs        Search key word parameters.
     * @param onSearchResponseListener       The interface to release response.
     * @return the request
     */
    public RequestMediaSearchByText advancedMediaSearchByText(AdvancedTextSearchAttrs advancedTextSearchAttrs, MediaSearchResponseListener onSearchResponseListener) {
        // The controller builds this request, so seat class, language and offline handling follow
        // its rules rather than the ones in this class.
        return mController.createMediaSearchByText(advancedTextSearchAttrs, onSearchResponseListener);
    }

    /*
     * Blocking variants: each waits for the worker thread, posts a task and waits for its result.
     */

    @ExcludeFromJacocoGeneratedReport
    public JSONObject advancedMediaSearchByText(AdvancedTextSearchAttrs advancedTextSearchAttrsIn) throws MetadataException {

        // The offline check runs before the latch wait. An offline client with no flight
        // identifier therefore returns null at once and never blocks or posts a task.
        if (mController.offline && mController.flightIdentifier == null) {
            return null;
        }

        try {
            mController.readyLatch.await();
        } catch (InterruptedException ignore) {
            Thread.currentThread().interrupt();
            throw new MetadataException(Error.ERROR_SERVER_ERROR);
        }
        // The handler is read only after readyLatch has been awaited, because it stays null until
        // the worker thread has prepared its looper. Do not call these blocking methods from the
        // worker thread itself: the task is posted to that thread, so waiting there would never
        // end.
        MediaSearchTask sync = new MediaSearchTask(mController, mController.workerThread.handler);
        JSONObject result = null; //in case of error, this is null
        // With null attributes, nothing is posted and null is returned. The sync object created
        // above is not used in that case.
        if (advancedTextSearchAttrsIn != null) {
            String searchText = advancedTextSearchAttrsIn.getSearchText();
            String seatClass = advancedTextSearchAttrsIn.getSeatClass();
            MediaType mediaType = advancedTextSearchAttrsIn.getMediaType();
            String lang = advancedTextSearchAttrsIn.getLang();
            MatchType matchType = advancedTextSearchAttrsIn.getMatch();
            PagingOption pagingOption = advancedTextSearchAttrsIn.getPagingOption();
            String subtitleLanguage = advancedTextSearchAttrsIn.getSubtitleLanguage();
            String soundtrackLanguage = advancedTextSearchAttrsIn.getSoundtrackLanguage();
            MediaSearchRunnable task = new MediaSearchRunnable();
            task.task = sync;
            task.searchText = searchText;
            task.mediaType = mediaType;
            task.seatClass = seatClass;
            task.matchType = matchType;
            task.pagingOption = pagingOption;
            task.subtitleLanguage = subtitleLanguage;
            task.soundtrackLanguage = soundtrackLanguage;
            task.lang = lang;
            sync.post(task);
            result = sync.takeResponse();
        }
        return result;
    }

    public JSONObject getMediaKitInfo() throws MetadataException {
        if (mController.offline && mController.flightIdentifier == null) {
            return null;
        }
        try {
            mController.readyLatch.await();
        } catch (InterruptedException ignore) {
            Thread.currentThread().interrupt();
            throw new MetadataException(Error.ERROR_SERVER_ERROR);
        }
        BlockingMetadataSync sync = new BlockingMetadataSync(mController, mController.workerThread.handler);
        MediaMetadataFetchTask task = new MediaMetadataFetchTask();
        task.sync = sync;
        sync.post(task);
        JSONObject result = null;
        boolean interrupted = false;
        try {
            // take() blocks until the worker delivers something. A BlockingQueue cannot hold null,
            // so an empty outcome arrives as BlockingMetadataSync.EMPTY_RESPONSE and is turned back into a null
            // result here.
            JSONObject received = sync.responseQueue.take();
            if (!Objects.equals(received, BlockingMetadataSync.EMPTY_RESPONSE)) {
                result = received;
            }
        } catch (InterruptedException e) {
            Log.exception(e);
            Thread.currentThread().interrupt();
            interrupted = true;
        }
        // controllerRef.get() can return null once the client has been released. The sync is
        // removed from activeSyncs only while its owner still exists, so a finished sync does not
        // stay registered.
        MetadataClient owner = sync.controllerRef.get();
        if (owner != null) {
            owner.queue.remove(sync);
        }
        // An error is thrown only when there is no result. If a result and an error were both
        // recorded, the result is returned and the error is dropped.
        if (result == null && (sync.error != null || interrupted)) {
            throw new MetadataException(sync.error != null ? sync.error : Error.ERROR_SERVER_ERROR);
        }
        return result;
    }

    @ExcludeFromJacocoGeneratedReport
    public JSONArray getChildMediaByAggregateMediaUri(String mediaUri) throws MetadataException {
        // This overload always queries with SeatClass.ALL.
        return mController.requestJsonArray(mediaUri, SeatClass.ALL);
    }

    @ExcludeFromJacocoGeneratedReport
    public Bitmap getMediaMetaImageByImageUri(String imageUri) throws MetadataException {
        if (mController.offline && mController.flightIdentifier == null) {
            return null;
        }
        try {
            mController.readyLatch.await();
        } catch (InterruptedException ignore) {
            Thread.currentThread().interrupt();
            throw new MetadataException(Error.ERROR_SERVER_ERROR);
        }
        MediaMetaImageSync sync = new MediaMetaImageSync(mController, mController.workerThread.handler);
        MediaMetaImageTask task = new MediaMetaImageTask();
        task.sync = sync;
        task.mediaUri = imageUri;
        sync.post(task);
        Bitmap result = null;
        boolean interrupted = false;
        try {
            Bitmap received = sync.results.take();
            // The no-image sentinel is compared by reference, not with equals. A null or missing
            // image therefore arrives as the shared BlockingImageSync.PLACEHOLDER_BITMAP object and is mapped back
            // to null.
            if (received != BlockingImageSync.PLACEHOLDER_BITMAP) {
                result = received;
            }
        } catch (InterruptedException e) {
            Log.exception(e);
            Thread.currentThread().interrupt();
            interrupted = true;
        }
        MetadataClient owner = sync.controllerRef.get();
        if (owner != null) {
            owner.queue.remove(sync);
        }
        if (result == null && (sync.error != null || interrupted)) {
            throw new MetadataException(sync.error != null ? sync.error : Error.ERROR_SERVER_ERROR);
        }
        return result;
    }

    @ExcludeFromJacocoGeneratedReport
    public JSONArray getChildMediaByAggregateMediaUri(String mediaUri, String seatClass) throws MetadataException {
        return mController.requestJsonArray(mediaUri, seatClass);
    }

    @ExcludeFromJacocoGeneratedReport
    public JSONObject getMediaMetadataByMediaUri(String mediaUri) throws MetadataException, NullPointerException, IllegalArgumentException {
        // The URI is validated on the calling thread before any blocking work begins.
        Utils.validateMediaUri(mediaUri);
        return mController.requestJsonObject(mediaUri, SeatClass.ALL);
    }

    @ExcludeFromJacocoGeneratedReport
    public JSONObject getMediaMetadataByMediaUris(List<String> mediaUris) throws MetadataException, NullPointerException, IllegalArgumentException {
        Utils.validateMediaUris(mediaUris);
        return mController.requestJsonObjectList(mediaUris, SeatClass.ALL);
    }

    @ExcludeFromJacocoGeneratedReport
    public JSONArray getCategories(String seatClass) throws MetadataException {
        if (mController.offline && mController.flightIdentifier == null) {
            return null;
        }
        try {
            mController.readyLatch.await();
        } catch (InterruptedException ignore) {
            Thread.currentThread().interrupt();
            throw new MetadataException(Error.ERROR_SERVER_ERROR);
        }
        CategorySync sync = new CategorySync(mController, mController.workerThread.handler);
        CategoryMediaItemsRequest task = new CategoryMediaItemsRequest();
        task.sync = sync;
        task.seatClass = seatClass;
        sync.post(task);
        return sync.takeResult();
    }

    @ExcludeFromJacocoGeneratedReport
    public JSONArray getCategoryMediaByCategoryId(String categoryId, String seatClass) throws MetadataException {
        if (mController.offline && mController.flightIdentifier == null) {
            return null;
        }
        try {
            mController.readyLatch.await();
        } catch (InterruptedException ignore) {
            Thread.currentThread().interrupt();
            throw new MetadataException(Error.ERROR_SERVER_ERROR);
        }
        CategoryMediaSync sync = new CategoryMediaSync(mController, mController.workerThread.handler);
        CategoryMediaFetchTask task = new CategoryMediaFetchTask();
        task.syncer = sync;
        task.mediaClass = seatClass;
        task.categoryUri = categoryId;
        sync.post(task);
        return sync.takeResult();
    }

    @ExcludeFromJacocoGeneratedReport
    public JSONObject getMediaMetadataByMediaUri(String mediaUri, String seatClass) throws MetadataException, NullPointerException, IllegalArgumentException {
        Utils.validateMediaUri(mediaUri);
        return mController.requestJsonObject(mediaUri, seatClass);
    }

    @ExcludeFromJacocoGeneratedReport
    public JSONObject getMediaMetadataByMediaUris(List<String> mediaUris, String seatClass) throws MetadataException, NullPointerException, IllegalArgumentException {
        Utils.validateMediaUris(mediaUris);
        return mController.requestJsonObjectList(mediaUris, seatClass);
    }

    @ExcludeFromJacocoGeneratedReport
    public JSONArray getCategoriesWithRootCategory(String seatClass, String rootCategory) throws MetadataException {
        if (mController.offline && mController.flightIdentifier == null) {
            return null;
        }
        try {
            mController.readyLatch.await();
        } catch (InterruptedException ignore) {
            Thread.currentThread().interrupt();
            throw new MetadataException(Error.ERROR_SERVER_ERROR);
        }
        CategorySync sync = new CategorySync(mController, mController.workerThread.handler);
        RootCategoryRequest task = new RootCategoryRequest();
        task.sync = sync;
        task.seatClass = seatClass;
        task.rootCategory = rootCategory;
        sync.post(task);
        return sync.takeResult();
    }

    @ExcludeFromJacocoGeneratedReport
    public JSONObject searchMediaByText(String searchText, String seatClass, MediaType mediaType, String lang, boolean match) throws MetadataException {
        if (mController.offline && mController.flightIdentifier == null) {
            return null;
        }
        try {
            mController.readyLatch.await();
        } catch (InterruptedException ignore) {
            Thread.currentThread().interrupt();
            throw new MetadataException(Error.ERROR_SERVER_ERROR);
        }
        MediaSearchTask sync = new MediaSearchTask(mController, mController.workerThread.handler);
        MediaSearchByTextTask task = new MediaSearchByTextTask();
        task.sync = sync;
        task.searchText = searchText;
        task.mediaType = mediaType;
        task.seatClass = seatClass;
        task.match = match;
        task.lang = lang;
        sync.post(task);
        return sync.takeResponse();
    }

    @ExcludeFromJacocoGeneratedReport
    public JSONObject searchMediaByField(SearchFieldAttrs searchAttrs) throws MetadataException {
        if (mController.offline && mController.flightIdentifier == null) {
            return null;
        }
        try {
            mController.readyLatch.await();
        } catch (InterruptedException ignore) {
            Thread.currentThread().interrupt();
            throw new MetadataException(Error.ERROR_SERVER_ERROR);
        }
        MediaSearchByFieldSync sync = new MediaSearchByFieldSync(mController, mController.workerThread.handler);
        MediaSearchByFieldTask task = new MediaSearchByFieldTask();
        task.sync = sync;
        task.searchAttrs = searchAttrs;
        sync.post(task);
        return sync.takeResponse();
    }




    /*
     *
     * SDK V2 BELOW
     *
     */

    /**
     * Provides advanced metadata APIs
     */
    public static class AdvancedMetadata {
        /**
         * This is the same MetadataClient instance the owning MetadataV1 uses, so offline state,
         * flight identifier and frequent flier tier are shared between the two APIs.
         */
        public final MetadataClient controller;

        public AdvancedMetadata(MetadataClient controller) {
            this.controller = controller;
        }

        /** The listener will get an event when list Media Items associated with category Items is received */
        public interface OnCategoryMediaItemListReceivedListener extends Listener {
            /**
             * This api will give you a list of category Items.
             *
             * @param response A {@link JSONObject} containing list of category items with media.
             */
            void onCategoryMediaItemsResponseReceived(JSONObject response);
        }


        /**
         * The listener will get an event when a list of categories is obtained.
         */
        public interface AdvanceMediaSearchByFieldResponseListener extends Listener {
            /**
             * This api will give you an array response for matching content based on requested media type
             *
             * @param response A {@link JSONObject}  containing matching media.
             */
            void onAdvanceMediaSearchByFieldResponseReceived(JSONObject response);
        }




        /**
         * Gets all media details with mediaUri under the given category for the given seatClass.
         * <p>
         * Media details will not be available if error occurs during request.
         * </p>
         *
         * @param categoryIdsIn               Unique category id.
         * @param seatClassIn                 A string which contains requested {@link MetadataV1.SeatClass} e.g. "economy".
         * @param attrsIn              Attributes to filter on.
         * @param mediaItemListenerIn The interface to release response.
         * @return the request
         */
        public RequestGroupCategoryMedia getCategoryMediaByCategoryIds(List<String> categoryIdsIn, String seatClassIn, CategoryMediaRequestAttrs attrsIn, OnCategoryMediaItemListReceivedListener mediaItemListenerIn) {

            RequestGroupCategoryMedia request = new RequestGroupCategoryMedia(controller, mediaItemListenerIn);

            if(seatClassIn != null && !seatClassIn.isEmpty()) {
                request.getFilter().setSeatClass(seatClassIn);
            } else {
                request.getFilter().setSeatClass(SeatClass.ALL);
            }

            request.getFilter().setCategoryIds(categoryIdsIn);

            // attrsIn is dereferenced without a null check, so passing null throws
            // NullPointerException. Paging is set only when the attributes carry a paging option.
            if (attrsIn.getPagingOption() != null) {
                request.getFilter().setPagingOption(attrsIn.getPagingOption());
            }

            if(controller.frequentFlierTier != null && !controller.frequentFlierTier.isEmpty()){
                request.getFilter().setFrequentFlierTier(controller.frequentFlierTier);
            }

            if (controller.offline && controller.flightIdentifier == null) {
                return null;
            }
            request.getFilter().setFlightIdentifierAttris(controller.flightIdentifier);

            return request;
        }

        @ExcludeFromJacocoGeneratedReport
        public JSONObject getCategoryMediaByCategoryIds(List<String> categoryIdsIn, String seatClassIn, CategoryMediaRequestAttrs attrsIn) throws MetadataException {
            if (controller.offline && controller.flightIdentifier == null) {
                return null;
            }
            try {
                controller.readyLatch.await();
            } catch (InterruptedException ignore) {
                Thread.currentThread().interrupt();
                throw new MetadataException(Error.ERROR_SERVER_ERROR);
            }
            // This follows the same pattern as the other blocking calls: wait for the handler,
            // post the task, then block until the worker returns a result.
            CategoryMediaItemsSync sync = new CategoryMediaItemsSync(controller, controller.workerThread.handler);
            CategoryMediaRequestTask task = new CategoryMediaRequestTask();
            task.sync = sync;
            task.seatClass = seatClassIn;
            task.categoryIds = categoryIdsIn;
            task.attrs = attrsIn;
            sync.post(task);
            return sync.takeResponse();
        }


        /**
         * Not implemented; always throws {@link UnsupportedOperationException}.
         */
        @ExcludeFromJacocoGeneratedReport
        public RequestCategory getCategories(String seatClassIn, CategoryRequestAttrs categoryRequestAttrs, CategoryResponseListener categoryResponseListener) {
            throw new UnsupportedOperationException("TODO", null);
        }

        /**
         * Not implemented; always throws {@link UnsupportedOperationException}.
         */
        @ExcludeFromJacocoGeneratedReport
        public JSONArray getCategories(String seatClassIn, CategoryRequestAttrs categoryRequestAttrs) throws MetadataException {
            throw new UnsupportedOperationException("TODO", null);
        }

        /**
         * Not implemented; always throws {@link UnsupportedOperationException}.
         */
        @ExcludeFromJacocoGeneratedReport
        public RequestCategory getCategoriesWithRootCategory(String seatClassIn, String rootCategoryIn, CategoryRequestAttrs categoryRequestAttrs, CategoryResponseListener categoryResponseListener) {
            throw new UnsupportedOperationException("TODO", null);
        }

        @ExcludeFromJacocoGeneratedReport
        public JSONArray getCategoriesWithRootCategory(String seatClassIn, String rootCategoryIn, CategoryRequestAttrs categoryRequestAttrs) throws MetadataException {
            if (controller.offline && controller.flightIdentifier == null) {
                return null;
            }
            try {
                controller.readyLatch.await();
            } catch (InterruptedException ignore) {
                Thread.currentThread().interrupt();
                throw new MetadataException(Error.ERROR_SERVER_ERROR);
            }
            CategorySync sync = new CategorySync(controller, controller.workerThread.handler);
            RootCategoryPagedRequest task = new RootCategoryPagedRequest();
            task.sync = sync;
            task.seatClass = seatClassIn;
            task.rootCategory = rootCategoryIn;
            task.attrs = categoryRequestAttrs;
            sync.post(task);
            return sync.takeResult();
        }

        /**
         * Not implemented; always throws {@link UnsupportedOperationException}.
         */
        @ExcludeFromJacocoGeneratedReport
        public RequestCategoryMedia getCategoryMediaByCategoryId(String categoryIdIn, String seatClassIn, CategoryMediaRequestAttrs attrsIn, CategoryMediaResponseListener responseListenerIn) {
            throw new UnsupportedOperationException("TODO", null);
        }

        /**
         * Not implemented; always throws {@link UnsupportedOperationException}.
         */
        @ExcludeFromJacocoGeneratedReport
        public JSONArray getCategoryMediaByCategoryId(String categoryIdIn, String seatClassIn, CategoryMediaRequestAttrs attrsIn) throws MetadataException {
            throw new UnsupportedOperationException("TODO", null);
        }

        /**
         * Not implemented; always throws {@link UnsupportedOperationException}.
         */
        public JSONObject advancedMediaSearchByText(AdvancedTextSearchAttrs advancedTextSearchAttrsIn) throws MetadataException {
            throw new UnsupportedOperationException("TODO", null);
        }

        /**
         * Not implemented; always throws {@link UnsupportedOperationException}.
         */
        public RequestMediaSearchByText advancedMediaSearchByText(AdvancedTextSearchAttrs advancedTextSearchAttrs, MediaSearchResponseListener onSearchResponseListener) {
            throw new UnsupportedOperationException("TODO", null);
        }


        /**
         * Not implemented; always throws {@link UnsupportedOperationException}.
         */
        public RequestMediaAggregate getChildMediaByAggregateMediaUri(String mediaUriIn, String seatClassIn, MediaItemRequestAttrs mediaItemFilterIn, MediaAggregateResponseListener responseListenerIn) {
            throw new UnsupportedOperationException("TODO", null);
        }

        /**
         * Not implemented; always throws {@link UnsupportedOperationException}.
         */
        public JSONArray getChildMediaByAggregateMediaUri(String mediaUriIn, String seatClassIn, MediaItemRequestAttrs mediaItemFilterIn) throws MetadataException {
            throw new UnsupportedOperationException("TODO", null);
        }

        /**
         * Not implemented; always throws {@link UnsupportedOperationException}.
         */
        public JSONObject getMediaMetadataByMediaUris(List<String> mediaUrisIn, String seatClassIn, MediaItemRequestAttrs mediaItemFilterIn) throws MetadataException {
            throw new UnsupportedOperationException("TODO", null);
        }

        /**
         * Gets media details for the submedia (Films and Episodes) specified mediaUris.
         * <p>
         * Media details will not be available if error occurs during request.
         * </p>
         *
         * @param mediaRequestItemsIn       List of media URIs and Parent media URIs pair whose details are requested.
         * @param mediaItemFilterIn                Attributes to filter on.
         * @param mediaMetadataListResponseListenerIn The interface to release response.
         * @return the request
         * @throws NullPointerException     If the item list is null.
         * @throws IllegalArgumentException If the item list is empty, contains a null item
         *                                  or an item with null or empty media URI.
         */
        public RequestMediaMetadataList getMediaMetadataByMediaUris(List<MediaRequestItem> mediaRequestItemsIn, MediaItemRequestAttrs mediaItemFilterIn, MediaMetadataListResponseListener mediaMetadataListResponseListenerIn) throws NullPointerException, IllegalArgumentException {

            // Validation walks the whole list up front, so a bad item anywhere fails the call
            // before any filter value is set.
            if (mediaRequestItemsIn == null) {
                throw new NullPointerException("Media Request Item list cannot be null");
            }

            if (mediaRequestItemsIn.isEmpty()) {
                throw new IllegalArgumentException("Media Request Item list cannot be empty");
            }

            for (MediaRequestItem mediaRequestItem : mediaRequestItemsIn) {
                if (mediaRequestItem == null) {
                    throw new IllegalArgumentException("Media Request Item cannot be null");
                }

                // trim() means a URI made only of whitespace is rejected here as well as null or
                // empty ones. All of these checks run before any request object is created.
                if (mediaRequestItem.getMediaUri() == null || mediaRequestItem.getMediaUri().trim().isEmpty()) {
                    throw new IllegalArgumentException("Media Request Item cannot have null or empty Media URI");
                }
            }

            RequestMediaMetadataList request = new RequestMediaMetadataList(controller, mediaMetadataListResponseListenerIn);

            ArrayList<String> requestMediaUris = new ArrayList<String>();

            ArrayList<String> parentMediaUris = new ArrayList<String>();

            // When mediaItemFilterIn is null, every filter option is skipped: seat class falls
            // back to ALL, and paging and selected fields keep the filter's defaults.
            if(mediaItemFilterIn != null && mediaItemFilterIn.seatClass != null && !mediaItemFilterIn.seatClass.isEmpty()) {
                request.getFilter().setSeatClass(mediaItemFilterIn.seatClass);
            } else {
                request.getFilter().setSeatClass(SeatClass.ALL);
            }

            if (mediaItemFilterIn != null && mediaItemFilterIn.getPagingOption() != null) {
                request.getFilter().setPagingOption(mediaItemFilterIn.getPagingOption());
            }

            // Requested fields are set only when the list is non-empty. An empty list means the
            // filter keeps its default field selection.
            if (mediaItemFilterIn != null && mediaItemFilterIn.getSelectedFields() != null && !mediaItemFilterIn.getSelectedFields().isEmpty()) {
                request.getFilter().setRequestedFields(mediaItemFilterIn.getSelectedFields());
            }


            if (!mediaRequestItemsIn.isEmpty()) {
                for (MediaRequestItem requestItem : mediaRequestItemsIn) {
                    if (requestItem.getMediaUri() == null || requestItem.getMediaUri().isEmpty()) {
                        requestMediaUris.clear();
                        break;
                    }

                    // requestMediaUris and parentMediaUris are parallel lists, with index i of one
                    // matching index i of the other. A missing parent URI becomes an empty string
                    // so the positions stay aligned.
                    requestMediaUris.add(requestItem.getMediaUri() != null ? requestItem.getMediaUri() : "");
                    parentMediaUris.add(requestItem.getParentMediaUri() != null ? requestItem.getParentMediaUri() : "");
                }
            }

            request.getFilter().setMediaUris(requestMediaUris);
            request.getFilter().setParentMediaUris(parentMediaUris);

            // The offline check comes after the URI lists are built, so invalid input still throws
            // even when the method would otherwise return null.
            if (controller.offline && controller.flightIdentifier == null) {
                return null;
            }

            request.getFilter().setFlightIdentifierAttris(controller.flightIdentifier);
            if (controller.frequentFlierTier != null && !controller.frequentFlierTier.isEmpty()) {
                request.getFilter().setFrequentFlierTier(controller.frequentFlierTier);
            }

            return request;
        }

    }


}
