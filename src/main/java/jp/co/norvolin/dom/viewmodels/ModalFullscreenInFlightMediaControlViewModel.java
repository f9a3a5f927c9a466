/*
 * Drives a full-screen remote control for seat-side media playback: it exposes a merged state
 * stream for the screen and turns each button or bar gesture into a blocking command to
 * MainInFlightRepository. ensureParentViewModels must run first, because it builds liveData by
 * joining Sources from the main view model with the repository's request-pending flag. Most
 * commands call beginAsyncUiBlockingAction, run the awaited send on a worker pool, and release the
 * block in finally. Any failure ends up as a MessageParam in mShowMessageActionLiveData, which the
 * screen clears through onShowMessageActionDone. Seek and volume keep their last Future so that a
 * newer bar position can cancel one that has not started.
 */
package jp.co.norvolin.dom.viewmodels;

import aero.panasonic.inflight.services.ixrezo.SeatRemoteMediaQueueV1;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.Objects;
import java.util.concurrent.Future;

import jp.co.norvolin.dom.enums.InFlightSeatRemoteMediaQueueResult;
import jp.co.norvolin.dom.repositories.MainInFlightRepository;
import jp.co.norvolin.dom.repositories.MainRepository;
import jp.co.norvolin.dom.sources.InFlight;
import jp.co.norvolin.dom.sources.Sources;
import jp.co.norvolin.dom.threadpools.ThreadPools;
import jp.co.norvolin.dom.utils.ComparableDataStore;
import jp.co.norvolin.dom.utils.LiveDataUtil;
import jp.co.norvolin.dom.utils.Logger;
import jp.co.norvolin.dom.utils.MessageParam;
import jp.co.norvolin.dom.utils.MessageParams;
import jp.co.norvolin.dom.vos.InFlightRemoteControlInfoVo;
import jp.co.norvolin.dom.vos.MediaFavoriteVo;
import jp.co.norvolin.dom.vos.MediaInfoVo;

import org.apache.commons.lang3.BooleanUtils;

/**
 * リモコン操作
 */
public class ModalFullscreenInFlightMediaControlViewModel extends BaseMainViewModel {

    /**
     * Step used by onSkipSecondsButtonClick; for example, an elapsed time of 100 becomes 115
     * forward or 85 back, before clamping.
     */
    private static final int MEDIA_SKIP_SECONDS = 15;

    /**
     * Assigned in ensureParentViewModels, so it holds no stream before that call.
     */
    @NonNull
    public LiveData<ModalFullscreenInFlightMediaControlViewModel.ViewModelData> liveData;

    /**
     * Single slot for messages the screen should show. Worker threads fill it through
     * setOrPostIfNotNull, and onShowMessageActionDone resets it to null.
     */
    private final MutableLiveData<MessageParam> mShowMessageActionLiveData = new MutableLiveData<>();

    @NonNull
    public LiveData<MessageParam> showMessageActionLiveData = mShowMessageActionLiveData;

    /**
     * Last submitted seek and volume tasks, kept so the next bar event can cancel one that is
     * still queued.
     */
    private Future<?> seekbarFuture;
    private Future<?> volumeChangeFuture;

    /**
     * When the handled message carries a true MESSAGE_PARAMS_IN_FLIGHT_PA extra, a full main-data
     * refresh is requested. In every case the slot is then cleared.
     */
    public void onShowMessageActionDone(@NonNull MessageParam param) {
        // 機内PA用メッセージの場合
        boolean requestInFlight = param.extra != null && param.extra.getBoolean("MESSAGE_PARAMS_IN_FLIGHT_PA");
        if (requestInFlight) {
            // リフレッシュリクエスト
            MainRepository.getInstance().requestMainDataRefresh(); // データ更新
        }
        // setValue is main-thread only in LiveData, so this callback must come from the UI thread.
        mShowMessageActionLiveData.setValue(null);
    }

    @Override
    public void ensureParentViewModels(@NonNull Fragment fragment) {
        // Done first, because both observers below depend on getMainViewModel().
        super.ensureParentViewModels(fragment);

        // 機内上リクエスト状態とsourcesを合成
        MediatorLiveData<ModalFullscreenInFlightMediaControlViewModel.ViewModelData> liveData = new MediatorLiveData<>();
        this.liveData = liveData;
        // Emits only when the inFlight part of Sources differs from the last one accepted. It
        // pairs that part with the pending flag read directly from the repository at that moment.
        liveData.addSource(getMainViewModel().getSourcesLiveData(), new Observer<Sources>() {

            // Per-observer memory of the last InFlight. compareAndSet returns false when the new
            // value matches it, which suppresses repeat emissions.
            @NonNull
            final ComparableDataStore<InFlight> inFlightStore = ComparableDataStore.instanceEqual();

            @Override
            public void onChanged(Sources sources) {
                if (sources == null) return;

                if (!inFlightStore.compareAndSet(sources.inFlight)) return; // 変更なし

                // Throws if the store accepted a null inFlight, so a ViewModelData never holds a
                // null one from this path.
                InFlight inFlight = Objects.requireNonNull(inFlightStore.getNonNull());
                boolean requestPending = BooleanUtils.isTrue(MainRepository.getInstance().getInFlightRequestPendingLiveData().getValue());

                liveData.setValue(new ViewModelData(inFlight, requestPending));
            }
        });
        // Rebuilds the state when the pending flag flips, but only once Sources exist. It reuses
        // the current sources.inFlight unchanged.
        liveData.addSource(MainRepository.getInstance().getInFlightRequestPendingLiveData(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean requestPending) {
                Sources sources = getMainViewModel().getSourcesLiveData().getValue();
                if (sources == null) return; // 待機中

                ViewModelData value = liveData.getValue();
                boolean newRequestPending = BooleanUtils.isTrue(requestPending);
                // isTrue treats null as false, so a change from null to false against a stored
                // false causes no emission.
                if (value != null && value.isRequestPending == newRequestPending) {
                    return; // 変更なし
                }

                liveData.setValue(new ViewModelData(sources.inFlight, newRequestPending));
            }
        });
    }

    /**
     * Chooses the refresh from whichever media info is set, checked in this order: a movie
     * refreshes the whole movie list, while a video or audio refreshes only the child entry of its
     * mediaUri. The availability argument is the inverse of serverAvailability.isAvailable, and
     * the browsing month comes from the current inFlight input.
     */
    public void onRefresh(boolean isSelectedLangJp) {
        ModalFullscreenInFlightMediaControlViewModel.ViewModelData value = liveData.getValue();
        // Nothing happens until liveData has emitted at least once.
        if (value == null) return;

        InFlightRemoteControlInfoVo remoteControlInfoVo = inFlightRemoteControLiveData.getValue();
        if (remoteControlInfoVo == null || remoteControlInfoVo.playingMediaParams == null) {
            Logger.d("[IFE] メディア情報が取得できなかった為、更新しない");
            return; // 何故か未設定の場合はなにもしない
        }

        // ワーカースレッドで処理する
        ThreadPools.forThinTask().submit(new Runnable() {
            @Override
            public void run() {
                // The checks run in order, so when more than one info is set, the movie wins over
                // the video and the video over the audio.
                if (remoteControlInfoVo.playingMediaParams.movieInfo != null) {
                    // 映画
                    MainRepository.getInstance().executeInFlightRefresh(MediaInfoVo.MediaTypeEnum.MOVIE
                            , !value.inFlight.serverAvailability.isAvailable
                            , isSelectedLangJp
                            , false
                            , value.inFlight.inputInfoVo.targetBrowsingYyyymm);
                } else if (remoteControlInfoVo.playingMediaParams.videoInfo != null) {
                    // Videos
                    MainRepository.getInstance().executeInFlightChildRefresh(remoteControlInfoVo.playingMediaParams.videoInfo.mediaUri
                            , MediaInfoVo.MediaTypeEnum.VIDEO
                            , !value.inFlight.serverAvailability.isAvailable
                            , isSelectedLangJp
                            , value.inFlight.inputInfoVo.targetBrowsingYyyymm);
                } else if (remoteControlInfoVo.playingMediaParams.audioInfo != null) {
                    // Audios
                    MainRepository.getInstance().executeInFlightChildRefresh(remoteControlInfoVo.playingMediaParams.audioInfo.mediaUri
                            , MediaInfoVo.MediaTypeEnum.AUDIO
                            , !value.inFlight.serverAvailability.isAvailable
                            , isSelectedLangJp
                            , value.inFlight.inputInfoVo.targetBrowsingYyyymm);
                } else {
                    // Reached when movie, video and audio info are all null.
                    Logger.d("[IFE] メディア情報が取得できなかった為、更新しない");
                }
            }
        });
    }

    /**
     * Both delegate to base-class helpers and pass the slot, so their errors surface in the same
     * place.
     */
    public void onPlaybackButton() {
        onInFlightPlaybackButton(mShowMessageActionLiveData);
    }

    public void onPauseButton() {
        onInFlightPauseButton(mShowMessageActionLiveData);
    }

    /**
     * Computes a target position from the estimated current playback time and clamps it to [0,
     * duration]. For example, with a duration of 120 and an elapsed time of 110, forward gives
     * min(125, 120) = 120; with an elapsed time of 10, back gives max(-5, 0) = 0.
     */
    public void onSkipSecondsButtonClick(boolean isForward) {
        InFlightRemoteControlInfoVo value = inFlightRemoteControLiveData.getValue();
        if (value == null || value.playingMediaParams == null) {
            Logger.d("[IFE] メディア情報が取得できなかった");
            return;
        }

        // Estimated from the wall clock now. The cast drops any fractional part.
        int elapsedTime = (int)value.getEstimatedElapsedTime(System.currentTimeMillis()); // 経過時間
        // 再生時間を越えないように制限をかける
        final int seekPos;
        if (isForward) {
            seekPos = Math.min(elapsedTime + MEDIA_SKIP_SECONDS, (int)value.playingMediaParams.duration);
        } else {
            seekPos = Math.max(elapsedTime - MEDIA_SKIP_SECONDS, 0);
        }

        // A true return drops the action. Otherwise the worker's finally block always calls
        // endAsyncUiBlockingAction to release the block.
        if (beginAsyncUiBlockingAction()) return;

        Logger.d("[IFE] スキップ操作開始. isForward=" + isForward + ", elapsedTime=" + elapsedTime + ", seekPos=" + seekPos);
        ThreadPools.forThinTask().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Blocks this worker until the seat replies. A non-null MessageParam on the
                    // result means the command failed.
                    InFlightSeatRemoteMediaQueueResult result = MainInFlightRepository.getInstance().sendSeekAwait(seekPos);

                    MessageParam messageParam = result.getMessageParam();
                    if (messageParam != null) {
                        Logger.d("[IFE] スキップ操作失敗. result=" + result);
                        LiveDataUtil.setOrPostIfNotNull(mShowMessageActionLiveData, messageParam); // エラーメッセージを表示する
                    } else {
                        Logger.d("[IFE] スキップ操作成功");
                    }
                } catch (Exception e) {
                    Logger.d(e);
                    // Any thrown exception is reported as the generic TEMPORARILY_UNAVAILABLE
                    // message.
                    LiveDataUtil.setOrPostIfNotNull(mShowMessageActionLiveData, MessageParams.TEMPORARILY_UNAVAILABLE); // エラーメッセージを表示する
                } finally {
                    endAsyncUiBlockingAction();
                }
            }
        });
    }

    /**
     * Builds a favorite entry from what is playing. A movie needs only movieInfo, a video needs
     * both videoInfo and videoEpisodeInfo, and audio needs both audioInfo and audioTrackInfo;
     * anything else is logged and ignored. The context supplies resources for the video and audio
     * forms.
     */
    public void onFavoriteButtonClick(@NonNull Context context, boolean requestFavorite) {
        InFlightRemoteControlInfoVo value = inFlightRemoteControLiveData.getValue();
        if (value == null || value.playingMediaParams == null) {
            Logger.d("[IFE] メディア情報が取得できなかった");
            return;
        }

        MediaFavoriteVo mediaFavorite;
        {
            if (value.playingMediaParams.movieInfo != null) {
                // 映画
                mediaFavorite = MediaFavoriteVo.create(value.playingMediaParams.movieInfo);
            } else if (value.playingMediaParams.videoInfo != null && value.playingMediaParams.videoEpisodeInfo != null) {
                // Videos
                mediaFavorite = MediaFavoriteVo.create(context.getResources(), value.playingMediaParams.videoInfo, value.playingMediaParams.videoEpisodeInfo);
            } else if (value.playingMediaParams.audioInfo != null && value.playingMediaParams.audioTrackInfo != null) {
                // 音楽
                mediaFavorite = MediaFavoriteVo.create(context.getResources(), value.playingMediaParams.audioInfo, value.playingMediaParams.audioTrackInfo);
            } else {
                Logger.d("[IFE] メディア情報が取得できなかった");
                return;
            }
        }

        // The single entry is wrapped in a one-element array for the base-class add and remove
        // helpers.
        if (requestFavorite) {
            // お気に入り追加
            onAddFavoriteItemButton(new MediaFavoriteVo[]{mediaFavorite}, mShowMessageActionLiveData);
        } else {
            // お気に入り削除
            onRemoveFavoriteItemButton(new MediaFavoriteVo[]{mediaFavorite}, mShowMessageActionLiveData);
        }
    }

    /**
     * Same blocking send pattern as skip, carrying the requested shuffle state.
     */
    public void onShuffleButtonClick(boolean isShuffleOn) {
        if (beginAsyncUiBlockingAction()) return;

        Logger.d("[IFE] シャッフル操作開始. isShuffleOn=" + isShuffleOn);
        ThreadPools.forThinTask().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    InFlightSeatRemoteMediaQueueResult result = MainInFlightRepository.getInstance().sendShuffleModeAwait(isShuffleOn);

                    MessageParam messageParam = result.getMessageParam();
                    if (messageParam != null) {
                        Logger.d("[IFE] シャッフル操作失敗. result=" + result);
                        LiveDataUtil.setOrPostIfNotNull(mShowMessageActionLiveData, messageParam); // エラーメッセージを表示する
                    } else {
                        Logger.d("[IFE] シャッフル操作成功");
                    }
                } catch (Exception e) {
                    Logger.d(e);
                    LiveDataUtil.setOrPostIfNotNull(mShowMessageActionLiveData, MessageParams.TEMPORARILY_UNAVAILABLE); // エラーメッセージを表示する
                } finally {
                    endAsyncUiBlockingAction();
                }
            }
        });
    }

    /**
     * Same blocking send pattern, carrying the chosen repeat mode.
     */
    public void onRepeatButtonClick(@NonNull SeatRemoteMediaQueueV1.RepeatModeType mode) {
        if (beginAsyncUiBlockingAction()) return;

        Logger.d("[IFE] リピート操作開始. mode=" + mode);
        ThreadPools.forThinTask().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    InFlightSeatRemoteMediaQueueResult result = MainInFlightRepository.getInstance().sendRepeatModeAwait(mode);

                    MessageParam messageParam = result.getMessageParam();
                    if (messageParam != null) {
                        Logger.d("[IFE] リピート操作失敗. result=" + result);
                        LiveDataUtil.setOrPostIfNotNull(mShowMessageActionLiveData, messageParam); // エラーメッセージを表示する
                    } else {
                        Logger.d("[IFE] リピート操作成功");
                    }
                } catch (Exception e) {
                    Logger.d(e);
                    LiveDataUtil.setOrPostIfNotNull(mShowMessageActionLiveData, MessageParams.TEMPORARILY_UNAVAILABLE); // エラーメッセージを表示する
                } finally {
                    endAsyncUiBlockingAction();
                }
            }
        });
    }

    /**
     * Calls made while dragging do not block the UI, so frequent positions can flow.
     */
    public void onChangedSeekbar(long time) {
        onInFlightMediaControlSeekbar(time, false);
    }

    /**
     * Calls made on release block the UI until the final seek completes.
     */
    public void onTouchEndSeekbar(long time) {
        onInFlightMediaControlSeekbar(time, true);
    }

    /**
     * When uiBlockAction is true and blocking cannot begin, the call returns before sending
     * anything. In that case the released position is never sent.
     */
    public void onInFlightMediaControlSeekbar(final long time, final boolean uiBlockAction) {
        if (uiBlockAction) {
            if (beginAsyncUiBlockingAction()) return;
        }
        // cancel(false) never interrupts a running send, so only a seek still waiting in the pool
        // is dropped in favour of the new one.
        if (this.seekbarFuture != null) {
            this.seekbarFuture.cancel(false);
        }

        Logger.d("[IFE] シーク操作予約. time=" + time);
        this.seekbarFuture = ThreadPools.forInFlightTask().submit(new Runnable() {
            @Override
            public void run() {
                try {
                    Logger.d("[IFE] シーク操作開始. time=" + time);
                    // The long position is narrowed to int for the repository call.
                    InFlightSeatRemoteMediaQueueResult result = MainInFlightRepository.getInstance().sendSeekAwait((int) time);

                    MessageParam messageParam = result.getMessageParam();
                    if (messageParam != null) {
                        Logger.d("[IFE] シーク操作失敗. result=" + result);
                        LiveDataUtil.setOrPostIfNotNull(mShowMessageActionLiveData, messageParam); // エラーメッセージを表示する
                    } else {
                        Logger.d("[IFE] シーク操作成功");
                    }
                } catch (Exception e) {
                    Logger.d(e);
                    LiveDataUtil.setOrPostIfNotNull(mShowMessageActionLiveData, MessageParams.TEMPORARILY_UNAVAILABLE); // エラーメッセージを表示する
                } finally {
                    // The block is released only when this call started it, which keeps begin and
                    // end balanced for drag events.
                    if (uiBlockAction) {
                        endAsyncUiBlockingAction();
                    }
                }
            }
        });
    }

    /**
     * Volume mirrors the seek pair: drag events send without blocking, and release events block.
     */
    public void onChangedVolumeBar(int volume) {
        onInFlightMediaControlVolumeBar(volume, false);
    }

    public void onTouchEndVolumeBar(int volume) {
        onInFlightMediaControlVolumeBar(volume, true);
    }

    /**
     * Same cancel-then-submit scheme as onInFlightMediaControlSeekbar, using volumeChangeFuture.
     */
    public void onInFlightMediaControlVolumeBar(final int volume, final boolean uiBlockAction) {
        if (uiBlockAction) {
            if (beginAsyncUiBlockingAction()) return;
        }
        // An earlier volume change that has not started is dropped. One that is already sending
        // still completes.
        if (this.volumeChangeFuture != null) {
            this.volumeChangeFuture.cancel(false);
        }

        Logger.d("[IFE] ボリューム操作予約. volume=" + volume);
        this.volumeChangeFuture = ThreadPools.forInFlightTask().submit(new Runnable() {
            @Override
            public void run() {
                try {
                    Logger.d("[IFE] ボリューム操作開始. volume=" + volume);
                    InFlightSeatRemoteMediaQueueResult result = MainInFlightRepository.getInstance().sendSetVolumeAwait(volume);

                    MessageParam messageParam = result.getMessageParam();
                    if (messageParam != null) {
                        Logger.d("[IFE] ボリューム操作失敗. result=" + result);
                        LiveDataUtil.setOrPostIfNotNull(mShowMessageActionLiveData, messageParam); // エラーメッセージを表示する
                    } else {
                        Logger.d("[IFE] ボリューム操作成功");
                    }
                } catch (Exception e) {
                    Logger.d(e);
                    LiveDataUtil.setOrPostIfNotNull(mShowMessageActionLiveData, MessageParams.TEMPORARILY_UNAVAILABLE); // エラーメッセージを表示する
                } finally {
                    if (uiBlockAction) {
                        endAsyncUiBlockingAction();
                    }
                }
            }
        });
    }

    /**
     * A single blocking action covers both directions. isNext chooses the next-track or
     * previous-track command.
     */
    public void onPrevNextTrackButtonClick(boolean isNext) {
        if (beginAsyncUiBlockingAction()) return;

        Logger.d("[IFE] 次/前トラック操作開始. isNext=" + isNext);
        ThreadPools.forThinTask().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    InFlightSeatRemoteMediaQueueResult result;
                    if (isNext) {
                        result = MainInFlightRepository.getInstance().sendPlayNextTrackAwait();
                    } else {
                        result = MainInFlightRepository.getInstance().sendPlayPreviousTrackAwait();
                    }

                    MessageParam messageParam = result.getMessageParam();
                    if (messageParam != null) {
                        Logger.d("[IFE] 次/前トラック操作失敗. result=" + result);
                        LiveDataUtil.setOrPostIfNotNull(mShowMessageActionLiveData, messageParam); // エラーメッセージを表示する
                    } else {
                        Logger.d("[IFE] 次/前トラック操作成功");
                    }
                } catch (Exception e) {
                    Logger.d(e);
                    LiveDataUtil.setOrPostIfNotNull(mShowMessageActionLiveData, MessageParams.TEMPORARILY_UNAVAILABLE); // エラーメッセージを表示する
                } finally {
                    endAsyncUiBlockingAction();
                }
            }
        });
    }

    /**
     * Returns at once when both codes are null. Otherwise the subtitle is sent before the
     * soundtrack.
     */
    public void onSubSettingApply(@Nullable String soundTrackLangCode, @Nullable String subtitleLangCode) {

        if (soundTrackLangCode == null && subtitleLangCode == null) return; // 更新すべき要素が無いので何もしない

        if (beginAsyncUiBlockingAction()) return;

        Logger.d("[IFE] 字幕・音声セット操作開始. soundTrackLangCode=" + soundTrackLangCode + ", subtitleLangCode=" + subtitleLangCode);
        ThreadPools.forThinTask().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // A failed subtitle result is reported, but the soundtrack is still attempted.
                    // An exception skips the soundtrack entirely. Both outcomes write the same
                    // slot.
                    if (subtitleLangCode != null) {
                        InFlightSeatRemoteMediaQueueResult result = MainInFlightRepository.getInstance().sendSetSubtitleAwait(subtitleLangCode);

                        MessageParam messageParam = result.getMessageParam();
                        if (messageParam != null) {
                            Logger.d("[IFE] 字幕セット操作失敗. result=" + result);
                            LiveDataUtil.setOrPostIfNotNull(mShowMessageActionLiveData, messageParam); // エラーメッセージを表示する
                        } else {
                            Logger.d("[IFE] 字幕セット操作成功");
                        }
                    }

                    if (soundTrackLangCode != null) {
                        InFlightSeatRemoteMediaQueueResult result = MainInFlightRepository.getInstance().sendSetSoundtrackAwait(soundTrackLangCode);

                        MessageParam messageParam = result.getMessageParam();
                        if (messageParam != null) {
                            Logger.d("[IFE] 音声セット操作失敗. result=" + result);
                            LiveDataUtil.setOrPostIfNotNull(mShowMessageActionLiveData, messageParam); // エラーメッセージを表示する
                        } else {
                            Logger.d("[IFE] 音声セット操作成功");
                        }
                    }
                } catch (Exception e) {
                    Logger.d(e);
                    LiveDataUtil.setOrPostIfNotNull(mShowMessageActionLiveData, MessageParams.TEMPORARILY_UNAVAILABLE); // エラーメッセージを表示する
                } finally {
                    endAsyncUiBlockingAction();
                }
            }
        });
    }

    /**
     * 機内上リクエスト状態とsourcesのビューモデルデータ.
     */
    public static class ViewModelData {
        /**
         * The InFlight snapshot the screen renders.
         */
        @NonNull public final InFlight inFlight;
        /**
         * The repository's request-pending flag, with null already mapped to false.
         */
        public final boolean isRequestPending;

        ViewModelData(@NonNull InFlight inFlight, boolean isRequestPending) {
            this.inFlight = inFlight;
            this.isRequestPending = isRequestPending;
        }
    }
}
