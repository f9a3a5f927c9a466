/*
 * Builds the domestic award-ticket vacancy search screen and keeps it in step with
 * VacancyJpDomAwardTicketViewModel. onViewCreated sets up view controllers for the info link, the
 * airport pair, the boarding dates, the passengers, the class, the detail settings with the
 * open-jaw airports, and the search and award web buttons, then observes the view model's LiveData
 * and pushes each value into the matching controller. Taps open child modal fragments, whose
 * results come back through the Listener callbacks near the end of the class and are forwarded to
 * the view model, which republishes the values the observers render. The rmDateStatusLiveData
 * observer switches the award web button area between three layouts, and the search and web view
 * actions are reported back to the view model once handled.
 */
package jp.co.norvolin.dom.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.CompoundButton;
import android.widget.ImageView;

import androidx.core.widget.NestedScrollView;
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
import jp.co.norvolin.dom.utils.AppLocales;
import jp.co.norvolin.dom.utils.FirebaseAnalyticsManager;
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
import jp.co.norvolin.dom.viewcontrollers.TextInfoViewController;
import jp.co.norvolin.dom.viewcontrollers.VacancyJpDomAwardTicketDetailSettingViewController;
import jp.co.norvolin.dom.viewmodels.VacancyJpDomAwardTicketViewModel;
import jp.co.norvolin.dom.viewobjects.AirportsFlipViewObject;
import jp.co.norvolin.dom.viewobjects.TextMsViewObject;
import jp.co.norvolin.dom.views.ExpandableLayout;
import jp.co.norvolin.dom.vos.ClassDomVo;
import jp.co.norvolin.dom.vosets.BoardingDatesVoset;

import org.apache.commons.lang3.BooleanUtils;

/**
 * Implements the listener of every modal it opens, so those results return here. The view model
 * outlives view re-creation, while the view controllers and observers are rebuilt with each new
 * view in onViewCreated.
 */
public class VacancyJpDomAwardTicketFragment extends BaseFragment
        implements PresentationHelper.ViewModelManager.ViewModelOwner<VacancyJpDomAwardTicketViewModel>,
        ModalFullscreenSelectionDomAirportFragment.Listener,
        ModalFullscreenSelectionBoardingDatesFragment.Listener,
        ModalFullscreenSelectionBoardingDateFragment.Listener,
        ModalSelectionPassengerJpDomAwardFragment.Listener,
        ModalSelectionAwardClassJpDomFragment.Listener,
        MessageDialogFragment.Listener{

    /**
     * Container that setExpanded_Rm expands and collapses; it stays null until the
     * rmDateStatusLiveData observer handles TRANSITIONAL or AFTER_MIGRATION.
     */
    private ExpandableLayout expandableLayoutRm;
    private VacancyJpDomAwardTicketViewModel mViewModel;
    /**
     * Search button whose enabled state follows searchButtonEnabledLiveData.
     */
    private PrimaryButtonViewController mPrimaryButtonViewController;
    /**
     * Award web button on button_web; it is set up again by some rmDateStatus cases, and the
     * rmDateLiveData observer writes its label through whatever this field holds at that time.
     */
    private PrimaryButtonViewController mAwardWebButtonViewController;
    /**
     * Pull-down button on button_module, assigned only in the TRANSITIONAL case, so it may be null
     * when the label observer runs and is checked there.
     */
    private PrimaryButtonViewController mAwardPullDownViewController;
    private AirportsFlipViewController<AirportDom> mAirportsFlipViewController;
    private BoardingDatesViewController mBoardingDatesViewController;
    private PassengerDomViewController mPassengerViewController;
    /**
     * Holds the selected class; its classCode is read when the passenger and class modals are
     * opened.
     */
    private TextButtonMsViewController<ClassDomVo> mClassViewController;
    /**
     * Drives the detail-settings area: the open-jaw checkbox, its expandable sections and the
     * open-jaw airport pair.
     */
    private VacancyJpDomAwardTicketDetailSettingViewController mVacancyJpDomAwardTicketDetailSettingViewController;

    /**
     * Takes no arguments, because every value the screen shows comes from the view model.
     */
    public static VacancyJpDomAwardTicketFragment newInstance() {
        return new VacancyJpDomAwardTicketFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The cast matches the class reported by getOwnedViewModelClass; the field is read by
        // every listener and observer set up in onViewCreated.
        mViewModel = (VacancyJpDomAwardTicketViewModel) getViewModel();
    }

    @Override
    public Class<VacancyJpDomAwardTicketViewModel> getOwnedViewModelClass() {
        return VacancyJpDomAwardTicketViewModel.class;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment's container adds the returned view itself.
        return inflater.inflate(R.layout.fragment_vacancy_jp_dom_awardticket, container, false);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A new view starts with the pull-down collapsed and the plus icon, so the toggle state
        // starts over with it.
        sw = false;

        // First setup of the award web button, with no icon (0); a later rmDateStatus value may
        // set this button up again with a different label and icon.
        mAwardWebButtonViewController = PrimaryButtonViewController.setup(view.findViewById(R.id.button_web), R.string.vacancy_dom_awardticket, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When beginUiBlockingAction returns true the tap is dropped, which is the same
                // gate used by most click handlers in this screen.
                if(beginUiBlockingAction()){
                    return;
                }
                // The analytics event uses a fixed action name and screen label, the same as the
                // other award web button handlers below.
                FirebaseAnalyticsManager.getInstance(getActivity()).awardBookingAction("award_booking", null, null, "空席照会・予約_国内線");
                mViewModel.openUrl_Dom_Tokuten_Link();
            }
        });
        // The pull-down button and the after-rm container start hidden; only the TRANSITIONAL and
        // AFTER_MIGRATION cases of the status observer show them.
        view.findViewById(R.id.button_module).setVisibility(View.GONE);
        view.findViewById(R.id.after_rm_container).setVisibility(View.GONE);
        // Captured by the layout listener below so that growth in the detail-settings area scrolls
        // the page along with it.
        final NestedScrollView scrollView = view.findViewById(R.id.scrollView);
        // レイアウト変化の検知を登録
        final View.OnLayoutChangeListener mOnLayoutChangeListener = new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                //高さが伸びた場合、伸びただけスクロールする
                int differenceHeight = (bottom - top) - (oldBottom - oldTop);
                // For example, a section growing from 200 to 350 pixels scrolls the page down by
                // 150, while shrinking or equal heights give zero or less and leave the scroll
                // position alone.
                if (differenceHeight > 0){
                    scrollView.scrollBy(0, differenceHeight);
                }
            }
        };
        // The info link opens one of two URLs held in the current ViewModelData, picked by the
        // selected app language.
        TextInfoViewController.setup(view.findViewById(R.id.info), R.string.vacancy_dom_awardticket_title, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(beginUiBlockingAction()){
                    return;
                }
                // With no ViewModelData yet there is no URL to open, so the tap does nothing.
                if(null == mViewModel.liveData.getValue()){
                    return;
                }
                String url = isSelectedLangJp()
                        ? mViewModel.liveData.getValue().domChangeMileToTokutenUrl
                        : mViewModel.liveData.getValue().domChangeMileToTokutenUrl_En;
                tryChangeScreenUrl(url);
            }
        });
        // The main airport pair; taps open the airport modal with Type.DEP or Type.ARR, and the
        // result returns in onModalFullscreenSelectionAirportFragmentDone.
        mAirportsFlipViewController = AirportsFlipViewController.setup(view.findViewById(R.id.airports), AirportsFlipViewController.Type.DEFAULT, new AirportsFlipViewController.Listener<AirportDom>() {
            @Override
            public void onAirportDepClick(AirportDom airportDom) {
            if(beginUiBlockingAction()){
                return;
            }
                if(null == mViewModel.liveData.getValue()){
                    return;
                }
                // The modal opens on the tab currently selected in ViewModelData, so it reopens
                // where the user last chose an airport.
                ModalFullscreenSelectionDomAirportFragment.newInstance(mViewModel.liveData.getValue().airportSelectedTab.identifier, ModalFullscreenSelectionDomAirportFragment.Type.DEP, true, true)
                        .show(getChildFragmentManager(), ModalFullscreenSelectionDomAirportByNameFragment.class.getName());
            }

            @Override
            public void onAirportArrClick(AirportDom airportDom) {
            if(beginUiBlockingAction()){
                return;
            }
                if(null == mViewModel.liveData.getValue()){
                    return;
                }
                ModalFullscreenSelectionDomAirportFragment.newInstance(mViewModel.liveData.getValue().airportSelectedTab.identifier, ModalFullscreenSelectionDomAirportFragment.Type.ARR, true, true)
                        .show(getChildFragmentManager(), ModalFullscreenSelectionDomAirportByNameFragment.class.getName());
            }

            @Override
            public void onFlipButtonClick(AirportDom depAirportDom, AirportDom arrAirportDom) {
                // Only airport codes reach the view model; an unset airport is passed as null
                // rather than skipped.
                mViewModel.onAirportsFlip((null == depAirportDom ? null : depAirportDom.code),
                        (null == arrAirportDom ? null : arrAirportDom.code));
            }
        });
        // Boarding dates work in two modes: one-way, with an outbound date only, and round trip,
        // when useInbound is true.
        mBoardingDatesViewController = BoardingDatesViewController.setup(view.findViewById(R.id.item_boardingDates), new BoardingDatesViewController.Listener() {
            @Override
            public void onTabChange(BoardingDatesVoset boardingDatesVoset) {
                // An unset outbound or inbound time is passed as null, so switching tabs keeps
                // whatever dates exist.
                mViewModel.onBoardingDatesTabSelect(boardingDatesVoset.useInbound,
                        (null == boardingDatesVoset.outboundLocaleTime ? null : Long.valueOf(boardingDatesVoset.outboundLocaleTime.utcTimeMillis)),
                        (null == boardingDatesVoset.inboundLocaleTime ? null : Long.valueOf(boardingDatesVoset.inboundLocaleTime.utcTimeMillis))
                );
            }

            @Override
            public void onItemClick(BoardingDatesVoset boardingDatesVoset) {
                if(beginUiBlockingAction()){
                    return;
                }
                // Unset dates are passed to the pickers as -1.
                long depTimeMillis = (null == boardingDatesVoset.outboundLocaleTime ? -1 : boardingDatesVoset.outboundLocaleTime.utcTimeMillis);
                long arrTimeMillis = (null == boardingDatesVoset.inboundLocaleTime ? -1 : boardingDatesVoset.inboundLocaleTime.utcTimeMillis);
                // minDate starts at 0 and is raised below to the later of the rmSpecificDate
                // master value and JalHelper.getAfterXDayTimeMillis(0).
                long minDate = 0;

                final VacancyJpDomAwardTicketViewModel.ViewModelData viewModelData = mViewModel.liveData.getValue();
                Masters masters = viewModelData != null ? viewModelData.masters : null;
                // rmSpecificDate is read as digits in year, month and day order: characters 0 to 3
                // give the year, 4 to 5 the month and 6 to 7 the day. A missing or empty value
                // skips this step.
                if(masters != null &&
                        masters.rmDateList.get("rmSpecificDate") != null &&
                        !masters.rmDateList.get("rmSpecificDate").equals("")) {

                    Calendar calendarRm = Calendar.getInstance();
                    // clear() zeroes every field, milliseconds included, so the bound lands
                    // exactly at midnight of that day; the month is reduced by one because
                    // Calendar months count from zero.
                    calendarRm.clear();
                    calendarRm.set(
                            Integer.parseInt(masters.rmDateList.get("rmSpecificDate").substring(0,4)),
                            Integer.parseInt(masters.rmDateList.get("rmSpecificDate").substring(4,6))-1,
                            Integer.parseInt(masters.rmDateList.get("rmSpecificDate").substring(6,8)),
                            0,0,0
                    );
                    minDate = calendarRm.getTimeInMillis();
                }
                // The earlier of the two limits is dropped, so a past rmSpecificDate never pulls
                // the lower bound before the value from getAfterXDayTimeMillis(0).
                if(JalHelper.getAfterXDayTimeMillis(0) > minDate){
                    minDate = JalHelper.getAfterXDayTimeMillis(0);
                }
                long maxDate = JalHelper.getLastDayOfAfter11MonthTimeMillis();

                // A null open-jaw value counts as false through BooleanUtils.isTrue.
                Boolean useOpenJaw = mViewModel.useOpenjawLiveData.getValue();
                // Round trip opens the two-date picker with both dates and the open-jaw flag;
                // one-way opens the single-date picker with the outbound date only. Both use the
                // same minimum and maximum.
                if(boardingDatesVoset.useInbound) {
                    ModalFullscreenSelectionBoardingDatesFragment.newInstance(ModalFullscreenSelectionBoardingDatesFragment.Type.DOM_AWARDTICKET,
                            depTimeMillis, arrTimeMillis, minDate, maxDate, BooleanUtils.isTrue(useOpenJaw))
                            .show(getChildFragmentManager(), ModalFullscreenSelectionBoardingDatesFragment.class.getName());
                }else{
                    ModalFullscreenSelectionBoardingDateFragment.newInstance(ModalFullscreenSelectionBoardingDateFragment.Type.DOM_AWARDTICKET,
                            depTimeMillis, minDate, maxDate)
                            .show(getChildFragmentManager(), ModalFullscreenSelectionBoardingDateFragment.class.getName());
                }


            }
        });
        mPassengerViewController = PassengerDomViewController.setup(view.findViewById(R.id.passenger), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (beginUiBlockingAction()) {
                    return;
                }
                // The modal starts from the passengers currently shown and gets the current class
                // code as well.
                PassengerDom currentPassengerDom = mPassengerViewController.getValue();
                ModalSelectionPassengerJpDomAwardFragment
                        .newInstance(currentPassengerDom, mClassViewController.getValue().classCode)
                        .show(getChildFragmentManager(), ModalSelectionPassengerJpDomAwardFragment.class.getName());
            }
        });
        mClassViewController = TextButtonMsViewController.setup(view.findViewById(R.id.item_class), TextButtonMsViewController.Type.VACANCY_DOM_AWARD_CLASS, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (beginUiBlockingAction()) {
                    return;
                }
                // The class modal starts from the current class code; its result arrives in
                // onModalSelectionJpDomAwardClassFragmentDone.
                ModalSelectionAwardClassJpDomFragment
                        .newInstance(mClassViewController.getValue().classCode)
                        .show(getChildFragmentManager(), ModalSelectionAwardClassJpDomFragment.class.getName());
            }
        });
        // The layout listener is handed to the detail-settings controller so that its expanding
        // sections scroll the page. The airport taps here use the _RETURN types, which the result
        // callback routes to the open-jaw setters.
        mVacancyJpDomAwardTicketDetailSettingViewController = VacancyJpDomAwardTicketDetailSettingViewController.setup(view.findViewById(R.id.detailsetting), mOnLayoutChangeListener, new VacancyJpDomAwardTicketDetailSettingViewController.Listener() {

            @Override
            public void onAirportDepClick(AirportDom airportDom) {
                if(beginUiBlockingAction()){
                    return;
                }
                if(null == mViewModel.liveData.getValue()){
                    return;
                }
                ModalFullscreenSelectionDomAirportFragment.newInstance(mViewModel.liveData.getValue().airportSelectedTab.identifier, ModalFullscreenSelectionDomAirportFragment.Type.DEP_RETURN, true, true)
                        .show(getChildFragmentManager(), ModalFullscreenSelectionDomAirportByNameFragment.class.getName());
            }

            @Override
            public void onAirportArrClick(AirportDom airportDom) {
                if(beginUiBlockingAction()){
                    return;
                }
                if(null == mViewModel.liveData.getValue()){
                    return;
                }
                ModalFullscreenSelectionDomAirportFragment.newInstance(mViewModel.liveData.getValue().airportSelectedTab.identifier, ModalFullscreenSelectionDomAirportFragment.Type.ARR_RETURN, true, true)
                        .show(getChildFragmentManager(), ModalFullscreenSelectionDomAirportByNameFragment.class.getName());
            }

            @Override
            public void onFlipButtonClick(AirportDom depAirportDom, AirportDom arrAirportDom) {
                mViewModel.onAirportsFlip((null == depAirportDom ? null : depAirportDom.code),
                        (null == arrAirportDom ? null : arrAirportDom.code));
            }

            @Override
            public void onUseOpenJawCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Open-jaw cannot be switched on when both dates are set and their localized times
                // are equal.
                BoardingDatesVoset boardingDates = mBoardingDatesViewController.getValue();
                if(null != boardingDates.inboundLocaleTime && null != boardingDates.outboundLocaleTime && (isChecked)){
                    // For example, outbound and inbound on the same localized time makes the view
                    // model get false and shows an alert. Unchecking, or having either date unset,
                    // always passes isChecked straight through.
                    if(boardingDates.inboundLocaleTime.localizedUtcTimeMillis == boardingDates.outboundLocaleTime.localizedUtcTimeMillis){
                        mViewModel.onUseOpenjawSelect(false);
                        MessageDialogFragment.show(getChildFragmentManager(),
                                MessageParams.messageJpDomAwardOpenjaw(R.string.vacancy_dom_awardticket_detailSetting_openjow_alert));
                    }else{
                        mViewModel.onUseOpenjawSelect(isChecked);
                    }
                }else{
                    mViewModel.onUseOpenjawSelect(isChecked);
                }
            }
        });
        // The search button has no beginUiBlockingAction gate; it logs the event and passes the
        // app locale's language code to the view model, whose result arrives through
        // searchButtonActionLiveData.
        mPrimaryButtonViewController = PrimaryButtonViewController.setup((ViewStub) view.findViewById(R.id.button_search), R.string.vacancy_dom_awardticket_button_bookTickets, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FirebaseAnalyticsManager.getInstance(getActivity()).awardBookingAction("award_booking", null, null, "空席照会・予約_国内線");
                String language = AppLocales.getLanguageCodeByAppLocale(AppLocales.getLocale(getResources()));
                mViewModel.onSearchButtonClick(language);
            }
        });

        // The floating loading overlay follows getUiLoadingStatusLiveData below.
        final LoadingViewController loadingViewController = LoadingViewController.setup(view.findViewById(R.id.loading), LoadingViewController.Type.FLOATING);

        // All observers use the view lifecycle owner, so they are removed along with this view and
        // added again for the next one.
        mViewModel.airportsLiveData.observe(getViewLifecycleOwner(), new Observer<AirportsFlipViewObject<AirportDom>>() {
            @Override
            public void onChanged(AirportsFlipViewObject<AirportDom> viewObject) {
                mAirportsFlipViewController.set(viewObject);
            }
        });

        mViewModel.boardingDatesLiveData.observe(getViewLifecycleOwner(), new Observer<BoardingDatesVoset>() {
            @Override
            public void onChanged(BoardingDatesVoset boardingDatesVoset) {
                mBoardingDatesViewController.setValue(boardingDatesVoset);
                // Round-trip mode shows the open-jaw container; the open-jaw section is expanded
                // here and again by the useOpenjaw observer, so whichever value arrives last
                // decides.
                mVacancyJpDomAwardTicketDetailSettingViewController.setExpanded_OpenJawContainer(boardingDatesVoset.useInbound);
                mVacancyJpDomAwardTicketDetailSettingViewController.setExpanded_OpenJaw(boardingDatesVoset.useInbound);
            }
        });
        mViewModel.passengerLiveData.observe(getViewLifecycleOwner(), new Observer<PassengerDom>() {
            @Override
            public void onChanged(PassengerDom passengerDom) {
                mPassengerViewController.setValue(passengerDom);
            }
        });
        mViewModel.classLiveData.observe(getViewLifecycleOwner(), new Observer<TextMsViewObject<ClassDomVo>>() {
            @Override
            public void onChanged(TextMsViewObject<ClassDomVo> classDomVoTextMsViewObject) {
                mClassViewController.setViewObject(classDomVoTextMsViewObject);
            }
        });

        mViewModel.useOpenjawLiveData.observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                mVacancyJpDomAwardTicketDetailSettingViewController.setUseOpenJawChecked(aBoolean);
                mVacancyJpDomAwardTicketDetailSettingViewController.setExpanded_OpenJaw(aBoolean);
            }
        });
        mViewModel.openjawAirportsLiveData.observe(getViewLifecycleOwner(), new Observer<AirportsFlipViewObject<AirportDom>>() {
            @Override
            public void onChanged(AirportsFlipViewObject<AirportDom> airportsFlipViewObject) {
                mVacancyJpDomAwardTicketDetailSettingViewController.setDepOpenJaw(airportsFlipViewObject);
            }
        });

        mViewModel.searchButtonEnabledLiveData.observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean enabled) {
                // Only this LiveData decides whether the search button is enabled.
                mPrimaryButtonViewController.setEnabled(enabled);
            }
        });
        mViewModel.searchButtonActionLiveData.observe(getViewLifecycleOwner(), new Observer<UiAction<WebParam, VacancyJpDomAwardTicketViewModel.ViewModelData>>() {
            @Override
            public void onChanged(UiAction<WebParam, VacancyJpDomAwardTicketViewModel.ViewModelData> action) {
                // A null action means there is nothing to do; the done call below reports a
                // handled action so it is not acted on again.
                if (null == action){
                    return;
                }
                tryChangeScreenWebParams(action.value);
                mViewModel.onSearchButtonActionDone();
            }
        });

        mViewModel.getUiLoadingStatusLiveData()
                .observe(getViewLifecycleOwner(), new Observer<Boolean>() {
                    @Override
                    public void onChanged(Boolean loading) {
                        // A null loading value hides the overlay.
                        loadingViewController.setVisible(BooleanUtils.isTrue(loading));
                    }
                });
        mViewModel.rmDateStatusLiveData.observe(getViewLifecycleOwner(), new Observer<RmDateEnum>() {
            @Override
            public void onChanged(RmDateEnum rmDateEnum) {
                // BEFORE_TRANSITIONAL shows only the web button with a fixed label, TRANSITIONAL
                // shows the dated web button plus a pull-down that toggles the after-rm container,
                // and AFTER_MIGRATION hides before_rm and keeps the container expanded.
                switch (rmDateEnum){
                    case BEFORE_TRANSITIONAL:
                        // The web button is set up again here with a string resource label and a
                        // browser icon instead of its initial setup.
                        mAwardWebButtonViewController = PrimaryButtonViewController.setup(view.findViewById(R.id.button_web), R.string.button_awardticket, R.drawable.common_16px_icn_browser_white, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if(beginUiBlockingAction()){
                                    return;
                                }
                                FirebaseAnalyticsManager.getInstance(getActivity()).awardBookingAction("award_booking", null, null, "空席照会・予約_国内線");
                                mViewModel.openUrl_Dom_Tokuten_Link();
                            }
                        });
                        view.findViewById(R.id.button_module).setVisibility(View.GONE);
                        view.findViewById(R.id.after_rm_container).setVisibility(View.GONE);
                        break;
                    case TRANSITIONAL:
                        // These three views were hidden at setup and are made visible for this
                        // phase, while the three description views are hidden.
                        view.findViewById(R.id.button_web).setVisibility(View.VISIBLE);
                        view.findViewById(R.id.button_module).setVisibility(View.VISIBLE);
                        view.findViewById(R.id.after_rm_container).setVisibility(View.VISIBLE);
                        view.findViewById(R.id.mile_description).setVisibility(View.GONE);
                        view.findViewById(R.id.login_description).setVisibility(View.GONE);
                        view.findViewById(R.id.campaign_description).setVisibility(View.GONE);
                        // Must be assigned before the pull-down handler calls setExpanded_Rm.
                        expandableLayoutRm = view.findViewById(R.id.after_rm_container);
                        // Single-element arrays let the observer below write the two labels from
                        // inside an anonymous class; the buttons set up below read whatever the
                        // arrays hold at that moment, which is "" if the observer has not written
                        // them yet, and the observer writes later labels to the buttons too.
                        final String[] AwardTicketTextBeforeRM = new String[1];
                        final String[] AwardTicketTextAfterRM = new String[1];
                        AwardTicketTextBeforeRM[0] = "";
                        AwardTicketTextAfterRM[0] = "";
                        mViewModel.rmDateLiveData.observe(getViewLifecycleOwner(), new Observer<Map<String, String>>() {
                            @Override
                            public void onChanged(Map<String, String> RmDateList) {
                                // A null or empty map leaves both labels as they are.
                                if(RmDateList == null || RmDateList.size()==0 ){
                                    return;
                                }
                                if(RmDateList.get("rmSpecificDate") != null &&
                                        !RmDateList.get("rmSpecificDate").equals("")) {


                                    // Unlike the picker bound in onItemClick, this Calendar is not
                                    // cleared, so the time of day stays at the current time; only
                                    // year, month and date matter for the labels.
                                    Calendar calendar = Calendar.getInstance();
                                    calendar.set(
                                            Integer.parseInt(RmDateList.get("rmSpecificDate").substring(0,4)),
                                            Integer.parseInt(RmDateList.get("rmSpecificDate").substring(4,6))-1,
                                            Integer.parseInt(RmDateList.get("rmSpecificDate").substring(6,8))
                                    );
                                    // The pull-down label shows the rmSpecificDate itself,
                                    // formatted in English or in year, month, day and weekday
                                    // order depending on isEn().
                                    View partialView = view.findViewById(R.id.button_module);
                                    String setText;
                                    if(isEn()){
                                        setText = TextFormatter.getDateDomRmTextEn(partialView.getResources(),
                                                calendar);
                                    }else{
                                        setText = TextFormatter.format_Year_Month_Day_DayOfWeek(partialView.getResources(), calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE), calendar.get(Calendar.DAY_OF_WEEK));
                                    }
                                    AwardTicketTextAfterRM[0] = partialView.getResources().
                                            getString(R.string.vacancy_dom_awardticket_reserve_pulldown, setText);

                                    // The web button label shows the day before. Calendar.add
                                    // rolls over months and years, so the first day of a month
                                    // becomes the last day of the previous month.
                                    calendar.add(Calendar.DATE, -1);
                                    View webButtonView = view.findViewById(R.id.button_web);
                                    if(isEn()){
                                        setText = TextFormatter.getDateDomRmTextEn(webButtonView.getResources(),
                                                calendar);
                                    }else{
                                        setText = TextFormatter.format_Year_Month_Day_DayOfWeek(partialView.getResources(), calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE), calendar.get(Calendar.DAY_OF_WEEK));
                                    }
                                    AwardTicketTextBeforeRM[0] = webButtonView.getResources().
                                            getString(R.string.vacancy_dom_awardticket_reserve_webpage, setText);
                                    // The map can arrive or change after the buttons below were set up.
                                    mAwardWebButtonViewController.setText(AwardTicketTextBeforeRM[0]);
                                    if (mAwardPullDownViewController != null) {
                                        mAwardPullDownViewController.setText(AwardTicketTextAfterRM[0]);
                                    }


                                }
                            }
                        });

                        // The label is read from the array at setup time, so it is empty unless
                        // the observer above has already filled it; later updates arrive through
                        // setText.
                        mAwardWebButtonViewController = PrimaryButtonViewController.setup(view.findViewById(R.id.button_web), AwardTicketTextBeforeRM[0], R.drawable.common_16px_icn_browser_white, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if(beginUiBlockingAction()){
                                    return;
                                }
                                FirebaseAnalyticsManager.getInstance(getActivity()).awardBookingAction("award_booking", null, null, "空席照会・予約_国内線");
                                mViewModel.openUrl_Dom_Tokuten_Link();
                            }
                        });
                        // The pull-down starts with the plus icon, which matches sw being reset to
                        // false in onViewCreated.
                        mAwardPullDownViewController = PrimaryButtonViewController.setup(view.findViewById(R.id.button_module), AwardTicketTextAfterRM[0], R.drawable.common_16px_icn_plus, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if(beginUiBlockingAction()){
                                    return;
                                }
                                FirebaseAnalyticsManager.getInstance(getActivity()).awardBookingSearchAction("award_booking_search", null, null, "空席照会・予約_国内線");
                                // Each tap flips sw, then expands or collapses the container and
                                // swaps the icon to match: minus while expanded, plus while
                                // collapsed.
                                sw = (!sw);
                                setExpanded_Rm(sw);
                                ImageView itemImageView;
                                itemImageView = view.findViewById(R.id.button_module).findViewById(R.id.icon_right);
                                itemImageView.setImageResource(sw ? R.drawable.common_16px_icn_minus : R.drawable.common_16px_icn_plus);

                            }
                        });

                        break;
                    case AFTER_MIGRATION:
                        // The container is shown and expanded with no pull-down, and before_rm is
                        // hidden.
                        view.findViewById(R.id.after_rm_container).setVisibility(View.VISIBLE);
                        view.findViewById(R.id.before_rm).setVisibility(View.GONE);
                        expandableLayoutRm = view.findViewById(R.id.after_rm_container);
                        setExpanded_Rm(true);
                        break;

                }
            }
        });
        // The body does nothing; the handlers above read liveData through getValue() when they
        // need it.
        mViewModel.liveData.observe(getViewLifecycleOwner(), new Observer<VacancyJpDomAwardTicketViewModel.ViewModelData>() {
            @Override
            public void onChanged(VacancyJpDomAwardTicketViewModel.ViewModelData viewModelData) {
            }
        });

                // The web view action opens the in-app web screen only when a network is
                // connected; otherwise it shows the not-connected dialog. Either way the action is
                // reported done so it is not handled again.
                mViewModel.openWebViewActionLiveData.observe(getViewLifecycleOwner(), new Observer<UiAction<WebParam, VacancyJpDomAwardTicketViewModel.ViewModelData>>() {
            @Override
            public void onChanged(UiAction<WebParam, VacancyJpDomAwardTicketViewModel.ViewModelData> action) {
                if (null == action){
                    return;
                }
                if(!AppHelper.isNetworkConnected()) {
                    MessageDialogFragment.show(getChildFragmentManager(),
                            MessageParams.messageNetworkNotConnected());
                }else{
                    tryChangeScreen(MainScreenEnum.WEB, ExtraWebFragment.createArgs(action.value));
                }
                mViewModel.onOpenWebViewActionDone();
            }
        });


    }
    /**
     * Pull-down toggle state: true means the after-rm container is expanded and the minus icon is
     * shown.
     */
    private boolean sw = false;

    /**
     * expandableLayoutRm is set only in the TRANSITIONAL and AFTER_MIGRATION branches, so this
     * must run after one of them.
     */
    public void setExpanded_Rm(boolean expanded) {
        expandableLayoutRm.setExpanded(expanded);
    }


    @Override
    public void onModalFullscreenSelectionAirportFragmentDone(ModalFullscreenSelectionDomAirportFragment.Type airportType, SelectionAirportTabEnum selectedTab, String airportCode) {
        // DEP and ARR update the main route and the _RETURN types update the open-jaw airports;
        // any other type throws ImplementationException.
        switch (airportType){
            case DEP:
                mViewModel.onAirportFromSelect(selectedTab, airportCode);
                break;
            case ARR:
                mViewModel.onAirportToSelect(selectedTab, airportCode);
                break;
            case DEP_RETURN:
                mViewModel.onOpenJawFromSelect(selectedTab, airportCode);
                break;
            case ARR_RETURN:
                mViewModel.onOpenJawToSelect(selectedTab, airportCode);
                break;
            default:
                throw new ImplementationException();
        }
    }

    /**
     * Closing without a choice leaves every value as it was.
     */
    @Override
    public void onModalFullscreenSelectionAirportFragmentClose(SelectionAirportTabEnum selectedTab) {

    }

    @Override
    public void onModalFullscreenSelectionBoardingDateFragmentDone(long boardingDate) {
        // false marks a one-way selection with only the outbound date.
        mViewModel.onBoardingDateSelect(false, boardingDate);
    }

    @Override
    public void onModalFullscreenSelectionBoardingDatesFragmentDone(long boardingDateFrom, long boardingDateTo) {
        // true marks round-trip mode with both dates.
        mViewModel.onBoardingDatesSelect(true, boardingDateFrom, boardingDateTo);
    }

    @Override
    public void onModalSelectionPassengerJpDomAwardFragmentDone(PassengerDom passengerDom) {
        mViewModel.onPassengerSelect(passengerDom);
    }

    @Override
    public void onModalSelectionJpDomAwardClassFragmentDone(String selectedCode) {
        // クラスが変わり、大人1名以外の搭乗者がいる場合は人数を初期化
        final VacancyJpDomAwardTicketViewModel.ViewModelData viewModelData = mViewModel.liveData.getValue();
        // With no ViewModelData the previous code is taken as "", so any selected code counts as a
        // change.
        String beforeSelectedCode = (null == viewModelData ? "" : viewModelData.classVo.classCode);
        PassengerDom passenger = mViewModel.passengerLiveData.getValue();
        // A missing passenger value defaults to 1 adult, 0 children and 0 infants, which never
        // triggers the reset below.
        int adult = passenger != null ? passenger.adult : 1;
        int child = passenger != null ? passenger.child : 0;
        int infant = passenger != null ? passenger.infant : 0;

        // For example, 2 adults with a new class are reset to 1 adult and a dialog is shown, while
        // 1 adult alone, or the same class chosen again, changes nothing. The reset happens before
        // the class is applied.
        if(!beforeSelectedCode.equals(selectedCode) &&
                (adult > 1 || child > 0 || infant > 0)){
            PassengerDom newPassengerDom = PassengerDom.create(1, 0, 0);
            mViewModel.onPassengerSelect(newPassengerDom);
            MessageDialogFragment.show(getChildFragmentManager(),
                    MessageParams.messageJpDomAwardPassengerReset(
                            R.string.vacancy_dom_awardticket_reset_alert_text));
        }

        // The class is always forwarded, whether or not the passengers were reset.
        mViewModel.onClassSelect(selectedCode);
    }

    /**
     * The dialogs shown here only inform, so none of the button callbacks act.
     */
    @Override
    public void onMessageDialogPositiveButtonClick(MessageDialogFragment fragment, int requestCode, Bundle requestBundle) {

    }

    @Override
    public void onMessageDialogNegativeButtonClick(MessageDialogFragment fragment, int requestCode, Bundle requestBundle) {

    }

    @Override
    public void onMessageDialogNeutralButtonClick(MessageDialogFragment fragment, int requestCode, Bundle requestBundle) {

    }

    @Override
    public void onMessageDialogItemButtonClick(MessageDialogFragment fragment, int requestCode, Bundle requestBundle, String status) {

    }

}
