/*
 * Shows in-flight media search results in a RecyclerView and turns taps into either a media detail
 * screen change or a favorite add or remove request on InFlightSearchResultViewModel. The view
 * model is fetched in onCreate; onViewCreated then wires the list controller and observes the view
 * model's LiveData, so search data, messages and child-refresh results flow back into the
 * controller or into dialogs. Adding a video or audio favorite takes two stages: the parent
 * emitted on an endChildRefresh LiveData has its children looked up in childInfoListMap, and the
 * fragment either adds parent and children at once or, with more than one child, shows a
 * confirmation dialog whose positive button finishes the add. The search condition is read from
 * the parent InFlightSearchFragment, so this fragment must be hosted as that fragment's child.
 */
package jp.co.norvolin.dom.fragments;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.heplers.PresentationHelper;
import jp.co.norvolin.dom.inflight.InFlightSearchCondition;
import jp.co.norvolin.dom.inflight.InFlightSearchResultItemInfo;
import jp.co.norvolin.dom.sources.InFlight;
import jp.co.norvolin.dom.utils.Logger;
import jp.co.norvolin.dom.utils.MessageParam;
import jp.co.norvolin.dom.utils.MessageParams;
import jp.co.norvolin.dom.viewcontrollers.RecyclerInFlightSearchResultViewController;
import jp.co.norvolin.dom.viewmodels.InFlightSearchResultViewModel;
import jp.co.norvolin.dom.vos.InFlightAudioMediaInfoVo;
import jp.co.norvolin.dom.vos.InFlightChildMediaInfoVo;
import jp.co.norvolin.dom.vos.InFlightVideoMediaInfoVo;
import jp.co.norvolin.dom.vos.MediaFavoriteVo;

public class InFlightSearchResultFragment extends BaseFragment implements PresentationHelper.ViewModelManager.ViewModelOwner<InFlightSearchResultViewModel>, MessageDialogFragment.Listener {
    /**
     * Request codes tag the confirmation dialogs so the dialog callbacks can tell a video parent
     * from an audio parent; the callbacks ignore any other code.
     */
    public static final int REQUEST_CODE_FAVORITE_ADD_VIDEO = 1;
    public static final int REQUEST_CODE_FAVORITE_ADD_AUDIO = 2;

    /**
     * Set in onCreate and used by every callback below, so all of them rely on onCreate having run
     * first.
     */
    private InFlightSearchResultViewModel mViewModel;
    /**
     * Null until onViewCreated, which is why refreshViews checks it before use.
     */
    private RecyclerInFlightSearchResultViewController mSearchResultViewController;

    public static InFlightSearchResultFragment newInstance() {
        return new InFlightSearchResultFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mViewModel = (InFlightSearchResultViewModel) getViewModel();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_inflight_search_result, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The controller owns the RecyclerView; result-state and condition-button events are
        // forwarded to a host Listener, while item and favorite taps are handled here.
        mSearchResultViewController = RecyclerInFlightSearchResultViewController.setup(
                (RecyclerView) view.findViewById(R.id.recyclerView),
                new RecyclerInFlightSearchResultViewController.Listener() {
                    @Override
                    public void onResultChange(boolean result) {
                        // When no host implementing Listener is found, the event is dropped.
                        InFlightSearchResultFragment.Listener listener = findListener(InFlightSearchResultFragment.Listener.class);
                        if (listener == null) {
                            return;
                        }
                        listener.onInFlightSearchResultChange(result);
                    }

                    @Override
                    public void onSearchConditionButtonClick() {
                        InFlightSearchResultFragment.Listener listener = findListener(InFlightSearchResultFragment.Listener.class);
                        if (listener == null) {
                            return;
                        }
                        listener.onSearchConditionButtonClick();
                    }

                    @Override
                    public void onItemClick(@NonNull InFlightSearchResultItemInfo itemInfo) {
                        // A true result from beginUiBlockingAction aborts the tap, so repeated
                        // taps do not open extra detail screens.
                        if (beginUiBlockingAction())
                            return;

                        // The checks run in the order movie, video, audio, history, so if several
                        // fields were set the movie wins. Only the audio branch passes a title,
                        // taken from the view model's category title for that audio info; every
                        // other argument is null.
                        if (itemInfo.filteredMovieInfos != null) {
                            tryChangeScreenSelect_inFlight_mediaDetail(null, itemInfo.filteredMovieInfos, null, null, null);
                        } else if (itemInfo.filteredVideoInfos != null) {
                            tryChangeScreenSelect_inFlight_mediaDetail(null, null, itemInfo.filteredVideoInfos, null, null);
                        } else if (itemInfo.filteredAudioInfos != null) {
                            String title = mViewModel.getCategoryTitle(itemInfo.filteredAudioInfos);
                            tryChangeScreenSelect_inFlight_mediaDetail(title, null, null, itemInfo.filteredAudioInfos, null);
                        } else if (itemInfo.mediaHistoryVo != null) {
                            tryChangeScreenSelect_inFlight_mediaDetail(null, null, null, null, itemInfo.mediaHistoryVo);
                        } else {
                            Logger.d("[IFE] タップした要素の情報が取得できない");
                        }
                    }

                    @Override
                    public void onFavoriteButtonClick(@NonNull InFlightSearchResultItemInfo itemInfo) {
                        // The requested state is the inverse of the shown state, e.g. a favorited
                        // item (isFavorite true) is sent with newValue false, which removes it.
                        boolean newValue = !itemInfo.isFavorite;
                        if (itemInfo.mediaHistoryVo != null) {
                            // 履歴カテゴリではそのままお気に入り対象にする
                            MediaFavoriteVo vo = MediaFavoriteVo.create(itemInfo.mediaHistoryVo);
                            mViewModel.onAddOrRemoveFavorite(Collections.singletonList(vo), newValue);
                        } else if (itemInfo.filteredMovieInfos != null) {
                            // MOVIEカテゴリはそのままお気に入り追加対象とする
                            MediaFavoriteVo vo = MediaFavoriteVo.create(itemInfo.filteredMovieInfos);
                            mViewModel.onAddOrRemoveFavorite(Collections.singletonList(vo), newValue);
                        } else if (itemInfo.filteredVideoInfos != null) {
                            if (itemInfo.isFavorite) {
                                MediaFavoriteVo vo = MediaFavoriteVo.create(itemInfo.filteredVideoInfos);
                                mViewModel.onRemoveVideoAudioFavoriteButtonClick(vo);
                            } else {
                                mViewModel.onAddVideoFavoriteButtonClick(itemInfo.filteredVideoInfos, isSelectedLangJp());
                            }
                        } else if (itemInfo.filteredAudioInfos != null) {
                            if (itemInfo.isFavorite) {
                                MediaFavoriteVo vo = MediaFavoriteVo.create(itemInfo.filteredAudioInfos);
                                mViewModel.onRemoveVideoAudioFavoriteButtonClick(vo);
                            } else {
                                mViewModel.onAddAudioFavoriteButtonClick(itemInfo.filteredAudioInfos, isSelectedLangJp());
                            }
                        } else {
                            Logger.d("[IFE] タップした要素の情報が取得できない");
                        }
                    }
                });

        // viewmodel observers
        LifecycleOwner viewLifecycleOwner = getViewLifecycleOwner();
        // Each new search result from the view model is pushed into the controller.
        mViewModel.searchMediaInfoLiveData.observe(viewLifecycleOwner, new Observer<InFlight>() {
            @Override
            public void onChanged(InFlight searchMediaInfo) {
                mSearchResultViewController.setSearchMediaInfo(searchMediaInfo);
            }
        });
        // Null values are skipped; after the dialog is shown the view model is told through
        // onShowMessageActionDone.
        mViewModel.showMessageActionLiveData.observe(getViewLifecycleOwner(), new Observer<MessageParam>() {
            @Override
            public void onChanged(MessageParam message) {
                if (message == null) {
                    return;
                }
                MessageDialogFragment.show(getChildFragmentManager(), message);
                mViewModel.onShowMessageActionDone();
            }
        });

        // Second stage of adding a video favorite; a null parent means there is nothing pending
        // and is ignored.
        mViewModel.endChildRefreshForVideoFavoriteLiveData.observe(getViewLifecycleOwner(), new Observer<InFlightVideoMediaInfoVo>() {
            @Override
            public void onChanged(InFlightVideoMediaInfoVo parentVideo) {
                if (parentVideo == null) {
                    return;
                }
                // Signalled before any early return, so the view model hears the click is done
                // even when the add stops below.
                mViewModel.onFavoriteAddInFlightButtonClickDone();
                InFlightSearchResultViewModel.ViewModelData viewModelData = mViewModel.liveData.getValue();
                // Without current view model data or media info there is nothing to look children
                // up in, and the handler returns.
                if (viewModelData == null || viewModelData.searchMediaInfo.mediaInfoVo == null) {
                    return;
                }
                MediaFavoriteVo parentVideoFavorite = MediaFavoriteVo.create(parentVideo);
                InFlightChildMediaInfoVo[] childVideos = null;
                if (viewModelData.searchMediaInfo.mediaInfoVo.childInfoListMap != null) {
                    // Children are keyed by the parent's mediaUri, as built by
                    // MediaFavoriteVo.create(parentVideo).
                    childVideos = viewModelData.searchMediaInfo.mediaInfoVo.childInfoListMap.get(parentVideoFavorite.mediaUri);
                }
                // Missing children cancel the pending add through onFavoriteAddCancel and show the
                // TEMPORARILY_UNAVAILABLE message.
                if (childVideos == null) {
                    Logger.w("お気に入り操作のための子メディア取得に失敗");
                    mViewModel.onFavoriteAddCancel();
                    MessageDialogFragment.show(getChildFragmentManager(), MessageParams.TEMPORARILY_UNAVAILABLE);
                    return;
                }
                // Example: a parent with 3 children gets a dialog carrying parentVideoFavorite and
                // REQUEST_CODE_FAVORITE_ADD_VIDEO, and onMessageDialogPositiveButtonClick
                // completes the add. When beginUiBlockingAction returns true, no dialog is shown
                // and the handler ends.
                if (childVideos.length > 1) {
                    if (beginUiBlockingAction()) {
                        return;
                    }
                    // 子が複数ある場合は一旦確認ダイアログを挟む
                    MessageDialogFragment.show(getChildFragmentManager(), MessageParams.messageAddFavoriteVideoList(REQUEST_CODE_FAVORITE_ADD_VIDEO, parentVideoFavorite));
                    return;
                }
                // 子が1つ以下のときは親と子をまとめてお気に入りに追加する
                ArrayList<MediaFavoriteVo> list = new ArrayList<>();
                list.add(parentVideoFavorite);
                Resources resources = requireContext().getResources();
                for (InFlightChildMediaInfoVo childVideo : childVideos) {
                    list.add(MediaFavoriteVo.create(resources, parentVideo, childVideo));
                }
                mViewModel.onAddOrRemoveFavorite(list, true);
            }
        });
        // Same flow as the video observer above, for audio parents, using
        // REQUEST_CODE_FAVORITE_ADD_AUDIO and messageAddFavoriteAudioList.
        mViewModel.endChildRefreshForAudioFavoriteLiveData.observe(getViewLifecycleOwner(), new Observer<InFlightAudioMediaInfoVo>() {
            @Override
            public void onChanged(InFlightAudioMediaInfoVo parentAudio) {
                if (parentAudio == null) {
                    return;
                }
                mViewModel.onFavoriteAddInFlightButtonClickDone();
                InFlightSearchResultViewModel.ViewModelData viewModelData = mViewModel.liveData.getValue();
                if (viewModelData == null || viewModelData.searchMediaInfo.mediaInfoVo == null) {
                    return;
                }
                MediaFavoriteVo parentAudioFavorite = MediaFavoriteVo.create(parentAudio);
                InFlightChildMediaInfoVo[] childAudios = null;
                if (viewModelData.searchMediaInfo.mediaInfoVo.childInfoListMap != null) {
                    childAudios = viewModelData.searchMediaInfo.mediaInfoVo.childInfoListMap.get(parentAudioFavorite.mediaUri);
                }
                if (childAudios == null) {
                    Logger.w("お気に入り操作のための子メディア取得に失敗");
                    mViewModel.onFavoriteAddCancel();
                    MessageDialogFragment.show(getChildFragmentManager(), MessageParams.TEMPORARILY_UNAVAILABLE);
                    return;
                }
                if (childAudios.length > 1) {
                    if (beginUiBlockingAction()) {
                        return;
                    }
                    // 子が複数ある場合は一旦確認ダイアログを挟む
                    MessageDialogFragment.show(getChildFragmentManager(), MessageParams.messageAddFavoriteAudioList(REQUEST_CODE_FAVORITE_ADD_AUDIO, parentAudioFavorite));
                    return;
                }
                // 子が1つ以下のときは親と子をまとめてお気に入りに追加する
                ArrayList<MediaFavoriteVo> list = new ArrayList<>();
                list.add(parentAudioFavorite);
                Resources resources = requireContext().getResources();
                for (InFlightChildMediaInfoVo childAudio : childAudios) {
                    list.add(MediaFavoriteVo.create(resources, parentAudio, childAudio));
                }
                mViewModel.onAddOrRemoveFavorite(list, true);
            }
        });

        // Applies the parent's current search condition once the controller exists.
        refreshViews();
    }

    @NonNull
    @Override
    public Class<InFlightSearchResultViewModel> getOwnedViewModelClass() {
        return InFlightSearchResultViewModel.class;
    }

    /**
     * Does nothing until onViewCreated has created the controller.
     */
    void refreshViews() {
        if (mSearchResultViewController == null)
            return;
        mSearchResultViewController.setSearchCondition(requireSearchCondition());
    }

    @NonNull
    private InFlightSearchCondition requireSearchCondition() {
        return requireInFlightSearchFragment().requireSearchCondition();
    }

    @NonNull
    private InFlightSearchFragment requireInFlightSearchFragment() {
        // requireParentFragment throws IllegalStateException when there is no parent fragment, and
        // the cast throws ClassCastException when the parent is another type.
        return (InFlightSearchFragment) requireParentFragment();
    }

    @Override
    public void onMessageDialogPositiveButtonClick(@NonNull MessageDialogFragment fragment, int requestCode, @Nullable Bundle extras) {
        if (requestCode == REQUEST_CODE_FAVORITE_ADD_VIDEO || requestCode == REQUEST_CODE_FAVORITE_ADD_AUDIO) {
            MediaFavoriteVo parentMediaFavorite = MediaFavoriteVo.from(extras);
            if (parentMediaFavorite == null)
                return;
            InFlightSearchResultViewModel.ViewModelData viewModelData = mViewModel.liveData.getValue();
            if (viewModelData == null || viewModelData.searchMediaInfo.mediaInfoVo == null)
                return;
            // Exactly one of these is set, chosen by request code; whichever is non-null selects
            // the MediaFavoriteVo.create overload in the loop below.
            InFlightVideoMediaInfoVo parentVideo = null;
            InFlightAudioMediaInfoVo parentAudio = null;
            if (requestCode == REQUEST_CODE_FAVORITE_ADD_VIDEO) {
                if (viewModelData.searchMediaInfo.mediaInfoVo.videoInfoMap != null) {
                    parentVideo = viewModelData.searchMediaInfo.mediaInfoVo.videoInfoMap.get(parentMediaFavorite.mediaUri);
                }
                // A parent missing from the current data ends the handler after logging.
                if (parentVideo == null) {
                    Logger.d("親メディア情報が見つからない. mediaUri=" + parentMediaFavorite.mediaUri);
                    return;
                }
            } else {
                if (viewModelData.searchMediaInfo.mediaInfoVo.audioInfoMap != null) {
                    parentAudio = viewModelData.searchMediaInfo.mediaInfoVo.audioInfoMap.get(parentMediaFavorite.mediaUri);
                }
                if (parentAudio == null) {
                    Logger.d("親メディア情報が見つからない. mediaUri=" + parentMediaFavorite.mediaUri);
                    return;
                }
            }
            InFlightChildMediaInfoVo[] childMedias = null;
            if (viewModelData.searchMediaInfo.mediaInfoVo.childInfoListMap != null) {
                childMedias = viewModelData.searchMediaInfo.mediaInfoVo.childInfoListMap.get(parentMediaFavorite.mediaUri);
            }
            // Children not yet loaded end the handler after logging, before anything is added.
            if (childMedias == null) {
                Logger.d("メディア情報が未読み込み");
                return;
            }
            ArrayList<MediaFavoriteVo> list = new ArrayList<>();
            list.add(parentMediaFavorite);
            Resources resources = requireContext().getResources();
            for (InFlightChildMediaInfoVo childMedia : childMedias) {
                // 既にお気に入りしているものは常に除外する
                if (viewModelData.searchMediaInfo.inputInfoVo.isFavorite(childMedia.mediaUri))
                    continue;

                if (parentVideo != null) {
                    // 親がVIDEOの場合
                    list.add(MediaFavoriteVo.create(resources, parentVideo, childMedia));
                } else {
                    // 親がAUDIOの場合
                    list.add(MediaFavoriteVo.create(resources, parentAudio, childMedia));
                }
            }
            // The parent is always first in the list, even if every child was skipped.
            mViewModel.onAddOrRemoveFavorite(list, true);
        }
    }

    @Override
    public void onMessageDialogNegativeButtonClick(@NonNull MessageDialogFragment fragment, int requestCode, @Nullable Bundle extras) {
        // The negative button cancels the pending add for both favorite request codes; any other
        // code is ignored.
        if (requestCode == REQUEST_CODE_FAVORITE_ADD_VIDEO || requestCode == REQUEST_CODE_FAVORITE_ADD_AUDIO) {
            mViewModel.onFavoriteAddCancel();
        }
    }

    /**
     * The neutral and item-button callbacks do nothing on this screen.
     */
    @Override
    public void onMessageDialogNeutralButtonClick(@NonNull MessageDialogFragment fragment, int requestCode, @Nullable Bundle extras) {

    }

    @Override
    public void onMessageDialogItemButtonClick(@NonNull MessageDialogFragment fragment, int requestCode, @Nullable Bundle extras, @NonNull String clickedItem) {

    }

    /**
     * Implemented by a host found through findListener; receives the controller's result-state
     * changes and the search condition button tap.
     */
    public interface Listener {
        void onSearchConditionButtonClick();

        void onInFlightSearchResultChange(boolean result);
    }
}
