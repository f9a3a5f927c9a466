/*
 * Builds the domestic tour search form. onViewCreated binds each view controller, sets click
 * listeners that open modal selection fragments on the child fragment manager, and observes the
 * view model's LiveData so the views redraw when state changes. Data moves in a loop: a click
 * passes the beginUiBlockingAction guard and opens a modal with the current value. The modal's
 * result arrives in one of the Listener methods at the end and is handed to the view model, and
 * the matching observer then pushes the new view object into its controller. mViewModel holds all
 * of this state and must be set in onCreate before onViewCreated runs. One-shot actions, such as
 * web navigation and messages, are consumed by telling the view model they are done.
 */
package jp.co.norvolin.dom.fragments;

import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.Observer;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.enums.MainScreenEnum;
import jp.co.norvolin.dom.enums.SelectionAirportTabEnum;
import jp.co.norvolin.dom.exceptions.ImplementationException;
import jp.co.norvolin.dom.heplers.AppHelper;
import jp.co.norvolin.dom.heplers.JalHelper;
import jp.co.norvolin.dom.heplers.PresentationHelper;
import jp.co.norvolin.dom.utils.ChildConditionDomTour;
import jp.co.norvolin.dom.utils.DomDpAirport;
import jp.co.norvolin.dom.utils.DomDpMealType;
import jp.co.norvolin.dom.utils.DomDpRoomType;
import jp.co.norvolin.dom.utils.DomDpSmokingType;
import jp.co.norvolin.dom.utils.DomDpStayArea;
import jp.co.norvolin.dom.utils.FirebaseAnalyticsManager;
import jp.co.norvolin.dom.utils.Logger;
import jp.co.norvolin.dom.utils.MessageParam;
import jp.co.norvolin.dom.utils.MessageParams;
import jp.co.norvolin.dom.utils.MobileCampaign;
import jp.co.norvolin.dom.utils.MobileCampaigns;
import jp.co.norvolin.dom.utils.PassengerDomTour;
import jp.co.norvolin.dom.utils.UiAction;
import jp.co.norvolin.dom.utils.WebParam;
import jp.co.norvolin.dom.viewcontrollers.AirportsFlipViewController;
import jp.co.norvolin.dom.viewcontrollers.BoardingDateViewController;
import jp.co.norvolin.dom.viewcontrollers.ChildConditionViewController;
import jp.co.norvolin.dom.viewcontrollers.ListButtonViewController;
import jp.co.norvolin.dom.viewcontrollers.LoadingViewController;
import jp.co.norvolin.dom.viewcontrollers.PassengerDomTourViewController;
import jp.co.norvolin.dom.viewcontrollers.PrimaryButtonViewController;
import jp.co.norvolin.dom.viewcontrollers.SwitchViewController;
import jp.co.norvolin.dom.viewcontrollers.TextInfoViewController;
import jp.co.norvolin.dom.viewcontrollers.VacancyAccommodationConditionsViewController;
import jp.co.norvolin.dom.viewcontrollers.VacancyJpDomTourDetailSettingViewController;
import jp.co.norvolin.dom.viewcontrollers.VacancyMobileCampaignsItemViewController;
import jp.co.norvolin.dom.viewmodels.VacancyJpDomTourViewModel;
import jp.co.norvolin.dom.viewobjects.AirportsFlipViewObject;
import jp.co.norvolin.dom.viewobjects.MobileCampaignsViewObject;
import jp.co.norvolin.dom.viewobjects.TextButtonIsmViewObject;
import jp.co.norvolin.dom.viewobjects.TextMsViewObject;
import jp.co.norvolin.dom.views.ExpandableLayout;
import jp.co.norvolin.dom.vosets.BoardingDatesVoset;
import jp.co.norvolin.dom.vosets.ScheduleVoset;

import org.apache.commons.lang3.BooleanUtils;

/**
 * Implements one Listener per modal it opens, so that modal results come back to this fragment.
 * getOwnedViewModelClass reports which view model class it owns.
 */
public class VacancyJpDomTourFragment extends BaseFragment
        implements PresentationHelper.ViewModelManager.ViewModelOwner<VacancyJpDomTourViewModel>,
        ModalFullscreenSelectionBoardingDatesFragment.Listener,
        ModalFullscreenSelectionDomTourAirportFragment.Listener,
        ModalSelectionPassengerJpDomTourFragment.Listener,
        ModalFullscreenSelectionScheduleFragment.Listener,
        ModalSelectionJpDomRoomCntFragment.Listener,
        ModalSelectionChildConditionJpDomTourFragment.Listener,
        ModalFullscreenSelectionDomTourStayAreaFragment.Listener,
        ModalSelectionJpDomDpRoomTypeFragment.Listener,
        ModalSelectionJpDomDpSmokingTypeFragment.Listener,
        ModalSelectionJpDomDpMealTypeFragment.Listener {

    /**
     * Fetched once in onCreate and read by every click handler and observer below. It stays null
     * until onCreate has run, so no view wiring may happen earlier.
     */
    private VacancyJpDomTourViewModel mViewModel;

    private TextInfoViewController mTextInfoViewController;
    private VacancyMobileCampaignsItemViewController mMobileCampaingsViewController;
    private AirportsFlipViewController<DomDpAirport> airportsFlipViewController_return; // 帰着空港
    private AirportsFlipViewController<DomDpAirport> airportsFlipViewController; // 出発空港
    private ExpandableLayout expandableLayoutInboundAirport; // 帰着空港アニメ処理用
    private BoardingDateViewController mBoardingDateViewController; // ご搭乗日の指定
    private PassengerDomTourViewController mPassengerViewController; // 人数設定
    private ExpandableLayout expandableLayoutPleaseSetFlight, expandableLayoutPleaseSetFlightText; // 宿泊条件エリアのアニメ処理用
    private VacancyAccommodationConditionsViewController mVacancyAccommodationConditionsViewController; // 部屋条件設定
    private ChildConditionViewController mChildConditionViewController; // 子供条件設定
    private TextView childConditionCountText; // 子供条件の文言
    private ExpandableLayout expandableLayoutChildCondition; // 子供条件エリアのアニメ処理用
    private VacancyJpDomTourDetailSettingViewController mVacancyAdvancedSettingViewController; // 詳細選択エリア
    private ListButtonViewController mListButtonViewController_text1;

    private PrimaryButtonViewController mPrimaryButtonViewController; // ツアー検索
    private ListButtonViewController mListButtonViewController_text2;

    /**
     * Takes no arguments, because the form's state lives in the view model and not in fragment
     * arguments.
     */
    public static VacancyJpDomTourFragment newInstance() {
        return new VacancyJpDomTourFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Views, Data
        mViewModel = getViewModel();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passes false for attachToRoot because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_vacancy_jp_dom_tour, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Views
        NestedScrollView scrollView = view.findViewById(R.id.scrollView);

        // scroll down by the height a layout grew, so expanded content stays visible
        View.OnLayoutChangeListener onLayoutChangeListener = new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Height change of the view that fired. For example, an expandable layout growing
                // from 200 px to 350 px gives dh = 150, and the scroll view moves down 150 px.
                // Collapsing gives a negative dh and no scroll, so the form never jumps upward.
                final int dh = (bottom - top) - (oldBottom - oldTop);
                if (dh > 0) {
                    scrollView.scrollBy(0, dh);
                }
            }
        };

        // 空席照会・予約_国内線ツアーの情報
        mTextInfoViewController = TextInfoViewController.setup(
                view.findViewById(R.id.info),
                R.string.vacancy_dom_tour_info,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A true result from beginUiBlockingAction drops the click. The same guard
                        // starts most of the click handlers below.
                        if (beginUiBlockingAction()) return; // block ui

                        final String url = "https://sp.tour-site.example/domtour/dp/show/";
                        // Opens a fixed info page through tryChangeScreenUrl. The campaign banner
                        // below instead hands its URL to an external browser.
                        tryChangeScreenUrl(url);
                    }
                });

        // 空席照会・予約_国内線パック広告
        mMobileCampaingsViewController = VacancyMobileCampaignsItemViewController.setup(
                (ViewStub) view.findViewById(R.id.banner),
                new VacancyMobileCampaignsItemViewController.Listener() {
                    @Override
                    public void onItemClick(MobileCampaign value) {
                        // Each campaign item carries its own url. The base class helper shows an
                        // error dialog when the url cannot be opened.
                        openExternalBrowserOrShowErrorMessageDialog(value.url);
                    }
                });

        // 空港指定
        airportsFlipViewController = AirportsFlipViewController.setup(
                view.findViewById(R.id.airports),
                AirportsFlipViewController.Type.NO_FLIP,
                new AirportsFlipViewController.Listener<DomDpAirport>() {
                    @Override
                    public void onAirportDepClick(DomDpAirport domDpAirport) {
                        if (beginUiBlockingAction()) return; // block ui
                        // airportSelectedTab is read from liveData's value, so the click is
                        // ignored until the view model has published its first data.
                        if (mViewModel.liveData.getValue() == null) return;

                        // The modal opens on the airport tab currently selected. Type.DEP makes
                        // onModalFullscreenSelectionAirportFragmentDone route the chosen code to
                        // onAirportOutboundFromSelect.
                        ModalFullscreenSelectionDomTourAirportFragment.newInstance(
                                mViewModel.liveData.getValue().airportSelectedTab.identifier,
                                ModalFullscreenSelectionDomTourAirportFragment.Type.DEP
                        ).show(getChildFragmentManager(), ModalFullscreenSelectionDomTourAirportFragment.class.getName());
                    }

                    @Override
                    public void onAirportArrClick(DomDpAirport domDpAirport) {
                        if (beginUiBlockingAction()) return; // block ui
                        if (mViewModel.liveData.getValue() == null) return;

                        // Type.ARR makes the result go to onAirportOutboundToSelect. The same tab
                        // identifier is passed, so both outbound fields share one tab choice.
                        ModalFullscreenSelectionDomTourAirportFragment.newInstance(
                                mViewModel.liveData.getValue().airportSelectedTab.identifier,
                                ModalFullscreenSelectionDomTourAirportFragment.Type.ARR
                        ).show(getChildFragmentManager(), ModalFullscreenSelectionDomTourAirportFragment.class.getName());
                    }

                    @Override
                    public void onFlipButtonClick(DomDpAirport left, DomDpAirport right) {
                        // no use here
                    }
                }
        );
        expandableLayoutInboundAirport = view.findViewById(R.id.expandableLayout_inboundAirport);
        // Registered so that opening the return airport row scrolls the form down by the height it
        // adds.
        expandableLayoutInboundAirport.addOnLayoutChangeListener(onLayoutChangeListener);

        // 帰着空港を指定する
        SwitchViewController useInboundAirport = SwitchViewController.setup(
                view.findViewById(R.id.switch_useInboundAirport),
                R.string.vacancy_dom_tour_return_airport,
                new SwitchViewController.Listener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        Logger.d("Switch onCheckedChanged");
                        // The view model stores the choice, and the row is expanded or collapsed
                        // right here. The useAirportInboundLiveData observer applies only the
                        // first value, so this listener must update the view itself.
                        mViewModel.onUseAirportInboundSelect(isChecked);
                        expandableLayoutInboundAirport.setExpanded(isChecked);
                    }
                }
        );
        // Second airport row, for the return trip. Only its departure field reacts to clicks. Its
        // result comes back as Type.DEP_RETURN and is routed to onAirportInboundFromSelect.
        airportsFlipViewController_return = AirportsFlipViewController.setup(
                view.findViewById(R.id.airports_return),
                AirportsFlipViewController.Type.NO_FLIP_RETURN,
                new AirportsFlipViewController.Listener<DomDpAirport>() {
                    @Override
                    public void onAirportDepClick(DomDpAirport domDpAirport) {
                        if (beginUiBlockingAction()) return; // block ui
                        if (mViewModel.liveData.getValue() == null) return;

                        ModalFullscreenSelectionDomTourAirportFragment.newInstance(
                                mViewModel.liveData.getValue().airportSelectedTab.identifier,
                                ModalFullscreenSelectionDomTourAirportFragment.Type.DEP_RETURN
                        ).show(getChildFragmentManager(), ModalFullscreenSelectionDomTourAirportFragment.class.getName());
                    }

                    @Override
                    public void onAirportArrClick(DomDpAirport domDpAirport) {
                        // no use here;
                    }

                    @Override
                    public void onFlipButtonClick(DomDpAirport left, DomDpAirport right) {
                        // no use here
                    }
                }
        );

        // ご搭乗日の指定
        mBoardingDateViewController = BoardingDateViewController.setup(
                view.findViewById(R.id.boardingDates),
                true,
                new BoardingDateViewController.Listener() {
                    @Override
                    public void onClick(BoardingDatesVoset data) {
                        if (beginUiBlockingAction()) return; // block ui

                        // Calendar range: the earliest date is one day ahead, from
                        // JalHelper.getAfterXDayTimeMillis(1). The latest date comes from
                        // JalHelper.getLastDayOfAfter11MonthTimeMillis.
                        long minDateUtcTimeMillis = JalHelper.getAfterXDayTimeMillis(1);
                        long maxDateUtcTimeMillis = JalHelper.getLastDayOfAfter11MonthTimeMillis();

                        // An unset outbound or inbound date is passed as -1, so the modal always
                        // gets a primitive long. For example, with only an outbound date chosen,
                        // the inbound argument is -1.
                        ModalFullscreenSelectionBoardingDatesFragment.newInstance(
                                ModalFullscreenSelectionBoardingDatesFragment.Type.DOM_TOUR,
                                data.outboundLocaleTime == null ? -1 : data.outboundLocaleTime.utcTimeMillis,
                                data.inboundLocaleTime == null ? -1 : data.inboundLocaleTime.utcTimeMillis,
                                minDateUtcTimeMillis,
                                maxDateUtcTimeMillis,
                                false
                        ).show(getChildFragmentManager(), ModalFullscreenSelectionBoardingDatesFragment.class.getName());
                    }
                }
        );

        // 人数設定
        mPassengerViewController = PassengerDomTourViewController.setup(
                view.findViewById(R.id.passenger),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (beginUiBlockingAction()) return; // block ui

                        // The modal starts from the passenger counts the controller currently
                        // shows, which the passengerLiveData observer keeps equal to the view
                        // model's value.
                        ModalSelectionPassengerJpDomTourFragment.newInstance(
                                mPassengerViewController.getValue()
                        ).show(getChildFragmentManager(), ModalSelectionPassengerJpDomTourFragment.class.getName());
                    }
                }
        );

        // 宿泊条件：(注意)
        expandableLayoutPleaseSetFlight = view.findViewById(R.id.expandableLayout_please_set_flight);
        expandableLayoutPleaseSetFlightText = view.findViewById(R.id.expandableLayout_please_set_flight_text);
        // The notice text starts expanded. The expandableLayoutAirportLiveData observer later
        // swaps it for the accommodation area.
        expandableLayoutPleaseSetFlightText.setExpanded(true);

        // 宿泊条件
        mVacancyAccommodationConditionsViewController = VacancyAccommodationConditionsViewController.setup(
                view.findViewById(R.id.accommodation_conditions),
                new VacancyAccommodationConditionsViewController.Listener() {
                    @Override
                    public void onAccommodationConditionsPrefectureAreaClick() {
                        // 都道府県/エリア
                        if (beginUiBlockingAction()) return; // block ui

                        // Null when the view model has no data yet, in which case the modal opens
                        // without a preselected prefecture.
                        String currentValueCode = mViewModel.liveData.getValue() == null ? null : mViewModel.liveData.getValue().stayPrefecture.code;
                        ModalFullscreenSelectionDomTourStayAreaFragment.newInstance(
                                currentValueCode
                        ).show(getChildFragmentManager(),
                                ModalFullscreenSelectionDomTourStayPrefFragment.class.getName());
                    }

                    @Override
                    public void onAccommodationConditionsScheduleClick(ScheduleVoset value) {
                        // 日程
                        if (beginUiBlockingAction()) return; // block ui

                        // A missing check-in or check-out time becomes -1, the same unset marker
                        // used for boarding dates.
                        long checkInDateUtcTimeMillis = value.minLocaleTime == null ? -1 : value.minLocaleTime.utcTimeMillis;
                        long checkOutDateUtcTimeMillis = value.maxLocaleTime == null ? -1 : value.maxLocaleTime.utcTimeMillis;

                        ModalFullscreenSelectionScheduleFragment.newInstance(
                                checkInDateUtcTimeMillis,
                                checkOutDateUtcTimeMillis,
                                -1, // no use
                                -1 // no use
                        ).show(getChildFragmentManager(), ModalFullscreenSelectionScheduleFragment.class.getName());
                    }

                    @Override
                    public void onAccommodationConditionsRoomCntClick(int count) {
                        // 部屋数
                        if (beginUiBlockingAction()) return; // block ui

                        // The room count modal receives the adult count from the passenger
                        // controller together with the current room count, for example 3 adults
                        // and 1 room.
                        ModalSelectionJpDomRoomCntFragment.newInstance(
                                PassengerDomTour.getAdult(mPassengerViewController.getValue()),
                                count
                        ).show(getChildFragmentManager(), ModalSelectionJpDomRoomCntFragment.class.getName());
                    }
                });

        // 宿泊条件_子供設定の有無
        expandableLayoutChildCondition = view.findViewById(R.id.expandableLayout_childCondition);

        // 子供設定の有無
        mChildConditionViewController = ChildConditionViewController.setup(
                (ViewStub) view.findViewById(R.id.childCondition),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (beginUiBlockingAction()) return; // block ui

                        // Passes the current child condition together with the child count from
                        // the passenger selection. The modal therefore works with the same number
                        // of children that childConditionCountText shows.
                        ModalSelectionChildConditionJpDomTourFragment.newInstance(
                                mChildConditionViewController.getValue(),
                                mPassengerViewController.getValue().child
                        ).show(getChildFragmentManager(), ModalSelectionChildConditionJpDomTourFragment.class.getName());
                    }
                }
        );
        // Filled by the passengerLiveData observer with the child count, formatted through
        // R.string.vacancy_dom_tour_text4.
        childConditionCountText = view.findViewById(R.id.childCondition_countText);

        //詳細設定
        mVacancyAdvancedSettingViewController = VacancyJpDomTourDetailSettingViewController.setup(
                view.findViewById(R.id.detailsetting),
                onLayoutChangeListener,
                new VacancyJpDomTourDetailSettingViewController.Listener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // The view model records the choice, and the controller is updated
                        // directly. This is needed because the useDetailLiveData observer detaches
                        // after its first value.
                        mViewModel.onUseDetailSelect(isChecked);
                        mVacancyAdvancedSettingViewController.setUseDetailChecked(isChecked);
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Every edit sends the whole current keyword text to the view model, not
                        // just the change.
                        mViewModel.onKeywordInputChange(s.toString());
                    }

                    @Override
                    public void onSettingDomDpRoomTypeClick(DomDpRoomType value) {
                        if (beginUiBlockingAction()) return;

                        // The current selection is passed as its code, or as null when nothing is
                        // chosen. The picked code returns through
                        // onModalSelectionJpDomDpRoomTypeFragmentDone.
                        ModalSelectionJpDomDpRoomTypeFragment.newInstance(
                                value == null ? null : value.code
                        ).show(getChildFragmentManager(), ModalSelectionJpDomDpRoomTypeFragment.class.getName());
                    }

                    @Override
                    public void onSettingDomDpSmokingTypeClick(DomDpSmokingType value) {
                        if (beginUiBlockingAction()) return;

                        // Same pattern as room type: a null value becomes a null code, and the
                        // result returns through onModalSelectionJpDomDpSmokingTypeFragmentDone.
                        ModalSelectionJpDomDpSmokingTypeFragment.newInstance(
                                value == null ? null : value.code
                        ).show(getChildFragmentManager(), ModalSelectionJpDomDpSmokingTypeFragment.class.getName());
                    }

                    @Override
                    public void onSettingDomDpMealTypeClick(DomDpMealType value) {
                        if (beginUiBlockingAction()) return;

                        // Same pattern again. The result returns through
                        // onModalSelectionJpDomDpMealTypeFragmentDone.
                        ModalSelectionJpDomDpMealTypeFragment.newInstance(
                                value == null ? null : value.code
                        ).show(getChildFragmentManager(), ModalSelectionJpDomDpMealTypeFragment.class.getName());
                    }
                }
        );

        // 空席照会・予約_国内線ツアー
        mPrimaryButtonViewController = PrimaryButtonViewController.setup(
                (ViewStub) view.findViewById(R.id.button_bookTickets),
                R.string.button_bookTickets,
                0,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The analytics event is logged on every tap before the network check, so
                        // taps made while offline are counted too. Category and label stay null.
                        String action = "tour_booking";
                        String category = null; // no use
                        String label = null; // no use
                        String screenName = "空席照会・予約_国内線";
                        FirebaseAnalyticsManager.getInstance(getActivity()).tourBookingAction(action, category, label, screenName);

                        // When offline, only a message dialog appears and the view model is not
                        // called. When online, the view model receives isSmartPhone() along with
                        // the search request.
                        if (!AppHelper.isNetworkConnected()) { // このアプリではネットワークが接続されていません。
                            MessageDialogFragment.show(
                                    getChildFragmentManager(),
                                    MessageParams.messageNetworkNotConnected()
                            );
                        } else { // do action
                            mViewModel.onSearchButtonClick(isSmartPhone());
                        }
                    }
                }
        );

        // ツアーのご予約・お申し込み
        mListButtonViewController_text2 = ListButtonViewController.setup(
                view.findViewById(R.id.tour_textButton2),
                R.string.vacancy_dom_tour_link2,
                0,
                0,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (beginUiBlockingAction()) return;

                        String action = "tour_my booking";
                        String category = null; // no use
                        String label = null; // no use
                        String screenName = "空席照会・予約_国内線";
                        FirebaseAnalyticsManager.getInstance(getActivity()).tourMyBookingAction(action, category, label, screenName);

                        // Phones and tablets open different reservation pages, chosen by
                        // isSmartPhone(). The analytics event is logged first in both cases.
                        if (isSmartPhone()) {
                            openUrl_Dom_Dp_Reservation();
                        } else {
                            openUrl_Dom_Dp_Reservation_Tablet();
                        }
                    }
                });
        //LoadingView
        final LoadingViewController loadingViewController = LoadingViewController.setup(view.findViewById(R.id.loading), LoadingViewController.Type.FLOATING);

        // live data
        // mobile campaings list
        mViewModel.mobileCampaignsLiveData.observe(getViewLifecycleOwner(), new Observer<MobileCampaigns>() {
            @Override
            public void onChanged(@Nullable MobileCampaigns value) {
                // Campaigns are shown only when isEn() is false; otherwise the banner is left as
                // it is. The view object is built from the list together with the current time in
                // milliseconds.
                if (!isEn()) {
                    mMobileCampaingsViewController.set(
                            MobileCampaignsViewObject.create(
                                    value,
                                    System.currentTimeMillis()
                            )
                    );
                }
            }
        });

        // 出発空港
        mViewModel.airportOutboundLiveData.observe(getViewLifecycleOwner(), new Observer<AirportsFlipViewObject<DomDpAirport>>() {
            @Override
            public void onChanged(@Nullable AirportsFlipViewObject<DomDpAirport> value) {
                // Redraws the outbound airport pair whenever the view model changes it, including
                // after a DEP or ARR result.
                airportsFlipViewController.set(value);
            }
        });

        // 帰着空港を指定する
        mViewModel.useAirportInboundLiveData.observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean value) {
                // Removes itself on the first delivery, so the switch and the return airport row
                // take the stored state only once. After that, the switch listener updates both,
                // and later values are not pushed back into the switch.
                mViewModel.useAirportInboundLiveData.removeObserver(this);
                // update view
                useInboundAirport.setChecked(value);
                expandableLayoutInboundAirport.setExpanded(value);
            }
        });

        // 帰着空港
        mViewModel.airportInboundLiveData.observe(getViewLifecycleOwner(), new Observer<AirportsFlipViewObject<DomDpAirport>>() {
            @Override
            public void onChanged(@Nullable AirportsFlipViewObject<DomDpAirport> value) {
                // Redraws the return airport row after a DEP_RETURN result reaches the view model.
                airportsFlipViewController_return.set(value);
            }
        });

        // ご搭乗日の指定
        mViewModel.boardingDateLiveData.observe(getViewLifecycleOwner(), new Observer<BoardingDatesVoset>() {
            @Override
            public void onChanged(BoardingDatesVoset value) {
                // The boarding row shows only what the view model publishes, so the dates picked
                // in the modal appear here once they pass through it.
                mBoardingDateViewController.setValue(value);
            }
        });

        //人数設定
        mViewModel.passengerLiveData.observe(getViewLifecycleOwner(), new Observer<PassengerDomTour>() {
            @Override
            public void onChanged(PassengerDomTour value) {
                // Keeps the passenger controller in step with the view model. The room count and
                // child modals read their counts from this controller.
                mPassengerViewController.setValue(value);
                // A null value shows 0. For example, 2 children fills the
                // R.string.vacancy_dom_tour_text4 template with 2.
                childConditionCountText.setText(
                        getResources().getString(R.string.vacancy_dom_tour_text4, value == null ? 0 : value.child)
                );
            }
        });

        //都道府県/エリア
        mViewModel.stayPrefectureAreaLiveData.observe(getViewLifecycleOwner(), new Observer<TextButtonIsmViewObject>() {
            @Override
            public void onChanged(@Nullable TextButtonIsmViewObject value) {
                // The prefecture/area button text comes only from this observer, not from the
                // modal result directly.
                mVacancyAccommodationConditionsViewController.setValuePrefectureArea(value);
            }
        });

        //日程
        mViewModel.stayScheduleLiveData.observe(getViewLifecycleOwner(), new Observer<ScheduleVoset>() {
            @Override
            public void onChanged(@Nullable ScheduleVoset value) {
                mVacancyAccommodationConditionsViewController.setValueSchedule(value);
            }
        });

        //部屋数
        mViewModel.stayRoomCntLiveData.observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer count) {
                mVacancyAccommodationConditionsViewController.setValueRoom(count);
            }
        });

        //子供設定の有無
        mViewModel.stayChildConditionLiveData.observe(getViewLifecycleOwner(), new Observer<ChildConditionDomTour>() {
            @Override
            public void onChanged(ChildConditionDomTour value) {
                mChildConditionViewController.setValue(value);
            }
        });

        //詳細設定
        mViewModel.useDetailLiveData.observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean value) {
                // Like the inbound airport switch, the detail checkbox takes the stored state
                // once. Later toggles update the controller from its own listener.
                mViewModel.useDetailLiveData.removeObserver(this);
                mVacancyAdvancedSettingViewController.setUseDetailChecked(value);
            }
        });
        mViewModel.detailKeywordLiveData.observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String value) {
                // Removed after the first value, so the keyword field is filled once from the
                // stored state. Later typing, sent through afterTextChanged, is not written back
                // into it.
                mViewModel.detailKeywordLiveData.removeObserver(this);
                mVacancyAdvancedSettingViewController.setKeywordText(value);
            }
        });
        mViewModel.detailRoomTypeLiveData.observe(getViewLifecycleOwner(), new Observer<TextMsViewObject<DomDpRoomType>>() {
            @Override
            public void onChanged(TextMsViewObject<DomDpRoomType> value) {
                // Room type, smoking type and meal type are each redrawn from their own LiveData
                // after the matching modal result reaches the view model.
                mVacancyAdvancedSettingViewController.setDomDpRoomTypeValue(value);
            }
        });
        mViewModel.detailSmokingTypeLiveData.observe(getViewLifecycleOwner(), new Observer<TextMsViewObject<DomDpSmokingType>>() {
            @Override
            public void onChanged(TextMsViewObject<DomDpSmokingType> value) {
                mVacancyAdvancedSettingViewController.setDomDpSmokingTypeValue(value);
            }
        });
        mViewModel.detailMealTypeLiveData.observe(getViewLifecycleOwner(), new Observer<TextMsViewObject<DomDpMealType>>() {
            @Override
            public void onChanged(TextMsViewObject<DomDpMealType> value) {
                mVacancyAdvancedSettingViewController.setDomDpMealTypeValue(value);
            }
        });

        // ツアー検索
        mViewModel.searchButtonEnabledLiveData.observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean value) {
                // Whether the search button is enabled is decided by the view model; the fragment
                // only mirrors that value.
                mPrimaryButtonViewController.setEnabled(value);
            }
        });
        mViewModel.expandableLayoutAirportLiveData.observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean value) {
                // Only true acts: it opens the accommodation area and hides the notice text. False
                // leaves both as they are, so this observer never collapses the area again.
                if (value) {
                    expandableLayoutPleaseSetFlight.setExpanded(true);
                    expandableLayoutPleaseSetFlightText.setExpanded(false);
                }
            }
        });
        mViewModel.expandableLayoutStayChildConditionLiveData.observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean value) {
                // The child condition row follows the view model's flag in both directions,
                // expanding and collapsing.
                expandableLayoutChildCondition.setExpanded(value);
            }
        });
        mViewModel.openWebViewActionLiveData.observe(getViewLifecycleOwner(), new Observer<UiAction<WebParam, VacancyJpDomTourViewModel.ViewModelData>>() {
            @Override
            public void onChanged(@Nullable UiAction<WebParam, VacancyJpDomTourViewModel.ViewModelData> action) {
                // Null means there is no pending navigation.
                if (action != null) {
                    if (!AppHelper.isNetworkConnected()) { // このアプリではネットワークが接続されていません。
                        MessageDialogFragment.show(
                                getChildFragmentManager(),
                                MessageParams.messageNetworkNotConnected()
                        );
                    } else { // do action
                        // The WebParam in action.value is turned into arguments for the web screen
                        // by ExtraWebFragment.createArgs.
                        tryChangeScreen(MainScreenEnum.WEB, ExtraWebFragment.createArgs(action.value));
                    }

                    // action is done
                    mViewModel.onSearchButtonActionDone();
                }
            }
        });
        mViewModel.showMessageActionLiveData.observe(getViewLifecycleOwner(), new Observer<MessageParam>() {
            @Override
            public void onChanged(MessageParam value) {
                // Null means there is no pending message.
                if (value == null) {
                    return;
                }
                // message
                MessageDialogFragment.show(getChildFragmentManager(), value);
                // action is done
                mViewModel.onShowMessageActionDone();
            }
        });
        // ui status
        mViewModel.getUiLoadingStatusLiveData().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean value) {
                // BooleanUtils.isTrue maps null to false, so the floating loader stays hidden
                // unless the view model reports true.
                loadingViewController.setVisible(BooleanUtils.isTrue(value));
            }
        });
    }

    @Override
    public Class<VacancyJpDomTourViewModel> getOwnedViewModelClass() {
        // Tells the ViewModelManager contract which view model class this fragment owns.
        return VacancyJpDomTourViewModel.class;
    }

    // region: ModalFullscreenSelectionAirportFragment.Listener

    @Override
    public void onModalFullscreenSelectionAirportFragmentDone(ModalFullscreenSelectionDomTourAirportFragment.Type type,
                                                              SelectionAirportTabEnum tab,
                                                              String code) {
        // The type comes from the newInstance call that opened the modal: DEP and ARR come from
        // the outbound row, DEP_RETURN from the return row. Any other value throws
        // ImplementationException.
        switch (type) {
            case DEP:
                mViewModel.onAirportOutboundFromSelect(tab, code);
                break;
            case ARR:
                mViewModel.onAirportOutboundToSelect(tab, code);
                break;
            case DEP_RETURN:
                mViewModel.onAirportInboundFromSelect(tab, code);
                break;
            default:
                throw new ImplementationException();
        }
    }

    /**
     * Closing the airport modal without a choice changes nothing here.
     */
    @Override
    public void onModalFullscreenSelectionAirportFragmentClose(SelectionAirportTabEnum tab) {
        // no use here
    }

    // endregion

    // region: ModalFullscreenSelectionBoardingDatesFragment.Listener

    @Override
    public void onModalFullscreenSelectionBoardingDatesFragmentDone(long outboundDateUtcTimeMillis, long inboundDateUtcTimeMillis) {
        // Picked dates are forwarded unchanged in UTC milliseconds. The boarding row redraws only
        // once boardingDateLiveData changes.
        mViewModel.onBoardingDatesSelect(outboundDateUtcTimeMillis, inboundDateUtcTimeMillis);
    }

    // endregion

    // region: ModalSelectionPassengerJpDomTourFragment.Listener

    @Override
    public void onModalSelectionPassengerJpDomTourFragmentDone(PassengerDomTour value) {
        // The passenger observer also refreshes childConditionCountText, so a new child count
        // shows there once passengerLiveData changes.
        mViewModel.onPassengerSelect(value);
    }

    // endregion

    // region: ModalFullscreenSelectionScheduleFragment.Listener

    @Override
    public void onModalFullscreenSelectionScheduleFragmentDone(long checkInDateUtcTimeMillis, long checkOutDateUtcTimeMillis) {
        // Check-in and check-out come back in UTC milliseconds, the same unit the schedule modal
        // was opened with.
        mViewModel.onScheduleSelect(checkInDateUtcTimeMillis, checkOutDateUtcTimeMillis);
    }

    // endregion

    // region: ModalSelectionJpDomRoomCntFragment.Listener

    @Override
    public void onModalSelectionJpDomRoomCntFragmentDone(int roomCnt) {
        // The room count is redrawn by the stayRoomCntLiveData observer, not here.
        mViewModel.onRoomCntSelect(roomCnt);
    }

    // endregion

    // region: ModalSelectionChildConditionJpDomTourFragment.Listener

    @Override
    public void onModalSelectionChildConditionJpDomTourFragmentDone(ChildConditionDomTour value) {
        // The new condition reaches mChildConditionViewController only through the
        // stayChildConditionLiveData observer.
        mViewModel.onChildConditionSelect(value);
    }

    // endregion

    // region: ModalFullscreenSelectionDomTourStayAreaFragment.Listener

    @Override
    public void onModalFullscreenSelectionDomTourStayAreaFragmentDone(String prefectureCode, DomDpStayArea area) {
        // Both the prefecture code and the area object are handed over. The button text comes back
        // through stayPrefectureAreaLiveData.
        mViewModel.onPrefectureAreaSelect(prefectureCode, area);
    }

    // endregion

    // region: ModalSelectionJpDomDpRoomTypeFragment.Listener

    @Override
    public void onModalSelectionJpDomDpRoomTypeFragmentDone(String code) {
        // The room type code may be whatever the modal returns. The display is redrawn through
        // detailRoomTypeLiveData.
        mViewModel.onRoomTypeSelect(code);
    }

    // endregion

    // region: ModalSelectionJpDomDpSmokingTypeFragment.Listener

    @Override
    public void onModalSelectionJpDomDpSmokingTypeFragmentDone(String code) {
        // The smoking type display is redrawn through detailSmokingTypeLiveData.
        mViewModel.onSmokingTypeSelect(code);
    }

    // endregion

    // region: ModalSelectionJpDomDpMealTypeFragment.Listener

    @Override
    public void onModalSelectionJpDomDpMealTypeFragmentDone(String code) {
        // The meal type display is redrawn through detailMealTypeLiveData.
        mViewModel.onMealTypeSelect(code);
    }

    // endregion
}
