/*
 * Hosts the app's top-level screens in one container and turns push-notification deep links into
 * navigation. The stack-hierarchy callbacks map each MainScreenEnum value to one of six ScreenNode
 * slots and supply the container, tag, fragment instance and back-stack choice for it.
 * onViewCreated subscribes to view-model LiveData for deep links, relogin prompts, web-view
 * actions, cross-screen messages and auth-SDK links. A deep link is handled in up to two passes.
 * The first pass copies the payload into fields, builds a flight identifier, and either navigates
 * at once or asks MainRepository to refresh reservation data; after a successful refresh the
 * observer's next call runs afterRefreshApi, which reads those same fields and matches the
 * identifier against the refreshed flight list.
 */
package jp.co.norvolin.dom.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

import java.util.Map;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.enums.ApiRefreshResult;
import jp.co.norvolin.dom.enums.ApiRefreshType;
import jp.co.norvolin.dom.enums.ApiRsvCustomerAcceptanceStatusEnum;
import jp.co.norvolin.dom.enums.FlightInfoStatusCodeEnum;
import jp.co.norvolin.dom.enums.MainScreenEnum;
import jp.co.norvolin.dom.enums.PendingActionReloginEnum;
import jp.co.norvolin.dom.enums.RemoteNotificationEnum;
import jp.co.norvolin.dom.enums.RmDateEnum;
import jp.co.norvolin.dom.exceptions.ImplementationException;
import jp.co.norvolin.dom.heplers.PresentationHelper;
import jp.co.norvolin.dom.inputs.InputDeepLink;
import jp.co.norvolin.dom.masters.Masters;
import jp.co.norvolin.dom.repositories.MainRepository;
import jp.co.norvolin.dom.sources.Member;
import jp.co.norvolin.dom.utils.AppLocales;
import jp.co.norvolin.dom.utils.Dom24hour;
import jp.co.norvolin.dom.utils.Dom24hourCounter;
import jp.co.norvolin.dom.utils.Dom24hourTcm;
import jp.co.norvolin.dom.utils.Int23Hour;
import jp.co.norvolin.dom.utils.Int23HourNoCkin;
import jp.co.norvolin.dom.utils.LocalTime;
import jp.co.norvolin.dom.utils.Logger;
import jp.co.norvolin.dom.utils.MessageParam;
import jp.co.norvolin.dom.utils.MessageParams;
import jp.co.norvolin.dom.utils.UiAction;
import jp.co.norvolin.dom.utils.Util;
import jp.co.norvolin.dom.utils.Val;
import jp.co.norvolin.dom.utils.WebParam;
import jp.co.norvolin.dom.utils.WebParams;
import jp.co.norvolin.dom.viewmodels.MainRootViewModel;
import jp.co.norvolin.dom.vos.DeepLinkVo;
import jp.co.norvolin.dom.vos.FlightInfoListVo;
import jp.co.norvolin.dom.vos.FlightInfoVo;

import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Acts as the view-model owner for MainRootViewModel, as the stack-hierarchical parent whose child
 * screens are keyed by ScreenNode, and as the listener for MessageDialogFragment buttons shown
 * through getChildFragmentManager.
 */
public class MainRootFragment extends BaseFragment
    implements
    PresentationHelper.ViewModelManager.ViewModelOwner<MainRootViewModel>,
    PresentationHelper.FragmentStackHierarchyManager.StackHierarchicalFragment<MainRootFragment.ScreenNode>,
    MessageDialogFragment.Listener {

    /**
     * Request code for relogin dialogs; a positive-button click with this code opens the
     * fullscreen login modal in onMessageDialogPositiveButtonClick.
     */
    private static final int MESSAGE_REQUEST_CODE_RELOGIN = 1;
    /**
     * Request code for relogin messages that only inform; onMessageDialogPositiveButtonClick takes
     * no action for it.
     */
    private static final int MESSAGE_REQUEST_CODE_SHOW_DIALOG_ONLY = 2;


    /**
     * Each node is one fragment slot in R.id.container. Several MainScreenEnum values can share a
     * node (see toNode), and getTag uses the node name, so a node has one fixed tag.
     */
    enum ScreenNode {
        SPLASH, // スプラッシュ
        STARTUP, // オンボーディング、利用規約、地域選択
        NAVI, // メイン画面、BottomNavigationを含む
        EXTRA, // 追加機能すべて
        INFLIGHT, // 機内エンターテイメント (MainInFlightFragment)
        WEB, // ExtraWebFragment
    }

    /**
     * Set in onCreate from getViewModel(); the observers registered in onViewCreated depend on it
     * being assigned first.
     */
    private MainRootViewModel viewModel;

    // 会員の場合、保持予約情報の更新完了を初回のみ待機するためのフラグ
    private boolean firstTime = true;

    //通知の受信情報に関するフィールド
    private String url;
    /**
     * Notification fields written by the first deep-link pass and read later by afterRefreshApi,
     * openWebView, transitionGeneralNotification and switchByTransitionType, so they must stay
     * intact between the two passes.
     */
    private String notificationType;
    private String pnrReference, passengerName;
    /**
     * Changed-flight parts used to compose the matching identifier: departure and arrival
     * airports, flight date, carrier code and flight number.
     */
    private String chgArrApoCd, chgDepApoCd, chgFltDate, chgCarrCd, chgFltNbr;
    /**
     * Normalized to "" when the payload has none, so later fltDomIntFlg.equals calls do not
     * dereference null once the first pass has run; "1" is treated as domestic when matching and
     * "2" selects the international branch in openWebView.
     */
    private String fltDomIntFlg;
    /**
     * Kept exactly as received; a non-empty value is required both to enter the after-refresh
     * branch of the observer and for a refresh result to count as successful.
     */
    private String pnrDomIntFlg;
    /**
     * Identifier used to find the notified flight: the member form without passenger name when a
     * member is logged in, otherwise the form that ends with the passenger name.
     */
    private String identifier;
    /**
     * Stored so the after-refresh pass and every fallback can call switchByTransitionType with the
     * payload's transition type.
     */
    private DeepLinkVo.TransitionType transitionType;

    /**
     * Takes no arguments; all screen state comes from the view model and the deep-link payload.
     */
    public static MainRootFragment newInstance() {
        MainRootFragment instance = new MainRootFragment();
        return instance;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Cast is needed because getViewModel returns the base type; getOwnedViewModelClass names
        // MainRootViewModel as the owned class.
        this.viewModel = (MainRootViewModel) getViewModel();

        // Splash is pushed only on a fresh creation; on restore the child FragmentManager brings
        // back its own fragments, and pushing again would stack a second splash over them.
        if (savedInstanceState == null) {
            tryChangeScreen(MainScreenEnum.SPLASH);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View root = inflater.inflate(R.layout.fragment_main_root, container, false);

        return root;

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        // Observers bound to the view lifecycle are removed when the view is destroyed, so
        // re-creating the view does not register duplicates.
        this.viewModel.deepLinkLiveData.observe(getViewLifecycleOwner(), new Observer<DeepLinkVo>() {
            @Override
            public void onChanged(DeepLinkVo deepLinkVo) {
                Logger.d("deepLinkVo=" + deepLinkVo);

                //国内or国際ECO通信・取得に成功した後のフローかどうか
                if (MainRootFragment.this.viewModel.getAfterApiRefresh().equals(true) && StringUtils.isNotEmpty(pnrDomIntFlg)) {
                    Logger.d("【通知受信処理】： 国内 or 国際ECO 通信・取得に成功後のフロー開始");



                    // afterRefreshApi returns false only in the member wait case, after setting
                    // firstTime to false; this branch then clears the saved deep link but leaves
                    // afterApiRefresh true, so the next call runs afterRefreshApi again and no
                    // longer waits.
                    boolean isSucceeded = afterRefreshApi(MainRootFragment.this.viewModel.getFlightInfoRefresh().equals(true));

                    if (isSucceeded){
                        Logger.d("【通知受信処理】： 国内 or 国際ECO 通信・取得に成功後のフロー完了");
                        // Resetting firstTime re-arms the one-time wait for the next notification,
                        // and afterApiRefresh is cleared only after afterRefreshApi has run, so
                        // its own clearInputDeepLink calls still pass true to saveInputs.
                        firstTime = true;
                        MainRootFragment.this.viewModel.setAfterApiRefresh(false);
                    } else {
                        clearInputDeepLink();
                    }

                    return;
                }

                // Payloads are ignored until startup has completed, so notifications received
                // during splash or onboarding wait for a later emission.
                if (deepLinkVo == null || !deepLinkVo.startupComplete) {
                    return;
                }
                // Reached when the refresh flag is set but pnrDomIntFlg is empty; the payload is
                // dropped instead of starting a second first pass.
                if (MainRootFragment.this.viewModel.getAfterApiRefresh().equals(true)) {
                    return;
                }

                //通知の既読処理
                if (deepLinkVo.id == null) {
                    Logger.d("deepLinkVo.requestIdがnull");
                } else {
                    // The read receipt is sent only when the payload carries an id, before any
                    // navigation is attempted.
                    MainRepository.getInstance().sendReadNotification(deepLinkVo.id);
                }


                Logger.d("deepLinkVo.transitionType=" + deepLinkVo.transitionType);
                Logger.d("deepLinkVo.flightInfoIdentifier=" + deepLinkVo.flightInfoIdentifier);


                // Kept in a field because the fallbacks here and in afterRefreshApi all read the
                // same transition type.
                transitionType =deepLinkVo.transitionType;


                // Both values are taken from the current view-model snapshot, which is assumed to
                // be present; the flight list may be from before any refresh.
                FlightInfoListVo flightInfoListVo = MainRootFragment.this.viewModel.liveData.getValue().getFlightInfoListVo();
                Masters master = MainRootFragment.this.viewModel.liveData.getValue().gatMaster();


                //日付移行ステータス取得
                Map<String, String> rmDates = master != null ? master.rmDateList : null;

                // All three stay at their defaults unless the master data has all three migration
                // dates, so missing master data behaves as the phase before transition.
                boolean isTransitional = false;
                boolean isCompWeb = false;
                String rmSpecificDate = null;

                // Example: if the map lacks "rmSpecificDate" or any of the three values is empty,
                // isTransitional and isCompWeb stay false and rmSpecificDate stays null, which
                // later keeps isSpecificDatePassed false.
                if (rmDates != null && rmDates.size() != 0 && StringUtils.isNotEmpty(rmDates.get("rmTransitionalDate")) && StringUtils.isNotEmpty(rmDates.get("rmCompleteDate")) && StringUtils.isNotEmpty(rmDates.get("rmSpecificDate") )) {
                    //現在日付と移行期間日付、完了日付を比較
                    isTransitional = RmDateEnum.getByRmDate(rmDates.get("rmTransitionalDate"), rmDates.get("rmCompleteDate")).equals(RmDateEnum.TRANSITIONAL);

                    // getByRmDate classifies the current date against the transitional and
                    // complete dates; completed migration sets isCompWeb, the transitional phase
                    // sets isTransitional, and both cannot be true at once.
                    isCompWeb = RmDateEnum.getByRmDate(rmDates.get("rmTransitionalDate"), rmDates.get("rmCompleteDate")).equals(RmDateEnum.AFTER_MIGRATION);

                    rmSpecificDate = rmDates.get("rmSpecificDate");
                }

                RmDateEnum rmDate = RmDateEnum.BEFORE_TRANSITIONAL;

                if (isCompWeb) {
                    rmDate = RmDateEnum.AFTER_MIGRATION;
                } else if (isTransitional) {
                    rmDate = RmDateEnum.TRANSITIONAL;
                }

                // 通知からの情報をセット
                notificationType = deepLinkVo.notificationType;
                // Each notification field is overwritten on every first pass, so values from an
                // earlier notification never carry over into a new one.
                url = deepLinkVo.url;
                pnrReference = deepLinkVo.pnrReference;
                passengerName = deepLinkVo.passengerName;
                chgDepApoCd = deepLinkVo.chgDepApoCd;
                chgArrApoCd = deepLinkVo.chgArrApoCd;
                chgFltDate = deepLinkVo.chgFltDate;
                chgCarrCd = deepLinkVo.chgCarrCd;
                chgFltNbr = deepLinkVo.chgFltNbr;
                // Empty or null becomes "", which keeps the later .equals("1") checks from failing
                // on null.
                fltDomIntFlg = StringUtils.isEmpty(deepLinkVo.fltDomIntFlg) ? "" : deepLinkVo.fltDomIntFlg;
                pnrDomIntFlg = deepLinkVo.pnrDomIntFlg;


                // rmSpecificDateより後かどうかの判定
                boolean isSpecificDatePassed = false;
                // The flight-date comparison runs only when a carrier code and the specific date
                // are present; isSpecificDatePassed then drives both isDomRm and carrier-code
                // conversion.
                if (StringUtils.isNotEmpty(chgCarrCd) && rmSpecificDate != null && RmDateEnum.afterRmSpecificDate(rmSpecificDate, chgFltDate)) {
                    isSpecificDatePassed = true;
                }

                // rmSpecificDate以降の便、または移行完了後
                boolean isDomRm = isSpecificDatePassed || isCompWeb;

                // 移行期間中でも移行後でもない
                boolean isNotTr = !isTransitional && !isDomRm;


                // 搭乗者名を含むidentifierを生成
                String identifierM = null;
                // The passenger-form identifier needs name, date, carrier and flight number;
                // pnrReference and the airports are not checked, so a missing one is concatenated
                // as the text "null".
                if (StringUtils.isNotEmpty(passengerName) && StringUtils.isNotEmpty(chgFltDate) && StringUtils.isNotEmpty(chgCarrCd) && StringUtils.isNotEmpty(chgFltNbr)) {
                    // Example: reference R, date D, airports A and B, two-letter carrier XY with
                    // flight 12 after the specific date, passenger N gives "R_D_A_B_XY0012_N".
                    identifierM = pnrReference + "_"
                        + chgFltDate + "_"
                        + chgDepApoCd + "_"
                        + chgArrApoCd + "_"
                        + convert3letterTo2letter(chgCarrCd, chgFltNbr, isNotTr, isSpecificDatePassed) + "_"
                        + passengerName;
                }


                // 移行期間ステータスを更新
                MainRootFragment.this.viewModel.setRmStatus(isTransitional, isDomRm);
                // ログイン状態を取得
                Member mMember = MainRootFragment.this.viewModel.liveData.getValue().getMember();

                // 会員の場合は搭乗者名を含まないidentifierG、それ以外はidentifierMを使う
                identifierM = StringUtils.isNotEmpty(identifierM) ? identifierM : null;
                // The member form is built whenever a member is logged in, with no emptiness
                // checks, so it can contain "null" parts; it takes precedence over identifierM
                // below.
                String identifierG = null;
                if (mMember != null) {
                    identifierG = pnrReference + "_"
                        + chgFltDate + "_"
                        + chgDepApoCd + "_"
                        + chgArrApoCd + "_"
                        + convert3letterTo2letter(chgCarrCd, chgFltNbr, isNotTr, isSpecificDatePassed);
                }
                // Example: a logged-in member always gets identifierG; a guest gets identifierM,
                // which is null when the required fields are missing.
                identifier = identifierG != null ? identifierG : identifierM;

                // 通知種別を列挙型に
                RemoteNotificationEnum remoteNotificationEnum = RemoteNotificationEnum.findEnum(notificationType);
                Logger.d("【通知受信処理】通知から作成した紐付け用identifier = " + identifier);

                // TRANSITION_TYPE TO_HOME
                switch (transitionType) {
                    case TO_HOME:
                        if (RemoteNotificationEnum.isNormalNotification(remoteNotificationEnum)) {
                            // switchByTransitionType with TO_HOME goes to the home tab and clears
                            // the saved deep link on success; on failure it is cleared here
                            // instead.
                            Logger.d("【通知受信処理】: 現行の通知種別 = " + notificationType + "のため transitionType = " + transitionType.name() + " へ遷移");

                            boolean isSucceeded = switchByTransitionType(transitionType, null);
                            if (!isSucceeded) {
                                Logger.d("【通知受信処理】: SFMCから受信した情報に不備があり、遷移不可");

                                clearInputDeepLink();
                            }

                            return;
                        }
                }

                // 地域設定が海外地域で、内際判定フラグが国内の場合
                // 予約一覧画面へ遷移
                if (!MainRootFragment.this.viewModel.liveData.getValue().isJapanRegionSelected() && StringUtils.isNotEmpty(fltDomIntFlg) && fltDomIntFlg.equals("1")) {
                    // Takes precedence over every notification type below: with a non-Japan region
                    // and the domestic flag "1", the reservation list opens through openWebView,
                    // which clears the deep link itself.
                    Logger.d("【通知受信処理】: JALアプリの地域設定が海外地域で、保持予約・内際判定フラグが国内 予約一覧画面へ遷移");

                    openWebView(isTransitional, isDomRm, null, mMember);
                } else if (StringUtils.isNotEmpty(notificationType) && (notificationType.equals("029") || notificationType.equals("030") || notificationType.equals("031"))) {
                    //通知種別 029～031

                    if (identifierM == null && identifierG == null) {
                        // Types "029" to "031" with no identifier built at all skip URL handling
                        // and go straight to the payload's transition type.
                        Logger.d("【通知受信処理】: SFMCから受信した情報に不備があり、設定された遷移先へ遷移\nurl = " + url + "\nflightInfoIdentifier = null\ntransitionType = " + transitionType.name());

                        boolean isSucceeded = switchByTransitionType(transitionType, null);
                        if (!isSucceeded) {
                            Logger.d("【通知受信処理】: SFMCから受信した情報に不備があり、遷移不可" + "\nurl = " + url + "\nflightInfoIdentifier = null\ntransitionType = " + transitionType.name());

                            clearInputDeepLink();
                        }

                    } else if (StringUtils.isNotEmpty(url)) {
                        // With a URL the notification opens it; if that fails, the transition type
                        // is tried, and the deep link is cleared on either outcome.
                        Logger.d("【通知受信処理】: 通知識別(029〜031)に該当、設定されたURLへ遷移 url = " + url);

                        //URLがある場合はURLへ遷移
                        boolean isSucceeded = tryChangeScreenUrl(url);
                        if (isSucceeded) {
                            clearInputDeepLink();
                        } else {
                            Logger.d("【通知受信処理】: SFMCから受信した情報に不備があり、設定された遷移先へ遷移\nurl = " + url + "\nflightInfoIdentifier = " + identifier + "\ntransitionType = " + transitionType.name());

                            boolean isSucceeded2 = switchByTransitionType(transitionType, null);
                            if (!isSucceeded2) {
                                Logger.d("【通知受信処理】: SFMCから受信した情報に不備があり、遷移不可" + "\nurl = " + url + "\nflightInfoIdentifier = " + identifier + "\ntransitionType = " + transitionType.name());

                                clearInputDeepLink();
                            }

                        }
                    } else {
                        // With an identifier and no URL, the flight is matched against the cached
                        // list without a refresh.
                        FlightInfoVo matchVo = null;
                        if (flightInfoListVo != null) {
                            boolean isDomestic = fltDomIntFlg.equals("1") ? true : false;
                            matchVo = flightInfoListVo.findFlightInfoFromNotification(identifier, isDomestic);
                        }

                        if (matchVo != null) {
                            String departAirportCode = matchVo.depAirportCode;
                            String arrivalAirportCode = matchVo.arrAirportCode;
                            LocalTime boartTime = matchVo.getBoardLocalTime();
                            // Day difference between today in JST and the boarding day. Example:
                            // boarding tomorrow gives -1 and minusTime 2, boarding today gives 0
                            // and minusTime 1, boarding yesterday gives 1 and minusTime 0.
                            int diffDate = LocalTime.floorTime(LocalTime.createJst(System.currentTimeMillis())).totalDays - boartTime.totalDays;
                            Logger.d("【通知受信処理】: 通知識別(029〜031)に該当、URL無し " + (mMember != null ? "会員" : "ゲスト") + " 予約情報との紐付け成功 出発地 = " + departAirportCode + " / 到着地 = " + arrivalAirportCode + " / 搭乗日 = " + boartTime.toString_YYYYMMDD() + " / 今日 = " + LocalTime.createJst(System.currentTimeMillis()).toString_YYYYMMDD() + " / diffDay = " + diffDate);

                            //搭乗日が前後1日以内
                            if (diffDate >= -1 && diffDate <= 1) {
                                // Only flights within one day of today open the route
                                // flight-status page; other dates go to the outlook page below.
                                Logger.d("【通知受信処理】: 通知識別(029〜031)に該当、URL無し 運行情報 / 発着案内検索画面へ遷移 ");
                                int minusTime = 0;
                                if (diffDate == -1) {
                                    // 翌日
                                    minusTime = 2;
                                } else if (diffDate == 0) {
                                    // 当日
                                    minusTime = 1;
                                }

                                boolean isJp = MainRootFragment.this.viewModel.liveData.getValue().isJapaneseSelected() ? false : true;


                                // minusTime is passed as a string together with the matched
                                // flight's departure and arrival airports to build the
                                // flight-status request.
                                WebParam param = WebParams.createJpDomFlightStatusWebParam4Route(departAirportCode, arrivalAirportCode, String.valueOf(minusTime), isJp);
                                // If opening the flight-status page fails, only a log is written
                                // and the deep link is not cleared here.
                                boolean isSucceeded = tryChangeScreenWebParams(param);
                                if (isSucceeded) {
                                    clearInputDeepLink();
                                } else {
                                    Logger.d("【通知受信処理】: 通知識別(029〜031)に該当、URL無し 運行情報 / 発着案内検索画面への遷移失敗 ");
                                }
                            } else {
                                //運航の見通し
                                Logger.d("【通知受信処理】: 通知識別(029〜031)に該当、URL無し 運航の見通し画面へ遷移 ");
                                // Boarding dates more than one day away open the outlook page, and
                                // the deep link is then cleared.
                                openUrl_Service_Info_Link_Dom();
                                clearInputDeepLink();
                            }
                        } else {
                            //運航の見通し
                            Logger.d("【通知受信処理】: 通知識別(029〜031)に該当、URL無し 予約情報との紐付け失敗 運航の見通し画面へ遷移 ");
                            // No match in the cached list, or no cached list at all, also leads to
                            // the outlook page.
                            openUrl_Service_Info_Link_Dom();
                            clearInputDeepLink();

                        }
                    }
                } else if (StringUtils.isNotEmpty(notificationType) && notificationType.equals("033")) {
                    // Type "033" opens its URL when present, with the transition type as fallback;
                    // otherwise it opens the reservation list.
                    if (StringUtils.isNotEmpty(url)) {
                        //URLがある場合はURLへ遷移
                        Logger.d("【通知受信処理】: 通知識別(033)に該当、設定されたURLへ遷移 url = " + url);
                        boolean isSucceeded = tryChangeScreenUrl(url);
                        if (isSucceeded) {
                            clearInputDeepLink();
                        } else {
                            Logger.d("【通知受信処理】: SFMCから受信した情報に不備があり、設定された遷移先へ遷移\nurl = " + url + "\nflightInfoIdentifier = " + identifier + "\ntransitionType = " + transitionType.name());

                            boolean isSucceeded2 = switchByTransitionType(transitionType, null);
                            if (!isSucceeded2) {
                                Logger.d("【通知受信処理】: SFMCから受信した情報に不備があり、遷移不可" + "\nurl = " + url + "\nflightInfoIdentifier = " + identifier + "\ntransitionType = " + transitionType.name());

                                clearInputDeepLink();

                            }

                        }

                    } else {

                        Logger.d("【通知受信処理】: 通知識別(033)に該当 URL無し 予約一覧画面へ遷移");
                        openWebView(isTransitional, isDomRm, null, mMember);
                    }

                } else {
                    // All remaining types first request a reservation refresh, and navigation
                    // depends on whether that refresh succeeded.
                    FlightInfoVo matchVo = null;
                    // The result is read immediately, so this call completes the refresh before
                    // returning; null, an error, or an empty pnrDomIntFlg is all handled as
                    // failure.
                    ApiRefreshResult result = MainRepository.getInstance().requestApiRefresh(ApiRefreshType.REFRESH_BY_NOTIFICATION, master, flightInfoListVo);
                    if (result == null || result.isError || (StringUtils.isEmpty(pnrDomIntFlg))) {
                        if (flightInfoListVo != null) {
                            boolean isDomestic = fltDomIntFlg.equals("1") ? true : false;
                            matchVo = flightInfoListVo.findFlightInfoFromNotification(identifier, isDomestic);
                        }

                        // For logging, the matched flight's identifier is preferred over the one
                        // built from the notification.
                        String id = (matchVo != null) ? matchVo.flightInfoIdentifier : identifier;
                        Logger.d("【通知受信処理】: 国内 or 国際ECO 通信・取得失敗 / " + (mMember != null ? "会員 : " : "ゲスト : ") + ((matchVo != null) ? "通知用flightInfo.flightInfoIdentifier = " : "通知用identifier = ") + id);

                        if (StringUtils.isNotEmpty(url)) {
                            // General notifications with a URL fall back to the home tab if the
                            // URL cannot be opened, and the deep link is cleared either way.
                            if (RemoteNotificationEnum.isGeneralNotification(remoteNotificationEnum)) {
                                boolean isSucceeded = tryChangeScreenUrl(url);
                                if (!isSucceeded) {
                                    Logger.d("【通知受信処理】: SFMCから受信した情報に不備があり、ホーム画面へ遷移" + "\nurl = " + url + "\nflightInfoIdentifier = " + id + "\ntransitionType = " + transitionType.name());

                                    // Only the home fallback is tried here; the payload's
                                    // transition type is not used for general notifications.
                                    tryChangeScreen(MainScreenEnum.NAVI_HOME);
                                }

                                clearInputDeepLink();
                            } else {
                                //URLがある場合はURLへ遷移
                                Logger.d("【通知受信処理】: 国内 or 国際ECO 通信・取得失敗、設定されたURLへ遷移 url = " + url);

                                boolean isSucceeded = tryChangeScreenUrl(url);
                                if (isSucceeded) {
                                    clearInputDeepLink();
                                } else {
                                    Logger.d("【通知受信処理】: SFMCから受信した情報に不備があり、設定された遷移先へ遷移\nurl = " + url + "\nflightInfoIdentifier = " + id + "\ntransitionType = " + transitionType.name());

                                    // The matched flight, when found, is passed so TO_EXTERNAL_DOM
                                    // and TO_EXTERNAL can use its check-in URLs.
                                    boolean isSucceeded2 = switchByTransitionType(transitionType, matchVo);
                                    if (!isSucceeded2) {
                                        Logger.d("【通知受信処理】: SFMCから受信した情報に不備があり、遷移不可" + "\nurl = " + url + "\nflightInfoIdentifier = " + id + "\ntransitionType = " + transitionType.name());

                                        clearInputDeepLink();
                                    }
                                }
                            }
                        } else if (RemoteNotificationEnum.isGeneralNotification(remoteNotificationEnum)) {
                            // General notifications without a URL go to the home tab.
                            Logger.d("【通知受信処理】: プロモーションの通知に該当 URL無し ホーム画面へ遷移");
                            tryChangeScreen(MainScreenEnum.NAVI_HOME);
                            clearInputDeepLink();
                        } else {
                            // matchVo is passed so openWebView can use the flight's isDomRmApplied
                            // flag when choosing the reservation page.
                            Logger.d("【通知受信処理】: 国内 or 国際ECO 通信・取得失敗 URL無し 予約一覧画面へ遷移");
                            openWebView(isTransitional, isDomRm, matchVo, mMember);
                        }
                    } else {
                        //成功した
                        Logger.d("【通知受信処理】： 国内 or 国際ECO 通信・取得に成功");


                        // The flag is set before clearing so that clearInputDeepLink saves with
                        // true; navigation is deferred to afterRefreshApi when the observer next
                        // fires with the flag set.
                        viewModel.setAfterApiRefresh(true);
                        clearInputDeepLink();
                        return;
                    }
                }
            }
        });

        this.viewModel.pendingActionReloginLiveData.observe(getViewLifecycleOwner(), new Observer<PendingActionReloginEnum>() {
            @Override
            public void onChanged(@Nullable PendingActionReloginEnum action) {
                // A null value is what the view model holds after onShowReloginMessageActionDone,
                // so it is skipped.
                if (action == null) {
                    return;
                }

                MessageParam param = null;
                // Example: the identifier "SHOW_CAUSE_GET_BARCODE_INFO_ERROR_MESSAGE" shows the
                // message with the dialog-only code, so its positive button does not open the
                // login screen; any other action uses the relogin code.
                if (action.identifier.equals("SHOW_CAUSE_GET_BARCODE_INFO_ERROR_MESSAGE")) {
                    param = MessageParams.messagePendingActionRelogin(action, MESSAGE_REQUEST_CODE_SHOW_DIALOG_ONLY);
                } else {
                    param = MessageParams.messagePendingActionRelogin(action, MESSAGE_REQUEST_CODE_RELOGIN);
                }
                // When no message is built for the action, the login modal opens directly without
                // a dialog.
                if (param != null) {
                    MessageDialogFragment.show(getChildFragmentManager(), param);
                } else {
                    ModalFullscreenLoginFragment.newInstance().show(
                        getChildFragmentManager(), ModalFullscreenLoginFragment.class.getName());
                }
                // Marking the action done stops it from being shown again when the observer is
                // re-registered, because LiveData redelivers its latest value to a new observer.
                viewModel.onShowReloginMessageActionDone();
            }
        });

        // 国際ECO画面遷移
        this.viewModel.openWebViewActionLiveData.observe(getViewLifecycleOwner(),
            new Observer<UiAction<WebParam, MainRootViewModel.ViewModelData>>() {
                // Each action carries a WebParam; it is opened as a web screen and then marked
                // done so it is not replayed.
                @Override
                public void onChanged(@Nullable UiAction<WebParam, MainRootViewModel.ViewModelData> action) {
                    if (action == null) {
                        return;
                    }

                    tryChangeScreenWebParams(action.value);
                    viewModel.onIntReservationActionDone();
                }
            }
        );

        // 画面をまたいで表示するメッセージ（ネットワーク未接続など）
        getMainViewModel().showMessageActionLiveData.observe(getViewLifecycleOwner(), new Observer<MessageParam>() {
            @Override
            public void onChanged(@Nullable MessageParam param) {
                if (param == null) {
                    return;
                }
                // Messages from the shared main view model are shown here so they appear above any
                // child screen, then acknowledged.
                MessageDialogFragment.show(getChildFragmentManager(), param);
                getMainViewModel().onShowMessageActionDone();
            }
        });

        // 認証SDKの画面でリンクが押されたらWeb画面で開く
        getMainViewModel().openWebViewFromAuthSdkLiveData.observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(@Nullable String url) {
                if (url == null) {
                    return;
                }
                // The URL is opened as a web screen; whether opening succeeded does not affect the
                // acknowledgement that follows.
                tryChangeScreenUrl(url);
                getMainViewModel().onOpenWebViewFromAuthSdkDone();
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Adds nothing beyond the superclass.
        super.onActivityCreated(savedInstanceState);

    }

    //region PresentationHelper.ViewModelManager.ViewModelOwner

    @Override
    public Class<MainRootViewModel> getOwnedViewModelClass() {
        // Tells the view-model manager which class to create for this owner.
        return MainRootViewModel.class;
    }

    //endregion

    //region PresentationHelper.FragmentStackHierarchyManager.StackHierarchicalFragment

    @Override
    public int getContainerViewId(@Nullable ScreenNode node, Bundle arguments) {
        // Every node shares one container, so switching nodes replaces the visible child.
        return R.id.container;
    }

    @Override
    public String getPopBackStackName(@Nullable ScreenNode node, Bundle arguments) {
        // No named back-stack entry is requested for any node.
        return null;
    }

    @Override
    public String[] getPopBackStackNames(@Nullable ScreenNode node, Bundle arguments) {
        // No set of back-stack names is supplied for any node.
        return null;
    }

    /**
     * No action is needed when the child hierarchy changes.
     */
    @Override
    public void onChildHierarchyUpdated(@Nullable ScreenNode node, Bundle arguments) {

    }

    @Override
    public ScreenNode toNode(MainScreenEnum screen, Bundle arguments) {
        // Groups screens into their host node; for example NAVI_VACANCY and NAVI_MORE both map to
        // NAVI, so MainNaviFragment is expected to pick the tab.
        switch (screen) {
            case SPLASH:
                return ScreenNode.SPLASH;

            case STARTUP_AGREEMENT:
            case STARTUP_ONBOARDING:
            case STARTUP_REGIONSETTING:
                return ScreenNode.STARTUP;

            case NAVI_HOME:
            case NAVI_RESERVATION:
            case NAVI_VACANCY:
            case NAVI_FLIGHTSTATUS:
            case NAVI_MORE:
                return ScreenNode.NAVI;

            case EXTRA_JALINFORMATION:
            case EXTRA_SAKITOKU:
            case EXTRA_SAKITOKU_MEMBER:
            case EXTRA_TIMELINE:
            case EXTRA_ARRIVED_LIST:
            case EXTRA_MORE_JALOALOCARD:
            case EXTRA_MORE_NOTIFICATION:
            case EXTRA_MORE_REGIONSETTING:
            case EXTRA_MORE_WIFI:
            case EXTRA_MORE_AGREEMENT:
            case EXTRA_MORE_LICENSE:
            case EXTRA_MORE_MASTERCODE:
            case EXTRA_MORE_AIRPORT_MAP_LIST:
            case EXTRA_MORE_AIRPORT_MAP:
            case EXTRA_MORE_CONTACT_LIST:
            case EXTRA_MORE_SETTINGS:
            case EXTRA_INFLIGHT_PAIRING:
            case EXTRA_INFLIGHT_SETTING:
                return ScreenNode.EXTRA;

            case INFLIGHT_ENTERTAINMENT:
            case INFLIGHT_MEDIA_DETAIL:
            case INFLIGHT_SEARCH:
                return ScreenNode.INFLIGHT;

            case WEB:
                return ScreenNode.WEB;
        }

        // A MainScreenEnum value missing from the switch ends here, so a new screen must be added
        // to one of the groups.
        throw new ImplementationException();
    }

    @Override
    public String getTag(ScreenNode node, Bundle arguments) {
        // Example: the EXTRA node is tagged "EXTRA", so all extra screens share that one tag.
        return node.name();
    }

    @Override
    public Fragment instantiateFragmentIfNeeded(@Nullable ScreenNode node, Bundle arguments, @Nullable Fragment fragment) {
        // An existing fragment for the node is reused, except for WEB, which is rebuilt so each
        // request gets the new arguments.
        if (fragment != null) {
            if (node == ScreenNode.WEB) {
                // ExtraWebFragmentは再利用しない。
                Logger.d("ExtraWebFragmentは再利用しない");
            } else {
                return fragment;
            }
        }
        switch (node) {
            case SPLASH:
                return SplashFragment.newInstance();
            case STARTUP:
                return StartupFragment.newInstance();
            case NAVI:
                return MainNaviFragment.newInstance();
            case EXTRA:
                return MainExtraFragment.newInstance();
            case INFLIGHT:
                // Created with its constructor, so it receives no arguments.
                return new MainInFlightFragment();
            case WEB:
                // Only the web node is built from the arguments bundle, which holds the WebParam
                // from ExtraWebFragment.createArgs.
                return ExtraWebFragment.newInstance(arguments);
        }

        // Unreachable for the six ScreenNode values. A new node must be added to this switch.
        throw new ImplementationException();
    }

    @Override
    public boolean shouldAddBackStack(ScreenNode node, Bundle arguments) {
        // Only EXTRA, INFLIGHT and WEB are added to the back stack. SPLASH, STARTUP and NAVI replace the
        // container without one.
        return node == ScreenNode.EXTRA || node == ScreenNode.INFLIGHT || node == ScreenNode.WEB;
    }

    @Override
    public PresentationHelper.FragmentStackHierarchyManager.CustomAnimation getCustomAnimation(ScreenNode node, Bundle arguments) {
        // Transitions between nodes run without a custom animation.
        return PresentationHelper.FragmentStackHierarchyManager.CustomAnimation.NONE;
    }

    //endregion

    //region MessageDialogFragment.Listener

    @Override
    public void onMessageDialogPositiveButtonClick(MessageDialogFragment dialog, int requestCode, Bundle data) {
        // Only the relogin code opens the login modal; the dialog-only code and any other code do
        // nothing.
        if (requestCode == MESSAGE_REQUEST_CODE_RELOGIN) {
            ModalFullscreenLoginFragment.newInstance().show(getChildFragmentManager(), ModalFullscreenLoginFragment.class.getName());
        }
    }

    /**
     * Negative clicks need no handling for either request code.
     */
    @Override
    public void onMessageDialogNegativeButtonClick(MessageDialogFragment dialog, int requestCode, Bundle data) {

    }

    /**
     * Neutral clicks need no handling.
     */
    @Override
    public void onMessageDialogNeutralButtonClick(MessageDialogFragment dialog, int requestCode, Bundle data) {

    }

    /**
     * Item clicks need no handling.
     */
    @Override
    public void onMessageDialogItemButtonClick(MessageDialogFragment dialog, int requestCode, Bundle data, String itemData) {

    }

    //endregion

    public void openWebView(boolean isTransitional, boolean isDomRm, FlightInfoVo flightInfoVo, Member mMember) {
        // Opens the reservation page for the notified flight. The saved deep link is cleared
        // first, so every caller gets the clear regardless of which page opens. Example: domestic
        // flag, transitional phase, isDomRm false but flightInfoVo.isDomRmApplied true, member
        // logged in leads to openUrl_DomRm_Reservation_Member.
        clearInputDeepLink();

        // "2" sends the request through the view model with the language code and campaign
        // parameters, regardless of migration status or login.
        if (StringUtils.isNotEmpty(fltDomIntFlg) && fltDomIntFlg.equals("2")) {
            String langCode = AppLocales.getLanguageCodeByAppLocale(AppLocales.getLocale(getResources()));
            WebParams.UtmCampaign utmCampaignsParam = WebParams.getUtmCampaignsParamDetail(langCode);
            Logger.d("【通知受信処理】: 国際線 " + (mMember != null ? "会員:予約一覧" : "ゲスト:予約検索") + "画面へ遷移");
            viewModel.openIntReservation(langCode, utmCampaignsParam);

        } else {
            //移行期間中の場合
            if (isTransitional) {
                //移行後ステータスの場合
                if (isDomRm || (flightInfoVo != null && BooleanUtils.isTrue(flightInfoVo.isDomRmApplied))) {
                    // In the transitional phase the post-migration pages are chosen if either the
                    // date rules or the flight's own isDomRmApplied flag say so.
                    if (mMember != null) {
                        openUrl_DomRm_Reservation_Member(mMember);
                    } else {
                        openUrl_DomRm_Reservation_Guest();
                    }
                } else {
                    //移行期間中ステータスの場合
                    if (mMember != null) {
                        openUrl_Reservation_Member(mMember);
                    } else {
                        openUrl_Reservation_Guest();
                    }
                }

            } else {
                //国内移行後のステータスの場合
                if (isDomRm) {
                    // Outside the transitional phase only isDomRm decides; isDomRmApplied is not
                    // consulted here.
                    if (mMember != null) {
                        openUrl_DomRm_Reservation_Member(mMember);
                    } else {
                        openUrl_DomRm_Reservation_Guest();
                    }

                } else {
                    //移行期間前のステータスの場合
                    if (mMember != null) {
                        openUrl_Reservation_Member(mMember);
                    } else {

                        openUrl_Reservation_Guest();
                    }
                }
            }
        }
    }




    /**
     * Builds a POST WebParam from the URL through WebParam.Builder.createBuilder4Sjis.
     */
    public WebParam createBuilder4Sjis(String url) {
        String baseUel = url;
        return WebParam.Builder.createBuilder4Sjis(baseUel).buildPost();
    }

    /**
     * Returns false only while a member's first call waits for reservation data. A fallback
     * switchByTransitionType that succeeds falls through to the final return, which returns true.
     * Every other path returns true after it has navigated or tried to navigate.
     */
    public boolean afterRefreshApi(boolean isRefresh) {
        // Runs in the after-refresh pass and relies on the fields written by the first pass:
        // identifier, fltDomIntFlg, url, notificationType and transitionType.
        FlightInfoVo matchVo = null;
        // Migration statuses saved by setRmStatus in the first pass are read back, so the
        // reservation page choice matches what the first pass computed.
        boolean isTransitional = viewModel.getTransitionalStatus();
        boolean isDomRm = viewModel.getDomRmStatus();

        // ログイン状態を取得
        Member mMember = viewModel.liveData.getValue().getMember();
        // 最新の予約情報
        FlightInfoListVo flightInfoListVo = viewModel.liveData.getValue().getFlightInfoListVo();

        // Matching now runs against the refreshed list in the view model, not the list read in the
        // first pass.
        if (flightInfoListVo != null) {
            // fltDomIntFlg is non-null here because the after-refresh branch requires
            // pnrDomIntFlg, which is set in the same first pass that normalizes fltDomIntFlg.
            matchVo = flightInfoListVo.findFlightInfoFromNotification(identifier, fltDomIntFlg.equals("1") ? true : false);
        }

        // The wait applies only to a member with no match whose refresh flag is false; guests and
        // matched flights never wait, and a second call proceeds because firstTime is now false.
        if (matchVo == null && mMember != null && !isRefresh) {
            if (firstTime) {
                Logger.d("【通知受信処理】：保持予約情報更新完了待機");
                firstTime = false;
                return false;
            }
        }

        // Resolved once and used for both the member and guest branches.
        RemoteNotificationEnum remoteNotificationEnum = RemoteNotificationEnum.findEnum(notificationType);

        //会員
        if (mMember != null) {
            //プロモーションの通知に該当する場合
            if (RemoteNotificationEnum.isGeneralNotification(remoteNotificationEnum)) {
                // General notifications skip flight-status handling; transitionGeneralNotification
                // tries the URL, then the timeline, then home.
                transitionGeneralNotification(matchVo);
                clearInputDeepLink();
                return true;
            } else {
                if (matchVo != null) {
                    // For a matched flight with the TK status code, the URL is opened when
                    // present, otherwise the flight's timeline.
                    if (matchVo.statusCode.equals(FlightInfoStatusCodeEnum.TK)) {
                        if (StringUtils.isNotEmpty(url)) {
                            WebParam param = createBuilder4Sjis(url);
                            Logger.d("【通知受信処理】: SFMCから受信した情報と、最新情報(TK便)の紐付け成功、設定されたURLへ遷移 url = " + url);

                            boolean isSucceeded = tryChangeScreenUrl(url);
                            if (isSucceeded) {
                                clearInputDeepLink();
                                return true;
                            }

                            Logger.d("【通知受信処理】: SFMCから受信した情報に不備があり、設定された遷移先へ遷移\nurl = " + url + "\nflightInfoIdentifier = " + matchVo.identifier + "\ntransitionType = " + transitionType.name());

                            // This fallback passes null, so switchByTransitionType uses the
                            // identifier field instead of the matched flight.
                            boolean isSucceeded2 = switchByTransitionType(transitionType, null);
                            if (!isSucceeded2) {
                                Logger.d("【通知受信処理】: SFMCから受信した情報に不備があり、遷移不可" + "\nurl = " + url + "\nflightInfoIdentifier = " + matchVo.identifier + "\ntransitionType = " + transitionType.name());

                                clearInputDeepLink();
                                return true;

                            }
                        } else {
                            Logger.d("【通知受信処理】: SFMCから受信した情報と、最新情報(TK便)の紐付け成功、 URL無し TK便のタイムラインへ遷移 flightInfo.identifier = " + matchVo.identifier);

                            // The timeline is opened for the matched flight's identifier rather
                            // than the one built from the notification.
                            boolean isSucceeded = tryChangeScreen(MainScreenEnum.EXTRA_TIMELINE, ExtraTimelineFragment.createArgs(matchVo.identifier));
                            if (isSucceeded) {
                                clearInputDeepLink();
                                return true;
                            }

                            Logger.d("【通知受信処理】: SFMCから受信した情報に不備があり、設定された遷移先へ遷移\nurl = " + url + "\nflightInfoIdentifier = " + matchVo.identifier + "\ntransitionType = " + transitionType.name());

                            boolean isSucceeded2 = switchByTransitionType(transitionType, matchVo);
                            if (!isSucceeded2) {
                                Logger.d("【通知受信処理】: SFMCから受信した情報に不備があり、遷移不可" + "\nurl = " + url + "\nflightInfoIdentifier = " + matchVo.identifier + "\ntransitionType = " + transitionType.name());

                                clearInputDeepLink();

                                return true;
                            }
                        }
                    } else {
                        // Matched flights with any other status take the same URL-then-timeline
                        // route, but their URL fallback passes matchVo.
                        if (StringUtils.isNotEmpty(url)) {
                            Logger.d("【通知受信処理】: SFMCから受信した情報と、アプリ内部の保持情報の紐付け成功、設定されたURLへ遷移 url = " + url);

                            boolean isSucceeded = tryChangeScreenUrl(url);
                            if (isSucceeded) {
                                clearInputDeepLink();
                                return true;
                            }

                            Logger.d("【通知受信処理】: SFMCから受信した情報に不備があり、設定された遷移先へ遷移\nurl = " + url + "\nflightInfoIdentifier = " + matchVo.identifier + "\ntransitionType = " + transitionType.name());

                            boolean isSucceeded2 = switchByTransitionType(transitionType, matchVo);
                            if (!isSucceeded2) {
                                Logger.d("【通知受信処理】: SFMCから受信した情報に不備があり、遷移不可" + "\nurl = " + url + "\nflightInfoIdentifier = " + matchVo.identifier + "\ntransitionType = " + transitionType.name());

                                clearInputDeepLink();
                                return true;
                            }
                        } else {
                            Logger.d("【通知受信処理】: SFMCから受信した情報と、アプリ内部の保持情報の紐付け成功、TK便更新無し URL無し タイムラインへ遷移 flightInfo.identifier = " + matchVo.identifier);

                            boolean isSucceeded = tryChangeScreen(MainScreenEnum.EXTRA_TIMELINE, ExtraTimelineFragment.createArgs(matchVo.identifier));
                            if (isSucceeded) {
                                clearInputDeepLink();
                                return true;
                            }

                            Logger.d("【通知受信処理】: SFMCから受信した情報に不備があり、設定された遷移先へ遷移\nurl = " + url + "\nflightInfoIdentifier = " + matchVo.identifier + "\ntransitionType = " + transitionType.name());

                            boolean isSucceeded2 = switchByTransitionType(transitionType, matchVo);
                            if (!isSucceeded2) {
                                Logger.d("【通知受信処理】: SFMCから受信した情報に不備があり、遷移不可" + "\nurl = " + url + "\nflightInfoIdentifier = " + matchVo.identifier + "\ntransitionType = " + transitionType.name());

                                clearInputDeepLink();
                                return true;
                            }
                        }
                    }
                } else {
                    // With no match, the URL is tried with the transition type as fallback;
                    // without a URL, the reservation list opens.
                    if (StringUtils.isNotEmpty(url)) {
                        Logger.d("【通知受信処理】: SFMCから受信した情報と、最新情報(TK便)の紐付けに失敗、設定されたURLへ遷移 url = " + url);

                        boolean isSucceeded = tryChangeScreenUrl(url);
                        if (isSucceeded) {
                            clearInputDeepLink();
                            return true;
                        }

                        Logger.d("【通知受信処理】: SFMCから受信した情報に不備があり、設定された遷移先へ遷移\nurl = " + url + "\nflightInfoIdentifier = " + identifier + "\ntransitionType = " + transitionType.name());


                        boolean isSucceeded2 = switchByTransitionType(transitionType, null);
                        if (!isSucceeded2) {
                            Logger.d("【通知受信処理】: SFMCから受信した情報に不備があり、遷移不可" + "\nurl = " + url + "\nflightInfoIdentifier = " + identifier + "\ntransitionType = " + transitionType.name());

                            clearInputDeepLink();
                            return true;

                        }
                    } else {
                        //予約一覧に遷移する場合
                        Logger.d("【通知受信処理】: SFMCから受信した情報と、最新情報(TK便)の紐付けに失敗 URL無し 予約一覧画面へ遷移 identifier = " + (flightInfoListVo != null && flightInfoListVo.findAvailableDomFlightInfos(System.currentTimeMillis()) != null && flightInfoListVo.findAvailableDomFlightInfos(System.currentTimeMillis()).length != 0 ? identifier : "直近の予約なし"));

                        // openWebView clears the deep link, so none is needed here.
                        openWebView(isTransitional, isDomRm, null, mMember);

                        return true;
                    }
                }
            }

        } else {
            // ゲスト

            //プロモーションの通知に該当する場合
            if (RemoteNotificationEnum.isGeneralNotification(remoteNotificationEnum)) {
                transitionGeneralNotification(matchVo);
                clearInputDeepLink();
                return true;
            } else {
                // Guests follow the same URL, timeline and fallback order as members, minus the
                // status-code split.
                if (matchVo != null) {

                    if (StringUtils.isNotEmpty(url)) {
                        Logger.d("【通知受信処理】: SFMCから受信した情報と、アプリ内部の保持情報の紐付けに成功、設定されたURLへ遷移 url = " + url);
                        boolean isSucceeded = tryChangeScreenUrl(url);
                        if (isSucceeded) {
                            clearInputDeepLink();
                            return true;
                        }

                        Logger.d("【通知受信処理】: SFMCから受信した情報に不備があり、設定された遷移先へ遷移\nurl = " + url + "\nflightInfoIdentifier = " + matchVo.identifier + "\ntransitionType = " + transitionType.name());


                        boolean isSucceeded2 = switchByTransitionType(transitionType, matchVo);
                        if (!isSucceeded2) {
                            Logger.d("【通知受信処理】: SFMCから受信した情報に不備があり、遷移不可" + "\nurl = " + url + "\nflightInfoIdentifier = " + matchVo.identifier + "\ntransitionType = " + transitionType.name());

                            clearInputDeepLink();
                            return true;

                        }

                    } else {
                        Logger.d("【通知受信処理】: SFMCから受信した情報と、アプリ内部の保持情報の紐付けに成功 URL無し タイムラインへ遷移 flightInfo.identifier = " + matchVo.identifier);
                        boolean isSucceeded = tryChangeScreen(MainScreenEnum.EXTRA_TIMELINE, ExtraTimelineFragment.createArgs(matchVo.identifier));
                        if (isSucceeded) {
                            clearInputDeepLink();
                            return true;
                        }

                        Logger.d("【通知受信処理】: SFMCから受信した情報に不備があり、設定された遷移先へ遷移\nurl = " + url + "\nflightInfoIdentifier = " + matchVo.identifier + "\ntransitionType = " + transitionType.name());

                        boolean isSucceeded2 = switchByTransitionType(transitionType, matchVo);
                        if (!isSucceeded2) {
                            Logger.d("【通知受信処理】: SFMCから受信した情報に不備があり、遷移不可" + "\nurl = " + url + "\nflightInfoIdentifier = " + matchVo.identifier + "\ntransitionType = " + transitionType.name());

                            clearInputDeepLink();
                            return true;

                        }

                    }
                } else {
                    // The condition is true when url is empty, so the reservation list opens, with
                    // a null member so the guest page is chosen.
                    if (!StringUtils.isNotEmpty(url)) {
                        //予約一覧に遷移する場合
                        Logger.d("【通知受信処理】: SFMCから受信した情報と、アプリ内部の保持情報の紐付けに失敗、URL無し 予約一覧画面へ遷移");
                        openWebView(isTransitional, isDomRm, null, null);
                        return true;
                    } else {
                        Logger.d("【通知受信処理】: SFMCから受信した情報と、アプリ内部の保持情報の紐付けに失敗、設定されたURLへ遷移 url = " + url);
                        boolean isSucceeded = tryChangeScreenUrl(url);
                        if (isSucceeded) {
                            clearInputDeepLink();
                            return true;
                        }

                        Logger.d("【通知受信処理】: SFMCから受信した情報に不備があり、設定された遷移先へ遷移\nurl = " + url + "\nflightInfoIdentifier = " + identifier + "\ntransitionType = " + transitionType.name());

                        boolean isSucceeded2 = switchByTransitionType(transitionType, null);
                        if (!isSucceeded2) {
                            Logger.d("【通知受信処理】: SFMCから受信した情報に不備があり、遷移不可" + "\nurl = " + url + "\nflightInfoIdentifier = " + identifier + "\ntransitionType = " + transitionType.name());

                            clearInputDeepLink();
                            return true;
                        }
                    }
                }
            }
        }
        // Also reached when a switchByTransitionType fallback succeeds; that method has already
        // cleared the deep link.
        return true;
    }

    /**
     * Tries the notification URL first; if it fails, the flight's timeline when a flight is given,
     * and the home tab as the last step. It does not clear the deep link, so callers do.
     */
    private void transitionGeneralNotification(FlightInfoVo flightInfoVo) {
        if (StringUtils.isNotEmpty(url)) {
            //URLがある場合はURLへ遷移
            boolean isSucceeded = tryChangeScreenUrl(url);
            if (!isSucceeded) {
                if(flightInfoVo != null ) {
                    Logger.d("【通知受信処理】: SFMCから受信した情報と、アプリ内部の保持情報の紐付け成功、URL無し タイムラインへ遷移 flightInfo.identifier = " + flightInfoVo.identifier);
                    boolean isSucceeded2 = tryChangeScreen(MainScreenEnum.EXTRA_TIMELINE, ExtraTimelineFragment.createArgs(flightInfoVo.identifier));
                    if (!isSucceeded2) {
                        Logger.d("【通知受信処理】: SFMCから受信した情報に不備があり、ホーム画面へ遷移\nurl = " + url + "\nflightInfoIdentifier = " + flightInfoVo.identifier + "\ntransitionType = " + transitionType.name());
                        tryChangeScreen(MainScreenEnum.NAVI_HOME);
                    }
                }else{
                    Logger.d("【通知受信処理】: SFMCから受信した情報と、アプリ内部の保持情報の紐付け失敗、URL無し ホームへ遷移");
                    tryChangeScreen(MainScreenEnum.NAVI_HOME);
                }
            }
            // Logged after both a successful URL and a fallback, since no branch returns early
            // here.
            Logger.d("【通知受信処理】: 設定されたURLへ遷移 url = " + url);
        } else {
            if(flightInfoVo != null) {
                Logger.d("【通知受信処理】: SFMCから受信した情報と、アプリ内部の保持情報の紐付け成功、URL無し タイムラインへ遷移 flightInfo.identifier = " + flightInfoVo.identifier);
                boolean isSucceeded2 = tryChangeScreen(MainScreenEnum.EXTRA_TIMELINE, ExtraTimelineFragment.createArgs(flightInfoVo.identifier));
                if (isSucceeded2) {
                    return;
                }
                Logger.d("【通知受信処理】: SFMCから受信した情報に不備があり、ホーム画面へ遷移\nurl = " + url + "\nflightInfoIdentifier = " + flightInfoVo.identifier + "\ntransitionType = " + transitionType.name());
                tryChangeScreen(MainScreenEnum.NAVI_HOME);
            }else{
                Logger.d("【通知受信処理】: SFMCから受信した情報と、アプリ内部の保持情報の紐付け失敗、URL無し ホームへ遷移");
                tryChangeScreen(MainScreenEnum.NAVI_HOME);
            }
        }
    }

    //引数のTransitionType（Enum列挙体）に従い、switch文で判定してそれぞれの挙動に遷移させる。
    //pitFlag(国内)　or   checkinStatus（国際）をチェックする。
    public boolean switchByTransitionType(DeepLinkVo.TransitionType transitionType, FlightInfoVo matchVo) {

        // The matched flight's identifier is preferred; without one, the identifier built from the
        // notification is used. Returns true only after a screen change succeeds, having cleared
        // the deep link.
        String id = (matchVo != null) ? matchVo.identifier : this.identifier;

        switch (transitionType) {
            //ホームに遷移する場合
            case TO_HOME:
                // Home needs no flight data.
                boolean isTryHome = tryChangeScreen(MainScreenEnum.NAVI_HOME);
                if (isTryHome) {
                    clearInputDeepLink();
                    return true;
                } else {
                    return false;
                }

            //国内のタイムラインに遷移する場合
            case TO_TIMELINE:
                // Rejects the case with neither a built identifier nor a matched flight; the
                // emptiness check on id below covers a matched flight whose identifier is empty.
                if (StringUtils.isEmpty(identifier) && matchVo == null) {
                    Logger.d("TO_TIMELINE:表示する便が渡されていない.");
                    return false;
                }

                if (StringUtils.isNotEmpty(id)) {
                    boolean isTryTimeline = tryChangeScreen(MainScreenEnum.EXTRA_TIMELINE, ExtraTimelineFragment.createArgs(id));
                    if (isTryTimeline) {
                        clearInputDeepLink();
                        return true;
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }

            // 国内のwebに遷移する場合
            case TO_EXTERNAL_DOM:
                if (StringUtils.isEmpty(id) && matchVo == null) {
                    Logger.d("TO_EXTERNAL_DOM:表示する便が渡されていない.");
                    return false;
                }

                // Each of "1", "2" and "3" is paired with its own URL source from the flight
                // (findDom24Hour, findDom24HourTcm, findDom24HourCounter); a missing entry or URL
                // falls through to the timeline.
                if (matchVo != null && (StringUtils.equals(matchVo.pitFlag, "1") || StringUtils.equals(matchVo.pitFlag, "2") || StringUtils.equals(matchVo.pitFlag, "3"))) {

                    Dom24hour dom24hour = matchVo.findDom24Hour();
                    Dom24hourTcm dom24hourTcm = matchVo.findDom24HourTcm();
                    Dom24hourCounter dom24hourCounter = matchVo.findDom24HourCounter();

                    if (dom24hour != null && StringUtils.equals(matchVo.pitFlag, "1") && dom24hour.url != null) {

                        Logger.d("TO_EXTERNAL_DOM: 国内線 タッチ&ゴー可能.");
                        WebParam param = WebParams.createNotificationUrl(dom24hour.url);
                        boolean isTry24HrWeb = tryChangeScreen(MainScreenEnum.WEB, ExtraWebFragment.createArgs(param));
                        if (isTry24HrWeb) {
                            clearInputDeepLink();
                            return true;
                        } else {
                            return false;
                        }
                    } else if (dom24hourTcm != null && StringUtils.equals(matchVo.pitFlag, "2") && dom24hourTcm.url != null) {
                        Logger.d("TO_EXTERNAL_DOM: 国内線 チェックイン機可能.");
                        WebParam param = WebParams.createNotificationUrl(dom24hourTcm.url);
                        boolean isTry24HrTcm = tryChangeScreen(MainScreenEnum.WEB, ExtraWebFragment.createArgs(param));
                        if (isTry24HrTcm) {
                            clearInputDeepLink();
                            return true;
                        } else {
                            return false;
                        }
                    } else if (dom24hourCounter != null && StringUtils.equals(matchVo.pitFlag, "3") && dom24hourCounter.url != null) {
                        Logger.d("TO_EXTERNAL_DOM: 国内線 カウンター可能.");
                        WebParam param = WebParams.createNotificationUrl(dom24hourCounter.url);
                        boolean isTry24HrCounter = tryChangeScreen(MainScreenEnum.WEB, ExtraWebFragment.createArgs(param));
                        if (isTry24HrCounter) {
                            clearInputDeepLink();
                            return true;
                        } else {
                            return false;
                        }
                    }
                }
                // if文に引っかからない時
                Logger.d("TO_EXTERNAL_DOM:urlがないためタイムラインへの遷移");
                // The timeline fallback needs a non-empty id; with none the method returns false.
                if (StringUtils.isNotEmpty(id)) {
                    boolean isTryDomTimeline = tryChangeScreen(MainScreenEnum.EXTRA_TIMELINE, ExtraTimelineFragment.createArgs(id));
                    if (isTryDomTimeline) {
                        clearInputDeepLink();
                        return true;
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }

            // 国際のwebに遷移する場合
            case TO_EXTERNAL:
                // Requires a matched flight with a check-in status; without one there is no
                // timeline fallback.
                if (matchVo != null && matchVo.getCkinStatus() != null) {
                    Int23Hour int23Hour = matchVo.findInt23Hour();
                    Int23HourNoCkin int23HourNoCkin = matchVo.findInt23HourNoCkin();


                    // DONE uses the findInt23Hour URL and WAIT the findInt23HourNoCkin URL; any
                    // other status, or a missing URL, falls back to the timeline.
                    if (int23Hour != null && matchVo.getCkinStatus().equals(ApiRsvCustomerAcceptanceStatusEnum.DONE) && int23Hour.url != null) {
                        Logger.d("TO_EXTERNAL: 国際の通知.");
                        WebParam param = WebParams.createNotificationUrl(int23Hour.url);
                        boolean isTry24HrInt = tryChangeScreen(MainScreenEnum.WEB, ExtraWebFragment.createArgs(param));
                        if (isTry24HrInt) {
                            clearInputDeepLink();
                            return true;
                        } else {
                            return false;
                        }

                    } else if (int23HourNoCkin != null && matchVo.getCkinStatus().equals(ApiRsvCustomerAcceptanceStatusEnum.WAIT) && int23HourNoCkin.url != null) {
                        Logger.d("TO_EXTERNAL: 国際未チェックインの通知.");

                        WebParam param = WebParams.createNotificationUrl(int23HourNoCkin.url);

                        boolean isTry24HrNoCkin = tryChangeScreen(MainScreenEnum.WEB, ExtraWebFragment.createArgs(param));
                        if (isTry24HrNoCkin) {
                            clearInputDeepLink();
                            return true;
                        } else {
                            return false;
                        }
                    } else {
                        // if文に引っかからない時
                        Logger.d("TO_EXTERNAL:urlがないためタイムラインへの遷移");
                        if (StringUtils.isNotEmpty(id)) {
                            boolean isTryNotUrl = tryChangeScreen(MainScreenEnum.EXTRA_TIMELINE, ExtraTimelineFragment.createArgs(id));
                            if (isTryNotUrl) {
                                clearInputDeepLink();
                                return true;
                            } else {
                                return false;
                            }
                        } else {
                            return false;
                        }
                    }
                } else {
                    Logger.d("TO_EXTERNAL:表示する便または便のステータスが渡されていない.");
                    return false;
                }


            // Transition types not listed above return false.
            default:
                break;

        }
        return false;
    }

    // deepLinkをクリアする
    public void clearInputDeepLink() {
        // Saves a deep-link input whose slots are all empty, so the stored notification is not
        // handled again.
        InputDeepLink input = InputDeepLink.createForSave(null, Val.empty(), Val.empty(), Val.empty(), Val.empty(), Val.empty(), Val.empty(), Val.empty(), Val.empty(), Val.empty(), Val.empty(), Val.empty(), Val.empty(), Val.empty(), Val.empty());
        // The current afterApiRefresh value is passed, which is true during the after-refresh pass
        // and when called right after a successful refresh.
        MainRepository.getInstance().saveInputs(input, viewModel.getAfterApiRefresh().equals(true));
    }

    // 条件に応じて3レターのキャリアコードを2レターに変換し、4桁の便名と連結する
    private String convert3letterTo2letter(String carriercode, String flightnum, boolean isNotTr, boolean isSpecificDatePassed) {
        // The flight number is zero-padded to four places; for example "12" becomes "0012".
        flightnum = Util.leftPad(flightnum, 4, '0');
        // With no carrier code the segment is empty, so the identifier ends in an empty part.
        if (StringUtils.isEmpty(carriercode)) {
            return "";
        }
        // Because isDomRm includes isSpecificDatePassed, isNotTr is false whenever
        // isSpecificDatePassed is true; the conversion therefore applies exactly when the flight
        // falls after the specific date.
        if (!isNotTr && isSpecificDatePassed) {
            // Codes that are already two letters are kept as they are.
            if (carriercode.length() == 2) {
                return carriercode + flightnum;
            }
            // One listed three-letter code maps to its two-letter form.
            if (carriercode.equals("JAL")) {
                return "JL" + flightnum;
            }
            // Two listed three-letter codes map to a shared two-letter form.
            if (carriercode.equals("JTA") || carriercode.equals("RAC")) {
                return "NU" + flightnum;
            }
            // Any other code of a length other than two returns an empty segment, so the carrier
            // and number are both dropped from the identifier.
            return "";
        } else {
            // Before the specific date, the received carrier code is kept unchanged and joined
            // with the padded number.
            return carriercode + flightnum;
        }
    }

}
