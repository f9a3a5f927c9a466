/*
 * Backs the audio tab of the in-flight favorites screen. It derives an InFlight snapshot from the
 * main view model's sources, resolves favorite tracks to audio and category info, and turns button
 * presses into playback, refresh, removal and reorder requests. ensureParentViewModels must run
 * first, because liveData, inFlightLiveData and isServerReachedLiveData stay null until it builds
 * them. Results for the UI arrive as one-shot events on the message and remote-control LiveData,
 * which the screen clears through the matching Done methods. Background work runs on the thin-task
 * pool and reports back with postValue.
 */
package jp.co.norvolin.dom.viewmodels;

import androidx.arch.core.util.Function;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.ArrayList;
import java.util.Objects;

import jp.co.norvolin.dom.enums.InFlightSeatFavoritesTransferResult;
import jp.co.norvolin.dom.repositories.MainRepository;
import jp.co.norvolin.dom.sources.InFlight;
import jp.co.norvolin.dom.sources.Sources;
import jp.co.norvolin.dom.threadpools.ThreadPools;
import jp.co.norvolin.dom.utils.ComparableDataStore;
import jp.co.norvolin.dom.utils.LiveDataUtil;
import jp.co.norvolin.dom.utils.Logger;
import jp.co.norvolin.dom.utils.MessageParam;
import jp.co.norvolin.dom.utils.MessageParams;
import jp.co.norvolin.dom.vos.InFlightAudioMediaInfoVo;
import jp.co.norvolin.dom.vos.InFlightCategoryInfoVo;
import jp.co.norvolin.dom.vos.MediaFavoriteVo;
import jp.co.norvolin.dom.vos.MediaInfoVo;

import org.apache.commons.lang3.StringUtils;

public class InFlightContentsFavoriteAudioViewModel extends BaseMainViewModel {

    /**
     * Private mutable holder for one-shot message events. The public field below is the same
     * object typed read-only, so only this class can emit. A null value means no message is
     * pending.
     */
    private final MutableLiveData<MessageParam> mShowMessageActionLiveData = new MutableLiveData<>();
    public final LiveData<MessageParam> showMessageActionLiveData = mShowMessageActionLiveData;
    /**
     * Carries the value that opens the remote control screen; it is handed to
     * onInFlightLaunchAudio and reset to null by onShowRemoteControlActionDone.
     */
    private final MutableLiveData<String> mShowRemoteControlActionLiveData = new MutableLiveData<>();
    public final LiveData<String> showRemoteControlActionLiveData = mShowRemoteControlActionLiveData;

    private LiveData<InFlight> inFlightLiveData;

    public LiveData<InFlight> getInFlightLiveData() {
        return inFlightLiveData;
    }

    public LiveData<Boolean> isServerReachedLiveData;

    /**
     * Emits a new ViewModelData only when the InFlight taken from the sources changes, and is null
     * until ensureParentViewModels runs.
     */
    public LiveData<ViewModelData> liveData;

    public static class ViewModelData {
        public final InFlight inFlight;

        ViewModelData(InFlight inFlight) {
            this.inFlight = inFlight;
        }
    }

    @Override
    public void ensureParentViewModels(Fragment fragment) {
        super.ensureParentViewModels(fragment);

        // init ViewModelData from sources
        MainViewModel mainViewModel = getMainViewModel();
        MediatorLiveData<ViewModelData> liveData = new MediatorLiveData<>();
        this.liveData = liveData;
        // The store lives inside this observer, so it remembers the last InFlight across Sources
        // updates and filters out updates in which only other parts of Sources changed.
        liveData.addSource(mainViewModel.getSourcesLiveData(), new Observer<Sources>() {
            final ComparableDataStore<InFlight> inFlightStore = ComparableDataStore.instanceEqual();

            @Override
            public void onChanged(Sources sources) {

                // データなし？
                if (sources == null) {
                    return;
                }

                // Sourceが変化していない？
                if (!inFlightStore.compareAndSet(sources.inFlight)) {
                    return;
                }

                // 最新値にViewModelDataを更新する
                InFlight inFlight = Objects.requireNonNull(inFlightStore.get());
                liveData.setValue(new ViewModelData(inFlight));
            }
        });

        // The mapping functions assume a non-null ViewModelData, which holds because the observer
        // above never sets null.
        this.inFlightLiveData = LiveDataUtil.map(liveData, new Function<ViewModelData, InFlight>() {
            @Override
            public InFlight apply(ViewModelData input) {
                return input.inFlight;
            }
        });

        this.isServerReachedLiveData = LiveDataUtil.map(liveData, new Function<ViewModelData, Boolean>() {
            @Override
            public Boolean apply(ViewModelData input) {
                return input.inFlight.serverAvailability.isAvailable;
            }
        });
    }

    /**
     * Captures the snapshot current at call time. The task reads data rather than the live value,
     * so a later update does not change the request already queued.
     */
    public void onRefresh(final boolean isSelectedLangJp) {
        ViewModelData data = this.liveData.getValue();
        if (data == null) {
            // 無視
            return;
        }
        ThreadPools.forThinTask().submit(new Runnable() {
            @Override
            public void run() {
                // Audioの更新リクエストを行う。
                MainRepository repository = MainRepository.getInstance();
                // The second argument is the inverse of the server-availability flag, so it is
                // true when the snapshot saw the server as unreachable; the browsing month also
                // comes from the snapshot.
                repository.executeInFlightRefresh(MediaInfoVo.MediaTypeEnum.AUDIO,
                        !data.inFlight.serverAvailability.isAvailable, isSelectedLangJp, false, data.inFlight.inputInfoVo.targetBrowsingYyyymm);
            }
        });

    }

    /**
     * Returns null both before media info has arrived and when the map has no entry for the key.
     */
    public InFlightAudioMediaInfoVo getMediaInfo(MediaFavoriteVo favorite) {
        InFlight inFlight = this.inFlightLiveData.getValue();
        if (inFlight == null ||
                inFlight.mediaInfoVo == null ||
                inFlight.mediaInfoVo.audioInfoMap == null) {
            // まだ受信していない
            return null;
        }

        // 親URIで検索
        String uri = (favorite.parentMediaUri != null) ? favorite.parentMediaUri : favorite.mediaUri;
        InFlightAudioMediaInfoVo info = inFlight.mediaInfoVo.audioInfoMap.get(uri);
        return info;
    }

    /**
     * Resolves a title in two hops: the favorite's parent URI gives a category from
     * categoryInfoByMediaUriMap, and that category's parentId gives the titled category from
     * categoryInfoMap. Any missing link yields null, including a favorite without parentMediaUri
     * or a null categoryInfoMap.
     */
    public String getCategoryTitle(MediaFavoriteVo favorite) {
        InFlight inFlight = this.inFlightLiveData.getValue();
        if (inFlight == null ||
                inFlight.mediaInfoVo == null ||
                inFlight.mediaInfoVo.categoryInfoByMediaUriMap == null) {
            // まだ受信していない
            return null;
        }
        // 子からカテゴリ取得
        InFlightCategoryInfoVo insertedCategory = null;
        {
            if (favorite.parentMediaUri != null) {
                insertedCategory = inFlight.mediaInfoVo.categoryInfoByMediaUriMap.get(favorite.parentMediaUri);
            }
        }
        // 親カテゴリからタイトル取得
        InFlightCategoryInfoVo parentCategory = null;
        {
            if (insertedCategory != null && inFlight.mediaInfoVo.categoryInfoMap != null) {
                parentCategory = inFlight.mediaInfoVo.categoryInfoMap.get(insertedCategory.parentId);
            }
        }
        // 見つけたタイトルを返却。見つからなければnull返却
        String insertedCategoryTitle = (parentCategory != null) ? parentCategory.title : null;
        return insertedCategoryTitle;
    }

    public void onRemoveFavoriteItem(MediaFavoriteVo favorite) {
        onRemoveFavoriteItemButton(new MediaFavoriteVo[]{favorite}, mShowMessageActionLiveData);
    }

    public void onPauseButton() {
        onInFlightPauseButton(mShowMessageActionLiveData);
    }

    /**
     * 全て　お気に入り再生ボタンイベント
     */
    public void onPlayAllButton() {
        InFlight inFlight = this.inFlightLiveData.getValue();
        if (inFlight == null) {
            // まだ受信していない
            return;
        }

        ArrayList<String> mediaUriList = new ArrayList<>();
        boolean hasParentMedia = false;
        // The queue keeps every favorite in stored order, including ones whose info cannot be
        // resolved. An empty favorites array leaves hasParentMedia false and ends in the alert.
        for (int i = 0; i < inFlight.inputInfoVo.favoriteAudioTrackInfos.length; i++) {
            MediaFavoriteVo favorite = inFlight.inputInfoVo.favoriteAudioTrackInfos[i];

            // キューにURI追加
            mediaUriList.add(favorite.mediaUri);

            // 親メディアの情報が取得できるかチェック
            if (hasParentMedia == false) {
                InFlightAudioMediaInfoVo mediaInfo = getMediaInfo(favorite);
                if (mediaInfo != null) {
                    hasParentMedia = true;
                }
            }
        }
        if (hasParentMedia == false) {
            // 全てのお気に入りの親メディア情報が取得できなかった
            Logger.d("[IFE] 全てのお気に入りの親メディア情報が取得できない.");
            // Posts with postValue, so the alert reaches observers on a later main-thread pass,
            // and no playback is started.
            onALLPlayButtonNoParentAlert();
            return;
        }
        // 再生開始
        onInFlightLaunchAudio(mediaUriList.toArray(new String[]{}), 0,
                mShowMessageActionLiveData, mShowRemoteControlActionLiveData);
    }

    public void onPlayMedia(String mediaUri) {
        Logger.d();

        InFlight inFlight = this.inFlightLiveData.getValue();
        if (inFlight == null) {
            // まだ受信していない
            return;
        }

        // キューと該当アイテム
        ArrayList<String> mediaUriList = new ArrayList<>();
        int startIndex = 0;
        // The loop never breaks, so when several favorites share the URI it keeps the last index;
        // with no match playback starts at index 0. StringUtils.equals treats two nulls as equal.
        for (int i = 0; i < inFlight.inputInfoVo.favoriteAudioTrackInfos.length; i++) {
            MediaFavoriteVo favorite = inFlight.inputInfoVo.favoriteAudioTrackInfos[i];

            // キューにURI追加
            mediaUriList.add(favorite.mediaUri);
            // 対象メディアの場合、インデックスを記録しておく
            if (StringUtils.equals(favorite.mediaUri, mediaUri)) {
                startIndex = i;
            }
        }
        onInFlightLaunchAudio(mediaUriList.toArray(new String[]{}), startIndex,
                mShowMessageActionLiveData, mShowRemoteControlActionLiveData);
    }

    public void onMoveItem(final MediaFavoriteVo fromItemData, final MediaFavoriteVo toItemData) {
        Logger.d();
        // When beginAsyncUiBlockingAction returns true the move is dropped. Otherwise the finally
        // block below must end the block on every path.
        if (beginAsyncUiBlockingAction()) {
            // 無視
            return;
        }
        Logger.d("お気に入り入れ替え開始. from=" + fromItemData.mediaUri + ", to=" + toItemData.mediaUri);
        ThreadPools.forThinTask().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    MainRepository repository = MainRepository.getInstance();
                    InFlightSeatFavoritesTransferResult result = repository.executeInFlightMoveFavorites(fromItemData.mediaUri, toItemData.mediaUri);

                    // A non-null MessageParam on the result marks a failed swap, and that message
                    // is shown as is.
                    MessageParam message = result.getMessageParam();
                    if (message != null) {
                        // 失敗
                        Logger.d("お気に入り入れ替え失敗. result=" + result);
                        LiveDataUtil.setOrPostIfNotNull(mShowMessageActionLiveData, message);
                        return;
                    }
                    // 成功
                    Logger.d("お気に入り入れ替え成功");

                } catch (Exception e) {
                    // Any exception from the repository call is reported as the generic
                    // temporarily-unavailable message.
                    Logger.d(e);
                    LiveDataUtil.setOrPostIfNotNull(mShowMessageActionLiveData, MessageParams.TEMPORARILY_UNAVAILABLE);
                } finally {
                    // Also runs after the early return on failure and after exceptions, so the UI
                    // block always ends.
                    endAsyncUiBlockingAction();
                }
            }
        });
    }

    //region Actionの通知済み処理
    public void onShowMessageActionDone() {
        // setValue must run on the main thread. Clearing to null keeps a handled event from being
        // shown again when an observer re-subscribes.
        mShowMessageActionLiveData.setValue(null);
    }

    public void onShowRemoteControlActionDone() {
        mShowRemoteControlActionLiveData.setValue(null);
    }
    //endregion

    //region Alert
    public void onPlayButtonNoParentAlert() {
        // 親が見つからない再生ボタンのアラート
        mShowMessageActionLiveData.postValue(MessageParams.INFLIGHT_NO_PARENT_MEDIA_PLAY);
    }

    public void onImageNoParentAlert() {
        // 親が見つからない画像のアラート
        mShowMessageActionLiveData.postValue(MessageParams.INFLIGHT_NO_PARENT_MEDIA_DETAIL);
    }

    public void onALLPlayButtonNoParentAlert() {
        // 親が見つからない 全て再生ボタンのアラート
        mShowMessageActionLiveData.postValue(MessageParams.INFLIGHT_NO_PARENT_MEDIA_ALL_PLAY);
    }
    //endregion
}
