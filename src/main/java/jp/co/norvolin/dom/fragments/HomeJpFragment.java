/*
 * Drives the home screen. It inflates the layout and wires a swipe-to-refresh, an app bar, a
 * notification button and two stacked RecyclerViews to a HomeJpViewModel: a background list with
 * member info and a foreground list with flight cards. Its LiveData observers push view model
 * output into those views, show message dialogs and open web screens. Tap callbacks mostly log an
 * analytics event with a before-login or after-login home label, then ask the view model or a
 * navigation helper to act. Dialog answers return through the dialog callbacks, keyed by the
 * request codes below; each one looks the flight up again by identifier in the latest view model
 * data. onResume refreshes data, brightness and the FelicaServiceConnection, and onPause resets
 * brightness and releases that connection.
 */
package jp.co.norvolin.dom.fragments;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.Objects;

import jp.co.norvolin.dom.App;
import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.constants.StoreFlavorConstants;
import jp.co.norvolin.dom.enums.ApiRefreshResult;
import jp.co.norvolin.dom.enums.ApiRefreshType;
import jp.co.norvolin.dom.enums.FlightInfoEnum;
import jp.co.norvolin.dom.enums.InformationEnum;
import jp.co.norvolin.dom.enums.MainScreenEnum;
import jp.co.norvolin.dom.enums.StoreFlavorType;
import jp.co.norvolin.dom.exceptions.ImplementationException;
import jp.co.norvolin.dom.felica.FelicaServiceConnection;
import jp.co.norvolin.dom.heplers.AppHelper;
import jp.co.norvolin.dom.heplers.PresentationHelper;
import jp.co.norvolin.dom.masters.Masters;
import jp.co.norvolin.dom.persistences.Persistence;
import jp.co.norvolin.dom.prefs.AppPref;
import jp.co.norvolin.dom.sakitoku.util.DateTimeUtil;
import jp.co.norvolin.dom.utils.AppLocales;
import jp.co.norvolin.dom.utils.BrightnessUtil;
import jp.co.norvolin.dom.utils.FirebaseAnalyticsManager;
import jp.co.norvolin.dom.utils.Logger;
import jp.co.norvolin.dom.utils.MessageParam;
import jp.co.norvolin.dom.utils.MessageParams;
import jp.co.norvolin.dom.utils.ReviewConfig;
import jp.co.norvolin.dom.utils.UiAction;
import jp.co.norvolin.dom.utils.Util;
import jp.co.norvolin.dom.utils.WebParam;
import jp.co.norvolin.dom.viewcontrollers.AppbarViewController;
import jp.co.norvolin.dom.viewcontrollers.HomeNotificationButtonViewController;
import jp.co.norvolin.dom.viewcontrollers.LoadingViewController;
import jp.co.norvolin.dom.viewcontrollers.RecyclerHomeBackgroundViewController;
import jp.co.norvolin.dom.viewcontrollers.RecyclerHomeForegroundViewController;
import jp.co.norvolin.dom.viewmodels.HomeJpViewModel;
import jp.co.norvolin.dom.viewobjects.HomeNotificationViewObject;
import jp.co.norvolin.dom.viewobjects.RecyclerHomeForegroundViewObject;
import jp.co.norvolin.dom.views.ExpandableLayout;
import jp.co.norvolin.dom.vos.FlightInfoListVo;
import jp.co.norvolin.dom.vos.FlightInfoVo;
import jp.co.norvolin.dom.vos.MemberInfoVo;

import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Implements the listener interfaces of the flight-info sub-menu, the message dialog,
 * FelicaServiceConnection.Callback and the home sub-menu, so those child fragments and the service
 * report back to this fragment. As a ViewModelOwner it names HomeJpViewModel as the class that
 * getViewModel() must return in onCreate.
 */
public class HomeJpFragment extends BaseFragment implements
        PresentationHelper.ViewModelManager.ViewModelOwner<HomeJpViewModel>,
        ModalInfoFlightInfoSubMenuFragment.Listener,
        MessageDialogFragment.Listener, FelicaServiceConnection.Callback,
        ModalInfoHomeSubMenuFragment.Listener {
    /**
     * Bundle key that the tour reservation and tour seat-select dialog branches use to read the
     * flight identifier back from the dialog arguments. Both branches share it, so it has to match
     * whatever MessageParams.messageRedirectToJapaneseSite stores for those request codes.
     */
    private static final String KEY_TOUR_INT_LANGUAGE = "KEY_TOUR_INT_LANGUAGE";
    /**
     * Bundle key for a flight identifier. createWebCheckInIdentifier writes it, the
     * flightInfoIdentifier helper reads it, and the RM notice dialog branches read it directly.
     * All of them must agree on this single key.
     */
    private static final String KEY_FLIGHT_INFO_IDENTIFIER = "KEY_FLIGHT_INFO_IDENTIFIER";
    private static final String KEY_FLIGHT_INFO_PNR_TYPE_ENUM_NAME = "KEY_FLIGHT_INFO_PNR_TYPE_ENUM_NAME";
    /**
     * Keys paired with the public create...Args helpers near the end of the class. Each helper
     * stores the identifier under one key, and the matching positive-button branch reads it back
     * under the same key.
     */
    private static final String KEY_RESERVATION_DELETE = "KEY_RESERVATION_DELETE";
    private static final String KEY_SEAT_SELECT_CHANGE = "KEY_SEAT_SELECT_CHANGE";
    private static final String KEY_JALOALO_CARD_CLOSE = "KEY_JALOALO_CARD_CLOSE";

    /*
     * ----------------------------------------------------------------------------
     * Request Code
     * ----------------------------------------------------------------------------
     */

    private static final int REQUEST_CODE_RESERVATION_DELETE = 1;
    /**
     * Each request code is given to a MessageDialogFragment when it is shown and handed back to
     * the dialog callbacks. There a switch uses it to pick the follow-up. The values must stay
     * distinct within this fragment, or two dialogs would run the same branch.
     */
    private static final int REQUEST_CODE_SEAT_SELECT_CHANGE = 2;
    private static final int REQUEST_CODE_WEB_CHECKIN_PRE = 3;
    private static final int REQUEST_CODE_WEB_CHECKIN_NOW = 4;
    private static final int REQUEST_CODE_JALOALO_CARD_CLOSE = 5;
    /**
     * Codes 6 to 8, 11 and 12 mark the RM notice shown before change, cancel, purchase,
     * reservation detail and seat select. Their positive branches first store the dialog's
     * checkbox state and version, then resume the flow the notice interrupted.
     */
    private static final int REQUEST_CODE_DOM_RM_NOTICE_CHANGE = 6;
    private static final int REQUEST_CODE_DOM_RM_NOTICE_CANCEL = 7;
    private static final int REQUEST_CODE_DOM_RM_NOTICE_PURCHASE = 8;

    /**
     * Tour codes: an English-language tour booking is sent through a redirect notice first. Its
     * positive button resumes here to open the reservation detail or the seat map.
     */
    private static final int REQUEST_CODE_TOUR_RESERVATION = 9;
    private static final int REQUEST_CODE_TOUR_SEAT_SELECT = 10;
    private static final int REQUEST_CODE_DOM_RM_NOTICE_RESERVATION_DETAIL = 11;
    private static final int REQUEST_CODE_DOM_RM_NOTICE_SEAT_SELECT = 12;
    /** パスワード変更促進ダイアログのボタン押下 */
    private static final int REQUEST_CHANGE_PASSWORD_REMIND_DIALOG_BUTTON = 13;

    /**
     * Takes no arguments. Everything the screen shows comes from the view model, not from the
     * fragment Bundle.
     */
    public static HomeJpFragment newInstance() {
        return new HomeJpFragment();
    }

    /**
     * Assigned in onCreate, so every lifecycle method, listener and observer below can use it
     * without a null check.
     */
    private HomeJpViewModel mViewModel;
    /**
     * Kept as a field because the notification LiveData observer pushes new view objects into this
     * controller after onViewCreated has returned.
     */
    private HomeNotificationButtonViewController vcNotificationButton;
    /**
     * Kept as a field because the brightness handler, the touch-and-go and foreground-data
     * observers, and refreshBrightMax in onResume all reach it after onViewCreated has built it.
     * Before then it is null, which refreshBrightMax checks for.
     */
    private RecyclerHomeForegroundViewController mForegroundViewController;
    /**
     * Latest "rmSpecificDate" entry from rmDateLiveData. It stays null until that LiveData emits
     * and is passed unchanged to ModalInfoReservationNotesFragment by both info-button handlers.
     */
    private String rmSpecificDate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.d();

        super.onCreate(savedInstanceState);
        // The cast holds only while getOwnedViewModelClass returns HomeJpViewModel.class. Changing
        // one without the other fails here at runtime.
        mViewModel = (HomeJpViewModel) getViewModel();
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.d();
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_home_jp, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Logger.d();

        // Stores "HOME" as the open-accordion value in shared preferences each time the view is
        // created. It runs before any view is wired.
        updateAccordionData();
        // May launch the system notification-permission request, so it depends on the launcher
        // field that was registered when the fragment was constructed.
        showNotificationPermission();

        final SwipeRefreshLayout swipeRefreshLayout =
                view.findViewById(R.id.swipeRefreshLayout);

        // A pull gesture asks for a refresh with the pull-refresh type and a false flag. The
        // spinner is not stopped here: the IDLE branch of the login-state observer calls
        // setRefreshing(false).
        swipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mViewModel.onRefresh(ApiRefreshType.UI_PULL_REFRESH_JMBAUTH_PNRFIDS, false);
            }
        });

        // Default app bar, with null for both optional arguments.
        AppbarViewController.setup(
                view.findViewById(R.id.appbar),
                null,
                AppbarViewController.Type.DEFAULT,
                null);

        // Notification button: its click first tells the view model, then logs analytics, then
        // navigates to the page the view model chooses.
        vcNotificationButton = HomeNotificationButtonViewController.setup(
                view.findViewById(R.id.notification_button),
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // お知らせ押下のViewModel側処理
                        mViewModel.onHomeNotificationClick();

                        // Reads the snapshot after onHomeNotificationClick. Three cases follow: no
                        // guest plus a member logs the after-login label; no guest and no member
                        // logs nothing; null data or a guest logs the before-login label.
                        HomeJpViewModel.ViewModelData data = mViewModel.liveData.getValue();
                        if ((data != null) && (data.guest == null)) {
                            // IDトークンの場合
                            // お知らせ押下（ログイン後）
                            if (data.member != null) {
                                FirebaseAnalyticsManager.getInstance(getActivity())
                                        .noticeAction("notice", null, null, "ホーム_ログイン後");
                            }
                        } else {
                            // ゲストトークンの場合、またはデータ未取得の場合
                            // お知らせ押下（ログイン前）
                            FirebaseAnalyticsManager.getInstance(getActivity())
                                    .noticeAction("notice", null, null, "ホーム_ログイン前");
                        }

                        // The view model picks the target information page only after it has seen
                        // the click, so the two calls must stay in this order.
                        InformationEnum actionTrigger = mViewModel.getNextChangePage();

                        tryChangeScreenSelect_JALINFORMATION(actionTrigger);
                    }
                });

        // Final local, so the foreground touch listener and the member-info and market-code
        // observers can reach the background list.
        final RecyclerHomeBackgroundViewController backgroundViewController =
                RecyclerHomeBackgroundViewController.setup(
                        view.findViewById(R.id.recyclerView_userInfo),
                        isSelectedLangJp(),
                        new RecyclerHomeBackgroundViewController.Listener() {
                            @Override
                            public void onJmbMemberClick() {
                                // A true result from beginUiBlockingAction makes this handler, and
                                // every other handler guarded the same way, return before logging
                                // or navigating.
                                if (beginUiBlockingAction()) {
                                    return;
                                }

                                FirebaseAnalyticsManager.getInstance(getActivity()).memberMenu2Action(
                                        "Member_Menu2", null, null, "ホーム_ログイン後");

                                mViewModel.onJmbMemberClick();
                            }

                            @Override
                            public void onJmbAppButtonClick() {

                                // Same three-way analytics split as the notification button. A
                                // snapshot with neither guest nor member logs nothing, but the
                                // browser still opens below.
                                HomeJpViewModel.ViewModelData data = mViewModel.liveData.getValue();
                                if ((data != null) && (data.guest == null)) {
                                    // ＪＭＢアプリダウンロード（IDトークンあり、ログイン後）
                                    if (data.member != null) {
                                        FirebaseAnalyticsManager.getInstance(getActivity()).jmbAppAction(
                                                "jmb_app", null, null, "ホーム_ログイン後");
                                    }
                                } else {
                                    // ＪＭＢアプリダウンロード（ログイン前）
                                    FirebaseAnalyticsManager.getInstance(getActivity()).jmbAppAction(
                                            "jmb_app", null, null, "ホーム_ログイン前");
                                }


                                openBrowserJmbAppLink();
                            }
                        });

        // The foreground list takes its Japanese flag from the app locale, while the background
        // list above uses isSelectedLangJp(). The two can differ if those sources disagree.
        final String localeLanguage = AppLocales.getLanguageCodeByAppLocale(AppLocales.getLocale(getResources()));
        boolean isJapanese = "ja".equals(localeLanguage);

        mForegroundViewController =
                RecyclerHomeForegroundViewController.setup(
                        view.findViewById(R.id.recyclerView),
                        isJapanese,
                        new RecyclerHomeForegroundViewController.Listener() {
                            // Reused on every forwarded touch so no objects are allocated per
                            // event. Only point is read; getGlobalVisibleRect fills it with the
                            // view's top-left offset in window coordinates.
                            Rect rect = new Rect();
                            Point point = new Point();

                            @Override
                            public boolean onTopMarginTouch(final RecyclerView recyclerView, final View view,
                                                            final MotionEvent event) {
                                // Touches that land in the foreground list's top margin are
                                // forwarded to the background list that shows through beneath it.
                                final RecyclerView rv = backgroundViewController.getRecyclerView();
                                // Stops the foreground list and its parents from intercepting the
                                // rest of this gesture, so later move and up events keep reaching
                                // this handler.
                                recyclerView.requestDisallowInterceptTouchEvent(true);

                                rv.getGlobalVisibleRect(rect, point);
                                // col1 is the background list's top edge in window coordinates,
                                // and col2 is the touched view's top edge.
                                int col1 = point.y;

                                view.getGlobalVisibleRect(rect, point);
                                int col2 = point.y;

                                float x = event.getX();
                                float y = event.getY();
                                // Shifts the event from the touched view's coordinates into the
                                // background list's coordinates. Example: list top 100, view top
                                // 300 and touch y 20 give editY 200, so the event is sent at y
                                // 220, the same screen point as seen from the list.
                                float editY = (col2 - col1);
                                event.setLocation(x, y + editY);
                                // The background list handles the shifted event as if it had been
                                // touched directly, and its result is returned.
                                boolean res = rv.dispatchTouchEvent(event);
                                // Undoes the shift so the caller gets back an event with its
                                // original y. x was never changed.
                                event.setLocation(event.getX(), event.getY() - editY);

                                return res;
                            }

                            @Override
                            public void onGuestLogin_LoginClick() {
                                if (beginUiBlockingAction()) {
                                    return;
                                }

                                FirebaseAnalyticsManager.getInstance(getActivity())
                                        .loginAction(
                                                "login", null, null, "ホーム_ログイン前");

                                // Opens the full-screen login modal as a child fragment, tagged
                                // with its class name.
                                ModalFullscreenLoginFragment.newInstance().show(
                                        getChildFragmentManager(), ModalFullscreenLoginFragment.class.getName());
                            }

                            @Override
                            public void onGuestLogin_JmbEnrollmentClick() {
                                if (beginUiBlockingAction()) {
                                    return;
                                }

                                // The enrollment URL comes from view model data, so the tap is
                                // ignored until data has loaded.
                                HomeJpViewModel.ViewModelData vmData = mViewModel.liveData.getValue();

                                if (vmData == null) {
                                    return;
                                }

                                openUrl_Register_Link(vmData.enrollUrl);
                            }

                            @Override
                            public void onGuestMenu_VacancyButtonClick() {
                                if (beginUiBlockingAction()) {
                                    return;
                                }

                                FirebaseAnalyticsManager.getInstance(getActivity())
                                        .bookingAction("booking", null, null, "ホーム_ログイン前");

                                // Logs the booking event with the before-login label, since this
                                // menu belongs to the guest view.
                                tryChangeScreenSelect_VACANCY();
                            }

                            @Override
                            public void onGuestMenu_ReservationButtonClick() {
                                if (beginUiBlockingAction()) {
                                    return;
                                }

                                FirebaseAnalyticsManager.getInstance(getActivity())
                                        .myBookingAction(
                                                "my booking", null, null, "ホーム_ログイン前");

                                // Same pattern as the vacancy button: log with the before-login
                                // label, then try to switch screens.
                                tryChangeScreenSelect_RESERVATION();
                            }

                            @Override
                            public void onGuestMenu_FlightServiceButtonClick() {
                                if (beginUiBlockingAction()) {
                                    return;
                                }

                                FirebaseAnalyticsManager.getInstance(getActivity())
                                        .flightStatusAction("flight status", null, null, "ホーム_ログイン前");

                                tryChangeScreenSelect_FLIGHTSTATUS();
                            }

                            @Override
                            public void onGuestMenu_IntWebCheckInButtonClick() {
                                if (beginUiBlockingAction()) {
                                    return;
                                }

                                FirebaseAnalyticsManager.getInstance(getActivity())
                                        .webCheckinAction("web checkin", null, null, "ホーム_ログイン前");

                                // Analytics is logged before the null check, so a tap with no data
                                // loaded is counted but opens nothing.
                                HomeJpViewModel.ViewModelData vmData = mViewModel.liveData.getValue();

                                if (vmData == null) {
                                    return;
                                }

                                openWebView_IntQuic_Link(vmData.intWebCheckInUrl);
                            }

                            @Override
                            public void onNextFlightInfo_WalletClick(FlightInfoVo flightInfo) {

                                // The wallet tap only logs analytics. It navigates nowhere and is
                                // not guarded by beginUiBlockingAction. The date argument is built
                                // from firebaseBoardTime's year, month and day.
                                if ((mViewModel.liveData.getValue() != null) && (mViewModel.liveData.getValue().guest == null)) {
                                    // IDトークンの場合（ログイン後）
                                    if (mViewModel.liveData.getValue().member != null) {
                                        FirebaseAnalyticsManager.getInstance(getActivity())
                                                .walletAction("wallet",
                                                        flightInfo.airlineCode + flightInfo.flightNumber,
                                                        DateTimeUtil.getDateStringKanji(
                                                                String.valueOf(flightInfo.firebaseBoardTime.year),
                                                                String.valueOf(flightInfo.firebaseBoardTime.month),
                                                                String.valueOf(flightInfo.firebaseBoardTime.day)),
                                                        "ホーム_ログイン後");
                                    }
                                } else {
                                    // ゲストトークンの場合（ログイン前）
                                    FirebaseAnalyticsManager.getInstance(getActivity())
                                            .walletAction("wallet",
                                                    flightInfo.airlineCode + flightInfo.flightNumber,
                                                    DateTimeUtil.getDateStringKanji(
                                                            String.valueOf(flightInfo.firebaseBoardTime.year),
                                                            String.valueOf(flightInfo.firebaseBoardTime.month),
                                                            String.valueOf(flightInfo.firebaseBoardTime.day)), "ホーム_ログイン前");
                                }
                            }

                            @Override
                            public void onNextFlightInfo_WifiClick(FlightInfoVo flightInfo) {
                                if (beginUiBlockingAction()) {
                                    return;
                                }

                                // The event name is "wifi" for domestic flights and "wifi_int"
                                // otherwise. The label follows the usual split: after-login for a
                                // member without a guest, nothing when there is neither,
                                // before-login for a guest or null data.
                                if ((mViewModel.liveData.getValue() != null) && (mViewModel.liveData.getValue().guest == null)) {
                                    // IDトークンの場合（ログイン後）
                                    if (mViewModel.liveData.getValue().member != null) {
                                        if (flightInfo.isDom()) {
                                            FirebaseAnalyticsManager.getInstance(getActivity())
                                                    .wifiAction("wifi",
                                                            flightInfo.airlineCode + flightInfo.flightNumber,
                                                            DateTimeUtil.getDateStringKanji(
                                                                    String.valueOf(flightInfo.firebaseBoardTime.year),
                                                                    String.valueOf(flightInfo.firebaseBoardTime.month),
                                                                    String.valueOf(flightInfo.firebaseBoardTime.day)),
                                                            "ホーム_ログイン後");
                                        } else {
                                            FirebaseAnalyticsManager.getInstance(getActivity())
                                                    .wifiAction("wifi_int",
                                                            flightInfo.airlineCode + flightInfo.flightNumber,
                                                            DateTimeUtil.getDateStringKanji(
                                                                    String.valueOf(flightInfo.firebaseBoardTime.year),
                                                                    String.valueOf(flightInfo.firebaseBoardTime.month),
                                                                    String.valueOf(flightInfo.firebaseBoardTime.day)),
                                                            "ホーム_ログイン後");
                                        }
                                    }
                                } else {
                                    // ゲストトークンの場合（ログイン前）
                                    if (flightInfo.isDom()) {
                                        FirebaseAnalyticsManager.getInstance(getActivity())
                                                .wifiAction("wifi",
                                                        flightInfo.airlineCode + flightInfo.flightNumber,
                                                        DateTimeUtil.getDateStringKanji(
                                                                String.valueOf(flightInfo.firebaseBoardTime.year),
                                                                String.valueOf(flightInfo.firebaseBoardTime.month),
                                                                String.valueOf(flightInfo.firebaseBoardTime.day)), "ホーム_ログイン前");
                                    } else {
                                        FirebaseAnalyticsManager.getInstance(getActivity())
                                                .wifiAction("wifi_int",
                                                        flightInfo.airlineCode + flightInfo.flightNumber,
                                                        DateTimeUtil.getDateStringKanji(
                                                                String.valueOf(flightInfo.firebaseBoardTime.year),
                                                                String.valueOf(flightInfo.firebaseBoardTime.month),
                                                                String.valueOf(flightInfo.firebaseBoardTime.day)), "ホーム_ログイン前");
                                    }
                                }
                                // Navigation happens even when the data has neither guest nor
                                // member and no event was logged.
                                tryChangeScreenSelect_MORE_WIFI();
                            }

                            @Override
                            public void onNextFlightInfo_ChangeClick(FlightInfoVo flightInfo) {
                                // This handler is not guarded by beginUiBlockingAction. A missing
                                // Context is raised as ImplementationException instead of being
                                // ignored.
                                HomeJpViewModel.ViewModelData vmData = mViewModel.liveData.getValue();
                                Context context = getContext();
                                if (context == null) {
                                    throw new ImplementationException();
                                }
                                if (vmData != null) {
                                    Masters masters = vmData.masters;

                                    // A true result means the RM notice dialog is now showing. The
                                    // flow then resumes in the REQUEST_CODE_DOM_RM_NOTICE_CHANGE
                                    // branch with the same identifier, which repeats the two calls
                                    // below.
                                    if (MessageDialogFragment.showRmNotice(getChildFragmentManager(), "displayBookingDetailPref", REQUEST_CODE_DOM_RM_NOTICE_CHANGE,context, masters, getResources(), flightInfo.identifier)) {
                                        return;
                                    }

                                    // Opens the reservation detail first, then logs whichever
                                    // change-related event applies.
                                    openReservationDetail(flightInfo);
                                    doMainChangeProcess(flightInfo);
                                }
                            }

                            @Override
                            public void onNextFlightInfo_RefundsClick(FlightInfoVo flightInfo) {
                                if (beginUiBlockingAction()) {
                                    return;
                                }

                                HomeJpViewModel.ViewModelData vmData = mViewModel.liveData.getValue();

                                if (vmData == null) {
                                    return;
                                }

                                // This handler tests guest != null first, the reverse of most
                                // others. A guest gets the before-login label, a member without a
                                // guest gets the after-login label, and neither logs nothing.
                                if ((mViewModel.liveData.getValue() != null) && (mViewModel.liveData.getValue().guest != null)) {
                                    // ゲストトークンの場合（ログイン前）
                                    FirebaseAnalyticsManager.getInstance(getActivity())
                                            .refundAction("refund",
                                                    flightInfo.airlineCode + flightInfo.flightNumber,
                                                    DateTimeUtil.getDateStringKanji(
                                                            String.valueOf(flightInfo.firebaseBoardTime.year),
                                                            String.valueOf(flightInfo.firebaseBoardTime.month),
                                                            String.valueOf(flightInfo.firebaseBoardTime.day)), "ホーム_ログイン前");

                                } else {
                                    // IDトークンの場合（ログイン後）
                                    if ((mViewModel.liveData.getValue() != null) && (mViewModel.liveData.getValue().member != null)) {
                                        FirebaseAnalyticsManager.getInstance(getActivity())
                                                .refundAction("refund",
                                                        flightInfo.airlineCode + flightInfo.flightNumber,
                                                        DateTimeUtil.getDateStringKanji(
                                                                String.valueOf(flightInfo.firebaseBoardTime.year),
                                                                String.valueOf(flightInfo.firebaseBoardTime.month),
                                                                String.valueOf(flightInfo.firebaseBoardTime.day)),
                                                        "ホーム_ログイン後");
                                    }
                                }

                                // Tour is tested before domestic, so a flight that is both gets
                                // the tour refund link. A flight that is neither uses the
                                // international refund URL from view model data.
                                if (flightInfo.isTour()) {
                                    openUrl_Refund_Tour_Link();
                                } else if (flightInfo.isDom()) {
                                    openUrl_Refund_Link();
                                } else {
                                    // The international refund URL is read from the current view
                                    // model data, which was checked for null at the top of this
                                    // handler.
                                    String homeRefundUrl = mViewModel.liveData.getValue().homeRefundUrl;

                                    openUrl_Refund_Int_Link(homeRefundUrl);
                                }
                            }

                            @Override
                            public void onNextFlightInfo_PurchasedClick(FlightInfoVo flightInfo) {
                                HomeJpViewModel.ViewModelData vmData = mViewModel.liveData.getValue();
                                Context context = getContext();
                                if (context == null) {
                                    throw new ImplementationException();
                                }
                                if (vmData != null) {
                                    // Tours skip the RM notice and go straight to the detail
                                    // screen and the purchase analytics.
                                    if (!flightInfo.isTour()) {
                                        Masters masters = vmData.masters;
                                        // Purchase shares the "displayBookingDetailPref" store
                                        // with change and reservation detail, so one saved answer
                                        // controls all three notices.
                                        if (MessageDialogFragment.showRmNotice(getChildFragmentManager(), "displayBookingDetailPref", REQUEST_CODE_DOM_RM_NOTICE_PURCHASE, context, masters, getResources(), flightInfo.identifier)) {
                                            return;
                                        }
                                    }
                                    openReservationDetail(flightInfo);
                                    doMainPurchasedProcess(flightInfo);
                                }

                            }

                            @Override
                            public void onNextFlightInfo_CancelClick(FlightInfoVo flightInfo) {
                                HomeJpViewModel.ViewModelData vmData = mViewModel.liveData.getValue();
                                Context context = getContext();
                                if (context == null) {
                                    throw new ImplementationException();
                                }
                                if (vmData != null) {
                                    if (!flightInfo.isTour()) {
                                        Masters masters = vmData.masters;
                                        // Cancel uses its own "displayCancelPref" store, so the
                                        // saved answer for the cancel notice is kept apart from
                                        // the booking-detail notice.
                                        if (MessageDialogFragment.showRmNotice(getChildFragmentManager(), "displayCancelPref", REQUEST_CODE_DOM_RM_NOTICE_CANCEL, context, masters, getResources(), flightInfo.identifier)) {
                                            return;
                                        }
                                    }
                                    openReservationDetail(flightInfo);
                                    doMainCancelProcess(flightInfo);
                                }

                            }

                            @Override
                            public void onNextFlightInfo_InfoButtonClick(FlightInfoVo flightInfo) {
                                if (beginUiBlockingAction()) {
                                    return;
                                }
                                // RM判定
                                HomeJpViewModel.ViewModelData data = mViewModel.liveData.getValue();
                                // With no data, the market defaults to "JAL_JR_JP". marketError is
                                // true only for that market, and the notes modal receives its
                                // negation as the last flag.
                                final String market = data != null ? data.selectedCityInt.market : "JAL_JR_JP";
                                Boolean marketError = "JAL_JR_JP".equals(market);
                                // Compares flightInfoEnum with DOM directly. The result is passed
                                // to the notes modal together with a false third flag.
                                Boolean isDom = flightInfo.flightInfoEnum == FlightInfoEnum.DOM;

                                ModalInfoReservationNotesFragment.newInstance(rmSpecificDate, isDom, false, !marketError).show(
                                        getChildFragmentManager(), ModalInfoReservationNotesFragment.class.getName());
                            }

                            @Override
                            public void onNextFlightInfo_SubMenuButtonClick(final FlightInfoVo flightInfo) {
                                if (beginUiBlockingAction()) {
                                    return;
                                }


                                // Null data counts as member here, unlike the analytics checks,
                                // which treat null data as before-login.
                                boolean isMember = mViewModel.liveData.getValue() == null || (mViewModel.liveData.getValue().member != null);
                                // The JALOALO card option in the sub-menu is offered only for tour
                                // bookings.
                                boolean isJaloaloCardAvailable = flightInfo.isTour();

                                ModalInfoFlightInfoSubMenuFragment.newInstance(
                                        flightInfo.identifier, flightInfo.flightInfoEnum,
                                        isMember, isJaloaloCardAvailable, flightInfo.isDomRmApplied).show(
                                        getChildFragmentManager(), ModalInfoFlightInfoSubMenuFragment.class.getName());
                            }

                            //ゲスト用サブメニュー
                            @Override
                            public void onNextFlightInfo_GuestSubMenuButtonClick(final FlightInfoVo flightInfo) {
                                if (beginUiBlockingAction()) {
                                    return;
                                }
                                // The guest sub-menu builds the same sub-menu with the same
                                // arguments as the member one above.
                                boolean isMember = mViewModel.liveData.getValue() == null || (mViewModel.liveData.getValue().member != null);
                                boolean isJaloaloCardAvailable = flightInfo.isTour();

                                ModalInfoFlightInfoSubMenuFragment.newInstance(
                                        flightInfo.identifier, flightInfo.flightInfoEnum, isMember, isJaloaloCardAvailable, flightInfo.isDomRmApplied).show(
                                        getChildFragmentManager(), ModalInfoFlightInfoSubMenuFragment.class.getName());

                            }

                            @Override
                            public void onNextFlightInfo_CardClick(FlightInfoVo flightInfo) {
                                if (beginUiBlockingAction()) {
                                    return;
                                }

                                if ((mViewModel.liveData.getValue() != null) && (mViewModel.liveData.getValue().guest == null)) {
                                    // IDトークンの場合（ログイン後）
                                    if (mViewModel.liveData.getValue().member != null) {
                                        FirebaseAnalyticsManager.getInstance(getActivity())
                                                .timeLineAction("timeline",
                                                        flightInfo.airlineCode + flightInfo.flightNumber,
                                                        DateTimeUtil.getDateStringKanji(
                                                                String.valueOf(flightInfo.firebaseBoardTime.year),
                                                                String.valueOf(flightInfo.firebaseBoardTime.month),
                                                                String.valueOf(flightInfo.firebaseBoardTime.day)),
                                                        "ホーム_ログイン後");
                                    }
                                } else {
                                    // ゲストトークンの場合（ログイン前）
                                    FirebaseAnalyticsManager.getInstance(getActivity())
                                            .timeLineAction("timeline",
                                                    flightInfo.airlineCode + flightInfo.flightNumber,
                                                    DateTimeUtil.getDateStringKanji(
                                                            String.valueOf(flightInfo.firebaseBoardTime.year),
                                                            String.valueOf(flightInfo.firebaseBoardTime.month),
                                                            String.valueOf(flightInfo.firebaseBoardTime.day)), "ホーム_ログイン前");
                                }

                                // The timeline screen opens whether or not an analytics event was
                                // logged.
                                tryChangeScreenSelect_TIMELINE(flightInfo);
                            }

                            @Override
                            public void onNextFlightInfo_BrightnessButtonClick(
                                    boolean isBrightMaxOn) {
                                if (beginUiBlockingAction()) {
                                    return;
                                }

                                // The parameter is the state before the tap, so it is flipped to
                                // get the new state.
                                isBrightMaxOn = !isBrightMaxOn;

                                // Updates the button and the window brightness together. Without
                                // an activity only the button changes, and refreshBrightMax
                                // resyncs it from BrightnessUtil on the next resume.
                                mForegroundViewController.setBrightMax(isBrightMaxOn);
                                final FragmentActivity activity = getActivity();

                                if (activity != null) {
                                    BrightnessUtil.setBrightMax(isBrightMaxOn, activity);
                                }
                            }

                            @Override
                            public void onNextFlightInfo_IrregularInfoButtonClick(FlightInfoVo flightInfo) {
                                // Opens the detail before logging. International flights log
                                // "irregular_detail_int" and all others log
                                // "irregular_detail_dom", with the usual label split.
                                openReservationDetail(flightInfo);
                                if (flightInfo.isInt()) {
                                    if ((mViewModel.liveData.getValue() != null) && (mViewModel.liveData.getValue().guest == null)) {
                                        // IDトークンの場合（ログイン後）
                                        if (mViewModel.liveData.getValue().member != null) {
                                            FirebaseAnalyticsManager.getInstance(getActivity())
                                                    .intIrregularDetailAction("irregular_detail_int",
                                                            flightInfo.airlineCode + flightInfo.flightNumber,
                                                            DateTimeUtil.getDateStringKanji(
                                                                    String.valueOf(flightInfo.firebaseBoardTime.year),
                                                                    String.valueOf(flightInfo.firebaseBoardTime.month),
                                                                    String.valueOf(flightInfo.firebaseBoardTime.day)),
                                                            "ホーム_ログイン後");
                                        }
                                    } else {
                                        // ゲストトークンの場合（ログイン前）
                                        FirebaseAnalyticsManager.getInstance(getActivity())
                                                .intIrregularDetailAction("irregular_detail_int",
                                                        flightInfo.airlineCode + flightInfo.flightNumber,
                                                        DateTimeUtil.getDateStringKanji(
                                                                String.valueOf(flightInfo.firebaseBoardTime.year),
                                                                String.valueOf(flightInfo.firebaseBoardTime.month),
                                                                String.valueOf(flightInfo.firebaseBoardTime.day)), "ホーム_ログイン前");
                                    }
                                } else {
                                    if ((mViewModel.liveData.getValue() != null) && (mViewModel.liveData.getValue().guest == null)) {
                                        // IDトークンの場合（ログイン後）
                                        if (mViewModel.liveData.getValue().member != null) {
                                            FirebaseAnalyticsManager.getInstance(getActivity())
                                                    .domIrregularDetailAction("irregular_detail_dom",
                                                            flightInfo.airlineCode + flightInfo.flightNumber,
                                                            DateTimeUtil.getDateStringKanji(
                                                                    String.valueOf(flightInfo.firebaseBoardTime.year),
                                                                    String.valueOf(flightInfo.firebaseBoardTime.month),
                                                                    String.valueOf(flightInfo.firebaseBoardTime.day)),
                                                            "ホーム_ログイン後");
                                        }
                                    } else {
                                        // ゲストトークンの場合（ログイン前）
                                        FirebaseAnalyticsManager.getInstance(getActivity())
                                                .domIrregularDetailAction("irregular_detail_dom",
                                                        flightInfo.airlineCode + flightInfo.flightNumber,
                                                        DateTimeUtil.getDateStringKanji(
                                                                String.valueOf(flightInfo.firebaseBoardTime.year),
                                                                String.valueOf(flightInfo.firebaseBoardTime.month),
                                                                String.valueOf(flightInfo.firebaseBoardTime.day)), "ホーム_ログイン前");
                                    }
                                }
                            }

                            @Override
                            public void onNextFlightInfo_WebCheckInNowButtonClick(FlightInfoVo flightInfo) {
                                // MessageParams decides from the flight whether a dialog is
                                // needed. A non-null result is shown with the flight identifier in
                                // its args, and its positive button resumes in the
                                // REQUEST_CODE_WEB_CHECKIN_NOW branch.
                                MessageParam error = MessageParams.messageWebCheckIn(
                                        REQUEST_CODE_WEB_CHECKIN_NOW,
                                        flightInfo,
                                        createWebCheckInIdentifier(flightInfo.identifier));

                                if (error != null) {
                                    // The UI block is taken only when a dialog is about to be
                                    // shown. The direct path below opens the web view without it.
                                    if (beginUiBlockingAction()) {
                                        return;
                                    }

                                    MessageDialogFragment.show(getChildFragmentManager(), error);
                                    return;
                                }

                                HomeJpViewModel.ViewModelData vmData = mViewModel.liveData.getValue();

                                if (vmData == null) {
                                    return;
                                }

                                // Logs first, then opens the web view with the member data and the
                                // flight.
                                firebaseWebCheckinNow(vmData, flightInfo);

                                openWebView_Inter_WebCheckInNow(vmData.member, flightInfo);
                            }

                            // No-op: these three buttons take no action from this screen.
                            @Override
                            public void onNextFlightInfo_ReservationButtonClick() {
                            }

                            @Override
                            public void onNextFlightInfo_ReservationDetailButtonClick() {
                            }

                            @Override
                            public void onNextFlightInfo_WifiButtonClick() {
                            }

                            @Override
                            public void onNextFlightInfo_DepartureDateUpgradeButtonClick(final FlightInfoVo flightInfo) {
                                if (beginUiBlockingAction()) {
                                    return;
                                }

                                HomeJpViewModel.ViewModelData vmData = mViewModel.liveData.getValue();

                                if (vmData == null) {
                                    return;
                                }

                                // The two booleans differ between the upgrade handlers.
                                // Departure-date upgrade and upgrade-standby-registered pass
                                // (false, true); standby-registered passes (false, false).
                                openUrlUpgradeStandby(vmData.member, false, true, flightInfo);
                            }

                            @Override
                            public void onNextFlightInfo_StandbyRegisteredButtonClick(final FlightInfoVo flightInfo) {
                                if (beginUiBlockingAction()) {
                                    return;
                                }

                                HomeJpViewModel.ViewModelData vmData = mViewModel.liveData.getValue();

                                if (vmData == null) {
                                    return;
                                }

                                openUrlUpgradeStandby(vmData.member, false, false, flightInfo);
                            }

                            @Override
                            public void onNextFlightInfo_UpgradeStandbyRegisteredButtonClick(final FlightInfoVo flightInfo) {
                                if (beginUiBlockingAction()) {
                                    return;
                                }

                                HomeJpViewModel.ViewModelData vmData = mViewModel.liveData.getValue();

                                if (vmData == null) {
                                    return;
                                }

                                openUrlUpgradeStandby(vmData.member, false, true, flightInfo);
                            }

                            @Override
                            public void onNextFlightInfo_AirportMapButtonClick(FlightInfoVo flightInfo) {
                                if (beginUiBlockingAction()) {
                                    return;
                                }

                                // The argument true is passed to getDorvoMexVenueId as it stands.
                                // Without a venue id the tap does nothing at all, not even
                                // analytics.
                                String venueId = flightInfo.getDorvoMexVenueId(true);

                                if (venueId == null) {
                                    return;
                                }

                                if ((mViewModel.liveData.getValue() != null) && (mViewModel.liveData.getValue().guest == null)) {
                                    // IDトークンの場合（ログイン後）
                                    if (mViewModel.liveData.getValue().member != null) {
                                        FirebaseAnalyticsManager.getInstance(getActivity())
                                                .mapAction("map",
                                                        flightInfo.airlineCode + flightInfo.flightNumber,
                                                        DateTimeUtil.getDateStringKanji(
                                                                String.valueOf(flightInfo.firebaseBoardTime.year),
                                                                String.valueOf(flightInfo.firebaseBoardTime.month),
                                                                String.valueOf(flightInfo.firebaseBoardTime.day)),
                                                        "ホーム_ログイン後");
                                    }
                                } else {
                                    // ゲストトークンの場合（ログイン前）
                                    FirebaseAnalyticsManager.getInstance(getActivity())
                                            .mapAction("map",
                                                    flightInfo.airlineCode + flightInfo.flightNumber,
                                                    DateTimeUtil.getDateStringKanji(
                                                            String.valueOf(flightInfo.firebaseBoardTime.year),
                                                            String.valueOf(flightInfo.firebaseBoardTime.month),
                                                            String.valueOf(flightInfo.firebaseBoardTime.day)), "ホーム_ログイン前");
                                }

                                tryChangeScreenSelect_MORE_AIRPORT_MAP(venueId);
                            }

                            @Override
                            public void onNextFlightInfo_IntAccordionButtonClick(
                                    View button,
                                    FlightInfoVo flightInfo,
                                    boolean isMember) {
                                // Finds the expandable container and the open button from the
                                // button's root view. Collapsing shows the open button again;
                                // expanding hides the tapped button and logs analytics only on the
                                // way open.
                                ExpandableLayout expandableLayout = button.getRootView().findViewById(R.id.int2dbc_container);
                                if (expandableLayout.isExpanded()) {
                                    expandableLayout.setExpanded(false);
                                    button.getRootView().findViewById(R.id.button_open).setVisibility(View.VISIBLE);
                                } else {
                                    // Here the label comes from the isMember flag supplied by the
                                    // list controller, not from the view model data.
                                    if (isMember) {
                                        FirebaseAnalyticsManager.getInstance(getActivity())
                                                .interMoreAction("inter_more",
                                                        flightInfo.airlineCode + flightInfo.flightNumber,
                                                        DateTimeUtil.getDateStringKanji(
                                                                String.valueOf(flightInfo.firebaseBoardTime.year),
                                                                String.valueOf(flightInfo.firebaseBoardTime.month),
                                                                String.valueOf(flightInfo.firebaseBoardTime.day)),
                                                        "ホーム_ログイン後");
                                    } else {
                                        FirebaseAnalyticsManager.getInstance(getActivity())
                                                .interMoreAction("inter_more",
                                                        flightInfo.airlineCode + flightInfo.flightNumber,
                                                        DateTimeUtil.getDateStringKanji(
                                                                String.valueOf(flightInfo.firebaseBoardTime.year),
                                                                String.valueOf(flightInfo.firebaseBoardTime.month),
                                                                String.valueOf(flightInfo.firebaseBoardTime.day)), "ホーム_ログイン前");
                                    }

                                    button.setVisibility(View.GONE);
                                    expandableLayout.setExpanded(true);
                                }
                            }

                            @Override
                            public void onNextFlightInfo_IntReservationListLinkClick(
                                    FlightInfoVo flightInfo) {
                                // The label depends on generatedGuestId: an empty or null id gives
                                // the after-login label, and any other value gives the
                                // before-login label.
                                if (StringUtils.isEmpty(flightInfo.generatedGuestId)) {
                                    FirebaseAnalyticsManager.getInstance(getActivity()).eticketHikaeAction(
                                            "eticket_hikae",
                                            flightInfo.airlineCode + flightInfo.flightNumber,
                                            DateTimeUtil.getDateStringKanji(
                                                    String.valueOf(flightInfo.firebaseBoardTime.year),
                                                    String.valueOf(flightInfo.firebaseBoardTime.month),
                                                    String.valueOf(flightInfo.firebaseBoardTime.day)),
                                            "ホーム_ログイン後");
                                } else {
                                    FirebaseAnalyticsManager.getInstance(getActivity()).eticketHikaeAction(
                                            "eticket_hikae",
                                            flightInfo.airlineCode + flightInfo.flightNumber,
                                            DateTimeUtil.getDateStringKanji(
                                                    String.valueOf(flightInfo.firebaseBoardTime.year),
                                                    String.valueOf(flightInfo.firebaseBoardTime.month),
                                                    String.valueOf(flightInfo.firebaseBoardTime.day)),
                                            "ホーム_ログイン前");
                                }
                                openIntReservationInnerAccordionLink();
                            }

                            @Override
                            public void onNextFlightInfo_GetBarcodeButtonClick(FlightInfoVo flightInfo) {
                                if (beginUiBlockingAction()) {
                                    return;
                                }
                                // Opens the barcode modal for this flight as a child fragment.
                                ModalFullscreenJpDomRmGetBarcodeFragment.newInstance(
                                        flightInfo).show(
                                        getChildFragmentManager(),
                                        ModalFullscreenJpDomRmGetBarcodeFragment.class.getName());
                            }

                            @Override
                            public void onNoFlightInfo_InfoButtonClick() {
                                if (beginUiBlockingAction()) {
                                    return;
                                }
                                // RM判定
                                HomeJpViewModel.ViewModelData data = mViewModel.liveData.getValue();
                                final String market = data != null ? data.selectedCityInt.market : "JAL_JR_JP";
                                Boolean marketError = "JAL_JR_JP".equals(market);

                                // Same market rule as the flight-info button, but here the isDom
                                // flag and the third flag are both true.
                                ModalInfoReservationNotesFragment.newInstance(rmSpecificDate, true, true, !marketError).show(
                                        getChildFragmentManager(), ModalInfoHomeSubMenuFragment.class.getName());
                            }

                            @Override
                            public void onNoFlightInfo_VacancyButtonClick() {
                                if (beginUiBlockingAction()) {
                                    return;
                                }

                                FirebaseAnalyticsManager.getInstance(getActivity())
                                        .bookingAction(
                                                "booking", null, null, "ホーム_ログイン後");

                                // Same booking flow as the guest vacancy button, but logged with
                                // the after-login label.
                                tryChangeScreenSelect_VACANCY();
                            }

                            @Override
                            public void onJALOALOCard_CloseButtonClick(String ticketNumber) {
                                if (beginUiBlockingAction()) {
                                    return;
                                }

                                // Asks for confirmation first. The ticket number travels in the
                                // dialog args, and closing happens in the
                                // REQUEST_CODE_JALOALO_CARD_CLOSE branch.
                                MessageDialogFragment.show(
                                        getChildFragmentManager(),
                                        MessageParams.messageJaloaloCardClose(
                                                REQUEST_CODE_JALOALO_CARD_CLOSE,
                                                ticketNumber));
                            }

                            @Override
                            public void onJALOALOCard_CardClick(String ticketNumber) {
                                if (beginUiBlockingAction()) {
                                    return;
                                }

                                final HomeJpViewModel.ViewModelData vmData = mViewModel.liveData.getValue();
                                if (vmData == null) {
                                    return;
                                }

                                // Guest data wins over member data when both are present. The
                                // dialog branches below repeat this order.
                                FlightInfoListVo flightInfoList = null;

                                if (vmData.guest != null) {
                                    flightInfoList = vmData.guest.flightInfoList;
                                } else if (vmData.member != null) {
                                    flightInfoList = vmData.member.flightInfoList;
                                }

                                if (flightInfoList == null) {
                                    return;
                                }

                                // Analytics is logged only when the identifier matches a flight.
                                // The card screen opens either way once a list exists.
                                FlightInfoVo flightInfo = flightInfoList.findFlightInfo(ticketNumber);

                                if (flightInfo != null) {
                                    if (vmData.guest != null) {
                                        // ゲストトークンの場合（ログイン前）
                                        FirebaseAnalyticsManager.getInstance(getActivity())
                                                .jaloaloAction("jaloalo",
                                                        flightInfo.airlineCode + flightInfo.flightNumber,
                                                        DateTimeUtil.getDateStringKanji(
                                                                String.valueOf(flightInfo.firebaseBoardTime.year),
                                                                String.valueOf(flightInfo.firebaseBoardTime.month),
                                                                String.valueOf(flightInfo.firebaseBoardTime.day)), "ホーム_ログイン前");

                                    } else {
                                        // IDトークンの場合（ログイン後）
                                        FirebaseAnalyticsManager.getInstance(getActivity())
                                                .jaloaloAction("jaloalo",
                                                        flightInfo.airlineCode + flightInfo.flightNumber,
                                                        DateTimeUtil.getDateStringKanji(
                                                                String.valueOf(flightInfo.firebaseBoardTime.year),
                                                                String.valueOf(flightInfo.firebaseBoardTime.month),
                                                                String.valueOf(flightInfo.firebaseBoardTime.day)),
                                                        "ホーム_ログイン後");
                                    }
                                }

                                tryChangeScreenSelect_MORE_JALOALOCARD();
                            }

                            @Override
                            public void onJALOALOCard_BenefitsDetailsButtonClick() {
                                if (beginUiBlockingAction()) {
                                    return;
                                }

                                // Opens the benefits URL after the UI-block check.
                                openUrl_Jaloalo();
                            }

                            @Override
                            public void onInFlightContentCard_InFlightContentButtonClick() {
                                if (beginUiBlockingAction()) {
                                    return;
                                }
                                // Opens the in-flight content link in a browser after the UI-block
                                // check.
                                openBrowser_Inflight_Content_Link();
                            }
                        });

        // A floating loading overlay whose visibility follows getUiLoadingStatusLiveData below.
        LoadingViewController loadingViewController =
                LoadingViewController.setup(
                        view.findViewById(R.id.loading),
                        LoadingViewController.Type.FLOATING);

        // mMemberOrGuest uses 0 for unknown, 1 for guest and 2 for member. It persists across
        // emissions, so the screen name is sent only when the state changes, and an unknown
        // emission never resets it.
        mViewModel.liveData.observe(getViewLifecycleOwner(), new Observer<HomeJpViewModel.ViewModelData>() {
            int mMemberOrGuest = 0;
            @Override
            public void onChanged(final HomeJpViewModel.ViewModelData data) {

                // ログイン前 or ログイン後で画面名が変わるため、Firebase Analyticsの画面名を設定する
                int memberOrGuest = 0;

                if (data != null) {
                    if (data.guest != null) {
                        // データが入っている && ゲストトークンが入っている場合
                        // ログイン前
                        memberOrGuest = 1;
                    } else if (data.member != null) {
                        // データが入っている && IDトークンが入っている場合
                        // ログイン後
                        memberOrGuest = 2;
                    }
                }

                // Example: emissions of guest, guest, null, member send the before-login screen
                // name once and then the after-login one once.
                if ((memberOrGuest != 0) && (mMemberOrGuest != memberOrGuest)) { // 状態に変更があれば画面名セットの更新
                    mMemberOrGuest = memberOrGuest;
                    if (mMemberOrGuest == 1) {
                        Logger.d("ログイン前");
                        // ログイン前
                        FirebaseAnalyticsManager.getInstance(getActivity())
                                .screenNameSvJalAppHomeGuestAction("ホーム_ログイン前");

                    } else {
                        Logger.d("ログイン後");
                        // ログイン後
                        FirebaseAnalyticsManager.getInstance(getActivity())
                                .screenNameSvJalAppHomeAction("ホーム_ログイン後");

                    }
                }
            }
        });

        // Runs the review check once per successful refresh.
        mViewModel.apiRefreshResultLiveData.observe(getViewLifecycleOwner(), new Observer<ApiRefreshResult>() {
            @Override
            public void onChanged(ApiRefreshResult data) {
                if (data == null) {
                    return;
                }

                switch (data) {
                    case SUCCEEDED:
                        onReviewDisplay();
                        // Clearing the result consumes the event. Otherwise a re-delivered
                        // SUCCEEDED, such as when the view is created again, would run the review
                        // check a second time.
                        mViewModel.setApiRefreshResult(null);
                        break;
                    default:
                        break;
                }
            }
        });

        mViewModel.finishRefreshLiveData.observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isChangeShowChangePasswordRemind) {
                // パスワード変更促進
                if ((isChangeShowChangePasswordRemind != null) && (!isChangeShowChangePasswordRemind.equals(Boolean.FALSE))) {
                    // Any non-null value other than FALSE triggers the reminder check.
                    // onFinishRefreshActionDone then consumes the event so it does not fire again.
                    displayChangePasswordRemind();
                    mViewModel.onFinishRefreshActionDone();
                }
            }
        });

        mViewModel.mHomeNotificationLiveData.observe(getViewLifecycleOwner(), new Observer<HomeNotificationViewObject>() {
            @Override
            public void onChanged(HomeNotificationViewObject homeNotificationViewObject) {
                // Passes each notification view object straight to the button controller.
                vcNotificationButton.setViewObject(homeNotificationViewObject);
            }
        });

        mViewModel.getLoginOperationStateLiveData().observe(getViewLifecycleOwner(), new Observer<HomeJpViewModel.LoginOperationState>() {
            @Override
            public void onChanged(HomeJpViewModel.LoginOperationState loginOperationState) {

                // Any state other than IDLE or LOADING throws ImplementationException, so a new
                // LoginOperationState value needs its own case here.
                switch (loginOperationState) {
                    case IDLE:
                        swipeRefreshLayout.setRefreshing(false);
                        break;
                    case LOADING:
                        swipeRefreshLayout.setRefreshing(true);
                        break;
                    default:
                        throw new ImplementationException();
                }

                // Each IDLE emission requests a resume-type refresh with the flag set to true.
                // That includes a current value delivered when the observer attaches.
                if (loginOperationState == HomeJpViewModel.LoginOperationState.IDLE) {
                    mViewModel.onRefresh(ApiRefreshType.UI_ON_FRAGMENT_RESUME_JMBAUTH_PNRFIDS, true);
                }
            }
        });

        mViewModel.getMemberInfoLiveData().observe(getViewLifecycleOwner(), new Observer<MemberInfoVo>() {
            @Override
            public void onChanged(MemberInfoVo memberInfoVo) {
                // Member info drives the background list, behind the flight cards.
                backgroundViewController.set(memberInfoVo);
            }
        });

        mViewModel.isTouchAndGoAvailableLiveData.observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isTouchAndGoAvailable) {
                // The Boolean is passed through unchanged, null included.
                mForegroundViewController.setTouchAndGoAvailable(isTouchAndGoAvailable);
            }
        });

        mViewModel.getRecyclerHomeForegroundLiveData().observe(getViewLifecycleOwner(), new Observer<RecyclerHomeForegroundViewObject>() {
            @Override
            public void onChanged(final RecyclerHomeForegroundViewObject object) {
                // Each emission replaces what the foreground list shows.
                mForegroundViewController.set(object);
            }
        });


        mViewModel.showMessageActionLiveData.observe(getViewLifecycleOwner(), new Observer<MessageParam>() {
            @Override
            public void onChanged(MessageParam message) {
                if (message == null) {
                    return;
                }

                // Shows the message, then clears the pending action so it is not shown again when
                // the value is re-delivered.
                MessageDialogFragment.show(getChildFragmentManager(), message);
                mViewModel.onShowMessageActionDone();
            }
        });

        mViewModel.openWebViewActionLiveData.observe(getViewLifecycleOwner(), new Observer<UiAction<WebParam, HomeJpViewModel.ViewModelData>>() {
            @Override
            public void onChanged(UiAction<WebParam, HomeJpViewModel.ViewModelData> action) {
                if (action == null) {
                    return;
                }

                // With no network, an error dialog is shown instead of the web screen.
                if (!AppHelper.isNetworkConnected()) {
                    MessageDialogFragment.show(getChildFragmentManager(), MessageParams.messageNetworkNotConnected());
                } else {
                    tryChangeScreen(MainScreenEnum.WEB, ExtraWebFragment.createArgs(action.value));
                }

                // The action is consumed through onSearchButtonActionDone whichever branch ran.
                mViewModel.onSearchButtonActionDone();
            }
        });

        mViewModel.getUiLoadingStatusLiveData().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isLoading) {
                // isTrue treats null as not loading, so the overlay is hidden.
                loadingViewController.setVisible(BooleanUtils.isTrue(isLoading));
            }
        });

        mViewModel.rmDateLiveData.observe(getViewLifecycleOwner(), new Observer<Map<String, String>>() {
            @Override
            public void onChanged(Map<String, String> rmDateMap) {
                // rmDateMap is dereferenced directly, so this LiveData has to emit a non-null map.
                // A missing key sets rmSpecificDate to null.
                rmSpecificDate = rmDateMap.get("rmSpecificDate");
            }
        });

        mViewModel.getMarketCodeLiveData().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String marketCode) {
                // The market code goes only to the background list.
                backgroundViewController.setMarketCode(marketCode);
            }
        });
    }

    @Override
    public Class<HomeJpViewModel> getOwnedViewModelClass() {
        // Read by PresentationHelper to decide which view model getViewModel() returns to this
        // owner.
        return HomeJpViewModel.class;
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        Logger.d();

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.d();
        // On each resume, in order: data refresh, notice master update, push refresh, brightness
        // button sync, then the FelicaServiceConnection connect.
        mViewModel.onRefresh(ApiRefreshType.UI_ON_FRAGMENT_RESUME_JMBAUTH_PNRFIDS, false);
        // マスタファイルアップデート処理
        mViewModel.updateNoticeMasterFile();
        mViewModel.onPushNotificationRefresh(getContext());
        refreshBrightMax();
        startFelicaService();
    }

    @Override
    public void onPause() {
        Logger.d();

        final FragmentActivity activity = getActivity();

        if (activity != null) {
            // Resets window brightness when leaving the screen. The button state is resynced from
            // BrightnessUtil on the next resume.
            BrightnessUtil.setBrightMax(false, activity);
        }
        // The FeliCa connection is set up again in onResume.
        FelicaServiceConnection.release(getActivity());

        super.onPause();
    }

    @Override
    public void onStop() {
        Logger.d();

        super.onStop();
    }

    /**
     * Picks the detail screen by booking type and app language. Tour, domestic and international
     * are tested in that order, and a flight that is none of them does nothing.
     */
    private void openReservationDetail(final FlightInfoVo flightInfo) {
        String language = AppLocales.getLanguageCodeByAppLocale(AppLocales.getLocale(getResources()));
        if (flightInfo.isTour()) {
            // English tour bookings get a redirect notice instead. Its positive button resumes in
            // REQUEST_CODE_TOUR_RESERVATION. The message is built before the UI-block check, so a
            // blocked tap shows nothing.
            if ("en".equals(language)) {
                MessageParam param = MessageParams.messageRedirectToJapaneseSite(REQUEST_CODE_TOUR_RESERVATION, flightInfo.identifier);
                if (beginUiBlockingAction()) {
                    return;
                }

                MessageDialogFragment.show(getChildFragmentManager(), param);
                return;
            }
            if (mViewModel.liveData.getValue() == null) {
                return;
            }
            mViewModel.openReservationDetailDom(flightInfo);
        } else if (flightInfo.isDom()) {
            // isDomRmAppliedがtrueの場合はRM用の予約詳細へ遷移する
            if (BooleanUtils.isTrue(flightInfo.isDomRmApplied))  {
                // RM-applied domestic bookings skip the language check, and isEn() supplies the
                // language flag.
                mViewModel.openReservationDetailDomDomRm(flightInfo,isEn());
            } else if ("en".equals(language)) {
                // English non-RM domestic bookings open the English reservation URL behind the
                // UI-block check. Other languages use the view model's domestic detail.
                if (beginUiBlockingAction()) {
                    return;
                }
                openUrl_Reservation_En(flightInfo);
            } else {
                mViewModel.openReservationDetailDom(flightInfo);
            }
        } else if (flightInfo.isInt()) {
            // International bookings hand the language code to the view model.
            mViewModel.openReservationDetailInt(flightInfo, language);
        }
    }

    private void openIntReservationInnerAccordionLink() {
        openBrowser_IntReservation();
    }

    private void refreshBrightMax() {
        // Does nothing before onViewCreated has built the controller, or while no activity is
        // attached.
        if (mForegroundViewController != null) {
            final FragmentActivity activity = getActivity();

            if (activity != null) {
                mForegroundViewController.setBrightMax(BrightnessUtil.getBrightMax(activity));
            }
        }
    }

    @Override
    public void onReservationDelete(String flightInfoIdentifier) {

        // Deleting is offered to guests only. It returns for member data and for guest data
        // without a list. The identifier comes back through the REQUEST_CODE_RESERVATION_DELETE
        // branch.
        HomeJpViewModel.ViewModelData vmData = mViewModel.liveData.getValue();

        if (vmData == null) {
            return;
        }

        if (vmData.member != null) {
            return;
        }

        FlightInfoListVo flightInfoList = null;

        if (vmData.guest != null) {
            flightInfoList = vmData.guest.flightInfoList;
        }

        if (flightInfoList == null) {
            return;
        }

        flightInfoList.findFlightInfo(flightInfoIdentifier);

        // 予約削除（ゲストのみ可能）
        MessageDialogFragment.show(
                getChildFragmentManager(),
                MessageParams.messageGuestReservationDelete(
                        REQUEST_CODE_RESERVATION_DELETE, flightInfoIdentifier));
    }

    @Override
    public void onReservationDetail(FlightInfoVo flightInfo, boolean isGuest) {
        // Tours go straight to doMainReservationDetail. Other bookings may first get the RM
        // notice, which resumes in REQUEST_CODE_DOM_RM_NOTICE_RESERVATION_DETAIL.
        if (flightInfo.isTour()) {
            doMainReservationDetail(flightInfo);
        } else {
            HomeJpViewModel.ViewModelData vmData = mViewModel.liveData.getValue();
            if (vmData != null) {
                Context context = getContext();
                if (context == null) {
                    throw new ImplementationException();
                }
                Masters masters = vmData.masters;
                if (MessageDialogFragment.showRmNotice(getChildFragmentManager(), "displayBookingDetailPref", REQUEST_CODE_DOM_RM_NOTICE_RESERVATION_DETAIL, context, masters, getResources(), flightInfo.identifier)) {
                    return;
                }

                doMainReservationDetail(flightInfo);
            }
        }
    }

    @Override
    public void onRegistrationCalendar(String flightInfoIdentifier) {
        // Registers the flight in the calendar, then logs it with the guest or after-login label.
        // An unknown identifier does nothing.
        HomeJpViewModel.ViewModelData vmData = mViewModel.liveData.getValue();

        if (vmData == null) {
            return;
        }

        FlightInfoListVo flightInfoList = null;

        if (vmData.guest != null) {
            flightInfoList = vmData.guest.flightInfoList;
        } else if (vmData.member != null) {
            flightInfoList = vmData.member.flightInfoList;
        }

        if (flightInfoList == null) {
            return;
        }

        FlightInfoVo flightInfo = flightInfoList.findFlightInfo(flightInfoIdentifier);

        if (flightInfo != null) {
            registerCalendar(flightInfo);
            if (vmData.guest != null) {
                FirebaseAnalyticsManager.getInstance(getActivity())
                        .calendarAction("calendar",
                                flightInfo.airlineCode + flightInfo.flightNumber,
                                DateTimeUtil.getDateStringKanji(
                                        String.valueOf(flightInfo.firebaseBoardTime.year),
                                        String.valueOf(flightInfo.firebaseBoardTime.month),
                                        String.valueOf(flightInfo.firebaseBoardTime.day)), "ホーム_ログイン前");

            } else {
                FirebaseAnalyticsManager.getInstance(getActivity())
                        .calendarAction("calendar",
                                flightInfo.airlineCode + flightInfo.flightNumber,
                                DateTimeUtil.getDateStringKanji(
                                        String.valueOf(flightInfo.firebaseBoardTime.year),
                                        String.valueOf(flightInfo.firebaseBoardTime.month),
                                        String.valueOf(flightInfo.firebaseBoardTime.day)),
                                "ホーム_ログイン後");
            }
        }
    }

    @Override
    public void onSeatSelectChange(final String ticketNumber) {
        HomeJpViewModel.ViewModelData vmData = mViewModel.liveData.getValue();

        if (vmData == null) {
            return;
        }

        // Loaded data is needed only to show the confirmation. The flight is looked up after the
        // user confirms.
        MessageDialogFragment.show(getChildFragmentManager(), MessageParams.messageSeatSelectChange(REQUEST_CODE_SEAT_SELECT_CHANGE, ticketNumber));
    }

    @Override
    public void onMessageDialogPositiveButtonClick(MessageDialogFragment dialog, int requestCode, Bundle args) {
        // Every branch reads the identifier from args and looks the flight up again in the latest
        // view model data. It returns quietly when a piece is missing, since the data may have
        // changed while the dialog was open.
        FlightInfoListVo flightInfoList = null;
        FlightInfoVo flightInfo = null;
        String ticketNumber = null;
        switch (requestCode) {
            // This branch does not call dismissIfStable, unlike the others. It logs with the
            // before-login label only, matching the guest-only offer.
            case REQUEST_CODE_RESERVATION_DELETE: {
                if (args != null) {
                    ticketNumber = args.getString(KEY_RESERVATION_DELETE);
                }

                if (ticketNumber == null) {
                    return;
                }

                HomeJpViewModel.ViewModelData vmData = mViewModel.liveData.getValue();

                if (vmData == null) {
                    return;
                }

                if (vmData.guest != null) {
                    flightInfoList = vmData.guest.flightInfoList;
                } else if (vmData.member != null) {
                    flightInfoList = vmData.member.flightInfoList;
                }

                if (flightInfoList == null) {
                    return;
                }

                FlightInfoVo flightInfoVo = flightInfoList.findFlightInfo(ticketNumber);

                if (flightInfoVo != null) {
                    FirebaseAnalyticsManager.getInstance(getActivity())
                            .deleteAction("delete",
                                    flightInfoVo.airlineCode + flightInfoVo.flightNumber,
                                    DateTimeUtil.getDateStringKanji(
                                            String.valueOf(flightInfoVo.firebaseBoardTime.year),
                                            String.valueOf(flightInfoVo.firebaseBoardTime.month),
                                            String.valueOf(flightInfoVo.firebaseBoardTime.day)), "ホーム_ログイン前");
                }

                // Deletion is requested even when the identifier no longer matches a flight. Only
                // the analytics event depends on the match.
                mViewModel.doDeleteReservation(ticketNumber);
            }
            break;
            case REQUEST_CODE_SEAT_SELECT_CHANGE: {
                // Dismissing comes first, so the dialog closes even when a later check returns
                // early.
                dialog.dismissIfStable();

                HomeJpViewModel.ViewModelData vmData = mViewModel.liveData.getValue();

                if (vmData == null) {
                    return;
                }

                if (args != null) {
                    ticketNumber = args.getString(KEY_SEAT_SELECT_CHANGE);
                }

                if (ticketNumber == null) {
                    return;
                }

                if (vmData.guest != null) {
                    flightInfoList = vmData.guest.flightInfoList;
                } else if (vmData.member != null) {
                    flightInfoList = vmData.member.flightInfoList;
                }

                if (flightInfoList == null) {
                    return;
                }

                flightInfo = flightInfoList.findFlightInfo(ticketNumber);

                if (flightInfo == null) {
                    return;
                }

                Context context = getContext();

                if (context == null) {
                    throw new ImplementationException();
                }

                // Domestic tours in English are redirected through REQUEST_CODE_TOUR_SEAT_SELECT.
                // Domestic non-tours may get the RM seat notice, which resumes in
                // REQUEST_CODE_DOM_RM_NOTICE_SEAT_SELECT. International flights go straight on.
                if (flightInfo.isDom()) {
                    if (flightInfo.isTour()) {
                        String language = AppLocales.getLanguageCodeByAppLocale(AppLocales.getLocale(getResources()));
                        if ("en".equals(language)) {
                            MessageParam param = MessageParams.messageRedirectToJapaneseSite(REQUEST_CODE_TOUR_SEAT_SELECT, ticketNumber);
                            MessageDialogFragment.show(getChildFragmentManager(), param);
                            return;
                        }
                    } else {

                        Masters masters = vmData.masters;
                        if (MessageDialogFragment.showRmNotice(getChildFragmentManager(), "displaySeatChangePref", REQUEST_CODE_DOM_RM_NOTICE_SEAT_SELECT, context, masters, getResources(), flightInfo.identifier)) {
                            return;
                        }
                    }
                }

                if ((mViewModel.liveData.getValue() != null) && (mViewModel.liveData.getValue().guest != null)) {
                    // ゲストトークンの場合（ログイン前）
                    FirebaseAnalyticsManager.getInstance(getActivity())
                            .seatAction("seat",
                                    flightInfo.airlineCode + flightInfo.flightNumber,
                                    DateTimeUtil.getDateStringKanji(
                                            String.valueOf(flightInfo.firebaseBoardTime.year),
                                            String.valueOf(flightInfo.firebaseBoardTime.month),
                                            String.valueOf(flightInfo.firebaseBoardTime.day)), "ホーム_ログイン前");

                } else {
                    // IDトークンの場合（ログイン後）
                    FirebaseAnalyticsManager.getInstance(getActivity())
                            .seatAction("seat",
                                    flightInfo.airlineCode + flightInfo.flightNumber,
                                    DateTimeUtil.getDateStringKanji(
                                            String.valueOf(flightInfo.firebaseBoardTime.year),
                                            String.valueOf(flightInfo.firebaseBoardTime.month),
                                            String.valueOf(flightInfo.firebaseBoardTime.day)),
                                    "ホーム_ログイン後");
                }

                String language = AppLocales.getLanguageCodeByAppLocale(AppLocales.getLocale(getResources()));
                // The seat map is opened by the view model with the current language code.
                mViewModel.onSeatMapButtonClick(flightInfo, language);
            }
            break;
            case REQUEST_CODE_WEB_CHECKIN_NOW: {
                dialog.dismissIfStable();

                // requireNonNull turns missing args into an immediate NullPointerException. Most
                // other branches test args for null instead.
                Objects.requireNonNull(args);
                ticketNumber = flightInfoIdentifier(args);

                if (ticketNumber == null) {
                    return;
                }

                HomeJpViewModel.ViewModelData vmData = mViewModel.liveData.getValue();

                if (vmData == null) {
                    return;
                }

                if (vmData.guest != null) {
                    flightInfoList = vmData.guest.flightInfoList;
                } else if (vmData.member != null) {
                    flightInfoList = vmData.member.flightInfoList;
                }

                if (flightInfoList == null) {
                    return;
                }

                flightInfo = flightInfoList.findFlightInfo(ticketNumber);

                if (flightInfo != null) {
                    // Analytics is logged only when the identifier still matches a flight.
                    firebaseWebCheckinNow(vmData, flightInfo);
                }

                openWebView_Inter_WebCheckInNow(vmData.member, flightInfo);
            }
            break;

            case REQUEST_CODE_JALOALO_CARD_CLOSE: {
                // The card close is requested from the view model only when the flight is found.
                // The event is logged just before it.
                dialog.dismissIfStable();

                if (args != null) {
                    ticketNumber = args.getString(KEY_JALOALO_CARD_CLOSE);
                }

                if (ticketNumber == null) {
                    return;
                }

                HomeJpViewModel.ViewModelData vmData = mViewModel.liveData.getValue();

                if (vmData == null) {
                    return;
                }

                if (vmData.guest != null) {
                    flightInfoList = vmData.guest.flightInfoList;
                } else if (vmData.member != null) {
                    flightInfoList = vmData.member.flightInfoList;
                }

                if (flightInfoList == null) {
                    return;
                }

                flightInfo = flightInfoList.findFlightInfo(ticketNumber);

                if (flightInfo != null) {
                    if (vmData.guest != null) {
                        // ゲストトークンの場合（ログイン前）
                        FirebaseAnalyticsManager.getInstance(getActivity())
                                .jaloaloDeleteAction("jaloalo_delete",
                                        flightInfo.airlineCode + flightInfo.flightNumber,
                                        DateTimeUtil.getDateStringKanji(
                                                String.valueOf(flightInfo.firebaseBoardTime.year),
                                                String.valueOf(flightInfo.firebaseBoardTime.month),
                                                String.valueOf(flightInfo.firebaseBoardTime.day)), "ホーム_ログイン前");

                    } else {
                        // IDトークンの場合（ログイン後）
                        FirebaseAnalyticsManager.getInstance(getActivity())
                                .jaloaloDeleteAction("jaloalo_delete",
                                        flightInfo.airlineCode + flightInfo.flightNumber,
                                        DateTimeUtil.getDateStringKanji(
                                                String.valueOf(flightInfo.firebaseBoardTime.year),
                                                String.valueOf(flightInfo.firebaseBoardTime.month),
                                                String.valueOf(flightInfo.firebaseBoardTime.day)),
                                        "ホーム_ログイン後");
                    }
                    mViewModel.onCloseJaloaloCard(flightInfo);
                }
            }
            break;
            case REQUEST_CODE_DOM_RM_NOTICE_CHANGE: {
                dialog.dismissIfStable();

                // Saves the notice checkbox as "displayFlg" together with the versionCode. Both go
                // into the "displayBookingDetailPref" store that showRmNotice was given for the
                // change flow.
                Boolean isChecked = args.getBoolean("isChecked");
                String versionCode = args.getString("versionCode");

                SharedPreferences defaultPref = getContext().getSharedPreferences("displayBookingDetailPref", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = defaultPref.edit();
                editor.putBoolean("displayFlg", isChecked);
                editor.putString("versionCode", versionCode);
                // commit writes synchronously, so the saved answer is in place before navigation
                // continues below.
                editor.commit();

                String flightInfoIdentifier = null;

                if (args != null) {
                    flightInfoIdentifier = args.getString(KEY_FLIGHT_INFO_IDENTIFIER);
                }

                if (flightInfoIdentifier == null) {
                    return;
                }

                HomeJpViewModel.ViewModelData vmData = mViewModel.liveData.getValue();

                if (vmData == null) {
                    return;
                }

                if (vmData.guest != null) {
                    flightInfoList = vmData.guest.flightInfoList;
                } else if (vmData.member != null) {
                    flightInfoList = vmData.member.flightInfoList;
                }

                if (flightInfoList == null) {
                    return;
                }

                flightInfo = flightInfoList.findFlightInfo(flightInfoIdentifier);

                if (flightInfo == null) {
                    return;
                }

                // Same two calls as the no-notice path of the change handler: open the detail,
                // then log.
                openReservationDetail(flightInfo);
                doMainChangeProcess(flightInfo);

            }
            break;
            case REQUEST_CODE_DOM_RM_NOTICE_CANCEL: {
                dialog.dismissIfStable();

                Boolean isChecked = args.getBoolean("isChecked");
                String versionCode = args.getString("versionCode");

                // Cancel answers go to "displayCancelPref", the store named in the cancel
                // handler's showRmNotice call.
                SharedPreferences defaultPref = getContext().getSharedPreferences("displayCancelPref", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = defaultPref.edit();
                editor.putBoolean("displayFlg", isChecked);
                editor.putString("versionCode", versionCode);
                editor.commit();

                String flightInfoIdentifier = null;

                if (args != null) {
                    flightInfoIdentifier = args.getString(KEY_FLIGHT_INFO_IDENTIFIER);
                }

                if (flightInfoIdentifier == null) {
                    return;
                }

                HomeJpViewModel.ViewModelData vmData = mViewModel.liveData.getValue();

                if (vmData == null) {
                    return;
                }

                if (vmData.guest != null) {
                    flightInfoList = vmData.guest.flightInfoList;
                } else if (vmData.member != null) {
                    flightInfoList = vmData.member.flightInfoList;
                }

                if (flightInfoList == null) {
                    return;
                }

                flightInfo = flightInfoList.findFlightInfo(flightInfoIdentifier);

                if (flightInfo == null) {
                    return;
                }
                openReservationDetail(flightInfo);
                // Same two calls as the no-notice path of the cancel handler.
                doMainCancelProcess(flightInfo);

            }
            break;
            case REQUEST_CODE_DOM_RM_NOTICE_PURCHASE: {
                dialog.dismissIfStable();

                Boolean isChecked = args.getBoolean("isChecked");
                String versionCode = args.getString("versionCode");

                SharedPreferences defaultPref = getContext().getSharedPreferences("displayBookingDetailPref", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = defaultPref.edit();
                editor.putBoolean("displayFlg", isChecked);
                editor.putString("versionCode", versionCode);
                editor.commit();

                // Reads the identifier through the flightInfoIdentifier helper, which uses the
                // same key that the other RM branches read directly.
                String flightInfoIdentifier = flightInfoIdentifier(args);
                if (flightInfoIdentifier == null) {
                    return;
                }

                HomeJpViewModel.ViewModelData vmData = mViewModel.liveData.getValue();

                if (vmData == null) {
                    return;
                }

                if (vmData.guest != null) {
                    flightInfoList = vmData.guest.flightInfoList;
                } else if (vmData.member != null) {
                    flightInfoList = vmData.member.flightInfoList;
                }

                if (flightInfoList == null) {
                    return;
                }

                flightInfo = flightInfoList.findFlightInfo(flightInfoIdentifier);

                if (flightInfo == null) {
                    return;
                }
                openReservationDetail(flightInfo);
                // Same two calls as the no-notice path of the purchase handler.
                doMainPurchasedProcess(flightInfo);

            }
            break;
            case REQUEST_CODE_TOUR_RESERVATION: {
                dialog.dismissIfStable();

                HomeJpViewModel.ViewModelData vmData = mViewModel.liveData.getValue();

                if (vmData == null) {
                    return;
                }

                String flightInfoIdentifier = null;

                if (args != null) {
                    // The identifier is read under KEY_TOUR_INT_LANGUAGE, the key this branch
                    // shares with the tour seat branch.
                    flightInfoIdentifier = args.getString(KEY_TOUR_INT_LANGUAGE);
                }

                if (flightInfoIdentifier == null) {
                    return;
                }

                if (vmData.guest != null) {
                    flightInfoList = vmData.guest.flightInfoList;
                } else if (vmData.member != null) {
                    flightInfoList = vmData.member.flightInfoList;
                }

                if (flightInfoList == null) {
                    return;
                }

                flightInfo = flightInfoList.findFlightInfo(flightInfoIdentifier);

                if (flightInfo == null) {
                    return;
                }


                Context context = getContext();
                if (context == null) {
                    throw new ImplementationException();
                }

                // Once accepted, the English tour redirect opens the same domestic detail flow
                // that tours in other languages use directly.
                mViewModel.openReservationDetailDom(flightInfo);

            }
            break;
            case REQUEST_CODE_TOUR_SEAT_SELECT: {
                dialog.dismissIfStable();

                HomeJpViewModel.ViewModelData vmData = mViewModel.liveData.getValue();

                if (vmData == null) {
                    return;
                }

                String flightInfoIdentifier = null;

                if (args != null) {
                    flightInfoIdentifier = args.getString(KEY_TOUR_INT_LANGUAGE);
                }

                if (flightInfoIdentifier == null) {
                    return;
                }

                if (vmData.guest != null) {
                    flightInfoList = vmData.guest.flightInfoList;
                } else if (vmData.member != null) {
                    flightInfoList = vmData.member.flightInfoList;
                }

                if (flightInfoList == null) {
                    return;
                }

                flightInfo = flightInfoList.findFlightInfo(flightInfoIdentifier);

                if (flightInfo == null) {
                    return;
                }
                Context context = getContext();
                if (context == null) {
                    throw new ImplementationException();
                }

                // The usual seat analytics: before-login for a guest, after-login otherwise. The
                // seat map opens below.
                if ((mViewModel.liveData.getValue() != null) && (mViewModel.liveData.getValue().guest != null)) {
                    // ゲストトークンの場合（ログイン前）
                    FirebaseAnalyticsManager.getInstance(getActivity())
                            .seatAction("seat",
                                    flightInfo.airlineCode + flightInfo.flightNumber,
                                    DateTimeUtil.getDateStringKanji(
                                            String.valueOf(flightInfo.firebaseBoardTime.year),
                                            String.valueOf(flightInfo.firebaseBoardTime.month),
                                            String.valueOf(flightInfo.firebaseBoardTime.day)), "ホーム_ログイン前");

                } else {
                    // IDトークンの場合（ログイン後）
                    FirebaseAnalyticsManager.getInstance(getActivity())
                            .seatAction("seat",
                                    flightInfo.airlineCode + flightInfo.flightNumber,
                                    DateTimeUtil.getDateStringKanji(
                                            String.valueOf(flightInfo.firebaseBoardTime.year),
                                            String.valueOf(flightInfo.firebaseBoardTime.month),
                                            String.valueOf(flightInfo.firebaseBoardTime.day)),
                                    "ホーム_ログイン後");
                }
                String language = AppLocales.getLanguageCodeByAppLocale(AppLocales.getLocale(getResources()));
                mViewModel.onSeatMapButtonClick(flightInfo, language);
            }
            break;
            case REQUEST_CODE_DOM_RM_NOTICE_RESERVATION_DETAIL: {
                dialog.dismissIfStable();

                Boolean isChecked = args.getBoolean("isChecked");
                String versionCode = args.getString("versionCode");

                SharedPreferences defaultPref = getContext().getSharedPreferences("displayBookingDetailPref", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = defaultPref.edit();
                editor.putBoolean("displayFlg", isChecked);
                editor.putString("versionCode", versionCode);
                editor.commit();

                String flightInfoIdentifier = null;

                if (args != null) {
                    flightInfoIdentifier = args.getString(KEY_FLIGHT_INFO_IDENTIFIER);
                }

                if (flightInfoIdentifier == null) {
                    return;
                }

                HomeJpViewModel.ViewModelData vmData = mViewModel.liveData.getValue();

                if (vmData == null) {
                    return;
                }

                if (vmData.guest != null) {
                    flightInfoList = vmData.guest.flightInfoList;
                } else if (vmData.member != null) {
                    flightInfoList = vmData.member.flightInfoList;
                }

                if (flightInfoList == null) {
                    return;
                }

                flightInfo = flightInfoList.findFlightInfo(flightInfoIdentifier);

                if (flightInfo == null) {
                    return;
                }
                // doMainReservationDetail both opens and logs the detail, matching the no-notice
                // path of onReservationDetail.
                doMainReservationDetail(flightInfo);
            }
            break;
            case REQUEST_CODE_DOM_RM_NOTICE_SEAT_SELECT: {
                dialog.dismissIfStable();

                Boolean isChecked = args.getBoolean("isChecked");
                String versionCode = args.getString("versionCode");

                // Seat answers go to "displaySeatChangePref", the store named in the seat branch's
                // showRmNotice call.
                SharedPreferences defaultPref = getContext().getSharedPreferences("displaySeatChangePref", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = defaultPref.edit();
                editor.putBoolean("displayFlg", isChecked);
                editor.putString("versionCode", versionCode);
                editor.commit();

                HomeJpViewModel.ViewModelData vmData = mViewModel.liveData.getValue();

                if (vmData == null) {
                    return;
                }

                String flightInfoIdentifier = null;

                if (args != null) {
                    flightInfoIdentifier = args.getString(KEY_FLIGHT_INFO_IDENTIFIER);
                }

                if (flightInfoIdentifier == null) {
                    return;
                }

                if (vmData.guest != null) {
                    flightInfoList = vmData.guest.flightInfoList;
                } else if (vmData.member != null) {
                    flightInfoList = vmData.member.flightInfoList;
                }

                if (flightInfoList == null) {
                    return;
                }

                flightInfo = flightInfoList.findFlightInfo(flightInfoIdentifier);

                if (flightInfo == null) {
                    return;
                }

                if ((mViewModel.liveData.getValue() != null) && (mViewModel.liveData.getValue().guest != null)) {
                    // ゲストトークンの場合（ログイン前）
                    FirebaseAnalyticsManager.getInstance(getActivity())
                            .seatAction("seat",
                                    flightInfo.airlineCode + flightInfo.flightNumber,
                                    DateTimeUtil.getDateStringKanji(
                                            String.valueOf(flightInfo.firebaseBoardTime.year),
                                            String.valueOf(flightInfo.firebaseBoardTime.month),
                                            String.valueOf(flightInfo.firebaseBoardTime.day)), "ホーム_ログイン前");

                } else {
                    // IDトークンの場合（ログイン後）
                    FirebaseAnalyticsManager.getInstance(getActivity())
                            .seatAction("seat",
                                    flightInfo.airlineCode + flightInfo.flightNumber,
                                    DateTimeUtil.getDateStringKanji(
                                            String.valueOf(flightInfo.firebaseBoardTime.year),
                                            String.valueOf(flightInfo.firebaseBoardTime.month),
                                            String.valueOf(flightInfo.firebaseBoardTime.day)),
                                    "ホーム_ログイン後");
                }

                String language = AppLocales.getLanguageCodeByAppLocale(AppLocales.getLocale(getResources()));
                mViewModel.onSeatMapButtonClick(flightInfo, language);
            }
            break;
            case REQUEST_CHANGE_PASSWORD_REMIND_DIALOG_BUTTON: {
                dialog.dismissIfStable();

                // Consumes the pending message action before navigating to the password page.
                mViewModel.onShowMessageActionDone();

                WebParam webParam = null;
                String url = null;

                String language = AppLocales.getLanguageCodeByAppLocale(AppLocales.getLocale(getResources()));
                // Maps the app language code to the page's lang query value. "vn" maps to "vi",
                // and any code not listed falls back to "en".
                switch (language) {
                    case "ja":
                        url = "https://login.example/contents/menu/pwd_change?lang=ja";
                        break;
                    case "zhtw":
                        url = "https://login.example/contents/menu/pwd_change?lang=zhtw";
                        break;
                    case "zhhk":
                        url = "https://login.example/contents/menu/pwd_change?lang=zhhk";
                        break;
                    case "zhcn":
                        url = "https://login.example/contents/menu/pwd_change?lang=zhcn";
                        break;
                    case "vn":
                        url = "https://login.example/contents/menu/pwd_change?lang=vi";
                        break;
                    case "th":
                        url = "https://login.example/contents/menu/pwd_change?lang=th";
                        break;
                    case "ko":
                        url = "https://login.example/contents/menu/pwd_change?lang=ko";
                        break;
                    case "id":
                        url = "https://login.example/contents/menu/pwd_change?lang=id";
                        break;
                    default:
                        url = "https://login.example/contents/menu/pwd_change?lang=en";
                        break;
                }

                // Built as a GET request through createBuilder4Sjis.
                webParam = WebParam.Builder.createBuilder4Sjis(url).buildGet();

                // Navigation is handed to PresentationHelper with the parent fragment, unlike the
                // observer path, which calls tryChangeScreen.
                PresentationHelper.FragmentStackHierarchyManager.updateAllFragmentHierarchy(
                        getParentFragment(),
                        MainScreenEnum.WEB,
                        ExtraWebFragment.createArgs(webParam));
            }
        }

    }

    @Override
    public void onMessageDialogNegativeButtonClick(MessageDialogFragment dialog, int requestCode, Bundle args) {
        // Only the password reminder reacts to the negative button: it refreshes with the
        // pull-refresh type and consumes the message action. Other request codes are ignored.
        switch (requestCode) {
            case REQUEST_CHANGE_PASSWORD_REMIND_DIALOG_BUTTON:
                dialog.dismissIfStable();

                mViewModel.onRefresh(ApiRefreshType.UI_PULL_REFRESH_JMBAUTH_PNRFIDS, false);
                mViewModel.onShowMessageActionDone();
                break;
        }
    }

    /**
     * Item and neutral buttons are ignored for every request code.
     */
    @Override
    public void onMessageDialogItemButtonClick(MessageDialogFragment dialog, int requestCode, Bundle args, String itemCode) {
    }

    @Override
    public void onMessageDialogNeutralButtonClick(MessageDialogFragment dialog, int requestCode, Bundle args) {
    }

    /**
     * These helpers build dialog args for the matching positive-button branches. Each must use the
     * key its branch reads, or that branch returns early with a null identifier.
     */
    public static final Bundle createReservationDeleteArgs(String flightInfoIdentifier) {
        final Bundle args = new Bundle();

        args.putString(KEY_RESERVATION_DELETE, flightInfoIdentifier);

        return args;
    }

    public static final Bundle createSeatSelectChange(String flightInfoIdentifier) {
        final Bundle args = new Bundle();

        args.putString(KEY_SEAT_SELECT_CHANGE, flightInfoIdentifier);

        return args;
    }

    public static final Bundle createJaloaloCardClose(String flightInfoIdentifier) {
        final Bundle args = new Bundle();

        args.putString(KEY_JALOALO_CARD_CLOSE, flightInfoIdentifier);

        return args;
    }

    //Felica送信部
    private void startFelicaService() {
        // Returns early on devices where FelicaServiceConnection reports the service unavailable.
        if (!FelicaServiceConnection.isEnableFlica(getActivity())) {
            Logger.d("Felica 対象端末ではない");
            return;
        }

        // The connection is a shared instance. The listener is registered only after connect
        // succeeds, and isConnected is set last, so an exception in any of the three steps leads
        // to a disconnect.
        FelicaServiceConnection felicaServiceConnection = FelicaServiceConnection.getInstance();
        boolean isConnected = false;
        try {
            felicaServiceConnection.setContext(getActivity());
            felicaServiceConnection.connect();
            felicaServiceConnection.setListener(this);
            isConnected = true;
        } catch (Exception e) {
            Logger.e("startFelicaService e", e);
        } finally {
            Logger.d("startFelicaService" + " disconnect");
            // 接続処理に失敗した場合のみ切断する
            if (!isConnected) {
                try {
                    // Errors while disconnecting after a failed connect are swallowed, so onResume
                    // finishes normally.
                    felicaServiceConnection.disconnect();
                } catch (Exception e) {
                }
            }
        }
    }

    @Override
    public void onCallback(boolean isRegistered) {
        Logger.d("Felica onCallback isRegistered:" + isRegistered);
        // Forwards the registration flag to the view model.
        mViewModel.onFeclicaServiceCallback(isRegistered);
    }

    @Override
    public void onToJalTop() {
        // Called back from the home sub-menu. The view model handles the top-button action.
        mViewModel.onJalTopButtonClick();
    }

    /**
     * Puts the identifier under KEY_FLIGHT_INFO_IDENTIFIER for the web check-in dialog, and
     * flightInfoIdentifier reads it back.
     */
    private static Bundle createWebCheckInIdentifier(String flightInfoIdentifier) {
        final Bundle args = new Bundle();

        args.putString(KEY_FLIGHT_INFO_IDENTIFIER, flightInfoIdentifier);

        return args;
    }

    private static String flightInfoIdentifier(Bundle args) {
        // Returns null when the key is absent. args itself must not be null.
        return args.getString(KEY_FLIGHT_INFO_IDENTIFIER);
    }


    private void firebaseWebCheckinNow(HomeJpViewModel.ViewModelData vmData, FlightInfoVo flightInfo) {
        // Unlike most handlers, any data without a guest gets the after-login label, including
        // data with neither guest nor member.
        if ((vmData.guest != null)) {
            // ゲストトークンの場合（ログイン前）
            FirebaseAnalyticsManager.getInstance(getActivity())
                    .checkinNowAction("checkin_now",
                            flightInfo.airlineCode + flightInfo.flightNumber,
                            DateTimeUtil.getDateStringKanji(
                                    String.valueOf(flightInfo.firebaseBoardTime.year),
                                    String.valueOf(flightInfo.firebaseBoardTime.month),
                                    String.valueOf(flightInfo.firebaseBoardTime.day)), "ホーム_ログイン前");

        } else {
            // IDトークンの場合（ログイン後）
            FirebaseAnalyticsManager.getInstance(getActivity())
                    .checkinNowAction("checkin_now",
                            flightInfo.airlineCode + flightInfo.flightNumber,
                            DateTimeUtil.getDateStringKanji(
                                    String.valueOf(flightInfo.firebaseBoardTime.year),
                                    String.valueOf(flightInfo.firebaseBoardTime.month),
                                    String.valueOf(flightInfo.firebaseBoardTime.day)), "ホーム_ログイン後");
        }
    }

    private void doMainChangeProcess(FlightInfoVo flightInfo) {
        // Logs at most one change event, checked in order: canceled within boarding time, upgrade
        // cancel waiting, waiting list within time limit. If none applies, nothing is logged. One
        // clock reading serves both branches.
        long currentTimeMillis = System.currentTimeMillis();

        // A member without a guest gets the after-login chain. Null data or a guest gets the
        // before-login chain, and data with neither logs nothing.
        if ((mViewModel.liveData.getValue() != null) && (mViewModel.liveData.getValue().guest == null)) {
            // IDトークンの場合（ログイン後）
            if (mViewModel.liveData.getValue().member != null) {
                if (flightInfo.isCanceledWithinBoardTime(currentTimeMillis)) {
                    // Uses the application context from App, so this logging does not depend on
                    // getActivity().
                    FirebaseAnalyticsManager.getInstance(App.getInstance().getApplicationContext())
                            .irrgChangeAction("irrg_change",
                                    flightInfo.airlineCode + flightInfo.flightNumber,
                                    DateTimeUtil.getDateStringKanji(
                                            String.valueOf(flightInfo.firebaseBoardTime.year),
                                            String.valueOf(flightInfo.firebaseBoardTime.month),
                                            String.valueOf(flightInfo.firebaseBoardTime.day)),
                                    "ホーム_ログイン後");
                } else if (flightInfo.isIntUpgradeCancelWaiting()) {
                    FirebaseAnalyticsManager.getInstance(App.getInstance().getApplicationContext())
                            .upgradeDetailAction("upgrade_detail",
                                    flightInfo.airlineCode + flightInfo.flightNumber,
                                    DateTimeUtil.getDateStringKanji(
                                            String.valueOf(flightInfo.firebaseBoardTime.year),
                                            String.valueOf(flightInfo.firebaseBoardTime.month),
                                            String.valueOf(flightInfo.firebaseBoardTime.day)),
                                    "ホーム_ログイン後");
                } else if (flightInfo.isWaitingListWithinTimeLimit()) {
                    FirebaseAnalyticsManager.getInstance(App.getInstance().getApplicationContext())
                            .waitListChangeAction("waitlist_change",
                                    flightInfo.airlineCode + flightInfo.flightNumber,
                                    DateTimeUtil.getDateStringKanji(
                                            String.valueOf(flightInfo.firebaseBoardTime.year),
                                            String.valueOf(flightInfo.firebaseBoardTime.month),
                                            String.valueOf(flightInfo.firebaseBoardTime.day)),
                                    "ホーム_ログイン後");
                }
            }
        } else if (flightInfo.isCanceledWithinBoardTime(currentTimeMillis)) {
            // ゲストトークンの場合（ログイン前）
            FirebaseAnalyticsManager.getInstance(App.getInstance().getApplicationContext())
                    .irrgChangeAction("irrg_change",
                            flightInfo.airlineCode + flightInfo.flightNumber,
                            DateTimeUtil.getDateStringKanji(
                                    String.valueOf(flightInfo.firebaseBoardTime.year),
                                    String.valueOf(flightInfo.firebaseBoardTime.month),
                                    String.valueOf(flightInfo.firebaseBoardTime.day)),
                            "ホーム_ログイン前");
        } else if (flightInfo.isIntUpgradeCancelWaiting()) {
            FirebaseAnalyticsManager.getInstance(App.getInstance().getApplicationContext())
                    .upgradeDetailAction("upgrade_detail",
                            flightInfo.airlineCode + flightInfo.flightNumber,
                            DateTimeUtil.getDateStringKanji(
                                    String.valueOf(flightInfo.firebaseBoardTime.year),
                                    String.valueOf(flightInfo.firebaseBoardTime.month),
                                    String.valueOf(flightInfo.firebaseBoardTime.day)),
                            "ホーム_ログイン前");
        } else if (flightInfo.isWaitingListWithinTimeLimit()) {
            FirebaseAnalyticsManager.getInstance(App.getInstance().getApplicationContext())
                    .waitListChangeAction("waitlist_change",
                            flightInfo.airlineCode + flightInfo.flightNumber,
                            DateTimeUtil.getDateStringKanji(
                                    String.valueOf(flightInfo.firebaseBoardTime.year),
                                    String.valueOf(flightInfo.firebaseBoardTime.month),
                                    String.valueOf(flightInfo.firebaseBoardTime.day)),
                            "ホーム_ログイン前");
        }
    }

    private void doMainCancelProcess(FlightInfoVo flightInfo) {
        // Logs "waitlist_confirm" for each cancel that reaches here, with the usual label split.
        // Data with neither guest nor member logs nothing.
        if ((mViewModel.liveData.getValue() != null) && (mViewModel.liveData.getValue().guest == null)) {
            // IDトークンの場合（ログイン後）
            if (mViewModel.liveData.getValue().member != null) {
                FirebaseAnalyticsManager.getInstance(App.getInstance().getApplicationContext())
                        .waitListConfirmAction("waitlist_confirm",
                                flightInfo.airlineCode + flightInfo.flightNumber,
                                DateTimeUtil.getDateStringKanji(
                                        String.valueOf(flightInfo.firebaseBoardTime.year),
                                        String.valueOf(flightInfo.firebaseBoardTime.month),
                                        String.valueOf(flightInfo.firebaseBoardTime.day)),
                                "ホーム_ログイン後");
            }
        } else {
            // ゲストトークンの場合（ログイン前）
            FirebaseAnalyticsManager.getInstance(App.getInstance().getApplicationContext())
                    .waitListConfirmAction("waitlist_confirm",
                            flightInfo.airlineCode + flightInfo.flightNumber,
                            DateTimeUtil.getDateStringKanji(
                                    String.valueOf(flightInfo.firebaseBoardTime.year),
                                    String.valueOf(flightInfo.firebaseBoardTime.month),
                                    String.valueOf(flightInfo.firebaseBoardTime.day)),
                            "ホーム_ログイン前");
        }

    }

    public void doMainPurchasedProcess(FlightInfoVo flightInfo) {
        // Upgrade-cancel-waiting flights log "upgrade_purchase" and all others log "purchase". The
        // label follows the usual split, and data with neither logs nothing.
        if ((mViewModel.liveData.getValue() != null) && (mViewModel.liveData.getValue().guest == null)) {
            // IDトークンの場合（ログイン後）
            if (mViewModel.liveData.getValue().member != null) {
                if (flightInfo.isIntUpgradeCancelWaiting()) {
                    FirebaseAnalyticsManager.getInstance(getActivity())
                            .upgradePurchaseAction("upgrade_purchase",
                                    flightInfo.airlineCode + flightInfo.flightNumber,
                                    DateTimeUtil.getDateStringKanji(
                                            String.valueOf(flightInfo.firebaseBoardTime.year),
                                            String.valueOf(flightInfo.firebaseBoardTime.month),
                                            String.valueOf(flightInfo.firebaseBoardTime.day)),
                                    "ホーム_ログイン後");
                } else {
                    FirebaseAnalyticsManager.getInstance(getActivity())
                            .purchaseAction("purchase",
                                    flightInfo.airlineCode + flightInfo.flightNumber,
                                    DateTimeUtil.getDateStringKanji(
                                            String.valueOf(flightInfo.firebaseBoardTime.year),
                                            String.valueOf(flightInfo.firebaseBoardTime.month),
                                            String.valueOf(flightInfo.firebaseBoardTime.day)),
                                    "ホーム_ログイン後");
                }
            }
        } else if (flightInfo.isIntUpgradeCancelWaiting()) {
            // ゲストトークンの場合（ログイン前）
            FirebaseAnalyticsManager.getInstance(getActivity())
                    .upgradePurchaseAction("upgrade_purchase",
                            flightInfo.airlineCode + flightInfo.flightNumber,
                            DateTimeUtil.getDateStringKanji(
                                    String.valueOf(flightInfo.firebaseBoardTime.year),
                                    String.valueOf(flightInfo.firebaseBoardTime.month),
                                    String.valueOf(flightInfo.firebaseBoardTime.day)),
                            "ホーム_ログイン前");
        } else {
            FirebaseAnalyticsManager.getInstance(getActivity())
                    .purchaseAction("purchase",
                            flightInfo.airlineCode + flightInfo.flightNumber,
                            DateTimeUtil.getDateStringKanji(
                                    String.valueOf(flightInfo.firebaseBoardTime.year),
                                    String.valueOf(flightInfo.firebaseBoardTime.month),
                                    String.valueOf(flightInfo.firebaseBoardTime.day)),
                            "ホーム_ログイン前");
        }
    }

    public void doMainReservationDetail(FlightInfoVo flightInfo) {
        // Opens the detail first, then logs "detail" with the usual label split.
        openReservationDetail(flightInfo);

        if ((mViewModel.liveData.getValue() != null) && (mViewModel.liveData.getValue().guest == null)) {
            // IDトークンの場合（ログイン後）
            if (mViewModel.liveData.getValue().member != null) {
                FirebaseAnalyticsManager.getInstance(getActivity())
                        .detailAction("detail",
                                flightInfo.airlineCode + flightInfo.flightNumber,
                                DateTimeUtil.getDateStringKanji(
                                        String.valueOf(flightInfo.firebaseBoardTime.year),
                                        String.valueOf(flightInfo.firebaseBoardTime.month),
                                        String.valueOf(flightInfo.firebaseBoardTime.day)),
                                "ホーム_ログイン後");
            }
        } else {
            // ゲストトークンの場合（ログイン前）
            FirebaseAnalyticsManager.getInstance(getActivity())
                    .detailAction("detail",
                            flightInfo.airlineCode + flightInfo.flightNumber,
                            DateTimeUtil.getDateStringKanji(
                                    String.valueOf(flightInfo.firebaseBoardTime.year),
                                    String.valueOf(flightInfo.firebaseBoardTime.month),
                                    String.valueOf(flightInfo.firebaseBoardTime.day)),
                            "ホーム_ログイン前");
        }
    }

    /**
     * Googleレビューの実施
     */
    private void onReviewDisplay() {
        // Requires data, masters and an upcoming flight. The master displayDate, the version or
        // date, and the store flavor then decide whether to ask for a review.
        HomeJpViewModel.ViewModelData vmData = mViewModel.liveData.getValue();

        // 表示データが無い場合
        if (vmData == null) {
            return;
        }
        // マスターが無い場合
        Masters masters = vmData.masters;
        if (masters == null) {
            return;
        }
        ReviewConfig reviewConfig = masters.reviewConfig;

        // vmDataから予約リストを取得
        FlightInfoListVo flightInfoList = null;
        if (vmData.guest != null) {
            flightInfoList = vmData.guest.flightInfoList;
        } else if (vmData.member != null) {
            flightInfoList = vmData.member.flightInfoList;
        }
        // One timestamp drives both the nearest-flight lookup and the yyyyMMdd string, so the two
        // checks agree.
        long currentTime = System.currentTimeMillis();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        Date currentDate = new Date(currentTime);
        // 1.予約情報が存在する場合のみ実行
        if ((flightInfoList != null) &&
                (flightInfoList.findNearlestFlightInfo(currentTime) != null)) {
            Logger.d("[reviewConfig] : 予約情報あり");
            //　2.SharedPreferencesから前回のレビュー日を取得
            String prevReviewDate = AppPref.App.getLastReviewDate();
            // SharedPreferencesに値が存在しないか、マスタ日付よりSharedPreferencesの日付が小さい場合
            if (StringUtils.isEmpty(prevReviewDate) || ((!StringUtils.isEmpty(reviewConfig.displayDate))
                    && (reviewConfig.displayDate.compareTo(prevReviewDate) > 0))) {
                // Reached when no review date is saved yet, or when the master displayDate is
                // non-empty and sorts after the saved one. Fixed-width yyyyMMdd strings compare
                // lexically in date order.
                Logger.d("[reviewConfig] : 前回のレビュー日がマスターのdisplayDateより過去日");

                //　以下の2つの条件いずれかに合致する場合
                //　　3.アプリのバージョンがマスターのversionより大きい
                //　または
                //　4.現在時刻がマスターのdateより未来日
                int[] currentVersion = Util.toVersionArray(AppHelper.getVersionName());
                int[] masterVersion = Util.toVersionArray(reviewConfig.version);
                // toVersionArray may return null, and then no review is shown. Otherwise it is
                // enough for the app version to be newer or for today to be later than the master
                // date.
                if ((currentVersion != null) && (masterVersion != null)
                        && ((Util.compareVersionArray(currentVersion, masterVersion) > 0) ||
                        ((!StringUtils.isEmpty(reviewConfig.date)) &&
                                (sdf.format(currentDate).compareTo(reviewConfig.date) > 0)))) {
                    Logger.d("[reviewConfig] : アプリバージョンがマスターのversionより大きい　または　現在時刻がマスターのdateより未来日");

                    // HUAWEI以外の場合のみレビューを表示する
                    if (StoreFlavorConstants.STORE_FLAVOR_TYPE != StoreFlavorType.HUAWEI) {
                        Logger.d("[reviewConfig] : HUAWEIではない");
                        // Reached only for store flavors other than the excluded StoreFlavorType.
                        // Today's yyyyMMdd becomes the new last review date.
                        executeReviewDisplay(sdf.format(currentDate));
                    }
                }
            }
        }
    }

    /** Googleレビュー表示処理 Google Play API実行*/
    private void executeReviewDisplay(String reviewDate) {
        // Saves the date before requesting the flow. A failed or unshown review therefore still
        // counts, and onReviewDisplay holds off until the master displayDate moves past it.
        Context context = requireContext();
        // 現在のレビュー日をSharedPreferencesに保持
        SharedPreferences.Editor editor = AppPref.edit();
        AppPref.App.putLastReviewDate(editor, reviewDate);
        editor.apply();
        // Google Play APIでレビュー実施
        ReviewManager manager = ReviewManagerFactory.create(context);
        Task<ReviewInfo> request = manager.requestReviewFlow();
        // Both completion listeners run later. The activity is read at completion time because the
        // fragment may have detached meanwhile.
        request.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                // We can get the ReviewInfo object
                ReviewInfo reviewInfo = task.getResult();
                if (reviewInfo == null) {
                    Logger.d("[reviewConfig] : ReviewInfo = null");
                    return;
                }
                final FragmentActivity activity = getActivity();
                if (activity == null) {
                    return;
                }
                // The launch result is only logged. The API does not say whether a review was
                // made.
                Task<Void> flow = manager.launchReviewFlow(activity, reviewInfo);
                flow.addOnCompleteListener(task2 -> {
                    // The flow has finished. The API does not indicate whether the user
                    // reviewed or not, or even whether the review dialog was shown. Thus, no
                    // matter the result, we continue our app flow.
                    Logger.d("[reviewConfig] : ReviewDisplay Success");
                });
            } else {
                // There was some problem, continue regardless of the result.
                Logger.d("[reviewConfig] : ReviewDisplay Error");
            }
        });
    }

    /**
     * パスワード変更促進 タイミングが来ている場合、ダイアログ表示する共通処理 <br>
     * <pre>
     *     ・JMB会員でパスワードが8桁未満
     *     ・前回パスワード変更促進が表示された月より後の月
     * </pre>
     */
    private void displayChangePasswordRemind() {
        // Shown only to members whose pin is shorter than 8 characters.
        HomeJpViewModel.ViewModelData vmData = mViewModel.liveData.getValue();
        // JMBログインの場合 && パスワードが8桁未満の場合
        if ((vmData != null) && (vmData.member != null)
                && (vmData.member.pin.length() < 8)) {
            long currentTime = System.currentTimeMillis();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
            Date currentDate = new Date(currentTime);

            // タイミングを満たしているかの評価
            String lastShownDate = AppPref.Inputs.Login.getPasswordAlertLastCheckDate();
            Logger.d("パスワード変更促進ダイアログ : " +
                    "ダイアログ前回表示日 = " + lastShownDate +
                    " / 今日 = " + sdf.format(currentDate));

            // Compares the yyyyMM prefixes, so the reminder shows at most once per calendar month.
            // A null saved date never shows it.
            if ((lastShownDate != null)
                    && (sdf.format(currentDate).substring(0, 6).compareTo(lastShownDate.substring(0, 6)) > 0)) {
                // タイミングを満たしている場合
                // 前回表示ダイアログ表示日を更新
                final SharedPreferences.Editor editor = AppPref.edit();
                // The date is saved before the dialog appears, so it counts as shown however the
                // dialog is closed.
                AppPref.Inputs.Login.putPasswordAlertLastCheckDate(editor, sdf.format(currentDate));
                editor.apply();

                // ダイアログ表示
                MessageParam param = MessageParams.messageChangePasswordRemind(REQUEST_CHANGE_PASSWORD_REMIND_DIALOG_BUTTON);

                MessageDialogFragment.show(getChildFragmentManager(), param);
                // Consumes the pending message action right after showing the dialog.
                mViewModel.onShowMessageActionDone();
            } else {
                Logger.d("パスワード変更促進ダイアログ : 前回表示からインターバル内のため、表示しない");
            }
        } else {
            Logger.d("パスワード変更促進ダイアログ : " +
                    ((vmData == null) || (vmData.member == null) ? "会員ではない" : "パスワードが8桁以上の")
                    + "ため、表示しない");
        }
    }

    private void updateAccordionData(){
        // Overwrites the shared open-accordion value with "HOME". apply writes it in the
        // background.
        final SharedPreferences.Editor editor = AppPref.edit();
        AppPref.Common.putIsOpenAccordion(editor, "HOME");
        editor.apply();
    }

    private void showNotificationPermission() {
        // POST_NOTIFICATIONS is a runtime permission only from Android 13 (TIRAMISU), so older
        // versions skip the request.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            // 非表示
            Logger.d("Android 13 未満 : 通知許可ダイアログ非表示");
            return;
        }

        // Once either branch below sets this flag, the request is not made again.
        if (AppPref.App.getNotificationPermissionAlreadySettings()) {
            Logger.d("初回起動ではない : 通知許可ダイアログ非表示");
            // 初回起動ではないので非表示
            return;
        }

        // When the permission is already granted, the flag is set without prompting.
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
            Logger.d("通知許可済み : 通知許可ダイアログ非表示");
            // 通知許可済みのため非表示
            Persistence.getInstance().putNotificationPermissionAlreadySettings(true);
            return;
        }
        // 通知許可ダイアログを表示
        launcher.launch(Manifest.permission.POST_NOTIFICATIONS);
    }

    /**
     * Registered in a field initializer because registerForActivityResult must be called before
     * the fragment is created. Whether the permission is granted or denied, the result marks the
     * prompt as done.
     */
    private final ActivityResultLauncher<String> launcher = registerForActivityResult(new ActivityResultContracts.RequestPermission(),
            isGranted -> {
                Logger.d("通知設定 : "+(isGranted ? "許可" : "拒否"));
                // 通知許可ダイアログ表示済み
                Persistence.getInstance().putNotificationPermissionAlreadySettings(true);
            });
}
