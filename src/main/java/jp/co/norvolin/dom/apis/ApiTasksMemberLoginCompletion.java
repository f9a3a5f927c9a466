/*
 * Callback for a member login flow, with one method per outcome: completion with its result, a URL
 * click, cancellation, or an error with a type and an optional message.
 */
package jp.co.norvolin.dom.apis;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import jp.co.norvolin.dom.enums.ApiLoginAuthErrorType;
import jp.co.norvolin.dom.utils.SdkRequestAuthCompleteResult;

public interface ApiTasksMemberLoginCompletion {
    void onComplete(@NonNull SdkRequestAuthCompleteResult completeResult);
    void onClickUrl(@NonNull String url);
    void onCancel();
    void onError(ApiLoginAuthErrorType errorType, @Nullable String message);
}
