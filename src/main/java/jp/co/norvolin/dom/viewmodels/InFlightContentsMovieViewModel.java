/*
 * Turns the shared Sources stream into the state of the in-flight movie list screen. A mediator
 * passes on only InFlight snapshots that changed, and two mapped LiveData build from them the
 * server reachability flag and the recycler view object. That object holds the pickup, resume,
 * recommend and per-category rows together with the month selection values. ensureParentViewModels
 * must run before any other method, because it creates liveData, which onRefresh,
 * onFavoriteAddButtonClick and getMediaInfo read. User actions go to MainRepository or to
 * base-class helpers, and one-shot results come back through two action LiveData that the view
 * resets with the matching Done methods.
 */
package jp.co.norvolin.dom.viewmodels;

import androidx.arch.core.util.Function;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.inflight.InFlightSearchCondition;
import jp.co.norvolin.dom.inflight.InFlightSearchConditionByEditor;
import jp.co.norvolin.dom.inflight.InFlightSearchConditionByMovieNewContents;
import jp.co.norvolin.dom.repositories.MainRepository;
import jp.co.norvolin.dom.sources.InFlight;
import jp.co.norvolin.dom.sources.Sources;
import jp.co.norvolin.dom.threadpools.ThreadPools;
import jp.co.norvolin.dom.utils.CalendarUtil;
import jp.co.norvolin.dom.utils.ComparableDataStore;
import jp.co.norvolin.dom.utils.LiveDataUtil;
import jp.co.norvolin.dom.utils.Logger;
import jp.co.norvolin.dom.utils.MessageParam;
import jp.co.norvolin.dom.utils.MessageParams;
import jp.co.norvolin.dom.viewobjects.InFlightContentsThumbnailInfoViewObject;
import jp.co.norvolin.dom.viewobjects.RecyclerInFlightContentsMediaListViewObject;
import jp.co.norvolin.dom.viewobjects.RecyclerInFlightContentsMediaListViewObject.Category;
import jp.co.norvolin.dom.viewobjects.RecyclerInFlightContentsMediaListViewObject.CategoryType;
import jp.co.norvolin.dom.vos.CategoryIdConstants;
import jp.co.norvolin.dom.vos.InFlightCategoryInfoVo;
import jp.co.norvolin.dom.vos.InFlightMediaMetadataInfoVo;
import jp.co.norvolin.dom.vos.InFlightMovieMediaInfoVo;
import jp.co.norvolin.dom.vos.MediaFavoriteVo;
import jp.co.norvolin.dom.vos.MediaHistoryVo;
import jp.co.norvolin.dom.vos.MediaInfoVo;

public class InFlightContentsMovieViewModel extends BaseMainViewModel {

    /**
     * One-shot message events, set by the favorite and playback helpers and by the alert methods;
     * onShowMessageActionDone resets it to null so the last event is not handed again as a
     * non-null value to an observer that subscribes later.
     */
    private final MutableLiveData<MessageParam> mShowMessageActionLiveData = new MutableLiveData<>();
    public LiveData<MessageParam> showMessageActionLiveData = mShowMessageActionLiveData;

    // 遠隔操作UIを出すか否かの画面遷移指示.
    private final MutableLiveData<String> mShowRemoteControlActionLiveData = new MutableLiveData<>();
    public final LiveData<String> showRemoteControlActionLiveData = mShowRemoteControlActionLiveData;

    /**
     * This and the two fields below stay null until ensureParentViewModels assigns them, so a view
     * must observe them only after that call.
     */
    public LiveData<Boolean> isServerReachedLiveData;
    public LiveData<ViewModelData> liveData;
    public LiveData<RecyclerInFlightContentsMediaListViewObject<InFlightMovieMediaInfoVo>> recyclerContentsLiveData;

    @Override
    public void ensureParentViewModels(Fragment fragment) {
        super.ensureParentViewModels(fragment);

        // InFlightからViewModelDataを作成
        final MediatorLiveData<ViewModelData> mediatorLiveData = new MediatorLiveData<>();
        liveData = mediatorLiveData;
        // Each Sources emission is reduced to its InFlight part; an emission with a null Sources,
        // or with an InFlight equal to the stored one, produces no new ViewModelData.
        mediatorLiveData.addSource(getMainViewModel().getSourcesLiveData(), new Observer<Sources>() {
            // 前回値と等しいInFlightでは更新しないためのストア
            final ComparableDataStore<InFlight> inFlightStore = ComparableDataStore.instanceEqual();

            @Override
            public void onChanged(Sources sources) {
                if (sources == null) {
                    return;
                }
                // 前回値と比較して変化が無ければ更新しない
                if (!inFlightStore.compareAndSet(sources.inFlight)) {
                    return;
                }
                // After a successful compareAndSet the store holds sources.inFlight;
                // requireNonNull throws at once if that snapshot was null, so every ViewModelData
                // carries a non-null InFlight.
                final InFlight inFlight = Objects.requireNonNull(inFlightStore.get());
                mediatorLiveData.setValue(new ViewModelData(inFlight));
            }
        });
        // サーバー到達可否を取得
        isServerReachedLiveData = LiveDataUtil.map(liveData, new Function<ViewModelData, Boolean>() {
            @Override
            public Boolean apply(ViewModelData input) {
                // Every value reaching here came from the mediator above, so input.inFlight is
                // always set.
                return input.inFlight.serverAvailability.isAvailable;
            }
        });
        // viewObjectを作成
        recyclerContentsLiveData = LiveDataUtil.map(liveData, new Function<ViewModelData, RecyclerInFlightContentsMediaListViewObject<InFlightMovieMediaInfoVo>>() {
            @Override
            public RecyclerInFlightContentsMediaListViewObject<InFlightMovieMediaInfoVo> apply(ViewModelData data) {
                if (data == null) {
                    return null;
                }
                final InFlightMediaMetadataInfoVo mediaInfo = data.inFlight.mediaInfoVo;
                // Returning null clears the list, for example before any movie metadata has
                // arrived or when the movie map is empty.
                if (mediaInfo == null || mediaInfo.movieInfoMap.isEmpty()) {
                    return null;
                }
                // pickup
                final Category<InFlightMovieMediaInfoVo> pickup
                        = createMediaListViewObject(mediaInfo.pickupMovieInfos, data.inFlight.inputInfoVo.favoriteMediaUriSet, CategoryType.PICKUP, 10);
                // 途中再生
                final Category<InFlightMovieMediaInfoVo> middlePlaying = createHistoryListViewObject(data.inFlight.inputInfoVo.historyMovieInfos, data.inFlight.inputInfoVo.favoriteMediaUriSet, data.inFlight.pairingStatus.isPaired, 10);
                // おすすめ
                final Category<InFlightMovieMediaInfoVo> recommend
                        = createMediaListViewObject(mediaInfo.recommendMovieInfos, data.inFlight.inputInfoVo.favoriteMediaUriSet, CategoryType.RECOMMEND, 10);
                // 各カテゴリ
                final List<Category<InFlightMovieMediaInfoVo>> categories
                        = createEachCategoryInFlight(mediaInfo.movieCategoryInfos, mediaInfo.movieInfoMap, data.inFlight.inputInfoVo.favoriteMediaUriSet, 10);
                // 作成
                final RecyclerInFlightContentsMediaListViewObject.Contents<InFlightMovieMediaInfoVo> contents
                        = new RecyclerInFlightContentsMediaListViewObject.Contents<>(pickup, middlePlaying, /*新規取得情報は項目はコンテンツエリアに作らない*/ null, recommend, categories);

                // 当月, 前月(7日以前のみ前月), 翌月(21日以降のみ翌月). 該当しない場合は当月を設定する
                final Calendar now = CalendarUtil.getJstCalendar();
                // Formatting with the "yyyyMM" pattern in JST and parsing the result gives an int
                // of year times 100 plus month, so June of year Y becomes Y*100+6.
                final SimpleDateFormat formatter = CalendarUtil.createDateFormat("yyyyMM", Locale.US, CalendarUtil.JST);
                int currentMonth = Integer.parseInt(formatter.format(now.getTime()));
                int secondMonth = currentMonth;
                int previousMonth = currentMonth;
                // Traced by day of month: on day 25 secondMonth becomes next month and
                // previousMonth stays current; on day 3 previousMonth becomes last month and
                // secondMonth stays current; on days 8 to 20 all three equal currentMonth.
                // Calendar.add carries the year, so December plus one month gives January of the
                // next year.
                if (now.get(Calendar.DAY_OF_MONTH) >= 21) {
                    now.add(Calendar.MONTH, 1);
                    secondMonth = Integer.parseInt(formatter.format(now.getTime()));
                    previousMonth = currentMonth;
                } else if (now.get(Calendar.DAY_OF_MONTH) <= 7) {
                    now.add(Calendar.MONTH, -1);
                    secondMonth = currentMonth;
                    previousMonth = Integer.parseInt(formatter.format(now.getTime()));
                }
                // 対象月(サーバー到達時は当月, それ以外は保存された表示月)
                final int targetMonth
                        = data.inFlight.serverAvailability.isAvailable
                        ? currentMonth
                        : data.inFlight.inputInfoVo.targetBrowsingYyyymm;

                // 結果
                return new RecyclerInFlightContentsMediaListViewObject<>(
                        currentMonth, previousMonth, secondMonth, targetMonth,
                        data.inFlight.serverAvailability.isAvailable,
                        data.inFlight.pairingStatus.isPaired,
                        false, null,
                        contents);
            }
        });
    }

    /**
     * Refreshes for the browsing month stored in the current snapshot; does nothing while no
     * snapshot has been emitted yet.
     */
    public void onRefresh(final boolean isSelectedLangJp, final boolean cacheDelFlg) {
        // InFlightのデータ取得
        ViewModelData data = liveData.getValue();
        if (data == null) {
            return;
        }
        int targetBrowsingYyyymm = data.inFlight.inputInfoVo.targetBrowsingYyyymm;
        onRefresh(isSelectedLangJp, cacheDelFlg, targetBrowsingYyyymm);
    }

    /**
     * data is captured when the call is made, so the background task uses the server availability
     * of that snapshot even if a newer one arrives before the task runs.
     */
    private void onRefresh(final boolean isSelectedLangJp, final boolean cacheDelFlg, final int yyyyMM) {
        // InFlightのデータ取得
        final ViewModelData data = liveData.getValue();
        if (data == null) {
            return;
        }

        // リフレッシュはバックグラウンドで実行する.
        ThreadPools.forThinTask().submit(new Runnable() {
            @Override
            public void run() {
                // The first boolean is the negated availability, so it is true exactly when the
                // server was not reachable in the captured snapshot.
                MainRepository.getInstance().executeInFlightRefresh(MediaInfoVo.MediaTypeEnum.MOVIE, !data.inFlight.serverAvailability.isAvailable, isSelectedLangJp, cacheDelFlg, yyyyMM);
            }
        });
    }

    public void onShowMessageActionDone() {
        mShowMessageActionLiveData.setValue(null);
    }

    public void onShowRemoteControlActionDone() {
        mShowRemoteControlActionLiveData.setValue(null);
    }

    /**
     * The chosen month is passed straight to the refresh rather than read back from the store, so
     * the refresh does not wait for saveInFlightYYYYMM to be reflected in a new snapshot.
     */
    public void onMonthDecide(int yyyyMM, boolean isSelectedLangJp) {
        Logger.d("[IFE] 映画一覧画面　月選択=" + yyyyMM + "月");
        // 表示月 を保存
        MainRepository.getInstance().saveInFlightYYYYMM(yyyyMM);
        // 再リフレッシュ(画面表示のため)
        onRefresh(isSelectedLangJp, /*cacheDelFlg*/false, yyyyMM);
    }

    /**
     * Works as a toggle: the favorite state is read from the current snapshot's favorite set, not
     * from the media object, so the row the user saw and the stored state are checked against each
     * other.
     */
    public void onFavoriteAddButtonClick(InFlightMovieMediaInfoVo media) {
        // InFlightのデータ取得
        ViewModelData data = liveData.getValue();
        if (data == null) {
            return;
        }
        MediaFavoriteVo favoriteVo = MediaFavoriteVo.create(media);
        if (data.inFlight.inputInfoVo.isFavorite(media.mediaUri)) {
            onRemoveFavoriteItemButton(new MediaFavoriteVo[]{favoriteVo}, mShowMessageActionLiveData);
        } else {
            onAddFavoriteItemButton(new MediaFavoriteVo[]{favoriteVo}, mShowMessageActionLiveData);
        }
    }

    public void onPlayMedia(String mediaUri, String title, String accessCode) {
        onInFlightLaunchMovieVideo(mediaUri, title, accessCode, mShowMessageActionLiveData, mShowRemoteControlActionLiveData);
    }

    /**
     * Builds one row from a flat array in the given order. PICKUP uses the wide placeholder and
     * pickupImageUrl, and every other type uses the poster placeholder and posterImageUrl. A null
     * or empty array yields null so the row is left out. Lists longer than maxCount are truncated
     * to a subList view, but hasMoreButtonVo is always false here.
     */
    private Category<InFlightMovieMediaInfoVo> createMediaListViewObject(final InFlightMovieMediaInfoVo[] infoVos, final Set<String> favoriteMediaUris, final CategoryType type, final int maxCount) {
        if (infoVos == null) {
            return null;
        }
        final List<InFlightContentsThumbnailInfoViewObject<InFlightMovieMediaInfoVo>> viewObjectList = new ArrayList<>();
        for (final InFlightMovieMediaInfoVo info : infoVos) {
            // A null favorite set marks every item as not favorite instead of failing.
            final boolean isFavorite = (favoriteMediaUris != null) ? favoriteMediaUris.contains(info.mediaUri) : false;
            viewObjectList.add(InFlightContentsThumbnailInfoViewObject.create(
                    info.mediaUri,
                    type == CategoryType.PICKUP ? R.drawable.noimage_320x180 : R.drawable.noimage_120x180,
                    type == CategoryType.PICKUP ? info.pickupImageUrl : info.posterImageUrl,
                    isFavorite, info.title, info.shortTitle, /*isPercentEnabled*/false, /*progress*/0f
                    , info
            ));
        }
        // レコードが無ければ、categoryViewObjectもnullにします
        if (viewObjectList.isEmpty()) {
            return null;
        }

        // maxCount件を超える分は表示しない
        List<InFlightContentsThumbnailInfoViewObject<InFlightMovieMediaInfoVo>> viewObjects = ((maxCount > 0 && viewObjectList.size() > maxCount) ? viewObjectList.subList(0, maxCount) : viewObjectList);
        return new Category<InFlightMovieMediaInfoVo>(type.identifier, type, null, viewObjects, /*hasMoreButtonVo*/false);
    }

    /**
     * Builds the resume row from history entries. isPaired fills the isPercentEnabled slot, so
     * progress bars are enabled only while paired. Each entry is turned into a movie VO with
     * InFlightMovieMediaInfoVo.create so that tapping it works like tapping the other rows.
     */
    private Category<InFlightMovieMediaInfoVo> createHistoryListViewObject(final MediaHistoryVo[] infoVos, final Set<String> favoriteMediaUris, final boolean isPaired, final int maxCount) {
        if (infoVos == null) {
            return null;
        }
        List<InFlightContentsThumbnailInfoViewObject<InFlightMovieMediaInfoVo>> viewObjectList = new ArrayList<>();
        for (final MediaHistoryVo info : infoVos) {
            final boolean isFavorite = (favoriteMediaUris != null) ? favoriteMediaUris.contains(info.mediaUri) : false;
            // 再生済みの割合(経過時間 / 再生時間)
            double progress;
            // Example: an elapsedTime of 1800 with a duration of 7200 gives 0.25. A duration of
            // zero or less gives 0 instead of dividing by zero.
            if (info.duration > 0) {
                progress = (double) info.elapsedTime / info.duration;
            } else {
                progress = 0;
            }
            Logger.d("再生時間" + progress);
            viewObjectList.add(InFlightContentsThumbnailInfoViewObject.create(info.mediaUri, R.drawable.noimage_120x180, info.imageUrl, isFavorite, info.title, info.subtext, isPaired, (float) progress
                    , InFlightMovieMediaInfoVo.create(info)
            ));
        }
        if (viewObjectList.isEmpty()) {
            return null;
        }

        // maxCount件を超える場合のみ切り詰めてmoreButtonを有効にする
        final boolean hasMoreButton = maxCount > 0 && viewObjectList.size() > maxCount;
        final List<InFlightContentsThumbnailInfoViewObject<InFlightMovieMediaInfoVo>> viewObjects = hasMoreButton ? viewObjectList.subList(0, maxCount) : viewObjectList;
        return new Category<InFlightMovieMediaInfoVo>("history", CategoryType.HISTORY, null, viewObjects, hasMoreButton);
    }

    /**
     * Keeps the server's category order and, within a category, its mediaUri order. A category is
     * skipped if it has no uri list, if its id is in the exclude set, or if none of its uris
     * resolve in the metadata map. Each kept category keeps its InFlightCategoryInfoVo so that
     * makeSearchCondition can build a search from it.
     */
    private List<Category<InFlightMovieMediaInfoVo>> createEachCategoryInFlight(
            final InFlightCategoryInfoVo[] categoryInfos, final Map<String, InFlightMovieMediaInfoVo> allMediaInfoMap,
            final Set<String> favoriteMediaUris, final int maxCount
    ) {
        if (categoryInfos == null) {
            return null;
        }
        final List<Category<InFlightMovieMediaInfoVo>> eachCategoryList = new ArrayList<>();

        for (InFlightCategoryInfoVo categoryInfo : categoryInfos) {
            if (categoryInfo.mediaUris == null) {
                continue;
            }
            if (CategoryIdConstants.EXCLUDE_CATEGORY_ID_SET_SHOW_CONTENTS_LIST.contains(categoryInfo.categoryId)) {
                // 表示除外対象
                Logger.d("[IFE] 映画一覧画面　表示除外対象categoryIdのため表示しない. categoryId=" + categoryInfo.categoryId + ", title=" + categoryInfo.title);
                continue;
            }
            // カテゴリのmediaUriリストとメタデータ辞書を結びつけて作成する
            final List<InFlightContentsThumbnailInfoViewObject<InFlightMovieMediaInfoVo>> viewObjectList = new ArrayList<>();
            for (String mediaUri : categoryInfo.mediaUris) {
                // 辞書からinfoを取得、なければスキップ
                final InFlightMovieMediaInfoVo info = (allMediaInfoMap != null) ? allMediaInfoMap.get(mediaUri) : null;
                // Uris with no metadata entry are dropped one by one, so a category can show fewer
                // items than its uri list holds.
                if (info == null) {
                    continue;
                }
                final boolean isFavorite = (favoriteMediaUris != null) ? favoriteMediaUris.contains(mediaUri) : false;
                viewObjectList.add(InFlightContentsThumbnailInfoViewObject.create(
                        /*mediaUri*/mediaUri, R.drawable.noimage_120x180, info.posterImageUrl,
                        isFavorite, info.title, info.shortTitle, false, 0
                        , info
                ));
            }
            if (viewObjectList.isEmpty()) {
                continue;
            }

            // maxCount件を超える場合のみ切り詰めてmoreButtonを有効にする
            final boolean hasMoreButton = maxCount > 0 && viewObjectList.size() > maxCount;
            final List<InFlightContentsThumbnailInfoViewObject<InFlightMovieMediaInfoVo>> viewObjects = hasMoreButton ? viewObjectList.subList(0, maxCount) : viewObjectList;
            eachCategoryList.add(new Category<>(categoryInfo.categoryId, CategoryType.CATEGORIES, categoryInfo, viewObjects, hasMoreButton));
        }
        return eachCategoryList;
    }

    /**
     * Maps a row to the search condition behind its more or list action. PICKUP and CATEGORIES
     * rows fall to the default branch. There a row without categoryInfo, such as the pickup row,
     * yields null. The category id "1202" gets the new-contents condition, and any other category
     * gets an editor condition built from its info.
     */
    public InFlightSearchCondition makeSearchCondition(Category<InFlightMovieMediaInfoVo> category) {
        switch (category.type) {
            case RECOMMEND:
                return InFlightSearchConditionByMovieNewContents.createForRecommend(true, false, false);
            case HISTORY:
                return InFlightSearchConditionByMovieNewContents.createForMiddlePlaying(true, false, false);
            default:
                if (category.categoryInfo == null) {
                    return null;
                }
                if (category.categoryInfo.categoryId.equals("1202")) {
                    return InFlightSearchConditionByMovieNewContents.createForNew(true, false, false);
                } else {
                    return InFlightSearchConditionByEditor.fromCategoryInfo(category.categoryInfo, InFlightSearchConditionByEditor.MediaType.MOVIE);
                }
        }
    }

    /**
     * Looks up the latest metadata for the item's mediaUri in the current snapshot, so callers
     * holding an older VO get current fields. Returns null if there is no snapshot, no movie map,
     * or no entry for that uri.
     */
    public InFlightMovieMediaInfoVo getMediaInfo(final InFlightMovieMediaInfoVo media) {
        // InFlightのデータ取得
        final ViewModelData data = liveData.getValue();
        if (data == null) {
            return null;
        }
        if (data.inFlight.mediaInfoVo == null || data.inFlight.mediaInfoVo.movieInfoMap == null) {
            return null;
        }
        return data.inFlight.mediaInfoVo.movieInfoMap.get(media.mediaUri);
    }

    /**
     * postValue lets this be called from any thread; the value reaches observers later on the main
     * thread, unlike the setValue calls above.
     */
    public void onPlayButtonNoParentAlert() {
        mShowMessageActionLiveData.postValue(MessageParams.INFLIGHT_NO_PARENT_MEDIA_PLAY);
    }

    public void onImageNoParentAlert() {
        mShowMessageActionLiveData.postValue(MessageParams.INFLIGHT_NO_PARENT_MEDIA_DETAIL);
    }

    /**
     * Immutable wrapper made anew for each changed InFlight, so every change gives a new value
     * that both mapped LiveData recompute from.
     */
    public static class ViewModelData {
        public final InFlight inFlight;

        public ViewModelData(final InFlight inFlight) {
            this.inFlight = inFlight;
        }
    }
}
