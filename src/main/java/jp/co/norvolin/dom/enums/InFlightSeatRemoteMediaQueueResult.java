/*
 * Names the outcome of queuing media on the seat by remote control, with an error code string for
 * each failure. Two library error types feed in, seat-pairing errors and remote-controller errors,
 * each through its own find overload, while find(String) restores a constant from a saved code.
 * getMessageParam then picks the message: none for success, a dedicated one for FAILED_PA, and a
 * generic unavailable message carrying the code for the rest.
 */
package jp.co.norvolin.dom.enums;

import aero.panasonic.inflight.services.ixrezo.SeatMediaRemoteController;

import jp.co.norvolin.dom.utils.MessageParam;
import jp.co.norvolin.dom.utils.MessageParams;

import org.apache.commons.lang3.StringUtils;

public enum InFlightSeatRemoteMediaQueueResult {

    // 開放
    SUCCEEDED(""),

    // メソッドエラー
    FAILED_ERROR_UNKNOWN("001-1101"),                     // 不明なエラーが発生しました
    FAILED_ERROR_BAD_REQUEST("001-1102"),                   // リクエストが不正です
    FAILED_ERROR_INTERNAL("001-1103"),                       // 度をペアリングする際に、システム内での問題が発生しました
    FAILED_ERROR_BAD_RESPONSE("001-1105"),                   // レス ポンスが不正です
    FAILED_ERROR_SERVICE_NOT_FOUND("001-1106"),              // 指定されたサービスが見つかりません
    FAILED_ERROR_PA_IN_PROGRESS("001-1107"),                 // すでに、パーソナルビデオ機能が使用されています
    FAILED_ERROR_NOT_PAIRED("001-1108"),                     // タブレットとの接続が確立されていません
    FAILED_ERROR_TIMEOUT("001-1110"),                        // 転送処理がタイムアウトしました
    FAILED_TIMEOUT("001-1111"),                        // リクエストのタイムアウト（plugインジケータ）
    /**
     * Its code is empty like that of SUCCEEDED, so find(String) never returns it. Neither error
     * mapping produces it either.
     */
    FAILED_PA(""),                        // Pa実行中エラー
    FAILED_OTHERS("001-1112"),                        // いずれにも該当しない（plugインジケータ）
    ;

    /**
     * エラーコード
     */
    public final String errCode;

    private InFlightSeatRemoteMediaQueueResult(final String errCode) {
        this.errCode = errCode;
    }

    /**
     * 取得結果
     *
     * @param errCode エラーコード
     */
    public static InFlightSeatRemoteMediaQueueResult find(final String errCode) {
        // Because null and the empty string return null here, the two constants with empty codes,
        // SUCCEEDED and FAILED_PA, can never be matched.
        if (StringUtils.isEmpty(errCode)) return null;
        for (InFlightSeatRemoteMediaQueueResult value : InFlightSeatRemoteMediaQueueResult.values()) {
            if (StringUtils.equals(value.errCode, errCode)) {
                return value;
            }
        }
        return null;
    }

    /**
     * Error(ixrezo)から取得結果
     *
     * @param error エラーコード
     */
    public static InFlightSeatRemoteMediaQueueResult find(aero.panasonic.inflight.services.ixrezo.Error error) {
        // Seat-pairing errors map by name to eight failure constants, and unlisted values fall to
        // FAILED_OTHERS. A null error throws NullPointerException at the switch.
        switch (error) {
            case ERROR_UNKNOWN:                  // 不明なエラーが発生しました
                return FAILED_ERROR_UNKNOWN;
            case ERROR_BAD_REQUEST:              // リクエストが不正です
                return FAILED_ERROR_BAD_REQUEST;
            case ERROR_INTERNAL:                 // 度をペアリングする際に、システム内での問題が発生しました
                return FAILED_ERROR_INTERNAL;
            case ERROR_BAD_RESPONSE:             // レス ポンスが不正です
                return FAILED_ERROR_BAD_RESPONSE;
            case ERROR_SERVICE_NOT_FOUND:        // 指定されたサービスが見つかりません
                return FAILED_ERROR_SERVICE_NOT_FOUND;
            case ERROR_PA_IN_PROGRESS:           // パーソナルビデオ機能が使用されています
                return FAILED_ERROR_PA_IN_PROGRESS;
            case ERROR_NOT_PAIRED:               // タブレットとの接続が確立されていません
                return FAILED_ERROR_NOT_PAIRED;
            case ERROR_TIMEOUT:                  // 転送処理がタイムアウトしました
                return FAILED_ERROR_TIMEOUT;
            default:                             // いずれにも該当しない
                return FAILED_OTHERS;
        }
    }

    /**
     * Error(SeatMediaRemoteController)から取得結果
     *
     * @param error エラーコード
     */
    public static InFlightSeatRemoteMediaQueueResult find(SeatMediaRemoteController.Error error) {
        // The remote-controller error type maps only five cases by name, and every other value
        // becomes FAILED_OTHERS. So FAILED_ERROR_PA_IN_PROGRESS and FAILED_ERROR_NOT_PAIRED come
        // only from the seat-pairing overload.
        switch (error) {
            case ERROR_UNKNOWN:                  // 不明なエラーが発生しました
                return FAILED_ERROR_UNKNOWN;
            case ERROR_BAD_REQUEST:              // リクエストが不正です
                return FAILED_ERROR_BAD_REQUEST;
            case ERROR_INTERNAL:                 // 度をペアリングする際に、システム内での問題が発生しました
                return FAILED_ERROR_INTERNAL;
            case ERROR_TIMEOUT:                  // 転送処理がタイムアウトしました
                return FAILED_ERROR_TIMEOUT;
            case ERROR_SERVICE_NOT_FOUND:        // 指定されたサービスが見つかりません
                return FAILED_ERROR_SERVICE_NOT_FOUND;
            default:                             // いずれにも該当しない
                return FAILED_OTHERS;
        }
    }

    /**
     * エラーメッセージ表示用パラメータ
     *
     * @return エラーメッセージ
     */
    public MessageParam getMessageParam() {
        // FAILED_PA uses a message with no code argument. Every other failure gets the generic
        // temporarily-unavailable message with its code; for example, FAILED_TIMEOUT passes
        // "001-1111".
        switch (this) {
            case SUCCEEDED:
                return null;
            case FAILED_PA:
                return MessageParams.messageInFlightPa();
            default:
                return MessageParams.messageTemporarilyUnavailable(errCode);
        }
    }
}
