/*
 * Shows the in-flight audio catalogue for a selected month as a category list and turns list taps
 * into search, detail, play-settings and favourite actions. The view model holds the state:
 * recyclerContentsLiveData feeds the list controller, liveData supplies favourite status and the
 * parent and child media maps, and single-shot live data values trigger dialogs. Adding a
 * favourite takes two steps: the click asks the view model to fetch the item's child media, and
 * the end-of-fetch event then either adds the parent and its children directly or first shows a
 * confirmation dialog whose positive button finishes the add. Data is reloaded on each resume and
 * when server reachability changes.
 */
package jp.co.norvolin.dom.fragments;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.adapters.InFlightContentsCategoryItemVhFactory;
import jp.co.norvolin.dom.adapters.InFlightContentsPickupItemVhFactory;
import jp.co.norvolin.dom.heplers.PresentationHelper;
import jp.co.norvolin.dom.inflight.InFlightSearchCondition;
import jp.co.norvolin.dom.utils.Logger;
import jp.co.norvolin.dom.utils.MessageParam;
import jp.co.norvolin.dom.utils.MessageParams;
import jp.co.norvolin.dom.viewcontrollers.RecyclerInFlightContentsMediaListViewController;
import jp.co.norvolin.dom.viewmodels.InFlightContentsAudioViewModel;
import jp.co.norvolin.dom.viewobjects.RecyclerInFlightContentsMediaListViewObject;
import jp.co.norvolin.dom.vos.InFlightAudioMediaInfoVo;
import jp.co.norvolin.dom.vos.InFlightChildMediaInfoVo;
import jp.co.norvolin.dom.vos.MediaFavoriteVo;
import jp.co.norvolin.dom.vos.MediaTrackInfoInFlightVo;
import jp.co.norvolin.dom.vos.MediaTrackInfoVo;

/**
 * Implements the month-picker and message-dialog listener interfaces; their callbacks at the
 * bottom of the class receive the chosen month and the answer to the favourite confirmation.
 */
public class InFlightContentsAudioFragment extends BaseFragment implements PresentationHelper.ViewModelManager.ViewModelOwner<InFlightContentsAudioViewModel>, ModalSelectInFlightMonthFragment.Listener, MessageDialogFragment.Listener {
    /**
     * Request code carried by the multi-child favourite confirmation dialog; the positive and
     * negative button handlers act only on this value, so other message dialogs shown here fall
     * through untouched.
     */
    private static final int REQUEST_CODE_FAVORITE_ADD_AUDIO = 2;
    /**
     * Bundle keys written by createFavoriteArgs, one for the media URI and one for the in-flight
     * flag; anything reading that bundle must use the same strings.
     */
    private static final String KEY_AUDIO_MEDIA_URI = "KEY_AUDIO_DETAIL_MEDIA_URI";
    private static final String KEY_AUDIO_IN_FLIGHT_FLAG = "KEY_AUDIO_IN_FLIGHT_FLAG";

    /**
     * Assigned in onCreate and used by every callback and observer, so none of them may run before
     * onCreate has completed.
     */
    private InFlightContentsAudioViewModel mViewModel;

    /**
     * Creates the fragment without an arguments bundle; all content comes from the view model.
     */
    public static InFlightContentsAudioFragment newInstance() {
        Logger.d();
        InFlightContentsAudioFragment f = new InFlightContentsAudioFragment();
        return f;
    }
    // ViewModelのcreate
    @Override
    public Class<InFlightContentsAudioViewModel> getOwnedViewModelClass() {
        // Tells the view model manager which class to build; the cast in onCreate depends on it
        // returning exactly this type.
        return InFlightContentsAudioViewModel.class;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mViewModel = (InFlightContentsAudioViewModel) getViewModel();
    }

    /**
     * Stores the media URI and in-flight flag of whichever track matches isInFlight; only that
     * track is dereferenced, so the other may be null but the chosen one must not be. For example,
     * isInFlight false reads preAudio.mediaUri and stores false under the flag key.
     */
    public static Bundle createFavoriteArgs(MediaTrackInfoInFlightVo.AudioTrackInfo inflightAudio, MediaTrackInfoVo.AudioTrackInfo preAudio, boolean isInFlight) {
        Bundle args = new Bundle();
        if (isInFlight) {
            args.putString(KEY_AUDIO_MEDIA_URI, inflightAudio.mediaUri);
            args.putBoolean(KEY_AUDIO_IN_FLIGHT_FLAG, true);
        } else {
            args.putString(KEY_AUDIO_MEDIA_URI, preAudio.mediaUri);
            args.putBoolean(KEY_AUDIO_IN_FLIGHT_FLAG, false);
        }
        return args;
    }
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_inflight_contents_medialist, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The controller is a local captured by the recyclerContentsLiveData observer below; the
        // two AUDIO types select the audio variants of the category and pickup item view holders.
        RecyclerInFlightContentsMediaListViewController contentsViewController = RecyclerInFlightContentsMediaListViewController.setup(
                (RecyclerView) view.findViewById(R.id.inflight_contents_medialist_recyclerview),
                InFlightContentsCategoryItemVhFactory.Type.AUDIO,
                InFlightContentsPickupItemVhFactory.Type.AUDIO,
                getViewLifecycleOwner(),
                new RecyclerInFlightContentsMediaListViewController.Listener<InFlightAudioMediaInfoVo>() {
                    @Override
                    public void onYearMonthButtonClick() {
                        // The month dialog needs the shown month plus the current, first and last
                        // selectable months, so nothing opens until the list data has arrived.
                        RecyclerInFlightContentsMediaListViewObject recyclerViewObject = mViewModel.recyclerContentsLiveData.getValue();
                        if (recyclerViewObject == null) {
                            return;
                        }
                        // When beginUiBlockingAction returns true the tap is dropped without
                        // opening the dialog.
                        if (beginUiBlockingAction()) {
                            return;
                        }
                        // The picked month is expected back through
                        // onSelectInFlightMonthDialogDone, which reloads the list for it.
                        ModalSelectInFlightMonthFragment dialogFragment = ModalSelectInFlightMonthFragment.newInstance(
                                recyclerViewObject.yyyymm, recyclerViewObject.nowYyyymm, recyclerViewObject.startYyyymm, recyclerViewObject.endYyyymm);
                        dialogFragment.show(getChildFragmentManager(), ModalSelectInFlightMonthFragment.class.getName());
                    }

                    @Override
                    public void onCategoryTitleClick(RecyclerInFlightContentsMediaListViewObject.Category<InFlightAudioMediaInfoVo> category) {
                        // Title taps and "more" taps behave identically: both build a search
                        // condition from the category and move to the search screen.
                        InFlightSearchCondition condition = mViewModel.makeSearchCondition(category);
                        tryChangeScreen_inFlight_search(condition);
                    }

                    @Override
                    public void onCategoryMoreClick(RecyclerInFlightContentsMediaListViewObject.Category<InFlightAudioMediaInfoVo> category) {
                        InFlightSearchCondition condition = mViewModel.makeSearchCondition(category);
                        tryChangeScreen_inFlight_search(condition);
                    }

                    @Override
                    public void onMediaInFlightPlayButtonClick(InFlightAudioMediaInfoVo mediaInfo) {
                        // Opens the sub-settings modal for this media URI; the false argument is
                        // passed to that modal as-is.
                        ModalSelectInFlightSubSettingsFragment dialogFragment = ModalSelectInFlightSubSettingsFragment.newInstance(mediaInfo.mediaUri, false);
                        dialogFragment.show(getChildFragmentManager(), ModalSelectInFlightSubSettingsFragment.class.getName());
                    }

                    @Override
                    public void onMediaInFlightInfoClick(InFlightAudioMediaInfoVo mediaInfoVo) {
                        // The detail screen gets the category title resolved by the view model;
                        // the other detail slots are null because only an in-flight audio item is
                        // supplied.
                        String categoryTitle = mViewModel.getCategoryTitle(mediaInfoVo);
                        tryChangeScreenSelect_inFlight_mediaDetail(categoryTitle, null, null, mediaInfoVo, null);
                    }

                    @Override
                    public void onFavoriteInFlightClick(InFlightAudioMediaInfoVo mediaInfoVo) {
                        // Favourite state lives in liveData, so a tap before it has a value is
                        // ignored.
                        InFlightContentsAudioViewModel.ViewModelData viewModelData = mViewModel.liveData.getValue();
                        if (viewModelData == null) {
                            return;
                        }
                        // Toggles: an item already in favourites is removed at once, while an add
                        // goes through the view model's child-media fetch and completes in the
                        // getEndChildRefreshForFavoriteLiveData observer below.
                        if (viewModelData.inFlight.inputInfoVo.isFavorite(mediaInfoVo.mediaUri)) {
                            MediaFavoriteVo favoriteVo = MediaFavoriteVo.create(mediaInfoVo);
                            mViewModel.onParentFavoriteRemoveButtonClick(favoriteVo);
                        } else {
                            mViewModel.onFavoriteAddInFlightButtonClick(mediaInfoVo, isSelectedLangJp());
                        }
                    }
                }
        );

        mViewModel.recyclerContentsLiveData.observe(getViewLifecycleOwner(), new Observer<RecyclerInFlightContentsMediaListViewObject<InFlightAudioMediaInfoVo>>() {
            @Override
            public void onChanged(RecyclerInFlightContentsMediaListViewObject<InFlightAudioMediaInfoVo> viewObject) {
                // Every new list snapshot replaces the controller's content; observing with the
                // view lifecycle owner stops updates once this view is destroyed.
                contentsViewController.set(viewObject);
            }
        });

        // ダイアログ表示
        mViewModel.showMessageActionLiveData.observe(getViewLifecycleOwner(), new Observer<MessageParam>() {
            @Override
            public void onChanged(MessageParam messageParam) {
                if (messageParam == null) {
                    return;
                }
                // Dialogs go to the child fragment manager, a null value is skipped, and
                // onShowMessageActionDone reports back to the view model once the message is
                // shown.
                MessageDialogFragment.show(getChildFragmentManager(), messageParam);
                mViewModel.onShowMessageActionDone();
            }
        });
        // 子メディアの全体取得が完了したら、お気に入り登録または確認ダイアログ表示
        mViewModel.getEndChildRefreshForFavoriteLiveData().observe(getViewLifecycleOwner(), new Observer<InFlightAudioMediaInfoVo>() {
            @Override
            public void onChanged(InFlightAudioMediaInfoVo audioMediaInfoVo) {
                if (audioMediaInfoVo == null) {
                    return;
                }
                // The event is acknowledged first, before any of the checks below can return
                // early.
                mViewModel.onFavoriteAddInFlightButtonClickDone();

                InFlightContentsAudioViewModel.ViewModelData viewModelData = mViewModel.liveData.getValue();
                // Without loaded media info there is no child map to read, so the add stops here
                // silently.
                if (viewModelData == null || viewModelData.inFlight.mediaInfoVo == null) {
                    return;
                }

                // The parent's favourite entry is built up front because both the confirmation
                // dialog and the direct add need it.
                MediaFavoriteVo favoriteVo = MediaFavoriteVo.create(audioMediaInfoVo);

                InFlightChildMediaInfoVo[] childInfoArray = null;
                // Child media are keyed by the parent's media URI; a missing map or a missing
                // entry both count as a failed fetch.
                if (viewModelData.inFlight.mediaInfoVo.childInfoListMap != null) {
                    childInfoArray = viewModelData.inFlight.mediaInfoVo.childInfoListMap.get(audioMediaInfoVo.mediaUri);
                }
                // On a failed fetch the view model is told the add was cancelled and a
                // temporarily-unavailable message is shown.
                if (childInfoArray == null) {
                    Logger.w("お気に入り操作のための子メディア取得に失敗");
                    mViewModel.onFavoriteAddCancel();
                    MessageDialogFragment.show(getChildFragmentManager(), MessageParams.TEMPORARILY_UNAVAILABLE);
                } else if (childInfoArray.length > 1) {   // 子メディアが複数有るので、確認ダイアログを表示する。
                    if (beginUiBlockingAction()) {
                        return;
                    }
                    // MessageParam dialog
                    MessageDialogFragment.show(getChildFragmentManager(), MessageParams.messageAddFavoriteAudioList(REQUEST_CODE_FAVORITE_ADD_AUDIO, favoriteVo));
                } else {
                    // お気に入りリスト登録
                    ArrayList<MediaFavoriteVo> dataSet = new ArrayList<>();
                    // With zero or one child the parent goes first, then each child not already a
                    // favourite. For example, a parent whose single child c is not a favourite
                    // gives [parent, c]; with no children the list is just [parent].
                    dataSet.add(favoriteVo);
                    Resources resources = requireContext().getResources();
                    for (InFlightChildMediaInfoVo child: childInfoArray) {
                        if (!viewModelData.inFlight.inputInfoVo.isFavorite(child.mediaUri)) {
                            dataSet.add(MediaFavoriteVo.create(
                                    resources,
                                    audioMediaInfoVo,
                                    child
                            ));
                        }
                    }
                    // The whole list, parent included, is handed over in one call.
                    mViewModel.onFavoriteAddButtonClick(dataSet);
                }
            }
        });


        // ダイアログ表示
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

        // サーバー接続可否が変化した場合に、情報を再取得。
        mViewModel.isServerReachedLiveData.observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isServerReachable) {
                Logger.d("lastServerAvailable=" + lastServerAvailable + ", isServerReachable=" + isServerReachable + ", isStateStabled=" + isStateStabled());
                // A refresh is needed only when the value differs from the last one seen since the
                // last resume; the first value after a resume is just recorded. Example: null then
                // true stores true with no refresh, and a later false triggers a refresh.
                boolean needRefresh = lastServerAvailable != null && lastServerAvailable != isServerReachable;
                lastServerAvailable = isServerReachable;
                // The refresh also waits for isStateStabled, so a change that arrives while it is
                // false is recorded but not acted on.
                if (needRefresh && isStateStabled()) {
                    mViewModel.onRefresh(isSelectedLangJp());
                }
            }
        });

    }

    /******************************
     * 更新
     ******************************/
    private Boolean lastServerAvailable;

    /******************************
     * リザルト取得
     ******************************/
    @Override
    public void onSelectInFlightMonthDialogDone(int newYyyymm) {
        Logger.d();
        // Reloads the list for the chosen month in the current language setting.
        mViewModel.onMonthDecide(newYyyymm, isSelectedLangJp());
    }
    /*****************************
     * ライフサイクル
     *****************************/
    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so the list and favourite marks are fetched again each time the
        // screen comes back.
        Logger.d();

        /* ViewModel */
        mViewModel.onRefresh(isSelectedLangJp());
    }
    @Override
    public void onPause() {
        super.onPause();
        Logger.d();
        // Clearing the last value makes the first reachability value after the next resume a
        // baseline rather than a trigger, since that resume already refreshes.
        lastServerAvailable = null;
    }

    @Override
    public void onMessageDialogPositiveButtonClick(MessageDialogFragment dialog, int requestCode, @Nullable Bundle args) {
        if (requestCode == REQUEST_CODE_FAVORITE_ADD_AUDIO) {
            // The dialog arguments are turned back into the parent's favourite entry; if they
            // cannot be read the confirmation is ignored.
            MediaFavoriteVo selectedVo = MediaFavoriteVo.from(args);
            if (selectedVo == null) {
                return;
            }
            InFlightContentsAudioViewModel.ViewModelData viewModelData = mViewModel.liveData.getValue();
            // The parent and its children are looked up again from the current liveData instead of
            // being carried by the dialog; any missing piece ends the add here with only a log
            // line.
            if (viewModelData == null || viewModelData.inFlight.mediaInfoVo == null) {
                Logger.d("メディア情報が未読み込み");
                return;
            }
            InFlightAudioMediaInfoVo parentVo = null;
            if (viewModelData.inFlight.mediaInfoVo.audioInfoMap != null) {
                parentVo = viewModelData.inFlight.mediaInfoVo.audioInfoMap.get(selectedVo.mediaUri);
            }
            if (parentVo == null) {
                Logger.d("親メディア情報が見つからない. mediaUri=" + selectedVo.mediaUri);
                return;
            }
            // Children are keyed by the same parent URI as in the fetch observer above.
            InFlightChildMediaInfoVo[] childInfoArray = null;
            if (viewModelData.inFlight.mediaInfoVo.childInfoListMap != null) {
                childInfoArray = viewModelData.inFlight.mediaInfoVo.childInfoListMap.get(selectedVo.mediaUri);
            }
            if (childInfoArray == null) {
                Logger.d("メディア情報が未読み込み");
                return;
            }

            // Same rule as the direct add: parent first, then only children not yet favourites.
            // Example: children a and b with a already a favourite gives [selected parent, b].
            ArrayList<MediaFavoriteVo> dataSet = new ArrayList<>();
            dataSet.add(selectedVo);
            Resources resources = requireContext().getResources();
            for (InFlightChildMediaInfoVo child: childInfoArray) {
                if (!viewModelData.inFlight.inputInfoVo.isFavorite(child.mediaUri)) {
                    dataSet.add(MediaFavoriteVo.create(
                            resources,
                            parentVo,
                            child
                    ));
                }
            }

            // The list is submitted in one call, exactly as on the direct-add path.
            mViewModel.onFavoriteAddButtonClick(dataSet);
        }
    }

    @Override
    public void onMessageDialogNegativeButtonClick(MessageDialogFragment dialog, int requestCode, @Nullable Bundle args) {
        if (requestCode == REQUEST_CODE_FAVORITE_ADD_AUDIO) {
            // Declining the confirmation tells the view model the pending add is cancelled; other
            // request codes are ignored.
            mViewModel.onFavoriteAddCancel();
        }
    }

    /**
     * Neutral and list-item buttons have no action on this screen.
     */
    @Override
    public void onMessageDialogNeutralButtonClick(MessageDialogFragment dialog, int requestCode, @Nullable Bundle args) {

    }

    @Override
    public void onMessageDialogItemButtonClick(MessageDialogFragment dialog, int requestCode, Bundle args, String data) {

    }
}
