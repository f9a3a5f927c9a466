/*
 * Shows a scrollable fare calendar for a domestic route between a departure and an arrival
 * airport, with a collapsed view and an expanded view that tabs or the list itself switch between.
 * Choosing airports in the modal picker checks the network and downloads the route's fare XML
 * through SakitokuFareXmlLoaderManager. Every path then reaches refreshFareData, which builds
 * calendars for both directions from the local file, caches them in CalendarDataSet and hands one
 * to the list. onPause writes the mode and scroll position into the fragment's own arguments so
 * the next onViewCreated can restore them. A refresh requested by onResume waits for the first
 * global layout, because the list's reference positions are measured there.
 */
package jp.co.norvolin.dom.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.lifecycle.Observer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.enums.RmDateEnum;
import jp.co.norvolin.dom.enums.SelectionAirportTabEnum;
import jp.co.norvolin.dom.exceptions.ImplementationException;
import jp.co.norvolin.dom.heplers.AppHelper;
import jp.co.norvolin.dom.heplers.PresentationHelper;
import jp.co.norvolin.dom.sakitoku.bean.SakitokuCalendarData;
import jp.co.norvolin.dom.sakitoku.bean.SakitokuFareData;
import jp.co.norvolin.dom.sakitoku.loadermanager.SakitokuFareXmlLoaderManager;
import jp.co.norvolin.dom.sakitoku.manager.SakitokuManager;
import jp.co.norvolin.dom.sakitoku.util.ViewUtil;
import jp.co.norvolin.dom.sakitoku.view.SakitokuCalendarFooter;
import jp.co.norvolin.dom.sakitoku.view.SakitokuCalendarHeader;
import jp.co.norvolin.dom.sakitoku.view.SakitokuCalendarList;
import jp.co.norvolin.dom.sakitoku.view.SakitokuCalendarMessager;
import jp.co.norvolin.dom.sakitoku.view.SakitokuCalendarPriceGrid;
import jp.co.norvolin.dom.sakitoku.view.SakitokuCalendarPriceScope;
import jp.co.norvolin.dom.utils.AirportDom;
import jp.co.norvolin.dom.utils.HolidayJudge;
import jp.co.norvolin.dom.utils.LocalTime;
import jp.co.norvolin.dom.utils.Logger;
import jp.co.norvolin.dom.utils.MessageParams;
import jp.co.norvolin.dom.viewcontrollers.AirportsFlipViewController;
import jp.co.norvolin.dom.viewcontrollers.AppbarViewController;
import jp.co.norvolin.dom.viewcontrollers.ItemTabsViewPagerViewController;
import jp.co.norvolin.dom.viewcontrollers.LoadingViewController;
import jp.co.norvolin.dom.viewmodels.VacancyJpDomSakitokuViewModel;
import jp.co.norvolin.dom.viewobjects.AirportIconViewObject;
import jp.co.norvolin.dom.viewobjects.AirportsFlipViewObject;

import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.ObjectUtils;

public class ExtraSakitokuFragment extends BaseFragment
        implements PresentationHelper.ViewModelManager.ViewModelOwner<VacancyJpDomSakitokuViewModel>,
        ModalFullscreenSelectionDomAirportFragment.Listener,
        MessageDialogFragment.Listener {

    /**
     * Keys written into this fragment's own arguments Bundle by onPause and read back in
     * onViewCreated, so the calendar mode and scroll position survive the view being rebuilt.
     */
    private static final String SAVE_KEY_RESTORE = "SAVE_KEY_RESTORE";
    private static final String SAVE_KEY_DEFAULT_EXPANDED = "SAVE_KEY_DEFAULT_EXPANDED";
    private static final String SAVE_KEY_RESTORE_POSITION = "SAVE_KEY_RESTORE_POSITION";
    /**
     * Holds the year-month passed through createArgs; a value above zero opens the calendar
     * expanded and scrolls to that month.
     */
    private static final String EXTRA_KEY_DEFAULT_YEAR_MONTH = "EXTRA_KEY_DEFAULT_YEAR_MONTH";
    /**
     * The dep and arr code keys also serve as dialog extras, built by createRetryArgs and read by
     * the message dialog callbacks.
     */
    private static final String SAVE_KEY_SELECTED_DEP_CODE = "SAVE_KEY_SELECTED_DEP_CODE";
    private static final String SAVE_KEY_SELECTED_ARR_CODE = "SAVE_KEY_SELECTED_ARR_CODE";

    private SakitokuCalendarList mListView;
    private SakitokuCalendarPriceGrid mPriceGrid;
    private SakitokuCalendarPriceScope mPriceScope;
    private SakitokuCalendarMessager mMessager;
    private SakitokuCalendarHeader mHeader;
    private SakitokuCalendarFooter mFooter;
    /**
     * Views that follow the list's expand/collapse animation; each one receives the same
     * transition rate in onTransitionRateChanged.
     */
    private List<SakitokuCalendarList.Transitional> mTransitionals;
    /**
     * Updated by the list whenever the latest scroll switches between automatic and user-driven.
     */
    private boolean mIsLastScrollTypeAutoScroll;
    /**
     * Reset to -1 by the refreshFareData call that uses it, so the forced scroll happens once per
     * restore.
     */
    private int mRestorePosition = -1; // -1 以外を指定するとそのpositionへ強制スクロールする
    /**
     * Cached calendars for the current route in both directions; kept until the route changes or a
     * forced refresh rebuilds them.
     */
    private CalendarDataSet mCalendarDataSet;
    /**
     * Latest map from rmDateLiveData, read by key ("rmSpecificDate", "rmTransitionalDate",
     * "rmCompleteDate"); while it is null, tapped items are sent with isP2 false.
     */
    private Map<String, String> mRmDateMap;

    private AirportsFlipViewController<AirportDom> mAirportsFlipViewController;

    private VacancyJpDomSakitokuViewModel mViewModel;

    private View mRootLayout;
    /**
     * Set by the first global layout; onResume reads it to decide between refreshing now and
     * deferring.
     */
    boolean mIsGlobalLaidOut;
    /**
     * Set by onResume before the first layout; the layout listener clears it and posts the
     * deferred refresh.
     */
    boolean mIsRefreshFareDataRequested;
    /**
     * Month to scroll to on the next refresh, in yyyymm form; null in restore mode and after a
     * refresh has used it.
     */
    private Integer mDefaultYyyymm;

    /**
     * Arguments for a fresh, non-restore open that starts at the given yyyymm month; zero or less
     * starts collapsed at the first accepted fare.
     */
    public static Bundle createArgs(int yyyyMm) {
        Bundle args = new Bundle();
        args.putInt(EXTRA_KEY_DEFAULT_YEAR_MONTH, yyyyMm);
        return args;
    }

    public static ExtraSakitokuFragment newInstance(Bundle args) {
        ExtraSakitokuFragment fragment = new ExtraSakitokuFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds dialog extras under the same keys the dialog callbacks read; with both codes present,
     * the positive button retries the download and the negative button leaves the screen.
     */
    public static Bundle createRetryArgs(String depAirportCode, String arrAirportCode) {
        Bundle extra = new Bundle();
        extra.putString(SAVE_KEY_SELECTED_DEP_CODE, depAirportCode);
        extra.putString(SAVE_KEY_SELECTED_ARR_CODE, arrAirportCode);

        return extra;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view model is fetched once here and shared by every observer and callback set up in
        // onViewCreated.
        mViewModel = (VacancyJpDomSakitokuViewModel) getViewModel();
    }

    /**
     * Only inflates the layout; all view wiring happens in onViewCreated.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_extra_sakitoku, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // 0 means the collapsed tab and 1 the expanded one; the same value sets the list mode and
        // the tab position.
        int initTab;
        Bundle args = getArguments();
        // Restore branch, taken once onPause has marked the arguments; the month default is
        // dropped so that refreshFareData uses the saved position.
        if (args != null && args.getBoolean(SAVE_KEY_RESTORE, false)) {
            mDefaultYyyymm = null;
            initTab = args.getBoolean(SAVE_KEY_DEFAULT_EXPANDED, false) ? 1 : 0;
            mRestorePosition = args.getInt(SAVE_KEY_RESTORE_POSITION, -1);
        } else {
            // Fresh-open branch: getInt returns 0 when the key is absent, which gives the
            // collapsed tab and a mDefaultYyyymm of 0, not null, so the first refresh scrolls to
            // the first accepted fare.
            mDefaultYyyymm = args.getInt(EXTRA_KEY_DEFAULT_YEAR_MONTH);
            if (mDefaultYyyymm > 0) {
                initTab = 1;
            } else {
                initTab = 0;
            }
            mRestorePosition = -1;
        }

        // Reset for each new view, because the new root layout must be laid out before a refresh
        // can run.
        mIsGlobalLaidOut = false;

        mRootLayout = view.findViewById(R.id.root_layout);
        mListView = view.findViewById(R.id.list);
        mPriceGrid = view.findViewById(R.id.price_grid);
        mPriceScope = view.findViewById(R.id.price_scope);
        mMessager = view.findViewById(R.id.messager);
        mHeader = view.findViewById(R.id.header);
        mFooter = view.findViewById(R.id.footer);

        mTransitionals = new ArrayList<>();
        mTransitionals.add(mPriceGrid);
        mTransitionals.add(mPriceScope);
        mTransitionals.add(mHeader);
        mTransitionals.add(mFooter);

        mListView.setExpanded(initTab != 0);

        AppbarViewController.setup(
                view.findViewById(R.id.appbar),
                R.string.vacancy_dom_sakitoku_calendar,
                AppbarViewController.Type.BACK_INFO_BLUE,
                new View.OnClickListener() { // back
            @Override
            public void onClick(View v) {
                // When the base class reports that a UI-blocking action is already under way, the
                // tap is ignored.
                if (beginUiBlockingAction()) {
                    return;
                }
                getActivity().onBackPressed();
            }
        }, new View.OnClickListener() { // info
            @Override
            public void onClick(View v) {
                if (beginUiBlockingAction()) {
                    return;
                }
                SakitokuCalendarInfoFragment.newInstance()
                        .show(getChildFragmentManager(), SakitokuCalendarInfoFragment.class.getName());
            }
        });

        final ItemTabsViewPagerViewController mItemTab = ItemTabsViewPagerViewController.setup(
                view.findViewById(R.id.tabs),
                ItemTabsViewPagerViewController.Type.VACANCY_JP_DOM_SAKITOKU,
                new ItemTabsViewPagerViewController.Listener() {
                    @Override
                    public void onTabChange(ItemTabsViewPagerViewController.Tab tab, int position) {
                        // Position 0 collapses the list and position 1 expands it, animating
                        // around the price scope's center so the item under the scope stays in
                        // place.
                        switch (position) {
                            case 0:
                                mListView.smoothTransition(false, getScopeCenterY());
                                break;
                            case 1:
                                mListView.smoothTransition(true, getScopeCenterY());
                                break;
                            default:
                                // Only two tabs exist; any other position is an implementation
                                // error.
                                throw new ImplementationException();
                        }
                    }
                });
        mItemTab.setPosition(initTab, true);

        mListView.setListener(new SakitokuCalendarList.Listener() {
            // Remembered between onScroll calls so that flags, header data and redraws change only
            // when the item under the scope or at the header bottom changes, compared by
            // reference.
            private SakitokuFareData mLastPriceScopePositionData;
            private SakitokuFareData mLastHeaderBottomPositionData;
            private View mLastScopedItemView;

            @Override
            public void onTransitionChange(boolean isExpanded) {
                // Keeps the tab in step when the list changes mode by itself, and rebuilds the
                // options menu for the new mode.
                mItemTab.setPosition(isExpanded ? 1 : 0, false);
                getActivity().invalidateOptionsMenu();
            }

            @Override
            public void onTransitionRateChanged(float rate) {
                // Pushes one rate to every Transitional and to the tab at index 0, so all of them
                // animate in step with the list.
                for (SakitokuCalendarList.Transitional transitional : mTransitionals) {
                    transitional.setTransitionRate(rate);
                }
                mItemTab.setTime(0, rate);
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                boolean isLastScrollTypeAutoScroll = mIsLastScrollTypeAutoScroll;
                // The header adjusts to the list's scroll state.
                mHeader.changeScrollState(scrollState);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                boolean isChangedItem = false;
                boolean isChangedHeader = false;

                // Keeps isScoped true on just the item under the price scope: the flag is cleared
                // on the previous item before it is set on the new one, and the scope view shows
                // the new item's data.
                SakitokuFareData centerScopePositionItemData = mListView.getCenterScopePositionItemData();
                if (mLastPriceScopePositionData != centerScopePositionItemData) {
                    if (mLastPriceScopePositionData != null) {
                        mLastPriceScopePositionData.isScoped = false;
                    }
                    if (centerScopePositionItemData != null) {
                        centerScopePositionItemData.isScoped = true;
                    }
                    mPriceScope.setData(centerScopePositionItemData);
                    mLastPriceScopePositionData = centerScopePositionItemData;
                    isChangedItem = true;
                }

                // The header shows both the center item and the item at its bottom edge, so it is
                // updated when either one changes.
                SakitokuFareData topScopePositionItemData = mListView.getTopScopePositionItemData();
                if (mLastHeaderBottomPositionData != topScopePositionItemData) {
                    isChangedHeader = true;
                    mLastHeaderBottomPositionData = topScopePositionItemData;
                }

                if (isChangedHeader || isChangedItem) {
                    mHeader.setData(centerScopePositionItemData, topScopePositionItemData);
                }

                // The previous and the new scoped item views are both invalidated so they redraw
                // with the changed isScoped flags.
                View scopedItemView = mListView.getCenterScopePositionView();
                if (mLastScopedItemView != scopedItemView) {
                    if (mLastScopedItemView != null) {
                        mLastScopedItemView.invalidate();
                    }
                    if (scopedItemView != null) {
                        scopedItemView.invalidate();
                    }
                    mLastScopedItemView = scopedItemView;
                }
            }

            @Override
            public void onLastScrollTypeChange(boolean isAutoScroll) {
                mIsLastScrollTypeAutoScroll = isAutoScroll;
            }

            @Override
            public void onListItemClick(SakitokuFareData data) {
                // Items that carry accYmdText open the date info dialog; all other items go to the
                // member screen with the tapped date.
                if (data.accYmdText != null) {
                    SakitokuAccDateInfoFragment.newInstance(data).show(
                            getChildFragmentManager(),
                            SakitokuAccDateInfoFragment.class.getName());
                } else {
                    AirportsFlipViewObject airportsFlipViewObject = mAirportsFlipViewController.get();
                    // A missing flip object, side or value yields a null code and is not an error
                    // here; the same holds for arrCode.
                    String depCode = airportsFlipViewObject == null
                            || airportsFlipViewObject.depViewObject == null
                            || airportsFlipViewObject.depViewObject.value == null ? null : ((AirportDom) airportsFlipViewObject.depViewObject.value).code;
                    String arrCode = airportsFlipViewObject == null
                            || airportsFlipViewObject.arrViewObject == null
                            || airportsFlipViewObject.arrViewObject.value == null ? null : ((AirportDom) airportsFlipViewObject.arrViewObject.value).code;
                    boolean reserve = data.isReserve;
                    // Builds the tapped day in JST from the item's year, month11 and date fields.
                    LocalTime mPointTime = LocalTime.createJst(data.year, data.month11, data.date);
                    boolean isP2 = false;
                    // isP2 can only become true when the map holds a non-empty rmSpecificDate. If
                    // both transitional and complete dates exist, the phase must not be
                    // BEFORE_TRANSITIONAL; if either is missing, the phase check passes. In both
                    // cases the tapped day must also be after rmSpecificDate. For example, a map
                    // with only rmSpecificDate gives isP2 equal to afterRmSpecificDate alone.
                    if (mRmDateMap != null && mRmDateMap.size() != 0 && mRmDateMap.get("rmSpecificDate") != null && !mRmDateMap.get("rmSpecificDate").equals("")) {
                        if (mRmDateMap.get("rmTransitionalDate") != null && mRmDateMap.get("rmCompleteDate") != null) {
                            isP2 = !RmDateEnum.getByRmDate(mRmDateMap.get("rmTransitionalDate"), mRmDateMap.get("rmCompleteDate")).equals(RmDateEnum.BEFORE_TRANSITIONAL);
                        } else {
                            isP2 = true;
                        }
                        isP2 = isP2 && RmDateEnum.afterRmSpecificDate(mPointTime, mRmDateMap.get("rmSpecificDate"));
                    }
                    tryChangeScreenSelect_SAKITOKU_MEMBER(
                            depCode,
                            arrCode,
                            mPointTime,
                            data.minAmount,
                            data.maxAmount,
                            reserve,
                            isP2);
                }
            }
        });
        // A tap on fare info always expands; the month jump buttons smooth-scroll to the positions
        // the header supplies.
        mHeader.setListener(new SakitokuCalendarHeader.Listener() {
            @Override
            public void onFareInfoClick() {
                mListView.smoothTransition(true, getScopeCenterY());
            }

            @Override
            public void onJumpToPrevMonthBtnClick(int jumpToPosition) {
                mListView.smoothScrollToItem(jumpToPosition);
            }

            @Override
            public void onJumpToNextMonthBtnClick(int jumpToPosition) {
                mListView.smoothScrollToItem(jumpToPosition);
            }
        });

        // Hidden until the first refreshFareData chooses between the empty message and the
        // calendar views.
        mMessager.setVisibility(View.INVISIBLE);
        mPriceScope.setVisibility(View.INVISIBLE);
        mFooter.setVisibility(View.INVISIBLE);

        // Runs on every layout pass, not only the first, so the list's reference positions follow
        // any size change.
        mRootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (!mIsGlobalLaidOut) {
                    mIsGlobalLaidOut = true;
                }
                // Runs the refresh that onResume deferred; posting it to the next animation frame
                // lets the current layout finish first.
                if (mIsRefreshFareDataRequested) {
                    mIsRefreshFareDataRequested = false;
                    ViewCompat.postOnAnimation(mListView, new Runnable() {
                        @Override
                        public void run() {
                            refreshFareData(true);
                        }
                    });
                }

                // Example: scope top 400, scope height 81 and list top 200 give 400 + round(40.5)
                // = 441, minus 200 = 241, measured from the list top, while headerBottom stays in
                // root-layout coordinates (200 + header height).
                int totalTop = ViewUtil.getTotalTop(mRootLayout, mPriceScope);
                int totalTop2 = ViewUtil.getTotalTop(mRootLayout, mListView);
                int listViewScopeReferenceY = totalTop + Math.round(mPriceScope.getHeight() / 2f) - totalTop2;

                int headerBottom = totalTop2 + mHeader.getHeight();
                mListView.setReferenceY(listViewScopeReferenceY, headerBottom);
            }
        });

        mAirportsFlipViewController = AirportsFlipViewController.setup(
                view.findViewById(R.id.airports),
                AirportsFlipViewController.Type.DEFAULT,
                new AirportsFlipViewController.Listener<AirportDom>() {
                    @Override
                    public void onAirportDepClick(AirportDom airportDom) {
                        // The picker opens on the tab stored in the view model's current data,
                        // which is expected to be set at this point.
                        ModalFullscreenSelectionDomAirportFragment.newInstance(
                                mViewModel.liveData.getValue().airportSelectedTab.identifier,
                                ModalFullscreenSelectionDomAirportFragment.Type.DEP,
                                false,
                                false)
                                .show(getChildFragmentManager(), ModalFullscreenSelectionDomAirportByNameFragment.class.getName());

                    }

                    @Override
                    public void onAirportArrClick(AirportDom airportDom) {
                        ModalFullscreenSelectionDomAirportFragment.newInstance(
                                mViewModel.liveData.getValue().airportSelectedTab.identifier,
                                ModalFullscreenSelectionDomAirportFragment.Type.ARR,
                                false,
                                false)
                                .show(getChildFragmentManager(), ModalFullscreenSelectionDomAirportByNameFragment.class.getName());
                    }

                    @Override
                    public void onFlipButtonClick(AirportDom depAirport, AirportDom arrAirport) {
                        // A missing side becomes a null code.
                        String depAirportCode = depAirport == null ? null : depAirport.code;
                        String arrAirportCode = arrAirport == null ? null : arrAirport.code;

                        // After a flip, the view model is updated and the calendar is refreshed
                        // without a download or forcing; because isSameRoute ignores order, the
                        // cached set is reused and its backward calendar is shown.
                        mViewModel.onAirportsFlip(depAirportCode, arrAirportCode);
                        mViewModel.onSelectionAirport(depAirportCode, arrAirportCode);
                        refreshFareData(depAirportCode, arrAirportCode);
                    }
                });


        LoadingViewController loadingViewController = LoadingViewController.setup(
                view.findViewById(R.id.loading),
                LoadingViewController.Type.FLOATING);

        mViewModel.airportsLiveData.observe(getViewLifecycleOwner(), new Observer<AirportsFlipViewObject<AirportDom>>() {
            @Override
            public void onChanged(AirportsFlipViewObject<AirportDom> airportAirportsFlipViewObject) {
                // The controller is the source of the airport codes that refreshFareData and the
                // selection callback read.
                mAirportsFlipViewController.set(airportAirportsFlipViewObject);
            }
        });
        mViewModel.getUiLoadingStatusLiveData()
                .observe(
                        getViewLifecycleOwner(),
                        new Observer<Boolean>() {
                            @Override
                            public void onChanged(Boolean isLoading) {
                                // A null loading value counts as not loading.
                                loadingViewController.setVisible(BooleanUtils.isTrue(isLoading));
                            }
                        });
        mViewModel.rmDateLiveData.observe(getViewLifecycleOwner(), new Observer<Map<String, String>>() {
            @Override
            public void onChanged(Map<String, String> stringMap) {
                // Replaces the whole map; the next list item tap reads it.
                mRmDateMap = stringMap;
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.d();
        // Saves the mode and scroll position into the arguments: the top scope position when
        // expanded, the center scope position when collapsed, matching how each mode anchors its
        // items. The restore flag sends the next onViewCreated into the restore branch.
        Bundle args = getArguments();
        args.putBoolean(SAVE_KEY_DEFAULT_EXPANDED, mListView.isExpanded());
        args.putBoolean(SAVE_KEY_RESTORE, true);
        if (mListView.isExpanded()) {
            args.putInt(SAVE_KEY_RESTORE_POSITION, mListView.getTopScopePosition());
        } else {
            args.putInt(SAVE_KEY_RESTORE_POSITION, mListView.getCenterScopePosition());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume forces a rebuild from the local file. Before the first layout, the refresh
        // is only flagged and is started by the layout listener.
        if (mIsGlobalLaidOut) {
            refreshFareData(true);
        } else {
            mIsRefreshFareDataRequested = true;
        }
    }

    @Override
    public void onModalFullscreenSelectionAirportFragmentDone(
            ModalFullscreenSelectionDomAirportFragment.Type type,
            SelectionAirportTabEnum airportTabEnum, String airportCode) {
        // Computes the route before and after the picker's choice, with "" for a side that has
        // none; only the side named by type takes the new code.
        AirportIconViewObject<AirportDom> depAirport_before =
                mAirportsFlipViewController.get().depViewObject;
        AirportIconViewObject<AirportDom> arrAirport_before =
                mAirportsFlipViewController.get().arrViewObject;

        String depAirportCode_before = depAirport_before == null ? "" : depAirport_before.value.code;
        String arrAirportCode_before = arrAirport_before == null ? "" : arrAirport_before.value.code;

        String depAirportCode_after;
        String arrAirportCode_after;

        depAirportCode_after = type == ModalFullscreenSelectionDomAirportFragment.Type.DEP ? airportCode : depAirportCode_before;
        arrAirportCode_after = type == ModalFullscreenSelectionDomAirportFragment.Type.ARR ? airportCode : arrAirportCode_before;

        Logger.d("desiredDepCode=" + depAirportCode_after);
        Logger.d("desiredArrCode=" + arrAirportCode_after);

        // Example: with departure "A" and arrival "B", choosing "A" again for DEP leaves both
        // pairs equal, and nothing happens.
        if (Objects.equals(depAirportCode_before, depAirportCode_after) &&
                Objects.equals(arrAirportCode_before, arrAirportCode_after)) {
            Logger.d("出発地・到着地が変更されていない場合は何もしない");
            return;
        }

        // Picking the same airport for both sides is invalid: no download is made, the local
        // calendar is refreshed and an error dialog is shown.
        boolean invalidSeletedAirportCode = Objects.equals(depAirportCode_after, arrAirportCode_after);
        boolean loadingRoute = !invalidSeletedAirportCode;

        // The network is checked before the view model is told about the choice, so with no
        // connection the selection stays as it was.
        if (loadingRoute && !AppHelper.isNetworkConnected()) {
            MessageDialogFragment.show(getChildFragmentManager(),
                    MessageParams.messageNetworkNotConnected());
            return;
        }

        switch (type) {
            case DEP:
                mViewModel.onAirportFromSelect(airportTabEnum, airportCode);
                break;
            case ARR:
                mViewModel.onAirportToSelect(airportTabEnum, airportCode);
                break;
            default:
                throw new ImplementationException();
        }

        // A valid route is downloaded first and refreshed in the success callback; an invalid one
        // is refreshed from local data at once.
        if (loadingRoute) {
            startSakitokuFareXmlLoading(depAirportCode_after, arrAirportCode_after, false);
        } else {
            refreshFareData(depAirportCode_after, arrAirportCode_after);
        }

        if (invalidSeletedAirportCode) {
            MessageDialogFragment.show(getChildFragmentManager(),
                    MessageParams.messageSakitokuSearchFailure(R.string.title_error_sakitoku_route_not_found));
        }
    }

    @Override
    public void onModalFullscreenSelectionAirportFragmentClose(SelectionAirportTabEnum airportTabEnum) {
    }

    /**
     * The retry flag only changes which no-network message is shown: retries get the retryable
     * message, which carries the codes. onStartLoading is matched by onFinishLoading in every
     * callback. Success and file-not-found both refresh the calendar, while a failed download or a
     * network error shows a retryable dialog.
     */
    private void startSakitokuFareXmlLoading(final String depAirportCode,
                                             final String arrAirportCode,
                                             boolean isRetry) {
        if (isRetry) {
            if (!AppHelper.isNetworkConnected()) {
                MessageDialogFragment.show(getChildFragmentManager(),
                        MessageParams.messageSakitokuNetworkNotConnectedRetryable(
                                depAirportCode, arrAirportCode));
                return;
            }
        } else {
            if (!AppHelper.isNetworkConnected()) {
                MessageDialogFragment.show(getChildFragmentManager(),
                        MessageParams.messageNetworkNotConnected());
                return;
            }
        }

        mViewModel.onStartLoading();

        SakitokuFareXmlLoaderManager.startLoading(
                getActivity(),
                depAirportCode,
                arrAirportCode,
                new SakitokuFareXmlLoaderManager.Callback() {
                    @Override
                    public void onSakitokuFareXmlFileLoaderDownloadSucceeded(String depCode, String arrCode) {
                        mViewModel.onSearchSuccess();
                        mViewModel.onFinishLoading();
                        // Forced, because the download replaced the route's file; without forcing,
                        // the cached set for the same route would be returned.
                        refreshFareData(depCode, arrCode, true);
                    }

                    @Override
                    public void onSakitokuFareXmlFileLoaderDownloadFailed(String depCode, String arrCode) {
                        mViewModel.onFinishLoading();
                        MessageDialogFragment.show(getChildFragmentManager(),
                                MessageParams.messageSakitokuSearchFailureRetryable(depCode, arrCode));
                    }

                    @Override
                    public void onSakitokuFareXmlFileLoaderFileNotFound(String depCode, String arrCode) {
                        // A missing file counts as a finished search: the error dialog is shown
                        // and the calendar refreshes from whatever local data exists, without
                        // forcing.
                        mViewModel.onSearchSuccess();
                        mViewModel.onFinishLoading();
                        MessageDialogFragment.show(getChildFragmentManager(),
                                MessageParams.messageSakitokuSearchFailure(R.string.title_error_sakitoku_route_not_found));
                        refreshFareData(depCode, arrCode);
                    }

                    @Override
                    public void onSakitokuFareXmlFileLoaderNetworkError(final String depCode, final String arrCode) {
                        mViewModel.onFinishLoading();
                        MessageDialogFragment.show(getChildFragmentManager(),
                                MessageParams.messageSakitokuNetworkNotConnectedRetryable(depCode, arrCode));
                    }
                });
    }

    @Override
    public Class<VacancyJpDomSakitokuViewModel> getOwnedViewModelClass() {
        return VacancyJpDomSakitokuViewModel.class;
    }

    /**
     * Dialogs built with both codes in their extras retry the download after dismissal; any other
     * dialog is only dismissed.
     */
    @Override
    public void onMessageDialogPositiveButtonClick(
            final MessageDialogFragment fragment,
            int actionId, Bundle extra) {
        String depAirportCode = extra.getString(SAVE_KEY_SELECTED_DEP_CODE);
        String arrAirportCode = extra.getString(SAVE_KEY_SELECTED_ARR_CODE);

        Logger.d("depCode=" + depAirportCode + ", arrCode=" + arrAirportCode);

        if (depAirportCode == null || arrAirportCode == null) {
            fragment.dismiss();
        } else {
            fragment.dismiss();
            startSakitokuFareXmlLoading(depAirportCode, arrAirportCode, true);
        }
    }

    @Override
    public void onMessageDialogItemButtonClick(MessageDialogFragment fragment, int whichButton,
                                               Bundle extra, String tag) {
    }

    /**
     * With both codes present, the negative button leaves the screen instead of retrying;
     * otherwise the dialog is only dismissed.
     */
    @Override
    public void onMessageDialogNegativeButtonClick(MessageDialogFragment fragment, int actionId,
                                                   Bundle extra) {
        String depCode = extra.getString(SAVE_KEY_SELECTED_DEP_CODE);
        String arrCode = extra.getString(SAVE_KEY_SELECTED_ARR_CODE);
        Logger.d("depCode=" + depCode + ", arrCode=" + arrCode);

        if (depCode == null || arrCode == null) {
            fragment.dismiss();
        } else {
            getActivity().onBackPressed();
        }
    }

    @Override
    public void onMessageDialogNeutralButtonClick(MessageDialogFragment fragment, int actionId,
                                                  Bundle extra) {
        fragment.dismiss();
    }

    /**
     * Refreshes for the current route without forcing a rebuild.
     */
    private void refreshFareData() {
        refreshFareData(false);
    }

    private void refreshFareData(boolean forceRecreate) {
        // Reads the route from the flip controller, using "" for an empty side, so the refresh
        // uses what the screen shows.
        AirportIconViewObject<AirportDom> mAirportIconViewObject1 = mAirportsFlipViewController.get().depViewObject;
        AirportIconViewObject<AirportDom> mAirportIconViewObject2 = mAirportsFlipViewController.get().arrViewObject;

        String depAirportCode = mAirportIconViewObject1 == null ? "" : mAirportIconViewObject1.value.code;
        String arrAirportCode = mAirportIconViewObject2 == null ? "" : mAirportIconViewObject2.value.code;

        refreshFareData(depAirportCode, arrAirportCode, forceRecreate);
    }

    private void refreshFareData(String depAirportCode, String arrAirportCode) {
        refreshFareData(depAirportCode, arrAirportCode, false);
    }

    private void refreshFareData(String depAirportCode, String arrAirportCode,
                                 boolean forceRecreate) {
        // The holiday judge comes from the loaded masters; it stays null until the view model data
        // and its masters exist.
        HolidayJudge holidayJudge = null;
        VacancyJpDomSakitokuViewModel.ViewModelData viewModelData = mViewModel.liveData.getValue();
        if (viewModelData != null && viewModelData.masters != null) {
            holidayJudge = viewModelData.masters.holidayJudge;
        }

        // Returns the old set unchanged when the route matches in either order and no rebuild is
        // forced; otherwise it reads both directions from the local file.
        mCalendarDataSet = CalendarDataSet.createCalendarDataSetFromLocalFileIfNeeded(
                getActivity(),
                depAirportCode,
                arrAirportCode,
                mCalendarDataSet,
                forceRecreate,
                holidayJudge);

        final SakitokuCalendarData calendarData = mCalendarDataSet.getCalendarData(
                depAirportCode, arrAirportCode);

        // An empty calendar shows only the message view; a filled one shows the scope and the
        // footer and hides the message.
        boolean isEmpty = calendarData.isEmpty;
        mMessager.setVisibility(isEmpty ? View.VISIBLE : View.INVISIBLE);
        mPriceScope.setVisibility(isEmpty ? View.INVISIBLE : View.VISIBLE);
        mFooter.setVisibility(isEmpty ? View.INVISIBLE : View.VISIBLE);

        mFooter.set(calendarData.maxMinAmount);
        mListView.setCalendarData(calendarData);

        // The month default is used once, on the first refresh after a fresh open, and takes
        // priority over a restore position.
        if (mDefaultYyyymm != null) {
            Logger.v("mDefaultYyyymm=" + mDefaultYyyymm);
            // Zero or less, including the 0 that a missing argument gives, scrolls to the first
            // accepted fare.
            if (mDefaultYyyymm <= 0) {
                ViewCompat.postOnAnimation(mListView, new Runnable() {
                    @Override
                    public void run() {
                        mListView.scrollToPosition(calendarData.firstAcceptedFareDataPosition);
                    }
                });
            }
            if (mDefaultYyyymm > 0) {
                // A month not present in the calendar falls back to position 0.
                final int desiredDefaultPosition = calendarData.monthlyFirstPositionFromYyyymm
                        .get(mDefaultYyyymm, 0);
                ViewCompat.postOnAnimation(mListView, new Runnable() {
                    @Override
                    public void run() {
                        // Example: desired 0, scrollRangeStartPosition 30 and
                        // firstAcceptedFareDataPosition 45. The range is widened for 2800 ms so
                        // position 0 can be shown, the list jumps there, and after 700 ms it
                        // smooth-scrolls down to 45.
                        if (desiredDefaultPosition < calendarData.scrollRangeStartPosition) {
                            mListView.setTemporarilyScrollRangeStartPosition(
                                    desiredDefaultPosition,
                                    calendarData.scrollRangeStartPosition,
                                    2800L);
                        }
                        mListView.scrollToPosition(desiredDefaultPosition);
                        if (desiredDefaultPosition < calendarData.firstAcceptedFareDataPosition) {
                            ViewCompat.postOnAnimationDelayed(mListView, new Runnable() {
                                @Override
                                public void run() {
                                    mListView.smoothScrollToBelowItem(calendarData.firstAcceptedFareDataPosition, 2000);
                                }
                            }, 700L);
                        }
                    }
                });
            }
            // Cleared so that later refreshes, such as those after a route change, do not jump to
            // the month again.
            mDefaultYyyymm = null;
        } else if (mRestorePosition != -1) {
            final int position = mRestorePosition;
            ViewCompat.postOnAnimation(mListView, new Runnable() {
                @Override
                public void run() {
                    mListView.scrollToPosition(position);
                }
            });
            mRestorePosition = -1;
        }
    }

    // Y coordinate of the price scope's center, relative to the top of the list view
    private int getScopeCenterY() {
        // Integer division truncates the half height, so an 81-pixel scope gives 40 here, while
        // the layout listener rounds it to 41.
        return ViewUtil.getTotalTop(mRootLayout, mPriceScope) + mPriceScope.getHeight() / 2
                - ViewUtil.getTotalTop(mRootLayout, mListView);
    }

    /**
     * Holds calendars for both directions of one route, built together so that a flip switches
     * direction without reading the file again.
     */
    private static class CalendarDataSet {
        private final String mAirportCode1;
        private final String mAirportCode2;
        private final SakitokuCalendarData mForwardCalendarData;
        private final SakitokuCalendarData mBackwardCalendarData;

        public CalendarDataSet(String airportCode1, String airportCode2,
                               SakitokuCalendarData forwardCalendarData,
                               SakitokuCalendarData backwardCalendarData) {
            mAirportCode1 = airportCode1;
            mAirportCode2 = airportCode2;
            mForwardCalendarData = forwardCalendarData;
            mBackwardCalendarData = backwardCalendarData;
        }

        private boolean isSameRoute(String airportCode1, String airportCode2) {
            Logger.v("[mAirportCode1=" + mAirportCode1 + ", mAirportCode2=" + mAirportCode2 + "]"
                    + "[airportCode1=" + airportCode1 + ", airportCode2=" + airportCode2 + "]");
            // Order-insensitive: a set built for ("A", "B") also matches ("B", "A").
            return (Objects.equals(mAirportCode1, airportCode1)
                    && Objects.equals(mAirportCode2, airportCode2))
                    || (ObjectUtils.equals(mAirportCode1, airportCode2)
                    && ObjectUtils.equals(mAirportCode2, airportCode1));
        }

        /**
         * Returns the forward calendar only for the exact stored order; any other pair, including
         * an unrelated route, gets the backward calendar.
         */
        public SakitokuCalendarData getCalendarData(String airportCode1, String airportCode2) {
            // TODO:mForwardCalendarData, mBackwardCalendarDataの内容が妥当かを判断し
            //      falseだった場合にも対処する
            if (Objects.equals(mAirportCode1, airportCode1) &&
                    Objects.equals(mAirportCode2, airportCode2)) {
                return mForwardCalendarData;
            }
            return mBackwardCalendarData;
        }

        public static CalendarDataSet createCalendarDataSetFromLocalFileIfNeeded(
                Context context, String airportCode1, String airportCode2,
                CalendarDataSet oldCalendarDataSet,
                boolean forceRecreate, HolidayJudge holidayJudge) {
            Logger.v("depCode=" + airportCode1 + " arrCode=" + airportCode2
                    + " oldInstance=" + oldCalendarDataSet + " forceRecreate=" + forceRecreate);

            // Reused only when a previous set exists, the caller does not force a rebuild and the
            // route matches in either order.
            if (oldCalendarDataSet != null) {
                if (!forceRecreate) {
                    if (oldCalendarDataSet.isSameRoute(airportCode1, airportCode2)) {
                        return oldCalendarDataSet;
                    }
                }
            }

            // One start time is shared by both directions, so the two calendars are built from the
            // same instant.
            long startTimeMillis = System.currentTimeMillis();

            SakitokuCalendarData forwardCalendarData = SakitokuManager.createCalendarData(context,
                    airportCode1, airportCode2, startTimeMillis, holidayJudge);
            SakitokuCalendarData backwardCalendarData = SakitokuManager.createCalendarData(context,
                    airportCode2, airportCode1, startTimeMillis, holidayJudge);

            return new CalendarDataSet(
                    airportCode1, airportCode2, forwardCalendarData, backwardCalendarData);
        }
    }
}
