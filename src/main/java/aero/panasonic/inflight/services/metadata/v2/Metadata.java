/*
 * Exposes the metadata service in two styles: asynchronous methods that build and configure a
 * request object around a listener, and blocking methods that wait for the controller to connect,
 * post a task to the controller's handler and return what a per-call sync object yields. Each
 * instance creates and initialises one MetadataClient in its constructor and shares it with its
 * AdvancedMetadata, whose methods take request attribute objects and return response wrappers.
 * Blocking methods that check the offline flag return null when the client is offline with no
 * flight identifier attributes, and also return null if their wait on the connection latch is
 * interrupted. Failures are reported as MetadataException, which carries an Error code and its
 * message.
 */
package aero.panasonic.inflight.services.metadata.v2;

import aero.panasonic.inflight.ExcludeFromJacocoGeneratedReport;
import aero.panasonic.inflight.services.IInFlightCallback;
import aero.panasonic.inflight.services.InFlight;
import aero.panasonic.inflight.services.InFlightServices;
import aero.panasonic.inflight.services.metadata.AdvancedTextSearchAttrs;
import aero.panasonic.inflight.services.metadata.CategoryMediaRequestAttrs;
import aero.panasonic.inflight.services.metadata.CategoryRequestAttrs;
import aero.panasonic.inflight.services.metadata.MediaItemRequestAttrs;
import aero.panasonic.inflight.services.metadata.MediaKitInfo;
import aero.panasonic.inflight.services.metadata.MediaRequestItem;
import aero.panasonic.inflight.services.metadata.MediaType;
import aero.panasonic.inflight.services.metadata.SearchFieldAttrs;
import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.Utils;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Set;

/**
 * Holds one controller for the lifetime of the instance; finalize disconnects it.
 */
public class Metadata {

    /**
     * Controller that every request built here is bound to; the blocking methods also read its
     * offline flag, flight identifier attributes, latch, handler and queued messages.
     */
    protected MetadataClient mController;

    /**
     * Version string passed to the compatibility check in initService.
     */
    public static final String SDK_VERSION = "04.37.00.0";

    /**
     * Extended API built on the same controller object as this instance, so values stored on the
     * controller through the setters here are visible to it as well.
     */
    public final AdvancedMetadata advancedMetadata;

    public Metadata(Context context, boolean offline) {
        mController = new MetadataClient();
        // init runs before AdvancedMetadata is built, so the shared controller is already
        // initialised when it is handed over.
        mController.init(context, offline);

        this.advancedMetadata = new AdvancedMetadata(mController);
    }

    /**
     * Creates a Metadata only when the compatibility check for the metadata v2 service passes; if
     * it fails, nothing is created here and the callback is not called by this method. A null
     * inFlightObj is replaced with a new InFlight before the check.
     */
    public static void initService(Context context, IInFlightCallback inFlightCallback, InFlight inFlightObj) {
        String metadataServiceId = InFlightServices.METADATA_V2_SERVICE.getServiceName();
        if (inFlightObj == null) {
            inFlightObj = new InFlight();
        }

        // Check InFlight compatibility
        if (inFlightObj.checkCompatibility(context, metadataServiceId, SDK_VERSION, inFlightCallback)) {

            // Built from the application context rather than the given one, so the instance does
            // not hold on to a shorter-lived context, and always with offline set to false.
            Metadata metadata = new Metadata(context.getApplicationContext(), false);

            // With a null callback the instance is still created but then dropped, because nothing
            // else receives it.
            if (inFlightCallback != null) {
                inFlightCallback.onInitServiceComplete(metadata, metadataServiceId);
            }
        }
    }

    /**
     * Same operations as the outer class, but taking request attribute objects (paging, selected
     * fields) and returning response wrappers; every method goes through the shared controller.
     */
    public static class AdvancedMetadata
    {

        /**
         * Public so callers can reach the controller directly; the blocking methods below read its
         * offline flag, latch, handler thread and queued messages.
         */
        public final MetadataClient controller;

        public AdvancedMetadata(MetadataClient controller) {
            this.controller = controller;
        }

        @ExcludeFromJacocoGeneratedReport
        public MediaItemsResponse advancedMediaSearchByField(SearchFieldAttrs searchFieldAttrs, Set<String> filterAttributes) throws MetadataException{
            // Blocking field search handled entirely by the controller's fetch method;
            // filterAttributes passes through unchanged.
            return controller.fetchMediaItemsBySearchField(searchFieldAttrs, filterAttributes);
        }

        @ExcludeFromJacocoGeneratedReport
        public MediaItemsResponse advancedMediaSearchByText(AdvancedTextSearchAttrs advancedTextSearchAttrs, Set<String> filterAttributes) throws MetadataException {
            return controller.fetchMediaItemsByAdvancedSearch(advancedTextSearchAttrs, filterAttributes);
        }

        @ExcludeFromJacocoGeneratedReport
        public AdvancedCategoryResponse getCategories(String sortOrderN, CategoryRequestAttrs categoryRequestAttrs) throws MetadataException{
            // Offline with no flight identifier attributes returns null before any waiting, so the
            // caller cannot tell this apart from an interrupted wait, which also returns null.
            if (controller.offline == true && controller.flightIdentifierAttrs == null) {
                return null;
            }

            // Blocks the calling thread until the service is connected. An interrupt keeps the
            // interrupt flag and returns null without posting the request.
            try {
                //Wait countDownLatch until service connected
                controller.initLatch.await();
            } catch (InterruptedException e) {
                Log.exception(e);
                Thread.currentThread().interrupt();
                return null;
            }

            // A fresh sync object per call keeps this caller's result apart from other requests;
            // sortOrderN is carried as the task's categoryId.
            AdvancedCategorySync thread = new AdvancedCategorySync(controller, controller.handlerThread.handler);
            CategoryMediaItemsTask categoryMediaItemsRunner = new CategoryMediaItemsTask();
            categoryMediaItemsRunner.sync = thread;
            categoryMediaItemsRunner.categoryId = sortOrderN;
            categoryMediaItemsRunner.attrs = categoryRequestAttrs;
            thread.post(categoryMediaItemsRunner);

            // Waits on the sync for the response and returns whatever awaitResponse gives.
            return thread.awaitResponse();
        }

        @ExcludeFromJacocoGeneratedReport
        public AdvancedCategoryResponse getCategoriesWithRootCategory(String rootCategory, String categoryId, CategoryRequestAttrs categoryRequestAttrs) throws MetadataException{
            if (controller.offline == true && controller.flightIdentifierAttrs == null) {
                return null;
            }

            try {
                //Wait countDownLatch until service connected
                controller.initLatch.await();
            } catch (InterruptedException e) {
                Log.exception(e);
                Thread.currentThread().interrupt();
                return null;
            }

            AdvancedCategorySync thread = new AdvancedCategorySync(controller, controller.handlerThread.handler);
            CategoryRootRequestTask categoryRootRequestRunner = new CategoryRootRequestTask();
            categoryRootRequestRunner.sync = thread;
            categoryRootRequestRunner.rootCategoryId = rootCategory;
            categoryRootRequestRunner.categoryId = categoryId;
            categoryRootRequestRunner.attrs = categoryRequestAttrs;
            thread.post(categoryRootRequestRunner);

            return thread.awaitResponse();
        }

        @ExcludeFromJacocoGeneratedReport
        public MediaResponse getCategoryMediaByCategoryId(String categoryId, String filterPlatform, Set<String> flags, CategoryMediaRequestAttrs categoryMediaRequestAttrs) throws MetadataException{
            if (controller.offline == true && controller.flightIdentifierAttrs == null) {
                return null;
            }

            try {
                //Wait countDownLatch until service connected
                controller.initLatch.await();
            } catch (InterruptedException e) {
                Log.exception(e);
                Thread.currentThread().interrupt();
                return null;
            }

            MediaResponseSync thread = new MediaResponseSync(controller, controller.handlerThread.handler);
            CategoryMediaByIdTask categoryMediaByIdRunner = new CategoryMediaByIdTask();
            categoryMediaByIdRunner.sync = thread;
            categoryMediaByIdRunner.categoryId = categoryId;
            categoryMediaByIdRunner.parentId = filterPlatform;
            categoryMediaByIdRunner.tags = flags;
            categoryMediaByIdRunner.attrs = categoryMediaRequestAttrs;
            thread.post(categoryMediaByIdRunner);

            return thread.takeResult();
        }

        @ExcludeFromJacocoGeneratedReport
        public AdvancedCategoryMediaResponse getCategoryMediaByCategoryIds(List<String> categoryIdList, String filterPlatform, Set<String> flags, CategoryMediaRequestAttrs categoryMediaRequestAttrs) throws MetadataException{
            if (controller.offline == true && controller.flightIdentifierAttrs == null) {
                return null;
            }

            try {
                //Wait countDownLatch until service connected
                controller.initLatch.await();
            } catch (InterruptedException e) {
                Log.exception(e);
                Thread.currentThread().interrupt();
                return null;
            }

            AdvancedCategoryMediaSync thread = new AdvancedCategoryMediaSync(controller, controller.handlerThread.handler);
            CategoryMediaByIdsTask categoryMediaByIdsRunner = new CategoryMediaByIdsTask();
            categoryMediaByIdsRunner.sync = thread;
            categoryMediaByIdsRunner.categoryIds = categoryIdList;
            categoryMediaByIdsRunner.parentId = filterPlatform;
            categoryMediaByIdsRunner.tags = flags;
            categoryMediaByIdsRunner.attrs = categoryMediaRequestAttrs;
            thread.post(categoryMediaByIdsRunner);

            // Stays null if the wait below is interrupted.
            AdvancedCategoryMediaResponse response = null;

            try {
                // Blocks until the sync delivers a response. If interrupted, response stays null,
                // the interrupt status is restored and the check below throws.
                response = thread.responses.take();
            } catch (InterruptedException e) {
                Log.exception(e);
                Thread.currentThread().interrupt();
            }

            // The sync's controller reference may yield null; removal from queuedMessages is then
            // skipped.
            MetadataClient controller = thread.controllerRef.get();

            if (controller != null) {
                // Drops this sync from the controller's queued messages once the wait is over,
                // whether it ended with a response or an interrupt.
                controller.queuedMessages.remove(thread);
            }

            // A null response is thrown as MetadataException, with the recorded error if there is
            // one.
            if (response == null) {
                // Example: an interrupted wait with no recorded error throws ERROR_INTERNAL_ERROR,
                // value 1003.
                throw new MetadataException(thread.error != null ? thread.error : Error.ERROR_INTERNAL_ERROR);
            }

            return response;
        }

        /**
         * Blocking child-media fetch: parentMediaUri is sent as the task's categoryId and flags as
         * its fields.
         */
        public MediaResponse getChildMediaByAggregateMediaUri(String parentMediaUri, Set<String> flags, MediaItemRequestAttrs mediaItemRequestAttrs) throws MetadataException{
            if (controller.offline == true && controller.flightIdentifierAttrs == null) {
                return null;
            }

            try {
                //Wait countDownLatch until service connected
                controller.initLatch.await();
            } catch (InterruptedException e) {
                Log.exception(e);
                Thread.currentThread().interrupt();
                return null;
            }

            MediaResponseSync thread = new MediaResponseSync(controller, controller.handlerThread.handler);
            MediaAggregateTask mediaAggregateRunner = new MediaAggregateTask();
            mediaAggregateRunner.sync = thread;
            mediaAggregateRunner.categoryId = parentMediaUri;
            mediaAggregateRunner.fields = flags;
            mediaAggregateRunner.attrs = mediaItemRequestAttrs;
            thread.post(mediaAggregateRunner);

            return thread.takeResult();
        }

        @ExcludeFromJacocoGeneratedReport
        public MediaResponse getMediaMetadataByMediaUris(List<String> mediaItemRequestAttrs, Set<String> attributeSet, MediaItemRequestAttrs mediaUrlName) throws MetadataException, NullPointerException, IllegalArgumentException {
            // Utils validation runs first, ahead of the offline check, so any exception it raises
            // comes even when offline.
            Utils.validateMediaUris(mediaItemRequestAttrs);

            if (controller.offline == true && controller.flightIdentifierAttrs == null) {
                return null;
            }

            // A null or empty list is a bad request: an empty list throws MetadataException with
            // ERROR_BAD_REQUEST, value 1001.
            if (mediaItemRequestAttrs == null || mediaItemRequestAttrs.isEmpty()) {
                throw new MetadataException(Error.ERROR_BAD_REQUEST);
            }

            // Each element is cast to String; a single empty string, as in ["a", ""], rejects the
            // whole call before anything is posted.
            for (Object mediaRequestItem : mediaItemRequestAttrs) {
                if (((String) mediaRequestItem).isEmpty()) {
                    throw new MetadataException(Error.ERROR_BAD_REQUEST);
                }
            }

            try {
                //Wait countDownLatch until service connected
                controller.initLatch.await();
            } catch (InterruptedException e) {
                Log.exception(e);
                Thread.currentThread().interrupt();
                return null;
            }

            MediaResponseSync thread = new MediaResponseSync(controller, controller.handlerThread.handler);
            MediaItemListTask mediaItemListRunner = new MediaItemListTask();
            mediaItemListRunner.sync = thread;
            mediaItemListRunner.mediaItemIds = mediaItemRequestAttrs;
            mediaItemListRunner.attrs = mediaUrlName;
            thread.post(mediaItemListRunner);

            return thread.takeResult();
        }

        /**
         * Async category list: paging from attrs is applied before configureRequest, and the
         * filter format is set to flat only after configureRequest succeeds; a failed
         * configuration returns null.
         */
        public RequestCategory getCategories(String categoryId, CategoryRequestAttrs attrs, OnAdvancedCategoryListReceivedListener listener){
            RequestCategory mRequest = new RequestCategory(controller, listener);

            if (attrs != null && attrs.getPagingOption() != null) {
                mRequest.getFilter().setPagingOption(attrs.getPagingOption());
            }

            if (!controller.configureRequest(mRequest, categoryId, null)) {
                return null;
            }

            mRequest.getFilter().format = "flat";
            return mRequest;
        }

        public RequestCategory getCategoriesWithRootCategory(String rootCategoryId, String categoryId, CategoryRequestAttrs attrs, OnAdvancedCategoryListReceivedListener listener){
            // Passes the root category id and category id to the controller's requestCategory in
            // that order with the listener.
            return controller.requestCategory(rootCategoryId, categoryId, listener);
        }

        public RequestCategoryMedia getCategoryMediaByCategoryId(String categoryId, String filterFlags, Set<String> tags, CategoryMediaRequestAttrs categoryMediaRequestAttrs, OnAdvancedMediaResponseListReceivedListener listener){
            // Passes every argument, including the listener, straight to the controller's
            // requestCategoryMedia.
            return controller.requestCategoryMedia(categoryId, filterFlags, tags, categoryMediaRequestAttrs, listener);
        }

        public RequestGroupCategoryMedia getCategoryMediaByCategoryIds(List<String> categoryIdList, String filterFlags, Set<String> tags, CategoryMediaRequestAttrs categoryMediaRequestAttrs, OnCategoryMediaItemListReceivedListener listener){
            return controller.requestGroupCategoryMedia(categoryIdList, filterFlags, tags, categoryMediaRequestAttrs, listener);
        }

        public RequestMediaAggregate getChildMediaByAggregateMediaUri(String parentMediaUri, Set<String> flags, MediaItemRequestAttrs mediaItemRequestAttrs, OnMediaItemListReceivedListener childMediaItemsListener){
            // Configuration uses flags as the field set; a failed configuration returns null
            // before the URI or paging is touched.
            RequestMediaAggregate mRequest = new RequestMediaAggregate(controller, childMediaItemsListener);

            if (!controller.configureRequest(mRequest, null, flags)) {
                return null;
            }

            // The media URI is set only when non-empty, so null or "" leaves it unset by this
            // method.
            if (parentMediaUri != null && !parentMediaUri.isEmpty()) {
                mRequest.setMediaUri(parentMediaUri);
            }

            // Paging is copied only when attrs are given, and the value from getPagingOption is
            // set as is, even if null.
            if (mediaItemRequestAttrs != null) {
                mRequest.getFilter().setPagingOption(mediaItemRequestAttrs.getPagingOption());
            }

            return mRequest;
        }

        @ExcludeFromJacocoGeneratedReport
        public RequestMediaSearchByText advancedMediaSearchByText(AdvancedTextSearchAttrs searchFieldAttrs, Set<String> flags, OnAdvancedMediaItemListReceivedListener listener){
            return controller.searchMediaAdvanced(searchFieldAttrs, flags, listener);
        }

        /**
         * Every item is validated before any request is built: a null list throws
         * NullPointerException, while an empty list, a null item or a blank URI throws
         * IllegalArgumentException; for example a URI of "  " trims to empty and is rejected.
         */
        public RequestMediaMetadataList getMediaMetadataByMediaUris(List<MediaRequestItem> mediaUrlList, MediaItemRequestAttrs mediaItemRequestAttrs, OnAdvancedMediaResponseListReceivedListener listener) throws NullPointerException, IllegalArgumentException {
            if (mediaUrlList == null) {
                throw new NullPointerException("Media Request Item list cannot be null");
            } else if (mediaUrlList.isEmpty()) {
                throw new IllegalArgumentException("Media Request Item list cannot be empty");
            } else {
                for (MediaRequestItem mediaRequestItem : mediaUrlList) {
                    if (mediaRequestItem == null) {
                        throw new IllegalArgumentException("Media Request Item cannot be null");
                    }

                    if (mediaRequestItem.getMediaUri() == null || mediaRequestItem.getMediaUri().trim().isEmpty()) {
                        throw new IllegalArgumentException("Media Request Item cannot have null or empty Media URI");
                    }
                }

                RequestMediaMetadataList mRequest = new RequestMediaMetadataList(controller, listener);
                List<String> mediaUrlNames = new ArrayList<>();
                ArrayList<String> parentMediaUrlNames = new ArrayList<>();
                // Selected fields from attrs, when given, form the field set passed to
                // configureRequest.
                if (!controller.configureRequest(mRequest, null, mediaItemRequestAttrs != null ? mediaItemRequestAttrs.getSelectedFields() : null)) {
                    // On configuration failure the listener is told ERROR_BAD_REQUEST at once and
                    // the unconfigured request is still returned, unlike the other builders here,
                    // which return null.
                    listener.onMetadataError(Error.ERROR_BAD_REQUEST);
                    return mRequest;
                }
                if (!mediaUrlList.isEmpty()) {
                    // The two lists are filled in step, so index i of each refers to the same
                    // item, and a missing parent becomes "". Example: items (a, null) and (b, p)
                    // give URIs [a, b] and parents ["", p].
                    for (MediaRequestItem mediaRequestItem : mediaUrlList) {
                        if (mediaRequestItem.getMediaUri() == null || mediaRequestItem.getMediaUri().isEmpty()) {
                            mediaUrlNames.clear();
                            break;
                        }

                        mediaUrlNames.add(mediaRequestItem.getMediaUri() != null ? mediaRequestItem.getMediaUri() : "");
                        parentMediaUrlNames.add(mediaRequestItem.getParentMediaUri() != null ? mediaRequestItem.getParentMediaUri() : "");
                    }
                }

                mRequest.getFilter().mediaUriList = mediaUrlNames;
                mRequest.getFilter().parentMediaUriList = parentMediaUrlNames;
                if (mediaItemRequestAttrs != null) {
                    // Paging applies only when attrs are given; otherwise the filter keeps
                    // whatever paging it already had.
                    mRequest.getFilter().setPagingOption(mediaItemRequestAttrs.getPagingOption());
                }

                return mRequest;
            }
        }
    }

    /**
     * @return the advanced metadata API that shares this instance's controller
     */
    public AdvancedMetadata getAdvancedMetadata() {
        return advancedMetadata;
    }

    /**
     * Stores the frequent flier tier on the controller.
     *
     * @param value Frequent Flier Tier of user.
     */
    public void setFrequentFlierTier(String value) {
        mController.frequentFlierTier = value;
    }

    /**
     * Sets the language code used by the controller; null or empty values are ignored.
     *
     * @param value Language code of user.
     */
    public void setLanguage(String value) {
        mController.setLanguage(value);
    }

    /**
     * Stored as the controller's default seat class, with no check on the value.
     */
    public void setSeatClass(String value) {
        mController.defaultSeatClass = value;
    }


    /**
     * getCategories()
     * <p>
     * Asynchronous request for the category list; the request filter format is set to "flat".
     *
     * @param listener callback to invoke in response to search
     * @return RequestCategory object corresponding to the search request, or null if it could not be configured
     */
    public RequestCategory getCategories(String format, OnCategoryListReceivedListener listener) {
        // The format argument goes to configureRequest in the same position the advanced
        // getCategories uses for a category id.
        RequestCategory mRequest = new RequestCategory(mController, listener);

        if (!mController.configureRequest(mRequest, format, null)) {
            return null;
        }

        mRequest.getFilter().format = "flat";
        return mRequest;
    }

    /**
     * getCategoriesWithRootCategory()
     * <p>
     * Asynchronous invocation of the service done using listener as a parameter.
     *
     * @param listener callback to invoke in response to search
     * @return RequestCategory object corresponding to the search request
     */
    public RequestCategory getCategoriesWithRootCategory(String category, String format, OnCategoryListReceivedListener listener) {
        // Arguments go to requestCategory in order: category first, then format.
        return mController.requestCategory(category, format, listener);
    }

    public RequestCategoryMedia getCategoryMediaByCategoryId(String categoryId, String range, Set<String> attributes, OnMediaItemListReceivedListener listener){
        // Passes null for the request attributes that the advanced variant supplies.
        return mController.requestCategoryMedia(categoryId, range, attributes, null, listener);
    }

    public RequestMediaAggregate getChildMediaByAggregateMediaUri(String aggregateMediaId, Set<String> attributes, OnMediaItemListReceivedListener listener){
        // Delegates to the controller's requestMediaAggregate with the id, attributes and listener
        // unchanged.
        return  mController.requestMediaAggregate(aggregateMediaId, attributes, listener);
    }

    public RequestMediaMetadata getMediaMetadataByMediaUri(String name, Set<String> attributes, OnMediaItemReceivedListener mediaItemListener) throws NullPointerException, IllegalArgumentException {
        RequestMediaMetadata mRequest;
        // Validation runs before the request is built, so an invalid URI throws instead of
        // returning null; null is returned only when configureRequest fails.
        Utils.validateMediaUri(name);
        mRequest = new RequestMediaMetadata(mController, mediaItemListener);
        if (!mController.configureRequest(mRequest, null, attributes))
            return null;

        // The URI is set after configuration succeeds, so a null return never leaves a
        // half-configured request with the caller.
        mRequest.getFilter().mediaUri = name;
        return mRequest;
    }

    public RequestMediaMetadataList getMediaMetadataByMediaUris(List<String> nameArray, Set<String> attributes, OnMediaItemListReceivedListener listener) throws NullPointerException, IllegalArgumentException {
        RequestMediaMetadataList mRequest;
        Utils.validateMediaUris(nameArray);
        mRequest = new RequestMediaMetadataList(mController, listener);
        if (!mController.configureRequest(mRequest, null, attributes))
            return null;

        // The caller's list is stored by reference, so changing it after this call changes the
        // request's URI list as well.
        mRequest.getFilter().mediaUriList = nameArray;
        return mRequest;
    }

    /**
     * getMediaKitInfo()
     * <p>
     * Asynchronous invocation of the service done using listener as a parameter.
     *
     * @param listener callback to invoke with the media kit info
     * @return RequestMediaKitInfo object corresponding to the request
     */
    public RequestMediaKitInfo getMediaKitInfo(OnMediaKitInfoReceivedListener listener) {
        // No configureRequest step here; the request is returned exactly as constructed.
        return new RequestMediaKitInfo(mController, listener);
    }

    /**
     * searchMediaByText()
     * <p>
     * Asynchronous invocation of the service done using listener as a parameter.
     *
     * @param listener        callback to invoke in response to search
     * @return RequestMediaSearchByText object corresponding to the search request
     */
    public RequestMediaSearchByText searchMediaByText(String fieldName, String searchText, MediaType type, String scope, boolean shouldSortByRel, Set<String> attributes, OnMediaItemListReceivedListener listener) {
        return mController.searchMediaByText(fieldName, searchText, type, scope, shouldSortByRel, attributes, listener);
    }

    public RequestMediaSearchByText advancedMediaSearchByText(AdvancedTextSearchAttrs searchAttrs, Set<String> attributes, OnAdvancedMediaItemListReceivedListener listener) {
        // Same delegation as the advanced API's advancedMediaSearchByText, taking an advanced
        // listener.
        return mController.searchMediaAdvanced(searchAttrs, attributes, listener);
    }

    /**
     * Disconnects the controller when this instance is finalized.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void finalize() throws Throwable {
        // super.finalize runs first, then the controller is disconnected if one exists.
        super.finalize();

        Log.v("Metadata", "finalize()");
        if (mController != null) {
            mController.disconnect();
        }
    }

    /**
     * searchMediaByField()
     * <p>
     * Asynchronous invocation of the service done using listener as a parameter.
     *
     * @param listener       callback to invoke in response to search
     * @return RequestMediaSearchByField object corresponding to the search request
     */
    public RequestMediaSearchByField searchMediaByField(SearchFieldAttrs searchFieldAttrs, Set<String> filterFields, OnMediaItemListReceivedListener listener) {
        // Overload chosen by the listener's static type: an
        // OnAdvancedMediaItemListReceivedListener argument selects the next method, because that
        // interface is the more specific one.
        return mController.searchMediaByField(searchFieldAttrs, filterFields, listener);
    }

    public RequestMediaSearchByField searchMediaByField(SearchFieldAttrs searchFieldAttrs, Set<String> flags, OnAdvancedMediaItemListReceivedListener listener){
        return mController.searchMediaByField(searchFieldAttrs, flags, listener);
    }


    /**
     * format becomes the task's categoryId and category its rootCategory; the list comes from
     * CategorySync.getResult.
     */
    public List<Category> getCategoriesWithRootCategory(String format, String category) throws MetadataException {
        if ((mController.offline == true) && mController.flightIdentifierAttrs == null) {
            return null;
        }

        try {
            //Wait countDownLatch until service connected
            mController.initLatch.await();
        } catch (InterruptedException e) {
            Log.exception(e);
            Thread.currentThread().interrupt();
            return null;
        }

        CategorySync thread = new CategorySync(mController, mController.handlerThread.handler);
        CategoryRequestRunner categoryRequestRunner = new CategoryRequestRunner();
        categoryRequestRunner.sync = thread;
        categoryRequestRunner.categoryId = format;
        categoryRequestRunner.rootCategory = category;
        thread.post(categoryRequestRunner);

        return thread.getResult();
    }

    /**
     * Parameters map onto the task as format to categoryId, fieldName to languageCode and tags to
     * attributes.
     */
    public List<MediaItem> getCategoryMediaByCategoryId(String format, String fieldName, Set<String> tags) throws MetadataException {
        if ((mController.offline == true) && mController.flightIdentifierAttrs == null) {
            return null;
        }

        try {
            //Wait countDownLatch until service connected
            mController.initLatch.await();
        } catch (InterruptedException e) {
            Log.exception(e);
            Thread.currentThread().interrupt();
            return null;
        }

        MediaListSync thread = new MediaListSync(mController, mController.handlerThread.handler);
        CategoryMediaTask categoryMediaRunner = new CategoryMediaTask();
        categoryMediaRunner.sync = thread;
        categoryMediaRunner.categoryId = format;
        categoryMediaRunner.languageCode = fieldName;
        categoryMediaRunner.attributes = tags;
        thread.post(categoryMediaRunner);

        return thread.takeResult();
    }

    /**
     * Same wait-then-post flow; aggregateMediaId becomes the task's mediaId and the list comes
     * from takeResult.
     */
    public List<MediaItem> getChildMediaByAggregateMediaUri(String aggregateMediaId, Set<String> attributes) throws MetadataException {
        if ((mController.offline == true) && mController.flightIdentifierAttrs == null) {
            return null;
        }

        try {
            //Wait countDownLatch until service connected
            mController.initLatch.await();
        } catch (InterruptedException e) {
            Log.exception(e);
            Thread.currentThread().interrupt();
            return null;
        }

        MediaListSync thread = new MediaListSync(mController, mController.handlerThread.handler);
        MediaAggregateRequestTask mediaAggregateRequestRunner = new MediaAggregateRequestTask();
        mediaAggregateRequestRunner.sync = thread;
        mediaAggregateRequestRunner.mediaId = aggregateMediaId;
        mediaAggregateRequestRunner.attributes = attributes;
        thread.post(mediaAggregateRequestRunner);

        return thread.takeResult();
    }

    /**
     * The single item is taken from the sync's queue here so that the empty sentinel can be turned
     * into null before returning.
     */
    public MediaItem getMediaMetadataByMediaUri(final String nameArray, Set<String> attributeSet) throws MetadataException, NullPointerException, IllegalArgumentException {
        // Validation comes before the offline check, so a bad URI throws even when offline.
        Utils.validateMediaUri(nameArray);

        if ((mController.offline == true) && mController.flightIdentifierAttrs == null) {
            return null;
        }

        try {
            //Wait countDownLatch until service connected
            mController.initLatch.await();
        } catch (InterruptedException e) {
            Log.exception(e);
            Thread.currentThread().interrupt();
            return null;
        }

        MediaMetadataSync mediaMetadataSync = new MediaMetadataSync(mController, mController.handlerThread.handler);
        MediaMetadataTask mediaMetadataRunner = new MediaMetadataTask();
        mediaMetadataRunner.sync = mediaMetadataSync;
        mediaMetadataRunner.name = nameArray;
        mediaMetadataRunner.fieldValues = attributeSet;
        mediaMetadataSync.post(mediaMetadataRunner);

        MediaItem result = null;
        try {
            MediaItem item = mediaMetadataSync.items.take();
            // EMPTY_ITEM is compared by identity and stands for no item, so the result stays null.
            if (item != MediaMetadataSync.EMPTY_ITEM)
                result = item;
        } catch (InterruptedException e) {
            Log.exception(e);
            Thread.currentThread().interrupt();
        }

        MetadataClient controller = mediaMetadataSync.controllerRef.get();

        if (controller != null) {
            controller.queuedMessages.remove(mediaMetadataSync);
        }

        // Throws only when there is no item and an error was recorded; no item and no error, as
        // with the sentinel alone, returns null.
        if (result == null && mediaMetadataSync.error != null) {
            throw new MetadataException(mediaMetadataSync.error);
        }
        return result;
    }

    /**
     * Validated list is passed straight to the task as its mediaIds; the result comes from
     * takeResult.
     */
    @ExcludeFromJacocoGeneratedReport
    public List<MediaItem> getMediaMetadataByMediaUris(List<String> nameArray, Set<String> attributeSet) throws MetadataException, NullPointerException, IllegalArgumentException {
        Utils.validateMediaUris(nameArray);

        if ((mController.offline == true) && mController.flightIdentifierAttrs == null) {
            return null;
        }

        try {
            //Wait countDownLatch until service connected
            mController.initLatch.await();
        } catch (InterruptedException e) {
            Log.exception(e);
            Thread.currentThread().interrupt();
            return null;
        }

        MediaListSync thread = new MediaListSync(mController, mController.handlerThread.handler);
        MediaMetadataListTask mediaMetadataListRunner = new MediaMetadataListTask();
        mediaMetadataListRunner.sync = thread;
        mediaMetadataListRunner.mediaIds = nameArray;
        thread.post(mediaMetadataListRunner);

        return thread.takeResult();
    }


    /**
     * searchFieldAttrs and attributes are carried on the task as attrs and fieldValues.
     */
    public List<MediaItem> searchMediaByField(SearchFieldAttrs searchFieldAttrs, Set<String> attributes) throws MetadataException {
        if ((mController.offline == true) && mController.flightIdentifierAttrs == null) {
            return null;
        }

        try {
            //Wait countDownLatch until service connected
            mController.initLatch.await();
        } catch (InterruptedException e) {
            Log.exception(e);
            Thread.currentThread().interrupt();
            return null;
        }

        MediaListSync thread = new MediaListSync(mController, mController.handlerThread.handler);
        SimpleSearchMediaByFieldTask simpleSearchMediaByFieldRunner = new SimpleSearchMediaByFieldTask();
        simpleSearchMediaByFieldRunner.sync = thread;
        simpleSearchMediaByFieldRunner.attrs = searchFieldAttrs;
        simpleSearchMediaByFieldRunner.fieldValues = attributes;
        thread.post(simpleSearchMediaByFieldRunner);

        return thread.takeResult();
    }


    /**
     * Arguments are copied onto the task positionally: fieldName to searchText, searchText to
     * searchScope, type to mediaType, scope to sortOrder and shouldSortByRel to fuzzy.
     */
    public List<MediaItem> searchMediaByText(String fieldName, String searchText, MediaType type, String scope, boolean shouldSortByRel, Set<String> attributes) throws MetadataException {
        if ((mController.offline == true) && mController.flightIdentifierAttrs == null) {
            return null;
        }

        try {
            //Wait countDownLatch until service connected
            mController.initLatch.await();
        } catch (InterruptedException e) {
            Log.exception(e);
            Thread.currentThread().interrupt();
            return null;
        }

        MediaListSync thread = new MediaListSync(mController, mController.handlerThread.handler);
        MediaSearchByTextTask mediaSearchByTextRunner = new MediaSearchByTextTask();
        mediaSearchByTextRunner.sync = thread;
        mediaSearchByTextRunner.searchText = fieldName;
        mediaSearchByTextRunner.searchScope = searchText;
        mediaSearchByTextRunner.mediaType = type;
        mediaSearchByTextRunner.sortOrder = scope;
        mediaSearchByTextRunner.fuzzy = shouldSortByRel;
        mediaSearchByTextRunner.filterAttributes = attributes;
        thread.post(mediaSearchByTextRunner);

        return thread.takeResult();
    }


    /**
     * No offline or latch check is made in this method; it returns whatever the controller's fetch
     * gives.
     */
    public MediaItemsResponse advancedMediaSearchByText(AdvancedTextSearchAttrs searchFieldAttrs, Set<String> filterFields) throws MetadataException {
        return mController.fetchMediaItemsByAdvancedSearch(searchFieldAttrs, filterFields);
    }

    /**
     * Same direct delegation as advancedMediaSearchByText, for field search.
     */
    public MediaItemsResponse advancedMediaSearchByField(SearchFieldAttrs searchFieldAttrs, Set<String> filterAttributes) throws MetadataException {
        return mController.fetchMediaItemsBySearchField(searchFieldAttrs, filterAttributes);
    }


    /**
     * Uses ServiceDisconnectSync and takes from its queue directly; a value equal to its static
     * mediaKitInfo is treated as no result.
     */
    public MediaKitInfo getMediaKitInfo() throws MetadataException {

        if ((mController.offline == true) && mController.flightIdentifierAttrs == null) {
            return null;
        }

        try {
            //Wait countDownLatch until service connected
            mController.initLatch.await();
        } catch (InterruptedException e) {
            Log.exception(e);
            Thread.currentThread().interrupt();
            return null;
        }

        ServiceDisconnectSync thread = new ServiceDisconnectSync(mController, mController.handlerThread.handler);
        MediaMetadataSyncRunner mediaMetadataSyncRunner = new MediaMetadataSyncRunner();
        mediaMetadataSyncRunner.sync = thread;
        thread.post(mediaMetadataSyncRunner);

        MediaKitInfo result = null;
        try {
            MediaKitInfo info = thread.queue.take();
            // Objects.equals compares with equals rather than identity and accepts null on either
            // side.
            if (!Objects.equals(info, ServiceDisconnectSync.mediaKitInfo))
                result = info;
        } catch (InterruptedException e) {
            Log.exception(e);
            Thread.currentThread().interrupt();
        }

        MetadataClient controller = thread.controllerRef.get();

        if (controller != null) {
            controller.queuedMessages.remove(thread);
        }

        // An error is thrown only when there is no result; a sentinel without a recorded error
        // returns null.
        if (result == null && thread.error != null) {
            throw new MetadataException(thread.error);
        }
        return result;
    }

    /**
     * format is carried as the task's categoryId; the list comes from CategorySync.getResult.
     */
    public List<Category> getCategories(String format) throws MetadataException {
        if ((mController.offline == true) && mController.flightIdentifierAttrs == null) {
            return null;
        }

        try {
            //Wait countDownLatch until service connected
            mController.initLatch.await();
        } catch (InterruptedException e) {
            Log.exception(e);
            Thread.currentThread().interrupt();
            return null;
        }

        CategorySync thread = new CategorySync(mController, mController.handlerThread.handler);
        CategoryMediaRunner categoryMediaRunner = new CategoryMediaRunner();
        categoryMediaRunner.sync = thread;
        categoryMediaRunner.categoryId = format;
        thread.post(categoryMediaRunner);

        return thread.getResult();
    }

    /**
     * Base of every listener here, so each can be sent an Error.
     */
    public interface Listener {
        void onMetadataError(Error error);
    }

    public interface OnMediaItemListReceivedListener extends Listener {
        void onMediaItemListReceived(List<MediaItem> mediaItemList, Request request);
    }

    /**
     * Implementers also receive the plain list callback through the parent interface.
     */
    public interface OnAdvancedMediaItemListReceivedListener extends OnMediaItemListReceivedListener{
        void onAdvancedMediaItemListReceived(MediaItemsResponse mediaItems, Request request);
    }

    /**
     * Adds a MediaResponse callback alongside the inherited list and error callbacks.
     */
    public interface OnAdvancedMediaResponseListReceivedListener extends OnMediaItemListReceivedListener{
        void onAdvancedMediaResponseListReceived(MediaResponse mediaResponse, Request request);
    }

    public interface OnCategoryMediaItemListReceivedListener extends OnMediaItemListReceivedListener{
        void onCategoryMediaItemListReceived(AdvancedCategoryMediaResponse mediaResponse, Request request);
    }

    public interface OnMediaTypeReceivedListener extends Listener {
        void onMediaTypeReceived(boolean status, Request request);
    }

    public interface OnMediaKitInfoReceivedListener extends Listener {
        void onMediaKitInfoReceived(MediaKitInfo mediaKitInfo, Request request);
    }

    public interface OnCategoryListReceivedListener extends Listener {
        void onCategoryListReceived(List<Category> categories, Request request);
    }

    /**
     * Overloads onCategoryListReceived with an AdvancedCategoryResponse parameter, so implementers
     * define both forms.
     */
    public interface OnAdvancedCategoryListReceivedListener extends OnCategoryListReceivedListener {
        void onCategoryListReceived(AdvancedCategoryResponse advancedCategoryResponse, Request request);
    }

    public interface OnMediaItemReceivedListener extends Listener {
        void onMediaItemReceived(MediaItem mediaItem, Request request);
    }

    /**
     * String constants for content types; the class only holds constants.
     */
    public static final class ContentType {
        public static final String MOVIE = "movie";
        public static final String TRAILER = "trailer";
        public static final String BUNDLE = "bundle";
        public static final String TVSERIES = "tvseries";
        public static final String TVEPISODE = "tvepisode";
        public static final String ALBUM = "album";
        public static final String TRACK = "track";
        public static final String EBOOK = "ebook";
        public static final String ALBUMAUDIOBOOK = "album_audio_book";
        public static final String TRACKAUDIOBOOKCHAPTER = "track_audio_book_chapter";
    }

    /**
     * Inner rather than static, but it holds only compile-time String constants, so they are read
     * through the class name without an instance.
     */
    public final class RootCategory {
        public static final String FEATURED = "featured";
        public static final String MUSIC = "music";
        public static final String MOVIES = "movies";
        public static final String AUDIO_BOOKS = "audiobooks";
        public static final String TV = "tv";
        public static final String RADIO = "radio";
        public static final String SHOWCASE = "showcase";
        public static final String MUSIC_VIDEOS = "musicvideos";
        public static final String GAMES = "games";
        public static final String KIDS_FEATURED = "kids_featured";
        public static final String KIDS_MOVIES = "kids_movies";
        public static final String KIDS_TV = "kids_tv";
        public static final String KIDS_MUSIC = "kids_music";
        public static final String KIDS_GAMES = "kids_games";
        public static final String KIDS_RADIO = "kids_radio";
        public static final String KIDS_AUDIOBOOKS = "kids_audiobooks";
        public static final String KIDS_SHOWCASE = "kids_showcase";
    }

    /**
     * Each constant carries a value from 1000 to 1005 in declaration order, separate from its
     * ordinal, 0 to 5.
     */
    public enum Error {

        ERROR_UNKNOWN(1000),
        ERROR_BAD_REQUEST(1001),
        ERROR_SERVICE_NOT_FOUND(1002),
        ERROR_INTERNAL_ERROR(1003),
        ERROR_BAD_RESPONSE(1004),
        ERROR_CONNECTION_ERROR(1005);

        private int value;

        Error(int value) {
            this.value = value;
        }

        public final int getValue() {
            return value;
        }

        /**
         * Looks up by ordinal, not by getValue: 1 gives ERROR_BAD_REQUEST, while 1001 is out of
         * range and throws ArrayIndexOutOfBoundsException.
         */
        public static Error getMetadataErrorById(int id) {
            return Error.values()[id];
        }

        /**
         * Ordinal counterpart of getMetadataErrorById, so getMetadataErrorById(e.getErrorId())
         * returns e.
         */
        public final int getErrorId() {
            return ordinal();
        }

        /**
         * A null errorCode throws NullPointerException at the switch, so it never reaches the
         * default branch.
         */
        public static String getErrorMessage(Error errorCode) {
            switch (errorCode) {

                case ERROR_UNKNOWN:
                    return "general error";

                case ERROR_BAD_REQUEST:
                    return "Bad request error. Request has missing / invalid parameter";

                case ERROR_SERVICE_NOT_FOUND:
                    return "Service not found error.";

                case ERROR_INTERNAL_ERROR:
                    return "Internal Error";
                case ERROR_BAD_RESPONSE:
                    return "Bad response";
                case ERROR_CONNECTION_ERROR:
                    return "Connection Error. Request has failed due to connection error.";
                default:
                    return "Error code not found.";
            }
        }
    }

    /**
     * The message comes from Error.getErrorMessage, so a null error fails in the constructor.
     */
    public static class MetadataException extends Exception {
        private Error mError;

        public MetadataException(Error error) {
            super(Error.getErrorMessage(error));
            mError = error;
        }

        /**
         * Returns the code given to the constructor.
         */
        public Error getError() {
            return mError;
        }
    }

}
