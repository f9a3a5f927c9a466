/*
 * Drives a paged timeline screen for one flight, chosen by the identifier string stored in the
 * fragment arguments. The view model publishes LiveData that this fragment observes to fill the
 * header and pager controllers, show dialogs, open web screens and toggle the refresh and loading
 * spinners. User taps come back through the pager and header listeners, which look up the flight
 * in the view model's current data, send analytics events tagged by page and route type, and then
 * ask the view model or navigation helpers to open the next screen. Several taps first raise a
 * MessageDialogFragment, and their follow-up runs in onMessageDialogPositiveButtonClick, keyed by
 * request code. onResume starts the FeliCa connection and refreshes; onPause releases it and saves
 * the current page into the arguments so the next view creation can restore it.
 */
package jp.co.norvolin.dom.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Observer;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import java.util.Locale;
import java.util.Objects;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.adapters.TimelineAirportInformationVhFactory;
import jp.co.norvolin.dom.adapters.TimelineMaasSearchLinkVhFactory;
import jp.co.norvolin.dom.enums.ApiRefreshType;
import jp.co.norvolin.dom.enums.MainScreenEnum;
import jp.co.norvolin.dom.exceptions.ImplementationException;
import jp.co.norvolin.dom.felica.FelicaServiceConnection;
import jp.co.norvolin.dom.heplers.AppHelper;
import jp.co.norvolin.dom.heplers.PresentationHelper;
import jp.co.norvolin.dom.masters.Masters;
import jp.co.norvolin.dom.sakitoku.util.DateTimeUtil;
import jp.co.norvolin.dom.utils.AppLocales;
import jp.co.norvolin.dom.utils.FirebaseAnalyticsManager;
import jp.co.norvolin.dom.utils.Logger;
import jp.co.norvolin.dom.utils.MessageParam;
import jp.co.norvolin.dom.utils.MessageParams;
import jp.co.norvolin.dom.utils.UiAction;
import jp.co.norvolin.dom.utils.Util;
import jp.co.norvolin.dom.utils.WebParam;
import jp.co.norvolin.dom.viewcontrollers.LoadingViewController;
import jp.co.norvolin.dom.viewcontrollers.TimelineHeaderViewController;
import jp.co.norvolin.dom.viewcontrollers.TimelinePagerViewController;
import jp.co.norvolin.dom.viewmodels.TimelineViewModel;
import jp.co.norvolin.dom.viewobjects.TimelineHeaderViewObject;
import jp.co.norvolin.dom.viewobjects.TimelinePagerViewObject;
import jp.co.norvolin.dom.vos.FlightInfoListVo;
import jp.co.norvolin.dom.vos.FlightInfoVo;
import jp.co.norvolin.dom.vosets.TimelineVoset;

import org.apache.commons.lang3.BooleanUtils;

/**
 * Owns a TimelineViewModel, receives the results of the MessageDialogFragments it shows, and
 * receives the registration callback from the FeliCa service connection. Build it with
 * newInstance, or pass createFlightInfoArgs to whatever creates it; both put the flight identifier
 * under KEY_FLIGHT_INFO_IDENTIFIER. onViewCreated and findFlightInfoVo need that key and throw
 * through Objects.requireNonNull when it is missing.
 */
public class TimelineFragment
        extends BaseFragment
        implements
        PresentationHelper.ViewModelManager.ViewModelOwner<TimelineViewModel>,
        MessageDialogFragment.Listener,
        FelicaServiceConnection.Callback {

    /**
     * Set once in onCreate and used by every listener and observer below. Its liveData value is
     * the snapshot that handlers read at tap time: masters, member, flight list and the refund and
     * information URLs. That value can be null before the first load, so most handlers return
     * early when it is null.
     */
    private TimelineViewModel mViewModel;

    /**
     * Built in onViewCreated. Handlers ask it for the current PageType and return without acting
     * when that is null. onPause also reads it to save the page being shown.
     */
    private TimelinePagerViewController pagerViewController;
    /**
     * Built in onViewCreated right after the pager controller. The pager's scroll and select
     * callbacks move its timeline motion and header info, and the header view object observer
     * fills its content.
     */
    private TimelineHeaderViewController vcTimelineHeader;

    /**
     * Request codes that tag the dialogs this fragment shows; onMessageDialogPositiveButtonClick
     * switches on them, so every value must stay distinct. Only the numeric value matters, not the
     * order of declaration: 7 is declared before 6.
     */
    private static final int REQUEST_CODE_WEB_CHECKIN_PRE = 1;
    private static final int REQUEST_CODE_WEB_CHECKIN_NOW = 2;
    private static final int REQUEST_CODE_SEAT_SELECT_CHANGE = 3;
    /**
     * The literal numbers 4, 5, 6 and 7 passed to MessageDialogFragment.showRmNotice in the
     * listeners equal these four constants. The matching switch cases write to the same preference
     * file names that those showRmNotice calls receive.
     */
    private static final int REQUEST_CODE_DOM_RM_NOTICE_SEARCH_DATA = 4;
    private static final int REQUEST_CODE_DOM_RM_NOTICE_SEAT_SELECT = 5;
    private static final int REQUEST_CODE_DOM_RM_NOTICE_SEARCH_DATA_RED = 7;
    private static final int REQUEST_CODE_DOM_RM_NOTICE_CANCEL_CHECK = 6;
    /**
     * Used for the redirect dialogs raised when a tour booking action is tapped while the app
     * locale's language code is en. Their positive cases then carry on with the action that was
     * interrupted.
     */
    private static final int REQUEST_CODE_TOUR_RESERVATION = 8;
    private static final int REQUEST_CODE_TOUR_SEAT_SELECT = 9;
    private static final int REQUEST_CODE_TOUR_CONTACT = 10;

    /**
     * Key for the flight identifier in the fragment arguments. The RM notice cases in
     * onMessageDialogPositiveButtonClick also read the identifier from dialog result args under
     * this key.
     */
    private static final String KEY_FLIGHT_INFO_IDENTIFIER = "KEY_FLIGHT_INFO_IDENTIFIER";
    /**
     * onPause stores the ordinal of the page being shown under this key, or -1 when the pager
     * reports no page. onViewCreated reads it back with -1 as the default.
     */
    private static final String KEY_LAST_SELECTED_PAGE_TYPE_ORDINAL = "KEY_LAST_SELECTED_PAGE_TYPE_ORDINAL";

    /**
     * Keys read from dialog result args. KEY_SEAT_SELECT_CHANGE is read by the seat change
     * confirmation case. KEY_TOUR_INT_LANGUAGE is read by the tour reservation and tour seat
     * cases, where the value is used as a flight identifier.
     */
    private static final String KEY_SEAT_SELECT_CHANGE = "KEY_SEAT_SELECT_CHANGE";
    private static final String KEY_TOUR_INT_LANGUAGE = "KEY_TOUR_INT_LANGUAGE";

    /**
     * Creates the fragment with only the flight identifier in its arguments. The page key is
     * absent, so the first view creation uses the page the pager controller proposes.
     */
    public static TimelineFragment newInstance(String flightInfoIdentifier) {
        TimelineFragment fragment = new TimelineFragment();
        Bundle args = new Bundle();
        args.putString(KEY_FLIGHT_INFO_IDENTIFIER, flightInfoIdentifier);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Fetches the view model before the view exists, so that onViewCreated, onResume and the
     * dialog callbacks can all rely on mViewModel. getOwnedViewModelClass, required by the
     * ViewModelOwner interface, names TimelineViewModel as the class to obtain.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mViewModel = getViewModel();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        final View view = inflater.inflate(R.layout.fragment_timeline, container, false);
        return view;
    }

    /**
     * Wires the screen in a fixed order: pull-to-refresh, the identifier and saved page from the
     * arguments, the pager controller with its action and page-change listeners, the header
     * controller, the loading overlay, and then every LiveData observer. Observers are bound to
     * getViewLifecycleOwner, so they stop with this view and are registered again on the next view
     * creation.
     */
    @SuppressWarnings("Convert2MethodRef")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        // The spinner's end offset is 46 dp converted to pixels and rounded. At density 2.0 that
        // is round(92.0) = 92 px; at density 2.625 it is round(120.75) = 121 px. The true first
        // argument to setProgressViewOffset makes the spinner scale as it appears.
        final float density = getResources().getDisplayMetrics().density;
        final SwipeRefreshLayout swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setProgressViewOffset(true, 0, Math.round(46 * density));
        // A pull asks the view model to reload with the pull-refresh type. Nothing stops the
        // spinner here; the refreshingStatusLiveData observer does that when the view model
        // reports the refresh has ended.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                mViewModel.onRefresh(ApiRefreshType.UI_PULL_REFRESH_PNRFIDS);
            }
        });

        final Bundle argsFlightInfo = getArguments();
        assert argsFlightInfo != null;
        // requireNonNull raises a missing identifier as a NullPointerException at this point
        // instead of during a later lookup. The assert above only fires when assertions are
        // enabled.
        final String flightInfoIdentifier = Objects.requireNonNull(argsFlightInfo.getString(KEY_FLIGHT_INFO_IDENTIFIER));

        // Restores the page that onPause saved. With no saved value the default -1 is passed in,
        // and the listener below treats a null result as no saved page and uses the pager's
        // proposed page. For example, leaving the screen while on DEP stores DEP's ordinal, and
        // the rebuilt view opens on DEP again.
        final TimelinePagerViewController.PageType lastSelectedPageType = Util.getQuietly(TimelinePagerViewController.PageType.values(), argsFlightInfo.getInt(KEY_LAST_SELECTED_PAGE_TYPE_ORDINAL, -1));

        // The first listener handles card taps from the pages and the second reacts to paging.
        // Both capture flightInfoIdentifier, swipeRefreshLayout and view, so they act only on this
        // fragment's flight and layout.
        pagerViewController = TimelinePagerViewController.setup(flightInfoIdentifier, view.findViewById(R.id.view_pager_content), isEn(), new TimelinePagerViewController.Listener() {
            // Per-listener flag. The default page is applied on the first data set change only, so
            // later reloads do not move the user off a page they picked.
            private boolean shouldSetDefaultPage = true;

            @Override
            public void onDataSetChange(TimelinePagerViewController.PageType pageType) {

                // A saved page takes priority over the page the controller proposes. The false
                // argument is used only here; header taps call the one-argument setCurrentPage.
                if (shouldSetDefaultPage) {
                    pagerViewController.setCurrentPage(lastSelectedPageType != null ? lastSelectedPageType : pageType, false);

                    final int position = pagerViewController.getPosition();
                    Logger.d("TimelinePagerViewController : onDataSetChange : SetDefaultPage : position=" + position);
                    // Screen analytics normally come from onPageSelected. For position 0 the
                    // handler is called directly here, because 0 is the pager's starting item and
                    // moving to it would not register as a change of selection. Other positions
                    // rely on the pager's callback.
                    if (position == 0) {
                        onTimelinePageViewPageSelected(position, flightInfoIdentifier);
                    }

                    shouldSetDefaultPage = false;
                }
            }

            @Override
            public void onCalenderAddClickListener(TimelineVoset voset) {
                // The handlers that open with this check return without doing anything when
                // beginUiBlockingAction reports true. The same guard starts most of the handlers
                // below.
                if (beginUiBlockingAction()) return;

                FlightInfoVo flightInfoVo = voset.flightInfoVo;
                // The two branches differ only in the label string; the event name and the key are
                // the same. The key joins airlineCode and flightNumber, so code XX with number 123
                // gives XX123. The date is built from the year, month and day of
                // firebaseBoardTime, each converted to a string.
                if (flightInfoVo.isDom()) {
                    FirebaseAnalyticsManager.getInstance(getActivity()).calendarAction("calendar", flightInfoVo.airlineCode + flightInfoVo.flightNumber,
                            DateTimeUtil.getDateStringKanji(String.valueOf(flightInfoVo.firebaseBoardTime.year),
                                    String.valueOf(flightInfoVo.firebaseBoardTime.month),
                                    String.valueOf(flightInfoVo.firebaseBoardTime.day)),
                            "タイムライン_国内線_準備"
                    );
                } else {
                    FirebaseAnalyticsManager.getInstance(getActivity()).calendarAction("calendar", flightInfoVo.airlineCode + flightInfoVo.flightNumber,
                            DateTimeUtil.getDateStringKanji(String.valueOf(flightInfoVo.firebaseBoardTime.year),
                                    String.valueOf(flightInfoVo.firebaseBoardTime.month),
                                    String.valueOf(flightInfoVo.firebaseBoardTime.day)),
                            "タイムライン_国際線_準備"
                    );
                }

                registerCalendar(flightInfoVo);
            }

            @Override
            public void onQrCodeClickListener(TimelineVoset voset) {
                if (beginUiBlockingAction()) return;

                FlightInfoVo flightInfoVo = voset.flightInfoVo;

                // The label is chosen with isInt, not isDom, so any flight whose isInt is false
                // gets the domestic departure label.
                FirebaseAnalyticsManager.getInstance(getActivity()).qrAction("qr", flightInfoVo.airlineCode + flightInfoVo.flightNumber,
                        DateTimeUtil.getDateStringKanji(String.valueOf(flightInfoVo.firebaseBoardTime.year),
                                String.valueOf(flightInfoVo.firebaseBoardTime.month),
                                String.valueOf(flightInfoVo.firebaseBoardTime.day)),
                        flightInfoVo.isInt() ? "タイムライン_国際線_出発" : "タイムライン_国内線_出発"
                );

                String guestName = flightInfoVo.guestName;
                String barcodeData = flightInfoVo.barcodeData;
                // The mobile ticket modal opens only when both the guest name and the barcode data
                // are present. If either is null, the tap logs the event and does nothing else.
                if (guestName != null && barcodeData != null) {
                    ModalMobileTicketFragment.show(getChildFragmentManager(), guestName, barcodeData, flightInfoVo);
                }
            }

            @Override
            public void onWiFiClickListener(TimelineVoset voset) {
                if (beginUiBlockingAction()) return;

                FlightInfoVo flightInfoVo = voset.flightInfoVo;

                // The same label is used for every flight type. The event is logged first, and
                // then the Wi-Fi screen is requested.
                FirebaseAnalyticsManager.getInstance(getActivity()).wifiAction("wifi", flightInfoVo.airlineCode + flightInfoVo.flightNumber,
                        DateTimeUtil.getDateStringKanji(String.valueOf(flightInfoVo.firebaseBoardTime.year),
                                String.valueOf(flightInfoVo.firebaseBoardTime.month),
                                String.valueOf(flightInfoVo.firebaseBoardTime.day)),
                        "タイムライン_国内線_機内"
                );

                tryChangeScreenSelect_MORE_WIFI();
            }

            // Tours go straight to openReservationDetail. Domestic flights may show an RM notice
            // first; when that happens the flow resumes in the
            // REQUEST_CODE_DOM_RM_NOTICE_SEARCH_DATA case. Other flights open the detail and log
            // one event chosen by page.
            @Override
            public void onSearchDataClickListener(TimelineVoset voset) {
                final FlightInfoVo flightInfoVo = voset.flightInfoVo;
                // now is captured once, so the cancellation check below compares against a single
                // instant.
                long now = System.currentTimeMillis();

                final TimelinePagerViewController.PageType pageType = pagerViewController.getCurrentPageType();
                // With no current page nothing happens at all, not even the detail screen.
                if (pageType == null) return;

                if (flightInfoVo.isTour()) {
                    openReservationDetail(flightInfoVo);
                } else if (flightInfoVo.isDom()) {
                    // A domestic flight needs the loaded view model data for masters. Before the
                    // first load the tap is ignored.
                    final TimelineViewModel.ViewModelData viewModelData = mViewModel.liveData.getValue();
                    if (viewModelData != null) {
                        final Context ctx = getContext();
                        // A missing context throws ImplementationException instead of returning
                        // quietly.
                        if (ctx == null) {
                            throw new ImplementationException();
                        }

                        final Masters masters = viewModelData.masters;
                        // showRmNotice receives the preference file name, the number 4 (equal to
                        // REQUEST_CODE_DOM_RM_NOTICE_SEARCH_DATA), masters and the flight
                        // identifier. When it returns true the flow stops here. The matching
                        // dialog case later repeats openReservationDetail and
                        // doMainSearchDataProcess, using the identifier read from the dialog args.
                        if (MessageDialogFragment.showRmNotice(getChildFragmentManager(), "displayBookingDetailPref", 4, ctx, masters, getResources(), flightInfoVo.identifier)) {
                            return;
                        }

                        openReservationDetail(flightInfoVo);

                        doMainSearchDataProcess(pageType, flightInfoVo);
                    }
                } else {
                    // For flights that are neither tour nor domestic, the detail opens first and
                    // then one event is logged. On PRE the checks run in order: cancellation
                    // within board time, then upgrade cancel waiting, then waiting list, with
                    // detail_change as the fallback. A flight that matches several checks logs
                    // only the first matching event.
                    openReservationDetail(flightInfoVo);

                    switch (pageType) {
                        case PRE: {
                            if (flightInfoVo.isCanceledWithinBoardTime(now)) {

                                FirebaseAnalyticsManager.getInstance(getActivity()).irrgChangeAction("irrg_change", flightInfoVo.airlineCode + flightInfoVo.flightNumber,
                                        DateTimeUtil.getDateStringKanji(String.valueOf(flightInfoVo.firebaseBoardTime.year),
                                                String.valueOf(flightInfoVo.firebaseBoardTime.month),
                                                String.valueOf(flightInfoVo.firebaseBoardTime.day)),
                                        "タイムライン_国際線_準備"
                                );

                            } else if (flightInfoVo.isIntUpgradeCancelWaiting()) {
                                FirebaseAnalyticsManager.getInstance(getActivity()).upgradeDetailAction("upgrade_detail", flightInfoVo.airlineCode + flightInfoVo.flightNumber,
                                        DateTimeUtil.getDateStringKanji(String.valueOf(flightInfoVo.firebaseBoardTime.year),
                                                String.valueOf(flightInfoVo.firebaseBoardTime.month),
                                                String.valueOf(flightInfoVo.firebaseBoardTime.day)),
                                        "タイムライン_国際線_準備"
                                );
                            } else if (flightInfoVo.isWaitingListWithinTimeLimit()) {
                                FirebaseAnalyticsManager.getInstance(getActivity()).waitListDetailAction("waitlist_detail", flightInfoVo.airlineCode + flightInfoVo.flightNumber,
                                        DateTimeUtil.getDateStringKanji(String.valueOf(flightInfoVo.firebaseBoardTime.year),
                                                String.valueOf(flightInfoVo.firebaseBoardTime.month),
                                                String.valueOf(flightInfoVo.firebaseBoardTime.day)),
                                        "タイムライン_国際線_準備"
                                );
                            } else {
                                FirebaseAnalyticsManager.getInstance(getActivity()).detailChangeAction("detail_change", flightInfoVo.airlineCode + flightInfoVo.flightNumber,
                                        DateTimeUtil.getDateStringKanji(String.valueOf(flightInfoVo.firebaseBoardTime.year),
                                                String.valueOf(flightInfoVo.firebaseBoardTime.month),
                                                String.valueOf(flightInfoVo.firebaseBoardTime.day)),
                                        "タイムライン_国際線_準備"
                                );
                            }

                            break;

                        }

                        // DEP skips the cancellation check and otherwise keeps the PRE order. FLY
                        // and ARR log nothing.
                        case DEP: {
                            if (flightInfoVo.isIntUpgradeCancelWaiting()) {
                                FirebaseAnalyticsManager.getInstance(getActivity()).upgradeDetailAction("upgrade_detail", flightInfoVo.airlineCode + flightInfoVo.flightNumber,
                                        DateTimeUtil.getDateStringKanji(String.valueOf(flightInfoVo.firebaseBoardTime.year),
                                                String.valueOf(flightInfoVo.firebaseBoardTime.month),
                                                String.valueOf(flightInfoVo.firebaseBoardTime.day)),
                                        "タイムライン_国際線_出発"
                                );
                            } else if (flightInfoVo.isWaitingListWithinTimeLimit()) {
                                FirebaseAnalyticsManager.getInstance(getActivity()).waitListDetailAction("waitlist_detail", flightInfoVo.airlineCode + flightInfoVo.flightNumber,
                                        DateTimeUtil.getDateStringKanji(String.valueOf(flightInfoVo.firebaseBoardTime.year),
                                                String.valueOf(flightInfoVo.firebaseBoardTime.month),
                                                String.valueOf(flightInfoVo.firebaseBoardTime.day)),
                                        "タイムライン_国際線_出発"
                                );
                            } else {

                                FirebaseAnalyticsManager.getInstance(getActivity()).detailChangeAction("detail_change", flightInfoVo.airlineCode + flightInfoVo.flightNumber,
                                        DateTimeUtil.getDateStringKanji(String.valueOf(flightInfoVo.firebaseBoardTime.year),
                                                String.valueOf(flightInfoVo.firebaseBoardTime.month),
                                                String.valueOf(flightInfoVo.firebaseBoardTime.day)),
                                        "タイムライン_国際線_出発"
                                );
                            }

                            break;
                        }
                    }
                }
            }

            @Override
            public void onSeatSelectClickListener(TimelineVoset voset) {
                if (beginUiBlockingAction()) return;

                // The confirmation is built from this fragment's flightInfoIdentifier; voset is
                // not read. A positive answer arrives as REQUEST_CODE_SEAT_SELECT_CHANGE, where
                // the identifier is read under KEY_SEAT_SELECT_CHANGE.
                MessageDialogFragment.show(getChildFragmentManager(), MessageParams.messageSeatSelectChange(REQUEST_CODE_SEAT_SELECT_CHANGE, flightInfoIdentifier));
            }

            @Override
            public void onRefundsClickListener(TimelineVoset voset) {
                if (beginUiBlockingAction()) return;

                FlightInfoVo flightInfoVo = voset.flightInfoVo;

                // Both checks return before anything is logged, so with no data or no current page
                // the tap has no effect beyond the guard.
                TimelineViewModel.ViewModelData viewModeldata = mViewModel.liveData.getValue();
                if (viewModeldata == null) return;

                TimelinePagerViewController.PageType pageType = pagerViewController.getCurrentPageType();
                if (pageType == null) return;

                if (flightInfoVo.isDom()) {
                    FirebaseAnalyticsManager.getInstance(getActivity()).refundAction("refund", flightInfoVo.airlineCode + flightInfoVo.flightNumber,
                            DateTimeUtil.getDateStringKanji(String.valueOf(flightInfoVo.firebaseBoardTime.year),
                                    String.valueOf(flightInfoVo.firebaseBoardTime.month),
                                    String.valueOf(flightInfoVo.firebaseBoardTime.day)),
                            "タイムライン_国内線_準備"
                    );
                } else {
                    FirebaseAnalyticsManager.getInstance(getActivity()).refundAction("refund", flightInfoVo.airlineCode + flightInfoVo.flightNumber,
                            DateTimeUtil.getDateStringKanji(String.valueOf(flightInfoVo.firebaseBoardTime.year),
                                    String.valueOf(flightInfoVo.firebaseBoardTime.month),
                                    String.valueOf(flightInfoVo.firebaseBoardTime.day)),
                            "タイムライン_国際線_準備"
                    );
                }


                // isTour is tested before isDom, so a domestic tour opens the tour refund link.
                // Only flights that are neither tour nor domestic use the refund URL carried in
                // the view model data.
                if (flightInfoVo.isTour()) {
                    openUrl_Refund_Tour_Link();
                } else if (flightInfoVo.isDom()) {
                    openUrl_Refund_Link();
                } else {
                    String refundUrl = mViewModel.liveData.getValue().timeLineRefundUrl;
                    openUrl_Refund_Int_Link(refundUrl);
                }
            }

            @Override
            public void onContactClickListener(TimelineVoset voset) {
                if (beginUiBlockingAction()) return;

                final FlightInfoVo flightInfoVo = voset.flightInfoVo;

                TimelineViewModel.ViewModelData modelData = mViewModel.liveData.getValue();
                if (modelData == null) return;

                TimelinePagerViewController.PageType pageType = pagerViewController.getCurrentPageType();
                if (pageType == null) return;
                // A tour under language code en shows a redirect dialog with
                // REQUEST_CODE_TOUR_CONTACT, whose positive case opens the same tour information
                // link as the else branch. Tours log no contact event on either path.
                if (flightInfoVo.isTour()) {
                    final String languageCode = AppLocales.getLanguageCodeByAppLocale(AppLocales.getLocale(getResources()));
                    if ("en".equals(languageCode)) {
                        MessageParam param = MessageParams.messageRedirectToJapaneseSite(REQUEST_CODE_TOUR_CONTACT, flightInfoVo.identifier);
                        MessageDialogFragment.show(getChildFragmentManager(), param);
                    } else {
                        openUrl_Information_Tour_Link();
                    }
                } else if (flightInfoVo.isDom()) {
                    FirebaseAnalyticsManager.getInstance(getActivity()).contactAction("contact", flightInfoVo.airlineCode + flightInfoVo.flightNumber,
                            DateTimeUtil.getDateStringKanji(String.valueOf(flightInfoVo.firebaseBoardTime.year),
                                    String.valueOf(flightInfoVo.firebaseBoardTime.month),
                                    String.valueOf(flightInfoVo.firebaseBoardTime.day)),
                            "タイムライン_国内線_準備"
                    );
                    openUrl_Information_Dom_Link();
                } else {
                    FirebaseAnalyticsManager.getInstance(getActivity()).contactAction("contact", flightInfoVo.airlineCode + flightInfoVo.flightNumber,
                            DateTimeUtil.getDateStringKanji(String.valueOf(flightInfoVo.firebaseBoardTime.year),
                                    String.valueOf(flightInfoVo.firebaseBoardTime.month),
                                    String.valueOf(flightInfoVo.firebaseBoardTime.day)),
                            "タイムライン_国際線_準備"
                    );

                    String informationUrl = mViewModel.liveData.getValue().timeLineInformationUrl;
                    openUrl_Information_Int_Link(informationUrl);
                }
            }

            @Override
            public void onSearchDataRedClickListener(TimelineVoset voset) {
                // Works like onSearchDataClickListener but with the number 7, which equals
                // REQUEST_CODE_DOM_RM_NOTICE_SEARCH_DATA_RED. The notice is considered only for
                // domestic non-tour flights, and the follow-up logs purchase events through
                // doMainPurchasedProcess.
                final FlightInfoVo flightInfoVo = voset.flightInfoVo;

                final TimelinePagerViewController.PageType pageType = pagerViewController.getCurrentPageType();
                if (pageType == null) return;

                final TimelineViewModel.ViewModelData viewModelData = mViewModel.liveData.getValue();
                if (viewModelData == null) return;

                if (flightInfoVo.isDom() && !flightInfoVo.isTour()) {
                    final Context ctx = getContext();
                    if (ctx == null) {
                        throw new ImplementationException();
                    }

                    final Masters masters = viewModelData.masters;
                    if (MessageDialogFragment.showRmNotice(getChildFragmentManager(), "displayBookingDetailPref", 7, ctx, masters, getResources(), flightInfoVo.identifier)) {
                        return;
                    }
                }

                openReservationDetail(flightInfoVo);

                doMainPurchasedProcess(flightInfoVo, pageType);
            }

            @Override
            public void onCancelCheckClickListener(TimelineVoset voset) {
                // Same shape as the handler above, with the number 6, which equals
                // REQUEST_CODE_DOM_RM_NOTICE_CANCEL_CHECK, and ending in doMainCancelProcess.
                final FlightInfoVo flightInfoVo = voset.flightInfoVo;

                final TimelinePagerViewController.PageType pageType = pagerViewController.getCurrentPageType();
                if (pageType == null) return;

                final TimelineViewModel.ViewModelData viewModelData = mViewModel.liveData.getValue();
                if (viewModelData == null) return;

                if (flightInfoVo.isDom() && !flightInfoVo.isTour()) {
                    final Context ctx = getContext();
                    if (ctx == null) {
                        throw new ImplementationException();
                    }

                    final Masters masters = viewModelData.masters;
                    if (MessageDialogFragment.showRmNotice(getChildFragmentManager(), "displayBookingDetailPref", 6, ctx, masters, getResources(), flightInfoVo.identifier)) {
                        return;
                    }
                }

                openReservationDetail(flightInfoVo);

                doMainCancelProcess(flightInfoVo, pageType);
            }

            @Override
            public void onWebCheckInNowButtonClickListener(TimelineVoset voset) {
                final FlightInfoVo flightInfoVo = voset.flightInfoVo;

                // The message is built before the data check. A non-null param means a
                // confirmation dialog comes first, and the web view opens from the
                // REQUEST_CODE_WEB_CHECKIN_NOW positive case. A null param opens the web view at
                // once. The guard runs only on the dialog path.
                final TimelineViewModel.ViewModelData viewModelData = mViewModel.liveData.getValue();
                final MessageParam param = MessageParams.messageWebCheckIn(REQUEST_CODE_WEB_CHECKIN_NOW, flightInfoVo, null);

                if (viewModelData == null) return;

                if (param != null) {
                    if (beginUiBlockingAction()) return;
                    MessageDialogFragment.show(getChildFragmentManager(), param);
                } else {
                    firebaseWebCheckInNow(flightInfoVo);

                    openWebView_Inter_WebCheckInNow(viewModelData.member, flightInfoVo);
                }
            }

            // Both upgrade listeners call openUrlUpgradeStandby with the flags false, true. The
            // standby listener below differs only in passing false as the third flag.
            @Override
            public void onDepartureDateUpgradeButtonClickListener(FlightInfoVo flightInfoVo) {
                if (beginUiBlockingAction()) return;

                final TimelineViewModel.ViewModelData viewModelData = mViewModel.liveData.getValue();
                if (viewModelData == null) return;

                openUrlUpgradeStandby(viewModelData.member, false, true, flightInfoVo);
            }

            @Override
            public void onUpgradeStandbyRegisteredButtonClickListener(FlightInfoVo flightInfoVo) {
                if (beginUiBlockingAction()) return;

                final TimelineViewModel.ViewModelData viewModelData = mViewModel.liveData.getValue();
                if (viewModelData == null) return;

                openUrlUpgradeStandby(viewModelData.member, false, true, flightInfoVo);
            }

            @Override
            public void onStandbyRegisteredButtonClickListener(FlightInfoVo flightInfoVo) {
                if (beginUiBlockingAction()) return;

                final TimelineViewModel.ViewModelData viewModelData = mViewModel.liveData.getValue();
                if (viewModelData == null) return;

                openUrlUpgradeStandby(viewModelData.member, false, false, flightInfoVo);
            }

            @Override
            public void onMaasSearchToDepartureClickListener(TimelineMaasSearchLinkVhFactory.Type type, TimelineVoset voset) {
                if (beginUiBlockingAction()) return;

                final FlightInfoVo flightInfoVo = voset.flightInfoVo;
                // The flight builds the search parameters from the link type. A null result ends
                // the tap before any analytics is logged.
                final WebParam webParam = flightInfoVo.getMaasSearchWebParam(type, flightInfoVo);
                if (webParam == null) return;

                firebaseMaasSearch(flightInfoVo);

                openWebView_Jal_MaaS_SearchToDeparture(webParam.url);
            }

            @Override
            public void onMaasSearchFromArriveClickListener(TimelineMaasSearchLinkVhFactory.Type type, TimelineVoset voset) {
                if (beginUiBlockingAction()) return;

                final FlightInfoVo flightInfoVo = voset.flightInfoVo;
                final WebParam webParam = flightInfoVo.getMaasSearchWebParam(type, flightInfoVo);
                if (webParam == null) return;

                firebaseMaasSearch(flightInfoVo);

                openWebView_Jal_MaaS_SearchFromArrive(webParam.url);
            }

            @Override
            public void onDepTodayWeatherClickListener(TimelineVoset voset) {
                if (beginUiBlockingAction()) return;

                // The today and month weather taps for the same airport side request the same web
                // param with isSelectedLangJp. A null param ends the tap.
                WebParam webParam = voset.flightInfoVo.getDepWeatherWebParam(isSelectedLangJp());
                if (webParam == null) return;

                tryChangeScreenWebParams(webParam);
            }

            @Override
            public void onArrTodayWeatherClickListener(TimelineVoset voset) {
                if (beginUiBlockingAction()) return;

                WebParam webParam = voset.flightInfoVo.getArrWeatherWebParam(isSelectedLangJp());
                if (webParam == null) return;

                tryChangeScreenWebParams(webParam);
            }

            @Override
            public void onDepMonthWeatherClickListener(TimelineVoset voset) {
                if (beginUiBlockingAction()) return;

                WebParam webParam = voset.flightInfoVo.getDepWeatherWebParam(isSelectedLangJp());
                if (webParam == null) return;

                tryChangeScreenWebParams(webParam);
            }

            @Override
            public void onArrMonthWeatherClickListener(TimelineVoset voset) {
                if (beginUiBlockingAction()) return;

                WebParam webParam = voset.flightInfoVo.getArrWeatherWebParam(isSelectedLangJp());
                if (webParam == null) return;

                tryChangeScreenWebParams(webParam);
            }

            // Opens whatever URL the card supplies, through tryChangeScreenUrl.
            @Override
            public void onEquipmentInfoNumberClickListener(String url) {
                if (beginUiBlockingAction()) return;

                tryChangeScreenUrl(url);
            }

            // The airport information listeners share one pattern: guard, take a URL from the
            // flight, and pass it to tryChangeScreenUrl. Floor map and lounge use type.isDep() to
            // pick the side. Security checkpoint, transport, check-in time and tourist info ignore
            // type.
            @Override
            public void onAirportInfoSecurityCheckpointClickListener(TimelineAirportInformationVhFactory.Type type, TimelineVoset voset) {
                if (beginUiBlockingAction()) return;

                final FlightInfoVo flightInfoVo = voset.flightInfoVo;

                String url = flightInfoVo.getWaitingTimeUrl();
                tryChangeScreenUrl(url);
            }

            @Override
            public void onAirportInfoTransportationToClickListener(TimelineAirportInformationVhFactory.Type type, TimelineVoset voset) {
                if (beginUiBlockingAction()) return;

                final FlightInfoVo flightInfoVo = voset.flightInfoVo;

                String url = flightInfoVo.getTransportationToUrl();
                tryChangeScreenUrl(url);
            }

            @Override
            public void onAirportInfoTransportationFromClickListener(TimelineAirportInformationVhFactory.Type type, TimelineVoset voset) {
                if (beginUiBlockingAction()) return;

                final FlightInfoVo flightInfoVo = voset.flightInfoVo;

                String url = flightInfoVo.getTransportationFromUrl();
                tryChangeScreenUrl(url);
            }

            @Override
            public void onAirportInfoFloorMapClickListener(TimelineAirportInformationVhFactory.Type type, TimelineVoset voset) {
                if (beginUiBlockingAction()) return;

                final FlightInfoVo flightInfoVo = voset.flightInfoVo;

                final String url = flightInfoVo.getFloorMapUrl(type.isDep());
                tryChangeScreenUrl(url);
            }

            @Override
            public void onAirportInfoFloorMapRouteClickListener(TimelineAirportInformationVhFactory.Type type, TimelineVoset voset) {
                if (beginUiBlockingAction()) return;

                final FlightInfoVo flightInfoVo = voset.flightInfoVo;
                // The map screen opens only when the flight has a venue id for the chosen side;
                // without one the tap ends and no event is logged. After the map opens, one map
                // event is logged with a label chosen by route type and page. FLY logs nothing.
                final String dorvoMexVenueId = flightInfoVo.getDorvoMexVenueId(type.isDep());
                if (dorvoMexVenueId != null) {
                    tryChangeScreenSelect_MORE_AIRPORT_MAP(dorvoMexVenueId);
                } else {
                    return;
                }

                TimelinePagerViewController.PageType pageType = pagerViewController.getCurrentPageType();
                if (pageType == null) return;

                if (flightInfoVo.isDom()) {
                    switch (pageType) {
                        case PRE: {
                            FirebaseAnalyticsManager.getInstance(getActivity()).mapAction("map", flightInfoVo.airlineCode + flightInfoVo.flightNumber,
                                    DateTimeUtil.getDateStringKanji(String.valueOf(flightInfoVo.firebaseBoardTime.year),
                                            String.valueOf(flightInfoVo.firebaseBoardTime.month),
                                            String.valueOf(flightInfoVo.firebaseBoardTime.day)),
                                    "タイムライン_国内線_準備"
                            );
                            break;
                        }
                        case DEP: {
                            FirebaseAnalyticsManager.getInstance(getActivity()).mapAction("map", flightInfoVo.airlineCode + flightInfoVo.flightNumber,
                                    DateTimeUtil.getDateStringKanji(String.valueOf(flightInfoVo.firebaseBoardTime.year),
                                            String.valueOf(flightInfoVo.firebaseBoardTime.month),
                                            String.valueOf(flightInfoVo.firebaseBoardTime.day)),
                                    "タイムライン_国内線_出発"
                            );
                            break;
                        }

                        case ARR: {
                            FirebaseAnalyticsManager.getInstance(getActivity()).mapAction("map", flightInfoVo.airlineCode + flightInfoVo.flightNumber,
                                    DateTimeUtil.getDateStringKanji(String.valueOf(flightInfoVo.firebaseBoardTime.year),
                                            String.valueOf(flightInfoVo.firebaseBoardTime.month),
                                            String.valueOf(flightInfoVo.firebaseBoardTime.day)),
                                    "タイムライン_国内線_到着"
                            );
                            break;
                        }
                    }
                } else {
                    switch (pageType) {
                        case PRE: {
                            FirebaseAnalyticsManager.getInstance(getActivity()).mapAction("map", flightInfoVo.airlineCode + flightInfoVo.flightNumber,
                                    DateTimeUtil.getDateStringKanji(String.valueOf(flightInfoVo.firebaseBoardTime.year),
                                            String.valueOf(flightInfoVo.firebaseBoardTime.month),
                                            String.valueOf(flightInfoVo.firebaseBoardTime.day)),
                                    "タイムライン_国際線_準備"
                            );
                            break;
                        }
                        case DEP: {
                            FirebaseAnalyticsManager.getInstance(getActivity()).mapAction("map", flightInfoVo.airlineCode + flightInfoVo.flightNumber,
                                    DateTimeUtil.getDateStringKanji(String.valueOf(flightInfoVo.firebaseBoardTime.year),
                                            String.valueOf(flightInfoVo.firebaseBoardTime.month),
                                            String.valueOf(flightInfoVo.firebaseBoardTime.day)),
                                    "タイムライン_国際線_出発"
                            );
                            break;
                        }

                        case ARR: {
                            FirebaseAnalyticsManager.getInstance(getActivity()).mapAction("map", flightInfoVo.airlineCode + flightInfoVo.flightNumber,
                                    DateTimeUtil.getDateStringKanji(String.valueOf(flightInfoVo.firebaseBoardTime.year),
                                            String.valueOf(flightInfoVo.firebaseBoardTime.month),
                                            String.valueOf(flightInfoVo.firebaseBoardTime.day)),
                                    "タイムライン_国際線_到着"
                            );
                            break;
                        }
                    }
                }
            }

            @Override
            public void onAirportInfoLoungeClickListener(TimelineAirportInformationVhFactory.Type type, TimelineVoset voset) {
                if (beginUiBlockingAction()) return;

                final FlightInfoVo flightInfoVo = voset.flightInfoVo;

                final String url = flightInfoVo.getLoungeUrl(type.isDep());
                tryChangeScreenUrl(url);
            }

            @Override
            public void onAirportInfoCheckInTimeClickListener(TimelineAirportInformationVhFactory.Type type, TimelineVoset voset) {
                if (beginUiBlockingAction()) return;

                final FlightInfoVo flightInfoVo = voset.flightInfoVo;

                final String url = flightInfoVo.getCheckinTimeUrlOrAirportPageUrl();
                tryChangeScreenUrl(url);
            }

            @Override
            public void onAirportInfoTouristInfoClickListener(TimelineAirportInformationVhFactory.Type type, TimelineVoset voset) {
                if (beginUiBlockingAction()) return;

                final FlightInfoVo flightInfoVo = voset.flightInfoVo;

                final String url = flightInfoVo.getTourismUrl();
                tryChangeScreenUrl(url);
            }

            @Override
            public void onUberInfoClickListener(TimelineAirportInformationVhFactory.Type type, TimelineVoset voset) {
                if (beginUiBlockingAction()) return;

                // Opens a fixed link through openExternalBrowserOrShowErrorMessageDialog. Neither
                // type nor voset is read.
                openExternalBrowserOrShowErrorMessageDialog("https://m.uber.com/ul/?client_id=UBER_CLIENT_ID_PLACEHOLDER");
            }

            @Override
            public void onHNDCongestionInfoClickListener(TimelineAirportInformationVhFactory.Type type, TimelineVoset voset) {
                if (beginUiBlockingAction()) return;

                final FlightInfoVo flightInfoVo = voset.flightInfoVo;

                final String url = flightInfoVo.getHNDCongestionInfoUrl();
                tryChangeScreenUrl(url);
            }

            @Override
            public void onArrivalInfoVisaPassportInfoClickListener(TimelineVoset voset) {
                if (beginUiBlockingAction()) return;

                final FlightInfoVo flightInfoVo = voset.flightInfoVo;

                final String url = flightInfoVo.getVisaUrl();
                tryChangeScreenUrl(url);
            }

            @Override
            public void onArrivalInfoTourismButtonClickListener(TimelineVoset voset) {
                if (beginUiBlockingAction()) return;

                final FlightInfoVo flightInfoVo = voset.flightInfoVo;

                final String url = flightInfoVo.getTourismUrl();
                tryChangeScreenUrl(url);
            }

            @Override
            public void onInFlightContentCardInFlightContentButtonClick() {
                if (beginUiBlockingAction()) return;

                openBrowser_Inflight_Content_Link();
            }

            // Passes the whole flight record to the meal menu link helper.
            @Override
            public void onInFlightMealMenuButtonClickListener(TimelineVoset voset) {
                if (beginUiBlockingAction()) return;

                final FlightInfoVo flightInfoVo = voset.flightInfoVo;

                openBrowserInfighterMealLink(flightInfoVo);
            }
        }, new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                // Adds the page index and the scroll fraction into one continuous value. For
                // example, position 1 with offset 0.25 gives 1.25, a quarter of the way from the
                // second page to the third.
                final float timelinePosition = position + positionOffset;
                vcTimelineHeader.setTime_TimelineMotion(timelinePosition);
                // The header info is placed using that value and the width of the timeline motion
                // view.
                vcTimelineHeader.setTime_HeaderInfo(timelinePosition, vcTimelineHeader.getWidth_TimelineMotion());

                Logger.d("drawingTime=" + view.getDrawingTime() + " position=" + timelinePosition);
            }

            @Override
            public void onPageSelected(int position) {

                // A settled selection moves the header marker and then sends the screen event for
                // that position.
                vcTimelineHeader.setSelected_TimelineMotion(position);
                onTimelinePageViewPageSelected(position, flightInfoIdentifier);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

                Logger.d("drawingTime=" + view.getDrawingTime() + " state=" + state);

                // Pull-to-refresh is only allowed while the pager is idle
                if (!swipeRefreshLayout.isRefreshing()) {
                    // While a refresh is running the enabled state is left alone, so paging does
                    // not switch the layout off during a refresh.
                    swipeRefreshLayout.setEnabled(state == ViewPager.SCROLL_STATE_IDLE);
                }
            }
        });
        // Set up after the pager controller, over the whole fragment view. Its page taps call
        // setCurrentPage, and the resulting selection reaches onPageSelected and the screen
        // analytics.
        vcTimelineHeader = TimelineHeaderViewController.setup(flightInfoIdentifier, view, new TimelineHeaderViewController.Listener() {
            @Override
            public void onBackButtonClick() {
                // getActivity() is used without a null check, so this relies on the fragment being
                // attached when the button is tapped.
                getActivity().onBackPressed();
            }

            @Override
            public void onPreClick() {
                if (beginUiBlockingAction()) return;

                pagerViewController.setCurrentPage(TimelinePagerViewController.PageType.PRE);
            }

            @Override
            public void onDepClick() {
                if (beginUiBlockingAction()) return;

                pagerViewController.setCurrentPage(TimelinePagerViewController.PageType.DEP);
            }

            @Override
            public void onFlyClick() {
                if (beginUiBlockingAction()) return;

                pagerViewController.setCurrentPage(TimelinePagerViewController.PageType.FLY);
            }

            @Override
            public void onArrClick() {
                if (beginUiBlockingAction()) return;

                pagerViewController.setCurrentPage(TimelinePagerViewController.PageType.ARR);
            }

            // Opens the reservation detail without a guard, then logs an irregular-detail event.
            // The int and dom branches call different event methods, and here all four pages have
            // a label. Any flight whose isInt is false takes the dom branch.
            @Override
            public void onIrregularInfoButtonClick(FlightInfoVo flightInfoVo) {

                openReservationDetail(flightInfoVo);

                TimelinePagerViewController.PageType pageType = pagerViewController.getCurrentPageType();
                if (pageType == null) return;

                if (flightInfoVo.isInt()) {
                    switch (pageType) {
                        case PRE: {
                            FirebaseAnalyticsManager.getInstance(getActivity()).intIrregularDetailAction(
                                    "irregular_detail_int",
                                    flightInfoVo.airlineCode + flightInfoVo.flightNumber,
                                    DateTimeUtil.getDateStringKanji(
                                            String.valueOf(flightInfoVo.firebaseBoardTime.year),
                                            String.valueOf(flightInfoVo.firebaseBoardTime.month),
                                            String.valueOf(flightInfoVo.firebaseBoardTime.day)),
                                    "タイムライン_国際線_準備"
                            );
                            break;
                        }

                        case DEP: {
                            FirebaseAnalyticsManager.getInstance(getActivity()).intIrregularDetailAction(
                                    "irregular_detail_int",
                                    flightInfoVo.airlineCode + flightInfoVo.flightNumber,
                                    DateTimeUtil.getDateStringKanji(String.valueOf(flightInfoVo.firebaseBoardTime.year),
                                            String.valueOf(flightInfoVo.firebaseBoardTime.month),
                                            String.valueOf(flightInfoVo.firebaseBoardTime.day)),
                                    "タイムライン_国際線_出発"
                            );
                            break;
                        }

                        case FLY: {
                            FirebaseAnalyticsManager.getInstance(getActivity()).intIrregularDetailAction(
                                    "irregular_detail_int",
                                    flightInfoVo.airlineCode + flightInfoVo.flightNumber,
                                    DateTimeUtil.getDateStringKanji(String.valueOf(flightInfoVo.firebaseBoardTime.year),
                                            String.valueOf(flightInfoVo.firebaseBoardTime.month),
                                            String.valueOf(flightInfoVo.firebaseBoardTime.day)),
                                    "タイムライン_国際線_機内"
                            );
                            break;
                        }
                        case ARR: {
                            FirebaseAnalyticsManager.getInstance(getActivity()).intIrregularDetailAction(
                                    "irregular_detail_int",
                                    flightInfoVo.airlineCode + flightInfoVo.flightNumber,
                                    DateTimeUtil.getDateStringKanji(String.valueOf(flightInfoVo.firebaseBoardTime.year),
                                            String.valueOf(flightInfoVo.firebaseBoardTime.month),
                                            String.valueOf(flightInfoVo.firebaseBoardTime.day)),
                                    "タイムライン_国際線_到着"
                            );
                            break;
                        }
                    }
                } else {
                    switch (pageType) {
                        case PRE: {
                            FirebaseAnalyticsManager.getInstance(getActivity()).domIrregularDetailAction(
                                    "irregular_detail_dom",
                                    flightInfoVo.airlineCode + flightInfoVo.flightNumber,
                                    DateTimeUtil.getDateStringKanji(String.valueOf(flightInfoVo.firebaseBoardTime.year),
                                            String.valueOf(flightInfoVo.firebaseBoardTime.month),
                                            String.valueOf(flightInfoVo.firebaseBoardTime.day)),
                                    "タイムライン_国内線_準備"
                            );
                            break;
                        }

                        case DEP: {
                            FirebaseAnalyticsManager.getInstance(getActivity()).domIrregularDetailAction(
                                    "irregular_detail_dom",
                                    flightInfoVo.airlineCode + flightInfoVo.flightNumber,
                                    DateTimeUtil.getDateStringKanji(String.valueOf(flightInfoVo.firebaseBoardTime.year),
                                            String.valueOf(flightInfoVo.firebaseBoardTime.month),
                                            String.valueOf(flightInfoVo.firebaseBoardTime.day)),
                                    "タイムライン_国内線_出発"
                            );
                            break;
                        }

                        case FLY: {
                            FirebaseAnalyticsManager.getInstance(getActivity()).domIrregularDetailAction(
                                    "irregular_detail_dom",
                                    flightInfoVo.airlineCode + flightInfoVo.flightNumber,
                                    DateTimeUtil.getDateStringKanji(String.valueOf(flightInfoVo.firebaseBoardTime.year),
                                            String.valueOf(flightInfoVo.firebaseBoardTime.month),
                                            String.valueOf(flightInfoVo.firebaseBoardTime.day)),
                                    "タイムライン_国内線_機内"
                            );
                            break;
                        }
                        case ARR: {
                            FirebaseAnalyticsManager.getInstance(getActivity()).domIrregularDetailAction(
                                    "irregular_detail_dom",
                                    flightInfoVo.airlineCode + flightInfoVo.flightNumber,
                                    DateTimeUtil.getDateStringKanji(String.valueOf(flightInfoVo.firebaseBoardTime.year),
                                            String.valueOf(flightInfoVo.firebaseBoardTime.month),
                                            String.valueOf(flightInfoVo.firebaseBoardTime.day)),
                                    "タイムライン_国内線_到着"
                            );
                            break;
                        }
                    }
                }
            }
        });

        // Created before the observers, because the loading observer at the end of this method
        // uses it.
        final LoadingViewController loadingViewController = LoadingViewController.setup(view.findViewById(R.id.loading), LoadingViewController.Type.FLOATING);

        // BooleanUtils.isTrue maps null to false, so a null value hides the spinner.
        mViewModel.refreshingStatusLiveData.observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean refreshing) {

                swipeRefreshLayout.setRefreshing(BooleanUtils.isTrue(refreshing));
            }
        });

        // Each update event asks the view model to check again whether this fragment's flight is
        // available in the new data.
        mViewModel.updatedEventLiveData.observe(getViewLifecycleOwner(), new Observer<Void>() {
            @Override
            public void onChanged(Void ignored) {

                Logger.d("ViewModelData changed");
                mViewModel.checkFlightInfoAvailability(flightInfoIdentifier);
            }
        });

        // Goes back only when the value is true and isStateStabled reports true. A value that
        // arrives while the state is not stable is not retried by this observer.
        mViewModel.forceBackScreenActionLiveData.observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean back) {
                Logger.d("forceBackScreenAction=" + back);
                if (BooleanUtils.isTrue(back) && isStateStabled()) {
                    tryScreenBack();
                }
            }
        });

        mViewModel.headerViewObjectLiveData.observe(getViewLifecycleOwner(), new Observer<TimelineHeaderViewObject>() {
            @Override
            public void onChanged(TimelineHeaderViewObject headerViewObject) {

                vcTimelineHeader.set(headerViewObject);
            }
        });

        // The value may be null and is passed to the pager controller unchanged.
        mViewModel.isTouchAndGoAvailableLiveData.observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean available) {

                pagerViewController.setTouchAndGoAvailable(available);
            }
        });

        mViewModel.pagerViewObjectLiveData.observe(getViewLifecycleOwner(), new Observer<TimelinePagerViewObject>() {
            @Override
            public void onChanged(TimelinePagerViewObject pagerViewObject) {

                pagerViewController.set(pagerViewObject);
            }
        });

        // Null values are skipped. After the dialog is shown, onShowMessageActionDone is reported,
        // because LiveData gives its current value to observers registered later, for example
        // after a view rebuild.
        mViewModel.showMessageActionLiveData.observe(getViewLifecycleOwner(), new Observer<MessageParam>() {
            @Override
            public void onChanged(MessageParam p) {
                if (p == null) return;

                MessageDialogFragment.show(getChildFragmentManager(), p);
                mViewModel.onShowMessageActionDone();
            }
        });

        // Opens the web screen with the WebParam held in the action. Null actions are skipped.
        mViewModel.openWebViewActionLiveData.observe(getViewLifecycleOwner(), new Observer<UiAction<WebParam, TimelineViewModel.ViewModelData>>() {
            @Override
            public void onChanged(UiAction<WebParam, TimelineViewModel.ViewModelData> action) {
                if (action == null) {
                    return;
                }

                // Network state is checked when the action arrives. Offline, a message is shown
                // instead of the web screen. In either case the action is acknowledged with
                // onSearchButtonActionDone.
                if (!AppHelper.isNetworkConnected()) {
                    MessageDialogFragment.show(getChildFragmentManager(), MessageParams.messageNetworkNotConnected());
                } else {
                    tryChangeScreen(MainScreenEnum.WEB, ExtraWebFragment.createArgs(action.value));
                }

                mViewModel.onSearchButtonActionDone();
            }
        });

        // The loading overlay follows the view model's loading flag; null counts as not loading.
        mViewModel.getUiLoadingStatusLiveData().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean loading) {
                loadingViewController.setVisible(BooleanUtils.isTrue(loading));
            }
        });

    }


    /**
     * Both steps run on every resume, including the first one after onViewCreated. FeliCa is
     * started before the refresh is requested.
     */
    @Override
    public void onResume() {
        super.onResume();

        startFelicaService();

        mViewModel.onRefresh(ApiRefreshType.UI_ON_FRAGMENT_RESUME_PNRFIDS);
    }

    @Override
    public void onPause() {
        super.onPause();

        // The FeliCa connection is set up again in onResume.
        FelicaServiceConnection.release(getActivity());

        // The current page is written into this fragment's own arguments, which are kept with the
        // fragment across view rebuilds, so the next onViewCreated can restore it. When no page is
        // reported, -1 is stored.
        Bundle argsFlightInfo = getArguments();
        assert argsFlightInfo != null;

        TimelinePagerViewController.PageType pageType = pagerViewController.getCurrentPageType();
        argsFlightInfo.putInt(KEY_LAST_SELECTED_PAGE_TYPE_ORDINAL, pageType == null ? -1 : pageType.ordinal());
    }


    /**
     * Names the view model class that the ViewModelOwner side uses when getViewModel is called in
     * onCreate.
     */
    @Override
    public Class<TimelineViewModel> getOwnedViewModelClass() {
        return TimelineViewModel.class;
    }

    /**
     * Sends the screen-name event for a pager position. Positions 0 to 3 each have their own event
     * for each flight type; any other position sends nothing. Nothing is sent while the data, the
     * flight list or the flight is missing, so a selection before the first load is not logged.
     * The raw position is used, not PageType.
     */
    private void onTimelinePageViewPageSelected(int position, String flightInfoIdentifier) {

        TimelineViewModel.ViewModelData viewModelData = mViewModel.liveData.getValue();
        if (viewModelData == null) return;

        final FlightInfoListVo flightInfoListVo = viewModelData.flightInfoListVo;
        if (flightInfoListVo == null) return;

        final FlightInfoVo flightInfoVo = flightInfoListVo.findFlightInfo(flightInfoIdentifier);
        if (flightInfoVo == null) return;

        if (flightInfoVo.isDom()) {
            switch (position) {
                case 0: {
                    FirebaseAnalyticsManager.getInstance(getActivity()).screenNameSvJalAppTimelineDomPrepAction("タイムライン_国内線_準備");
                    break;
                }
                case 1: {
                    FirebaseAnalyticsManager.getInstance(getActivity()).screenNameSvJalAppTimelineDomDepAction("タイムライン_国内線_出発");
                    break;
                }
                case 2: {
                    FirebaseAnalyticsManager.getInstance(getActivity()).screenNameSvJalAppTimelineDomFlightAction("タイムライン_国内線_機内");
                    break;
                }
                case 3: {
                    FirebaseAnalyticsManager.getInstance(getActivity()).screenNameSvJalAppTimelineDomArrAction("タイムライン_国内線_到着");
                    break;
                }
            }
        } else {
            switch (position) {
                case 0: {
                    FirebaseAnalyticsManager.getInstance(getActivity()).screenNameSvJalAppTimelineIntPrepAction("タイムライン_国際線_準備");
                    break;
                }
                case 1: {
                    FirebaseAnalyticsManager.getInstance(getActivity()).screenNameSvJalAppTimelineIntDepAction("タイムライン_国際線_出発");
                    break;
                }
                case 2: {
                    FirebaseAnalyticsManager.getInstance(getActivity()).screenNameSvJalAppTimelineIntFlightAction("タイムライン_国際線_機内");
                    break;
                }
                case 3: {
                    FirebaseAnalyticsManager.getInstance(getActivity()).screenNameSvJalAppTimelineIntArrAction("タイムライン_国際線_到着");
                    break;
                }
            }
        }
    }

    /**
     * Chooses how to open the booking detail. For tours: under en a redirect dialog is shown,
     * otherwise the view model opens the domestic detail. For domestic flights: the RM variant is
     * used when isDomRmApplied is set, the English URL is opened under en, and otherwise the
     * domestic detail opens. International flights pass the language code. A flight that is none
     * of these opens nothing. The guard is taken only on the two en paths.
     */
    private void openReservationDetail(FlightInfoVo flightInfoVo) {
        final Locale locale = AppLocales.getLocale(getResources());
        final String languageCode = AppLocales.getLanguageCodeByAppLocale(locale);

        if (flightInfoVo.isTour()) {
            if ("en".equals(languageCode)) {
                MessageParam param = MessageParams.messageRedirectToJapaneseSite(REQUEST_CODE_TOUR_RESERVATION, flightInfoVo.identifier);
                if (beginUiBlockingAction()) return;
                MessageDialogFragment.show(getChildFragmentManager(), param);
            } else {
                mViewModel.openReservationDetailDom(flightInfoVo);
            }
        } else if (flightInfoVo.isDom()) {

            // isDomRmApplied is a Boolean; null counts as false. This check comes before the
            // language check, so RM-applied flights use the RM path in every language.
            if (BooleanUtils.isTrue(flightInfoVo.isDomRmApplied)) {
                mViewModel.openReservationDetailDomDomRm(flightInfoVo, isEn());
            } else if ("en".equals(languageCode)) {
                if (beginUiBlockingAction()) return;

                openUrl_Reservation_En(flightInfoVo);
            } else {
                mViewModel.openReservationDetailDom(flightInfoVo);
            }

        } else if (flightInfoVo.isInt()) {
            mViewModel.openReservationDetailInt(flightInfoVo, languageCode);
        }
    }

    /**
     * Item, negative and neutral results are ignored, so declining a dialog leaves the screen
     * unchanged.
     */
    @Override
    public void onMessageDialogItemButtonClick(MessageDialogFragment f, int request, Bundle args, String which) {
    }

    @Override
    public void onMessageDialogNegativeButtonClick(MessageDialogFragment f, int request, Bundle args) {
    }

    @Override
    public void onMessageDialogNeutralButtonClick(MessageDialogFragment f, int request, Bundle args) {
    }

    /**
     * Each case first calls dismissIfStable and then continues the action that was paused when the
     * dialog was shown. Data, page and flight are fetched again at click time, so a flight that
     * has left the data in the meantime ends the flow quietly. Unknown request codes reach default
     * and do nothing.
     */
    @Override
    public void onMessageDialogPositiveButtonClick(MessageDialogFragment f, int request, Bundle args) {

        switch (request) {

            case REQUEST_CODE_WEB_CHECKIN_NOW: {
                f.dismissIfStable();

                final TimelineViewModel.ViewModelData viewModelData = mViewModel.liveData.getValue();

                // Looks up the flight by this fragment's argument identifier, not by anything in
                // the dialog args.
                final FlightInfoVo flightInfoVo = findFlightInfoVo();
                if (flightInfoVo == null) {
                    return;
                }

                if (viewModelData == null) {
                    return;
                }

                firebaseWebCheckInNow(flightInfoVo);

                openWebView_Inter_WebCheckInNow(viewModelData.member, flightInfoVo);
                break;
            }

            case REQUEST_CODE_SEAT_SELECT_CHANGE: {
                f.dismissIfStable();

                final TimelineViewModel.ViewModelData viewModelData = mViewModel.liveData.getValue();
                if (viewModelData == null) return;

                // args may be null, and a missing identifier ends the flow.
                final String identifier = (args != null) ? args.getString(KEY_SEAT_SELECT_CHANGE) : null;
                if (identifier == null) return;

                final Context context = getContext();
                if (context == null) {
                    throw new ImplementationException();
                }

                final FlightInfoListVo flightInfoListVo = viewModelData.flightInfoListVo;
                if (flightInfoListVo == null) return;

                FlightInfoVo flightInfoVo = flightInfoListVo.findFlightInfo(identifier);
                if (flightInfoVo == null) return;

                // A tour under en shows a second dialog with REQUEST_CODE_TOUR_SEAT_SELECT, which
                // later resumes at doMainSeatSelectProcess; other tours continue directly.
                // Non-tours may show the RM notice with the number 5 and displaySeatChangePref,
                // matching REQUEST_CODE_DOM_RM_NOTICE_SEAT_SELECT.
                if (flightInfoVo.isTour()) {
                    final String languageCode = AppLocales.getLanguageCodeByAppLocale(AppLocales.getLocale(getResources()));
                    if ("en".equals(languageCode)) {
                        MessageParam param = MessageParams.messageRedirectToJapaneseSite(REQUEST_CODE_TOUR_SEAT_SELECT, flightInfoVo.identifier);
                        MessageDialogFragment.show(getChildFragmentManager(), param);
                        return;
                    }
                } else {
                    final Masters masters = viewModelData.masters;
                    if (MessageDialogFragment.showRmNotice(getChildFragmentManager(), "displaySeatChangePref", 5, context, masters, getResources(), identifier)) {
                        return;
                    }
                }

                doMainSeatSelectProcess(identifier);

                break;
            }

            case REQUEST_CODE_DOM_RM_NOTICE_SEARCH_DATA: {
                f.dismissIfStable();

                // The notice returns a checkbox state and a version string. Both are stored in
                // displayBookingDetailPref under displayFlg and versionCode, the file name that
                // was passed to showRmNotice with the number 4. commit writes synchronously, so
                // the choice is saved before the action continues.
                final boolean isChecked = args.getBoolean("isChecked");
                final String versionCode = args.getString("versionCode");

                final SharedPreferences prefs = getContext().getSharedPreferences("displayBookingDetailPref", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("displayFlg", isChecked);
                editor.putString("versionCode", versionCode);
                editor.commit();

                final String identifier = (args != null) ? args.getString(KEY_FLIGHT_INFO_IDENTIFIER) : null;
                if (identifier == null) return;

                final TimelineViewModel.ViewModelData viewModelData = mViewModel.liveData.getValue();
                if (viewModelData == null) return;

                // The page is read at click time, so it may differ from the page that was showing
                // when the notice appeared.
                final TimelinePagerViewController.PageType pageType = pagerViewController.getCurrentPageType();
                if (pageType == null) return;

                final FlightInfoListVo flightInfoListVo = viewModelData.flightInfoListVo;
                if (flightInfoListVo == null) return;

                final FlightInfoVo flightInfoVo = flightInfoListVo.findFlightInfo(identifier);
                if (flightInfoVo == null) return;

                openReservationDetail(flightInfoVo);

                doMainSearchDataProcess(pageType, flightInfoVo);
                break;
            }

            // Stores the choice in displaySeatChangePref, the file passed along with the number 5,
            // then goes straight to doMainSeatSelectProcess, which does its own lookups.
            case REQUEST_CODE_DOM_RM_NOTICE_SEAT_SELECT: {
                f.dismissIfStable();

                final boolean isChecked = args.getBoolean("isChecked");
                final String versionCode = args.getString("versionCode");

                final SharedPreferences prefs = getContext().getSharedPreferences("displaySeatChangePref", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("displayFlg", isChecked);
                editor.putString("versionCode", versionCode);
                editor.commit();

                final String identifier = (args != null) ? args.getString(KEY_FLIGHT_INFO_IDENTIFIER) : null;
                if (identifier == null) return;

                doMainSeatSelectProcess(identifier);
                break;
            }

            // Stores the choice in displayBookingDetailPref, then opens the detail and logs
            // through doMainCancelProcess, as the cancel-check tap would have done.
            case REQUEST_CODE_DOM_RM_NOTICE_CANCEL_CHECK: {
                f.dismissIfStable();

                final boolean isChecked = args.getBoolean("isChecked");
                final String versionCode = args.getString("versionCode");

                final SharedPreferences prefs = getContext().getSharedPreferences("displayBookingDetailPref", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("displayFlg", isChecked);
                editor.putString("versionCode", versionCode);
                editor.commit();

                final String identifier = (args != null) ? args.getString(KEY_FLIGHT_INFO_IDENTIFIER) : null;
                if (identifier == null) return;

                final TimelineViewModel.ViewModelData viewModelData = mViewModel.liveData.getValue();
                if (viewModelData == null) return;

                final TimelinePagerViewController.PageType pageType = pagerViewController.getCurrentPageType();
                if (pageType == null) return;

                final FlightInfoListVo flightInfoListVo = viewModelData.flightInfoListVo;
                if (flightInfoListVo == null) return;

                final FlightInfoVo flightInfoVo = flightInfoListVo.findFlightInfo(identifier);
                if (flightInfoVo == null) return;

                openReservationDetail(flightInfoVo);

                doMainCancelProcess(flightInfoVo, pageType);
                break;
            }

            // Stores the choice in displayBookingDetailPref, then opens the detail and logs
            // through doMainPurchasedProcess, as the red booking-detail tap would have done.
            case REQUEST_CODE_DOM_RM_NOTICE_SEARCH_DATA_RED: {
                f.dismissIfStable();

                final boolean isChecked = args.getBoolean("isChecked");
                final String versionCode = args.getString("versionCode");

                final SharedPreferences prefs = getContext().getSharedPreferences("displayBookingDetailPref", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("displayFlg", isChecked);
                editor.putString("versionCode", versionCode);
                editor.commit();

                final String identifier = (args != null) ? args.getString(KEY_FLIGHT_INFO_IDENTIFIER) : null;
                if (identifier == null) return;

                final TimelineViewModel.ViewModelData viewModelData = mViewModel.liveData.getValue();
                if (viewModelData == null) return;

                final TimelinePagerViewController.PageType pageType = pagerViewController.getCurrentPageType();
                if (pageType == null) return;

                final FlightInfoListVo flightInfoListVo = viewModelData.flightInfoListVo;
                if (flightInfoListVo == null) return;

                final FlightInfoVo flightInfoVo = flightInfoListVo.findFlightInfo(identifier);
                if (flightInfoVo == null) return;

                openReservationDetail(flightInfoVo);

                doMainPurchasedProcess(flightInfoVo, pageType);
                break;
            }

            // The identifier is read under KEY_TOUR_INT_LANGUAGE. After the guard, the view model
            // opens the detail directly, which skips the language check in openReservationDetail
            // that raised this dialog.
            case REQUEST_CODE_TOUR_RESERVATION: {
                f.dismissIfStable();

                String identifier = (args != null) ? args.getString(KEY_TOUR_INT_LANGUAGE) : null;
                if (identifier == null) return;

                TimelineViewModel.ViewModelData viewModelData = mViewModel.liveData.getValue();
                if (viewModelData == null) return;

                final TimelinePagerViewController.PageType pageType = pagerViewController.getCurrentPageType();
                if (pageType == null) return;

                final FlightInfoListVo flightInfoListVo = viewModelData.flightInfoListVo;
                if (flightInfoListVo == null) return;

                final FlightInfoVo flightInfoVo = flightInfoListVo.findFlightInfo(identifier);
                if (flightInfoVo == null) return;

                if (beginUiBlockingAction()) return;
                mViewModel.openReservationDetailDom(flightInfoVo);
                break;
            }

            // Reads the identifier under KEY_TOUR_INT_LANGUAGE and goes to doMainSeatSelectProcess
            // after the guard, without repeating the language check.
            case REQUEST_CODE_TOUR_SEAT_SELECT: {
                f.dismissIfStable();

                String identifier = (args != null) ? args.getString(KEY_TOUR_INT_LANGUAGE) : null;
                if (identifier == null) return;

                if (beginUiBlockingAction()) return;

                doMainSeatSelectProcess(identifier);
                break;
            }

            // Opens the tour information link, the same target as the non-en tour contact path.
            case REQUEST_CODE_TOUR_CONTACT: {
                f.dismissIfStable();

                if (beginUiBlockingAction()) return;
                openUrl_Information_Tour_Link();
                break;
            }

            default:
                break;
        }
    }

    /**
     * Returns early on devices where isEnableFlica reports false. Otherwise it sets the context,
     * connects and registers this fragment as listener, in that order. Any exception is logged and
     * the connection is disconnected, and errors from that disconnect are ignored. On success the
     * connection stays open until onPause releases it.
     */
    private void startFelicaService() {
        if (!FelicaServiceConnection.isEnableFlica(getActivity())) {
            Logger.d("Felica 対象端末ではない");
            return;
        }

        final FelicaServiceConnection instance = FelicaServiceConnection.getInstance();
        boolean connected = false;
        try {
            instance.setContext(getActivity());
            instance.connect();
            instance.setListener(this);
            connected = true;
        } catch (Exception e) {
            Logger.e("startFelicaService e", e);
        } finally {
            Logger.d("startFelicaService disconnect");
            // The connection is only torn down when setting it up failed
            if (!connected) {
                try {
                    instance.disconnect();
                } catch (Exception ignored) {}
            }
        }
    }

    /**
     * Forwards the registration state reported by the FeliCa connection to the view model.
     */
    @Override
    public void onCallback(boolean isRegistered) {
        Logger.d("Felica onCallback isRegistered:" + isRegistered);

        mViewModel.onFeclicaServiceCallback(isRegistered);
    }

    /**
     * Returns null while the data or the flight list is missing, or when the list has no flight
     * for the identifier. The identifier must be in the arguments, otherwise requireNonNull
     * throws.
     */
    private FlightInfoVo findFlightInfoVo() {
        Bundle argsFlightInfo = getArguments();
        assert argsFlightInfo != null;
        String flightInfoIdentifier = Objects.requireNonNull(argsFlightInfo.getString(KEY_FLIGHT_INFO_IDENTIFIER));

        TimelineViewModel.ViewModelData viewModelData = mViewModel.liveData.getValue();
        if (viewModelData == null) {
            return null;
        }

        FlightInfoListVo flightInfoListVo = viewModelData.flightInfoListVo;
        if (flightInfoListVo == null) {
            return null;
        }

        return flightInfoListVo.findFlightInfo(flightInfoIdentifier);
    }

    /**
     * Logs only when isInt is true and the page is PRE or DEP. Other combinations, and a null
     * page, log nothing, and that does not stop the caller from opening the check-in web view.
     */
    private void firebaseWebCheckInNow(FlightInfoVo flightInfoVo) {
        TimelinePagerViewController.PageType pageType = pagerViewController.getCurrentPageType();
        if (pageType == null) return;

        if (flightInfoVo.isInt()) {
            switch (pageType) {
                case PRE: {
                    FirebaseAnalyticsManager.getInstance(getActivity()).checkinNowAction(
                            "checkin_now",
                            flightInfoVo.airlineCode + flightInfoVo.flightNumber,
                            DateTimeUtil.getDateStringKanji(
                                    String.valueOf(flightInfoVo.firebaseBoardTime.year),
                                    String.valueOf(flightInfoVo.firebaseBoardTime.month),
                                    String.valueOf(flightInfoVo.firebaseBoardTime.day)),
                            "タイムライン_国際線_準備"
                    );
                    break;
                }
                case DEP: {
                    FirebaseAnalyticsManager.getInstance(getActivity()).checkinNowAction(
                            "checkin_now",
                            flightInfoVo.airlineCode + flightInfoVo.flightNumber,
                            DateTimeUtil.getDateStringKanji(
                                    String.valueOf(flightInfoVo.firebaseBoardTime.year),
                                    String.valueOf(flightInfoVo.firebaseBoardTime.month),
                                    String.valueOf(flightInfoVo.firebaseBoardTime.day)),
                            "タイムライン_国際線_出発"
                    );
                    break;
                }
            }
        }
    }

    /**
     * Logs only for isDom flights on PRE, DEP or ARR, with the label for that page. Other flights
     * and pages send nothing.
     */
    private void firebaseMaasSearch(FlightInfoVo flightInfoVo) {
        TimelinePagerViewController.PageType pageType = pagerViewController.getCurrentPageType();
        if (pageType == null) return;

        if (flightInfoVo.isDom()) {
            switch (pageType) {
                case PRE: {
                    FirebaseAnalyticsManager.getInstance(getActivity()).jalMaasAction(
                            "jalmaas",
                            flightInfoVo.airlineCode + flightInfoVo.flightNumber,
                            DateTimeUtil.getDateStringKanji(
                                    String.valueOf(flightInfoVo.firebaseBoardTime.year),
                                    String.valueOf(flightInfoVo.firebaseBoardTime.month),
                                    String.valueOf(flightInfoVo.firebaseBoardTime.day)),
                            "タイムライン_国内線_準備"
                    );
                    break;
                }
                case DEP: {
                    FirebaseAnalyticsManager.getInstance(getActivity()).jalMaasAction(
                            "jalmaas",
                            flightInfoVo.airlineCode + flightInfoVo.flightNumber,
                            DateTimeUtil.getDateStringKanji(
                                    String.valueOf(flightInfoVo.firebaseBoardTime.year),
                                    String.valueOf(flightInfoVo.firebaseBoardTime.month),
                                    String.valueOf(flightInfoVo.firebaseBoardTime.day)),
                            "タイムライン_国内線_出発"
                    );
                    break;
                }
                case ARR: {
                    FirebaseAnalyticsManager.getInstance(getActivity()).jalMaasAction(
                            "jalmaas",
                            flightInfoVo.airlineCode + flightInfoVo.flightNumber,
                            DateTimeUtil.getDateStringKanji(
                                    String.valueOf(flightInfoVo.firebaseBoardTime.year),
                                    String.valueOf(flightInfoVo.firebaseBoardTime.month),
                                    String.valueOf(flightInfoVo.firebaseBoardTime.day)),
                            "タイムライン_国内線_到着"
                    );
                    break;
                }
            }
        }
    }

    /**
     * Sends analytics only, using the domestic labels. On PRE the order is: cancellation within
     * board time, then waiting list, then detail_change. For example, a PRE flight that is both
     * cancelled within board time and on a waiting list logs irrg_change only. DEP skips the
     * cancellation check, and FLY and ARR log nothing. pageType must not be null, because a switch
     * on a null enum throws NullPointerException.
     */
    private void doMainSearchDataProcess(TimelinePagerViewController.PageType pageType, FlightInfoVo flightInfoVo) {
        long now = System.currentTimeMillis();

        switch (pageType) {
            case PRE: {
                if (flightInfoVo.isCanceledWithinBoardTime(now)) {

                    FirebaseAnalyticsManager.getInstance(getActivity()).irrgChangeAction("irrg_change", flightInfoVo.airlineCode + flightInfoVo.flightNumber,
                            DateTimeUtil.getDateStringKanji(String.valueOf(flightInfoVo.firebaseBoardTime.year),
                                    String.valueOf(flightInfoVo.firebaseBoardTime.month),
                                    String.valueOf(flightInfoVo.firebaseBoardTime.day)),
                            "タイムライン_国内線_準備"
                    );
                } else if (flightInfoVo.isWaitingListWithinTimeLimit()) {
                    FirebaseAnalyticsManager.getInstance(getActivity()).waitListDetailAction("waitlist_detail", flightInfoVo.airlineCode + flightInfoVo.flightNumber,
                            DateTimeUtil.getDateStringKanji(String.valueOf(flightInfoVo.firebaseBoardTime.year),
                                    String.valueOf(flightInfoVo.firebaseBoardTime.month),
                                    String.valueOf(flightInfoVo.firebaseBoardTime.day)),
                            "タイムライン_国内線_準備"
                    );
                } else {
                    FirebaseAnalyticsManager.getInstance(getActivity()).detailChangeAction("detail_change", flightInfoVo.airlineCode + flightInfoVo.flightNumber,
                            DateTimeUtil.getDateStringKanji(String.valueOf(flightInfoVo.firebaseBoardTime.year),
                                    String.valueOf(flightInfoVo.firebaseBoardTime.month),
                                    String.valueOf(flightInfoVo.firebaseBoardTime.day)),
                            "タイムライン_国内線_準備"
                    );
                }
                break;
            }
            case DEP: {
                if (flightInfoVo.isWaitingListWithinTimeLimit()) {
                    FirebaseAnalyticsManager.getInstance(getActivity()).waitListDetailAction("waitlist_detail", flightInfoVo.airlineCode + flightInfoVo.flightNumber,
                            DateTimeUtil.getDateStringKanji(String.valueOf(flightInfoVo.firebaseBoardTime.year),
                                    String.valueOf(flightInfoVo.firebaseBoardTime.month),
                                    String.valueOf(flightInfoVo.firebaseBoardTime.day)),
                            "タイムライン_国内線_出発"
                    );
                } else {
                    FirebaseAnalyticsManager.getInstance(getActivity()).detailChangeAction("detail_change", flightInfoVo.airlineCode + flightInfoVo.flightNumber,
                            DateTimeUtil.getDateStringKanji(String.valueOf(flightInfoVo.firebaseBoardTime.year),
                                    String.valueOf(flightInfoVo.firebaseBoardTime.month),
                                    String.valueOf(flightInfoVo.firebaseBoardTime.day)),
                            "タイムライン_国内線_出発"
                    );
                }
                break;
            }

        }
    }


    /**
     * Logs a seat event for PRE or DEP with a label chosen by route type and page, then asks the
     * view model to open the seat map with the app language code. A null page returns before the
     * seat map is requested. A flight missing from the list does nothing.
     */
    private void doMainSeatSelectProcess(String identifier) {
        TimelineViewModel.ViewModelData viewModelData = mViewModel.liveData.getValue();
        if (viewModelData == null) return;

        final FlightInfoListVo flightInfoListVo = viewModelData.flightInfoListVo;
        if (flightInfoListVo == null) return;

        FlightInfoVo flightInfoVo = flightInfoListVo.findFlightInfo(identifier);
        if (flightInfoVo != null) {
            TimelinePagerViewController.PageType pageType = pagerViewController.getCurrentPageType();
            if (pageType == null) return;

            if (flightInfoVo.isDom()) {
                switch (pageType) {
                    case PRE: {
                        FirebaseAnalyticsManager.getInstance(getActivity()).seatAction(
                                "seat",
                                flightInfoVo.airlineCode + flightInfoVo.flightNumber,
                                DateTimeUtil.getDateStringKanji(
                                        String.valueOf(flightInfoVo.firebaseBoardTime.year),
                                        String.valueOf(flightInfoVo.firebaseBoardTime.month),
                                        String.valueOf(flightInfoVo.firebaseBoardTime.day)),
                                "タイムライン_国内線_準備"
                        );
                        break;
                    }
                    case DEP: {
                        FirebaseAnalyticsManager.getInstance(getActivity()).seatAction(
                                "seat",
                                flightInfoVo.airlineCode + flightInfoVo.flightNumber,
                                DateTimeUtil.getDateStringKanji(
                                        String.valueOf(flightInfoVo.firebaseBoardTime.year),
                                        String.valueOf(flightInfoVo.firebaseBoardTime.month),
                                        String.valueOf(flightInfoVo.firebaseBoardTime.day)),
                                "タイムライン_国内線_出発"
                        );
                        break;
                    }
                }
            } else {
                switch (pageType) {
                    case PRE: {
                        FirebaseAnalyticsManager.getInstance(getActivity()).seatAction(
                                "seat",
                                flightInfoVo.airlineCode + flightInfoVo.flightNumber,
                                DateTimeUtil.getDateStringKanji(
                                        String.valueOf(flightInfoVo.firebaseBoardTime.year),
                                        String.valueOf(flightInfoVo.firebaseBoardTime.month),
                                        String.valueOf(flightInfoVo.firebaseBoardTime.day)),
                                "タイムライン_国際線_準備"
                        );
                        break;
                    }

                    case DEP: {
                        FirebaseAnalyticsManager.getInstance(getActivity()).seatAction(
                                "seat",
                                flightInfoVo.airlineCode + flightInfoVo.flightNumber,
                                DateTimeUtil.getDateStringKanji(
                                        String.valueOf(flightInfoVo.firebaseBoardTime.year),
                                        String.valueOf(flightInfoVo.firebaseBoardTime.month),
                                        String.valueOf(flightInfoVo.firebaseBoardTime.day)),
                                "タイムライン_国際線_出発"
                        );
                        break;
                    }
                }
            }

            final String languageCode = AppLocales.getLanguageCodeByAppLocale(AppLocales.getLocale(getResources()));
            mViewModel.onSeatMapButtonClick(flightInfoVo, languageCode);
        }
    }

    /**
     * Sends analytics only. Domestic flights log purchase. Other flights log upgrade_purchase when
     * isIntUpgradeCancelWaiting is true, and purchase otherwise. Only PRE and DEP are logged.
     * pageType must not be null; both callers check it first.
     */
    private void doMainPurchasedProcess(FlightInfoVo flightInfoVo, TimelinePagerViewController.PageType pageType) {
        if (flightInfoVo.isDom()) {
            switch (pageType) {
                case PRE: {
                    FirebaseAnalyticsManager.getInstance(getActivity()).purchaseAction("purchase", flightInfoVo.airlineCode + flightInfoVo.flightNumber,
                            DateTimeUtil.getDateStringKanji(String.valueOf(flightInfoVo.firebaseBoardTime.year),
                                    String.valueOf(flightInfoVo.firebaseBoardTime.month),
                                    String.valueOf(flightInfoVo.firebaseBoardTime.day)),
                            "タイムライン_国内線_準備"
                    );
                    break;
                }
                case DEP: {
                    FirebaseAnalyticsManager.getInstance(getActivity()).purchaseAction("purchase", flightInfoVo.airlineCode + flightInfoVo.flightNumber,
                            DateTimeUtil.getDateStringKanji(String.valueOf(flightInfoVo.firebaseBoardTime.year),
                                    String.valueOf(flightInfoVo.firebaseBoardTime.month),
                                    String.valueOf(flightInfoVo.firebaseBoardTime.day)),
                            "タイムライン_国内線_出発"
                    );
                    break;
                }
            }
        } else {
            switch (pageType) {
                case PRE: {
                    if (flightInfoVo.isIntUpgradeCancelWaiting()) {

                        FirebaseAnalyticsManager.getInstance(getActivity()).upgradePurchaseAction("upgrade_purchase", flightInfoVo.airlineCode + flightInfoVo.flightNumber,
                                DateTimeUtil.getDateStringKanji(String.valueOf(flightInfoVo.firebaseBoardTime.year),
                                        String.valueOf(flightInfoVo.firebaseBoardTime.month),
                                        String.valueOf(flightInfoVo.firebaseBoardTime.day)),
                                "タイムライン_国際線_準備"
                        );
                    } else {

                        FirebaseAnalyticsManager.getInstance(getActivity()).purchaseAction("purchase", flightInfoVo.airlineCode + flightInfoVo.flightNumber,
                                DateTimeUtil.getDateStringKanji(String.valueOf(flightInfoVo.firebaseBoardTime.year),
                                        String.valueOf(flightInfoVo.firebaseBoardTime.month),
                                        String.valueOf(flightInfoVo.firebaseBoardTime.day)),
                                "タイムライン_国際線_準備"
                        );
                    }

                    break;
                }
                case DEP: {
                    if (flightInfoVo.isIntUpgradeCancelWaiting()) {
                        FirebaseAnalyticsManager.getInstance(getActivity()).upgradePurchaseAction("upgrade_purchase", flightInfoVo.airlineCode + flightInfoVo.flightNumber,
                                DateTimeUtil.getDateStringKanji(String.valueOf(flightInfoVo.firebaseBoardTime.year),
                                        String.valueOf(flightInfoVo.firebaseBoardTime.month),
                                        String.valueOf(flightInfoVo.firebaseBoardTime.day)),
                                "タイムライン_国際線_出発"
                        );
                    } else {
                        FirebaseAnalyticsManager.getInstance(getActivity()).purchaseAction("purchase", flightInfoVo.airlineCode + flightInfoVo.flightNumber,
                                DateTimeUtil.getDateStringKanji(String.valueOf(flightInfoVo.firebaseBoardTime.year),
                                        String.valueOf(flightInfoVo.firebaseBoardTime.month),
                                        String.valueOf(flightInfoVo.firebaseBoardTime.day)),
                                "タイムライン_国際線_出発"
                        );
                    }
                    break;
                }

            }
        }
    }

    /**
     * Logs waitlist_confirm for PRE or DEP with the label for the flight type; the event name is
     * the same in all four branches. Other pages log nothing, and pageType must not be null.
     */
    public void doMainCancelProcess(FlightInfoVo flightInfoVo, TimelinePagerViewController.PageType pageType) {
        if (flightInfoVo.isDom()) {
            switch (pageType) {
                case PRE: {
                    FirebaseAnalyticsManager.getInstance(getActivity()).waitListConfirmAction("waitlist_confirm", flightInfoVo.airlineCode + flightInfoVo.flightNumber,
                            DateTimeUtil.getDateStringKanji(String.valueOf(flightInfoVo.firebaseBoardTime.year),
                                    String.valueOf(flightInfoVo.firebaseBoardTime.month),
                                    String.valueOf(flightInfoVo.firebaseBoardTime.day)),
                            "タイムライン_国内線_準備"
                    );
                    break;
                }
                case DEP: {
                    FirebaseAnalyticsManager.getInstance(getActivity()).waitListConfirmAction("waitlist_confirm", flightInfoVo.airlineCode + flightInfoVo.flightNumber,
                            DateTimeUtil.getDateStringKanji(String.valueOf(flightInfoVo.firebaseBoardTime.year),
                                    String.valueOf(flightInfoVo.firebaseBoardTime.month),
                                    String.valueOf(flightInfoVo.firebaseBoardTime.day)),
                            "タイムライン_国内線_出発"
                    );
                    break;
                }

            }
        } else {
            switch (pageType) {
                case PRE: {
                    FirebaseAnalyticsManager.getInstance(getActivity()).waitListConfirmAction("waitlist_confirm", flightInfoVo.airlineCode + flightInfoVo.flightNumber,
                            DateTimeUtil.getDateStringKanji(String.valueOf(flightInfoVo.firebaseBoardTime.year),
                                    String.valueOf(flightInfoVo.firebaseBoardTime.month),
                                    String.valueOf(flightInfoVo.firebaseBoardTime.day)),
                            "タイムライン_国際線_準備"
                    );
                    break;
                }
                case DEP: {
                    FirebaseAnalyticsManager.getInstance(getActivity()).waitListConfirmAction("waitlist_confirm", flightInfoVo.airlineCode + flightInfoVo.flightNumber,
                            DateTimeUtil.getDateStringKanji(String.valueOf(flightInfoVo.firebaseBoardTime.year),
                                    String.valueOf(flightInfoVo.firebaseBoardTime.month),
                                    String.valueOf(flightInfoVo.firebaseBoardTime.day)),
                            "タイムライン_国際線_出発"
                    );
                    break;
                }

            }
        }
    }

    /**
     * Builds the same arguments as newInstance without creating the fragment, for callers that
     * create the fragment themselves.
     */
    public static Bundle createFlightInfoArgs(String flightInfoIdentifier) {
        Bundle args = new Bundle();
        args.putString(KEY_FLIGHT_INFO_IDENTIFIER, flightInfoIdentifier);
        return args;
    }
}
