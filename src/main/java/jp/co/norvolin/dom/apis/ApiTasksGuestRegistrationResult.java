/*
 * Pairs a token fetch result with one guest registration outcome. The type T is fixed by which
 * succeeded overload builds the object.
 */
package jp.co.norvolin.dom.apis;

import jp.co.norvolin.dom.tasks.TaskFetchResult;

public class ApiTasksGuestRegistrationResult<T> {
    public final TaskFetchResult<ApiDomRmAuthTokenParam, ApiDomRmAuthTokenEntity> domRmAuthTokenResult;
    public final T result; /* ApiTasksGuestPnrFidsResult or ApiTasksGuestRsvFltResult */

    /**
     * Private, so instances arise only through the two succeeded overloads below.
     */
    private ApiTasksGuestRegistrationResult(
            TaskFetchResult<ApiDomRmAuthTokenParam, ApiDomRmAuthTokenEntity> domRmAuthTokenResult,
            T result) {
        this.domRmAuthTokenResult = domRmAuthTokenResult;
        this.result = result;
    }

    /**
     * The overload is picked by the static type of the second argument. Passing a bare null there
     * is ambiguous and does not compile without a cast.
     */
    public static ApiTasksGuestRegistrationResult<ApiTasksGuestPnrFidsResult> succeeded(
            TaskFetchResult<ApiDomRmAuthTokenParam, ApiDomRmAuthTokenEntity> domRmAuthTokenResult,
            ApiTasksGuestPnrFidsResult pnrFidsResult) {
        return new ApiTasksGuestRegistrationResult<>(
                domRmAuthTokenResult,
                pnrFidsResult
        );
    }

    public static ApiTasksGuestRegistrationResult<ApiTasksGuestRsvFltResult> succeeded(
            TaskFetchResult<ApiDomRmAuthTokenParam, ApiDomRmAuthTokenEntity> domRmAuthTokenResult,
            ApiTasksGuestRsvFltResult rsvFltResult) {
        return new ApiTasksGuestRegistrationResult<>(
                domRmAuthTokenResult,
                rsvFltResult
        );
    }
}
