/*
 * Keeps the app's in-flight bookmarks and favorites in step with the seatback system through
 * InFlightManager. synchronizeBookmarkAwait reads the locally stored bookmarks and fetches the
 * seat's list. It merges them by media URI, keeping the newer lastUpdated, caps the result at 30
 * and saves it when it changed. It pushes the list back only when it differs from the seat's.
 * addFavoritesToSeat counts new favorites against per-type limits, sends them to the seat when
 * paired, and stores them locally only after that succeeds. Each seat call goes through
 * executeAwait, which turns InFlightManager's callbacks into a blocking call limited to 30000 ms.
 */
package jp.co.norvolin.dom.repositories;
import aero.panasonic.inflight.services.ixrezo.FavoritesTransferV1;
import aero.panasonic.inflight.services.ixrezo.SeatBookmarkV1.Bookmark;
import aero.panasonic.inflight.services.user.favorites.FavoriteItem;

import com.google.android.gms.common.util.CollectionUtils;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import jp.co.norvolin.dom.enums.InFlightSeatFavoritesTransferResult;
import jp.co.norvolin.dom.heplers.TaskHelper.ResultNotifier;
import jp.co.norvolin.dom.heplers.TaskHelper.Task;
import jp.co.norvolin.dom.inflight.InFlightManager;
import jp.co.norvolin.dom.inflight.InFlightPersistence;
import jp.co.norvolin.dom.inflight.InFlightServerAvailability;
import jp.co.norvolin.dom.persistences.PersistentInFlightInput;
import jp.co.norvolin.dom.utils.ActionResult;
import jp.co.norvolin.dom.utils.Logger;
import jp.co.norvolin.dom.vos.InFlightMediaMetadataInfoVo;
import jp.co.norvolin.dom.vos.MediaFavoriteVo;
import jp.co.norvolin.dom.vos.MediaInfoVo;
import org.apache.commons.lang3.StringUtils;

import static jp.co.norvolin.dom.heplers.TaskHelper.executeAwait;

/**
 * Holds one InFlightManager per instance; all seat traffic in this class goes through it and is
 * awaited synchronously, so these methods return final result codes rather than taking callbacks.
 */
public class MainInFlightRepository implements FavoritesTransferV1.FavoritesTransferRequestFromSeatListener {

// -------------------------------------------------------------------------
// フィールド
// -------------------------------------------------------------------------


    private static final Object USERINFO_LOCK = new Object();
    /**
     * インフライトマネージャー
     */
    private InFlightManager mInFlightManager = new InFlightManager();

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
                    30000L,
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
                    30000L,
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
                30000L,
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
            // This return happens before the seat send and before clearTempFavorite, so the
            // temporary favorites saved at the start stay in place on this path.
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
                    30000L,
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

}
