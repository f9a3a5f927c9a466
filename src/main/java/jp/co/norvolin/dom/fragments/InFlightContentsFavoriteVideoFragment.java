package jp.co.norvolin.dom.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.heplers.PresentationHelper;
import jp.co.norvolin.dom.sources.InFlight;
import jp.co.norvolin.dom.utils.Logger;
import jp.co.norvolin.dom.utils.MessageParam;
import jp.co.norvolin.dom.viewcontrollers.RecyclerInFlightContentsFavoriteVideoViewController;
import jp.co.norvolin.dom.viewmodels.InFlightContentsFavoriteVideoViewModel;
import jp.co.norvolin.dom.vos.InFlightVideoMediaInfoVo;
import jp.co.norvolin.dom.vos.MediaFavoriteVo;

public class InFlightContentsFavoriteVideoFragment extends BaseFragment implements PresentationHelper.ViewModelManager.ViewModelOwner<InFlightContentsFavoriteVideoViewModel>, ModalSelectInFlightSubSettingsFragment.Listener {

    public static InFlightContentsFavoriteVideoFragment newInstance() {
        return new InFlightContentsFavoriteVideoFragment();
    }

    private InFlightContentsFavoriteVideoViewModel mViewModel;

    /**
     * Last reachability value seen; null means there is no baseline yet. It starts null and is set
     * back to null on each onPause, so the next value only records a baseline.
     */
    private Boolean lastServerAvailable;

    @Override
    public Class<InFlightContentsFavoriteVideoViewModel> getOwnedViewModelClass() {
        return InFlightContentsFavoriteVideoViewModel.class;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mViewModel = getViewModel();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_inflight_contents_favorite_video, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        RecyclerInFlightContentsFavoriteVideoViewController viewController = RecyclerInFlightContentsFavoriteVideoViewController.setup(
                view.findViewById(R.id.recyclerView),
                new RecyclerInFlightContentsFavoriteVideoViewController.Listener() {
                    @Override
                    public void onImageClickListener(MediaFavoriteVo itemData) {
                        // Only the image tap goes through the UI-blocking check; the play, pause
                        // and delete taps act at once.
                        if (beginUiBlockingAction()) {
                            return;
                        }
                        InFlightVideoMediaInfoVo mediaInfo = mViewModel.getMediaInfo(itemData);
                        // A null lookup raises the view model's alert instead of navigating. The
                        // log records both the item URI and the parent media URI.
                        if (mediaInfo == null) {
                            Logger.d("[IFE] ビデオの親メディア情報が取得できない. mediaUri" + itemData.mediaUri + ", parentMediaUri=" + itemData.parentMediaUri);
                            mViewModel.onImageNoParentAlert();
                            return;
                        }
                        // The video info goes in the third argument, whereas the movie fragment
                        // passes its info in the second.
                        tryChangeScreenSelect_inFlight_mediaDetail(null, null, mediaInfo, null, null);
                    }

                    @Override
                    public void onItemPlayButtonClickListener(MediaFavoriteVo itemData) {
                        InFlightVideoMediaInfoVo mediaInfo = mViewModel.getMediaInfo(itemData);
                        if (mediaInfo == null) {
                            Logger.d("[IFE] ビデオの親メディア情報が取得できない. mediaUri" + itemData.mediaUri + ", parentMediaUri=" + itemData.parentMediaUri);
                            mViewModel.onPlayButtonNoParentAlert();
                            return;
                        }
                        // Only asks the view model to start. The sub-settings dialog is opened
                        // later by the getEndChildRefreshForPlayButtonLiveData observer below.
                        mViewModel.onPlayButtonClick(itemData, isSelectedLangJp());
                    }

                    @Override
                    public void onItemPauseButtonClickListener(MediaFavoriteVo itemData) {
                        Logger.d("onItemPauseButtonClickListener itemData.mediaUri=" + itemData.mediaUri);
                        mViewModel.onPauseButton(itemData);
                    }

                    @Override
                    public void onItemDeleteButtonClickListener(MediaFavoriteVo itemData) {
                        Logger.d("onItemDeleteButtonClickListener itemData.mediaUri=" + itemData.mediaUri);
                        mViewModel.onRemoveFavoriteItem(itemData);
                    }
                });

        // Every InFlight update is handed straight to the recycler controller.
        mViewModel.getInFlightLiveData().observe(getViewLifecycleOwner(), new Observer<InFlight>() {
            @Override
            public void onChanged(InFlight inFlight) {
                viewController.set(inFlight);
            }
        });

        mViewModel.showMessageActionLiveData.observe(getViewLifecycleOwner(), new Observer<MessageParam>() {
            @Override
            public void onChanged(MessageParam messageParam) {
                // Null means no message is pending. After the dialog is shown, the event is
                // reported done to the view model.
                if (messageParam == null) {
                    return;
                }
                MessageDialogFragment.show(getChildFragmentManager(), messageParam);
                mViewModel.onShowMessageActionDone();
            }
        });

        mViewModel.showRemoteControlActionLiveData.observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String playingMediaUri) {
                if (playingMediaUri == null) {
                    return;
                }
                // Opens the full-screen media control dialog. The playing URI is only checked for
                // null here and is not passed on.
                ModalFullscreenInFlightMediaControlFragment.newInstance()
                        .show(getChildFragmentManager(), ModalFullscreenInFlightMediaControlFragment.class.getName());
                mViewModel.onShowRemoteControlActionDone();
            }
        });

        mViewModel.isServerReachedLiveData.observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isServerAvailable) {
                Logger.d("lastServerAvailable=" + lastServerAvailable + ", isServerReachable=" + isServerAvailable+", isStateStabled=" + isStateStabled());
                // For example, a change from null to true records true without refreshing. A
                // change from true to false counts as a change and refreshes only if
                // isStateStabled() also returns true.
                boolean changed = lastServerAvailable != null && lastServerAvailable != isServerAvailable;
                lastServerAvailable = isServerAvailable;
                if (changed && isStateStabled()) {
                    mViewModel.onRefresh(isSelectedLangJp());
                }
            }
        });

        mViewModel.getEndChildRefreshForPlayButtonLiveData().observe(getViewLifecycleOwner(), new Observer<MediaFavoriteVo>() {
            @Override
            public void onChanged(MediaFavoriteVo mediaFavoriteVo) {
                // Null means no play request is pending. Otherwise the request is reported done
                // first, and then the sub-settings dialog opens for that item's media URI.
                if (mediaFavoriteVo == null) {
                    return;
                }
                mViewModel.onPlayButtonClickDone();
                ModalSelectInFlightSubSettingsFragment
                        .newInstance(mediaFavoriteVo.mediaUri, false)
                        .show(getChildFragmentManager(), ModalSelectInFlightSubSettingsFragment.class.getName());
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        Logger.d();

        // Refreshes on every resume using the current language flag. Under the parent pager this
        // happens when the video page becomes current.
        mViewModel.onRefresh(isSelectedLangJp());
    }

    @Override
    public void onPause() {
        super.onPause();

        Logger.d();

        // Clears the baseline so reachability seen before the pause is not compared with later
        // values; the resume refresh covers that gap.
        lastServerAvailable = null;
    }

    @Override
    public void onSubSettingPlayBackButtonClick(@NonNull String mediaUri, @Nullable String parentMediaUri, @Nullable String autoPlayMediaUri) {
        Logger.d();
        mViewModel.onPlayMedia(mediaUri, parentMediaUri, autoPlayMediaUri);
    }
}
