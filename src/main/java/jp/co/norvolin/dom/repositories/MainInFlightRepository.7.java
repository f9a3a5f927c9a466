/*
 * Synchronizes user data between the app and the paired seat: subtitle and soundtrack preferences,
 * favorites, and viewing history (bookmarks). synchronizeUserDataAwait blocks while it runs the
 * three steps in a fixed order and reports only the first failure. synchronizeUserData runs it on
 * a thread pool and hands the result to a ResultCallback. Favorites are merged: local items keep
 * their order, seat-only items are appended, limits are checked, and the merged list goes to the
 * seat only when it differs; seat-only items are then saved locally. A volatile flag records a
 * pending pairing and is written under the instance lock.
 */
package jp.co.norvolin.dom.repositories;
import aero.panasonic.inflight.services.ixrezo.FavoritesTransferV1;
import aero.panasonic.inflight.services.user.favorites.FavoriteItem;
import android.os.SystemClock;

import com.google.android.gms.common.util.CollectionUtils;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import jp.co.norvolin.dom.enums.CommonResultStatus;
import jp.co.norvolin.dom.enums.InFlightSeatFavoritesTransferResult;
import jp.co.norvolin.dom.enums.InFlightSeatPropertyTransferResult;
import jp.co.norvolin.dom.exceptions.ImplementationException;
import jp.co.norvolin.dom.heplers.TaskHelper;
import jp.co.norvolin.dom.inflight.InFlightManager;
import jp.co.norvolin.dom.inflight.InFlightPersistence;
import jp.co.norvolin.dom.inflight.InFlightServerAvailability;
import jp.co.norvolin.dom.persistences.PersistentInFlightInput;
import jp.co.norvolin.dom.threadpools.ThreadPools;
import jp.co.norvolin.dom.utils.ActionResult;
import jp.co.norvolin.dom.utils.InFlightCommonResult;
import jp.co.norvolin.dom.utils.Logger;
import jp.co.norvolin.dom.utils.MessageParam;
import jp.co.norvolin.dom.utils.MessageParams;
import jp.co.norvolin.dom.vos.InFlightMediaMetadataInfoVo;
import jp.co.norvolin.dom.vos.InputInFlightSettings;

/**
 * Acts as the listener for favorites-transfer requests coming from the seat, besides driving the
 * outgoing synchronization.
 */
public class MainInFlightRepository implements FavoritesTransferV1.FavoritesTransferRequestFromSeatListener {
    /** ペアリング処理中かどうか */
    private volatile boolean isPairingPending = false;
    /**
     * Every seat transfer and every paired-state check in this class goes through this one manager
     * instance.
     */
    private InFlightManager mInFlightManager = new InFlightManager();

    /**
     * Used by the asynchronous variant; it is invoked on the thread that runs the submitted task,
     * not on the caller's thread.
     */
    public interface ResultCallback<T> {
        void onResult(T result);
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
                30000L,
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

}
