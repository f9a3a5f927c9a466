/*
 * Refreshes the stored media metadata, for either in-flight or ground use: a category list plus
 * movie, video and audio parent lists. It also prefetches seat recommendations and records an
 * offline-mode message when a refresh fails. executeMediaListRefresh runs under a static lock. It
 * reads the stored file IDs from InFlightPersistence, queues parses of those saved files on the
 * thin-task pool, and then awaits a category fetch. Only when that fetch succeeds does it derive
 * category IDs for each type, await the parent-media fetches, move new response files under fresh
 * random IDs and write those IDs back. Failure paths end in setOfflinemodeMessageByInFlightError.
 */
package jp.co.norvolin.dom.repositories;

import aero.panasonic.inflight.services.ixrezo.FavoritesTransferV1;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeoutException;
import jp.co.norvolin.dom.enums.InFlightMetadataGetResult;
import jp.co.norvolin.dom.enums.OfflinemodeMessageEnum;
import jp.co.norvolin.dom.exceptions.ImplementationException;
import jp.co.norvolin.dom.heplers.AppHelper;
import jp.co.norvolin.dom.heplers.FileHelper;
import jp.co.norvolin.dom.heplers.IdHelper;
import jp.co.norvolin.dom.inflight.InFlightManager;
import jp.co.norvolin.dom.inflight.InFlightPersistence;
import jp.co.norvolin.dom.persistences.Persistence;
import jp.co.norvolin.dom.persistences.PersistentInFlightMetadata;
import jp.co.norvolin.dom.persistences.PersistentInFlightRecommendation;
import jp.co.norvolin.dom.tasks.ParsingFunctions;
import jp.co.norvolin.dom.tasks.TaskInFlightMetadataResult;
import jp.co.norvolin.dom.tasks.TaskInFlightRecommendationResult;
import jp.co.norvolin.dom.threadpools.ThreadPools;
import jp.co.norvolin.dom.utils.Logger;
import jp.co.norvolin.dom.utils.Util;
import jp.co.norvolin.dom.vos.ApiInFlightMediaParentParam;
import jp.co.norvolin.dom.vos.ApiInFlightRecommendationParam;
import jp.co.norvolin.dom.vos.AudioInfo;
import jp.co.norvolin.dom.vos.CategoryIdConstants;
import jp.co.norvolin.dom.vos.CategoryInfo;
import jp.co.norvolin.dom.vos.MediaInfoVo;
import jp.co.norvolin.dom.vos.MovieInfo;
import jp.co.norvolin.dom.vos.VideoInfo;

/**
 * Each instance owns its own InFlightManager, but refreshes are serialized through the static
 * MEDIA_LOCK, so refreshes from separate instances never overlap either.
 */
public class MainInFlightRepository implements FavoritesTransferV1.FavoritesTransferRequestFromSeatListener {

    /**
     * メディア関連の多重実行防止用同期オブジェクト
     */
    private static final Object MEDIA_LOCK = new Object();

    /**
     * Consulted for the seat pairing status and seat number during the recommendation prefetch,
     * and for server reachability when classifying an in-flight error.
     */
    private InFlightManager mInFlightManager = new InFlightManager();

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
                                        ParsingFunctions.API_MEDIA_INFLIGHT_PARENT_MOVIE,
                                        FileHelper.Files.MediaInFlight.getFile(movieFileId)
                                )
                        ) // Future
                                // --- 地上
                                : executorService_thinTask.submit(
                                createLoadEntityCallable(
                                        ParsingFunctions.API_MEDIA_INFLIGHT_PARENT_MOVIE,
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
                                        ParsingFunctions.API_MEDIA_INFLIGHT_PARENT_VIDEO,
                                        FileHelper.Files.MediaInFlight.getFile(videoFileId)
                                )
                        ) // Future
                                // --- 地上
                                : executorService_thinTask.submit(
                                createLoadEntityCallable(
                                        ParsingFunctions.API_MEDIA_INFLIGHT_PARENT_VIDEO,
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
                                        ParsingFunctions.API_MEDIA_INFLIGHT_PARENT_AUDIO,
                                        FileHelper.Files.MediaInFlight.getFile(audioFileId)
                                )
                        ) // Future
                                // --- 地上
                                : executorService_thinTask.submit(
                                createLoadEntityCallable(
                                        ParsingFunctions.API_MEDIA_INFLIGHT_PARENT_AUDIO,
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
                    TaskInFlightMetadataResult<Void, MovieInfo[]> resultMovie;
                    TaskInFlightMetadataResult<Void, VideoInfo[]> resultVideo;
                    TaskInFlightMetadataResult<Void, AudioInfo[]> resultAudio;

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
                                    ParsingFunctions.API_MEDIA_INFLIGHT_PARENT_MOVIE,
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
                                    ParsingFunctions.API_MEDIA_INFLIGHT_PARENT_VIDEO,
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
                                    ParsingFunctions.API_MEDIA_INFLIGHT_PARENT_AUDIO,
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

    //</editor-fold> リフレッシュ処理


    //</editor-fold> 機内メタデータ

}
