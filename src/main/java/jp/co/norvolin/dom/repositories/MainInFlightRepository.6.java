/*
 * Fetches in-flight and ground entertainment metadata and seat recommendations, each behind a
 * 24-hour cache check. Parent and child media lists follow one path: a cache check first, then a
 * blocking TaskHelper.executeAwait call wrapping an asynchronous InFlightManager request. The
 * response items are turned into video, movie or audio value objects, serialized to JSON, written
 * to a temp file and parsed back through the caller's ParsingFunction. Recommendations skip the
 * file step and return a flat array of media URIs. The InFlightManager instance is shared by every
 * request this repository makes.
 */
package jp.co.norvolin.dom.repositories;
import aero.panasonic.inflight.services.metadata.v2.AdvancedCategoryMediaResponse;
import aero.panasonic.inflight.services.metadata.v2.CategoryMediaItemsResponse;
import aero.panasonic.inflight.services.metadata.v2.MediaItem;
import aero.panasonic.inflight.services.metadata.v2.Metadata;
import aero.panasonic.inflight.services.recommendation.v1.Recommendation;
import aero.panasonic.inflight.services.recommendation.v1.model.MediaRecommendation;
import aero.panasonic.inflight.services.recommendation.v1.model.RecommendationByCategory;
import aero.panasonic.inflight.services.recommendation.v1.model.RecommendationType;
import aero.panasonic.inflight.services.ixrezo.FavoritesTransferV1;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import jp.co.norvolin.dom.enums.InFlightMetadataGetResult;
import jp.co.norvolin.dom.enums.InFlightRecommendGetResult;
import jp.co.norvolin.dom.exceptions.ImplementationException;
import jp.co.norvolin.dom.heplers.FileHelper;
import jp.co.norvolin.dom.heplers.TaskHelper;
import jp.co.norvolin.dom.inflight.InFlightManager;
import jp.co.norvolin.dom.persistences.PersistentInFlightRecommendation;
import jp.co.norvolin.dom.tasks.ParsingFunction;
import jp.co.norvolin.dom.tasks.TaskInFlightMetadataResult;
import jp.co.norvolin.dom.tasks.TaskInFlightRecommendationResult;
import jp.co.norvolin.dom.utils.Logger;
import jp.co.norvolin.dom.utils.Util;
import jp.co.norvolin.dom.vos.ApiInFlightMediaChildParam;
import jp.co.norvolin.dom.vos.ApiInFlightMediaParentParam;
import jp.co.norvolin.dom.vos.ApiInFlightRecommendationParam;
import jp.co.norvolin.dom.vos.AudioInfo;
import jp.co.norvolin.dom.vos.MediaInfoVo;
import jp.co.norvolin.dom.vos.MediaTrackInfoVo;
import jp.co.norvolin.dom.vos.MovieInfo;
import jp.co.norvolin.dom.vos.VideoInfo;

import org.apache.commons.io.FileUtils;

/**
 * Each public method blocks its caller until the listener reports a result or the 30000 ms wait
 * runs out. Each listener path, success, caught exception or API failure, ends in exactly one
 * resultNotifier.notify call, so the await always gets a concrete result object.
 */
public class MainInFlightRepository
        implements FavoritesTransferV1.FavoritesTransferRequestFromSeatListener {

    /**
     * API通信するための通信管理クラスを生成
     */
    private InFlightManager mInFlightManager = new InFlightManager();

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
            if (cached != null && Util.isWithinInterval(lastModified, 86400000L, checkLong)) {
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
                                List<MediaInfoVo> mediaVos = new ArrayList<>();
                                for (CategoryMediaItemsResponse categoryMediaItemsResponse : categoryMediaItemsResponseList) {
                                    List<MediaItem> mediaItemList = categoryMediaItemsResponse.getMediaItems();
                                    Logger.d("[IFE] CategoryId=" + categoryMediaItemsResponse.getCategoryId() + ", mediaItemList size=" + mediaItemList.size());
                                    for (MediaItem mediaItem : mediaItemList) {
                                        MediaInfoVo mediaVo;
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
                                // MediaInfoVo subclass chosen by mediaType.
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
            }, 30000, TaskInFlightMetadataResult.<ApiInFlightMediaParentParam, V[]>failure(InFlightMetadataGetResult.FAILED_INFLIGHT_TIMEOUT),
                    TaskInFlightMetadataResult.<ApiInFlightMediaParentParam, V[]>failure(InFlightMetadataGetResult.FAILED_INFLIGHT_OTHER));

        } else {

            // ファイルとしてのlastModified
            Long lastModified = cachePath != null ?
                    FileHelper.Files.MediaGround.lastModified(cachePath) : null;

            // 地上波のメモリキャッシュが存在し, 且つ1日以内であれば利用する.
            if (cached != null && Util.isWithinInterval(lastModified, 86400000L, checkLong)) {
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
                                        List<MediaInfoVo> mediaVos = new ArrayList<>();
                                        for (CategoryMediaItemsResponse categoryMediaItemsResponse : categoryMediaItemsResponseList) {
                                            List<MediaItem> mediaItemList = categoryMediaItemsResponse.getMediaItems();
                                            Logger.d("[IFE] CategoryId=" + categoryMediaItemsResponse.getCategoryId() + ", mediaItemList size=" + mediaItemList.size());
                                            for (MediaItem mediaItem : mediaItemList) {
                                                MediaInfoVo mediaVo;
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
            }, 30000, TaskInFlightMetadataResult.<ApiInFlightMediaParentParam, V[]>failure(InFlightMetadataGetResult.FAILED_GROUND_TIMEOUT),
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
                    && Util.isWithinInterval(lastModified, 86400000L, checkLong)) {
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
                                List<MediaTrackInfoVo> mediaVos = new ArrayList<>();
                                for (MediaItem mediaItem : result) {
                                    MediaTrackInfoVo mediaVo;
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
            }, 30000, TaskInFlightMetadataResult.<ApiInFlightMediaChildParam, V[]>failure(InFlightMetadataGetResult.FAILED_INFLIGHT_TIMEOUT),
                    TaskInFlightMetadataResult.<ApiInFlightMediaChildParam, V[]>failure(InFlightMetadataGetResult.FAILED_INFLIGHT_OTHER));

        } else {

            // ファイルとしてのlastModified
            Long lastModified = (cachePath != null) ?
                    FileHelper.Files.MediaGround.lastModified(cachePath) : null;
            // 地上波のメモリキャッシュが存在し, 且つ1日以内であれば利用する.
            if (cached != null
                    && Util.isWithinInterval(lastModified, 86400000L, checkLong)) {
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
                                List<MediaTrackInfoVo> mediaVos = new ArrayList<>();
                                for (MediaItem mediaItem : result) {
                                    MediaTrackInfoVo mediaVo;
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
            }, 30000, TaskInFlightMetadataResult.<ApiInFlightMediaChildParam, V[]>failure(InFlightMetadataGetResult.FAILED_GROUND_TIMEOUT),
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
        if (cachedMediaUris != null && Util.isWithinInterval(lastModified, 86400000L, checkLong)) {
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
        }, 30000, TaskInFlightRecommendationResult.<ApiInFlightRecommendationParam, String[]>failure(InFlightRecommendGetResult.FAILED_OTHERS),
                TaskInFlightRecommendationResult.<ApiInFlightRecommendationParam, String[]>failure(InFlightRecommendGetResult.FAILED_OTHERS));
    }
}
