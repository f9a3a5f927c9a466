/*
 * Names the outcome of transferring seat properties, and each failure is tied to its own error
 * code string. find(Error) converts a seat-pairing library error, and find(String) recovers a
 * constant from a stored code. getMessageParam builds the message parameter shown for a failure.
 * The enum keeps no mutable state.
 */
package jp.co.norvolin.dom.enums;

import jp.co.norvolin.dom.utils.MessageParam;
import jp.co.norvolin.dom.utils.MessageParams;

import org.apache.commons.lang3.StringUtils;

public enum InFlightSeatPropertyTransferResult {
    // 開放
    SUCCEEDED(""),
    // メソッドエラー
    FAILED_ERROR_UNKNOWN("001-0701"),                        // 不明なエラーが発生しました
    FAILED_ERROR_BAD_REQUEST("001-0702"),                   // リクエストが不正です
    FAILED_ERROR_INTERNAL("001-0703"),                       // 度をペアリングする際に、システム内での問題が発生しました
    FAILED_ERROR_BAD_RESPONSE("001-0705"),                   // レス ポンスが不正です
    FAILED_ERROR_SERVICE_NOT_FOUND("001-0706"),              // 指定されたサービスが見つかりません
    FAILED_ERROR_PA_IN_PROGRESS("001-0707"),                 // すでに、パーソナルビデオ機能が使用されています
    FAILED_ERROR_NOT_PAIRED("001-0708"),                     // タブレットとの接続が確立されていません
    FAILED_ERROR_TIMEOUT("001-0711"),                        // 転送処理がタイムアウトしました
    FAILED_TIMEOUT("001-0712"),                        // リクエストのタイムアウト（plugインジケータ)
    FAILED_OTHERS("001-0713"),                        // いずれにも該当しない（plugインジケータ）
    ;

    /**
     * Empty only for SUCCEEDED; the failure codes are all distinct.
     */
    public final String errCode;

    private InFlightSeatPropertyTransferResult(final String errCode) {
        this.errCode = errCode;
    }

    /**
     * 取得結果
     *
     * @param errCode エラーコード
     */
    public static InFlightSeatPropertyTransferResult find(final String errCode) {
        // Null or empty input gives null before the scan, which also means SUCCEEDED is never
        // returned by code lookup. A code matching no constant gives null too.
        if (StringUtils.isEmpty(errCode)) return null;
        for (InFlightSeatPropertyTransferResult value : InFlightSeatPropertyTransferResult.values()) {
            if (StringUtils.equals(value.errCode, errCode)) {
                return value;
            }
        }
        return null;
    }

    /**
     * Errorから取得結果
     *
     * @param error エラーコード
     */
    public static InFlightSeatPropertyTransferResult find(aero.panasonic.inflight.services.ixrezo.Error error) {
        // Each listed library error maps to the constant with the matching name. Any other value
        // becomes FAILED_OTHERS, and FAILED_TIMEOUT is not produced here. Passing null throws
        // NullPointerException at the switch.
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
     * エラーメッセージ表示用パラメータ
     *
     * @return エラーメッセージ
     */
    public MessageParam getMessageParam() {
        // Only SUCCEEDED yields null. Every failure shares one transfer-error message and differs
        // only in the code; for example, FAILED_ERROR_TIMEOUT passes "001-0711".
        switch (this) {
            case SUCCEEDED:
                return null;
            default:
                return MessageParams.messageInFlightSeatPropertyTransferError(errCode);
        }
    }
}
