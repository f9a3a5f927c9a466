/*
 * Builds the data behind the in-flight video list screen and turns its button presses into
 * background refreshes and one-time UI events. After ensureParentViewModels runs, each new
 * InFlight snapshot from the parent's Sources is wrapped in ViewModelData on liveData. Two mapped
 * streams derive from it: server reachability and the recycler model, which has pickup, history,
 * recommend and per-category rows plus the month header values. Click handlers read the current
 * liveData value, submit repository work to ThreadPools.forThinTask(), and report results through
 * MutableLiveData fields that the screen resets to null through the matching ...Done methods.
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
import jp.co.norvolin.dom.inflight.InFlightPersistence;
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
import jp.co.norvolin.dom.vos.CategoryIdConstants;
import jp.co.norvolin.dom.vos.InFlightCategoryInfoVo;
import jp.co.norvolin.dom.vos.InFlightMediaMetadataInfoVo;
import jp.co.norvolin.dom.vos.InFlightVideoMediaInfoVo;
import jp.co.norvolin.dom.vos.MediaFavoriteVo;
import jp.co.norvolin.dom.vos.MediaHistoryVo;
import jp.co.norvolin.dom.vos.MediaInfoVo;

/**
 * <p>動画コンテンツ一覧画面共通ViewModel</p>
 */
public class InFlightContentsVideoViewModel extends BaseMainViewModel {


    /**
     * Private, writable source of message requests; views observe it only through
     * showMessageActionLiveData, and both the UI thread and the worker runnables in this class
     * write to it.
     */
    private final MutableLiveData<MessageParam> mShowMessageActionLiveData = new MutableLiveData<>();

    public LiveData<MessageParam> showMessageActionLiveData = mShowMessageActionLiveData;

    /**
     * リモコン画面表示要求
     */
    private final MutableLiveData<String> mShowRemoteControlActionLiveData = new MutableLiveData<>();
    /**
     * Carries a value each time the remote-control screen should open; it is filled by
     * onInFlightLaunchMovieVideo in the parent class and cleared by onShowRemoteControlActionDone.
     */
    public final LiveData<String> showRemoteControlActionLiveData = mShowRemoteControlActionLiveData;


    /**
     * InFlightお気に入り追加完了
     */
    public MutableLiveData<InFlightVideoMediaInfoVo> getEndChildRefreshForFavoriteLiveData() {
        // Receives the media item through postValue once the add-favorite background refresh has
        // finished; onFavoriteAddInFlightButtonClickDone sets it back to null.
        return mEndChildRefreshForFavoriteLiveData;
    }

    /**
     * InFlightお気に入り削除完了
     */
    public MutableLiveData<InFlightVideoMediaInfoVo> getEndChildRefreshForRemoveFavoriteLiveData() {
        // Receives the media item once the remove-favorite background refresh has finished;
        // onFavoriteRemoveInFlightButtonClickDone sets it back to null.
        return mEndChildRefreshForRemoveFavoriteLiveData;
    }

    /**
     * 再生ボタンクリック完了
     */
    public MutableLiveData<InFlightVideoMediaInfoVo> getEndChildRefreshForPlayButtonLiveData() {
        // Receives the media item only when the play refresh found its child entry in
        // videoSeriesInfoMap; otherwise the no-child alert is shown instead.
        return mEndChildRefreshForPlayButtonLiveData;
    }

    private final MutableLiveData<InFlightVideoMediaInfoVo> mEndChildRefreshForFavoriteLiveData = new MutableLiveData<>();
    private final MutableLiveData<InFlightVideoMediaInfoVo> mEndChildRefreshForRemoveFavoriteLiveData = new MutableLiveData<>();
    private final MutableLiveData<InFlightVideoMediaInfoVo> mEndChildRefreshForPlayButtonLiveData = new MutableLiveData<>();


    /**
     * These three fields stay null until ensureParentViewModels has run, so any method here that
     * reads liveData must be called after it or it throws a NullPointerException.
     */
    public LiveData<ViewModelData> liveData;
    public LiveData<Boolean> isServerReachedLiveData;
    public LiveData<RecyclerInFlightContentsMediaListViewObject<InFlightVideoMediaInfoVo>> recyclerContentsLiveData;

    @Override
    public void ensureParentViewModels(Fragment fragment) {
        super.ensureParentViewModels(fragment);

        final MediatorLiveData<ViewModelData> mediatorLiveData = new MediatorLiveData<>();
        liveData = mediatorLiveData;

        // The observer keeps its own store, so each call to ensureParentViewModels starts
        // comparing again from empty.
        mediatorLiveData.addSource(getMainViewModel().getSourcesLiveData(), new Observer<Sources>() {

            final ComparableDataStore<InFlight> inFlightStore = ComparableDataStore.instanceEqual();

            @Override
            public void onChanged(Sources sources) {
                if (sources == null) {
                    return;
                }

                // When compareAndSet returns false the update is dropped, so the screen only gets
                // a new ViewModelData when the store accepts a changed InFlight.
                if (!inFlightStore.compareAndSet(sources.inFlight)) {
                    return;
                }

                // Reads back the value the store just accepted; requireNonNull throws if that
                // value was null instead of passing a null InFlight on.
                InFlight inFlight = Objects.requireNonNull(inFlightStore.get());

                mediatorLiveData.setValue(
                        new ViewModelData(
                                inFlight
                        )
                );
            }
        });

        isServerReachedLiveData = LiveDataUtil.map(liveData, new Function<ViewModelData, Boolean>() {
            @Override
            public Boolean apply(ViewModelData source) {
                return source.inFlight.serverAvailability.isAvailable;
            }
        });


        // Rebuilds the whole recycler model from scratch on every ViewModelData emission; a null
        // result means there is nothing to list.
        recyclerContentsLiveData = LiveDataUtil.map(liveData, new Function<ViewModelData, RecyclerInFlightContentsMediaListViewObject<InFlightVideoMediaInfoVo>>() {
            @Override
            public RecyclerInFlightContentsMediaListViewObject<InFlightVideoMediaInfoVo> apply(ViewModelData source) {
                if (source == null) {
                    return null;
                }

                InFlightMediaMetadataInfoVo metadataInfo = source.inFlight.mediaInfoVo;

                // With no metadata or an empty video map, the history and month values are not
                // built either, so the list is null as a whole.
                if (metadataInfo == null || metadataInfo.videoInfoMap.isEmpty()) {
                    return null;
                }

                // Every row here is capped at 10 items; with 14 pickup entries only the first 10
                // are kept.
                RecyclerInFlightContentsMediaListViewObject.Category<InFlightVideoMediaInfoVo> pickupCategory = createMediaListViewObject(
                        metadataInfo.pickupVideoInfos, source.inFlight.inputInfoVo.favoriteMediaUriSet,
                        RecyclerInFlightContentsMediaListViewObject.CategoryType.PICKUP,
                        10
                );

                RecyclerInFlightContentsMediaListViewObject.Category<InFlightVideoMediaInfoVo> historyCategory = createHistoryListViewObject(
                        source.inFlight.inputInfoVo.historyVideoInfos, source.inFlight.inputInfoVo.favoriteMediaUriSet, source.inFlight.pairingStatus.isPaired,
                        10
                );

                RecyclerInFlightContentsMediaListViewObject.Category<InFlightVideoMediaInfoVo> recommendCategory = createMediaListViewObject(
                        metadataInfo.recommendVideoInfos, source.inFlight.inputInfoVo.favoriteMediaUriSet,
                        RecyclerInFlightContentsMediaListViewObject.CategoryType.RECOMMEND,
                        10
                );


                // Categories are kept in the order of videoCategoryInfos; categories that end up
                // empty or excluded are left out rather than passed as null.
                List<RecyclerInFlightContentsMediaListViewObject.Category<InFlightVideoMediaInfoVo>> categoryCategories = createEachCategoryInFlight(
                        metadataInfo.videoCategoryInfos, metadataInfo.videoInfoMap, source.inFlight.inputInfoVo.favoriteMediaUriSet,
                        10
                );


                RecyclerInFlightContentsMediaListViewObject.Contents<InFlightVideoMediaInfoVo> contents = new RecyclerInFlightContentsMediaListViewObject.Contents<>(
                        pickupCategory,
                        historyCategory,
                        null,//最新はビデオ一覧画面には無いので、ここでnullにしている
                        recommendCategory,
                        categoryCategories
                );

                //コンテンツ一覧とは独立した年月パラメーター類
                Calendar jstNow = CalendarUtil.getJstCalendar();
                // The format is fixed to JST and Locale.US so the yyyyMM string always uses ASCII
                // digits and Integer.parseInt can read it.
                SimpleDateFormat monthYyyymmFormat = CalendarUtil.createDateFormat("yyyyMM", Locale.US, CalendarUtil.JST);

                int todayYyyymm = Integer.parseInt(monthYyyymmFormat.format(jstNow.getTime()));
                int nextYyyymm;
                int previousYyyymm;

                // Days 21 and later offer the following month as next; days 1 to 7 offer the prior
                // month as previous; days 8 to 20 make today, previous and next all equal.
                // Calendar.add carries the year over, so the month after December gives a value in
                // the next year.
                if (jstNow.get(Calendar.DAY_OF_MONTH) >= 21) {
                    // This changes jstNow itself, which is why todayYyyymm was read before the
                    // add.
                    jstNow.add(Calendar.MONTH, 1);
                    nextYyyymm = Integer.parseInt(monthYyyymmFormat.format(jstNow.getTime()));
                    previousYyyymm = todayYyyymm;
                } else if (jstNow.get(Calendar.DAY_OF_MONTH) <= 7) {
                    jstNow.add(Calendar.MONTH, -1);
                    nextYyyymm = todayYyyymm;
                    previousYyyymm = Integer.parseInt(monthYyyymmFormat.format(jstNow.getTime()));
                } else {
                    previousYyyymm = todayYyyymm;
                    nextYyyymm = todayYyyymm;
                }

                //サーバー到達可能時は当月、それ以外は保存済みの閲覧対象年月
                int headerTargetDateYyyymm = source.inFlight.inputInfoVo.targetBrowsingYyyymm;

                if (source.inFlight.serverAvailability.isAvailable) {
                    headerTargetDateYyyymm = todayYyyymm;
                }

                return new RecyclerInFlightContentsMediaListViewObject<>(
                        todayYyyymm, previousYyyymm, nextYyyymm, headerTargetDateYyyymm, source.inFlight.serverAvailability.isAvailable,
                        source.inFlight.pairingStatus.isPaired,
                        false,
                        null,
                        contents
                );
            }

        });


    }

    /**
     * Refreshes using the month already saved in the current snapshot; it does nothing before the
     * first ViewModelData arrives.
     */
    public void onRefresh(final boolean isSelectedLangJp) {
        ViewModelData vm = liveData.getValue();
        if (vm == null) return;
        onRefresh(isSelectedLangJp, vm.inFlight.inputInfoVo.targetBrowsingYyyymm);

    }

    /**
     * The snapshot is read on the calling thread and captured, so the worker uses the server
     * availability seen when the refresh was asked for, even if liveData changes meanwhile.
     */
    private void onRefresh(final boolean isSelectedLangJp, final int displayTargetYyyymm) {

        final ViewModelData vm = liveData.getValue();
        if (vm == null) return;

        ThreadPools.forThinTask().submit(new Runnable() {
            @Override
            public void run() {
                // The second argument is true exactly when the snapshot reports the server as
                // unavailable; the refresh result is not returned here and reaches the screen only
                // through the repository's Sources updates.
                MainRepository.getInstance().executeInFlightRefresh(
                        MediaInfoVo.MediaTypeEnum.VIDEO,
                        (!vm.inFlight.serverAvailability.isAvailable),
                        isSelectedLangJp,
                        false,
                        displayTargetYyyymm
                );
            }
        });
    }


    /**
     * Setting null after the message is shown means an observer that attaches later receives null
     * rather than the same message again.
     */
    public void onShowMessageActionDone() {
        mShowMessageActionLiveData.setValue(null);
    }
    public void onShowRemoteControlActionDone() {
        mShowRemoteControlActionLiveData.setValue(null);
    }

    /**
     * 月選択ダイアログで月を選んだ際、取得対象月を保存して再取得する
     */
    public void onMonthDecide(int targetYyyymm, final boolean isSelectedLangJp) {
        // Logs the chosen yyyyMM value, not only a month number.
        Logger.d("[IFE] ビデオ一覧画面　月選択="+targetYyyymm+"月");
        // The month is saved first, then passed to onRefresh directly, so the refresh uses the
        // chosen month even if liveData still holds the earlier saved value.
        MainRepository.getInstance().saveInFlightYYYYMM(targetYyyymm);
        onRefresh(isSelectedLangJp, targetYyyymm);
    }

    /**
     * お気に入り登録ボタンの処理
     *
     * @param mediaFavorites お気に入りに登録するメディア番組
     */
    public void onFavoriteAddButtonClick(List<MediaFavoriteVo> mediaFavorites) {
        // Converts to an array for the parent-class handler; an empty list gives an empty array.
        MediaFavoriteVo[] mediaFavoriteVos = mediaFavorites.toArray(new MediaFavoriteVo[0]);
        onAddFavoriteItemButton(mediaFavoriteVos, mShowMessageActionLiveData);
    }

    public void onParentFavoriteRemoveButtonClick(MediaFavoriteVo mediaFavorite) {
        onRemoveParentFavoriteItemButton(mediaFavorite, mShowMessageActionLiveData);
    }

    /**
     * お気にいり削除ボタンの処理
     *
     * @param mediaFavorites お気に入りから削除するメディア番組
     */
    public void onChildFavoriteRemoveBottonClick(List<MediaFavoriteVo> mediaFavorites) {
        MediaFavoriteVo[] mediaFavoriteVos = mediaFavorites.toArray(new MediaFavoriteVo[0]);
        onRemoveFavoriteItemButton(mediaFavoriteVos, mShowMessageActionLiveData);
    }

    /**
     * 再生ボタン押下の処理
     */
    public void onPlayMedia(String format, String mediaUri, String subMediaUrl) {
        // All three strings are passed unchanged; results come back on the message and
        // remote-control LiveData fields.
        onInFlightLaunchMovieVideo(format, mediaUri, subMediaUrl, mShowMessageActionLiveData, mShowRemoteControlActionLiveData);
    }


    /**
     * Builds one row from an array of videos; it returns null for a null array or one that yields
     * no items, so the row is omitted. The truncated flag given to Category is always false here,
     * even when items are cut to truncationCount.
     */
    private RecyclerInFlightContentsMediaListViewObject.Category<InFlightVideoMediaInfoVo> createMediaListViewObject(InFlightVideoMediaInfoVo[] mediaInfoVos, Set<String> favoriteMediaUriSet, RecyclerInFlightContentsMediaListViewObject.CategoryType categoryType, int truncationCount) {
        if (mediaInfoVos == null) return null;
        List<InFlightContentsThumbnailInfoViewObject<InFlightVideoMediaInfoVo>> items = new ArrayList<>();
        for (InFlightVideoMediaInfoVo mediaInfoVo : mediaInfoVos) {
            boolean isFavorite;
            // A null favorite set marks every item as not a favorite rather than failing.
            if (favoriteMediaUriSet != null) {
                isFavorite = favoriteMediaUriSet.contains(mediaInfoVo.mediaUri);
            } else {
                isFavorite = false;
            }

            // PICKUP rows use the wide placeholder and pickupImageUrl; every other type uses the
            // poster placeholder and posterImageUrl.
            InFlightContentsThumbnailInfoViewObject<InFlightVideoMediaInfoVo> item = InFlightContentsThumbnailInfoViewObject.create(
                    mediaInfoVo.mediaUri,
                    categoryType == RecyclerInFlightContentsMediaListViewObject.CategoryType.PICKUP ? R.drawable.noimage_320x180 : R.drawable.noimage_120x180,
                    categoryType == RecyclerInFlightContentsMediaListViewObject.CategoryType.PICKUP ? mediaInfoVo.pickupImageUrl : mediaInfoVo.posterImageUrl,
                    isFavorite,
                    mediaInfoVo.title,
                    null,
                    false,
                    0f,
                    mediaInfoVo
            );

            items.add(item);
        }

        if (items.isEmpty()) return null;
        // A truncationCount of 0 or less keeps every item; the result is a subList view of the
        // built list.
        if (truncationCount > 0 && items.size() > truncationCount) {
            items = items.subList(0, truncationCount);
        }

        RecyclerInFlightContentsMediaListViewObject.Category<InFlightVideoMediaInfoVo> out = new RecyclerInFlightContentsMediaListViewObject.Category<>(
            categoryType.identifier,
                    categoryType,
                    null,
                    items,
                    false
        );

        return out;
    }


    /**
     * Builds the history row from history entries, adding subtext, the pairing flag and a progress
     * value that the other rows leave empty.
     */
    private RecyclerInFlightContentsMediaListViewObject.Category<InFlightVideoMediaInfoVo> createHistoryListViewObject(MediaHistoryVo[] mediaHistoryVos, Set<String> favoriteMediaUriSet, boolean isPaired, int truncationCount) {
        if (mediaHistoryVos == null) return null;
        List<InFlightContentsThumbnailInfoViewObject<InFlightVideoMediaInfoVo>> items = new ArrayList<>();
        for (MediaHistoryVo mediaHistoryVo : mediaHistoryVos) {
            boolean isFavorite;
            if (favoriteMediaUriSet != null) {
                isFavorite = favoriteMediaUriSet.contains(mediaHistoryVo.mediaUri);
            } else {
                isFavorite = false;
            }


            //プログレスバーの値を計算
            double progress;

            //再生時間が0より大きい場合は進捗を算出
            if (mediaHistoryVo.duration > 0) {
                // Both values are divided as double, so an entry with elapsedTime 300 and duration
                // 1200 gives 0.25; entries with a duration of zero or less show 0 and never divide
                // by zero.
                progress = (double) mediaHistoryVo.elapsedTime / mediaHistoryVo.duration;
            } else {
                progress = 0;
            }
            Logger.d("再生時間" + progress);

            // The item is keyed by the parent URI when the entry has one, so an episode in history
            // is listed under its parent; the payload is a video info built from the history
            // entry.
            InFlightContentsThumbnailInfoViewObject<InFlightVideoMediaInfoVo> item = InFlightContentsThumbnailInfoViewObject.create(
                    mediaHistoryVo.parentMediaUri != null ? mediaHistoryVo.parentMediaUri : mediaHistoryVo.mediaUri,
                    R.drawable.noimage_120x180,
                    mediaHistoryVo.imageUrl,
                    isFavorite,
                    mediaHistoryVo.title,
                    mediaHistoryVo.subtext,
                    isPaired,
                    (float) progress,
                    InFlightVideoMediaInfoVo.create(
                            mediaHistoryVo
                    )
            );

            items.add(item);
        }

        if (items.isEmpty()) return null;
        // Unlike createMediaListViewObject, this row records whether it was cut, so 12 entries
        // with a cap of 10 give isTruncated true.
        boolean isTruncated = truncationCount > 0 && items.size() > truncationCount;
        if (isTruncated) {
            items = items.subList(0, truncationCount);
        }

        // The row identifier is the enum name in lower case, here "history", using Locale.US so
        // the result does not depend on the device locale.
        RecyclerInFlightContentsMediaListViewObject.Category<InFlightVideoMediaInfoVo> out = new RecyclerInFlightContentsMediaListViewObject.Category<>(
            RecyclerInFlightContentsMediaListViewObject.CategoryType.HISTORY.name().toLowerCase(Locale.US),
                    RecyclerInFlightContentsMediaListViewObject.CategoryType.HISTORY,
                    null,
                    items,
                    isTruncated
        );

        return out;
    }


    /**
     * Builds one row per category in the given order; the list is null only when categories is
     * null, and may be empty when every category is skipped.
     */
    private List<RecyclerInFlightContentsMediaListViewObject.Category<InFlightVideoMediaInfoVo>> createEachCategoryInFlight(InFlightCategoryInfoVo[] categories, Map<String, InFlightVideoMediaInfoVo> mediaInfoMap, Set<String> favoriteMediaUriSet, int truncationCount) {
        if (categories == null) return null;

        List<RecyclerInFlightContentsMediaListViewObject.Category<InFlightVideoMediaInfoVo>> out = new ArrayList<>();

        for (InFlightCategoryInfoVo category : categories) {
            if (category.mediaUris == null) {
                continue;
            }
            //除外対象のカテゴリーIDはリストに表示しない
            if (CategoryIdConstants.EXCLUDE_CATEGORY_ID_SET_SHOW_CONTENTS_LIST.contains(category.categoryId)) {
                Logger.d("[IFE] TV一覧画面　表示除外対象categoryIdのため表示しない. categoryId=" + category.categoryId + ", title=" + category.title);
                continue;
            }

            List<InFlightContentsThumbnailInfoViewObject<InFlightVideoMediaInfoVo>> items = new ArrayList<>();
            for (String mediaUri : category.mediaUris) {
                InFlightVideoMediaInfoVo mediaInfoVo = null;
                if (mediaInfoMap != null) {
                    mediaInfoVo = mediaInfoMap.get(mediaUri);
                }

                // URIs missing from the video map, or every URI when the map is null, are skipped
                // silently, so a category can end up with fewer items than mediaUris.
                if (mediaInfoVo == null) continue;

                boolean isFavorite;
                if (favoriteMediaUriSet != null) {
                    // Favorite state is checked against the category's URI, which is the same key
                    // used to look the item up in the map.
                    isFavorite = favoriteMediaUriSet.contains(mediaUri);
                } else {
                    isFavorite = false;
                }

                InFlightContentsThumbnailInfoViewObject<InFlightVideoMediaInfoVo> item = InFlightContentsThumbnailInfoViewObject.create(
                        mediaUri,
                        R.drawable.noimage_120x180,
                        mediaInfoVo.posterImageUrl,
                        isFavorite,
                        mediaInfoVo.title,
                        null,
                        false,
                        0f,
                        mediaInfoVo
                );

                items.add(item);
            }

            // A category with no resolvable items is left out entirely instead of being sent as an
            // empty row.
            if (items.isEmpty()) continue;

            boolean isTruncated = truncationCount > 0 && items.size() > truncationCount;
            if (isTruncated) {
                items = items.subList(0, truncationCount);
            }

            // Unlike the fixed rows, each category row is keyed by its categoryId and keeps its
            // InFlightCategoryInfoVo, which makeSearchCondition relies on.
            RecyclerInFlightContentsMediaListViewObject.Category<InFlightVideoMediaInfoVo> catObj = new RecyclerInFlightContentsMediaListViewObject.Category<>(
                    category.categoryId,
                    RecyclerInFlightContentsMediaListViewObject.CategoryType.CATEGORIES,
                    category,
                    items,
                    isTruncated
            );
            out.add(catObj);
        }

        return out;
    }

    /**
     * 検索条件を生成
     */
    public InFlightSearchCondition makeSearchCondition(RecyclerInFlightContentsMediaListViewObject.Category<InFlightVideoMediaInfoVo> in) {

        // RECOMMEND and HISTORY map to fixed conditions; every other type falls to the default
        // branch and needs categoryInfo.
        switch (in.type) {
            case RECOMMEND:
                return InFlightSearchConditionByMovieNewContents.createForRecommend(
                        false,
                        false,
                        true
                );
            case HISTORY:
                return InFlightSearchConditionByMovieNewContents.createForMiddlePlaying(
                        false,
                        false,
                        true
                );

            default:
                // PICKUP rows are built with null categoryInfo, so they yield null here;
                // CATEGORIES rows build an editor condition for video media.
                return in.categoryInfo == null ? null : InFlightSearchConditionByEditor.fromCategoryInfo(in.categoryInfo, InFlightSearchConditionByEditor.MediaType.VIDEO);
        }
    }


    /**
     * Clears the play event after it is handled so it is not delivered again to a new observer.
     */
    public void onPlayButtonClickDone() {
        mEndChildRefreshForPlayButtonLiveData.setValue(null);
    }

    /**
     * Refreshes the selected item's child data on a worker thread, then either posts the item for
     * playback or shows the no-child alert.
     */
    public void onPlayButtonClick(final InFlightVideoMediaInfoVo videoInfoInFlight, final boolean isSelectedLangJp) {

        final ViewModelData vm = liveData.getValue();
        if (vm == null) return;

        // When beginAsyncUiBlockingAction returns true the click is dropped and no work is
        // submitted.
        if (beginAsyncUiBlockingAction()) return;

        ThreadPools.forThinTask().submit(new Runnable() {
            @Override
            public void run() {
                try {
                    MainRepository.getInstance().executeInFlightChildRefresh(
                            videoInfoInFlight.mediaUri,
                            MediaInfoVo.MediaTypeEnum.VIDEO,
                            (!vm.inFlight.serverAvailability.isAvailable),
                            isSelectedLangJp,
                            vm.inFlight.inputInfoVo.targetBrowsingYyyymm
                    );

                    // liveData is read again after the refresh, because the child entry is looked
                    // up in the newest snapshot, not in the one captured before the refresh.
                    ViewModelData vmo = liveData.getValue();

                    if (vmo == null) {
                        return;
                    }
                    //子メディア情報が登録されているか判定
                    if (vmo.inFlight.mediaInfoVo != null && vmo.inFlight.mediaInfoVo.videoSeriesInfoMap.get(videoInfoInFlight.childMediaUri) != null) {
                        mEndChildRefreshForPlayButtonLiveData.postValue(videoInfoInFlight);
                    } else {
                        Logger.d("子メディア情報が見つからない. mediaUri=" + videoInfoInFlight.childMediaUri);
                        // This runs on the worker thread, which works because the alert uses
                        // postValue.
                        onPlayButtonNoChildAlert();
                    }
                } catch (Exception e) {
                    Logger.w(e);
                } finally {
                    // Runs on every path, including the early return when no snapshot exists and
                    // any caught exception, so each accepted begin call is matched by an end.
                    endAsyncUiBlockingAction();
                }
            }
        });
    }

    /**
     * コンテンツ一覧画面のアイテムのお気に入り追加ボタンが押下された時の処理
     *
     * @param videoMediaInfoVo お気に入り追加するアイテムのVo
     * @param isSelectedLangJp 日本語選択中かどうか
     */
    public void onFavoriteAddInFlightButtonClick(final InFlightVideoMediaInfoVo videoMediaInfoVo, final boolean isSelectedLangJp) {
        // Same flow as the remove handler, but it records the URI as a temporary favorite and
        // reports through the add-favorite event.
        final ViewModelData vm = liveData.getValue();
        if (vm == null) return;

        // When beginAsyncUiBlockingAction returns true the click is dropped, matching
        // onPlayButtonClick.
        if (beginAsyncUiBlockingAction()) return;

        ThreadPools.forThinTask().submit(new Runnable() {
            @Override
            public void run() {
                try {
                    //お気に入り対象のURI（子アイテムがあれば子アイテムのURI）
                    String mediaUri = videoMediaInfoVo.childMediaUri != null ? videoMediaInfoVo.childMediaUri : videoMediaInfoVo.mediaUri;

                    //お気に入りに仮に追加しておく
                    InFlightPersistence.getInstance().putTempFavorite(mediaUri, true);

                    // The refresh is requested for the parent mediaUri even when the temporary
                    // favorite was stored under the child URI.
                    MainRepository.getInstance().executeInFlightChildRefresh(
                            videoMediaInfoVo.mediaUri,
                            MediaInfoVo.MediaTypeEnum.VIDEO,
                            (!vm.inFlight.serverAvailability.isAvailable),
                             isSelectedLangJp,
                            vm.inFlight.inputInfoVo.targetBrowsingYyyymm
                    );

                    // Posted only when the refresh did not throw; on an exception the temporary
                    // favorite stays until cleanup runs.
                    mEndChildRefreshForFavoriteLiveData.postValue(videoMediaInfoVo);

                } catch (Exception e) {
                    Logger.w(e);
                } finally {
                    endAsyncUiBlockingAction();
                }
            }
        });
    }

    /**
     * Must run on the main thread because it uses setValue; it clears the add event once handled.
     */
    public void onFavoriteAddInFlightButtonClickDone() {
        this.mEndChildRefreshForFavoriteLiveData.setValue(null);
    }

    /**
     * InFlightお気に入り登録キャンセル時の処理
     */
    public void onFavoriteAddCancel() {
        // Calls Logger.d with no message, then discards all temporary in-flight favorites through
        // the repository.
        Logger.d();
        MainRepository.getInstance().cleanupInFlightTempFavorites();
    }


    /**
     * コンテンツ一覧画面のアイテムのお気に入り削除ボタンが押下された時の処理
     *
     * @param videoMediaInfoVo お気に入りから削除するアイテムのVo
     * @param isSelectedLangJp 日本語選択中かどうか
     */
    public void onFavoriteRemoveInFlightButtonClick(final InFlightVideoMediaInfoVo videoMediaInfoVo, final boolean isSelectedLangJp) {
        // Same flow as the add handler, but the temporary state stored is false and the result
        // goes to the remove-favorite event.
        final ViewModelData vm = liveData.getValue();
        if (vm == null) return;

        if (beginAsyncUiBlockingAction()) return;

        ThreadPools.forThinTask().submit(new Runnable() {
            @Override
            public void run() {
                try {
                    //お気に入り対象のURI（子アイテムがあれば子アイテムのURI）
                    String mediaUri = videoMediaInfoVo.childMediaUri != null ? videoMediaInfoVo.childMediaUri : videoMediaInfoVo.mediaUri;

                    //お気に入りから仮に外しておく
                    InFlightPersistence.getInstance().putTempFavorite(mediaUri, false);

                    // As with adding, the refresh targets the parent mediaUri, and the month comes
                    // from the captured snapshot.
                    MainRepository.getInstance().executeInFlightChildRefresh(
                            videoMediaInfoVo.mediaUri,
                            MediaInfoVo.MediaTypeEnum.VIDEO,
                            (!vm.inFlight.serverAvailability.isAvailable),

                            isSelectedLangJp,
                            vm.inFlight.inputInfoVo.targetBrowsingYyyymm
                    );

                    // Not posted when the refresh throws; the exception is only logged and the UI
                    // lock is still released in finally.
                    mEndChildRefreshForRemoveFavoriteLiveData.postValue(videoMediaInfoVo);
                } catch (Exception e) {
                    Logger.w(e);
                } finally {
                    endAsyncUiBlockingAction();
                }
            }
        });
    }

    /**
     * Clears the remove event on the main thread after the screen has handled it.
     */
    public void onFavoriteRemoveInFlightButtonClickDone() {
        this.mEndChildRefreshForRemoveFavoriteLiveData.setValue(null);
    }


    /**
     * Looks the item up by its mediaUri in the current snapshot's video map; it returns null when
     * there is no snapshot or no metadata, and when the URI is not in the map.
     */
    public InFlightVideoMediaInfoVo getMediaInfo(InFlightVideoMediaInfoVo mediaInfoInFlight) {

        ViewModelData vm = liveData.getValue();
        if (vm == null) return null;

        InFlight inFlight = vm.inFlight;
        if (inFlight.mediaInfoVo == null || inFlight.mediaInfoVo.videoInfoMap == null) {
            return null;
        }


        String mediaUri = mediaInfoInFlight.mediaUri;
        return inFlight.mediaInfoVo.videoInfoMap.get(mediaUri);
    }

    /**
     * 親番組が無い為、再生出来ない旨のアラート表示
     */
    public void onPlayButtonNoParentAlert() {
        //アラート表示
        mShowMessageActionLiveData.postValue(MessageParams.INFLIGHT_NO_PARENT_MEDIA_PLAY);
    }

    /**
     * 親番組が無い為、詳細画面への遷移を行わない旨のアラート表示
     */
    public void onImageNoParentAlert() {
        //アラート表示
        mShowMessageActionLiveData.postValue(MessageParams.INFLIGHT_NO_PARENT_MEDIA_DETAIL);
    }


    /**
     * 子番組が無い為、再生出来ない旨のアラート表示
     */
    public void onPlayButtonNoChildAlert() {
        //アラート表示
        mShowMessageActionLiveData.postValue(MessageParams.INFLIGHT_NO_CHILD_MEDIA_PLAY);
    }


    /**
     * Immutable wrapper for one InFlight snapshot; a new instance is created for each accepted
     * change, so the mapped streams emit again even when fields inside InFlight are reused.
     */
    public static class ViewModelData {
        public final InFlight inFlight;

        public ViewModelData(InFlight inFlight) {
            this.inFlight = inFlight;
        }
    }
}
