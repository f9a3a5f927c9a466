/*
 * Converts a user-sync error reported by the library into a local failure constant with its own
 * error code, and gives the message parameter to show for it. find maps the library error.
 * getMessageParam is then called on the result and returns null only for SUCCEEDED.
 */
package jp.co.norvolin.dom.enums;

import aero.panasonic.inflight.services.user.v2.SyncError;

import jp.co.norvolin.dom.utils.MessageParam;
import jp.co.norvolin.dom.utils.MessageParams;

/**
 * ユーザ同期の結果
 *
 */
public enum InFlightUserSyncResult {
    // 開放
    SUCCEEDED(""),

    // メソッドエラー
    FAILED_INTERNAL_ERROR("001-0603"),                     // システム内部エラー
    FAILED_CONFLICT_NOT_FOUND("001-0606"),        // 対象のコンフリクトが存在しない(SDKのmergeResolverで発生)
    FAILED_ERROR_CONFLICTS("001-0608"),           // MergeResolverで手動解決失敗(CONFLICT_NOT_FOUNDはSDKのエラー、ERROR_CONFLICTSはAPIのエラー)
    FAILED_CONFLICT_RESOLUTION_NEEDED("001-0609"),// MergeResolverで解決処理をしていない(未implement)
    FAILED_ERROR_SYNC_IN_PROGRESS("001-0610"),    // 同期処理が既に進行中
    FAILED_ERROR_SYNC_ERROR("001-0611"),          // SDK/snipe内部の同期処理異常
    FAILED_BAD_REQUEST("001-0612"),               // Request内の引数が不正な場合のエラー
    FAILED_ERROR_BAD_RESPONSE("001-0613"),        // 不正なレスポンス
    FAILED_ERROR_CONNECTION_ERROR("001-0614"),    // ネットワーク接続エラー
    FAILED_SERVICE_NOT_FOUND("001-0615"),         // 参照したサービスが機内端末上に存在しない
    FAILED_UNKNOWN("001-0616"),                   // 不明なエラー
    FAILED_TIMEOUT("001-0617"),                   // リクエストのタイムアウト（plugインジケータ）
    FAILED_OTHERS("001-0618"),                    // いずれにも該当しない（plugインジケータ）

    ;

    /**
     * Private, unlike the other result enums, so the code is reachable only through the message
     * built in getMessageParam.
     */
    private final String errCode;

    private InFlightUserSyncResult(final String errCode) {
        this.errCode = errCode;
    }

    //　ユーザ同期の結果
    public static InFlightUserSyncResult find(SyncError syncError) {
        // Eleven library errors map one to one and anything else becomes FAILED_OTHERS, so
        // SUCCEEDED and FAILED_TIMEOUT never come from here. A null argument throws
        // NullPointerException at the switch.
        switch (syncError) {
            case INTERNAL_ERROR:
                return FAILED_INTERNAL_ERROR;
            case CONFLICT_NOT_FOUND:
                return FAILED_CONFLICT_NOT_FOUND;
            case ERROR_CONFLICTS:
                return FAILED_ERROR_CONFLICTS;
            case CONFLICT_RESOLUTION_NEEDED:
                return FAILED_CONFLICT_RESOLUTION_NEEDED;
            case ERROR_SYNC_IN_PROGRESS:
                return FAILED_ERROR_SYNC_IN_PROGRESS;
            case ERROR_SYNC_ERROR:
                return FAILED_ERROR_SYNC_ERROR;
            case BAD_REQUEST:
                return FAILED_BAD_REQUEST;
            case ERROR_BAD_RESPONSE:
                return FAILED_ERROR_BAD_RESPONSE;
            case ERROR_CONNECTION_ERROR:
                return FAILED_ERROR_CONNECTION_ERROR;
            case SERVICE_NOT_FOUND:
                return FAILED_SERVICE_NOT_FOUND;
            case UNKNOWN:
                return FAILED_UNKNOWN;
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
    public MessageParam getMessageParam() {
        // Comparing ordinals is equivalent to this != SUCCEEDED. Every failure shares the
        // temporarily-unavailable message and differs only in its code; for example,
        // FAILED_ERROR_SYNC_IN_PROGRESS passes "001-0610".
        if (ordinal() != SUCCEEDED.ordinal()) {
            return MessageParams.messageTemporarilyUnavailable(errCode);
        }
        return null;
    }
}
