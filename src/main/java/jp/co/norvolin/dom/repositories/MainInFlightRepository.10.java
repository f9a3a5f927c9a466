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
package jp.co.norvolin.dom.repositories;

import aero.panasonic.inflight.services.ixrezo.FavoritesTransferV1;
import aero.panasonic.inflight.services.ixrezo.SeatBookmarkV1;
import aero.panasonic.inflight.services.ixrezo.SeatMediaRemoteController;
import aero.panasonic.inflight.services.ixrezo.IxreZoV1;
import aero.panasonic.inflight.services.ixrezo.SeatRemoteMediaQueueV1;
import aero.panasonic.inflight.services.user.favorites.FavoriteItem;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;
import jp.co.norvolin.dom.enums.InFlightSeatRemoteMediaQueueResult;
import jp.co.norvolin.dom.exceptions.ImplementationException;
import jp.co.norvolin.dom.inflight.InFlightManager;
import jp.co.norvolin.dom.inflight.InFlightPairingStatus;
import jp.co.norvolin.dom.inflight.InFlightPersistence;
import jp.co.norvolin.dom.inflight.InFlightServerAvailability;
import jp.co.norvolin.dom.inflight.InFlightServiceAvailabilities;
import jp.co.norvolin.dom.persistences.PersistentInFlight;
import jp.co.norvolin.dom.persistences.PersistentInFlightInput;
import jp.co.norvolin.dom.persistences.PersistentInFlightMetadata;
import jp.co.norvolin.dom.persistences.PersistentInFlightRecommendation;
import jp.co.norvolin.dom.utils.AppLocales;
import jp.co.norvolin.dom.utils.CalendarUtil;
import jp.co.norvolin.dom.utils.Logger;
import jp.co.norvolin.dom.utils.Util;
import jp.co.norvolin.dom.vos.InFlightInputInfoVo;
import jp.co.norvolin.dom.vos.InFlightMediaMetadataInfoVo;
import jp.co.norvolin.dom.vos.InFlightRemoteControlInfoVo;
import jp.co.norvolin.dom.vos.MediaFavoriteVo;
import jp.co.norvolin.dom.vos.MediaHistoryVo;
import jp.co.norvolin.dom.vos.MediaInfoVo;
import org.apache.commons.lang3.StringUtils;

public class MainInFlightRepository implements FavoritesTransferV1.FavoritesTransferRequestFromSeatListener {

    /**
     * Last built InFlight, together with the inputs it was built from. It is null until the first
     * createInFlight call, and it is replaced only when a new InFlight instance is created.
     */
    private CacheInFlight cacheInFlight;
    /**
     * Identifies the seat remote controller to look up. Every reader copies it to a local inside
     * synchronized(this), so the lock is not held during findCurrentSeatMediaRemoteController.
     */
    private String currentRemoteControllerId;
    /**
     * Single manager instance used for PA state, pairing, server reachability, the seat remote
     * controller, and all send calls.
     */
    private InFlightManager mInFlightManager = new InFlightManager();

    /**
     * Deferred remote-control command. It receives the ResultListener that sendRemoteControlAwait
     * supplies and must report its outcome into that listener.
     */
    private interface RemoteControlRunnable {
        void run(InFlightManager.ResultListener<Void, InFlightSeatRemoteMediaQueueResult> l);
    }

    /**
     * キャッシュしているInFlight
     */
    private static class CacheInFlight {
        /**
         * The three fields are final, so a cache entry is never changed in place. A new
         * CacheInFlight is built instead, and the InFlight parts are compared by reference against
         * it.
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

}
