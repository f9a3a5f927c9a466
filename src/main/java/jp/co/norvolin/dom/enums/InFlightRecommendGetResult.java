/*
 * Translates an error from the recommendation library into a local failure constant. The constants
 * carry no code or message, only identity.
 */
package jp.co.norvolin.dom.enums;

import aero.panasonic.inflight.services.recommendation.v1.Recommendation;

public enum InFlightRecommendGetResult {

    // 【共通】
    SUCCEEDED,               // 開放
    FAILED_UNKNOWN,               // 不明なエラーが発生しました
    FAILED_BAD_REQUEST,           // リクエストが不正です（Webインジケータ）
    FAILED_SERVICE_NOT_FOUND,     // 指定されたサービスが見つかりません
    FAILED_INTERNAL,              // 度をペアリングする際に、システム内での問題が発生しました
    FAILED_BAD_RESPONSE,          // レス ポンスが不正です（Webインジケータ）
    FAILED_CONNECTION_ERROR,          // 接続エラーが発生しました。ネットワーク状態を確認してください。（Webインジケータ）
    FAILED_TIMEOUT,          // リクエストのタイムアウト（plugインジケータ）
    FAILED_OTHERS,                // いずれにも該当しない（plugインジケータ）

    ;

    //  エラー
    public static InFlightRecommendGetResult find(Recommendation.Error error) {
        // Six library errors map one to one and anything else becomes FAILED_OTHERS, so SUCCEEDED
        // and FAILED_TIMEOUT never come from this method. A null error throws NullPointerException
        // at the switch.
        switch (error) {
            case ERROR_UNKNOWN:
                return FAILED_UNKNOWN;
            case ERROR_BAD_REQUEST:
                return FAILED_BAD_REQUEST;
            case ERROR_SERVICE_NOT_FOUND:
                return FAILED_SERVICE_NOT_FOUND;
            case ERROR_INTERNAL:
                return FAILED_INTERNAL;
            case ERROR_BAD_RESPONSE:
                return FAILED_BAD_RESPONSE;
            case ERROR_CONNECTION_ERROR:
                return FAILED_CONNECTION_ERROR;
            default:
                return FAILED_OTHERS;
        }
    }
}
