/*
 * Enumerates the outcomes of an operation as two flags: whether it is an error, and whether a
 * placeholder loading UI should be shown. Only FAILED_WITHIN_API_CALL_LIMIT sets the second flag,
 * and SUCCEEDED is the only non-error.
 */
package jp.co.norvolin.dom.enums;

public enum IntEncResult {
    /** 成功 */
    SUCCEEDED(false, false),

    /** 失敗（通信） */
    FAILED_NETWORK_ERROR(true, false),

    /** 失敗（通信タイムアウト） */
    FAILED_NETWORK_TIMEOUT(true, false),

    /**
     * 失敗（規定回数エラー）.<br>
     * 規定回数エラーの時ダミーUIを表示する
     */
    FAILED_WITHIN_API_CALL_LIMIT(true, true),

    /** 失敗（その他） */
    FAILED_OTHERS(true, false),;

    /** エラーか */
    public final boolean isError;

    /**
     * ダミーUIを表示するか.<br>
     */
    public final boolean shouldShowUiDummyLoading;

    IntEncResult(final boolean isError, final boolean shouldShowUiDummyLoading) {
        this.isError = isError;
        this.shouldShowUiDummyLoading = shouldShowUiDummyLoading;
    }
}
