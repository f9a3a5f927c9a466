/*
 * Shows the international vacancy search form and starts the search for one-way and round-trip
 * routes. onViewCreated wires each form section to a view controller whose taps open a modal child
 * fragment. Each modal reports back through one of the listener interfaces this class implements,
 * and those callbacks pass the choice to the view model. The view model's LiveData observers then
 * push the new state back into the controllers. Before searching, the search button compares the
 * market with the selected language: on a mismatch it shows a language-choice dialog and searches
 * from the item callback, otherwise it searches with the app locale's language.
 */
package jp.co.norvolin.dom.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.Observer;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.enums.SelectionAirportTabEnum;
import jp.co.norvolin.dom.exceptions.ImplementationException;
import jp.co.norvolin.dom.heplers.JalHelper;
import jp.co.norvolin.dom.heplers.PresentationHelper;
import jp.co.norvolin.dom.utils.AppLocales;
import jp.co.norvolin.dom.utils.CityInt;
import jp.co.norvolin.dom.utils.ClassInt;
import jp.co.norvolin.dom.utils.FirebaseAnalyticsManager;
import jp.co.norvolin.dom.utils.MessageParam;
import jp.co.norvolin.dom.utils.MessageParams;
import jp.co.norvolin.dom.utils.PassengerInt;
import jp.co.norvolin.dom.utils.UiAction;
import jp.co.norvolin.dom.utils.WebParam;
import jp.co.norvolin.dom.viewcontrollers.AirportsFlipViewController;
import jp.co.norvolin.dom.viewcontrollers.BoardingDatesViewController;
import jp.co.norvolin.dom.viewcontrollers.LoadingViewController;
import jp.co.norvolin.dom.viewcontrollers.PassengerIntViewController;
import jp.co.norvolin.dom.viewcontrollers.PrimaryButtonViewController;
import jp.co.norvolin.dom.viewcontrollers.TextButtonViewController;
import jp.co.norvolin.dom.viewcontrollers.VacancyJpIntOneWayRoundTripDetailSettingViewController;
import jp.co.norvolin.dom.viewmodels.VacancyJpIntOneWayRoundTripViewModel;
import jp.co.norvolin.dom.viewobjects.AirportsFlipViewObject;
import jp.co.norvolin.dom.viewobjects.TextButtonViewObject;
import jp.co.norvolin.dom.viewobjects.TextMsViewObject;
import jp.co.norvolin.dom.vos.DepartureTimeIntVo;
import jp.co.norvolin.dom.vosets.BoardingDatesVoset;

/**
 * 国際線往復空席照会の空港指定・検索画面.
 */
public class VacancyJpIntOneWayRoundTripFragment extends BaseFragment implements PresentationHelper.ViewModelManager.ViewModelOwner<VacancyJpIntOneWayRoundTripViewModel>, ModalFullscreenSelectionIntAirportFragment.Listener, ModalFullscreenSelectionBoardingDateFragment.Listener, ModalFullscreenSelectionBoardingDatesFragment.Listener, ModalSelectionPassengerJpIntFragment.Listener,ModalSelectionClassJpIntFragment.Listener, ModalSelectionDepartureTimeJpIntFragment.Listener, MessageDialogFragment.Listener{


    /**
     * Key for a boolean that createArgs writes. onMessageDialogItemButtonClick reads the same key
     * back from the dialog's param bundle.
     */
    private static final String SAVE_KEY_IS_CH = "SAVE_KEY_IS_CH";
    /**
     * Paired with SAVE_KEY_IS_CH. When set, the dialog's HK language button maps to "zhhk"; when
     * clear, the TW button maps to "zhtw".
     */
    private static final String SAVE_KEY_IS_HK = "SAVE_KEY_IS_HK";
    /**
     * Request code sent with every language-choice dialog. onMessageDialogItemButtonClick does not
     * check it, so the label text alone decides the result.
     */
    private static final int REQUEST_CODE_VACANCY_INT_LANGUAGE = 1;
    /**
     * Market codes compared with the view model's market, both when the search button picks dialog
     * buttons and in checkMarketLanguage.
     */
    private static final String MARKET_JAL_ER_CH = "JAL_ER_CH";
    private static final String MARKET_JAL_SR_CN = "JAL_SR_CN";
    private static final String MARKET_JAL_SR_HK = "JAL_SR_HK";
    private static final String MARKET_JAL_SR_TW = "JAL_SR_TW";
    private static final String MARKET_JAL_SR_VN = "JAL_SR_VN";
    private static final String MARKET_JAL_SR_TH = "JAL_SR_TH";
    private static final String MARKET_JAL_SR_ID = "JAL_SR_ID";
    private static final String MARKET_JAL_SR_KR = "JAL_SR_KR";
    /**
     * Assigned in onViewCreated. It is marked NonNull but holds null until the view exists, so
     * callbacks must not arrive before then.
     */
    @NonNull
    private PrimaryButtonViewController mPrimaryButtonViewController;
    @NonNull
    private PassengerIntViewController mPassengerViewController;
    @NonNull
    private TextButtonViewController<ClassInt> mClassViewController;
    @NonNull
    private BoardingDatesViewController mBoardingDatesViewController;
    /**
     * Controls the optional detail settings: departure and arrival time pickers, the detail
     * toggle, the flexible toggle, and the expansion of the arrival section.
     */
    @NonNull
    private VacancyJpIntOneWayRoundTripDetailSettingViewController mVacancyJpIntOneWayRoundTripDetailSettingViewController;
    /**
     * Set in onCreate from BaseFragment.getViewModel. Every listener and observer below reads it.
     */
    private VacancyJpIntOneWayRoundTripViewModel mViewModel;

    /**
     * @return 新しいインスタンス
     */
    public static VacancyJpIntOneWayRoundTripFragment newInstance() {
        return new VacancyJpIntOneWayRoundTripFragment();
    }

    /**
     * Puts both flags under the same keys that onMessageDialogItemButtonClick reads. putBoolean
     * takes a primitive, so a null argument fails on unboxing.
     */
    public static Bundle createArgs(Boolean isCh, Boolean isHk) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(SAVE_KEY_IS_CH, isCh);
        bundle.putBoolean(SAVE_KEY_IS_HK, isHk);
        return bundle;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onViewCreated, so the view model exists by the time listeners and observers
        // are registered there.
        mViewModel = (VacancyJpIntOneWayRoundTripViewModel) getViewModel();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_vacancy_jp_int_onewayroundtrip, container, false);
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final NestedScrollView scrollView = view.findViewById(R.id.scrollView);
        // Handed to the detail-setting controller. When the watched view grows, the scroll view
        // moves down by the growth so the newly shown content comes into sight. Shrinking is
        // ignored. Example: old height 120 and new height 300 give diff 180, so the view scrolls
        // 180 pixels; 300 back to 120 gives -180 and nothing happens.
        final View.OnLayoutChangeListener onLayoutChangeListener = new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                final int detailSettingHeight = bottom - top;
                final int oldDetailSettingHeight = oldBottom - oldTop;
                final int diff = detailSettingHeight - oldDetailSettingHeight;
                if(diff > 0) {
                    scrollView.scrollBy(0, diff);
                }
            }
        };

        // Uses NO_FLIP, so onFlipButtonClick below is left empty. The displayed pair comes from
        // airportsLiveData.
        final AirportsFlipViewController airportsFlipViewController = AirportsFlipViewController.setup(view.findViewById(R.id.airports),
                AirportsFlipViewController.Type.NO_FLIP,
                new AirportsFlipViewController.Listener<CityInt>() {
                    @Override
                    public void onAirportDepClick(CityInt value) {
                        // 二重起動抑止
                        if (beginUiBlockingAction()) {
                            return;
                        }

                        // The picker gets the selected tab, the clicked departure as its current
                        // value, and the outbound destination as the other endpoint. The picker
                        // reports back through onModalFullscreenSelectionAirportFragmentDone with
                        // Type.DEP.
                        final VacancyJpIntOneWayRoundTripViewModel.ViewModelData vmData = mViewModel.liveData.getValue();
                        ModalFullscreenSelectionIntAirportFragment.newInstance(
                                vmData.airportSelectedTab.identifier,
                                ModalFullscreenSelectionIntAirportFragment.Type.DEP,
                                false,
                                false,
                                value == null ? null : value.cityCode,
                                vmData.airportOutboundTo == null ? null : vmData.airportOutboundTo.cityCode)
                                .show(getChildFragmentManager(), ModalFullscreenSelectionIntAirportByNameFragment.class.getName());
                    }

                    @Override
                    public void onAirportArrClick(CityInt value) {
                        // 二重起動抑止
                        if (beginUiBlockingAction()) {
                            return;
                        }

                        // Mirrors the departure handler with the roles swapped: the outbound
                        // origin is the other endpoint and the clicked value is the current
                        // arrival. The result comes back as Type.ARR.
                        final VacancyJpIntOneWayRoundTripViewModel.ViewModelData vmData = mViewModel.liveData.getValue();
                        ModalFullscreenSelectionIntAirportFragment.newInstance(
                                vmData.airportSelectedTab.identifier,
                                ModalFullscreenSelectionIntAirportFragment.Type.ARR,
                                false,
                                false,
                                vmData.airportOutboundFrom == null ? null : vmData.airportOutboundFrom.cityCode,
                                value == null ? null : value.cityCode)
                                .show(getChildFragmentManager(), ModalFullscreenSelectionIntAirportByNameFragment.class.getName());
                    }

                    @Override
                    public void onFlipButtonClick(CityInt departure, CityInt destination) {
                    }
                });

        // Tab changes and item taps both read the BoardingDatesVoset that the controller currently
        // shows. useInbound tells the round-trip tab from the one-way tab.
        mBoardingDatesViewController = BoardingDatesViewController.setup(view.findViewById(R.id.item_boardingDates),
                new BoardingDatesViewController.Listener() {
                    @Override
                    public void onTabChange(BoardingDatesVoset value) {
                        // Forwards the tab state and each date as UTC milliseconds, using null for
                        // an unset date, so the view model can rebuild the dates for the new tab.
                        mViewModel.onBoardingDatesTabSelect(value.useInbound,
                                value.outboundLocaleTime == null ? null : value.outboundLocaleTime.utcTimeMillis,
                                value.inboundLocaleTime == null ? null : value.inboundLocaleTime.utcTimeMillis);
                    }

                    @Override
                    public void onItemClick(BoardingDatesVoset value) {
                        // 二重起動抑止
                        if (beginUiBlockingAction()) {
                            return;
                        }
                        // -1 stands for "no date chosen" in the picker arguments, where null
                        // cannot be passed into a long.
                        long outboundStayUtcTimeMillis = value.outboundLocaleTime == null ? -1 : value.outboundLocaleTime.utcTimeMillis;
                        long inboundStayUtcTimeMillis = value.inboundLocaleTime == null ? -1 : value.inboundLocaleTime.utcTimeMillis;

                        // The selectable window runs from today (offset 0 days) to 360 days ahead,
                        // computed by the helper.
                        long fromDate = JalHelper.getAfterXDayTimeMillis(0);
                        long toDate = JalHelper.getAfterXDayTimeMillis(360);

                        // A round trip opens the range picker with both dates; one-way opens the
                        // single-date picker with the outbound date only. They answer through
                        // onModalFullscreenSelectionBoardingDatesFragmentDone and
                        // onModalFullscreenSelectionBoardingDateFragmentDone.
                        if(value.useInbound) {
                            ModalFullscreenSelectionBoardingDatesFragment.newInstance(ModalFullscreenSelectionBoardingDatesFragment.Type.INT,
                                    outboundStayUtcTimeMillis, inboundStayUtcTimeMillis, fromDate, toDate, false)
                                    .show(getChildFragmentManager(), ModalFullscreenSelectionBoardingDatesFragment.class.getName());

                        } else {
                            ModalFullscreenSelectionBoardingDateFragment.newInstance(ModalFullscreenSelectionBoardingDateFragment.Type.INT,
                                    outboundStayUtcTimeMillis,
                                    fromDate,
                                    toDate).show(getChildFragmentManager(), ModalFullscreenSelectionBoardingDateFragment.class.getName());
                        }
                    }
                });
        mPassengerViewController = PassengerIntViewController.setup(view.findViewById(R.id.passenger),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 二重起動抑止
                        if (beginUiBlockingAction()) {
                            return;
                        }

                        final VacancyJpIntOneWayRoundTripViewModel.ViewModelData vmData = mViewModel.liveData.getValue();
                        // These flags fall back to false when there is no view-model data, but the
                        // method returns right after, so the fallbacks are never used to open the
                        // modal.
                        final boolean outboundUsePayYouth = vmData != null && vmData.useYouth;
                        final boolean outboundUseGermanyRailway = vmData != null && vmData.useGermanyRailway;
                        final boolean useKyotoCity = vmData != null && vmData.useKyotoCity;

                        if (vmData == null) {
                            return;
                        }
                        String selectionPassengerInformationUrl = vmData.selectionPassengerInformationUrl;
                        // Opens the passenger modal with the counts the controller currently shows
                        // and the view model's three passenger-type flags. The fifth argument is
                        // false here, while the airport-change path passes true. The modal's
                        // result arrives in onModalSelectionPassengerJpIntFragmentDone.
                        ModalSelectionPassengerJpIntFragment.newInstance(mPassengerViewController.getValue(),
                                outboundUsePayYouth,
                                outboundUseGermanyRailway,
                                useKyotoCity,
                                false, selectionPassengerInformationUrl)
                                .show(getChildFragmentManager(), ModalSelectionPassengerJpIntFragment.class.getName());
                    }
                });
        mClassViewController = TextButtonViewController.setup(view.findViewById(R.id.item_class), TextButtonViewController.Type.CLASS_DOM, new TextButtonViewController.Listener<ClassInt>() {
            @Override
            public void onClick(ClassInt value) {
                // 二重起動抑止
                if (beginUiBlockingAction()) {
                    return;
                }

                // Collects the current class code, market, both city codes, both area codes and
                // the destination's class category. Each is null when the view-model data or the
                // needed airport is missing, so the class modal can narrow its choices.
                String selectedCode = value == null ? null : value.classCode;
                String outboundClassCategoryCode = mViewModel.liveData.getValue() == null || mViewModel.liveData.getValue().airportOutboundTo == null ? null : mViewModel.liveData.getValue().airportOutboundTo.classCategoryCode;
                ModalSelectionClassJpIntFragment.newInstance(
                        selectedCode,
                        (mViewModel.liveData.getValue() == null ? null : mViewModel.liveData.getValue().market),
                        (mViewModel.liveData.getValue() == null || mViewModel.liveData.getValue().airportOutboundFrom == null ? null : mViewModel.liveData.getValue().airportOutboundFrom.cityCode),
                        (mViewModel.liveData.getValue() == null || mViewModel.liveData.getValue().airportOutboundTo == null ? null : mViewModel.liveData.getValue().airportOutboundTo.cityCode),
                        (mViewModel.liveData.getValue() == null ? null : mViewModel.liveData.getValue().depAirportAreaCode),
                        (mViewModel.liveData.getValue() == null ? null : mViewModel.liveData.getValue().arrAirportAreaCode),
                        outboundClassCategoryCode,
                        ModalSelectionClassJpIntFragment.Type.DEFAULT)
                        .show(getChildFragmentManager(), ModalSelectionClassJpIntFragment.class.getName());
            }
        });
        // The layout-change listener above is passed in so that expanding the detail section
        // scrolls it into view.
        mVacancyJpIntOneWayRoundTripDetailSettingViewController = VacancyJpIntOneWayRoundTripDetailSettingViewController.setup(view.findViewById(R.id.detailsetting), onLayoutChangeListener, new VacancyJpIntOneWayRoundTripDetailSettingViewController.Listener() {
            @Override
            public void onCheckedUseDetailChanged(boolean checked) {
                // Only the view model is updated here. The checkbox is redrawn from
                // useDetailLiveData through setDetailChecked.
                mViewModel.onUseDetailSelect(checked);
            }

            @Override
            public void onSettingDepClick(DepartureTimeIntVo value) {
                // 二重起動抑止
                if (beginUiBlockingAction()) {
                    return;
                }

                // The current code is passed only when the controller already holds a
                // departure-time value. The picker answers through
                // onModalSelectionJpIntDepartureTimeFragmentDone with Type.DEP.
                ModalSelectionDepartureTimeJpIntFragment.newInstance(
                        (mVacancyJpIntOneWayRoundTripDetailSettingViewController.getDepTimeValue() == null ? null : value.code),
                        ModalSelectionDepartureTimeJpIntFragment.Type.DEP)
                        .show(getChildFragmentManager(), ModalSelectionDepartureTimeJpIntFragment.class.getName());
            }

            @Override
            public void onSettingArrClick(DepartureTimeIntVo value) {
                // 二重起動抑止
                if (beginUiBlockingAction()) {
                    return;
                }

                // Same as the departure-time handler but for the arrival time, answering with
                // Type.ARR.
                ModalSelectionDepartureTimeJpIntFragment.newInstance(
                        (mVacancyJpIntOneWayRoundTripDetailSettingViewController.getArrTimeValue()==null?null:value.code),
                        ModalSelectionDepartureTimeJpIntFragment.Type.ARR)
                        .show(getChildFragmentManager(), ModalSelectionDepartureTimeJpIntFragment.class.getName());
            }

            @Override
            public void onCheckedUseFlexibleFlagChanged(boolean checked) {
                mViewModel.onUseFlexibleSelect(checked);
            }
        });

        // The search button's enabled state comes from searchButtonEnabledLiveData.
        mPrimaryButtonViewController = PrimaryButtonViewController.setup(view.findViewById(R.id.button_search),
                R.string.button_search,
                0,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String market = mViewModel.liveData.getValue() == null? null : mViewModel.liveData.getValue().market;
                        // A true result means the selected language does not fit the market. In
                        // that case a dialog asks for a language, and the search waits for
                        // onMessageDialogItemButtonClick.
                        if (checkMarketLanguage(market)) {
                            // メッセージ表示
                            if (market.equals(MARKET_JAL_SR_CN)) {
                                // Buttons are Japanese, English, the market's own language, then
                                // cancel. The two trailing booleans differ only for TW (first
                                // true) and HK (second true). Every other branch passes false,
                                // false.
                                String[] messagList = new String[]{getString(R.string.vacancy_int_ja_language_change_button), getString(R.string.vacancy_int_en_language_change_button), getString(R.string.vacancy_int_cn_language_change_button), getString(R.string.vacancy_int_language_change_cancel)};
                                MessageDialogFragment.show(getChildFragmentManager(), MessageParams.messageVacancyIntLanguage(REQUEST_CODE_VACANCY_INT_LANGUAGE, messagList, false, false));
                            } else if (market.equals(MARKET_JAL_SR_HK)) {
                                String[] messagList = new String[]{getString(R.string.vacancy_int_ja_language_change_button), getString(R.string.vacancy_int_en_language_change_button), getString(R.string.vacancy_int_hk_language_change_button), getString(R.string.vacancy_int_language_change_cancel)};
                                MessageDialogFragment.show(getChildFragmentManager(), MessageParams.messageVacancyIntLanguage(REQUEST_CODE_VACANCY_INT_LANGUAGE, messagList, false, true));
                            } else if (market.equals(MARKET_JAL_SR_TW)) {
                                String[] messagList = new String[]{getString(R.string.vacancy_int_ja_language_change_button), getString(R.string.vacancy_int_en_language_change_button), getString(R.string.vacancy_int_tw_language_change_button), getString(R.string.vacancy_int_language_change_cancel)};
                                MessageDialogFragment.show(getChildFragmentManager(), MessageParams.messageVacancyIntLanguage(REQUEST_CODE_VACANCY_INT_LANGUAGE, messagList, true, false));
                            } else if (market.equals(MARKET_JAL_ER_CH)) {
                                // The ER_CH list has no English label and uses the ch label in its
                                // place. The item callback maps that label to "en".
                                String[] messagList = new String[]{getString(R.string.vacancy_int_ja_language_change_button), getString(R.string.vacancy_int_ch_language_change_button), getString(R.string.vacancy_int_language_change_cancel)};
                                MessageDialogFragment.show(getChildFragmentManager(), MessageParams.messageVacancyIntLanguage(REQUEST_CODE_VACANCY_INT_LANGUAGE, messagList, false, false));
                            } else if (market.equals(MARKET_JAL_SR_ID)) {
                                String[] messagList = new String[]{getString(R.string.vacancy_int_ja_language_change_button), getString(R.string.vacancy_int_en_language_change_button), getString(R.string.vacancy_int_id_language_change_button), getString(R.string.vacancy_int_language_change_cancel)};
                                MessageDialogFragment.show(getChildFragmentManager(), MessageParams.messageVacancyIntLanguage(REQUEST_CODE_VACANCY_INT_LANGUAGE, messagList, false, false));
                            } else if (market.equals(MARKET_JAL_SR_VN)) {
                                String[] messagList = new String[]{getString(R.string.vacancy_int_ja_language_change_button), getString(R.string.vacancy_int_en_language_change_button), getString(R.string.vacancy_int_vn_language_change_button), getString(R.string.vacancy_int_language_change_cancel)};
                                MessageDialogFragment.show(getChildFragmentManager(), MessageParams.messageVacancyIntLanguage(REQUEST_CODE_VACANCY_INT_LANGUAGE, messagList, false, false));
                            } else if (market.equals(MARKET_JAL_SR_TH)) {
                                String[] messagList = new String[]{getString(R.string.vacancy_int_ja_language_change_button), getString(R.string.vacancy_int_en_language_change_button), getString(R.string.vacancy_int_th_language_change_button), getString(R.string.vacancy_int_language_change_cancel)};
                                MessageDialogFragment.show(getChildFragmentManager(), MessageParams.messageVacancyIntLanguage(REQUEST_CODE_VACANCY_INT_LANGUAGE, messagList, false, false));
                            } else if (market.equals(MARKET_JAL_SR_KR)) {
                                String[] messagList = new String[]{getString(R.string.vacancy_int_ja_language_change_button), getString(R.string.vacancy_int_en_language_change_button), getString(R.string.vacancy_int_ko_language_change_button), getString(R.string.vacancy_int_language_change_cancel)};
                                MessageDialogFragment.show(getChildFragmentManager(), MessageParams.messageVacancyIntLanguage(REQUEST_CODE_VACANCY_INT_LANGUAGE, messagList, false, false));
                            } else {
                                // Any other market is offered only Japanese, English and cancel.
                                String[] messagList = new String[]{getString(R.string.vacancy_int_ja_language_change_button), getString(R.string.vacancy_int_en_language_change_button), getString(R.string.vacancy_int_language_change_cancel)};
                                MessageDialogFragment.show(getChildFragmentManager(), MessageParams.messageVacancyIntLanguage(REQUEST_CODE_VACANCY_INT_LANGUAGE, messagList, false, false));
                            }
                        } else {
                            // Logs the booking event first, then searches in the language derived
                            // from the app locale. The second argument is false here, whereas the
                            // dialog path passes isCh.
                            FirebaseAnalyticsManager.getInstance(getActivity()).bookingAction("booking", null, null,"空席照会・予約_国際線");
                            String language = AppLocales.getLanguageCodeByAppLocale(AppLocales.getLocale(getResources()));
                            mViewModel.onSearchButtonClick(language, false);
                        }
                    }
                });
        // FLOATING loading overlay. It is shown and hidden by the loading-status observer at the
        // end of this method.
        final LoadingViewController loadingViewController = LoadingViewController.setup(view.findViewById(R.id.loading), LoadingViewController.Type.FLOATING);

        //region Observe
        mViewModel.airportsLiveData.observe(getViewLifecycleOwner(), new Observer<AirportsFlipViewObject<CityInt>>() {
            @Override
            public void onChanged(AirportsFlipViewObject<CityInt> value) {
                airportsFlipViewController.set(value);
            }
        });
        mViewModel.boardingDatesLiveData.observe(getViewLifecycleOwner(), new Observer<BoardingDatesVoset>() {
            @Override
            public void onChanged(BoardingDatesVoset value) {
                mBoardingDatesViewController.setValue(value);
                // The detail section's arrival part is expanded only for round trips, following
                // the same useInbound flag as the date tabs.
                mVacancyJpIntOneWayRoundTripDetailSettingViewController.setArrBoardingDatesExpanded(value.useInbound);
            }
        });
        mViewModel.passengerLiveData.observe(getViewLifecycleOwner(), new Observer<PassengerInt>() {
            @Override
            public void onChanged(PassengerInt value) {
                mPassengerViewController.setValue(value);
            }
        });
        mViewModel.classLiveData.observe(getViewLifecycleOwner(), new Observer<TextButtonViewObject<ClassInt>>() {
            @Override
            public void onChanged(TextButtonViewObject<ClassInt> value) {
                mClassViewController.setViewObject(value);
            }
        });
        mViewModel.useDetailLiveData.observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean value) {
                mVacancyJpIntOneWayRoundTripDetailSettingViewController.setDetailChecked(value);
            }
        });
        mViewModel.departureTimeFromLiveData.observe(getViewLifecycleOwner(), new Observer<TextMsViewObject<DepartureTimeIntVo>>() {
            @Override
            public void onChanged(TextMsViewObject<DepartureTimeIntVo> value) {
                mVacancyJpIntOneWayRoundTripDetailSettingViewController.setDepTimeValue(value);
            }
        });
        mViewModel.departureTimeToLiveData.observe(getViewLifecycleOwner(), new Observer<TextMsViewObject<DepartureTimeIntVo>>() {
            @Override
            public void onChanged(TextMsViewObject<DepartureTimeIntVo> value) {
                mVacancyJpIntOneWayRoundTripDetailSettingViewController.setArrTimeValue(value);
            }
        });
        mViewModel.useFlexibleLiveData.observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean value) {
                mVacancyJpIntOneWayRoundTripDetailSettingViewController.setUseFlexibleFlagChecked(value);
            }
        });
        mViewModel.searchButtonEnabledLiveData.observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean value) {
                mPrimaryButtonViewController.setEnabled(value);
            }
        });
        mViewModel.openPassengerActionLiveData.observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean value) {
                // null means no pending action. Any non-null value is only acknowledged back to
                // the view model through onAirportsActionDone.
                if (value == null) {
                    return;
                }

                mViewModel.onAirportsActionDone();
            }
        });
        mViewModel.openWebViewActionLiveData.observe(getViewLifecycleOwner(), new Observer<UiAction<WebParam, VacancyJpIntOneWayRoundTripViewModel.ViewModelData>>() {
            @Override
            public void onChanged(UiAction<WebParam, VacancyJpIntOneWayRoundTripViewModel.ViewModelData> viewmodelUiAction) {
                if (viewmodelUiAction == null) {
                    return;
                }
                // Navigates with the web parameters the view model built for the search, then
                // reports the action as handled.
                tryChangeScreenWebParams(viewmodelUiAction.value);
                mViewModel.onSearchButtonActionDone();
            }
        });
        mViewModel.showMessageActionLiveData.observe(getViewLifecycleOwner(), new Observer<MessageParam>() {
            @Override
            public void onChanged(MessageParam messageParam) {
                if (messageParam == null) {
                    return;
                }
                // Shows the view model's message and then reports it as shown, so the same
                // MessageParam is handed over as a finished action.
                MessageDialogFragment.show(getChildFragmentManager(), messageParam);
                mViewModel.onShowMessageActionDone();
            }
        });
        mViewModel.getUiLoadingStatusLiveData().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean value) {
                // Boolean.TRUE.equals treats null as false, so the overlay stays hidden until the
                // status is explicitly true.
                loadingViewController.setVisible(Boolean.TRUE.equals(value));
            }
        });
        //endregion
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resets the boarding dates every time the screen returns to the foreground, including
        // coming back from the web search.
        mViewModel.onBoardingDatesReset();
    }

    @Override
    public Class<VacancyJpIntOneWayRoundTripViewModel> getOwnedViewModelClass() {
        // Tells the ViewModelManager which class getViewModel in onCreate should supply.
        return VacancyJpIntOneWayRoundTripViewModel.class;
    }

    @Override
    public void onModalFullscreenSelectionAirportFragmentDone(ModalFullscreenSelectionIntAirportFragment.Type modalType, SelectionAirportTabEnum selectionAirportTabEnum, final String airportCode) {

        VacancyJpIntOneWayRoundTripViewModel.ViewModelData vmData = mViewModel.liveData.getValue();
        PassengerInt defPassengerInt = null;
        if (vmData != null) {
            // The new city's youth, German rail and Kyoto flags are looked up in the masters. Each
            // flag is false when the code is not found.
            CityInt city = vmData.masters.findJpIntCity(airportCode);
            boolean usePayYouth = (city != null && city.usePassengerYouth());
            boolean useGermanyRailway = (city != null && city.useGermanyRailway());
            boolean useKyotoCity = (city != null && city.useKyotoCity());
            boolean useAirportYouth = false;
            if (ModalFullscreenSelectionIntAirportFragment.Type.DEP == modalType) {
                // Reads the flag of the airport that was on this side before the change. The view
                // model is updated only at the end of this method, so the old endpoint is still
                // stored here.
                useAirportYouth = vmData.airportOutboundFrom != null && vmData.airportOutboundFrom.usePassengerYouth();
                boolean useAirportGermanyRailway = vmData.airportOutboundFrom != null && vmData.airportOutboundFrom.useGermanyRailway();
                boolean useAirportKyotoCity = vmData.airportOutboundFrom != null && vmData.airportOutboundFrom.useKyotoCity();
            } else if (ModalFullscreenSelectionIntAirportFragment.Type.ARR == modalType) {
                useAirportYouth = vmData.airportOutboundTo != null && vmData.airportOutboundTo.usePassengerYouth();
                boolean useAirportGermanyRailway = vmData.airportOutboundTo != null && vmData.airportOutboundTo.useGermanyRailway();
                boolean useAirportKyotoCity = vmData.airportOutboundTo != null && vmData.airportOutboundTo.useKyotoCity();
            }
            PassengerInt currentPassenger = mPassengerViewController.getValue();
            String selectionPassengerInformationUrl = vmData.selectionPassengerInformationUrl;

            // When the new city has no youth fare, youths are counted as adults. Example: adult 2,
            // youth 1, child 1, infant 0 gives defYouthAdultPassenger 3 and defPayYouth 0.
            int defYouthAdultPassenger = currentPassenger.adult;
            //youthがfalseの時は大人に足します。
            if (!usePayYouth) {
                defYouthAdultPassenger += currentPassenger.youth;
            }
            int defPayYouth = (usePayYouth ? currentPassenger.youth : 0);
            int adultCount = currentPassenger.adult;
            int childYouthInfantCount = currentPassenger.youth + currentPassenger.child + currentPassenger.infant;
            // A Kyoto city clears children and infants. Otherwise they are kept as they are.
            int defKyotoChild = (useKyotoCity ? 0 : currentPassenger.child);
            int defKyotoInfant = (useKyotoCity ? 0 : currentPassenger.infant);

            // The modal reopens when youth support changed and the party is not exactly one lone
            // adult, when a German-rail city meets infants, or when a Kyoto city meets children or
            // infants. Example: an old side with youth and a new side without, with adult 1 and
            // youth 1, gives childYouthInfantCount 1, so it reopens with 2 adults and 0 youths. A
            // party of 1 adult alone never reopens for the youth rule.
            if ((useAirportYouth != usePayYouth && !(adultCount == 1 && childYouthInfantCount == 0))
                    || (useGermanyRailway && currentPassenger.infant != 0)
                    || (useKyotoCity && (currentPassenger.child != 0 || currentPassenger.infant != 0))) {
                // The adjusted counts also go to the view model below. When none of the conditions
                // hold, defPassengerInt stays null.
                defPassengerInt = PassengerInt.create(defYouthAdultPassenger, defPayYouth, defKyotoChild, defKyotoInfant);
                // The fifth argument is true here, while a plain passenger tap passes false.
                ModalSelectionPassengerJpIntFragment.newInstance(defPassengerInt,
                        usePayYouth,
                        useGermanyRailway,
                        useKyotoCity,
                        true, selectionPassengerInformationUrl)
                        .show(getChildFragmentManager(), ModalSelectionPassengerJpIntFragment.class.getName());
            }
        } else {
            if (vmData != null && ModalFullscreenSelectionIntAirportFragment.Type.DEP == modalType) {
                defPassengerInt = PassengerInt.create(1, 0, 0, 0);
            }
        }

        // Sends the tab, code and adjusted counts, or null, to the side that was picked. Any type
        // other than DEP or ARR throws ImplementationException.
        switch (modalType) {
            case DEP:
                mViewModel.onAirportFromSelect(selectionAirportTabEnum, airportCode, defPassengerInt);
                break;
            case ARR:
                mViewModel.onAirportToSelect(selectionAirportTabEnum, airportCode, defPassengerInt);
                break;
            default:
                throw new ImplementationException();
        }
    }

    @Override
    public void onModalFullscreenSelectionAirportFragmentClose(@NonNull SelectionAirportTabEnum selectionAirportTabEnum) {
    }

    @Override
    public void onModalFullscreenSelectionBoardingDateFragmentDone(long boardingTimeMillis) {
        // Uses the tab the dates controller currently shows, so the chosen date is applied to that
        // tab's state.
        mViewModel.onBoardingDateSelect(mBoardingDatesViewController.getValue().useInbound, boardingTimeMillis);
    }

    @Override
    public void onModalFullscreenSelectionBoardingDatesFragmentDone(long boardingStartTimeMillis, long boardingEndTimeMillis) {
        // Round-trip counterpart of the single-date handler: both ends of the range go to the view
        // model along with the current tab flag.
        mViewModel.onBoardingDatesSelect(mBoardingDatesViewController.getValue().useInbound, boardingStartTimeMillis, boardingEndTimeMillis);
    }

    @Override
    public void onModalSelectionPassengerJpIntFragmentDone(PassengerInt passenger) {
        mViewModel.onPassengerSelect(passenger);
    }

    @Override
    public void onModalSelectionPassengerJpIntFragmentLink(String link) {
        // Links tapped inside the passenger modal are opened through the base class's
        // international-information helper.
        openUrl_Information_Int_Link(link);
    }

    @Override
    public void onModalSelectionClassJpIntFragmentDone(String classCode, ModalSelectionClassJpIntFragment.Type modalType) {
        // The modal type is ignored, so every class choice is applied the same way.
        mViewModel.onClassSelect(classCode);
    }

    @Override
    public void onModalSelectionJpIntDepartureTimeFragmentDone(ModalSelectionDepartureTimeJpIntFragment.Type modalType, String departureCode) {

        // DEP updates the departure-time filter and ARR the arrival-time filter. Any other type
        // throws ImplementationException.
        switch (modalType) {
            case DEP:
                mViewModel.onDepartureTimeFromSelect(departureCode);
                break;
            case ARR:
                mViewModel.onDepartureTimeToSelect(departureCode);
                break;
            default:
                throw new ImplementationException();
        }
    }

    @Override
    public void onMessageDialogPositiveButtonClick(MessageDialogFragment fragment, int requestCode, Bundle param) {
        // Positive and negative buttons only close the dialog. Search is started only from the
        // item buttons.
        fragment.dismiss();
    }

    @Override
    public void onMessageDialogNegativeButtonClick(MessageDialogFragment fragment, int requestCode, Bundle param) {
        fragment.dismiss();
    }

    @Override
    public void onMessageDialogNeutralButtonClick(MessageDialogFragment fragment, int requestCode, Bundle param) {

    }

    @Override
    public void onMessageDialogItemButtonClick(MessageDialogFragment fragment, int requestCode, Bundle param, String buttonLabel) {
        // Flags come from the dialog's param bundle and are false when it is null or lacks the
        // keys.
        Boolean isCh = (param != null && param.getBoolean(SAVE_KEY_IS_CH));
        Boolean isHK = (param != null && param.getBoolean(SAVE_KEY_IS_HK));
        String language = null;
        // The tapped label is matched against the same string resources used to build the dialog
        // buttons. Both the en and ch labels give "en". Example: in the HK dialog, tapping the hk
        // button with isHK true gives "zhhk".
        if (buttonLabel.equals(getString(R.string.vacancy_int_ja_language_change_button))) {
            language = "ja";
        } else if (buttonLabel.equals(getString(R.string.vacancy_int_en_language_change_button)) || buttonLabel.equals(getString(R.string.vacancy_int_ch_language_change_button))) {
            language = "en";
        } else if (buttonLabel.equals(getString(R.string.vacancy_int_cn_language_change_button))) {
            language = "zhcn";
        } else if (buttonLabel.equals(getString(R.string.vacancy_int_hk_language_change_button)) && isHK) {
            language = "zhhk";
        } else if (buttonLabel.equals(getString(R.string.vacancy_int_tw_language_change_button)) && !isHK) {
            language = "zhtw";
        } else if (buttonLabel.equals(getString(R.string.vacancy_int_id_language_change_button))) {
            language = "id";
        } else if (buttonLabel.equals(getString(R.string.vacancy_int_vn_language_change_button))) {
            language = "vn";
        } else if (buttonLabel.equals(getString(R.string.vacancy_int_th_language_change_button))) {
            language = "th";
        } else if (buttonLabel.equals(getString(R.string.vacancy_int_ko_language_change_button))) {
            language = "ko";
        } else {
            fragment.dismiss();
            return;
        }
        // Logs the same event as the direct search path, closes the dialog, then searches with the
        // chosen language and the isCh flag.
        FirebaseAnalyticsManager.getInstance(getActivity()).bookingAction("booking", null, null,"空席照会・予約_国際線");
        fragment.dismiss();
        mViewModel.onSearchButtonClick(language, isCh);
    }

    /**
     * Returns true when the view model's language does not fit the market. For CN, HK and TW, only
     * the other two Chinese variants count as a mismatch. For ER_CH, ID, VN, TH and KR, anything
     * but "ja" counts, so "en" does too. For any other market, a Chinese, Indonesian, Vietnamese,
     * Thai or Korean language counts. Example: CN with "en" gives false and a direct search, while
     * KR with "en" gives true and the dialog.
     */
    private boolean checkMarketLanguage(String market) {
        String selected = getSelectedLanguage();
        if (market.equals(MARKET_JAL_SR_CN) && (selected.equals("zhhk") || selected.equals("zhtw"))) {
            return true;
        } else if (market.equals(MARKET_JAL_SR_HK) && (selected.equals("zhcn") || selected.equals("zhtw"))) {
            return true;
        } else if (market.equals(MARKET_JAL_SR_TW) && (selected.equals("zhhk") || selected.equals("zhcn"))) {
            return true;
        } else if (market.equals(MARKET_JAL_ER_CH) && !selected.equals("ja")) {
            return true;
        } else if (market.equals(MARKET_JAL_SR_ID) && !selected.equals("ja")) {
            return true;
        } else if (market.equals(MARKET_JAL_SR_VN) && !selected.equals("ja")) {
            return true;
        } else if (market.equals(MARKET_JAL_SR_TH) && !selected.equals("ja")) {
            return true;
        } else if (market.equals(MARKET_JAL_SR_KR) && !selected.equals("ja")) {
            return true;
        } else if (!market.equals(MARKET_JAL_SR_CN) && !market.equals(MARKET_JAL_SR_HK) && !market.equals(MARKET_JAL_SR_TW) && !market.equals(MARKET_JAL_SR_ID) && !market.equals(MARKET_JAL_SR_VN) && !market.equals(MARKET_JAL_SR_TH) && !market.equals(MARKET_JAL_SR_KR) && (selected.equals("zhcn") || selected.equals("zhhk") || selected.equals("zhtw") || selected.equals("id") || selected.equals("vn") || selected.equals("th") || selected.equals("ko"))) {
            return true;
        }
        return false;
    }

    private String getSelectedLanguage() {
        // Reads the language held in the view model's data, not the app locale that the direct
        // search path uses. Returns null when the view model is not set.
        return mViewModel == null ? null : mViewModel.liveData.getValue().language;
    }
}
