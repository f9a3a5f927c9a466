/*
 * Shows the in-flight movie list in a RecyclerView and turns the user's taps into view model
 * calls, dialogs or screen changes. The view model owns all state and exposes it through LiveData,
 * which this fragment observes for the lifetime of its view. The month picker and the
 * subtitle/audio picker are child dialogs whose results come back through the Listener methods at
 * the end of the class. Every resume triggers a refresh, and the refresh deletes the cache only on
 * the first resume after creation. A change in server reachability while the fragment stays
 * resumed triggers another refresh.
 */
package jp.co.norvolin.dom.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.adapters.InFlightContentsCategoryItemVhFactory;
import jp.co.norvolin.dom.adapters.InFlightContentsPickupItemVhFactory;
import jp.co.norvolin.dom.heplers.PresentationHelper;
import jp.co.norvolin.dom.inflight.InFlightSearchCondition;
import jp.co.norvolin.dom.utils.Logger;
import jp.co.norvolin.dom.utils.MessageParam;
import jp.co.norvolin.dom.viewcontrollers.RecyclerInFlightContentsMediaListViewController;
import jp.co.norvolin.dom.viewmodels.InFlightContentsMovieViewModel;
import jp.co.norvolin.dom.viewobjects.RecyclerInFlightContentsMediaListViewObject;
import jp.co.norvolin.dom.vos.InFlightMovieMediaInfoVo;

public class InFlightContentsMovieFragment extends BaseFragment implements PresentationHelper.ViewModelManager.ViewModelOwner<InFlightContentsMovieViewModel>,
        ModalSelectInFlightMonthFragment.Listener,
        ModalSelectInFlightSubSettingsFragment.Listener {

    /**
     * Argument key for the one-time cache-delete flag. onResume reads it and then overwrites it
     * with false.
     */
    private static final String KEY_CASHE_DELETE = "KEY_CASHE_DELETE";

    @NonNull
    public static InFlightContentsMovieFragment newInstance(boolean CasheDeleteFlag) {
        Bundle args = new Bundle();
        args.putBoolean(KEY_CASHE_DELETE, CasheDeleteFlag);
        InFlightContentsMovieFragment fragment = new InFlightContentsMovieFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Assigned in onCreate, before onViewCreated registers the listeners and observers that use
     * it.
     */
    private InFlightContentsMovieViewModel mViewModel;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mViewModel = (InFlightContentsMovieViewModel) getViewModel();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_inflight_contents_medialist, container, false);
    }

    // Things about UI that build once in onCreateView(), but should set once in onViewCreated()
    // - View object gotten by findViewById:
    // - Observers:
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // View object gotten by findViewById:
        RecyclerInFlightContentsMediaListViewController<InFlightMovieMediaInfoVo> contentsViewController
                = RecyclerInFlightContentsMediaListViewController.setup(
                view.findViewById(R.id.inflight_contents_medialist_recyclerview),
                InFlightContentsCategoryItemVhFactory.Type.MOVIE,
                InFlightContentsPickupItemVhFactory.Type.MOVIE,
                getViewLifecycleOwner(),
                new RecyclerInFlightContentsMediaListViewController.Listener<InFlightMovieMediaInfoVo>() {
                    // The current view object is null until the first list has been delivered, so
                    // a tap before then does nothing. Otherwise the picker opens with the
                    // selected, current, first and last months. The choice returns through
                    // onSelectInFlightMonthDialogDone.
                    @Override
                    public void onYearMonthButtonClick() {
                        RecyclerInFlightContentsMediaListViewObject<InFlightMovieMediaInfoVo> object
                                = mViewModel.recyclerContentsLiveData.getValue();
                        if (object == null) {
                            return;
                        }

                        // UIブロッキング中
                        if (beginUiBlockingAction()) {
                            return;
                        }

                        ModalSelectInFlightMonthFragment.newInstance(
                                object.yyyymm, object.nowYyyymm, object.startYyyymm, object.endYyyymm)
                                .show(getChildFragmentManager(), ModalSelectInFlightMonthFragment.class.getName());
                    }

                    @Override
                    public void onCategoryTitleClick(RecyclerInFlightContentsMediaListViewObject.Category<InFlightMovieMediaInfoVo> category) {
                        // A title tap and a "more" tap behave the same: both build a search
                        // condition from the category and open the search screen.
                        InFlightSearchCondition ifsc = mViewModel.makeSearchCondition(category);
                        tryChangeScreen_inFlight_search(ifsc);
                    }

                    @Override
                    public void onCategoryMoreClick(RecyclerInFlightContentsMediaListViewObject.Category<InFlightMovieMediaInfoVo> category) {
                        InFlightSearchCondition ifsc = mViewModel.makeSearchCondition(category);
                        tryChangeScreen_inFlight_search(ifsc);
                    }

                    @Override
                    public void onMediaInFlightPlayButtonClick(InFlightMovieMediaInfoVo mediaInfo) {

                        // 親mediaUriが存在しないとき
                        if (mViewModel.getMediaInfo(mediaInfo) == null) {
                            // When no media info is found for the item, the view model shows an
                            // alert instead of opening the picker. A chosen subtitle and audio
                            // return through onSubSettingPlayBackButtonClick.
                            Logger.d("[IFE] 映画のメディア情報が取得できない. mediaUri" + mediaInfo.mediaUri);
                            mViewModel.onPlayButtonNoParentAlert();
                            return;
                        }

                        ModalSelectInFlightSubSettingsFragment.newInstance(
                                mediaInfo.mediaUri,
                                false)
                                .show(getChildFragmentManager(), ModalSelectInFlightSubSettingsFragment.class.getName());
                    }

                    @Override
                    public void onMediaInFlightInfoClick(InFlightMovieMediaInfoVo mediaInfo) {

                        // 親mediaUriが存在しないとき
                        if (mViewModel.getMediaInfo(mediaInfo) == null) {
                            Logger.d("[IFE] 映画のメディア情報が取得できない. mediaUri" + mediaInfo.mediaUri);
                            mViewModel.onImageNoParentAlert();
                            return;
                        }

                        // Only the media info is passed to the detail screen; the other arguments
                        // are left null.
                        tryChangeScreenSelect_inFlight_mediaDetail(
                                null,
                                mediaInfo,
                                null,
                                null,
                                null);
                    }

                    @Override
                    public void onFavoriteInFlightClick(InFlightMovieMediaInfoVo mediaInfo) {
                        mViewModel.onFavoriteAddButtonClick(mediaInfo);
                    }
                });

        // Observers:
        mViewModel.recyclerContentsLiveData.observe(getViewLifecycleOwner(),
                new Observer<RecyclerInFlightContentsMediaListViewObject<InFlightMovieMediaInfoVo>>() {
                    @Override
                    public void onChanged(RecyclerInFlightContentsMediaListViewObject<InFlightMovieMediaInfoVo> object) {
                        // Each emission replaces the whole recycler content. Observing with the
                        // view lifecycle owner stops updates once the view is destroyed and avoids
                        // stacking observers when the view is recreated.
                        contentsViewController.set(object);
                    }
                });

        mViewModel.showMessageActionLiveData.observe(getViewLifecycleOwner(), new Observer<MessageParam>() {
            @Override
            public void onChanged(MessageParam messageParam) {
                // A null value means no message is pending. Calling onShowMessageActionDone after
                // showing the dialog makes this a one-shot action, because LiveData hands its
                // latest value to an observer that is registered again.
                if (messageParam == null) {
                    return;
                }

                MessageDialogFragment.show(getChildFragmentManager(), messageParam);

                mViewModel.onShowMessageActionDone();
            }
        });

        mViewModel.showRemoteControlActionLiveData.observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String action) {
                // Same one-shot pattern as the message observer: a null action means there is
                // nothing to show.
                if (action == null) {
                    return;
                }

                ModalFullscreenInFlightMediaControlFragment.newInstance()
                        .show(getChildFragmentManager(), ModalFullscreenInFlightMediaControlFragment.class.getName());

                mViewModel.onShowRemoteControlActionDone();
            }
        });

        mViewModel.isServerReachedLiveData.observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isServerReachable) {
                Logger.d("lastServerAvailable=" + lastServerAvailable
                        + ", isServerReachable=" + isServerReachable
                        + ", isStateStabled=" + isStateStabled());
                // The first value after a resume only sets the baseline. For example, null then
                // true is not dirty, while true then false is dirty and refreshes if the state is
                // stable. The cache is never deleted by this path.
                boolean dirty = lastServerAvailable != null && lastServerAvailable != isServerReachable;
                lastServerAvailable = isServerReachable;

                // サーバ到達状態が変わり、かつ、ステート安定中ならリフレッシュ
                if (dirty) {
                    if (isStateStabled()) {
                        mViewModel.onRefresh(isSelectedLangJp(), false);
                    }
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // The flag is read here and then set back to false below. With newInstance(true), the
        // first onResume calls onRefresh(lang, true), and every later resume, such as returning
        // from the detail screen, calls onRefresh(lang, false).
        boolean CashDeleteFlag = getArguments().getBoolean(KEY_CASHE_DELETE);
        Logger.d();
        mViewModel.onRefresh(isSelectedLangJp(), CashDeleteFlag);

        Bundle args = getArguments();
        if(args != null) {
            args.putBoolean(KEY_CASHE_DELETE , false);
            setArguments(args);
        }

    }

    /**
     * Last server reachability seen since the latest resume. Null means no value has arrived yet.
     */
    private Boolean lastServerAvailable;

    @Override
    public void onPause() {
        super.onPause();
        Logger.d();
        // Clearing the value here makes the first reachability value after the next resume a
        // baseline only, so it does not add a second refresh on top of the one onResume starts.
        lastServerAvailable = null;    // リセット
    }

    @Override
    public Class<InFlightContentsMovieViewModel> getOwnedViewModelClass() {
        // Tells the ViewModelOwner contract which view model class belongs to this fragment;
        // onCreate casts getViewModel() to it.
        return InFlightContentsMovieViewModel.class;
    }

    @Override
    public void onSelectInFlightMonthDialogDone(int yyyymm) {
        Logger.d();
        // The picked month is passed on with the current language choice, as onRefresh also does.
        mViewModel.onMonthDecide(yyyymm, isSelectedLangJp());
    }

    @Override
    public void onSubSettingPlayBackButtonClick(String mediaUri, String subtitle, String audio) {
        Logger.d();
        // Called when the subtitle/audio picker confirms playback, with the mediaUri passed to it
        // from the play button listener.
        mViewModel.onPlayMedia(mediaUri, subtitle, audio);
    }
}
