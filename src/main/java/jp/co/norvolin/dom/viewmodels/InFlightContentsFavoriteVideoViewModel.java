/*
 * Backs the video tab of the in-flight favorites screen with the shared sources-to-InFlight
 * pipeline, parent-first media lookup and delegated play, pause and remove actions. Its extra flow
 * is the play button for a child item: onPlayButtonClick refreshes the parent's children on the
 * thin-task pool and checks the current snapshot for the child. It then either posts the favorite
 * on mEndChildRefreshForPlayButtonLiveData so the screen starts playback, or posts a no-child
 * alert. ensureParentViewModels must run before any LiveData field is used, and each one-shot
 * event is cleared by its Done method.
 */
package jp.co.norvolin.dom.viewmodels;

import androidx.arch.core.util.Function;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.Objects;

import jp.co.norvolin.dom.repositories.MainRepository;
import jp.co.norvolin.dom.sources.InFlight;
import jp.co.norvolin.dom.sources.Sources;
import jp.co.norvolin.dom.threadpools.ThreadPools;
import jp.co.norvolin.dom.utils.ComparableDataStore;
import jp.co.norvolin.dom.utils.LiveDataUtil;
import jp.co.norvolin.dom.utils.Logger;
import jp.co.norvolin.dom.utils.MessageParam;
import jp.co.norvolin.dom.utils.MessageParams;
import jp.co.norvolin.dom.vos.InFlightVideoMediaInfoVo;
import jp.co.norvolin.dom.vos.MediaFavoriteVo;
import jp.co.norvolin.dom.vos.MediaInfoVo;

public class InFlightContentsFavoriteVideoViewModel extends BaseMainViewModel {

    private final MutableLiveData<MessageParam> mShowMessageActionLiveData = new MutableLiveData<>();
    public final LiveData<MessageParam> showMessageActionLiveData = mShowMessageActionLiveData;
    private final MutableLiveData<String> mShowRemoteControlActionLiveData = new MutableLiveData<>();
    public final LiveData<String> showRemoteControlActionLiveData = mShowRemoteControlActionLiveData;

    private LiveData<InFlight> inFlightLiveData;

    public LiveData<InFlight> getInFlightLiveData() {
        return inFlightLiveData;
    }

    public LiveData<Boolean> isServerReachedLiveData;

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
        // The store belongs to this observer, so a new Sources that carries an unchanged InFlight
        // produces no ViewModelData.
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

    public void onRefresh(final boolean isSelectedLangJp) {
        ViewModelData data = this.liveData.getValue();
        if (data == null) {
            // 無視
            return;
        }
        ThreadPools.forThinTask().submit(new Runnable() {
            @Override
            public void run() {
                // Videoの更新リクエストを行う。
                MainRepository repository = MainRepository.getInstance();
                // The inverted availability flag and the browsing month come from the snapshot
                // taken when onRefresh was called.
                repository.executeInFlightRefresh(MediaInfoVo.MediaTypeEnum.VIDEO,
                        !data.inFlight.serverAvailability.isAvailable, isSelectedLangJp, false, data.inFlight.inputInfoVo.targetBrowsingYyyymm);
            }
        });

    }

    public InFlightVideoMediaInfoVo getMediaInfo(MediaFavoriteVo favorite) {
        InFlight inFlight = this.inFlightLiveData.getValue();
        if (inFlight == null ||
                inFlight.mediaInfoVo == null ||
                inFlight.mediaInfoVo.videoInfoMap == null) {
            // まだ受信していない
            return null;
        }

        // 親URIで検索
        String uri = (favorite.parentMediaUri != null) ? favorite.parentMediaUri : favorite.mediaUri;
        InFlightVideoMediaInfoVo info = inFlight.mediaInfoVo.videoInfoMap.get(uri);
        return info;
    }

    public void onRemoveFavoriteItem(MediaFavoriteVo favorite) {
        onRemoveFavoriteItemButton(new MediaFavoriteVo[]{favorite}, mShowMessageActionLiveData);
    }

    public void onPauseButton(MediaFavoriteVo favorite) {
        onInFlightPauseButton(mShowMessageActionLiveData);
    }

    public void onPlayMedia(String mediaUri, String title, String parentMediaUri) {
        onInFlightLaunchMovieVideo(mediaUri, title, parentMediaUri,
                mShowMessageActionLiveData, mShowRemoteControlActionLiveData);
    }

    /**
     * Holds the favorite whose child was found after a child refresh; null means nothing is
     * pending. The getter returns the mutable instance itself.
     */
    private final MutableLiveData<MediaFavoriteVo> mEndChildRefreshForPlayButtonLiveData = new MutableLiveData<>();
    public MutableLiveData<MediaFavoriteVo> getEndChildRefreshForPlayButtonLiveData() {
        return mEndChildRefreshForPlayButtonLiveData;
    }

    //region Actionの通知済み処理
    public void onShowMessageActionDone() {
        mShowMessageActionLiveData.setValue(null);
    }

    public void onShowRemoteControlActionDone() {
        mShowRemoteControlActionLiveData.setValue(null);
    }

    /**
     * Resets the play event on the main thread so a handled click does not start playback again on
     * re-subscription.
     */
    public void onPlayButtonClickDone() {
        mEndChildRefreshForPlayButtonLiveData.setValue(null);
    }
    //endregion

    public void onPlayButtonClick(final MediaFavoriteVo itemData, final boolean isSelectedLangJp) {
        // Read before the task is queued, so the child refresh uses this snapshot's availability
        // flag and browsing month.
        final ViewModelData data = this.liveData.getValue();
        if (data == null) {
            // 無視
            return;
        }
        // Without a parent URI there is nothing to refresh children for, so the click is dropped
        // without an alert.
        if (itemData.parentMediaUri == null) {
            // 親URI未設定のため何もしない
            return;
        }
        // When beginAsyncUiBlockingAction returns true the click is dropped. Otherwise the finally
        // block below must end the block.
        if (beginAsyncUiBlockingAction()) {
            // 無視
            return;
        }

        ThreadPools.forThinTask().submit(new Runnable() {
            @Override
            public void run() {

                try {
                    // 子メディアの同期
                    MainRepository repository = MainRepository.getInstance();
                    // Runs on the pool thread and returns before the lookup below.
                    repository.executeInFlightChildRefresh(itemData.parentMediaUri, MediaInfoVo.MediaTypeEnum.VIDEO,
                            !data.inFlight.serverAvailability.isAvailable, isSelectedLangJp, data.inFlight.inputInfoVo.targetBrowsingYyyymm);

                    // Re-reads liveData after the refresh rather than using data, so the lookup
                    // sees the newest InFlight at that moment. A null value skips both playback
                    // and the alert.
                    ViewModelData viewModelData = liveData.getValue();
                    if (viewModelData != null) {
                        // 子探す。見つかったらActionが再生させるのでアラート出さない
                        if (viewModelData.inFlight.mediaInfoVo != null
                                && viewModelData.inFlight.mediaInfoVo.videoSeriesInfoMap.get(itemData.mediaUri) != null) {
                            // 再生開始
                            mEndChildRefreshForPlayButtonLiveData.postValue(itemData);
                            // The finally block still ends the UI block after this return.
                            return;
                        }
                        // 指定した子が無い
                        Logger.d("子メディア情報が見つからない. mediaUri=" + itemData.mediaUri);
                        onPlayButtonNoChildAlert();
                    }
                } catch (Exception e) {
                    // Exceptions are only logged; this path shows no message to the user.
                    Logger.w(e);
                } finally {
                    // Runs on every path, pairing with the successful beginAsyncUiBlockingAction
                    // above.
                    endAsyncUiBlockingAction();
                }
            }
        });
    }

    //region Alert
    public void onPlayButtonNoParentAlert() {
        // 親が見つからない再生ボタンのアラート
        mShowMessageActionLiveData.postValue(MessageParams.INFLIGHT_NO_PARENT_MEDIA_PLAY);
    }

    public void onImageNoParentAlert() {
        // 親が見つからない画像のアラート
        mShowMessageActionLiveData.postValue(MessageParams.INFLIGHT_NO_PARENT_MEDIA_DETAIL);
    }

    /**
     * Raised from the pool thread by onPlayButtonClick, so it uses postValue.
     */
    public void onPlayButtonNoChildAlert() {
        // 子が見つからない再生ボタンのアラート
        mShowMessageActionLiveData.postValue(MessageParams.INFLIGHT_NO_CHILD_MEDIA_PLAY);
    }
    //endregion

}
