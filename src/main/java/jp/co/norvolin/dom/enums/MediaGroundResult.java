/*
 * Names the outcomes of a ground-side media operation, marks each as an error or not, and maps
 * each to a predefined message parameter.
 */
package jp.co.norvolin.dom.enums;

import jp.co.norvolin.dom.utils.MessageParam;
import jp.co.norvolin.dom.utils.MessageParams;

public enum MediaGroundResult {
    SUCCEEDED(false),
    FAILED_NETWORK_ERROR(true),
    FAILED_NETWORK_TIMEOUT(true),
    FAILED_PASSWORD_ERROR(true),
    FAILED_PASSWORD_REVOKE(true),
    FAILED_INTER_LOGIN_ERROR(true),
    FAILED_OTHERS(true),
    ;

    /**
     * 結果
     */
    public final boolean isError;
    private MediaGroundResult(boolean isError) {
        this.isError = isError;
    }

    /**
     * エラーメッセージ
     * @return　エラーメッセージ（なし⇒null）
     */
    public MessageParam getMessageParam() {
        // Several outcomes share a message: FAILED_INTER_LOGIN_ERROR reuses the password-error
        // message, and FAILED_NETWORK_TIMEOUT and FAILED_OTHERS both give the
        // temporarily-unavailable one. Only SUCCEEDED gives null, matching its false isError flag.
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
            case FAILED_INTER_LOGIN_ERROR:
                return MessageParams.LOGIN_FAILED_PASSWORD_ERROR;
            case FAILED_OTHERS:
            default:
                return MessageParams.TEMPORARILY_UNAVAILABLE;
        }
    }
}
