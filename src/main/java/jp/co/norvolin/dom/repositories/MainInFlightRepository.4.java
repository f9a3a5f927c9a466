/*
 * Refreshes the cached child metadata of one parent media item (video episodes or audio tracks)
 * from either the in-flight source or the ground source, and prunes stale favorites and viewing
 * history. A refresh first updates the parent media list, then takes MEDIA_LOCK and looks up the
 * stored child entry for the parent URI. It parses the previously saved response file on a thread
 * pool and hands that result, with the old id, to getChildMediaAwait. On success the new response
 * file is moved to a freshly named file and a new child entry is stored; any failure becomes an
 * offline-mode message in Persistence instead of an exception.
 */
package jp.co.norvolin.dom.repositories;
import aero.panasonic.inflight.services.ixrezo.FavoritesTransferV1;
import aero.panasonic.inflight.services.ixrezo.SeatBookmarkV1;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import jp.co.norvolin.dom.enums.InFlightMetadataGetResult;
import jp.co.norvolin.dom.enums.OfflinemodeMessageEnum;
import jp.co.norvolin.dom.exceptions.ImplementationException;
import jp.co.norvolin.dom.heplers.AppHelper;
import jp.co.norvolin.dom.heplers.FileHelper;
import jp.co.norvolin.dom.heplers.IdHelper;
import jp.co.norvolin.dom.inflight.InFlightManager;
import jp.co.norvolin.dom.inflight.InFlightPersistence;
import jp.co.norvolin.dom.persistences.Persistence;
import jp.co.norvolin.dom.persistences.PersistentInFlightInput;
import jp.co.norvolin.dom.persistences.PersistentInFlightMetadata;
import jp.co.norvolin.dom.tasks.ParsingFunctions;
import jp.co.norvolin.dom.tasks.TaskInFlightMetadataResult;
import jp.co.norvolin.dom.threadpools.ThreadPools;
import jp.co.norvolin.dom.utils.CalendarUtil;
import jp.co.norvolin.dom.utils.Logger;
import jp.co.norvolin.dom.utils.Util;
import jp.co.norvolin.dom.vos.ApiInFlightMediaChildParam;
import jp.co.norvolin.dom.vos.MediaInfoVo;
import jp.co.norvolin.dom.vos.MediaTrackInfoVo;

/**
 * 機内に保存されたデータなどの処理を提供します<br/>
 */
public class MainInFlightRepository implements FavoritesTransferV1.FavoritesTransferRequestFromSeatListener {
    /**
     * Static, so one lock is shared by every instance of this repository and child refreshes run
     * one at a time across all of them.
     */
    private static final Object MEDIA_LOCK = new Object();

    /**
     * Each repository owns its own manager; here it is only used to probe whether the in-flight
     * server is reachable.
     */
    private InFlightManager mInFlightManager = new InFlightManager();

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
            createLoadEntityCallable(ParsingFunctions.API_MEDIA_INFLIGHT_CHILD_VIDEOEPISODE,
                beforeFile))
            : null;
        // Blocks on the parse straight away, so the earlier array is ready before the fetch
        // starts.
        MediaTrackInfoVo.VideoSeriesInfo[] videoSeriesInfoArray = Util.getQuietly(loadFuture);

        //メタデータ取得
        TaskInFlightMetadataResult taskResult = getChildMediaAwait(
            new ApiInFlightMediaChildParam(parentMediaUri),
            ParsingFunctions.API_MEDIA_INFLIGHT_CHILD_VIDEOEPISODE, generatedId,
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
            createLoadEntityCallable(ParsingFunctions.API_MEDIA_INFLIGHT_CHILD_AUDIOTRACK,
                beforeFile))
            : null;
        MediaTrackInfoVo.AudioTrackInfo[] audioTrackInfoArray = Util.getQuietly(loadFuture);

        //メタデータ取得
        TaskInFlightMetadataResult taskResult = getChildMediaAwait(
            new ApiInFlightMediaChildParam(parentMediaUri),
            ParsingFunctions.API_MEDIA_INFLIGHT_CHILD_AUDIOTRACK, generatedId,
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
                    31536000000L, nowDateLong)) {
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
}
