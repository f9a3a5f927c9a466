/*
 * Backs the in-flight media detail screen for a movie, a TV series or an audio album, driven by
 * the parent view model's sources stream. After the caller sets the media id and type with
 * setDetail, ensureParentViewModels wires a mediator that re-emits whenever the InFlight snapshot
 * changes. The view object, pairing flag and server flag are derived from that one stream. User
 * actions such as refresh, favorites, playback, pause and unpairing read the latest derived values
 * and hand off to the repository on a worker thread or to inherited helpers. One-shot message and
 * remote-control events go out through LiveData that the screen clears once handled.
 */
package jp.co.norvolin.dom.viewmodels;

import androidx.arch.core.util.Function;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import jp.co.norvolin.dom.apis.ApiMediaGroundEntity;
import jp.co.norvolin.dom.exceptions.ImplementationException;
import jp.co.norvolin.dom.fragments.InFlightContentsMediaDetailFragment;
import jp.co.norvolin.dom.repositories.MainRepository;
import jp.co.norvolin.dom.sources.InFlight;
import jp.co.norvolin.dom.sources.Sources;
import jp.co.norvolin.dom.threadpools.ThreadPools;
import jp.co.norvolin.dom.utils.ComparableDataStore;
import jp.co.norvolin.dom.utils.LiveDataUtil;
import jp.co.norvolin.dom.utils.Logger;
import jp.co.norvolin.dom.utils.MessageParam;
import jp.co.norvolin.dom.viewcontrollers.InFlightMediaDetailItemViewController;
import jp.co.norvolin.dom.viewobjects.InFlightContentsMediaDetailViewObject;
import jp.co.norvolin.dom.vos.AudioInfo;
import jp.co.norvolin.dom.vos.InFlightAudioMediaInfoVo;
import jp.co.norvolin.dom.vos.InFlightChildMediaInfoVo;
import jp.co.norvolin.dom.vos.InFlightInputInfoVo;
import jp.co.norvolin.dom.vos.InFlightMediaMetadataInfoVo;
import jp.co.norvolin.dom.vos.InFlightMovieMediaInfoVo;
import jp.co.norvolin.dom.vos.InFlightRemoteControlInfoVo;
import jp.co.norvolin.dom.vos.InFlightVideoMediaInfoVo;
import jp.co.norvolin.dom.vos.MediaCategoryListVo;
import jp.co.norvolin.dom.vos.MediaFavoriteVo;
import jp.co.norvolin.dom.vos.MediaInfoVo;
import jp.co.norvolin.dom.vos.MediaTrackInfoInFlightVo;
import jp.co.norvolin.dom.vos.MediaTrackInfoVo;
import jp.co.norvolin.dom.vos.MovieInfo;
import jp.co.norvolin.dom.vos.VideoInfo;

import org.apache.commons.lang3.StringUtils;

public class InFlightContentsMediaDetailViewModel extends BaseMainViewModel {

    /**
     * One-shot events for the screen; writable only inside this view model and exposed read-only
     * through the public field below.
     */
    private final MutableLiveData<MessageParam> mShowMessageActionLiveData = new MutableLiveData<>();
    public final LiveData<MessageParam> showMessageActionLiveData = mShowMessageActionLiveData;

    /**
     * Carries a one-shot remote-control event, passed to the inherited launch helpers and reset to
     * null by onShowRemoteControlActionDone.
     */
    private final MutableLiveData<String> mShowRemoteControlActionLiveData = new MutableLiveData<>();
    public final LiveData<String> showRemoteControlActionLiveData = mShowRemoteControlActionLiveData;

    /**
     * The id last given to setDetail, used as the key into every InFlight metadata map; it is read
     * with getValue at mapping time, not observed.
     */
    private final MutableLiveData<String> mediaUriLiveData = new MutableLiveData<>();
    private final MutableLiveData<InFlightContentsMediaDetailFragment.CallScreenType> screenTypeLiveData = new MutableLiveData<>();
    /**
     * Starts as false so observers never see an undefined loading state before unpairing begins.
     */
    private final MutableLiveData<Boolean> uiLoadingStatusLiveData = new MutableLiveData<>();
    {
        uiLoadingStatusLiveData.setValue(false);
    }

    /**
     * Null until ensureParentViewModels runs, so that call must come before any observer
     * subscribes.
     */
    private LiveData<InFlightContentsMediaDetailViewObject> mViewObjectLiveData;
    public LiveData<InFlightContentsMediaDetailViewObject> getViewObjectLiveData() {
        return mViewObjectLiveData;
    }

    /**
     * Assigned in ensureParentViewModels; null before it runs.
     */
    public LiveData<Boolean> isPairedLiveData;
    public LiveData<Boolean> isServerReachedLiveData;

    /**
     * Picks the first non-null id in the order movie, TV, audio, which differs from the parameter
     * order; for example, both an audio id and a TV id give TV. When all three are null, both
     * values are cleared, so onRefresh and the view mapping then do nothing.
     */
    public void setDetail(String mMovieId, String mAudioId, String mTvId) {
        if (mMovieId != null) {
            mediaUriLiveData.setValue(mMovieId);
            screenTypeLiveData.setValue(InFlightContentsMediaDetailFragment.CallScreenType.MOVIE);
        } else if (mTvId != null) {
            mediaUriLiveData.setValue(mTvId);
            screenTypeLiveData.setValue(InFlightContentsMediaDetailFragment.CallScreenType.TV);
        } else if (mAudioId != null) {
            mediaUriLiveData.setValue(mAudioId);
            screenTypeLiveData.setValue(InFlightContentsMediaDetailFragment.CallScreenType.AUDIO);
        } else {
            mediaUriLiveData.setValue(null);
            screenTypeLiveData.setValue(null);
        }
    }

    @Override
    public void ensureParentViewModels(Fragment fragment) {
        super.ensureParentViewModels(fragment);
        // A fresh mediator is built on each call and replaces any earlier one, so all mapped
        // LiveData below must be rebuilt here too.
        MediatorLiveData<ViewModelData> liveData = new MediatorLiveData<>();
        this.liveData = liveData;
        liveData.addSource(getMainViewModel().getSourcesLiveData(), new Observer<Sources>() {
            // Belongs to this observer instance and remembers the last InFlight it accepted.
            final ComparableDataStore<InFlight> inFlightStore = ComparableDataStore.instanceEqual();
            @Override
            public void onChanged(Sources sources) {
                if (sources == null) {
                    return;
                }
                // A false result from compareAndSet drops the update, so repeated Sources that the
                // store does not count as a new InFlight emit nothing downstream.
                if (!inFlightStore.compareAndSet(sources.inFlight)) {
                    return;
                }
                InFlight inFlight = Objects.requireNonNull(inFlightStore.get());
                // Only inFlight is kept by ViewModelData; the nulls and the pairing flag passed
                // here are discarded by its constructor.
                liveData.setValue(new ViewModelData(
                        inFlight,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        inFlight.pairingStatus.isPaired
                ));
            }
        });
        // Recomputed only when liveData emits; a later setDetail call takes effect at the next
        // InFlight change, not right away.
        this.mViewObjectLiveData = LiveDataUtil.map(this.liveData, new Function<ViewModelData, InFlightContentsMediaDetailViewObject>() {
            @Override
            public InFlightContentsMediaDetailViewObject apply(ViewModelData from) {
                // The same id is looked up in all four maps below. The media type comes from which
                // map holds it, not from screenTypeLiveData.
                String mediaUriOrPlaylistId = InFlightContentsMediaDetailViewModel.this.mediaUriLiveData.getValue();
                if (from.inFlight.mediaInfoVo == null || mediaUriOrPlaylistId == null) {
                    return null;
                }

                boolean favorite;
                boolean playing;
                InFlightMediaDetailItemViewController.CallScreenType screenType;

                InFlightMediaMetadataInfoVo mediaMetadataInfoVo = from.inFlight.mediaInfoVo;
                final InFlightInputInfoVo inFlightInputInfoVo = from.inFlight.inputInfoVo;

                InFlightMovieMediaInfoVo movieMediaInfoVo = null;
                if (mediaMetadataInfoVo.movieInfoMap != null) {
                    movieMediaInfoVo = mediaMetadataInfoVo.movieInfoMap.get(mediaUriOrPlaylistId);
                }

                InFlightVideoMediaInfoVo videoMediaInfoVo = null;
                if (mediaMetadataInfoVo.videoInfoMap != null) {
                    videoMediaInfoVo = mediaMetadataInfoVo.videoInfoMap.get(mediaUriOrPlaylistId);
                }

                InFlightAudioMediaInfoVo audioMediaInfoVo = null;
                if (mediaMetadataInfoVo.audioInfoMap != null) {
                    audioMediaInfoVo = mediaMetadataInfoVo.audioInfoMap.get(mediaUriOrPlaylistId);
                }

                InFlightChildMediaInfoVo[] childMediaInfoVos = null;
                if (mediaMetadataInfoVo.childInfoListMap != null) {
                    childMediaInfoVos = mediaMetadataInfoVo.childInfoListMap.get(mediaUriOrPlaylistId);
                }

                // Movie wins over TV, and TV over audio. TV and audio need a child list as well; a
                // video entry with no child list falls through to the audio check, and then to
                // null.
                if (movieMediaInfoVo != null) {
                    favorite = inFlightInputInfoVo.isFavorite(movieMediaInfoVo.mediaUri);
                    playing = from.inFlight.remoteControlInfo.isPlaying() && Objects.equals(movieMediaInfoVo.mediaUri, from.inFlight.remoteControlInfo.mediaUri);
                    screenType = InFlightMediaDetailItemViewController.CallScreenType.MOVIE;
                } else if (videoMediaInfoVo != null && childMediaInfoVos != null) {
                    favorite = inFlightInputInfoVo.isFavorite(videoMediaInfoVo.mediaUri);
                    // A series counts as favorite if the parent itself is favorite or every child
                    // is. An empty child array makes isAllFavorite return true.
                    favorite = favorite || isAllFavorite(inFlightInputInfoVo, childMediaInfoVos);
                    playing = isPlaying(from.inFlight, childMediaInfoVos);
                    screenType = InFlightMediaDetailItemViewController.CallScreenType.TV;
                } else if (audioMediaInfoVo != null && childMediaInfoVos != null) {
                    favorite = inFlightInputInfoVo.isFavorite(audioMediaInfoVo.mediaUri);
                    favorite = favorite || isAllFavorite(inFlightInputInfoVo, childMediaInfoVos);
                    playing = isPlaying(from.inFlight, childMediaInfoVos);
                    screenType = InFlightMediaDetailItemViewController.CallScreenType.AUDIO;
                } else {
                    // Returning null here and above leaves the screen with no view object, not an
                    // error state.
                    Logger.d("該当のメディアが見つからない mediaUri=" + mediaUriOrPlaylistId);
                    return null;
                }

                // getChildDataList gets the same child array, so its null result for null or empty
                // arrays passes straight into the view object.
                return new InFlightContentsMediaDetailViewObject(
                        movieMediaInfoVo,
                        videoMediaInfoVo,
                        audioMediaInfoVo,
                        childMediaInfoVos,
                        getChildDataList(childMediaInfoVos, from.inFlight.remoteControlInfo, inFlightInputInfoVo),
                        favorite,
                        from.inFlight.pairingStatus.isPaired,
                        screenType,
                        from.inFlight.remoteControlInfo.mediaUri,
                        playing
                );
            }
        });
        // Reads the pairing status of the InFlight snapshot on every emission.
        this.isPairedLiveData = LiveDataUtil.map(liveData, new Function<ViewModelData, Boolean>() {
            @Override
            public Boolean apply(ViewModelData from) {
                return from.inFlight.pairingStatus.isPaired;
            }
        });
        // Reports server availability from the same snapshot; onRefresh passes its negation to the
        // repository.
        this.isServerReachedLiveData = LiveDataUtil.map(liveData, new Function<ViewModelData, Boolean>() {
            @Override
            public Boolean apply(ViewModelData from) {
                return from.inFlight.serverAvailability.isAvailable;
            }
        });
    }

    /**
     * Snapshots data, type and id on the calling thread before submitting, so the worker uses
     * values consistent with this moment. It does nothing if liveData has not emitted yet or
     * setDetail left the type null.
     */
    public void onRefresh(boolean isSelectedLangJp) {
        ViewModelData data = this.liveData.getValue();
        InFlightContentsMediaDetailFragment.CallScreenType screenType = this.screenTypeLiveData.getValue();
        String mediaUri = this.mediaUriLiveData.getValue();
        if (data != null && screenType != null && mediaUri != null) {
            ThreadPools.forThinTask().submit(new Runnable() {
                @Override
                public void run() {
                    // MOVIE refreshes the movie list as a whole, with no media id. TV and AUDIO
                    // refresh only the children of the current id. All three take the negated
                    // server flag and the browsing month from the input info.
                    switch (screenType) {
                        case MOVIE:
                            MainRepository.getInstance().executeInFlightRefresh(MediaInfoVo.MediaTypeEnum.MOVIE, !data.inFlight.serverAvailability.isAvailable, isSelectedLangJp, false, data.inFlight.inputInfoVo.targetBrowsingYyyymm);
                            break;
                        case TV:
                            MainRepository.getInstance().executeInFlightChildRefresh(mediaUri, MediaInfoVo.MediaTypeEnum.VIDEO, !data.inFlight.serverAvailability.isAvailable, isSelectedLangJp, data.inFlight.inputInfoVo.targetBrowsingYyyymm);
                            break;
                        case AUDIO:
                            MainRepository.getInstance().executeInFlightChildRefresh(mediaUri, MediaInfoVo.MediaTypeEnum.AUDIO, !data.inFlight.serverAvailability.isAvailable, isSelectedLangJp, data.inFlight.inputInfoVo.targetBrowsingYyyymm);
                            break;
                        default:
                            // Reached only if the enum gains a constant not handled here; the null
                            // case is already excluded by the check above.
                            throw new ImplementationException();
                    }
                }
            });
        }
    }

    /**
     * Stops at the first non-favorite child. For children A (favorite) and B (not favorite) it
     * returns false after checking B; with no children the loop never runs and the result is true.
     */
    private static boolean isAllFavorite(final InFlightInputInfoVo inFlightInputInfoVo, InFlightChildMediaInfoVo[] childMediaInfoVos) {
        boolean favorite = true;
        for (InFlightChildMediaInfoVo childMediaInfoVo : childMediaInfoVos) {
            if (!inFlightInputInfoVo.isFavorite(childMediaInfoVo.mediaUri)) {
                favorite = false;
                break;
            }
        }
        return favorite;
    }

    /**
     * True only when the remote reports playing and its current media id equals one child's id;
     * for example, playing episode 2 of a series whose children are episodes 1 to 3 gives true.
     */
    private static boolean isPlaying(InFlight inFlight, InFlightChildMediaInfoVo[] childMediaInfoVos) {
        boolean playing = false;
        if (inFlight.remoteControlInfo.isPlaying()) {

            for (InFlightChildMediaInfoVo childMediaInfoVo : childMediaInfoVos) {
                if (Objects.equals(childMediaInfoVo.mediaUri, inFlight.remoteControlInfo.mediaUri)) {
                    playing = true;
                    break;
                }
            }
        }
        return playing;
    }

    /**
     * Builds one string map per child for the list adapter. Booleans are stored as "true" or
     * "false" text. Null or empty input gives null, never an empty list.
     */
    public List<Map<String, String>> getChildDataList(InFlightChildMediaInfoVo[] childMediaInfoVos, InFlightRemoteControlInfoVo remoteControlInfo, InFlightInputInfoVo inputInfoVo) {
        if (childMediaInfoVos == null || childMediaInfoVos.length == 0) {
            return null;
        }

        List<Map<String, String>> result = new ArrayList<>();

        // Read once so every row uses the same playback state.
        final boolean isPlaying = remoteControlInfo.isPlaying();

        for (InFlightChildMediaInfoVo mediaInfoVo : childMediaInfoVos) {
            Map<String, String> item = new HashMap<>();
            item.put("mediaUri", mediaInfoVo.mediaUri);
            item.put("icon", mediaInfoVo.jacketImageUrl);
            item.put("text1", mediaInfoVo.title);
            item.put("text2", mediaInfoVo.artist);
            item.put("text3", mediaInfoVo.description);
            // Pairing here comes from remoteControlInfo, not from the pairingStatus used for the
            // view object.
            item.put("isPair", String.valueOf(remoteControlInfo.isPaired));
            item.put("isFavorite", String.valueOf(inputInfoVo.isFavorite(mediaInfoVo.mediaUri)));
            // StringUtils.equals treats two null ids as equal, so while playing, a child with a
            // null id matches a remote with a null id.
            item.put("isPlaying", String.valueOf(isPlaying && StringUtils.equals(mediaInfoVo.mediaUri, remoteControlInfo.mediaUri)));
            result.add(item);
        }

        return result;
    }

    /**
     * Clearing to null marks the event as consumed, so it does not fire again when the screen
     * re-subscribes.
     */
    public void onShowMessageActionDone() {
        mShowMessageActionLiveData.setValue(null);
    }

    public void onShowRemoteControlActionDone() {
        mShowRemoteControlActionLiveData.setValue(null);
    }

    /**
     * The single-item and list overloads wrap their input in an array and share one inherited
     * favorite helper, reporting through the message LiveData.
     */
    public void onFavoriteAddButtonClick(MediaFavoriteVo mediaFavoriteVo) {
        final MediaFavoriteVo[] params = {mediaFavoriteVo};
        onAddFavoriteItemButton(params, mShowMessageActionLiveData);
    }

    public void onFavoriteRemoveButtonClick(MediaFavoriteVo mediaFavoriteVo) {
        final MediaFavoriteVo[] params = {mediaFavoriteVo};
        onRemoveFavoriteItemButton(params, mShowMessageActionLiveData);
    }

    public void onFavoriteAddButtonClick(List<MediaFavoriteVo> mediaFavoriteVoList) {
        // The list is copied into an array; a null list throws here before the helper is reached.
        final MediaFavoriteVo[] params = mediaFavoriteVoList.toArray(new MediaFavoriteVo[0]);
        onAddFavoriteItemButton(params, mShowMessageActionLiveData);
    }

    public void onFavoriteRemoveButtonClick(List<MediaFavoriteVo> mediaFavoriteVoList) {
        final MediaFavoriteVo[] params = mediaFavoriteVoList.toArray(new MediaFavoriteVo[0]);
        onRemoveFavoriteItemButton(params, mShowMessageActionLiveData);
    }

    /**
     * Needs a computed view object, so it returns silently if the mapping yielded null.
     */
    public void onPlayMovieVideo(String mediaUri, String userId, String serialNo) {
        InFlightContentsMediaDetailViewObject data = this.mViewObjectLiveData.getValue();
        if (data == null) {
            return;
        }
        final String startMediaUri;
        // Playing the series itself starts from its first child: for children E1, E2, a request
        // for the series id launches E1. A movie or episode id is passed through unchanged.
        if (data.videoMediaInfoVo != null && StringUtils.equals(data.videoMediaInfoVo.mediaUri, mediaUri)) {
            if (data.childMediaInfoVos != null && data.childMediaInfoVos.length > 0) {
                InFlightChildMediaInfoVo childMediaInfoVo = data.childMediaInfoVos[0];
                startMediaUri = childMediaInfoVo.mediaUri;
            } else {
                // A series with no children yet loaded cannot start, so the request is logged and
                // dropped.
                Logger.d("[IFE] 子メディア情報が未取得. mediaUri=" + mediaUri);
                return;
            }
        } else {
            startMediaUri = mediaUri;
        }
        onInFlightLaunchMovieVideo(
                startMediaUri,
                userId,
                serialNo,
                mShowMessageActionLiveData,
                mShowRemoteControlActionLiveData
        );
    }

    /**
     * A null child makes onPlayAudio start the playlist at index 0.
     */
    public void onPlayAllAudio() {
        onPlayAudio(null);
    }

    /**
     * Sends every child as a playlist in array order and starts at the requested child. For
     * children T1, T2, T3 and child T2 it sends [T1, T2, T3] with index 1; an unmatched or null
     * child gives index 0.
     */
    public void onPlayAudio(InFlightChildMediaInfoVo child) {
        InFlightContentsMediaDetailViewObject data = this.mViewObjectLiveData.getValue();
        if (data != null && data.childMediaInfoVos != null) {

            final InFlightChildMediaInfoVo[] childMediaInfoVos = data.childMediaInfoVos;

            final List<String> mediaUriList = new ArrayList<>();
            int targetIndex = 0;
            for (int i = 0; i < childMediaInfoVos.length; i++) {

                final InFlightChildMediaInfoVo targetChildMediaInfoVo = childMediaInfoVos[i];

                mediaUriList.add(targetChildMediaInfoVo.mediaUri);

                // No break follows a match, so if two children share an id, the last matching
                // index wins.
                if (child != null && StringUtils.equals(targetChildMediaInfoVo.mediaUri, child.mediaUri)) {
                    targetIndex = i;
                }
            }

            onInFlightLaunchAudio(
                    mediaUriList.toArray(new String[0]),
                    targetIndex,
                    mShowMessageActionLiveData,
                    mShowRemoteControlActionLiveData
            );
        }
    }

    public void onPause() {
        // Passes only the message LiveData, so pause failures surface as messages.
        onInFlightPauseButton(mShowMessageActionLiveData);
    }

    public LiveData<Boolean> getUiLoadingStatusLiveData() {
        return uiLoadingStatusLiveData;
    }

    /**
     * The loading flag is handed to the inherited helper so the screen can reflect unpairing
     * progress.
     */
    public void onRequestInFlightContentUnpairing() {
        onInFlightUnpairingButtonClick(uiLoadingStatusLiveData, mShowMessageActionLiveData);
    }

    /**
     * Public so that the mapped LiveData and onRefresh can read the mediator; assigned only in
     * ensureParentViewModels.
     */
    public LiveData<ViewModelData> liveData;

    /**
     * Holds only the InFlight snapshot, since the constructor ignores every other argument. All
     * derived values are read from inFlight.
     */
    public static class ViewModelData {
        public final InFlight inFlight;

        public ViewModelData(
                InFlight inFlight,
                MediaCategoryListVo movieCategoryListVo,
                ApiMediaGroundEntity mediaGround,
                InFlightMovieMediaInfoVo movieMediaInfoVo,
                MovieInfo localMovieInfo,
                AudioInfo localAudioInfo,
                InFlightAudioMediaInfoVo audioMediaInfoVo,
                VideoInfo localVideoInfo,
                InFlightVideoMediaInfoVo videoMediaInfoVo,
                List<MediaTrackInfoVo.AudioTrackInfo> localAudioLanguage,
                List<MediaTrackInfoInFlightVo.AudioTrackInfo> inFlightAudioLanguage,
                List<MediaTrackInfoVo.VideoSeriesInfo> localVideoChapter,
                List<InFlightChildMediaInfoVo> childMediaInfoVoList,
                boolean isPaired
        ) {
            this.inFlight = inFlight;
        }
    }
}
