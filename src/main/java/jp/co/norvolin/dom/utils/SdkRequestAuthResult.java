/*
 * Wraps the outcome of an SDK auth request as exactly one of a completed result or an error
 * result. Each factory leaves the other field null, so isCompleted and isError are never both
 * true. Callers check one of those first, then call the matching require method, which throws when
 * the other branch holds. Success is a stricter test than completion: the completed result must
 * also give back an l_sid cookie.
 */
package jp.co.norvolin.dom.utils;

import java.util.Map;
import java.util.Objects;

import jp.co.norvolin.dom.enums.SdkRequestAuthErrorCodeEnum;

public class SdkRequestAuthResult {
    public final SdkRequestAuthCompleteResult completeResult;
    public final SdkRequestAuthErrorResult errorResult;

    private SdkRequestAuthResult(SdkRequestAuthCompleteResult completeResult, SdkRequestAuthErrorResult errorResult) {
        this.completeResult = completeResult;
        this.errorResult = errorResult;
    }

    /**
     * 完了resultを作成する。
     * @param code Code
     * @param state State
     * @param jalCookies Cookieのマップ
     * @return 存在しない場合在り得ない項目を含む場合null。
     */
    public static SdkRequestAuthResult completed(String code, String state, Map<String, JalCookie> jalCookies) {
        SdkRequestAuthCompleteResult complete = SdkRequestAuthCompleteResult
                .createOrNull(code, state, jalCookies);
        // A null from SdkRequestAuthCompleteResult.createOrNull is passed straight back, so
        // callers must null-check the factory result rather than expect an empty wrapper.
        if (complete == null)
            return null;
        return new SdkRequestAuthResult(
                complete, null);
    }

    /**
     * エラーResultを作成する。
     * @param code {@link jp.co.norvolin.dom.enums.SdkRequestAuthErrorCodeEnum} 。null不可
     * @param description 説明。null不可
     * @param state State。null許容。
     * @return 存在しない場合在り得ない項目を含む場合null。
     */
    public static SdkRequestAuthResult error(SdkRequestAuthErrorCodeEnum code, String description, String state) {
        SdkRequestAuthErrorResult error =
                SdkRequestAuthErrorResult.createOrNull(code, description, state);
        // As in completed, an invalid error part yields null rather than a wrapper.
        if (error == null)
            return null;
        return new SdkRequestAuthResult(
                null, error);
    }

    public boolean isCompleted() {
        return this.completeResult != null;
    }

    public boolean isError() {
        return this.errorResult != null;
    }

    /**
     * 認証成功かチェックする。
     * l_sid のCookieが無い場合、認証失敗。
     * @return 認証成功かチェック
     */
    public boolean isSucceededResult() {
        // The order of the two tests matters: requireCompleteResult throws on an error result, so
        // isCompleted is tested first and short-circuits.
        return this.isCompleted()
                && this.requireCompleteResult().jalCookieMapToCookie("l_sid") != null;
    }

    /**
     * {@link SdkRequestAuthCompleteResult} を返す。
     * @return {@link #isCompleted()} が true の時のみ。それ以外ではExceptionとなる
     */
    public SdkRequestAuthCompleteResult requireCompleteResult() {
        return Objects.requireNonNull(this.completeResult);
    }

    /**
     * {@link SdkRequestAuthErrorResult} を返す。
     * @return {@link #isError()} が true の時のみ。それ以外ではExceptionとなる
     */
    public SdkRequestAuthErrorResult requireErrorResult() {
        return Objects.requireNonNull(this.errorResult);
    }
}
