/*
 * Shows the in-flight video list in a recycler and turns taps on months, categories, play, info
 * and favorite buttons into ViewModel calls or child dialogs. Favorite, play and remove requests
 * go to the ViewModel, and their results come back through separate completion LiveData observers.
 * Those observers build MediaFavoriteVo lists from the loaded media info maps and pass them back
 * to the ViewModel. Adding a whole series goes through a confirmation dialog tagged with
 * REQUEST_CODE_FAVORITE_ADD_VIDEO, and the dialog callbacks finish or cancel the add. A change in
 * server reachability triggers a refresh only after a baseline value exists; onPause clears that
 * baseline.
 */
package jp.co.norvolin.dom.fragments;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Observer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.adapters.InFlightContentsCategoryItemVhFactory;
import jp.co.norvolin.dom.adapters.InFlightContentsPickupItemVhFactory;
import jp.co.norvolin.dom.heplers.PresentationHelper;
import jp.co.norvolin.dom.inflight.InFlightSearchCondition;
import jp.co.norvolin.dom.utils.Logger;
import jp.co.norvolin.dom.utils.MessageParam;
import jp.co.norvolin.dom.utils.MessageParams;
import jp.co.norvolin.dom.viewcontrollers.RecyclerInFlightContentsMediaListViewController;
import jp.co.norvolin.dom.viewmodels.InFlightContentsVideoViewModel;
import jp.co.norvolin.dom.viewobjects.RecyclerInFlightContentsMediaListViewObject;
import jp.co.norvolin.dom.vos.InFlightChildMediaInfoVo;
import jp.co.norvolin.dom.vos.InFlightVideoMediaInfoVo;
import jp.co.norvolin.dom.vos.MediaFavoriteVo;

/**
 * Implements the month-picker, subtitle-settings and message-dialog listener interfaces, so the
 * results of the child dialogs it shows come back to this fragment.
 */
public class InFlightContentsVideoFragment
        extends BaseFragment
        implements PresentationHelper.ViewModelManager.ViewModelOwner<InFlightContentsVideoViewModel>,
		MessageDialogFragment.Listener,
        ModalSelectInFlightMonthFragment.Listener,
        ModalSelectInFlightSubSettingsFragment.Listener {

	/**
	 * Tags the series bulk-add confirmation dialog. Both the positive and negative dialog
	 * callbacks switch on it, either to build the full favorite list or to cancel the pending add.
	 */
	private static final int REQUEST_CODE_FAVORITE_ADD_VIDEO = 3;

    private InFlightContentsVideoViewModel mViewModel;
    /**
     * Last reachability value seen by the isServerReachedLiveData observer. Null means no value
     * has been seen since the view was set up or since onPause cleared it, so the first value
     * after that is only recorded.
     */
    private Boolean lastServerAvailable;

    static public InFlightContentsVideoFragment newInstance() {
        Logger.d();
        return new InFlightContentsVideoFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Kept in a field because every listener and observer registered in onViewCreated reads
        // it.
        mViewModel = (InFlightContentsVideoViewModel) getViewModel();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_inflight_contents_medialist, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The controller renders the month header, the category rows and the pickup items, and
        // reports clicks through this listener. It is created anew on each onViewCreated and tied
        // to the view lifecycle owner.
        final RecyclerInFlightContentsMediaListViewController<InFlightVideoMediaInfoVo> contentsViewController =
                RecyclerInFlightContentsMediaListViewController.<InFlightVideoMediaInfoVo>setup(
                        view.findViewById(R.id.inflight_contents_medialist_recyclerview),
                        InFlightContentsCategoryItemVhFactory.Type.VIDEO,
                        InFlightContentsPickupItemVhFactory.Type.VIDEO,
                        getViewLifecycleOwner(),
                        new RecyclerInFlightContentsMediaListViewController.Listener<InFlightVideoMediaInfoVo>() {
                            @Override
                            public void onYearMonthButtonClick() {
                                // ui action
                                RecyclerInFlightContentsMediaListViewObject<?> object = mViewModel.recyclerContentsLiveData.getValue();
                                // Without a view object the selected, current and allowed months
                                // are unknown, so the picker cannot be built and the click is
                                // dropped.
                                if (object == null) {
                                    return;
                                }

                                // A true result ends the click without showing the picker.
                                if (beginUiBlockingAction()) {
                                    return;
                                }

                                // The picker gets the selected month, the current month and the
                                // allowed range; the chosen month comes back through
                                // onSelectInFlightMonthDialogDone.
                                ModalSelectInFlightMonthFragment
                                        .newInstance(object.yyyymm, object.nowYyyymm,
                                                object.startYyyymm, object.endYyyymm)
                                        .show(getChildFragmentManager(),
                                                ModalSelectInFlightMonthFragment.class.getName());
                            }

                            @Override
                            public void onCategoryTitleClick(
                                    RecyclerInFlightContentsMediaListViewObject.Category<InFlightVideoMediaInfoVo> category) {
                                // ui action
                                InFlightSearchCondition searchCondition =
                                        mViewModel.makeSearchCondition(category);
                                // Title and "more" clicks both open the same search screen, using
                                // a condition the ViewModel derives from the category.
                                tryChangeScreen_inFlight_search(searchCondition);
                            }

                            @Override
                            public void onCategoryMoreClick(
                                    RecyclerInFlightContentsMediaListViewObject.Category<InFlightVideoMediaInfoVo> category) {
                                // ui action
                                InFlightSearchCondition condition =
                                        mViewModel.makeSearchCondition(category);
                                tryChangeScreen_inFlight_search(condition);
                            }

                            @Override
                            public void onMediaInFlightPlayButtonClick(
                                    InFlightVideoMediaInfoVo item) {
                                // ui action
                                if (mViewModel.getMediaInfo(item) == null) {
                                    // Reached when the ViewModel has no parent media info for the
                                    // item. The alert replaces playback, and the method returns
                                    // before onPlayButtonClick is called.
                                    Logger.d("[IFE] ビデオの親メディア情報が取得できない. mediaUri" + item.childMediaUri + ", parentMediaUri=" + item.mediaUri);
                                    mViewModel.onPlayButtonNoParentAlert();
                                    return;
                                }

                                // 再生画面への遷移はViewModelで実施
                                mViewModel.onPlayButtonClick(item, isSelectedLangJp());
                            }

                            @Override
                            public void onMediaInFlightInfoClick(
                                    InFlightVideoMediaInfoVo item) {
                                // ui action
                                if (mViewModel.getMediaInfo(item) == null) {
                                    // Same parent lookup as for play. The detail screen opens only
                                    // when the lookup succeeds; otherwise the image alert is
                                    // shown.
                                    Logger.d("[IFE] ビデオの親メディア情報が取得できない. mediaUri" + item.childMediaUri + ", parentMediaUri=" + item.mediaUri);
                                    mViewModel.onImageNoParentAlert();
                                    return;
                                }

                                // 詳細表示画面への遷移
                                tryChangeScreenSelect_inFlight_mediaDetail(null, null, item, null, null);
                            }

                            @Override
                            public void onFavoriteInFlightClick(
                                    InFlightVideoMediaInfoVo video) {
                                // ui action
                                InFlightContentsVideoViewModel.ViewModelData liveData =
                                        mViewModel.liveData.getValue();
                                // Favorite state and child lookups need both the ViewModel data
                                // and its media info, so the tap is ignored until both are loaded.
                                if (liveData == null || liveData.inFlight.mediaInfoVo == null) {
                                    return;
                                }

                                // An item with a childMediaUri is a child entry, and its favorite
                                // state is looked up by that URI; otherwise the parent mediaUri is
                                // used.
                                boolean isChild = video.childMediaUri != null;
                                boolean removeFavorite = isChild ?
                                        liveData.inFlight.inputInfoVo.isFavorite(video.childMediaUri) :
                                        liveData.inFlight.inputInfoVo.isFavorite(video.mediaUri);
                                // Items already in favorites are removed; all others go to the
                                // ViewModel's add request.
                                if (removeFavorite) {
                                    // お気に入り削除
                                    if (isChild) {
                                        // NOTE videoSeriesInfoMapをチェック。
                                        InFlightChildMediaInfoVo childInfo = liveData.inFlight.mediaInfoVo.videoSeriesInfoMap != null
                                                ? liveData.inFlight.mediaInfoVo.videoSeriesInfoMap.get(video.childMediaUri) : null;
                                        // If videoSeriesInfoMap has no entry for this child, the
                                        // ViewModel's in-flight remove path handles it. Otherwise
                                        // a one-item list is built from the child info and removed
                                        // directly.
                                        if (childInfo == null) {
                                            mViewModel.onFavoriteRemoveInFlightButtonClick(video, isSelectedLangJp());
                                        } else {
                                            List<MediaFavoriteVo> addList =
                                                    Collections.singletonList(MediaFavoriteVo.create(requireContext().getResources(), video, childInfo));
                                            mViewModel.onChildFavoriteRemoveBottonClick(addList);
                                        }
                                    } else {
                                        // A parent item is removed using a favorite built from the
                                        // video alone, with no child info.
                                        MediaFavoriteVo favorite = MediaFavoriteVo.create(video);
                                        mViewModel.onParentFavoriteRemoveButtonClick(favorite);
                                    }
                                } else {
                                    // お気に入り登録
                                    mViewModel.onFavoriteAddInFlightButtonClick(video, isSelectedLangJp());
                                }
                            }
                        });

        // Each new view object replaces the controller's content. The observer follows the view
        // lifecycle, so it stops when the view is destroyed.
        mViewModel.recyclerContentsLiveData.observe(
                getViewLifecycleOwner(),
                new Observer<RecyclerInFlightContentsMediaListViewObject<InFlightVideoMediaInfoVo>>() {
                    @Override
                    public void onChanged(
                            RecyclerInFlightContentsMediaListViewObject<InFlightVideoMediaInfoVo> viewObject) {
                        contentsViewController.set(viewObject);
                    }
                });

        mViewModel.getEndChildRefreshForPlayButtonLiveData().observe(
                getViewLifecycleOwner(),
                new Observer<InFlightVideoMediaInfoVo>() {
                    @Override
                    public void onChanged(InFlightVideoMediaInfoVo videoInfo) {
                        // Null values are skipped, so only a set value acts.
                        if (videoInfo == null) {
                            return;
                        }

                        // Reported done before the parent check below, so parent items are
                        // acknowledged too.
                        mViewModel.onPlayButtonClickDone();

                        // noop.
                        if (videoInfo.childMediaUri == null) {
                            // A parent item needs no subtitle step. A child item opens the
                            // settings dialog, whose playback choice comes back through
                            // onSubSettingPlayBackButtonClick.
                            return;
                        }

                        ModalSelectInFlightSubSettingsFragment
                                .newInstance(videoInfo.childMediaUri, false)
                                .show(getChildFragmentManager(),
                                        ModalSelectInFlightSubSettingsFragment.class.getName());
                    }
                });

        mViewModel.getEndChildRefreshForFavoriteLiveData().observe(
                getViewLifecycleOwner(),
                new Observer<InFlightVideoMediaInfoVo>() {
                    @Override
                    public void onChanged(InFlightVideoMediaInfoVo videoInfo) {
                        if (videoInfo == null) {
                            return;
                        }
                        // Reported done first, so every early return below still counts as
                        // handled.
                        mViewModel.onFavoriteAddInFlightButtonClickDone();
                        InFlightContentsVideoViewModel.ViewModelData liveData =
                                mViewModel.liveData.getValue();
                        // The child maps live in mediaInfoVo, so nothing can be built until it is
                        // loaded.
                        if (liveData == null || liveData.inFlight.mediaInfoVo == null) {
                            return;
                        }
                        // Built from the parent item. It serves both as the series dialog payload
                        // and as the first entry of the non-series list.
                        MediaFavoriteVo favoriteVo = MediaFavoriteVo.create(videoInfo);

                        // The children are listed under the parent mediaUri. A missing list
                        // cancels the pending add in the ViewModel and shows the
                        // temporarily-unavailable message.
                        InFlightChildMediaInfoVo[] info = liveData.inFlight.mediaInfoVo.childInfoListMap != null ?
                                liveData.inFlight.mediaInfoVo.childInfoListMap.get(videoInfo.mediaUri) : null;
                        if (info == null) {
                            Logger.w("お気に入り操作のための子メディア取得に失敗");
                            mViewModel.onFavoriteAddCancel();
                            MessageDialogFragment.show(getChildFragmentManager(), MessageParams.TEMPORARILY_UNAVAILABLE);
                            return;
                        }
                        // More than one child marks a series. For example, 3 children open the
                        // confirmation dialog, while 1 child adds the parent plus that child at
                        // once.
                        boolean isSeries = info.length > 1;

                        // A tapped child is registered alone, using its own entry in
                        // videoSeriesInfoMap.
                        if (videoInfo.childMediaUri != null) {
                            // NOTE videoSeriesInfoMapをチェック。
                            InFlightChildMediaInfoVo childInfo = liveData.inFlight.mediaInfoVo.videoSeriesInfoMap != null
                                    ? liveData.inFlight.mediaInfoVo.videoSeriesInfoMap.get(videoInfo.childMediaUri) : null;
                            // A child URI that is missing from videoSeriesInfoMap ends the add
                            // with the temporarily-unavailable message.
                            if (childInfo == null) {
                                // 存在しないケース
                                Logger.w("お気に入り操作のための子メディア取得に失敗. 該当の子メディア情報が存在しない. mediaUri=" + videoInfo.mediaUri + " childMediaUri=" + videoInfo.childMediaUri);
                                MessageDialogFragment.show(getChildFragmentManager(), MessageParams.TEMPORARILY_UNAVAILABLE);
                                return;
                            }
                            // 単体登録
                            List<MediaFavoriteVo> addList =
                                    Collections.singletonList(MediaFavoriteVo.create(requireContext().getResources(), videoInfo, childInfo));
                            mViewModel.onFavoriteAddButtonClick(addList);
                        } else if (isSeries) {
                            // シリーズ一括登録
                            if (beginUiBlockingAction()) {
                                // A true result leaves the series add without showing the dialog.
                                return;
                            }
                            // The dialog carries favoriteVo and REQUEST_CODE_FAVORITE_ADD_VIDEO.
                            // The bulk list is built only when the positive button is pressed.
                            MessageDialogFragment.show(getChildFragmentManager(),
                                    MessageParams.messageAddFavoriteVideoList(REQUEST_CODE_FAVORITE_ADD_VIDEO, favoriteVo));
                        } else {
                            // Single-child parent: the list starts with the parent favorite and
                            // adds the child only if it is not already a favorite. So with that
                            // child already saved, the list holds just the parent.
                            ArrayList<MediaFavoriteVo> list = new ArrayList<>();
                            list.add(favoriteVo);

                            Resources resources = requireContext().getResources();
                            for (InFlightChildMediaInfoVo childVo : info) {
                                if (!liveData.inFlight.inputInfoVo.isFavorite(childVo.mediaUri)) {
                                    list.add(MediaFavoriteVo.create(resources, videoInfo, childVo));
                                }
                            }
                            // The whole list is handed to the ViewModel in one call.
                            mViewModel.onFavoriteAddButtonClick(list);
                        }
                    }
                });

        mViewModel.getEndChildRefreshForRemoveFavoriteLiveData().observe(
                getViewLifecycleOwner(),
                new Observer<InFlightVideoMediaInfoVo>() {
                    @Override
                    public void onChanged(InFlightVideoMediaInfoVo video) {
                        if (video == null) {
                            return;
                        }

                        // Reported done before the guards, matching the other completion
                        // observers.
                        mViewModel.onFavoriteRemoveInFlightButtonClickDone();
                        InFlightContentsVideoViewModel.ViewModelData liveData =
                                mViewModel.liveData.getValue();
                        // Without media info there is no child map to read, so the removal does
                        // nothing.
                        if (liveData == null || liveData.inFlight.mediaInfoVo == null) {
                            return;
                        }

                        // NOTE mediaInfoVoのないケースはNOOP
                        // お気に入り解除処理。
                        InFlightChildMediaInfoVo childInfo = liveData.inFlight.mediaInfoVo.videoSeriesInfoMap != null
                                ? liveData.inFlight.mediaInfoVo.videoSeriesInfoMap.get(video.childMediaUri) : null;
                        // A child URI with no entry cancels through onFavoriteAddCancel and shows
                        // the temporarily-unavailable message.
                        if (childInfo == null) {
                            // 存在しないケース
                            Logger.w("お気に入り操作のための子メディア取得に失敗");
                            mViewModel.onFavoriteAddCancel();
                            MessageDialogFragment.show(getChildFragmentManager(), MessageParams.TEMPORARILY_UNAVAILABLE);
                            return;
                        }

                        // 単体解除
                        List<MediaFavoriteVo> removeList =
                                Collections.singletonList(MediaFavoriteVo.create(requireContext().getResources(), video, childInfo));
                        // A removal here is always a one-item list built from the child info.
                        mViewModel.onChildFavoriteRemoveBottonClick(removeList);
                    }
                });

        // Each non-null message is shown in a dialog and then reported done to the ViewModel.
        mViewModel.showMessageActionLiveData.observe(getViewLifecycleOwner(), new Observer<MessageParam>() {
            @Override
            public void onChanged(MessageParam messageParam) {
                if (messageParam == null) {
                    return;
                }

                MessageDialogFragment.show(getChildFragmentManager(), messageParam);
                mViewModel.onShowMessageActionDone();
            }
        });

        // リモートコントローラ画面。
        mViewModel.showRemoteControlActionLiveData.observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String parentMediaUri) {
                // The dialog opens for any non-null value; the parent URI itself is not passed to
                // it.
                if (parentMediaUri == null) {
                    return;
                }

                // リモートコントローラ画面を開く。
                ModalFullscreenInFlightMediaControlFragment
                        .newInstance()
                        .show(getChildFragmentManager(),
                                ModalFullscreenInFlightMediaControlFragment.class.getName());

                // NOTE 非同期なアクションの場合、アクションのDone処理が必要。
                mViewModel.onShowRemoteControlActionDone();
            }
        });

        mViewModel.isServerReachedLiveData.observe(
                getViewLifecycleOwner(),
                new Observer<Boolean>() {
                    @Override
                    public void onChanged(Boolean isServerAvailable) {
                        Logger.d("lastServerAvailable=" + lastServerAvailable + ", isServerReachable=" + isServerAvailable +", isStateStabled=" + isStateStabled());
                        // A change counts only when a previous value exists and differs. For
                        // example, null to true is no change, while true to false is a change.
                        boolean isAvailableChanged = lastServerAvailable != null && lastServerAvailable != isServerAvailable;
                        // Recorded before the stability check, so a change seen while the state is
                        // unstable is used up and does not trigger a refresh later.
                        lastServerAvailable = isServerAvailable;

                        // UIの準安定状態でないときは、無視する。
                        if (isAvailableChanged && isStateStabled()) {
                            // Refreshes with the current language choice only when both conditions
                            // hold.
                            mViewModel.onRefresh(isSelectedLangJp());
                        }
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.d();

        // Every resume reloads the list with the current language choice.
        mViewModel.onRefresh(isSelectedLangJp());
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.d();
        // Cleared so that the value LiveData redelivers after resume becomes the new baseline
        // instead of counting as a change.
        lastServerAvailable = null;
    }

    @Override
    public Class<InFlightContentsVideoViewModel> getOwnedViewModelClass() {
        return InFlightContentsVideoViewModel.class;
    }

    @Override
    public void onSelectInFlightMonthDialogDone(int nextYyyyMm) {
        Logger.d();
        // The month chosen in the picker is passed to the ViewModel together with the language
        // flag.
        mViewModel.onMonthDecide(nextYyyyMm, isSelectedLangJp());
    }

    @Override
    public void onSubSettingPlayBackButtonClick(String parentMediaUri, String mediaUri, String langType) {
        Logger.d();
        // The subtitle dialog's choice starts playback through the ViewModel, using the parent
        // URI, the child URI and the language type.
        mViewModel.onPlayMedia(parentMediaUri, mediaUri, langType);
    }


    @Override
    public void onMessageDialogNeutralButtonClick(MessageDialogFragment dialog, int requestCode, Bundle args) {
    }

    @Override
    public void onMessageDialogItemButtonClick(MessageDialogFragment dialog, int requestCode, Bundle args, String item) {
    }

    @Override
    public void onMessageDialogPositiveButtonClick(MessageDialogFragment dialog, int requestCode, Bundle args) {
        // Only the series confirmation dialog is handled; other request codes fall through.
        switch (requestCode) {
            case REQUEST_CODE_FAVORITE_ADD_VIDEO: {
                // The favorite is read back from the dialog arguments; a null result ends the
                // handler.
                MediaFavoriteVo favorite = MediaFavoriteVo.from(args);
                if (favorite == null) {
                    return;
                }
                InFlightContentsVideoViewModel.ViewModelData liveData =
                        mViewModel.liveData.getValue();
                if (liveData == null || liveData.inFlight.mediaInfoVo == null) {
                    return;
                }

                // The parent video info is needed to build each child favorite. Without it, or
                // without the child list, nothing is added.
                InFlightVideoMediaInfoVo parentInfo = liveData.inFlight.mediaInfoVo.videoInfoMap != null ?
                        liveData.inFlight.mediaInfoVo.videoInfoMap.get(favorite.mediaUri) : null;
                if (parentInfo == null) {
                    Logger.d("親メディア情報が見つからない. mediaUri=" + favorite.mediaUri);
                    return;
                }
                InFlightChildMediaInfoVo[] info = liveData.inFlight.mediaInfoVo.childInfoListMap != null ?
                        liveData.inFlight.mediaInfoVo.childInfoListMap.get(favorite.mediaUri) : null;
                if (info == null) {
                    Logger.d("メディア情報が未読み込み");
                    return;
                }

                // Same building rule as for a single-child parent: the parent first, then each
                // child that is not yet a favorite. For example, a series of 4 with 1 already
                // saved gives 1 + 3 = 4 entries.
                ArrayList<MediaFavoriteVo> list = new ArrayList<>();
                list.add(favorite);

                Resources resources = requireContext().getResources();
                for (InFlightChildMediaInfoVo childVo : info) {
                    if (!liveData.inFlight.inputInfoVo.isFavorite(childVo.mediaUri)) {
                        list.add(MediaFavoriteVo.create(resources, parentInfo, childVo));
                    }
                }
                mViewModel.onFavoriteAddButtonClick(list);
                break;
            }
        }
    }

    @Override
    public void onMessageDialogNegativeButtonClick(MessageDialogFragment dialog, int requestCode, Bundle args) {
        switch (requestCode) {
            case REQUEST_CODE_FAVORITE_ADD_VIDEO: {
                // Pressing the negative button cancels the pending series add in the ViewModel.
                mViewModel.onFavoriteAddCancel();
                break;
            }
        }
    }
}
