/*
 * Turns metadata queries into requests for a bound in-flight data service and returns answers
 * through listeners or as blocking results. Builders fill each request with controller-wide
 * defaults; sendRequest queues it until the binding is up, then a background HandlerThread sends
 * it over IDataApi and records it by the id the service returns. Service callbacks find the
 * request by that id and route the answer back through that thread. Blocking getters wait for the
 * thread's looper, post a builder Runnable to it, then block on a one-slot queue that a listener,
 * an error or a disconnect fills.
 */
package aero.panasonic.inflight.services.metadata.v2;

import aero.panasonic.inflight.services.InFlightServices;
import aero.panasonic.inflight.services.appauth.HttpAuthConnection;
import aero.panasonic.inflight.services.ifedataservice.aidl.IDataApi;
import aero.panasonic.inflight.services.ifedataservice.aidl.IMetadataCallback;
import aero.panasonic.inflight.services.ifedataservice.aidl.MetadataRequestParcelable;
import aero.panasonic.inflight.services.ifedataservice.aidl.optimizedmetadata.IMetadataService;
import aero.panasonic.inflight.services.metadata.AdvancedTextSearchAttrs;
import aero.panasonic.inflight.services.metadata.CategoryMediaRequestAttrs;
import aero.panasonic.inflight.services.metadata.CategoryRequestAttrs;
import aero.panasonic.inflight.services.metadata.FlightIdentifierAttrs;
import aero.panasonic.inflight.services.metadata.MediaItemRequestAttrs;
import aero.panasonic.inflight.services.metadata.MediaRequestItem;
import aero.panasonic.inflight.services.metadata.MediaType;
import aero.panasonic.inflight.services.metadata.SearchFieldAttrs;
import aero.panasonic.inflight.services.metadata.v2.Metadata.Error;
import aero.panasonic.inflight.services.metadata.v2.Metadata.MetadataException;
import aero.panasonic.inflight.services.metadata.v2.Metadata.OnAdvancedCategoryListReceivedListener;
import aero.panasonic.inflight.services.metadata.v2.Metadata.OnAdvancedMediaItemListReceivedListener;
import aero.panasonic.inflight.services.metadata.v2.Metadata.OnCategoryListReceivedListener;
import aero.panasonic.inflight.services.metadata.v2.Metadata.OnCategoryMediaItemListReceivedListener;
import aero.panasonic.inflight.services.metadata.v2.Metadata.OnMediaItemListReceivedListener;
import aero.panasonic.inflight.services.metadata.v2.Metadata.OnMediaItemReceivedListener;
import aero.panasonic.inflight.services.service.DataError;
import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.ServiceUtil;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;

/**
 * Each instance owns one request thread and one service binding, both started in the constructor
 * and torn down only by release, or by finalize when the controller is collected. The nested Sync
 * classes keep only a weak reference back to the controller, so a blocking call does not by itself
 * keep the controller alive.
 */
class MetadataController {

    private static final String TAG = "MetadataController";

    /**
     * Shared by the request thread, the handler and the binder callbacks; it is set to null only
     * by release.
     */
    private MetadataServiceConnection serviceConnection;
    /**
     * Set to null by release, after which sendRequest only logs and drops every new request.
     */
    private RequestThread requestThread;
    private Context appContext;
    /**
     * Filled from the device locale in the constructor and replaced later only by a non-empty
     * value passed to setLanguageCode.
     */
    private String languageCode;
    private FlightIdentifierAttrs mFlightIdentifierAttrs;
    /**
     * Seat class used when a builder is given no seat class of its own; the constructor sets it to
     * "all".
     */
    private String mSeatClass;
    private String mFrequentFlierTier;
    /**
     * When true, every builder and blocking getter refuses to run until a FlightIdentifierAttrs
     * has been stored, and the flag is also passed to the service on registration and with each
     * request.
     */
    boolean requireFlightIdentifier = false;
    /**
     * Holds requests submitted while the service is not bound, in submission order;
     * onServiceConnected sends them all and then empties the list.
     */
    private List<Request<?, ?>> pendingRequests = new ArrayList<>();

    /**
     * A null context logs and returns before anything is assigned, so no thread is started, no
     * binding is made and the controller stays unusable.
     */
    public MetadataController(Context context, boolean z) {
        if (context == null) {
            Log.e(TAG, "Context is null. Please provide valid context");
            return;
        }
        // Only the application context is kept, so binding and unbinding use a context that
        // outlives any single activity.
        this.appContext = context.getApplicationContext();
        this.requireFlightIdentifier = z;
        this.mFlightIdentifierAttrs = null;
        // The byte argument only selects the private no-argument constructor of the inner class.
        this.serviceConnection = new MetadataServiceConnection((byte) 0);
        // looperListener and readyLatch are declared at the end of the class, but Java runs all
        // field initializers before the constructor body, so both exist here. The thread's looper
        // is prepared asynchronously; readyLatch is released once it is.
        this.requestThread = new RequestThread(this.serviceConnection, this.looperListener);
        this.requestThread.start();
        // The field has no initializer and nothing earlier in the constructor sets it, so this
        // branch always runs for a new controller.
        if (this.languageCode == null) {
            // Map ISO 639-2/T codes to their ISO 639-2/B equivalents
            String iSO3Language = Locale.getDefault().getISO3Language();
            // 65535 is the "no match" marker: no case of the second switch handles it, so an
            // unlisted code passes through unchanged.
            char c = 65535;
            // Each case compares the hash first and then the exact string, so two codes that share
            // a hash cannot be mixed up. Only the listed three-letter codes set c.
            switch (iSO3Language.hashCode()) {
                case 97719:
                    if (iSO3Language.equals("bod")) {
                        c = 6;
                        break;
                    }
                    break;
                case 98385:
                    if (iSO3Language.equals("ces")) {
                        c = 8;
                        break;
                    }
                    break;
                case 98999:
                    if (iSO3Language.equals("cym")) {
                        c = 9;
                        break;
                    }
                    break;
                case 99348:
                    if (iSO3Language.equals("deu")) {
                        c = 2;
                        break;
                    }
                    break;
                case 100517:
                    if (iSO3Language.equals("ell")) {
                        c = 11;
                        break;
                    }
                    break;
                case 100803:
                    if (iSO3Language.equals("eus")) {
                        c = 5;
                        break;
                    }
                    break;
                case 101144:
                    if (iSO3Language.equals("fas")) {
                        c = 12;
                        break;
                    }
                    break;
                case 101653:
                    if (iSO3Language.equals("fra")) {
                        c = 0;
                        break;
                    }
                    break;
                case 103796:
                    if (iSO3Language.equals("hye")) {
                        c = 4;
                        break;
                    }
                    break;
                case 104578:
                    if (iSO3Language.equals("isl")) {
                        c = 14;
                        break;
                    }
                    break;
                case 105950:
                    if (iSO3Language.equals("kat")) {
                        c = 13;
                        break;
                    }
                    break;
                case 108166:
                    if (iSO3Language.equals("mkd")) {
                        c = 15;
                        break;
                    }
                    break;
                case 108388:
                    if (iSO3Language.equals("mri")) {
                        c = 16;
                        break;
                    }
                    break;
                case 108411:
                    if (iSO3Language.equals("msa")) {
                        c = 17;
                        break;
                    }
                    break;
                case 108597:
                    if (iSO3Language.equals("mya")) {
                        c = 7;
                        break;
                    }
                    break;
                case 109158:
                    if (iSO3Language.equals("nld")) {
                        c = 10;
                        break;
                    }
                    break;
                case 113105:
                    if (iSO3Language.equals("ron")) {
                        c = 18;
                        break;
                    }
                    break;
                case 113970:
                    if (iSO3Language.equals("slk")) {
                        c = 19;
                        break;
                    }
                    break;
                case 114123:
                    if (iSO3Language.equals("sqi")) {
                        c = 3;
                        break;
                    }
                    break;
                case 120577:
                    if (iSO3Language.equals("zho")) {
                        c = 1;
                        break;
                    }
                    break;
            }
            // Worked example: a "fra" locale hashes to 101653, equals "fra", sets c to 0 and
            // becomes "fre". An "eng" locale matches no case, keeps c at 65535 and is stored as
            // "eng".
            switch (c) {
                case 0:
                    iSO3Language = "fre";
                    break;
                case 1:
                    iSO3Language = "chi";
                    break;
                case 2:
                    iSO3Language = "ger";
                    break;
                case 3:
                    iSO3Language = "alb";
                    break;
                case 4:
                    iSO3Language = "arm";
                    break;
                case 5:
                    iSO3Language = "baq";
                    break;
                case 6:
                    iSO3Language = "tib";
                    break;
                case 7:
                    iSO3Language = "bur";
                    break;
                case 8:
                    iSO3Language = "cze";
                    break;
                case 9:
                    iSO3Language = "wel";
                    break;
                case 10:
                    iSO3Language = "dut";
                    break;
                case 11:
                    iSO3Language = "gre";
                    break;
                case 12:
                    iSO3Language = "per";
                    break;
                case 13:
                    iSO3Language = "geo";
                    break;
                case 14:
                    iSO3Language = "ice";
                    break;
                case 15:
                    iSO3Language = "mac";
                    break;
                case 16:
                    iSO3Language = "mao";
                    break;
                case 17:
                    iSO3Language = "may";
                    break;
                case 18:
                    iSO3Language = "rum";
                    break;
                case 19:
                    iSO3Language = "slo";
                    break;
            }
            this.languageCode = iSO3Language;
            StringBuilder sb = new StringBuilder("mLanguageCode = ");
            sb.append(this.languageCode);
            Log.d("MetadataController", sb.toString());
        }
        // Default seat class; applyRequestDefaults uses it whenever a builder is given no seat
        // class.
        this.mSeatClass = "all";
        // The bind only starts the connection. onServiceConnected arrives later on the main
        // thread, so any request sent before then waits in pendingRequests.
        new ServiceUtil(this.appContext).bindToIfeDataService("metadata", this.serviceConnection);
    }

    /**
     * A non-null argument is stored even when it reports itself unavailable, which already
     * satisfies the requireFlightIdentifier checks. The return value only reports isAvailable. A
     * null argument keeps any earlier value and returns false.
     */
    public final boolean setFlightIdentifierAttrs(FlightIdentifierAttrs flightIdentifierAttrs) {
        if (flightIdentifierAttrs != null) {
            this.mFlightIdentifierAttrs = flightIdentifierAttrs;
            if (this.mFlightIdentifierAttrs.isAvailable()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns false only when a flight identifier is required and none is stored; in every other
     * case it fills the request and returns true. For seat class, the explicit argument wins, then
     * the controller's seat class, then "all". For example, a null argument with mSeatClass set to
     * "" gives "all". Language, frequent flier tier and requested fields are set only when they
     * are non-empty, so an empty field set leaves the request's own default in place.
     */
    final boolean applyRequestDefaults(Request request, String str, Set<String> set) {
        if (this.requireFlightIdentifier && this.mFlightIdentifierAttrs == null) {
            return false;
        }
        // Set even when null, which happens when no identifier is required and none has been
        // stored.
        request.setFlightIdentifierAttris(this.mFlightIdentifierAttrs);
        if (this.languageCode != null && !this.languageCode.isEmpty()) {
            request.setLanguage(this.languageCode);
        }
        if (str == null || str.isEmpty()) {
            if (this.mSeatClass == null || this.mSeatClass.isEmpty()) {
                request.setSeatClass("all");
            } else {
                request.setSeatClass(this.mSeatClass);
            }
        } else {
            request.setSeatClass(str);
        }
        if (!(this.mFrequentFlierTier == null || this.mFrequentFlierTier.isEmpty())) {
            request.setFrequentFlierTier(this.mFrequentFlierTier);
        }
        if (set != null && !set.isEmpty()) {
            request.setRequestedFields(set);
        }
        return true;
    }

    /**
     * Blocks the calling thread until the category list, an error or a disconnect arrives. It
     * returns null at once when a required flight identifier is missing. It must not be called on
     * the request thread itself, because the posted Runnable would then sit behind this blocked
     * call.
     */
    public final List<Category> getCategories(String str) throws MetadataException {
        if (this.requireFlightIdentifier && this.mFlightIdentifierAttrs == null) {
            return null;
        }
        try {
            // Waiting here makes sure onLooperPrepared has run, so the handler read on the next
            // step exists. An interrupt is only logged and the call continues.
            this.readyLatch.await();
        } catch (InterruptedException e) {
            Log.exception(e);
        }
        return new CategoryListSync(this, this.requestThread.getHandler()).getCategories(str);
    }

    /**
     * Paging is copied before the defaults are applied; a null attrs object or a null paging
     * option leaves the request unpaged. A null return means applyRequestDefaults refused because
     * a required flight identifier is missing.
     */
    public final RequestCategory createFlatCategoryRequest(String str, CategoryRequestAttrs categoryRequestAttrs, OnCategoryListReceivedListener onCategoryListReceivedListener) {
        RequestCategory requestCategory = new RequestCategory(this, onCategoryListReceivedListener);
        if (categoryRequestAttrs != null && categoryRequestAttrs.getPagingOption() != null) {
            requestCategory.getFilter().setPagingOption(categoryRequestAttrs.getPagingOption());
        }
        if (!applyRequestDefaults(requestCategory, str, null)) {
            return null;
        }
        requestCategory.setCategoryType("flat");
        return requestCategory;
    }

    /**
     * Like getCategories, but the result keeps the response object with its paging data rather
     * than a bare list.
     */
    public final AdvancedCategoryResponse getAdvancedCategory(String str, CategoryRequestAttrs categoryRequestAttrs) throws MetadataException {
        if (this.requireFlightIdentifier && this.mFlightIdentifierAttrs == null) {
            return null;
        }
        try {
            this.readyLatch.await();
        } catch (InterruptedException e) {
            Log.exception(e);
        }
        return new AdvancedCategorySync(this, this.requestThread.getHandler()).getAdvancedCategories(str, categoryRequestAttrs);
    }

    /**
     * The root category is applied only after the defaults succeed and only when it is non-empty.
     * Without one the "tree" request carries no root filter.
     */
    public final RequestCategory createTreeCategoryRequest(String str, String str2, OnCategoryListReceivedListener onCategoryListReceivedListener) {
        RequestCategory requestCategory = new RequestCategory(this, onCategoryListReceivedListener);
        if (!applyRequestDefaults(requestCategory, str, null)) {
            return null;
        }
        if (!(str2 == null || str2.isEmpty())) {
            requestCategory.getFilter().setRootCategory(str2);
        }
        requestCategory.setCategoryType("tree");
        return requestCategory;
    }

    /**
     * Blocking counterpart of createTreeCategoryRequest; str is the seat class and str2 the root
     * category.
     */
    public final List<Category> getCategoriesByRoot(String str, String str2) throws MetadataException {
        if (this.requireFlightIdentifier && this.mFlightIdentifierAttrs == null) {
            return null;
        }
        try {
            this.readyLatch.await();
        } catch (InterruptedException e) {
            Log.exception(e);
        }
        return new CategoryListSync(this, this.requestThread.getHandler()).getCategoriesByRoot(str, str2);
    }

    /**
     * Tree categories with paging, returned as an AdvancedCategoryResponse. The paging option is
     * used only when both attrs and its paging option are non-null.
     */
    public final AdvancedCategoryResponse getAdvancedCategoriesByRoot(String str, String str2, CategoryRequestAttrs categoryRequestAttrs) throws MetadataException {
        if (this.requireFlightIdentifier && this.mFlightIdentifierAttrs == null) {
            return null;
        }
        try {
            this.readyLatch.await();
        } catch (InterruptedException e) {
            Log.exception(e);
        }
        return new AdvancedCategorySync(this, this.requestThread.getHandler()).getAdvancedCategoriesByRoot(str, str2, categoryRequestAttrs);
    }

    /**
     * Lists the media of category str for seat class str2, limited to the requested fields in set;
     * it always sends the request without paging.
     */
    public final List<MediaItem> getMediaItems(String str, String str2, Set<String> set) throws MetadataException {
        if (this.requireFlightIdentifier && this.mFlightIdentifierAttrs == null) {
            return null;
        }
        try {
            this.readyLatch.await();
        } catch (InterruptedException e) {
            Log.exception(e);
        }
        return new MediaItemListSync(this, this.requestThread.getHandler()).getMediaItems(str, str2, set);
    }

    /**
     * str is the category id and str2 the seat class. Paging is copied only when a non-empty
     * category id is given, so paging attrs with a null or empty id are ignored.
     */
    public final RequestCategoryMedia createCategoryMediaRequest(String str, String str2, Set<String> set, CategoryMediaRequestAttrs categoryMediaRequestAttrs, OnMediaItemListReceivedListener onMediaItemListReceivedListener) {
        RequestCategoryMedia requestCategoryMedia = new RequestCategoryMedia(this, onMediaItemListReceivedListener);
        if (!applyRequestDefaults(requestCategoryMedia, str2, set)) {
            return null;
        }
        if (!(str == null || str.isEmpty())) {
            requestCategoryMedia.setCategoryId(str);
            if (categoryMediaRequestAttrs != null && categoryMediaRequestAttrs.getPagingOption() != null) {
                requestCategoryMedia.getFilter().setPagingOption(categoryMediaRequestAttrs.getPagingOption());
            }
        }
        return requestCategoryMedia;
    }

    /**
     * Paged form of getMediaItems. The Sync builds the request without attrs and then applies the
     * paging option itself.
     */
    public final MediaResponse getCategoryMedia(String str, String str2, Set<String> set, CategoryMediaRequestAttrs categoryMediaRequestAttrs) throws MetadataException {
        if (this.requireFlightIdentifier && this.mFlightIdentifierAttrs == null) {
            return null;
        }
        try {
            this.readyLatch.await();
        } catch (InterruptedException e) {
            Log.exception(e);
        }
        return new MediaSync(this, this.requestThread.getHandler()).getCategoryMedia(str, str2, set, categoryMediaRequestAttrs);
    }

    /**
     * Unlike the single-category builder, paging is copied whenever attrs is non-null, even if its
     * paging option is null. An empty or null id list leaves the request's ids unset.
     */
    public final RequestGroupCategoryMedia createGroupCategoryMediaRequest(List<String> list, String str, Set<String> set, CategoryMediaRequestAttrs categoryMediaRequestAttrs, OnCategoryMediaItemListReceivedListener onCategoryMediaItemListReceivedListener) {
        RequestGroupCategoryMedia requestGroupCategoryMedia = new RequestGroupCategoryMedia(this, onCategoryMediaItemListReceivedListener);
        if (!applyRequestDefaults(requestGroupCategoryMedia, str, set)) {
            return null;
        }
        if (!(list == null || list.isEmpty())) {
            requestGroupCategoryMedia.setCategoryIds(list);
        }
        if (categoryMediaRequestAttrs != null) {
            requestGroupCategoryMedia.getFilter().setPagingOption(categoryMediaRequestAttrs.getPagingOption());
        }
        return requestGroupCategoryMedia;
    }

    /**
     * Groups media by several category ids in one blocking call and returns per-category results
     * in an AdvancedCategoryMediaResponse.
     */
    public final AdvancedCategoryMediaResponse getGroupCategoryMedia(List<String> list, String str, Set<String> set, CategoryMediaRequestAttrs categoryMediaRequestAttrs) throws MetadataException {
        if (this.requireFlightIdentifier && this.mFlightIdentifierAttrs == null) {
            return null;
        }
        try {
            this.readyLatch.await();
        } catch (InterruptedException e) {
            Log.exception(e);
        }
        return new AdvancedCategoryMediaSync(this, this.requestThread.getHandler()).getCategoryMedia(list, str, set, categoryMediaRequestAttrs);
    }

    /**
     * Aggregate requests take no seat class argument, so null is passed and the controller's seat
     * class, or "all", is used.
     */
    public final RequestMediaAggregate createMediaAggregateRequest(String str, Set<String> set, OnMediaItemListReceivedListener onMediaItemListReceivedListener) {
        RequestMediaAggregate requestMediaAggregate = new RequestMediaAggregate(this, onMediaItemListReceivedListener);
        if (!applyRequestDefaults(requestMediaAggregate, null, set)) {
            return null;
        }
        if (!(str == null || str.isEmpty())) {
            requestMediaAggregate.setMediaUri(str);
        }
        return requestMediaAggregate;
    }

    /**
     * Returns the aggregated media of str as a plain list; no paging is applied.
     */
    public final List<MediaItem> getAggregatedMedia(String str, Set<String> set) throws MetadataException {
        if (this.requireFlightIdentifier && this.mFlightIdentifierAttrs == null) {
            return null;
        }
        try {
            this.readyLatch.await();
        } catch (InterruptedException e) {
            Log.exception(e);
        }
        return new MediaItemListSync(this, this.requestThread.getHandler()).getMediaAggregate(str, set);
    }

    /**
     * Same as createMediaAggregateRequest, plus paging from mediaItemRequestAttrs whenever that
     * object is non-null.
     */
    public final RequestMediaAggregate createPagedMediaAggregateRequest(String str, Set<String> set, MediaItemRequestAttrs mediaItemRequestAttrs, OnMediaItemListReceivedListener onMediaItemListReceivedListener) {
        RequestMediaAggregate requestMediaAggregate = new RequestMediaAggregate(this, onMediaItemListReceivedListener);
        if (!applyRequestDefaults(requestMediaAggregate, null, set)) {
            return null;
        }
        if (!(str == null || str.isEmpty())) {
            requestMediaAggregate.setMediaUri(str);
        }
        if (mediaItemRequestAttrs != null) {
            requestMediaAggregate.getFilter().setPagingOption(mediaItemRequestAttrs.getPagingOption());
        }
        return requestMediaAggregate;
    }

    /**
     * Paged aggregate lookup; the Sync applies paging only when the paging option is non-null.
     */
    public final MediaResponse getPagedMedia(String str, Set<String> set, MediaItemRequestAttrs mediaItemRequestAttrs) throws MetadataException {
        if (this.requireFlightIdentifier && this.mFlightIdentifierAttrs == null) {
            return null;
        }
        try {
            this.readyLatch.await();
        } catch (InterruptedException e) {
            Log.exception(e);
        }
        return new MediaSync(this, this.requestThread.getHandler()).getMediaAggregate(str, set, mediaItemRequestAttrs);
    }

    /**
     * The media URI is set as given, so a null or empty str reaches the filter unchanged.
     */
    public final RequestMediaMetadata createMediaMetadataRequest(String str, Set<String> set, OnMediaItemReceivedListener onMediaItemReceivedListener) {
        RequestMediaMetadata requestMediaMetadata = new RequestMediaMetadata(this, onMediaItemReceivedListener);
        if (!applyRequestDefaults(requestMediaMetadata, null, set)) {
            return null;
        }
        requestMediaMetadata.getFilter().setMediaUri(str);
        return requestMediaMetadata;
    }

    /**
     * Blocking single-item lookup. Unlike the list getters, an error here surfaces as a
     * MetadataException because MediaItemSync turns its empty marker into null.
     */
    public final MediaItem getMediaMetadata(String str, Set<String> set) throws MetadataException {
        if (this.requireFlightIdentifier && this.mFlightIdentifierAttrs == null) {
            return null;
        }
        try {
            this.readyLatch.await();
        } catch (InterruptedException e) {
            Log.exception(e);
        }
        return new MediaItemSync(this, this.requestThread.getHandler()).getMediaMetadata(str, set);
    }

    /**
     * The filter is cast to MediaMetadataListFilter, which is the only filter that carries a list
     * of URIs.
     */
    public final RequestMediaMetadataList createMediaMetadataListRequest(List<String> list, Set<String> set, OnMediaItemListReceivedListener onMediaItemListReceivedListener) {
        RequestMediaMetadataList requestMediaMetadataList = new RequestMediaMetadataList(this, onMediaItemListReceivedListener);
        if (!applyRequestDefaults(requestMediaMetadataList, null, set)) {
            return null;
        }
        ((MediaMetadataListFilter) requestMediaMetadataList.getFilter()).setMediaUris(list);
        return requestMediaMetadataList;
    }

    /**
     * Takes no field set and, unlike most getters, the Sync bypasses applyRequestDefaults, so only
     * the flight identifier is attached to the request.
     */
    public final List<MediaItem> getMediaMetadataList(List<String> list) throws MetadataException {
        if (this.requireFlightIdentifier && this.mFlightIdentifierAttrs == null) {
            return null;
        }
        try {
            this.readyLatch.await();
        } catch (InterruptedException e) {
            Log.exception(e);
        }
        return new MediaItemListSync(this, this.requestThread.getHandler()).getMediaMetadataList(list);
    }

    /**
     * When the defaults are refused, this builder reports ERROR_BAD_REQUEST to the listener and
     * returns the unfilled request, where the other builders return null. The listener therefore
     * needs to be non-null. Media URIs and parent URIs go into two lists aligned by index.
     */
    public final RequestMediaMetadataList createMediaItemsRequest(List<MediaRequestItem> list, MediaItemRequestAttrs mediaItemRequestAttrs, OnMediaItemListReceivedListener onMediaItemListReceivedListener) {
        RequestMediaMetadataList requestMediaMetadataList = new RequestMediaMetadataList(this, onMediaItemListReceivedListener);
        List<String> arrayList = new ArrayList<>();
        List<String> arrayList2 = new ArrayList<>();
        if (!applyRequestDefaults(requestMediaMetadataList, null, mediaItemRequestAttrs != null ? mediaItemRequestAttrs.getSelectedFields() : null)) {
            onMediaItemListReceivedListener.onMetadataError(Error.ERROR_BAD_REQUEST);
            return requestMediaMetadataList;
        }
        if (list != null && !list.isEmpty()) {
            for (MediaRequestItem mediaRequestItem : list) {
                if (mediaRequestItem.getMediaUri() == null || mediaRequestItem.getMediaUri().isEmpty()) {
                    // One item without a media URI invalidates the whole URI list
                    arrayList.clear();
                    arrayList2.clear();
                    break;
                } else {
                    arrayList.add(mediaRequestItem.getMediaUri() != null ? mediaRequestItem.getMediaUri() : "");
                    // A missing parent becomes "" so the parent list keeps one entry per URI. For
                    // example, items A with parent P and B with no parent give URIs [A, B] and
                    // parents [P, ""].
                    arrayList2.add(mediaRequestItem.getParentMediaUri() != null ? mediaRequestItem.getParentMediaUri() : "");
                }
            }
        }
        ((MediaMetadataListFilter) requestMediaMetadataList.getFilter()).setMediaUris(arrayList);
        ((MediaMetadataListFilter) requestMediaMetadataList.getFilter()).setParentMediaUris(arrayList2);
        // Paging is copied whenever attrs is non-null, even if its paging option is null.
        if (mediaItemRequestAttrs != null) {
            requestMediaMetadataList.getFilter().setPagingOption(mediaItemRequestAttrs.getPagingOption());
        }
        return requestMediaMetadataList;
    }

    /**
     * The inputs are checked before waiting on the latch, so a null or empty list, or any empty
     * URI, fails fast with ERROR_BAD_REQUEST and nothing is posted.
     */
    public final MediaResponse getMediaItemsByUris(List<String> list, MediaItemRequestAttrs mediaItemRequestAttrs) throws MetadataException {
        if (this.requireFlightIdentifier && this.mFlightIdentifierAttrs == null) {
            return null;
        }
        if (list == null || list.isEmpty()) {
            throw new MetadataException(Error.ERROR_BAD_REQUEST);
        }
        for (String str : list) {
            if (str.isEmpty()) {
                throw new MetadataException(Error.ERROR_BAD_REQUEST);
            }
        }
        try {
            this.readyLatch.await();
        } catch (InterruptedException e) {
            Log.exception(e);
        }
        return new MediaSync(this, this.requestThread.getHandler()).getMediaItems(list, mediaItemRequestAttrs);
    }

    /**
     * str is the search text, str2 the seat class, str3 the language, and z the match flag passed
     * to setMatch. The language is set only when it is non-empty.
     */
    public final RequestMediaSearchByText createMediaSearchByTextRequest(String str, String str2, MediaType mediaType, String str3, boolean z, Set<String> set, OnMediaItemListReceivedListener onMediaItemListReceivedListener) {
        RequestMediaSearchByText requestMediaSearchByText = new RequestMediaSearchByText(this, onMediaItemListReceivedListener);
        if (!applyRequestDefaults(requestMediaSearchByText, str2, set)) {
            return null;
        }
        requestMediaSearchByText.setSearchTest(str);
        requestMediaSearchByText.setMediaType(mediaType);
        requestMediaSearchByText.setMatch(z);
        if (!(str3 == null || str3.isEmpty())) {
            requestMediaSearchByText.setLang(str3);
        }
        return requestMediaSearchByText;
    }

    /**
     * Blocking text search that returns a plain list; it uses the same argument order as
     * createMediaSearchByTextRequest.
     */
    public final List<MediaItem> searchMediaByText(String str, String str2, MediaType mediaType, String str3, boolean z, Set<String> set) throws MetadataException {
        if (this.requireFlightIdentifier && this.mFlightIdentifierAttrs == null) {
            return null;
        }
        try {
            this.readyLatch.await();
        } catch (InterruptedException e) {
            Log.exception(e);
        }
        return new MediaItemListSync(this, this.requestThread.getHandler()).searchMediaByText(str, str2, mediaType, str3, z, set);
    }

    /**
     * The request object is created before the null check, but a null attrs returns null without
     * using it. Seat class comes from the attrs, not from a separate argument. Paging and both
     * language filters are copied as they are, including nulls; only lang is skipped when it is
     * empty.
     */
    public final RequestMediaSearchByText createAdvancedSearchRequest(AdvancedTextSearchAttrs advancedTextSearchAttrs, Set<String> set, OnAdvancedMediaItemListReceivedListener onAdvancedMediaItemListReceivedListener) {
        RequestMediaSearchByText requestMediaSearchByText = new RequestMediaSearchByText(this, onAdvancedMediaItemListReceivedListener);
        if (advancedTextSearchAttrs == null) {
            return null;
        }
        if (!applyRequestDefaults(requestMediaSearchByText, advancedTextSearchAttrs.getSeatClass(), set)) {
            return null;
        }
        requestMediaSearchByText.getFilter().setSearchText(advancedTextSearchAttrs.getSearchText());
        requestMediaSearchByText.getFilter().setMediaType(advancedTextSearchAttrs.getMediaType());
        requestMediaSearchByText.getFilter().setMatch(advancedTextSearchAttrs.getMatch());
        requestMediaSearchByText.getFilter().setPagingOption(advancedTextSearchAttrs.getPagingOption());
        requestMediaSearchByText.getFilter().setSubtitleLanguage(advancedTextSearchAttrs.getSubtitleLanguage());
        requestMediaSearchByText.getFilter().setSoundtrackLanguage(advancedTextSearchAttrs.getSoundtrackLanguage());
        if (!(advancedTextSearchAttrs.getLang() == null || advancedTextSearchAttrs.getLang().isEmpty())) {
            requestMediaSearchByText.getFilter().setLang(advancedTextSearchAttrs.getLang());
        }
        return requestMediaSearchByText;
    }

    /**
     * The latch is awaited before the null check, so a null attrs still waits for the request
     * thread and then returns null without posting anything.
     */
    public final MediaItemsResponse getAdvancedSearchMedia(AdvancedTextSearchAttrs advancedTextSearchAttrs, Set<String> set) throws MetadataException {
        if (this.requireFlightIdentifier && this.mFlightIdentifierAttrs == null) {
            return null;
        }
        try {
            this.readyLatch.await();
        } catch (InterruptedException e) {
            Log.exception(e);
        }
        MediaSync mediaSync = new MediaSync(this, this.requestThread.getHandler());
        if (advancedTextSearchAttrs != null) {
            return mediaSync.getAdvancedSearchMedia(advancedTextSearchAttrs, set);
        }
        return null;
    }

    /**
     * Checks the flight identifier gate itself before building anything, and applyRequestDefaults
     * checks it again. Every search field is copied as given. Paging and the two language filters
     * are copied only when present and non-empty.
     */
    public final RequestMediaSearchByField createSearchByFieldRequest(SearchFieldAttrs searchFieldAttrs, Set<String> set, OnMediaItemListReceivedListener onMediaItemListReceivedListener) {
        if (this.requireFlightIdentifier && this.mFlightIdentifierAttrs == null) {
            return null;
        }
        if (searchFieldAttrs == null) {
            return null;
        }
        RequestMediaSearchByField requestMediaSearchByField = new RequestMediaSearchByField(this, onMediaItemListReceivedListener);
        if (!applyRequestDefaults(requestMediaSearchByField, null, set)) {
            return null;
        }
        requestMediaSearchByField.getFilter().setCast(searchFieldAttrs.getCast());
        requestMediaSearchByField.getFilter().setDirector(searchFieldAttrs.getDirector());
        requestMediaSearchByField.getFilter().setActor(searchFieldAttrs.getActor());
        requestMediaSearchByField.getFilter().setGenre(searchFieldAttrs.getGenre());
        requestMediaSearchByField.getFilter().setMediaType(searchFieldAttrs.getMediaType());
        requestMediaSearchByField.getFilter().setContentType(searchFieldAttrs.getContentType());
        requestMediaSearchByField.getFilter().setRating(searchFieldAttrs.getRating());
        requestMediaSearchByField.getFilter().setTitle(searchFieldAttrs.getTitle());
        requestMediaSearchByField.getFilter().setYear(searchFieldAttrs.getYear());
        requestMediaSearchByField.getFilter().setMatch(searchFieldAttrs.getMatch());
        if (searchFieldAttrs.getPagingOption() != null) {
            requestMediaSearchByField.getFilter().setPagingOption(searchFieldAttrs.getPagingOption());
        }
        if (!(searchFieldAttrs.getSubtitleLanguage() == null || searchFieldAttrs.getSubtitleLanguage().isEmpty())) {
            requestMediaSearchByField.getFilter().setSubtitleLanguage(searchFieldAttrs.getSubtitleLanguage());
        }
        if (!(searchFieldAttrs.getSoundtrackLanguage() == null || searchFieldAttrs.getSoundtrackLanguage().isEmpty())) {
            requestMediaSearchByField.getFilter().setSoundtrackLanguage(searchFieldAttrs.getSoundtrackLanguage());
        }
        return requestMediaSearchByField;
    }

    /**
     * Field search that returns only the list of items.
     */
    public final List<MediaItem> searchMediaByFieldList(SearchFieldAttrs searchFieldAttrs, Set<String> set) throws MetadataException {
        if (this.requireFlightIdentifier && this.mFlightIdentifierAttrs == null) {
            return null;
        }
        try {
            this.readyLatch.await();
        } catch (InterruptedException e) {
            Log.exception(e);
        }
        return new MediaItemListSync(this, this.requestThread.getHandler()).searchMediaByField(searchFieldAttrs, set);
    }

    /**
     * Field search that returns the full MediaItemsResponse, with the frequent flier tier set
     * directly on the request.
     */
    public final MediaItemsResponse getSearchFieldMedia(SearchFieldAttrs searchFieldAttrs, Set<String> set) throws MetadataException {
        if (this.requireFlightIdentifier && this.mFlightIdentifierAttrs == null) {
            return null;
        }
        try {
            this.readyLatch.await();
        } catch (InterruptedException e) {
            Log.exception(e);
        }
        return new MediaSync(this, this.requestThread.getHandler()).searchMediaByField(searchFieldAttrs, set);
    }

    /**
     * A request goes one of three ways: dropped with a log when there is no thread (after release
     * or a null-context construction), handed to the request thread when bound, or queued in
     * pendingRequests until onServiceConnected.
     */
    public final void sendRequest(Request<?, ?> request) {
        if (this.requestThread == null) {
            Log.e(TAG, "Request Handler Thread is not created.");
        } else {
            synchronized (this.pendingRequests) {
                if (this.serviceConnection.isConnected()) {
                    this.requestThread.sendRequestToHandler(request);
                } else {
                    this.pendingRequests.add(request);
                }
            }
        }
    }

    /**
     * Does nothing while the service is not bound, so a request still waiting in pendingRequests
     * is sent once the connection arrives.
     */
    public final void cancelRequest(Request<?, ?> request) {
        Log.v(TAG, "cancel()");
        if (this.serviceConnection.isConnected()) {
            this.requestThread.sendCancelRequestToHandler(request);
        }
    }

    /**
     * Stops the thread and drops its queued messages first, so no queued send reaches the
     * connection while it is being unregistered, then unregisters the callback and unbinds. Each
     * part is set to null, so a second call skips it.
     */
    final void release() {
        if (this.requestThread != null) {
            this.requestThread.quit();
            this.requestThread.quitHandler();
            this.requestThread = null;
        }
        if (this.serviceConnection != null) {
            this.serviceConnection.unregister();
            this.appContext.unbindService(this.serviceConnection);
            this.serviceConnection = null;
        }
    }

    /**
     * A controller that is collected without release still stops its thread and unbinds here;
     * release's null checks make this a no-op after an explicit release.
     */
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        Log.v(TAG, "finalize()");
        release();
    }

    /**
     * Null or empty codes are ignored. The new code affects only requests built after this call.
     */
    public final void setLanguageCode(String languageCode2) {
        if (languageCode2 != null && !languageCode2.isEmpty()) {
            this.languageCode = languageCode2;
        }
    }

    /**
     * A null or empty value makes applyRequestDefaults fall back to "all".
     */
    public final void setSeatClass(String str) {
        this.mSeatClass = str;
    }

    /**
     * A null or empty tier makes applyRequestDefaults leave the request's tier unset.
     */
    public final void setFrequentFlierTier(String str) {
        this.mFrequentFlierTier = str;
    }

    /**
     * Holds the bound IDataApi, the one callback object the service answers through, and the map
     * from service-issued request ids to requests. lock serializes sending, cancelling and both
     * callback methods, so a reply cannot be handled before its id is recorded.
     */
    private class MetadataServiceConnection implements ServiceConnection {
        /**
         * Alias for the enclosing controller, used by the static helpers that receive this
         * connection as an argument.
         */
        final MetadataController metadataController = MetadataController.this;
        private IDataApi dataApi;
        private IMetadataCallback metadataCallback;
        private IMetadataService metadataService;
        private Object lock;
        /**
         * Filled by sendMetadataRequest and emptied one entry at a time as replies arrive;
         * unregister clears it.
         */
        private ConcurrentHashMap<String, Request<?, ?>> requestsById;

        private MetadataServiceConnection() {
            this.dataApi = null;
            this.metadataService = null;
            this.lock = new Object();
            this.requestsById = new ConcurrentHashMap<>();
            // The same callback object is registered with the service, and its hashCode serves as
            // the client id in every later call. Callbacks arrive on binder threads. An unknown id
            // makes remove return null, which notifyMetadataResponse logs and notifyMetadataError
            // ignores.
            this.metadataCallback = new IMetadataCallback.Stub() {
                public final void onMetadataSuccess(final String responseId, final Bundle response) throws RemoteException {
                    synchronized (lock) {
                        Log.v(MetadataController.TAG, "onMetadataSuccess()");
                        requestThread.notifyMetadataResponse(requestsById.remove(responseId), response);
                    }
                }

                public final void onMetadataError(String responseId, int errorId, String error) throws RemoteException {
                    synchronized (lock) {
                        // The int error id is turned back into a DataError here and mapped to the
                        // public Error type in notifyMetadataError.
                        Log.e(MetadataController.TAG, "onMetadataError(): [" + DataError.getDataErrorById(errorId) + "] : [" + error + "]");
                        requestThread.notifyMetadataError(requestsById.remove(responseId), DataError.getDataErrorById(errorId), error);
                    }
                }
            };
        }

        /**
         * Only reachable from the enclosing class; the byte value is ignored.
         */
        MetadataServiceConnection(byte b) {
            this();
        }

        /**
         * Clearing dataApi makes isConnected false, so new requests queue again. Every blocked
         * Sync is woken with ERROR_INTERNAL_ERROR rather than left waiting on the reply that would
         * have come through this connection.
         */
        public void onServiceDisconnected(ComponentName componentName) {
            Log.v(MetadataController.TAG, "onServiceDisconnected(" + componentName + ")");
            this.dataApi = null;
            for (MetadataSync onServiceDisconnected : pendingSyncs) {
                onServiceDisconnected.onServiceDisconnected();
            }
            pendingSyncs.clear();
        }

        /**
         * On a reconnect where dataApi is still set, the old proxy is kept. The airline id and
         * registration use the callback's hashCode as the client id. A RemoteException is logged,
         * but the queued requests are still sent.
         */
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            Log.v(MetadataController.TAG, "onServiceConnected(" + componentName + ", " + service.toString() + ")");
            if (this.dataApi == null) {
                this.dataApi = IDataApi.Stub.asInterface(service);
            }
            if (this.dataApi != null) {
                Log.v(MetadataController.TAG, "Service bound succeed!");
                try {
                    Log.v(MetadataController.TAG, "Metadata service version = " + this.dataApi.getServiceVersion());
                    this.dataApi.setAirlineId(this.metadataCallback.hashCode(), HttpAuthConnection.getInstance().getAirlineId());
                    this.dataApi.registerMetadata(this.metadataCallback, this.metadataCallback.hashCode(), metadataController.requireFlightIdentifier);
                } catch (RemoteException e) {
                    e.printStackTrace();
                    Log.e(MetadataController.TAG, e.toString());
                }
                // Sent in submission order, and only after registration, so the service knows the
                // callback before the first request arrives.
                synchronized (metadataController.pendingRequests) {
                    for (Request sendRequestToHandler : metadataController.pendingRequests) {
                        requestThread.sendRequestToHandler(sendRequestToHandler);
                    }
                    metadataController.pendingRequests.clear();
                }
            }
        }

        /**
         * Returns the id the service assigns, or "" when the call throws; sendMetadataRequest
         * records a non-empty id as the key and reports an empty one as an error.
         */
        private String sendRequest(MetadataRequestParcelable metadataRequestParcelable) {
            Log.v(MetadataController.TAG, "sendRequest: " + metadataRequestParcelable);
            try {
                return this.dataApi.sendMetadataRequest(metadataRequestParcelable, this.metadataCallback.hashCode(), metadataController.requireFlightIdentifier);
            } catch (RemoteException e) {
                Log.exception(e);
                return "";
            }
        }

        /**
         * Each call asks dataApi for the optimized service again and registers the same callback
         * with it before sending. It returns "" when that service is not available or a remote
         * call fails.
         */
        private String sendOptimizedRequest(MetadataRequestParcelable metadataRequestParcelable) {
            Log.v(MetadataController.TAG, "sendOptimizedRequest: " + metadataRequestParcelable);
            try {
                this.metadataService = aero.panasonic.inflight.services.ifedataservice.aidl.optimizedmetadata.IMetadataService.Stub.asInterface(this.dataApi.requestService(metadataController.appContext.getPackageName(), InFlightServices.METADATA_V1_SERVICE.name()));
                if (this.metadataService != null) {
                    int hashCode = this.metadataCallback.hashCode();
                    StringBuilder sb = new StringBuilder("refId=");
                    sb.append(hashCode);
                    sb.append(";");
                    Log.v(MetadataController.TAG, sb.toString());
                    this.metadataService.registerMetadataCallback(this.metadataCallback, hashCode, metadataController.requireFlightIdentifier);
                    return this.metadataService.sendMetadataRequest(metadataRequestParcelable, hashCode, metadataController.requireFlightIdentifier);
                }
            } catch (RemoteException e) {
                Log.exception(e);
            }
            return "";
        }

        /**
         * True only between onServiceConnected and onServiceDisconnected.
         */
        public final boolean isConnected() {
            return this.dataApi != null;
        }

        /**
         * Tells the service to forget this client id and drops every outstanding request, so any
         * late reply finds nothing and is ignored.
         */
        public final void unregister() {
            Log.v(MetadataController.TAG, "unregister()");
            try {
                if (this.dataApi != null) {
                    this.dataApi.unregisterMetadata(this.metadataCallback.hashCode());
                }
                if (this.requestsById != null) {
                    this.requestsById.clear();
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        /**
         * Runs on the request thread while holding lock. A request whose canceling flag was set
         * before it was sent is not sent at all; only its flag is reset. Media metadata list
         * requests use the optimized service and every other type uses dataApi. The returned id is
         * stored while still holding lock, so a reply cannot arrive between sending and recording.
         */
        static void sendMetadataRequest(MetadataServiceConnection metadataServiceConnection, Request request, MetadataRequestParcelable metadataRequestParcelable) {
            synchronized (metadataServiceConnection.lock) {
                Log.v(MetadataController.TAG, "sendMetadataRequest() " + metadataRequestParcelable);
                if (metadataRequestParcelable != null && metadataServiceConnection.dataApi != null) {
                    try {
                        if (request.isCanceling()) {
                            request.setRequestCanceling(false);
                        } else {
                            String sendOptimizedRequest;
                            switch (metadataRequestParcelable.getRequestType()) {
                                case REQUEST_MEDIA_METADATA_LIST:
                                    StringBuilder sb = new StringBuilder("sendMetadataRequest() RequestType");
                                    sb.append(metadataRequestParcelable.getRequestType());
                                    Log.v(MetadataController.TAG, sb.toString());
                                    sendOptimizedRequest = metadataServiceConnection.sendOptimizedRequest(metadataRequestParcelable);
                                    break;
                                default:
                                    sendOptimizedRequest = metadataServiceConnection.sendRequest(metadataRequestParcelable);
                                    break;
                            }
                            // An empty id means the remote call threw or no service was returned;
                            // nothing is stored and the owner gets the error.
                            if (sendOptimizedRequest.isEmpty()) {
                                request.onMetadataError(Error.ERROR_SERVICE_NOT_FOUND);
                            } else {
                                request.setRequestId(sendOptimizedRequest);
                                metadataServiceConnection.requestsById.put(sendOptimizedRequest, request);
                            }
                        }
                    } catch (Exception e) {
                        Log.exception(e);
                        Log.v(MetadataController.TAG, e.toString());
                    }
                }
            }
        }

        /**
         * Sends the client id and the request's current id to the service; it does nothing when
         * unbound, and a RemoteException is only logged.
         */
        static void cancelMetadataRequest(MetadataServiceConnection metadataServiceConnection, Request request) {
            synchronized (metadataServiceConnection.lock) {
                Log.v(MetadataController.TAG, "cancelMedataRequest()");
                if (metadataServiceConnection.dataApi != null) {
                    try {
                        StringBuilder sb = new StringBuilder("Calling cancelMedataRequest: id = ");
                        sb.append(request.getRequestId());
                        Log.v("MetadataController", sb.toString());
                        metadataServiceConnection.dataApi.cancelRequest(metadataServiceConnection.metadataCallback.hashCode(), request.getRequestId());
                    } catch (RemoteException e) {
                        e.printStackTrace();
                        Log.v(MetadataController.TAG, e.toString());
                    }
                    request.setRequestId("");
                }
            }
        }
    }

    /**
     * Runs on the request thread. message.what holds a MessageId ordinal, obj holds the request,
     * and the data bundle holds the parcelable or the reply. Runnables posted by the Sync classes
     * are run directly by the Handler and never reach handleMessage.
     */
    private static final class RequestHandler extends Handler {
        private MetadataServiceConnection serviceConnection;

        /**
         * Senders store ordinals and handleMessage indexes values() with them, so both sides have
         * to use this same enum.
         */
        public enum MessageId {
            MsgMetadataSendRequest,
            MsgMetadataCancelRequest,
            MsgNotifyMetadataResponse,
            MsgNotifyMetadataError
        }

        public RequestHandler(Looper looper, MetadataServiceConnection _serviceConnection) {
            super(looper);
            this.serviceConnection = _serviceConnection;
        }

        public final void handleMessage(Message message) {
            StringBuilder sb = new StringBuilder("handleMessage() ");
            sb.append(message.toString());
            Log.v(MetadataController.TAG, sb.toString());
            // A null request in obj is ignored in every case, so a message without a request does
            // nothing.
            switch (MessageId.values()[message.what]) {
                case MsgMetadataSendRequest:
                    Request request = (Request) message.obj;
                    if (request != null) {
                        MetadataServiceConnection.sendMetadataRequest(this.serviceConnection, request, (MetadataRequestParcelable) message.getData().getParcelable("MetadataRequestParcelable"));
                        return;
                    }
                    return;
                case MsgMetadataCancelRequest:
                    Request request2 = (Request) message.obj;
                    if (request2 != null) {
                        MetadataServiceConnection.cancelMetadataRequest(this.serviceConnection, request2);
                        return;
                    }
                    return;
                case MsgNotifyMetadataResponse:
                    Request request3 = (Request) message.obj;
                    // The reply Bundle was wrapped inside another Bundle under "RESPONSE" by
                    // notifyMetadataResponse.
                    Bundle bundle = (Bundle) message.getData().getParcelable("RESPONSE");
                    if (request3 != null) {
                        request3.onMetadataSuccess(bundle);
                        return;
                    }
                    return;
                case MsgNotifyMetadataError:
                    Request request4 = (Request) message.obj;
                    if (request4 != null) {
                        // Only the mapped error id is read; notifyMetadataError has already turned
                        // the service error into a public Error.
                        request4.onMetadataError(Error.getMetadataErrorById(message.getData().getInt("ERROR_ID")));
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Lets the request thread tell the controller that its handler now exists.
     */
    private interface LooperPreparedListener {
        void onLooperPrepared();
    }

    /**
     * HandlerThread that serializes every send, cancel and delivery for one controller. Messages
     * made before its looper exists are kept in pendingMessages and sent in order once the handler
     * is created.
     */
    private static final class RequestThread extends HandlerThread {
        private LooperPreparedListener looperListener;
        private RequestHandler handler = null;
        private MetadataServiceConnection serviceConnection;
        /**
         * Used only while handler is null; onLooperPrepared empties it.
         */
        private List<Message> pendingMessages;

        public RequestThread(MetadataServiceConnection _serviceConnection, LooperPreparedListener _looperListener) {
            super(MetadataController.TAG + ".HandlerThread", 10);
            this.serviceConnection = _serviceConnection;
            this.looperListener = _looperListener;
            this.pendingMessages = new ArrayList();
        }

        /**
         * Called on a binder thread. A request marked as canceling has its reply dropped and its
         * flag reset, so a reply to a cancelled request never reaches its listener.
         */
        public final void notifyMetadataResponse(Request<?, ?> request, Bundle bundle) {
            Log.v(MetadataController.TAG, "notifyMetadataResponse()");
            if (request == null) {
                Log.w(MetadataController.TAG, "metadataRequest == null");
            } else if (request.isCanceling()) {
                Log.v(MetadataController.TAG, "the request was canceled");
                request.setRequestCanceling(false);
            } else {
                Message message = new Message();
                message.obj = request;
                Bundle bundle2 = new Bundle();
                bundle2.putParcelable("RESPONSE", bundle);
                message.setData(bundle2);
                message.what = RequestHandler.MessageId.MsgNotifyMetadataResponse.ordinal();
                if (this.handler != null) {
                    this.handler.sendMessage(message);
                } else {
                    this.pendingMessages.add(message);
                }
            }
        }

        /**
         * Maps the service error to a public one. For example, DATA_ERROR_TIMEOUT becomes
         * ERROR_CONNECTION_ERROR, DATA_ERROR_NOT_AUTHORIZED becomes ERROR_BAD_REQUEST, and
         * DATA_ERROR_SERVER_ERROR or any unlisted value becomes ERROR_UNKNOWN. Cancelled requests
         * are dropped as in notifyMetadataResponse.
         */
        public final void notifyMetadataError(Request<?, ?> request, DataError dataError, String str) {
            Log.v(MetadataController.TAG, "notifyMetadataError()");
            if (request == null) {
                return;
            }
            if (request.isCanceling()) {
                Log.v(MetadataController.TAG, "the request was canceled");
                request.setRequestCanceling(false);
                return;
            } else {
                Message message = new Message();
                message.obj = request;
                Bundle bundle = new Bundle();
                Error error;
                switch (dataError) {
                    case DATA_ERROR_SERVER_ERROR:
                        error = Error.ERROR_UNKNOWN;
                        break;
                    case DATA_ERROR_SERVICE_NOT_FOUND:
                        error = Error.ERROR_SERVICE_NOT_FOUND;
                        break;
                    case DATA_ERROR_REQUIRED_FIELD_MISSING:
                        error = Error.ERROR_BAD_REQUEST;
                        break;
                    case DATA_ERROR_NOT_AUTHORIZED:
                        error = Error.ERROR_BAD_REQUEST;
                        break;
                    case DATA_ERROR_NETWORK_ERROR:
                    case DATA_ERROR_TIMEOUT:
                    case DATA_ERROR_NO_CONNECTION_ERROR:
                        error = Error.ERROR_CONNECTION_ERROR;
                        break;
                    default:
                        error = Error.ERROR_UNKNOWN;
                        break;
                }
                bundle.putInt("ERROR_ID", error.getErrorId());
                bundle.putString("ERROR_MSG", str);
                message.setData(bundle);
                message.what = RequestHandler.MessageId.MsgNotifyMetadataError.ordinal();
                if (this.handler != null) {
                    this.handler.sendMessage(message);
                } else {
                    this.pendingMessages.add(message);
                }
            }
        }

        /**
         * The request goes into obj so that the handler can later set its id and read its
         * canceling flag. The parcelable in the bundle is what is actually sent to the service.
         */
        public final void sendRequestToHandler(Request<?, ?> request) {
            StringBuilder sb = new StringBuilder("sendRequestToHandler() ");
            sb.append(request.toString());
            Log.v(MetadataController.TAG, sb.toString());
            StringBuilder sb2 = new StringBuilder("sendRequestToHandler() ");
            sb2.append(request.toParcelable().toString());
            Log.v(MetadataController.TAG, sb2.toString());
            Message message = new Message();
            message.obj = request;
            Bundle bundle = new Bundle();
            bundle.putParcelable("MetadataRequestParcelable", request.toParcelable());
            message.setData(bundle);
            message.what = RequestHandler.MessageId.MsgMetadataSendRequest.ordinal();
            if (this.handler != null) {
                this.handler.sendMessage(message);
                return;
            }
            this.pendingMessages.add(message);
        }

        /**
         * Three outcomes. If a cancel for the same request is still queued, it is removed and
         * nothing new is sent. If the request has no id yet, it is only marked as canceling, so
         * sendMetadataRequest skips it. Otherwise it leaves requestsById, so a later reply is
         * dropped, and a cancel message is queued for cancelMetadataRequest.
         */
        public final void sendCancelRequestToHandler(Request<?, ?> request) {
            StringBuilder sb = new StringBuilder("sendCancelRequestToHandler() ");
            sb.append(request.toString());
            Log.v(MetadataController.TAG, sb.toString());
            Message message = new Message();
            message.obj = request;
            message.what = RequestHandler.MessageId.MsgMetadataCancelRequest.ordinal();
            if (this.handler.hasMessages(message.what, message.obj)) {
                Log.v(MetadataController.TAG, "has message() ");
                this.handler.removeMessages(message.what, message.obj);
            } else if (request.getRequestId() == null || request.getRequestId().length() <= 0) {
                request.setRequestCanceling(true);
                Log.w(MetadataController.TAG, "nothing to cancel");
            } else {
                this.serviceConnection.requestsById.remove(request.getRequestId());
                if (this.handler != null) {
                    this.handler.sendMessage(message);
                } else {
                    this.pendingMessages.add(message);
                }
            }
        }

        /**
         * Runs on the new thread before its loop starts. The handler is created, earlier messages
         * are replayed in FIFO order, and only then is the listener told, so blocking callers
         * released by the latch always find a handler.
         */
        @Override
        protected final void onLooperPrepared() {
            super.onLooperPrepared();
            this.handler = new RequestHandler(getLooper(), this.serviceConnection);
            while (!this.pendingMessages.isEmpty()) {
                this.handler.sendMessage((Message) this.pendingMessages.remove(0));
            }
            this.looperListener.onLooperPrepared();
        }

        /**
         * Called after quit in release. It removes queued messages of all four types and drops the
         * handler, so getHandler returns null from here on.
         */
        public final void quitHandler() {
            if (this.handler != null) {
                this.handler.removeMessages(RequestHandler.MessageId.MsgNotifyMetadataResponse.ordinal());
                this.handler.removeMessages(RequestHandler.MessageId.MsgMetadataCancelRequest.ordinal());
                this.handler.removeMessages(RequestHandler.MessageId.MsgMetadataSendRequest.ordinal());
                this.handler.removeMessages(RequestHandler.MessageId.MsgNotifyMetadataError.ordinal());
                this.handler = null;
            }
        }

        /**
         * Null before onLooperPrepared and after quitHandler; the blocking getters wait on
         * readyLatch to avoid the first case.
         */
        public final Handler getHandler() {
            return this.handler;
        }
    }

    /**
     * Blocking adapter for grouped category media. Each instance serves one call: the listener
     * fills the one-slot queue and takeResult empties it.
     */
    static final class AdvancedCategoryMediaSync extends MetadataSync {
        /**
         * Shared empty response put in the queue on error or disconnect to wake the waiting
         * caller.
         */
        private static AdvancedCategoryMediaResponse EMPTY_CATEGORY_MEDIA = new AdvancedCategoryMediaResponse(new JSONObject(), new ArrayList<>(), new ArrayList<>());
        protected OnCategoryMediaItemListReceivedListener listener;
        private BlockingQueue<AdvancedCategoryMediaResponse> responseQueue;

        public AdvancedCategoryMediaSync(MetadataController metadataController, Handler handler) {
            super(metadataController, handler);
            this.responseQueue = new ArrayBlockingQueue(1);
            // Only the grouped callback delivers a result; the plain list callback just logs.
            this.listener = new OnCategoryMediaItemListReceivedListener() {
                public final void onCategoryMediaItemListReceived(AdvancedCategoryMediaResponse advancedCategoryMediaResponse, Request request) {
                    Log.d(MetadataController.TAG, "AdvancedCategoryMediaResponse, onCategoryMediaItemListReceived.");
                    deliver(advancedCategoryMediaResponse);
                }

                public final void onMediaItemListReceived(List<MediaItem> list, Request request) {
                    Log.d(MetadataController.TAG, "AdvancedCategoryMediaResponse, onAdvancedMediaItemListReceived.");
                }

                public final void onMetadataError(Error error) {
                    Log.d(MetadataController.TAG, "MetadataCategorySync, onMetadataError");
                    onError(error);
                }
            };
        }

        /**
         * Called from onServiceDisconnected on the main thread. The waiting check stops a second
         * entry from reaching the full one-slot queue, whose add would throw.
         */
        public final void onServiceDisconnected() {
            Error error = Error.ERROR_INTERNAL_ERROR;
            if (this.waiting) {
                this.waiting = false;
                this.error = error;
                this.responseQueue.add(EMPTY_CATEGORY_MEDIA);
            }
        }

        /**
         * Blocks until a value is queued and then removes this Sync from pendingSyncs. An error
         * path yields the shared empty response; an exception is raised only when nothing was
         * taken and an error is recorded.
         */
        private AdvancedCategoryMediaResponse takeResult() throws MetadataException {
            AdvancedCategoryMediaResponse advancedCategoryMediaResponse;
            try {
                advancedCategoryMediaResponse = (AdvancedCategoryMediaResponse) this.responseQueue.take();
            } catch (InterruptedException e) {
                Log.exception(e);
                advancedCategoryMediaResponse = null;
            }
            MetadataController metadataController = (MetadataController) this.controllerRef.get();
            if (metadataController != null) {
                metadataController.pendingSyncs.remove(this);
            }
            if (advancedCategoryMediaResponse != null || this.error == null) {
                return advancedCategoryMediaResponse;
            }
            throw new MetadataException(this.error);
        }

        /**
         * Ignored unless a call is waiting, so a second error or an error after delivery does not
         * try to add to the full queue.
         */
        protected final void onError(Error error) {
            if (this.waiting) {
                this.waiting = false;
                this.error = error;
                this.responseQueue.add(EMPTY_CATEGORY_MEDIA);
            }
        }

        /**
         * Clears any earlier error so that takeResult returns the delivered response.
         */
        protected final void deliver(AdvancedCategoryMediaResponse advancedCategoryMediaResponse) {
            this.waiting = false;
            this.error = null;
            this.responseQueue.add(advancedCategoryMediaResponse);
        }

        /**
         * The Runnable runs on the request thread. It sets waiting and registers in pendingSyncs
         * before executeAsync, so an error or disconnect that follows finds this Sync ready to
         * wake. The caller stays blocked in takeResult until then.
         */
        public final AdvancedCategoryMediaResponse getCategoryMedia(final List<String> list, final String str, final Set<String> set, final CategoryMediaRequestAttrs categoryMediaRequestAttrs) throws MetadataException {
            post(new Runnable() {
                public final void run() {
                    Log.d(MetadataController.TAG, "Forming RequestCategory for getCategoryMediaByCategoryIds().");
                    MetadataController metadataController = (MetadataController) controllerRef.get();
                    if (metadataController != null) {
                        RequestGroupCategoryMedia createGroupCategoryMediaRequest = metadataController.createGroupCategoryMediaRequest(list, str, set, categoryMediaRequestAttrs, listener);
                        if (!(list == null || list.isEmpty())) {
                            createGroupCategoryMediaRequest.setCategoryIds(list);
                        }
                        if (categoryMediaRequestAttrs != null) {
                            createGroupCategoryMediaRequest.getFilter().setPagingOption(categoryMediaRequestAttrs.getPagingOption());
                        }
                        waiting = true;
                        metadataController.pendingSyncs.add(AdvancedCategoryMediaSync.this);
                        createGroupCategoryMediaRequest.executeAsync();
                    }
                }
            });
            return takeResult();
        }
    }

    /**
     * Blocking adapter for paged category queries that return an AdvancedCategoryResponse.
     */
    static final class AdvancedCategorySync extends MetadataSync {
        private static AdvancedCategoryResponse EMPTY_CATEGORY_RESPONSE = new AdvancedCategoryResponse(new JSONObject(), new ArrayList<>());
        protected OnAdvancedCategoryListReceivedListener listener;
        private BlockingQueue<AdvancedCategoryResponse> responseQueue;

        public AdvancedCategorySync(MetadataController metadataController, Handler handler) {
            super(metadataController, handler);
            this.responseQueue = new ArrayBlockingQueue(1);
            this.listener = new OnAdvancedCategoryListReceivedListener() {
                // Only this overload delivers; the plain list overload below only logs.
                public final void onCategoryListReceived(AdvancedCategoryResponse advancedCategoryResponse, Request request) {
                    Log.d(MetadataController.TAG, "AdvancedCategoryResponse, onCategoryListReceived.");
                    deliver(advancedCategoryResponse);
                }

                public final void onCategoryListReceived(List<Category> list, Request request) {
                    Log.d(MetadataController.TAG, "AdvancedCategoryResponse, onCategoryListReceived.");
                }

                public final void onMetadataError(Error error) {
                    Log.d(MetadataController.TAG, "MetadataCategorySync, onMetadataError");
                    onError(error);
                }
            };
        }

        public final void onServiceDisconnected() {
            Error error = Error.ERROR_INTERNAL_ERROR;
            if (this.waiting) {
                this.waiting = false;
                this.error = error;
                this.responseQueue.add(EMPTY_CATEGORY_RESPONSE);
            }
        }

        /**
         * Same rules as the other takeResult methods: an error gives the empty response, and an
         * exception needs both a missing response and a recorded error.
         */
        private AdvancedCategoryResponse takeResult() throws MetadataException {
            AdvancedCategoryResponse advancedCategoryResponse;
            try {
                advancedCategoryResponse = (AdvancedCategoryResponse) this.responseQueue.take();
            } catch (InterruptedException e) {
                Log.exception(e);
                advancedCategoryResponse = null;
            }
            MetadataController metadataController = (MetadataController) this.controllerRef.get();
            if (metadataController != null) {
                metadataController.pendingSyncs.remove(this);
            }
            if (advancedCategoryResponse != null || this.error == null) {
                return advancedCategoryResponse;
            }
            throw new MetadataException(this.error);
        }

        protected final void onError(Error error) {
            if (this.waiting) {
                this.waiting = false;
                this.error = error;
                this.responseQueue.add(EMPTY_CATEGORY_RESPONSE);
            }
        }

        protected final void deliver(AdvancedCategoryResponse advancedCategoryResponse) {
            this.waiting = false;
            this.error = null;
            this.responseQueue.add(advancedCategoryResponse);
        }

        /**
         * Builds the flat request inline with the advanced listener rather than through
         * createFlatCategoryRequest. The frequent flier tier is set directly, so even a null or
         * empty tier is passed to the request.
         */
        public final AdvancedCategoryResponse getAdvancedCategories(final String str, final CategoryRequestAttrs categoryRequestAttrs) throws MetadataException {
            post(new Runnable() {
                public final void run() {
                    Log.d(MetadataController.TAG, "Forming RequestCategory for getCategoryMediaItemsResponses().");
                    MetadataController metadataController = (MetadataController) controllerRef.get();
                    if (metadataController != null) {
                        OnAdvancedCategoryListReceivedListener advancedListener = listener;
                        RequestCategory createFlatCategoryRequest = new RequestCategory(metadataController, advancedListener);
                        if (!metadataController.applyRequestDefaults(createFlatCategoryRequest, str, null)) {
                            createFlatCategoryRequest = null;
                        } else {
                            createFlatCategoryRequest.setCategoryType("flat");
                        }
                        if (categoryRequestAttrs != null && categoryRequestAttrs.getPagingOption() != null) {
                            createFlatCategoryRequest.getFilter().setPagingOption(categoryRequestAttrs.getPagingOption());
                        }
                        createFlatCategoryRequest.setFrequentFlierTier(metadataController.mFrequentFlierTier);
                        waiting = true;
                        metadataController.pendingSyncs.add(AdvancedCategorySync.this);
                        createFlatCategoryRequest.executeAsync();
                    }
                }
            });
            return takeResult();
        }

        /**
         * Uses createTreeCategoryRequest, then sets the root again and adds paging only when both
         * attrs and its paging option are present.
         */
        public final AdvancedCategoryResponse getAdvancedCategoriesByRoot(final String str, final String str2, final CategoryRequestAttrs categoryRequestAttrs) throws MetadataException {
            post(new Runnable() {
                public final void run() {
                    Log.d(MetadataController.TAG, "Forming RequestCategory for getCategoriesWithRootCategory().");
                    MetadataController metadataController = (MetadataController) controllerRef.get();
                    if (metadataController != null) {
                        RequestCategory createTreeCategoryRequest = metadataController.createTreeCategoryRequest(str, str2, listener);
                        createTreeCategoryRequest.setFrequentFlierTier(metadataController.mFrequentFlierTier);
                        if (str2 != null && !str2.isEmpty()) {
                            createTreeCategoryRequest.getFilter().setRootCategory(str2);
                        }
                        if (categoryRequestAttrs != null && categoryRequestAttrs.getPagingOption() != null) {
                            createTreeCategoryRequest.getFilter().setPagingOption(categoryRequestAttrs.getPagingOption());
                        }
                        waiting = true;
                        metadataController.pendingSyncs.add(AdvancedCategorySync.this);
                        createTreeCategoryRequest.executeAsync();
                    }
                }
            });
            return takeResult();
        }
    }

    /**
     * Blocking adapter for plain category lists, used by getCategories and getCategoriesByRoot.
     */
    static final class CategoryListSync extends MetadataSync {
        /**
         * Shared empty list used on error or disconnect; with it, takeResult returns an empty list
         * rather than throwing.
         */
        private static List<Category> EMPTY_CATEGORIES = new ArrayList<>();
        protected OnCategoryListReceivedListener listener;
        private BlockingQueue<List<Category>> responseQueue;

        public CategoryListSync(MetadataController metadataController, Handler handler) {
            super(metadataController, handler);
            this.responseQueue = new ArrayBlockingQueue(1);
            this.listener = new OnCategoryListReceivedListener() {
                public final void onCategoryListReceived(List<Category> list, Request request) {
                    Log.d(MetadataController.TAG, "MetadataCategorySync, onCategoryListReceived.");
                    deliver(list);
                }

                public final void onMetadataError(Error error) {
                    Log.d(MetadataController.TAG, "MetadataCategorySync, onMetadataError");
                    onError(error);
                }
            };
        }

        public final void onServiceDisconnected() {
            Error error = Error.ERROR_INTERNAL_ERROR;
            if (this.waiting) {
                this.waiting = false;
                this.error = error;
                this.responseQueue.add(EMPTY_CATEGORIES);
            }
        }

        /**
         * Removing this Sync from pendingSyncs after the take means a later disconnect no longer
         * tries to wake it.
         */
        private List<Category> takeResult() throws MetadataException {
            List<Category> list;
            try {
                list = (List) this.responseQueue.take();
            } catch (InterruptedException e) {
                Log.exception(e);
                list = null;
            }
            MetadataController metadataController = (MetadataController) this.controllerRef.get();
            if (metadataController != null) {
                metadataController.pendingSyncs.remove(this);
            }
            if (list != null || this.error == null) {
                return list;
            }
            throw new MetadataException(this.error);
        }

        protected final void onError(Error error) {
            if (this.waiting) {
                this.waiting = false;
                this.error = error;
                this.responseQueue.add(EMPTY_CATEGORIES);
            }
        }

        protected final void deliver(List<Category> list) {
            this.waiting = false;
            this.error = null;
            this.responseQueue.add(list);
        }

        /**
         * Flat categories for seat class str, with the controller's frequent flier tier set
         * directly on the request.
         */
        public final List<Category> getCategories(final String str) throws MetadataException {
            post(new Runnable() {
                public final void run() {
                    Log.d(MetadataController.TAG, "Forming RequestCategory for getCategoryMediaItemsResponses().");
                    MetadataController metadataController = (MetadataController) controllerRef.get();
                    if (metadataController != null) {
                        RequestCategory createFlatCategoryRequest = metadataController.createFlatCategoryRequest(str, null, listener);
                        createFlatCategoryRequest.setFrequentFlierTier(metadataController.mFrequentFlierTier);
                        waiting = true;
                        metadataController.pendingSyncs.add(CategoryListSync.this);
                        createFlatCategoryRequest.executeAsync();
                    }
                }
            });
            return takeResult();
        }

        /**
         * Tree categories for seat class str under root str2.
         */
        public final List<Category> getCategoriesByRoot(final String str, final String str2) throws MetadataException {
            post(new Runnable() {
                public final void run() {
                    Log.d(MetadataController.TAG, "Forming RequestCategory for getCategoriesWithRootCategory().");
                    MetadataController metadataController = (MetadataController) controllerRef.get();
                    if (metadataController != null) {
                        RequestCategory createTreeCategoryRequest = metadataController.createTreeCategoryRequest(str, str2, listener);
                        createTreeCategoryRequest.setFrequentFlierTier(metadataController.mFrequentFlierTier);
                        waiting = true;
                        metadataController.pendingSyncs.add(CategoryListSync.this);
                        createTreeCategoryRequest.executeAsync();
                    }
                }
            });
            return takeResult();
        }
    }

    /**
     * Blocking adapter for every getter that returns a plain List of MediaItem.
     */
    static final class MediaItemListSync extends MetadataSync {
        private static List<MediaItem> EMPTY_ITEMS = new ArrayList<>();
        protected OnMediaItemListReceivedListener listener;
        private BlockingQueue<List<MediaItem>> responseQueue;

        public MediaItemListSync(MetadataController metadataController, Handler handler) {
            super(metadataController, handler);
            this.responseQueue = new ArrayBlockingQueue(1);
            this.listener = new OnMediaItemListReceivedListener() {
                public final void onMediaItemListReceived(List<MediaItem> list, Request request) {
                    Log.d(MetadataController.TAG, "MediaItemListSync, onAdvancedMediaItemListReceived.");
                    deliver(list);
                }

                public final void onMetadataError(Error error) {
                    Log.d(MetadataController.TAG, "CategoryMediaSync, onMetadataError");
                    onError(error);
                }
            };
        }

        public final void onServiceDisconnected() {
            Error error = Error.ERROR_INTERNAL_ERROR;
            if (this.waiting) {
                this.waiting = false;
                this.error = error;
                this.responseQueue.add(EMPTY_ITEMS);
            }
        }

        private List<MediaItem> takeResult() throws MetadataException {
            List<MediaItem> list;
            try {
                list = (List) this.responseQueue.take();
            } catch (InterruptedException e) {
                Log.exception(e);
                list = null;
            }
            MetadataController metadataController = (MetadataController) this.controllerRef.get();
            if (metadataController != null) {
                metadataController.pendingSyncs.remove(this);
            }
            if (list != null || this.error == null) {
                return list;
            }
            throw new MetadataException(this.error);
        }

        protected final void onError(Error error) {
            if (this.waiting) {
                this.waiting = false;
                this.error = error;
                this.responseQueue.add(EMPTY_ITEMS);
            }
        }

        protected final void deliver(List<MediaItem> list) {
            this.waiting = false;
            this.error = null;
            this.responseQueue.add(list);
        }

        /**
         * str is the category id and str2 the seat class; no paging attrs are passed.
         */
        public final List<MediaItem> getMediaItems(final String str, final String str2, final Set<String> set) throws MetadataException {
            post(new Runnable() {
                public final void run() {
                    Log.d(MetadataController.TAG, "Forming RequestCategory for getCategoryMediaByCategoryId().");
                    MetadataController metadataController = (MetadataController) controllerRef.get();
                    if (metadataController != null) {
                        RequestCategoryMedia createCategoryMediaRequest = metadataController.createCategoryMediaRequest(str, str2, set, null, listener);
                        waiting = true;
                        metadataController.pendingSyncs.add(MediaItemListSync.this);
                        createCategoryMediaRequest.executeAsync();
                    }
                }
            });
            return takeResult();
        }

        /**
         * Bypasses applyRequestDefaults, so no language, seat class, frequent flier tier or
         * requested fields are set. Only the URIs and the stored flight identifier go into the
         * request.
         */
        public final List<MediaItem> getMediaMetadataList(final List<String> list) throws MetadataException {
            post(new Runnable() {
                public final void run() {
                    RequestMediaMetadataList requestMediaMetadataList = new RequestMediaMetadataList((MetadataController) controllerRef.get(), listener);
                    ((MediaMetadataListFilter) requestMediaMetadataList.getFilter()).setMediaUris(list);
                    requestMediaMetadataList.getFilter().setFlightIdentifierAttris(((MetadataController) controllerRef.get()).mFlightIdentifierAttrs);
                    waiting = true;
                    MetadataController metadataController = (MetadataController) controllerRef.get();
                    if (metadataController != null) {
                        metadataController.pendingSyncs.add(MediaItemListSync.this);
                    }
                    requestMediaMetadataList.executeAsync();
                }
            });
            return takeResult();
        }

        /**
         * Aggregate of media URI str, limited to the fields in set.
         */
        public final List<MediaItem> getMediaAggregate(final String str, final Set<String> set) throws MetadataException {
            post(new Runnable() {
                public final void run() {
                    Log.d(MetadataController.TAG, "MediaAggregateSync");
                    MetadataController metadataController = (MetadataController) controllerRef.get();
                    if (metadataController != null) {
                        RequestMediaAggregate createMediaAggregateRequest = metadataController.createMediaAggregateRequest(str, set, listener);
                        waiting = true;
                        metadataController.pendingSyncs.add(MediaItemListSync.this);
                        createMediaAggregateRequest.executeAsync();
                    }
                }
            });
            return takeResult();
        }

        /**
         * Passes every search argument to createMediaSearchByTextRequest unchanged.
         */
        public final List<MediaItem> searchMediaByText(final String str, final String str2, final MediaType mediaType, final String str3, final boolean z, final Set<String> set) throws MetadataException {
            post(new Runnable() {
                public final void run() {
                    Log.d(MetadataController.TAG, "searchMediaByText");
                    MetadataController metadataController = (MetadataController) controllerRef.get();
                    if (metadataController != null) {
                        RequestMediaSearchByText createMediaSearchByTextRequest = metadataController.createMediaSearchByTextRequest(str, str2, mediaType, str3, z, set, listener);
                        waiting = true;
                        metadataController.pendingSyncs.add(MediaItemListSync.this);
                        createMediaSearchByTextRequest.executeAsync();
                    }
                }
            });
            return takeResult();
        }

        /**
         * Builds the request through createSearchByFieldRequest, which checks the flight
         * identifier gate again.
         */
        public final List<MediaItem> searchMediaByField(final SearchFieldAttrs searchFieldAttrs, final Set<String> set) throws MetadataException {
            post(new Runnable() {
                public final void run() {
                    Log.d(MetadataController.TAG, "searchMediaByField");
                    MetadataController metadataController = (MetadataController) controllerRef.get();
                    if (metadataController != null) {
                        RequestMediaSearchByField createSearchByFieldRequest = metadataController.createSearchByFieldRequest(searchFieldAttrs, set, listener);
                        waiting = true;
                        metadataController.pendingSyncs.add(MediaItemListSync.this);
                        createSearchByFieldRequest.executeAsync();
                    }
                }
            });
            return takeResult();
        }
    }

    /**
     * Blocking adapter for a single MediaItem.
     */
    static final class MediaItemSync extends MetadataSync {
        /**
         * Empty item used only as a marker. takeResult turns it back into null, so an error raises
         * a MetadataException here.
         */
        private static MediaItem EMPTY_ITEM = new MediaItem(new JSONObject(), "");
        protected OnMediaItemReceivedListener listener;
        private BlockingQueue<MediaItem> responseQueue;

        public MediaItemSync(MetadataController metadataController, Handler handler) {
            super(metadataController, handler);
            this.responseQueue = new ArrayBlockingQueue(1);
            this.listener = new OnMediaItemReceivedListener() {
                public final void onMediaItemReceived(MediaItem mediaItem, Request request) {
                    Log.d(MetadataController.TAG, "MediaMetadataSync, onMediaAggregateReceived.");
                    deliver(mediaItem);
                }

                public final void onMetadataError(Error error) {
                    Log.d(MetadataController.TAG, "MediaMetadataSync, onMetadataError");
                    onError(error);
                }
            };
        }

        public final void onServiceDisconnected() {
            Error error = Error.ERROR_INTERNAL_ERROR;
            if (this.waiting) {
                this.waiting = false;
                this.error = error;
                this.responseQueue.add(EMPTY_ITEM);
            }
        }

        /**
         * Because the empty marker becomes null, both an error and a disconnect end in a
         * MetadataException carrying the recorded error.
         */
        private MediaItem takeResult() throws MetadataException {
            MediaItem mediaItem;
            try {
                MediaItem mediaItem2 = (MediaItem) this.responseQueue.take();
                mediaItem = mediaItem2 == EMPTY_ITEM ? null : mediaItem2;
            } catch (InterruptedException e) {
                Log.exception(e);
                mediaItem = null;
            }
            MetadataController metadataController = (MetadataController) this.controllerRef.get();
            if (metadataController != null) {
                metadataController.pendingSyncs.remove(this);
            }
            if (mediaItem != null || this.error == null) {
                return mediaItem;
            }
            throw new MetadataException(this.error);
        }

        protected final void onError(Error error) {
            if (this.waiting) {
                this.waiting = false;
                this.error = error;
                this.responseQueue.add(EMPTY_ITEM);
            }
        }

        protected final void deliver(MediaItem mediaItem) {
            this.waiting = false;
            this.error = null;
            this.responseQueue.add(mediaItem);
        }

        public final MediaItem getMediaMetadata(final String str, final Set<String> set) throws MetadataException {
            post(new Runnable() {
                public final void run() {
                    Log.d(MetadataController.TAG, "MediaMetadataSync");
                    MetadataController metadataController = (MetadataController) controllerRef.get();
                    if (metadataController != null) {
                        RequestMediaMetadata createMediaMetadataRequest = metadataController.createMediaMetadataRequest(str, set, listener);
                        waiting = true;
                        metadataController.pendingSyncs.add(MediaItemSync.this);
                        createMediaMetadataRequest.executeAsync();
                    }
                }
            });
            return takeResult();
        }
    }

    /**
     * Blocking adapter for paged media responses. The listener's advanced callback delivers a
     * MediaItemsResponse through deliver's MediaResponse parameter.
     */
    static final class MediaSync extends MetadataSync {
        /**
         * Empty response queued on error or disconnect, so takeResult returns it instead of
         * throwing.
         */
        private static MediaResponse emptyResponse = new MediaResponse(new JSONObject(), new ArrayList<>());
        protected OnAdvancedMediaItemListReceivedListener listener;
        private BlockingQueue<MediaResponse> responseQueue;

        public MediaSync(MetadataController metadataController, Handler handler) {
            super(metadataController, handler);
            this.responseQueue = new ArrayBlockingQueue(1);
            this.listener = new OnAdvancedMediaItemListReceivedListener() {
                public final void onAdvancedMediaItemListReceived(MediaItemsResponse mediaItemsResponse, Request request) {
                    Log.d(MetadataController.TAG, "MediaItemListSync, onAdvancedMediaItemListReceived.");
                    deliver(mediaItemsResponse);
                }

                public final void onMediaItemListReceived(List<MediaItem> list, Request request) {
                    Log.d(MetadataController.TAG, "MediaItemListSync, onAdvancedMediaItemListReceived.");
                }

                public final void onMetadataError(Error error) {
                    Log.d(MetadataController.TAG, "CategoryMediaSync, onMetadataError");
                    onError(error);
                }
            };
        }

        public final void onServiceDisconnected() {
            Error error = Error.ERROR_INTERNAL_ERROR;
            if (this.waiting) {
                this.waiting = false;
                this.error = error;
                this.responseQueue.add(emptyResponse);
            }
        }

        private MediaResponse takeResult() throws MetadataException {
            MediaResponse mediaResponse;
            try {
                mediaResponse = (MediaResponse) this.responseQueue.take();
            } catch (InterruptedException e) {
                Log.exception(e);
                mediaResponse = null;
            }
            MetadataController metadataController = (MetadataController) this.controllerRef.get();
            if (metadataController != null) {
                metadataController.pendingSyncs.remove(this);
            }
            if (mediaResponse != null || this.error == null) {
                return mediaResponse;
            }
            throw new MetadataException(this.error);
        }

        protected final void onError(Error error) {
            if (this.waiting) {
                this.waiting = false;
                this.error = error;
                this.responseQueue.add(emptyResponse);
            }
        }

        protected final void deliver(MediaResponse mediaResponse) {
            this.waiting = false;
            this.error = null;
            this.responseQueue.add(mediaResponse);
        }

        /**
         * Like getMediaMetadataList, this skips applyRequestDefaults and adds only the URIs, the
         * flight identifier and, when present, the paging option.
         */
        public final MediaResponse getMediaItems(final List<String> list, final MediaItemRequestAttrs mediaItemRequestAttrs) throws MetadataException {
            post(new Runnable() {
                public final void run() {
                    RequestMediaMetadataList requestMediaMetadataList = new RequestMediaMetadataList((MetadataController) controllerRef.get(), listener);
                    ((MediaMetadataListFilter) requestMediaMetadataList.getFilter()).setMediaUris(list);
                    requestMediaMetadataList.getFilter().setFlightIdentifierAttris(((MetadataController) controllerRef.get()).mFlightIdentifierAttrs);
                    if (mediaItemRequestAttrs != null && mediaItemRequestAttrs.getPagingOption() != null) {
                        requestMediaMetadataList.getFilter().setPagingOption(mediaItemRequestAttrs.getPagingOption());
                    }
                    waiting = true;
                    MetadataController metadataController = (MetadataController) controllerRef.get();
                    if (metadataController != null) {
                        metadataController.pendingSyncs.add(MediaSync.this);
                    }
                    requestMediaMetadataList.executeAsync();
                }
            });
            return takeResult();
        }

        /**
         * Builds an aggregate request and then adds paging only when both attrs and its paging
         * option are non-null.
         */
        public final MediaResponse getMediaAggregate(final String str, final Set<String> set, final MediaItemRequestAttrs mediaItemRequestAttrs) throws MetadataException {
            post(new Runnable() {
                public final void run() {
                    Log.d(MetadataController.TAG, "MediaAggregateSync");
                    MetadataController metadataController = (MetadataController) controllerRef.get();
                    if (metadataController != null) {
                        RequestMediaAggregate requestMediaAggregate = metadataController.createMediaAggregateRequest(str, set, listener);
                        if (mediaItemRequestAttrs != null && mediaItemRequestAttrs.getPagingOption() != null) {
                            requestMediaAggregate.getFilter().setPagingOption(mediaItemRequestAttrs.getPagingOption());
                        }
                        waiting = true;
                        metadataController.pendingSyncs.add(MediaSync.this);
                        requestMediaAggregate.executeAsync();
                    }
                }
            });
            return takeResult();
        }

        /**
         * The request is built without attrs, and paging is applied afterwards when present; str
         * is the category id and str2 the seat class.
         */
        public final MediaResponse getCategoryMedia(final String str, final String str2, final Set<String> set, final CategoryMediaRequestAttrs categoryMediaRequestAttrs) throws MetadataException {
            post(new Runnable() {
                public final void run() {
                    Log.d(MetadataController.TAG, "Forming RequestCategory for getCategoryMediaByCategoryId().");
                    MetadataController metadataController = (MetadataController) controllerRef.get();
                    if (metadataController != null) {
                        RequestCategoryMedia createCategoryMediaRequest = metadataController.createCategoryMediaRequest(str, str2, set, null, listener);
                        if (!(categoryMediaRequestAttrs == null || categoryMediaRequestAttrs.getPagingOption() == null)) {
                            createCategoryMediaRequest.getFilter().setPagingOption(categoryMediaRequestAttrs.getPagingOption());
                        }
                        waiting = true;
                        metadataController.pendingSyncs.add(MediaSync.this);
                        createCategoryMediaRequest.executeAsync();
                    }
                }
            });
            return takeResult();
        }

        /**
         * The frequent flier tier is set directly after the defaults, so the controller's value is
         * always passed, even when null.
         */
        public final MediaItemsResponse getAdvancedSearchMedia(final AdvancedTextSearchAttrs advancedTextSearchAttrs, final Set<String> set) throws MetadataException {
            post(new Runnable() {
                public final void run() {
                    Log.d(MetadataController.TAG, "advancedMediaSearchByText");
                    MetadataController metadataController = (MetadataController) controllerRef.get();
                    if (metadataController != null) {
                        RequestMediaSearchByText createAdvancedSearchRequest = metadataController.createAdvancedSearchRequest(advancedTextSearchAttrs, set, listener);
                        waiting = true;
                        createAdvancedSearchRequest.setFrequentFlierTier(metadataController.mFrequentFlierTier);
                        metadataController.pendingSyncs.add(MediaSync.this);
                        createAdvancedSearchRequest.executeAsync();
                    }
                }
            });
            MediaResponse mediaResponse = takeResult();
            if (mediaResponse == emptyResponse) {
                throw new MetadataException(this.error);
            }
            return (MediaItemsResponse) mediaResponse;
        }

        /**
         * Field search returning the full response, with the tier set the same way as
         * getAdvancedSearchMedia.
         */
        public final MediaItemsResponse searchMediaByField(final SearchFieldAttrs searchFieldAttrs, final Set<String> set) throws MetadataException {
            post(new Runnable() {
                public final void run() {
                    Log.d(MetadataController.TAG, "searchMediaByField");
                    MetadataController metadataController = (MetadataController) controllerRef.get();
                    if (metadataController != null) {
                        RequestMediaSearchByField createSearchByFieldRequest = metadataController.createSearchByFieldRequest(searchFieldAttrs, set, listener);
                        createSearchByFieldRequest.setFrequentFlierTier(metadataController.mFrequentFlierTier);
                        waiting = true;
                        metadataController.pendingSyncs.add(MediaSync.this);
                        createSearchByFieldRequest.executeAsync();
                    }
                }
            });
            MediaResponse mediaResponse = takeResult();
            if (mediaResponse == emptyResponse) {
                throw new MetadataException(this.error);
            }
            return (MediaItemsResponse) mediaResponse;
        }
    }

    /**
     * Shared state of the blocking adapters: the recorded error, a flag telling whether a result
     * is still expected, and a weak reference that lets the controller be collected while a Sync
     * exists.
     */
    static abstract class MetadataSync {
        protected Error error;
        private Handler handler;
        protected WeakReference<MetadataController> controllerRef;
        protected boolean waiting;

        public abstract void onServiceDisconnected();

        public MetadataSync(MetadataController metadataController, Handler handler2) {
            this.handler = handler2;
            this.controllerRef = new WeakReference<>(metadataController);
            this.waiting = false;
        }

        /**
         * The handler is captured when the Sync is built, after readyLatch has been awaited, so
         * posting runs the Runnable on the request thread.
         */
        public void post(Runnable runnable) {
            this.handler.post(runnable);
        }
    }

    /**
     * Runs on the request thread from onLooperPrepared. pendingSyncs is created before the latch
     * is released, so blocking callers that get past the latch never see it null. The listener
     * clears itself because it is needed only once.
     */
    private LooperPreparedListener looperListener = new LooperPreparedListener() {
        public final void onLooperPrepared() {
            pendingSyncs = new Vector();
            readyLatch.countDown();
            looperListener = null;
        }
    };
    /**
     * Count of one, released exactly once when the request thread's looper is ready; every
     * blocking getter waits on it.
     */
    private CountDownLatch readyLatch = new CountDownLatch(1);
    /**
     * Blocking calls still waiting for a reply. Each Sync adds itself on the request thread,
     * takeResult removes it, and onServiceDisconnected wakes and clears all of them.
     */
    private Vector<MetadataSync> pendingSyncs;
}
