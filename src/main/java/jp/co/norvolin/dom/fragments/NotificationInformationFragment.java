/*
 * Shows the operation-notice or promotion notification list and turns a tapped notification into a
 * screen change. A static InformationEnum picks the list kind; it drives the analytics event names
 * and is handed to RecyclerNotificationViewController, which renders the NotificationListVo pushed
 * by the view model's LiveData. Pull-to-refresh asks NotificationViewModel to reload, and its
 * refresh-state LiveData drives the spinner. A tap blocks the UI, logs an analytics event and
 * calls decideChangeScreen. That method reads the view model's ListData (master, member, guest,
 * region flags), derives the migration state from the master's rmDateList and matches the
 * notification to a held flight. It then picks a URL, timeline, flight-status page, service-info
 * page or reservation screen, with fallbacks when a transition fails.
 */
package jp.co.norvolin.dom.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.Map;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.enums.FlightInfoStatusCodeEnum;
import jp.co.norvolin.dom.enums.InformationEnum;
import jp.co.norvolin.dom.enums.MainScreenEnum;
import jp.co.norvolin.dom.enums.RemoteNotificationEnum;
import jp.co.norvolin.dom.enums.RmDateEnum;
import jp.co.norvolin.dom.exceptions.ImplementationException;
import jp.co.norvolin.dom.heplers.PresentationHelper;
import jp.co.norvolin.dom.masters.Masters;
import jp.co.norvolin.dom.repositories.MainRepository;
import jp.co.norvolin.dom.sources.Member;
import jp.co.norvolin.dom.utils.AppLocales;
import jp.co.norvolin.dom.utils.Dom24hour;
import jp.co.norvolin.dom.utils.Dom24hourCounter;
import jp.co.norvolin.dom.utils.Dom24hourTcm;
import jp.co.norvolin.dom.utils.FirebaseAnalyticsManager;
import jp.co.norvolin.dom.utils.LocalTime;
import jp.co.norvolin.dom.utils.Logger;
import jp.co.norvolin.dom.utils.Util;
import jp.co.norvolin.dom.utils.WebParam;
import jp.co.norvolin.dom.utils.WebParams;
import jp.co.norvolin.dom.viewcontrollers.RecyclerNotificationViewController;
import jp.co.norvolin.dom.viewmodels.NotificationViewModel;
import jp.co.norvolin.dom.vos.DeepLinkVo;
import jp.co.norvolin.dom.vos.FlightInfoListVo;
import jp.co.norvolin.dom.vos.FlightInfoVo;
import jp.co.norvolin.dom.vos.JalInformationListDataVo;
import jp.co.norvolin.dom.vos.NotificationListVo;
import jp.co.norvolin.dom.vos.NotificationVo;

import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Notification and information
 */
public class NotificationInformationFragment extends BaseFragment implements PresentationHelper.ViewModelManager.ViewModelOwner<NotificationViewModel> {
    /**
     * Assigned once in onCreate, so every observer and listener set up in onViewCreated, and
     * decideChangeScreen, share this one view model.
     */
    private NotificationViewModel mViewModel;

    /**
     * Static, so it is shared by every instance of this fragment and keeps its last value across
     * instances; setInformationEnum must be called before the view is created, because
     * onViewCreated and the tap and refresh callbacks call informationEnum.name() without a null
     * check.
     */
    private static InformationEnum informationEnum;

    /**
     * Sets the list kind for the next fragment view; with several instances alive, the last call
     * wins for all of them.
     */
    public static void setInformationEnum(InformationEnum enumType) {
        informationEnum = enumType;
    }

    /**
     * Takes no arguments; the list kind comes only from the static setter, not from a Bundle.
     */
    public static NotificationInformationFragment newInstance() {
        return new NotificationInformationFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before onViewCreated, which registers observers on mViewModel, so the field is
        // always set when the view is built.
        mViewModel = getViewModel();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_notification_information, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        SwipeRefreshLayout swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);

        // Compares the enum's name as text, so only the NOTIFICATION and PROMOTION constants send
        // a screen-name event; any other constant sends none but still gets the list and refresh
        // wiring below.
        if(informationEnum.name().equals("NOTIFICATION")) {
            FirebaseAnalyticsManager.getInstance(getActivity()).screenNameSvNotificationAction("通知一覧_運航に関する通知");
        }else if (informationEnum.name().equals("PROMOTION")) {
            FirebaseAnalyticsManager.getInstance(getActivity()).screenNameSvPromotionAction("通知一覧_プロモーション");
        }

        /* SwipeRefreshLayout */
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The analytics branch depends on the list kind, but both kinds then run the same
                // two view-model calls: the notice master file update, then the push-notification
                // refresh using this fragment's Context.
                if(informationEnum.name().equals("NOTIFICATION")) {
                    FirebaseAnalyticsManager.getInstance(getActivity()).noticePullRefreshAction("operating_notice_refresh", null, null, "通知一覧_運航に関する通知");
                }else if (informationEnum.name().equals("PROMOTION")) {
                    FirebaseAnalyticsManager.getInstance(getActivity()).promotionPullRefreshAction("promotion_notice_refresh", null, null, "通知一覧_プロモーション");
                }
                mViewModel.updateNoticeMasterFile();
                mViewModel.onPushNotificationRefresh(getContext());
            }
        });

        /* RecyclerView */
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        // The controller receives the list kind once at setup; later list contents reach it only
        // through set() in the notification-list observer below.
        final RecyclerNotificationViewController notificationViewController = RecyclerNotificationViewController.setup(recyclerView, informationEnum, new RecyclerNotificationViewController.Listener() {

            @Override
            public void onItemClick(NotificationVo notification_tap) {
                Logger.d();

                // A true result from beginUiBlockingAction ends the tap here, before any analytics
                // or navigation, so a second tap during a blocking action does nothing.
                if(beginUiBlockingAction()) {
                    return;
                }

                // The notification's type code goes into the event as its second argument, so tap
                // events can be grouped by notification type.
                if(informationEnum.name().equals("NOTIFICATION")) {
                    FirebaseAnalyticsManager.getInstance(getActivity()).noticeReadTapAction("operating_notice_tap_cell", notification_tap.type, null, "通知一覧_運航に関する通知");
                }else if (informationEnum.name().equals("PROMOTION")) {
                    FirebaseAnalyticsManager.getInstance(getActivity()).promotionTapAction("promotion_notice_tap_cell", notification_tap.type, null, "通知一覧_プロモーション");
                }

                /* 遷移判断 */
                decideChangeScreen(notification_tap);
            }
        });

        // リストデータ監視。
        mViewModel.getListViewObjectLiveData().observe(getViewLifecycleOwner(), new Observer<NotificationViewModel.ListData>() {
            // The body is empty; decideChangeScreen later reads this LiveData's current value with
            // getValue.
            @Override
            public void onChanged(NotificationViewModel.ListData listData) {}
        });

        // 通知リスト監視
        mViewModel.notificationListVoLiveData.observe(getViewLifecycleOwner(), new Observer<NotificationListVo>() {
            @Override
            public void onChanged(NotificationListVo notificationListVo) {
                // refreshNotificationUpdateIfNeeded is called on every list emission, before the
                // new list is handed to the controller for display.
                mViewModel.refreshNotificationUpdateIfNeeded();

                notificationViewController.set(notificationListVo);
            }
        });

        // お知らせリスト監視
        mViewModel.jalInformationListVoLiveData.observe(getViewLifecycleOwner(), new Observer<JalInformationListDataVo>() {
            @Override
            public void onChanged(JalInformationListDataVo jalInformationListDataVo) {
                // The information list's value is not used here; each emission only triggers
                // updateInformation on the view model.
                mViewModel.updateInformation();
            }
        });

        // リフレッシュ状態通知。
        mViewModel.getRefreshOperationStateLiveData().observe(getViewLifecycleOwner(), new Observer<NotificationViewModel.RefreshOperationState>() {
            @Override
            public void onChanged(NotificationViewModel.RefreshOperationState state) {
                // Maps the view model's refresh state straight onto the SwipeRefreshLayout
                // spinner, so the spinner also shows for loads the user did not start by pulling.
                switch (state) {
                    case IDLE:
                        swipeRefreshLayout.setRefreshing(false);
                        break;
                    case LOADING:
                        swipeRefreshLayout.setRefreshing(true);
                        break;
                    // Any state other than IDLE or LOADING throws ImplementationException, so
                    // adding a new RefreshOperationState value requires a case here.
                    default:
                        throw new ImplementationException();
                }
            }
        });
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public Class<NotificationViewModel> getOwnedViewModelClass() {
        // Names the view model class this owner uses; onCreate's getViewModel result is stored as
        // mViewModel.
        return NotificationViewModel.class;
    }

    /**
     * @param notification_tap {@link NotificationVo}
     */
    private void decideChangeScreen(NotificationVo notification_tap) {
        // SFMCへ既読状態を送信
        MainRepository.getInstance().sendReadNotification(notification_tap.id);

        // リストデータを取得
        NotificationViewModel.ListData listData = mViewModel.getListViewObjectLiveData().getValue();
        // The read status is sent before this check, so a tap with no list data still marks the
        // notification read but navigates nowhere; master and member may each be null from here
        // on.
        if (listData == null) {
            return;
        }
        Masters master = listData.master;
        Member member = listData.member;

        // DOM-RM移行状態を判断
        Map<String, String> rmDateMap = null;
        // With no master, rmDateMap stays null, so both migration flags stay false and the code
        // takes the before-migration path.
        if (master != null) {
            rmDateMap = master.rmDateList;
        }
        boolean isTransitional = false;
        boolean isAfterMigration = false;
        String rmSpecificDate = null;
        // All three keys must be non-empty to use any of them; a missing key leaves isTransitional
        // and isAfterMigration false and rmSpecificDate null. RmDateEnum.getByRmDate is called
        // twice with the same two dates, and each result is compared against one state.
        if (rmDateMap != null && rmDateMap.size() != 0 && (StringUtils.isNotEmpty(rmDateMap.get("rmTransitionalDate"))) && (StringUtils.isNotEmpty(rmDateMap.get("rmCompleteDate"))) && (StringUtils.isNotEmpty(rmDateMap.get("rmSpecificDate")))) {
            isTransitional = RmDateEnum.getByRmDate(rmDateMap.get("rmTransitionalDate"), rmDateMap.get("rmCompleteDate")).equals(RmDateEnum.TRANSITIONAL);
            isAfterMigration = RmDateEnum.getByRmDate(rmDateMap.get("rmTransitionalDate"), rmDateMap.get("rmCompleteDate")).equals(RmDateEnum.AFTER_MIGRATION);
            rmSpecificDate = rmDateMap.get("rmSpecificDate");
        }
        boolean isBeforeMigration = false;
        // Before-migration is defined as neither transitional nor after migration, so an empty or
        // incomplete rmDateList also counts as before migration.
        if (!isTransitional && !isAfterMigration) {
            isBeforeMigration = true;
        }
        // 変更後の会社コードがあり、変更後の便が特定日以降か
        boolean isTightVer = false;
        // isTightVer is true only with a non-empty new carrier code, a known specific date and a
        // new flight date that RmDateEnum.afterRmSpecificDate accepts; with isBeforeMigration, it
        // decides whether convert3letterTo2letter rewrites the carrier code.
        if (StringUtils.isNotEmpty(notification_tap.chgCarrCd) && rmSpecificDate != null && RmDateEnum.afterRmSpecificDate(rmSpecificDate, notification_tap.chgFltDate)) {
            isTightVer = true;
        }
        // 通知の便情報
        String pnrReference = notification_tap.pnrReference;
        String chgDepApoCd = notification_tap.chgDepApoCd;
        String chgArrApoCd = notification_tap.chgArrApoCd;
        String chgCarrCd = notification_tap.chgCarrCd;
        String chgFltNbr = notification_tap.chgFltNbr;

        String passengerName = notification_tap.passengerName;
        String chgFltDate = notification_tap.chgFltDate;
        String fltDomIntFlg = notification_tap.fltDomIntFlg;

        String url = notification_tap.url;

        // 会員・ゲストの便情報を取得し、検索
        String flightInfoIdentifier = null;
        FlightInfoVo selectedFlightInfoVo = null;
        FlightInfoListVo flightInfoList;
        String identifier_m = null;
        String identifier_g = null;

        if (member != null) {
            // Member identifiers join PNR, flight date, departure airport, arrival airport and
            // carrier-plus-flight with underscores; Java string concatenation turns null fields
            // into the text "null", so identifier_m is never null when a member exists. The
            // domestic/international flag equal to "1" is passed as the lookup's boolean.
            identifier_m = pnrReference + "_" + chgFltDate + "_" + chgDepApoCd + "_" + chgArrApoCd + "_" + convert3letterTo2letter(chgCarrCd, chgFltNbr, isBeforeMigration, isTightVer);
            flightInfoList = member.flightInfoList;
            selectedFlightInfoVo = member.flightInfoList.findFlightInfoFromNotification(identifier_m, StringUtils.equals(fltDomIntFlg, "1"));
        } else {
            // A guest identifier is built only when passenger name, flight date, carrier and
            // flight number are all non-empty; it is the member format plus an underscore and the
            // passenger name. Otherwise identifier_g stays null.
            if (StringUtils.isNotEmpty(passengerName) && StringUtils.isNotEmpty(chgFltDate) && StringUtils.isNotEmpty(chgCarrCd) && StringUtils.isNotEmpty(chgFltNbr)) {
                identifier_g = pnrReference + "_" + chgFltDate + "_" + chgDepApoCd + "_" + chgArrApoCd + "_" + convert3letterTo2letter(chgCarrCd, chgFltNbr, isBeforeMigration, isTightVer) + "_" + passengerName;
            }
            // 空文字の場合はnullとする
            if (!StringUtils.isNotEmpty(identifier_g)) {
                // Forces an empty identifier to null so that later null checks treat it the same
                // as one that was never built.
                identifier_g = null;
            }
            // The guest branch reads listData.guest directly; the lookup uses identifier_g, which
            // may be null when fields were missing.
            flightInfoList = listData.guest.flightInfoList;
            selectedFlightInfoVo = listData.guest.flightInfoList.findFlightInfoFromNotification(identifier_g, StringUtils.equals(fltDomIntFlg, "1"));
        }
        // A member identifier takes priority; for guests this is identifier_g, which may be null
        // and is passed on to switchByTransitionType in that case.
        if (identifier_m != null) {
            flightInfoIdentifier = identifier_m;
        } else {
            flightInfoIdentifier = identifier_g;
        }

        // 通知種別
        RemoteNotificationEnum remoteNotificationEnum = RemoteNotificationEnum.findEnum(notification_tap.type);
        // The type code maps to an enum and then to a transition type; an unknown code gives a
        // null transition type, and the method returns after logging.
        DeepLinkVo.TransitionType transitionType = RemoteNotificationEnum.decideTransitionType(remoteNotificationEnum);
        String notificationType = notification_tap.type;
        if (transitionType == null) {
            Logger.d("存在しない通知種別。");
            return;
        }
        // Only TO_EXTERNAL_DOM and TO_TIMELINE are handled, and both share one body; any other
        // transition type leaves the switch without navigating. Inside, the checks run in order:
        // region/domestic mismatch, types 029–031, type 033, promotion category, then a matched or
        // unmatched flight for members or guests.
        switch (transitionType) {
            case TO_EXTERNAL_DOM:
            case TO_TIMELINE:
                // 設定された地区が海外で、保持予約が国内線
                if (!listData.isJapanRegionSelected && StringUtils.isNotEmpty(fltDomIntFlg) && fltDomIntFlg.equals("1")) {
                    // Runs first, before any type check: an overseas region setting with a
                    // domestic flag of "1" always opens the reservation screen, whatever the
                    // notification type or URL.
                    Logger.d("【通知受信処理】: ExampleAirアプリの地区設定が海外地区で、保持予約・内際判定フラグが国内 予約一覧画面へ遷移");
                    openWebView(isTransitional, isAfterMigration, null, member, fltDomIntFlg);
                    break;
                }
                // 【通知受信処理】通知種別 : 029〜031
                if (StringUtils.isNotEmpty(notificationType) && (notificationType.equals("029") || notificationType.equals("030") || notificationType.equals("031"))) {
                    // 識別子が無い場合、遷移種別に従って遷移する
                    if (identifier_m == null && identifier_g == null) {
                        // Both identifiers can be null only for a guest missing a required field,
                        // since a member always gets identifier_m; the fallback then calls
                        // switchByTransitionType with a null flight and a null identifier.
                        Logger.d("【通知受信処理】: SFMCから受信した情報に不備があり、設定された遷移先へ遷移\nurl = " + url + "\nflightInfoIdentifier = null" + "\ntransitionType = " + transitionType.name());
                        if (!switchByTransitionType(transitionType, null, flightInfoIdentifier)) {
                            Logger.d("【通知受信処理】: SFMCから受信した情報に不備があり、遷移不可\nurl = " + url + "\nflightInfoIdentifier = null" + "\ntransitionType = " + transitionType.name());
                        }
                        break;
                    }
                    // URLが設定されていれば、URLへ遷移する
                    if (StringUtils.isNotEmpty(url)) {
                        // For types 029–031 with identifiers present, a URL wins over flight
                        // matching; if tryChangeScreenUrl fails, switchByTransitionType is tried
                        // with no FlightInfoVo, only the identifier.
                        Logger.d("【通知受信処理】: 通知識別(029〜031)に該当、設定されたURLへ遷移 url = " + url);
                        if (!tryChangeScreenUrl(url)) {
                            Logger.d("【通知受信処理】: SFMCから受信した情報に不備があり、設定された遷移先へ遷移\nurl = " + url + "\nflightInfoIdentifier = " + flightInfoIdentifier + "\ntransitionType = " + transitionType.name());
                            if (!switchByTransitionType(transitionType, null, flightInfoIdentifier)) {
                                Logger.d("【通知受信処理】: SFMCから受信した情報に不備があり、遷移不可\nurl = " + url + "\nflightInfoIdentifier = " + flightInfoIdentifier + "\ntransitionType = " + transitionType.name());
                            }
                        }
                        break;
                    } else {
                        // URL無し: 予約情報と紐付けば搭乗日に応じた画面、紐付かなければ運航の見通し画面へ
                        FlightInfoVo flightInfoVo = flightInfoList.findFlightInfoFromNotification(flightInfoIdentifier, StringUtils.equals(fltDomIntFlg, "1"));
                        // Looks the flight up again with the same identifier and flag used for
                        // selectedFlightInfoVo; no match sends the user to the service-info page.
                        if (flightInfoVo != null) {
                            String depApoCd = flightInfoVo.depAirportCode;
                            String arrApoCd = flightInfoVo.arrAirportCode;

                            LocalTime board = flightInfoVo.getBoardLocalTime();

                            // 本日と搭乗日の差 (運行状況画面遷移で使用)
                            int diffDay = LocalTime.floorTime(LocalTime.createJst(System.currentTimeMillis())).totalDays - board.totalDays;

                            Logger.d("【通知受信処理】: 通知識別(029〜031)に該当、URL無し " + (member != null ? "会員" : "ゲスト") + " 予約情報との紐付け成功 " + "出発地 = " + depApoCd + " / 到着地 = " + arrApoCd + " / 搭乗日 = " + board.toString_YYYYMMDD() + " / 今日 = " + LocalTime.createJst(System.currentTimeMillis()).toString_YYYYMMDD() + " / diffDay = " + diffDay);

                            // diffDay is today's floored JST day count minus the boarding day
                            // count, so boarding tomorrow gives -1, today 0 and yesterday 1. These
                            // map to the route parameter "2", "1" and "0": for example, today's
                            // flight gives diffDay 0 and the string "1". The last argument is true
                            // when Japanese is not the selected language.
                            if (-1 <= diffDay && diffDay <= 1) {    // 搭乗日が翌日 / 当日 / 前日
                                WebParam webParam = WebParams.createJpDomFlightStatusWebParam4Route(
                                        depApoCd,
                                        arrApoCd,
                                        String.valueOf(diffDay == -1 ? 2 : diffDay == 0 ? 1 : 0),
                                        !listData.isJapaneseSelected);

                                Logger.d("【通知受信処理】: 通知識別(029〜031)に該当、URL無し 運行情報 / 発着案内検索画面へ遷移 ");
                                if (!tryChangeScreenWebParams(webParam)) {
                                    Logger.d("【通知受信処理】: 通知識別(029〜031)に該当、URL無し 運行情報 / 発着案内検索画面への遷移失敗 ");
                                }
                            } else if (diffDay < -1) {
                                // Boarding two or more days ahead (diffDay -2 or lower) opens the
                                // service-info page.
                                Logger.d("【通知受信処理】: 通知識別(029〜031)に該当、URL無し 運航の見通し画面へ遷移 ");
                                openUrl_Service_Info_Link_Dom();
                            } else {
                                // Boarding two or more days in the past (diffDay 2 or higher)
                                // opens the same service-info page as the far-future case.
                                Logger.d("【通知受信処理】: 通知識別(029〜031)に該当、URL無し 運航の見通し画面へ遷移 ");
                                openUrl_Service_Info_Link_Dom();

                            }
                        } else {
                            // 予約情報と紐付かない場合は運航の見通し画面へ遷移
                            Logger.d("【通知受信処理】: 通知識別(029〜031)に該当、URL無し 予約情報との紐付け失敗 運航の見通し画面へ遷移 ");
                            openUrl_Service_Info_Link_Dom();
                        }
                        break;
                    }
                }
                // 【通知受信処理】通知種別 : 033
                if (StringUtils.isNotEmpty(notificationType) && notificationType.equals("033")) {
                    // Type 033 never uses flight matching: a URL is tried first with
                    // switchByTransitionType as fallback, and without a URL the reservation screen
                    // opens.
                    if (StringUtils.isNotEmpty(url)) {
                        //   受信した通知に登録されたURLに遷移する
                        Logger.d("【通知受信処理】: 通知識別(033)に該当、設定されたURLへ遷移 url = " + url);
                        if (!tryChangeScreenUrl(url)) {
                            Logger.d("【通知受信処理】: SFMCから受信した情報に不備があり、設定された遷移先へ遷移\nurl = " + url + "\nflightInfoIdentifier = " + flightInfoIdentifier + "\ntransitionType = " + transitionType.name());
                            if (!switchByTransitionType(transitionType, null, flightInfoIdentifier)) {
                                Logger.d("【通知受信処理】: SFMCから受信した情報に不備があり、遷移不可\nurl = " + url + "\nflightInfoIdentifier = " + flightInfoIdentifier + "\ntransitionType = " + transitionType.name());
                            }
                        }
                        break;
                    } else {
                        Logger.d("【通知受信処理】: 通知識別(033)に該当 URL無し 予約一覧画面へ遷移");
                        //   受信した通知からURLが取得できない場合は予約一覧画面へ
                        openWebView(isTransitional, isAfterMigration, null, member, fltDomIntFlg);
                        break;
                    }
                }
                //会員の場合
                final RemoteNotificationEnum.Category category = RemoteNotificationEnum.getCategory(remoteNotificationEnum);
                // Both member and guest paths first send promotion-category notifications to
                // transitionGeneralNotification, which falls back to the timeline or home instead
                // of switchByTransitionType.
                if (member != null) {
                    if (category == RemoteNotificationEnum.Category.PROMOTION) {
                        transitionGeneralNotification(selectedFlightInfoVo, url, transitionType);
                        break;
                    }
                    if (selectedFlightInfoVo != null) {
                        // Every path inside this matched-flight block ends in break, so the URL
                        // checks after it run only when no flight matched.
                        if (selectedFlightInfoVo.statusCode.equals(FlightInfoStatusCodeEnum.TK)) {
                            // SFMCから受信した情報と、最新情報(TK便)の紐付け成功、設定されたURLへ遷移
                            if (StringUtils.isNotEmpty(url)) {
                                createBuilder4Sjis(url);
                                Logger.d("【通知受信処理】: SFMCから受信した情報と、最新情報(TK便)の紐付け成功、設定されたURLへ遷移 url = " + url);
                                if (!tryChangeScreenUrl(url)) {
                                    Logger.d("【通知受信処理】: SFMCから受信した情報に不備があり、設定された遷移先へ遷移\nurl = " + url + "\nflightInfoIdentifier = " + selectedFlightInfoVo.identifier + "\ntransitionType = " + transitionType.name());
                                    if (!switchByTransitionType(transitionType, null, flightInfoIdentifier)) {
                                        Logger.d("【通知受信処理】: SFMCから受信した情報に不備があり、遷移不可\nurl = " + url + "\nflightInfoIdentifier = " + selectedFlightInfoVo.identifier + "\ntransitionType = " + transitionType.name());
                                    }
                                }
                                break;
                            } else {
                                // SFMCから受信した情報と、最新情報(TK便)の紐付け成功、 URL無し TK便のタイムラインへ遷移
                                Logger.d("【通知受信処理】: SFMCから受信した情報と、最新情報(TK便)の紐付け成功、 URL無し TK便のタイムラインへ遷移 flightInfo.identifier = " + selectedFlightInfoVo.identifier);
                                // When there is no URL, the matched TK flight's timeline is tried
                                // first. On failure, switchByTransitionType gets the flight
                                // itself, so its identifier and pitFlag can pick a web page.
                                if (!tryChangeScreen(MainScreenEnum.EXTRA_TIMELINE, ExtraTimelineFragment.createArgs(selectedFlightInfoVo.identifier))) {
                                    Logger.d("【通知受信処理】: SFMCから受信した情報に不備があり、設定された遷移先へ遷移\nurl = " + url + "\nflightInfoIdentifier = " + selectedFlightInfoVo.identifier + "\ntransitionType = " + transitionType.name());
                                    if (!switchByTransitionType(transitionType, selectedFlightInfoVo, flightInfoIdentifier))
                                        Logger.d("【通知受信処理】: SFMCから受信した情報に不備があり、遷移不可\nurl = " + url + "\nflightInfoIdentifier = " + selectedFlightInfoVo.identifier + "\ntransitionType = " + transitionType.name());
                                    break;
                                } else {
                                    break;
                                }
                            }
                        } else {
                            // flightInfo != null (TK便では無い)
                            // 【通知受信処理】 設定されたURLへ遷移、 URLが無ければタイムラインへ遷移
                            if (StringUtils.isNotEmpty(url)) {
                                //   受信した通知と、アプリ内部の保持情報の紐付け成功、設定されたURLへ遷移
                                Logger.d("【通知受信処理】: SFMCから受信した情報と、アプリ内部の保持情報の紐付け成功、設定されたURLへ遷移 url = " + url);
                                // For a matched flight whose status is not TK, a URL is tried
                                // before the timeline; on failure the fallback also receives the
                                // matched flight.
                                if (!tryChangeScreenUrl(url)) {
                                    Logger.d("【通知受信処理】: SFMCから受信した情報に不備があり、設定された遷移先へ遷移\nurl = " + url + "\nflightInfoIdentifier = " + selectedFlightInfoVo.identifier + "\ntransitionType = " + transitionType.name());
                                    if (!switchByTransitionType(transitionType, selectedFlightInfoVo, flightInfoIdentifier))
                                        Logger.d("【通知受信処理】: SFMCから受信した情報に不備があり、遷移不可\nurl = " + url + "\nflightInfoIdentifier = " + selectedFlightInfoVo.identifier + "\ntransitionType = " + transitionType.name());
                                    break;
                                } else {
                                    break;
                                }
                            } else {
                                //   受信した通知と、アプリ内部の保持情報の紐付け成功、URL無し (タイムラインへ遷移)
                                Logger.d("【通知受信処理】: SFMCから受信した情報と、アプリ内部の保持情報の紐付け成功、TK便更新無し URL無し タイムラインへ遷移 flightInfo.identifier = " + selectedFlightInfoVo.identifier);
                                // For a non-TK match without a URL, the timeline uses the matched
                                // flight's own identifier, which may differ from the built
                                // identifier_m.
                                if (!tryChangeScreen(MainScreenEnum.EXTRA_TIMELINE, ExtraTimelineFragment.createArgs(selectedFlightInfoVo.identifier))) {
                                    Logger.d("【通知受信処理】: SFMCから受信した情報に不備があり、設定された遷移先へ遷移\nurl = " + url + "\nflightInfoIdentifier = " + selectedFlightInfoVo.identifier + "\ntransitionType = " + transitionType.name());
                                    if (!switchByTransitionType(transitionType, selectedFlightInfoVo, flightInfoIdentifier)) {
                                        Logger.d("【通知受信処理】: SFMCから受信した情報に不備があり、遷移不可\nurl = " + url + "\nflightInfoIdentifier = " + selectedFlightInfoVo.identifier + "\ntransitionType = " + transitionType.name());
                                    }
                                }
                                break;
                            }
                        }
                    }
                    // Reached only when no flight matched. A URL that opens leaves the switch
                    // through the final break. Without a URL, the reservation screen opens; the
                    // log counts available domestic flights only to describe the case.
                    if (StringUtils.isNotEmpty(url)) {
                        // SFMCから受信した情報と、 最新情報(TK便)の紐付け失敗、設定されたURLへ遷移
                        Logger.d("【通知受信処理】: SFMCから受信した情報と、最新情報(TK便)の紐付けに失敗、設定されたURLへ遷移 url = " + url);
                        if (!tryChangeScreenUrl(url)) {
                            Logger.d("【通知受信処理】: SFMCから受信した情報に不備があり、設定された遷移先へ遷移\nurl = " + url + "\nflightInfoIdentifier = " + flightInfoIdentifier + "\ntransitionType = " + transitionType.name());
                            if (!switchByTransitionType(transitionType, null, flightInfoIdentifier))
                                Logger.d("【通知受信処理】: SFMCから受信した情報に不備があり、遷移不可\nurl = " + url + "\nflightInfoIdentifier = " + flightInfoIdentifier + "\ntransitionType = " + transitionType.name());
                            break;
                        }
                    } else {
                        // SFMCから受信した情報と、最新情報(TK便)の紐付け失敗、URL無し 予約一覧画面へ遷移
                        Logger.d("【通知受信処理】: SFMCから受信した情報と、最新情報(TK便)の紐付けに失敗 URL無し 予約一覧画面へ遷移 identifier = " + (flightInfoList == null || flightInfoList.findAvailableDomFlightInfos(System.currentTimeMillis()) == null || flightInfoList.findAvailableDomFlightInfos(System.currentTimeMillis()).length == 0 ? "直近の予約なし" : flightInfoIdentifier));
                        // Every call to openWebView in this class passes null for the flight, so
                        // its isDomRmApplied check never applies here.
                        openWebView(isTransitional, isAfterMigration, null, member, fltDomIntFlg);
                        break;
                    }
                } else {
                    //会員以外の時
                    if (category == RemoteNotificationEnum.Category.PROMOTION) {
                        // Guests follow the member order: promotion first, then a matched flight
                        // (URL before timeline), then an unmatched one.
                        transitionGeneralNotification(selectedFlightInfoVo, url, transitionType);
                        break;
                    }

                    // Unlike the member path there is no TK status check: any matched flight goes
                    // to its URL, or to its timeline when there is none, each with a
                    // switchByTransitionType fallback that receives the flight.
                    if (selectedFlightInfoVo != null) {
                        // 設定されたURLへ遷移
                        if (StringUtils.isNotEmpty(url)) {
                            //   受信した通知と、アプリ内部の保持情報の紐付け成功、設定されたURLへ遷移
                            Logger.d("【通知受信処理】: SFMCから受信した情報と、アプリ内部の保持情報の紐付けに成功、設定されたURLへ遷移 url = " + url);
                            if (!tryChangeScreenUrl(url)) {
                                Logger.d("【通知受信処理】: SFMCから受信した情報に不備があり、設定された遷移先へ遷移\nurl = " + url + "\nflightInfoIdentifier = " + selectedFlightInfoVo.identifier + "\ntransitionType = " + transitionType.name());
                                if (!switchByTransitionType(transitionType, selectedFlightInfoVo, flightInfoIdentifier))
                                    Logger.d("【通知受信処理】: SFMCから受信した情報に不備があり、遷移不可\nurl = " + url + "\nflightInfoIdentifier = " + selectedFlightInfoVo.identifier + "\ntransitionType = " + transitionType.name());
                            }
                            break;
                        } else {    // url == null
                            // タイムラインへ遷移
                            //   受信した通知と、アプリ内部の保持情報の紐付け成功、URLなし
                            Logger.d("【通知受信処理】: SFMCから受信した情報と、アプリ内部の保持情報の紐付けに成功 URL無し タイムラインへ遷移 flightInfo.identifier = " + selectedFlightInfoVo.identifier);
                            if (!tryChangeScreen(MainScreenEnum.EXTRA_TIMELINE, ExtraTimelineFragment.createArgs(selectedFlightInfoVo.identifier))) {
                                Logger.d("【通知受信処理】: SFMCから受信した情報に不備があり、設定された遷移先へ遷移\nurl = " + url + "\nflightInfoIdentifier = " + selectedFlightInfoVo.identifier + "\ntransitionType = " + transitionType.name());
                                if (!switchByTransitionType(transitionType, selectedFlightInfoVo, flightInfoIdentifier))
                                    Logger.d("【通知受信処理】: SFMCから受信した情報に不備があり、遷移不可\nurl = " + url + "\nflightInfoIdentifier = " + selectedFlightInfoVo.identifier + "\ntransitionType = " + transitionType.name());
                            }
                            break;
                        }
                    }
                    // 設定されたURLへ遷移
                    if (StringUtils.isNotEmpty(url)) {
                        //    受信した通知と、アプリ内部の保持情報の紐付け失敗、設定されたURLへ遷移
                        Logger.d("【通知受信処理】: SFMCから受信した情報と、アプリ内部の保持情報の紐付けに失敗、設定されたURLへ遷移 url = " + url);
                        // Reached only when no guest flight matched; a failed URL falls back to
                        // switchByTransitionType with only the possibly null guest identifier.
                        if (!tryChangeScreenUrl(url)) {
                            Logger.d("【通知受信処理】: SFMCから受信した情報に不備があり、設定された遷移先へ遷移\nurl = " + url + "\nflightInfoIdentifier = " + flightInfoIdentifier + "\ntransitionType = " + transitionType.name());
                            if (!switchByTransitionType(transitionType, null, flightInfoIdentifier))
                                Logger.d("【通知受信処理】: SFMCから受信した情報に不備があり、遷移不可\nurl = " + url + "\nflightInfoIdentifier = " + flightInfoIdentifier + "\ntransitionType = " + transitionType.name());
                            break;
                        }
                    } else {
                        //     受信した通知と、アプリ内部の保持情報の紐付け失敗、URL無し 予約一覧画面へ遷移
                        Logger.d("【通知受信処理】: SFMCから受信した情報と、アプリ内部の保持情報の紐付けに失敗、URL無し 予約一覧画面へ遷移");
                        // Passes null for the member explicitly; openWebView then chooses a guest
                        // screen.
                        openWebView(isTransitional, isAfterMigration, null, null, fltDomIntFlg);
                        break;
                    }
                }
                // Ends the shared TO_EXTERNAL_DOM/TO_TIMELINE body for paths that did not break
                // earlier, such as a member or guest URL that opened.
                break;
        }
    }

    /**
     * Navigation for promotion-category notifications, with the order URL, then timeline when a
     * flight matched, then home. Home is the last resort both when the URL fails with no flight
     * and when the timeline fails; the transition type is used only in log text.
     */
    private void transitionGeneralNotification(FlightInfoVo flightInfoVo, String url, DeepLinkVo.TransitionType transitionType) {
        if (StringUtils.isNotEmpty(url)) {
            // 設定されたURLに遷移
            if (!tryChangeScreenUrl(url)) {
                if (flightInfoVo != null) {
                    Logger.d("【通知受信処理】: SFMCから受信した情報と、アプリ内部の保持情報の紐付け成功、URL無し タイムラインへ遷移 flightInfo.identifier = " + flightInfoVo.identifier);
                    if (!tryChangeScreen(MainScreenEnum.EXTRA_TIMELINE, ExtraTimelineFragment.createArgs(flightInfoVo.identifier))) {
                        Logger.d("【通知受信処理】: SFMCから受信した情報に不備があり、ホーム画面へ遷移\nurl = " + url + "\nflightInfoIdentifier = " + flightInfoVo.identifier + "\ntransitionType = " + transitionType.name());
                        tryChangeScreen(MainScreenEnum.NAVI_HOME);
                    }
                } else {
                    Logger.d("【通知受信処理】: SFMCから受信した情報と、アプリ内部の保持情報の紐付け失敗、URL無し ホームへ遷移");
                    tryChangeScreen(MainScreenEnum.NAVI_HOME);
                }
            } else {
                Logger.d("【通知受信処理】: 設定されたURLへ遷移 url = " + url);
            }
        } else if (flightInfoVo != null) {
            Logger.d("【通知受信処理】: SFMCから受信した情報と、アプリ内部の保持情報の紐付け成功、URL無し タイムラインへ遷移 flightInfo.identifier = " + flightInfoVo.identifier);
            if (!tryChangeScreen(MainScreenEnum.EXTRA_TIMELINE, ExtraTimelineFragment.createArgs(flightInfoVo.identifier))) {
                Logger.d("【通知受信処理】: SFMCから受信した情報に不備があり、ホーム画面へ遷移\nurl = " + url + "\nflightInfoIdentifier = " + flightInfoVo.identifier + "\ntransitionType = " + transitionType.name());
                tryChangeScreen(MainScreenEnum.NAVI_HOME);
            }
        } else {
            Logger.d("【通知受信処理】: SFMCから受信した情報と、アプリ内部の保持情報の紐付け失敗、URL無し ホームへ遷移");
            tryChangeScreen(MainScreenEnum.NAVI_HOME);
        }
    }

    /**
     * 3コードを2コードに変換
     *
     * @param chgCarrCd 会社コード
     * @param chgFltNbr 便番号
     * @return 会社コード + 4桁便番号
     */
    private String convert3letterTo2letter(String chgCarrCd, String chgFltNbr, boolean isBeforeMigration, boolean isTightVer) {
        // The number is padded before the carrier check, so an empty carrier returns an empty
        // string even with a valid number; for example, flight "12" gives "0012", matching the
        // four-digit form in the doc comment.
        String fltNbr = Util.leftPad(chgFltNbr, 4, '0');
        if (StringUtils.isEmpty(chgCarrCd)) {
            return "";
        }
        // Codes are kept as given before migration or when isTightVer is false; for example, a
        // three-letter code with flight "12" gives that code plus "0012".
        if (isBeforeMigration || !isTightVer) { // 会社コードを変換しない状態
            return chgCarrCd + fltNbr;
        } else if (chgCarrCd.length() == 2) {
            return chgCarrCd + fltNbr;
        } else if (chgCarrCd.equals("JAL")) {
            return "JL" + fltNbr;
        } else if (chgCarrCd.equals("RAC") || chgCarrCd.equals("JTA")) {
            return "NU" + fltNbr;
        } else {
            // Any other code of length other than two, once conversion applies, returns an empty
            // string, so the built identifier ends with an underscore and nothing after it.
            return "";
        }
    }

    /**
     * @param transitionType      {@link DeepLinkVo.TransitionType}
     * @param flightInfoIdentifier 便の識別子
     */
    private boolean switchByTransitionType(DeepLinkVo.TransitionType transitionType, FlightInfoVo flightInfo, String flightInfoIdentifier) {
        // A supplied flight overrides the passed identifier, so callers that have a FlightInfoVo
        // do not need a matching string. Returns true only when tryChangeScreen reports success.
        if (flightInfo != null) {
            flightInfoIdentifier = flightInfo.identifier;
        }
        switch (transitionType) {
            case TO_EXTERNAL_DOM:
                // An identifier alone is not enough for this transition type: with a null flight,
                // the pitFlag check below fails and the method returns false at the end.
                if ((StringUtils.isEmpty(flightInfoIdentifier) && (flightInfo == null))) {
                    Logger.d("TO_EXTERNAL_DOM:表示する便が渡されていない.");
                    return false;
                }

                // pitFlag "1", "2" and "3" each select their own data source (findDom24Hour,
                // findDom24HourTcm, findDom24HourCounter), and that source's URL must be non-null.
                // Any other flag, or a missing source or URL, falls through and returns false.
                if ((flightInfo != null) && (StringUtils.equals(flightInfo.pitFlag, "1") || StringUtils.equals(flightInfo.pitFlag, "2") || StringUtils.equals(flightInfo.pitFlag, "3"))) {
                    final Dom24hour dom24hour = flightInfo.findDom24Hour();
                    final Dom24hourTcm dom24hourTcm = flightInfo.findDom24HourTcm();
                    final Dom24hourCounter dom24hourCounter = flightInfo.findDom24HourCounter();

                    if (dom24hour != null && (StringUtils.equals(flightInfo.pitFlag, "1")) && dom24hour.url != null) {
                        Logger.d("TO_EXTERNAL_DOM: 国内線 タッチ&ゴー可能.");
                        WebParam webParam = WebParams.createNotificationUrl(dom24hour.url);
                        return tryChangeScreen(MainScreenEnum.WEB, ExtraWebFragment.createArgs(webParam));

                    } else if (dom24hourTcm != null && (StringUtils.equals(flightInfo.pitFlag, "2")) && dom24hourTcm.url != null) {
                        Logger.d("TO_EXTERNAL_DOM: 国内線 チェックイン機可能.");
                        WebParam webParam = WebParams.createNotificationUrl(dom24hourTcm.url);
                        return tryChangeScreen(MainScreenEnum.WEB, ExtraWebFragment.createArgs(webParam));
                    } else if (dom24hourCounter != null && (StringUtils.equals(flightInfo.pitFlag, "3")) && dom24hourCounter.url != null) {
                        Logger.d("TO_EXTERNAL_DOM: 国内線 カウンター可能.");
                        WebParam webParam = WebParams.createNotificationUrl(dom24hourCounter.url);
                        return tryChangeScreen(MainScreenEnum.WEB, ExtraWebFragment.createArgs(webParam));
                    }
                }
                // Leaving this case means no matching URL was found, so the caller's fallback log
                // is written.
                break;

            case TO_TIMELINE:
                // Only the identifier is needed here; after the override above it is non-empty
                // whenever the flight has an identifier.
                if (StringUtils.isEmpty(flightInfoIdentifier) && flightInfo == null) {
                    Logger.d("TO_TIMELINE:表示する便が渡されていない.");
                    return false;
                }
                // An empty identifier on a non-null flight skips the timeline and returns false.
                if (StringUtils.isNotEmpty(flightInfoIdentifier)) {
                    return tryChangeScreen(MainScreenEnum.EXTRA_TIMELINE, ExtraTimelineFragment.createArgs(flightInfoIdentifier));
                }
                break;

            default:
                break;
        }
        // Reached for unhandled transition types and for cases that found nothing to open; callers
        // treat false as a failed transition.
        return false;
    }

    /**
     * Chooses the reservation screen from the flag and migration state: "2" opens the
     * international reservation via the view model. Otherwise, when transitional, a DOM-RM screen
     * opens only if the flight has isDomRmApplied true, which never happens here since callers
     * pass a null flight. After migration, DOM-RM screens open; before migration, the earlier
     * screens. Each branch picks the member or guest variant from the member argument.
     */
    private void openWebView(boolean isTransitional, boolean isAfterMigration, FlightInfoVo flightInfo, Member member, String intFlightFlg) {
        // The international check comes before the migration checks, so migration state does not
        // affect a "2" flag. The language code from the app locale picks the UTM campaign details
        // passed along.
        if (StringUtils.isNotEmpty(intFlightFlg) && intFlightFlg.equals("2")) {
            // 国際線
            final String lang = AppLocales.getLanguageCodeByAppLocale(AppLocales.getLocale(getResources()));
            final WebParams.UtmCampaign utmCampaign = WebParams.getUtmCampaignsParamDetail(lang);
            Logger.d("【通知受信処理】: 国際線 " + (member != null ? "会員:予約一覧" : "ゲスト:予約検索") + "画面へ遷移");
            mViewModel.openIntReservation(lang, utmCampaign);
            return;
        }
        // isTransitional and isAfterMigration come from comparing one RmDateEnum result, so they
        // are never both true; isAfterMigration in the inner condition is therefore always false
        // on this path.
        if (isTransitional) {
            if (isAfterMigration || (flightInfo != null && BooleanUtils.isTrue(flightInfo.isDomRmApplied))) {
                //会員の時
                if (member != null) {
                    openUrl_DomRm_Reservation_Member(member);
                } else {
                    openUrl_DomRm_Reservation_Guest();
                }
            } else {
                // 移行前の予約画面
                if (member != null) {
                    openUrl_Reservation_Member(member);
                } else {
                    openUrl_Reservation_Guest();
                }
            }
        } else if (isAfterMigration) {
            // DOM-RM移行後の予約画面
            if (member != null) {
                openUrl_DomRm_Reservation_Member(member);
            } else {
                openUrl_DomRm_Reservation_Guest();
            }
        } else {
            // 移行前の予約画面
            if (member != null) {
                openUrl_Reservation_Member(member);
            } else {
                openUrl_Reservation_Guest();
            }
        }
    }

    /**
     * Builds a POST WebParam for the URL through WebParam.Builder.createBuilder4Sjis and
     * buildPost, and returns it to the caller.
     */
    private WebParam createBuilder4Sjis(String url) {
        final WebParam.Builder builder;
        builder = WebParam.Builder.createBuilder4Sjis(url);
        return builder.buildPost();
    }
}
