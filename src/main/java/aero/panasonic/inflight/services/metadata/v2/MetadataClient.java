/*
 * Builds metadata requests and runs two searches synchronously. init starts a RequestThread and
 * binds the data service. Every builder then passes its new request through configureRequest,
 * which fills in flight identity, language, seat class, tier and fields, or makes the builder
 * return null when the client is offline without a flight identifier. Nothing is sent until
 * executeAsync is called on the returned request. The fetch methods instead wait on initLatch,
 * post a task to the request thread through a MediaResponseSync and return its response.
 * disconnect undoes init: it stops the thread, drops its queued messages, unregisters and unbinds.
 */
package aero.panasonic.inflight.services.metadata.v2;

import aero.panasonic.inflight.services.metadata.AdvancedTextSearchAttrs;
import aero.panasonic.inflight.services.metadata.CategoryMediaRequestAttrs;
import aero.panasonic.inflight.services.metadata.FlightIdentifierAttrs;
import aero.panasonic.inflight.services.metadata.MediaType;
import aero.panasonic.inflight.services.metadata.SearchFieldAttrs;
import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.ServiceUtil;

import android.content.Context;
import android.os.Process;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

public final class MetadataClient {
    public static final int DEFAULT_FLAGS = 0;
    public Context context;
    /**
     * When true, every builder and fetch method returns null until flightIdentifierAttrs is set.
     */
    public boolean offline;
    /**
     * Created with a count of one in init; the fetch methods wait on it before using the request
     * thread's handler.
     */
    public CountDownLatch initLatch;
    public MetadataServiceConnection serviceConnection;
    public RequestThread handlerThread;
    /**
     * Requests executed before the service connection exists; Request.executeAsync adds to it and
     * Request.cancel removes from it.
     */
    public ArrayList pendingRequests;
    public String defaultSeatClass;
    public String language;
    public String frequentFlierTier;
    /**
     * Reset to null by init and copied into every request by configureRequest; offline mode needs
     * it to be set.
     */
    public FlightIdentifierAttrs flightIdentifierAttrs;
    public Vector queuedMessages;
    public LooperReadyListener callbacks;
    /**
     * Set from the bind result in init; when true, executeAsync reports ERROR_SERVICE_NOT_FOUND
     * instead of queueing the request.
     */
    public boolean bindFailed;

    /**
     * Returns null when configureRequest refuses; the request's language is set only for a
     * non-empty lang.
     */
    public final RequestMediaSearchByText searchMediaByText(String searchStr, String seatClass, MediaType mediaType, String lang, boolean match, Set fields, Metadata.OnMediaItemListReceivedListener callback) {
        RequestMediaSearchByText request = new RequestMediaSearchByText(this, callback);
        if (!configureRequest(request, seatClass, fields)) {
            return null;
        }
        request.setSearchTest(searchStr);
        request.setMediaType(mediaType);
        request.setMatch(match);
        if (lang != null && !lang.isEmpty()) {
            request.setLang(lang);
        }
        return request;
    }

    /**
     * Paging and rating from attrs apply only when categoryId is non-empty; with a null or empty
     * id the request keeps just what configureRequest set.
     */
    public final RequestCategoryMedia requestCategoryMedia(String categoryId, String seatClass, Set fields, CategoryMediaRequestAttrs attrs, Metadata.OnMediaItemListReceivedListener callback) {
        RequestCategoryMedia request = new RequestCategoryMedia(this, callback);
        if (!configureRequest(request, seatClass, fields)) {
            return null;
        }
        if (categoryId != null && !categoryId.isEmpty()) {
            request.setCategoryId(categoryId);
            if (attrs != null) {
                if (attrs.getPagingOption() != null) {
                    request.getFilter().setPagingOption(attrs.getPagingOption());
                }
                if (attrs.getRating() != null) {
                    Log.v("O", "Rating" + attrs.getRating());
                    request.getFilter().setRating(attrs.getRating());
                }
            }
        }
        return request;
    }

    /**
     * Starts the request thread and binds the data service ("metadata"). The language defaults to
     * the device's ISO 639-2 code, in its B form, which the metadata server uses.
     */
    public final void init(Context context, boolean offline) {
        // With a null context nothing is created or bound.
        if (context == null) {
            Log.e("O", "Context is null. Please provide valid context");
            return;
        }
        // Only the application context is kept, so the client does not hold on to a shorter-lived
        // component such as an Activity; disconnect later unbinds through it.
        this.context = context.getApplicationContext();
        this.offline = offline;
        this.flightIdentifierAttrs = null;
        this.pendingRequests = new ArrayList();
        this.initLatch = new CountDownLatch(1);
        // The listener holds a reference to this client and is given to the thread as
        // looperPreparedListener; the same instance is kept in callbacks.
        LooperReadyListener looperListener = new LooperReadyListener();
        looperListener.controller = this;
        this.callbacks = looperListener;
        this.serviceConnection = new MetadataServiceConnection(this);
        // The thread shares this client's service connection and gets its own list for messages
        // sent before its handler exists; Request.cancel adds to that list when the handler is
        // still null.
        RequestThread thread = new RequestThread("O".concat(".HandlerThread"), Process.THREAD_PRIORITY_BACKGROUND);
        thread.connection = this.serviceConnection;
        thread.pendingMessages = new ArrayList();
        thread.looperPreparedListener = looperListener;
        this.handlerThread = thread;
        thread.start();
        String iso3 = Locale.getDefault().getISO3Language();
        // Pairs of codes, terminology form at an even index and bibliographic form after it. With
        // a German locale getISO3Language gives "deu", found at index 4, so the language becomes
        // "ger". No bibliographic code appears at an even index, so at most one replacement
        // happens even though the loop does not break; unlisted codes pass through unchanged.
        String[] terminologyToBibliographic = {"fra", "fre", "zho", "chi", "deu", "ger", "sqi", "alb", "hye", "arm",
                "eus", "baq", "bod", "tib", "mya", "bur", "ces", "cze", "cym", "wel", "nld", "dut", "ell", "gre",
                "fas", "per", "kat", "geo", "isl", "ice", "mkd", "mac", "mri", "mao", "msa", "may", "ron", "rum",
                "slk", "slo"};
        for (int i = 0; i < terminologyToBibliographic.length; i += 2) {
            if (terminologyToBibliographic[i].equals(iso3)) {
                iso3 = terminologyToBibliographic[i + 1];
            }
        }
        this.language = iso3;
        // Used by configureRequest when a builder is given no seat class.
        this.defaultSeatClass = "all";
        // A false return from the bind call sets bindFailed, which executeAsync checks while no
        // connection exists.
        this.bindFailed = !new ServiceUtil(this.context).bindToIfeDataService("metadata", this.serviceConnection);
    }

    /**
     * Null or empty values are ignored.
     */
    public final void setLanguage(String language) {
        if (language != null && !language.isEmpty()) {
            this.language = language;
        }
    }

    public final void disconnect() {
        // Once handlerThread is null, executeAsync logs that the thread is not created and returns
        // without sending.
        if (this.handlerThread != null) {
            this.handlerThread.quit();
            RequestThread requestThread = this.handlerThread;
            if (requestThread.handler != null) {
                requestThread.handler.removeMessages(MetadataMessageId.MsgNotifyMetadataResponse.ordinal());
                requestThread.handler.removeMessages(MetadataMessageId.MsgMetadataCancelRequest.ordinal());
                requestThread.handler.removeMessages(MetadataMessageId.MsgMetadataSendRequest.ordinal());
                requestThread.handler.removeMessages(MetadataMessageId.MsgNotifyMetadataError.ordinal());
                requestThread.handler = null;
            }
            this.handlerThread = null;
        }
        // Unregisters the callback with the service, keyed by its hashCode, clears the
        // connection's map of sent requests and unbinds; a RemoteException is printed and
        // unbinding still happens.
        if (this.serviceConnection != null) {
            MetadataServiceConnection metadataServiceConnection = this.serviceConnection;
            Log.v("O", "unregister()");
            try {
                metadataServiceConnection.dataApi.unregisterMetadata(metadataServiceConnection.callback.hashCode());
                if (metadataServiceConnection.pendingRequests != null) {
                    metadataServiceConnection.pendingRequests.clear();
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            this.context.unbindService(this.serviceConnection);
            // Nulling both fields makes a second disconnect, such as the one in finalize, do
            // nothing.
            this.serviceConnection = null;
        }
    }

    @Override
    public final void finalize() throws Throwable {
        super.finalize();
        Log.v("O", "finalize()");
        disconnect();
    }

    /**
     * A non-empty rootCategory is set on the filter, otherwise the filter's default stays; the
     * format is always "tree".
     */
    public final RequestCategory requestCategory(String seatClass, String rootCategory, Metadata.OnCategoryListReceivedListener callback) {
        RequestCategory request = new RequestCategory(this, callback);
        if (!configureRequest(request, seatClass, null)) {
            return null;
        }
        if (rootCategory != null && !rootCategory.isEmpty()) {
            request.getFilter().rootCategory = rootCategory;
        }
        request.getFilter().format = "tree";
        return request;
    }

    /**
     * Unlike requestCategoryMedia, paging and rating from attrs apply even when categoryIds is
     * null or empty, in which case the request keeps the empty list its constructor creates.
     */
    public final RequestGroupCategoryMedia requestGroupCategoryMedia(List categoryIds, String seatClass, Set fields, CategoryMediaRequestAttrs attrs, Metadata.OnCategoryMediaItemListReceivedListener callback) {
        RequestGroupCategoryMedia request = new RequestGroupCategoryMedia(this, callback);
        if (!configureRequest(request, seatClass, fields)) {
            return null;
        }
        if (categoryIds != null && !categoryIds.isEmpty()) {
            request.setCategoryIds(categoryIds);
        }
        if (attrs != null) {
            if (attrs.getPagingOption() != null) {
                request.getFilter().setPagingOption(attrs.getPagingOption());
            }
            if (attrs.getRating() != null) {
                Log.v("O", "Rating " + attrs.getRating());
                request.getFilter().setRating(attrs.getRating());
            }
        }
        return request;
    }

    /**
     * Returns null when attrs is null or configureRequest refuses. The seat class is always null
     * here, so the client default, or "all", is used.
     */
    public final RequestMediaSearchByField searchMediaByField(SearchFieldAttrs attrs, Set fields, Metadata.OnMediaItemListReceivedListener callback) {
        String seatClass = null;
        if ((this.offline && this.flightIdentifierAttrs == null) || attrs == null) {
            return null;
        }
        RequestMediaSearchByField request = new RequestMediaSearchByField(this, callback);
        if (!configureRequest(request, seatClass, fields)) {
            return null;
        }
        // These values are copied as given, nulls included; only the paging option and the two
        // language fields are skipped when absent.
        request.getFilter().cast = attrs.getCast();
        request.getFilter().director = attrs.getDirector();
        request.getFilter().actor = attrs.getActor();
        request.getFilter().genre = attrs.getGenre();
        request.getFilter().mediaType = attrs.getMediaType();
        request.getFilter().mediaTypeOverride = attrs.getContentType();
        request.getFilter().rating = attrs.getRating();
        request.getFilter().title = attrs.getTitle();
        request.getFilter().year = attrs.getYear();
        request.getFilter().exactMatch = attrs.getMatch();
        if (attrs.getPagingOption() != null) {
            request.getFilter().setPagingOption(attrs.getPagingOption());
        }
        if (attrs.getSubtitleLanguage() != null && !attrs.getSubtitleLanguage().isEmpty()) {
            request.getFilter().subtitleLanguage = attrs.getSubtitleLanguage();
        }
        if (!(attrs.getSoundtrackLanguage() == null || attrs.getSoundtrackLanguage().isEmpty())) {
            request.getFilter().soundtrackLanguage = attrs.getSoundtrackLanguage();
        }
        return request;
    }

    /**
     * Shared setup for every builder; false means offline with no flight identifier, and the
     * caller then returns null. Language, tier and fields are set only when non-empty, so
     * otherwise the filter keeps its own defaults. For example, a null seatClass with the default
     * from init gives "all".
     */
    public final boolean configureRequest(Request request, String seatClass, Set fields) {
        if (this.offline && this.flightIdentifierAttrs == null) {
            return false;
        }
        request.setFlightIdentifierAttris(this.flightIdentifierAttrs);
        if (!(this.language == null || this.language.isEmpty())) {
            request.setLanguage(this.language);
        }
        // Explicit seat class first, then the client default, then "all".
        if (seatClass == null || seatClass.isEmpty()) {
            if (!(this.defaultSeatClass == null || this.defaultSeatClass.isEmpty())) {
                request.setSeatClass(this.defaultSeatClass);
            } else {
                request.setSeatClass("all");
            }
        } else {
            request.setSeatClass(seatClass);
        }
        if (!(this.frequentFlierTier == null || this.frequentFlierTier.isEmpty())) {
            request.setFrequentFlierTier(this.frequentFlierTier);
        }
        if (fields != null && !fields.isEmpty()) {
            request.setRequestedFields(fields);
        }
        return true;
    }

    /**
     * The uri is set only when non-empty; no seat class is passed, so the client default applies.
     */
    public final RequestMediaAggregate requestMediaAggregate(String uri, Set fields, Metadata.OnMediaItemListReceivedListener callback) {
        RequestMediaAggregate request = new RequestMediaAggregate(this, callback);
        if (!configureRequest(request, null, fields)) {
            return null;
        }
        if (uri != null && !uri.isEmpty()) {
            request.setMediaUri(uri);
        }
        return request;
    }

    /**
     * Paging, match type and both language fields are copied from attrs as given; only the
     * language is skipped when empty. The seat class comes from attrs and falls back to the
     * default in configureRequest.
     */
    public final RequestMediaSearchByText searchMediaAdvanced(AdvancedTextSearchAttrs attrs, Set fields, Metadata.OnAdvancedMediaItemListReceivedListener callback) {
        RequestMediaSearchByText request = new RequestMediaSearchByText(this, callback);
        if (attrs == null) {
            return null;
        }
        if (!configureRequest(request, attrs.getSeatClass(), fields)) {
            return null;
        }
        request.getFilter().searchText = attrs.getSearchText();
        request.getFilter().mediaType = attrs.getMediaType();
        request.getFilter().matchType = attrs.getMatch();
        request.getFilter().setPagingOption(attrs.getPagingOption());
        request.getFilter().subtitleLanguage = attrs.getSubtitleLanguage();
        request.getFilter().soundtrackLanguage = attrs.getSoundtrackLanguage();
        if (!(attrs.getLang() == null || attrs.getLang().isEmpty())) {
            request.getFilter().language = attrs.getLang();
        }
        return request;
    }

    /**
     * Needs init to have run, since it waits on initLatch; returns null when offline without a
     * flight identifier or when attrs is null.
     */
    public final MediaItemsResponse fetchMediaItemsByAdvancedSearch(AdvancedTextSearchAttrs attrs, Set fields) throws Metadata.MetadataException {
        if (this.offline && this.flightIdentifierAttrs == null) {
            return null;
        }
        try {
            // An interrupt is logged, the interrupt flag is kept, and the call returns null.
            this.initLatch.await();
        } catch (InterruptedException e) {
            Log.exception(e);
            Thread.currentThread().interrupt();
            return null;
        }
        // The sync object wraps the request thread's handler; post hands the task to it and
        // takeResult returns the response the task produces.
        MediaResponseSync mediaResponseSync = new MediaResponseSync(this, this.handlerThread.handler);
        if (attrs == null) {
            return null;
        }
        SearchTextTask task = new SearchTextTask();
        task.sync = mediaResponseSync;
        task.searchAttrs = attrs;
        task.fields = fields;
        mediaResponseSync.post(task);
        MediaResponse response = mediaResponseSync.takeResult();
        // EMPTY_RESPONSE marks a failure, and the error stored in the sync object is thrown, so
        // past the early null checks a caller gets either items or an exception.
        if (response == MediaResponseSync.EMPTY_RESPONSE) {
            throw new Metadata.MetadataException(mediaResponseSync.error);
        }
        return (MediaItemsResponse) response;
    }

    /**
     * Same flow as fetchMediaItemsByAdvancedSearch, with a SearchMediaByFieldTask carrying attrs
     * and fields.
     */
    public final MediaItemsResponse fetchMediaItemsBySearchField(SearchFieldAttrs attrs, Set fields) throws Metadata.MetadataException {
        if (this.offline && this.flightIdentifierAttrs == null) {
            return null;
        }
        try {
            this.initLatch.await();
        } catch (InterruptedException e) {
            Log.exception(e);
            Thread.currentThread().interrupt();
            return null;
        }
        MediaResponseSync mediaResponseSync = new MediaResponseSync(this, this.handlerThread.handler);
        SearchMediaByFieldTask task = new SearchMediaByFieldTask();
        task.sync = mediaResponseSync;
        task.attrs = attrs;
        task.fieldValues = fields;
        mediaResponseSync.post(task);
        MediaResponse response = mediaResponseSync.takeResult();
        if (response == MediaResponseSync.EMPTY_RESPONSE) {
            throw new Metadata.MetadataException(mediaResponseSync.error);
        }
        return (MediaItemsResponse) response;
    }
}
