/*
 * Drives a flight search form on which the user picks departure and arrival cities, travel dates,
 * passengers, cabin classes and optional detail settings, then moves on to web screens. onCreate
 * fetches the view model, and onViewCreated wires each view controller to click handlers that open
 * modal pickers with the child fragment manager. The pickers report back through the listener
 * callbacks at the bottom, which pass each choice to the view model. View model LiveData observers
 * then push the new state into the controllers. One-shot navigation and message events are acted
 * on and then acknowledged through the matching on…Done call. Click handlers also read the view
 * model's current ViewModelData snapshot directly, so they see the same state the observers
 * render.
 */
package jp.co.norvolin.dom.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.CompoundButton;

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
import jp.co.norvolin.dom.utils.PassengerInt;
import jp.co.norvolin.dom.utils.UiAction;
import jp.co.norvolin.dom.utils.WebParam;
import jp.co.norvolin.dom.viewcontrollers.AirportsFlipViewController;
import jp.co.norvolin.dom.viewcontrollers.BoardingDatesViewController;
import jp.co.norvolin.dom.viewcontrollers.ListButtonViewController;
import jp.co.norvolin.dom.viewcontrollers.LoadingViewController;
import jp.co.norvolin.dom.viewcontrollers.PassengerIntViewController;
import jp.co.norvolin.dom.viewcontrollers.PrimaryButtonViewController;
import jp.co.norvolin.dom.viewcontrollers.TextButtonIsmViewController;
import jp.co.norvolin.dom.viewcontrollers.TextInfoViewController;
import jp.co.norvolin.dom.viewcontrollers.VacancyJpIntAwardTicketDetailSettingViewController;
import jp.co.norvolin.dom.viewmodels.VacancyJpIntAwardTicketViewModel;
import jp.co.norvolin.dom.viewobjects.AirportsFlipViewObject;
import jp.co.norvolin.dom.viewobjects.TextButtonIsmViewObject;
import jp.co.norvolin.dom.viewobjects.TextMsViewObject;
import jp.co.norvolin.dom.views.ExpandableLayout;
import jp.co.norvolin.dom.vos.DepartureTimeIntVo;
import jp.co.norvolin.dom.vosets.BoardingDatesVoset;

import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Implements the result listener of every modal it opens. Most callbacks only route the chosen
 * value to the matching view model method; the airport and class callbacks first adjust related
 * passenger or return-class values.
 */
public class VacancyJpIntAwardTicketFragment extends BaseFragment implements
        PresentationHelper.ViewModelManager.ViewModelOwner<VacancyJpIntAwardTicketViewModel>,
        ModalFullscreenSelectionIntAirportFragment.Listener,
        ModalFullscreenSelectionBoardingDateFragment.Listener,
        ModalFullscreenSelectionBoardingDatesFragment.Listener,
        ModalSelectionPassengerJpIntFragment.Listener,
        ModalSelectionClassJpIntAwardTicketFragment.Listener,
        ModalSelectionDepartureTimeJpIntFragment.Listener {

    /**
     * Takes no arguments and sets no arguments bundle; all initial form state comes from the view
     * model.
     */
    public static VacancyJpIntAwardTicketFragment newInstance() {
        return new VacancyJpIntAwardTicketFragment();
    }

    /**
     * Set in onCreate and used by every handler and observer; its liveData value is the snapshot
     * that click handlers read for URLs, tab state and city pairs.
     */
    private VacancyJpIntAwardTicketViewModel mViewModel;
    /**
     * Shows the outbound departure and arrival cities; its values are written only by the
     * airportsLiveData observer.
     */
    private AirportsFlipViewController<CityInt> mAirportsFlipViewController;
    private BoardingDatesViewController mBoardingDatesViewController;
    private PassengerIntViewController mPassengerViewController;
    /**
     * Outbound class picker; its current class code is also passed to the return class picker so
     * that picker knows the outbound choice.
     */
    private TextButtonIsmViewController<ClassInt> mDepClass;
    /**
     * Second boarding-date section, expanded or collapsed from BoardingDatesVoset.useInbound in
     * the boarding dates observer.
     */
    private ExpandableLayout mExpandableLayoutBoardingDates;
    private TextButtonIsmViewController<ClassInt> mArrClass;
    /**
     * Holds the open-jaw airports, departure time pickers and the three check boxes; it also
     * receives the scroll-following layout listener.
     */
    private VacancyJpIntAwardTicketDetailSettingViewController mVacancyJpIntAwardTicketDetailSettingViewController;
    private PrimaryButtonViewController mPrimaryButtonViewController;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The cast relies on getViewModel returning an instance of the class named by
        // getOwnedViewModelClass below.
        mViewModel = (VacancyJpIntAwardTicketViewModel) getViewModel();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_vacancy_jp_int_awardticket, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Looked up here only so the layout listener below can scroll it.
        NestedScrollView scrollView = view.findViewById(R.id.scrollView);
        View.OnLayoutChangeListener onLayoutChangeListener = new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Height growth of the view whose layout changed, e.g. 200 px before and 350 px
                // after gives 150, so the scroll view moves down 150 px to keep newly expanded
                // content in sight. A shrink or no change gives zero or less and leaves the scroll
                // untouched.
                int bottmoDiff = (bottom - top) - (oldBottom - oldTop);

                if (bottmoDiff > 0) {
                    scrollView.scrollBy(0, bottmoDiff);
                }
            }
        };

        // Info block whose click opens the URL held in the view model snapshot.
        TextInfoViewController.setup(view.findViewById(R.id.info), R.string.vacancy_int_awardticket_info, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When beginUiBlockingAction returns true the click is dropped; every handler that
                // opens a modal or changes screen from a controller starts with this guard.
                if (beginUiBlockingAction()) {
                    return;
                }

                // The snapshot can be null before the view model has published data; the click
                // then does nothing.
                if (mViewModel.liveData.getValue() == null) {
                    return;
                }
                String url = mViewModel.liveData.getValue().interChangeMileToTokutenUrl;
                tryChangeScreenUrl(url);
            }
        });

        // NO_FLIP controller, so onFlipButtonClick below is left empty. Both click handlers hand
        // the modal a (from, to) city code pair: the clicked side comes from the controller's
        // value and the other side from the snapshot.
        mAirportsFlipViewController = AirportsFlipViewController.setup(view.findViewById(R.id.airports), AirportsFlipViewController.Type.NO_FLIP, new AirportsFlipViewController.Listener<CityInt>() {
            @Override
            public void onAirportDepClick(CityInt value) {
                if (beginUiBlockingAction()) {
                    return;
                }

                // Read without a null check, unlike the info click above.
                VacancyJpIntAwardTicketViewModel.ViewModelData viewModelData = mViewModel.liveData.getValue();
                ModalFullscreenSelectionIntAirportFragment
                        .newInstance(viewModelData.airportSelectedTab.identifier,
                                ModalFullscreenSelectionIntAirportFragment.Type.DEP,
                                true, false,
                                (value == null) ? null : value.cityCode,
                                (viewModelData.airportOutboundTo == null)
                                        ? null : viewModelData.airportOutboundTo.cityCode
                        )
                        .show(getChildFragmentManager(), ModalFullscreenSelectionIntAirportByNameFragment.class.getName());
            }

            // Mirror of the departure handler: outbound departure code from the snapshot, arrival
            // code from the clicked value.
            @Override
            public void onAirportArrClick(CityInt value) {
                if (beginUiBlockingAction()) {
                    return;
                }

                VacancyJpIntAwardTicketViewModel.ViewModelData viewModelData = mViewModel.liveData.getValue();
                ModalFullscreenSelectionIntAirportFragment
                        .newInstance(viewModelData.airportSelectedTab.identifier,
                                ModalFullscreenSelectionIntAirportFragment.Type.ARR,
                                true, false,
                                (viewModelData.airportOutboundFrom == null)
                                        ? null : viewModelData.airportOutboundFrom.cityCode,
                                (value == null) ? null : value.cityCode
                        )
                        .show(getChildFragmentManager(), ModalFullscreenSelectionIntAirportByNameFragment.class.getName());
            }

            @Override
            public void onFlipButtonClick(CityInt valueDep, CityInt valueArr) {
                // 使用しない
            }
        });

        // The tab change passes the current dates to the view model as boxed millis, or null when
        // a side has no date, along with whether the return leg is in use.
        mBoardingDatesViewController = BoardingDatesViewController.setup((ViewStub) view.findViewById(R.id.item_boardingDates), new BoardingDatesViewController.Listener() {
            @Override
            public void onTabChange(BoardingDatesVoset value) {
                mViewModel.onBoardingDatesTabSelect(value.useInbound,
                        (value.outboundLocaleTime == null) ? null : Long.valueOf(value.outboundLocaleTime.utcTimeMillis),
                        (value.inboundLocaleTime == null) ? null : Long.valueOf(value.inboundLocaleTime.utcTimeMillis));
            }

            @Override
            public void onItemClick(BoardingDatesVoset value) {
                if (beginUiBlockingAction()) {
                    return;
                }

                // Each leg without a date is sent as -1L.
                long outboundLocalTimeMillis = (value.outboundLocaleTime == null) ? -1L : value.outboundLocaleTime.utcTimeMillis;
                long inboundLocalTimeMillis = (value.inboundLocaleTime == null) ? -1L : value.inboundLocaleTime.utcTimeMillis;
                // The selectable range runs from JalHelper.getAfterXDayTimeMillis(0) to
                // getAfterXDayTimeMillis(360).
                long minTimeMillis = JalHelper.getAfterXDayTimeMillis(0);
                long maxTimeMillis = JalHelper.getAfterXDayTimeMillis(360);
                // With a return leg the two-date picker opens; otherwise the single-date picker
                // opens with only the outbound date. The picker type decides which Done callback
                // fires later.
                if (value.useInbound) {
                    ModalFullscreenSelectionBoardingDatesFragment
                            .newInstance(ModalFullscreenSelectionBoardingDatesFragment.Type.INT_AWARDTICKET,
                                    outboundLocalTimeMillis, inboundLocalTimeMillis, minTimeMillis, maxTimeMillis, false)
                            .show(getChildFragmentManager(), ModalFullscreenSelectionBoardingDatesFragment.class.getName());
                } else {
                    ModalFullscreenSelectionBoardingDateFragment
                            .newInstance(ModalFullscreenSelectionBoardingDateFragment.Type.INT_AWARDTICKET,
                                    outboundLocalTimeMillis, minTimeMillis, maxTimeMillis)
                            .show(getChildFragmentManager(), ModalFullscreenSelectionBoardingDateFragment.class.getName());
                }
            }
        });

        // Passenger row. The click opens the passenger picker with the controller's current
        // counts, the snapshot's youth flag and the info URL.
        mPassengerViewController = PassengerIntViewController.setup((ViewStub) view.findViewById(R.id.passenger),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (beginUiBlockingAction()) {
                            return;
                        }

                        VacancyJpIntAwardTicketViewModel.ViewModelData viewModelData = mViewModel.liveData.getValue();
                        if (mViewModel.liveData.getValue() == null) {
                            return;
                        }
                        String url = mViewModel.liveData.getValue().selectionPassengerInformationUrl;

                        // Falls back to false when no snapshot exists. This call passes false as
                        // its fifth flag, while the airport callback passes true when it reopens
                        // the picker itself.
                        boolean oldUseYouth = (viewModelData != null) && viewModelData.useYouth;
                        ModalSelectionPassengerJpIntFragment
                                .newInstance(mPassengerViewController.getValue(),
                                        oldUseYouth, false, false, false,
                                        url
                                )
                                .show(getChildFragmentManager(), ModalSelectionPassengerJpIntFragment.class.getName());
                    }
                });

        // Opens the class picker for the outbound leg with the current class code, or null if
        // none, and no outbound class to compare against.
        mDepClass = TextButtonIsmViewController.setup(view.findViewById(R.id.dep_class),
                TextButtonIsmViewController.Type.INT_DEP_CLASS,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (beginUiBlockingAction()) {
                            return;
                        }

                        ModalSelectionClassJpIntAwardTicketFragment
                                .newInstance(
                                        (mDepClass.getValue() == null) ? null : mDepClass.getValue().classCode,
                                        ModalSelectionClassJpIntAwardTicketFragment.Type.AWARD_TICKET_DEP,
                                        null)
                                .show(getChildFragmentManager(), ModalSelectionClassJpIntFragment.class.getName());

                    }
                });

        // Looked up once; the boarding dates observer toggles it.
        mExpandableLayoutBoardingDates = view.findViewById(R.id.expandableLayout_boardingDates1);

        // Return class picker; it also receives the outbound class code so it can judge the return
        // choice against it.
        mArrClass = TextButtonIsmViewController.setup(view.findViewById(R.id.arr_class),
                TextButtonIsmViewController.Type.INT_ARR_CLASS,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (beginUiBlockingAction()) {
                            return;
                        }

                        ModalSelectionClassJpIntAwardTicketFragment
                                .newInstance(
                                        (mArrClass.getValue() == null) ? null : mArrClass.getValue().classCode,
                                        ModalSelectionClassJpIntAwardTicketFragment.Type.AWARD_TICKET_ARR,
                                        (mDepClass.getValue() == null) ? null : mDepClass.getValue().classCode
                                )
                                .show(getChildFragmentManager(), ModalSelectionClassJpIntFragment.class.getName());

                    }
                });

        // The open-jaw airport handlers both pass the outbound from and to codes, not the clicked
        // value, and only the DEP_RETURN or ARR_RETURN type tells the modal which slot is being
        // edited. The three check boxes write straight to the view model; the flexible-flag box
        // maps to onUseUserTravellingSelect.
        mVacancyJpIntAwardTicketDetailSettingViewController = VacancyJpIntAwardTicketDetailSettingViewController.setup(
                view.findViewById(R.id.detailsetting),
                onLayoutChangeListener,
                new VacancyJpIntAwardTicketDetailSettingViewController.Listener() {
                    @Override
                    public void onAirportDepClick(CityInt value) {
                        if (beginUiBlockingAction()) {
                            return;
                        }

                        VacancyJpIntAwardTicketViewModel.ViewModelData viewModelData = mViewModel.liveData.getValue();

                        ModalFullscreenSelectionIntAirportFragment
                                .newInstance(viewModelData.airportSelectedTab.identifier,
                                        ModalFullscreenSelectionIntAirportFragment.Type.DEP_RETURN,
                                        true, false,
                                        (viewModelData.airportOutboundFrom == null)
                                                ? null : viewModelData.airportOutboundFrom.cityCode,
                                        (viewModelData.airportOutboundTo == null)
                                                ? null : viewModelData.airportOutboundTo.cityCode
                                )
                                .show(getChildFragmentManager(), ModalFullscreenSelectionIntAirportByNameFragment.class.getName());
                    }

                    @Override
                    public void onAirportArrClick(CityInt value) {
                        if (beginUiBlockingAction()) {
                            return;
                        }

                        VacancyJpIntAwardTicketViewModel.ViewModelData viewModelData = mViewModel.liveData.getValue();

                        ModalFullscreenSelectionIntAirportFragment
                                .newInstance(viewModelData.airportSelectedTab.identifier,
                                        ModalFullscreenSelectionIntAirportFragment.Type.ARR_RETURN,
                                        true, false,
                                        (viewModelData.airportOutboundFrom == null)
                                                ? null : viewModelData.airportOutboundFrom.cityCode,
                                        (viewModelData.airportOutboundTo == null)
                                                ? null : viewModelData.airportOutboundTo.cityCode)
                                .show(getChildFragmentManager(), ModalFullscreenSelectionIntAirportByNameFragment.class.getName());
                    }

                    @Override
                    public void onFlipButtonClick(CityInt valueDep, CityInt valueArr) {
                        // 使用しない
                    }

                    @Override
                    public void onSettingDepClick(DepartureTimeIntVo value) {
                        if (beginUiBlockingAction()) {
                            return;
                        }

                        // Sends the clicked value's code only when the controller already holds a
                        // departure time value, otherwise null, so the picker opens with no
                        // preselection.
                        ModalSelectionDepartureTimeJpIntFragment.newInstance(
                                    (mVacancyJpIntAwardTicketDetailSettingViewController.getDepTimeValue() == null)
                                                ? null : value.code,
                                    ModalSelectionDepartureTimeJpIntFragment.Type.DEP)
                                    .show(getChildFragmentManager(),ModalSelectionDepartureTimeJpIntFragment.class.getName());
                    }

                    @Override
                    public void onSettingArrClick(DepartureTimeIntVo value) {
                        if (beginUiBlockingAction()) {
                            return;
                        }

                        // Same rule as the departure time picker, keyed on the arrival time value
                        // and opened as Type.ARR.
                        ModalSelectionDepartureTimeJpIntFragment.newInstance(
                                    (mVacancyJpIntAwardTicketDetailSettingViewController.getArrTimeValue() == null)
                                                ? null : value.code,
                                    ModalSelectionDepartureTimeJpIntFragment.Type.ARR)
                                    .show(getChildFragmentManager(),ModalSelectionDepartureTimeJpIntFragment.class.getName());

                    }

                    @Override
                    public void onUseDetailCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        mViewModel.onUseDetailSelect(isChecked);
                    }

                    @Override
                    public void onUseOpenJawCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        mViewModel.onUseOpenjawSelect(isChecked);
                    }

                    @Override
                    public void onUseFlexibleFlagCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        mViewModel.onUseUserTravellingSelect(isChecked);
                    }
                }
        );

        // Search button. It has no UI-blocking guard; it logs an analytics event with fixed
        // labels, then asks the view model to search in the app's current language. The resulting
        // web parameters come back through searchButtonActionLiveData.
        mPrimaryButtonViewController = PrimaryButtonViewController.setup((ViewStub) view.findViewById(R.id.button_search),
                R.string.vacancy_dom_awardticket_button_bookTickets, 0,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FirebaseAnalyticsManager
                                .getInstance(getActivity())
                                .awardBookingAction(
                                        "award_booking",
                                        null,
                                        null,
                                        "\u7a7a\u5e2d\u7167\u4f1a\u30fb\u4e88\u7d04_\u56fd\u969b\u7dda");

                        String languageCode = AppLocales.getLanguageCodeByAppLocale(AppLocales.getLocale(getResources()));
                        mViewModel.onSearchButtonClick(languageCode);
                    }
                });

        // Link button following the same pattern: fixed analytics labels, then the language code,
        // with the result arriving through confirmReservationButtonActionLiveData.
        ListButtonViewController.setup(view.findViewById(R.id.buttin_link),
                R.string.vacancy_int_awardticket_link, 0, 0,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FirebaseAnalyticsManager
                                .getInstance(getActivity())
                                .awardMyBookingAction(
                                        "award_my booking",
                                        null,
                                        null,
                                        "\u7a7a\u5e2d\u7167\u4f1a\u30fb\u4e88\u7d04_\u56fd\u969b\u7dda");

                        String languageCode = AppLocales.getLanguageCodeByAppLocale(AppLocales.getLocale(getResources()));
                        mViewModel.onConfirmReservationButtonClick(languageCode);
                    }
                });

        // リンクボタン（日本語の場合のみ表示）
        final String languageCodeJA = "ja";
        // The extra link is only set up when the app locale's language code is "ja"; for any other
        // language the view is hidden with GONE so it takes no space.
        if (languageCodeJA.equals(AppLocales.getLanguageCodeByAppLocale(AppLocales.getLocale(getResources())))) {
            ListButtonViewController
                    .setup(view.findViewById(R.id.button_fromOverseas),
                            R.string.vacancy_int_awardticket_link2, 0, 0,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mViewModel.onJalTopButtonClick();
                                }
                            });
        } else {
            view.findViewById(R.id.button_fromOverseas).setVisibility(View.GONE);
        }

        // Floating loading overlay, driven by the view model's loading status observer at the end.
        final LoadingViewController loadingViewController = LoadingViewController.setup(view.findViewById(R.id.loading), LoadingViewController.Type.FLOATING);

        // Every observer is bound to getViewLifecycleOwner, so each registration ends with the
        // view. When the view is recreated the observers register again and receive each
        // LiveData's latest value.
        mViewModel.airportsLiveData.observe(getViewLifecycleOwner(), new Observer<AirportsFlipViewObject<CityInt>>() {
            @Override
            public void onChanged(AirportsFlipViewObject<CityInt> value) {
                mAirportsFlipViewController.set(value);
            }
        });

        // One flag, useInbound, both expands the second date row and opens the open-jaw section.
        // Rendering the dates and toggling both sections happen together on every emission.
        mViewModel.boardingDatesLiveData.observe(getViewLifecycleOwner(), new Observer<BoardingDatesVoset>() {
            @Override
            public void onChanged(BoardingDatesVoset value) {
                mBoardingDatesViewController.setValue(value);
                mExpandableLayoutBoardingDates.setExpanded(value.useInbound);
                mVacancyJpIntAwardTicketDetailSettingViewController.setExpanded_OpenJaw(value.useInbound);
            }
        });

        mViewModel.passengerLiveData.observe(getViewLifecycleOwner(), new Observer<PassengerInt>() {
            @Override
            public void onChanged(PassengerInt value) {
                mPassengerViewController.setValue(value);
            }
        });

        mViewModel.depClassLiveData.observe(getViewLifecycleOwner(), new Observer<TextButtonIsmViewObject<ClassInt>>() {
            @Override
            public void onChanged(TextButtonIsmViewObject<ClassInt> value) {
                mDepClass.setViewObject(value);
            }
        });

        mViewModel.arrClassLiveData.observe(getViewLifecycleOwner(), new Observer<TextButtonIsmViewObject<ClassInt>>() {
            @Override
            public void onChanged(TextButtonIsmViewObject<ClassInt> value) {
                mArrClass.setViewObject(value);
            }
        });

        // The three detail-setting flags each have their own LiveData and setter; the check box
        // callbacks above send changes the other way.
        mViewModel.useDetailLiveData.observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean value) {
                mVacancyJpIntAwardTicketDetailSettingViewController.setUseDetailChecked(value);
            }
        });

        mViewModel.useOpenjawLiveData.observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean value) {
                mVacancyJpIntAwardTicketDetailSettingViewController.setUseOpenJawChecked(value);
            }
        });

        // Open-jaw airport pair rendered inside the detail settings section.
        mViewModel.openjawAirportsLiveData.observe(getViewLifecycleOwner(), new Observer<AirportsFlipViewObject<CityInt>>() {
            @Override
            public void onChanged(AirportsFlipViewObject<CityInt> value) {
                mVacancyJpIntAwardTicketDetailSettingViewController.setDepOpenJaw(value);

            }
        });

        // Departure time values for the two pickers; the time click handlers read them back
        // through getDepTimeValue and getArrTimeValue.
        mViewModel.departureTimeFromLiveData.observe(getViewLifecycleOwner(), new Observer<TextMsViewObject<DepartureTimeIntVo>>() {
            @Override
            public void onChanged(TextMsViewObject<DepartureTimeIntVo> value) {
                mVacancyJpIntAwardTicketDetailSettingViewController.setDepTimeValue(value);
            }
        });

        mViewModel.departureTimeToLiveData.observe(getViewLifecycleOwner(), new Observer<TextMsViewObject<DepartureTimeIntVo>>() {
            @Override
            public void onChanged(TextMsViewObject<DepartureTimeIntVo> value) {
                mVacancyJpIntAwardTicketDetailSettingViewController.setArrTimeValue(value);
            }
        });

        mViewModel.useUserTravellingLiveData.observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean value) {
                mVacancyJpIntAwardTicketDetailSettingViewController.setUseFlexibleFlagChecked(value);
            }
        });

        // The view model alone decides whether search is allowed.
        mViewModel.searchButtonEnabledLiveData.observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean value) {
                mPrimaryButtonViewController.setEnabled(value);
            }
        });

        // Null is skipped. After the WebParam goes to tryChangeScreenWebParams the view model is
        // told through onSearchButtonActionDone. LiveData redelivers its last value to a newly
        // registered observer, so this acknowledgement is what lets the view model stop the same
        // navigation from running again after the view is recreated.
        mViewModel.searchButtonActionLiveData.observe(getViewLifecycleOwner(), new Observer<UiAction<WebParam, VacancyJpIntAwardTicketViewModel.ViewModelData>>() {
            @Override
            public void onChanged(UiAction<WebParam, VacancyJpIntAwardTicketViewModel.ViewModelData> action) {
                if (action == null) {
                    return;
                }

                tryChangeScreenWebParams(action.value);
                mViewModel.onSearchButtonActionDone();
            }
        });

        // Same handle-then-acknowledge pattern for the reservation confirmation link.
        mViewModel.confirmReservationButtonActionLiveData.observe(getViewLifecycleOwner(), new Observer<UiAction<WebParam, VacancyJpIntAwardTicketViewModel.ViewModelData>>() {
            @Override
            public void onChanged(UiAction<WebParam, VacancyJpIntAwardTicketViewModel.ViewModelData> action) {
                if (action == null) {
                    return;
                }

                tryChangeScreenWebParams(action.value);
                mViewModel.onConfirmReservationButtonActionDone();
            }
        });

        // Same pattern for the link that is only shown for the "ja" locale.
        mViewModel.jalTopButtonActionLiveData.observe(getViewLifecycleOwner(), new Observer<UiAction<WebParam, VacancyJpIntAwardTicketViewModel.ViewModelData>>() {
            @Override
            public void onChanged(UiAction<WebParam, VacancyJpIntAwardTicketViewModel.ViewModelData> action) {
                if (action == null) {
                    return;
                }

                tryChangeScreenWebParams(action.value);
                mViewModel.onJalTopButtonActionDone();
            }
        });

        // Shows the message dialog once and acknowledges it so a redelivered value can be cleared
        // by the view model.
        mViewModel.showMessageActionLiveData.observe(getViewLifecycleOwner(), new Observer<MessageParam>() {
            @Override
            public void onChanged(MessageParam value) {
                if (value == null) {
                    return;
                }

                MessageDialogFragment.show(getChildFragmentManager(), value);
                mViewModel.onShowMessageActionDone();
            }
        });

        mViewModel.getUiLoadingStatusLiveData().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean value) {
                // BooleanUtils.isTrue treats null as false, so an unset status hides the overlay.
                loadingViewController.setVisible(BooleanUtils.isTrue(value));
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, including a return from a web screen, so the view model can reset
        // the boarding dates each time the form comes back into view.
        mViewModel.onBoardingDatesReset();
    }

    @Override
    public Class<VacancyJpIntAwardTicketViewModel> getOwnedViewModelClass() {
        // Tells the view model manager which class to supply; onCreate casts to this same type.
        return VacancyJpIntAwardTicketViewModel.class;
    }

    /**
     * Before the chosen city is stored, this checks whether youth eligibility changes between the
     * city in the edited slot and the new city. If it does, the passenger picker may be reopened
     * with adjusted counts. Those adjusted counts, or null when no picker was opened here, travel
     * with the city to the view model method for that slot.
     */
    @Override
    public void onModalFullscreenSelectionAirportFragmentDone(ModalFullscreenSelectionIntAirportFragment.Type dialogType, SelectionAirportTabEnum stateSelectedTab, String cityCode) {
        // With no snapshot the passenger check is skipped and newValue stays null, but the
        // selection is still forwarded below.
        VacancyJpIntAwardTicketViewModel.ViewModelData viewModelData = mViewModel.liveData.getValue();

        PassengerInt newValue = null;
        if (viewModelData != null) {
            // The lookup may return null; newUseYouth then counts as false.
            CityInt city = viewModelData.masters.findJpIntCity(cityCode);

            // DepかArrで異なるCityデータを扱う
            CityInt target = null;
            CityInt from = null;
            CityInt to = null;
            // target is the city now in the slot being replaced. For the open-jaw slots, from and
            // to also hold the outbound pair, which can keep youth allowed elsewhere in the trip.
            switch (dialogType) {
                case DEP:
                    target = viewModelData.airportOutboundFrom;
                    break;
                case ARR:
                    target = viewModelData.airportOutboundTo;
                    break;
                case DEP_RETURN:
                    target = viewModelData.airportInboundFrom;
                    from = viewModelData.airportOutboundFrom;
                    to = viewModelData.airportOutboundTo;
                    break;
                case ARR_RETURN:
                    target = viewModelData.airportInboundTo;
                    from = viewModelData.airportOutboundFrom;
                    to = viewModelData.airportOutboundTo;
                    break;
                default:
                    // Any other dialog type is treated as a programming error.
                    throw new ImplementationException();
            }


            // Youth利用有無が変わる場合は搭乗者選択をやり直させる
            {
                PassengerInt oldValue = mPassengerViewController.getValue();
                String passengerInformationUrl = viewModelData.selectionPassengerInformationUrl;

                // Youth, child and infant are summed only to detect the one-adult-alone case.
                int oldAdult = oldValue.adult;
                int oldNonAdult = oldValue.youth + oldValue.child + oldValue.infant;
                boolean oldUseYouth = (target != null) && target.usePassengerYouth();
                boolean newUseYouth = (city != null) && city.usePassengerYouth();

                // One adult with nobody else is valid either way, so the picker is only reopened
                // when eligibility flips and the party is larger, e.g. 2 adults and 1 child.
                if (oldUseYouth != newUseYouth && !(oldAdult == 1 && oldNonAdult == 0)) {
                    int adult = oldValue.adult;
                    int child = oldValue.child;
                    int infant = oldValue.infant;
                    int youth = oldValue.youth;

                    // When the new city allows youth, create gets 0 as its second argument with
                    // adult, child and infant unchanged. The picker reopens with youth enabled and
                    // its fifth flag true.
                    if (newUseYouth) {
                        // Youth画面を起動させる場合のみ
                        newValue = PassengerInt.create(adult, 0, child, infant);

                        ModalSelectionPassengerJpIntFragment
                                .newInstance(newValue, newUseYouth, false, false, true, passengerInformationUrl)
                                .show(getChildFragmentManager(), ModalSelectionPassengerJpIntFragment.class.getName());
                    }
                    else if ((from == null || !from.usePassengerYouth()) && (to == null || !to.usePassengerYouth()))
                    {
                        // Youthが選択されていなければ起動させる
                        newValue = PassengerInt.create(adult + youth, 0, child, infant);

                        ModalSelectionPassengerJpIntFragment
                                .newInstance(newValue, newUseYouth, false, false, true, passengerInformationUrl)
                                .show(getChildFragmentManager(), ModalSelectionPassengerJpIntFragment.class.getName());
                    }
                }
            }
        }

        // DepかArrで異なるイベントをVMにWRITEする
        switch (dialogType) {
            // The same newValue goes to the view model even when a picker was opened, so the
            // stored passengers match what the picker starts from.
            case DEP:
                mViewModel.onAirportFromSelect(stateSelectedTab, cityCode, newValue);
                break;
            case ARR:
                mViewModel.onAirportToSelect(stateSelectedTab, cityCode, newValue);
                break;
            case DEP_RETURN:
                mViewModel.onOpenJawFromSelect(stateSelectedTab, cityCode, newValue);
                break;
            case ARR_RETURN:
                mViewModel.onOpenJawToSelect(stateSelectedTab, cityCode, newValue);
                break;
            default:
                throw new ImplementationException();
        }
    }

    /**
     * Closing without a choice needs no action here.
     */
    @Override
    public void onModalFullscreenSelectionAirportFragmentClose(SelectionAirportTabEnum stateSelectedTab) {

    }

    @Override
    public void onModalFullscreenSelectionBoardingDateFragmentDone(long timeMillis) {
        // Whether the trip has a return leg is read from the controller's current value, not
        // passed by the picker.
        mViewModel.onBoardingDateSelect(mBoardingDatesViewController.getValue().useInbound, timeMillis);
    }

    @Override
    public void onModalFullscreenSelectionBoardingDatesFragmentDone(long outboundTimeMillis, long inboudnTimeMillis) {
        // Both dates go to the view model together, with the same useInbound source as the
        // single-date case.
        mViewModel.onBoardingDatesSelect(mBoardingDatesViewController.getValue().useInbound, outboundTimeMillis, inboudnTimeMillis);
    }

    @Override
    public void onModalSelectionPassengerJpIntFragmentDone(PassengerInt value) {
        // The picker's result replaces the passenger counts through the view model, which
        // republishes them via passengerLiveData.
        mViewModel.onPassengerSelect(value);
    }

    @Override
    public void onModalSelectionPassengerJpIntFragmentLink(String value) {
        // Links tapped inside the passenger picker are opened by the base fragment helper.
        openUrl_Information_Int_Link(value);
    }

    @Override
    public void onModalSelectionClassJpIntFragmentDone(String classCode, ModalSelectionClassJpIntAwardTicketFragment.Type type) {
        // Both current class codes come from the snapshot; without one they stay null and the
        // "9FE" rules compare against null.
        VacancyJpIntAwardTicketViewModel.ViewModelData viewModelData = mViewModel.liveData.getValue();

        String classStrDep = null;
        if (viewModelData != null) {
            classStrDep = mViewModel.liveData.getValue().classOutboundVo.classCode;

        }
        String classStrArr = null;
        if (viewModelData != null) {
            classStrArr = mViewModel.liveData.getValue().classInbound.classCode;
        }
        // Only the outbound class drives the rules below, so they are evaluated for both picker
        // types.
        String strClass =classStrDep;

        // [出発地クラス]が9FEから別クラスに変更された場合 → [返便クラス]を9YEに設定
        // [出発地クラス]が9FE以外から9FEに変更された場合 → [返便クラス]を9FEに設定
        if (StringUtils.equals("9FE",strClass) && !StringUtils.equals(strClass, classCode)) {
            // classStrArr otherwise keeps the current return class code, so picking a non-"9FE"
            // class over a non-"9FE" outbound leaves the return class as it was.
            classStrArr = "9YE";
        }
        else if (!StringUtils.equals("9FE",strClass) && StringUtils.equals("9FE",classCode)) {
            classStrArr = "9FE";
        }

        // Only the outbound choice carries the adjusted return class; a return choice sends just
        // its own code and the value computed above goes unused.
        switch (type) {
            case AWARD_TICKET_DEP:
                mViewModel.onClassFromSelect(classCode, classStrArr);
                break;
            case AWARD_TICKET_ARR:
                mViewModel.onClassToSelect(classCode);
                break;
            default:
                throw new ImplementationException();
        }
    }

    @Override
    public void onModalSelectionJpIntDepartureTimeFragmentDone(ModalSelectionDepartureTimeJpIntFragment.Type dialogType, String departureTimeCode) {
        // The picker echoes back the type it was opened with, which picks the departure or arrival
        // time setter; any other type throws.
        switch (dialogType) {
            case DEP:
                mViewModel.onDepartureTimeFromSelect(departureTimeCode);
                break;
            case ARR:
                mViewModel.onDepartureTimeToSelect(departureTimeCode);
                break;
            default:
                throw new ImplementationException();
        }
    }
}
