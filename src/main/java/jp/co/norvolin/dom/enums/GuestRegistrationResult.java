/*
 * Lists the outcomes of guest reservation registration, each fixed at construction with an isError
 * flag and the message to show. Only SUCCEEDED has isError false and a null message. Several
 * failures share a message: FAILED_INPUT_ERROR and FAILED_RESERVATION_NOT_FOUND both use the
 * registration-error text. A caller that must tell those two apart has to compare the constant,
 * not the message.
 */
package jp.co.norvolin.dom.enums;

import jp.co.norvolin.dom.utils.MessageParam;
import jp.co.norvolin.dom.utils.MessageParams;

/**
 * ゲスト予約登録の結果.<br>
 *
 */
public enum GuestRegistrationResult {
    /** 成功 */
    SUCCEEDED(
            false, // isError
            null // errorMessage
    ),
    /** 失敗（入力エラー） */
    FAILED_INPUT_ERROR(
            true, // isError
            MessageParams.RESERVATION_GUEST_REGISTRATION_ERROR // errorMessage
    ),
    /** 失敗（通信エラー） */
    FAILED_NETWORK_ERROR(
            true, // isError
            MessageParams.NETWORK_NOT_CONNECTED // errorMessage
    ),
    /** 失敗（予約なしエラー） */
    FAILED_RESERVATION_NOT_FOUND(
            true, // isError
            MessageParams.RESERVATION_GUEST_REGISTRATION_ERROR // errorMessage
    ),
    /** 失敗（時間をおいて再試行） */
    FAILED_RETRY_LATER(
            true, // isError
            MessageParams.TEMPORARILY_UNAVAILABLE // errorMessage
    ),
    /** 失敗（ECOエラー） */
    FAILED_ECO_ERROR(
            true, // isError
            MessageParams.RESERVATION_GUEST_ECO_ERROR // errorMessage
    ),
    /** 失敗（アップグレードスタンバイエラー） */
    FAILED_UPGRADE_STANDBY_READY(
            true, // isError
            MessageParams.RESERVATION_GUEST_UPGRADE_STANDBY_READY_ERROR // errorMessage
    ),
    /** 失敗（チケット番号不一致エラー） */
    FAILED_RESERVATION_UNMATCH_TICKET_NUMBER(
            true, // isError
            MessageParams.RESERVATION_GUEST_UNMATCH_TICKET_NUMBER // errorMessage
    ),
    /** 失敗（ホームでのチケット番号不一致エラー） */
    FAILED_HOME_UNMATCH_TICKET_NUMBER(
            true, // isError
            MessageParams.HOME_UNMATCH_TICKET_NUMBER // errorMessage
    ),
    /** 失敗（バーコード取得の予約情報なしエラー） */
    FAILED_GET_BARCODE_RESERVATION_NOT_FOUND(
            true, // isError
            MessageParams.GET_BARCODE_GUEST_RESERVATION_NOT_FOUND // errorMessage
    ),
    /** 失敗（バーコード取得のデータエラー） */
    FAILED_GET_BARCODE_DATA_ERROR(
            true, // isError
            MessageParams.RESERVATION_GET_BARCODE_DATA_ERROR // errorMessage
    ),
    /** 失敗（その他エラー） */
    FAILED_OTHERS(
            true, // isError
            MessageParams.CAUSE_UNKNOWN_ERROR_PLEASE_RETRY_LATER // errorMessage
    );

    /** エラーか */
    public final boolean isError;
    /** エラーメッセージ */
    public final MessageParam errorMessage;

    /**
     * Both fields are public final and set only here, and callers read them directly with no
     * getter. A new failure constant should pass true with a message so that it keeps the pairing
     * every other failure follows.
     */
    GuestRegistrationResult(
            final boolean isError,
            final MessageParam errorMessage
    ) {
        this.isError = isError;
        this.errorMessage = errorMessage;
    }
}
