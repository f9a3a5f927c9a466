/*
 * Shows a full-screen remote control for media playing on the seat. Button and seek-bar callbacks
 * go to the view model, and most of them also stop a self-reposting refresher. The view model's
 * liveData then either keeps the refresher stopped while a request is pending, or pushes new
 * remote-control info into MediaControlViewController and restarts the refresher. While playback
 * runs, the refresher calls refreshUiQuietly once a second by posting itself on the window's decor
 * view. Audio and subtitle selection happens in a child modal, whose result returns through
 * onSubSettingPlayBackButtonClick.
 */
package jp.co.norvolin.dom.fragments;

import aero.panasonic.inflight.services.ixrezo.SeatRemoteMediaQueueV1;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.lifecycle.Observer;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.heplers.PresentationHelper;
import jp.co.norvolin.dom.utils.MessageParam;
import jp.co.norvolin.dom.viewcontrollers.MediaControlViewController;
import jp.co.norvolin.dom.viewmodels.ModalFullscreenInFlightMediaControlViewModel;
import jp.co.norvolin.dom.vos.InFlightRemoteControlInfoVo;

// メディア再生制御モーダル
public class ModalFullscreenInFlightMediaControlFragment extends BaseModalFragment<Void>
        implements PresentationHelper.ViewModelManager.ViewModelOwner<ModalFullscreenInFlightMediaControlViewModel>,
        ModalSelectInFlightSubSettingsFragment.Listener {

    public ModalFullscreenInFlightMediaControlFragment() {
    }

    /**
     * An empty arguments Bundle is attached; the fragment reads all of its state from the view
     * model.
     */
    public static ModalFullscreenInFlightMediaControlFragment newInstance() {
        Bundle args = new Bundle();
        ModalFullscreenInFlightMediaControlFragment fragment = new ModalFullscreenInFlightMediaControlFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Class<ModalFullscreenInFlightMediaControlViewModel> getOwnedViewModelClass() {
        return ModalFullscreenInFlightMediaControlViewModel.class;
    }

    /**
     * Assigned in onCreate, before any view callback or observer can reach it.
     */
    ModalFullscreenInFlightMediaControlViewModel mViewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mViewModel = (ModalFullscreenInFlightMediaControlViewModel) getViewModel();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_modal_fullscreen_inflight_media_control, container, false);
        return view;
    }

    /**
     * Set in onViewCreated, and used both by the liveData observer and by mUiVisibilityStabler.
     */
    private MediaControlViewController mMediaViewController;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Each control callback forwards to the view model and then stops the periodic refresh.
        // The refresh starts again only when liveData delivers a result that is not pending.
        mMediaViewController =  MediaControlViewController.setup(view.findViewById(R.id.item), new MediaControlViewController.Listener() {
            @Override
            public void onCloseButtonClick() {
                dismiss();
            }

            @Override
            public void onPlaybackButtonClick() {
                mViewModel.onPlaybackButton();
                stopUiVisibilityStabler();
            }

            @Override
            public void onPauseButtonClick() {
                mViewModel.onPauseButton();
                stopUiVisibilityStabler();
            }

            @Override
            public void onNextSecondsButtonClick() {
                mViewModel.onSkipSecondsButtonClick(true);
                stopUiVisibilityStabler();
            }

            @Override
            public void onBeforeSecondsButtonClick() {
                mViewModel.onSkipSecondsButtonClick(false);
                stopUiVisibilityStabler();
            }

            @Override
            public void onFavoriteButtonClick() {
                // The favorite buttons leave the refresher running, unlike the playback controls.
                mViewModel.onFavoriteButtonClick(requireContext(), true);
            }

            @Override
            public void onFavoriteRemoveButtonClick() {
                mViewModel.onFavoriteButtonClick(requireContext(), false);
            }

            @Override
            public void onSubSettingButtonClick() {
                InFlightRemoteControlInfoVo remoteControlVo = mViewModel.inFlightRemoteControLiveData.getValue();
                // The picker needs a mediaUri, so without remote-control info or a URI the tap
                // does nothing. The blocking action is begun only after this check passes.
                if((remoteControlVo != null) && (remoteControlVo.mediaUri != null)){
                    String mediaUri = remoteControlVo.mediaUri;
                    if (beginUiBlockingAction()) {
                        return;
                    }

                    // 音声・字幕選択モーダルを開く
                    ModalSelectInFlightSubSettingsFragment.newInstance(mediaUri, true).show(
                            getChildFragmentManager(),
                            ModalSelectInFlightSubSettingsFragment.class.getName());
                }
            }

            @Override
            public void onShuffleButtonClick() {
                // Both shuffle buttons call the same view-model method, and they pass opposite
                // flags.
                mViewModel.onShuffleButtonClick(false);
                stopUiVisibilityStabler();
            }

            @Override
            public void onShuffleUnableButtonClick() {
                mViewModel.onShuffleButtonClick(true);
                stopUiVisibilityStabler();
            }

            @Override
            public void onRepeatButtonClick() {
                // The repeat buttons cycle through modes: the plain button selects ALL, the ALL
                // button selects ONE, and the ONE button selects NONE.
                mViewModel.onRepeatButtonClick(SeatRemoteMediaQueueV1.RepeatModeType.ALL);
                stopUiVisibilityStabler();
            }

            @Override
            public void onRepeatAllButtonClick() {
                mViewModel.onRepeatButtonClick(SeatRemoteMediaQueueV1.RepeatModeType.ONE);
                stopUiVisibilityStabler();
            }

            @Override
            public void onRepeatOneButtonClick() {
                mViewModel.onRepeatButtonClick(SeatRemoteMediaQueueV1.RepeatModeType.NONE);
                stopUiVisibilityStabler();
            }

            @Override
            public void onMediaSeekBarChanged(long value) {
                // Called for each change while dragging, and onStopTrackingTouchMediaSeekBar
                // reports the final position. The volume bar below follows the same pattern.
                mViewModel.onChangedSeekbar(value);
                stopUiVisibilityStabler();
            }

            @Override
            public void onStopTrackingTouchMediaSeekBar(long value) {
                mViewModel.onTouchEndSeekbar(value);
                stopUiVisibilityStabler();
            }

            @Override
            public void onVolumeChanged(int value) {
                mViewModel.onChangedVolumeBar(value);
                stopUiVisibilityStabler();
            }

            @Override
            public void onStopTrackingTouchVolumeBar(int value) {
                mViewModel.onTouchEndVolumeBar(value);
                stopUiVisibilityStabler();
            }

            @Override
            public void onPrevButtonClick() {
                mViewModel.onPrevNextTrackButtonClick(false);
                stopUiVisibilityStabler();
            }

            @Override
            public void onNextButtonClick() {
                mViewModel.onPrevNextTrackButtonClick(true);
                stopUiVisibilityStabler();
            }
        });

        mViewModel.liveData.observe(getViewLifecycleOwner(), new Observer<ModalFullscreenInFlightMediaControlViewModel.ViewModelData>() {
            @Override
            public void onChanged(ModalFullscreenInFlightMediaControlViewModel.ViewModelData vModels) {
                if (vModels == null) {
                    return;
                }

                // While a request is pending, the refresher stays stopped so that periodic
                // refreshes do not overwrite the UI. Once the request settles, fresh info is
                // applied and the refresher is restarted.
                if (vModels.isRequestPending) {
                    stopUiVisibilityStabler();
                }else{
                    mMediaViewController.set(vModels.inFlight.remoteControlInfo);
                    mUiVisibilityStabler.run();
                }
            }
        });

        mViewModel.showMessageActionLiveData.observe(getViewLifecycleOwner(), new Observer<MessageParam>() {
            @Override
            public void onChanged(MessageParam messageParam) {
                if (messageParam == null) {
                    return;
                }
                MessageDialogFragment.show(getChildFragmentManager(), messageParam);
                // The shown MessageParam is passed back, and null values are skipped before any
                // dialog is shown.
                mViewModel.onShowMessageActionDone(messageParam);
            }
        });
    }

    @Override
    public void onResume(){
        super.onResume();

        // isJp() is passed to the view model's refresh each time the fragment resumes, and then
        // the refresher is kicked off.
        mViewModel.onRefresh(isJp());

        mUiVisibilityStabler.run();
    }

    /**
     * Refreshes the controller on every run, then reposts itself after 1000 ms only while
     * remoteControlVo.isPlaying(). For example, a run at time t while playing schedules the next
     * one at t+1000, and a run while paused schedules nothing. removeCallbacks(this) first keeps a
     * single chain alive when run() is also called directly from onResume or the observer.
     */
    private Runnable mUiVisibilityStabler = new Runnable() {
        @Override
        public void run() {
            // Skipping when not resumed both avoids touching the UI and ends the chain, because
            // nothing is reposted.
            if (!isResumed()) {
                return;
            }else{
                mMediaViewController.refreshUiQuietly();
            }

            View decorView = getDecorView();
            if (decorView == null) {
                return;
            }

            InFlightRemoteControlInfoVo remoteControlVo = mViewModel.inFlightRemoteControLiveData.getValue();
            if(remoteControlVo == null){
                return;
            }
            decorView.removeCallbacks(this);
            if (remoteControlVo.isPlaying()) {
                decorView.postDelayed(this, 1000);
            }
        }
    };

    @Override
    public void onSubSettingPlayBackButtonClick(String mediaUrl, String audioLangCode, String subtitlesLangCode){
        // Only the audio and subtitle language codes are forwarded to the view model.
        mViewModel.onSubSettingApply(audioLangCode, subtitlesLangCode);
    }

    /**
     * Cancels any queued refresher run, but does nothing when the fragment is not resumed or has
     * no decor view.
     */
    private void stopUiVisibilityStabler() {
        if (!isResumed()) {
            return;
        }
        View decorView = getDecorView();
        if (decorView == null) {
            return;
        }
        decorView.removeCallbacks(mUiVisibilityStabler);
    }

    /**
     * Returns null when getWindow provides no window. Both callers treat null as having nothing to
     * post on or cancel.
     */
    private View getDecorView() {
        Window window = getWindow();
        if (window == null) {
            return null;
        }
        return window.getDecorView();
    }

    @Override
    protected Class<Void> getListenerClass() {
        // The type parameter is Void, so there is no listener class to return.
        return null;
    }
}
