/*
 * Gives screens one object for the in-flight entertainment services: fetching catalogue metadata
 * and recommendations, syncing a watch-history playlist, moving favourites, bookmarks and
 * preferences to a paired seat, and remote-controlling the seat's player and media queue. Each
 * public operation reads one of the service handles passed to the constructor. If that handle is
 * null, it reports failure through the caller's ResultListener at once. Otherwise it starts an
 * asynchronous request whose callbacks log the outcome and turn it into onSuccess or onFailure.
 * Player commands act on a SeatMediaRemoteController that the caller first finds with
 * findCurrentSeatMediaRemoteController, while queue commands go through the pairing handle's media
 * queue. Ground catalogue calls also stamp a travel date built from a year-month number before
 * each request.
 */
package jp.co.norvolin.dom.inflight;

import aero.panasonic.inflight.services.metadata.CategoryMediaRequestAttrs;
import aero.panasonic.inflight.services.metadata.FlightIdentifierAttrs;
import aero.panasonic.inflight.services.metadata.v2.AdvancedCategoryMediaResponse;
import aero.panasonic.inflight.services.metadata.v2.Category;
import aero.panasonic.inflight.services.metadata.v2.CategoryMediaItemsResponse;
import aero.panasonic.inflight.services.metadata.v2.GroundMetadata;
import aero.panasonic.inflight.services.metadata.v2.MediaItem;
import aero.panasonic.inflight.services.metadata.v2.Metadata;
import aero.panasonic.inflight.services.metadata.v2.Request;
import aero.panasonic.inflight.services.metadata.v2.RequestCategory;
import aero.panasonic.inflight.services.recommendation.v1.Recommendation;
import aero.panasonic.inflight.services.recommendation.v1.model.MediaRecommendation;
import aero.panasonic.inflight.services.recommendation.v1.model.RecommendationByCategory;
import aero.panasonic.inflight.services.recommendation.v1.model.RecommendationType;
import aero.panasonic.inflight.services.recommendation.v1.requestattributes.MediaRecommendationRequestAttribute;
import aero.panasonic.inflight.services.ixrezo.Error;
import aero.panasonic.inflight.services.ixrezo.FavoritesTransferV1;
import aero.panasonic.inflight.services.ixrezo.SeatBookmarkV1;
import aero.panasonic.inflight.services.ixrezo.SeatBookmarkV1.Bookmark;
import aero.panasonic.inflight.services.ixrezo.SeatMediaRemoteController;
import aero.panasonic.inflight.services.ixrezo.IxreZoV1;
import aero.panasonic.inflight.services.ixrezo.SeatPropertyTransferV1;
import aero.panasonic.inflight.services.ixrezo.SeatRemoteControlV1;
import aero.panasonic.inflight.services.ixrezo.SeatRemoteMediaQueueV1;
import aero.panasonic.inflight.services.ixrezo.model.MediaQueueRequestItem;
import aero.panasonic.inflight.services.servicediscovery.ServiceDiscoveryV1;
import aero.panasonic.inflight.services.systemevents.SystemV1;
import aero.panasonic.inflight.services.user.favorites.FavoriteItem;
import aero.panasonic.inflight.services.user.favorites.FavoritesListV1;
import aero.panasonic.inflight.services.user.preferences.PreferencesV1;
import aero.panasonic.inflight.services.user.v2.ConflictItem;
import aero.panasonic.inflight.services.user.v2.ConflictResolution;
import aero.panasonic.inflight.services.user.v2.Sync;
import aero.panasonic.inflight.services.user.v2.SyncError;
import aero.panasonic.inflight.services.user.v2.playlist.Playlist;
import aero.panasonic.inflight.services.user.v2.playlist.PlaylistItem;
import aero.panasonic.inflight.services.user.v2.playlist.PlaylistManager;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.TimeZone;

import jp.co.norvolin.dom.enums.InFlightSeatFavoritesTransferResult;
import jp.co.norvolin.dom.enums.InFlightSeatRemoteMediaQueueResult;
import jp.co.norvolin.dom.enums.InFlightUserSyncResult;
import jp.co.norvolin.dom.persistences.PersistentInFlightInput;
import jp.co.norvolin.dom.utils.Logger;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An instance built with the no-argument constructor has every injected handle null, so every
 * operation that checks a handle fails fast through its listener rather than throwing.
 */
public class InFlightManager {
    private static final String LOG_TAG = "InFlightManager";

    private final static boolean LOGGER_MEDIA_FILE_ENABLED = false;

    private static final int MEDIA_JSON_INDENT = 2;

    private static Exception syncResultFavorite;
    private static Error syncResultSeatBackFavorite;
    private static Exception syncResultSeatBackSoundSubtitle;
    private static Error syncResultSoundSubtitleFailure;

    /**
     * Created for every instance whatever the constructor receives, so
     * findCurrentSeatMediaRemoteController can still list controllers on an instance whose
     * injected handles are all null.
     */
    public final SeatRemoteControlV1 seatRemoteControl = new SeatRemoteControlV1();

    /**
     * Each of these handles may be null, because the no-argument constructor passes null for all
     * of them. Operations check the handle they need and report failure through the listener
     * instead of dereferencing it.
     */
    public final ServiceDiscoveryV1 serviceDiscovery;
    public final Metadata metadata;
    public final GroundMetadata groundMetadata;
    public final Recommendation recommendation;
    public final IxreZoV1 ixreZo;
    public final PlaylistManager playlistManager;
    public final FavoritesListV1 favoritesList;
    public final PreferencesV1 preferencesV1;
    /**
     * Built once in the constructor from the same ixreZo handle, so it stays bound to that
     * handle for the manager's whole lifetime; isPaired reads its pairing status.
     */
    private final InFlightPairingService mPairingService;

    /**
     * Unlike the constructor-injected handles, this one is mutable and may be assigned at any time
     * after construction. Until it is set, isPAInProgress returns false.
     */
    private SystemV1 systemService;
    public SystemV1 getSystemService() {
        return systemService;
    }
    public void setSystemService(SystemV1 systemService) {
        this.systemService = systemService;
    }

    public InFlightManager(
            final ServiceDiscoveryV1 serviceDiscovery,
            final Metadata metadata,
            final GroundMetadata groundMetadata,
            final Recommendation recommendation,
            final IxreZoV1 ixreZo,
            final PlaylistManager playlistManager,
            final FavoritesListV1 favoritesList,
            final PreferencesV1 preferencesV1
    ) {
        this.serviceDiscovery = serviceDiscovery;
        this.metadata = metadata;
        this.groundMetadata = groundMetadata;
        this.recommendation = recommendation;
        this.ixreZo = ixreZo;
        this.playlistManager = playlistManager;
        this.favoritesList = favoritesList;
        this.preferencesV1 = preferencesV1;

        // Constructed even when ixreZo is null, which is always the case for the no-argument
        // constructor.
        this.mPairingService = new InFlightPairingService(ixreZo);
    }

    public InFlightManager() {
        // Delegates with every handle null, so every guarded operation on such an instance reports
        // failure immediately.
        this(null, null, null, null, null, null, null, null);
    }

    /**
     * Two-outcome callback used by every asynchronous operation here: exactly one of the two
     * methods is called per outcome the code reaches. Inside this declaration the type parameter
     * named Error hides the imported seat-pairing Error class.
     */
    public interface ResultListener<Result, Error> {
        void onSuccess(final Result result);

        void onFailure(final Error error);
    }

    private String getLanguageCode(
            final boolean isJapanese
    ) {
        // Maps the flag to the three-letter language code passed to the metadata setLanguage
        // calls: true gives jpn and false gives eng. No other code is ever produced.
        return isJapanese ? "jpn" : "eng";
    }

    /**
     * Static, so the count is shared by every instance and by every saveWatchHistory call, not
     * kept per sync. It is set back to 0 inside onSyncFailed once it passes 1.
     */
    static int failCount;

    private Date getTravelDate(
            final int monthYearNumber
    ) {
        // The input packs year and month as year*100+month. For 123402, dividing by 100 gives year
        // 1234 and the remainder 2 gives month 2. Calendar.MONTH is zero-based, so month 2 is
        // stored as 1.
        final int iYear = monthYearNumber / 100;
        final int iMonth = monthYearNumber % 100;

        final Calendar inst = Calendar.getInstance();
        // clear() zeroes every field first, so the hour, minute, second and millisecond stay zero
        // and the result is midnight of the chosen day rather than the current time of day.
        inst.clear();
        inst.set(Calendar.YEAR, iYear);
        inst.set(Calendar.MONTH, iMonth - 1);
        // getActualMaximum reads the year and month already set, so the day becomes that month's
        // last day: 30 or 31 for most months, and 28 or 29 for month 2 depending on the year.
        inst.set(Calendar.DATE, inst.getActualMaximum(Calendar.DATE));
        inst.setTimeZone(TimeZone.getDefault());
        // Calendar is lenient by default, so a month part outside 1 to 12 rolls into a
        // neighbouring year instead of failing. For example, month 13 becomes month 1 of the
        // following year.
        return inst.getTime();
    }

    /**
     * Registers a sync listener on the given playlist manager, then starts a synchronize. The
     * outcome arrives later through that listener: onSyncFinished reports success, and conflicts
     * are resolved in favour of local data and retried up to retryCount more times. The parameter
     * hides the playlistManager field, so the call works on whichever manager the caller passes.
     */
    public void saveWatchHistory(
            final PlaylistManager playlistManager,
            final int retryCount,
            final ResultListener<Void, InFlightUserSyncResult> listener
    ) {
        // Reported synchronously, before any listener is registered or sync attempted.
        if (playlistManager == null) {
            listener.onFailure(InFlightUserSyncResult.FAILED_OTHERS);
            return;
        }

        // Replaces whatever sync listener this manager held. Each retry below calls back into this
        // method and so installs a fresh listener that carries the decremented retry count.
        playlistManager.setSyncListener(new Sync.SyncListener() {
            @Override
            public void onUserDataChanged() {
                Logger.d("onUserDataChanged");
            }

            @Override
            public void onConflict(List<? extends ConflictItem> conflictItems) {
                Logger.d("onConflict");
                // Every conflicting item is marked to keep the local copy before the next
                // synchronize, so the retry pushes local watch history over the remote one.
                for (ConflictItem conflictItem : conflictItems) {
                    conflictItem.resolveConflict(ConflictResolution.LOCAL_CONFLICT);
                }

                // With retryCount 2, conflicts on three syncs in a row run sync, retry with 1,
                // retry with 0, and then report FAILED_ERROR_CONFLICTS. Only onConflict consumes
                // retries.
                if (retryCount > 0) {
                    // リトライ
                    saveWatchHistory(playlistManager, retryCount - 1, listener);
                } else {
                    // コンフリクトエラー
                    listener.onFailure(InFlightUserSyncResult.FAILED_ERROR_CONFLICTS);
                }
            }

            @Override
            public void onSyncFinished(Date date) {
                Logger.d("onSyncFinished date=" + date);
                // Success carries no payload. The finish date is only logged.
                listener.onSuccess(null);
            }

            @Override
            public void onSyncFailed(SyncError syncError) {
                Logger.d("onSyncFailed syncError=" + syncError);

                // Every failure is reported to the ResultListener with its mapped result. The
                // count, kept across all calls, is reset to 0 once it passes 1.
                failCount += 1;

                if (failCount > 1) {
                    failCount = 0;
                }
                listener.onFailure(InFlightUserSyncResult.find(syncError));
            }
        });

        Logger.d("synchronize");
        // Started only after the listener is installed, so no sync outcome can arrive before it is
        // observed.
        playlistManager.synchronize();
    }

    /**
     * Records one viewed media URI in the playlist named WatchList, creating that playlist on
     * first use. An earlier entry for the same URI is removed so the URI appears once, and the
     * list is cut to the 30 items at the end of getItems(). Exceptions from the playlist calls
     * propagate to the caller; a null manager makes the call do nothing.
     */
    public void addWatchHistory(
            final PlaylistManager playlistManager,
            final String mediaUri
    ) throws Exception {
        if (playlistManager == null) return;
        // The same playlist name is used by putWatchHistory, so both methods edit one shared list.
        Playlist watchList = playlistManager.getPlaylistByName("WatchList");
        if (watchList == null) {
            watchList = playlistManager.createPlaylist("WatchList");
        }

        // IDs are collected first and removed in one call afterwards, so the playlist is never
        // changed while getItems() is being iterated. Objects.equals also matches items whose URI
        // and mediaUri are both null.
        List<String> deleteTarget = new ArrayList<>();
        for (PlaylistItem item : watchList.getItems()) {
            if (Objects.equals(item.getMediaUri(), mediaUri))
                deleteTarget.add(item.getId());
        }

        // Removing old entries before adding means a re-watched URI is stored as one fresh item
        // rather than duplicated.
        watchList.remove(deleteTarget);

        watchList.add(new PlaylistItem(mediaUri));

        // 30件を超えた分を削除
        if (watchList.getItems().size() > 30) {
            List<String> deleteItemIdList;
            deleteItemIdList = new ArrayList<>();
            // With 31 items, subList(0, 1) selects just the first item. With 35 items, subList(0,
            // 5) selects the first five. Their IDs are collected before removal because subList is
            // a view of the list being shrunk.
            List<PlaylistItem> targetItems = watchList.getItems().subList(0, watchList.getItems().size() - 30);

            for (PlaylistItem item : targetItems) {
                deleteItemIdList.add(item.getId());
            }
            watchList.remove(deleteItemIdList);
        }
    }

    /**
     * Replaces the WatchList playlist with the given URIs in array order, creating the playlist if
     * absent. Unlike addWatchHistory, it does not remove duplicate URIs or apply the 30-item cap.
     * An empty array leaves an empty playlist, and the array itself must be non-null.
     */
    public void putWatchHistory(
            final PlaylistManager playlistManager,
            final String[] mediaUriList
    ) throws Exception {
        if (playlistManager == null) return;
        Playlist watchList = playlistManager.getPlaylistByName("WatchList");
        if (watchList == null) {
            watchList = playlistManager.createPlaylist("WatchList");
        }
        watchList.clear();
        for (final String mediaUri : mediaUriList) {
            watchList.add(new PlaylistItem(mediaUri));
        }
    }

    /**
     * Asks the paired seat for its bookmarks and hands the list to the listener unchanged. Seat
     * errors are translated through InFlightSeatFavoritesTransferResult.find, and a missing
     * pairing handle reports FAILED_OTHERS without sending anything.
     */
    public void sendRetrieveBookmarksFromSeatCmd(
            final @NonNull ResultListener<List<Bookmark>, InFlightSeatFavoritesTransferResult> listener
    ) {
        if (ixreZo == null) {
            Logger.d("[IFE] seatPairingが未初期化");
            listener.onFailure(InFlightSeatFavoritesTransferResult.FAILED_OTHERS);
            return;
        }

        final SeatBookmarkV1 seatBookmark = ixreZo.getSeatBookmark();
        // The command is sent with an empty JSON object as extras; no extra options are set.
        final JSONObject extras = new JSONObject();
        Logger.d("[IFE] start sendRetrieveBookmarksFromSeatCmd. extras=" + extras);
        // seat bookmark処理設定
        seatBookmark.sendRetrieveBookmarksFromSeatCmd(extras,
                new SeatBookmarkV1.OnBookmarksRetrieveListener() {
                    @Override
                    public void onBookmarksRetrieveSuccess(List<Bookmark> bookmarkList) {
                        Logger.d("[IFE] sendRetrieveBookmarksFromSeatCmd　Success RetrievedBookMark Size is =" + bookmarkList.size());
                        // The index exists only to label log lines; the list passed to onSuccess
                        // is the one received, not a copy.
                        int i = 0;
                        for (Bookmark bookmark : bookmarkList) {
                            Logger.d("[IFE] bookmark[" + i + "]"
                                    + " mediaUri=" + bookmark.getMediaUri()
                                    + ", ParentMediaUri=" + bookmark.getParentMediaUri()
                                    + ", ElapsedTime=" + bookmark.getElapsedTime()
                                    + ", SoundtrackCode=" + bookmark.getSoundtrackCode()
                                    + ", SubtitleCode=" + bookmark.getSubtitleCode()
                                    + ", LastUpdated=" + bookmark.getLastUpdated()
                            );
                            i++;
                        }
                        listener.onSuccess(bookmarkList);

                    }

                    @Override
                    public void onSeatBookmarkCommandSendError(Error error) {
                        Logger.d("[IFE] sendRetrieveBookmarksFromSeatCmd error=" + error);
                        // Raw seat errors are not exposed. find turns each into the app's own
                        // transfer result, and onFailure receives that result.
                        InFlightSeatFavoritesTransferResult result = InFlightSeatFavoritesTransferResult.find(error);
                        listener.onFailure(result);
                    }
                });
    }

    /**
     * Sends the given bookmarks to the paired seat, forwarding overwrite unchanged to the seat
     * bookmark service. Success carries no payload, and seat errors are translated through
     * InFlightSeatFavoritesTransferResult.find.
     */
    public void sendPushBookmarksToSeatCmd(
            final @NonNull List<Bookmark> bookmarkList, boolean overwrite, final @NonNull ResultListener<Void, InFlightSeatFavoritesTransferResult> listener
    ) {
        if (ixreZo == null) {
            Logger.d("[IFE] seatPairingが未初期化");
            listener.onFailure(InFlightSeatFavoritesTransferResult.FAILED_OTHERS);
            return;
        }

        final SeatBookmarkV1 seatBookmark = ixreZo.getSeatBookmark();
        Logger.d("[IFE] sendPushBookmarksToSeatCmd. bookmarkList=" + bookmarkList);

        // Each bookmark is logged field by field before sending. The list itself is passed on
        // unmodified.
        int i = 0;
        for (Bookmark bookmark : bookmarkList) {
            Logger.d("[IFE] bookmark[" + i + "]"
                    + " mediaUri=" + bookmark.getMediaUri()
                    + ", ParentMediaUri=" + bookmark.getParentMediaUri()
                    + ", ElapsedTime=" + bookmark.getElapsedTime()
                    + ", SoundtrackCode=" + bookmark.getSoundtrackCode()
                    + ", SubtitleCode=" + bookmark.getSubtitleCode()
                    + ", LastUpdated=" + bookmark.getLastUpdated()
            );
            i++;
        }

        // Extras are an empty JSON object, as for retrieval.
        final JSONObject extra = new JSONObject();
        Logger.d("[IFE] start sendPushBookmarksToSeatCmd. extra=" + extra);
        seatBookmark.sendPushBookmarksToSeatCmd(bookmarkList, extra, overwrite,
                new SeatBookmarkV1.OnBookmarksPushListener() {
                    @Override
                    public void onSeatBookmarkCommandSendSuccess() {
                        Logger.d("[IFE] onSeatBookmarkCommandSendSuccess");
                        listener.onSuccess(null);
                    }

                    @Override
                    public void onSeatBookmarkCommandSendError(Error error) {
                        Logger.d("[IFE] onSeatBookmarkCommandSendError error=" + error);
                        InFlightSeatFavoritesTransferResult result = InFlightSeatFavoritesTransferResult.find(error);
                        listener.onFailure(result);
                    }
                });

    }


    public InFlightPairingService getPairingService() {
        return mPairingService;
    }

    public boolean isPaired() {
        // Depends on mPairingService returning a non-null status; the flag is read directly from
        // it.
        return mPairingService.getPairingStatus().isPaired;
    }

    public boolean isServerReachable() {
        // The && short-circuits, so a null serviceDiscovery returns false without calling
        // isServerAvailable.
        final boolean availability = (serviceDiscovery != null) && serviceDiscovery.isServerAvailable();
        Logger.d("[IFE] isServerAvailable=" + availability);
        return availability;
    }

    /**
     * @return {@code true}: PA中, {@code false}: 通常再生中, もしくはSystemV1が利用できない
     */
    public boolean isPAInProgress() {
        // Reads the mutable field once into a local, so a setSystemService call from elsewhere
        // cannot swap it between the null check and its use.
        final SystemV1 systemService = InFlightManager.this.systemService;
        if (systemService == null) {
            Logger.d("systemService=null");
            return false;
        }

        SystemV1.PaStatus pedPaStatus = systemService.getPedPaStatus();
        // A null status is treated as unknown, which falls through to false below.
        if (pedPaStatus == null) {
            pedPaStatus = SystemV1.PaStatus.PA_STATUS_UNKNOWN;
        }
        Logger.d("pedPaStatus=" + pedPaStatus);

        // Only PA_STATUS_ON yields true; any other status, including unknown, counts as no
        // announcement in progress.
        return (pedPaStatus == SystemV1.PaStatus.PA_STATUS_ON);
    }

    /**
     * Returns the first controller whose remote controller id equals targetControllerId and whose
     * state is playing or paused, or null if none qualifies. StringUtils.equals is null-safe, so a
     * null target matches only a controller whose id is also null.
     */
    @Nullable
    public SeatMediaRemoteController findCurrentSeatMediaRemoteController(@Nullable String targetControllerId) {

        @Nullable SeatMediaRemoteController currentSeatRemote = null;
        Logger.d("[IFE] targetControllerId=" + targetControllerId);
        final ArrayList<SeatMediaRemoteController> mediaRemoteControllerList = seatRemoteControl.getSeatMediaRemoteControllers();

        // A null controller list means there is nothing to search, so null is returned just as for
        // no match.
        if (mediaRemoteControllerList == null) {
            return null;
        }
        // The loop keeps going after a match so every controller's id, URI, state and content type
        // is still logged. The null check in the condition keeps the first match rather than the
        // last.
        for (int i = 0; i < mediaRemoteControllerList.size(); i++) {
            final SeatMediaRemoteController controller = mediaRemoteControllerList.get(i);
            final SeatMediaRemoteController.MediaPlaybackState currentState = controller.getSeatPlayerInfo().getMediaPlaybackState();
            Logger.d("[IFE] controller[" + i + "].id=" + controller.getSeatPlayerInfo().getRemoteControllerId() + ", MediaUri=" + controller.getSeatPlayerInfo().getMediaUri() +
                    ", state=" + currentState.name() + ", ContentType=" + controller.getSeatPlayerInfo().getContentType());


            // 目的コントローラーID探索
            if (null == currentSeatRemote &&
                    StringUtils.equals(targetControllerId, controller.getSeatPlayerInfo().getRemoteControllerId()) &&
                    ((currentState == SeatMediaRemoteController.MediaPlaybackState.STATE_PLAYING) || (currentState == SeatMediaRemoteController.MediaPlaybackState.STATE_PAUSED))) {
                // Reached only for the first controller that both has the target id and is playing
                // or paused; a stopped controller with the right id is skipped.
                Logger.d("[IFE] found controller[" + i + "].state=" + currentState.name());
                currentSeatRemote = controller;
            }
        }

        return currentSeatRemote;
    }

    /**
     * 機内カテゴリのJSON変換 (サブカテゴリも再帰的に追加)
     */
    private JSONArray categoryToJSON(
            @NonNull final List<Category> categoryList, JSONArray result
    ) {

        // Flattens the category tree into the result array depth first, each parent before its
        // subcategories. For A with children B and C, where B has child D, the order is A, B, D,
        // C. The hierarchy is kept only through the parent_id and subcategory_ids values.
        for (Category cate : categoryList) {
            final Map<String, Object> model = new HashMap<>();
            model.put("id", cate.getId());
            model.put("title", cate.getTitle());
            model.put("parent_id", cate.getParentId());
            model.put("description", cate.getDescription());
            model.put("short_description", cate.getShortDescription());
            model.put("media_uris", cate.getMediaUris());
            model.put("attributes", cate.getAttributes());
            model.put("subcategory_ids", cate.getSubCategoryIds());
            // The same result array is passed down through the recursion, so all levels append to
            // one flat list.
            result.put(new JSONObject(model));
            if (cate.getSubcategories() != null && !cate.getSubcategories().isEmpty()) {
                categoryToJSON(cate.getSubcategories(), result);
            }
        }
        // Returns the array the caller passed in, now extended, not a new one.
        return result;
    }

    /**
     * 親メディアのJSON変換
     */
    private JSONObject parentCategoryToJSON(
            @NonNull final AdvancedCategoryMediaResponse advancedCategoryMediaResponse
    ) {
        // Builds an object with an errors key for failed category ids and a data key for the
        // per-category items.
        final Map<String, Object> model = new HashMap<>();
        final List<String> errorList = advancedCategoryMediaResponse.getFailedCategories();
        // Each key is added only when its list is non-null, so a response without failures has no
        // errors key at all rather than an empty one.
        if (errorList != null) {
            model.put("errors", errorList);
        }
        final List<CategoryMediaItemsResponse> itemsResponseList = advancedCategoryMediaResponse.getCategoryMediaItemsResponse();
        if (itemsResponseList != null) {
            model.put("data", parentItemsToJSON(itemsResponseList));
        }
        return new JSONObject(model);
    }

    private List<Map<String, Object>> parentItemsToJSON(
            @NonNull final List<CategoryMediaItemsResponse> itemsResponseList
    ) {
        // Produces one map per category response, holding its id, total item count and the JSON of
        // each of its media items in response order.
        final List<Map<String, Object>> result = new ArrayList<>();
        for (CategoryMediaItemsResponse itemsResponse : itemsResponseList) {
            final Map<String, Object> parentItems = new HashMap<>();
            parentItems.put("category_id", itemsResponse.getCategoryId());
            parentItems.put("total_item_count", itemsResponse.getTotalItemCount());
            final List<JSONObject> items = new ArrayList<>();
            for (MediaItem item : itemsResponse.getMediaItems()) {
                // Uses each item's own JSON object rather than choosing fields, so every attribute
                // the item carries is kept.
                items.add(item.getJsonObject());
            }
            parentItems.put("items", items);
            result.add(parentItems);
        }
        return result;
    }

    /**
     * 子メディアのJSON変換
     */
    private JSONArray childToJSON(List<MediaItem> mediaItemList) {
        // Wraps each child item's own JSON object into an array in list order; an empty list gives
        // an empty array.
        final List<JSONObject> childList = new ArrayList<>();
        for (MediaItem item : mediaItemList) {
            childList.add(item.getJsonObject());
        }
        return new JSONArray(childList);
    }

    /**
     * レコメンドのJSON変換
     */
    private JSONArray recommendToJSON(
            @NonNull final List<RecommendationByCategory> recommendationByCategoryList
    ) {
        // Produces one map per category. The map holds category_id plus one key per known
        // recommendation type, recommended, popular, trending or similar, each mapped to a list of
        // media entries.
        final List<Map<String, Object>> result = new ArrayList<>();
        for (RecommendationByCategory byCategory : recommendationByCategoryList) {
            final Map<String, Object> model = new HashMap<>();
            model.put("category_id", byCategory.getCategoryId());
            // If one category holds the same type twice, the later list replaces the earlier one
            // under the same key.
            for (RecommendationType type : byCategory.getRecommendationType()) {
                final String typeName;
                switch (type.getRecommendationType()) {
                    case TYPE_RECOMMENDED_MEDIA:
                        typeName = "recommended";
                        break;
                    case TYPE_POPULAR_MEDIA:
                        typeName = "popular";
                        break;
                    case TYPE_TRENDING_MEDIA:
                        typeName = "trending";
                        break;
                    case TYPE_SIMILAR_MEDIA:
                        typeName = "similar";
                        break;
                    // continue applies to the inner loop over types, so an unknown type is skipped
                    // and the category's other types are still converted.
                    default:
                        // 不明なRecommendationType
                        Logger.w("不明なRecommendationType. " + type.getRecommendationType().name());
                        // 変換しない
                        continue;
                }
                // Each entry keeps the recommendation's media URI, title, mid, breakdown and score
                // as they are, in the order returned.
                final List<Map<String, Object>> recommendations = new ArrayList<>();

                for (MediaRecommendation mediaRecommendation : type.getMediaRecommendations()) {
                    final Map<String, Object> mediaRecommendationModel = new HashMap<>();
                    mediaRecommendationModel.put("media_uri", mediaRecommendation.getMediaUri());
                    mediaRecommendationModel.put("title", mediaRecommendation.getTitle());
                    mediaRecommendationModel.put("mid", mediaRecommendation.getMid());
                    mediaRecommendationModel.put("breakdown", mediaRecommendation.getBreakdown());
                    mediaRecommendationModel.put("score", mediaRecommendation.getScore());
                    recommendations.add(mediaRecommendationModel);
                }
                model.put(typeName, recommendations);
            }
            result.add(model);
        }
        return new JSONArray(result);
    }

    /**
     * 地上カテゴリの取得
     */
    @MainThread
    public void getGroundCategories(final boolean isJapanese, final int travelMonth, @NonNull final ResultListener<List<Category>, Metadata.Error> listener) {
        // Fetches every category from the ground metadata service in the chosen language, for the
        // travel date built from travelMonth. Failure is reported as ERROR_SERVICE_NOT_FOUND when
        // the ground handle is missing or no request object is produced, and as the service error
        // otherwise.
        final GroundMetadata localGroundMetadata = groundMetadata;
        if (localGroundMetadata == null) {
            listener.onFailure(Metadata.Error.ERROR_SERVICE_NOT_FOUND);
            return;
        }

        // 指定した言語でMetadataを設定する
        final String lang = getLanguageCode(isJapanese);
        // Language is set on the shared groundMetadata object before the request is built, so it
        // must precede getCategories.
        localGroundMetadata.setLanguage(lang);

        // 搭乗月設定値から旅行日の生成 年月のみ有効
        Date travelDate = getTravelDate(travelMonth);

        // The log formats the derived date with Locale.US, so the weekday name does not depend on
        // the device language.
        Logger.d("[IFE] getCategories start. lang=" + lang + ",\u3000travelDate=" + new SimpleDateFormat("yyyy/MM/dd E HH:mm:ss", Locale.US).format(travelDate));
        // Only the travel date is given; the other five identifier values are passed as empty
        // strings.
        final FlightIdentifierAttrs flightIdentifierAttrs = new FlightIdentifierAttrs(travelDate, "", "", "", "", "");
        localGroundMetadata.setFlightIdentifierAttributes(flightIdentifierAttrs);

        final RequestCategory requestCategory = localGroundMetadata.getCategories("all", new Metadata.OnCategoryListReceivedListener() {
            @Override
            public void onMetadataError(@NonNull Metadata.Error error) {
                Logger.d("[IFE] onMetadataError error=" + error);
                listener.onFailure(error);
            }

            @Override
            public void onCategoryListReceived(@Nullable List<Category> list, @NonNull Request request) {
                Logger.d("[IFE] onCategoryListReceived size=" + (list == null ? null : list.size()));
                listener.onSuccess(list);
            }
        });

        // Unlike getCategories, this path checks the returned request object and reports
        // ERROR_SERVICE_NOT_FOUND instead of calling executeAsync on null.
        if (requestCategory == null) {
            listener.onFailure(Metadata.Error.ERROR_SERVICE_NOT_FOUND);
            return;
        }

        // Nothing is fetched until executeAsync runs; the listener fires later, asynchronously.
        requestCategory.executeAsync();
    }

    /**
     * Onboard counterpart of getGroundCategories: the same all-category request in the chosen
     * language, but without a travel date, and executeAsync is called directly on the returned
     * request.
     */
    @MainThread
    public void getCategories(final boolean isJapanese, @NonNull final ResultListener<List<Category>, Metadata.Error> listener) {
        final Metadata localMetadata = metadata;
        if (localMetadata == null) {
            listener.onFailure(Metadata.Error.ERROR_SERVICE_NOT_FOUND);
            return;
        }

        // 指定した言語でMetadataを設定する
        final String lang = getLanguageCode(isJapanese);
        Logger.d("[IFE] getCategories start. lang=" + lang);
        // Sets the language on the shared metadata object before the request is built.
        localMetadata.setLanguage(lang);

        localMetadata.getCategories("all", new Metadata.OnCategoryListReceivedListener() {
            @Override
            public void onCategoryListReceived(@Nullable List<Category> list, @NonNull Request request) {
                Logger.d("[IFE] onCategoryListReceived size=" + (list == null ? null : list.size()));
                listener.onSuccess(list);
            }

            @Override
            public void onMetadataError(@NonNull Metadata.Error error) {
                Logger.d("[IFE] onMetadataError error=" + error);
                listener.onFailure(error);
            }
        }).executeAsync();
    }

    /**
     * 地上親メディア取得
     */
    @MainThread
    public void getGroundParentMedia(final boolean isJapanese, final int travelMonth, @NonNull final List<String> categoryIds, @NonNull final ResultListener<AdvancedCategoryMediaResponse, Metadata.Error> listener) {
        // Requests the media of the given category ids from ground metadata, using the chosen
        // language and the travel date from travelMonth. The whole AdvancedCategoryMediaResponse
        // is handed to the listener, even when it is null.
        final GroundMetadata localGroundMetadata = groundMetadata;
        if (localGroundMetadata == null) {
            listener.onFailure(Metadata.Error.ERROR_SERVICE_NOT_FOUND);
            return;
        }

        // 指定カテゴリに所属するメディアアイテムを取得する

        final CategoryMediaRequestAttrs categoryMediaRequestAttrs = new CategoryMediaRequestAttrs();

        final String lang = getLanguageCode(isJapanese);
        // 指定した言語でMetadataを設定する
        localGroundMetadata.setLanguage(lang);
        // 搭乗月設定値から旅行日の生成 年月のみ有効
        final Date travelDate = getTravelDate(travelMonth);

        final SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd E HH:mm:ss", Locale.US);

        Logger.d("[IFE] getCategoryMediaByCategoryIds start categoryIds=" + categoryIds +
                ", lang=" + lang + ",\u3000travelDate=" + format.format(travelDate));

        // The flight identifier carries only the travel date, as in the other ground calls, and is
        // set before the request is created.
        final FlightIdentifierAttrs flightIdentifierAttrs = new FlightIdentifierAttrs(travelDate, "", "", "", "", "");
        localGroundMetadata.setFlightIdentifierAttributes(flightIdentifierAttrs);

        // Uses default CategoryMediaRequestAttrs and the all filter, with null in the third
        // argument.
        localGroundMetadata.getAdvancedMetadata().getCategoryMediaByCategoryIds(categoryIds, "all", null, categoryMediaRequestAttrs, new Metadata.OnCategoryMediaItemListReceivedListener() {
            @Override
            public void onMediaItemListReceived(@Nullable List<MediaItem> list, @NonNull Request request) {
                // Only logged: results for this request arrive through
                // onCategoryMediaItemListReceived, so this callback never notifies the listener.
                Logger.d("[IFE] onMediaItemListReceived size=" + (list == null ? null : list.size()));
            }

            @Override
            public void onCategoryMediaItemListReceived(
                    @Nullable AdvancedCategoryMediaResponse advancedCategoryMediaResponse,
                    @NonNull Request request
            ) {
                listener.onSuccess(advancedCategoryMediaResponse);
            }

            @Override
            public void onMetadataError(@NonNull Metadata.Error error) {
                Logger.d("[IFE] onMetadataError error=" + error);
                listener.onFailure(error);
            }
        }).executeAsync();
    }

    /**
     * 親メディア取得
     */
    @MainThread
    public void getParentMedia(final boolean isJapanese,  @NonNull final List<String> categoryIds, @NonNull final ResultListener<AdvancedCategoryMediaResponse, Metadata.Error> listener) {
        // Onboard counterpart of getGroundParentMedia: the same category-media request and
        // callbacks, but without a travel date or flight identifier.
        final Metadata localMetadata = metadata;
        if (localMetadata == null) {
            listener.onFailure(Metadata.Error.ERROR_SERVICE_NOT_FOUND);
            return;
        }

        // 指定カテゴリに所属するメディアアイテムを取得する

        final CategoryMediaRequestAttrs categoryMediaRequestAttrs = new CategoryMediaRequestAttrs();

        final String lang = getLanguageCode(isJapanese);

        Logger.d("[IFE] getCategoryMediaByCategoryIds start categoryIds=" + categoryIds +
                ", lang=" + lang);
        localMetadata.setLanguage(lang);

        // Success is reported only from onCategoryMediaItemListReceived; the media-list callback
        // just logs.
        localMetadata.getAdvancedMetadata().getCategoryMediaByCategoryIds(categoryIds, "all", null, categoryMediaRequestAttrs, new Metadata.OnCategoryMediaItemListReceivedListener() {
            @Override
            public void onMediaItemListReceived(@Nullable List<MediaItem> list, @NonNull Request request) {
                Logger.d("[IFE] onMediaItemListReceived size=" + (list == null ? null : list.size()));
            }

            @Override
            public void onCategoryMediaItemListReceived(
                    @Nullable AdvancedCategoryMediaResponse advancedCategoryMediaResponse,
                    @NonNull Request request
            ) {
                listener.onSuccess(advancedCategoryMediaResponse);
            }

            @Override
            public void onMetadataError(@NonNull Metadata.Error error) {
                Logger.d("[IFE] onMetadataError error=" + error);
                listener.onFailure(error);
            }
        }).executeAsync();
    }

    /**
     * 地上子メディアを取得
     */
    @MainThread
    public void getChildMediaGround(final boolean isJapanese, final int travelMonth, @NonNull final String parentMediaUri, @NonNull final ResultListener<List<MediaItem>, Metadata.Error> listener) {
        // Fetches the child items of an aggregate media URI from ground metadata, in the chosen
        // language and for the travel date from travelMonth, and passes the list straight to the
        // listener.
        final GroundMetadata localGroundMetadata = groundMetadata;
        if (localGroundMetadata == null) {
            listener.onFailure(Metadata.Error.ERROR_SERVICE_NOT_FOUND);
            return;
        }

        final String lang = getLanguageCode(isJapanese);
        // 指定した言語でMetadataを設定する
        localGroundMetadata.setLanguage(lang);
        // 搭乗月設定値から旅行日の生成 年月のみ有効
        final Date travelDate = getTravelDate(travelMonth);

        final SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd E HH:mm:ss", Locale.US);

        Logger.d("[IFE] getChildMediaByAggregateMediaUri start parentMediaUri=" + parentMediaUri +
                ", lang=" + lang + ",\u3000travelDate=" + format.format(travelDate));

        final FlightIdentifierAttrs flightIdentifierAttrs = new FlightIdentifierAttrs(travelDate, "", "", "", "", "");
        localGroundMetadata.setFlightIdentifierAttributes(flightIdentifierAttrs);

        // Passes null as the second argument and starts the request immediately with executeAsync.
        localGroundMetadata.getChildMediaByAggregateMediaUri(parentMediaUri, null, new Metadata.OnMediaItemListReceivedListener() {
            @Override
            public void onMediaItemListReceived(@Nullable List<MediaItem> list, @NonNull Request request) {
                Logger.d("[IFE] onMediaItemListReceived size=" + (list == null ? null : list.size()));
                listener.onSuccess(list);
            }

            @Override
            public void onMetadataError(@NonNull Metadata.Error error) {
                Logger.d("[IFE] onMetadataError error=" + error);
                listener.onFailure(error);
            }
        }).executeAsync();
    }

    /**
     * 子メディアを取得
     */
    @MainThread
    public void getChildMedia(final boolean isJapanese, @NonNull final String parentMediaUri, @NonNull final ResultListener<List<MediaItem>, Metadata.Error> listener) {
        // Onboard counterpart of getChildMediaGround: the same child-media lookup without a travel
        // date.
        final Metadata localMetadata = metadata;
        if (localMetadata == null) {
            listener.onFailure(Metadata.Error.ERROR_SERVICE_NOT_FOUND);
            return;
        }

        final String lang = getLanguageCode(isJapanese);
        Logger.d("[IFE] getChildMediaByAggregateMediaUri start parentMediaUri=" + parentMediaUri +
                ", lang=" + lang);

        // 指定した言語でMetadataを設定する
        localMetadata.setLanguage(lang);


        // The listener receives the received list itself, unconverted.
        localMetadata.getChildMediaByAggregateMediaUri(parentMediaUri, null, new Metadata.OnMediaItemListReceivedListener() {
            @Override
            public void onMediaItemListReceived(@Nullable List<MediaItem> list, @NonNull Request request) {
                Logger.d("[IFE] onMediaItemListReceived size=" + (list == null ? null : list.size()));
                listener.onSuccess(list);
            }

            @Override
            public void onMetadataError(@NonNull Metadata.Error error) {
                Logger.d("[IFE] onMetadataError error=" + error);
                listener.onFailure(error);
            }
        }).executeAsync();
    }

    /**
     * レコメンドを取得
     */
    @MainThread
    public void getRecommendations(@NonNull final String contentType, @Nullable String seatNumber, @NonNull final ResultListener<List<RecommendationByCategory>, Recommendation.Error> listener) {
        // Requests recommendations for one content type, optionally for the paired seat. A missing
        // recommendation handle is reported as ERROR_UNKNOWN, since Recommendation.Error is the
        // failure type here.
        final Recommendation localRecommendation = recommendation;
        if (localRecommendation == null) {
            listener.onFailure(Recommendation.Error.ERROR_UNKNOWN);
            return;
        }

        Logger.d("[IFE] getRecommendations start. contentType=" + contentType + ", seatNumber=" + seatNumber);
        final MediaRecommendationRequestAttribute attribute = new MediaRecommendationRequestAttribute();
        // Caps recommended-media results at 10 per request.
        attribute.setRecommendedMediaResponseLimit(10);
        // The seat number is set only when given, so a null leaves the attribute at its default.
        if (seatNumber != null) {
            attribute.setPairedSeatNumber(seatNumber);
        }
        localRecommendation.getRecommendations(contentType, attribute, new Recommendation.OnMediaRecommendationReceivedListener() {
            @Override
            public void onMediaRecommendationReceived(List<RecommendationByCategory> recommendationByCategoryList) {
                Logger.d("[IFE] onMediaRecommendationReceived size=" + recommendationByCategoryList.size());
                listener.onSuccess(recommendationByCategoryList);
            }

            @Override
            public void onError(Recommendation.Error error) {
                Logger.d("[IFE] onError error=" + error);
                listener.onFailure(error);
            }
        });
    }

    /**
     * 座席からお気に入りリスト取得
     */
    @MainThread
    public void loadAllFavoritesFromSeat(@NonNull final ResultListener<List<FavoriteItem>, Error> listener) {
        // Loads the paired seat's favourites, parses them into FavoriteItem objects and hands over
        // the list. A missing pairing handle gives ERROR_UNKNOWN. An unusable payload or JSON
        // error gives ERROR_BAD_RESPONSE, and seat errors are passed on unchanged.
        final IxreZoV1 localIxreZo = ixreZo;
        if (localIxreZo == null) {
            listener.onFailure(Error.ERROR_UNKNOWN);
            return;
        }

        Logger.d("[IFE] start requestAllItemsFromSeat");
        localIxreZo.getFavoritesTransfer().requestAllItemsFromSeat(null, new FavoritesTransferV1.FavoritesTransferListener() {
            @Override
            public void onFavoritesTransferSuccess(@Nullable JSONObject jsonObject) {
                Logger.d("[IFE] onFavoritesTransferSuccess jsonObject=" + jsonObject);

                try {
                    JSONObject favoritesObject = null;
                    // seat_favorites_list may arrive as a nested object or as a string of JSON,
                    // and both are accepted. A missing key makes get throw JSONException, which
                    // the catch below reports as ERROR_BAD_RESPONSE.
                    if (jsonObject.get("seat_favorites_list") instanceof JSONObject) {
                        favoritesObject = jsonObject.getJSONObject("seat_favorites_list");
                    } else if (jsonObject.get("seat_favorites_list") instanceof String) {
                        favoritesObject = new JSONObject(jsonObject.getString("seat_favorites_list"));
                    }

                    JSONArray favoritesArray = null;
                    // data is read the same way, as an array or a string of JSON. If it is absent
                    // or of any other type, favoritesArray stays null.
                    if (favoritesObject != null && favoritesObject.has("data")) {
                        if (favoritesObject.get("data") instanceof JSONArray) {
                            favoritesArray = favoritesObject.getJSONArray("data");
                        } else if (favoritesObject.get("data") instanceof String) {
                            favoritesArray = new JSONArray(favoritesObject.getString("data"));
                        }
                    }

                    // An empty but present data array still succeeds, with an empty list.
                    if (favoritesArray != null) {
                        // お気に入りのリスト変換
                        final List<FavoriteItem> favoriteItems = new ArrayList<>(favoritesArray.length());
                        for (int i = 0; i < favoritesArray.length(); i++) {
                            // optJSONObject returns null for elements that are not objects, so
                            // such elements are skipped and the remaining items are still
                            // returned.
                            final JSONObject jsonItem = favoritesArray.optJSONObject(i);
                            if (jsonItem == null) { // JSONObjectでない要素はスキップ
                                Logger.w("[IFE] JSONObjectでない i=" + i);
                                continue;
                            }
                            final FavoriteItem item = new FavoriteItem(jsonItem);
                            Logger.d("[IFE] add MediaUri=" + item.getMediaUri() + ", ParentMediaUri=" + item.getParentMediaUri() + ", ContentType=" + item.getContentType());
                            favoriteItems.add(item);
                        }
                        listener.onSuccess(favoriteItems);
                    } else {
                        // お気に入りのリスト 取得失敗
                        Logger.w("[IFE] JSONArrayが取得できない");
                        // Reached when either nested value was missing or of an unexpected type.
                        listener.onFailure(Error.ERROR_BAD_RESPONSE);
                    }
                } catch (JSONException e) {
                    Logger.w("[IFE] 座席からお気に入り読み込み時にJSONエラー", e);
                    // お気に入りのリスト 取得失敗
                    listener.onFailure(Error.ERROR_BAD_RESPONSE);
                }
            }

            @Override
            public void onFavoritesTransferError(@NonNull Error error) {
                Logger.d("[IFE] onFavoritesTransferError error=" + error);
                listener.onFailure(error);
            }
        });
    }

    /**
     * 座席へお気に入りリストを上書きアップロード
     */
    @MainThread
    public void putFavoriteItemsToSeat(
            final @NonNull PersistentInFlightInput.MediaItem[] mediaItemList,
            final @NonNull ResultListener<Void, InFlightSeatFavoritesTransferResult> listener
    ) {
        // Sends the whole favourites list to the seat in one load request, built from the
        // persisted media items. Success carries no payload, and seat errors are translated
        // through InFlightSeatFavoritesTransferResult.find.
        if (ixreZo == null) {
            Logger.d("[IFE] seatPairingが未初期化");
            listener.onFailure(InFlightSeatFavoritesTransferResult.FAILED_OTHERS);
            return;
        }

        final FavoritesTransferV1 favoritesTransfer = ixreZo.getFavoritesTransfer();

        // Each item becomes a FavoriteItem holding its media URI, parent URI and content type, and
        // is serialized with toJson in array order.
        final JSONArray mediaUriItems = new JSONArray();
        for (PersistentInFlightInput.MediaItem it : mediaItemList) {
            final FavoriteItem item = new FavoriteItem(it.mediaUri);
            item.setParentMediaUri(it.parentMediaUri);
            item.setContentType(it.contentType);
            mediaUriItems.put(item.toJson());
            Logger.d("[IFE] requestLoadItemsToSeat. mediaUris=" + it.mediaUri + ", parentMediaUri=" + it.parentMediaUri + ", contentType=" + it.contentType);
        }

        Logger.d("[IFE] start requestLoadItemsToSeat. items=" + mediaUriItems.toString());
        favoritesTransfer.requestLoadItemsToSeat(mediaUriItems, null, new FavoritesTransferV1.FavoritesTransferListener() {
            @Override
            public void onFavoritesTransferSuccess(@Nullable JSONObject jsonObject) {
                Logger.d("[IFE] onFavoritesTransferSuccess jsonObject=" + jsonObject);
                // マイリスト上書き送信成功
                listener.onSuccess(null);
            }

            @Override
            public void onFavoritesTransferError(@NonNull Error error) {
                Logger.d("[IFE] onFavoritesTransferError error=" + error);
                // マイリスト上書き送信失敗
                InFlightSeatFavoritesTransferResult result = InFlightSeatFavoritesTransferResult.find(error);
                listener.onFailure(result);
            }
        });
    }

    /**
     * 指定アイテムを座席へ追加(マイリスト更新)
     */
    @MainThread
    public void addFavoritesToSeat(final @NonNull PersistentInFlightInput.MediaItem[] mediaItemList, final @NonNull ResultListener<Void, Error> listener) {
        // Adds the given persisted items to the seat's favourites. Unlike putFavoriteItemsToSeat,
        // a missing handle gives the raw ERROR_UNKNOWN and seat errors reach the listener
        // unchanged.
        final IxreZoV1 localIxreZo = ixreZo;
        if (localIxreZo == null) {
            listener.onFailure(Error.ERROR_UNKNOWN);
            return;
        }
        final FavoritesTransferV1 favoritesTransfer = localIxreZo.getFavoritesTransfer();
        final JSONArray jsonArray = new JSONArray();
        for (PersistentInFlightInput.MediaItem it : mediaItemList) {
            final FavoriteItem item = new FavoriteItem(it.mediaUri);
            item.setParentMediaUri(it.parentMediaUri);
            item.setContentType(it.contentType);
            jsonArray.put(item.toJson());

            Logger.d("[IFE] addFavoritesToSeat. mediaUris=" + it.mediaUri + ", parentMediaUri=" + it.parentMediaUri + ", contentType=" + it.contentType);
        }

        Logger.d("[IFE] start requestAddItemsToSeat. items=" + jsonArray.toString());
        // The second argument is null, as in the other favourites transfer calls.
        favoritesTransfer.requestAddItemsToSeat(jsonArray, null, new FavoritesTransferV1.FavoritesTransferListener() {
            @Override
            public void onFavoritesTransferSuccess(@Nullable JSONObject jsonObject) {
                Logger.d("[IFE] onFavoritesTransferSuccess jsonObject=" + jsonObject);
                listener.onSuccess(null);
            }

            @Override
            public void onFavoritesTransferError(@NonNull Error error) {
                Logger.d("[IFE] onFavoritesTransferError error=" + error);
                listener.onFailure(error);
            }
        });
    }

    /**
     * 指定アイテムを座席から削除(マイリスト削除)
     */
    @MainThread
    public void removeFavoritesToSeat(final @Nullable PersistentInFlightInput.MediaItem[] mediaItemList, final @NonNull ResultListener<Void, Error> listener) {
        // Removes the given items from the seat's favourites. The items are built into JSON
        // exactly as for adding, and errors are passed on raw.
        final IxreZoV1 localIxreZo = ixreZo;

        if (localIxreZo == null) {
            listener.onFailure(Error.ERROR_UNKNOWN);
            return;
        }
        // A null array ends the call without sending anything and without calling the listener.
        // The null-handle check above runs first, so a missing handle still reports ERROR_UNKNOWN.
        if (mediaItemList == null) {
            return;
        }

        final FavoritesTransferV1 favoritesTransfer = localIxreZo.getFavoritesTransfer();
        final JSONArray jsonArray = new JSONArray();
        for (PersistentInFlightInput.MediaItem it : mediaItemList) {
            final FavoriteItem item = new FavoriteItem(it.mediaUri);
            item.setParentMediaUri(it.parentMediaUri);
            item.setContentType(it.contentType);
            jsonArray.put(item.toJson());

            Logger.d("[IFE] requestRemoveItemsFromSeat. mediaUris=" + it.mediaUri + "parentMediaUri= " + it.parentMediaUri + "contentType= " + it.contentType);
        }

        Logger.d("[IFE] start requestRemoveItemsFromSeat. items=" + jsonArray);
        favoritesTransfer.requestRemoveItemsFromSeat(jsonArray, null, new FavoritesTransferV1.FavoritesTransferListener() {
            @Override
            public void onFavoritesTransferSuccess(@Nullable JSONObject jsonObject) {
                Logger.d("[IFE] onFavoritesTransferSuccess jsonObject=" + jsonObject);
                listener.onSuccess(null);
            }

            @Override
            public void onFavoritesTransferError(@NonNull Error error) {
                Logger.d("[IFE] onFavoritesTransferError error=" + error);
                listener.onFailure(error);
            }
        });
    }

    /**
     * 座席へプリファレンスを設定
     */
    @MainThread
    public void sendPreferencesV1(String sub, String sound, @NonNull final ResultListener<Void, Error> listener) {
        // Stores the subtitle and soundtrack languages in the shared preferences object, then
        // sends that object's full JSON to the seat as seat properties. Both the pairing and
        // preferences handles are required; otherwise ERROR_UNKNOWN is reported.
        final IxreZoV1 localIxreZo = ixreZo;
        final PreferencesV1 localPreferencesV1 = preferencesV1;

        if (localIxreZo == null || localPreferencesV1 == null) {
            listener.onFailure(Error.ERROR_UNKNOWN);
            return;
        }

        // The new values are written into the shared preferences object before it is serialized,
        // so they persist there even if sending fails.
        localPreferencesV1.setSubtitleLanguage(sub);
        localPreferencesV1.setSoundtrackLanguage(sound);

        final SeatPropertyTransferV1 propertyTransferV1 = localIxreZo.getUserPrefsTransfer();
        // toJson serializes the whole preferences object, so any other preferences already set on
        // it are sent too.
        final JSONObject items = localPreferencesV1.toJson();

        Logger.d("[IFE] start sendRequestToSetSeatProperty items=" + items);
        propertyTransferV1.sendRequestToSetSeatProperty(items, new SeatPropertyTransferV1.SeatPropertyTransferListener() {
            @Override
            public void onSeatPropertyTransferSuccess() {
                Logger.d("[IFE] onSeatPropertyTransferSuccess");
                listener.onSuccess(null);
            }

            @Override
            public void onSeaPropertyTransferError(@NonNull Error error) {
                Logger.d("[IFE] onSeaPropertyTransferError error=" + error);
                listener.onFailure(error);
            }
        });
    }

    /**
     * Sends play to the given seat controller. A null controller, for example when no match was
     * found, gives FAILED_OTHERS without sending. Controller errors are translated through
     * InFlightSeatRemoteMediaQueueResult.find, the same pattern the following player commands
     * follow.
     */
    @MainThread
    public void sendPlayToSeat(@Nullable final SeatMediaRemoteController currentSeatRemote, final @NonNull ResultListener<Void, InFlightSeatRemoteMediaQueueResult> listener) {
        if (currentSeatRemote == null) {
            Logger.d("[IFE] SeatMediaRemoteController=null");
            listener.onFailure(InFlightSeatRemoteMediaQueueResult.FAILED_OTHERS);
            return;
        }

        Logger.d("[IFE] 再生 開始");
        currentSeatRemote.sendPlayMediaItemCmd(new SeatMediaRemoteController.SeatMediaRemoteControlListener() {
            @Override
            public void onSeatMediaRemoteControlCommandSendSuccess() {
                Logger.d("[IFE] 再生 成功");
                listener.onSuccess(null);
            }

            @Override
            public void onSeatMediaRemoteControlCommandSendError(@NonNull SeatMediaRemoteController.Error error) {
                Logger.d("[IFE] 再生 失敗 error=" + error);
                listener.onFailure(InFlightSeatRemoteMediaQueueResult.find(error));
            }
        });
    }

    /**
     * Sends pause to the given controller, with the same null handling and error translation as
     * sendPlayToSeat.
     */
    @MainThread
    public void sendPauseToSeat(@Nullable final SeatMediaRemoteController currentSeatRemote, @NonNull final ResultListener<Void, InFlightSeatRemoteMediaQueueResult> listener) {
        if (currentSeatRemote == null) {
            Logger.d("[IFE] SeatMediaRemoteController=null");
            listener.onFailure(InFlightSeatRemoteMediaQueueResult.FAILED_OTHERS);
            return;
        }

        Logger.d("[IFE] 一時停止 開始");
        currentSeatRemote.sendPauseMediaItemCmd(new SeatMediaRemoteController.SeatMediaRemoteControlListener() {
            @Override
            public void onSeatMediaRemoteControlCommandSendSuccess() {
                Logger.d("[IFE] 一時停止 成功");
                listener.onSuccess(null);
            }

            @Override
            public void onSeatMediaRemoteControlCommandSendError(@NonNull SeatMediaRemoteController.Error error) {
                Logger.d("[IFE] 一時停止 失敗 error=" + error);
                listener.onFailure(InFlightSeatRemoteMediaQueueResult.find(error));
            }
        });
    }

    /**
     * Asks the given controller for the previous track; a null controller reports FAILED_OTHERS.
     */
    @MainThread
    public void sendPlayPreviousTrackToSeat(@Nullable final SeatMediaRemoteController currentSeatRemote, @NonNull final ResultListener<Void, InFlightSeatRemoteMediaQueueResult> listener) {
        if (currentSeatRemote == null) {
            Logger.d("[IFE] SeatMediaRemoteController=null");
            listener.onFailure(InFlightSeatRemoteMediaQueueResult.FAILED_OTHERS);
            return;
        }

        Logger.d("[IFE] 前のトラック 開始");
        currentSeatRemote.sendPlayPreviousTrackCmd(new SeatMediaRemoteController.SeatMediaRemoteControlListener() {
            @Override
            public void onSeatMediaRemoteControlCommandSendSuccess() {
                Logger.d("[IFE] 前のトラック 成功");
                listener.onSuccess(null);
            }

            @Override
            public void onSeatMediaRemoteControlCommandSendError(@NonNull SeatMediaRemoteController.Error error) {
                Logger.d("[IFE] 前のトラック 失敗 error=" + error);
                listener.onFailure(InFlightSeatRemoteMediaQueueResult.find(error));
            }
        });
    }

    /**
     * Asks the given controller for the next track; a null controller reports FAILED_OTHERS.
     */
    @MainThread
    public void sendPlayNextTrackToSeat(@Nullable final SeatMediaRemoteController currentSeatRemote, @NonNull final ResultListener<Void, InFlightSeatRemoteMediaQueueResult> listener) {
        if (currentSeatRemote == null) {
            Logger.d("[IFE] SeatMediaRemoteController=null");
            listener.onFailure(InFlightSeatRemoteMediaQueueResult.FAILED_OTHERS);
            return;
        }

        Logger.d("[IFE] 次のトラック 開始");
        currentSeatRemote.sendPlayNextTrackCmd(new SeatMediaRemoteController.SeatMediaRemoteControlListener() {
            @Override
            public void onSeatMediaRemoteControlCommandSendSuccess() {
                Logger.d("[IFE] 次のトラック 成功");
                listener.onSuccess(null);
            }

            @Override
            public void onSeatMediaRemoteControlCommandSendError(@NonNull SeatMediaRemoteController.Error error) {
                Logger.d("[IFE] 次のトラック 失敗 error=" + error);
                listener.onFailure(InFlightSeatRemoteMediaQueueResult.find(error));
            }
        });
    }

    /**
     * Sends a seek with position passed through unchanged. No range check is made here, so any
     * limits are left to the controller.
     */
    @MainThread
    public void sendSeekToSeat(final int position, @Nullable final SeatMediaRemoteController currentSeatRemote, @NonNull final ResultListener<Void, InFlightSeatRemoteMediaQueueResult> listener) {
        if (currentSeatRemote == null) {
            Logger.d("[IFE] SeatMediaRemoteControllerが見つからない");
            listener.onFailure(InFlightSeatRemoteMediaQueueResult.FAILED_OTHERS);
            return;
        }

        Logger.d("[IFE] シーク 開始 position=" + position);
        currentSeatRemote.sendSeekToCmd(position, new SeatMediaRemoteController.SeatMediaRemoteControlListener() {
            @Override
            public void onSeatMediaRemoteControlCommandSendSuccess() {
                Logger.d("[IFE] シーク 成功");
                listener.onSuccess(null);
            }

            @Override
            public void onSeatMediaRemoteControlCommandSendError(@NonNull SeatMediaRemoteController.Error error) {
                Logger.d("[IFE] シーク 失敗 error=" + error);
                listener.onFailure(InFlightSeatRemoteMediaQueueResult.find(error));
            }
        });
    }

    /**
     * Sets shuffle on the seat media queue obtained from ixreZo, not on the controller
     * argument. If the pairing handle or its queue is null, FAILED_OTHERS is reported.
     */
    @MainThread
    public void sendShuffleModeToSeat(final boolean mode, @Nullable final SeatMediaRemoteController currentSeatRemote, @NonNull final ResultListener<Void, InFlightSeatRemoteMediaQueueResult> listener) {
        // Both a null pairing handle and a null queue collapse into one null check.
        final SeatRemoteMediaQueueV1 seatRemoteMediaQueue = (ixreZo != null) ? ixreZo.getSeatRemoteMediaQueue() : null;
        if (seatRemoteMediaQueue == null) {
            Logger.d("[IFE] SeatRemoteMediaQueueV1=null");
            listener.onFailure(InFlightSeatRemoteMediaQueueResult.FAILED_OTHERS);
            return;
        }

        Logger.d("[IFE] シャッフルモード設定 開始. mode=" + mode);
        seatRemoteMediaQueue.setShuffleMode(mode, new SeatRemoteMediaQueueV1.SeatRemoteMediaQueueListener() {
            @Override
            public void onSeatRemoteMediaQueueCommandSendSuccess() {
                Logger.d("[IFE] シャッフルモード設定 成功");
                listener.onSuccess(null);
            }

            @Override
            public void onSeatRemoteMediaQueueCommandSendError(@NonNull Error e) {
                Logger.d("[IFE] シャッフルモード設定 失敗 error=" + e);
                listener.onFailure(InFlightSeatRemoteMediaQueueResult.find(e));
            }
        });
    }

    /**
     * Sets the queue's repeat mode through ixreZo's media queue. The mode is forwarded as
     * given, and queue errors are translated with find.
     */
    @MainThread
    public void sendRepeatModeToSeat(final SeatRemoteMediaQueueV1.RepeatModeType repeatMode, @Nullable final SeatMediaRemoteController currentSeatRemote, @NonNull final ResultListener<Void, InFlightSeatRemoteMediaQueueResult> listener) {
        final SeatRemoteMediaQueueV1 seatRemoteMediaQueue = (ixreZo != null) ? ixreZo.getSeatRemoteMediaQueue() : null;
        if (seatRemoteMediaQueue == null) {
            Logger.d("[IFE] SeatRemoteMediaQueueV1=null");
            listener.onFailure(InFlightSeatRemoteMediaQueueResult.FAILED_OTHERS);
            return;
        }

        Logger.d("[IFE] リピートモード設定 開始. type=" + repeatMode);
        seatRemoteMediaQueue.setRepeatMode(repeatMode, new SeatRemoteMediaQueueV1.SeatRemoteMediaQueueListener() {
            @Override
            public void onSeatRemoteMediaQueueCommandSendSuccess() {
                Logger.d("[IFE] リピートモード設定 成功");
                listener.onSuccess(null);
            }

            @Override
            public void onSeatRemoteMediaQueueCommandSendError(@NonNull Error e) {
                Logger.d("[IFE] リピートモード設定 失敗 error=" + e);
                listener.onFailure(InFlightSeatRemoteMediaQueueResult.find(e));
            }
        });
    }

    /**
     * Sends a subtitle language code to the given controller; a null controller reports
     * FAILED_OTHERS.
     */
    @MainThread
    public void sendSetSubtitleToSeat(final String language, @Nullable final SeatMediaRemoteController currentSeatRemote, @NonNull final ResultListener<Void, InFlightSeatRemoteMediaQueueResult> listener) {
        if (currentSeatRemote == null) {
            Logger.d("[IFE] SeatMediaRemoteController=null");
            listener.onFailure(InFlightSeatRemoteMediaQueueResult.FAILED_OTHERS);
            return;
        }

        Logger.d("[IFE] 字幕セット 開始. lang=" + language);
        currentSeatRemote.sendSetSubtitleCmd(language, new SeatMediaRemoteController.SeatMediaRemoteControlListener() {
            @Override
            public void onSeatMediaRemoteControlCommandSendSuccess() {
                Logger.d("[IFE] 字幕セット 成功");
                listener.onSuccess(null);
            }

            @Override
            public void onSeatMediaRemoteControlCommandSendError(@NonNull SeatMediaRemoteController.Error error) {
                Logger.d("[IFE] 字幕セット 失敗 error=" + error);
                listener.onFailure(InFlightSeatRemoteMediaQueueResult.find(error));
            }
        });
    }

    /**
     * Sends a soundtrack language code through the controller's setSoundTrack, with the same null
     * handling and error translation as the other controller commands.
     */
    @MainThread
    public void sendSetSoundtrackToSeat(final String language, @Nullable final SeatMediaRemoteController currentSeatRemote, @NonNull final ResultListener<Void, InFlightSeatRemoteMediaQueueResult> listener) {
        if (currentSeatRemote == null) {
            Logger.d("[IFE] SeatMediaRemoteController=null");
            listener.onFailure(InFlightSeatRemoteMediaQueueResult.FAILED_OTHERS);
            return;
        }

        Logger.d("[IFE] 音声セット 開始. lang=" + language);
        currentSeatRemote.setSoundTrack(language, new SeatMediaRemoteController.SeatMediaRemoteControlListener() {
            @Override
            public void onSeatMediaRemoteControlCommandSendSuccess() {
                Logger.d("[IFE] 音声セット 成功");
                listener.onSuccess(null);
            }

            @Override
            public void onSeatMediaRemoteControlCommandSendError(@NonNull SeatMediaRemoteController.Error error) {
                Logger.d("[IFE] 音声セット 失敗 error=" + error);
                listener.onFailure(InFlightSeatRemoteMediaQueueResult.find(error));
            }
        });
    }

    /**
     * Sends the volume value unchanged to the controller; no range check is made here.
     */
    @MainThread
    public void sendSetVolumeToSeat(final int currentVolume, @Nullable final SeatMediaRemoteController currentSeatRemote, @NonNull final ResultListener<Void, InFlightSeatRemoteMediaQueueResult> listener) {
        if (currentSeatRemote == null) {
            Logger.d("[IFE] SeatMediaRemoteControllerが見つからない");
            listener.onFailure(InFlightSeatRemoteMediaQueueResult.FAILED_OTHERS);
            return;
        }

        Logger.d("[IFE] 音量セット 開始 volume=" + currentVolume);
        currentSeatRemote.sendSetVolumeCmd(currentVolume, new SeatMediaRemoteController.SeatMediaRemoteControlListener() {
            @Override
            public void onSeatMediaRemoteControlCommandSendSuccess() {
                Logger.d("[IFE] 音量セット 成功");
                listener.onSuccess(null);
            }

            @Override
            public void onSeatMediaRemoteControlCommandSendError(@NonNull SeatMediaRemoteController.Error error) {
                Logger.d("[IFE] 音量セット 失敗 error=" + error);
                listener.onFailure(InFlightSeatRemoteMediaQueueResult.find(error));
            }
        });

    }

    /**
     * Loads a one-item queue on the seat and starts it at index 0. The item carries the media URI,
     * the chosen soundtrack and subtitle codes and an optional resume bookmark, and the queue's
     * current repeat mode is kept.
     */
    @MainThread
    public void sendLaunchMovieVideo(@NonNull final String mediaUri, final String currentSoundTrackCode, final String currentSubtitlesCode, final Bookmark bookmark, @NonNull final ResultListener<Void, InFlightSeatRemoteMediaQueueResult> listener) {
        // A null pairing handle or a null queue reports FAILED_OTHERS before the bookmark is
        // touched.
        final SeatRemoteMediaQueueV1 seatRemoteMediaQueue = (ixreZo != null) ? ixreZo.getSeatRemoteMediaQueue() : null;
        if (seatRemoteMediaQueue == null) {
            Logger.d("[IFE] SeatRemoteMediaQueueV1=null");
            listener.onFailure(InFlightSeatRemoteMediaQueueResult.FAILED_OTHERS);
            return;
        }

        // The caller's bookmark object is changed in place so it carries the same soundtrack and
        // subtitle codes as the queue item.
        if (bookmark != null) {
            bookmark.setSoundtrackCode(currentSoundTrackCode);
            bookmark.setSubtitleCode(currentSubtitlesCode);
        }
        // The current repeat mode is read back and resubmitted, so loading a new queue does not
        // reset it.
        final SeatRemoteMediaQueueV1.RepeatModeType repeatMode = seatRemoteMediaQueue.getRepeatMode();

        Logger.d("[IFE] 映画・ビデオメディア再生 開始. mediaUri=" + mediaUri +
                ", soundtrack=" + currentSoundTrackCode + ", subtitle=" + currentSubtitlesCode + ", bookmark=" + bookmark + ", repeatMode=" + repeatMode);
        // The first and last request-item arguments are null, and the true flag is passed as in
        // sendLaunchAudio.
        seatRemoteMediaQueue.loadMediaQueue(Collections.singletonList(new MediaQueueRequestItem(null, mediaUri, currentSoundTrackCode, currentSubtitlesCode, bookmark, null)),
                0, repeatMode, true, new SeatRemoteMediaQueueV1.SeatRemoteMediaQueueUpdateCommandListener() {
                    @Override
                    public void onSeatRemoteMediaQueueCommandSendSuccess(@Nullable JSONObject jsonObject) {
                        Logger.d("[IFE] 映画・ビデオメディア再生 成功");
                        listener.onSuccess(null);
                    }

                    @Override
                    public void onSeatRemoteMediaQueueCommandSendError(@NonNull Error e) {
                        Logger.d("[IFE] 映画・ビデオメディア再生 失敗 error=" + e);
                        listener.onFailure(InFlightSeatRemoteMediaQueueResult.find(e));
                    }
                });
    }

    /**
     * Loads all given URIs as the seat's queue and starts at startIndex, keeping the current
     * repeat mode. Fails with FAILED_OTHERS when the queue is unavailable or the list is empty.
     */
    @MainThread
    public void sendLaunchAudio(@NonNull final List<String> mediaUriList, final int startIndex, @NonNull final ResultListener<Void, InFlightSeatRemoteMediaQueueResult> listener) {
        final SeatRemoteMediaQueueV1 seatRemoteMediaQueue = (ixreZo != null) ? ixreZo.getSeatRemoteMediaQueue() : null;
        if (seatRemoteMediaQueue == null) {
            Logger.d("[IFE] SeatRemoteMediaQueueV1=null");
            listener.onFailure(InFlightSeatRemoteMediaQueueResult.FAILED_OTHERS);
            return;
        }

        // The empty check comes before index handling, so get(playStartIndex) below always has at
        // least one element.
        if (mediaUriList.isEmpty()) {
            Logger.d("[IFE] mediaUriList.isEmpty");
            listener.onFailure(InFlightSeatRemoteMediaQueueResult.FAILED_OTHERS);
            return;
        }

        final int playStartIndex;
        // Only an index at or past the end is reset. With 3 URIs, startIndex 5 starts at 0, while
        // startIndex 2 starts at the third URI.
        if (mediaUriList.size() <= startIndex) {
            // startIndex不正 => 最初から再生
            playStartIndex = 0;
        } else {
            playStartIndex = startIndex;
        }

        List<MediaQueueRequestItem> requestItemList;
        Logger.d("[IFE] 音楽メディア再生 開始. mediaUri=" + mediaUriList.get(playStartIndex));
        requestItemList = new ArrayList<>();

        // Every URI is queued in list order, not just those from the start index on, so earlier
        // tracks stay reachable.
        for (String mediaUri : mediaUriList) {
            requestItemList.add(new MediaQueueRequestItem(null, mediaUri));
        }

        final SeatRemoteMediaQueueV1.RepeatModeType repeatMode = seatRemoteMediaQueue.getRepeatMode();
        Logger.d("[IFE] mediaUriList=" + mediaUriList + ", startIndex=" + playStartIndex + ", repeatMode=" + repeatMode);
        // The same list order and the adjusted index are sent, along with the unchanged repeat
        // mode.
        seatRemoteMediaQueue.loadMediaQueue(requestItemList, playStartIndex, repeatMode, true, new SeatRemoteMediaQueueV1.SeatRemoteMediaQueueUpdateCommandListener() {
            @Override
            public void onSeatRemoteMediaQueueCommandSendSuccess(@Nullable JSONObject jsonObject) {
                Logger.d("[IFE] 音楽メディア再生 成功");
                listener.onSuccess(null);
            }

            @Override
            public void onSeatRemoteMediaQueueCommandSendError(@NonNull Error e) {
                Logger.d("[IFE] 音楽メディア再生 失敗 error=" + e);
                listener.onFailure(InFlightSeatRemoteMediaQueueResult.find(e));
            }
        });
    }

    /**
     * Returns the first element of a media item attribute stored as a JSON array, or defaultValue.
     * For an attribute holding a two-string JSON array and String[].class, this yields the first
     * string. A missing attribute, a parse error or an empty array all give defaultValue.
     */
    @Nullable
    public static <T> T getMediaItemAttributeValue(final @NonNull MediaItem mediaItem, @NonNull final String attributeKey, @NonNull final Class<T[]> type, @Nullable final T defaultValue) {
        // A non-null default is wrapped as a one-element list so the list lookup can return it on
        // failure.
        final List<T> values = getMediaItemAttributeValues(mediaItem, attributeKey, type, defaultValue != null ? Collections.singletonList(defaultValue) : null);
        // Covers both the fallback-to-null case and a JSON array that parsed to no elements.
        if ((values == null) || (values.isEmpty())) {
            Logger.w("value\u304c\u7A7A" + ". getAttributes(" + attributeKey + ")=" + values);
            return defaultValue;
        }
        return values.get(0);
    }

    /**
     * Reads the item's attribute map and delegates, so a null map is handled by the map overload.
     */
    @Nullable
    public static <T> List<T> getMediaItemAttributeValues(final @NonNull MediaItem mediaItem, @NonNull final String attributeKey, @NonNull final Class<T[]> type, @Nullable final List<T> defaultValue) {
        return getMediaItemAttributeValues(mediaItem.getAttributes(), attributeKey, type, defaultValue);
    }

    /**
     * Parses the attribute stored under attributeKey, a JSON array string, into a list of the
     * element type given by the array class. A null map, a missing key or malformed JSON returns
     * defaultValue.
     */
    @Nullable
    public static <T> List<T> getMediaItemAttributeValues(final @Nullable Map<String, String> map, @NonNull final String attributeKey, @NonNull final Class<T[]> type, @Nullable final List<T> defaultValue) {
        if (map == null) {
            Logger.w("getAttributes\u304Cnull. getAttributes().get(" + attributeKey + ")");
            return defaultValue;
        }
        // A missing key and a key mapped to null are treated alike.
        final String jsonValue = map.get(attributeKey);
        if (jsonValue == null) {
            Logger.w("value\u304Cnull. getAttributes().get(" + attributeKey + ")=null");
            return defaultValue;
        }
        try {
            // A new Gson is created for each call, and type must be an array class such as
            // String[].class for fromJson to produce T[].
            final T[] value = new Gson().fromJson(jsonValue, type);
            // Arrays.asList gives a fixed-size list backed by the parsed array. A JSON literal
            // null parses to null and falls back to defaultValue.
            return value != null ? Arrays.asList(value) : defaultValue;
        } catch (JsonSyntaxException e) {
            Logger.w("attributes\u306EJSON\u30D1\u30FC\u30B9\u30A8\u30E9\u30FC. getAttributes(" + attributeKey + ")=" + jsonValue + ", class=" + type, e);
            // The exception is logged with the raw value and class, and defaultValue is returned
            // rather than rethrowing.
            return defaultValue;
        }
    }

    /**
     * A callback with no payload for either outcome, unlike the generic ResultListener.
     */
    public interface SyncResultCallBack {
        void onSuccess();
        void onFailure();
    }
}
