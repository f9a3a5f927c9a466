/*
 * Lists member login outcomes with an isError flag and maps each outcome to the message to show
 * through getMessageParam. Only SUCCEEDED is not an error, and only it maps to null. Timeouts and
 * unclassified failures share the temporarily-unavailable message, while a network failure has its
 * own.
 */
package jp.co.norvolin.dom.enums;

import jp.co.norvolin.dom.utils.MessageParam;
import jp.co.norvolin.dom.utils.MessageParams;

/**
 * 会員ログインの結果.<br>
 *
 */
public enum MemberLoginResult {
    /** 成功 */
    SUCCEEDED(
            false // isError
    ),

    /** エラー。（通信） */
    FAILED_NETWORK_ERROR(
            true // isError
    ),
    /** エラー。（通信タイムアウト） */
    FAILED_NETWORK_TIMEOUT(
            true // isError
    ),
    /** エラー。（パスワードエラー） */
    FAILED_PASSWORD_ERROR(
            true // isError
    ),
    /** エラー。（パスワード失効） */
    FAILED_PASSWORD_REVOKE(
            true // isError
    ),
    /** エラー。（パスワード失効NewAuth） */
    FAILED_PASSWORD_REVOKE_NEW_AUTH(
            true // isError
    ),
    /** エラー。（内部ログインエラー） */
    FAILED_INTER_LOGIN_ERROR(
            true // isError
    ),
    /** エラー。（その他） */
    FAILED_OTHERS(
            true // isError
    ),;

    /** エラーか */
    public final boolean isError;

    MemberLoginResult(final boolean isError) {
        this.isError = isError;
    }

    /**
     * メッセージ文言を取得.<br>
     * @return メッセージ文言。成功時はnull
     */
    public MessageParam getMessageParam() {
        // The message is chosen by this switch rather than stored on each constant, so a new
        // constant needs a case here. Without one it falls to default and shows the
        // temporarily-unavailable message.
        switch (this) {
            case SUCCEEDED:
                return null;
            case FAILED_NETWORK_ERROR:
                return MessageParams.NETWORK_NOT_CONNECTED;
            case FAILED_NETWORK_TIMEOUT:
                return MessageParams.TEMPORARILY_UNAVAILABLE;
            case FAILED_PASSWORD_ERROR:
                return MessageParams.LOGIN_FAILED_PASSWORD_ERROR;
            case FAILED_PASSWORD_REVOKE:
                return MessageParams.LOGIN_REVOKED_PASSWORD_ERROR;
            // The NewAuth variant gets its own revoked-password message, separate from
            // FAILED_PASSWORD_REVOKE.
            case FAILED_PASSWORD_REVOKE_NEW_AUTH:
                return MessageParams.LOGIN_REVOKED_PASSWORD_ERROR_NEW_AUTH;
            case FAILED_INTER_LOGIN_ERROR:
                return MessageParams.LOGIN_FAILED_PASSWORD_ERROR; // パスワードエラーと同じメッセージを表示する。
            case FAILED_OTHERS:
                return MessageParams.TEMPORARILY_UNAVAILABLE;
            default:
                return MessageParams.TEMPORARILY_UNAVAILABLE;
        }
    }
}
