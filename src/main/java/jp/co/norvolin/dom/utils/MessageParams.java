/*
 * Builds the MessageParam values that the dialogs are shown from, each through
 * MessageParam.Builder with a tag, a title and message (as string resource ids or ready text),
 * buttons and, for some, a request code, a list of items and a Bundle extra. Fixed dialogs are
 * static final instances, built once when the class is initialised and shared by every caller.
 * Dialogs that depend on input are built anew by static factory methods. Error codes and joined
 * validation messages are resolved to text first, then passed to the builder. Extras come from
 * static helpers on fragments and value classes, and some factories return null when no dialog
 * applies, so callers must check before showing.
 */
package jp.co.norvolin.dom.utils;

import jp.co.norvolin.dom.App;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.constants.VariantConstants;
import jp.co.norvolin.dom.enums.PendingActionReloginEnum;
import jp.co.norvolin.dom.exceptions.ImplementationException;
import jp.co.norvolin.dom.fragments.ExtraSakitokuFragment;
import jp.co.norvolin.dom.fragments.HomeJpFragment;
import jp.co.norvolin.dom.fragments.ReservationJpDomFragment;
import jp.co.norvolin.dom.fragments.TimelineFragment;
import jp.co.norvolin.dom.fragments.VacancyJpDomSakitokuFragment;
import jp.co.norvolin.dom.fragments.VacancyJpIntOneWayRoundTripFragment;
import jp.co.norvolin.dom.vos.FlightInfoVo;
import jp.co.norvolin.dom.vos.MediaFavoriteVo;

import org.apache.commons.lang3.StringUtils;

/**
 * Holds only static members, and the private constructor below keeps it from being instantiated.
 */
public class MessageParams {
    /**
     * Used only by RESERVATION_GUEST_UNMATCH_TICKET_NUMBER; the other dialogs either take the
     * request code from the caller or reuse a string resource id as the code, as the
     * location-permission and GPS constants do.
     */
    private static final int REQUEST_CODE_QR_ERROR_DIALOG = 2;

    /**
     * Tags handed to the builder. Several are shared by more than one dialog, so a tag alone does
     * not always identify which dialog was built.
     */
    private static final String TAG_CHANGE_PASSWORD_REMIND = "TAG_CHANGE_PASSWORD_REMIND";
    private static final String TAG_CLOSE_WEBVIEW_ALERT = "TAG_CLOSE_WEBVIEW_ALERT";
    private static final String TAG_NOTIFICATION_ALL_DELETE = "TAG_NOTIFICATION_ALL_DELETE";
    private static final String TAG_NOTIFICATION_ALL_READ = "TAG_NOTIFICATION_ALL_READ";
    private static final String TAG_MEMBER_LOG_OUT = "TAG_MEMBER_LOG_OUT";
    private static final String TAG_GUEST_RESERVATION_DELETE = "TAG_GUEST_RESERVATION_DELETE";
    private static final String TAG_INT_PASSENGER_ERROR = "TAG_INT_PASSENGER_ERROR";
    private static final String TAG_DOM_PASSENGER_ERROR = "TAG_DOM_PASSENGER_ERROR";

    /**
     * Shared by the general error constants, by messageTemporarilyUnavailable and by the in-flight
     * Wi-Fi unavailable dialog. All of them carry this same tag.
     */
    private static final String TAG_COMMON_ERROR = "TAG_COMMON_ERROR";
    private static final String TAG_GET_BARCODE_ERROR = "TAG_GET_BARCODE_ERROR";
    private static final String TAG_SEAT_SELECT_CHANGE = "TAG_SEAT_SELECT_CHANGE";

    /**
     * Shared by both mobile ticket flag variants of the check-in dialog.
     */
    private static final String TAG_WEB_CHECK_IN = "TAG_WEB_CHECK_IN";
    private static final String TAG_JALOALO_CARD_CLOSE = "TAG_JALOALO_CARD_CLOSE";

    private static final String TAG_VACANCY_INT_LANGUAGE = "TAG_VACANCY_INT_LANGUAGE";
    private static final String TAG_RM_NOTICE = "TAG_RM_NOTICE";
    /**
     * Shared by messageJpDomAwardOpenjaw and messageJpDomAwardPassengerReset.
     */
    private static final String TAG_JP_DOM_AWARD_OPENJAW = "TAG_JP_DOM_AWARD_OPENJAW";

    private static final String TAG_TOUR_INT_LANGUAGE = "TAG_TOUR_INT_LANGUAGE";

    private static final String TAG_INFLIGHT_CONFIRM_UNPAIRING = "TAG_INFLIGHT_CONFIRM_UNPAIRING";
    private static final String TAG_INFLIGHT_WIFI_SETTING = "TAG_INFLIGHT_WIFI_SETTING";
    /**
     * Shared by the four in-flight no-media constants, by every dialog built through
     * messageInFlightError, and by the pairing-service and seat-announcement dialogs.
     */
    private static final String TAG_INFLIGHT_ERROR = "TAG_INFLIGHT_ERROR";
    private static final String TAG_ADD_FAVORITE_LIST = "TAG_ADD_FAVORITE_LIST";

    /**
     * Private so that the class is used only through its static members.
     */
    private MessageParams() {
    }

    // 通信エラー(ネットワーク未接続) ダイアログ
    public static final MessageParam NETWORK_NOT_CONNECTED = new MessageParam.Builder(TAG_COMMON_ERROR)
            .title(R.string.msg_title_network_not_connected)
            .message(R.string.msg_message_please_use_in_where_can_connect_to_internet)
            .positiveButton(R.string.button_ok)
            .build();
    // 通信エラー(ネットワーク未接続) ダイアログ
    public static MessageParam messageNetworkNotConnected() {
        // Returns the same shared instance on every call, rather than building a new one.
        return NETWORK_NOT_CONNECTED;
    }

    // 一時利用不可 ダイアログ
    public static final MessageParam TEMPORARILY_UNAVAILABLE = new MessageParam.Builder(TAG_COMMON_ERROR)
            .title(R.string.msg_title_temporarily_unavailable)
            .message(R.string.msg_message_please_retry_later)
            .positiveButton(R.string.button_ok)
            .build();

    // 一時利用不可（エラーコード付き） ダイアログ
    public static MessageParam messageTemporarilyUnavailable(String errorCode) {
        // Resolves the message to text now through the application instance, because the error
        // code must be appended to a ready string rather than to a resource id.
        String message = App.getInstance().getString(R.string.msg_message_please_retry_later);
        // A null errorCode leaves the message as is; otherwise the code is appended in
        // parentheses. For example, message text M with code E01 becomes "M (E01)".
        return new MessageParam.Builder(TAG_COMMON_ERROR)
                .title(R.string.msg_title_temporarily_unavailable)
                .message(errorCode == null ? message : message + " (" + errorCode + ")")
                .positiveButton(R.string.button_ok)
                .build();
    }

    // 情報取得エラー（後で更新を） ダイアログ
    public static final MessageParam CANNOT_GET_INFO_PLEASE_REFRESH_LATER = new MessageParam.Builder(TAG_COMMON_ERROR)
            .title(R.string.msg_title_failed_to_fetch_flightinfo)
            .message(R.string.msg_message_please_retry_later)
            .positiveButton(R.string.button_ok)
            .build();

    // モバイル搭乗券（同行者）表示エラー ダイアログ
    public static final MessageParam MOBILE_BOARDING_PASS_ERROR = new MessageParam.Builder(TAG_COMMON_ERROR)
            .title(R.string.msg_title_failed_to_get_barcode)
            .message(R.string.msg_message_failed_to_get_barcode)
            .positiveButton(R.string.button_ok)
            .build();

    // 原因不明エラー ダイアログ
    public static final MessageParam CAUSE_UNKNOWN_ERROR_PLEASE_RETRY_LATER = new MessageParam.Builder(TAG_COMMON_ERROR)
            .title(R.string.msg_title_cause_unknown_error)
            .message(R.string.msg_message_please_retry_later)
            .positiveButton(R.string.button_ok)
            .build();

    // システムメンテナンス ダイアログ
    public static final MessageParam SYSTEM_MAINTENANCE = new MessageParam.Builder(TAG_COMMON_ERROR)
            .title(R.string.msg_title_system_maintenance)
            .message(R.string.msg_message_system_maintenance)
            .positiveButton(R.string.button_ok)
            .build();

    // ログイン失敗(パスワードエラ―) ダイアログ
    public static final MessageParam LOGIN_FAILED_PASSWORD_ERROR = new MessageParam.Builder(TAG_COMMON_ERROR)
            .title(R.string.msg_title_failed_jmb_password)
            .message(R.string.msg_message_failed_jmb_password)
            .positiveButton(R.string.button_ok)
            .build();

    // 新パスワードリクエストエラー ダイアログ
    public static final MessageParam LOGIN_REVOKED_PASSWORD_ERROR = new MessageParam.Builder(TAG_COMMON_ERROR)
            .title(R.string.msg_title_revoked_jmb_password)
            .message(R.string.msg_message_revoked_jmb_password)
            .positiveButton(R.string.button_ok)
            .build();

    // 新パスワードリクエストエラー ダイアログ
    public static final MessageParam LOGIN_REVOKED_PASSWORD_ERROR_NEW_AUTH = new MessageParam.Builder(TAG_COMMON_ERROR)
            .title(R.string.msg_title_revoked_jmb_password)
            .message(R.string.msg_password_revoke_new_auth)
            .positiveButton(R.string.button_ok)
            .build();

    // ゲスト予約登録エラー ダイアログ
    public static final MessageParam RESERVATION_GUEST_REGISTRATION_ERROR = new MessageParam.Builder(TAG_COMMON_ERROR)
            .title(R.string.msg_title_failed_to_fetch_flightinfo)
            .message(R.string.msg_message_invalid_flightinfo_or_input_error)
            .positiveButton(R.string.button_ok)
            .build();

    // ゲスト予約登録上限エラー ダイアログ
    public static final MessageParam RESERVATION_GUEST_REGISTRATION_LIMIT = new MessageParam.Builder(TAG_COMMON_ERROR)
            .title(R.string.msg_title_failed_to_fetch_flightinfo)
            .message(R.string.msg_message_add_reservation_limit)
            .positiveButton(R.string.button_ok)
            .build();

    // ゲスト予約登録上限エラー（インターナショナル） ダイアログ
    public static final MessageParam RESERVATION_GUEST_REGISTRATION_INT_LIMIT = new MessageParam.Builder(TAG_COMMON_ERROR)
            .title(R.string.msg_title_failed_to_fetch_flightinfo)
            .message(R.string.msg_message_add_reservation_int_limit)
            .positiveButton(R.string.button_ok)
            .build();

    // ゲスト予約登録エコノミー以外のエラー ダイアログ
    public static final MessageParam RESERVATION_GUEST_ECO_ERROR = new MessageParam.Builder(TAG_COMMON_ERROR)
            .title(R.string.msg_title_failed_to_fetch_flightinfo)
            .message(R.string.msg_message_unavailable_flightinfo)
            .positiveButton(R.string.button_ok)
            .build();

    // ゲスト予約フライト情報券番不一致エラー ダイアログ
    public static final MessageParam RESERVATION_GUEST_UNMATCH_TICKET_NUMBER = new MessageParam.Builder(TAG_COMMON_ERROR)
            .title(R.string.msg_title_incorrect_flight_ticket_number)
            .message(R.string.msg_message_get_barcode_retry2)
            .positiveButton(R.string.button_ok)
            .requestCode(REQUEST_CODE_QR_ERROR_DIALOG)
            .build();

    // ゲスト予約フライト情報取得エラー ダイアログ
    public static final MessageParam GET_BARCODE_GUEST_RESERVATION_NOT_FOUND = new MessageParam.Builder(TAG_COMMON_ERROR)
            .title(R.string.msg_title_failed_to_get_barcode_invalid_flightinfo)
            .message(R.string.msg_message_failed_to_get_barcode_invalid_flightinfo)
            .positiveButton(R.string.button_ok)
            .build();

    // 予約取得エラー ダイアログ
    public static final MessageParam RESERVATION_GET_BARCODE_DATA_ERROR = new MessageParam.Builder(TAG_COMMON_ERROR)
            .title(R.string.msg_title_failed_to_get_barcode)
            .message(R.string.msg_message_failed_to_get_barcode)
            .positiveButton(R.string.button_ok)
            .build();

    // ホーム画面フライト情報券番不一致エラー ダイアログ
    public static final MessageParam HOME_UNMATCH_TICKET_NUMBER = new MessageParam.Builder(TAG_COMMON_ERROR)
            .title(R.string.msg_title_incorrect_flight_ticket_number)
            .message(R.string.msg_message_get_barcode_retry1)
            .positiveButton(R.string.button_ok)
            .build();

    // ぶらっと設定_位置情報ランタイムパーミッション(ACCESS_FINE_LOCATION) ダイアログ
    public static final MessageParam MORE_WIFI_PERMISSION_FINE_LOCATION_ERROR = new MessageParam.Builder(TAG_COMMON_ERROR)
            .message(R.string.msg_message_permission_fine_location)
            .positiveButton(R.string.button_setting)
            .negativeButton(R.string.button_cancel)
            .requestCode(R.string.msg_message_permission_fine_location)
            .build();

    // ぶらっと設定_端末のGPS設定 ダイアログ
    public static final MessageParam MORE_WIFI_GPS_SERVICE_ERROR = new MessageParam.Builder(TAG_COMMON_ERROR)
            .message(R.string.msg_message_gps_service)
            .positiveButton(R.string.button_gps_setting)
            .negativeButton(R.string.button_cancel)
            .requestCode(R.string.msg_message_gps_service)
            .build();

    // マスタコード更新エラー ダイアログ
    public static final MessageParam MORE_MASTER_CODE_UPDATE_ERROR = new MessageParam.Builder(TAG_COMMON_ERROR)
            .title(R.string.msg_title_failed_to_update_mastercode)
            .message(R.string.msg_message_failed_to_update_mastercode)
            .positiveButton(R.string.button_ok)
            .build();

    // ゲスト予約登録エラー(スタンバイ取得済み) ダイアログ
    public static final MessageParam RESERVATION_GUEST_UPGRADE_STANDBY_READY_ERROR = new MessageParam.Builder(TAG_COMMON_ERROR)
            .title(R.string.msg_title_failed_to_fetch_flightinfo)
            .message(R.string.msg_message_failed_to_fetch_standby_registered)
            .positiveButton(R.string.button_ok)
            .build();

    // ログアウトの確認 ダイアログ
    public static MessageParam messageMemberLogOut(int requestCode) {
        // Built on each call because the request code comes from the caller. This dialog has no
        // title, only the message and the logout and cancel buttons.
        return new MessageParam.Builder(TAG_MEMBER_LOG_OUT)
                .requestCode(requestCode)
                .message(R.string.dialog_confirm_message_logout)
                .positiveButton(R.string.dialog_confirm_button_logout)
                .negativeButton(R.string.dialog_confirm_button_cancel)
                .build();
    }

    // お知らせ全件削除の確認 ダイアログ
    public static MessageParam messageAllDelete(int requestCode) {
        // Same shape as messageAllRead: the two differ only in tag, title and message ids, and
        // both use the shared OK label on the positive button.
        return new MessageParam.Builder(TAG_NOTIFICATION_ALL_DELETE)
                .requestCode(requestCode)
                .title(R.string.home_notice_delete)
                .message(R.string.home_notice_delete_text)
                .positiveButton(R.string.button_ok)
                .negativeButton(R.string.dialog_confirm_button_cancel)
                .build();
    }

    // お知らせ全件既読の確認 ダイアログ
    public static MessageParam messageAllRead(int requestCode) {
        return new MessageParam.Builder(TAG_NOTIFICATION_ALL_READ)
                .requestCode(requestCode)
                .title(R.string.home_notice_read)
                .message(R.string.home_notice_read_text)
                .positiveButton(R.string.button_ok)
                .negativeButton(R.string.dialog_confirm_button_cancel)
                .build();
    }

    // パスワード変更通知 ダイアログ
    public static MessageParam messageChangePasswordRemind(int requestCode) {
        // Uses dedicated change and cancel labels for the two buttons instead of the shared OK and
        // cancel ids.
        return new MessageParam.Builder(TAG_CHANGE_PASSWORD_REMIND)
                .requestCode(requestCode)
                .title(R.string.change_password_alert_title)
                .message(R.string.change_password_alert_message)
                .positiveButton(R.string.change_password_alert_change)
                .negativeButton(R.string.change_password_alert_cancel)
                .build();
    }

    // Web画面を閉じる際の確認 ダイアログ
    public static MessageParam messageCloseWebViewAlert(int requestCode) {
        // The positive button carries the keep-page label and the negative one carries the
        // leave-page label. This is the reverse of the other confirmations here, where the
        // positive button is the action.
        return new MessageParam.Builder(TAG_CLOSE_WEBVIEW_ALERT)
                .requestCode(requestCode)
                .message(R.string.browser_close_alert_message)
                .positiveButton(R.string.browser_close_alert_keep_page)
                .negativeButton(R.string.browser_close_alert_leave_page)
                .build();
    }

    // 予約削除 ダイアログ
    public static MessageParam messageGuestReservationDelete(
            int requestCode, @NonNull String reservationNumber
    ) {
        // The reservation number is packed into a Bundle by ReservationJpDomFragment and attached
        // below as the extra, so the dialog carries which reservation it concerns.
        Bundle extra = ReservationJpDomFragment.createReservationDeleteArgs(reservationNumber);
        return new MessageParam.Builder(TAG_GUEST_RESERVATION_DELETE)
                .requestCode(requestCode)
                .message(R.string.dialog_confirm_reservation_message_delete)
                .positiveButton(R.string.dialog_confirm_reservation_delete_button)
                .negativeButton(R.string.dialog_confirm_button_cancel)
                .extra(extra)
                .build();
    }

    // 予約者情報画面バリデーションエラー（JPインターナショナル） ダイアログ
    public static MessageParam messageIntPassengerError(@NonNull String[] errorMessages) {
        // Joins the messages with a newline so that each appears on its own line; for ["A", "B"]
        // the message is "A\nB". Only an OK button is set.
        return new MessageParam.Builder(TAG_INT_PASSENGER_ERROR)
                .message(StringUtils.join(errorMessages, "\n").toString())
                .positiveButton(R.string.button_ok)
                .build();
    }

    /**
     * 先得 エラー ダイアログ.
     *
     * @param errorMessageId
     *            エラーメッセージ
     * @return 先得 エラー ダイアログ
     */
    public static MessageParam messageSakitokuSearchFailure(int errorMessageId) {
        // The caller's error message id becomes the title and no message body is set. The tag
        // literal is the same one used by messageSakitokuSearchFailureRetryable.
        return new MessageParam.Builder("sakitoku_search_failure")
                .title(errorMessageId)
                .positiveButton(R.string.button_ok)
                .build();
    }

    /**
     * Network-failure dialog for the sakitoku search, offering retry or go-search buttons.
     * flightDate and arrCity go into the extra, so the values the search ran with stay attached to
     * the dialog.
     */
    public static MessageParam messageSakitokuNetworkNotConnectedRetryable(
            @NonNull String flightDate, @NonNull String arrCity
    ) {
        Bundle args = ExtraSakitokuFragment.createRetryArgs(flightDate, arrCity);
        // Its request code is the timeout title's resource id, the same code
        // messageSakitokuSearchFailureRetryable uses. The two dialogs therefore report under one
        // request code and differ in tag and text.
        return new MessageParam.Builder("network_not_connected")
                .title(R.string.msg_title_network_not_connected)
                .message(R.string.msg_message_please_use_in_where_can_connect_to_internet)
                .positiveButton(R.string.sakitoku_button_retry)
                .negativeButton(R.string.sakitoku_button_go_search)
                .requestCode(R.string.title_error_sakitoku_timeout)
                .extra(args)
                .build();
    }

    /**
     * Failure dialog with the timeout title and no message body. It has the same retry and
     * go-search buttons, request code and kind of retry extra as the network variant above.
     */
    public static MessageParam messageSakitokuSearchFailureRetryable(
            @NonNull String flightDate, @NonNull String arrCity
    ) {
        Bundle args = ExtraSakitokuFragment.createRetryArgs(flightDate, arrCity);
        return new MessageParam.Builder("sakitoku_search_failure")
                .title(R.string.title_error_sakitoku_timeout)
                .positiveButton(R.string.sakitoku_button_retry)
                .negativeButton(R.string.sakitoku_button_go_search)
                .requestCode(R.string.title_error_sakitoku_timeout)
                .extra(args)
                .build();
    }

    /**
     * Boarding-date choice dialog for the calendar. The departure date, the three nullable strings
     * and betweenDate are all packed into the extra by VacancyJpDomSakitokuFragment, while the
     * dialog shows only a title and two buttons.
     */
    public static MessageParam messageSakitokuSearchSelectRmBoardingDate(
            @NonNull String depDate, @Nullable String prevMsg, @Nullable String nextMsg,
            @Nullable String webUrl, int betweenDate
    ) {
        Bundle args = VacancyJpDomSakitokuFragment.createRetryArgs(
                depDate, prevMsg, nextMsg, webUrl, betweenDate
        );
        // The request code is the title's resource id, the same pattern used by the other dialogs
        // that take no request code from the caller.
        return new MessageParam.Builder("sakitoku_select_boarding_date")
                .title(R.string.vacancy_dom_sakitoku_calendar_dialog_title)
                .positiveButton(R.string.vacancy_dom_sakitoku_calendar_web)
                .negativeButton(R.string.vacancy_dom_sakitoku_calendar_normal)
                .requestCode(R.string.vacancy_dom_sakitoku_calendar_dialog_title)
                .extra(args)
                .build();
    }

    /**
     * In-flight Wi-Fi unavailable dialog whose message names the first two SSID_SKY_WIFI entries.
     */
    public static MessageParam messageMoreWifiCannotConnectGogoinflight(
            @NonNull Resources resources
    ) {
        // Reads indexes 0 and 1 and fills them into the format string in that order. SSID_SKY_WIFI
        // must therefore hold at least two entries, or this throws ArrayIndexOutOfBoundsException.
        String message = resources.getString(
                R.string.format_msg_message_inflight_wifi_unavailable,
                VariantConstants.SSID_SKY_WIFI[0], VariantConstants.SSID_SKY_WIFI[1]
        );
        // No positive button is set: the detail label sits on the neutral button and the OK label
        // on the negative one. The request code is the title's resource id.
        return new MessageParam.Builder(TAG_COMMON_ERROR)
                .title(R.string.msg_title_inflight_wifi_unavailable)
                .message(message)
                .neutralButton(R.string.button_detail)
                .negativeButton(R.string.button_ok)
                .requestCode(R.string.msg_title_inflight_wifi_unavailable)
                .build();
    }

    /**
     * Maps each PendingActionReloginEnum constant to its dialog, or to null for SHOW_NO_MESSAGE.
     * Callers must therefore null-check the result before showing it.
     */
    public static MessageParam messagePendingActionRelogin(
            PendingActionReloginEnum pendingActionReloginEnum,
            int requestCode
    ) {
        // A null argument throws NullPointerException here, because a switch on an enum
        // dereferences the value.
        switch (pendingActionReloginEnum) {
            case SHOW_NO_MESSAGE:
                // Null here means no dialog is wanted, not a failure.
                return null;
            case SHOW_CAUSE_UNKNOWN_ERROR_MESSAGE:
                // Four of the five message cases use TAG_MEMBER_LOG_OUT, the same tag as
                // messageMemberLogOut, so the tag alone does not tell them apart from the logout
                // confirmation.
                return new MessageParam.Builder(TAG_MEMBER_LOG_OUT)
                        .requestCode(requestCode)
                        .title(R.string.msg_title_cause_unknown_error)
                        .message(R.string.msg_message_please_relogin)
                        .positiveButton(R.string.button_ok)
                        .build();
            case SHOW_CAUSE_GET_BARCODE_INFO_ERROR_MESSAGE:
                // The barcode case is the only one with its own tag. Its title and message match
                // MOBILE_BOARDING_PASS_ERROR, but this version also carries the caller's request
                // code.
                return new MessageParam.Builder(TAG_GET_BARCODE_ERROR)
                        .requestCode(requestCode)
                        .title(R.string.msg_title_failed_to_get_barcode)
                        .message(R.string.msg_message_failed_to_get_barcode)
                        .positiveButton(R.string.button_ok)
                        .build();
            case SHOW_CAUSE_CHECK_LOGIN_ERROR_MESSAGE:
                // The login-check and session-check cases share the refresh-error message and
                // differ only in title.
                return new MessageParam.Builder(TAG_MEMBER_LOG_OUT)
                        .requestCode(requestCode)
                        .title(R.string.msg_title_jmb_auth_login_error)
                        .message(R.string.msg_message_jmb_auth_refresh_error)
                        .positiveButton(R.string.button_ok)
                        .build();
            case SHOW_CAUSE_CHECK_SESSION_ERROR_MESSAGE:
                return new MessageParam.Builder(TAG_MEMBER_LOG_OUT)
                        .requestCode(requestCode)
                        .title(R.string.msg_title_check_session_error)
                        .message(R.string.msg_message_jmb_auth_refresh_error)
                        .positiveButton(R.string.button_ok)
                        .build();
            case SHOW_CAUSE_ACCOUNT_LOCK_ERROR_MESSAGE:
                return new MessageParam.Builder(TAG_MEMBER_LOG_OUT)
                        .requestCode(requestCode)
                        .title(R.string.msg_title_jmb_auth_account_lock_error)
                        .message(R.string.msg_message_jmb_auth_account_lock_error)
                        .positiveButton(R.string.button_ok)
                        .build();
        }
        // Reached only for an enum constant that none of the cases above lists.
        throw new ImplementationException();
    }

    /**
     * Seat selection change confirmation; the reservation number is packed into the extra by
     * ReservationJpDomFragment.createSeatSelectChange.
     */
    public static MessageParam messageSeatSelectChange(
            int requestCode,
            @NonNull String reservationNumber
    ) {
        final Bundle extra = ReservationJpDomFragment.createSeatSelectChange(reservationNumber);
        return new MessageParam.Builder(TAG_SEAT_SELECT_CHANGE)
                .requestCode(requestCode)
                .title(R.string.msg_title_seat_select_change)
                .message(R.string.msg_message_seat_select_change)
                .positiveButton(R.string.button_ok)
                .negativeButton(R.string.dialog_confirm_button_cancel)
                .extra(extra)
                .build();
    }

    /**
     * Chooses the check-in dialog from the departure city's mobileTicketFlag. Values 2 and 3 each
     * have their own message; a null departure city, a null flag or any other value yields null,
     * meaning no dialog.
     */
    public static MessageParam messageWebCheckIn(
            int requestCode, @NonNull FlightInfoVo flightInfo,
            @NonNull Bundle extra
    ) {
        // Checks depCityInt before reading the flag, so a flight without that object gives null
        // rather than a NullPointerException.
        Integer mobileTicketFlag = flightInfo.depCityInt == null ? null : flightInfo.depCityInt.mobileTicketFlag;
        // Needed because a switch on a null Integer would throw NullPointerException when the
        // value is unboxed.
        if (mobileTicketFlag == null) { return null; }
        switch (mobileTicketFlag) {
            case 2:
                return MessageParams.messageWebCheckInForMobileTicketFlag2(requestCode, extra);
            case 3:
                return MessageParams.messageWebCheckInForMobileTicketFlag3(requestCode, extra);
        }
        return null;
    }

    /**
     * Differs from the flag 3 variant only in the message id; both pass the caller's extra to the
     * builder.
     */
    static private MessageParam messageWebCheckInForMobileTicketFlag2(int requestCode, Bundle extra) {
        return new MessageParam.Builder(TAG_WEB_CHECK_IN)
                .requestCode(requestCode)
                .title(R.string.msg_title_web_checkin)
                .message(R.string.msg_message_web_checkin_mobileTicketFlag2)
                .positiveButton(R.string.button_ok)
                .negativeButton(R.string.dialog_confirm_button_cancel)
                .extra(extra)
                .build();
    }

    static private MessageParam messageWebCheckInForMobileTicketFlag3(int requestCode, Bundle extra) {
        return new MessageParam.Builder(TAG_WEB_CHECK_IN)
                .requestCode(requestCode)
                .title(R.string.msg_title_web_checkin)
                .message(R.string.msg_message_web_checkin_mobileTicketFlag3)
                .positiveButton(R.string.button_ok)
                .negativeButton(R.string.dialog_confirm_button_cancel)
                .extra(extra)
                .build();
    }

    /**
     * The passengers-and-reservation string is packed into the extra by HomeJpFragment. The dialog
     * has only an OK button, so there is no cancel choice.
     */
    public static MessageParam messageJaloaloCardClose(int requestCode, @NonNull String passengersAndReservationNumber) {
        final Bundle extra = HomeJpFragment.createJaloaloCardClose(passengersAndReservationNumber);
        return new MessageParam.Builder(TAG_JALOALO_CARD_CLOSE)
                .requestCode(requestCode)
                .title(R.string.msg_title_jaloalocard_close)
                .message(R.string.msg_message_jaloalocard_close)
                .positiveButton(R.string.button_ok)
                .extra(extra)
                .build();
    }

    /**
     * Language choice dialog. The select array becomes the list items and the two one-way flags go
     * into the extra; no buttons are set.
     */
    public static MessageParam messageVacancyIntLanguage(
            int requestCode,
            @NonNull String[] select,
            @NonNull Boolean isFlightOneWay1,
            @NonNull Boolean isFlightOneWay2
    ) {
        Bundle arg = VacancyJpIntOneWayRoundTripFragment.createArgs(
                isFlightOneWay1, isFlightOneWay2
        );
        return new MessageParam.Builder(TAG_VACANCY_INT_LANGUAGE)
                .requestCode(requestCode)
                .title(R.string.vacancy_int_ch_language_change_title)
                .message(R.string.vacancy_int_ch_language_change_text)
                .items(select)
                .extra(arg)
                .build();
    }

    /**
     * Shows the notice title as the message and a multi-choice list built from nextInfo. noticeId
     * is handed to the builder as versionCode.
     */
    public static MessageParam messageRmNotice(
            int requestCode, @NonNull String noticeTitle,
            @NonNull String noticeId, @NonNull String nextInfo,
            @Nullable String departureInfo
    ) {
        // A single-element array, so the multi-choice list always holds exactly the nextInfo
        // entry.
        CharSequence[] choice = { nextInfo };
        // departureInfo may be null and is passed on to TimelineFragment as is.
        Bundle extra = TimelineFragment.createFlightInfoArgs(departureInfo);
        return new MessageParam.Builder(TAG_RM_NOTICE)
                .requestCode(requestCode)
                .title(R.string.rm_notice_title)
                .message(noticeTitle)
                .multiChoiceItems(choice)
                .versionCode(noticeId)
                .extra(extra)
                .build();
    }

    /**
     * Uses the caller's message id with no title and only an OK button.
     */
    public static MessageParam messageJpDomAwardOpenjaw(int errorMessageId) {
        return new MessageParam.Builder(TAG_JP_DOM_AWARD_OPENJAW)
                .message(errorMessageId)
                .positiveButton(R.string.button_ok)
                .build();
    }

    /**
     * Built the same way and under the same tag as messageJpDomAwardOpenjaw, so the two differ
     * only in the message id the caller passes.
     */
    public static MessageParam messageJpDomAwardPassengerReset(int errorMessageId) {
        return new MessageParam.Builder(TAG_JP_DOM_AWARD_OPENJAW)
                .message(errorMessageId)
                .positiveButton(R.string.button_ok)
                .build();
    }

    /**
     * 予約者情報画面バリデーションエラー（その他） ダイアログ
     *
     * @param errorMessages エラーメッセージ
     * @return 予約者情報画面バリデーションエラー ダイアログ
     */
    public static MessageParam messageDomAwardPassengerError(@NonNull String[] errorMessages) {
        // Joins the messages the same way as messageIntPassengerError, but under
        // TAG_DOM_PASSENGER_ERROR.
        return new MessageParam.Builder(TAG_DOM_PASSENGER_ERROR)
                .message(StringUtils.join(errorMessages, "\n").toString())
                .positiveButton(R.string.button_ok)
                .build();
    }

    /**
     * Shares TAG_DOM_PASSENGER_ERROR with messageDomAwardPassengerError but takes a resource id
     * instead of ready text.
     */
    public static MessageParam messageDomError(int messageResId) {
        return new MessageParam.Builder(TAG_DOM_PASSENGER_ERROR)
                .message(messageResId)
                .positiveButton(R.string.button_ok)
                .build();
    }

    public static MessageParam messageRedirectToJapaneseSite(
        int requestCode,
        @NonNull String reservationNumber
    ) {
        // The reservation number is packed into the extra by
        // ReservationJpDomFragment.createTourIntLanguage.
        final Bundle extra = ReservationJpDomFragment.createTourIntLanguage(reservationNumber);
        return new MessageParam.Builder(TAG_TOUR_INT_LANGUAGE)
            .requestCode(requestCode)
            .title(R.string.msg_title_redirect_to_japanese_site)
            .message(R.string.msg_message_redirect_to_japanese_site)
            .positiveButton(R.string.button_ok)
            .negativeButton(R.string.dialog_confirm_button_cancel)
            .extra(extra)
            .build();
    }

    // 機内 親メディアなし(再生) ダイアログ
    public static final MessageParam INFLIGHT_NO_PARENT_MEDIA_PLAY = new MessageParam.Builder(TAG_INFLIGHT_ERROR)
            .title(R.string.msg_title_inflight_no_media)
            .message(R.string.msg_message_inflight_no_parent_media_play)
            .positiveButton(R.string.button_ok)
            .build();

    // 機内 親メディアなし(詳細) ダイアログ
    public static final MessageParam INFLIGHT_NO_PARENT_MEDIA_DETAIL = new MessageParam.Builder(TAG_INFLIGHT_ERROR)
            .title(R.string.msg_title_inflight_no_media)
            .message(R.string.msg_message_inflight_no_parent_media_detail)
            .positiveButton(R.string.button_ok)
            .build();

    // 機内 親メディアなし(すべて再生) ダイアログ
    public static final MessageParam INFLIGHT_NO_PARENT_MEDIA_ALL_PLAY = new MessageParam.Builder(TAG_INFLIGHT_ERROR)
            .title(R.string.msg_title_inflight_no_media)
            .message(R.string.msg_message_inflight_no_parent_media_all_play)
            .positiveButton(R.string.button_ok)
            .build();

    // 機内 子メディアなし(再生) ダイアログ
    public static final MessageParam INFLIGHT_NO_CHILD_MEDIA_PLAY = new MessageParam.Builder(TAG_INFLIGHT_ERROR)
            .title(R.string.msg_title_inflight_no_media)
            .message(R.string.msg_message_inflight_no_child_media_play)
            .positiveButton(R.string.button_ok)
            .build();

    // 機内 ペアリング解除の確認 ダイアログ
    public static MessageParam messageInFlightConfirmUnpairing(int requestCode) {
        // The positive button carries the unpairing label, so confirming the unpairing is the
        // positive answer.
        return new MessageParam.Builder(TAG_INFLIGHT_CONFIRM_UNPAIRING)
                .requestCode(requestCode)
                .title(R.string.msg_title_inflight_confirm_unpairing)
                .message(R.string.msg_message_inflight_confirm_unpairing)
                .positiveButton(R.string.button_inflight_unpairing)
                .negativeButton(R.string.dialog_confirm_button_cancel)
                .build();
    }

    // 機内Wi-Fi未接続(Wi-Fi設定へ) ダイアログ
    public static MessageParam messageInFlightWiFiSetting(int requestCode) {
        // Reuses the Wi-Fi unavailable title with a settings button and cancel, under its own tag
        // rather than TAG_INFLIGHT_ERROR.
        return new MessageParam.Builder(TAG_INFLIGHT_WIFI_SETTING)
                .requestCode(requestCode)
                .title(R.string.msg_title_inflight_wifi_unavailable)
                .message(R.string.msg_message_inflight_wifi_setting)
                .positiveButton(R.string.button_setting)
                .negativeButton(R.string.dialog_confirm_button_cancel)
                .build();
    }

    // 機内 ペアリングサービス利用不可 ダイアログ
    public static MessageParam messageInFlightIxreZoServiceNotAvailable() {
        // Has no error code, unlike the pairing dialogs built through messageInFlightError.
        return new MessageParam.Builder(TAG_INFLIGHT_ERROR)
                .title(R.string.msg_title_inflight_pairing_service_not_available)
                .message(R.string.msg_message_inflight_pairing_service_not_available)
                .positiveButton(R.string.button_ok)
                .build();
    }

    // 機内 座席アナウンス中 ダイアログ
    public static MessageParam messageInFlightPa() {
        // Same shape as the pairing-service dialog above, with different title and message ids.
        return new MessageParam.Builder(TAG_INFLIGHT_ERROR)
                .title(R.string.msg_title_inflight_pa)
                .message(R.string.msg_message_inflight_pa)
                .positiveButton(R.string.button_ok)
                .build();
    }

    // 機内 ペアリング一時利用不可 ダイアログ
    public static MessageParam messageInFlightPairingTemporarilyUnavailable(String errorCode) {
        // Reuses the general temporarily-unavailable title and message, but under
        // TAG_INFLIGHT_ERROR rather than TAG_COMMON_ERROR.
        return messageInFlightError(R.string.msg_title_temporarily_unavailable, R.string.msg_message_please_retry_later, errorCode);
    }

    // 機内 座席ログインエラー ダイアログ
    public static MessageParam messageInFlightPairingLoginError(String errorCode) {
        return messageInFlightError(R.string.msg_title_inflight_pairing_login_error, R.string.msg_message_inflight_pairing_login_error, errorCode);
    }

    // 機内 パスコード誤り ダイアログ
    public static MessageParam messageInFlightPairingInvalidPasscode(String errorCode) {
        return messageInFlightError(R.string.msg_title_inflight_pairing_invalid_passcode, R.string.msg_message_inflight_pairing_invalid_passcode, errorCode);
    }

    // 機内 ペアリング一時ブロック ダイアログ
    public static MessageParam messageInFlightPairingTemporarilyBlocked(String errorCode) {
        return messageInFlightError(R.string.msg_title_inflight_pairing_temporarily_blocked, R.string.msg_message_inflight_pairing_temporarily_blocked, errorCode);
    }

    // 機内 お気に入り上限 ダイアログ
    public static MessageParam messageInFlightFavoriteMaxCount(String errorCode) {
        return messageInFlightError(R.string.msg_title_inflight_favorite_max_count, R.string.msg_message_inflight_favorite_max_count, errorCode);
    }

    // 機内 座席へのお気に入り転送エラー ダイアログ
    public static MessageParam messageInFlightSeatFavoritesTransferError(String errorCode) {
        // Shares its title with the seat property transfer error below; only the message differs.
        return messageInFlightError(R.string.msg_title_inflight_seat_transfer_error, R.string.msg_message_inflight_seat_favorites_transfer_error, errorCode);
    }

    // 機内 座席への設定転送エラー ダイアログ
    public static MessageParam messageInFlightSeatPropertyTransferError(String errorCode) {
        return messageInFlightError(R.string.msg_title_inflight_seat_transfer_error, R.string.msg_message_inflight_seat_property_transfer_error, errorCode);
    }

    /**
     * Error dialogs of the in-flight services: the message carries the service's error code, as in
     * messageTemporarilyUnavailable.
     */
    private static MessageParam messageInFlightError(int titleResId, int messageResId, String errorCode) {
        // Resolved to text here so the error code can be appended to the string.
        String message = App.getInstance().getString(messageResId);
        // With errorCode E12 and message text M the dialog shows "M (E12)"; with a null code it
        // shows M alone.
        return new MessageParam.Builder(TAG_INFLIGHT_ERROR)
                .title(titleResId)
                .message(errorCode == null ? message : message + " (" + errorCode + ")")
                .positiveButton(R.string.button_ok)
                .build();
    }

    // お気に入り追加 子メディア選択(ビデオ) ダイアログ
    public static MessageParam messageAddFavoriteVideoList(int requestCode, @NonNull MediaFavoriteVo favoriteVo) {
        // The video and audio variants differ only in the message id passed to
        // messageAddFavoriteList.
        return messageAddFavoriteList(requestCode, R.string.msg_message_add_favorite_video_list, favoriteVo);
    }

    // お気に入り追加 子メディア選択(オーディオ) ダイアログ
    public static MessageParam messageAddFavoriteAudioList(int requestCode, @NonNull MediaFavoriteVo favoriteVo) {
        return messageAddFavoriteList(requestCode, R.string.msg_message_add_favorite_audio_list, favoriteVo);
    }

    /**
     * The parent's favourite entry travels as the dialog's extra, read back with
     * MediaFavoriteVo.from when the positive button is pressed.
     */
    private static MessageParam messageAddFavoriteList(int requestCode, int messageResId, @NonNull MediaFavoriteVo favoriteVo) {
        // The title is the media's own title string from favoriteVo, not a resource id. A null
        // favoriteVo throws NullPointerException at this field read.
        return new MessageParam.Builder(TAG_ADD_FAVORITE_LIST)
                .requestCode(requestCode)
                .title(favoriteVo.title)
                .message(messageResId)
                .positiveButton(R.string.content_detail_button_add_favorite)
                .negativeButton(R.string.dialog_confirm_button_cancel)
                .extra(MediaFavoriteVo.createFavoriteArgs(favoriteVo))
                .build();
    }
}
