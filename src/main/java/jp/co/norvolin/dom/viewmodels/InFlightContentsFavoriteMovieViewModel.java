/*
 * Backs the movie tab of the in-flight favorites screen with the same sources-to-InFlight pipeline
 * as the audio and video tabs, exposing the snapshot and server reachability as LiveData. Media
 * info is looked up by the favorite's own URI. Play, pause and remove are handed to the base view
 * model together with the two one-shot event LiveData. ensureParentViewModels must be called
 * before liveData or the derived LiveData are read, because they are null until then; the screen
 * clears handled events through the Done methods.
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
import jp.co.norvolin.dom.utils.MessageParam;
import jp.co.norvolin.dom.utils.MessageParams;
import jp.co.norvolin.dom.vos.InFlightMovieMediaInfoVo;
import jp.co.norvolin.dom.vos.MediaFavoriteVo;
import jp.co.norvolin.dom.vos.MediaInfoVo;

public class InFlightContentsFavoriteMovieViewModel extends BaseMainViewModel {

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
                // Movieの更新リクエストを行う。
                MainRepository repository = MainRepository.getInstance();
                // Uses the snapshot taken when onRefresh was called: the inverted availability
                // flag and its browsing month go into the MOVIE refresh request.
                repository.executeInFlightRefresh(MediaInfoVo.MediaTypeEnum.MOVIE,
                        !data.inFlight.serverAvailability.isAvailable, isSelectedLangJp, false, data.inFlight.inputInfoVo.targetBrowsingYyyymm);
            }
        });
    }

    /**
     * Unlike the audio and video tabs, this lookup uses mediaUri only and ignores parentMediaUri.
     * A null result means either no data yet or no entry for the URI.
     */
    public InFlightMovieMediaInfoVo getMediaInfo(MediaFavoriteVo favorite) {
        InFlight inFlight = this.inFlightLiveData.getValue();
        if (inFlight == null ||
                inFlight.mediaInfoVo == null ||
                inFlight.mediaInfoVo.movieInfoMap == null) {
            // まだ受信していない
            return null;
        }

        String uri = favorite.mediaUri;
        InFlightMovieMediaInfoVo info = inFlight.mediaInfoVo.movieInfoMap.get(uri);
        return info;
    }

    public void onRemoveFavoriteItem(MediaFavoriteVo favorite) {
        onRemoveFavoriteItemButton(new MediaFavoriteVo[]{favorite}, mShowMessageActionLiveData);
    }

    public void onPauseButton(MediaFavoriteVo favorite) {
        onInFlightPauseButton(mShowMessageActionLiveData);
    }

    /**
     * Playback is delegated along with the title and parent URI. Errors and the remote-control
     * request come back through the two event LiveData.
     */
    public void onPlayMedia(String mediaUri, String title, String parentMediaUri) {
        onInFlightLaunchMovieVideo(mediaUri, title, parentMediaUri,
                mShowMessageActionLiveData, mShowRemoteControlActionLiveData);
    }

    //region Actionの通知済み処理
    public void onShowMessageActionDone() {
        // Clearing to null on the main thread stops a handled message from being shown again on
        // re-subscription.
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

    /**
     * postValue lets these alerts be raised from any thread; the value is delivered later on the
     * main thread.
     */
    public void onImageNoParentAlert() {
        // 親が見つからない画像のアラート
        mShowMessageActionLiveData.postValue(MessageParams.INFLIGHT_NO_PARENT_MEDIA_DETAIL);
    }
    //endregion
}
