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
import jp.co.norvolin.dom.viewcontrollers.RecyclerInFlightContentsFavoriteMovieViewController;
import jp.co.norvolin.dom.viewmodels.InFlightContentsFavoriteMovieViewModel;
import jp.co.norvolin.dom.vos.InFlightMovieMediaInfoVo;
import jp.co.norvolin.dom.vos.MediaFavoriteVo;

public class InFlightContentsFavoriteMovieFragment extends BaseFragment implements PresentationHelper.ViewModelManager.ViewModelOwner<InFlightContentsFavoriteMovieViewModel>, ModalSelectInFlightSubSettingsFragment.Listener {

    public static InFlightContentsFavoriteMovieFragment newInstance() {
        return new InFlightContentsFavoriteMovieFragment();
    }

    private InFlightContentsFavoriteMovieViewModel mViewModel;

    /**
     * Last reachability value seen; null means there is no baseline yet. It starts null and is set
     * back to null on each onPause, so the next value only records a baseline.
     */
    private Boolean lastServerAvailable;

    @Override
    public Class<InFlightContentsFavoriteMovieViewModel> getOwnedViewModelClass() {
        return InFlightContentsFavoriteMovieViewModel.class;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mViewModel = getViewModel();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_inflight_contents_favorite_movie, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        RecyclerInFlightContentsFavoriteMovieViewController viewController = RecyclerInFlightContentsFavoriteMovieViewController.setup(
                view.findViewById(R.id.recyclerView),
                new RecyclerInFlightContentsFavoriteMovieViewController.Listener() {
                    @Override
                    public void onImageClickListener(MediaFavoriteVo itemData) {
                        // When beginUiBlockingAction returns true the tap is ignored. The image
                        // and play taps share this check, while pause and delete below skip it and
                        // act at once.
                        if (beginUiBlockingAction()) {
                            return;
                        }
                        InFlightMovieMediaInfoVo inFlightMovieMediaInfoVo = mViewModel.getMediaInfo(itemData);
                        // With no media info there is nothing to open, so the view model raises
                        // its alert instead.
                        if (inFlightMovieMediaInfoVo == null) {
                            Logger.d("[IFE] 映画のメディア情報が取得できない. mediaUri" + itemData.mediaUri);
                            mViewModel.onImageNoParentAlert();
                            return;
                        }
                        // The movie info goes in the second argument, whereas the video fragment
                        // passes its info in the third.
                        tryChangeScreenSelect_inFlight_mediaDetail(null, inFlightMovieMediaInfoVo, null, null, null);
                    }

                    @Override
                    public void onItemPlayButtonClickListener(MediaFavoriteVo itemData) {
                        if (beginUiBlockingAction()) {
                            return;
                        }
                        InFlightMovieMediaInfoVo inFlightMovieMediaInfoVo = mViewModel.getMediaInfo(itemData);
                        if (inFlightMovieMediaInfoVo == null) {
                            Logger.d("[IFE] 映画のメディア情報が取得できない. mediaUri" + itemData.mediaUri);
                            mViewModel.onPlayButtonNoParentAlert();
                            return;
                        }
                        // Shown from this fragment's child fragment manager. This fragment
                        // implements the dialog's Listener, so the play choice returns through
                        // onSubSettingPlayBackButtonClick below.
                        ModalSelectInFlightSubSettingsFragment
                                .newInstance(itemData.mediaUri, false)
                                .show(getChildFragmentManager(), ModalSelectInFlightSubSettingsFragment.class.getName());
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
    }

    @Override
    public void onResume() {
        super.onResume();

        Logger.d();

        // Refreshes on every resume using the current language flag. Under the parent pager this
        // happens when the movie page becomes current.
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
