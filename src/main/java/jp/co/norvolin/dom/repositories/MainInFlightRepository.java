/*
 * Singleton bridge between the app and the in-flight entertainment SDK. initializeAndWaitAtOnce is
 * called off the main thread. It posts innerInitialize to the main looper and blocks until that
 * signals or 60 s pass. innerInitialize starts seven SDK services and builds PreferencesV1,
 * collecting the results on the main thread in a ServiceContainer. Once every service has settled,
 * checkCompleteAndNotify builds the shared InFlightManager and registers SDK listeners, which call
 * the refresh and sync methods. The Runnables here run MainRepository work, most of it on the
 * thin-task pool. NOW_PLAYING_NOTIFY links the controller-info listener to the now-playing
 * refresh, and a LiveData carries favorite-sync failure messages to observers.
 */
package jp.co.norvolin.dom.repositories;

import aero.panasonic.inflight.services.IInFlightCallback;
import aero.panasonic.inflight.services.InFlight;
import aero.panasonic.inflight.services.InFlightIntentExtras;
import aero.panasonic.inflight.services.metadata.v2.GroundMetadata;
import aero.panasonic.inflight.services.metadata.v2.Metadata;
import aero.panasonic.inflight.services.recommendation.v1.Recommendation;
import aero.panasonic.inflight.services.ixrezo.FavoritesTransferV1;
import aero.panasonic.inflight.services.ixrezo.SeatMediaRemoteController;
import aero.panasonic.inflight.services.ixrezo.IxreZoV1;
import aero.panasonic.inflight.services.ixrezo.SeatRemoteControlV1;
import aero.panasonic.inflight.services.ixrezo.SeatRemoteMediaQueueV1;
import aero.panasonic.inflight.services.servicediscovery.ServiceDiscoveryV1;
import aero.panasonic.inflight.services.systemevents.SystemV1;
import aero.panasonic.inflight.services.systemevents.SystemV1Events;
import aero.panasonic.inflight.services.user.favorites.FavoritesListV1;
import aero.panasonic.inflight.services.user.preferences.PreferencesV1;
import aero.panasonic.inflight.services.user.v2.playlist.PlaylistManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import jp.co.norvolin.dom.App;
import jp.co.norvolin.dom.enums.InFlightSeatFavoritesTransferResult;
import jp.co.norvolin.dom.inflight.InFlightManager;
import jp.co.norvolin.dom.persistences.PersistentInFlight;
import jp.co.norvolin.dom.threadpools.ThreadPools;
import jp.co.norvolin.dom.utils.Logger;
import jp.co.norvolin.dom.utils.MessageParam;
import org.apache.commons.lang3.StringUtils;
import aero.panasonic.inflight.services.InFlightIntentActions;
import android.app.Activity;
import android.content.IntentFilter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import jp.co.norvolin.dom.enums.CommonResultStatus;
import jp.co.norvolin.dom.enums.InFlightPairingServiceLoginResult;
import jp.co.norvolin.dom.enums.InFlightPairingServicePairingResult;
import jp.co.norvolin.dom.enums.InFlightPairingServiceUnpairingResult;
import jp.co.norvolin.dom.heplers.AppHelper;
import jp.co.norvolin.dom.heplers.TaskHelper;
import jp.co.norvolin.dom.inflight.InFlightInitServiceResult;
import jp.co.norvolin.dom.inflight.InFlightPairingService;
import jp.co.norvolin.dom.inflight.InFlightServerAvailability;
import jp.co.norvolin.dom.tasks.ParsingFunction;
import jp.co.norvolin.dom.utils.ActionResult;
import jp.co.norvolin.dom.vos.InFlightMediaMetadataInfoVo;
import jp.co.norvolin.dom.tasks.JsonEntity;
import jp.co.norvolin.dom.vos.MediaInfoVo;
import org.apache.commons.io.FileUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeoutException;
import jp.co.norvolin.dom.enums.InFlightMetadataGetResult;
import jp.co.norvolin.dom.enums.OfflinemodeMessageEnum;
import jp.co.norvolin.dom.exceptions.ImplementationException;
import jp.co.norvolin.dom.heplers.FileHelper;
import jp.co.norvolin.dom.heplers.IdHelper;
import jp.co.norvolin.dom.inflight.InFlightPersistence;
import jp.co.norvolin.dom.persistences.Persistence;
import jp.co.norvolin.dom.persistences.PersistentInFlightMetadata;
import jp.co.norvolin.dom.persistences.PersistentInFlightRecommendation;
import jp.co.norvolin.dom.tasks.ParsingFunctions;
import jp.co.norvolin.dom.tasks.TaskInFlightMetadataResult;
import jp.co.norvolin.dom.tasks.TaskInFlightRecommendationResult;
import jp.co.norvolin.dom.utils.Util;
import jp.co.norvolin.dom.vos.ApiInFlightMediaParentParam;
import jp.co.norvolin.dom.vos.ApiInFlightRecommendationParam;
import jp.co.norvolin.dom.vos.AudioInfo;
import jp.co.norvolin.dom.vos.CategoryIdConstants;
import jp.co.norvolin.dom.vos.CategoryInfo;
import jp.co.norvolin.dom.vos.MovieInfo;
import jp.co.norvolin.dom.vos.VideoInfo;
import aero.panasonic.inflight.services.ixrezo.SeatBookmarkV1;
import java.util.HashSet;
import java.util.Set;
import jp.co.norvolin.dom.persistences.PersistentInFlightInput;
import jp.co.norvolin.dom.utils.CalendarUtil;
import jp.co.norvolin.dom.vos.ApiInFlightMediaChildParam;
import jp.co.norvolin.dom.vos.MediaTrackInfoVo;
import aero.panasonic.inflight.services.metadata.v2.Category;
import com.google.gson.GsonBuilder;
import jp.co.norvolin.dom.utils.AppLocales;
import jp.co.norvolin.dom.vos.InFlightCategoryInfoVo;
import jp.co.norvolin.dom.vos.InFlightChildMediaInfoVo;
import jp.co.norvolin.dom.vos.InFlightMovieMediaInfoVo;
import jp.co.norvolin.dom.vos.InFlightVideoMediaInfoVo;
import aero.panasonic.inflight.services.metadata.v2.AdvancedCategoryMediaResponse;
import aero.panasonic.inflight.services.metadata.v2.CategoryMediaItemsResponse;
import aero.panasonic.inflight.services.metadata.v2.MediaItem;
import aero.panasonic.inflight.services.recommendation.v1.model.MediaRecommendation;
import aero.panasonic.inflight.services.recommendation.v1.model.RecommendationByCategory;
import aero.panasonic.inflight.services.recommendation.v1.model.RecommendationType;
import java.io.FileOutputStream;
import jp.co.norvolin.dom.enums.InFlightRecommendGetResult;
import aero.panasonic.inflight.services.user.favorites.FavoriteItem;
import android.os.SystemClock;
import com.google.android.gms.common.util.CollectionUtils;
import java.util.Objects;
import jp.co.norvolin.dom.enums.InFlightSeatPropertyTransferResult;
import jp.co.norvolin.dom.utils.InFlightCommonResult;
import jp.co.norvolin.dom.utils.MessageParams;
import jp.co.norvolin.dom.vos.InputInFlightSettings;
import aero.panasonic.inflight.services.ixrezo.SeatBookmarkV1.Bookmark;
import java.util.ListIterator;
import jp.co.norvolin.dom.heplers.TaskHelper.ResultNotifier;
import jp.co.norvolin.dom.heplers.TaskHelper.Task;
import jp.co.norvolin.dom.vos.MediaFavoriteVo;
import static jp.co.norvolin.dom.heplers.TaskHelper.executeAwait;
import jp.co.norvolin.dom.enums.InFlightSeatRemoteMediaQueueResult;
import java.util.Calendar;
import jp.co.norvolin.dom.inflight.InFlightPairingStatus;
import jp.co.norvolin.dom.inflight.InFlightServiceAvailabilities;
import jp.co.norvolin.dom.vos.InFlightInputInfoVo;
import jp.co.norvolin.dom.vos.InFlightRemoteControlInfoVo;
import jp.co.norvolin.dom.vos.MediaHistoryVo;
import jp.co.norvolin.dom.inflight.InFlightPlayingMediaParam;
import jp.co.norvolin.dom.vos.InFlightAudioMediaInfoVo;
import java.text.SimpleDateFormat;
import jp.co.norvolin.dom.vos.InFlightSoundTrackSubTitleInfoVo;
import jp.co.norvolin.dom.vos.SoundTrackSubTitles;
import org.apache.commons.lang3.BooleanUtils;

/** リポジトリ. IFEの通信関連 */
/*
 * Connects the app to an in-flight entertainment system: it starts the system-event service and
 * subscribes it to PA events, registers a local broadcast receiver for system events, and runs
 * seat pairing, optional JMB login and unpairing through the pairing service held by
 * mInFlightManager. Asynchronous pairing goes through nested service callbacks and always ends in
 * a single ResultCallback call. Pairing, login or field-check failures unpair first and then
 * report FAILED. The Await variants wrap the same service calls in TaskHelper.executeAwait so that
 * a caller can wait for the result. Refresh and sync requests are debounced on a main-thread
 * Handler, and the isPairingPending flag suppresses the media, favorite and bookmark requests
 * while pairing or sync is in progress.
 */
// IFE用のリポジトリ
/*
 * Refreshes the stored media metadata, for either in-flight or ground use: a category list plus
 * movie, video and audio parent lists. It also prefetches seat recommendations and records an
 * offline-mode message when a refresh fails. executeMediaListRefresh runs under a static lock. It
 * reads the stored file IDs from InFlightPersistence, queues parses of those saved files on the
 * thin-task pool, and then awaits a category fetch. Only when that fetch succeeds does it derive
 * category IDs for each type, await the parent-media fetches, move new response files under fresh
 * random IDs and write those IDs back. Failure paths end in setOfflinemodeMessageByInFlightError.
 */
/**
 * Each instance owns its own InFlightManager, but refreshes are serialized through the static
 * MEDIA_LOCK, so refreshes from separate instances never overlap either.
 */
/*
 * Refreshes the cached child metadata of one parent media item (video episodes or audio tracks)
 * from either the in-flight source or the ground source, and prunes stale favorites and viewing
 * history. A refresh first updates the parent media list, then takes MEDIA_LOCK and looks up the
 * stored child entry for the parent URI. It parses the previously saved response file on a thread
 * pool and hands that result, with the old id, to getChildMediaAwait. On success the new response
 * file is moved to a freshly named file and a new child entry is stored; any failure becomes an
 * offline-mode message in Persistence instead of an exception.
 */
/**
 * 機内に保存されたデータなどの処理を提供します<br/>
 */
/*
 * Keeps saved in-flight media metadata in step with what the seat is currently playing, and
 * fetches category trees either from the in-flight server or, when `ground` is set, through the
 * ground request. `executePlayingMediaDataRefresh` reads the current remote controller id and asks
 * `InFlightManager` for that seat's player. It then checks `InFlightPersistence` to choose whether
 * to refresh the category list, a parent media list or a parent's child tracks. `getCategoryAwait`
 * reuses categories whose saved JSON file is under 24 hours old, or else requests them, flattens
 * the tree, serialises it with Gson and hands it to `saveMetadataJSONString` within a 30-second
 * wait. `createHistoryMediaItem` builds a history entry for a URI from an already built metadata
 * view.
 */
/*
 * Fetches in-flight and ground entertainment metadata and seat recommendations, each behind a
 * 24-hour cache check. Parent and child media lists follow one path: a cache check first, then a
 * blocking TaskHelper.executeAwait call wrapping an asynchronous InFlightManager request. The
 * response items are turned into video, movie or audio value objects, serialized to JSON, written
 * to a temp file and parsed back through the caller's ParsingFunction. Recommendations skip the
 * file step and return a flat array of media URIs. The InFlightManager instance is shared by every
 * request this repository makes.
 */
/**
 * Each public method blocks its caller until the listener reports a result or the 30000 ms wait
 * runs out. Each listener path, success, caught exception or API failure, ends in exactly one
 * resultNotifier.notify call, so the await always gets a concrete result object.
 */
/*
 * Synchronizes user data between the app and the paired seat: subtitle and soundtrack preferences,
 * favorites, and viewing history (bookmarks). synchronizeUserDataAwait blocks while it runs the
 * three steps in a fixed order and reports only the first failure. synchronizeUserData runs it on
 * a thread pool and hands the result to a ResultCallback. Favorites are merged: local items keep
 * their order, seat-only items are appended, limits are checked, and the merged list goes to the
 * seat only when it differs; seat-only items are then saved locally. A volatile flag records a
 * pending pairing and is written under the instance lock.
 */
/**
 * Acts as the listener for favorites-transfer requests coming from the seat, besides driving the
 * outgoing synchronization.
 */
/*
 * Keeps the app's in-flight bookmarks and favorites in step with the seatback system through
 * InFlightManager. synchronizeBookmarkAwait reads the locally stored bookmarks and fetches the
 * seat's list. It merges them by media URI, keeping the newer lastUpdated, caps the result at 30
 * and saves it when it changed. It pushes the list back only when it differs from the seat's.
 * addFavoritesToSeat counts new favorites against per-type limits, sends them to the seat when
 * paired, and stores them locally only after that succeeds. Each seat call goes through
 * executeAwait, which turns InFlightManager's callbacks into a blocking call limited to 30000 ms.
 */
/**
 * Holds one InFlightManager per instance; all seat traffic in this class goes through it and is
 * awaited synchronously, so these methods return final result codes rather than taking callbacks.
 */
/*
 * Keeps the passenger's favorites, language preferences and media-player commands in step between
 * local storage and the paired seat, and blocks the calling thread until each seat request reports
 * back. Every public method follows the same path: it builds the request data, hands a
 * callback-based InFlightManager call to TaskHelper.executeAwait, and turns the listener's
 * onSuccess or onFailure into a result enum. It then updates or rolls back InFlightPersistence
 * according to that result. When no seat is paired, the seat call is skipped and the result counts
 * as SUCCEEDED, so local storage still changes. Playback commands share sendRemoteControlAwait,
 * which can also hold the caller until a now-playing signal arrives or 10 seconds pass, and
 * publishes a pending flag through LiveData meanwhile.
 */
// Relays favorites, preferences and remote playback commands to the paired seat.
/*
 * Builds the app-facing in-flight view object from the in-flight manager's live state and the
 * persisted in-flight data, and forwards seat remote-control commands. loadInFlight goes through
 * createInFlight, which checks three parts separately: media metadata, user input, and remote
 * control. Each part is reused from cacheInFlight when nothing it depends on has changed;
 * otherwise it is rebuilt. The result is stored with the locale and persistent data it came from.
 * The send*Await methods refuse with FAILED_PA while PA is in progress; otherwise they wrap the
 * manager call in a RemoteControlRunnable for sendRemoteControlAwait. currentRemoteControllerId is
 * shared state and is only read under the instance lock.
 */
/*
 * Builds view objects for in-flight seat pairing: a remote-control snapshot taken from the paired
 * seat's media queue and player, and history and favorite entries made from persisted media items
 * and enriched with server metadata. The remote-control path reads the queue's shuffle, repeat and
 * next/prev state, finds the controller by the stored id, and then looks up metadata maps by the
 * player's media URI and parent URI. Both conversion methods start from the persisted item's
 * fields and replace them when a matching metadata entry exists. The shared state is
 * mInFlightManager and currentRemoteControllerId, which is read under the instance lock.
 */
/*
 * Builds the in-flight media metadata value object from cached media files on the device.
 * createMediaInfoVo picks the in-flight or ground file set by server availability and loads the
 * category, movie, video and audio entities concurrently on a shared thread pool. It then derives
 * the new, pickup and recommend lists and the subcategory lists for each media kind, along with
 * lookup maps keyed by media URI. Child episode and track lists are reused from the previous
 * CacheInFlight when their generated id has not changed, and are loaded again otherwise.
 */
/**
 * Turns persisted in-flight metadata into an InFlightMediaMetadataInfoVo, using a CacheInFlight
 * snapshot of the previous build so that unchanged child media are not parsed again.
 */
/*
 * Turns seat-pairing catalogue data (categories, movies, videos, audio, tracks and episodes) into
 * view objects for the in-flight screens, and refreshes the stored favorites and viewing history
 * against the latest media metadata. The private builders convert arrays into maps keyed by
 * category ID or media URI, choosing a Japanese or English string for each localized field through
 * findValue. The update methods read items from the InFlightPersistence singleton, rebuild each
 * one, and write back only the items whose rebuilt form differs. History also merges in seat
 * bookmarks, which supply timestamps and can add entries that have no history item yet.
 */
/**
 * Besides building view objects, the class is registered as a seat-side favorites-transfer
 * listener through the interface it implements.
 */
/*
 * Receives favorites-transfer requests from the seat and reconciles them with the favorites stored
 * on the device. A fetch-all request sends every stored favorite to the seat through
 * InFlightManager. Add and remove requests turn each JSON entry into a FavoriteItem, skip entries
 * without a media URI, and update InFlightPersistence. Only when something changed do they trigger
 * a main-data update and a delayed favorites synchronization. The nested types hold service
 * instances with their completion flags, cached in-flight data, and callback shapes.
 */
public class MainInFlightRepository implements FavoritesTransferV1.FavoritesTransferRequestFromSeatListener {

    /** IFEサービス群の初期化結果を保持するクラス */
  /**
   * Each complete flag pairs with the service field of the same kind.
   */
  private static class ServiceContainer {
        /**
         * Each service reference is paired with a complete flag that turns true on both success
         * and failure. A true flag with a null reference therefore means that service failed to
         * start. These fields are only touched from runnables on the main looper, so they need no
         * locking.
         */
        ServiceDiscoveryV1 serviceDiscovery;
        boolean completeServiceDiscovery;
        Metadata metadata;
        boolean completeMetadata;
        GroundMetadata groundMetadata;
        boolean completeGroundMetadata;
        Recommendation recommendation;
        boolean completeRecommendation;
        IxreZoV1 ixreZo;
        boolean completeIxreZo;
        PlaylistManager playlistManager;
        boolean completePlaylistManager;
        FavoritesListV1 favoritesList;
        boolean completeFavoritesList;
        PreferencesV1 preferencesV1;
        boolean completePreferencesV1;
    }

    /** IFE情報のキャッシュ */
    /**
     * キャッシュしているInFlight
     */
    /**
     * Immutable snapshot of one earlier build: the resulting VO, the locale it was built with, and
     * the persisted state it came from. createMediaInfoVo reads
     * inFlight.mediaInfoVo.childInfoListMap and persistentInFlight.metadata or groundMetadata from
     * it.
     */
  /**
   * All fields are final, so an instance is a fixed snapshot of source data, locale and persisted
   * state.
   */
  private static class CacheInFlight {
        /**
         * Holds an InFlight snapshot together with the app Locale and PersistentInFlight it was
         * taken with. All three are final, so a changed value needs a new CacheInFlight.
         */
        /**
         * The three fields are final, so a cache entry is never changed in place. A new
         * CacheInFlight is built instead, and the InFlight parts are compared by reference against
         * it.
         */
        /** サーバーメディアのVO **/
        private final jp.co.norvolin.dom.sources.InFlight inFlight;

        /** 作成時のアプリのロケール **/
        private final Locale appLocale;

        /** 作成時の永続化されたインフライト情報 **/
        private final PersistentInFlight persistentInFlight;

        /**
         * Stores the three references unchanged; createMediaInfoVo reads persistentInFlight
         * without a null check whenever the snapshot itself is non-null.
         */
        private CacheInFlight(final jp.co.norvolin.dom.sources.InFlight inFlight, final Locale appLocale, final PersistentInFlight persistentInFlight) {
            this.inFlight = inFlight;
            this.appLocale = appLocale;
            this.persistentInFlight = persistentInFlight;
        }
    }

    /**
     * 30 * 1000 = 30,000 ms (30 s). For the next two constants, 1000*60*60*24 = 86,400,000 ms (24
     * h) still fits in int. The year value, 86,400,000 × 365 = 31,536,000,000, exceeds the int
     * range, so the trailing 365L makes that last multiplication long.
     */
    private static final long TIMEOUT_MILLIS = 30 * 1000;
    /** メディア情報キャッシュ有効時間 */
    private static final long METADATA_CACHE_TIME_MILLIS = 1000 * 60 * 60 * 24;
    /** 再生履歴の保有期間(1年) */
    private static final long HISTORY_EXPIRATION_TIME_MILLIS = 1000 * 60 * 60 * 24 * 365L;

    /**
     * Eagerly created singleton; with the private constructor, getInstance is the only way in, so
     * all instance state below is shared process-wide.
     */
    private static final MainInFlightRepository INSTANCE = new MainInFlightRepository();
    public static MainInFlightRepository getInstance() {
        return INSTANCE;
    }

    /**
     * メディア関連の多重実行防止用同期オブジェクト
     */
    /**
     * Static, so one lock is shared by every instance of this repository and child refreshes run
     * one at a time across all of them.
     */
    private static final Object MEDIA_LOCK = new Object();

// -------------------------------------------------------------------------
// フィールド
// -------------------------------------------------------------------------


    private static final Object USERINFO_LOCK = new Object();

    /** IFEサービスで購読するシステムイベント */
    // 受信サブスクライブ要求するインフライトシステムイベントリスト
    private static final List<SystemV1Events> IN_FLIGHT_SUBSCRIBE_SYSTEM_EVENTS = Collections.singletonList(SystemV1Events.PA);

    /** 再生中メディア情報の更新通知待ちフラグ */
    /**
     * Serves as the monitor that waitNowPlayingNotify waits on. To release that wait before the
     * 10-second limit, a thread must call notify or notifyAll on this same instance while holding
     * its lock.
     */
    private final AtomicBoolean NOW_PLAYING_NOTIFY = new AtomicBoolean(false);

    /** SDKが初期化済みかフラグ */
    private final AtomicBoolean mInitialized = new AtomicBoolean(false);
    /** お気に入り同期失敗時のメッセージデータ */
    private final MutableLiveData<MessageParam> synchronizeFavoriteFailedMessageLiveData = new MutableLiveData<>();
    /** リクエスト中状態を保持するLiveData */
    /**
     * True while a play, pause, track-change or seek command is in flight with the now-playing
     * wait enabled. postValue lets the worker thread blocked in sendRemoteControlAwait set it, and
     * observers see the change later on the main thread.
     */
    private final MutableLiveData<Boolean> mIsRequestPendingLiveData = new MutableLiveData<>(false);
    /** リクエスト中状態(読み取り専用) */
    public final LiveData<Boolean> isRequestPendingLiveData = mIsRequestPendingLiveData;

    /** 再生ステータス更新の待ち受け時間 */
    private static final long WAIT_NOW_PLAYING_NOTIFY_TIMEOUT_MILLIS = 10 * 1000;

    /** Parsers of the stored parent (movie, video, audio) and child (episode, track) media metadata files, JSON arrays. */
    private static final ParsingFunction<MovieInfo[]> API_MEDIA_INFLIGHT_PARENT_MOVIE = new ParsingFunctions.ParsingJsonFunctionForArray<>(MovieInfo[].class);
    private static final ParsingFunction<VideoInfo[]> API_MEDIA_INFLIGHT_PARENT_VIDEO = new ParsingFunctions.ParsingJsonFunctionForArray<>(VideoInfo[].class);
    private static final ParsingFunction<AudioInfo[]> API_MEDIA_INFLIGHT_PARENT_AUDIO = new ParsingFunctions.ParsingJsonFunctionForArray<>(AudioInfo[].class);
    private static final ParsingFunction<MediaTrackInfoVo.VideoSeriesInfo[]> API_MEDIA_INFLIGHT_CHILD_VIDEOEPISODE = new ParsingFunctions.ParsingJsonFunctionForArray<>(MediaTrackInfoVo.VideoSeriesInfo[].class);
    private static final ParsingFunction<MediaTrackInfoVo.AudioTrackInfo[]> API_MEDIA_INFLIGHT_CHILD_AUDIOTRACK = new ParsingFunctions.ParsingJsonFunctionForArray<>(MediaTrackInfoVo.AudioTrackInfo[].class);

    /**
     * Passed unchanged to `createMediaInfoVo` whenever the metadata view for the playing item is
     * built.
     */
    /**
     * Last built InFlight, together with the inputs it was built from. It is null until the first
     * createInFlight call, and it is replaced only when a new InFlight instance is created.
     */
    private CacheInFlight cacheInFlight;
    // ペアリング・同期処理中FLAG
    /** ペアリング処理中かどうか */
    private volatile boolean isPairingPending = false;
    /** 直近のリモートコントローラーID */
    /**
     * Id of the seat remote controller to follow; it is only read inside `synchronized (this)`.
     */
    /**
     * Identifier of the remote controller that commands target. Each command reads it inside
     * synchronized (MainInFlightRepository.this) and passes it to
     * findCurrentSeatMediaRemoteController, so any code that changes it should hold that same lock
     * to stay consistent with those reads.
     */
    /**
     * Identifies the seat remote controller to look up. Every reader copies it to a local inside
     * synchronized(this), so the lock is not held during findCurrentSeatMediaRemoteController.
     */
	/**
	 * Id of the controller whose player info the snapshot shows; it is read under
	 * synchronized(this).
	 */
	private String currentRemoteControllerId;

    /**
     * Every SDK init callback posts through this handler, so ServiceContainer fields and the
     * mInFlightManager swap only happen on the main thread.
     */
    // メインデータ更新予約
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * Calls requestMainDataRefresh on whatever thread runs this Runnable; unlike the other actions
     * it does not hand off to a thread pool.
     */
    /**
     * A single shared Runnable instance is needed: removeCallbacks matches by identity, so a new
     * Runnable for each call could not cancel the pending one.
     */
    private final Runnable mRefreshMainDataAction = new Runnable() {
        @Override
        public void run() {
            Logger.d("[IFE_2_1] notify refreshMainData");
            MainRepository.getInstance().requestMainDataRefresh();
        }
    };

    /**
     * Moves the refresh to the thin-task pool so the posting thread is not blocked, then releases
     * threads waiting on NOW_PLAYING_NOTIFY.
     */
    private final Runnable mRefreshPlayingMediaDataAction = new Runnable() {
        @Override
        public void run() {
            Logger.d("[IFE_2_1] notify refreshPlayingMediaData");
            ThreadPools.forThinTask().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        Logger.d("[IFE] start refreshPlayingMediaData");
                        MainRepository.getInstance().executeInFlightPlayingMediaDataRefresh();
                        // compareAndSet inside the monitor clears the flag and wakes waiters in
                        // one step. When no listener set the flag, nothing is notified. If the
                        // refresh throws, this block is skipped and the flag stays true.
                        synchronized (NOW_PLAYING_NOTIFY) {
                            // 更新通知待ちがあれば待ち受けを終了させる
                            if (NOW_PLAYING_NOTIFY.compareAndSet(true, false)) {
                                // notifyAll must hold NOW_PLAYING_NOTIFY's monitor, which the
                                // enclosing synchronized block provides; without it Java throws
                                // IllegalMonitorStateException.
                                NOW_PLAYING_NOTIFY.notifyAll();
                            }
                        }
                    } catch (Exception e) {
                        // Exceptions are logged and swallowed; the refresh is not retried.
                        Logger.d(e);
                    }
                }
            });
        }
    };

    /** お気に入り同期を実行し、失敗時はメッセージを通知する */
    private final Runnable mSynchronizeFavoriteAction = new Runnable() {
        @Override
        public void run() {
            Logger.d("[IFE] notify synchronizeFavorite");
            ThreadPools.forThinTask().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        Logger.d("[IFE] start synchronizeFavorite");
                        // A null result or SUCCEEDED posts nothing. Any other result posts its
                        // MessageParam if it has one; otherwise the failure is only logged.
                        InFlightSeatFavoritesTransferResult result = MainRepository.getInstance().executeInFlightSynchronizeFavorite();
                        if (result != null && result != InFlightSeatFavoritesTransferResult.SUCCEEDED) {
                            Logger.d("[IFE] failure synchronizeFavorite. result=" + result);
                            MessageParam messageParam = result.getMessageParam();
                            if (messageParam != null) {
                                // postValue because this runs on a pool thread; LiveData.setValue
                                // is only allowed on the main thread.
                                synchronizeFavoriteFailedMessageLiveData.postValue(messageParam);
                            }
                        }
                    } catch (Exception e) {
                        Logger.d(e);
                    }
                }
            });
        }
    };

    /** ブックマーク同期を実行する */
    private final Runnable mSynchronizeBookmarkAction = new Runnable() {
        @Override
        public void run() {
            Logger.d("[IFE] notify synchronizeBookmark");
            ThreadPools.forThinTask().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        Logger.d("[IFE] start synchronizeBookmark");
                        // The result is not inspected, so a failed bookmark sync shows up only in
                        // the log.
                        MainRepository.getInstance().executeInFlightSynchronizeBookmark();
                    } catch (Exception e) {
                        Logger.d(e);
                    }
                }
            });
        }
    };

    /** セットトップボックスから送られてきた状態変化の通知を受け取る */
    private final BroadcastReceiver inFlightIntentActionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // イベント名の取得
            String eventName = intent.getStringExtra(InFlightIntentExtras.EVENT_NAME.getKeyName());
            // eventName is null when the extra is missing. StringUtils.equals below then returns
            // false, so such intents are ignored.
            Logger.d("inFlightIntentActionReceiver eventName=" + eventName);

            // PAを処理
            if (StringUtils.equals(eventName, SystemV1Events.getSystemV1EventName(SystemV1Events.PA))) {
                // Logs the PA_STATE extra beside mInFlightManager's own PA flag. Only the refresh
                // call acts on the event; neither value is used to decide anything.
                Logger.d("[IFE] PA状態が変化した通知を受信. Intent内のPA_STATE=" + intent.getStringExtra(InFlightIntentExtras.PA_STATE.getKeyName()) + ", PA中=" + mInFlightManager.isPAInProgress());
                refreshMainDataDelay();
            }

        }
    };

    /**
     * Starts as an InFlightManager built without services. checkCompleteAndNotify replaces it once
     * initialization settles, carrying over this instance's SystemV1.
     */
    // IFEサービス
    /**
     * Consulted for the seat pairing status and seat number during the recommendation prefetch,
     * and for server reachability when classifying an in-flight error.
     */
    /**
     * Each repository owns its own manager; here it is only used to probe whether the in-flight
     * server is reachable.
     */
    /**
     * One manager per repository, shared by the seat player lookup and both category requests.
     */
    /**
     * API通信するための通信管理クラスを生成
     */
    /**
     * Every seat transfer and every paired-state check in this class goes through this one manager
     * instance.
     */
    /**
     * インフライトマネージャー
     */
    /**
     * Single gateway to the seat: the pairing state, the isPAInProgress check and every send call
     * go through this one instance.
     */
    /**
     * Single manager instance used for PA state, pairing, server reachability, the seat remote
     * controller, and all send calls.
     */
	/**
	 * Supplies the seat pairing, the play-all status and the controller lookup used above.
	 */
  /**
   * One manager per repository instance; every push of favorites to the seat goes through it.
   */
  private InFlightManager mInFlightManager = new InFlightManager();

    private MainInFlightRepository() {}

    /**
     * Package-private; a null value means the last message was cleared.
     */
    LiveData<MessageParam> getSynchronizeFavoriteFailedMessageLiveData() {
        return synchronizeFavoriteFailedMessageLiveData;
    }

    /**
     * setValue, so this must run on the main thread. Resetting to null keeps a later observer from
     * receiving the old message again.
     */
    void clearSynchronizeFavoriteFailedMessageLiveData() {
        synchronizeFavoriteFailedMessageLiveData.setValue(null);
    }

    /** SDKの初期化を一度だけ実行し、完了まで待機する */
    public void initializeAndWaitAtOnce() {

        // Only the first caller starts initialization. Later callers, concurrent ones included,
        // return at once without waiting for it to finish.
        if (mInitialized.compareAndSet(false, true)) {

            Logger.d("[IFE] SDK初期化実行");
            // Local monitor shared only between this waiting thread and the completion Runnable.
            final Object lock = new Object();

            // innerInitialize runs on the main looper, so this method must not be called on the
            // main thread. Waiting there would block the looper, and the posted init could not run
            // until the 60 s wait ends.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    innerInitialize(App.getInstance(), new Runnable() {
                        @Override
                        public void run() {
                            // Releases the wait below as soon as every service has settled and the
                            // listeners are registered.
                            synchronized (lock) {
                                lock.notify();
                            }
                        }
                    });
                }
            });

            try {
                synchronized (lock) {
                    // Waits at most 60,000 ms (60 s). The code continues the same way whether
                    // completion or the time limit ended the wait, logging completion in both
                    // cases.
                    lock.wait(60000L);
                    Logger.d("[IFE] SDK初期化完了");
                }
            } catch (InterruptedException ex) {
                // An interrupt ends the wait and is only logged.
                Logger.w("[IFE] SDKの初期化待機がタイムアウト.", ex);
            }

        }
    }

    /**
     * SDKの初期化
     * @param context
     * @param completeRunnable 全IFE-Serviceに対する初期化完了時に実行させるコールバック
     */
    private void innerInitialize(final Context context, final Runnable completeRunnable) {
        Logger.d("[IFE] initService start");

        // One InFlight instance, with its app id set, is passed to every initService call below.
        final InFlight flight = new InFlight();
        flight.setAppId(App.getInstance(), "YOUR_IN_FLIGHT_APP_ID");

        // 各サービスは初期化に失敗しても完了扱いとする
        final ServiceContainer container = new ServiceContainer();
        // The callback does not touch the container directly; it posts to mMainHandler, so
        // container writes and checkCompleteAndNotify run on the main thread in arrival order.
        ServiceDiscoveryV1.initService(context, new IInFlightCallback() {
            @Override
            public void onInitServiceComplete(Object object, String message) {
                Logger.d("[IFE] ServiceDiscoveryV1.onInitServiceComplete");
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The SDK returns the service as Object; the cast expects the type that
                        // was requested.
                        container.serviceDiscovery = (ServiceDiscoveryV1) object;
                        container.completeServiceDiscovery = true;
                        checkCompleteAndNotify(container, completeRunnable);
                    }
                });
            }

            @Override
            public void onInitServiceFailed(String className, InFlight.Error error) {
                // A failure leaves serviceDiscovery null but still marks it complete, so one
                // failed service never holds up the others.
                Logger.w("[IFE] ServiceDiscoveryV1.onInitServiceFailed error=" + error);
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        container.completeServiceDiscovery = true;
                        checkCompleteAndNotify(container, completeRunnable);
                    }
                });
            }
        }, flight);

        // Same success/failure pattern; a null metadata is later handed as-is to InFlightManager.
        Metadata.initService(context, new IInFlightCallback() {
            @Override
            public void onInitServiceComplete(Object object, String message) {
                Logger.d("[IFE] Metadata.onInitServiceComplete");
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        container.metadata = (Metadata) object;
                        container.completeMetadata = true;
                        checkCompleteAndNotify(container, completeRunnable);
                    }
                });
            }

            @Override
            public void onInitServiceFailed(String className, InFlight.Error error) {
                Logger.w("[IFE] Metadata.onInitServiceFailed error=" + error);
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        container.completeMetadata = true;
                        checkCompleteAndNotify(container, completeRunnable);
                    }
                });
            }
        }, flight);

        // Same pattern for GroundMetadata; on failure the flag is set and groundMetadata stays
        // null.
        GroundMetadata.initService(context, new IInFlightCallback() {
            @Override
            public void onInitServiceComplete(Object object, String message) {
                Logger.d("[IFE] GroundMetadata.onInitServiceComplete");
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        container.groundMetadata = (GroundMetadata) object;
                        container.completeGroundMetadata = true;
                        checkCompleteAndNotify(container, completeRunnable);
                    }
                });
            }

            @Override
            public void onInitServiceFailed(String className, InFlight.Error error) {
                Logger.w("[IFE] Metadata.onInitServiceFailed error=" + error);
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        container.completeGroundMetadata = true;
                        checkCompleteAndNotify(container, completeRunnable);
                    }
                });
            }
        }, flight);

        // Same pattern for Recommendation.
        Recommendation.initService(context, new IInFlightCallback() {
            @Override
            public void onInitServiceComplete(Object object, String message) {
                Logger.d("[IFE] Recommendation.onInitServiceComplete");
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        container.recommendation = (Recommendation) object;
                        container.completeRecommendation = true;
                        checkCompleteAndNotify(container, completeRunnable);
                    }
                });
            }

            @Override
            public void onInitServiceFailed(String className, InFlight.Error error) {
                Logger.w("[IFE] Recommendation.onInitServiceFailed error=" + error);
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        container.completeRecommendation = true;
                        checkCompleteAndNotify(container, completeRunnable);
                    }
                });
            }
        }, flight);

        // Whether ixreZo ends up non-null decides below if the pairing, favorites-transfer
        // and media-queue listeners get registered.
        IxreZoV1.initService(context, new IInFlightCallback() {
            @Override
            public void onInitServiceComplete(Object object, String message) {
                Logger.d("[IFE] IxreZoV1.onInitServiceComplete");
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        container.ixreZo = (IxreZoV1) object;
                        container.completeIxreZo = true;
                        checkCompleteAndNotify(container, completeRunnable);
                    }
                });
            }

            @Override
            public void onInitServiceFailed(String className, InFlight.Error error) {
                Logger.w("[IFE] IxreZoV1.onInitServiceFailed error=" + error);
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        container.completeIxreZo = true;
                        checkCompleteAndNotify(container, completeRunnable);
                    }
                });
            }
        }, flight);

        // Same pattern for PlaylistManager.
        PlaylistManager.initService(context, new IInFlightCallback() {
            @Override
            public void onInitServiceComplete(Object object, String message) {
                Logger.d("[IFE] PlaylistManager.onInitServiceComplete");
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        container.playlistManager = (PlaylistManager) object;
                        container.completePlaylistManager = true;
                        checkCompleteAndNotify(container, completeRunnable);
                    }
                });
            }

            @Override
            public void onInitServiceFailed(String className, InFlight.Error error) {
                Logger.w("[IFE] PlaylistManager.onInitServiceFailed error=" + error);
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        container.completePlaylistManager = true;
                        checkCompleteAndNotify(container, completeRunnable);
                    }
                });
            }
        }, flight);

        // Same pattern for FavoritesListV1.
        FavoritesListV1.initService(context, new IInFlightCallback() {
            @Override
            public void onInitServiceComplete(Object object, String message) {
                Logger.d("[IFE] FavoritesListV1.onInitServiceComplete");
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        container.favoritesList = (FavoritesListV1) object;
                        container.completeFavoritesList = true;
                        checkCompleteAndNotify(container, completeRunnable);
                    }
                });
            }

            @Override
            public void onInitServiceFailed(String className, InFlight.Error error) {
                Logger.w("[IFE] FavoritesListV1.onInitServiceFailed error=" + error);
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        container.completeFavoritesList = true;
                        checkCompleteAndNotify(container, completeRunnable);
                    }
                });
            }
        }, flight);

        // PreferencesV1は生成のみで即完了とする
        container.preferencesV1 = new PreferencesV1(context);
        // PreferencesV1 is built synchronously, so its flag is already true when any posted result
        // runs. On the main looper, as initializeAndWaitAtOnce arranges, the posted results cannot
        // have run yet, so this check finds the others pending.
        container.completePreferencesV1 = true;
        checkCompleteAndNotify(container, completeRunnable);
    }

    /**
     * Runs after each service settles and acts only when all eight complete flags are true. It
     * then swaps in a new InFlightManager, wires the SDK listeners and runs the completion
     * Runnable last.
     */
    private void checkCompleteAndNotify(ServiceContainer container, Runnable runnable) {

        // &= leaves checkFlag true only if every flag is true. For example, seven finished with
        // IxreZo pending gives false, and the method returns with no effect.
        boolean checkFlag = true;

        checkFlag &= container.completeServiceDiscovery;
        checkFlag &= container.completeMetadata;
        checkFlag &= container.completeGroundMetadata;
        checkFlag &= container.completeRecommendation;
        checkFlag &= container.completeIxreZo;
        checkFlag &= container.completePlaylistManager;
        checkFlag &= container.completeFavoritesList;
        checkFlag &= container.completePreferencesV1;

        // 全て完了
        if (checkFlag) {

            Logger.d("[IFE] Complete All initService");

            // Read from the old manager before the swap, so the SystemV1 set earlier survives into
            // the new one.
            SystemV1 systemService = mInFlightManager.getSystemService();

            final InFlightManager inFlightManager = new InFlightManager(container.serviceDiscovery,
                    container.metadata,
                    container.groundMetadata,
                    container.recommendation,
                    container.ixreZo,
                    container.playlistManager,
                    container.favoritesList,
                    container.preferencesV1);
            // Listeners registered below read mInFlightManager when they fire, while the pairing
            // listener logs through the captured inFlightManager, which stays bound to this
            // instance.
            mInFlightManager = inFlightManager;

            inFlightManager.setSystemService(systemService);

            // サーバー接続状態のステータス変化を購読
            if (mInFlightManager.serviceDiscovery != null) {
                // Any reachability change, true or false, triggers the same main-data refresh.
                mInFlightManager.serviceDiscovery.setServerStatusChangedListener(new ServiceDiscoveryV1.ServerStatusChangedListener() {
                    @Override
                    public void onServerStatusChangedListener(final boolean serverReachable) {

                        Logger.d("[IFE] onServerStatusChangedListener serverReachable=" + serverReachable);
                        refreshMainDataDelay();

                    }
                });
            }

            // ペアリング状態の変化を購読
            if (mInFlightManager.ixreZo != null) {
                mInFlightManager.ixreZo.setIxreZoStatusChangedListener(new IxreZoV1.IxreZoStatusChangedListener() {
                    @Override
                    public void onIxreZoStatusChange() {
                        Logger.d("[IFE] onIxreZoStatusChange isPaired=" + inFlightManager.isPaired());
                        refreshMainDataDelay();
                    }
                });

                // Gives the remote-control object the pairing session; this only happens when
                // ixreZo exists.
                mInFlightManager.seatRemoteControl.setIxreZoSessionObject(mInFlightManager.ixreZo);
            }

            FavoritesTransferV1 favoritesTransfer;
            // favoritesTransfer and remoteMediaQueue both come from ixreZo. When pairing
            // failed to start, neither set of listeners is registered and only a log line is
            // written.
            if (mInFlightManager.ixreZo != null) {
                favoritesTransfer = mInFlightManager.ixreZo.getFavoritesTransfer();
            } else {
                favoritesTransfer = null;
            }
            // The repository itself is the listener, through the
            // FavoritesTransferRequestFromSeatListener interface it implements.
            if (favoritesTransfer != null) {

                // 座席端末からのお気に入り転送リクエストを受け取るリスナー登録
                favoritesTransfer.setFavoritesTransferRequestFromSeatListener(this);

            } else {
                Logger.d("[IFE] favoritesTransfer=null");
            }

            SeatRemoteMediaQueueV1 remoteMediaQueue;
            if (mInFlightManager.ixreZo != null) {
                remoteMediaQueue = mInFlightManager.ixreZo.getSeatRemoteMediaQueue();
            } else {
                remoteMediaQueue = null;
            }

            // 座席端末のメディアリモートコントローラーの変化を受け取るリスナー登録
            mInFlightManager.seatRemoteControl.setSeatMediaRemoteControllerChangedListener(new SeatRemoteControlV1.SeatMediaRemoteControllerChangedListener() {
                @Override
                public void onSeatMediaRemoteControllerChanged(ArrayList<SeatMediaRemoteController> arrayList) {
                    Logger.d("[IFE] onSeatMediaRemoteControllerChanged arrayList=" + arrayList);

                    // A controller-list change refreshes now-playing data and bookmarks but,
                    // unlike the info listener below, sets no wait flag.
                    refreshPlayingMediaDataDelay();
                    synchronizeBookmarkDelay();

                }
            });

            // 座席端末のリモートコントローラー情報の変化を受け取るリスナー登録
            mInFlightManager.seatRemoteControl.setSeatRemoteControllerInfoChangedListener(new SeatRemoteControlV1.SeatRemoteControllerInfoChangedListener() {
                @Override
                public void onSeatMediaRemoteControllerInfoChanged(SeatMediaRemoteController seatMediaRemoteController, int deckIdx, int controllerIdx) {
                    Logger.d("[IFE] onSeatMediaRemoteControllerInfoChanged seatMediaRemoteController=" + seatMediaRemoteController + ", " + deckIdx + ", " + controllerIdx);
                    synchronized (MainInFlightRepository.this) {
                        // Written under the repository's monitor, so readers synchronizing on this
                        // instance see the latest id.
                        currentRemoteControllerId = seatMediaRemoteController.getSeatPlayerInfo().getRemoteControllerId();
                    }
                    // 再生中メディア情報の更新通知待ちフラグを立てる
                    synchronized (NOW_PLAYING_NOTIFY) {
                        // Set before the refresh below is requested, so the refresh that follows
                        // can clear it and notify waiters.
                        NOW_PLAYING_NOTIFY.set(true);
                    }

                    refreshPlayingMediaDataDelay();
                    synchronizeBookmarkDelay();

                }
            });

            // Repeat, shuffle and next/prev changes each trigger a main-data refresh;
            // active-status changes are only logged.
            if (remoteMediaQueue != null) {
                // 座席端末からメディアキューのリピートモード変更を受け取るリスナー登録
                remoteMediaQueue.setRemoteMediaQueueRepeatModeChangeListener(new SeatRemoteMediaQueueV1.SeatRemoteMediaQueueRepeatModeChangeListener() {
                    @Override
                    public void onSeatRemoteMediaQueueRepeatModeChanged(SeatRemoteMediaQueueV1.RepeatModeType repeatMode) {
                        Logger.d("[IFE] onSeatRemoteMediaQueueRepeatModeChanged repeatMode=" + repeatMode);
                        refreshMainDataDelay();
                    }
                });

                // 座席端末からメディアキューのシャッフルモード変更を受け取るリスナー登録
                remoteMediaQueue.setRemoteMediaQueueShuffleModeChangeListener(new SeatRemoteMediaQueueV1.SeatRemoteMediaQueueShuffleModeChangeListener() {
                    @Override
                    public void onSeatRemoteMediaQueueShuffleModeChanged(boolean shuffleMode) {
                        Logger.d("[IFE] onSeatRemoteMediaQueueShuffleModeChanged shuffleMode=" + shuffleMode);
                        refreshMainDataDelay();
                    }
                });

                // 座席端末からメディアキューの｢次へ」「前へ」の有無状態の変化を受け取るリスナー登録
                remoteMediaQueue.setRemoteMediaQueueHasNextPrevChangeListener(new SeatRemoteMediaQueueV1.SeatRemoteMediaQueueHasNextPrevChangeListener() {
                    @Override
                    public void onSeatRemoteMediaQueueHasNextPrevChanged(boolean hasNext, boolean hasPrev) {
                        Logger.d("[IFE] onSeatRemoteMediaQueueHasNextPrevChanged hasNext=" + hasNext + ", hasPrev=" + hasPrev);
                        refreshMainDataDelay();
                    }
                });

                // 座席端末からメディアキューのアクティブ状態の変化を受け取るリスナー登録(ログのみ)
                remoteMediaQueue.setRemoteMediaQueueActiveStatusChangeListener(new SeatRemoteMediaQueueV1.SeatRemoteMediaQueueActiveStatusChangeListener() {
                    @Override
                    public void onSeatRemoteMediaQueueActiveStatusChanged(boolean activeStatus) {
                        Logger.d("[IFE] onSeatRemoteMediaQueueActiveStatusChanged activeStatus=" + activeStatus);
                    }
                });
            } else {
                Logger.d("[IFE] remoteMediaQueue=null");
            }

            // Runs only after the new manager and all listeners are in place, so a thread released
            // by it finds mInFlightManager fully configured.
            runnable.run();

        }

    }

    // コールバック
    /**
     * Used by the asynchronous variant; it is invoked on the thread that runs the submitted task,
     * not on the caller's thread.
     */
  /**
   * A single-result callback that has no separate failure path.
   */
  public interface ResultCallback<T> {
        /**
         * Receives the final outcome of an operation. Here it is called from inside
         * pairing-service or SystemV1 callbacks, so the thread it runs on is whichever thread
         * those services use.
         */
        void onResult(final T result);
    }
    /**
     * Debounces main-data refreshes: each call cancels any pending run and re-posts it 50 ms
     * later. For example, calls at 0, 20 and 40 ms produce one requestMainDataRefresh at about 90
     * ms.
     */
    private void refreshMainDataDelay() {
        Logger.d("[IFE_2_1] wait refreshMainData");
        // The remove-then-post pair is locked on the class object so that two threads cannot
        // interleave and post the action twice. This lock is shared by every delay method and
        // every instance.
        synchronized (MainInFlightRepository.class) {
            mMainHandler.removeCallbacks(mRefreshMainDataAction);
            mMainHandler.postDelayed(mRefreshMainDataAction, 50);
        }
    }

    // インフライトサービスの初期化
    public void initServicesForActivity(final Activity activity, final ResultCallback<InFlightInitServiceResult> callback){
        Logger.i("[IFE] SystemV1.initService.");
        // INFlightServices by Panasonic
        SystemV1.initService(activity, "YOUR_INFLIGHT_SERVICE_KEY", new IInFlightCallback() {
            @Override
            public void onInitServiceComplete(final Object o, final String s) {
                final SystemV1 systemService = (SystemV1) o;
                Logger.i("[IFE] SystemV1.onInitServiceComplete. systemService=" + systemService + ", serviceName=" + s);
                // サブスクライブ要求送信
                Logger.d("[IFE] SystemV1 subscribe. systemEvents=" + IN_FLIGHT_SUBSCRIBE_SYSTEM_EVENTS);
                // Subscribing before reporting success means the SystemV1 handed to the caller is
                // already receiving PA events.
                systemService.subscribe(IN_FLIGHT_SUBSCRIBE_SYSTEM_EVENTS);
                // The caller receives the SystemV1 inside the result and later passes it to
                // setSystemService and to clearServicesForActivity.
                callback.onResult(InFlightInitServiceResult.success(systemService));
            }

            @Override
            public void onInitServiceFailed(final String s, final InFlight.Error error) {
                Logger.w("[IFE] SystemV1.onInitServiceFailed error=" + error + ", s=" + s);
                // Nothing was subscribed on failure, so there is nothing to undo; only the error
                // is passed on.
                callback.onResult(InFlightInitServiceResult.error(error));
            }
        }, null);
    }
    // インフライトサービスのクリア
    public void clearServicesForActivity(final SystemV1 systemService){
        Logger.d("systemService=" + systemService);
        // Accepts null so that it can be called after a failed init, when no SystemV1 was ever
        // obtained.
        if(systemService != null){
            Logger.d("[IFE] SystemV1 unSubscribe. systemEvents=" + IN_FLIGHT_SUBSCRIBE_SYSTEM_EVENTS);
            // サブスクライブ解除
            systemService.unSubscribe(IN_FLIGHT_SUBSCRIBE_SYSTEM_EVENTS);
        }
    }
    // SystemV1のセット
    public void setSystemService(final SystemV1 systemService){
        // The service is passed to mInFlightManager; this class keeps no SystemV1 field of its
        // own.
        mInFlightManager.setSystemService(systemService);
    }

    // インテントアクション受信Receiverの登録
    public void registerIntentActionReceiver(final Context context){
        Logger.d("context=" + context.getClass().getSimpleName());
        // Only the system-event intent action is delivered to the receiver.
        final IntentFilter intentFilter = new IntentFilter(InFlightIntentActions.ACTION_SYSTEM_EVENT.getIntentAction());
        // LocalBroadcastManager delivers only broadcasts sent within this process. Each call
        // should be matched by unregisterIntentActionReceiver with the same receiver, or the
        // receiver stays registered.
        LocalBroadcastManager.getInstance(context).registerReceiver(inFlightIntentActionReceiver, intentFilter);
    }
    // インテントアクション受信Receiverの登録解除
    public void unregisterIntentActionReceiver(final Context context){
        Logger.d("context=" + context.getClass().getSimpleName());
        LocalBroadcastManager.getInstance(context).unregisterReceiver(inFlightIntentActionReceiver);
    }

    // 再生メディア更新予約
    private void refreshPlayingMediaDataDelay() {
        // IFE登録処理中、同期中の場合は何もしない
        if(isPairingPending){
            // A skipped request is dropped, not queued, so after pairing or sync finishes the
            // playing-media refresh runs only if something triggers it again.
            Logger.d("[IFE] ペアリング・同期処理中. skip refreshPlayingMediaData");
            return;
        }
        Logger.d("[IFE_2_1] wait refreshPlayingMediaData");
        // Same class-level lock and 50 ms debounce as refreshMainDataDelay, but this method has
        // its own Runnable, so the two kinds of refresh do not cancel each other.
        synchronized (MainInFlightRepository.class) {
            mMainHandler.removeCallbacks(mRefreshPlayingMediaDataAction);
            mMainHandler.postDelayed(mRefreshPlayingMediaDataAction, 50);
        }
    }

    // お気に入り更新予約
    private void synchronizeFavoriteDelay() {
        // IFE登録処理中、同期中の場合は何もしない
        if(isPairingPending){
            // As with media refresh, a favorite sync requested during pairing is lost rather than
            // deferred.
            Logger.d("[IFE] ペアリング・同期処理中. skip synchronizeFavorite");
            return;
        }
        Logger.d("[IFE] wait synchronizeFavorite");
        synchronized (MainInFlightRepository.class) {
            mMainHandler.removeCallbacks(mSynchronizeFavoriteAction);
            // The longer 3000 ms window collapses a burst of favorite changes into one sync; a
            // call at 0 ms and another at 2500 ms give a single sync at about 5500 ms.
            mMainHandler.postDelayed(mSynchronizeFavoriteAction, 3000);
        }
    }

    // しおり更新予約
    private void synchronizeBookmarkDelay() {
        // IFE登録処理中、同期中の場合は何もしない
        if(isPairingPending){
            // Bookmark sync follows the same skip rule while pairing or sync is pending.
            Logger.d("[IFE] ペアリング・同期処理中. skip synchronizeBookmark");
            return;
        }
        Logger.d("[IFE] wait synchronizeBookmark");
        synchronized (MainInFlightRepository.class) {
            mMainHandler.removeCallbacks(mSynchronizeBookmarkAction);
            // Bookmark sync uses the same 3000 ms debounce as favorites, with its own Runnable.
            mMainHandler.postDelayed(mSynchronizeBookmarkAction, 3000);
        }
    }

    // シートTV登録実行
    void executeInFlightPairing(final String jmb, final String pairingCode, final Locale appLocale, final InFlightServerAvailability serverAvailability, final InFlightMediaMetadataInfoVo mediaInfoVo, final ResultCallback<ActionResult<CommonResultStatus, MessageParam>> callback) {
        // Sends the pairing code, then, depending on the outcome and on jmb, synchronizes user
        // data directly, logs in with the hashed JMB first, or unpairs. Every branch ends in
        // exactly one callback.onResult.
        mInFlightManager.getPairingService().executePairing(pairingCode, new InFlightPairingService.ResultCallback<InFlightPairingServicePairingResult>() {
            @Override
            public void onResult(final InFlightPairingServicePairingResult pairingResult) {

                // The result is a single enum, so any non-SUCCEEDED value takes the default
                // branch.
                switch (pairingResult) {
                    // When jmb is null, no login is attempted and the result of
                    // synchronizeUserData is passed straight to the caller.
                    case SUCCEEDED:
                        // 登録成功
                        if(jmb == null){
                            // JMB未設定の場合
                            // 同期処理
                            synchronizeUserData(appLocale, serverAvailability, mediaInfoVo, new ResultCallback<ActionResult<CommonResultStatus, MessageParam>>() {
                                @Override
                                public void onResult(final ActionResult<CommonResultStatus, MessageParam> result) {
                                    callback.onResult(result);
                                }
                            });
                        }else{
                            // JMB設定済みの場合
                            // JMB設定をPEDに送信
                            Logger.d("[IFE] wait executeGetLoginFieldsNeeded");
                            // The login-field request is posted to the main looper 10 ms later
                            // rather than run inside the pairing callback, so it always starts on
                            // the main thread after that callback has returned.
                            mMainHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // JMB登録
                                    mInFlightManager.getPairingService().executeGetLoginFieldsNeeded(new InFlightPairingService.ResultCallback<ActionResult<InFlightPairingServiceLoginResult, JSONObject>>() {
                                        @Override
                                        public void onResult(final ActionResult<InFlightPairingServiceLoginResult, JSONObject> result) {
                                            // A failed field request unpairs and reports FAILED,
                                            // carrying the message param of the login status that
                                            // failed.
                                            if (result.status != InFlightPairingServiceLoginResult.SUCCEEDED) {
                                                executeUnpairing(callback, result.status);
                                                return;
                                            }
                                            // A null return covers every malformed-response case
                                            // in checkLoginFields, and each of them is treated as
                                            // FAILED_OTHERS.
                                            final String[] loginFields = checkLoginFields(result);
                                            if (loginFields == null) {
                                                // フィールド要素にエラーあり
                                                executeUnpairing(callback, InFlightPairingServiceLoginResult.FAILED_OTHERS);
                                                return;
                                            }
                                            Logger.d("[IFE] フィールド要素の存在チェック　PEDのfields内に値あり");

                                            // ログイン処理
                                            final Map<String, String> loginFieldParameter = getCR23LoginParams(jmb, loginFields);
                                            // Login sends every field the PED asked for, with only
                                            // the frequent-flyer entry filled in.
                                            mInFlightManager.getPairingService().executeCR23Login(loginFieldParameter, new InFlightPairingService.ResultCallback<InFlightPairingServiceLoginResult>() {
                                                @Override
                                                public void onResult(final InFlightPairingServiceLoginResult loginResult) {
                                                    // Only SUCCEEDED moves on to data sync; every other
                                                    // login status unpairs.
                                                    switch (loginResult) {
                                                        case SUCCEEDED:
                                                            // ログイン成功
                                                            synchronizeUserData(appLocale, serverAvailability, mediaInfoVo, new ResultCallback<ActionResult<CommonResultStatus, MessageParam>>() {
                                                                @Override
                                                                public void onResult(ActionResult<CommonResultStatus, MessageParam> result) {
                                                                    callback.onResult(result);
                                                                }
                                                            });
                                                            break;

                                                        // The unpair outcome is ignored, and the reported
                                                        // message comes from the login failure, not from the
                                                        // unpairing.
                                                        default:
                                                            // エラー。登録解除（アプリ同期失敗を返却）
                                                            mInFlightManager.getPairingService().executeUnpairing(new InFlightPairingService.ResultCallback<InFlightPairingServiceUnpairingResult>() {
                                                                @Override
                                                                public void onResult(InFlightPairingServiceUnpairingResult result) {
                                                                    callback.onResult(ActionResult.create(CommonResultStatus.FAILED, loginResult.getMessageParamIfError()));
                                                                }
                                                            });
                                                            break;
                                                    }
                                                }
                                            });

                                        }
                                    });
                                }
                            }, 10);
                        }
                        break;

                    // Even when pairing fails, an unpair is issued before reporting. Its own
                    // result is discarded, and the message comes from pairingResult.
                    default:
                        // ペアリングエラー
                        mInFlightManager.getPairingService().executeUnpairing(new InFlightPairingService.ResultCallback<InFlightPairingServiceUnpairingResult>() {
                            @Override
                            public void onResult(InFlightPairingServiceUnpairingResult result) {
                                callback.onResult(ActionResult.create(CommonResultStatus.FAILED, pairingResult.getMessageParamIfError()));
                            }
                        });
                        break;

                }
            }
        });
    }
    // 登録解除
    void executeUnpairing(final ResultCallback<InFlightPairingServiceUnpairingResult> callback) {
        // Passes the unpairing status through unchanged, unlike the overload below.
        mInFlightManager.getPairingService().executeUnpairing(new InFlightPairingService.ResultCallback<InFlightPairingServiceUnpairingResult>() {
            @Override
            public void onResult(final InFlightPairingServiceUnpairingResult result) {
                callback.onResult(result);
            }
        });
    }
    // 登録解除
    void executeUnpairing(final ResultCallback<ActionResult<CommonResultStatus, MessageParam>> callback, final InFlightPairingServiceLoginResult actionResultStatus) {
        // Always reports FAILED whatever the unpairing returns; the unpairing serves only as
        // cleanup before the login error is surfaced.
        mInFlightManager.getPairingService().executeUnpairing(new InFlightPairingService.ResultCallback<InFlightPairingServiceUnpairingResult>() {
            @Override
            public void onResult(final InFlightPairingServiceUnpairingResult result) {
                callback.onResult(ActionResult.create(CommonResultStatus.FAILED, actionResultStatus.getMessageParamIfError()));
            }
        });
    }

    // 指定フィールド確認
    private String[] checkLoginFields(final ActionResult<InFlightPairingServiceLoginResult, JSONObject> result) {
        // A null response body counts as a field error, just like a malformed one.
        if (result.value == null) {
            return null;
        }
        //----------------------------------------------
        // この時点で指定フィールドがPEDに存在しなければエラーとする
        //----------------------------------------------
        Logger.d("[IFE] フィールド要素の存在チェック　開始");
        // optJSONObject returns null both when the key is missing and when its value is not an
        // object, so one check covers both cases.
        final JSONObject authFieldsPed = result.value.optJSONObject("auth_fields_ped");
        if (authFieldsPed == null) {
            Logger.d("[IFE] PED内にauth_fields_pedが存在していないため　エラー. auth_fields_ped=" + result.value.opt("auth_fields_ped"));
            return null;
        }
        // A missing "fields" key is reported separately from a "fields" value of the wrong type,
        // below.
        if (!authFieldsPed.has("fields")) {
            Logger.d("[IFE] PED内にfieldsが存在していないため　エラー");
            return null;
        }
        final JSONArray fields = authFieldsPed.optJSONArray("fields");
        // optJSONArray returns null for a value that is not an array. An empty array is also
        // rejected, so at least one field name always reaches login.
        if (fields == null || fields.length() == 0) {
            Logger.d("[IFE] PED内fieldsの型が違うもしくは空配列のため　エラー. fields=" + authFieldsPed.opt("fields"));
            return null;
        }

        Logger.d("[IFE] PED内fields 取得成功");
        final int fieldsCount = fields.length();
        // Names are kept in PED order, and duplicates are kept as well.
        final List<String> loginFields = new ArrayList<>(fieldsCount);
        for (int i = 0; i < fieldsCount; i++) {
            final String fieldName = fields.optString(i);
            if (fieldName == null) {
                Logger.d("[IFE] PED内fieldsの値がStringでないため　エラー. fields[" + i + "]=" + fields.opt(i));
                return null;
            }
            loginFields.add(fieldName);
        }
        Logger.d("[IFE] フィールド要素の存在チェック　終了");
        // For example, {"auth_fields_ped":{"fields":["a","b"]}} yields the array ["a","b"].
        final String[] loginFieldsStrings = loginFields.toArray((new String[0]));
        return loginFieldsStrings;
    }

    // JMBログイン用パラメータ生成
    private Map<String, String> getCR23LoginParams(String jmb, String[] loginFields) {
        Logger.d("[IFE] IPSログインAPI　パラメータ取得・設定　開始");
        // IPSログインAPI　パラメータ取得・設定
        final Map<String, String> loginFieldParameter = new HashMap<>();
        // Every requested field starts with an empty value, so the login map has exactly the keys
        // the PED asked for.
        for (String field : loginFields) {
            loginFieldParameter.put(field, "");
        }
        // Only the SHA-256 hash of jmb goes into the parameters sent to login.
        final String sha256JmbNo = AppHelper.getSha256Hash(jmb);
        // Writing this key after the loop overwrites the empty value if the PED listed it, and
        // adds it if the PED did not. For example, fields ["x"] give {x:"",
        // frequent_flyer.frequent_flyer_number: hash}.
        loginFieldParameter.put("frequent_flyer.frequent_flyer_number", sha256JmbNo);

        Logger.d("[IFE] IPSログインAPI　JMB番号 = " + jmb);
        Logger.d("[IFE] IPSログインAPI　パラメータ取得・設定　終了　loginFields = "+ loginFieldParameter);
        return loginFieldParameter;
    }

    // ログイン実行（非同期待機）
    InFlightPairingServiceLoginResult executeLoginAwait(String jmb) {
        // Returns without contacting the pairing service when no seat is paired.
        if (!mInFlightManager.isPaired()) {
            Logger.d("[IFE] 未ペアリングによりログイン処理スキップ");
            return InFlightPairingServiceLoginResult.FAILED_LOGIN_ERROR_NOT_PAIRED;
        }

        // A waiting counterpart of the field request in executeInFlightPairing. Unlike that path,
        // any failure here returns a status and never unpairs.
        final ActionResult<InFlightPairingServiceLoginResult, JSONObject> result = mInFlightManager.getPairingService().executeGetLoginFieldsNeededAwait();
        if (result.status != InFlightPairingServiceLoginResult.SUCCEEDED) {
            return result.status;
        }
        final String[] loginFields = checkLoginFields(result);
        if (loginFields == null) {
            // フィールド要素にエラーあり
            return InFlightPairingServiceLoginResult.FAILED_OTHERS;
        }
        Logger.d("[IFE] フィールド要素の存在チェック　PEDのfields内に値あり");

        // ログイン処理
        final Map<String, String> loginFieldParameter = getCR23LoginParams(jmb, loginFields);
        // IPSログイン実行
        return TaskHelper.executeAwait(new TaskHelper.Task<InFlightPairingServiceLoginResult>() {
            // The task starts the login, and resultNotifier.notify hands the status back to
            // executeAwait. The trailing arguments are TIMEOUT_MILLIS and the two statuses,
            // FAILED_TIMEOUT and FAILED_OTHERS, that executeAwait may return instead of the
            // notified result.
            @Override
            public void run(final TaskHelper.ResultNotifier<InFlightPairingServiceLoginResult> resultNotifier) {
                mInFlightManager.getPairingService().executeCR23Login(loginFieldParameter, new InFlightPairingService.ResultCallback<InFlightPairingServiceLoginResult>() {
                    @Override
                    public void onResult(final InFlightPairingServiceLoginResult loginResult) {
                        resultNotifier.notify(loginResult);
                    }
                });
            }
        }, TIMEOUT_MILLIS, InFlightPairingServiceLoginResult.FAILED_TIMEOUT, InFlightPairingServiceLoginResult.FAILED_OTHERS);
    }

    // 登録解除実行（非同期待機）
    InFlightPairingServiceUnpairingResult executeUnpairingAwait() {
        // 登録解除
        return TaskHelper.executeAwait(new TaskHelper.Task<InFlightPairingServiceUnpairingResult>() {
            // Same waiting pattern as the login: the unpairing status is forwarded through
            // resultNotifier, with the same TIMEOUT_MILLIS and the fallbacks FAILED_TIMEOUT and
            // FAILED_OTHERS.
            @Override
            public void run(final TaskHelper.ResultNotifier<InFlightPairingServiceUnpairingResult> resultNotifier) {
                mInFlightManager.getPairingService().executeUnpairing(new InFlightPairingService.ResultCallback<InFlightPairingServiceUnpairingResult>() {
                    @Override
                    public void onResult(InFlightPairingServiceUnpairingResult result) {
                        resultNotifier.notify(result);
                    }
                });
            }
        }, TIMEOUT_MILLIS, InFlightPairingServiceUnpairingResult.FAILED_TIMEOUT, InFlightPairingServiceUnpairingResult.FAILED_OTHERS);
    }

    /**
     * 指定ファイルを読み込み、変換処理を行うCallableを生成する
     */
    private static <Entity> Callable<Entity> createLoadEntityCallable(
            final ParsingFunction<Entity> parsingFunction,
            final File file
    ) {
        // The returned Callable catches and logs read and parse errors and returns null, despite
        // its throws clause, so its callers must check for a null entity.
        return new Callable<Entity>() {
            @Override
            public Entity call() throws Exception {
                // Try-with-resources closes the stream whether parsing returns or throws.
                try (final InputStream in = FileUtils.openInputStream(file)) {
                    return parsingFunction.parse(in);
                } catch (final IOException e) {
                    Logger.d("failed to read from file", e);
                } catch (final Exception e) {
                    Logger.d("failed to parse entity", e);
                }
                // Reached only after one of the catch blocks has run. A successful parse returns
                // from inside the try.
                return null;
            }
        };
    }

    /**
     * メディアリストメタデータの取得を実行（単一メディアタイプ）
     * @param mediaTypes  メディアタイプ
     */
    public void executeMediaListRefresh(MediaInfoVo.MediaTypeEnum mediaTypes, boolean isJapaneseFilterNeeded, boolean isChinaFilterNeeded, int maxCount){
        // Wraps the single type in a one-element array and delegates to the array form with the
        // same filter flags and maxCount.
        executeMediaListRefresh(new MediaInfoVo.MediaTypeEnum[]{mediaTypes}, isJapaneseFilterNeeded, isChinaFilterNeeded, maxCount);
    }

    //<editor-fold desc="機内メタデータ">

    //<editor-fold desc="リフレッシュ処理">

    /**
     * 指定されたメディアタイプのメディア情報を取得して保存する。
     */
    public void executeMediaListRefresh(
            final MediaInfoVo.MediaTypeEnum[] mediaTypes,
            final boolean isGround,
            final boolean isSelectedLangJp,
            final int targetBrowsingYyyymm) {

        // The browsing month is normalized before the lock is taken. Only the checked value is
        // passed on to the fetches and to the ground category record, never the raw argument.
        final int checkedTargetBrowsingYyyymm = checkTargetBrowsingYyyymm(targetBrowsingYyyymm);

        // 同時に実行しないよう排他制御する
        synchronized (MEDIA_LOCK) {
            // Everything inside this try, including the fetch awaits and the file moves, feeds the
            // catch below. So an exception at any step sets an offline-mode message instead of
            // propagating to the caller.
            try {
                // Start and end are logged at warn level so they still show when debug output is
                // filtered. The mediaTypes array is wrapped in a list so its elements are printed
                // rather than the array identity.
                Logger.w(
                        "メディア情報情報取得処理(" + (isGround ? "地上" : "機内") + ")"
                                + "-開始"
                                + " mediaType=" + (mediaTypes != null ? Arrays.asList(
                                mediaTypes) : "(null)")
                );

                // -------------------------------------------------------------
                // 共通下処理
                // -------------------------------------------------------------
                // 取得対象判定
                boolean isTarget_media = false, isTarget_video = false, isTarget_audio = false;
                // A null array leaves all three target flags false. Example: mediaTypes == null
                // still fetches and saves the category list, but movie, video and audio are
                // skipped and the recommendation prefetch is not entered.
                if (mediaTypes != null) {
                    // Duplicate entries are harmless because each only sets a flag that is already
                    // true. Example: {MOVIE, MOVIE} behaves exactly like {MOVIE}.
                    for (final MediaInfoVo.MediaTypeEnum mediaType : mediaTypes) {
                        switch (mediaType) {
                            case MOVIE:
                                isTarget_media = true;
                                break;
                            case VIDEO:
                                isTarget_video = true;
                                break;
                            case AUDIO:
                                isTarget_audio = true;
                                break;
                            case MEDIA_TRACK:
                                // MEDIA_TRACK is rejected outright here rather than silently
                                // ignored like the default case. The throw happens inside the try,
                                // after the start log and before any loads are submitted.
                                throw new ImplementationException(
                                        "不明なメディアタイプを指定" + " mediaType=" + mediaType
                                );
                            // Any other enum value selects nothing for fetching. It is still
                            // iterated later, when recommendations are requested for each listed
                            // type.
                            default:
                                // NOP
                                break;
                        }
                    }
                }

                // -------------------------------------------------------------
                // 保存済みメタデータのロード
                // -------------------------------------------------------------
                // 機内
                final PersistentInFlightMetadata inFlightMetadata;
                // The ground flag chooses which stored record supplies the saved file IDs. Later
                // it also chooses the directory (MediaInFlight or MediaGround) that files are
                // loaded from and moved into.
                if (!isGround) {
                    inFlightMetadata = InFlightPersistence.getInstance()
                            .getInFlightMetadata();
                }
                // 地上
                else {
                    inFlightMetadata = InFlightPersistence.getInstance()
                            .getGroundMetadata();
                }

                // With no stored record, every saved file ID is null. The category load and all
                // parent loads are then not submitted, and their futures stay null.
                final String mediaCategoryFileId = inFlightMetadata != null
                        ? inFlightMetadata.generatedCategoryId
                        : null;
                final String movieFileId = inFlightMetadata != null ? inFlightMetadata.generatedMovieId
                        : null;
                final String videoFileId = inFlightMetadata != null ? inFlightMetadata.generatedVideoId
                        : null;
                final String audioFileId = inFlightMetadata != null ? inFlightMetadata.generatedAudioId
                        : null;

                // サービス取得
                final ExecutorService executorService_thinTask = ThreadPools
                        .forThinTask();

                // 機内/地上カテゴリ一覧の取得
                final Future<CategoryInfo[]> categoryListFuture;
                // The stored category list is parsed only when an ID was saved before. The result
                // goes to getCategoryAwait together with that ID.
                if (mediaCategoryFileId != null) {
                    if (isGround) {
                        categoryListFuture = executorService_thinTask.submit(
                                createLoadEntityCallable(
                                        ParsingFunctions.API_MEDIA_INFLIGHT_CATEGORY,
                                        FileHelper.Files.MediaGround.getFile(mediaCategoryFileId)
                                )
                        );
                    } else {
                        categoryListFuture = executorService_thinTask.submit(
                                createLoadEntityCallable(
                                        ParsingFunctions.API_MEDIA_INFLIGHT_CATEGORY,
                                        FileHelper.Files.MediaInFlight.getFile(mediaCategoryFileId)
                                )
                        );
                    }
                } else {
                    // A null future means there is no saved category list. The null is passed
                    // through Util.getQuietly into getCategoryAwait unchanged.
                    categoryListFuture = null;
                }

                // 親子メディア情報
                final Future<MovieInfo[]> movieFuture =
                        // 地上、機内共通
                        movieFileId != null && isTarget_media ? !isGround
                                // --- 機内
                                ? executorService_thinTask.submit(
                                createLoadEntityCallable(
                                        API_MEDIA_INFLIGHT_PARENT_MOVIE,
                                        FileHelper.Files.MediaInFlight.getFile(movieFileId)
                                )
                        ) // Future
                                // --- 地上
                                : executorService_thinTask.submit(
                                createLoadEntityCallable(
                                        API_MEDIA_INFLIGHT_PARENT_MOVIE,
                                        FileHelper.Files.MediaGround.getFile(movieFileId)
                                )
                        ) // Future
                                // 対象外
                                : null;
                // Same pattern as the movie future. The nested ternary picks the in-flight or
                // ground directory, and the outer condition requires both a saved video ID and a
                // VIDEO target.
                final Future<VideoInfo[]> videoFuture =
                        // 地上、機内共通
                        videoFileId != null && isTarget_video ? !isGround
                                // --- 機内
                                ? executorService_thinTask.submit(
                                createLoadEntityCallable(
                                        API_MEDIA_INFLIGHT_PARENT_VIDEO,
                                        FileHelper.Files.MediaInFlight.getFile(videoFileId)
                                )
                        ) // Future
                                // --- 地上
                                : executorService_thinTask.submit(
                                createLoadEntityCallable(
                                        API_MEDIA_INFLIGHT_PARENT_VIDEO,
                                        FileHelper.Files.MediaGround.getFile(videoFileId)
                                )
                        ) // Future
                                // 対象外
                                : null;
                // Same pattern for audio. The saved list is only awaited after the audio category
                // IDs have been flattened further down.
                final Future<AudioInfo[]> audioFuture =
                        // 地上、機内共通
                        audioFileId != null && isTarget_audio ? !isGround
                                // --- 機内
                                ? executorService_thinTask.submit(
                                createLoadEntityCallable(
                                        API_MEDIA_INFLIGHT_PARENT_AUDIO,
                                        FileHelper.Files.MediaInFlight.getFile(audioFileId)
                                )
                        ) // Future
                                // --- 地上
                                : executorService_thinTask.submit(
                                createLoadEntityCallable(
                                        API_MEDIA_INFLIGHT_PARENT_AUDIO,
                                        FileHelper.Files.MediaGround.getFile(audioFileId)
                                )
                        ) // Future
                                // 対象外
                                : null;


                // Declared separately so the result stays in scope for the failure branch. There,
                // its result code decides which offline-mode message is shown.
                final TaskInFlightMetadataResult<Void, CategoryInfo[]> resultCategory;
                // getCategoryAwait blocks on the parsed saved categories and on the category
                // fetch. Everything after this depends on it: a failure skips all media fetches,
                // file moves and persistence writes.
                if ((resultCategory = getCategoryAwait(
                        mediaCategoryFileId,
                        Util.getQuietly(categoryListFuture),
                        isGround,
                        isSelectedLangJp,
                        checkedTargetBrowsingYyyymm
                )).isSucceeded()) {
                    // カテゴリセットをIDで引けるように
                    final HashMap<String, CategoryInfo> categoryInfoMap = createApiCategoryInfoMap(
                            resultCategory.getEntity()
                    );

                    // These locals are assigned only inside the branches that actually fetch, each
                    // just before its own getParentsMediaAwait call.
                    MovieInfo[] movieInfos;
                    VideoInfo[] videoInfos;
                    AudioInfo[] audioInfos;

                    // A null result means "not attempted": the type was not targeted or its root
                    // category was missing. The move, save and error-selection steps below all
                    // test for null first.
                    TaskInFlightMetadataResult<ApiInFlightMediaParentParam, MovieInfo[]> resultMovie;
                    TaskInFlightMetadataResult<ApiInFlightMediaParentParam, VideoInfo[]> resultVideo;
                    TaskInFlightMetadataResult<ApiInFlightMediaParentParam, AudioInfo[]> resultAudio;

                    // 1200
                    if (isTarget_media) {
                        // The root category for movies is looked up by the fixed key "1200". Its
                        // subcategoryIds list the categories whose parent media are requested.
                        final CategoryInfo categoryInfo = categoryInfoMap
                                .get("1200");
                        // A missing root, or a root without subcategories, skips the movie fetch
                        // with resultMovie null. This counts as neither success nor failure, so it
                        // sets no error.
                        if (categoryInfo != null && categoryInfo.subcategoryIds != null) {
                            // 保存済みの映画情報を取得
                            movieInfos = Util.getQuietly(movieFuture);
                            // 除外カテゴリを除いたIDを取得
                            final ArrayList<String> fixedCateogryIdArrayList =
                                    new ArrayList<>(
                                            Arrays.asList(categoryInfo.subcategoryIds)
                                    );
                            // The list is copied into an ArrayList first because the fixed-size
                            // list from Arrays.asList throws on removeAll when an element would be
                            // removed. Example: [a, x, b] with x excluded becomes [a, b].
                            fixedCateogryIdArrayList.removeAll(
                                    CategoryIdConstants.EXCLUDE_CATEGORY_ID_SET_GET_PARENT_MEDIA
                            );
                            // The filtered IDs become the request parameter. The saved movieInfos
                            // and movieFileId are passed with them so getParentsMediaAwait can
                            // work against the previous data.
                            final String[] fixedCategoryIds = fixedCateogryIdArrayList
                                    .toArray(new String[]{});

                            // 親IDをまとめて取得
                            resultMovie = getParentsMediaAwait(
                                    new ApiInFlightMediaParentParam(
                                            fixedCategoryIds
                                    ),
                                    API_MEDIA_INFLIGHT_PARENT_MOVIE,
                                    movieFileId,
                                    movieInfos,
                                    MediaInfoVo.MediaTypeEnum.MOVIE,
                                    isGround,
                                    isSelectedLangJp,
                                    checkedTargetBrowsingYyyymm
                            );
                        }
                        // カテゴリ情報が取得できなかった場合
                        else {
                            // 何もしない
                            Logger.d("映画のカテゴリ情報が取得できなかったので取得なし");
                            // Setting resultMovie to null here keeps the variable definitely
                            // assigned for the checks below, and marks the type as skipped rather
                            // than failed.
                            resultMovie = null;
                        }
                    } // if (isTarget_media)
                    else {
                        // Not targeted, so resultMovie stays null and no movie file is moved or
                        // saved.
                        resultMovie = null;
                    }

                    // 1300
                    if (isTarget_video) {
                        // The video root uses the fixed key "1300" and is handled exactly like
                        // movies: direct subcategories only, excluded IDs removed.
                        final CategoryInfo categoryInfo = categoryInfoMap
                                .get("1300");
                        // Same guard as movies: without the root or its subcategories, resultVideo
                        // is null and the video fetch is skipped.
                        if (categoryInfo != null && categoryInfo.subcategoryIds != null) {
                            // 保存済みのビデオ情報を取得
                            videoInfos = Util.getQuietly(videoFuture);
                            // 除外カテゴリを除いたIDを取得
                            final ArrayList<String> fixedCateogryIdArrayList =
                                    new ArrayList<>(
                                            Arrays.asList(categoryInfo.subcategoryIds)
                                    );
                            // Removal works on the ArrayList copy, for the same reason as in the
                            // movie branch.
                            fixedCateogryIdArrayList.removeAll(
                                    CategoryIdConstants.EXCLUDE_CATEGORY_ID_SET_GET_PARENT_MEDIA
                            );
                            // The saved video list was awaited just above, so this thread has
                            // already waited for the background parse before the fetch starts.
                            final String[] fixedCategoryIds = fixedCateogryIdArrayList
                                    .toArray(new String[]{});
                            // 親IDをまとめて取得
                            resultVideo = getParentsMediaAwait(
                                    new ApiInFlightMediaParentParam(
                                            fixedCategoryIds
                                    ),
                                    API_MEDIA_INFLIGHT_PARENT_VIDEO,
                                    videoFileId,
                                    videoInfos,
                                    MediaInfoVo.MediaTypeEnum.VIDEO,
                                    isGround,
                                    isSelectedLangJp,
                                    checkedTargetBrowsingYyyymm
                            );

                        }
                        // カテゴリ情報が取得できなかった場合
                        else {
                            // 何もしない
                            Logger.d("ビデオのカテゴリ情報が取得できなかったので取得なし");
                            // Skipped rather than failed, so it adds no error in the later error
                            // selection.
                            resultVideo = null;
                        }
                    } // if (isTarget_video)
                    else {
                        // Not targeted, so resultVideo stays null and the stored video ID is left
                        // unchanged.
                        resultVideo = null;
                    }

                    // 1500
                    if (isTarget_audio) {
                        // 1500の部分をフラットにしていく
                        final CategoryInfo categoryInfo = categoryInfoMap
                                .get("1500");
                        // Audio differs from movie and video: the root "1500" is expanded one
                        // level, so leaf categories are requested instead of its direct children.
                        if (categoryInfo != null && categoryInfo.subcategoryIds != null) {

                            // フラットに末端のIDを取得
                            final List<String> fixedCategoryIds = new ArrayList<>();
                            // Example: root subcategories [A, B], where A lists [A1, A2] and B
                            // lists none, gives [A1, A2, B]. An ID with no entry in
                            // categoryInfoMap is dropped, and grandchildren of A1 are not
                            // expanded.
                            for (final String rawCategoryId : categoryInfo.subcategoryIds) {
                                // Each child ID is resolved through the map built from the fetched
                                // category list, which is why that list must succeed before any
                                // media is fetched.
                                final CategoryInfo subCategoryInfo = categoryInfoMap
                                        .get(rawCategoryId);
                                // A child with no entry in the map contributes nothing. It is not
                                // kept as a leaf.
                                if (subCategoryInfo != null) {
                                    // Only one level is flattened. The child's own subcategory IDs
                                    // are added as they are, without looking them up again.
                                    if (subCategoryInfo.subcategoryIds != null) {
                                        // This adds the grandchild IDs in order. Duplicates across
                                        // children are kept, so the same ID can appear twice in
                                        // the request.
                                        fixedCategoryIds.addAll(Arrays
                                                .asList(subCategoryInfo.subcategoryIds));
                                    } else {
                                        // A child with no subcategories is itself a leaf, so its
                                        // own ID is requested.
                                        fixedCategoryIds.add(rawCategoryId);
                                    }
                                }
                            } // for (final String rawCategoryId : categoryInfo.subcategoryIds)
                            // 除外カテゴリを除く
                            fixedCategoryIds.removeAll(
                                    CategoryIdConstants.EXCLUDE_CATEGORY_ID_SET_GET_PARENT_MEDIA
                            );
                            // 親IDをまとめて取得

                            audioInfos = Util.getQuietly(audioFuture);
                            // The excluded IDs have already been removed from the flattened list;
                            // removeAll deletes every occurrence, duplicates included. The saved
                            // audio list is awaited just before this call.
                            resultAudio = getParentsMediaAwait(
                                    new ApiInFlightMediaParentParam(
                                            fixedCategoryIds.toArray(new String[]{})
                                    ),
                                    API_MEDIA_INFLIGHT_PARENT_AUDIO,
                                    audioFileId,
                                    audioInfos,
                                    MediaInfoVo.MediaTypeEnum.AUDIO,
                                    isGround,
                                    isSelectedLangJp,
                                    checkedTargetBrowsingYyyymm
                            );
                        } // if (categoryInfo != null)
                        // カテゴリ情報が取得できなかった場合
                        else {
                            // 何もしない
                            Logger.d("音楽のカテゴリ情報が取得できなかったので取得なし");
                            // Skipped rather than failed, so it adds no error in the later error
                            // selection.
                            resultAudio = null;
                        }
                    } // if (isTarget_audio)
                    else {
                        // Not targeted, so resultAudio stays null.
                        resultAudio = null;
                    }

                    // レコメンド事前取得
                    if (mediaTypes != null && mInFlightManager.getPairingService()
                            .getPairingStatus().isPaired) {
                        // Reached only when mediaTypes is non-null and the pairing service reports
                        // a paired seat. The seat number is read once and reused for every media
                        // type.
                        final String pairedSeatNumber = mInFlightManager.getPairingService()
                                .getPairingSeatNumber();
                        // This loops over every listed type, including ones that selected no
                        // metadata fetch. A failure for one type is only logged and does not stop
                        // the others.
                        for (final MediaInfoVo.MediaTypeEnum mediaType : mediaTypes) {
                            // The stored recommendation is re-read on each pass, so a put for an
                            // earlier type is already visible when the next type is requested.
                            final PersistentInFlightRecommendation recommendationOld =
                                    InFlightPersistence.getInstance().getRecommendation();
                            // Each request pairs one media type with the paired seat number.
                            final ApiInFlightRecommendationParam requestParam =
                                    new ApiInFlightRecommendationParam(
                                            mediaType,
                                            pairedSeatNumber
                                    );
                            // getRecommendationsAwait receives the old record. A successful result
                            // may carry either newly fetched URIs or that record's cached array.
                            final TaskInFlightRecommendationResult<
                                    ApiInFlightRecommendationParam,
                                    String[]> result = getRecommendationsAwait(
                                    requestParam,
                                    recommendationOld
                            );
                            // 成功
                            if (result.isSucceeded()) {
                                // 新規取得
                                if (result.getEntity() != recommendationOld.getMediaUris(
                                        mediaType)) {
                                    // The entity is compared with the cached array by reference. A
                                    // new array is saved with the current time, while the
                                    // identical cached array leads to the cache branch.
                                    Logger.d(
                                            "[IFE] レコメンド取得成功. mediaType=" + mediaType
                                    );
                                    // The record is saved per media type, with
                                    // System.currentTimeMillis() as its timestamp.
                                    InFlightPersistence.getInstance().putRecommendation(
                                            mediaType,
                                            result.getEntity(),
                                            System.currentTimeMillis()
                                    );
                                }
                                // キャッシュ継続利用
                                else {
                                    // The cached URIs are already stored, so nothing is written.
                                    Logger.d(
                                            "[IFE] レコメンド取得キャッシュ使用. mediaType="
                                                    + mediaType
                                    );
                                    // NOP
                                }
                            } // if (success)
                            // 失敗
                            else {
                                // A failed recommendation fetch is only logged. It sets no
                                // offline-mode message and does not affect the metadata save.
                                Logger.d(
                                        "[IFE] レコメンド取得失敗. result="
                                                + result.result
                                );
                            }
                        } // for (mediaType : mediaTypes)
                    } else {
                        // No pairing (or null mediaTypes), so recommendations are not prefetched
                        // and the metadata results are still saved below.
                        Logger.d(
                                "[IFE] ペアリング前のためレコメンド取得しない"
                        );
                    } // if (mediaTypes != null)

                    // ======================================================
                    // メディア情報のファイルを移動
                    // ======================================================
                    String updatedResultCategoryFileId = null;
                    if (resultCategory.responseFile != null) {
                        // A non-null responseFile means the fetch produced a new download. It is
                        // moved under a fresh random ID, and the stored category ID is then
                        // replaced.
                        updatedResultCategoryFileId = IdHelper
                                .generateRandomId();
                        // The destination directory follows isGround, matching the directory the
                        // saved IDs are loaded from at the start.
                        final File targetFileName = !isGround ? FileHelper.Files.MediaInFlight
                                .getFile(updatedResultCategoryFileId)
                                : FileHelper.Files.MediaGround.getFile(updatedResultCategoryFileId);
                        // All moves happen before any persistence write. If a move throws, the
                        // catch below runs and none of the stored IDs are updated.
                        FileHelper.mvFileOrThrow(
                                resultCategory.responseFile,
                                targetFileName
                        );
                    }
                    // 親映画情報ファイル
                    String updatedResultMovieFileId = null;
                    // A file is moved only for a result that exists and succeeded, and only when
                    // it carries a response file. A failed fetch leaves the stored movie ID
                    // unchanged.
                    if (resultMovie != null && resultMovie.isSucceeded()) {
                        if (resultMovie.responseFile != null) {
                            // A new random ID is used on every refresh, so the new file never
                            // overwrites the file the stored ID currently points to.
                            updatedResultMovieFileId = IdHelper
                                    .generateRandomId();
                            final File targetFileName = !isGround ? FileHelper.Files.MediaInFlight
                                    .getFile(updatedResultMovieFileId)
                                    : FileHelper.Files.MediaGround.getFile(updatedResultMovieFileId);
                            // The movie response file is moved into the directory chosen above.
                            FileHelper.mvFileOrThrow(
                                    resultMovie.responseFile,
                                    targetFileName
                            );
                        }
                    }
                    // 親ビデオ情報ファイル
                    String updatedResultVideoFileId = null;
                    // Same rule for video: it must have been attempted and succeeded, and have a
                    // new response file.
                    if (resultVideo != null && resultVideo.isSucceeded()) {
                        if (resultVideo.responseFile != null) {
                            // Fresh ID for the new video file, kept separate from the stored one.
                            updatedResultVideoFileId = IdHelper
                                    .generateRandomId();
                            final File targetFileName = !isGround ? FileHelper.Files.MediaInFlight
                                    .getFile(updatedResultVideoFileId)
                                    : FileHelper.Files.MediaGround.getFile(updatedResultVideoFileId);
                            // The video response file is moved into the directory chosen above.
                            FileHelper.mvFileOrThrow(
                                    resultVideo.responseFile,
                                    targetFileName
                            );
                        }
                    }
                    // 親オーディオ情報ファイル
                    String updatedResultAudioFileId = null;
                    // Same rule for audio.
                    if (resultAudio != null && resultAudio.isSucceeded()) {
                        if (resultAudio.responseFile != null) {
                            // Fresh ID for the new audio file.
                            updatedResultAudioFileId = IdHelper
                                    .generateRandomId();
                            final File targetFileName = !isGround ? FileHelper.Files.MediaInFlight
                                    .getFile(updatedResultAudioFileId)
                                    : FileHelper.Files.MediaGround.getFile(updatedResultAudioFileId);
                            // The audio response file is moved; after this, all moves have
                            // completed and the writes below can run.
                            FileHelper.mvFileOrThrow(
                                    resultAudio.responseFile,
                                    targetFileName
                            );
                        }
                    }

                    // 個別メディアの取得エラー(最初に見つかったもの)
                    final InFlightMetadataGetResult individualInFlightMetadataResult;
                    // Only the first failure is reported, checked in the order movie, video,
                    // audio. Example: if video and audio both fail, video's result is used. Types
                    // that succeeded are still saved.
                    if (resultMovie != null && !resultMovie.isSucceeded()) {
                        individualInFlightMetadataResult = resultMovie.result;
                    } else if (resultVideo != null && !resultVideo.isSucceeded()) {
                        individualInFlightMetadataResult = resultVideo.result;
                    } else if (resultAudio != null && !resultAudio.isSucceeded()) {
                        individualInFlightMetadataResult = resultAudio.result;
                    } else {
                        individualInFlightMetadataResult = null;
                    }
                    // Null means every attempted type succeeded, or no type was attempted.
                    if (individualInFlightMetadataResult != null) {
                        // The failure result is passed on together with isGround. The writes below
                        // for the types that succeeded still run.
                        setOfflinemodeMessageByInFlightError(
                                individualInFlightMetadataResult,
                                isGround
                        );
                    }


                    // ------------------------------------------------------
                    // 成功したので保存
                    // ------------------------------------------------------
                    // カテゴリ情報
                    if (updatedResultCategoryFileId != null) {
                        // In-flight categories are saved with a timestamp only. Ground categories
                        // also record the checked browsing month they were fetched for.
                        if (!isGround) {
                            // The new category ID and the current time replace the in-flight
                            // category record.
                            InFlightPersistence.getInstance()
                                    .putInFlightCategory(
                                            updatedResultCategoryFileId,
                                            System.currentTimeMillis()
                                    );
                        } else {
                            // The ground record also keeps the checked browsing month, alongside
                            // the new ID and the current time.
                            InFlightPersistence.getInstance()
                                    .putGroundCategory(
                                            updatedResultCategoryFileId,
                                            System.currentTimeMillis(),
                                            checkedTargetBrowsingYyyymm
                                    );
                        }
                    }
                    // 映画情報
                    if (updatedResultMovieFileId != null) {
                        // A stored ID changes only when a new file was moved above. A null updated
                        // ID keeps the previous one.
                        if (!isGround) {
                            // The new ID is saved as the in-flight movie file.
                            InFlightPersistence.getInstance()
                                    .putInFlightMovie(
                                            updatedResultMovieFileId,
                                            System.currentTimeMillis()
                                    );
                        } else {
                            // The new ID is saved as the ground movie file.
                            InFlightPersistence.getInstance()
                                    .putGroundMovie(
                                            updatedResultMovieFileId,
                                            System.currentTimeMillis()
                                    );
                        }
                    }
                    // ビデオ情報
                    if (updatedResultVideoFileId != null) {
                        // Video is written under the same rule as movies.
                        if (!isGround) {
                            // The new ID is saved as the in-flight video file.
                            InFlightPersistence.getInstance()
                                    .putInFlightVideo(
                                            updatedResultVideoFileId,
                                            System.currentTimeMillis()
                                    );
                        } else {
                            // The new ID is saved as the ground video file.
                            InFlightPersistence.getInstance()
                                    .putGroundVideo(
                                            updatedResultVideoFileId,
                                            System.currentTimeMillis()
                                    );
                        }
                    }
                    // オーディオ情報
                    if (updatedResultAudioFileId != null) {
                        // Audio is written under the same rule as movies.
                        if (!isGround) {
                            // The new ID is saved as the in-flight audio file.
                            InFlightPersistence.getInstance()
                                    .putInFlightAudio(
                                            updatedResultAudioFileId,
                                            System.currentTimeMillis()
                                    );
                        } else {
                            // The new ID is saved as the ground audio file.
                            InFlightPersistence.getInstance()
                                    .putGroundAudio(
                                            updatedResultAudioFileId,
                                            System.currentTimeMillis()
                                    );
                        }
                    }
                    // オフラインメッセージ設定を解除
                    {
                        // 失敗メッセージを解除
                        Persistence.getInstance()
                                .clearOfflinemodeMessage(
                                        OfflinemodeMessageEnum.INFLIGHT_METADATA_REFRESH_ERROR
                                );

                        // オフラインメッセージを解除
                        Persistence.getInstance()
                                .clearOfflinemodeMessage(
                                        OfflinemodeMessageEnum.OFFLINE
                                );
                    }

                    // Completion is logged only on the category-success path. It comes after the
                    // refresh-error and offline messages have both been cleared, following any
                    // individual media result handled above.
                    Logger.w(
                            "メディア情報情報取得処理(" + (isGround ? "地上" : "機内") + ")"
                                    + "-完了"
                                    + " mediaType=" + (mediaTypes != null ? Arrays.asList(
                                    mediaTypes) : "(null)")
                    );
                }
                // ------------------------------------------------------
                // カテゴリ未取得による全体の失敗
                // ------------------------------------------------------
                else {
                    // A category failure stops the whole refresh before any media fetch, file move
                    // or write. The stored IDs keep pointing at the previous files, and only the
                    // offline-mode message changes.
                    setOfflinemodeMessageByInFlightError(resultCategory.result, isGround);
                }

            }
            // ------------------------------------------------------
            // その他のエラー
            // ------------------------------------------------------
            catch (Exception exception) {
                // Any exception from the loads, awaits, moves or writes ends here. The exception
                // itself is passed on so its type can select the message.
                Logger.w(
                        "メディア情報情報取得処理(" + (isGround ? "地上" : "機内") + ")"
                                + "-その他エラー",
                        exception
                );
                // オフラインメッセージを設定
                setOfflinemodeMessageByInFlightError(exception, isGround);
            }
        } // synchronized
    }

    /**
     * 例外の種類と通信状態に応じてオフラインメッセージを設定する。
     */
    private void setOfflinemodeMessageByInFlightError(Exception e, boolean isGround) {
        // Checks are made in a fixed order and the first match wins. Example: a TimeoutException
        // while the network is down still gives the refresh error, not OFFLINE.
        if (e instanceof TimeoutException) {
            Logger.d("エラー：応答なし");
            Persistence.getInstance()
                    .setOfflinemodeMessage(OfflinemodeMessageEnum.INFLIGHT_METADATA_REFRESH_ERROR, true);
            return;
        }
        // Without a network connection, OFFLINE is shown for both ground and in-flight refreshes.
        if (!AppHelper.isNetworkConnected()) {
            Logger.d("エラー：ネットワークなし");
            Persistence.getInstance().setOfflinemodeMessage(OfflinemodeMessageEnum.OFFLINE, true);
            return;
        }
        // Server reachability is checked only for in-flight refreshes. A ground refresh with a
        // network connection goes straight to the fallback message.
        if (!isGround && !mInFlightManager.isServerReachable()) {
            Logger.d("エラー：機内Wi-Fi切断");
            Persistence.getInstance().setOfflinemodeMessage(OfflinemodeMessageEnum.OFFLINE, true);
            return;
        }
        // Fallback: a non-timeout error with a network connection and a reachable server, or any
        // such ground error, gets the refresh-error message.
        Logger.d("エラー：その他");
        Persistence.getInstance().setOfflinemodeMessage(OfflinemodeMessageEnum.INFLIGHT_METADATA_REFRESH_ERROR, true);
    }

    /**
     * Chooses a single offline message in priority order: no network at all gives OFFLINE;
     * in-flight mode with an unreachable server also gives OFFLINE; otherwise the result's own
     * message, or INFLIGHT_METADATA_REFRESH_ERROR when it has none. Ground mode never runs the
     * reachability probe.
     */
    private void setOfflinemodeMessageByInFlightError(InFlightMetadataGetResult result,
        boolean isGround) {
        if (!AppHelper.isNetworkConnected()) {
            Logger.d("エラー：ネットワークなし");
            Persistence.getInstance().setOfflinemodeMessage(OfflinemodeMessageEnum.OFFLINE, true);
        } else if (!isGround && !mInFlightManager.isServerReachable()) {
            Logger.d("エラー：機内Wi-Fi切断");
            Persistence.getInstance().setOfflinemodeMessage(OfflinemodeMessageEnum.OFFLINE, true);
        } else {
            // The result must be non-null here; only its message may be null, and that case falls
            // through to the generic refresh error.
            OfflinemodeMessageEnum messageEnum = result.getMessageParamIfError();
            if (messageEnum != null) {
                Logger.d("エラー：" + messageEnum);
                Persistence.getInstance().setOfflinemodeMessage(messageEnum, true);
            } else {
                Logger.d("エラー：その他");
                Persistence.getInstance().setOfflinemodeMessage(OfflinemodeMessageEnum.INFLIGHT_METADATA_REFRESH_ERROR, true);
            }
        }
    }

    /**
     * The media list refresh runs before and outside the lock, so the list is updated before the
     * child entry is read. For example, mediaType AUDIO refreshes the audio list and then runs the
     * audio track refresh for parentMediaUri.
     */
    public void executeMediaTrackInfoRefresh(String parentMediaUri,
        MediaInfoVo.MediaTypeEnum mediaType,
        boolean isGround, boolean isForce,
        int careTargetBrowsingYyyymm) {
        // The adjusted month value is used for both the list refresh and the child refresh, so the
        // two steps query the same month.
        int targetBrowsingYyyymm = checkTargetBrowsingYyyymm(careTargetBrowsingYyyymm);

        executeMediaListRefresh(mediaType, isGround, isForce, targetBrowsingYyyymm);

        // The lock covers the whole sequence of reading childMap, moving the file and storing the
        // new child entry, so two callers cannot interleave these steps.
        synchronized (MEDIA_LOCK) {

            try {
                Logger.w("子メディア情報情報取得処理(" + (isGround ? "地上" : "機内") + ")-開始 parentMediaUri=" + parentMediaUri);

                switch (mediaType) {
                    case VIDEO:
                        executeChildVideoSeriesInfoRefresh(parentMediaUri, isGround, isForce,
                            mediaType, targetBrowsingYyyymm);
                        break;
                    case AUDIO:
                        executeChildAudioTrackInfoRefresh(parentMediaUri, isGround, isForce,
                            mediaType, targetBrowsingYyyymm);
                        break;

                    // Any other type throws here and is caught below, where it is reported like
                    // any other failure, as FAILED_INFLIGHT_OTHER.
                    default:
                        throw new ImplementationException("不明なメディアタイプを指定 mediaType=" + mediaType);
                }

                Logger.w("子メディア情報情報取得処理(" + (isGround ? "地上" : "機内") + ")-完了 parentMediaUri=" + parentMediaUri);
            } catch (Exception ex) {
                Logger.w("メディア情報情報取得処理(" + (isGround ? "地上" : "機内") + ")-その他エラー", ex);
                setOfflinemodeMessageByInFlightError(InFlightMetadataGetResult.FAILED_INFLIGHT_OTHER, isGround);
            }
        }

    }

    private void executeChildVideoSeriesInfoRefresh(String parentMediaUri,
        boolean isGround, boolean isForce,
        MediaInfoVo.MediaTypeEnum mediaType,
        int targetBrowsingYyyymm)
        throws IOException {
        InFlightPersistence inFlightPersistence = InFlightPersistence.getInstance();

        // The in-flight and ground sources keep separate metadata, separate files and separate
        // child stores; isGround selects one set and uses it all the way through.
        PersistentInFlightMetadata childMetadata;
        if (!isGround) {  //機内用
            childMetadata = inFlightPersistence.getInFlightMetadata();
        } else {  //地上用
            childMetadata = inFlightPersistence.getGroundMetadata();
        }

        String newGeneratedId = null;
        PersistentInFlightMetadata.Child child = null;
        // A missing metadata object, childMap or entry leaves generatedId null, which means there
        // is no earlier file to load.
        if (childMetadata != null && childMetadata.childMap != null) {
            child = childMetadata.childMap.get(parentMediaUri);
        }

        String generatedId = null;
        if (child != null) {
            generatedId = child.generatedId;
        }

        ExecutorService executorService = ThreadPools.forThinTask();
        File beforeFile = null;
        if (generatedId != null) {
            if (!isGround) {//機内用
                beforeFile = FileHelper.Files.MediaInFlight.getFile(generatedId);
            } else {  //地上用
                beforeFile = FileHelper.Files.MediaGround.getFile(generatedId);
            }
        }
        // The earlier response file is parsed on the thin-task pool; when there is no file the
        // future stays null and is passed to Util.getQuietly as it is.
        Future<MediaTrackInfoVo.VideoSeriesInfo[]> loadFuture
            = beforeFile != null ? executorService.submit(
            createLoadEntityCallable(API_MEDIA_INFLIGHT_CHILD_VIDEOEPISODE,
                beforeFile))
            : null;
        // Blocks on the parse straight away, so the earlier array is ready before the fetch
        // starts.
        MediaTrackInfoVo.VideoSeriesInfo[] videoSeriesInfoArray = Util.getQuietly(loadFuture);

        //メタデータ取得
        TaskInFlightMetadataResult taskResult = getChildMediaAwait(
            new ApiInFlightMediaChildParam(parentMediaUri),
            API_MEDIA_INFLIGHT_CHILD_VIDEOEPISODE, generatedId,
            videoSeriesInfoArray, isGround, isForce, mediaType, targetBrowsingYyyymm);

        // On failure the message is recorded and the method returns, leaving the stored child
        // entry and its file as they were.
        if (!taskResult.isSucceeded()) {
            setOfflinemodeMessageByInFlightError(taskResult.result, isGround);
            return;
        }

        if (taskResult.isSucceeded()) {
            // A successful result with no response file stores nothing new: newGeneratedId stays
            // null and the child entry is not rewritten.
            if (taskResult.responseFile != null) {
                // A fresh random id per download means the new file never overwrites the file
                // named by the old generatedId.
                newGeneratedId = IdHelper.generateRandomId();

                File targetFile = null;
                if (!isGround) {  //機内用
                    targetFile = FileHelper.Files.MediaInFlight.getFile(newGeneratedId);
                } else {  //地上用
                    targetFile = FileHelper.Files.MediaGround.getFile(newGeneratedId);
                }

                // If the move throws, the IOException reaches the caller's catch before the entry
                // is updated, so the stored entry still names the old file.
                FileHelper.mvFileOrThrow(taskResult.responseFile, targetFile);
            }
        } else {
            setOfflinemodeMessageByInFlightError(taskResult.result, isGround);
        }

        // The entry records the parent URI, type VIDEO, the new file id and the current time, and
        // goes to the store that matches the source.
        if (newGeneratedId != null) {
            PersistentInFlightMetadata.Child persistChild
                = PersistentInFlightMetadata.Child.create(parentMediaUri,
                MediaInfoVo.MediaTypeEnum.VIDEO, newGeneratedId, System.currentTimeMillis());
            if (!isGround) {//機内用
                InFlightPersistence.getInstance().putInFlightMetadataChild(persistChild);
            } else { //地上用
                InFlightPersistence.getInstance().putGroundMetadataChild(persistChild);
            }
        }

        Logger.w("子メディア情報(ビデオ)情報取得処理(" + (isGround ? "地上" : "機内") + ")-完了");
    }

    /**
     * Follows the same steps as the video refresh, but uses the audio-track parsing function and
     * AudioTrackInfo arrays, and stores type AUDIO.
     */
    private void executeChildAudioTrackInfoRefresh(String parentMediaUri,
        boolean isGround, boolean isForce, MediaInfoVo.MediaTypeEnum mediaType,
        int targetBrowsingYyyymm)
        throws IOException {
        PersistentInFlightMetadata childMetadata;

        if (!isGround) {  //機内用
            childMetadata = InFlightPersistence.getInstance().getInFlightMetadata();
        } else { //地上用
            childMetadata = InFlightPersistence.getInstance().getGroundMetadata();
        }

        String newGeneratedId = null;
        PersistentInFlightMetadata.Child child = null;
        if (childMetadata != null && childMetadata.childMap != null) {
            child = childMetadata.childMap.get(parentMediaUri);
        }

        String generatedId = null;
        if (child != null) {
            generatedId = child.generatedId;
        }
        File beforeFile = null;
        if (generatedId != null) {
            if (!isGround) {//機内用
                beforeFile = FileHelper.Files.MediaInFlight.getFile(generatedId);
            } else {  //地上用
                beforeFile = FileHelper.Files.MediaGround.getFile(generatedId);
            }
        }

        // Here the earlier file is resolved before the pool is obtained; the order makes no
        // difference because nothing runs until submit.
        ExecutorService executorService = ThreadPools.forThinTask();
        Future<MediaTrackInfoVo.AudioTrackInfo[]> loadFuture
            = beforeFile != null ? executorService.submit(
            createLoadEntityCallable(API_MEDIA_INFLIGHT_CHILD_AUDIOTRACK,
                beforeFile))
            : null;
        MediaTrackInfoVo.AudioTrackInfo[] audioTrackInfoArray = Util.getQuietly(loadFuture);

        //メタデータ取得
        TaskInFlightMetadataResult taskResult = getChildMediaAwait(
            new ApiInFlightMediaChildParam(parentMediaUri),
            API_MEDIA_INFLIGHT_CHILD_AUDIOTRACK, generatedId,
            audioTrackInfoArray, isGround, isForce, mediaType, targetBrowsingYyyymm);

        if (!taskResult.isSucceeded()) {
            setOfflinemodeMessageByInFlightError(taskResult.result, isGround);
            return;
        }

        if (taskResult.isSucceeded()) {
            if (taskResult.responseFile != null) {
                newGeneratedId = IdHelper.generateRandomId();

                File targetFile = null;
                if (!isGround) {  //機内用
                    targetFile = FileHelper.Files.MediaInFlight.getFile(newGeneratedId);
                } else {  //地上用
                    targetFile = FileHelper.Files.MediaGround.getFile(newGeneratedId);
                }

                FileHelper.mvFileOrThrow(taskResult.responseFile, targetFile);
            }
        } else {
            setOfflinemodeMessageByInFlightError(taskResult.result, isGround);
        }

        // Only reached after a successful move; the new entry replaces the parent URI's child
        // record in the store chosen by isGround.
        if (newGeneratedId != null) {
            PersistentInFlightMetadata.Child persistChild = PersistentInFlightMetadata.Child.create(
                parentMediaUri, MediaInfoVo.MediaTypeEnum.AUDIO, newGeneratedId,
                System.currentTimeMillis());
            if (!isGround) {//機内用
                InFlightPersistence.getInstance().putInFlightMetadataChild(persistChild);
            } else { //地上用
                InFlightPersistence.getInstance().putGroundMetadataChild(persistChild);
            }
        }

        Logger.w("子メディア情報(音楽)情報取得処理(" + (isGround ? "地上" : "機内") + ")-完了");
    }

    //------------------------------------------------------------------------------------------------

    /**
     * 失効したメディアをお気に入り一覧と視聴履歴から削除します
     * <ul>
     * <li>お気に入り：指定メディアタイプのうち、parentMediaUrisに含まれず、翌月以降になったものを削除します</li>
     * <li>視聴履歴：365日経過したもの、またはBookmarkがないものを削除します</li>
     * </ul>
     */
    private static void cleanMediaExpired(String[] parentMediaUris, MediaInfoVo.MediaTypeEnum mediaType) {
        // Reads favorites, seat bookmarks and history once, before any removal, so every decision
        // below is made against that one snapshot.
        InFlightPersistence inFlightPersistence
            = InFlightPersistence.getInstance();

        PersistentInFlightInput.MediaItem[] tmpFavoritesArray
            = inFlightPersistence.getFavorite();
        // Copied into a list only to iterate; a null array stays null and skips the favorites
        // section entirely.
        ArrayList<PersistentInFlightInput.MediaItem> favorites = tmpFavoritesArray != null
            ? new ArrayList<>(Arrays.asList(tmpFavoritesArray)) : null;

        SeatBookmarkV1.Bookmark[] tmpSeatBookmarkArray
            = inFlightPersistence.getBookmark();

        PersistentInFlightInput.MediaItem[] tmpWriteHistoriesArray
            = inFlightPersistence.getMediaHistoryItems();
        ArrayList<PersistentInFlightInput.MediaItem> writeHistories = tmpWriteHistoriesArray != null
            ? new ArrayList<>(Arrays.asList(tmpWriteHistoriesArray)) : null;

        // When parentMediaUris is null the keep set is empty, so no favorite of this type is
        // protected by the list.
        HashSet<String> allSaveParentMediaIds = new HashSet<>();
        if (parentMediaUris != null) {
            allSaveParentMediaIds.addAll(Arrays.asList(parentMediaUris));
        }

        if (favorites != null) {
            ArrayList<String> deleteMediaUris = new ArrayList<>();
            for (PersistentInFlightInput.MediaItem favoriteMedia : favorites) {
                if (favoriteMedia.mediaType != mediaType) {
                    continue;
                }//指定するメディアタイプ以外は削除対象外

                // An item with a parentMediaUri is matched by its parent, otherwise by its own
                // URI. For example, a favorite with parent P and URI E is kept whenever P is in
                // parentMediaUris.
                String key = favoriteMedia.parentMediaUri != null ?
                    favoriteMedia.parentMediaUri
                    : favoriteMedia.mediaUri;
                if (allSaveParentMediaIds.contains(key)) {
                    continue;
                }

                // Favorites missing from the list are removed only when
                // CalendarUtil.isNextMonthOrLater returns true for their lastUpdated time.
                if (!CalendarUtil.isNextMonthOrLater(favoriteMedia.lastUpdated)) {
                    continue;
                }

                Logger.d("削除対象メディア-お気に入り一覧 mediaUri=" + favoriteMedia.mediaUri);
                // The item's own mediaUri is collected, not the match key, so only that favorite
                // is removed and not others that share its parent.
                deleteMediaUris.add(favoriteMedia.mediaUri);
            }
            if (!deleteMediaUris.isEmpty()) {
                inFlightPersistence.removeFavorite(deleteMediaUris.toArray(new String[0]));
            }
        }
        if (writeHistories != null) {

            // A null bookmark array gives an empty set, so every history entry that passes the age
            // check is then removed for having no bookmark.
            Set<String> bookmarkKeys = new HashSet<>();
            if (tmpSeatBookmarkArray != null) {
                for (SeatBookmarkV1.Bookmark seatBookmark : tmpSeatBookmarkArray) {
                    bookmarkKeys.add(seatBookmark.getMediaUri());
                }
            }

            ArrayList<String> deleteMediaUris = new ArrayList<>();
            // One timestamp taken before the loop, so all entries are measured against the same
            // moment.
            long nowDateLong = System.currentTimeMillis();
            for (PersistentInFlightInput.MediaItem historyMedia : writeHistories) {
                // 365日
                if (!Util.isWithinInterval(historyMedia.lastUpdated,
                    HISTORY_EXPIRATION_TIME_MILLIS, nowDateLong)) {
                    Logger.d("削除対象メディア-365日経過. 視聴履歴 mediaUri=" + historyMedia.mediaUri);
                    deleteMediaUris.add(historyMedia.mediaUri);
                    continue;
                }


                // An entry within 365 days survives only if some seat bookmark has the same
                // mediaUri.
                if (!bookmarkKeys.contains(historyMedia.mediaUri)) {
                    Logger.d("削除対象メディア-Bookmarkがない. 視聴履歴 mediaUri=" + historyMedia.mediaUri);
                    deleteMediaUris.add(historyMedia.mediaUri);
                    continue;
                }
            }

            if (!deleteMediaUris.isEmpty()) {
                // A single call removes both the history items and the bookmarks for the collected
                // URIs.
                inFlightPersistence.removeMediaHistoryItemsAndBookmarks(
                    deleteMediaUris.toArray(new String[0]));
            }
        }

        Logger.d("メディアクリーンアップ終了");
    }

    /**
     * Refreshes only the pieces of saved metadata needed to describe the item now playing, then
     * returns without a value; every outcome, including failure, is reported only through the log.
     */
    public void executePlayingMediaDataRefresh(final Locale locale, final int targetBrowsingYyyymm) {
        try {
            final boolean isLangJp = AppLocales.isSelectedLangJp(locale);

            String curCtrlId;
            // Copy the id under the instance lock so the lookup below works on one consistent
            // value even if the field changes meanwhile.
            synchronized (this) {
                curCtrlId = currentRemoteControllerId;
            }
            final SeatMediaRemoteController seatMediaRemoteController = mInFlightManager.findCurrentSeatMediaRemoteController(curCtrlId);
            final SeatMediaRemoteController.SeatMediaPlayerInfo seatMediaPlayerInfo = (seatMediaRemoteController != null) ? seatMediaRemoteController.getSeatPlayerInfo() : null;
            // Without a controller or player info there is nothing playing to describe, so nothing
            // is fetched.
            if (seatMediaRemoteController == null || seatMediaPlayerInfo == null) {
                Logger.d("[IFE] 再生中メディア情報取得: 完了. SeatMediaRemoteControllerまたはSeatMediaPlayerInfoがnull");
                return;
            }
            // An episode or track reports its package as parent; a standalone item has no parent
            // and stands for itself. For example, parent "" and media "m1" gives "m1", while
            // parent "p1" and media "m1" gives "p1".
            final String parentMediaUri = StringUtils.isEmpty(seatMediaPlayerInfo.getParentMediaUri()) ? seatMediaPlayerInfo.getMediaUri() : seatMediaPlayerInfo.getParentMediaUri();
            Logger.d("[IFE] 再生中メディア情報取得. MediaUri=" + seatMediaPlayerInfo.getMediaUri() + ", ParentMediaUri=" + seatMediaPlayerInfo.getParentMediaUri());

            PersistentInFlightMetadata persistentInFlightMetadata = InFlightPersistence.getInstance().getInFlightMetadata();
            // A null record or a missing `generatedCategoryId` both mean categories were never
            // saved, and every later step needs them.
            if (persistentInFlightMetadata == null || persistentInFlightMetadata.generatedCategoryId == null) {
                Logger.d("[IFE] 再生中メディア情報取得. メタデータが保存されていないためカテゴリ情報を取得開始");
                executeMediaListRefresh((MediaInfoVo.MediaTypeEnum[]) null, false, isLangJp, targetBrowsingYyyymm);
                // Re-read after the refresh, because the record fetched above predates whatever
                // the refresh saved.
                persistentInFlightMetadata = InFlightPersistence.getInstance().getInFlightMetadata(); // 再度有効なキャッシュを取得
            } else {
                Logger.d("[IFE] 再生中メディア情報取得. カテゴリ情報は保存されているためスキップ");
            }
            PersistentInFlightMetadata.Child parentItemInfo;
            // Only a child item can be satisfied early: if its parent's children are already
            // stored under the parent URI in `childMap`, nothing more is needed.
            if (!StringUtils.isEmpty(seatMediaPlayerInfo.getParentMediaUri())) {
                parentItemInfo = (persistentInFlightMetadata.childMap != null) ? persistentInFlightMetadata.childMap.get(seatMediaPlayerInfo.getParentMediaUri()) : null;
                if (parentItemInfo != null) {
                    Logger.d("[IFE] 再生中メディア情報取得: 完了. 子メディア情報は保存されているためスキップ. mediaType=" + parentItemInfo.mediaTypeEnum + ", ParentMediaUri=" + seatMediaPlayerInfo.getParentMediaUri());
                    return;
                }
            }
            // Builds the lookup view from the saved record with availability forced to
            // `AVAILABLE`; the maps read below come from this view, not from the raw record.
            InFlightMediaMetadataInfoVo inFlightMediaMetadataInfoVo = createMediaInfoVo(cacheInFlight, locale, InFlightServerAvailability.AVAILABLE,  null, persistentInFlightMetadata, targetBrowsingYyyymm);
            if (persistentInFlightMetadata == null || inFlightMediaMetadataInfoVo == null) {
                Logger.d("[IFE] 再生中メディア情報取得: 失敗. カテゴリ情報が保存されていない");
                return;
            }
            // Decides the media type of the playing package; a URI absent from this map is logged
            // with any matching category and abandoned.
            MediaInfoVo.MediaTypeEnum parentMediaTypeEnum = inFlightMediaMetadataInfoVo.mediaTypeByParentMediaUriMap.get(parentMediaUri);
            if (parentMediaTypeEnum == null) {
                final InFlightCategoryInfoVo categoryInfoVo = (inFlightMediaMetadataInfoVo.categoryInfoByMediaUriMap != null) ? inFlightMediaMetadataInfoVo.categoryInfoByMediaUriMap.get(parentMediaUri) : null;
                Logger.d("[IFE] 再生中メディア情報取得: 失敗. 親メディアURLがカテゴリ情報に含まれない. parentMediaUri=" + parentMediaUri + ", categoryId=" + (categoryInfoVo != null ? categoryInfoVo.categoryId : "(null)") + ", title=" + (categoryInfoVo != null ? categoryInfoVo.title : "(null)"));
                return;
            }
            boolean isUpdatableParent, isUpdatableChild;
            // MOVIE has no child tracks, so only the parent list can be stale. VIDEO and AUDIO
            // count as stale when their list id is missing or no children are stored for this
            // parent.
            switch (parentMediaTypeEnum) {
                case MOVIE:
                    isUpdatableParent = (persistentInFlightMetadata.generatedMovieId == null);
                    isUpdatableChild = false;
                    break;
                case VIDEO:
                    isUpdatableParent = (persistentInFlightMetadata.generatedVideoId == null || persistentInFlightMetadata.childMap == null || persistentInFlightMetadata.childMap.get(parentMediaUri) == null);
                    isUpdatableChild = isUpdatableParent;
                    break;
                case AUDIO:
                    isUpdatableParent = (persistentInFlightMetadata.generatedAudioId == null || persistentInFlightMetadata.childMap == null || persistentInFlightMetadata.childMap.get(parentMediaUri) == null);
                    isUpdatableChild = isUpdatableParent;
                    break;
                // This exception is caught by the outer catch below and only logged.
                default: throw new ImplementationException("不明なMediaTypeを指定した");
            }
            // The child refresh is tried first. Since VIDEO and AUDIO set both flags equal, the
            // parent-list branch below is reached only for MOVIE.
            if (isUpdatableChild) {
                Logger.d("[IFE] 再生中メディア情報取得. 子メディアが保存されていないため取得開始. mediaType=" + parentMediaTypeEnum + ", parentMediaUri=" + parentMediaUri);
                executeMediaTrackInfoRefresh(parentMediaUri, parentMediaTypeEnum, false, isLangJp, targetBrowsingYyyymm);
                Logger.d("[IFE] 再生中メディア情報取得: 完了");
            } else if (isUpdatableParent) {
                Logger.d("[IFE] 再生中メディア情報取得. 親メディアが保存されていないため取得開始. mediaType=" + parentMediaTypeEnum + ", parentMediaUri=" + parentMediaUri);
                executeMediaListRefresh(parentMediaTypeEnum, false, isLangJp, targetBrowsingYyyymm);
                Logger.d("[IFE] 再生中メディア情報取得: 完了");
            } else {
                Logger.d("[IFE] 再生中メディア情報取得: スキップ. 親メディア/子メディア情報は保存されているためスキップ. mediaType=" + parentMediaTypeEnum);
            }
        } catch (Exception e) {
            // Catches every exception, so callers never see a failure from this method.
            Logger.w(e);
        }
    }

    /**
     * Looks the URI up as a movie first, and otherwise as a video within the package `categoryId`.
     * It returns null when neither matches, or when `categoryId` is null for a non-movie. The
     * metadata view must not be null, because its maps are read directly.
     */
    private PersistentInFlightInput.MediaItem createHistoryMediaItem(String mediaUri, String categoryId, InFlightMediaMetadataInfoVo inFlightMediaMetadataInfoVo, long eventTime) {
        InFlightMovieMediaInfoVo movieMediaInfoVo = (inFlightMediaMetadataInfoVo.movieInfoMap != null) ? inFlightMediaMetadataInfoVo.movieInfoMap.get(mediaUri) : null;
        if (movieMediaInfoVo != null) {
            return PersistentInFlightInput.MediaItem.create(MediaInfoVo.MediaTypeEnum.MOVIE,
                    movieMediaInfoVo.contentType, movieMediaInfoVo.mediaUri, null,
                    movieMediaInfoVo.titleMap, movieMediaInfoVo.shortTitleMap, null,
                    movieMediaInfoVo.posterImageUrl, movieMediaInfoVo.duration, eventTime);
        } else if (categoryId != null) {
            // The package is keyed by category id while the episode is keyed by its own media URI,
            // so the two lookups can succeed independently.
            InFlightVideoMediaInfoVo videoPackageInfoVo = (inFlightMediaMetadataInfoVo.videoInfoMap != null) ? inFlightMediaMetadataInfoVo.videoInfoMap.get(categoryId) : null;
            InFlightChildMediaInfoVo videoMediaInfoVo = (inFlightMediaMetadataInfoVo.videoSeriesInfoMap != null) ? inFlightMediaMetadataInfoVo.videoSeriesInfoMap.get(mediaUri) : null;
            // With both found, the entry carries episode title, jacket image and duration, and
            // records the package's media URI as parent.
            if (videoPackageInfoVo != null && videoMediaInfoVo != null) {
                return PersistentInFlightInput.MediaItem.create(MediaInfoVo.MediaTypeEnum.VIDEO,
                        videoMediaInfoVo.contentType, videoMediaInfoVo.mediaUri, videoPackageInfoVo.mediaUri,
                        videoMediaInfoVo.titleMap, null, null,
                        videoMediaInfoVo.jacketImageUrl, videoMediaInfoVo.duration, eventTime);
            } else if (videoPackageInfoVo != null) {
                // Package-only fallback: the entry keeps the given URI, uses `categoryId` as
                // parent, reuses the poster for both image slots and has no title and a duration
                // of 0.
                return PersistentInFlightInput.MediaItem.create(MediaInfoVo.MediaTypeEnum.VIDEO,
                        videoPackageInfoVo.contentType, mediaUri, categoryId,
                        null, null, videoPackageInfoVo.posterImageUrl,
                        videoPackageInfoVo.posterImageUrl, 0L, eventTime);
            }
        }
        // Also reached for a non-movie URI when `categoryId` is null.
        return null;
    }

    // CategoryInfo
    private void getSubCategoriesAndAddList(List<Category> categories, ArrayList<String> parentIds, List<CategoryInfo> addedCategoryInfoList) throws Exception {
        // Flattens the tree depth-first in pre-order, adding each category before its
        // subcategories. Roots A and D, with A holding B and C, yield A, B, C, D.
        for (Category category : categories) {
            // The indent is two spaces per ancestor on the stack, so in the example above B is
            // logged with two leading spaces and A with none.
            Logger.d("[IFE] " + StringUtils.repeat(' ', parentIds.size() * 2) + "[" + category.getId() + ":" + category.getParentId() + "] " + category.getTitle() + ", attr=" + category.getAttributes());
            CategoryInfo categoryInfo = CategoryInfo.createFromCategory(category);
            addedCategoryInfoList.add(categoryInfo);

            List<Category> sub = category.getSubcategories();
            if (sub != null) {
                // `parentIds` acts as a stack of ancestor ids; pushing before the recursion and
                // popping after it keeps its size equal to the current depth for the log indent.
                parentIds.add(categoryInfo.categoryId);
                getSubCategoriesAndAddList(sub, parentIds, addedCategoryInfoList);
                parentIds.remove(parentIds.size() - 1);
            }
        }
    }

    /** 船内 or 地上 カテゴリ情報 */
    public TaskInFlightMetadataResult<Void, CategoryInfo[]> getCategoryAwait(final String currentStorageCategoriesJSON, final CategoryInfo[] categories, final boolean ground, final boolean isSelectedLangJp, final int targetBrowsingYyyymm) {
        // Shared time base for both cache-age checks below.
        long currentTime = System.currentTimeMillis();
        if (!ground) {
            Long lastModified = (currentStorageCategoriesJSON != null) ? FileHelper.Files.MediaInFlight.getFileLastModified(currentStorageCategoriesJSON) : null;
            // Cached categories are returned only when an array was supplied and
            // `Util.isWithinInterval` accepts the JSON file's last-modified time within 86400000
            // ms (24 hours) of now.
            if (categories != null && Util.isWithinInterval(lastModified, METADATA_CACHE_TIME_MILLIS, currentTime)) {
                Logger.d("[IFE] CategoryInfo use cache.");
                // The cache hit is reported as `SUCCEEDED` with the supplied array and null for
                // the other two values.
                TaskInFlightMetadataResult<Void, CategoryInfo[]> result = TaskInFlightMetadataResult.success(InFlightMetadataGetResult.SUCCEEDED, null, null, categories);
                return result;
            } else {
                // The request is asynchronous, so it is wrapped for `TaskHelper.executeAwait`.
                // That call is given TIMEOUT_MILLIS, plus `FAILED_INFLIGHT_TIMEOUT` as the result
                // for a timeout and `FAILED_INFLIGHT_OTHER` for any other failure.
                TaskInFlightMetadataResult<Void, CategoryInfo[]> result = TaskHelper.executeAwait(new TaskHelper.Task<TaskInFlightMetadataResult<Void, CategoryInfo[]>>() {
                    @Override
                    public void run(final TaskHelper.ResultNotifier<TaskInFlightMetadataResult<Void, CategoryInfo[]>> resultNotifier) {
                        // The language flag is passed through so that category titles are
                        // requested in the selected language.
                        mInFlightManager.getCategories(isSelectedLangJp, new InFlightManager.ResultListener<List<Category>, Metadata.Error>() {
                            @Override
                            public void onSuccess(List<Category> result) {
                                try {
                                    // CategoryInfo
                                    ArrayList<CategoryInfo> categoryInfoList = new ArrayList<>();
                                    // A fresh empty ancestor list starts the walk at depth 0.
                                    getSubCategoriesAndAddList(result, new ArrayList<String>(), categoryInfoList);
                                    // HTML escaping is turned off so that characters such as < and
                                    // & stay literal in the saved JSON.
                                    String jsonString = new GsonBuilder().disableHtmlEscaping().create().toJson(categoryInfoList);
                                    File tmpFile = FileHelper.Temp.MediaInFlight.createCategoryTempFile();
                                    // The JSON goes to a newly created temp file and is parsed as
                                    // the category API. Whatever `saveMetadataJSONString` returns
                                    // is the result given to the waiting caller.
                                    TaskInFlightMetadataResult<Void, CategoryInfo[]> result2 = saveMetadataJSONString(null, jsonString, ParsingFunctions.API_MEDIA_INFLIGHT_CATEGORY, tmpFile);
                                    resultNotifier.notify(result2);
                                } catch (Exception e) {
                                    Logger.d("unknown error", e);
                                    TaskInFlightMetadataResult<Void, CategoryInfo[]> result2;
                                    // A failure while flattening, serialising or saving is
                                    // reported as `FAILED_INFLIGHT_OTHER`, so the waiting caller
                                    // still gets a result.
                                    result2 = TaskInFlightMetadataResult.failure(InFlightMetadataGetResult.FAILED_INFLIGHT_OTHER);
                                    resultNotifier.notify(result2);
                                }
                            }

                            @Override
                            public void onFailure(Metadata.Error error) {
                                // A server-side error is reported with the same generic failure
                                // code as a local exception.
                                Logger.d("failed getCategoriesV1. error=" + error);
                                TaskInFlightMetadataResult<Void, CategoryInfo[]> result2 = TaskInFlightMetadataResult.failure(InFlightMetadataGetResult.FAILED_INFLIGHT_OTHER);
                                resultNotifier.notify(result2);
                            }
                        });
                    }
                }, TIMEOUT_MILLIS, TaskInFlightMetadataResult.failure(InFlightMetadataGetResult.FAILED_INFLIGHT_TIMEOUT), TaskInFlightMetadataResult.failure(InFlightMetadataGetResult.FAILED_INFLIGHT_OTHER));
                return result;
            }
        } else {
            // The ground branch reads the file age through `FileHelper.Files.MediaGround`, but
            // uses the same 24-hour rule.
            Long lastModified = (currentStorageCategoriesJSON != null) ? FileHelper.Files.MediaGround.lastModified(currentStorageCategoriesJSON) : null;
            if (categories != null && Util.isWithinInterval(lastModified, METADATA_CACHE_TIME_MILLIS, currentTime)) {
                Logger.d("[IFE] CategoryInfo use cache.");
                TaskInFlightMetadataResult<Void, CategoryInfo[]> result = TaskInFlightMetadataResult.success(InFlightMetadataGetResult.SUCCEEDED, null, null, categories);
                return result;
            } else {
                // Mirrors the in-flight request, but uses the `FAILED_GROUND_TIMEOUT` and
                // `FAILED_GROUND_OTHER` codes, so callers can tell which source failed.
                TaskInFlightMetadataResult<Void, CategoryInfo[]> result = TaskHelper.executeAwait(new TaskHelper.Task<TaskInFlightMetadataResult<Void, CategoryInfo[]>>() {
                    @Override
                    public void run(final TaskHelper.ResultNotifier<TaskInFlightMetadataResult<Void, CategoryInfo[]>> resultNotifier) {
                        // Unlike the in-flight request, the ground request also takes
                        // `targetBrowsingYyyymm`.
                        mInFlightManager.getGroundCategories(isSelectedLangJp, targetBrowsingYyyymm, new InFlightManager.ResultListener<List<Category>, Metadata.Error>() {
                            @Override
                            public void onSuccess(List<Category> result) {
                                try {
                                    // CategoryInfo
                                    ArrayList<CategoryInfo> categoryInfoList = new ArrayList<>();
                                    getSubCategoriesAndAddList(result, new ArrayList<String>(), categoryInfoList);
                                    String jsonString = new GsonBuilder().disableHtmlEscaping().create().toJson(categoryInfoList);
                                    File tmpFile = FileHelper.Temp.MediaGround.createCategoryTempFile();
                                    // Ground categories are written to the ground temp location
                                    // but parsed with the same `API_MEDIA_INFLIGHT_CATEGORY`
                                    // function as in-flight ones.
                                    TaskInFlightMetadataResult<Void, CategoryInfo[]> result2 = saveMetadataJSONString(null, jsonString, ParsingFunctions.API_MEDIA_INFLIGHT_CATEGORY, tmpFile);
                                    resultNotifier.notify(result2);
                                } catch (Exception e) {
                                    Logger.d("unknown error", e);
                                    TaskInFlightMetadataResult<Void, CategoryInfo[]> result2;
                                    // Any local exception in the ground branch maps to
                                    // `FAILED_GROUND_OTHER`.
                                    result2 = TaskInFlightMetadataResult.failure(InFlightMetadataGetResult.FAILED_GROUND_OTHER);
                                    resultNotifier.notify(result2);
                                }
                            }

                            @Override
                            public void onFailure(Metadata.Error error) {
                                Logger.d("failed getGroundCategories. error=" + error);
                                // A server error on the ground request also maps to
                                // `FAILED_GROUND_OTHER`, the same code as a local exception.
                                TaskInFlightMetadataResult<Void, CategoryInfo[]> result2 = TaskInFlightMetadataResult.failure(InFlightMetadataGetResult.FAILED_GROUND_OTHER);
                                resultNotifier.notify(result2);
                            }
                        });
                    }
                }, TIMEOUT_MILLIS, TaskInFlightMetadataResult.failure(InFlightMetadataGetResult.FAILED_GROUND_TIMEOUT), TaskInFlightMetadataResult.failure(InFlightMetadataGetResult.FAILED_GROUND_OTHER));
                return result;
            }
        }
    }

    /**
     * 親コンテンツ（ビデオ/オーディオ）リストの情報を取得する
     *
     * @param param    機内親番組リクエスト用パラメータ
     * @param parser   取得時パース用ファンクション
     * @param cachePath 保存しているファイルのパス
     * @param cached   メモリキャッシュした親番組リスト
     * @param mediaType メディア種別
     * @param isGround 地上波であるかどうかの判別
     * @param isSelectedLangJp 日本語が選択されているか
     * @param targetBrowsingYyyymm 閲覧対象の年月(YYYYMM)
     * @return 親コンテンツ（ビデオ/オーディオ）リストの情報
     */
    public <V> TaskInFlightMetadataResult<ApiInFlightMediaParentParam, V[]> getParentsMediaAwait(
            ApiInFlightMediaParentParam param,
            final ParsingFunction<V[]> parser,
            String cachePath,                 // ファイルキャッシュがあれば...
            V[] cached,                       // メモリキャッシュがあれば...
            final MediaInfoVo.MediaTypeEnum mediaType,
            boolean isGround,                 // 地上波かどうかの判定
            final boolean isSelectedLangJp,
            int targetBrowsingYyyymm) {
        // キャッシュ有効かのチェック
        long checkLong = System.currentTimeMillis();

        // In-flight branch: the memory cache is reused only when the caller passed a non-null
        // array and the cache file's lastModified passes Util.isWithinInterval for 86400000 ms (24
        // × 60 × 60 × 1000, one day) against the time taken just above. A null cachePath gives a
        // null lastModified, and Util.isWithinInterval decides what that means.
        if (!isGround) { // 機内の場合

            // ファイルとしてのlastModified
            Long lastModified = (cachePath != null) ?
                    FileHelper.Files.MediaInFlight.getFileLastModified(cachePath) : null;
            // メモリキャッシュが存在し, 且つ1日以内であれば利用する.
            if (cached != null && Util.isWithinInterval(lastModified, METADATA_CACHE_TIME_MILLIS, checkLong)) {
                Logger.d("[IFE] parent media use cache.");
                // A cache hit returns the caller's own array with a null file, because nothing is
                // written in this case; only a fresh fetch returns a temp file.
                return TaskInFlightMetadataResult.success(
                        InFlightMetadataGetResult.SUCCEEDED, param, null, cached);
            }

            // Waits up to 30000 ms for the listener below. The TIMEOUT failure is the result for a
            // wait that runs out, and the OTHER failure is the fallback for any other failure of
            // the task.
            return TaskHelper.executeAwait(new TaskHelper.Task<TaskInFlightMetadataResult<ApiInFlightMediaParentParam, V[]>>() {
                @Override
                public void run(final TaskHelper.ResultNotifier<TaskInFlightMetadataResult<ApiInFlightMediaParentParam, V[]>> resultNotifier) {
                    // 機内の親コンテンツ（ビデオまたはオーディオ）リストの情報をサービスAPIで取得する
                    mInFlightManager.getParentMedia(isSelectedLangJp, Arrays.asList(param.categoryIds), new InFlightManager.ResultListener<AdvancedCategoryMediaResponse, Metadata.Error>() {
                        // Runs when the metadata service answers. Its work is wrapped in one try
                        // block so that every outcome still reaches the notifier.
                        @Override
                        public void onSuccess(AdvancedCategoryMediaResponse result) {
                            // Any exception here, including the ImplementationException from an
                            // unknown media type, is logged and turned into FAILED_INFLIGHT_OTHER.
                            // One bad item therefore fails the whole list rather than being
                            // skipped.
                            try {
                                // CategoryMediaItemsResponse を元にリストでデータが返却される。
                                List<CategoryMediaItemsResponse> categoryMediaItemsResponseList = result.getCategoryMediaItemsResponse();
                                Logger.d("[IFE] categoryMediaItemsResponseList size=" + categoryMediaItemsResponseList.size());

                                // Items from all requested categories are concatenated in response
                                // order, with no de-duplication. For example, two categories
                                // holding 3 and 2 items give a 5-element list; an item listed
                                // under both categories appears twice.
                                List<JsonEntity<?>> mediaVos = new ArrayList<>();
                                for (CategoryMediaItemsResponse categoryMediaItemsResponse : categoryMediaItemsResponseList) {
                                    List<MediaItem> mediaItemList = categoryMediaItemsResponse.getMediaItems();
                                    Logger.d("[IFE] CategoryId=" + categoryMediaItemsResponse.getCategoryId() + ", mediaItemList size=" + mediaItemList.size());
                                    for (MediaItem mediaItem : mediaItemList) {
                                        JsonEntity<?> mediaVo;
                                        // 種別で動画と音声で呼び出す生成メソッドが異なる
                                        switch (mediaType) {
                                            case MOVIE:
                                                mediaVo = MovieInfo.createFromMediaItem(mediaItem);
                                                break;
                                            case VIDEO:
                                                mediaVo = VideoInfo.createFromMediaItem(mediaItem);
                                                break;
                                            case AUDIO:
                                                mediaVo = AudioInfo.createFromMediaItem(mediaItem);
                                                break;
                                            // Only MOVIE, VIDEO and AUDIO have parent value
                                            // objects here. Any other type throws, and the catch
                                            // below reports the request as failed.
                                            default:
                                                throw new ImplementationException("不明なMediaType");
                                        }
                                        // リストに追加
                                        mediaVos.add(mediaVo);
                                    }
                                }
                                Logger.d("[IFE] parent media success. size=" + mediaVos.size());

                                // Serializes the value objects with HTML escaping turned off, so
                                // characters such as <, > and & are written literally. The
                                // caller's parser must accept a JSON array in the shape of the
                                // value-object class chosen by mediaType (MovieInfo, VideoInfo or AudioInfo).
                                String mediaVosJsonString = new GsonBuilder()
                                        .disableHtmlEscaping()
                                        .create()
                                        .toJson(mediaVos);
                                // テンポラリファイルを生成
                                File mediaJsonFile = FileHelper.Temp.MediaInFlight.createParentTempFile();
                                // Writes the JSON, parses it back into V[] and stamps the file
                                // time. A failure result from that helper is passed on unchanged.
                                TaskInFlightMetadataResult<ApiInFlightMediaParentParam, V[]> parsedResult = saveMetadataJSONString(param, mediaVosJsonString, parser, mediaJsonFile);
                                resultNotifier.notify(parsedResult);
                            } catch (Exception e) {
                                // Covers response parsing, value-object creation, serialization
                                // and temp-file creation. All of these end in the same
                                // FAILED_INFLIGHT_OTHER code.
                                Logger.d("unknown error", e);
                                resultNotifier.notify(TaskInFlightMetadataResult.<ApiInFlightMediaParentParam, V[]>failure(InFlightMetadataGetResult.FAILED_INFLIGHT_OTHER));
                            }
                        }

                        // Every service-side error maps to FAILED_INFLIGHT_OTHER, and the error
                        // detail is only logged, not returned.
                        @Override
                        public void onFailure(Metadata.Error error) {
                            Logger.d("failed getParentMedia. error=" + error);
                            resultNotifier.notify(TaskInFlightMetadataResult.<ApiInFlightMediaParentParam, V[]>failure(InFlightMetadataGetResult.FAILED_INFLIGHT_OTHER));
                        }
                    });
                }
            }, TIMEOUT_MILLIS, TaskInFlightMetadataResult.<ApiInFlightMediaParentParam, V[]>failure(InFlightMetadataGetResult.FAILED_INFLIGHT_TIMEOUT),
                    TaskInFlightMetadataResult.<ApiInFlightMediaParentParam, V[]>failure(InFlightMetadataGetResult.FAILED_INFLIGHT_OTHER));

        } else {

            // ファイルとしてのlastModified
            Long lastModified = cachePath != null ?
                    FileHelper.Files.MediaGround.lastModified(cachePath) : null;

            // 地上波のメモリキャッシュが存在し, 且つ1日以内であれば利用する.
            if (cached != null && Util.isWithinInterval(lastModified, METADATA_CACHE_TIME_MILLIS, checkLong)) {
                // Ground branch: the same one-day test applies, but the file time comes from
                // FileHelper.Files.MediaGround.lastModified rather than the in-flight helper.
                Logger.d("[IFE] parent media use cache.");
                return TaskInFlightMetadataResult.success(
                        InFlightMetadataGetResult.SUCCEEDED, param, null, cached);
            }

            // Same blocking pattern as the in-flight branch, but every failure uses the
            // FAILED_GROUND_* codes. The targetBrowsingYyyymm value picks which month's ground
            // catalogue is requested.
            return TaskHelper.executeAwait(new TaskHelper.Task<TaskInFlightMetadataResult<ApiInFlightMediaParentParam, V[]>>() {
                @Override
                public void run(final TaskHelper.ResultNotifier<TaskInFlightMetadataResult<ApiInFlightMediaParentParam, V[]>> resultNotifier) {

                    mInFlightManager.getGroundParentMedia(isSelectedLangJp, targetBrowsingYyyymm, Arrays.asList(param.categoryIds),
                            new InFlightManager.ResultListener<AdvancedCategoryMediaResponse, Metadata.Error>() {
                                // Builds the same value objects as the in-flight path. It also
                                // collects each item's media URI for the expired-media cleanup
                                // below.
                                @Override
                                public void onSuccess(AdvancedCategoryMediaResponse result) {
                                    try {
                                        // CategoryMediaItemsResponse を元にリストでデータが返却される。
                                        List<CategoryMediaItemsResponse> categoryMediaItemsResponseList = result.getCategoryMediaItemsResponse();
                                        Logger.d("[IFE] categoryMediaItemsResponseList size=" + categoryMediaItemsResponseList.size());

                                        // Gathers the media URI of every item across all
                                        // categories in response order, duplicates included. It is
                                        // the list of media still present in this month's
                                        // catalogue.
                                        List<String> mediaUriList = new ArrayList<>();
                                        List<JsonEntity<?>> mediaVos = new ArrayList<>();
                                        for (CategoryMediaItemsResponse categoryMediaItemsResponse : categoryMediaItemsResponseList) {
                                            List<MediaItem> mediaItemList = categoryMediaItemsResponse.getMediaItems();
                                            Logger.d("[IFE] CategoryId=" + categoryMediaItemsResponse.getCategoryId() + ", mediaItemList size=" + mediaItemList.size());
                                            for (MediaItem mediaItem : mediaItemList) {
                                                JsonEntity<?> mediaVo;
                                                // 種別で動画と音声で呼び出す生成メソッドが異なる
                                                switch (mediaType) {
                                                    case MOVIE:
                                                        mediaVo = MovieInfo.createFromMediaItem(mediaItem);
                                                        // リストに追加
                                                        mediaVos.add(mediaVo);
                                                        break;
                                                    case VIDEO:
                                                        mediaVo = VideoInfo.createFromMediaItem(mediaItem);
                                                        // リストに追加
                                                        mediaVos.add(mediaVo);
                                                        break;
                                                    case AUDIO:
                                                        mediaVo = AudioInfo.createFromMediaItem(mediaItem);
                                                        // リストに追加
                                                        mediaVos.add(mediaVo);
                                                        break;
                                                    default:
                                                        // Throwing here means the item's URI is never added,
                                                        // and the catch below fails the whole request with
                                                        // FAILED_GROUND_OTHER.
                                                        throw new ImplementationException("不明なMediaType");
                                                }
                                                // Added only after the switch has produced a value
                                                // object, so mediaUriList and mediaVos stay the same
                                                // length and in the same order.
                                                mediaUriList.add(mediaItem.getMediaUri());
                                            }
                                        }
                                        Logger.d("[IFE] parent media success. size=" + mediaVos.size());

                                        // 当月の場合、取得したmediaUriを元に期限切れメディアを整理する
                                        if (isNowMonth(targetBrowsingYyyymm)) {
                                            // Cleanup runs only when isNowMonth accepts
                                            // targetBrowsingYyyymm, so browsing another month
                                            // never prunes stored media. Cleanup runs before the
                                            // JSON is saved, so an exception from it fails the
                                            // request.
                                            Logger.d("[IFE] メディアクリーンアップ処理開始");
                                            // toArray with a zero-length array lets the list
                                            // allocate a correctly sized String[]. With no items,
                                            // an empty array is passed.
                                            cleanMediaExpired(mediaUriList.toArray(new String[0]), mediaType);
                                        }

                                        String mediaVosJsonString = new GsonBuilder()
                                                .disableHtmlEscaping()
                                                .create()
                                                .toJson(mediaVos);
                                        // テンポラリファイルを生成
                                        File mediaJsonFile = FileHelper.Temp.MediaGround.createTempFile();
                                        // Ground results go to the ground temp file; the save,
                                        // parse and stamp steps are the same as the in-flight
                                        // path.
                                        TaskInFlightMetadataResult<ApiInFlightMediaParentParam, V[]> parsedResult = saveMetadataJSONString(param, mediaVosJsonString, parser, mediaJsonFile);
                                        resultNotifier.notify(parsedResult);
                                    } catch (Exception e) {
                                        Logger.d("unknown error", e);
                                        // Any exception in the ground success path, including from
                                        // the cleanup call, ends as FAILED_GROUND_OTHER.
                                        resultNotifier.notify(TaskInFlightMetadataResult.<ApiInFlightMediaParentParam, V[]>failure(InFlightMetadataGetResult.FAILED_GROUND_OTHER));
                                    }
                                }

                                @Override
                                public void onFailure(Metadata.Error error) {
                                    // Ground service errors are logged and collapsed into
                                    // FAILED_GROUND_OTHER.
                                    Logger.d("failed getGroundParentMedia. error=" + error);
                                    resultNotifier.notify(TaskInFlightMetadataResult.<ApiInFlightMediaParentParam, V[]>failure(InFlightMetadataGetResult.FAILED_GROUND_OTHER));
                                }
                            });
                }
            }, TIMEOUT_MILLIS, TaskInFlightMetadataResult.<ApiInFlightMediaParentParam, V[]>failure(InFlightMetadataGetResult.FAILED_GROUND_TIMEOUT),
                    TaskInFlightMetadataResult.<ApiInFlightMediaParentParam, V[]>failure(InFlightMetadataGetResult.FAILED_GROUND_OTHER));

        }

    }

    /**
     * 子コンテンツ（ビデオ/オーディオ）リストの情報を取得する
     *
     * @param param 機内子番組リクエスト用パラメータ
     * @param parser    取得時パース用ファンクション
     * @param cachePath 保存しているファイルのパス
     * @param cached    メモリキャッシュした子番組リスト
     * @param isGround  地上波であるかどうかの判別
     * @param isSelectedLangJp 日本語が選択されているか
     * @param mediaType メディア種別
     * @param targetBrowsingYyyymm 閲覧対象の年月(YYYYMM)
     * @return 子コンテンツ（ビデオ/オーディオ）リストの情報
     */
    public <V> TaskInFlightMetadataResult<ApiInFlightMediaChildParam, V[]> getChildMediaAwait(
            ApiInFlightMediaChildParam param,
            final ParsingFunction<V[]> parser,
            String cachePath,                 // ファイルキャッシュがあれば...
            V[] cached,                       // メモリキャッシュがあれば...
            boolean isGround,                 // 地上波かどうかの判定
            boolean isSelectedLangJp,
            final MediaInfoVo.MediaTypeEnum mediaType,
            int targetBrowsingYyyymm) {

        // キャッシュ有効かのチェック
        long checkLong = System.currentTimeMillis();

        // In-flight child branch: the cache rule is the same as for parents, keyed on the child
        // cache file's lastModified and the caller's array.
        if (!isGround) { // 機内処理の場合

            // ファイルとしてのlastModified
            Long lastModified = (cachePath != null) ?
                    FileHelper.Files.MediaInFlight.getFileLastModified(cachePath) : null;
            // 子コンテンツのキャッシュが存在し且つ1日以内であれば利用する.
            if (cached != null
                    && Util.isWithinInterval(lastModified, METADATA_CACHE_TIME_MILLIS, checkLong)) {
                // A hit returns the cached array with no file and makes no service call.
                Logger.d("[IFE] child media use cache.");
                return TaskInFlightMetadataResult.success(
                        InFlightMetadataGetResult.SUCCEEDED, param, null, cached);
            }

            // Requests the children of param.parentMediaUri with the same 30000 ms wait and the
            // FAILED_INFLIGHT_* codes.
            return TaskHelper.executeAwait(new TaskHelper.Task<TaskInFlightMetadataResult<ApiInFlightMediaChildParam, V[]>>() {
                @Override
                public void run(final TaskHelper.ResultNotifier<TaskInFlightMetadataResult<ApiInFlightMediaChildParam, V[]>> resultNotifier) {
                    // 機内の子コンテンツ（ビデオまたはオーディオ）リストの情報をサービスAPIで取得する
                    mInFlightManager.getChildMedia(isSelectedLangJp, param.parentMediaUri, new InFlightManager.ResultListener<List<MediaItem>, Metadata.Error>() {
                        // Unlike the parent call, the service returns a flat list of items, so
                        // there is no category loop.
                        @Override
                        public void onSuccess(List<MediaItem> result) {
                            try {
                                // Child entries use MediaTrackInfoVo forms: series episodes for
                                // video and tracks for audio.
                                List<JsonEntity<?>> mediaVos = new ArrayList<>();
                                for (MediaItem mediaItem : result) {
                                    JsonEntity<?> mediaVo;
                                    // 種別で動画と音声で呼び出す生成メソッドが異なる
                                    switch (mediaType) {
                                        case VIDEO:
                                            mediaVo = MediaTrackInfoVo.VideoSeriesInfo.createFromMediaItem(mediaItem);
                                            break;
                                        case AUDIO:
                                            mediaVo = MediaTrackInfoVo.AudioTrackInfo.createFromMediaItem(mediaItem);
                                            break;
                                        // MOVIE has no child form in this switch, so a MOVIE child
                                        // request always throws here and is reported as
                                        // FAILED_INFLIGHT_OTHER.
                                        default:
                                            throw new ImplementationException("不明なMediaType");
                                    }
                                    // リストに追加
                                    mediaVos.add(mediaVo);
                                }

                                // The JSON array of MediaTrackInfoVo objects must match what the
                                // caller's parser expects for V[].
                                String mediaVosJsonString = new GsonBuilder()
                                        .disableHtmlEscaping()
                                        .create()
                                        .toJson(mediaVos);
                                // テンポラリファイルを生成
                                File mediaJsonFile = FileHelper.Temp.MediaInFlight.createChildTempFile();
                                // Uses the in-flight child temp file, kept apart from the parent
                                // temp file, so parent and child results are written to separate
                                // files.
                                TaskInFlightMetadataResult<ApiInFlightMediaChildParam, V[]> parsedResult = saveMetadataJSONString(param, mediaVosJsonString, parser, mediaJsonFile);
                                resultNotifier.notify(parsedResult);
                            } catch (Exception e) {
                                Logger.d("unknown error", e);
                                // Serialization, temp-file and value-object errors all end here as
                                // FAILED_INFLIGHT_OTHER.
                                resultNotifier.notify(TaskInFlightMetadataResult.<ApiInFlightMediaChildParam, V[]>failure(InFlightMetadataGetResult.FAILED_INFLIGHT_OTHER));
                            }
                        }

                        @Override
                        public void onFailure(Metadata.Error error) {
                            Logger.d("failed getChildMedia. error=" + error);
                            // Service errors for child media carry no detail beyond the log line.
                            resultNotifier.notify(TaskInFlightMetadataResult.<ApiInFlightMediaChildParam, V[]>failure(InFlightMetadataGetResult.FAILED_INFLIGHT_OTHER));
                        }
                    });
                }
            }, TIMEOUT_MILLIS, TaskInFlightMetadataResult.<ApiInFlightMediaChildParam, V[]>failure(InFlightMetadataGetResult.FAILED_INFLIGHT_TIMEOUT),
                    TaskInFlightMetadataResult.<ApiInFlightMediaChildParam, V[]>failure(InFlightMetadataGetResult.FAILED_INFLIGHT_OTHER));

        } else {

            // ファイルとしてのlastModified
            Long lastModified = (cachePath != null) ?
                    FileHelper.Files.MediaGround.lastModified(cachePath) : null;
            // 地上波のメモリキャッシュが存在し, 且つ1日以内であれば利用する.
            if (cached != null
                    && Util.isWithinInterval(lastModified, METADATA_CACHE_TIME_MILLIS, checkLong)) {
                // Ground child cache hit: the caller's array is returned only if the ground file
                // time passes the one-day check.
                Logger.d("[IFE] child media use cache.");
                return TaskInFlightMetadataResult.success(
                        InFlightMetadataGetResult.SUCCEEDED, param, null, cached);
            }

            // Ground child fetch, scoped to targetBrowsingYyyymm, with the FAILED_GROUND_* codes
            // for timeout and other failures.
            return TaskHelper.executeAwait(new TaskHelper.Task<TaskInFlightMetadataResult<ApiInFlightMediaChildParam, V[]>>() {
                @Override
                public void run(final TaskHelper.ResultNotifier<TaskInFlightMetadataResult<ApiInFlightMediaChildParam, V[]>> resultNotifier) {

                    mInFlightManager.getChildMediaGround(isSelectedLangJp, targetBrowsingYyyymm, param.parentMediaUri, new InFlightManager.ResultListener<List<MediaItem>, Metadata.Error>() {
                        @Override
                        public void onSuccess(List<MediaItem> result) {
                            try {
                                // Same item-to-track conversion as the in-flight child path; no
                                // URI list or cleanup is done for children.
                                List<JsonEntity<?>> mediaVos = new ArrayList<>();
                                for (MediaItem mediaItem : result) {
                                    JsonEntity<?> mediaVo;
                                    // 種別で動画と音声で呼び出す生成メソッドが異なる
                                    switch (mediaType) {
                                        case VIDEO:
                                            mediaVo = MediaTrackInfoVo.VideoSeriesInfo.createFromMediaItem(mediaItem);
                                            break;
                                        case AUDIO:
                                            mediaVo = MediaTrackInfoVo.AudioTrackInfo.createFromMediaItem(mediaItem);
                                            break;
                                        default:
                                            // As in the in-flight path, only VIDEO and AUDIO are
                                            // accepted; any other type fails the whole ground
                                            // child request.
                                            throw new ImplementationException("不明なMediaType");
                                    }
                                    // リストに追加
                                    mediaVos.add(mediaVo);
                                }

                                String mediaVosJsonString = new GsonBuilder()
                                        .disableHtmlEscaping()
                                        .create()
                                        .toJson(mediaVos);
                                // テンポラリファイルを生成
                                File mediaJsonFile = FileHelper.Temp.MediaGround.createChildTempFile();
                                // Writes to the ground child temp file and parses it back through
                                // the caller's parser.
                                TaskInFlightMetadataResult<ApiInFlightMediaChildParam, V[]> parsedResult = saveMetadataJSONString(param, mediaVosJsonString, parser, mediaJsonFile);
                                resultNotifier.notify(parsedResult);
                            } catch (Exception e) {
                                Logger.d("unknown error", e);
                                // Any exception in the ground child success path is reported as
                                // FAILED_GROUND_OTHER.
                                resultNotifier.notify(TaskInFlightMetadataResult.<ApiInFlightMediaChildParam, V[]>failure(InFlightMetadataGetResult.FAILED_GROUND_OTHER));
                            }
                        }

                        @Override
                        public void onFailure(Metadata.Error error) {
                            Logger.d("failed getChildMediaGround. error=" + error);
                            // Ground child service errors collapse into FAILED_GROUND_OTHER.
                            resultNotifier.notify(TaskInFlightMetadataResult.<ApiInFlightMediaChildParam, V[]>failure(InFlightMetadataGetResult.FAILED_GROUND_OTHER));
                        }
                    });
                }
            }, TIMEOUT_MILLIS, TaskInFlightMetadataResult.<ApiInFlightMediaChildParam, V[]>failure(InFlightMetadataGetResult.FAILED_GROUND_TIMEOUT),
                    TaskInFlightMetadataResult.<ApiInFlightMediaChildParam, V[]>failure(InFlightMetadataGetResult.FAILED_GROUND_OTHER));

        }

    }

    /**
     * 文字列をファイルに保存し、そのファイルからパースを実施する
     * @param param    機内番組リクエスト用パラメータ
     * @param mediaVosJsonString 取得したDTOのJSONモデル文字列
     * @param parser   取得時パース用ファンクション
     * @param tempFile 保存するテンポラリファイル
     * @return パース後のデータ
     */
    private static <Param, Entity> TaskInFlightMetadataResult<Param, Entity> saveMetadataJSONString(
            Param param, String mediaVosJsonString,
            ParsingFunction<Entity> parser, File tempFile) {

        // ファイルを開いて文字列からbyte配列に変換して書き込み
        try (FileOutputStream fos = FileUtils.openOutputStream(tempFile)) {
            // FileUtils.openOutputStream creates missing parent directories and overwrites any
            // existing content. String.getBytes with no argument uses the platform default
            // charset, and the parser reads those same bytes back.
            fos.write(mediaVosJsonString.getBytes());
        } catch (IOException exception) {
            Logger.d("failed to save response to file", exception);
            // If the write fails, parsing is never attempted, and this helper's failure code is
            // FAILED_INFLIGHT_OTHER for ground and in-flight callers alike.
            return TaskInFlightMetadataResult.failure(InFlightMetadataGetResult.FAILED_INFLIGHT_OTHER);
        }
        Entity parsedEntity;
        // Parsing from the written file, not from the string, means the entity returned matches
        // exactly what is stored on disk.
        try (InputStream inputStream = FileUtils.openInputStream(tempFile)) {
            parsedEntity = parser.parse(inputStream);
        } catch (IOException exception) {
            Logger.d("failed to read from file", exception);
            return TaskInFlightMetadataResult.failure(InFlightMetadataGetResult.FAILED_INFLIGHT_OTHER);
        } catch (Exception exception) {
            Logger.d("failed to parse entity", exception);
            return TaskInFlightMetadataResult.failure(InFlightMetadataGetResult.FAILED_INFLIGHT_OTHER);
        }

        // Stamps the file with the current time only after a successful parse. The cache checks
        // above compare a file's lastModified against the 24-hour window. If the stamp fails, the
        // result is a failure even though parsing succeeded.
        if (!tempFile.setLastModified(System.currentTimeMillis())) {
            Logger.d("failed to set lastModified to file. file=" + tempFile);
            return TaskInFlightMetadataResult.failure(InFlightMetadataGetResult.FAILED_INFLIGHT_OTHER);
        }

        // A successful fetch returns both the temp file and the parsed entity, whereas a cache hit
        // returns a null file.
        return TaskInFlightMetadataResult.success(
                InFlightMetadataGetResult.SUCCEEDED, param, tempFile, parsedEntity);
    }

    /**
     * おすすめコンテンツのmediaUriリストを取得する
     *
     * @param param          機内おすすめリクエスト用パラメータ
     * @param recommendation 保存しているおすすめ情報
     * @return おすすめコンテンツのmediaUriリスト
     */
    public TaskInFlightRecommendationResult<ApiInFlightRecommendationParam, String[]> getRecommendationsAwait(
            ApiInFlightRecommendationParam param,
            PersistentInFlightRecommendation recommendation) {

        // キャッシュ有効かのチェック
        long checkLong = System.currentTimeMillis();
        // The cached URIs and their time are stored per param.mediaType in the persistent
        // recommendation, which must be non-null. A null URI array always forces a fetch.
        Long lastModified = recommendation.getLastModified(param.mediaType);
        String[] cachedMediaUris = recommendation.getMediaUris(param.mediaType);
        // キャッシュが存在し, 且つ1日以内であれば利用する.
        if (cachedMediaUris != null && Util.isWithinInterval(lastModified, METADATA_CACHE_TIME_MILLIS, checkLong)) {
            Logger.d("[IFE] recommendation media use cache.");
            return TaskInFlightRecommendationResult.success(
                    InFlightRecommendGetResult.SUCCEEDED, param, cachedMediaUris);
        }

        // Both the timeout result and the other-failure result are FAILED_OTHERS, so callers
        // cannot tell a timed-out recommendation request from any other failure.
        return TaskHelper.executeAwait(new TaskHelper.Task<TaskInFlightRecommendationResult<ApiInFlightRecommendationParam, String[]>>() {
            @Override
            public void run(final TaskHelper.ResultNotifier<TaskInFlightRecommendationResult<ApiInFlightRecommendationParam, String[]>> resultNotifier) {
                // おすすめコンテンツの情報をサービスAPIで取得する
                mInFlightManager.getRecommendations(param.contentType, param.seatNumber, new InFlightManager.ResultListener<List<RecommendationByCategory>, Recommendation.Error>() {
                    // Receives recommendations grouped by category; the loop below flattens them.
                    @Override
                    public void onSuccess(List<RecommendationByCategory> result) {
                        try {
                            // Flattens category, then recommendation type, then media in response
                            // order without de-duplication. For example, two categories each
                            // holding one type with 3 media give 6 URIs; a URI recommended under
                            // two types appears twice.
                            List<String> mediaUriList = new ArrayList<>();
                            for (RecommendationByCategory recommendationByCategory : result) {
                                Logger.d("[IFE] CategoryId=" + recommendationByCategory.getCategoryId() + ", count=" + recommendationByCategory.getRecommendationType().size());
                                for (RecommendationType recommendationType : recommendationByCategory.getRecommendationType()) {
                                    Logger.d("[IFE] +-MediaRecommendationType=" + recommendationType.getRecommendationType() + ", count=" + recommendationType.getMediaRecommendations().size());
                                    for (MediaRecommendation mediaRecommendation : recommendationType.getMediaRecommendations()) {
                                        mediaUriList.add(mediaRecommendation.getMediaUri());
                                    }
                                }
                            }
                            // An empty response yields an empty array, not null, so the result is
                            // a success with no URIs.
                            String[] mediaUris = mediaUriList.toArray(new String[0]);
                            resultNotifier.notify(TaskInFlightRecommendationResult.success(
                                    InFlightRecommendGetResult.SUCCEEDED, param, mediaUris));
                        } catch (Exception e) {
                            // A null list anywhere in the nested response ends here as
                            // FAILED_OTHERS instead of reaching the caller as an exception.
                            Logger.d("unknown error", e);
                            resultNotifier.notify(TaskInFlightRecommendationResult.<ApiInFlightRecommendationParam, String[]>failure(InFlightRecommendGetResult.FAILED_OTHERS));
                        }
                    }

                    @Override
                    public void onFailure(Recommendation.Error error) {
                        Logger.d("failed getRecommendations. error=" + error);
                        // Unlike the metadata calls, the service error is mapped through
                        // InFlightRecommendGetResult.find, so the failure code depends on the
                        // error returned.
                        resultNotifier.notify(TaskInFlightRecommendationResult.<ApiInFlightRecommendationParam, String[]>failure(InFlightRecommendGetResult.find(error)));
                    }
                });
            }
        }, TIMEOUT_MILLIS, TaskInFlightRecommendationResult.<ApiInFlightRecommendationParam, String[]>failure(InFlightRecommendGetResult.FAILED_OTHERS),
                TaskInFlightRecommendationResult.<ApiInFlightRecommendationParam, String[]>failure(InFlightRecommendGetResult.FAILED_OTHERS));
    }

    /**
     * ユーザー固有のデータを座席と同期.
     * プリファレンス、お気に入り、視聴履歴の順に同期し、最初に失敗したもののメッセージを返す。
     */
    public ActionResult<CommonResultStatus, InFlightCommonResult>
    synchronizeUserDataAwait(final Locale locale,
                             final InFlightServerAvailability serverAvailability,
                             final InFlightMediaMetadataInfoVo mediaInfoVo) {
        // When nothing is paired there is nothing to sync, so this counts as success with no
        // message rather than as a failure.
        if (!mInFlightManager.isPaired()) {
            return ActionResult.create(CommonResultStatus.SUCCEEDED, null);
        }
        Logger.d("[IFE] wait synchronizeUserDataAwait");
        // A fixed one-second pause before the first transfer, which blocks the calling thread for
        // that whole second.
        SystemClock.sleep(1000);

        final InputInFlightSettings inputInFlightSettings = InFlightPersistence.getInstance().getMediaInputSetting();
        // Preferences are sent from the stored media input settings, i.e. the saved subtitle and
        // soundtrack languages.
        final InFlightSeatPropertyTransferResult preferencesResult = sendPreferencesAwait(
                inputInFlightSettings.subtitleLang,
                inputInFlightSettings.soundTrackLang);
        // A failure is only recorded here and does not stop the later steps, so favorites and
        // bookmarks are always attempted.
        boolean hasFailedPreferences = false;
        if (preferencesResult != InFlightSeatPropertyTransferResult.SUCCEEDED) {
            hasFailedPreferences = true;
            Logger.d("プリファレンスの同期失敗. result=" + preferencesResult);
        }

        //お気に入りリストを同期する
        final InFlightSeatFavoritesTransferResult favoritesResult = synchronizeFavoriteAwait(
                locale, mediaInfoVo);
        boolean hasFailedFavorites = false;
        if (favoritesResult != InFlightSeatFavoritesTransferResult.SUCCEEDED) {
            hasFailedFavorites = true;
            Logger.d("お気に入りの同期失敗. result=" + favoritesResult);
        }

        //視聴履歴リストを同期する
        final InFlightSeatFavoritesTransferResult bookmarkResult = synchronizeBookmarkAwait(
                locale, serverAvailability, mediaInfoVo);
        boolean hasFailedBookmark = false;
        if (bookmarkResult != InFlightSeatFavoritesTransferResult.SUCCEEDED) {
            hasFailedBookmark = true;
            Logger.d("視聴履歴の同期失敗. result=" + bookmarkResult);
        }

        // プリファレンスの同期に失敗したときメッセージを返す
        if (hasFailedPreferences) {
            return ActionResult.create(CommonResultStatus.SUCCEEDED,
                    InFlightCommonResult.createOrNull(null, null, null, null, preferencesResult, null));
        }
        // お気にいりの同期に失敗したときメッセージを返す
        if (hasFailedFavorites) {
            return ActionResult.create(CommonResultStatus.SUCCEEDED,
                    InFlightCommonResult.createOrNull(null, null, null, favoritesResult, null, null));
        }
        // 視聴履歴の同期に失敗したときメッセージを返す
        if (hasFailedBookmark) {
            return ActionResult.create(CommonResultStatus.SUCCEEDED,
                    InFlightCommonResult.createOrNull(null, null, null, bookmarkResult, null, null));
        }
        return ActionResult.create(CommonResultStatus.SUCCEEDED, null);
    }

    /**
     * ユーザー固有のデータを座席と同期.
     * synchronizeUserDataAwaitの非同期版
     */
    public void synchronizeUserData(final Locale appLocale,
                                    final InFlightServerAvailability serverAvailability,
                                    final InFlightMediaMetadataInfoVo mediaInfoVo,
                                    final ResultCallback<ActionResult<CommonResultStatus, MessageParam>> callback) {
        // The blocking sync runs off the caller's thread; its status is passed through and its
        // value is reduced to a message parameter, or null when there was no failure.
        ThreadPools.forThinTask().submit(new Runnable() {
            @Override
            public void run() {
                // Any exception from the sync becomes FAILED with the SYSTEM_MAINTENANCE message,
                // so the callback is still called when the sync throws.
                try {
                    final ActionResult<CommonResultStatus, InFlightCommonResult> result =
                            synchronizeUserDataAwait(appLocale, serverAvailability, mediaInfoVo);
                    callback.onResult(
                            ActionResult.create(
                                    result.status,
                                    result.value != null ? result.value.getMessageParam() : null
                            ));
                } catch (Exception e) {
                    Logger.e(e);
                    callback.onResult(
                            ActionResult.create(
                                    CommonResultStatus.FAILED,
                                    MessageParams.SYSTEM_MAINTENANCE
                            ));
                }
            }
        });
    }

    /**
     * ペアリング中であることを示す状態を設定.
     */
    public void startPairingProcess() {
        // The lock keeps start and complete from interleaving their log-and-set steps.
        synchronized (this) {
            Logger.d("isPairingPending=" + this.isPairingPending);
            this.isPairingPending = true;
        }
    }

    public void completePairingProcess() {
        synchronized (this) {
            Logger.d("isPairingPending=" + this.isPairingPending);
            this.isPairingPending = false;
        }
        // The refresh is called after the lock is released, so it never runs while holding this
        // object's monitor.
        this.refreshPlayingMediaDataDelay();
    }

    /**
     * ペアリング中ならお気に入りリストを同期.
     */
    public InFlightSeatFavoritesTransferResult
    synchronizeFavoriteIfNeededAwait(final Locale locale, final InFlightMediaMetadataInfoVo mediaInfoVo) {
        // Returns null, not a result constant, when unpaired; callers must treat null as "not
        // attempted".
        if (!mInFlightManager.isPaired()) {
            return null;
        }
        return this.synchronizeFavoriteAwait(locale, mediaInfoVo);
    }

    private InFlightSeatFavoritesTransferResult
    synchronizeFavoriteAwait(final Locale locale, final InFlightMediaMetadataInfoVo mediaInfoVo) {
        Logger.d("お気に入りの同期開始");

        // 座席からお気に入りを取得
        final ActionResult<InFlightSeatFavoritesTransferResult, List<FavoriteItem>> seatResult =
                loadAllFavoritesFromSeatAwait();
        // A failed read from the seat ends the sync before anything is changed locally or on the
        // seat.
        if (seatResult.status != InFlightSeatFavoritesTransferResult.SUCCEEDED) {
            Logger.d("座席からお気に入りの取得失敗. result=" + seatResult);
            return seatResult.status;
        }

        // 保存されているお気に入りを取得
        final PersistentInFlightInput.MediaItem[] mediaItemArray = InFlightPersistence.getInstance().getFavorite();

        // 座席へ送信するお気に入りのリストを編集
        // (1)アプリ側のお気に入りを集結
        final ArrayList<PersistentInFlightInput.MediaItem> temporaryFavoriteList = new ArrayList<>();
        // Holds the media URIs already placed in the merged list; it is used to drop seat items
        // the app already has.
        final HashSet<String> mediaUrlSet = new HashSet<>();
        Logger.d("お気に入り(Local) " + ((mediaItemArray != null) ? ("size=" + mediaItemArray.length) : "null"));
        Logger.d("お気に入り(Remote) " + ((seatResult.value != null) ? ("size=" + seatResult.value.size()) : "null"));
        if (mediaItemArray != null) {
            for (int index = 0; index < mediaItemArray.length; ++index) {
                final PersistentInFlightInput.MediaItem mediaItem = mediaItemArray[index];
                Logger.d("お気に入り(Local)[" + index + "] MediaUri=" + mediaItem.mediaUri
                        + ", ParentMediaUri=" + mediaItem.parentMediaUri
                        + ", ContentType=" + mediaItem.contentType);
                temporaryFavoriteList.add(mediaItem);
                mediaUrlSet.add(mediaItem.mediaUri);
            }
        }
        // (2)座席側のお気に入りに存在していて、アプリ側のお気に入りに存在しないものを追加
        final ArrayList<PersistentInFlightInput.MediaItem> favoritesNotExistingInApp = new ArrayList<>();
        if (seatResult.value != null) {
            for (int index = 0; index < seatResult.value.size(); ++index) {
                final FavoriteItem favoriteItem = seatResult.value.get(index);
                Logger.d("お気に入り(Remote)[" + index + "] MediaUri=" + favoriteItem.getMediaUri()
                        + ", ParentMediaUri=" + favoriteItem.getParentMediaUri()
                        + ", ContentType=" + favoriteItem.getContentType());
                // A seat item whose URI exists locally is skipped, so the local copy and its
                // position win.
                if (mediaUrlSet.contains(favoriteItem.getMediaUri())) {
                    // アプリ側のお気に入りに存在すれば、アプリ側のお気に入りに残るので、追加してはいけない
                    continue;
                }
                // Seat-only items are stamped with the current time; if conversion returns null
                // the item is neither sent nor saved.
                final PersistentInFlightInput.MediaItem mediaItem = this.convertFavoriteItemToMediaItem(
                        favoriteItem, System.currentTimeMillis());
                if (mediaItem != null) {
                    temporaryFavoriteList.add(mediaItem);
                    favoritesNotExistingInApp.add(mediaItem);
                }
                // The URI is recorded even when conversion failed, so a repeated URI later in the
                // seat list is also skipped.
                mediaUrlSet.add(favoriteItem.getMediaUri());
            }
        }

        //編集したお気に入りのリストをチェック
        int movieCount = 0;
        int dramaCount = 0;
        int documentCount = 0;
        // Counts by type: MOVIE goes to movieCount, VIDEO to dramaCount and AUDIO to
        // documentCount; any other type throws ImplementationException.
        for (final PersistentInFlightInput.MediaItem mediaItem : temporaryFavoriteList) {
            switch (mediaItem.mediaType) {
                case MOVIE:
                    ++movieCount;
                    break;
                case VIDEO:
                    ++dramaCount;
                    break;
                case AUDIO:
                    ++documentCount;
                    break;
                default:
                    throw new ImplementationException("不明なメディアタイプを指定 mediaType=" + mediaItem.mediaType);
            }
        }
        //お気に入りの上限を超えている場合は座席への送信せずリターン
        if ((temporaryFavoriteList.size() > 300) || (movieCount > 100) || (dramaCount > 100) || (documentCount > 200)) {
            Logger.d("[IFE] お気に入りの上限を超えた");
            return InFlightSeatFavoritesTransferResult.FAILED_MAX_LIMIT;
        }

        //アプリ側と座席側のお気に入りの比較
        boolean needToSendSeat = false; //座席にお気に入りを送信するかどうか
        // With equal sizes the lists are compared position by position, so the same items in a
        // different order still trigger a send. Example: merged [A,B] against seat [B,A] sends.
        if ((seatResult.value != null) && (temporaryFavoriteList.size() == seatResult.value.size())) {
            //アプリ側と座席側のお気に入りの数が同じ場合
            for (int index = 0; index < temporaryFavoriteList.size(); index++) {
                if (!Objects.equals(temporaryFavoriteList.get(index).mediaUri, seatResult.value.get(index).getMediaUri())) {
                    //お気に入りの並び順が異なる
                    needToSendSeat = true;
                    break;
                }
            }
            Logger.d("[IFE] アプリと座席でお気に入りの数は同じ. お気に入りの"
                            + (needToSendSeat ? "並びに差異があるため送信する" : "並びが同じため送信しない"));
        } else if (CollectionUtils.isEmpty(seatResult.value) && temporaryFavoriteList.isEmpty()) {
            Logger.d("[IFE] アプリと座席の" + "お気に入り" + "がどちらも0件のため送信しない");
        } else {
            // お気に入りの数が異なる場合は座席に送信する
            Logger.d("[IFE] アプリと座席で" + "お気に入り" + "の数に差異があるため送信する");
            // Reached when the sizes differ, or when the seat list is null while the merged list
            // has items.
            needToSendSeat = true;
        }

        // (2)必要があれば、お気に入りを座席に同期
        InFlightSeatFavoritesTransferResult seatsResult = InFlightSeatFavoritesTransferResult.SUCCEEDED;
        if (needToSendSeat) {
            // Waits at most 30000 ms for the seat's reply; FAILED_TIMEOUT and FAILED_OTHERS are
            // passed to TaskHelper as the fallback results.
            seatsResult = TaskHelper.executeAwait(new TaskHelper.Task<InFlightSeatFavoritesTransferResult>() {
                @Override
                public void run(final TaskHelper.ResultNotifier<InFlightSeatFavoritesTransferResult> notifier) {
                    mInFlightManager.putFavoriteItemsToSeat(
                            temporaryFavoriteList.toArray(new PersistentInFlightInput.MediaItem[]{}),
                            new InFlightManager.ResultListener<Void, InFlightSeatFavoritesTransferResult>() {
                                //成功
                                @Override
                                public void onSuccess(final Void aVoid) {
                                    notifier.notify(InFlightSeatFavoritesTransferResult.SUCCEEDED);
                                }

                                //失敗
                                @Override
                                public void onFailure(final InFlightSeatFavoritesTransferResult value) {
                                    notifier.notify(value);
                                }
                            });
                }
                },
                TIMEOUT_MILLIS,
                InFlightSeatFavoritesTransferResult.FAILED_TIMEOUT,
                InFlightSeatFavoritesTransferResult.FAILED_OTHERS);
            if (seatsResult != InFlightSeatFavoritesTransferResult.SUCCEEDED) {
                Logger.d("座席へのお気に入りの送信失敗. result=" + seatsResult);
            }
        }
        // (3)座席にのみ存在したお気に入りをアプリのお気に入りに追加
        if (!favoritesNotExistingInApp.isEmpty()) {
            InFlightPersistence.getInstance().addFavorite(
                    favoritesNotExistingInApp.toArray(new PersistentInFlightInput.MediaItem[]{}));

            // The added favorites are applied only when both locale and metadata are given, and
            // server availability is passed as AVAILABLE whatever the caller's state.
            if ((locale != null) && (mediaInfoVo != null)) {
                // 追加したお気に入りを反映する
                this.updateFavorite(locale, InFlightServerAvailability.AVAILABLE, mediaInfoVo);
            }
        }

        // The return value reflects only the seat send, not whether the local save happened.
        return seatsResult;
    }

    /**
     * ペアリング中なら視聴履歴を同期.
     */
    public InFlightSeatFavoritesTransferResult
    synchronizeBookmarkIfNeededAwait(final Locale locale,
                                     final InFlightServerAvailability serverAvailability,
                                     final InFlightMediaMetadataInfoVo mediaInfoVo) {
        // ペアリングしていないなら何もしない
        if (!mInFlightManager.isPaired()) {
            // Same convention as the favorites variant: null means unpaired and nothing was
            // attempted.
            return null;
        }
        return this.synchronizeBookmarkAwait(locale, serverAvailability, mediaInfoVo);
    }

    /**
     * 視聴履歴/ブックマーク同期
     */
    private InFlightSeatFavoritesTransferResult synchronizeBookmarkAwait(Locale navLocale, InFlightServerAvailability availability, InFlightMediaMetadataInfoVo navMetadata ) {
        // USERINFO_LOCK is static, so only one bookmark sync runs at a time across every instance;
        // the read, merge, save and push must not interleave with another sync working on the same
        // stored bookmarks.
        synchronized(USERINFO_LOCK) {
            // One shared empty list is the value on every failure path (callback failure, thrown
            // exception, timeout, other error), so a failed fetch carries an empty list rather
            // than null.
            final List<Bookmark> emptySeatBackBookMarks = new ArrayList<>();

            //-----------------------------------------------------------------
            // アプリ内部のデータ取得
            //-----------------------------------------------------------------
            ArrayList<Bookmark> appBookmarks = null;
            // The stored array may be null when nothing was saved yet; both branches produce a
            // mutable ArrayList, because the merge below replaces and appends through a
            // ListIterator.
            Bookmark[] localBookmarks = InFlightPersistence.getInstance().getBookmark();
            if( localBookmarks == null) {
                appBookmarks = new ArrayList<>();
                Logger.d("[IFE] アプリ内部にBookmarkが保存されていない.");
            } else {
                // List<Bookmark> as a ArrayList
                appBookmarks = new ArrayList<>( Arrays.asList(localBookmarks));
                Logger.d("[IFE] アプリ内部にBookmarkが保存されている. " + appBookmarks.size() + "件");
            }

            // シートバッククライアントから視聴履歴/ブックマーク取得
            Logger.d("[IFE] シートバック側ブックマーク　取得処理　開始");
            // Blocks until the seat answers or 30000 ms pass; the third argument of executeAwait
            // is the FAILED_TIMEOUT result and the fourth the FAILED_OTHERS result, each paired
            // with the empty list.
            ActionResult<InFlightSeatFavoritesTransferResult,List<Bookmark>> seatResult =
                executeAwait(
                    new Task<ActionResult<InFlightSeatFavoritesTransferResult,List<Bookmark>>>() {
                        @Override
                        public void run(ResultNotifier<ActionResult<InFlightSeatFavoritesTransferResult,List<Bookmark>>> notifier) {
                            try {
                                // An exception thrown while issuing the command is caught below
                                // and still reported through notifier, so executeAwait gets a
                                // result without waiting out the timeout.
                                mInFlightManager.sendRetrieveBookmarksFromSeatCmd(new InFlightManager.ResultListener<List<Bookmark>, InFlightSeatFavoritesTransferResult>() {
                                    @Override
                                    public void onSuccess(List<Bookmark> bookmarks) {
                                        Logger.d("[IFE] シートバックのBookmark取得成功");
                                        notifier.notify(ActionResult.create(InFlightSeatFavoritesTransferResult.SUCCEEDED, bookmarks));
                                    }

                                    @Override
                                    public void onFailure(InFlightSeatFavoritesTransferResult error) {
                                        Logger.d("[IFE] シートバックのBookmark取得失敗");
                                        notifier.notify(ActionResult.create(error, emptySeatBackBookMarks));
                                    }
                                });
                            } catch (Exception e) {
                                Logger.w(e);
                                notifier.notify(ActionResult.create(InFlightSeatFavoritesTransferResult.FAILED_OTHERS, emptySeatBackBookMarks));
                            }
                        }
                    },
                    TIMEOUT_MILLIS,
                    ActionResult.create(InFlightSeatFavoritesTransferResult.FAILED_TIMEOUT, emptySeatBackBookMarks),
                    ActionResult.create(InFlightSeatFavoritesTransferResult.FAILED_OTHERS, emptySeatBackBookMarks) );
            Logger.d("[IFE] シートバック側ブックマーク　取得処理　完了");

            //-----------------------------------------------------------------
            // シートバック側のデータ取得
            //-----------------------------------------------------------------
            if (seatResult.status != InFlightSeatFavoritesTransferResult.SUCCEEDED) {
                // Any status other than SUCCEEDED ends the sync here: nothing is merged, saved or
                // pushed, and the caller receives the fetch's own status (for example
                // FAILED_TIMEOUT).
                Logger.d("[IFE] シートバックのBookmark取得失敗のため同期なし");
                return seatResult.status;   // ★★★ シートバック側の取得失敗で途中result ★★★
            }
            ArrayList<Bookmark> seatBookmarks = null;
            // On success the seat list itself may be null; seatBookmarks then stays null, and
            // every later use checks for that instead of substituting an empty list.
            if( seatResult.value != null) {
               seatBookmarks = new ArrayList<>(seatResult.value);
            } else {
                // Null可能性アリだが <Bookmark>を使う時の分岐処理で「Null時」で分岐を記述しているので、現時点ではここにコードを書かない
            }

            //-----------------------------------------------------------------
            // アプリ内とシートバック側の情報の「マージ」
            //-----------------------------------------------------------------
            Logger.d("[IFE] アプリ内部とシートバックのBookmarkマージ　開始");
            // Becomes true whenever the local list changes (replacement, append or truncation); it
            // alone decides whether the list is saved again.
            boolean isMergedBookmarks = false;
            if(seatBookmarks!=null) {
                for (Bookmark oneSeatBookmark : seatBookmarks) {
                    String mediaUri = oneSeatBookmark.getMediaUri();
                    // Seat entries with a null or empty URI are skipped entirely, so they are
                    // never stored locally or counted as a difference from the local list.
                    if (StringUtils.isEmpty(mediaUri)) {
                        Logger.d( "[IFE] シートバック側のMediaUriがnull/空のため除外. MediaUri = " + mediaUri );
                        continue;
                    }

                    boolean isKeyDuplicate = false;
                    // The iterator walks the whole local list, including seat entries appended
                    // earlier in this loop, so a URI repeated in the seat list is matched against
                    // the copy already added.
                    ListIterator<Bookmark> itr = appBookmarks.listIterator();
                    while (itr.hasNext()) {
                        Bookmark oneAppBookmark = itr.next();
                        // Every local entry with the same URI is checked, not just the first; each
                        // one older than the seat entry is replaced in place.
                        if (oneAppBookmark.getMediaUri().equals(mediaUri)) {
                            isKeyDuplicate = true;
                            Logger.d("[IFE] アプリ側とシートバック側でMediaUriが重複 MediaUri = " + mediaUri + ", local.lastUpdated" + oneAppBookmark.getLastUpdated() + ", remote.lastUpdated" + oneSeatBookmark.getLastUpdated());
                            // Only a strictly newer seat timestamp wins; with equal times the
                            // local entry stays and no change is recorded. Example: local 1000 and
                            // seat 2000 means the seat bookmark replaces it.
                            if (oneAppBookmark.getLastUpdated() < oneSeatBookmark.getLastUpdated()) {
                                // iteratorクラスを使用する場合、アプリ内部のListを置き換えるのはset()メソッドを使う
                                Logger.d("[IFE] 座席側の最終更新時刻が最新なため置き換える");
                                itr.set(oneSeatBookmark);
                                isMergedBookmarks = true;
                            }
                        }
                    }
                    if (isKeyDuplicate == false) {
                        Logger.d("[IFE] シートバック側のみのBookmarkなのでアプリ側に追加. MediaUri = " + mediaUri);
                        // The iterator is already past the last element here, so add() appends the
                        // seat-only bookmark to the end of the local list.
                        itr.add(oneSeatBookmark);
                        isMergedBookmarks = true;
                    }
                }
            }
            Logger.d("[IFE] アプリ内部とシートバックのBookmarkマージ　完了");

            //-----------------------------------------------------------------
            // ソート
            //-----------------------------------------------------------------
            Collections.sort(appBookmarks, PersistentInFlightInput.MediaItem.BOOKMARK_LAST_UPDATED_MEDIA_URI_COMPARATOR);

            // 30件オーバーなら切り捨て動作
            if( appBookmarks.size() > 30) {
                // The list was just sorted, so keeping indexes 0 to 29 keeps the first 30 in
                // comparator order; 35 merged bookmarks become 30 and the list counts as changed.
                Logger.d("[IFE] アプリBookmark件数="+ appBookmarks.size()+", 最大=30件. 超過分切り捨て");
                appBookmarks = new ArrayList<>(appBookmarks.subList(0, 30));
                isMergedBookmarks = true;
            }

            // The seat list is sorted with the same comparator so the position-by-position
            // comparison below lines up matching entries.
            if (seatBookmarks != null) {
                Collections.sort( seatBookmarks, PersistentInFlightInput.MediaItem.BOOKMARK_LAST_UPDATED_MEDIA_URI_COMPARATOR );
            }

            // ブックマークが再構成された場合は、アプリ内部にデータを保存
            if (isMergedBookmarks == true) {
                // A copy is saved so that re-sorting by BOOKMARK_LAST_UPDATED_COMPARATOR for
                // storage does not disturb appBookmarks, which must keep the order used for the
                // comparison and the push.
                ArrayList<Bookmark> crossBookmarks = new ArrayList<>( appBookmarks );
                Collections.sort( crossBookmarks, PersistentInFlightInput.MediaItem.BOOKMARK_LAST_UPDATED_COMPARATOR );
                Bookmark[] crossArray = crossBookmarks.toArray(new Bookmark[0]); // 空の配列を指定すれば、配列サイズを自動的に計算してくれる
                InFlightPersistence.putBookmarks( crossArray );

                // 変更したブックマークで履歴を更新
                if (navLocale != null) {
                    // History is refreshed only when bookmarks changed and a locale was given; a
                    // null navLocale skips it while the save still happens.
                    updateHistory(navLocale, availability, navMetadata);
                }
            }

            //-----------------------------------------------------------------
            // アプリ内部とシートバックの同一性チェック
            //-----------------------------------------------------------------
            boolean isDiffBookmarks = true;
            // CollectionUtils.isEmpty treats a null seat list as empty, so a null seat list plus
            // an empty local list means nothing is sent.
            if( (CollectionUtils.isEmpty(seatBookmarks)) && (appBookmarks.isEmpty()) ) {
                // どちらも0件の場合は、送信しない
                Logger.d("[IFE] アプリと座席のBookmarkがどちらも0件");
                isDiffBookmarks = false;
            } else {
                // 0件では無い場合、片方がnullの場合は「リスト構造が違う」で自明だが念のため分岐させてログ出力
                if( seatBookmarks != null && (appBookmarks.size() == seatBookmarks.size()) ) {
                    // With equal sizes, the lists count as equal only if every position has the
                    // same URI and the same lastUpdated; the first mismatch marks them as
                    // different.
                    isDiffBookmarks = false;
                    for (int i = 0; i < appBookmarks.size(); i++) {
                        if( Objects.equals(appBookmarks.get(i).getMediaUri(), seatBookmarks.get(i).getMediaUri()) == false ||
                            (appBookmarks.get(i).getLastUpdated()!=seatBookmarks.get(i).getLastUpdated()) ) {
                            isDiffBookmarks = true;
                            break;
                        }
                    }
                    // Lists of different sizes, or a null seat list with local entries, keep
                    // isDiffBookmarks true and so always lead to a push.
                    Logger.d("[IFE] アプリと座席でBookmarkの数は同じ. local="+appBookmarks.size() +", remote=" + seatBookmarks.size());
                } else {
                    Logger.d("[IFE] アプリと座席でBookmarkの数に差異がある. local="+appBookmarks.size() +", remote=" + ((seatBookmarks!=null)?seatBookmarks.size():"(null)"));
                }
            }
            Logger.d("[IFE] Bookmarkの内容に差異が" + ((isDiffBookmarks==true)?"あるため送信する":"ないため送信しない") );

            // （前段の処理の通り、アプリ内部と座席の両方のBookmarkを突き合わせての送信）
            InFlightSeatFavoritesTransferResult result = InFlightSeatFavoritesTransferResult.SUCCEEDED;
            // When nothing differs, result stays SUCCEEDED without contacting the seat, so an
            // unchanged sync succeeds even if the seat could no longer be reached.
            if(isDiffBookmarks) {
                Logger.d("[IFE] 視聴履歴/ブックマーク　送信処理　開始");
                // A final reference is needed for the anonymous Task; it points to the merged,
                // sorted, at most 30-entry list, not a copy.
                final ArrayList<Bookmark> finalAppBookMarksList = appBookmarks;
                result = executeAwait(
                    new Task<InFlightSeatFavoritesTransferResult>() {
                        @Override
                        public void run(ResultNotifier<InFlightSeatFavoritesTransferResult> notifier) {
                            try {
                                // The push uses the same pattern as the fetch: the callback
                                // outcome, a thrown exception (FAILED_OTHERS) or the 30000 ms
                                // timeout (FAILED_TIMEOUT) becomes the method's return value.
                                mInFlightManager.sendPushBookmarksToSeatCmd(finalAppBookMarksList, false, new InFlightManager.ResultListener<Void, InFlightSeatFavoritesTransferResult>() {
                                    @Override
                                    public void onSuccess(Void reply) {
                                        Logger.d("[IFE] 視聴履歴/ブックマーク　同期　成功");
                                        notifier.notify(InFlightSeatFavoritesTransferResult.SUCCEEDED);
                                    }

                                    @Override
                                    public void onFailure(InFlightSeatFavoritesTransferResult error) {
                                        Logger.d("[IFE] 視聴履歴/ブックマーク　同期　失敗");
                                        notifier.notify(error);
                                    }
                                });
                            } catch (Exception e) {
                                Logger.w(e);
                                notifier.notify(InFlightSeatFavoritesTransferResult.FAILED_OTHERS);
                            }
                        }
                    },
                    TIMEOUT_MILLIS,
                    InFlightSeatFavoritesTransferResult.FAILED_TIMEOUT,
                    InFlightSeatFavoritesTransferResult.FAILED_OTHERS);
            }

            Logger.d("[IFE] 視聴履歴/ブックマーク　送信処理　完了");
            return result;
        }
    }

    /**
     * 座席のお気に入り全件取得
     */
    private ActionResult<InFlightSeatFavoritesTransferResult,List<FavoriteItem>> loadAllFavoritesFromSeatAwait() {
        // Fetches every favorite on the seat and waits up to 30000 ms; on failure or timeout the
        // value is null, never an empty list.
        return
            executeAwait(
                new Task<ActionResult<InFlightSeatFavoritesTransferResult,List<FavoriteItem>>>() {
                    @Override
                    public void run(ResultNotifier<ActionResult<InFlightSeatFavoritesTransferResult,List<FavoriteItem>>> notifier) {
                        mInFlightManager.loadAllFavoritesFromSeat(new InFlightManager.ResultListener<List<FavoriteItem>, aero.panasonic.inflight.services.ixrezo.Error>() {
                            @Override
                            public void onSuccess(List<FavoriteItem> result) {
                                notifier.notify(ActionResult.create(InFlightSeatFavoritesTransferResult.SUCCEEDED, result));
                            }

                            @Override
                            public void onFailure(aero.panasonic.inflight.services.ixrezo.Error error) {
                                // The seat-pairing Error is mapped onto this app's result enum
                                // through find, so callers see the same status type as the other
                                // transfers.
                                final InFlightSeatFavoritesTransferResult result = InFlightSeatFavoritesTransferResult.find(error);
                                notifier.notify(ActionResult.create(result, null));
                            }
                        });
                    }
                },
                TIMEOUT_MILLIS,
                ActionResult.create(InFlightSeatFavoritesTransferResult.FAILED_TIMEOUT, null),
                ActionResult.create(InFlightSeatFavoritesTransferResult.FAILED_OTHERS, null) );
    }

    /**
     * 座席のお気に入りに追加
     */
    public InFlightSeatFavoritesTransferResult addFavoritesToSeat (MediaFavoriteVo[] favVos){

        //----------------------------------------------
        // 既存のお気に入りと比較し、登録数上限を超えるか確認
        //----------------------------------------------

        // 追加したいお気に入りを一時保存
        InFlightPersistence.getInstance().putTempFavorite(favVos, true);

        // Collects only the favorites that are new to the app; this array is both sent to the seat
        // and later added to local storage.
        ArrayList<PersistentInFlightInput.MediaItem> tempFav = new ArrayList<>();

        // 既存のお気に入りを取得
        PersistentInFlightInput.MediaItem[] items = InFlightPersistence.getInstance().getFavorite();

        // mediaUriを比較してお気に入りが存在するか判定
        Set<String> favoriteUrlSet = new HashSet<>();
        // The counters start from the existing favorites and then include the new ones, so the
        // limits below apply to the combined total.
        int addedTotal = 0;
        int addedMovie = 0;
        int addedVideo = 0;
        int addedAudio = 0;
        // With no stored favorites, all counters start at zero and every requested URI counts as
        // new.
        if( items != null) {
            for (PersistentInFlightInput.MediaItem oneItem : items) {
                favoriteUrlSet.add(oneItem.mediaUri);

                addedTotal++;
                // Types other than MOVIE, VIDEO and AUDIO count only toward the total of 300, not
                // toward any per-type limit.
                switch (oneItem.mediaType) {
                    case MOVIE:
                        addedMovie++;
                        break;
                    case VIDEO:
                        addedVideo++;
                        break;
                    case AUDIO:
                        addedAudio++;
                        break;
                    default:
                        break;
                }
            }
        }

        //----------------------------------------------
        // サーバー稼働状態を取得
        //----------------------------------------------
        InFlightServerAvailability availability = InFlightServerAvailability.from( mInFlightManager.isServerReachable() );

        //----------------------------------------------
        // 新しく追加するお気に入り
        //----------------------------------------------
        for (MediaFavoriteVo favouteVo : favVos) {
            // Only URIs already stored are filtered out; the set is not extended inside this loop.
            if (favoriteUrlSet.contains(favouteVo.mediaUri)) {
                // 既存のお気に入りなのでお気に入り追加しない
                Logger.d("[IFE] 既にお気に入りのため追加しない. mediaUri=" + favouteVo.mediaUri);
            } else {
                MediaInfoVo.MediaTypeEnum mediaType = favouteVo.mediaType;
                String contentType = favouteVo.contentType;
                String mediaUri = favouteVo.mediaUri;
                String parentMediaUri = favouteVo.parentMediaUri;
                Map<String, String> i18nTitles = favouteVo.titleMap;
                Map<String, String> i18nSubtexts = favouteVo.subtextMap;
                // localImageUri
                String localImageUri = null;
                // The reachability result decides where the image URI is stored: reachable means
                // it is kept as imageUri, unreachable means the same value goes into
                // localImageUri. Exactly one of the two is non-null.
                if (availability.isAvailable==true) {
                    localImageUri = null;
                } else {
                    localImageUri = favouteVo.imageUri;
                }
                // imageUri
                String imageUri = null;
                if (availability.isAvailable==true) {
                    imageUri = favouteVo.imageUri;
                } else {
                    imageUri = null;
                }

                // Each new item is stamped with the current wall-clock time as its timestamp.
                long time = System.currentTimeMillis();

                // お気に入りデータの保存
                PersistentInFlightInput.MediaItem mediaItem = PersistentInFlightInput.MediaItem.create( mediaType, contentType, mediaUri,
                        parentMediaUri, i18nTitles, i18nSubtexts,
                        localImageUri, imageUri, favouteVo.duration, time );

                tempFav.add(mediaItem);

                addedTotal++;
                switch (favouteVo.mediaType) {
                    case MOVIE:
                        addedMovie++;
                        break;
                    case VIDEO:
                        addedVideo++;
                        break;
                    case AUDIO:
                        addedAudio++;
                        break;
                    default:
                        break;
                }
            }
        }// for

        // The counts now include stored and new favorites together.
        Logger.d("[IFE] お気に入り登録数: total=" + addedTotal
                + ", movie=" + addedMovie
                + ", video=" + addedVideo
                + ", audio=" + addedAudio);

        // Exceeding any single limit rejects the whole batch. Example: 95 stored movies plus 6 new
        // ones gives addedMovie 101 > 100, so nothing is sent or saved even if the total is far
        // below 300.
        if (addedTotal > 300
                || addedMovie > 100
                || addedVideo > 100
                || addedAudio > 200) {
            // お気に入りの上限を超えている
            Logger.d("[IFE] お気に入りの上限を超えた");
            // This return happens before the seat send, so the temporary favorites saved at the
            // start are cleared here.
            InFlightPersistence.getInstance().clearTempFavorite();
            return InFlightSeatFavoritesTransferResult.FAILED_MAX_LIMIT;
        }

        //----------------------------------------------
        // 座席のお気に入りに追加
        //----------------------------------------------
        final InFlightSeatFavoritesTransferResult result;
        // When not paired, the seat is skipped and the add counts as successful, so favorites are
        // still saved locally.
        if(mInFlightManager.isPaired() == true ) {
            // 追加したお気に入りを座席に送信
            InFlightSeatFavoritesTransferResult send_result =
                executeAwait(
                    new Task<InFlightSeatFavoritesTransferResult>() {
                        @Override
                        public void run(ResultNotifier<InFlightSeatFavoritesTransferResult> notifier) {
                            // tempFav may be empty when every requested URI was already a
                            // favorite; an empty array is still sent in that case.
                            mInFlightManager.addFavoritesToSeat(tempFav.toArray(new PersistentInFlightInput.MediaItem[0]),
                                    new InFlightManager.ResultListener<Void, aero.panasonic.inflight.services.ixrezo.Error>() {
                                        @Override
                                        public void onSuccess(Void reply) {
                                            notifier.notify(InFlightSeatFavoritesTransferResult.SUCCEEDED);
                                        }

                                        @Override
                                        public void onFailure(aero.panasonic.inflight.services.ixrezo.Error error) {
                                            final InFlightSeatFavoritesTransferResult result = InFlightSeatFavoritesTransferResult.find(error);
                                            notifier.notify(result);
                                        }
                                    });
                        }
                    },
                    TIMEOUT_MILLIS,
                    InFlightSeatFavoritesTransferResult.FAILED_TIMEOUT,
                    InFlightSeatFavoritesTransferResult.FAILED_OTHERS);
            // A timeout gives FAILED_TIMEOUT, and any seat Error is mapped through find.
            result = send_result;
        } else {
            // シートバック未接続の場合でも、とりま成功時処理で良い
            result = InFlightSeatFavoritesTransferResult.SUCCEEDED;
        }

        //----------------------------------------------
        // アプリ内のお気に入りに保存
        //----------------------------------------------
        if (result == InFlightSeatFavoritesTransferResult.SUCCEEDED) {
            // Local storage is updated only after the seat accepted the items (or no seat is
            // paired), so a failed send leaves the stored favorites unchanged.
            PersistentInFlightInput.MediaItem[] mediaArray = tempFav.toArray(new PersistentInFlightInput.MediaItem[0]);
            InFlightPersistence.getInstance().addFavorite(mediaArray);

            // Runs only after a successful local add.
            synchronizeFavoriteDelay();
        } else {
            Logger.d("[IFE] お気に入りの送信に失敗");
        }

        // Runs whether the send succeeded or failed, removing the temporary copy saved at the
        // start of this method.
        InFlightPersistence.getInstance().clearTempFavorite();

        // The caller receives SUCCEEDED, the mapped seat error or FAILED_TIMEOUT.
        return result;
    }

    /**
     * Removes the given favorites, plus the parent entry of each, from the seat and then from
     * local storage. Returns the seat's mapped result, or SUCCEEDED when no seat is paired.
     */
    public InFlightSeatFavoritesTransferResult removeFavoritesToSeat(MediaFavoriteVo[] mediaFavoriteVos)
    {
        //一時保存
        InFlightPersistence.getInstance().putTempFavorite(mediaFavoriteVos, false);

        // The three collections move together. mediaUriSet stops the same URI from being queued
        // twice, mediaUriList keeps insertion order for the storage removal, and mediaItemList
        // carries the matching items sent to the seat.
        List<PersistentInFlightInput.MediaItem> mediaItemList = new ArrayList<>();
        List<String> mediaUriList = new ArrayList<>();
        Set<String> mediaUriSet = new HashSet<>();
        for (MediaFavoriteVo vo : mediaFavoriteVos)
        {
            // Example: vos (a, parent p) and (b, parent p) yield the list [a, p, b]. p is added
            // once, on the first vo, and skipped for the second.
            if (!mediaUriSet.contains(vo.mediaUri))
            {
                mediaUriList.add(vo.mediaUri);
                mediaUriSet.add(vo.mediaUri);
                // Items sent to the seat carry only type, content type, URI and parent URI; the
                // four other object fields are null and both longs are 0.
                mediaItemList.add(PersistentInFlightInput.MediaItem.create(vo.mediaType, vo.contentType, vo.mediaUri, vo.parentMediaUri, null, null, null, null, 0L, 0L));
            }
            // An empty or null parent URI adds nothing. Otherwise the parent goes in as its own
            // item with a null parent, so removing a child also removes its parent entry.
            if (!StringUtils.isEmpty(vo.parentMediaUri) && !mediaUriSet.contains(vo.parentMediaUri))
            {
                mediaUriList.add(vo.parentMediaUri);
                mediaUriSet.add(vo.parentMediaUri);
                mediaItemList.add(PersistentInFlightInput.MediaItem.create(vo.mediaType, vo.contentType, vo.parentMediaUri, null, null, null, null, null, 0L, 0L));
            }
        }
        InFlightSeatFavoritesTransferResult result;
        // An unpaired device skips the seat entirely and falls to the SUCCEEDED branch, so the
        // local deletion still happens.
        if (mInFlightManager.isPaired())
        {
            // executeAwait returns the value the listener below hands to resultNotifier. 30000L,
            // FAILED_TIMEOUT and FAILED_OTHERS are passed to it alongside the task.
            result = TaskHelper.executeAwait(new TaskHelper.Task<InFlightSeatFavoritesTransferResult>()
            {
                @Override
                public void run(TaskHelper.ResultNotifier<InFlightSeatFavoritesTransferResult> resultNotifier)
                {
                    mInFlightManager.removeFavoritesToSeat(mediaItemList.toArray(new PersistentInFlightInput.MediaItem[0]), new InFlightManager.ResultListener<Void, aero.panasonic.inflight.services.ixrezo.Error>()
                    {
                        @Override
                        public void onSuccess(Void value)
                        {
                            resultNotifier.notify(InFlightSeatFavoritesTransferResult.SUCCEEDED);
                        }

                        @Override
                        public void onFailure(aero.panasonic.inflight.services.ixrezo.Error error)
                        {
                            // find maps seat errors to the result enum, so callers never see the
                            // raw seat Error type.
                            InFlightSeatFavoritesTransferResult result = InFlightSeatFavoritesTransferResult.find(error);
                            resultNotifier.notify(result);
                        }
                    });
                }
            }, TIMEOUT_MILLIS, InFlightSeatFavoritesTransferResult.FAILED_TIMEOUT, InFlightSeatFavoritesTransferResult.FAILED_OTHERS);
        }
        else
        {
            result = InFlightSeatFavoritesTransferResult.SUCCEEDED;
        }

        // Local storage changes only after the seat accepts the removal. On any other result the
        // stored favorites stay as they were.
        if (result == InFlightSeatFavoritesTransferResult.SUCCEEDED)
        {
            //削除に成功したらストレージからも削除
            InFlightPersistence.getInstance().removeFavorite(mediaUriList.toArray(new String[0]));

            //お気に入り反映ディレイ
            synchronizeFavoriteDelay();
        }
        else
        {
            Logger.d("[IFE] お気に入りの送信に失敗. mediaUriList=" + mediaUriList);
        }

        // Runs on both branches, so the temporary copy saved at the start never outlives the call.
        InFlightPersistence.getInstance().clearTempFavorite();

        return result;
    }

    /**
     * Removes a favorite together with its own parent and every stored favorite whose parent it
     * is. For example, removing p while storage holds c1 and c2 under p sends [p, c1, c2] and
     * deletes all three locally on success.
     */
    public InFlightSeatFavoritesTransferResult removeParentFavoritesToSeat(MediaFavoriteVo mediaFavoriteVo)
    {
        //一時保存
        InFlightPersistence.getInstance().putTempFavorite(mediaFavoriteVo.mediaUri, false);
        // Entries are not deduplicated here. The list order is the given vo, then its parent if
        // any, then its stored children.
        List<PersistentInFlightInput.MediaItem> mediaItemList = new ArrayList<>();
        List<String> mediaUriList = new ArrayList<>();
        mediaUriList.add(mediaFavoriteVo.mediaUri);
        mediaItemList.add(PersistentInFlightInput.MediaItem.create(mediaFavoriteVo.mediaType, mediaFavoriteVo.contentType, mediaFavoriteVo.mediaUri, mediaFavoriteVo.parentMediaUri, null, null, null, null, 0L, 0L));
        if (!StringUtils.isEmpty(mediaFavoriteVo.parentMediaUri))
        {
            mediaUriList.add(mediaFavoriteVo.parentMediaUri);
            mediaItemList.add(PersistentInFlightInput.MediaItem.create(mediaFavoriteVo.mediaType, mediaFavoriteVo.contentType, mediaFavoriteVo.parentMediaUri, null, null, null, null, null, 0L, 0L));
        }

        // Children come from local storage, not from the caller. A null array means nothing is
        // stored, and only the vo and its parent are sent.
        PersistentInFlightInput.MediaItem[] mediaItems = InFlightPersistence.getInstance().getFavorite();
        if (mediaItems != null)
        {
            for (PersistentInFlightInput.MediaItem item : mediaItems)
            {
                // StringUtils.equals is null-safe: stored items with no parent match only when the
                // given mediaUri is itself null.
                if (StringUtils.equals(item.parentMediaUri, mediaFavoriteVo.mediaUri))
                {
                    mediaUriList.add(item.mediaUri);
                    mediaItemList.add(PersistentInFlightInput.MediaItem.create(item.mediaType, item.contentType, item.mediaUri, item.parentMediaUri, null, null, null, null, 0L, 0L));
                }
            }
        }

        InFlightSeatFavoritesTransferResult result;
        // Same pairing rule as removeFavoritesToSeat: when unpaired, the result counts as success.
        if (mInFlightManager.isPaired())
        {
            result = TaskHelper.executeAwait(new TaskHelper.Task<InFlightSeatFavoritesTransferResult>()
            {
                @Override
                public void run(TaskHelper.ResultNotifier<InFlightSeatFavoritesTransferResult> resultNotifier)
                {
                    mInFlightManager.removeFavoritesToSeat(mediaItemList.toArray(new PersistentInFlightInput.MediaItem[0]), new InFlightManager.ResultListener<Void, aero.panasonic.inflight.services.ixrezo.Error>()
                    {
                        @Override
                        public void onSuccess(Void value)
                        {
                            resultNotifier.notify(InFlightSeatFavoritesTransferResult.SUCCEEDED);
                        }

                        @Override
                        public void onFailure(aero.panasonic.inflight.services.ixrezo.Error error)
                        {
                            InFlightSeatFavoritesTransferResult result = InFlightSeatFavoritesTransferResult.find(error);
                            resultNotifier.notify(result);
                        }
                    });
                }
            }, TIMEOUT_MILLIS, InFlightSeatFavoritesTransferResult.FAILED_TIMEOUT, InFlightSeatFavoritesTransferResult.FAILED_OTHERS);
        }
        else
        {
            result = InFlightSeatFavoritesTransferResult.SUCCEEDED;
        }

        // The storage removal covers every collected URI, children included, and happens only when
        // the result is SUCCEEDED.
        if (result == InFlightSeatFavoritesTransferResult.SUCCEEDED)
        {
            //削除に成功したらストレージからも削除
            InFlightPersistence.getInstance().removeFavorite(mediaUriList.toArray(new String[0]));

            //お気に入り反映ディレイ
            synchronizeFavoriteDelay();
        }
        else
        {
            Logger.d("[IFE] お気に入りの送信に失敗. mediaUriList=" + mediaUriList);
        }

        // Cleared whatever the outcome, matching the temporary save at the start of the method.
        InFlightPersistence.getInstance().clearTempFavorite();

        return result;
    }

    /**
     * Applies InFlightPersistence.moveFavorite(fromUri, toUri) locally and pushes the whole
     * resulting array to the seat. If the seat does not succeed, the array stored before the move
     * is written back.
     */
    public InFlightSeatFavoritesTransferResult moveFavoritesToSeat(String fromUri, String toUri)
    {
        // This snapshot must be taken before moveFavorite changes storage, because it is the
        // rollback copy written back on failure. With nothing stored, the move is refused as
        // FAILED_OTHERS.
        PersistentInFlightInput.MediaItem[] oldMediaItems = InFlightPersistence.getInstance().getFavorite();
        if (oldMediaItems == null)
        {
            Logger.d("[IFE] お気に入りが保存されていない");
            return InFlightSeatFavoritesTransferResult.FAILED_OTHERS;
        }

        // Storage changes before the seat call, so the seat receives the post-move array. A null
        // array ends the call with FAILED_OTHERS and no seat traffic.
        final PersistentInFlightInput.MediaItem[] mediaItems = InFlightPersistence.getInstance().moveFavorite(fromUri, toUri);
        if (mediaItems == null)
        {
            return InFlightSeatFavoritesTransferResult.FAILED_OTHERS;
        }

        InFlightSeatFavoritesTransferResult result;
        if (mInFlightManager.isPaired())
        {
            result = TaskHelper.executeAwait(new TaskHelper.Task<InFlightSeatFavoritesTransferResult>()
            {
                @Override
                public void run(TaskHelper.ResultNotifier<InFlightSeatFavoritesTransferResult> resultNotifier)
                {
                    // This listener's failure type is already the result enum, so the failure is
                    // passed through unmapped; the removal paths map theirs with find.
                    mInFlightManager.putFavoriteItemsToSeat(mediaItems, new InFlightManager.ResultListener<Void, InFlightSeatFavoritesTransferResult>()
                    {
                        @Override
                        public void onSuccess(Void value)
                        {
                            resultNotifier.notify(InFlightSeatFavoritesTransferResult.SUCCEEDED);
                        }

                        @Override
                        public void onFailure(InFlightSeatFavoritesTransferResult error)
                        {
                            resultNotifier.notify(error);
                        }
                    });
                }
            }, TIMEOUT_MILLIS, InFlightSeatFavoritesTransferResult.FAILED_TIMEOUT, InFlightSeatFavoritesTransferResult.FAILED_OTHERS);
        }
        else
        {
            result = InFlightSeatFavoritesTransferResult.SUCCEEDED;
        }

        // An unpaired device also lands here as SUCCEEDED, so the locally moved order is kept.
        if (result == InFlightSeatFavoritesTransferResult.SUCCEEDED)
        {
            Logger.d("[IFE] お気に入りの入れ替え完了");
            //お気に入り反映ディレイ
            synchronizeFavoriteDelay();
        }
        else
        {
            Logger.d("[IFE] お気に入りの送信に失敗したため元に戻す");
            // Writes the snapshot back to undo the earlier moveFavorite. This covers timeouts as
            // well as seat errors.
            InFlightPersistence.getInstance().putFavorite(oldMediaItems);
        }

        return result;
    }

    /**
     * Turns the sendPreferencesV1 callback into one InFlightSeatPropertyTransferResult, mapping
     * seat errors with find. It does no pairing check itself; sendPreferences calls it only when
     * paired.
     */
    private InFlightSeatPropertyTransferResult sendPreferencesAwait(String subtitleLangCode, String audioLangCode)
    {
        return TaskHelper.executeAwait(new TaskHelper.Task<InFlightSeatPropertyTransferResult>()
        {
            @Override
            public void run(TaskHelper.ResultNotifier<InFlightSeatPropertyTransferResult> resultNotifier)
            {
                mInFlightManager.sendPreferencesV1(subtitleLangCode, audioLangCode, new InFlightManager.ResultListener<Void, aero.panasonic.inflight.services.ixrezo.Error>()
                {
                    @Override
                    public void onSuccess(Void value)
                    {
                        resultNotifier.notify(InFlightSeatPropertyTransferResult.SUCCEEDED);
                    }

                    @Override
                    public void onFailure(aero.panasonic.inflight.services.ixrezo.Error error)
                    {
                        InFlightSeatPropertyTransferResult result = InFlightSeatPropertyTransferResult.find(error);
                        resultNotifier.notify(result);
                    }
                });
            }
        }, TIMEOUT_MILLIS, InFlightSeatPropertyTransferResult.FAILED_TIMEOUT, InFlightSeatPropertyTransferResult.FAILED_OTHERS);
    }

    /**
     * Sends subtitle and audio language codes to the seat. The codes are cached locally only when
     * the seat accepts them, or straight away when unpaired.
     */
    public InFlightSeatPropertyTransferResult sendPreferences(String subtitleLangCode, String audioLangCode)
    {
        // 同期通信させる
        InFlightSeatPropertyTransferResult result;
        if (mInFlightManager.isPaired())
        {
            result = sendPreferencesAwait(subtitleLangCode, audioLangCode);
        }
        else
        {
            result = InFlightSeatPropertyTransferResult.SUCCEEDED;
        }

        // saveSettings takes the audio code first and the subtitle code second, the reverse of
        // this method's parameters. On failure nothing is cached and the previous settings remain.
        if (result == InFlightSeatPropertyTransferResult.SUCCEEDED)
        {
            // 成功したらディスクにキャッシュ
            InFlightPersistence.getInstance().saveSettings(audioLangCode, subtitleLangCode);
            Logger.d("[IFE] 設定の送信に成功. audioLangCode=" + audioLangCode + ", subtitleLangCode=" + subtitleLangCode);
        }
        else
        {
            Logger.d("[IFE] 設定の送信に失敗. audioLangCode=" + audioLangCode + ", subtitleLangCode=" + subtitleLangCode);
        }

        return result;
    }

    /**
     * Wraps one seat command so that sendRemoteControlAwait can run it with a listener it
     * supplies. The command reports its outcome through that listener, whose failure value is
     * already a result enum.
     */
    /**
     * Deferred remote-control command. It receives the ResultListener that sendRemoteControlAwait
     * supplies and must report its outcome into that listener.
     */
  /**
   * Wraps one remote-control action and lets the caller supply the listener that receives its
   * queue result.
   */
  private interface RemoteControlRunnable
    {
        void run(final InFlightManager.ResultListener<Void, InFlightSeatRemoteMediaQueueResult> listener);
    }

    /**
     * Shared path for all media commands: runs the command under executeAwait and returns its
     * result enum unchanged. When waitNowPlaying is true, it raises the pending flag first and, on
     * success, holds the caller in waitNowPlayingNotify before lowering the flag, so SUCCEEDED is
     * returned only after that wait ends.
     */
    private InFlightSeatRemoteMediaQueueResult sendRemoteControlAwait(final RemoteControlRunnable runnable, boolean waitNowPlaying)
    {
        if (waitNowPlaying)
        {
            mIsRequestPendingLiveData.postValue(true);
        }

        InFlightSeatRemoteMediaQueueResult result = TaskHelper.executeAwait(new TaskHelper.Task<InFlightSeatRemoteMediaQueueResult>()
        {
            @Override
            public void run(TaskHelper.ResultNotifier<InFlightSeatRemoteMediaQueueResult> resultNotifier)
            {
                runnable.run(new InFlightManager.ResultListener<Void, InFlightSeatRemoteMediaQueueResult>()
                {
                    @Override
                    public void onSuccess(Void value)
                    {
                        resultNotifier.notify(InFlightSeatRemoteMediaQueueResult.SUCCEEDED);
                    }

                    @Override
                    public void onFailure(InFlightSeatRemoteMediaQueueResult error)
                    {
                        resultNotifier.notify(error);
                    }
                });
            }
        }, TIMEOUT_MILLIS, InFlightSeatRemoteMediaQueueResult.FAILED_TIMEOUT, InFlightSeatRemoteMediaQueueResult.FAILED_OTHERS);

        // The now-playing wait runs only after a successful command. The flag is reset for every
        // result, so a failed or timed-out command also clears it.
        if (waitNowPlaying && result == InFlightSeatRemoteMediaQueueResult.SUCCEEDED)
        {
            waitNowPlayingNotify();
        }
        if (waitNowPlaying)
        {
            mIsRequestPendingLiveData.postValue(false);
        }

        return result;
    }

    // Waits up to 10 seconds for the now_playing notification.
    private void waitNowPlayingNotify()
    {
        Logger.d("now_playing通知を待機開始");
        // Object.wait takes milliseconds, so 10000 is the 10-second cap. The wait returns on
        // notify or on timeout, both paths log the same completion message, and the caller cannot
        // tell which happened.
        int waitTime = 10000;
        try
        {
            // wait requires holding the monitor of the object it waits on; otherwise it throws
            // IllegalMonitorStateException.
            synchronized (NOW_PLAYING_NOTIFY)
            {
                NOW_PLAYING_NOTIFY.wait(waitTime);
            }
            Logger.d("now_playing通知を待機完了");
        }
        catch (InterruptedException e)
        {
            // An interrupt ends the wait early and is only logged; the method returns normally to
            // sendRemoteControlAwait.
            Logger.w("now_playing通知が来なかった", e);
        }
    }

    /**
     * Sends play. Like pause, next, previous and seek, it then waits for the now-playing
     * notification. Every command first returns FAILED_PA while isPAInProgress is true, without
     * touching the seat or the pending flag.
     */
    public InFlightSeatRemoteMediaQueueResult sendPlayAwait()
    {
        if (mInFlightManager.isPAInProgress())
        {
            Logger.d("PA中なため操作不能");
            return InFlightSeatRemoteMediaQueueResult.FAILED_PA;
        }
        return sendRemoteControlAwait(new RemoteControlRunnable()
        {
            @Override
            public void run(InFlightManager.ResultListener<Void, InFlightSeatRemoteMediaQueueResult> listener)
            {
                // The controller ID is read under the repository lock when the task runs, so a
                // change made before this point is picked up by this command.
                String currentId;
                synchronized (MainInFlightRepository.this)
                {
                    currentId = currentRemoteControllerId;
                }
                // The controller is looked up afresh for each command, not cached, so it matches
                // the ID read just above.
                SeatMediaRemoteController controller = mInFlightManager.findCurrentSeatMediaRemoteController(currentId);
                mInFlightManager.sendPlayToSeat(controller, listener);
            }
        }, true);
    }

    /**
     * Same flow as sendPlayAwait but calls sendPauseToSeat, including the now-playing wait.
     */
    public InFlightSeatRemoteMediaQueueResult sendPauseAwait()
    {
        if (mInFlightManager.isPAInProgress())
        {
            Logger.d("PA中なため操作不能");
            return InFlightSeatRemoteMediaQueueResult.FAILED_PA;
        }
        return sendRemoteControlAwait(new RemoteControlRunnable()
        {
            @Override
            public void run(InFlightManager.ResultListener<Void, InFlightSeatRemoteMediaQueueResult> listener)
            {
                String currentId;
                synchronized (MainInFlightRepository.this)
                {
                    currentId = currentRemoteControllerId;
                }
                SeatMediaRemoteController controller = mInFlightManager.findCurrentSeatMediaRemoteController(currentId);
                mInFlightManager.sendPauseToSeat(controller, listener);
            }
        }, true);
    }

    /**
     * Same flow as sendPlayAwait but calls sendPlayNextTrackToSeat, including the now-playing
     * wait.
     */
    public InFlightSeatRemoteMediaQueueResult sendPlayNextTrackAwait()
    {
        if (mInFlightManager.isPAInProgress())
        {
            Logger.d("PA中なため操作不能");
            return InFlightSeatRemoteMediaQueueResult.FAILED_PA;
        }
        return sendRemoteControlAwait(new RemoteControlRunnable()
        {
            @Override
            public void run(InFlightManager.ResultListener<Void, InFlightSeatRemoteMediaQueueResult> listener)
            {
                String currentId;
                synchronized (MainInFlightRepository.this)
                {
                    currentId = currentRemoteControllerId;
                }
                SeatMediaRemoteController controller = mInFlightManager.findCurrentSeatMediaRemoteController(currentId);
                mInFlightManager.sendPlayNextTrackToSeat(controller, listener);
            }
        }, true);
    }

    /**
     * Same flow as sendPlayAwait but calls sendPlayPreviousTrackToSeat, including the now-playing
     * wait.
     */
    public InFlightSeatRemoteMediaQueueResult sendPlayPreviousTrackAwait()
    {
        if (mInFlightManager.isPAInProgress())
        {
            Logger.d("PA中なため操作不能");
            return InFlightSeatRemoteMediaQueueResult.FAILED_PA;
        }
        return sendRemoteControlAwait(new RemoteControlRunnable()
        {
            @Override
            public void run(InFlightManager.ResultListener<Void, InFlightSeatRemoteMediaQueueResult> listener)
            {
                String currentId;
                synchronized (MainInFlightRepository.this)
                {
                    currentId = currentRemoteControllerId;
                }
                SeatMediaRemoteController controller = mInFlightManager.findCurrentSeatMediaRemoteController(currentId);
                mInFlightManager.sendPlayPreviousTrackToSeat(controller, listener);
            }
        }, true);
    }

    /**
     * positionSec is forwarded unchanged to sendSeekToSeat. Seeking also waits for the now-playing
     * notification.
     */
    public InFlightSeatRemoteMediaQueueResult sendSeekAwait(final int positionSec)
    {
        if (mInFlightManager.isPAInProgress())
        {
            Logger.d("PA中なため操作不能");
            return InFlightSeatRemoteMediaQueueResult.FAILED_PA;
        }
        return sendRemoteControlAwait(new RemoteControlRunnable()
        {
            @Override
            public void run(InFlightManager.ResultListener<Void, InFlightSeatRemoteMediaQueueResult> listener)
            {
                String currentId;
                synchronized (MainInFlightRepository.this)
                {
                    currentId = currentRemoteControllerId;
                }
                SeatMediaRemoteController controller = mInFlightManager.findCurrentSeatMediaRemoteController(currentId);
                mInFlightManager.sendSeekToSeat(positionSec, controller, listener);
            }
        }, true);
    }

    /**
     * Shuffle, repeat and subtitle commands pass false, so they return as soon as the seat answers
     * and never raise the pending flag.
     */
    public InFlightSeatRemoteMediaQueueResult sendShuffleModeAwait(final boolean isShuffleOn)
    {
        if (mInFlightManager.isPAInProgress())
        {
            Logger.d("PA中なため操作不能");
            return InFlightSeatRemoteMediaQueueResult.FAILED_PA;
        }
        return sendRemoteControlAwait(new RemoteControlRunnable()
        {
            @Override
            public void run(InFlightManager.ResultListener<Void, InFlightSeatRemoteMediaQueueResult> listener)
            {
                String currentId;
                synchronized (MainInFlightRepository.this)
                {
                    currentId = currentRemoteControllerId;
                }
                SeatMediaRemoteController controller = mInFlightManager.findCurrentSeatMediaRemoteController(currentId);
                mInFlightManager.sendShuffleModeToSeat(isShuffleOn, controller, listener);
            }
        }, false);
    }

    /**
     * Repeat mode takes the seat library's own RepeatModeType value and forwards it as is.
     */
    public InFlightSeatRemoteMediaQueueResult sendRepeatModeAwait(final SeatRemoteMediaQueueV1.RepeatModeType repeatMode)
    {
        if (mInFlightManager.isPAInProgress())
        {
            Logger.d("PA中なため操作不能");
            return InFlightSeatRemoteMediaQueueResult.FAILED_PA;
        }
        return sendRemoteControlAwait(new RemoteControlRunnable()
        {
            @Override
            public void run(InFlightManager.ResultListener<Void, InFlightSeatRemoteMediaQueueResult> listener)
            {
                String currentId;
                synchronized (MainInFlightRepository.this)
                {
                    currentId = currentRemoteControllerId;
                }
                SeatMediaRemoteController controller = mInFlightManager.findCurrentSeatMediaRemoteController(currentId);
                mInFlightManager.sendRepeatModeToSeat(repeatMode, controller, listener);
            }
        }, false);
    }

    /**
     * Changes the subtitle language through the current remote controller. Unlike sendPreferences,
     * it saves nothing to local storage.
     */
    public InFlightSeatRemoteMediaQueueResult sendSetSubtitleAwait(final String langCode)
    {
        if (mInFlightManager.isPAInProgress())
        {
            Logger.d("PA中なため操作不能");
            return InFlightSeatRemoteMediaQueueResult.FAILED_PA;
        }
        return sendRemoteControlAwait(new RemoteControlRunnable()
        {
            @Override
            public void run(InFlightManager.ResultListener<Void, InFlightSeatRemoteMediaQueueResult> listener)
            {
                String currentId;
                synchronized (MainInFlightRepository.this)
                {
                    currentId = currentRemoteControllerId;
                }
                SeatMediaRemoteController controller = mInFlightManager.findCurrentSeatMediaRemoteController(currentId);
                mInFlightManager.sendSetSubtitleToSeat(langCode, controller, listener);
            }
        }, false);
    }

// 概要
// - リモートコントローラーの処理まとめ
//   - PA中不能
//      - sendSetSoundtrackAwait()
//      - sendSetVolumeAwait()
//      - sendLaunchMovieVideoAwait()
//      - sendLaunchAudioAwait()

    /**
     * PA中の不能確認時：リモートコントローラーのSoundTrack操作を処理します。
     */
    public InFlightSeatRemoteMediaQueueResult sendSetSoundtrackAwait(final String soundTrackLang) {
        // PA is checked before anything is sent, so during PA the seat is never contacted and the
        // caller gets FAILED_PA at once.
        if (mInFlightManager.isPAInProgress()) {
            Logger.d("PA中なため操作不能");
            return InFlightSeatRemoteMediaQueueResult.FAILED_PA;
        }
        // Soundtrack passes false as the second argument; volume is the only command here that
        // passes true.
        return sendRemoteControlAwait(new RemoteControlRunnable() {
            @Override
            public void run(final InFlightManager.ResultListener<Void, InFlightSeatRemoteMediaQueueResult> l) {
                // 現在のリモートコントローラー取得
                String currentRemoteControllerId;
                // Snapshot the controller id under the lock so a concurrent change cannot be seen
                // halfway through this command.
                synchronized (MainInFlightRepository.this) {
                    currentRemoteControllerId = MainInFlightRepository.this.currentRemoteControllerId;
                }
                SeatMediaRemoteController remote = mInFlightManager.findCurrentSeatMediaRemoteController(currentRemoteControllerId);
                // SoundTrack設定を機内Manager側へ送る
                mInFlightManager.sendSetSoundtrackToSeat(soundTrackLang, remote, l);
            }
        }, false);
    }

    /**
     * PA中の不能確認時：リモートコントローラーのVolume操作を処理します。
     */
    public InFlightSeatRemoteMediaQueueResult sendSetVolumeAwait(final int newVolume) {
        if (mInFlightManager.isPAInProgress()) {
            Logger.d("PA中なため操作不能");
            return InFlightSeatRemoteMediaQueueResult.FAILED_PA;
        }
        return sendRemoteControlAwait(new RemoteControlRunnable() {
            @Override
            public void run(final InFlightManager.ResultListener<Void, InFlightSeatRemoteMediaQueueResult> l) {
                // 現在のリモートコントローラー取得
                String currentRemoteControllerId;
                synchronized (MainInFlightRepository.this) {
                    currentRemoteControllerId = MainInFlightRepository.this.currentRemoteControllerId;
                }
                SeatMediaRemoteController remote = mInFlightManager.findCurrentSeatMediaRemoteController(currentRemoteControllerId);
                // volume設定を機内Manager側へ送る
                mInFlightManager.sendSetVolumeToSeat(newVolume, remote, l);
            }
        }, true);
    }

    /**
     * PA中の不能確認時：リモートコントローラーのMovie/Video起動を処理します。
     */
    public InFlightSeatRemoteMediaQueueResult sendLaunchMovieVideoAwait(final String mediaUri, final String soundTrackLangCode, final String subtitleLangCode, final SeatBookmarkV1.Bookmark bookmark) {
        if (mInFlightManager.isPAInProgress()) {
            Logger.d("PA中なため操作不能");
            return InFlightSeatRemoteMediaQueueResult.FAILED_PA;
        }
        return sendRemoteControlAwait(new RemoteControlRunnable() {
            @Override
            public void run(final InFlightManager.ResultListener<Void, InFlightSeatRemoteMediaQueueResult> l) {
                // Unlike soundtrack and volume, the launch commands pass no controller, so the
                // manager receives only the media arguments and the listener.
                mInFlightManager.sendLaunchMovieVideo(mediaUri, soundTrackLangCode, subtitleLangCode, bookmark, l);
            }
        }, false);
    }

    /**
     * PA中の不能確認時：リモートコントローラーのAudio起動を処理します。
     */
    public InFlightSeatRemoteMediaQueueResult sendLaunchAudioAwait(final List<String> mediaUris, final int startIndex) {
        if (mInFlightManager.isPAInProgress()) {
            Logger.d("PA中なため操作不能");
            return InFlightSeatRemoteMediaQueueResult.FAILED_PA;
        }
        return sendRemoteControlAwait(new RemoteControlRunnable() {
            @Override
            public void run(final InFlightManager.ResultListener<Void, InFlightSeatRemoteMediaQueueResult> l) {
                // startIndex is handed to the manager unchanged, with no check against the size of
                // mediaUris.
                mInFlightManager.sendLaunchAudio(mediaUris, startIndex, l);
            }
        }, false);
    }

    /**
     * 現状のInFlightを読み込みます。
     * InMemoryCacheがある場合は、そのインスタンスを返却する。
     */
    public jp.co.norvolin.dom.sources.InFlight loadInFlight(Locale appCurrentLocale, PersistentInFlight currentPersistentInFlight) throws IOException {
        // Delegates entirely to createInFlight. The returned instance is the cached one whenever
        // every part could be reused.
        return createInFlight(appCurrentLocale, currentPersistentInFlight);
    }

    /**
     * キャッシュしてあるinFlightのリモコン情報で使いまわせるかチェック
     */
    private boolean canReuseRemoteControl(CacheInFlight cacheInFlight, Locale locale, InFlightInputInfoVo newInFlightInputInfoVo) {
        // [リモコンの再描画条件式]：InFlightデータのリモコン関連情報に以下の変更が加わった場合に再描画する。
        // - リモコン本体データ：isPA
        // - リモコン本体データ：shuffleMode
        // - リモコン本体データ：repeatMode
        // - リモコン本体データ：hasNext
        // - リモコン本体データ：hasPrev
        // - メディアプレイヤー：mediaUri
        // - メディアプレイヤー：mediaElapsedTime（整数部分、小数点以下は無視）
        // - メディアプレイヤー：timeLastUpdated
        // - メディアプレイヤー：isFavorite（直接影響）
        // - メディアプレイヤー：volume（整数部分、小数点以下は無視）
        // - メディアプレイヤー：soundTrack
        // - メディアプレイヤー：subtitle
        //   - metadataやbookmarkやお気に入りリスト等のデータ更新はリモコンには直接影響なし。
        IxreZoV1 ixreZo = mInFlightManager.ixreZo;
        // With no ixreZo the queue stays null. Shuffle, next and prev then read as false and
        // repeat mode as UNKNOWN before being compared with the cache.
        SeatRemoteMediaQueueV1 seatRemoteMediaQueue = null;
        if (ixreZo != null) {
            seatRemoteMediaQueue = ixreZo.getSeatRemoteMediaQueue();
        }
        InFlightRemoteControlInfoVo cacheRemoteControlInfo = cacheInFlight.inFlight.remoteControlInfo;
        // Any change in PA state, in either direction, forces a new remote-control object.
        if (mInFlightManager.isPAInProgress() != cacheRemoteControlInfo.isPa) return false;
        if (((seatRemoteMediaQueue != null && seatRemoteMediaQueue.getShuffleMode()) == true) != cacheRemoteControlInfo.shuffleMode) return false;
        // A null repeat mode, from either a missing queue or the queue itself, is mapped to
        // UNKNOWN. Both cases therefore compare equal to a cached UNKNOWN.
        if (((seatRemoteMediaQueue != null ? seatRemoteMediaQueue.getRepeatMode(): null) ==
                null ? SeatRemoteMediaQueueV1.RepeatModeType.UNKNOWN :
                (seatRemoteMediaQueue != null ? seatRemoteMediaQueue.getRepeatMode() : null)) != cacheRemoteControlInfo.repeatMode) return false;
        if (((seatRemoteMediaQueue != null && seatRemoteMediaQueue.hasNext()) == true) != cacheRemoteControlInfo.hasNext) return false;
        if (((seatRemoteMediaQueue != null && seatRemoteMediaQueue.hasPrev()) == true) != cacheRemoteControlInfo.hasPrev) return false;
        String currentRemoteControllerId;
        synchronized (MainInFlightRepository.this) {
            currentRemoteControllerId = MainInFlightRepository.this.currentRemoteControllerId;
        }
        // The same controller lookup as the send methods, so reuse is judged against the
        // controller that commands would go to.
        SeatMediaRemoteController remote = mInFlightManager.findCurrentSeatMediaRemoteController(currentRemoteControllerId);
        // A missing controller or player info makes the URI, time, soundtrack and subtitle compare
        // as null and the numbers as 0.
        SeatMediaRemoteController.SeatMediaPlayerInfo seatMediaPlayerInfo = (remote != null ? remote.getSeatPlayerInfo() : null);
        if (!Objects.equals(seatMediaPlayerInfo != null ? seatMediaPlayerInfo.getMediaUri() : null, cacheRemoteControlInfo.mediaUri)) return false;
        // Elapsed time is compared after truncation to int. For example, 12.3 against a cached
        // 12.9 both give 12, so the cache is reused, while 12.9 against 13.1 gives 12 against 13
        // and forces a rebuild.
        if ((int)(seatMediaPlayerInfo != null ? seatMediaPlayerInfo.getMediaElapsedTime() : 0) != (int)cacheRemoteControlInfo.elapsedTime) return false;
        if (!Objects.equals(seatMediaPlayerInfo != null ? seatMediaPlayerInfo.getTimeLastUpdated() : null, cacheRemoteControlInfo.timeLastUpdated)) return false;
        // The favorite flag is checked only when a media URI is cached. It is looked up in the
        // freshly built input info, so adding or removing a favorite for the playing item
        // invalidates the remote-control object.
        if (cacheRemoteControlInfo.mediaUri != null && newInFlightInputInfoVo.isFavorite(cacheRemoteControlInfo.mediaUri) != cacheRemoteControlInfo.isFavorite) return false;
        // Volume is truncated to int the same way as elapsed time, so only whole-step changes
        // force a rebuild.
        if ((int)(seatMediaPlayerInfo != null ? seatMediaPlayerInfo.getVolume() : 0) != (int)cacheRemoteControlInfo.volume) return false;
        if (!Objects.equals(seatMediaPlayerInfo != null ? seatMediaPlayerInfo.getSoundTrack() : null, cacheRemoteControlInfo.soundTrack)) return false;
        if (!Objects.equals(seatMediaPlayerInfo != null ? seatMediaPlayerInfo.getSubtitle() : null, cacheRemoteControlInfo.subTitle)) return false;
        return true;
    }
    private jp.co.norvolin.dom.sources.InFlight createInFlight(Locale appCurrentLocale, PersistentInFlight currentPersistentInFlight) throws IOException {

        // Reads the field once, so the whole method compares against one consistent snapshot even
        // if cacheInFlight is replaced meanwhile.
        CacheInFlight cacheInflight = this.cacheInFlight;

        /*
            inFlightは、panasoincのInFlightAPI経由で提供される純粋なデータ表現です。
            この純粋なデータをそのままviewに引き渡すことは避け、
            まずapp用のデータに整形してviewに引き渡す。
         */

        // pairing情報を先に取得
        InFlightPairingStatus inFlightPairingStatus = mInFlightManager.getPairingService().getPairingStatus();
        InFlightServerAvailability serverAvailability = InFlightServerAvailability.from(mInFlightManager.isServerReachable());
        // True when there is no cache, the language code or country changed, or server
        // availability or pairing status changed. When it is true, every later reuse test fails.
        // Its null-cache case also guarantees that the later tests never touch cacheInflight while
        // it is null.
        boolean shouldRedrawMediaInfo = (cacheInflight == null || (!Objects.equals(AppLocales.getLanguageCodeByAppLocale(cacheInflight.appLocale)
                , AppLocales.getLanguageCodeByAppLocale(appCurrentLocale))
                || !Objects.equals(cacheInflight.appLocale.getCountry(), appCurrentLocale.getCountry())
                || cacheInflight.inFlight.serverAvailability != serverAvailability
                || cacheInflight.inFlight.pairingStatus != inFlightPairingStatus));

        // InFlightMediaMetadataInfoVoの必要な再描画判定と作成
        InFlightMediaMetadataInfoVo newInFlightMediaInfoVo;
        // Media info is reused only when the in-flight metadata, ground metadata and
        // recommendation all report canReuse and the browsing year-month is unchanged.
        if (!shouldRedrawMediaInfo &&
                PersistentInFlightMetadata.canReuse(cacheInflight.persistentInFlight.metadata, currentPersistentInFlight.metadata) &&
                PersistentInFlightMetadata.canReuse(cacheInflight.persistentInFlight.groundMetadata, currentPersistentInFlight.groundMetadata) &&
                PersistentInFlightRecommendation.canReuse(cacheInflight.persistentInFlight.recommendation, currentPersistentInFlight.recommendation) &&
                Objects.equals(cacheInflight.persistentInFlight.input.yyyymm, currentPersistentInFlight.input.yyyymm)
        ) {
            Logger.d("repository-cache : return cached-inFlight-mediaInfoVo-instance.");
            newInFlightMediaInfoVo = cacheInflight.inFlight.mediaInfoVo;
        } else {
            Logger.d("repository-cache : return new-inFlight-mediaInfoVo-instance.");
            // Uses the in-flight metadata while the server is reachable and falls back to the
            // ground metadata otherwise.
            final PersistentInFlightMetadata targetPersistentInFlightMetadata = (serverAvailability.isAvailable ? currentPersistentInFlight.metadata : currentPersistentInFlight.groundMetadata);
            newInFlightMediaInfoVo = createMediaInfoVo(cacheInflight, appCurrentLocale, serverAvailability, currentPersistentInFlight.recommendation, targetPersistentInFlightMetadata, currentPersistentInFlight.input.yyyymm);
        }

        // 変更のあったFavorites/Historyを対象にした、コンテンツ登録のお気に入り追加チェック処理
        if (cacheInflight == null || newInFlightMediaInfoVo != cacheInflight.inFlight.mediaInfoVo) {
            if (updateFavoriteAndHistory(appCurrentLocale, serverAvailability, newInFlightMediaInfoVo)) {
                 currentPersistentInFlight = PersistentInFlight.create(
                         currentPersistentInFlight.metadata,
                         currentPersistentInFlight.groundMetadata,
                         currentPersistentInFlight.recommendation,
                         InFlightPersistence.getInstance().getPersistentInFlightInput());
            }
        }

        // InFlightInputInfoVoの必要な再描画判定と作成
        InFlightInputInfoVo newInFlightInputInfoVo;
        // The input info is reused only when the media info instance is unchanged, because the
        // favorite and history entries are converted using that media info.
        if (!shouldRedrawMediaInfo &&
                newInFlightMediaInfoVo == cacheInflight.inFlight.mediaInfoVo &&
                cacheInflight.persistentInFlight.input.canReuse(currentPersistentInFlight.input)) {
            Logger.d("repository-cache : return cached-inFlight-inputInfoVo-instance.");
            newInFlightInputInfoVo = cacheInflight.inFlight.inputInfoVo;
        } else {
            Logger.d("repository-cache : return new-inFlight-inputInfoVo-instance.");
            newInFlightInputInfoVo = createInputInfoVo(appCurrentLocale, currentPersistentInFlight, serverAvailability, newInFlightMediaInfoVo);
        }

        // InFlightRemoteControlInfoVoの必要な再描画判定と作成
        InFlightRemoteControlInfoVo newrRemoteControlInfoVo;
        // Remote-control reuse also requires the same media info instance. The favorite check
        // inside depends on the input info chosen just above, so this step must come after it.
        if (!shouldRedrawMediaInfo &&
                newInFlightMediaInfoVo == cacheInflight.inFlight.mediaInfoVo &&
                canReuseRemoteControl(cacheInflight, appCurrentLocale, newInFlightInputInfoVo) // 要確認：引数appLocale不要のはずだけれど・・・
        ) {
            Logger.d("repository-cache : return cached-inFlight-remoteControlInfo-instance.");
            newrRemoteControlInfoVo = cacheInflight.inFlight.remoteControlInfo;
        } else {
            Logger.d("repository-cache : return new-inFlight-remoteControlInfo-instance.");
            newrRemoteControlInfoVo = createRemoteControlInfo(inFlightPairingStatus, newInFlightMediaInfoVo, newInFlightInputInfoVo);
        }

        // InFlight自身の必要な再描画判定と作成
        if (!shouldRedrawMediaInfo &&
                cacheInflight.inFlight.mediaInfoVo == newInFlightMediaInfoVo &&
                cacheInflight.inFlight.inputInfoVo == newInFlightInputInfoVo &&
                cacheInflight.inFlight.remoteControlInfo == newrRemoteControlInfoVo) {
            Logger.d("repository-cache : return cached-inFlight-instance.");
            return cacheInflight.inFlight;
        } else {
            Logger.d("repository-cache : return new-inFlight-instance.");
            jp.co.norvolin.dom.sources.InFlight newInFlight = jp.co.norvolin.dom.sources.InFlight.create(
                    serverAvailability,
                    new InFlightServiceAvailabilities(mInFlightManager.serviceDiscovery),
                    inFlightPairingStatus,
                    newInFlightMediaInfoVo,
                    newInFlightInputInfoVo,
                    newrRemoteControlInfoVo);
            // Caches the possibly re-read persistent data, so the next call's canReuse checks
            // compare against what this InFlight was actually built from.
            this.cacheInFlight = new CacheInFlight(newInFlight, appCurrentLocale, currentPersistentInFlight);
            return this.cacheInFlight.inFlight;
        }
    }

    /**
     * ユーザーの入力データ（履歴/お気に入り）を作成します。
     * ・PersistentInFlightInputデータを、InFlightInputInfoVoに変換する。
     */
    private InFlightInputInfoVo createInputInfoVo(Locale appCurrentLocale, PersistentInFlight currentPersistentInFlight, InFlightServerAvailability serverAvailability, InFlightMediaMetadataInfoVo mediaInfoVo) {
        // Computed once and passed to every favorite and history conversion.
        final boolean isAppLangJp = AppLocales.isSelectedLangJp(appCurrentLocale);
        // These empty arrays serve both as the toArray type argument and as the result when the
        // stored lists are null.
        final MediaFavoriteVo[] EMPTY_MEDIA_FAVORITE_VO = {};
        final MediaHistoryVo[] EMPTY_MEDIA_HISTORY_VO = {};

        // 再生予定年月
        int yyyymm = checkTargetBrowsingYyyymm(currentPersistentInFlight.input.yyyymm);

        // 一時保存のお気に入りデータ参照（未反映のお気に入り登録/解除の影響を反映する）
        PersistentInFlightInput.TempFavorite tempFavorite = currentPersistentInFlight.input.tempFavorite;

        MediaFavoriteVo[] favoritesMovie, favoritesVideo, favoritesAudio;
        Set<String> favoritesMediaUri = new HashSet<>();

        if (currentPersistentInFlight.input.favoriteItems != null) {
            ArrayList<MediaFavoriteVo> favoritesMovieList = new ArrayList<>();
            ArrayList<MediaFavoriteVo> favoritesVideoList = new ArrayList<>();
            ArrayList<MediaFavoriteVo> favoritesAudioList = new ArrayList<>();

            // A set for constant-time lookups. It stays null when nothing is pending, which
            // disables the removal skip below.
            Set<String> tempFavoriteMediaUris = (tempFavorite.mediaUris != null ? new HashSet<>(Arrays.asList(tempFavorite.mediaUris)) : null);

            for(PersistentInFlightInput.MediaItem mi : currentPersistentInFlight.input.favoriteItems) {
                MediaFavoriteVo favorite = convertToMediaFavoriteVo(mi, appCurrentLocale, isAppLangJp, serverAvailability, mediaInfoVo);
                // A pending removal drops the item entirely: it enters neither the per-type arrays
                // nor favoritesMediaUri.
                if (!tempFavorite.isFavorite && tempFavoriteMediaUris != null && tempFavoriteMediaUris.contains(mi.mediaUri)) {
                    Logger.d("一時保存：未反映の削除お気に入り mediaUri = " + mi.mediaUri);
                    continue;
                }
                switch (mi.mediaType) {
                    case MOVIE:
                        favoritesMovieList.add(favorite);
                        break;
                    case VIDEO:
                        // 親のmediaUriを持つものだけをお気に入りとして表示する
                        if (favorite.parentMediaUri != null) {
                            favoritesVideoList.add(favorite);
                        }
                        break;
                    case AUDIO:
                        // 親のmediaUriを持つものだけをお気に入りとして表示する
                        if (favorite.parentMediaUri != null) {
                            favoritesAudioList.add(favorite);
                        }
                        break;
                    // Any type other than MOVIE, VIDEO or AUDIO aborts the whole input conversion
                    // with ImplementationException.
                    default:
                        throw new ImplementationException("不明なメディアタイプを指定 mediaType=" + mi.mediaType);
                }
                // The URI is recorded even for VIDEO or AUDIO items left out of the lists for
                // lacking a parent, so they still count as favorites in the URI set.
                favoritesMediaUri.add(mi.mediaUri);
            }

            favoritesMovie = favoritesMovieList.toArray(EMPTY_MEDIA_FAVORITE_VO);
            favoritesVideo = favoritesVideoList.toArray(EMPTY_MEDIA_FAVORITE_VO);
            favoritesAudio = favoritesAudioList.toArray(EMPTY_MEDIA_FAVORITE_VO);
        } else {
            favoritesMovie = EMPTY_MEDIA_FAVORITE_VO;
            favoritesVideo = EMPTY_MEDIA_FAVORITE_VO;
            favoritesAudio = EMPTY_MEDIA_FAVORITE_VO;
        }

        // Pending additions go into the URI set only, not into the per-type arrays, because no
        // MediaItem exists for them yet.
        if (tempFavorite.isFavorite && tempFavorite.mediaUris != null) {
            Logger.d("一時保存：未反映の新規お気に入り mediaUri = " + Arrays.asList(tempFavorite.mediaUris));
            favoritesMediaUri.addAll(Arrays.asList(tempFavorite.mediaUris));
        }

        // Bookmarks are keyed by media URI and entries with an empty URI are skipped. When two
        // bookmarks share a URI, the later one in the stored array replaces the earlier.
        HashMap<String, SeatBookmarkV1.Bookmark> bookmarks = new HashMap<>();
        if (currentPersistentInFlight.input.bookmarks != null) {
            for (SeatBookmarkV1.Bookmark b : currentPersistentInFlight.input.bookmarks) {
                if (!StringUtils.isEmpty(b.getMediaUri())) {
                    bookmarks.put(b.getMediaUri(), b);
                }
            }
        }

        MediaHistoryVo[] historyMovie, historyVideo;

        if(currentPersistentInFlight.input.historyItems != null) {
            ArrayList<MediaHistoryVo> historyMovieList = new ArrayList<>();
            ArrayList<MediaHistoryVo> historyVideoList = new ArrayList<>();

            // 閲覧履歴は最終閲覧日(lastUpdated)を基準に降順に並び替え
            ArrayList<PersistentInFlightInput.MediaItem> mediaItemsOfHistory = new ArrayList<>(Arrays.asList(currentPersistentInFlight.input.historyItems));
            Collections.sort(mediaItemsOfHistory, PersistentInFlightInput.MediaItem.LAST_UPDATED_DESC_COMPARATOR);

            for(PersistentInFlightInput.MediaItem mi : mediaItemsOfHistory) {
                MediaHistoryVo history = convertToMediaHistoryVo(mi, bookmarks, appCurrentLocale, isAppLangJp, serverAvailability, mediaInfoVo);
                // History accepts only MOVIE and VIDEO; an AUDIO entry throws, unlike in the
                // favorites.
                switch (mi.mediaType) {
                    case MOVIE:
                        historyMovieList.add(history);
                        break;
                    case VIDEO:
                        historyVideoList.add(history);
                        break;
                    default:
                        throw new ImplementationException("不明なメディアタイプを指定 mediaType=" + mi.mediaType);
                }
            }
            historyMovie = historyMovieList.toArray(EMPTY_MEDIA_HISTORY_VO);
            historyVideo = historyVideoList.toArray(EMPTY_MEDIA_HISTORY_VO);
        } else {
            historyMovie = EMPTY_MEDIA_HISTORY_VO;
            historyVideo = EMPTY_MEDIA_HISTORY_VO;
        }

        // The soundtrack and subtitle preferences are copied from the stored input settings
        // without conversion.
        InFlightInputInfoVo inputInfoVo = new InFlightInputInfoVo(

                // 基本情報
                yyyymm,

                // 閲覧履歴
                historyMovie,
                historyVideo,

                // お気に入り
                favoritesMovie,
                favoritesVideo,
                favoritesAudio,
                favoritesMediaUri,

                // ブックマーク
                bookmarks,

                // ユーザー設定言語
                currentPersistentInFlight.input.inputSettings.soundTrackLang,
                currentPersistentInFlight.input.inputSettings.subtitleLang
        );

        return inputInfoVo;
    }
    /**
     * 対象 Browsing の YYYYMM を判定し、範囲外の場合は当月を保存します。
     */
    private int checkTargetBrowsingYyyymm(Integer savedYYYYMM) {
        // All year, month and day values are taken from the JST calendar, so the window does not
        // depend on the device time zone.
        final Calendar jstCalendar = CalendarUtil.getJstCalendar();
        final int YYYY = jstCalendar.get(Calendar.YEAR);
        final int MM = jstCalendar.get(Calendar.MONTH) + 1;
        final int DD = jstCalendar.get(Calendar.DAY_OF_MONTH);

        // 日付計算
        jstCalendar.clear();
        jstCalendar.set(YYYY, MM - 1, 1); // Calendarの月は0始まり

        // 日付に応じて、有効とする年月の範囲を判定します。
        int listStartYyyy = YYYY;
        int listStartMm = MM;
        int listEndYyyy;
        int listEndMm;
        // The window always includes the current month. From the 21st it extends forward one
        // month; on a 25 December it runs from December to January of the next year. On the 7th or
        // earlier it extends back one month; on a 3 January it runs from December of the previous
        // year to January. Between the 8th and 20th only the current month is allowed.
        if (DD >= 21) {
            // 21日以降は翌月までを対象とする
            jstCalendar.add(Calendar.MONTH, +1);
            listEndYyyy = jstCalendar.get(Calendar.YEAR);
            listEndMm = jstCalendar.get(Calendar.MONTH) + 1;
        } else if (DD <= 7) {
            // 7日以前は前月からを対象とする
            jstCalendar.add(Calendar.MONTH, -1);
            listStartYyyy = jstCalendar.get(Calendar.YEAR);
            listStartMm = jstCalendar.get(Calendar.MONTH) + 1;
            listEndYyyy = YYYY;
            listEndMm = MM;
        } else {
            listEndYyyy = YYYY;
            listEndMm = MM;
        }

        // チェック処理
        int todayYyyymm = YYYY * 100 + MM;
        int yyyymm;
        // A null stored value, or one outside the window, is replaced by the current month. That
        // month is written back through saveYYYYMM so later reads agree with it.
        if (savedYYYYMM != null &&
                listStartYyyy * 100 + listStartMm <= savedYYYYMM &&
                listEndYyyy * 100 + listEndMm >= savedYYYYMM) {
            // 保存済みの年月が範囲内の場合
            yyyymm = savedYYYYMM;
        } else {
            yyyymm = todayYyyymm;
            InFlightPersistence.getInstance().saveYYYYMM(yyyymm);
        }

        return yyyymm;

    }

    /**
     * お気に入りをMediaItemに変換します。
     */
    private PersistentInFlightInput.MediaItem convertFavoriteItemToMediaItem(FavoriteItem fi, long lastUpdatedViewHistory) {
        // Returns null, with a warning, when the content type is null or not recognised, so
        // callers must handle a null result.
        String contentType = fi.getContentType();

        if (contentType == null) {
            Logger.w("contentTypeがnull. contentType=null");
            return null;
        }

        final MediaInfoVo.MediaTypeEnum mediaType;
        // Two content types map to VIDEO and four map to AUDIO; only the exact lowercase strings
        // listed match.
        switch (contentType) {
            case "movie":
                mediaType = MediaInfoVo.MediaTypeEnum.MOVIE;
                break;
            case "tvepisode":
            case "tvseries":
                mediaType = MediaInfoVo.MediaTypeEnum.VIDEO;
                break;
            case "album":
            case "album_audio_book":
            case "track":
            case "track_audio_book_chapter":
                mediaType = MediaInfoVo.MediaTypeEnum.AUDIO;
                break;
            default:
                Logger.w("不明なcontentType. contentType=" + contentType);
                return null;
        }

        // The item gets an empty custom-metadata map and three null fields. Its duration is parsed
        // from the favorite's HH:MM:SS text by Util.parseHHMMSS, and the last-updated time is
        // taken from the argument unchanged.
        final HashMap<String, String> customMetadata = new HashMap<>();
        final PersistentInFlightInput.MediaItem mediaItem = PersistentInFlightInput.MediaItem.create(
                // base
                mediaType,
                contentType,
                fi.getMediaUri(),
                fi.getParentMediaUri(),
                customMetadata,
                null,
                null,
                null,
                Util.parseHHMMSS(fi.getDuration()),
                lastUpdatedViewHistory
        );
        return mediaItem;
    }

	/**
	 * pairingStatus must be non-null because isPaired is always read, and inputInfo must be
	 * non-null whenever a player is found. A null mediaMetadataInfo only leaves playingMedia null.
	 */
	private InFlightRemoteControlInfoVo createRemoteControlInfo(InFlightPairingStatus pairingStatus, InFlightMediaMetadataInfoVo mediaMetadataInfo, InFlightInputInfoVo inputInfo) {
		boolean enabledPrevButton = false;
		boolean hasNext = false;
		String mediaUri = null;
		// These defaults are returned when there is no pairing, queue or player: stopped state,
		// null URI and no playing media.
		SeatMediaRemoteController.MediaPlaybackState playbackState = SeatMediaRemoteController.MediaPlaybackState.STATE_STOPPED;
		IxreZoV1 ixreZo = mInFlightManager.ixreZo;
		final boolean isPlayAll = mInFlightManager.isPAInProgress();
		SeatMediaRemoteController.SeatMediaPlayerInfo playerInfo = null;

		SeatRemoteMediaQueueV1 seatRemoteMediaQueue = null;
		if (ixreZo != null) {
			seatRemoteMediaQueue = ixreZo.getSeatRemoteMediaQueue();
		}

		boolean currentShuffleMode = false;
		SeatRemoteMediaQueueV1.RepeatModeType currentRepeatMode = SeatRemoteMediaQueueV1.RepeatModeType.UNKNOWN;
		if (seatRemoteMediaQueue != null) {
			currentShuffleMode = seatRemoteMediaQueue.getShuffleMode();
			// A null repeat mode is mapped to UNKNOWN so the switch below never receives null,
			// since switching on a null enum throws NullPointerException.
			currentRepeatMode = seatRemoteMediaQueue.getRepeatMode() == null ? SeatRemoteMediaQueueV1.RepeatModeType.UNKNOWN : seatRemoteMediaQueue.getRepeatMode();
			hasNext = seatRemoteMediaQueue.hasNext();
			enabledPrevButton = seatRemoteMediaQueue.hasPrev();
		}

		Logger.d("shuffleMode " + currentShuffleMode + " / repeatMode " + currentRepeatMode);
		// Button rules: ONE disables both buttons. ALL enables both, whatever hasPrev says. NONE
		// or UNKNOWN with shuffle disables prev and keeps next enabled. Otherwise both follow the
		// queue. For example, NONE without shuffle, with hasNext false and hasPrev true, gives
		// next disabled and prev enabled.
		boolean enabledNextButton = true;
		switch (currentRepeatMode) {
			case ONE:
				enabledNextButton = false;
				// falls through
			case ALL:
				enabledPrevButton = enabledNextButton;
				break;

			case NONE:
			case UNKNOWN:
				if (currentShuffleMode) {
					enabledPrevButton = false;
					break;
				}
				// falls through
			default:
				enabledNextButton = hasNext;
				break;
		}

		String controllerId;
		// Only the id read is locked; the controller lookup runs outside the lock.
		synchronized (this) {
			controllerId = currentRemoteControllerId;
		}
		SeatMediaRemoteController controller = mInFlightManager.findCurrentSeatMediaRemoteController(controllerId);
		if (controller != null) {
			playerInfo = controller.getSeatPlayerInfo();
		}

		InFlightPlayingMediaParam playingMedia = null;
		boolean isRemoteControlFavorite = false;
		if (playerInfo != null) {
			playbackState = playerInfo.getMediaPlaybackState();
			mediaUri = playerInfo.getMediaUri();
			String parentMediaUri = playerInfo.getParentMediaUri();
			// The favorite flag needs an exact match of the playing media URI in the input's
			// favorite set.
			isRemoteControlFavorite = inputInfo.favoriteMediaUriSet.contains(mediaUri);

			Logger.d("playerInfo=" + playerInfo.getMediaUri() +
				", " + playerInfo.getParentMediaUri() +
				", MediaPlaybackState=" + playerInfo.getMediaPlaybackState().name() +
				", ContentType=" + playerInfo.getContentType() +
				", MediaElapsedTime=" + playerInfo.getMediaElapsedTime() +
				", TimeLastUpdated=" + playerInfo.getTimeLastUpdated() +
				", Duration=" + playerInfo.getDuration() +
				", " + playerInfo.getMediatype());

			if (mediaMetadataInfo != null) {
				InFlightMovieMediaInfoVo movie = null;
				InFlightVideoMediaInfoVo video = null;
				InFlightChildMediaInfoVo series = null;
				InFlightAudioMediaInfoVo audio = null;
				InFlightChildMediaInfoVo track = null;

				// Movie, series and track entries are keyed by the media URI. Video and audio
				// entries are keyed by the parent URI and are skipped when that is null.
				if (mediaMetadataInfo.movieInfoMap != null) {
					movie = mediaMetadataInfo.movieInfoMap.get(mediaUri);
				}
				if (mediaMetadataInfo.videoInfoMap != null) {
					if (parentMediaUri != null) {
						video = mediaMetadataInfo.videoInfoMap.get(parentMediaUri);
					}
				}
				if (mediaMetadataInfo.videoSeriesInfoMap != null) {
					series = mediaMetadataInfo.videoSeriesInfoMap.get(mediaUri);
				}
				if (mediaMetadataInfo.audioInfoMap != null) {
					if (parentMediaUri != null) {
						audio = mediaMetadataInfo.audioInfoMap.get(parentMediaUri);
					}
				}
				if (mediaMetadataInfo.audioTrackInfoMap != null) {
					track = mediaMetadataInfo.audioTrackInfoMap.get(mediaUri);
				}

				// Lookups that found nothing are passed as null, so the player info is combined
				// with whichever metadata entries exist.
				playingMedia = InFlightPlayingMediaParam.createOrNull(
					playerInfo,
					movie,
					video,
					series,
					audio,
					track
				);
			}
		}

		return new InFlightRemoteControlInfoVo(
			mediaUri,
			pairingStatus.isPaired,
			playbackState,
			currentShuffleMode,
			currentRepeatMode,
			enabledNextButton,
			enabledPrevButton,
			playerInfo,
			isRemoteControlFavorite,
			isPlayAll,
			playingMedia
		);
	}

	/**
	 * bookmarkMap and serverAvailability must be non-null. Values start from the persisted item,
	 * and the switch overrides them only for MOVIE and VIDEO; other media types keep the persisted
	 * values.
	 */
	private MediaHistoryVo convertToMediaHistoryVo(
		PersistentInFlightInput.MediaItem mediaItem,
		HashMap<String, SeatBookmarkV1.Bookmark> bookmarkMap,
		Locale locale,
		boolean isDefaultLanguage,
		InFlightServerAvailability serverAvailability,
		InFlightMediaMetadataInfoVo mediaMetadataInfo) {
		SeatBookmarkV1.Bookmark bookmark = bookmarkMap.get(mediaItem.mediaUri);

		String title = findValue(mediaItem.titleMap, isDefaultLanguage);
		String subtext = findValue(mediaItem.subtextMap, isDefaultLanguage);
		// The in-flight image is used while the server is available, otherwise the ground image.
		String imageUri = serverAvailability.isAvailable ? mediaItem.inFlightImageUri : mediaItem.groundImageUri;
		String contentType = mediaItem.contentType;
		long duration = mediaItem.duration;

		if (mediaMetadataInfo != null) {
			InFlightMovieMediaInfoVo movie = null;
			InFlightVideoMediaInfoVo video = null;
			InFlightChildMediaInfoVo series = null;

			// A MOVIE entry is applied first, then the VIDEO lookups also run. A found video
			// replaces the movie title, but its poster is used only if the image is still empty. A
			// found series overrides subtext, image, content type and duration.
			switch (mediaItem.mediaType) {
				case MOVIE:
					if (mediaMetadataInfo.movieInfoMap != null) {
						movie = mediaMetadataInfo.movieInfoMap.get(mediaItem.mediaUri);
					}
					if (movie != null) {
						title = movie.title;
						subtext = movie.shortTitle;
						imageUri = movie.posterImageUrl;
						contentType = movie.contentType;
						duration = movie.duration;
					}
					// falls through: the video lookups are applied to movies as well

				case VIDEO:
					if (mediaMetadataInfo.videoInfoMap != null) {
						video = mediaMetadataInfo.videoInfoMap.get(mediaItem.parentMediaUri);
					}
					if (mediaMetadataInfo.videoSeriesInfoMap != null) {
						series = mediaMetadataInfo.videoSeriesInfoMap.get(mediaItem.mediaUri);
					}
					if (video != null) {
						title = video.title;
						if (StringUtils.isEmpty(imageUri)) {
							imageUri = video.posterImageUrl;
						}
					}
					if (series != null) {
						subtext = series.title;
						imageUri = series.jacketImageUrl;
						contentType = series.contentType;
						duration = series.duration;
					}
					break;
			}
		}

		// The resume position comes from the bookmark with the same media URI, or 0 when there is
		// none.
		long elapsedTime = bookmark != null ? bookmark.getElapsedTime() : 0L;
		return MediaHistoryVo.create(mediaItem.mediaType, contentType, mediaItem.mediaUri, mediaItem.parentMediaUri, title, subtext, imageUri, duration, elapsedTime);
	}

	/**
	 * Returns a metadata-based favorite as soon as both the parent and child entries are found, or
	 * when a movie entry is found. Otherwise it builds one from the persisted fields, partly
	 * filled in from metadata.
	 */
	private MediaFavoriteVo convertToMediaFavoriteVo(
		PersistentInFlightInput.MediaItem mediaItem,
		Locale locale,
		boolean isDefaultLanguage,
		InFlightServerAvailability serverAvailability,
		InFlightMediaMetadataInfoVo mediaMetadataInfo) {
		String title = findValue(mediaItem.titleMap, isDefaultLanguage);
		String subtext = findValue(mediaItem.subtextMap, isDefaultLanguage);
		String imageUri = serverAvailability.isAvailable ? mediaItem.inFlightImageUri : mediaItem.groundImageUri;
		long duration = mediaItem.duration;

		if (mediaMetadataInfo != null) {
			switch (mediaItem.mediaType) {
				case AUDIO:
					InFlightChildMediaInfoVo track = null;
					if (mediaMetadataInfo.audioTrackInfoMap != null) {
						track = mediaMetadataInfo.audioTrackInfoMap.get(mediaItem.mediaUri);
					}
					InFlightAudioMediaInfoVo audio = null;
					if (mediaMetadataInfo.audioInfoMap != null) {
						audio = mediaMetadataInfo.audioInfoMap.get(mediaItem.parentMediaUri);
					}
					// With only the album found, title and image are filled in just when empty, so
					// persisted values win. Video handling below instead always replaces the
					// title.
					if (audio != null && track != null) {
						return MediaFavoriteVo.create(App.getLocalizedResources(locale), audio, track);
					} else if (audio != null) {
						if (StringUtils.isEmpty(title)) {
							title = audio.title;
						}
						if (StringUtils.isEmpty(imageUri)) {
							imageUri = audio.jacketImageUrl;
						}
					}
					break;

				case MOVIE:
					InFlightMovieMediaInfoVo movie = null;
					if (mediaMetadataInfo.movieInfoMap != null) {
						movie = mediaMetadataInfo.movieInfoMap.get(mediaItem.mediaUri);
					}
					// A movie missing from movieInfoMap falls through and is tried as a video
					// series or video.
					if (movie != null) {
						return MediaFavoriteVo.create(movie);
					}
					// falls through: an unknown movie is looked up as a video

				case VIDEO:
					InFlightChildMediaInfoVo series = null;
					if (mediaMetadataInfo.videoSeriesInfoMap != null) {
						series = mediaMetadataInfo.videoSeriesInfoMap.get(mediaItem.mediaUri);
					}
					InFlightVideoMediaInfoVo video = null;
					if (mediaMetadataInfo.videoInfoMap != null) {
						video = mediaMetadataInfo.videoInfoMap.get(mediaItem.parentMediaUri);
					}
					// With only the video found, its title always replaces the persisted one, and
					// its poster fills the image only when empty. Subtext, content type and
					// duration stay persisted.
					if (video != null && series != null) {
						return MediaFavoriteVo.create(App.getLocalizedResources(locale), video, series);
					} else if (video != null) {
						title = video.title;
						if (StringUtils.isEmpty(imageUri)) {
							imageUri = video.posterImageUrl;
						}
					}
					break;
			}
		}

		// In this fallback, content type and duration always come from the persisted item, even
		// when metadata filled the title or image.
		return MediaFavoriteVo.create(
			mediaItem.mediaType,
			mediaItem.contentType,
			mediaItem.mediaUri,
			mediaItem.parentMediaUri,
			title,
			subtext,
			imageUri,
			duration);
	}

    /**
     * 機上か地上の情報でメタデータを作成
     *
     * @param flight 前回作成した情報。子メディアのメタデータが変化していないなら前回の子メディア情報を再利用できる。
     * @param locale アプリのロケール
     * @param metadata 機上か地上のメタデータ
     * @param yearMonth 対象の年月 (yyyyMM)。当月・翌月以外なら当月を使う
     * @return InFlight ルートカテゴリーにつながるすべての階層の情報が整ったVO。カテゴリー情報が読み込めない場合は null
     */
    private InFlightMediaMetadataInfoVo createMediaInfoVo(
            final CacheInFlight flight, final Locale locale,
            final InFlightServerAvailability availability, final PersistentInFlightRecommendation recommendation,
            final PersistentInFlightMetadata metadata, final Integer yearMonth) throws IOException {

        // オフラインの場合はインターネット回線系コンテンツは使用しない
        final PersistentInFlightRecommendation validRecommendation = availability.isAvailable ? recommendation : null;

        // Computed once and passed to every conversion below, so all text in the result uses the
        // same language choice.
        final boolean isLangJa = AppLocales.isSelectedLangJp(locale);

        // A null metadata leaves all four ids null, so no parent load is submitted and every
        // helper future below is null.
        final String generatedCategoryId = (metadata != null) ? metadata.generatedCategoryId : null;
        final String generatedMovieId = (metadata != null) ? metadata.generatedMovieId : null;
        final String generatedVideoId = (metadata != null) ? metadata.generatedVideoId : null;
        final String generatedAudioId = (metadata != null) ? metadata.generatedAudioId : null;

        // All four parent loads are submitted before any result is awaited, so they run in
        // parallel. Each one reads from MediaInFlight when the server is available and from
        // MediaGround otherwise, which is the same split used for the previous metadata further
        // down.
        final ExecutorService executor = ThreadPools.forThinTask();
        // The future is null when there is no generated id for that kind; the sections below treat
        // a null parsed result as "nothing loaded".
        final Future<?> categoryHelper =
                (generatedCategoryId == null) ? null :
                (availability.isAvailable) ? executor.submit(createLoadEntityCallable(ParsingFunctions.API_MEDIA_INFLIGHT_CATEGORY, FileHelper.Files.MediaInFlight.getFile(generatedCategoryId))) :
                        executor.submit(createLoadEntityCallable(ParsingFunctions.API_MEDIA_INFLIGHT_CATEGORY, FileHelper.Files.MediaGround.getFile(generatedCategoryId)));
        final Future<?> movieHelper =
                (generatedMovieId == null) ? null :
                (availability.isAvailable) ? executor.submit(createLoadEntityCallable(API_MEDIA_INFLIGHT_PARENT_MOVIE, FileHelper.Files.MediaInFlight.getFile(generatedMovieId))) :
                        executor.submit(createLoadEntityCallable(API_MEDIA_INFLIGHT_PARENT_MOVIE, FileHelper.Files.MediaGround.getFile(generatedMovieId)));
        final Future<?> videoHelper =
                (generatedVideoId == null) ? null :
                (availability.isAvailable) ? executor.submit(createLoadEntityCallable(API_MEDIA_INFLIGHT_PARENT_VIDEO, FileHelper.Files.MediaInFlight.getFile(generatedVideoId))) :
                        executor.submit(createLoadEntityCallable(API_MEDIA_INFLIGHT_PARENT_VIDEO, FileHelper.Files.MediaGround.getFile(generatedVideoId)));
        final Future<?> audioHelper =
                (generatedAudioId == null) ? null :
                (availability.isAvailable) ? executor.submit(createLoadEntityCallable(API_MEDIA_INFLIGHT_PARENT_AUDIO, FileHelper.Files.MediaInFlight.getFile(generatedAudioId))) :
                        executor.submit(createLoadEntityCallable(API_MEDIA_INFLIGHT_PARENT_AUDIO, FileHelper.Files.MediaGround.getFile(generatedAudioId)));

        // カテゴリー
        final CategoryInfo[] categoryInfos = (CategoryInfo[]) Util.getQuietly(categoryHelper);
        // Categories are required because every later lookup goes through categoryInfoVoMap.
        // Returning here discards the movie, video and audio loads that were already submitted.
        if (categoryInfos == null) {
            Logger.d("[IFE] カテゴリ情報が読み込めないためメタデータ生成なし");
            return null;
        }
        // The root categories are converted first, then flattened into a map keyed by category id;
        // all later lookups by id, such as "1200", "1300" and "1500", use that map.
        final List<InFlightCategoryInfoVo> rootCategoryInfoVoList = convertCategoryInfoVoList(categoryInfos, isLangJa);
        final HashMap<String, InFlightCategoryInfoVo> categoryInfoVoMap = createCategoryInfoVoMap(rootCategoryInfoVoList);

        // mediaUri → カテゴリー情報
        final HashMap<String, InFlightCategoryInfoVo> mediaUriToCategoryInfoVoMap = createCategoryInfoByMediaUriMap(rootCategoryInfoVoList);

        // メディアuri→メディアタイプの対応付け用
        final HashMap<String, MediaInfoVo.MediaTypeEnum> mediaUriToMediaTypeMap = new HashMap<>();

        // category
        final InFlightCategoryInfoVo[] categoryInfoVos = new InFlightCategoryInfoVo[0];

        // yyyyMM
        final Calendar calendar = Calendar.getInstance();
        // Locale.US keeps the formatted digits ASCII so that parseInt succeeds; for example, a
        // year Y and month M format to the integer Y*100+M.
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyyMM", Locale.US);
        final int yearMonthToday = Integer.parseInt(sdf.format(calendar.getTime()));
        final Calendar adjacentCalendar = (Calendar) calendar.clone();
        adjacentCalendar.set(Calendar.DAY_OF_MONTH, 1);
        adjacentCalendar.add(Calendar.MONTH, -1);
        final int yearMonthPrev = Integer.parseInt(sdf.format(adjacentCalendar.getTime()));
        adjacentCalendar.add(Calendar.MONTH, 2);
        final int yearMonthNext = Integer.parseInt(sdf.format(adjacentCalendar.getTime()));
        final int yearMonthFirst = (calendar.get(Calendar.DAY_OF_MONTH) <= 7) ? yearMonthPrev : yearMonthToday;
        final Integer validYearMonth;
        // Clamps the requested month to a window. The current and next calendar months are kept as
        // given, and the previous month too on the 7th or earlier; null or any other month falls
        // back to the current month. The bounds come from calendar arithmetic, so year ends are
        // handled.
        if ((yearMonth == null) || (yearMonth < yearMonthFirst) || (yearMonth > yearMonthNext)) {
            validYearMonth = yearMonthToday;
        } else {
            validYearMonth = yearMonth;
        }

        // categoryId = 1200 : 映画
        final InFlightCategoryInfoVo rootMovieInfo = categoryInfoVoMap.get("1200");
        // movie
        final MovieInfo[] movieInfos = (MovieInfo[]) Util.getQuietly(movieHelper);
        // This zero-length array serves both as the element-type template for Util.toArray and as
        // the shared empty result when no movies were parsed.
        final InFlightMovieMediaInfoVo[] movieInfoVos = new InFlightMovieMediaInfoVo[0];
        final InFlightMovieMediaInfoVo[] newMovieInfoVos, pickupMovieInfoVos, recommendMovieInfoVos;
        final Map<String, InFlightMovieMediaInfoVo> movieInfoVoMap;
        if (movieInfos != null) {
            // The "1203" list is used twice: as the new list and as the JAL Originals argument to
            // createMovieInfoMap. The "1202" list feeds pickup.
            final List<String> movieNewMediaUris = getNewOrPickupList(categoryInfoVoMap, "1203");
            final List<String> moviePickupMediaUris = getNewOrPickupList(categoryInfoVoMap, "1202");
            final List<String> movieJalOriginalsMediaUris = movieNewMediaUris;

            // movie
            movieInfoVoMap = createMovieInfoMap(movieInfos, availability, validYearMonth, isLangJa, moviePickupMediaUris, movieJalOriginalsMediaUris);
            final List<InFlightMovieMediaInfoVo> newMovieList = new ArrayList<>();
            final List<InFlightMovieMediaInfoVo> pickupMovieList = new ArrayList<>();
            final List<InFlightMovieMediaInfoVo> recommendMovieList = new ArrayList<>();
            {
                // Each output list follows the order of its URI list. URIs with no matching VO in
                // movieInfoVoMap are skipped silently, so a list can be shorter than its source.
                if (movieJalOriginalsMediaUris != null) {
                    for (final String mediaUri : movieJalOriginalsMediaUris) {
                        final InFlightMovieMediaInfoVo vo = movieInfoVoMap.get(mediaUri);
                        if (vo == null) {
                            continue;
                        }
                        newMovieList.add(vo);
                    }
                }
                if (moviePickupMediaUris != null) {
                    for (final String mediaUri : moviePickupMediaUris) {
                        final InFlightMovieMediaInfoVo vo = movieInfoVoMap.get(mediaUri);
                        if (vo == null) {
                            continue;
                        }
                        pickupMovieList.add(vo);
                    }
                }
                // validRecommendation is null when offline, so recommend lists stay empty unless
                // the server is available.
                if ((validRecommendation != null) && (validRecommendation.movieMediaUris != null)) {
                    for (final String mediaUri : validRecommendation.movieMediaUris) {
                        final InFlightMovieMediaInfoVo vo = movieInfoVoMap.get(mediaUri);
                        if (vo != null) {
                            recommendMovieList.add(vo);
                        }
                    }
                }
            }

            // Each list is copied into an array typed by movieInfoVos; empty lists become
            // zero-length arrays.
            newMovieInfoVos = Util.toArray(newMovieList, movieInfoVos);
            pickupMovieInfoVos = Util.toArray(pickupMovieList, movieInfoVos);
            recommendMovieInfoVos = Util.toArray(recommendMovieList, movieInfoVos);
        } else {
            // All three movie arrays point to the same zero-length instance, so callers never
            // receive null for them.
            movieInfoVoMap = Collections.emptyMap();
            newMovieInfoVos = pickupMovieInfoVos = recommendMovieInfoVos = movieInfoVos;
        }

        // 映画カテゴリー サブカテゴリー
        final InFlightCategoryInfoVo[] movieCategoryInfoVos;
        // The direct subcategories of "1200" are listed in declared order, and unknown ids are
        // skipped. Each media URI found in them is tagged MOVIE in mediaUriToMediaTypeMap.
        final String[] movieSubcategoryIds = (rootMovieInfo != null) ? rootMovieInfo.subcategoryIds : null;
        if (movieSubcategoryIds != null) {
            final List<InFlightCategoryInfoVo> movieSenderInfoVoList = new ArrayList<>();
            for (final String id : movieSubcategoryIds) {
                final InFlightCategoryInfoVo item = categoryInfoVoMap.get(id);
                if (item != null) {
                    movieSenderInfoVoList.add(item);
                    if (item.mediaUris != null) {
                        for (final String mediaUri : item.mediaUris) {
                            mediaUriToMediaTypeMap.put(mediaUri, MediaInfoVo.MediaTypeEnum.MOVIE);
                        }
                    }
                }
            }
            // When 1200 or its subcategory ids are missing, the shared zero-length category array
            // is used in its place.
            movieCategoryInfoVos = Util.toArray(movieSenderInfoVoList, categoryInfoVos);
        } else {
            // 映画カテゴリーはあるはず
            movieCategoryInfoVos = categoryInfoVos;
        }

        // categoryId = 1300 : 動画・番組
        final InFlightCategoryInfoVo rootVideoInfo = categoryInfoVoMap.get("1300");
        // video
        final VideoInfo[] videoInfos = (VideoInfo[]) Util.getQuietly(videoHelper);
        final InFlightVideoMediaInfoVo[] videoInfoVos = new InFlightVideoMediaInfoVo[0];
        final InFlightVideoMediaInfoVo[] newVideoInfoVos, pickupVideoInfoVos, recommendVideoInfoVos;
        final Map<String, InFlightVideoMediaInfoVo> videoInfoVoMap;
        if (videoInfos != null) {
            // Only the "1302" list is read for video. It goes in the last argument slot of
            // createVideoInfoMap, and the JAL Originals slot gets null.
            final List<String> videoPickupMediaUris = getNewOrPickupList(categoryInfoVoMap, "1302");
            final List<String> videoJalOriginalsMediaUris = null; // "1302"ピックアップのみ

            videoInfoVoMap = createVideoInfoMap(videoInfos, availability, validYearMonth, isLangJa, videoJalOriginalsMediaUris, videoPickupMediaUris);
            final List<InFlightVideoMediaInfoVo> newVideoList = new ArrayList<>();
            final List<InFlightVideoMediaInfoVo> pickupVideoList = new ArrayList<>();
            // In this branch only newVideoList (filled from the 1302 list) and recommendVideoList
            // receive entries, so pickupVideoInfoVos comes out as a zero-length array.
            final List<InFlightVideoMediaInfoVo> recommendVideoList = new ArrayList<>();
            {
                if (videoPickupMediaUris != null) {
                    for (final String mediaUri : videoPickupMediaUris) {
                        final InFlightVideoMediaInfoVo vo = videoInfoVoMap.get(mediaUri);
                        if (vo == null) {
                            continue;
                        }
                        newVideoList.add(vo);
                    }
                }
                if ((validRecommendation != null) && (validRecommendation.videoMediaUris != null)) {
                    for (final String mediaUri : validRecommendation.videoMediaUris) {
                        final InFlightVideoMediaInfoVo vo = videoInfoVoMap.get(mediaUri);
                        if (vo != null) {
                            recommendVideoList.add(vo);
                        }
                    }
                }
            }

            newVideoInfoVos = Util.toArray(newVideoList, videoInfoVos);
            pickupVideoInfoVos = Util.toArray(pickupVideoList, videoInfoVos);
            recommendVideoInfoVos = Util.toArray(recommendVideoList, videoInfoVos);
        } else {
            videoInfoVoMap = Collections.emptyMap();
            newVideoInfoVos = pickupVideoInfoVos = recommendVideoInfoVos = videoInfoVos;
        }

        // 動画カテゴリー サブカテゴリー
        final InFlightCategoryInfoVo[] videoCategoryInfoVos;
        // The same walk as for movies, but over the subcategories of "1300". A URI already tagged
        // MOVIE is overwritten with VIDEO here.
        final String[] videoSubcategoryIds = (rootVideoInfo != null) ? rootVideoInfo.subcategoryIds : null;
        if (videoSubcategoryIds != null) {
            final List<InFlightCategoryInfoVo> VideoInfoVoList = new ArrayList<>();
            for (final String id : videoSubcategoryIds) {
                final InFlightCategoryInfoVo subCategoryInfo = categoryInfoVoMap.get(id);
                if (subCategoryInfo != null) {
                    VideoInfoVoList.add(subCategoryInfo);
                    if (subCategoryInfo.mediaUris != null) {
                        for (final String mediaUri : subCategoryInfo.mediaUris) {
                            mediaUriToMediaTypeMap.put(mediaUri, MediaInfoVo.MediaTypeEnum.VIDEO);
                        }
                    }
                }
            }
            videoCategoryInfoVos = Util.toArray(VideoInfoVoList, categoryInfoVos);
        } else {
            // 動画カテゴリーはあるはず
            videoCategoryInfoVos = categoryInfoVos;
        }

        // categoryId = 1500 : オーディオ
        final InFlightCategoryInfoVo rootAudioInfo = categoryInfoVoMap.get("1500");
        // audio
        final AudioInfo[] audioInfos = (AudioInfo[]) Util.getQuietly(audioHelper);
        final InFlightAudioMediaInfoVo[] audioInfoVos = new InFlightAudioMediaInfoVo[0];
        final InFlightAudioMediaInfoVo[] newAudioInfoVos, pickupAudioInfoVos, recommendAudioInfoVos;
        final Map<String, InFlightAudioMediaInfoVo> audioInfoVoMap;
        if (audioInfos != null) {
            // JAL Originals(1504)+Albums(1552)から合わせて最大10件をピックアップ
            List<String> jalOriginals1504Ids = new ArrayList<>(getNewOrPickupList(categoryInfoVoMap, "1504"));
            // Both lists are copied into fresh ArrayLists so that removeAll and the subList
            // reassignments below do not touch the lists held by categoryInfoVoMap.
            List<String> audioFeature1552Ids = new ArrayList<>(getNewOrPickupList(categoryInfoVoMap, "1552"));
            // After this, a URI present in both lists stays only in the 1504 list. For example, if
            // 1504 is [a,b] and 1552 is [b,c], the result is 1504=[a,b] and 1552=[c].
            audioFeature1552Ids.removeAll(new HashSet<>(jalOriginals1504Ids)); // 両方にあるIDが存在する場合、JAL Originals側のみ残す
            Logger.d("[IFE] オーディオ ピックアップ. JAL Originals=" + jalOriginals1504Ids.size() + ", Albums=" + audioFeature1552Ids.size());
            final List<String> audioFairMediaUris = new ArrayList<>();
            // A list counts as short when it has fewer than 5 entries. If both have 5 or more,
            // each is cut to 5, giving 10. If both are short, every entry is kept, giving at most
            // 8. Otherwise the long list fills the space the short one leaves, up to 10.
            final boolean skip1504 = jalOriginals1504Ids.size() < 5;
            final boolean skip1552 = audioFeature1552Ids.size() < 5;
            if (!skip1504 && !skip1552) {
                // どっちにも余裕があるなら半分ずつ
                jalOriginals1504Ids = jalOriginals1504Ids.subList(0, 5);
                audioFeature1552Ids = audioFeature1552Ids.subList(0, 5);
            } else if (!skip1504) {
                // JAL Originals5以上、Albums4以下なら10-Albums。
                final int min = 10 - audioFeature1552Ids.size();
                if (jalOriginals1504Ids.size() > min){
                    jalOriginals1504Ids = jalOriginals1504Ids.subList(0, min);
                }
            } else if (!skip1552) {
                // Albums5以上、JAL Originals4以下なら10-JAL Originals。
                final int min = 10 - jalOriginals1504Ids.size();
                if (audioFeature1552Ids.size() > min){
                    audioFeature1552Ids = audioFeature1552Ids.subList(0, min);
                }
            }
            // The merged pick list keeps all 1504 entries ahead of all 1552 entries; this order
            // carries into newAudioInfoVos.
            audioFairMediaUris.addAll(jalOriginals1504Ids);
            audioFairMediaUris.addAll(audioFeature1552Ids);
            Logger.d("[IFE] オーディオ ピックアップ merge後. JAL Originals=" + jalOriginals1504Ids.size() + ", Albums=" + audioFeature1552Ids.size());
            Logger.d("[IFE] オーディオ ピックアップ merge後. mediaUris=" + audioFairMediaUris);

            // The "1503" list is passed both to createAudioInfoMap and to the pickup loop below.
            final List<String> miniMediaUris = getNewOrPickupList(categoryInfoVoMap, "1503");

            // Unlike the movie and video builders, the audio builder also receives the
            // mediaUri-to-category map built earlier.
            audioInfoVoMap = createAudioInfoMap(audioInfos, mediaUriToCategoryInfoVoMap, availability, validYearMonth, isLangJa, miniMediaUris, audioFairMediaUris);
            final List<InFlightAudioMediaInfoVo> newAudioList = new ArrayList<>();
            final List<InFlightAudioMediaInfoVo> pickupAudioList = new ArrayList<>();
            final List<InFlightAudioMediaInfoVo> recommendAudioList = new ArrayList<>();
            {
                // audioFairMediaUris is built locally and is never null. Merged URIs with no
                // parent VO are logged and dropped, so newAudioInfoVos can hold fewer than 10
                // entries.
                for (final String mediaUri : audioFairMediaUris) {
                    final InFlightAudioMediaInfoVo vo = audioInfoVoMap.get(mediaUri);
                    if (vo == null) {
                        Logger.d("[IFE] オーディオ ピックアップ 親メディア情報が見つからないため除外. mediaUri=" + mediaUri);
                        continue;
                    }
                    newAudioList.add(vo);
                }
                if (miniMediaUris != null) {
                    for (final String miniMediaUri : miniMediaUris) {
                        final InFlightAudioMediaInfoVo vo = audioInfoVoMap.get(miniMediaUri);
                        if (vo == null) {
                            continue;
                        }
                        pickupAudioList.add(vo);
                    }
                }
                if ((validRecommendation != null) && (validRecommendation.audioMediaUris != null)) {
                    for (final String mediaUri : validRecommendation.audioMediaUris) {
                        final InFlightAudioMediaInfoVo vo = audioInfoVoMap.get(mediaUri);
                        if (vo != null) {
                            recommendAudioList.add(vo);
                        }
                    }
                }
            }

            newAudioInfoVos = Util.toArray(newAudioList, audioInfoVos);
            pickupAudioInfoVos = Util.toArray(pickupAudioList, audioInfoVos);
            recommendAudioInfoVos = Util.toArray(recommendAudioList, audioInfoVos);
        } else {
            audioInfoVoMap = Collections.emptyMap();
            newAudioInfoVos = pickupAudioInfoVos = recommendAudioInfoVos = audioInfoVos;
        }

        // オーディオカテゴリー サブカテゴリー
        final InFlightCategoryInfoVo[] audioCategoryInfoVos;
        // Audio is walked two levels deep. Direct subcategories of "1500" form the category list,
        // but only the media of their own subcategories are tagged AUDIO, which overrides any
        // earlier MOVIE or VIDEO tag for the same URI.
        final String[] audioSubcategoryIds = (rootAudioInfo != null) ? rootAudioInfo.subcategoryIds : null;
        if (audioSubcategoryIds != null) {
            final List<InFlightCategoryInfoVo> audioInfoVoList = new ArrayList<>();
            for (final String id : audioSubcategoryIds) {
                final InFlightCategoryInfoVo subCategoryInfo = categoryInfoVoMap.get(id);
                if (subCategoryInfo != null) {
                    audioInfoVoList.add(subCategoryInfo);
                    if (subCategoryInfo.subcategoryIds != null) {
                        for (final String id1 : subCategoryInfo.subcategoryIds) {
                            final InFlightCategoryInfoVo subsequentCategoryInfo = categoryInfoVoMap.get(id1);
                            if (subsequentCategoryInfo != null) {
                                if (subsequentCategoryInfo.mediaUris != null) {
                                    for (final String mediaUri : subsequentCategoryInfo.mediaUris) {
                                        mediaUriToMediaTypeMap.put(mediaUri, MediaInfoVo.MediaTypeEnum.AUDIO);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            audioCategoryInfoVos = Util.toArray(audioInfoVoList, categoryInfoVos);
        } else {
            // オーディオカテゴリーはあるはず
            audioCategoryInfoVos = categoryInfoVos;
        }

        // 前のメタデータ情報 (再利用判定用)
        final PersistentInFlightMetadata prevMetadata =
                (flight == null)
                ? null
                : (availability.isAvailable)
                ? flight.persistentInFlight.metadata
                : flight.persistentInFlight.groundMetadata;
        // prevMetadata is taken from the same source as the current build (metadata when online,
        // groundMetadata when offline), so generated ids are only compared within one file set.
        final Map<String, PersistentInFlightMetadata.Child> prevChildMap = (prevMetadata != null) ? prevMetadata.childMap : null;
        // 有効な現在のメタデータ情報
        final Map<String, PersistentInFlightMetadata.Child> currentChildMap = (metadata != null) ? metadata.childMap : null;

        // 前回作成した子メディア情報 (親メディアURI→子メディア情報)
        final Map<String, InFlightChildMediaInfoVo[]> prevMediaInfoListMap = (flight != null) && (flight.inFlight.mediaInfoVo != null) ? flight.inFlight.mediaInfoVo.childInfoListMap : null;
        // 作成するデータ
        final Map<String, InFlightChildMediaInfoVo[]> currentChildMediaInfoListMap = new HashMap<>();
        // These flat maps are keyed by child media URI; if two parents share a child URI, the
        // parent processed later wins.
        final Map<String, InFlightChildMediaInfoVo> currentVideoChildMediaInfoMap = new HashMap<>();
        final Map<String, InFlightChildMediaInfoVo> currentAudioChildMediaInfoMap = new HashMap<>();

        // 親メディアURI→オーディオトラック読み込みのFuture
        final Map<String, Future<?>> audioParentMediaVideoFutureMap = new HashMap<>();
        // 親メディアURI→ビデオエピソード読み込みのFuture
        final Map<String, Future<?>> videoParentMediaVideoFutureMap = new HashMap<>();
        // Assigned exactly once in each branch below. When there is no child metadata, all three
        // are empty maps rather than null.
        final Map<String, InFlightChildMediaInfoVo[]> childMediaInfoListMap;
        final Map<String, InFlightChildMediaInfoVo> videoChildMediaInfoMap;
        final Map<String, InFlightChildMediaInfoVo> audioChildMediaInfoMap;
        if (currentChildMap != null) {
            // A previous child list is reused only when three conditions hold: the last build has
            // a list for this parent, the previous metadata has a child for it, and both generated
            // ids are equal (both null also counts as equal). Otherwise the list is loaded again.
            for (final PersistentInFlightMetadata.Child currentChild : currentChildMap.values()) {
                // 前回作成した子メディア情報
                final InFlightChildMediaInfoVo[] memoryCacheMediaInfoList = (prevMediaInfoListMap != null) ? prevMediaInfoListMap.get(currentChild.parentMediaUri) : null;
                // 前回のメタデータの子情報
                final PersistentInFlightMetadata.Child prevChild =
                        (prevChildMap != null) ? prevChildMap.get(currentChild.parentMediaUri) : null;
                // メモリーキャッシュが利用可能
                if ((memoryCacheMediaInfoList != null) && (prevChild != null) && Objects.equals(prevChild.generatedId, currentChild.generatedId)) {
                    Logger.d("[IFE] 子メディア キャッシュ再利用. parentMediaUri=" + currentChild.parentMediaUri);
                    currentChildMediaInfoListMap.put(currentChild.parentMediaUri, memoryCacheMediaInfoList);
                    // The reused list is indexed into the video or audio flat map by its type. Any
                    // other type throws ImplementationException, which aborts the whole build.
                    switch (currentChild.mediaTypeEnum) {
                        case VIDEO:
                            for (final InFlightChildMediaInfoVo childMediaInfoVo : memoryCacheMediaInfoList) {
                                currentVideoChildMediaInfoMap.put(childMediaInfoVo.mediaUri, childMediaInfoVo);
                            }
                            break;
                        case AUDIO:
                            for (final InFlightChildMediaInfoVo childMediaInfoVo : memoryCacheMediaInfoList) {
                                currentAudioChildMediaInfoMap.put(childMediaInfoVo.mediaUri, childMediaInfoVo);
                            }
                            break;
                        default:
                            throw new ImplementationException("想定外のメディアタイプ. " + currentChild.mediaTypeEnum);
                    }
                } else {
                    // A child with no generated id and no reusable cache gets no entry at all, so
                    // its parent ends up with no child list.
                    if (currentChild.generatedId != null) {
                        // メモリーキャッシュ無し、または汚染済み
                        Logger.d("[IFE] 子メディア 読み込み. parentMediaUri=" + currentChild.parentMediaUri);
                        switch (currentChild.mediaTypeEnum) {
                            case VIDEO:
                                // Child loads are only submitted in this loop and are collected
                                // after it, so all episode and track files parse in parallel.
                                final Future<?> videoJalSeriesHelper = availability.isAvailable ? executor.submit(createLoadEntityCallable(API_MEDIA_INFLIGHT_CHILD_VIDEOEPISODE, FileHelper.Files.MediaInFlight.getFile(currentChild.generatedId))) :
                                        executor.submit(createLoadEntityCallable(API_MEDIA_INFLIGHT_CHILD_VIDEOEPISODE, FileHelper.Files.MediaGround.getFile(currentChild.generatedId)));
                                videoParentMediaVideoFutureMap.put(currentChild.parentMediaUri, videoJalSeriesHelper);
                                break;
                            case AUDIO:
                                final Future<?> audioTrackHelper = availability.isAvailable ? executor.submit(createLoadEntityCallable(API_MEDIA_INFLIGHT_CHILD_AUDIOTRACK, FileHelper.Files.MediaInFlight.getFile(currentChild.generatedId))) :
                                        executor.submit(createLoadEntityCallable(API_MEDIA_INFLIGHT_CHILD_AUDIOTRACK, FileHelper.Files.MediaGround.getFile(currentChild.generatedId)));
                                audioParentMediaVideoFutureMap.put(currentChild.parentMediaUri, audioTrackHelper);
                                break;
                            default:
                                throw new ImplementationException("想定外のメディアタイプ. " + currentChild.mediaTypeEnum);
                        }
                    }
                }
            }
            // A null conversion result leaves the parent out of every child map; the previous list
            // is not used as a fallback once a reload has been chosen.
            for (final Map.Entry<String, Future<?>> parentMediaAudioTrackInfoFuture : audioParentMediaVideoFutureMap.entrySet()) {
                final String parentMediaUri = parentMediaAudioTrackInfoFuture.getKey();
                final InFlightChildMediaInfoVo[] currentAudioChild = convertApiAudioTrackInfoToMedia((MediaTrackInfoVo.AudioTrackInfo[]) Util.getQuietly(parentMediaAudioTrackInfoFuture.getValue()), isLangJa);
                if (currentAudioChild != null) {
                    currentChildMediaInfoListMap.put(parentMediaUri, currentAudioChild);
                    for (final InFlightChildMediaInfoVo childMediaInfoVo : currentAudioChild) {
                        currentAudioChildMediaInfoMap.put(childMediaInfoVo.mediaUri, childMediaInfoVo);
                    }
                }
            }
            // Episode conversion reads videoInfoVoMap, so this collection has to stay after the
            // video section, where that map is assigned.
            for (final Map.Entry<String, Future<?>> parentMediaUitry : videoParentMediaVideoFutureMap.entrySet()) {
                final String parentMediaUri = parentMediaUitry.getKey();
                final InFlightChildMediaInfoVo[] currentVideoChild = convertApiVideoEpisodeInfoToMedia((MediaTrackInfoVo.VideoSeriesInfo[]) Util.getQuietly(parentMediaUitry.getValue()), isLangJa, videoInfoVoMap);
                if (currentVideoChild != null) {
                    currentChildMediaInfoListMap.put(parentMediaUri, currentVideoChild);
                    for (final InFlightChildMediaInfoVo childMediaInfoVo : currentVideoChild) {
                        currentVideoChildMediaInfoMap.put(childMediaInfoVo.mediaUri, childMediaInfoVo);
                    }
                }
            }

            Logger.d("[IFE] 子メディア 読み込み完了");
            // The maps are handed over as they are; the reused arrays are the same instances held
            // by the previous CacheInFlight.
            childMediaInfoListMap = currentChildMediaInfoListMap;
            videoChildMediaInfoMap = currentVideoChildMediaInfoMap;
            audioChildMediaInfoMap = currentAudioChildMediaInfoMap;
         } else {
            // With no child metadata, no cached child lists are carried over, even if the previous
            // build had some.
            videoChildMediaInfoMap = Collections.emptyMap();
            audioChildMediaInfoMap = Collections.emptyMap();
            childMediaInfoListMap = Collections.emptyMap();
         }

        // Every array and map passed here is non-null: empty sections were replaced with
        // zero-length arrays or empty maps above.
        return new InFlightMediaMetadataInfoVo(newMovieInfoVos, pickupMovieInfoVos, recommendMovieInfoVos, movieCategoryInfoVos, movieInfoVoMap, newVideoInfoVos, pickupVideoInfoVos, recommendVideoInfoVos, videoCategoryInfoVos, videoInfoVoMap, videoChildMediaInfoMap, newAudioInfoVos, pickupAudioInfoVos, recommendAudioInfoVos, audioCategoryInfoVos, audioInfoVoMap, audioChildMediaInfoMap, categoryInfoVoMap, mediaUriToCategoryInfoVoMap, mediaUriToMediaTypeMap, childMediaInfoListMap);
        }

    /**
     * Returns null only when categoryId is null. An unknown category, or a category with no URIs,
     * gives an empty, modifiable list.
     */
    private List<String> getNewOrPickupList(HashMap<String, InFlightCategoryInfoVo> map, String categoryId) {
        if (categoryId == null) {
            return null;
        }
        String[] mediaUris = null;
        InFlightCategoryInfoVo categoryVo = map.get(categoryId);
        if (categoryVo != null) {
            mediaUris = categoryVo.mediaUris;
        }
        // Arrays.asList is a fixed-size view backed by the category's own array, so callers must
        // not add to the result, and writes through set() would change the VO.
        return mediaUris == null ? new ArrayList<>() : Arrays.asList(mediaUris);
    }

    /**
     * Keys are category IDs. With duplicate IDs, the later array element replaces the earlier one.
     */
    private HashMap<String, CategoryInfo> createApiCategoryInfoMap(CategoryInfo[] categoryInfos) {
        HashMap<String, CategoryInfo> infoMap = new HashMap<>();
        for (CategoryInfo info : categoryInfos) {
            infoMap.put(info.categoryId, info);
        }
        return infoMap;
    }

    /**
     * Each CategoryInfo becomes one VO. Its display title is resolved for the current language,
     * while the full title map is kept alongside it for later relocalization.
     */
    private List<InFlightCategoryInfoVo> convertCategoryInfoVoList(CategoryInfo[] infos, boolean selectedLangJp) {
        ArrayList<InFlightCategoryInfoVo> categoryInfoVos = new ArrayList<>();
        for (CategoryInfo info : infos) {
            // The category type comes from both the ID and the parent ID, so the same ID can
            // classify differently under a different parent.
            InFlightCategoryInfoVo.CategoryType categoryType = CategoryIdConstants.getCategoryType(info.categoryId, info.parentId);

            InFlightCategoryInfoVo vo = new InFlightCategoryInfoVo(info.categoryId, info.mediaUris, info.parentId, info.subcategoryIds,
                    findValue(info.title, selectedLangJp), info.title, categoryType.code);
            categoryInfoVos.add(vo);
        }
        return categoryInfoVos;
    }

    /**
     * Indexes the converted categories by ID, with the last duplicate winning, for lookups such as
     * getNewOrPickupList.
     */
    private HashMap<String, InFlightCategoryInfoVo> createCategoryInfoVoMap(List<InFlightCategoryInfoVo> categoryInfoVos) {
        HashMap<String, InFlightCategoryInfoVo> vos = new HashMap<>();
        for (InFlightCategoryInfoVo vo : categoryInfoVos) {
            vos.put(vo.categoryId, vo);
        }
        return vos;
    }

    /**
     * Reverse index from media URI to the category that lists it. If a URI appears in several
     * categories, the one latest in list order wins. For example, if "m1" appears in A and then in
     * B, it maps to B.
     */
    private HashMap<String, InFlightCategoryInfoVo> createCategoryInfoByMediaUriMap(List<InFlightCategoryInfoVo> categoryInfoVoList) {
        HashMap<String, InFlightCategoryInfoVo> vos = new HashMap<>();
        for (InFlightCategoryInfoVo vo : categoryInfoVoList) {
            // Categories without a media list contribute nothing. Skipping them avoids iterating a
            // null array.
            if (vo.mediaUris == null) {
                continue;
            }
            for (String mediaUri : vo.mediaUris) {
                vos.put(mediaUri, vo);
            }
        }
        return vos;
    }

    /**
     * Builds the movie map keyed by media URI, marking each entry as favorite or history from the
     * two URI lists. A repeated URI keeps only the last converted movie.
     */
    private HashMap<String, InFlightMovieMediaInfoVo> createMovieInfoMap(MovieInfo apiMovieInfos[], InFlightServerAvailability serverAvailability,
                                                                         Integer servicedTrackRatingLevel, boolean selectedLangJp, List<String> favoriteMediaUris, List<String> historyMediaUris) {
        HashMap<String, InFlightMovieMediaInfoVo> infoMap = new HashMap<>();
        for (MovieInfo movieInfo : apiMovieInfos) {
            InFlightMovieMediaInfoVo mediaInfoVo = convertApiMovieInfoToMedia(movieInfo, selectedLangJp, favoriteMediaUris, historyMediaUris);
            infoMap.put(mediaInfoVo.mediaUri, mediaInfoVo);
        }
        return infoMap;
    }

    /**
     * Same keying and flag handling as the movie map, applied to video content.
     */
    private HashMap<String, InFlightVideoMediaInfoVo> createVideoInfoMap(VideoInfo[] videoInfos, InFlightServerAvailability serverAvailability,
                                                                         Integer servicedTrackRatingLevel, boolean selectedLangJp, List<String> favoriteMediaUris, List<String> historyMediaUris) {
        HashMap<String, InFlightVideoMediaInfoVo> infoMap = new HashMap<>();
        for (VideoInfo videoInfo : videoInfos) {
            InFlightVideoMediaInfoVo infoVo = convertApiVideoInfoToMedia(videoInfo, selectedLangJp, favoriteMediaUris, historyMediaUris);
            infoMap.put(infoVo.mediaUri, infoVo);
        }
        return infoMap;
    }

    /**
     * Audio items also carry the category that lists them, taken from the supplied URI-to-category
     * map.
     */
    private HashMap<String, InFlightAudioMediaInfoVo> createAudioInfoMap(AudioInfo[] audioInfos, HashMap<String, InFlightCategoryInfoVo> newReleaseMediaUriMap,
                                                                         InFlightServerAvailability serverAvailability, Integer servicedTrackRatingLevel, boolean selectedLangJp,
                                                                         List<String> favoriteMediaUris, List<String> historyMediaUris) {
        HashMap<String, InFlightAudioMediaInfoVo> infoMap = new HashMap<>();
        for (AudioInfo audioInfo : audioInfos) {
            // A miss gives null here. convertApiAudioInfoToMedia then stores an empty category ID
            // and a null category title.
            InFlightCategoryInfoVo mainInFlightCategoryInfoVo = newReleaseMediaUriMap.get(audioInfo.mediaUri);
            InFlightAudioMediaInfoVo mediaInfoVo = convertApiAudioInfoToMedia(audioInfo, mainInFlightCategoryInfoVo, selectedLangJp,
                    favoriteMediaUris, historyMediaUris);
            infoMap.put(mediaInfoVo.mediaUri, mediaInfoVo);
        }
        return infoMap;
    }

    /**
     * Sound tracks and subtitles are each converted to language entries with a localized language
     * name. A null array yields an empty list rather than null.
     */
    private InFlightMovieMediaInfoVo convertApiMovieInfoToMedia(MovieInfo movieInfo, boolean selectedLangJp, List<String> favoriteMediaUris, List<String> historyMediaUris) {

        ArrayList<InFlightSoundTrackSubTitleInfoVo> soundTrackInfoVos = new ArrayList<>();
        // The favorite and history flags are taken from getFrag with the supplied URI lists and
        // this movie's URI.
        boolean favorite = getFrag(favoriteMediaUris, movieInfo.mediaUri);
        boolean history = getFrag(historyMediaUris, movieInfo.mediaUri);
        if (movieInfo.soundTracks != null) {
            for (SoundTrackSubTitles track : movieInfo.soundTracks) {
                InFlightSoundTrackSubTitleInfoVo soundTrackSubTitleInfoVo = new InFlightSoundTrackSubTitleInfoVo(
                        track.languageCode, track.languageIso, findValue(track.languageName, selectedLangJp));
                soundTrackInfoVos.add(soundTrackSubTitleInfoVo);
            }
        }
        ArrayList<InFlightSoundTrackSubTitleInfoVo> subTitleInfoVos = new ArrayList<>();
        if (movieInfo.subTitles != null) {
            for (SoundTrackSubTitles subTitle : movieInfo.subTitles) {
                InFlightSoundTrackSubTitleInfoVo soundTrackSubTitleInfoVo = new InFlightSoundTrackSubTitleInfoVo(
                        subTitle.languageCode, subTitle.languageIso, findValue(subTitle.languageName, selectedLangJp));
                subTitleInfoVos.add(soundTrackSubTitleInfoVo);
            }
        }
        // Localized strings go into the display fields, and the raw title map is passed as well so
        // the title can be reselected later. The trailing 0L and the nulls are fixed defaults for
        // fields this converter does not fill.
        InFlightMovieMediaInfoVo mediaInfoVo = InFlightMovieMediaInfoVo.create(null, movieInfo.contentType, null,
                findValue(movieInfo.copyRight, selectedLangJp), findValue(movieInfo.description, selectedLangJp),
                movieInfo.getDuration(), findValue(movieInfo.genre, selectedLangJp), movieInfo.getPickupImageUrl(),
                movieInfo.getPosterImageUrl(), movieInfo.mediaUri, null, soundTrackInfoVos, subTitleInfoVos,
                findValue(movieInfo.title, selectedLangJp), findValue(movieInfo.director, selectedLangJp),
                findValue(movieInfo.cast, selectedLangJp), BooleanUtils.isTrue(favorite), BooleanUtils.isTrue(history), movieInfo.title, null, 0L);

        return mediaInfoVo;
    }

    /**
     * Mirrors the movie conversion, adding a localized short title. Track and subtitle lists are
     * empty, never null, when the source arrays are null.
     */
    private InFlightVideoMediaInfoVo convertApiVideoInfoToMedia(VideoInfo videoInfo, boolean selectedLangJp, List<String> favoriteMediaUris, List<String> historyMediaUris) {

        ArrayList<InFlightSoundTrackSubTitleInfoVo> soundTrackInfoVos = new ArrayList<>();
        boolean favorite = getFrag(favoriteMediaUris, videoInfo.mediaUri);
        boolean history = getFrag(historyMediaUris, videoInfo.mediaUri);
        if (videoInfo.soundTracks != null) {
            for (SoundTrackSubTitles track : videoInfo.soundTracks) {
                InFlightSoundTrackSubTitleInfoVo soundTrackSubTitleInfoVo = new InFlightSoundTrackSubTitleInfoVo(
                        track.languageCode, track.languageIso, findValue(track.languageName, selectedLangJp));
                soundTrackInfoVos.add(soundTrackSubTitleInfoVo);
            }
        }
        ArrayList<InFlightSoundTrackSubTitleInfoVo> subTitleInfoVos = new ArrayList<>();
        if (videoInfo.subTitles != null) {
            for (SoundTrackSubTitles subTitle : videoInfo.subTitles) {
                InFlightSoundTrackSubTitleInfoVo soundTrackSubTitleInfoVo = new InFlightSoundTrackSubTitleInfoVo(
                        subTitle.languageCode, subTitle.languageIso, findValue(subTitle.languageName, selectedLangJp));
                subTitleInfoVos.add(soundTrackSubTitleInfoVo);
            }
        }

        // The raw title map is passed after the favorite and history flags so the VO keeps every
        // language version of the title.
        InFlightVideoMediaInfoVo videoMediaInfoVo = InFlightVideoMediaInfoVo.create(null, videoInfo.contentType,
                findValue(videoInfo.copyRight, selectedLangJp), findValue(videoInfo.description, selectedLangJp),
                videoInfo.getDuration(), findValue(videoInfo.genre, selectedLangJp), videoInfo.getPickupImageUrl(),
                videoInfo.getPosterImageUrl(), videoInfo.mediaUri, null, soundTrackInfoVos, subTitleInfoVos,
                findValue(videoInfo.title, selectedLangJp), findValue(videoInfo.shortTitle, selectedLangJp),
                findValue(videoInfo.director, selectedLangJp), findValue(videoInfo.cast, selectedLangJp),
                BooleanUtils.isTrue(favorite), BooleanUtils.isTrue(history), videoInfo.title, 0L);
        return videoMediaInfoVo;
    }

    /**
     * infoVo may be null when the audio item is not listed by any category in the lookup map.
     */
    private InFlightAudioMediaInfoVo convertApiAudioInfoToMedia(AudioInfo audioInfo, InFlightCategoryInfoVo infoVo,
                                                                boolean selectedLangJp, List<String> favoriteMediaUris, List<String> historyMediaUris) {

        boolean isFav = getFrag(favoriteMediaUris, audioInfo.mediaUri);
        boolean isHis = getFrag(historyMediaUris, audioInfo.mediaUri);
        InFlightAudioMediaInfoVo audioMediaInfoVo = InFlightAudioMediaInfoVo.create(infoVo != null ? infoVo.categoryId : "",
                infoVo != null ? infoVo.title : null, audioInfo.contentType, findValue(audioInfo.artist, selectedLangJp), audioInfo.copyright,
                null, audioInfo.getDuration(), findValue(audioInfo.genre, selectedLangJp),
                audioInfo.getPickupImageUrl(), audioInfo.getJacketImageUrl(), audioInfo.mediaUri, null,
                null, findValue(audioInfo.title, selectedLangJp), findValue(audioInfo.shortTitle, selectedLangJp),
                null, null, BooleanUtils.isTrue(isFav), BooleanUtils.isTrue(isHis), 0L, audioInfo.title, audioInfo.shortTitle,
                audioInfo.artist, audioInfo.shortDescription, infoVo);
        return audioMediaInfoVo;
    }

    /**
     * A null input gives null, and an empty array also gives null rather than an empty array, so
     * callers must test for null only.
     */
    private InFlightChildMediaInfoVo[] convertApiAudioTrackInfoToMedia(MediaTrackInfoVo.AudioTrackInfo[] discTracks, boolean selectedLangJp) {
        if (discTracks == null) {
            return null;
        }

        ArrayList<InFlightChildMediaInfoVo> childMediaInfoVos = new ArrayList<>();
        for (MediaTrackInfoVo.AudioTrackInfo trackInfo : discTracks) {

            InFlightChildMediaInfoVo trackMediaInfoVo = new InFlightChildMediaInfoVo(findValue(trackInfo.artist, selectedLangJp),
                    trackInfo.contentType, null, trackInfo.getDuration(),
                    trackInfo.getJacketImageUrl(), trackInfo.mediaUri, trackInfo.parentMediaUri,
                    findValue(trackInfo.title, selectedLangJp), null,
                    null, trackInfo.title, trackInfo.artist);
            childMediaInfoVos.add(trackMediaInfoVo);
        }
        // An empty result list collapses to null, matching the null-input case.
        return childMediaInfoVos.isEmpty() ? null : childMediaInfoVos.toArray(new InFlightChildMediaInfoVo[0]);
    }

    /**
     * The map links each episode to its parent video by parent media URI. It is consulted only to
     * decide whether an image is attached.
     */
    private InFlightChildMediaInfoVo[] convertApiVideoEpisodeInfoToMedia(MediaTrackInfoVo.VideoSeriesInfo[] seasonEpisodes, boolean selectedLangJp,
                                                                         Map<String, InFlightVideoMediaInfoVo> map) {
        if (seasonEpisodes == null) {
            return null;
        }

        ArrayList<InFlightChildMediaInfoVo> childMediaInfoVos = new ArrayList<>();
        for (MediaTrackInfoVo.VideoSeriesInfo info : seasonEpisodes) {

            ArrayList<InFlightSoundTrackSubTitleInfoVo> soundTrackInfoVos = new ArrayList<>();
            if (info.soundTracks != null) {
                for (SoundTrackSubTitles track : info.soundTracks) {
                    InFlightSoundTrackSubTitleInfoVo soundTrackSubTitleInfoVo = new InFlightSoundTrackSubTitleInfoVo(
                            track.languageCode, track.languageIso, findValue(track.languageName, selectedLangJp));
                    soundTrackInfoVos.add(soundTrackSubTitleInfoVo);
                }
            }
            ArrayList<InFlightSoundTrackSubTitleInfoVo> subTitleInfoVos = new ArrayList<>();
            if (info.subTitles != null) {
                for (SoundTrackSubTitles subTitle : info.subTitles) {
                    InFlightSoundTrackSubTitleInfoVo soundTrackSubTitleInfoVo = new InFlightSoundTrackSubTitleInfoVo(
                            subTitle.languageCode, subTitle.languageIso, findValue(subTitle.languageName, selectedLangJp));
                    subTitleInfoVos.add(soundTrackSubTitleInfoVo);
                }
            }
            // A lookup miss means the parent series is not in the supplied video map.
            InFlightVideoMediaInfoVo videoMediaInfoVo = map.get(info.parentMediaUri);
            // The episode's own poster URL is used only when its parent is present. Otherwise the
            // child VO gets a null image.
            String parentImageUrl = videoMediaInfoVo != null ? info.getPosterImageUrl() : null;
            InFlightChildMediaInfoVo trackMediaInfoVo = new InFlightChildMediaInfoVo(null, info.contentType,
                    findValue(info.description, selectedLangJp), info.getDuration(), parentImageUrl,
                    info.mediaUri, info.parentMediaUri, findValue(info.title, selectedLangJp), soundTrackInfoVos,
                    subTitleInfoVos, info.title, null);
            childMediaInfoVos.add(trackMediaInfoVo);
        }
        // As with audio tracks, an empty or null input yields null.
        return childMediaInfoVos.isEmpty() ? null : childMediaInfoVos.toArray(new InFlightChildMediaInfoVo[0]);
    }

    /**
     * Both updates are called first and combined afterwards, so history is refreshed even when
     * favorites changed. Using || on the calls directly would skip updateHistory whenever
     * updateFavorite returned true.
     */
    boolean updateFavoriteAndHistory(Locale locale, InFlightServerAvailability serverAvailability, InFlightMediaMetadataInfoVo mediaMetadataInfo) {
        boolean f = updateFavorite(locale, serverAvailability, mediaMetadataInfo);
        boolean h = updateHistory(locale, serverAvailability, mediaMetadataInfo);
        return f || h;
    }

    /**
     * Returns true only when at least one stored favorite changed and was written back. A null
     * metadata argument leaves storage untouched.
     */
    boolean updateFavorite(Locale locale, InFlightServerAvailability serverAvailability, InFlightMediaMetadataInfoVo mediaMetadataInfo) {
        if (mediaMetadataInfo == null) {
            Logger.d("[IFE] お気に入り更新 メディア情報なしのため何もしない");
            return false;
        }
        Logger.d("[IFE] お気に入り更新 開始");
        boolean selectedLangJp = AppLocales.isSelectedLangJp(locale);
        InFlightPersistence persistence = InFlightPersistence.getInstance();
        // The stored array may be null, which is treated the same as having no favorites.
        PersistentInFlightInput.MediaItem oldFavorites[] = persistence.getFavorite();
        App.getLocalizedResources(locale);
        // Collects only the changed items, keyed by media URI, so persistence receives a partial
        // update rather than the whole list.
        Map<String, PersistentInFlightInput.MediaItem> updateFavoriteMap = new HashMap<>();
        if (oldFavorites != null) {
            for (int i = 0; i < oldFavorites.length; i++) {
                PersistentInFlightInput.MediaItem oldFavoriteItem = oldFavorites[i];
                // Rebuilds the favorite from the current metadata in the requested locale.
                MediaFavoriteVo newFavoriteVo = convertToMediaFavoriteVo(oldFavoriteItem, locale, selectedLangJp, serverAvailability, mediaMetadataInfo);
                // Only one image slot takes the freshly resolved image. When the server is
                // available, the ground image is kept and the in-flight image is replaced. When it
                // is not, the in-flight image is kept and the ground image is replaced.
                // lastUpdated is copied from the old item so that timestamps alone never count as
                // a change.
                PersistentInFlightInput.MediaItem newFavoriteItem = PersistentInFlightInput.MediaItem.create(
                        newFavoriteVo.mediaType, newFavoriteVo.contentType, newFavoriteVo.mediaUri, newFavoriteVo.parentMediaUri,
                        newFavoriteVo.titleMap, newFavoriteVo.subtextMap,
                        serverAvailability.isAvailable ? oldFavoriteItem.groundImageUri : newFavoriteVo.imageUri,
                        !serverAvailability.isAvailable ? oldFavoriteItem.inFlightImageUri : newFavoriteVo.imageUri,
                        newFavoriteVo.duration, oldFavoriteItem.lastUpdated);
                // The equality test relies on MediaItem.equals comparing content. Unchanged items
                // are neither rewritten nor counted as updates.
                if (oldFavoriteItem.equals(newFavoriteItem)) {
                    Logger.d("[IFE] お気に入り更新 差分がないため更新しない. mediaUri=" + oldFavoriteItem.mediaUri + ", parentMediaUri=" + oldFavoriteItem.parentMediaUri);
                    continue;
                }
                Logger.d("[IFE] お気に入り更新. mediaUri=" + newFavoriteItem.mediaUri);
                // The changed item also replaces its entry in the local array.
                oldFavorites[i] = newFavoriteItem;
                updateFavoriteMap.put(newFavoriteVo.mediaUri, newFavoriteItem);
            }
        }
        boolean updated = false;
        // Persistence is called only when something changed. An empty map means nothing is
        // written.
        if (!updateFavoriteMap.isEmpty()) {
            persistence.updateFavorite(updateFavoriteMap);
            updated = true;
        } else {
            Logger.d("[IFE] お気に入りのメディア情報更新なし");
        }
        return updated;
    }

    /**
     * Refreshes stored history items and adds bookmarks that have no history item yet. Returns
     * true only when a write to persistence happens.
     */
    boolean updateHistory(Locale locale, InFlightServerAvailability serverAvailability, InFlightMediaMetadataInfoVo mediaMetadataInfo) {
        if (mediaMetadataInfo == null) {
            Logger.d("[IFE] 閲覧履歴更新 メディア情報なしのため何もしない");
            return false;
        }
        Logger.d("[IFE] 閲覧履歴更新 開始");
        boolean selectedLangJp = AppLocales.isSelectedLangJp(locale);
        InFlightPersistence persistence = InFlightPersistence.getInstance();
        // Both arrays may be null and are handled separately, so history can be updated without
        // bookmarks and the reverse.
        PersistentInFlightInput.MediaItem oldHistoryItems[] = persistence.getMediaHistoryItems();
        SeatBookmarkV1.Bookmark bookmarks[] = persistence.getBookmark();
        // Bookmarks indexed by media URI. A later bookmark with the same URI replaces an earlier
        // one.
        HashMap<String, SeatBookmarkV1.Bookmark> bookmarkHashMap = new HashMap<>();
        if (bookmarks != null) {
            for (SeatBookmarkV1.Bookmark bookmark : bookmarks) {
                // Bookmarks with a null or empty URI are left out of the lookup map, so they never
                // supply a timestamp to an existing history item.
                if (StringUtils.isEmpty(bookmark.getMediaUri())) {
                    continue;
                }
                bookmarkHashMap.put(bookmark.getMediaUri(), bookmark);
            }
        }
        // Records every stored history URI, changed or not, so the bookmark pass below adds only
        // URIs that have no history item at all.
        Set<String> existHistoryMediaUriSet = new HashSet<>();
        Map<String, PersistentInFlightInput.MediaItem> updateHistoryMap = new HashMap<>();
        if (oldHistoryItems != null) {
            for (int i = 0; i < oldHistoryItems.length; i++) {
                PersistentInFlightInput.MediaItem oldHistoryItem = oldHistoryItems[i];
                // A matching bookmark, if any, provides the newer lastUpdated value for this
                // history item.
                SeatBookmarkV1.Bookmark bookmark = bookmarkHashMap.get(oldHistoryItem.mediaUri);
                existHistoryMediaUriSet.add(oldHistoryItem.mediaUri);
                MediaHistoryVo newHistoryVo = convertToMediaHistoryVo(oldHistoryItem, bookmarkHashMap, locale, selectedLangJp, serverAvailability, mediaMetadataInfo);
                // The image slots follow the same split as for favorites. The timestamp comes from
                // the bookmark when present, so a newer bookmark time alone is enough to make the
                // item count as changed.
                PersistentInFlightInput.MediaItem newHistoryItem = PersistentInFlightInput.MediaItem.create(
                        newHistoryVo.mediaType, newHistoryVo.contentType, newHistoryVo.mediaUri, newHistoryVo.parentMediaUri,
                        newHistoryVo.titleMap, newHistoryVo.subtextMap,
                        serverAvailability.isAvailable ? oldHistoryItem.groundImageUri : newHistoryVo.imageUrl,
                        !serverAvailability.isAvailable ? oldHistoryItem.inFlightImageUri : newHistoryVo.imageUrl,
                        newHistoryVo.duration, bookmark != null ? bookmark.getLastUpdated() : oldHistoryItem.lastUpdated);

                // Unchanged items are skipped and kept out of the update map.
                if (oldHistoryItem.equals(newHistoryItem)) {
                    Logger.d("[IFE] 閲覧履歴更新 差分がないため更新しない. mediaUri=" + oldHistoryItem.mediaUri + ", parentMediaUri=" + oldHistoryItem.parentMediaUri);
                    continue;
                }
                Logger.d("[IFE] 閲覧履歴更新. mediaUri=" + newHistoryItem.mediaUri);
                oldHistoryItems[i] = newHistoryItem;
                // The key is the stored item's URI, which identifies the entry in persistence that
                // the rebuilt item replaces.
                updateHistoryMap.put(oldHistoryItem.mediaUri, newHistoryItem);
            }
        }
        // Bookmarks without a history entry are added as new history items
        if (bookmarks != null) {
            for (SeatBookmarkV1.Bookmark bookmark : bookmarks) {
                // A bookmark whose URI is already in history was handled in the loop above and is
                // not added again.
                if (existHistoryMediaUriSet.contains(bookmark.getMediaUri())) {
                    continue;
                }

                // Builds a history item from the bookmark's URIs, the metadata and the bookmark
                // time.
                PersistentInFlightInput.MediaItem newHistoryItem = createHistoryMediaItem(
                        bookmark.getMediaUri(), bookmark.getParentMediaUri(), mediaMetadataInfo, bookmark.getLastUpdated());
                // A null result means the metadata cannot describe this bookmark, so no entry is
                // added and the remaining bookmarks still proceed.
                if (newHistoryItem == null) {
                    Logger.d("[IFE] 閲覧履歴追加 メディア情報取得できないため更新しない. mediaUri=" + bookmark.getMediaUri() + ", parentMediaUri=" + bookmark.getParentMediaUri());
                    continue;
                }
                Logger.d("[IFE] 閲覧履歴追加. mediaUri=" + newHistoryItem.mediaUri);
                updateHistoryMap.put(bookmark.getMediaUri(), newHistoryItem);
            }
        }
        boolean updated = false;
        // Updated and newly added items go to persistence in one call, keyed by media URI. Nothing
        // is written when the map is empty.
        if (!updateHistoryMap.isEmpty()) {
            persistence.addAndUpdateMediaHistoryItems(updateHistoryMap);
            updated = true;
        } else {
            Logger.d("[IFE] 閲覧履歴のメディア情報更新なし");
        }
        return updated;
    }

    // Prefers the selected language, then the other of Japanese/English, then the first entry found.
    public static String findValue(Map<String, String> map, boolean selectedLangJp) {
        // A null map returns null. For example, with selectedLangJp false and the map {"jpn":"A"},
        // the missing "eng" entry is followed by "jpn", which returns "A". With {"fra":"B"},
        // neither language key matches, so the loop below logs and returns "B".
        if (map == null) {
            return null;
        } else if (selectedLangJp) {
            String value = map.get("jpn");
            if (value != null) {
                return value;
            }
            value = map.get("eng");
            if (value != null) {
                return value;
            }
        } else {
            String value = map.get("eng");
            if (value != null) {
                return value;
            }
            value = map.get("jpn");
            if (value != null) {
                return value;
            }
        }
        // The loop returns on its first pass, so the value comes from whichever entry the map's
        // iterator yields first. An empty map falls through to null.
        for (Map.Entry<String, String> entry : map.entrySet()) {
            Logger.d("[IFE] 日本語・英語も見つからない. lang=" + entry.getKey() + ", value=" + entry.getValue());
            return entry.getValue();
        }
        return null;
    }

  @Override
  public void onFavoritesTransferRequestFetchAllReceived(JSONObject json) {
    Logger.d("[IFE] onFavoritesTransferRequestFetchAllReceived json=" + json);
    PersistentInFlightInput.MediaItem[] items = InFlightPersistence.getInstance().getFavorite();
    // Nothing stored yet still produces a reply, with an empty array, so the seat's fetch request
    // is always answered.
    if (items == null) {
      items = new PersistentInFlightInput.MediaItem[0];
    }
    // Both outcomes are only logged; a failed transfer is not retried here.
    mInFlightManager.putFavoriteItemsToSeat(items, new InFlightManager.ResultListener<Void, InFlightSeatFavoritesTransferResult>() {
      @Override
      public void onSuccess(Void value) {
        Logger.d("[IFE] 座席からのお気に入り要求成功");
      }

      @Override
      public void onFailure(InFlightSeatFavoritesTransferResult error) {
        Logger.d("[IFE] 座席からのお気に入り要求失敗. error=" + error);
      }
    });
  }

  @Override
  public void onFavoritesTransferRequestAddItemReceived(JSONArray json) {
    Logger.d("[IFE] onFavoritesTransferRequestAddItemReceived json=" + json);
    List<PersistentInFlightInput.MediaItem> addItems = new ArrayList<>();
    for (int i = 0; i < json.length(); i++) {
      // Entries are read by index, so the order of the seat's array is kept.
      FavoriteItem favoriteItem = new FavoriteItem(json.optJSONObject(i));
      Logger.d("[IFE] add=" + favoriteItem.getMediaUri());
      // StringUtils.isEmpty is true for both null and "", so entries with no usable URI are
      // dropped.
      if (!StringUtils.isEmpty(favoriteItem.getMediaUri())) {
        // The timestamp is taken per entry, so items in one batch can differ by a few
        // milliseconds; a null conversion result is skipped.
        PersistentInFlightInput.MediaItem mediaItem = convertFavoriteItemToMediaItem(favoriteItem, System.currentTimeMillis());
        if (mediaItem != null) {
          addItems.add(mediaItem);
        }
      }
    }
    // If every entry was rejected, for example two entries that both lack a mediaUri, nothing is
    // stored or scheduled.
    if (!addItems.isEmpty()) {
      PersistentInFlightInput.MediaItem[] mediaArray = addItems.toArray(new PersistentInFlightInput.MediaItem[0]);
      InFlightPersistence.getInstance().addFavorite(mediaArray);
      // The add path runs the main repository update at once, while the remove path below uses a
      // delayed refresh.
      MainRepository.getInstance().executeInFlightUpdateFavorites();
      synchronizeFavoriteDelay();
    }
  }

  @Override
  public void onFavoritesTransferRequestRemoveItemReceived(JSONArray json) {
    Logger.d("[IFE] onFavoritesTransferRequestRemoveItemReceived json=" + json);
    List<String> removeItems = new ArrayList<>();
    for (int i = 0; i < json.length(); i++) {
      FavoriteItem favoriteItem = new FavoriteItem(json.optJSONObject(i));
      Logger.d("[IFE] remove=" + favoriteItem.getMediaUri());
      if (!StringUtils.isEmpty(favoriteItem.getMediaUri())) {
        // The media URI serves as the key that removeFavorite matches against.
        removeItems.add(favoriteItem.getMediaUri());
      }
    }
    if (!removeItems.isEmpty()) {
      String[] ids = removeItems.toArray(new String[0]);
      InFlightPersistence.getInstance().removeFavorite(ids);
      refreshMainDataDelay();
      synchronizeFavoriteDelay();
    }
  }

  private boolean getFrag(List<String> supportVerList, String frg) {
    // A null list counts as supporting nothing, so callers get false instead of a
    // NullPointerException.
    return supportVerList != null ? supportVerList.contains(frg) : false;
  }

  // yearMonth is given as yyyyMM
  private boolean isNowMonth(int yearMonth) {
    Calendar calendar = Calendar.getInstance();
    // Calendar.MONTH is zero-based, hence the +1. For example, year Y with MONTH 2 gives Y*100+3,
    // which matches yyyyMM for the third month.
    int month = calendar.get(Calendar.YEAR) * 100 + (calendar.get(Calendar.MONTH) + 1);
    return month == yearMonth;
  }

    //</editor-fold> リフレッシュ処理


    //</editor-fold> 機内メタデータ

}
