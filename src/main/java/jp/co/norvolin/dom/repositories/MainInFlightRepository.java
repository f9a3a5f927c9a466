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

/** リポジトリ. IFEの通信関連 */
public class MainInFlightRepository implements FavoritesTransferV1.FavoritesTransferRequestFromSeatListener {

    /** IFEサービス群の初期化結果を保持するクラス */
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
    private static class CacheInFlight {
        /**
         * Holds an InFlight snapshot together with the app Locale and PersistentInFlight it was
         * taken with. All three are final, so a changed value needs a new CacheInFlight.
         */
        private final jp.co.norvolin.dom.sources.InFlight inFlight;
        private final Locale appLocale;
        private final PersistentInFlight persistentInFlight;

        private CacheInFlight(jp.co.norvolin.dom.sources.InFlight inFlight, Locale appLocale, PersistentInFlight persistentInFlight) {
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

    private static final Object MEDIA_LOCK = new Object();
    private static final Object USERINFO_LOCK = new Object();

    /** IFEサービスで購読するシステムイベント */
    private static final List<SystemV1Events> IN_FLIGHT_SUBSCRIBE_SYSTEM_EVENTS = Collections.singletonList(SystemV1Events.PA);

    /** 再生中メディア情報の更新通知待ちフラグ */
    private final AtomicBoolean NOW_PLAYING_NOTIFY = new AtomicBoolean(false);

    /** SDKが初期化済みかフラグ */
    private final AtomicBoolean mInitialized = new AtomicBoolean(false);
    /** お気に入り同期失敗時のメッセージデータ */
    private final MutableLiveData<MessageParam> synchronizeFavoriteFailedMessageLiveData = new MutableLiveData<>();
    /** リクエスト中状態を保持するLiveData */
    private final MutableLiveData<Boolean> mIsRequestPendingLiveData = new MutableLiveData<>(false);
    /** リクエスト中状態(読み取り専用) */
    public final LiveData<Boolean> isRequestPendingLiveData = mIsRequestPendingLiveData;

    /** 再生ステータス更新の待ち受け時間 */
    private static final long WAIT_NOW_PLAYING_NOTIFY_TIMEOUT_MILLIS = 10 * 1000;

    private CacheInFlight cacheInFlight;

    private volatile boolean isPairingPending = false;
    /** 直近のリモートコントローラーID */
    private String currentRemoteControllerId;

    /**
     * Every SDK init callback posts through this handler, so ServiceContainer fields and the
     * mInFlightManager swap only happen on the main thread.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * Calls requestMainDataRefresh on whatever thread runs this Runnable; unlike the other actions
     * it does not hand off to a thread pool.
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
                public void onSeatMediaRemoteControllerInfoChanged(SeatMediaRemoteController seatMediaRemoteController, int i, int i1) {
                    Logger.d("[IFE] onSeatMediaRemoteControllerInfoChanged seatMediaRemoteController=" + seatMediaRemoteController + ", " + i + ", " + i1);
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

}
