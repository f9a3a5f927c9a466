/*
 * Maps the results of a seat unpairing request to one outcome each, and each outcome carries an
 * error code string that is empty only for success. Results come in three ways: through
 * find(Status) for a status report, from(Error) for a library error, or find(String) for a stored
 * code. getMessageParamIfError then turns any non-success outcome into a message parameter built
 * from its code. The enum holds no mutable state, so the methods may be called in any order.
 */
package jp.co.norvolin.dom.enums;

import aero.panasonic.inflight.services.ixrezo.IxreZoV1;

import jp.co.norvolin.dom.utils.MessageParam;
import jp.co.norvolin.dom.utils.MessageParams;

import org.apache.commons.lang3.StringUtils;

public enum InFlightPairingServiceUnpairingResult {
    // 開放
    SUCCEEDED(""),

    // メソッドエラー
    FAILED_UNPAIRING_ERROR_UNKNOWN("001-1001"),                         // 不明なエラーが発生しました
    FAILED_UNPAIRING_ERROR_BAD_REQUEST("001-1002"),                     // リクエストが不正です
    FAILED_UNPAIRING_ERROR_INTERNAL_ERROR("001-1003"),                  // 度をペアリングする際に、システム内での問題が発生しました
    FAILED_UNPAIRING_ERROR_UNPAIR_FAILED("001-1004"),                   // 内部サービスからのエラーまたはデバイスに問題があるため 度をペアリングできませんでした
    FAILED_UNPAIRING_ERROR_CONNECTION_ERROR("001-1005"),                // 接続エラーが発生しました。ネットワーク状態を確認してください。
    FAILED_UNPAIRING_ERROR_BAD_RESPONSE("001-1006"),                    // レス ポンスが不正です
    FAILED_UNPAIRING_ERROR_SERVICE_NOT_FOUND("001-1007"),               // 指定されたサービスが見つかりません
    FAILED_TIMEOUT("001-1010"),                 // リクエストのタイムアウト（plugインジケータ）
    FAILED_OTHERS("001-1011"),                  // いずれにも該当しない（plugインジケータ）
    ;

    /**
     * Code passed to the message builder. Each failure constant has a distinct one, so lookup by
     * code is unambiguous.
     */
    public final String errCode;

    private InFlightPairingServiceUnpairingResult(final String errCode) {
        this.errCode = errCode;
    }

    /**
     * 取得結果
     *
     * @param errCode エラーコード
     */
    public static InFlightPairingServiceUnpairingResult find(final String errCode) {
        // Returns null for both null and the empty string, so SUCCEEDED, whose code is empty, is
        // never found by code.
        if (StringUtils.isEmpty(errCode)) return null;
        for (InFlightPairingServiceUnpairingResult value : InFlightPairingServiceUnpairingResult.values()) {
            if (StringUtils.equals(value.errCode, errCode)) {
                return value;
            }
        }
        return null;
    }

    /**
     * 取得結果
     * @param status 取得結果
     */
    public static InFlightPairingServiceUnpairingResult find(IxreZoV1.Status status) {
        // Only the not-paired status counts as success. SEAT_PARING_RESULT_QUEUED breaks out and
        // yields null, so the caller gets no outcome for it, and every other status becomes
        // FAILED_OTHERS. A null status throws NullPointerException at the switch.
        switch (status) {
            case SEAT_PARING_RESULT_QUEUED:
                break;
            case SEAT_PAIRING_RESULT_NOT_PAIRED:
                return SUCCEEDED;
            default:
                return FAILED_OTHERS;
        }
        return null;
    }

    /**
     * Errorから取得結果
     *
     * @param error エラー
     */
    public static InFlightPairingServiceUnpairingResult from(IxreZoV1.Error error) {
        // Each library error maps to the constant with the same suffix. Unlisted errors fall to
        // FAILED_OTHERS, and FAILED_TIMEOUT is never returned here.
        switch (error) {
            case SEAT_UNPAIRING_ERROR_UNKNOWN:                  // 不明なエラーが発生しました
                return FAILED_UNPAIRING_ERROR_UNKNOWN;

            case SEAT_UNPAIRING_ERROR_BAD_REQUEST:              // リクエストが不正です
                return FAILED_UNPAIRING_ERROR_BAD_REQUEST;

            case SEAT_UNPAIRING_ERROR_INTERNAL_ERROR:           // 度をペアリングする際に、システム内での問題が発生しました
                return FAILED_UNPAIRING_ERROR_INTERNAL_ERROR;

            case SEAT_UNPAIRING_ERROR_UNPAIR_FAILED:            // 内部サービスからのエラーまたはデバイスに問題があるため 度をペアリングできませんでした
                return FAILED_UNPAIRING_ERROR_UNPAIR_FAILED;

            case SEAT_UNPAIRING_ERROR_CONNECTION_ERROR:         // 接続エラーが発生しました。ネットワーク状態を確認してください。
                return FAILED_UNPAIRING_ERROR_CONNECTION_ERROR;

            case SEAT_UNPAIRING_ERROR_BAD_RESPONSE:             // レス ポンスが不正です
                return FAILED_UNPAIRING_ERROR_BAD_RESPONSE;

            case SEAT_UNPAIRING_ERROR_SERVICE_NOT_FOUND:        // 指定されたサービスが見つかりません
                return FAILED_UNPAIRING_ERROR_SERVICE_NOT_FOUND;

            default:
                return FAILED_OTHERS;
        }
    }

    /**
     * エラーメッセージ表示用パラメータ
     * ※取得結果が異常なときのみ、パラメータを返す
     *
     * @return エラーメッセージ（正常時は null)
     */
    public MessageParam getMessageParamIfError() {
        // Every constant except SUCCEEDED yields a message; for example, FAILED_TIMEOUT passes
        // "001-1010".
        if (ordinal() != SUCCEEDED.ordinal()) {
            return MessageParams.messageInFlightPairingTemporarilyUnavailable(errCode);
        }
        return null;
    }
}
