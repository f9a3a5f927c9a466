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
package jp.co.norvolin.dom.repositories;
import aero.panasonic.inflight.services.metadata.v2.Category;
import aero.panasonic.inflight.services.metadata.v2.Metadata;
import aero.panasonic.inflight.services.ixrezo.FavoritesTransferV1;
import aero.panasonic.inflight.services.ixrezo.SeatMediaRemoteController;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import jp.co.norvolin.dom.enums.InFlightMetadataGetResult;
import jp.co.norvolin.dom.exceptions.ImplementationException;
import jp.co.norvolin.dom.heplers.FileHelper;
import jp.co.norvolin.dom.heplers.TaskHelper;
import jp.co.norvolin.dom.inflight.InFlightManager;
import jp.co.norvolin.dom.inflight.InFlightPersistence;
import jp.co.norvolin.dom.inflight.InFlightServerAvailability;
import jp.co.norvolin.dom.persistences.PersistentInFlightInput;
import jp.co.norvolin.dom.persistences.PersistentInFlightMetadata;
import jp.co.norvolin.dom.tasks.ParsingFunctions;
import jp.co.norvolin.dom.tasks.TaskInFlightMetadataResult;
import jp.co.norvolin.dom.utils.AppLocales;
import jp.co.norvolin.dom.utils.Logger;
import jp.co.norvolin.dom.utils.Util;
import jp.co.norvolin.dom.vos.CategoryInfo;
import jp.co.norvolin.dom.vos.InFlightCategoryInfoVo;
import jp.co.norvolin.dom.vos.InFlightChildMediaInfoVo;
import jp.co.norvolin.dom.vos.InFlightMediaMetadataInfoVo;
import jp.co.norvolin.dom.vos.InFlightMovieMediaInfoVo;
import jp.co.norvolin.dom.vos.InFlightVideoMediaInfoVo;
import jp.co.norvolin.dom.vos.MediaInfoVo;
import org.apache.commons.lang3.StringUtils;

public class MainInFlightRepository implements FavoritesTransferV1.FavoritesTransferRequestFromSeatListener {

    /**
     * Passed unchanged to `createMediaInfoVo` whenever the metadata view for the playing item is
     * built.
     */
    private CacheInFlight cacheInFlight;
    /**
     * Id of the seat remote controller to follow; it is only read inside `synchronized (this)`.
     */
    private String currentRemoteControllerId;
    /**
     * One manager per repository, shared by the seat player lookup and both category requests.
     */
    private InFlightManager mInFlightManager = new InFlightManager();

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
            if (categories != null && Util.isWithinInterval(lastModified, 86400000L, currentTime)) {
                Logger.d("[IFE] CategoryInfo use cache.");
                // The cache hit is reported as `SUCCEEDED` with the supplied array and null for
                // the other two values.
                TaskInFlightMetadataResult<Void, CategoryInfo[]> result = TaskInFlightMetadataResult.success(InFlightMetadataGetResult.SUCCEEDED, null, null, categories);
                return result;
            } else {
                // The request is asynchronous, so it is wrapped for `TaskHelper.executeAwait`.
                // That call is given 30 * 1000 ms, plus `FAILED_INFLIGHT_TIMEOUT` as the result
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
                }, 30 * 1000L, TaskInFlightMetadataResult.failure(InFlightMetadataGetResult.FAILED_INFLIGHT_TIMEOUT), TaskInFlightMetadataResult.failure(InFlightMetadataGetResult.FAILED_INFLIGHT_OTHER));
                return result;
            }
        } else {
            // The ground branch reads the file age through `FileHelper.Files.MediaGround`, but
            // uses the same 24-hour rule.
            Long lastModified = (currentStorageCategoriesJSON != null) ? FileHelper.Files.MediaGround.lastModified(currentStorageCategoriesJSON) : null;
            if (categories != null && Util.isWithinInterval(lastModified, 86400000L, currentTime)) {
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
                }, 30 * 1000L, TaskInFlightMetadataResult.failure(InFlightMetadataGetResult.FAILED_GROUND_TIMEOUT), TaskInFlightMetadataResult.failure(InFlightMetadataGetResult.FAILED_GROUND_OTHER));
                return result;
            }
        }
    }
}
