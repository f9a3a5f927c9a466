/*
 * Holds the four results of a member login: the login API call result and three downloads, typed
 * for two kinds of authentication and for the profile. create stores them unchanged and, unlike
 * the refresh factories, always returns an instance even if every argument is null.
 */
package jp.co.norvolin.dom.apis;

import jp.co.norvolin.dom.tasks.TaskApiResult;
import jp.co.norvolin.dom.tasks.TaskDownloadResult;

public class ApiTasksMemberLoginResult {
    /**
     * Held as a TaskApiResult, a different wrapper from the TaskDownloadResult used by the other
     * three fields.
     */
    public final TaskApiResult<ApiLoginParam, ApiLoginEntity> loginApiResult;
    public final TaskDownloadResult<ApiJmbAuthParam, ApiJmbAuthEntity> jmbAuthResult;
    public final TaskDownloadResult<ApiIntAuthParam, ApiIntAuthEntity> intAuthResult;
    public final TaskDownloadResult<ApiProfileParam, ApiProfileEntity> toProfileResult;

    private ApiTasksMemberLoginResult(
            TaskApiResult<ApiLoginParam, ApiLoginEntity> loginApiResult,
            TaskDownloadResult<ApiJmbAuthParam, ApiJmbAuthEntity> jmbAuthResult,
            TaskDownloadResult<ApiIntAuthParam, ApiIntAuthEntity> intAuthResult,
            TaskDownloadResult<ApiProfileParam, ApiProfileEntity> toProfileResult) {
        this.loginApiResult = loginApiResult;
        this.jmbAuthResult = jmbAuthResult;
        this.intAuthResult = intAuthResult;
        this.toProfileResult = toProfileResult;
    }

    public static ApiTasksMemberLoginResult create(
            TaskApiResult<ApiLoginParam, ApiLoginEntity> loginApiResult,
            TaskDownloadResult<ApiJmbAuthParam, ApiJmbAuthEntity> jmbAuthResult,
            TaskDownloadResult<ApiIntAuthParam, ApiIntAuthEntity> intAuthResult,
            TaskDownloadResult<ApiProfileParam, ApiProfileEntity> toProfileResult) {
        return new ApiTasksMemberLoginResult(
                loginApiResult,
                jmbAuthResult,
                intAuthResult,
                toProfileResult
        );
    }
}
