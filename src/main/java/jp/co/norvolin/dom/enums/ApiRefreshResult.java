package jp.co.norvolin.dom.enums;

/**
 * API結果情報更新の結果
 */
public enum ApiRefreshResult {

    // Normal Succeeded.
    SUCCEEDED(false, null, false, null),

    // Failed by connect error.
    FAILED_NETWORK_ERROR(false, null, true, OfflinemodeMessageEnum.OFFLINE),

    // Failed by password error.
    FAILED_PASSWORD_ERROR(true, PendingActionReloginEnum.SHOW_NO_MESSAGE, true, null),

    // Failed by revoked authorization.
    FAILED_PASSWORD_REVOKE(true, PendingActionReloginEnum.SHOW_NO_MESSAGE, true, null),

    // Failed by temporarily unavailable error.
    FAILED_RETRY_LATER(false, null, true, OfflinemodeMessageEnum.API_REFRESH_ERROR_TEMPORARILY_UNAVAILABLE_PLEASE_RETRY_LATER),

    // Failed by temporarily(rmPnr) unavailable error.
    FAILED_RM_PNR_RETRY_LATER(false, null, false, OfflinemodeMessageEnum.API_REFRESH_RM_PNR_ERROR_PLEASE_RETRY_LATER),

    // Failed by unknown error. Logout and request login.
    FAILED_LOGOUT_AND_REQUEST_LOGIN(true, PendingActionReloginEnum.SHOW_CAUSE_UNKNOWN_ERROR_MESSAGE, true, null),

    // Failed by API returns code of login error.
    FAILED_CHECK_LOGIN_AND_REQUEST_LOGIN(true, PendingActionReloginEnum.SHOW_CAUSE_CHECK_LOGIN_ERROR_MESSAGE, true, null),

    // Failed by API returns code of check session error.
    FAILED_CHECK_SESSION_AND_REQUEST_LOGIN(true, PendingActionReloginEnum.SHOW_CAUSE_CHECK_SESSION_ERROR_MESSAGE, true, null),

    // Failed by API returns code of account lock error.
    FAILED_ACCOUNT_LOCK_AND_REQUEST_LOGIN(true, PendingActionReloginEnum.SHOW_CAUSE_ACCOUNT_LOCK_ERROR_MESSAGE, true, null),

    /** 認証 SDK のエラー：ログアウトして再ログインを求める */
    FAILED_SDK_AUTH_AND_REQUEST_LOGIN(true, PendingActionReloginEnum.SHOW_CAUSE_UNKNOWN_ERROR_MESSAGE, true, null),

    /** 認証 SDK のエラー 2302（認証切れ）：ログアウトして、理由を示さずに再ログインを求める */
    FAILED_SDK_AUTH_2302_AND_REQUEST_LOGIN(true, PendingActionReloginEnum.SHOW_NO_MESSAGE, true, null),

    /** 認証 SDK のエラー 2312：ワンタイムパスワードでの認可が必要（ログアウトはしない） */
    FAILED_OTP_AUTHORIZATION_REQUIRED(false, null, true, null),

    // Failed by login error.
    FAILED_CHECK_LOGIN(false, null, false, OfflinemodeMessageEnum.API_REFRESH_LOGIN_ERROR_PLEASE_RETRY_LATER),

    // Failed by check session error.
    FAILED_CHECK_SESSION(false, null, false, OfflinemodeMessageEnum.API_REFRESH_CHECK_SESSION_ERROR_PLEASE_RETRY_LATER),

    // Failed by token error.
    FAILED_TOKEN(false, null, false, OfflinemodeMessageEnum.API_REFRESH_TOKEN_ERROR_PLEASE_RETRY_LATER),

    // Failed by pnr_dom error.
    FAILED_PNR_DOM(false, null, false, OfflinemodeMessageEnum.API_REFRESH_PNR_DOM_ERROR_PLEASE_RETRY_LATER),

    // Failed by fids_dom error.
    FAILED_FIDS_DOM(false, null, false, OfflinemodeMessageEnum.API_REFRESH_FIDS_DOM_ERROR_PLEASE_RETRY_LATER),

    // Failed by QR error.
    FAILED_QR_DOM(false, null, false, OfflinemodeMessageEnum.API_REFRESH_QR_ERROR_PLEASE_RETRY_LATER),

    // Failed by pnr_int error.
    FAILED_PNR_INT(false, null, false, OfflinemodeMessageEnum.API_REFRESH_PNR_INT_ERROR_PLEASE_RETRY_LATER),

    // Failed by fids_int error.
    FAILED_FIDS_INT(false, null, false, OfflinemodeMessageEnum.API_REFRESH_FIDS_INT_ERROR_PLEASE_RETRY_LATER),

    // Failed by 2dbc error.
    FAILED_2DBC_INT(false, null, false, OfflinemodeMessageEnum.API_REFRESH_2DBC_ERROR_PLEASE_RETRY_LATER),

    // Failed by condition of guest flight errors.
    FAILED_GUEST_FLIGHT_INFO_IS_NOW_UNAVAILABLE(false, null, true, null),

    // Failed(get barcodeInfo)
    FAILED_GET_BARCODE_INFO_RETRY_LATER(
            false,
            PendingActionReloginEnum.SHOW_CAUSE_GET_BARCODE_INFO_ERROR_MESSAGE,
            false,
            null);


    // -------------------- private fields at load time --------------------

    /**
     * 本会員ログアウトするか
     */
    public final boolean shouldMemberLogout;

    /**
     * 保留アクション用：再ログインダイアログ表示する場合、その種別
     */
    public final PendingActionReloginEnum pendingActionReloginEnum;

    // 更新がエラーだったか？
    public final boolean isError;

    // API更新がオフラインになった場合に表示するメッセージ
    public final OfflinemodeMessageEnum offlinemodeMessageEnum;

    // -------------------- constructor --------------------

    private ApiRefreshResult(
            final boolean shouldMemberLogout,
            final PendingActionReloginEnum pendingActionReloginEnum,
            final boolean isError,
            final OfflinemodeMessageEnum offlinemodeMessageEnum) {

        // Argument order is: member logout flag, relogin dialog kind, error flag, offline message.
        // Swapping the two booleans compiles silently.
        this.shouldMemberLogout = shouldMemberLogout;
        // Null means no relogin dialog. Every constant with a logout flag of true also supplies a
        // dialog kind.
        this.pendingActionReloginEnum = pendingActionReloginEnum;
        // The error flag is independent of the offline message. For example,
        // FAILED_RM_PNR_RETRY_LATER and FAILED_TOKEN carry a message but are not errors, while
        // FAILED_GUEST_FLIGHT_INFO_IS_NOW_UNAVAILABLE is an error with no message.
        this.isError = isError;
        // Null means no offline message. SUCCEEDED, the relogin failures and
        // FAILED_GUEST_FLIGHT_INFO_IS_NOW_UNAVAILABLE all leave it null.
        this.offlinemodeMessageEnum = offlinemodeMessageEnum;
    }

}
