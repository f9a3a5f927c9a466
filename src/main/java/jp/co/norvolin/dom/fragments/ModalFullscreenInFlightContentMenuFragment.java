/*
 * Shows a full-screen menu of in-flight entertainment entries and turns each tap into closing the
 * modal and moving to another screen. Every handler runs the same guard sequence, a stability
 * check and then beginUiBlockingAction, before it dismisses and navigates. The pairing entry is
 * the only stateful one: the view model's inFlight LiveData feeds it the latest InFlight value and
 * switches its layout. Its click handler picks one of three dialogs or goes on to the pairing
 * screen. Positive answers from those dialogs come back through the MessageDialogFragment.Listener
 * callbacks, keyed by the request codes declared below. A floating loading overlay follows the
 * view model's UI loading status.
 */
package jp.co.norvolin.dom.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Observer;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.heplers.AppHelper;
import jp.co.norvolin.dom.heplers.PresentationHelper;
import jp.co.norvolin.dom.sources.InFlight;
import jp.co.norvolin.dom.utils.MessageParam;
import jp.co.norvolin.dom.utils.MessageParams;
import jp.co.norvolin.dom.viewcontrollers.AppbarViewController;
import jp.co.norvolin.dom.viewcontrollers.InFlightContentMenuItemViewController;
import jp.co.norvolin.dom.viewcontrollers.LoadingViewController;
import jp.co.norvolin.dom.viewcontrollers.SecondaryButtonViewController;
import jp.co.norvolin.dom.viewmodels.ModalFullscreenInFlightContentMenuViewModel;

import org.apache.commons.lang3.BooleanUtils;

// エンターテイメントメニューモーダル
public class ModalFullscreenInFlightContentMenuFragment extends BaseModalForceFullscreenFragment<Void>
        implements PresentationHelper.ViewModelManager.ViewModelOwner<ModalFullscreenInFlightContentMenuViewModel>,
        MessageDialogFragment.Listener {

    /**
     * Request codes tell onMessageDialogPositiveButtonClick which dialog was confirmed, so the two
     * values must stay distinct from each other.
     */
    private static final int REQUEST_CODE_INFLIGHT_CONFIRM_UNPAIRING = 1;
    private static final int REQUEST_CODE_INFLIGHT_WIFI_SETTING = 2;

    /**
     * Android re-creates fragments through this public no-argument constructor, so it must stay
     * even though it does nothing.
     */
    public ModalFullscreenInFlightContentMenuFragment() {
    }

    /**
     * No arguments Bundle is set, since the menu needs no input and reads all of its state from
     * the view model.
     */
    public static ModalFullscreenInFlightContentMenuFragment newInstance() {
        ModalFullscreenInFlightContentMenuFragment fragment = new ModalFullscreenInFlightContentMenuFragment();
        return fragment;
    }

    /**
     * Set in onCreate, which runs before onViewCreated, so the observers and dialog callbacks can
     * use it without a null check.
     */
    private ModalFullscreenInFlightContentMenuViewModel mViewModel;

    /**
     * Names the view model type this fragment owns, and getViewModel in onCreate is cast to this
     * type.
     */
    @Override
    public Class<ModalFullscreenInFlightContentMenuViewModel> getOwnedViewModelClass() {
        return ModalFullscreenInFlightContentMenuViewModel.class;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mViewModel = (ModalFullscreenInFlightContentMenuViewModel) getViewModel();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_modal_fullscreen_inflight_content_menu, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The close button uses the same guards as the menu entries but only dismisses, with no
        // navigation afterwards.
        AppbarViewController.setup(view.findViewById(R.id.appbar), R.string.content_menu_title, AppbarViewController.Type.CLOSE, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stability is checked first so that beginUiBlockingAction is never started while
                // the fragment is unstable; if either check fails, the tap is dropped.
                if (!isStateStabled()) {
                    return;
                }
                if (beginUiBlockingAction()) {
                    return;
                }
                dismissIfStable();
            }
        });

        // ペアリングボタン
        final InFlightContentMenuItemViewController<InFlight> pairingButtonViewController
                = InFlightContentMenuItemViewController.<InFlight>setupToSwitchable(
                        view.findViewById(R.id.pairing_button),
                        R.drawable.icon_pairing_on,
                        R.string.content_menu_release,
                        R.drawable.icon_pairing_on,
                        R.string.content_menu_coordination,
                        R.string.content_menu_coordination_description,
                        R.drawable.icon_next_gray,
                        InFlightContentMenuItemViewController.LayoutType.LAYOUT2_2LINES_LAYOUT,
                        new InFlightContentMenuItemViewController.Listener<InFlight>() {
                            @Override
                            public void onClick(InFlightContentMenuItemViewController<InFlight> v, InFlight value) {
                                // Null means no InFlight value has been observed yet, so the tap
                                // is ignored before any blocking action is begun.
                                if (value == null) {
                                    return;
                                }
                                if (!isStateStabled()) {
                                    return;
                                }
                                if (beginUiBlockingAction()) {
                                    return;
                                }
                                // The checks run in a fixed order, so an existing pairing always
                                // wins. For example, a passenger who is paired but whose server is
                                // unreachable gets the unpair confirmation, not the Wi-Fi dialog.
                                if (value.pairingStatus.isPaired) {
                                    MessageDialogFragment.show(getChildFragmentManager(), MessageParams.messageInFlightConfirmUnpairing(REQUEST_CODE_INFLIGHT_CONFIRM_UNPAIRING));
                                    return;
                                }
                                // Only reached when not paired. If the server is unavailable, a
                                // dialog offers Wi-Fi settings, and its positive button opens them
                                // through request code 2.
                                if (!value.serverAvailability.isAvailable) {
                                    MessageDialogFragment.show(getChildFragmentManager(), MessageParams.messageInFlightWiFiSetting(REQUEST_CODE_INFLIGHT_WIFI_SETTING));
                                    return;
                                }
                                // This dialog has no request code passed, so its positive button
                                // leads to no action in onMessageDialogPositiveButtonClick.
                                if (!value.serviceAvailabilities.isPairingServiceAvailable()) {
                                    MessageDialogFragment.show(getChildFragmentManager(), MessageParams.messageInFlightIxreZoServiceNotAvailable());
                                    return;
                                }
                                // Only reached when unpaired, the server is available and the
                                // pairing service is available, so the modal closes and the
                                // pairing screen opens.
                                dismissIfStable();
                                tryChangeScreen_inFlight_pairing();
                            }
                        });

        // Each one-line entry below repeats the same guards, dismisses the modal and then calls a
        // different navigation method. Only the target differs between them.
        InFlightContentMenuItemViewController.setupTo1Line(
                view.findViewById(R.id.how_to_use_button),
                R.drawable.icon_howto,
                R.string.content_menu_usage,
                R.drawable.icon_next_gray,
                new InFlightContentMenuItemViewController.Listener<Void>() {
                    @Override
                    public void onClick(InFlightContentMenuItemViewController<Void> v, Void value) {
                        if (!isStateStabled()) {
                            return;
                        }
                        if (beginUiBlockingAction()) {
                            return;
                        }
                        dismissIfStable();
                        openUrl_inFlightContent_howToUse();
                    }
                }
        );
        InFlightContentMenuItemViewController.setupTo1Line(
                view.findViewById(R.id.favorite_button),
                R.drawable.ic_icon_favorite,
                R.string.content_menu_favorite,
                R.drawable.icon_next_gray,
                new InFlightContentMenuItemViewController.Listener<Void>() {
                    @Override
                    public void onClick(InFlightContentMenuItemViewController<Void> v, Void value) {
                        if (!isStateStabled()) {
                            return;
                        }
                        if (beginUiBlockingAction()) {
                            return;
                        }
                        dismissIfStable();
                        // The false argument is passed the same way to the movie, video and audio
                        // top screens.
                        tryChangeScreen_inFlight_favoriteTop(false);
                    }
                }
        );

        InFlightContentMenuItemViewController.setupTo1Line(
                view.findViewById(R.id.movie_button),
                R.drawable.icon_movie,
                R.string.content_menu_movie,
                R.drawable.icon_next_gray,
                new InFlightContentMenuItemViewController.Listener<Void>() {
                    @Override
                    public void onClick(InFlightContentMenuItemViewController<Void> v, Void value) {
                        if (!isStateStabled()) {
                            return;
                        }
                        if (beginUiBlockingAction()) {
                            return;
                        }
                        dismissIfStable();
                        tryChangeScreen_inFlight_movieTop(false);
                    }
                }
        );
        InFlightContentMenuItemViewController.setupTo1Line(
                view.findViewById(R.id.video_button),
                R.drawable.icon_video,
                R.string.content_menu_video,
                R.drawable.icon_next_gray,
                new InFlightContentMenuItemViewController.Listener<Void>() {
                    @Override
                    public void onClick(InFlightContentMenuItemViewController<Void> v, Void value) {
                        if (!isStateStabled()) {
                            return;
                        }
                        if (beginUiBlockingAction()) {
                            return;
                        }
                        dismissIfStable();
                        tryChangeScreen_inFlight_videoTop(false);
                    }
                }
        );
        InFlightContentMenuItemViewController.setupTo1Line(
                view.findViewById(R.id.audio_button),
                R.drawable.icon_music,
                R.string.content_menu_audio,
                R.drawable.icon_next_gray,
                new InFlightContentMenuItemViewController.Listener<Void>() {
                    @Override
                    public void onClick(InFlightContentMenuItemViewController<Void> v, Void value) {
                        if (!isStateStabled()) {
                            return;
                        }
                        if (beginUiBlockingAction()) {
                            return;
                        }
                        dismissIfStable();
                        tryChangeScreen_inFlight_audioTop(false);
                    }
                }
        );
        InFlightContentMenuItemViewController.setupTo1Line(
                view.findViewById(R.id.voice_caption_button),
                R.drawable.icon_subtitles_blue,
                R.string.content_menu_subtitle_voice,
                R.drawable.icon_next_gray,
                new InFlightContentMenuItemViewController.Listener<Void>() {
                    @Override
                    public void onClick(InFlightContentMenuItemViewController<Void> v, Void value) {
                        if (!isStateStabled()) {
                            return;
                        }
                        if (beginUiBlockingAction()) {
                            return;
                        }
                        dismissIfStable();
                        // Unlike the media entries, this one opens a modal for subtitle and
                        // multi-audio selection.
                        tryChangeScreen_inFlight_setting(); // 字幕・多重音声選択モーダルの表示
                    }
                }
        );
        InFlightContentMenuItemViewController.setupTo1Line(
                view.findViewById(R.id.search_button),
                R.drawable.icon_search,
                R.string.content_menu_search,
                R.drawable.icon_next_gray,
                new InFlightContentMenuItemViewController.Listener<Void>() {
                    @Override
                    public void onClick(InFlightContentMenuItemViewController<Void> v, Void value) {
                        if (!isStateStabled()) {
                            return;
                        }
                        if (beginUiBlockingAction()) {
                            return;
                        }
                        dismissIfStable();
                        // The search screen is opened with a null argument.
                        tryChangeScreen_inFlight_search(null);
                    }
                }
        );

        // The bottom button leaves the in-flight menu and goes to the home screen, using the same
        // guard sequence as the entries.
        SecondaryButtonViewController.setup(
                view.findViewById(R.id.back_to_app_top_button),
                R.string.content_menu_button_back,
                0,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!isStateStabled()) {
                            return;
                        }
                        if (beginUiBlockingAction()) {
                            return;
                        }
                        dismissIfStable();
                        tryChangeScreen_home();
                    }
                }
        );

        // Created before the observers so that the loading-status observer below can capture it as
        // a final local.
        final LoadingViewController loadingViewController = LoadingViewController.setup(view.findViewById(R.id.loading), LoadingViewController.Type.FLOATING);

        // Bound to the view lifecycle, so updates stop when the view is destroyed and the fragment
        // itself does not need to unregister.
        mViewModel.inFlightLiveData.observe(getViewLifecycleOwner(), new Observer<InFlight>() {
            @Override
            public void onChanged(InFlight inFlight) {
                // Storing the value here is what lets the pairing click handler judge the latest
                // pairing, server and service state.
                pairingButtonViewController.setValue(inFlight);
                // ペアリング中は1行で表記、それ以外は2行で表記
                InFlightContentMenuItemViewController.LayoutType lt = inFlight.pairingStatus.isPaired
                        ? InFlightContentMenuItemViewController.LayoutType.LAYOUT1_1LINE_LAYOUT
                        : InFlightContentMenuItemViewController.LayoutType.LAYOUT2_2LINES_LAYOUT;
                // The entry starts out as two lines when it is set up. For example, isPaired true
                // switches it to LAYOUT1_1LINE_LAYOUT, and false switches it back to two lines.
                pairingButtonViewController.switchLayout(lt);
            }
        });
        mViewModel.getShowMessageActionLiveData().observe(getViewLifecycleOwner(), new Observer<MessageParam>() {
            @Override
            public void onChanged(MessageParam messageParam) {
                // Null values are skipped, and onShowMessageActionDone is reported only after a
                // dialog has actually been shown.
                if (messageParam == null) {
                    return;
                }
                MessageDialogFragment.show(getChildFragmentManager(), messageParam);
                mViewModel.onShowMessageActionDone();
            }
        });

        mViewModel.getUiLoadingStatusLiveData().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // BooleanUtils.isTrue treats null as false, so a null status hides the overlay.
                loadingViewController.setVisible(BooleanUtils.isTrue(aBoolean));
            }
        });
    }

    @Override
    protected Class<Void> getListenerClass() {
        // The type parameter is Void, so there is no listener class to return.
        return null;
    }

    @Override
    public void onMessageDialogPositiveButtonClick(MessageDialogFragment fragment, int requestCode, Bundle args) {
        // Any request code other than the two declared here is ignored.
        switch (requestCode) {
            case REQUEST_CODE_INFLIGHT_CONFIRM_UNPAIRING:
                // The view model performs the unpairing; the InFlight update that follows switches
                // the pairing entry back to two lines.
                mViewModel.onRequestInFlightContentUnpairing();
                break;
            case REQUEST_CODE_INFLIGHT_WIFI_SETTING:
                AppHelper.openWifiSettings(this);
                break;
        }
    }

    /**
     * Neither dialog opened here needs a reaction to item, negative or neutral buttons, so these
     * callbacks are left empty.
     */
    @Override
    public void onMessageDialogItemButtonClick(MessageDialogFragment fragment, int requestCode, Bundle args, String id) {

    }

    @Override
    public void onMessageDialogNegativeButtonClick(MessageDialogFragment fragment, int requestCode, Bundle args) {

    }

    @Override
    public void onMessageDialogNeutralButtonClick(MessageDialogFragment fragment, int requestCode, Bundle args) {

    }
}
