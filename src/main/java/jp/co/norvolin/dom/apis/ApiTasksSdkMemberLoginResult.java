/*
 * Pairs the outcome of the SDK authentication request with an optional session-check result.
 * success and failure build the same object and differ only in their nullability contracts, so the
 * outcome must be judged with isSucceed.
 */
package jp.co.norvolin.dom.apis;

import androidx.annotation.Nullable;

import jp.co.norvolin.dom.tasks.TaskApiResult;
import jp.co.norvolin.dom.utils.SdkRequestAuthResult;

import org.jetbrains.annotations.NotNull;

public class ApiTasksSdkMemberLoginResult {
    @Nullable public SdkRequestAuthResult requestAuthResult;
    @Nullable public TaskApiResult<ApiCheckSessionParam, ApiCheckSessionEntity> checkSessionResult;

    private ApiTasksSdkMemberLoginResult(@Nullable SdkRequestAuthResult requestAuthResult, @Nullable TaskApiResult<ApiCheckSessionParam, ApiCheckSessionEntity> checkSessionResult) {
        this.requestAuthResult = requestAuthResult;
        this.checkSessionResult = checkSessionResult;
    }

    @NotNull
    public static ApiTasksSdkMemberLoginResult success(@NotNull SdkRequestAuthResult requestAuthResult, @NotNull TaskApiResult<ApiCheckSessionParam, ApiCheckSessionEntity> checkSessionResult)  {
        return new ApiTasksSdkMemberLoginResult(requestAuthResult, checkSessionResult);
    }

    @NotNull
    public static ApiTasksSdkMemberLoginResult failure(@Nullable SdkRequestAuthResult requestAuthResult, @Nullable TaskApiResult<ApiCheckSessionParam, ApiCheckSessionEntity> checkSessionResult)  {
        return new ApiTasksSdkMemberLoginResult(requestAuthResult, checkSessionResult);
    }

    /**
     * Succeeds only when the auth request completed and its complete result yields an "l_sid"
     * cookie. A checkSessionResult that is present must also have succeeded, while an absent one
     * is not required.
     */
    public boolean isSucceed() {
        final boolean isSucceedGenerateCookie = requestAuthResult != null && requestAuthResult.isCompleted() && requestAuthResult.requireCompleteResult().jalCookieMapToCookie("l_sid") != null;
        if (checkSessionResult != null) {
            return isSucceedGenerateCookie && checkSessionResult.isSucceeded();
        }
        return isSucceedGenerateCookie;
    }
}
