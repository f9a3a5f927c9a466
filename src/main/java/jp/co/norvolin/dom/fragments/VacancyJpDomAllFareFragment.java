/*
 * Drives a domestic flight availability search form: each row's view controller opens a modal
 * picker on tap, the picker's Done callback hands the choice to VacancyJpDomAllFareViewModel, and
 * LiveData observers push the view model's state back into the controllers. The RM phase, worked
 * out from the transitional and complete dates in the masters' rmDateList, and the boarding-date
 * status decide which rows expand and which buttons show. Click handlers and observers share the
 * fields isDomRmApplied, isRmExpanded and mBoardingDateStatus. mViewModel must be set in onCreate
 * before onViewCreated registers listeners and observers, and searches go through
 * doMainSearchProcess, sometimes only after a dialog's positive button.
 */
package jp.co.norvolin.dom.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import java.util.Calendar;
import java.util.Map;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.enums.MainScreenEnum;
import jp.co.norvolin.dom.enums.RmDateEnum;
import jp.co.norvolin.dom.enums.SelectionAirportTabEnum;
import jp.co.norvolin.dom.exceptions.ImplementationException;
import jp.co.norvolin.dom.formatters.TextFormatter;
import jp.co.norvolin.dom.heplers.AppHelper;
import jp.co.norvolin.dom.heplers.JalHelper;
import jp.co.norvolin.dom.heplers.PresentationHelper;
import jp.co.norvolin.dom.masters.Masters;
import jp.co.norvolin.dom.utils.AirportDom;
import jp.co.norvolin.dom.utils.DiscountType;
import jp.co.norvolin.dom.utils.FirebaseAnalyticsManager;
import jp.co.norvolin.dom.utils.Logger;
import jp.co.norvolin.dom.utils.MessageParam;
import jp.co.norvolin.dom.utils.MessageParams;
import jp.co.norvolin.dom.utils.PassengerDom;
import jp.co.norvolin.dom.utils.UiAction;
import jp.co.norvolin.dom.utils.WebParam;
import jp.co.norvolin.dom.viewcontrollers.AirportsFlipViewController;
import jp.co.norvolin.dom.viewcontrollers.BoardingDatesViewController;
import jp.co.norvolin.dom.viewcontrollers.LoadingViewController;
import jp.co.norvolin.dom.viewcontrollers.PassengerDomViewController;
import jp.co.norvolin.dom.viewcontrollers.PrimaryButtonViewController;
import jp.co.norvolin.dom.viewcontrollers.TextButtonMsViewController;
import jp.co.norvolin.dom.viewcontrollers.TextButtonViewController;
import jp.co.norvolin.dom.viewmodels.VacancyJpDomAllFareViewModel;
import jp.co.norvolin.dom.viewobjects.AirportsFlipViewObject;
import jp.co.norvolin.dom.viewobjects.TextButtonViewObject;
import jp.co.norvolin.dom.viewobjects.TextMsViewObject;
import jp.co.norvolin.dom.views.ExpandableLayout;
import jp.co.norvolin.dom.vos.ClassDomVo;
import jp.co.norvolin.dom.vosets.BoardingDatesVoset;

import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Implements each modal's Listener interface because every picker is shown with
 * getChildFragmentManager() and sends its result back to this fragment through those callbacks
 * rather than through return values.
 */
public class VacancyJpDomAllFareFragment extends BaseFragment implements
        PresentationHelper.ViewModelManager.ViewModelOwner<VacancyJpDomAllFareViewModel>,
        ModalFullscreenSelectionDomAirportFragment.Listener,
        ModalFullscreenSelectionBoardingDatesFragment.Listener,
        ModalFullscreenSelectionBoardingDateFragment.Listener,
        ModalSelectionPassengerJpDomFragment.Listener,
        ModalSelectionClassJpDomFragment.Listener,
        ModalSelectionDiscountTypeJpDomFragment.Listener,
        ModalSelectionClassRmJpDomFragment.Listener,
        MessageDialogFragment.Listener {
    /* ************************************************************************************************
     * Static / Constants / Inner Class
     * ************************************************************************************************/

    public static VacancyJpDomAllFareFragment newInstance() {
        // Takes no arguments bundle; all screen state lives in the view model obtained in
        // onCreate.
        return new VacancyJpDomAllFareFragment();
    }

    /* ************************************************************************************************
     * Variables / Properties
     * ************************************************************************************************/

    private AirportsFlipViewController<AirportDom> airportsFlipViewController;
    /**
     * Mirrors the last isDomRmLiveData value. The passenger click handler, the boarding-status
     * observer and doMainSearchProcess read it to decide whether the RM rules apply.
     */
    private boolean isDomRmApplied = false;
    /**
     * Expanded state of the RM container. isRmActivatedLiveData sets it, and the pull-down button
     * handler reads and reassigns it.
     */
    private boolean isRmExpanded = false;
    private VacancyJpDomAllFareViewModel mViewModel;
    private BoardingDatesViewController mBoardingDatesViewController;
    private PassengerDomViewController mPassengerViewController;

    private ExpandableLayout expandableLayoutRm;
    private ExpandableLayout expandableLayoutItemClass;
    private ExpandableLayout expandableLayoutItemRmClass;
    private ExpandableLayout expandableLayoutDiscountType;

    private TextButtonViewController<ClassDomVo> mClassViewController;
    private TextButtonViewController<ClassDomVo> mRmClassViewController;
    private TextButtonMsViewController<DiscountType> mDiscountTypeViewController;
    private PrimaryButtonViewController mPrimaryButtonViewController;
    private PrimaryButtonViewController mPrimaryButtonMulticityViewController;
    private PrimaryButtonViewController mAllFareWebButtonViewController;
    private PrimaryButtonViewController mAllFarePullDownViewController;
    /**
     * Passed to showRmNotice so that onMessageDialogPositiveButtonClick can tell the RM notice
     * apart from other dialogs before it saves preferences and searches.
     */
    private int REQUEST_CODE_DOM_RM_SEARCH = 1;
    /**
     * Last status seen by the boarding-date status observer, null until its first emission. The
     * observer compares it with the new status before overwriting it, and the book-tickets handler
     * checks it for MIXED.
     */
    private VacancyJpDomAllFareViewModel.BoardingDateStatus mBoardingDateStatus;
    /**
     * Result codes from getShouldShowTodayOnly and getNotShouldShowJALCard. IS_CHILD_SELECTED is
     * returned by both, so callers compare against these constants rather than relying on the
     * numeric values.
     */
    private final int IS_INBOUND_SELECTED = 2;
    private final int IS_NOT_SELECTED_TODAY = 3;
    private final int IS_CHILD_SELECTED = 4;
    private final int SHOULD_SHOW_TODAY_ONLY = 5;
    private final int SHOULD_SHOW_JAL_CARD = 6;

    /* ************************************************************************************************
     * Activity & Fragment Callbacks
     * ************************************************************************************************/

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The expandable layouts are looked up first because the observers registered below call
        // setExpanded_*, which dereference these fields.
        expandableLayoutRm = view.findViewById(R.id.after_rm_container);
        expandableLayoutItemClass = view.findViewById(R.id.expandableLayout_class_wrap);
        expandableLayoutItemRmClass = view.findViewById(R.id.expandableLayout_rm_class_wrap);
        expandableLayoutDiscountType = view.findViewById(R.id.item_discount_type_wrap);

        // Departure and arrival taps open the airport picker in DEP or ARR mode, and its result
        // arrives in onModalFullscreenSelectionAirportFragmentDone.
        airportsFlipViewController = AirportsFlipViewController.setup(
                view.findViewById(R.id.airports), AirportsFlipViewController.Type.DEFAULT, new AirportsFlipViewController.Listener<AirportDom>() {
                    @Override
                    public void onAirportDepClick(@Nullable AirportDom voData) {
                        // Without view-model data there is no selected tab to pass as the picker
                        // scheme, so the tap does nothing.
                        if (beginUiBlockingAction()) return;
                        if (mViewModel.liveData.getValue() == null) return;

                        final String scheme = mViewModel.liveData.getValue().airportSelectedTab.identifier;
                        ModalFullscreenSelectionDomAirportFragment.newInstance(scheme, ModalFullscreenSelectionDomAirportFragment.Type.DEP, true, false)
                                .show(getChildFragmentManager(), ModalFullscreenSelectionDomAirportByNameFragment.class.getName());
                    }

                    @Override
                    public void onAirportArrClick(@Nullable AirportDom voData) {
                        if (beginUiBlockingAction()) return;
                        if (mViewModel.liveData.getValue() == null) return;

                        final String scheme = mViewModel.liveData.getValue().airportSelectedTab.identifier;
                        ModalFullscreenSelectionDomAirportFragment.newInstance(scheme, ModalFullscreenSelectionDomAirportFragment.Type.ARR, true, false)
                                .show(getChildFragmentManager(), ModalFullscreenSelectionDomAirportByNameFragment.class.getName());
                    }

                    @Override
                    public void onFlipButtonClick(@Nullable AirportDom voDataDep, @Nullable AirportDom voDataArr) {
                        // Only airport codes are forwarded, null for an empty side, and the view
                        // model performs the swap and re-emits airportsLiveData.
                        mViewModel.onAirportsFlip(
                                voDataDep != null ? voDataDep.code : null,
                                voDataArr != null ? voDataArr.code : null
                        );
                    }
                }
        );

        // The boarding-date row reports tab switches (one-way versus round trip) and taps that
        // open a single-date or date-range picker.
        mBoardingDatesViewController = BoardingDatesViewController.setup(
                view.findViewById(R.id.item_boardingDates), new BoardingDatesViewController.Listener() {
                    @Override
                    public void onTabChange(@NonNull BoardingDatesVoset value) {
                        // Dates travel as UTC epoch millis, null when none is chosen, together
                        // with the round-trip flag from the selected tab.
                        mViewModel.onBoardingDatesTabSelect(
                                value.useInbound,
                                value.outboundLocaleTime == null ? null : value.outboundLocaleTime.utcTimeMillis,
                                value.inboundLocaleTime == null ? null : value.inboundLocaleTime.utcTimeMillis
                        );
                    }

                    @Override
                    public void onItemClick(@NonNull BoardingDatesVoset value) {
                        if (beginUiBlockingAction()) return;

                        // -1 marks a missing date for the picker, because these arguments are
                        // primitive longs and cannot carry null.
                        final long outboundTimeMillis = value.outboundLocaleTime == null ? -1 : value.outboundLocaleTime.utcTimeMillis;
                        final long inboundTimeMillis = value.inboundLocaleTime == null ? -1 : value.inboundLocaleTime.utcTimeMillis;

                        final Calendar cal = Calendar.getInstance();

                        // In English only, a non-empty rmSpecificDate in the masters (eight
                        // digits: year, month, day) becomes the earliest selectable date. Because
                        // of && short-circuiting, masters is assigned only when isEn() is true.
                        // cal.clear() drops the current time and milliseconds so the result is
                        // midnight, and the month is reduced by 1 because Calendar months start at
                        // 0.
                        long rmDate;
                        Masters masters = null;

                        //英語時に特定日付を設定していればそれを適用
                        if (isEn() && (masters = mViewModel.liveData.getValue().masters).rmDateList.get("rmSpecificDate") != null && !masters.rmDateList.get("rmSpecificDate").equals("")) {
                            cal.clear();
                            cal.set(Integer.parseInt(masters.rmDateList.get("rmSpecificDate").substring(0, 4)), Integer.parseInt(masters.rmDateList.get("rmSpecificDate").substring(4, 6)) - 1,
                                    Integer.parseInt(masters.rmDateList.get("rmSpecificDate").substring(6, 8)),
                                    0, 0, 0);
                            rmDate = cal.getTimeInMillis();
                        } else {
                            // Zero means no RM date applies, and the picker minimum stays at
                            // today.
                            rmDate = 0;
                        }

                        // The range runs from today to the last day of the month 11 months ahead.
                        long minDateMillis = JalHelper.getAfterXDayTimeMillis(0);
                        long maxDateMillis = JalHelper.getLastDayOfAfter11MonthTimeMillis();

                        // rmDate replaces the minimum only when it is today or later. For example,
                        // if rmDate is three days ahead, earlier days cannot be picked; if it has
                        // already passed, the minimum stays today.
                        if (rmDate != 0 && JalHelper.getAfterXDayTimeMillis(0) <= rmDate) {
                            minDateMillis = rmDate;
                        }

                        // The round-trip tab opens the range picker, whose result comes back
                        // through onModalFullscreenSelectionBoardingDatesFragmentDone. One-way
                        // opens the single-date picker, answered by
                        // onModalFullscreenSelectionBoardingDateFragmentDone.
                        if (value.useInbound) {
                            ModalFullscreenSelectionBoardingDatesFragment.newInstance(
                                    ModalFullscreenSelectionBoardingDatesFragment.Type.DOM,
                                    outboundTimeMillis,
                                    inboundTimeMillis,
                                    minDateMillis,
                                    maxDateMillis,
                                    false
                            ).show(getChildFragmentManager(), ModalFullscreenSelectionBoardingDatesFragment.class.getName());
                        } else {
                            ModalFullscreenSelectionBoardingDateFragment.newInstance(
                                    ModalFullscreenSelectionBoardingDateFragment.Type.DOM,
                                    outboundTimeMillis,
                                    minDateMillis,
                                    maxDateMillis
                            ).show(getChildFragmentManager(), ModalFullscreenSelectionBoardingDateFragment.class.getName());
                        }
                    }
                }
        );

        //JAL RM
        mPassengerViewController = PassengerDomViewController.setup(
                view.findViewById(R.id.passenger), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (beginUiBlockingAction()) return;

                        final VacancyJpDomAllFareViewModel.ViewModelData liveData = mViewModel.liveData.getValue();

                        boolean rmActivated = false;

                        // rmActivated defaults to false and becomes true only when both date
                        // strings exist and RmDateEnum.getByRmDate reports TRANSITIONAL.
                        if (liveData != null && liveData.masters != null && liveData.masters.rmDateList.get("rmTransitionalDate") != null && liveData.masters.rmDateList.get("rmCompleteDate") != null) {
                            RmDateEnum rmDateEnum = RmDateEnum.getByRmDate(liveData.masters.rmDateList.get("rmTransitionalDate"), liveData.masters.rmDateList.get("rmCompleteDate"));
                            rmActivated = rmDateEnum.equals(RmDateEnum.TRANSITIONAL);
                        }

                        // The passenger picker is restricted when RM is applied, when the language
                        // is not Japanese, or during the transitional phase with an AFTER_RM
                        // boarding-date status.
                        boolean passengerRestricted = isDomRmApplied || !isSelectedLangJp() || (rmActivated && mViewModel.boardingDateStatusLiveData.getValue() == VacancyJpDomAllFareViewModel.BoardingDateStatus.AFTER_RM);
                        ModalSelectionPassengerJpDomFragment.newInstance(mPassengerViewController.getValue(), passengerRestricted).show(getChildFragmentManager(), ModalSelectionPassengerJpDomFragment.class.getName());
                    }
                }
        );
        // The normal class row and the RM class row below each reopen their picker with the
        // current class code, or null when nothing is selected.
        mClassViewController = TextButtonViewController.setup(
                view.findViewById(R.id.item_class), TextButtonViewController.Type.CLASS_DOM, new TextButtonViewController.Listener<ClassDomVo>() {
                    @Override
                    public void onClick(@Nullable ClassDomVo voData) {
                        if (beginUiBlockingAction()) return;

                        ModalSelectionClassJpDomFragment.newInstance(voData == null ? null : voData.classCode)
                                .show(getChildFragmentManager(), ModalSelectionClassJpDomFragment.class.getName());
                    }
                }
        );

        mRmClassViewController = TextButtonViewController.setup(
                view.findViewById(R.id.item_rm_class), TextButtonViewController.Type.CLASS_DOM, new TextButtonViewController.Listener<ClassDomVo>() {
                    @Override
                    public void onClick(@Nullable ClassDomVo voData) {
                        if (beginUiBlockingAction()) return;
                        ModalSelectionClassRmJpDomFragment.newInstance(voData == null ? null : voData.classCode)
                                .show(getChildFragmentManager(), ModalSelectionClassRmJpDomFragment.class.getName());
                    }
                }
        );

        mDiscountTypeViewController = TextButtonMsViewController.setup(
                view.findViewById(R.id.item_discount_type), TextButtonMsViewController.Type.VACANCY_DOM_DISCOUNT_TYPE, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (beginUiBlockingAction()) return;

                        // Unlike the passenger handler, rmActivated starts true here. Missing or
                        // empty RM dates therefore keep it true, which turns both the today-only
                        // and the card option off.
                        VacancyJpDomAllFareViewModel.ViewModelData data = mViewModel.liveData.getValue();
                        boolean rmActivated = true;
                        if (data != null && data.masters != null && !StringUtils.isEmpty(data.masters.rmDateList.get("rmTransitionalDate")) && !StringUtils.isEmpty(data.masters.rmDateList.get("rmCompleteDate"))) {
                            rmActivated = RmDateEnum.getByRmDate(data.masters.rmDateList.get("rmTransitionalDate"), data.masters.rmDateList.get("rmCompleteDate")).equals(RmDateEnum.TRANSITIONAL);
                        }

                        // The fallback is a round-trip set with no dates. getShouldShowTodayOnly
                        // then returns IS_INBOUND_SELECTED, so the today-only option is hidden.
                        BoardingDatesVoset boardingDates = mBoardingDatesViewController != null ? mBoardingDatesViewController.getValue() : BoardingDatesVoset.create(true, (Long) null, null);

                        // PassengerDom.DEFAULT stands in when the controller is missing, so the
                        // child-count checks still have an object to read.
                        PassengerDom passengerDom = mPassengerViewController != null ? mPassengerViewController.getValue() : PassengerDom.DEFAULT;

                        //今日のみ限定
                        boolean showTodayOnly = !rmActivated && getShouldShowTodayOnly(boardingDates, passengerDom) == SHOULD_SHOW_TODAY_ONLY;
                        //JALカード
                        boolean showJalCard = !rmActivated && getNotShouldShowJALCard(passengerDom) == IS_CHILD_SELECTED;


                        // showTodayOnly is true only outside the RM-active case when the search is
                        // one-way, the outbound date is today and there are no children.
                        // showJalCard is true only outside the RM-active case when
                        // getNotShouldShowJALCard reports IS_CHILD_SELECTED, that is, at least one
                        // child.
                        ModalSelectionDiscountTypeJpDomFragment.newInstance(
                                mDiscountTypeViewController.getValue() != null ? mDiscountTypeViewController.getValue().discountCode : null,
                                showTodayOnly,
                                showJalCard
                        ).show(getChildFragmentManager(), ModalSelectionDiscountTypeJpDomFragment.class.getName());
                    }
                }
        );

        mPrimaryButtonViewController = PrimaryButtonViewController.setup(
                view.findViewById(R.id.button_bookTickets), R.string.button_bookTickets, 0, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Without data or masters the search runs at once, skipping both the MIXED
                        // alert and the RM notice.
                        VacancyJpDomAllFareViewModel.ViewModelData data = mViewModel.liveData.getValue();
                        if (data != null && data.masters != null) {

                            // In the transitional phase with a MIXED boarding-date status, only an
                            // alert is shown and no search starts. Otherwise, if showRmNotice
                            // reports that it showed the notice, the search waits for the notice's
                            // positive button (request code REQUEST_CODE_DOM_RM_SEARCH). If it
                            // shows nothing, the search runs now.
                            if (data.masters.rmDateList.get("rmTransitionalDate") != null && data.masters.rmDateList.get("rmCompleteDate") != null && RmDateEnum.getByRmDate(data.masters.rmDateList.get("rmTransitionalDate"), data.masters.rmDateList.get("rmCompleteDate")).equals(RmDateEnum.TRANSITIONAL) && mBoardingDateStatus == VacancyJpDomAllFareViewModel.BoardingDateStatus.MIXED) {
                                //Reservationアラート表示
                                MessageDialogFragment.show(getChildFragmentManager(),
                                        MessageParams.messageDomError(R.string.vacancy_dom_booktickets_search_alert_text));

                            } else if (MessageDialogFragment.showRmNotice(getChildFragmentManager(), "displayVacancySearchPref", REQUEST_CODE_DOM_RM_SEARCH, getContext(), data.masters, getResources(), null)) {
                                //アラート表示
                            } else {
                                //通常処理
                                doMainSearchProcess();
                            }
                        } else {
                            //Masterがnullの場合であっても検索実行
                            doMainSearchProcess();

                        }
                    }
                }
        );

        mPrimaryButtonMulticityViewController = PrimaryButtonViewController.setup(
                view.findViewById(R.id.button_muluticity), R.string.vacancy_dom_muluticity_button, 0, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (beginUiBlockingAction()) return;
                        // The analytics event is logged before the data null check, so a tap is
                        // counted even when nothing opens.
                        FirebaseAnalyticsManager.getInstance(getActivity()).multicitySearchAction("multicity_search", null, null, "空席照会・予約_国内線");

                        VacancyJpDomAllFareViewModel.ViewModelData data = mViewModel.liveData.getValue();

                        if (data == null) return;

                        // Member data and app language from the current view-model data are handed
                        // to the link opener.
                        openUrl_Dom_Multi_City_Link(data.member, data.appLanguage);
                    }
                }
        );

        mAllFareWebButtonViewController = PrimaryButtonViewController.setup(
                view.findViewById(R.id.button_web), R.string.vacancy_dom_booktickets_webpage, R.drawable.common_16px_icn_browser_white, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Unlike the other buttons, this one does not call beginUiBlockingAction;
                        // it logs the English booking event and leaves the rest to the view model.
                        FirebaseAnalyticsManager.getInstance(getActivity()).bookingEnAction("booking_en", null, null, "空席照会・予約_国内線");

                        mViewModel.openVacancyJpDomAllFare();
                    }
                }
        );

        mAllFarePullDownViewController = PrimaryButtonViewController.setup(
                view.findViewById(R.id.button_module), R.string.vacancy_dom_booktickets_pulldown, R.drawable.common_16px_icn_plus, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (beginUiBlockingAction()) return;

                        //RM
                        mViewModel.onBookTicketsButtonAfterRm(isRmExpanded = !isRmExpanded);
                        // With the previous line, the field flips twice. Starting from false, the
                        // view model receives true, then the field returns to false, and that
                        // original value sets the layout and the icon. The click therefore leaves
                        // the field unchanged locally.
                        setExpanded_Rm(isRmExpanded = !isRmExpanded);

                        // Here view is the clicked button passed to onClick, not the fragment
                        // root, so the icon is found inside the button_module subtree.
                        final ImageView iconRight = view.findViewById(R.id.button_module).findViewById(R.id.icon_right);
                        iconRight.setImageResource(isRmExpanded ? R.drawable.common_16px_icn_minus : R.drawable.common_16px_icn_plus);
                    }
                }
        );
        /* プログレス */
        final LoadingViewController loadingViewController = LoadingViewController.setup(
                view.findViewById(R.id.loading), LoadingViewController.Type.FLOATING
        );
        /* 画面表示時の処理 */
        mViewModel.airportsLiveData.observe(getViewLifecycleOwner(), new Observer<AirportsFlipViewObject<AirportDom>>() {
            @Override
            public void onChanged(AirportsFlipViewObject<AirportDom> vo) {
                // Every observer is tied to getViewLifecycleOwner(), so it is dropped when the
                // view is destroyed and registered again with the next onViewCreated.
                airportsFlipViewController.set(vo);
            }
        });

        mViewModel.boardingDatesLiveData.observe(getViewLifecycleOwner(), new Observer<BoardingDatesVoset>() {
            @Override
            public void onChanged(BoardingDatesVoset vo) {
                mBoardingDatesViewController.setValue(vo);
            }
        });

        // Checks a new passenger selection against the selected discount before showing it. A
        // rejected selection is replaced by PassengerDom.DEFAULT through the view model, which
        // emits again, and the rejected value never reaches the controller.
        mViewModel.passengerLiveData.observe(getViewLifecycleOwner(), new Observer<PassengerDom>() {
            @Override
            public void onChanged(PassengerDom vo) {
                VacancyJpDomAllFareViewModel.ViewModelData data = mViewModel.liveData.getValue();
                DiscountType discountType = mDiscountTypeViewController.getValue();
                // The checks run only when masters exist and a discount with a non-empty code is
                // selected; otherwise the new value is shown as is.
                if (data != null && data.masters != null && discountType != null && !StringUtils.isEmpty(discountType.discountCode)) {
                    //今日のみ限定の場合
                    if (data.masters.isDiscountTypeTodayOnly(discountType.discountCode) && vo != null) {
                        int changeState;
                        // A null boarding-date set makes getShouldShowTodayOnly return
                        // IS_INBOUND_SELECTED, which is not IS_CHILD_SELECTED, so no reset happens
                        // then.
                        BoardingDatesVoset boardingDates = mBoardingDatesViewController != null ? mBoardingDatesViewController.getValue() : null;
                        changeState = getShouldShowTodayOnly(boardingDates, vo);
                        // Only a one-way, today-dated search with at least one child reaches this
                        // branch. For example, 1 adult and 1 child with a today-only discount
                        // shows the alert and resets to the default passenger.
                        if (changeState == IS_CHILD_SELECTED) {
                            //子供選択時
                            //アラート表示
                            MessageDialogFragment.show(getChildFragmentManager(),
                                    MessageParams.messageDomError(R.string.vacancy_dom_people_reset_alert_text));

                            //人数リセット
                            mViewModel.onPassengerSelect(PassengerDom.DEFAULT);
                            return;
                        }
                    }

                    //JALカード
                    final boolean selectedJalCard = discountType.discountCode.equals("JCF");

                    // With the card discount code selected, any child count above zero gives
                    // IS_CHILD_SELECTED, and the passengers are reset after the alert.
                    if (selectedJalCard && vo != null) {
                        int changeState = getNotShouldShowJALCard(vo);
                        Logger.d("selectedJalCard = " + selectedJalCard + "changeState = " + changeState);
                        if (changeState == IS_CHILD_SELECTED) {
                            MessageDialogFragment.show(getChildFragmentManager(),
                                    MessageParams.messageDomError(R.string.jal_card_discount_not_available));
                            mViewModel.onPassengerSelect(PassengerDom.DEFAULT);
                            return;
                        }
                    }
                }
                // Reached when no discount rule rejects the selection, including when no discount
                // is selected.
                mPassengerViewController.setValue(vo);
            }
        });

        mViewModel.classLiveData.observe(getViewLifecycleOwner(), new Observer<TextButtonViewObject<ClassDomVo>>() {
            @Override
            public void onChanged(TextButtonViewObject<ClassDomVo> vo) {

                mClassViewController.setViewObject(vo);
            }
        });

        mViewModel.rmClassLiveData.observe(getViewLifecycleOwner(), new Observer<TextButtonViewObject<ClassDomVo>>() {
            @Override
            public void onChanged(TextButtonViewObject<ClassDomVo> vo) {

                mRmClassViewController.setViewObject(vo);
            }
        });


        // Checks a new discount selection. A today-only discount needs a one-way search dated
        // today, and otherwise it is cleared by passing null to the view model after an alert.
        mViewModel.discountTypeLiveData.observe(getViewLifecycleOwner(), new Observer<TextMsViewObject<DiscountType>>() {
            @Override
            public void onChanged(TextMsViewObject<DiscountType> vo) {
                VacancyJpDomAllFareViewModel.ViewModelData data = mViewModel.liveData.getValue();
                // Masters decide whether the code is a today-only discount; other codes and a null
                // value go straight to the controller.
                if (data != null && data.masters != null && vo != null && vo.value != null && !StringUtils.isEmpty(vo.value.discountCode) && data.masters.isDiscountTypeTodayOnly(vo.value.discountCode)) {
                    int shouldShowState;
                    BoardingDatesVoset boardingDates = mBoardingDatesViewController != null ? mBoardingDatesViewController.getValue() : null;
                    PassengerDom passengerDom = mPassengerViewController != null ? mPassengerViewController.getValue() : PassengerDom.DEFAULT;
                    shouldShowState = getShouldShowTodayOnly(boardingDates, passengerDom);
                    // Round-trip mode, or no boarding-date set, gives IS_INBOUND_SELECTED. An
                    // outbound date other than today, or none, gives IS_NOT_SELECTED_TODAY, with
                    // its own alert text.
                    if (shouldShowState == IS_INBOUND_SELECTED) {
                        // アラート表示
                        MessageDialogFragment.show(getChildFragmentManager(),
                                MessageParams.messageDomError(R.string.vacancy_dom_allfare_reset_alert_text));

                        //割引種別リセット
                        mViewModel.onDiscountTypeSelect(null);
                        return;
                    } else if (shouldShowState == IS_NOT_SELECTED_TODAY) {
                        MessageDialogFragment.show(getChildFragmentManager(),
                                MessageParams.messageDomError(R.string.vacancy_dom_date_reset_alert_text));
                        mViewModel.onDiscountTypeSelect(null);
                        return;
                    }
                }
                // Today-only discounts that pass (SHOULD_SHOW_TODAY_ONLY, and also
                // IS_CHILD_SELECTED) are displayed here too; the child case is handled by the
                // passenger observer.
                mDiscountTypeViewController.setViewObject(vo);
            }
        });

        mViewModel.searchButtonEnabledLiveData.observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean enabled) {

                // The view model alone decides whether the book-tickets button is enabled.
                mPrimaryButtonViewController.setEnabled(enabled);
            }
        });

        //RM
        mViewModel.rmDateStatusLiveData.observe(getViewLifecycleOwner(), new Observer<RmDateEnum>() {
            @Override
            public void onChanged(RmDateEnum rmDateEnum) {
                // Sets the layout for each RM phase. Values not listed here leave the current
                // visibility and expansion untouched.
                switch (rmDateEnum) {
                    // Before the transitional phase, the web, pull-down and multi-city entries are
                    // hidden, and only the normal class row is expanded.
                    case BEFORE_TRANSITIONAL:
                        view.findViewById(R.id.button_web).setVisibility(View.GONE);
                        view.findViewById(R.id.button_module).setVisibility(View.GONE);
                        view.findViewById(R.id.multicity_container).setVisibility(View.GONE);
                        setExpanded_Rm(false);
                        setExpanded_ItemClass(true);
                        setExpanded_ItemRmClass(false);
                        break;
                    // In the transitional phase, the web and pull-down buttons appear only in
                    // English. Multi-city visibility is left to the boarding-date status observer.
                    case TRANSITIONAL:
                        if (isEn()) {
                            view.findViewById(R.id.button_web).setVisibility(View.VISIBLE);
                            view.findViewById(R.id.button_module).setVisibility(View.VISIBLE);
                        } else {
                            view.findViewById(R.id.button_web).setVisibility(View.GONE);
                            view.findViewById(R.id.button_module).setVisibility(View.GONE);
                        }
                        setExpanded_Rm(false);
                        setExpanded_ItemClass(true);
                        setExpanded_ItemRmClass(false);
                        break;
                    // After migration, the RM container, RM class row, discount row and multi-city
                    // entry are shown, and the normal class row is collapsed.
                    case AFTER_MIGRATION:
                        view.findViewById(R.id.button_web).setVisibility(View.GONE);
                        view.findViewById(R.id.button_module).setVisibility(View.GONE);
                        view.findViewById(R.id.multicity_container).setVisibility(View.VISIBLE);
                        setExpanded_Rm(true);
                        setExpanded_ItemClass(false);
                        setExpanded_ItemRmClass(true);
                        setExpanded_DiscountType(true);
                        break;
                    default:
                        break;
                }
            }
        });

        // Stores the flag for the click handlers, then switches rows: when RM is applied, the RM
        // class and discount rows expand and the normal class row collapses, and the reverse
        // otherwise.
        mViewModel.isDomRmLiveData.observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean enabled) {
                isDomRmApplied = enabled;
                setExpanded_ItemClass(!enabled);
                setExpanded_ItemRmClass(enabled);
                setExpanded_DiscountType(enabled);
            }
        });


        mViewModel.rmDateLiveData.observe(getViewLifecycleOwner(), new Observer<Map<String, String>>() {
            @Override
            public void onChanged(Map<String, String> rmDateList) {

                // Without a non-empty rmSpecificDate, the button labels keep the texts given at
                // setup.
                if (rmDateList == null || rmDateList.size() == 0 || rmDateList.get("rmSpecificDate") == null || rmDateList.get("rmSpecificDate").equals("")) {
                    return;
                }

                Calendar cal = Calendar.getInstance();
                // Parsed like the date-picker minimum (year, month minus 1, day), but without
                // clear(), so the current time of day stays; only the date is formatted.
                cal.set(Integer.parseInt(rmDateList.get("rmSpecificDate").substring(0, 4)), Integer.parseInt(rmDateList.get("rmSpecificDate").substring(4, 6)) - 1, Integer.parseInt(rmDateList.get("rmSpecificDate").substring(6, 8)));

                String date;
                String msg;

                // Only English labels change. The pull-down button shows day N of rmSpecificDate,
                // and after subtracting one day the web button shows day N-1; for day 1 Calendar
                // rolls back into the previous month.
                if (isEn()) {

                    View vw = view.findViewById(R.id.button_module);
                    date = TextFormatter.getDateDomRmTextEn(vw.getResources(), cal);
                    msg = vw.getResources().getString(R.string.vacancy_dom_booktickets_pulldown, date);
                    mAllFarePullDownViewController.setText(msg);

                    cal.add(Calendar.DAY_OF_MONTH, -1);
                    vw = view.findViewById(R.id.button_web);
                    date = TextFormatter.getDateDomRmTextEn(vw.getResources(), cal);
                    msg = vw.getResources().getString(R.string.vacancy_dom_booktickets_webpage, date);
                    mAllFareWebButtonViewController.setText(msg);
                }
            }
        });

        // Handles boarding-date status changes. It may reset the passenger and class choices, then
        // sets multi-city visibility and the class and discount rows, and finally records the
        // status for the next comparison.
        mViewModel.boardingDateStatusLiveData.observe(getViewLifecycleOwner(), new Observer<VacancyJpDomAllFareViewModel.BoardingDateStatus>() {
            /**
             * Called when the data is changed.
             *
             * @param boardingDateStatus The new data
             */
            @Override
            public void onChanged(VacancyJpDomAllFareViewModel.BoardingDateStatus boardingDateStatus) {
                boolean displayDialog = false;


                VacancyJpDomAllFareViewModel.ViewModelData liveData = mViewModel.liveData.getValue();
                boolean isRmActive = false;
                // The RM-active test matches the one in the passenger click handler: both dates
                // present and a TRANSITIONAL phase.
                if (liveData != null && liveData.masters != null && liveData.masters.rmDateList.get("rmTransitionalDate") != null && liveData.masters.rmDateList.get("rmCompleteDate") != null) {
                    RmDateEnum rmDateEnum = RmDateEnum.getByRmDate(liveData.masters.rmDateList.get("rmTransitionalDate"), liveData.masters.rmDateList.get("rmCompleteDate"));
                    isRmActive = rmDateEnum.equals(RmDateEnum.TRANSITIONAL);

                }


                // A dialog is allowed only when the status changes between two non-MIXED values.
                // For example, AFTER_RM to another non-MIXED status qualifies, but any change into
                // or out of MIXED does not.
                if (boardingDateStatus != mBoardingDateStatus && boardingDateStatus != VacancyJpDomAllFareViewModel.BoardingDateStatus.MIXED && mBoardingDateStatus != VacancyJpDomAllFareViewModel.BoardingDateStatus.MIXED) {
                    displayDialog = true;
                }

                // Missing data or passengers count as 1 adult, 0 children and 0 infants, which is
                // the default and never triggers a reset.
                int adult = 1;
                int child = 0;
                int infant = 0;

                if (liveData != null) {
                    adult = liveData.passenger != null ? liveData.passenger.adult : 1;
                    child = liveData.passenger != null ? liveData.passenger.child : 0;
                    infant = liveData.passenger != null ? liveData.passenger.infant : 0;

                }


                boolean passengerNotDefualt = true;
                if (adult == 1 && child == 0 && infant == 0) {
                    passengerNotDefualt = false;

                }

                // The reset also needs a non-default passenger count and a previous status. For
                // example, 2 adults in the transitional phase after a qualifying change go back to
                // 1 adult, class "normal" and RM class "eco", and the alert is shown.
                if (isRmActive && passengerNotDefualt && displayDialog && mBoardingDateStatus != null && mBoardingDateStatus != boardingDateStatus) {
                    //Reset passer passenger
                    PassengerDom dom = PassengerDom.create(1, 0, 0);
                    mViewModel.onPassengerSelect(dom);

                    mViewModel.onClassSelect("normal");
                    mViewModel.onRmClassSelect("eco");

                    //Show
                    MessageDialogFragment.show(getChildFragmentManager(),
                            MessageParams.messageDomError(R.string.vacancy_dom_booktickets_reset_alert_text));

                }

                // Multi-city shows in RM mode. Outside RM mode it shows only in English and is
                // hidden in Japanese.
                if (isDomRmApplied || (isRmActive && boardingDateStatus == VacancyJpDomAllFareViewModel.BoardingDateStatus.AFTER_RM)) {
                    //show button multicity
                    view.findViewById(R.id.multicity_container).setVisibility(View.VISIBLE);
                } else {
                    if (isEn()) {
                        view.findViewById(R.id.multicity_container).setVisibility(View.VISIBLE);
                    } else {
                        view.findViewById(R.id.multicity_container).setVisibility(View.GONE);
                    }
                }

                // Updated only after the comparisons above, which need the previous status.
                mBoardingDateStatus = boardingDateStatus;

                // RM mode swaps the RM class row in for the normal one. The discount row is also
                // expanded in English outside RM mode.
                boolean isRmMode = isDomRmApplied || (isRmActive && boardingDateStatus == VacancyJpDomAllFareViewModel.BoardingDateStatus.AFTER_RM);

                setExpanded_ItemRmClass(isRmMode);
                setExpanded_ItemClass(!isRmMode);
                //割引種別
                setExpanded_DiscountType(isRmMode || isEn());


            }
        });

        // In English, the RM container follows the view model's flag; in other languages it is
        // always expanded. The plus or minus icon follows the same value.
        mViewModel.isRmActivatedLiveData.observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isActivated) {

                isRmExpanded = isEn() ? isActivated : true;

                setExpanded_Rm(isRmExpanded);

                final ImageView iconRight = view.findViewById(R.id.button_module).findViewById(R.id.icon_right);
                iconRight.setImageResource(isRmExpanded ? R.drawable.common_16px_icn_minus : R.drawable.common_16px_icn_plus);

            }
        });

        // A network check comes before the web screen opens. In both branches the action is
        // reported done through onSearchButtonActionDone.
        mViewModel.openWebViewActionLiveData.observe(getViewLifecycleOwner(), new Observer<UiAction<WebParam, VacancyJpDomAllFareViewModel.ViewModelData>>() {
            @Override
            public void onChanged(UiAction<WebParam, VacancyJpDomAllFareViewModel.ViewModelData> action) {
                // A null action means there is nothing pending, so nothing is shown and nothing is
                // reported done.
                if (action == null) return;

                if (AppHelper.isNetworkConnected() == false) {
                    MessageDialogFragment.show(getChildFragmentManager(),
                            MessageParams.messageNetworkNotConnected());
                } else {
                    tryChangeScreen(MainScreenEnum.WEB, ExtraWebFragment.createArgs(action.value));
                }

                mViewModel.onSearchButtonActionDone();
            }
        });

        // Each non-null message is shown once, then acknowledged through onShowMessageActionDone.
        mViewModel.showMessageActionLiveData.observe(getViewLifecycleOwner(), new Observer<MessageParam>() {
            @Override
            public void onChanged(MessageParam messageParam) {
                if (messageParam == null) return;

                MessageDialogFragment.show(getChildFragmentManager(), messageParam);
                mViewModel.onShowMessageActionDone();
            }
        });

        mViewModel.getUiLoadingStatusLiveData().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean loading) {
                // BooleanUtils.isTrue treats null as false, so a missing status hides the loading
                // view.
                loadingViewController.setVisible(BooleanUtils.isTrue(loading));
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is only inflated here; all wiring happens in onViewCreated, which needs the
        // ids from this layout.
        final View view = inflater.inflate(R.layout.fragment_vacancy_jp_dom_allfare, container, false);

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onCreateView and onViewCreated, so mViewModel is ready before any
        // listener or observer touches it.
        mViewModel = (VacancyJpDomAllFareViewModel) getViewModel();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Boarding dates are reset each time the fragment resumes, not only on first display.
        mViewModel.onBoardingDatesReset();
    }

    @Override
    public Class<VacancyJpDomAllFareViewModel> getOwnedViewModelClass() {
        // Tells the ViewModelManager which view-model class this fragment owns; getViewModel in
        // onCreate relies on it.
        return VacancyJpDomAllFareViewModel.class;
    }
    /* ************************************************************************************************
     * Listener methods
     * ************************************************************************************************/

    @Override
    public void onModalFullscreenSelectionAirportFragmentClose(SelectionAirportTabEnum selectionAirportTabEnum) {

    }

    /**
     * Only DEP and ARR are expected; any other type throws ImplementationException.
     */
    @Override
    public void onModalFullscreenSelectionAirportFragmentDone(ModalFullscreenSelectionDomAirportFragment.Type type, SelectionAirportTabEnum selectionAirportTabEnum, String airportCode) {
        switch (type) {
            case DEP:
                mViewModel.onAirportFromSelect(selectionAirportTabEnum, airportCode);
                break;
            case ARR:
                mViewModel.onAirportToSelect(selectionAirportTabEnum, airportCode);
                break;
            default:
                throw new ImplementationException();
        }
    }

    @Override
    public void onModalFullscreenSelectionBoardingDateFragmentDone(final long timeMillis) {
        // false marks the one-way case, in which only an outbound date is set.
        mViewModel.onBoardingDateSelect(false, timeMillis);

    }

    @Override
    public void onModalFullscreenSelectionBoardingDatesFragmentDone(final long outboundTimeMillis, final long inboundTimeMillis) {
        // true marks the round-trip case, with both dates from the range picker.
        mViewModel.onBoardingDatesSelect(true, outboundTimeMillis, inboundTimeMillis);
    }

    /**
     * The Done callbacks below only forward the chosen values to the view model; the screen
     * updates through the LiveData observers above.
     */
    @Override
    public void onModalSelectionPassengerJpDomFragmentDone(final PassengerDom passengerDom) {
        //JAL RM
        mViewModel.onPassengerSelect(passengerDom);
    }

    @Override
    public void onModalSelectionJpDomClassFragmentDone(final String classCode) {
        //JAL RM
        mViewModel.onClassSelect(classCode);
    }

    @Override
    public void onModalSelectionDiscountTypeFragmentDone(final String discountType) {
        //JAL RM
        mViewModel.onDiscountTypeSelect(discountType);
    }

    @Override
    public void onModalSelectionJpDomClassRmFragmentDone(final String classCode) {
        //JAL RM
        mViewModel.onRmClassSelect(classCode);
    }

    /**
     * The setExpanded_* helpers dereference layouts found in onViewCreated, so they must not be
     * called before the view exists.
     */
    public void setExpanded_ItemClass(boolean bool) {

        expandableLayoutItemClass.setExpanded(bool);

    }

    public void setExpanded_ItemRmClass(boolean bool) {
        expandableLayoutItemRmClass.setExpanded(bool);
    }

    public void setExpanded_Rm(boolean bool) {
        expandableLayoutRm.setExpanded(bool);
    }

    public void setExpanded_DiscountType(boolean bool) {
        expandableLayoutDiscountType.setExpanded(bool);
    }

    /**
     * Shared by the book-tickets button and the RM notice's positive button. It logs the booking
     * event for the current language, then starts the search.
     */
    private void doMainSearchProcess() {

        if (isEn()) {
            FirebaseAnalyticsManager.getInstance(getActivity()).bookingEnAction("booking_en", null, null, "空席照会・予約_国内線");
        } else {
            FirebaseAnalyticsManager.getInstance(getActivity()).bookingAction("booking", null, null, "空席照会・予約_国内線");
        }

        VacancyJpDomAllFareViewModel.ViewModelData liveData = mViewModel.liveData.getValue();
        boolean isRmActive = false;
        if (liveData != null && liveData.masters != null && liveData.masters.rmDateList.get("rmTransitionalDate") != null && liveData.masters.rmDateList.get("rmCompleteDate") != null) {
            RmDateEnum rmDateEnum = RmDateEnum.getByRmDate(liveData.masters.rmDateList.get("rmTransitionalDate"), liveData.masters.rmDateList.get("rmCompleteDate"));
            isRmActive = rmDateEnum.equals(RmDateEnum.TRANSITIONAL);
        }

        // Unlike the passenger click handler, language plays no part here: the restriction comes
        // only from RM being applied, or from the transitional phase with an AFTER_RM status.
        boolean passengerRestricted = isDomRmApplied || (isRmActive && mViewModel.boardingDateStatusLiveData.getValue() == VacancyJpDomAllFareViewModel.BoardingDateStatus.AFTER_RM);
        mViewModel.onSearchButtonClick(passengerRestricted, isEn());
    }

    /**
     * Classifies the boarding dates and passengers for today-only discounts. Null dates or round
     * trip give IS_INBOUND_SELECTED; a missing or non-today outbound date gives
     * IS_NOT_SELECTED_TODAY; a today date with children gives IS_CHILD_SELECTED; otherwise
     * SHOULD_SHOW_TODAY_ONLY.
     */
    private int getShouldShowTodayOnly(BoardingDatesVoset boardingDates, PassengerDom passenger) {
        int shouldShowState;
        if (boardingDates == null || boardingDates.useInbound) {
            //アラート表示
            shouldShowState = IS_INBOUND_SELECTED;
        } else {
            // diffDay compares the outbound date with the current clock, so the same selection can
            // change class after midnight.
            long timeNow = System.currentTimeMillis();
            final boolean notTodaySelected;
            if (boardingDates.outboundLocaleTime != null && boardingDates.outboundLocaleTime.diffDay(timeNow) == 0) {
                //今日
                notTodaySelected = false;
            } else {
                notTodaySelected = true;
            }
            if (notTodaySelected) {
                //非選択状態時
                shouldShowState = IS_NOT_SELECTED_TODAY;
            } else {
                // passenger is read only on this path and must be non-null here. For example, 2
                // adults and 1 child on today's date give IS_CHILD_SELECTED.
                if (passenger.child != 0) {
                    //子供選択時
                    //子供人数除く
                    shouldShowState = IS_CHILD_SELECTED;
                } else {
                    //今日選択で　かつ　子供選択なし
                    shouldShowState = SHOULD_SHOW_TODAY_ONLY;
                }
            }
        }
        return shouldShowState;
    }

    /**
     * Zero children gives SHOULD_SHOW_JAL_CARD, and any other count gives IS_CHILD_SELECTED;
     * passengerDom must be non-null.
     */
    private int getNotShouldShowJALCard(PassengerDom passengerDom) {
        if (passengerDom.child == 0) {
            return SHOULD_SHOW_JAL_CARD;
        } else {
            return IS_CHILD_SELECTED;
        }
    }

    @Override
    public void onMessageDialogPositiveButtonClick(final MessageDialogFragment dialog, final int requestCode, final Bundle args) {
        // The dialog is dismissed for every request code, and other codes stop here.
        dialog.dismissIfStable();
        if (requestCode != REQUEST_CODE_DOM_RM_SEARCH) return;
        // args must be non-null for this code. The checkbox state and the version string are saved
        // under the preference name that the book-tickets handler passes to showRmNotice.
        Boolean isChecked = args.getBoolean("isChecked");
        String versionCode = args.getString("versionCode");
        SharedPreferences sharedPref = getContext().getSharedPreferences("displayVacancySearchPref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean("displayFlg", isChecked);
        editor.putString("versionCode", versionCode);
        // commit writes synchronously, so the preferences are saved before the search starts.
        editor.commit();

        // Only the RM notice's positive button reaches this point and starts the search.
        doMainSearchProcess();

    }

    /**
     * The neutral, negative and item buttons do nothing, and unlike the positive button they do
     * not call dismissIfStable.
     */
    @Override
    public void onMessageDialogNeutralButtonClick(final MessageDialogFragment dialog, final int requestCode, final Bundle args) {

    }

    @Override
    public void onMessageDialogNegativeButtonClick(final MessageDialogFragment dialog, final int requestCode, final Bundle args) {

    }

    @Override
    public void onMessageDialogItemButtonClick(final MessageDialogFragment dialog, final int requestCode, final Bundle args, final String itemId) {

    }
}
