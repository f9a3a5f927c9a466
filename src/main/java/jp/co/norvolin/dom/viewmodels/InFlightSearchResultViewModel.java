/*
 * Backs the in-flight search result screen: it holds the current InFlight, adds and removes
 * favorites, and reports outcomes through one-shot LiveData events. ensureParentViewModels builds
 * liveData from the main view model's Sources, emitting only when inFlight changes, and maps it to
 * searchMediaInfoLiveData. The favorite and category methods read liveData's current value, and
 * they do nothing or return null until one has arrived. Adding a single video or audio favorite
 * stores a temporary favorite and refreshes that item's children on a worker thread, then posts
 * the item to its own completion event; onFavoriteAddCancel discards the temporary favorites. Bulk
 * add and remove go through base class methods that report into mShowMessageActionLiveData, and
 * each event is cleared to null by its Done method.
 */
package jp.co.norvolin.dom.viewmodels;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;
import androidx.arch.core.util.Function;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.List;

import jp.co.norvolin.dom.inflight.InFlightPersistence;
import jp.co.norvolin.dom.repositories.MainRepository;
import jp.co.norvolin.dom.sources.InFlight;
import jp.co.norvolin.dom.sources.Sources;
import jp.co.norvolin.dom.threadpools.ThreadPools;
import jp.co.norvolin.dom.utils.ComparableDataStore;
import jp.co.norvolin.dom.utils.LiveDataUtil;
import jp.co.norvolin.dom.utils.Logger;
import jp.co.norvolin.dom.utils.MessageParam;
import jp.co.norvolin.dom.vos.InFlightAudioMediaInfoVo;
import jp.co.norvolin.dom.vos.InFlightCategoryInfoVo;
import jp.co.norvolin.dom.vos.InFlightVideoMediaInfoVo;
import jp.co.norvolin.dom.vos.MediaFavoriteVo;
import jp.co.norvolin.dom.vos.MediaInfoVo;

/**
 * <h1>機内エンターテインメント画面で表示する検索結果のデータを管理するViewModel.</h1>
 */
public class InFlightSearchResultViewModel extends BaseMainViewModel {

    // ===============================================================
    // fields.
    // ===============================================================

    /** 画面側で表示操作が必要なメッセージ. */
    private final MutableLiveData<MessageParam> mShowMessageActionLiveData = new MutableLiveData<>();

    /** 画面側で表示操作が必要なメッセージ. */
    public final LiveData<MessageParam> showMessageActionLiveData = this.mShowMessageActionLiveData;

    /** ビデオのお気に入り追加のリフレッシュ完了. */
    private final MutableLiveData<InFlightVideoMediaInfoVo> mEndChildRefreshForVideoFavoriteLiveData = new MutableLiveData<>();

    /** Fragmentにイベントを通知. */
    public final LiveData<InFlightVideoMediaInfoVo> endChildRefreshForVideoFavoriteLiveData = this.mEndChildRefreshForVideoFavoriteLiveData;

    /** オーディオのお気に入り追加のリフレッシュ完了. */
    private final MutableLiveData<InFlightAudioMediaInfoVo> mEndChildRefreshForAudioFavoriteLiveData = new MutableLiveData<>();

    /** Fragmentにイベントを通知. */
    public final LiveData<InFlightAudioMediaInfoVo> endChildRefreshForAudioFavoriteLiveData = this.mEndChildRefreshForAudioFavoriteLiveData;

    /**
     * Null until ensureParentViewModels, and replaced with a new mediator on each call.
     */
    public MediatorLiveData<ViewModelData> liveData;

    /**
     * Mapped from liveData, it emits the same InFlight object that the current ViewModelData holds
     * as searchMediaInfo.
     */
    public LiveData<InFlight> searchMediaInfoLiveData;

	// ===============================================================
    // overridden methods.
    // ===============================================================

    @Override
    public void ensureParentViewModels(@NonNull Fragment fragment) {
        super.ensureParentViewModels(fragment);
        this.liveData = new MediatorLiveData<>();

        // 他ViewModelからイベントを受け取るなどして自身のLiveDataをMediatorLiveDataとして構成.
        this.liveData.addSource(this.getMainViewModel().getSourcesLiveData(), new Observer<Sources>() {
            // Per-observer store of the last InFlight accepted, so unchanged inFlight values do
            // not re-emit.
            final ComparableDataStore<InFlight> inFlightStore = ComparableDataStore.instanceEqual();
            @Override public void onChanged(@Nullable Sources sources) {
                // A null Sources leaves liveData unchanged.
                if (sources == null) return;
                // inFlight情報に変わりがなければ何もしない.
                if (!this.inFlightStore.compareAndSet(sources.inFlight)) return;

                InFlight newSearchMediaInfo = this.inFlightStore.getNonNull();

                // ViewModelDataを生成してセット.
                ViewModelData viewModelData = new ViewModelData(newSearchMediaInfo);
                InFlightSearchResultViewModel.this.liveData.setValue(viewModelData);
            }
        });

        // generate live data.
        this.searchMediaInfoLiveData = LiveDataUtil.map(this.liveData, new Function<ViewModelData, InFlight>() {
            @Override public InFlight apply(ViewModelData data) {
                return data.searchMediaInfo;
            }
        });
    }

    // ===============================================================
    // methods.
    // ===============================================================

    /** 「お気に入り」の追加または削除. */
    public void onAddOrRemoveFavorite(@NonNull List<MediaFavoriteVo> favoriteVoList, boolean isAdd) {
        // Both branches turn the list into an array, so an empty list reaches the base class as an
        // empty array.
        if (isAdd){
            this.onAddFavoriteItemButton(favoriteVoList.toArray(new MediaFavoriteVo[0]), this.mShowMessageActionLiveData);
        }else{
            this.onRemoveFavoriteItemButton(favoriteVoList.toArray(new MediaFavoriteVo[0]), this.mShowMessageActionLiveData);
        }
    }

    /** 「お気に入り」削除ボタンを押下された場合. */
    public void onRemoveVideoAudioFavoriteButtonClick(@NonNull MediaFavoriteVo item) {
        // Removing a single item uses the same message LiveData as the bulk add and remove, so all
        // of them surface through showMessageActionLiveData.
        this.onRemoveParentFavoriteItemButton(item, this.mShowMessageActionLiveData);
    }

    /** お気に入り追加操作のキャンセル. */
    public void onFavoriteAddCancel() {
        Logger.d();

        // 一時お気に入りを消す.
        MainRepository.getInstance().cleanupInFlightTempFavorites();
    }

    /** 機内エンターテインメントの ビデオ 1件について「お気に入り」にする. */
    public void onAddVideoFavoriteButtonClick(@NonNull final InFlightVideoMediaInfoVo videoInfo, final boolean isSelectedLangJp) {
        // checking condition.
        ViewModelData data = this.liveData.getValue();
        // Captured on the calling thread, so the worker uses one snapshot of searchMediaInfo even
        // if liveData changes while it runs.
        if (data == null) return;

        // If beginAsyncUiBlockingAction returns true the tap is ignored. Otherwise
        // endAsyncUiBlockingAction in finally always closes the action, on success or failure.
        if (this.beginAsyncUiBlockingAction()) return;

        ThreadPools.forThinTask().submit(new Runnable() {
            @Override @WorkerThread public void run() {
                try {
                    // 一時お気に入りとして登録.
                    InFlightPersistence.getInstance().putTempFavorite(videoInfo.mediaUri, true);

                    // 子要素をリフレッシュ.
                    MainRepository.getInstance().executeInFlightChildRefresh(videoInfo.mediaUri, MediaInfoVo.MediaTypeEnum.VIDEO,
                            (!data.searchMediaInfo.serverAvailability.isAvailable),
                            isSelectedLangJp, data.searchMediaInfo.inputInfoVo.targetBrowsingYyyymm);

                    // 結果を通知.
                    InFlightSearchResultViewModel.this.mEndChildRefreshForVideoFavoriteLiveData.postValue(videoInfo);
                } catch (Exception e) {
                    // Failures are only logged, so no completion event is posted, and any
                    // temporary favorite already stored is not removed here.
                    Logger.w(e);
                } finally {
                    // 処理完了
                    InFlightSearchResultViewModel.this.endAsyncUiBlockingAction();
                }
            }
        });
    }

    /** 機内エンターテインメントの オーディオ 1件について「お気に入り」にする. */
    public void onAddAudioFavoriteButtonClick(@NonNull final InFlightAudioMediaInfoVo audioInfo, final boolean isSelectedLangJp) {
        // checking condition.
        ViewModelData data = this.liveData.getValue();
        if (data == null) return;

        if (this.beginAsyncUiBlockingAction()) return;

        // Same sequence as the video case, but with AUDIO as the media type and its own completion
        // event.
        ThreadPools.forThinTask().submit(new Runnable() {
            @Override @WorkerThread public void run() {
                try {
                    // 一時お気に入りとして登録.
                    InFlightPersistence.getInstance().putTempFavorite(audioInfo.mediaUri, true);

                    // 子要素をリフレッシュ.
                    MainRepository.getInstance().executeInFlightChildRefresh(audioInfo.mediaUri, MediaInfoVo.MediaTypeEnum.AUDIO,
                            (!data.searchMediaInfo.serverAvailability.isAvailable),
                            isSelectedLangJp, data.searchMediaInfo.inputInfoVo.targetBrowsingYyyymm);

                    // 結果を通知.
                    InFlightSearchResultViewModel.this.mEndChildRefreshForAudioFavoriteLiveData.postValue(audioInfo);
                } catch (Exception e) {
                    Logger.w(e);
                } finally {
                    // 処理完了
                    InFlightSearchResultViewModel.this.endAsyncUiBlockingAction();
                }
            }
        });
    }

    /** カテゴリ名を取得.
     * @param item オーディオ情報. */
    public String getCategoryTitle(@NonNull InFlightAudioMediaInfoVo item) {
        // checking condition.
        ViewModelData data = this.liveData.getValue();
        // Any missing level yields null instead of a lookup: no data yet, no mediaInfoVo, or no
        // categoryInfoMap.
        if (data == null
                || data.searchMediaInfo.mediaInfoVo == null
                || data.searchMediaInfo.mediaInfoVo.categoryInfoMap == null) return null;

        // カテゴリアイテムが存在しない場合null. 親カテゴリがあればそちらを使う.
        InFlightCategoryInfoVo categoryInfo = item.categoryInfo == null ? null
                : item.categoryInfo.parentId == null ? item.categoryInfo
                : data.searchMediaInfo.mediaInfoVo.categoryInfoMap.get(item.categoryInfo.parentId);

        // For example, an item whose category has a null parentId returns that category's own
        // title. One whose parentId is "P1" returns the title of the categoryInfoMap entry "P1",
        // or null if the map has no such key.
        return categoryInfo == null ? null : categoryInfo.title;
    }

    /**
     * {@link #showMessageActionLiveData} の通知完了.
     */
    public void onShowMessageActionDone() {
        // Observers must treat the null that follows as no message to show.
        this.mShowMessageActionLiveData.setValue(null);
    }

    /**
     * お気に入り追加のリフレッシュ完了通知の完了.
     */
    public void onFavoriteAddInFlightButtonClickDone() {
        // Clears both completion events at once, so one Done call covers whichever of the video or
        // audio paths fired.
        this.mEndChildRefreshForVideoFavoriteLiveData.setValue(null);
        this.mEndChildRefreshForAudioFavoriteLiveData.setValue(null);
    }

    // ===============================================================
    // inners.
    // ===============================================================

    /** 表示用ViewModelデータ. */
    public static class ViewModelData {

        // ===============================================================
        // fields.
        // ===============================================================

        public final InFlight searchMediaInfo;

        // ===============================================================
        // constructors.
        // ===============================================================

        /**
         * インスタンスを生成.
         */
        ViewModelData(@NonNull InFlight searchMediaInfo) {
            // The result screen reads server availability, input info and the category map from
            // this InFlight.
            this.searchMediaInfo = searchMediaInfo;
        }
    }
}
