/*
 * Pairs each outcome of deleting a guest reservation with an error flag and the message to show
 * for it. SUCCEEDED carries a null message, so callers should test isError before reading
 * errorMessage.
 */
package jp.co.norvolin.dom.enums;

import jp.co.norvolin.dom.utils.MessageParam;
import jp.co.norvolin.dom.utils.MessageParams;

/**
 * ゲスト予約削除の結果.<br>
 *
 */
public enum GuestDeletionResult {
    /** 成功 */
    SUCCEEDED(
            false, // isError
            null // errorMessage
    ),
    /** 失敗 */
    FAILED(
            true, // isError
            MessageParams.CAUSE_UNKNOWN_ERROR_PLEASE_RETRY_LATER // errorMessage
    ),;

    /** エラーか */
    public final boolean isError;
    /** エラーメッセージ */
    public final MessageParam errorMessage;

    GuestDeletionResult(
            final boolean isError,
            final MessageParam errorMessage
    ) {
        this.isError = isError;
        this.errorMessage = errorMessage;
    }
}
