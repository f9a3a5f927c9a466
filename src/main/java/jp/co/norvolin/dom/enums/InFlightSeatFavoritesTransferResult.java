/*
 * Names the outcome of transferring seat favorites, and each failure carries a distinct error code
 * string. A seat-pairing library error is mapped through find(Error), and a stored code through
 * find(String). getMessageParam turns the outcome into a message parameter, with a separate
 * message for the maximum-count case. Nothing is mutable, so calls may come in any order.
 */
package jp.co.norvolin.dom.enums;

import jp.co.norvolin.dom.utils.MessageParam;
import jp.co.norvolin.dom.utils.MessageParams;

import org.apache.commons.lang3.StringUtils;

public enum InFlightSeatFavoritesTransferResult {
    // 開放
    SUCCEEDED(""),

    // メソッドエラー
    FAILED_ERROR_UNKNOWN("001-0801"),                        // 不明なエラーが発生しました
    FAILED_ERROR_BAD_REQUEST("001-0802"),                   // リクエストが不正です
    FAILED_ERROR_INTERNAL("001-0803"),                       // 度をペアリングする際に、システム内での問題が発生しました
    FAILED_ERROR_BAD_RESPONSE("001-0805"),                   // レス ポンスが不正です
    FAILED_ERROR_SERVICE_NOT_FOUND("001-0806"),              // 指定されたサービスが見つかりません
    FAILED_ERROR_PA_IN_PROGRESS("001-0807"),                 // すでに、パーソナルビデオ機能が使用されています
    FAILED_ERROR_NOT_PAIRED("001-0808"),                     // タブレットとの接続が確立されていません
    FAILED_ERROR_TIMEOUT("001-0811"),                        // 転送処理がタイムアウトしました
    /**
     * Declared out of code order, before "001-0812". Lookup scans all constants, so declaration
     * order does not affect which one matches.
     */
    FAILED_MAX_LIMIT("001-0814"),                        // 最大件数登録済み
    FAILED_TIMEOUT("001-0812"),                        // リクエストのタイムアウト（plugインジケータ）
    FAILED_OTHERS("001-0813"),                        // いずれにも該当しない（plugインジケータ）
    ;

    public final String errCode;

    private InFlightSeatFavoritesTransferResult(final String errCode) {
        this.errCode = errCode;
    }

    /**
     * 取得結果
     *
     * @param errCode エラーコード
     */
    public static InFlightSeatFavoritesTransferResult find(final String errCode) {
        // Null or empty input returns null, so SUCCEEDED cannot be found by its empty code. An
        // unknown code such as "001-0804" also yields null.
        if (StringUtils.isEmpty(errCode)) return null;
        for (InFlightSeatFavoritesTransferResult value : InFlightSeatFavoritesTransferResult.values()) {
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
    public static InFlightSeatFavoritesTransferResult find(aero.panasonic.inflight.services.ixrezo.Error error) {
        // Eight library errors map by name and all others become FAILED_OTHERS, so
        // FAILED_MAX_LIMIT and FAILED_TIMEOUT are only reachable through find(String). A null
        // error throws NullPointerException at the switch.
        switch(error) {
            case ERROR_UNKNOWN:                  // 不明なエラーが発生しました
                return FAILED_ERROR_UNKNOWN;
            case ERROR_BAD_REQUEST:              // リクエストが不正です
                return FAILED_ERROR_BAD_REQUEST;
            case ERROR_INTERNAL:           // 度をペアリングする際に、システム内での問題が発生しました
                return FAILED_ERROR_INTERNAL;
            case ERROR_BAD_RESPONSE:            // レス ポンスが不正です
                return FAILED_ERROR_BAD_RESPONSE;
            case ERROR_SERVICE_NOT_FOUND:        // 指定されたサービスが見つかりません
                return FAILED_ERROR_SERVICE_NOT_FOUND;
            case ERROR_PA_IN_PROGRESS:                 // パーソナルビデオ機能が使用されています
                return FAILED_ERROR_PA_IN_PROGRESS;
            case ERROR_NOT_PAIRED:              // タブレットとの接続が確立されていません
                return FAILED_ERROR_NOT_PAIRED;
            case ERROR_TIMEOUT:                    // 転送処理がタイムアウトしました
                return FAILED_ERROR_TIMEOUT;
            default:
                return FAILED_OTHERS;
        }

    }

    /**
     * エラーメッセージ表示用パラメータ
     *
     * @return エラーメッセージ
     */
    public MessageParam getMessageParam() {
        // Success gives null. FAILED_MAX_LIMIT gets the maximum-count message and every other
        // failure gets the transfer-error message, each built from the constant's own code; for
        // example, FAILED_ERROR_NOT_PAIRED passes "001-0808".
        switch (this) {
            case SUCCEEDED:
                return null;
            case FAILED_MAX_LIMIT:
                return MessageParams.messageInFlightFavoriteMaxCount(errCode);
            default:
                return MessageParams.messageInFlightSeatFavoritesTransferError(errCode);
        }
    }
}
