/*
 * Keeps the passenger's favorites, language preferences and media-player commands in step between
 * local storage and the paired seat, and blocks the calling thread until each seat request reports
 * back. Every public method follows the same path: it builds the request data, hands a
 * callback-based InFlightManager call to TaskHelper.executeAwait, and turns the listener's
 * onSuccess or onFailure into a result enum. It then updates or rolls back InFlightPersistence
 * according to that result. When no seat is paired, the seat call is skipped and the result counts
 * as SUCCEEDED, so local storage still changes. Playback commands share sendRemoteControlAwait,
 * which can also hold the caller until a now-playing signal arrives or 10 seconds pass, and
 * publishes a pending flag through LiveData meanwhile.
 */
package jp.co.norvolin.dom.repositories;

import aero.panasonic.inflight.services.ixrezo.FavoritesTransferV1;
import aero.panasonic.inflight.services.ixrezo.SeatMediaRemoteController;
import aero.panasonic.inflight.services.ixrezo.SeatRemoteMediaQueueV1;
import androidx.lifecycle.MutableLiveData;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import jp.co.norvolin.dom.enums.InFlightSeatFavoritesTransferResult;
import jp.co.norvolin.dom.enums.InFlightSeatPropertyTransferResult;
import jp.co.norvolin.dom.enums.InFlightSeatRemoteMediaQueueResult;
import jp.co.norvolin.dom.heplers.TaskHelper;
import jp.co.norvolin.dom.inflight.InFlightManager;
import jp.co.norvolin.dom.inflight.InFlightPersistence;
import jp.co.norvolin.dom.persistences.PersistentInFlightInput;
import jp.co.norvolin.dom.utils.Logger;
import jp.co.norvolin.dom.vos.MediaFavoriteVo;
import org.apache.commons.lang3.StringUtils;

// Relays favorites, preferences and remote playback commands to the paired seat.
public class MainInFlightRepository implements FavoritesTransferV1.FavoritesTransferRequestFromSeatListener
{
    /**
     * Identifier of the remote controller that commands target. Each command reads it inside
     * synchronized (MainInFlightRepository.this) and passes it to
     * findCurrentSeatMediaRemoteController, so any code that changes it should hold that same lock
     * to stay consistent with those reads.
     */
    private String currentRemoteControllerId;
    /**
     * Serves as the monitor that waitNowPlayingNotify waits on. To release that wait before the
     * 10-second limit, a thread must call notify or notifyAll on this same instance while holding
     * its lock.
     */
    private final AtomicBoolean NOW_PLAYING_NOTIFY = new AtomicBoolean(false);
    /**
     * True while a play, pause, track-change or seek command is in flight with the now-playing
     * wait enabled. postValue lets the worker thread blocked in sendRemoteControlAwait set it, and
     * observers see the change later on the main thread.
     */
    private final MutableLiveData<Boolean> mIsRequestPendingLiveData = new MutableLiveData<>(false);

    /**
     * Single gateway to the seat: the pairing state, the isPAInProgress check and every send call
     * go through this one instance.
     */
    private InFlightManager mInFlightManager = new InFlightManager();

    /**
     * Removes the given favorites, plus the parent entry of each, from the seat and then from
     * local storage. Returns the seat's mapped result, or SUCCEEDED when no seat is paired.
     */
    public InFlightSeatFavoritesTransferResult removeFavoritesToSeat(MediaFavoriteVo[] mediaFavoriteVos)
    {
        //一時保存
        InFlightPersistence.getInstance().putTempFavorite(mediaFavoriteVos, false);

        // The three collections move together. mediaUriSet stops the same URI from being queued
        // twice, mediaUriList keeps insertion order for the storage removal, and mediaItemList
        // carries the matching items sent to the seat.
        List<PersistentInFlightInput.MediaItem> mediaItemList = new ArrayList<>();
        List<String> mediaUriList = new ArrayList<>();
        Set<String> mediaUriSet = new HashSet<>();
        for (MediaFavoriteVo vo : mediaFavoriteVos)
        {
            // Example: vos (a, parent p) and (b, parent p) yield the list [a, p, b]. p is added
            // once, on the first vo, and skipped for the second.
            if (!mediaUriSet.contains(vo.mediaUri))
            {
                mediaUriList.add(vo.mediaUri);
                mediaUriSet.add(vo.mediaUri);
                // Items sent to the seat carry only type, content type, URI and parent URI; the
                // four other object fields are null and both longs are 0.
                mediaItemList.add(PersistentInFlightInput.MediaItem.create(vo.mediaType, vo.contentType, vo.mediaUri, vo.parentMediaUri, null, null, null, null, 0L, 0L));
            }
            // An empty or null parent URI adds nothing. Otherwise the parent goes in as its own
            // item with a null parent, so removing a child also removes its parent entry.
            if (!StringUtils.isEmpty(vo.parentMediaUri) && !mediaUriSet.contains(vo.parentMediaUri))
            {
                mediaUriList.add(vo.parentMediaUri);
                mediaUriSet.add(vo.parentMediaUri);
                mediaItemList.add(PersistentInFlightInput.MediaItem.create(vo.mediaType, vo.contentType, vo.parentMediaUri, null, null, null, null, null, 0L, 0L));
            }
        }
        InFlightSeatFavoritesTransferResult result;
        // An unpaired device skips the seat entirely and falls to the SUCCEEDED branch, so the
        // local deletion still happens.
        if (mInFlightManager.isPaired())
        {
            // executeAwait returns the value the listener below hands to resultNotifier. 30000L,
            // FAILED_TIMEOUT and FAILED_OTHERS are passed to it alongside the task.
            result = TaskHelper.executeAwait(new TaskHelper.Task<InFlightSeatFavoritesTransferResult>()
            {
                @Override
                public void run(TaskHelper.ResultNotifier<InFlightSeatFavoritesTransferResult> resultNotifier)
                {
                    mInFlightManager.removeFavoritesToSeat(mediaItemList.toArray(new PersistentInFlightInput.MediaItem[0]), new InFlightManager.ResultListener<Void, aero.panasonic.inflight.services.ixrezo.Error>()
                    {
                        @Override
                        public void onSuccess(Void value)
                        {
                            resultNotifier.notify(InFlightSeatFavoritesTransferResult.SUCCEEDED);
                        }

                        @Override
                        public void onFailure(aero.panasonic.inflight.services.ixrezo.Error error)
                        {
                            // find maps seat errors to the result enum, so callers never see the
                            // raw seat Error type.
                            InFlightSeatFavoritesTransferResult result = InFlightSeatFavoritesTransferResult.find(error);
                            resultNotifier.notify(result);
                        }
                    });
                }
            }, 30000L, InFlightSeatFavoritesTransferResult.FAILED_TIMEOUT, InFlightSeatFavoritesTransferResult.FAILED_OTHERS);
        }
        else
        {
            result = InFlightSeatFavoritesTransferResult.SUCCEEDED;
        }

        // Local storage changes only after the seat accepts the removal. On any other result the
        // stored favorites stay as they were.
        if (result == InFlightSeatFavoritesTransferResult.SUCCEEDED)
        {
            //削除に成功したらストレージからも削除
            InFlightPersistence.getInstance().removeFavorite(mediaUriList.toArray(new String[0]));

            //お気に入り反映ディレイ
            synchronizeFavoriteDelay();
        }
        else
        {
            Logger.d("[IFE] お気に入りの送信に失敗. mediaUriList=" + mediaUriList);
        }

        // Runs on both branches, so the temporary copy saved at the start never outlives the call.
        InFlightPersistence.getInstance().clearTempFavorite();

        return result;
    }

    /**
     * Removes a favorite together with its own parent and every stored favorite whose parent it
     * is. For example, removing p while storage holds c1 and c2 under p sends [p, c1, c2] and
     * deletes all three locally on success.
     */
    public InFlightSeatFavoritesTransferResult removeParentFavoritesToSeat(MediaFavoriteVo mediaFavoriteVo)
    {
        //一時保存
        InFlightPersistence.getInstance().putTempFavorite(mediaFavoriteVo.mediaUri, false);
        // Entries are not deduplicated here. The list order is the given vo, then its parent if
        // any, then its stored children.
        List<PersistentInFlightInput.MediaItem> mediaItemList = new ArrayList<>();
        List<String> mediaUriList = new ArrayList<>();
        mediaUriList.add(mediaFavoriteVo.mediaUri);
        mediaItemList.add(PersistentInFlightInput.MediaItem.create(mediaFavoriteVo.mediaType, mediaFavoriteVo.contentType, mediaFavoriteVo.mediaUri, mediaFavoriteVo.parentMediaUri, null, null, null, null, 0L, 0L));
        if (!StringUtils.isEmpty(mediaFavoriteVo.parentMediaUri))
        {
            mediaUriList.add(mediaFavoriteVo.parentMediaUri);
            mediaItemList.add(PersistentInFlightInput.MediaItem.create(mediaFavoriteVo.mediaType, mediaFavoriteVo.contentType, mediaFavoriteVo.parentMediaUri, null, null, null, null, null, 0L, 0L));
        }

        // Children come from local storage, not from the caller. A null array means nothing is
        // stored, and only the vo and its parent are sent.
        PersistentInFlightInput.MediaItem[] mediaItems = InFlightPersistence.getInstance().getFavorite();
        if (mediaItems != null)
        {
            for (PersistentInFlightInput.MediaItem item : mediaItems)
            {
                // StringUtils.equals is null-safe: stored items with no parent match only when the
                // given mediaUri is itself null.
                if (StringUtils.equals(item.parentMediaUri, mediaFavoriteVo.mediaUri))
                {
                    mediaUriList.add(item.mediaUri);
                    mediaItemList.add(PersistentInFlightInput.MediaItem.create(item.mediaType, item.contentType, item.mediaUri, item.parentMediaUri, null, null, null, null, 0L, 0L));
                }
            }
        }

        InFlightSeatFavoritesTransferResult result;
        // Same pairing rule as removeFavoritesToSeat: when unpaired, the result counts as success.
        if (mInFlightManager.isPaired())
        {
            result = TaskHelper.executeAwait(new TaskHelper.Task<InFlightSeatFavoritesTransferResult>()
            {
                @Override
                public void run(TaskHelper.ResultNotifier<InFlightSeatFavoritesTransferResult> resultNotifier)
                {
                    mInFlightManager.removeFavoritesToSeat(mediaItemList.toArray(new PersistentInFlightInput.MediaItem[0]), new InFlightManager.ResultListener<Void, aero.panasonic.inflight.services.ixrezo.Error>()
                    {
                        @Override
                        public void onSuccess(Void value)
                        {
                            resultNotifier.notify(InFlightSeatFavoritesTransferResult.SUCCEEDED);
                        }

                        @Override
                        public void onFailure(aero.panasonic.inflight.services.ixrezo.Error error)
                        {
                            InFlightSeatFavoritesTransferResult result = InFlightSeatFavoritesTransferResult.find(error);
                            resultNotifier.notify(result);
                        }
                    });
                }
            }, 30000L, InFlightSeatFavoritesTransferResult.FAILED_TIMEOUT, InFlightSeatFavoritesTransferResult.FAILED_OTHERS);
        }
        else
        {
            result = InFlightSeatFavoritesTransferResult.SUCCEEDED;
        }

        // The storage removal covers every collected URI, children included, and happens only when
        // the result is SUCCEEDED.
        if (result == InFlightSeatFavoritesTransferResult.SUCCEEDED)
        {
            //削除に成功したらストレージからも削除
            InFlightPersistence.getInstance().removeFavorite(mediaUriList.toArray(new String[0]));

            //お気に入り反映ディレイ
            synchronizeFavoriteDelay();
        }
        else
        {
            Logger.d("[IFE] お気に入りの送信に失敗. mediaUriList=" + mediaUriList);
        }

        // Cleared whatever the outcome, matching the temporary save at the start of the method.
        InFlightPersistence.getInstance().clearTempFavorite();

        return result;
    }

    /**
     * Applies InFlightPersistence.moveFavorite(fromUri, toUri) locally and pushes the whole
     * resulting array to the seat. If the seat does not succeed, the array stored before the move
     * is written back.
     */
    public InFlightSeatFavoritesTransferResult moveFavoritesToSeat(String fromUri, String toUri)
    {
        // This snapshot must be taken before moveFavorite changes storage, because it is the
        // rollback copy written back on failure. With nothing stored, the move is refused as
        // FAILED_OTHERS.
        PersistentInFlightInput.MediaItem[] oldMediaItems = InFlightPersistence.getInstance().getFavorite();
        if (oldMediaItems == null)
        {
            Logger.d("[IFE] お気に入りが保存されていない");
            return InFlightSeatFavoritesTransferResult.FAILED_OTHERS;
        }

        // Storage changes before the seat call, so the seat receives the post-move array. A null
        // array ends the call with FAILED_OTHERS and no seat traffic.
        final PersistentInFlightInput.MediaItem[] mediaItems = InFlightPersistence.getInstance().moveFavorite(fromUri, toUri);
        if (mediaItems == null)
        {
            return InFlightSeatFavoritesTransferResult.FAILED_OTHERS;
        }

        InFlightSeatFavoritesTransferResult result;
        if (mInFlightManager.isPaired())
        {
            result = TaskHelper.executeAwait(new TaskHelper.Task<InFlightSeatFavoritesTransferResult>()
            {
                @Override
                public void run(TaskHelper.ResultNotifier<InFlightSeatFavoritesTransferResult> resultNotifier)
                {
                    // This listener's failure type is already the result enum, so the failure is
                    // passed through unmapped; the removal paths map theirs with find.
                    mInFlightManager.putFavoriteItemsToSeat(mediaItems, new InFlightManager.ResultListener<Void, InFlightSeatFavoritesTransferResult>()
                    {
                        @Override
                        public void onSuccess(Void value)
                        {
                            resultNotifier.notify(InFlightSeatFavoritesTransferResult.SUCCEEDED);
                        }

                        @Override
                        public void onFailure(InFlightSeatFavoritesTransferResult error)
                        {
                            resultNotifier.notify(error);
                        }
                    });
                }
            }, 30000L, InFlightSeatFavoritesTransferResult.FAILED_TIMEOUT, InFlightSeatFavoritesTransferResult.FAILED_OTHERS);
        }
        else
        {
            result = InFlightSeatFavoritesTransferResult.SUCCEEDED;
        }

        // An unpaired device also lands here as SUCCEEDED, so the locally moved order is kept.
        if (result == InFlightSeatFavoritesTransferResult.SUCCEEDED)
        {
            Logger.d("[IFE] お気に入りの入れ替え完了");
            //お気に入り反映ディレイ
            synchronizeFavoriteDelay();
        }
        else
        {
            Logger.d("[IFE] お気に入りの送信に失敗したため元に戻す");
            // Writes the snapshot back to undo the earlier moveFavorite. This covers timeouts as
            // well as seat errors.
            InFlightPersistence.getInstance().putFavorite(oldMediaItems);
        }

        return result;
    }

    /**
     * Turns the sendPreferencesV1 callback into one InFlightSeatPropertyTransferResult, mapping
     * seat errors with find. It does no pairing check itself; sendPreferences calls it only when
     * paired.
     */
    private InFlightSeatPropertyTransferResult sendPreferencesAwait(String subtitleLangCode, String audioLangCode)
    {
        return TaskHelper.executeAwait(new TaskHelper.Task<InFlightSeatPropertyTransferResult>()
        {
            @Override
            public void run(TaskHelper.ResultNotifier<InFlightSeatPropertyTransferResult> resultNotifier)
            {
                mInFlightManager.sendPreferencesV1(subtitleLangCode, audioLangCode, new InFlightManager.ResultListener<Void, aero.panasonic.inflight.services.ixrezo.Error>()
                {
                    @Override
                    public void onSuccess(Void value)
                    {
                        resultNotifier.notify(InFlightSeatPropertyTransferResult.SUCCEEDED);
                    }

                    @Override
                    public void onFailure(aero.panasonic.inflight.services.ixrezo.Error error)
                    {
                        InFlightSeatPropertyTransferResult result = InFlightSeatPropertyTransferResult.find(error);
                        resultNotifier.notify(result);
                    }
                });
            }
        }, 30000L, InFlightSeatPropertyTransferResult.FAILED_TIMEOUT, InFlightSeatPropertyTransferResult.FAILED_OTHERS);
    }

    /**
     * Sends subtitle and audio language codes to the seat. The codes are cached locally only when
     * the seat accepts them, or straight away when unpaired.
     */
    public InFlightSeatPropertyTransferResult sendPreferences(String subtitleLangCode, String audioLangCode)
    {
        // 同期通信させる
        InFlightSeatPropertyTransferResult result;
        if (mInFlightManager.isPaired())
        {
            result = sendPreferencesAwait(subtitleLangCode, audioLangCode);
        }
        else
        {
            result = InFlightSeatPropertyTransferResult.SUCCEEDED;
        }

        // saveSettings takes the audio code first and the subtitle code second, the reverse of
        // this method's parameters. On failure nothing is cached and the previous settings remain.
        if (result == InFlightSeatPropertyTransferResult.SUCCEEDED)
        {
            // 成功したらディスクにキャッシュ
            InFlightPersistence.getInstance().saveSettings(audioLangCode, subtitleLangCode);
            Logger.d("[IFE] 設定の送信に成功. audioLangCode=" + audioLangCode + ", subtitleLangCode=" + subtitleLangCode);
        }
        else
        {
            Logger.d("[IFE] 設定の送信に失敗. audioLangCode=" + audioLangCode + ", subtitleLangCode=" + subtitleLangCode);
        }

        return result;
    }

    /**
     * Wraps one seat command so that sendRemoteControlAwait can run it with a listener it
     * supplies. The command reports its outcome through that listener, whose failure value is
     * already a result enum.
     */
    private interface RemoteControlRunnable
    {
        void run(final InFlightManager.ResultListener<Void, InFlightSeatRemoteMediaQueueResult> listener);
    }

    /**
     * Shared path for all media commands: runs the command under executeAwait and returns its
     * result enum unchanged. When waitNowPlaying is true, it raises the pending flag first and, on
     * success, holds the caller in waitNowPlayingNotify before lowering the flag, so SUCCEEDED is
     * returned only after that wait ends.
     */
    private InFlightSeatRemoteMediaQueueResult sendRemoteControlAwait(final RemoteControlRunnable runnable, boolean waitNowPlaying)
    {
        if (waitNowPlaying)
        {
            mIsRequestPendingLiveData.postValue(true);
        }

        InFlightSeatRemoteMediaQueueResult result = TaskHelper.executeAwait(new TaskHelper.Task<InFlightSeatRemoteMediaQueueResult>()
        {
            @Override
            public void run(TaskHelper.ResultNotifier<InFlightSeatRemoteMediaQueueResult> resultNotifier)
            {
                runnable.run(new InFlightManager.ResultListener<Void, InFlightSeatRemoteMediaQueueResult>()
                {
                    @Override
                    public void onSuccess(Void value)
                    {
                        resultNotifier.notify(InFlightSeatRemoteMediaQueueResult.SUCCEEDED);
                    }

                    @Override
                    public void onFailure(InFlightSeatRemoteMediaQueueResult error)
                    {
                        resultNotifier.notify(error);
                    }
                });
            }
        }, 30000L, InFlightSeatRemoteMediaQueueResult.FAILED_TIMEOUT, InFlightSeatRemoteMediaQueueResult.FAILED_OTHERS);

        // The now-playing wait and the flag reset both sit inside this success check. A failed or
        // timed-out command returns at once, skipping both.
        if (waitNowPlaying && result == InFlightSeatRemoteMediaQueueResult.SUCCEEDED)
        {
            waitNowPlayingNotify();
            mIsRequestPendingLiveData.postValue(false);
        }

        return result;
    }

    // Waits up to 10 seconds for the now_playing notification.
    private void waitNowPlayingNotify()
    {
        Logger.d("now_playing通知を待機開始");
        // Object.wait takes milliseconds, so 10000 is the 10-second cap. The wait returns on
        // notify or on timeout, both paths log the same completion message, and the caller cannot
        // tell which happened.
        int waitTime = 10000;
        try
        {
            // wait requires holding the monitor of the object it waits on; otherwise it throws
            // IllegalMonitorStateException.
            synchronized (NOW_PLAYING_NOTIFY)
            {
                NOW_PLAYING_NOTIFY.wait(waitTime);
            }
            Logger.d("now_playing通知を待機完了");
        }
        catch (InterruptedException e)
        {
            // An interrupt ends the wait early and is only logged; the method returns normally to
            // sendRemoteControlAwait.
            Logger.w("now_playing通知が来なかった", e);
        }
    }

    /**
     * Sends play. Like pause, next, previous and seek, it then waits for the now-playing
     * notification. Every command first returns FAILED_PA while isPAInProgress is true, without
     * touching the seat or the pending flag.
     */
    public InFlightSeatRemoteMediaQueueResult sendPlayAwait()
    {
        if (mInFlightManager.isPAInProgress())
        {
            Logger.d("PA中なため操作不能");
            return InFlightSeatRemoteMediaQueueResult.FAILED_PA;
        }
        return sendRemoteControlAwait(new RemoteControlRunnable()
        {
            @Override
            public void run(InFlightManager.ResultListener<Void, InFlightSeatRemoteMediaQueueResult> listener)
            {
                // The controller ID is read under the repository lock when the task runs, so a
                // change made before this point is picked up by this command.
                String currentId;
                synchronized (MainInFlightRepository.this)
                {
                    currentId = currentRemoteControllerId;
                }
                // The controller is looked up afresh for each command, not cached, so it matches
                // the ID read just above.
                SeatMediaRemoteController controller = mInFlightManager.findCurrentSeatMediaRemoteController(currentId);
                mInFlightManager.sendPlayToSeat(controller, listener);
            }
        }, true);
    }

    /**
     * Same flow as sendPlayAwait but calls sendPauseToSeat, including the now-playing wait.
     */
    public InFlightSeatRemoteMediaQueueResult sendPauseAwait()
    {
        if (mInFlightManager.isPAInProgress())
        {
            Logger.d("PA中なため操作不能");
            return InFlightSeatRemoteMediaQueueResult.FAILED_PA;
        }
        return sendRemoteControlAwait(new RemoteControlRunnable()
        {
            @Override
            public void run(InFlightManager.ResultListener<Void, InFlightSeatRemoteMediaQueueResult> listener)
            {
                String currentId;
                synchronized (MainInFlightRepository.this)
                {
                    currentId = currentRemoteControllerId;
                }
                SeatMediaRemoteController controller = mInFlightManager.findCurrentSeatMediaRemoteController(currentId);
                mInFlightManager.sendPauseToSeat(controller, listener);
            }
        }, true);
    }

    /**
     * Same flow as sendPlayAwait but calls sendPlayNextTrackToSeat, including the now-playing
     * wait.
     */
    public InFlightSeatRemoteMediaQueueResult sendPlayNextTrackAwait()
    {
        if (mInFlightManager.isPAInProgress())
        {
            Logger.d("PA中なため操作不能");
            return InFlightSeatRemoteMediaQueueResult.FAILED_PA;
        }
        return sendRemoteControlAwait(new RemoteControlRunnable()
        {
            @Override
            public void run(InFlightManager.ResultListener<Void, InFlightSeatRemoteMediaQueueResult> listener)
            {
                String currentId;
                synchronized (MainInFlightRepository.this)
                {
                    currentId = currentRemoteControllerId;
                }
                SeatMediaRemoteController controller = mInFlightManager.findCurrentSeatMediaRemoteController(currentId);
                mInFlightManager.sendPlayNextTrackToSeat(controller, listener);
            }
        }, true);
    }

    /**
     * Same flow as sendPlayAwait but calls sendPlayPreviousTrackToSeat, including the now-playing
     * wait.
     */
    public InFlightSeatRemoteMediaQueueResult sendPlayPreviousTrackAwait()
    {
        if (mInFlightManager.isPAInProgress())
        {
            Logger.d("PA中なため操作不能");
            return InFlightSeatRemoteMediaQueueResult.FAILED_PA;
        }
        return sendRemoteControlAwait(new RemoteControlRunnable()
        {
            @Override
            public void run(InFlightManager.ResultListener<Void, InFlightSeatRemoteMediaQueueResult> listener)
            {
                String currentId;
                synchronized (MainInFlightRepository.this)
                {
                    currentId = currentRemoteControllerId;
                }
                SeatMediaRemoteController controller = mInFlightManager.findCurrentSeatMediaRemoteController(currentId);
                mInFlightManager.sendPlayPreviousTrackToSeat(controller, listener);
            }
        }, true);
    }

    /**
     * positionSec is forwarded unchanged to sendSeekToSeat. Seeking also waits for the now-playing
     * notification.
     */
    public InFlightSeatRemoteMediaQueueResult sendSeekAwait(final int positionSec)
    {
        if (mInFlightManager.isPAInProgress())
        {
            Logger.d("PA中なため操作不能");
            return InFlightSeatRemoteMediaQueueResult.FAILED_PA;
        }
        return sendRemoteControlAwait(new RemoteControlRunnable()
        {
            @Override
            public void run(InFlightManager.ResultListener<Void, InFlightSeatRemoteMediaQueueResult> listener)
            {
                String currentId;
                synchronized (MainInFlightRepository.this)
                {
                    currentId = currentRemoteControllerId;
                }
                SeatMediaRemoteController controller = mInFlightManager.findCurrentSeatMediaRemoteController(currentId);
                mInFlightManager.sendSeekToSeat(positionSec, controller, listener);
            }
        }, true);
    }

    /**
     * Shuffle, repeat and subtitle commands pass false, so they return as soon as the seat answers
     * and never raise the pending flag.
     */
    public InFlightSeatRemoteMediaQueueResult sendShuffleModeAwait(final boolean isShuffleOn)
    {
        if (mInFlightManager.isPAInProgress())
        {
            Logger.d("PA中なため操作不能");
            return InFlightSeatRemoteMediaQueueResult.FAILED_PA;
        }
        return sendRemoteControlAwait(new RemoteControlRunnable()
        {
            @Override
            public void run(InFlightManager.ResultListener<Void, InFlightSeatRemoteMediaQueueResult> listener)
            {
                String currentId;
                synchronized (MainInFlightRepository.this)
                {
                    currentId = currentRemoteControllerId;
                }
                SeatMediaRemoteController controller = mInFlightManager.findCurrentSeatMediaRemoteController(currentId);
                mInFlightManager.sendShuffleModeToSeat(isShuffleOn, controller, listener);
            }
        }, false);
    }

    /**
     * Repeat mode takes the seat library's own RepeatModeType value and forwards it as is.
     */
    public InFlightSeatRemoteMediaQueueResult sendRepeatModeAwait(final SeatRemoteMediaQueueV1.RepeatModeType repeatMode)
    {
        if (mInFlightManager.isPAInProgress())
        {
            Logger.d("PA中なため操作不能");
            return InFlightSeatRemoteMediaQueueResult.FAILED_PA;
        }
        return sendRemoteControlAwait(new RemoteControlRunnable()
        {
            @Override
            public void run(InFlightManager.ResultListener<Void, InFlightSeatRemoteMediaQueueResult> listener)
            {
                String currentId;
                synchronized (MainInFlightRepository.this)
                {
                    currentId = currentRemoteControllerId;
                }
                SeatMediaRemoteController controller = mInFlightManager.findCurrentSeatMediaRemoteController(currentId);
                mInFlightManager.sendRepeatModeToSeat(repeatMode, controller, listener);
            }
        }, false);
    }

    /**
     * Changes the subtitle language through the current remote controller. Unlike sendPreferences,
     * it saves nothing to local storage.
     */
    public InFlightSeatRemoteMediaQueueResult sendSetSubtitleAwait(final String langCode)
    {
        if (mInFlightManager.isPAInProgress())
        {
            Logger.d("PA中なため操作不能");
            return InFlightSeatRemoteMediaQueueResult.FAILED_PA;
        }
        return sendRemoteControlAwait(new RemoteControlRunnable()
        {
            @Override
            public void run(InFlightManager.ResultListener<Void, InFlightSeatRemoteMediaQueueResult> listener)
            {
                String currentId;
                synchronized (MainInFlightRepository.this)
                {
                    currentId = currentRemoteControllerId;
                }
                SeatMediaRemoteController controller = mInFlightManager.findCurrentSeatMediaRemoteController(currentId);
                mInFlightManager.sendSetSubtitleToSeat(langCode, controller, listener);
            }
        }, false);
    }
}
