/*
 * Collects every task result of one member refresh into a single object: the session check, the
 * auth-token fetch, the SDK auth request, the profile download, and the pnrRm, fidsRm, qr, rsv,
 * flt, intAztec and weather downloads. The first four results are final. The rest are public and
 * can be reassigned after construction. createOrNull is the only way to build one, and it returns
 * null when none of the results it checks is present.
 */
package jp.co.norvolin.dom.apis;

import androidx.annotation.Nullable;

import java.util.List;

import jp.co.norvolin.dom.tasks.TaskApiResult;
import jp.co.norvolin.dom.tasks.TaskDownloadResult;
import jp.co.norvolin.dom.tasks.TaskFetchResult;
import jp.co.norvolin.dom.utils.SdkRequestAuthResult;
import jp.co.norvolin.dom.utils.Util;

public class ApiTasksSdkMemberRefreshResult {
    /**
     * Set once at construction. Null is accepted here, because createOrNull rejects only the case
     * where every checked result is null.
     */
    public final TaskApiResult<ApiCheckSessionParam, ApiCheckSessionEntity> checkSessionResult;
    public final TaskFetchResult<ApiDomRmAuthTokenParam, ApiDomRmAuthTokenEntity> domRmAuthTokenResult;

    public final SdkRequestAuthResult requestAuthResult;
    public final TaskDownloadResult<ApiProfileParam, ApiProfileEntity> profileResult;
    /**
     * Not final, so these download results can be replaced after the object is built.
     */
    public TaskDownloadResult<ApiPnrMemberParam, ApiDomRmMemberPnrEntity> pnrRmResult;
    public List<TaskDownloadResult<ApiFidsRequestParam, ApiDomRmFidsEntity>> fidsRmResults;

    public List<TaskDownloadResult<ApiDomRmQrParam, ApiDomRmQrEntity>> qrResults;
    public TaskDownloadResult<ApiRsvMemberParam, ApiRsvEntity> rsvResult;
    public List<TaskDownloadResult<ApiFltFlightParam, ApiFltEntity>> fltResults;
    public List<TaskDownloadResult<ApiIntAztecParam, ApiIntAztecEntity>> intAztecResults;
    public List<TaskDownloadResult<ApiWeatherParam, ApiWeatherEntity>> weatherResults;

    private ApiTasksSdkMemberRefreshResult(TaskApiResult<ApiCheckSessionParam, ApiCheckSessionEntity> checkSessionResult, TaskFetchResult<ApiDomRmAuthTokenParam, ApiDomRmAuthTokenEntity> domRmAuthTokenResult, SdkRequestAuthResult requestAuthResult, TaskDownloadResult<ApiProfileParam, ApiProfileEntity> profileResult,
                                           TaskDownloadResult<ApiPnrMemberParam, ApiDomRmMemberPnrEntity> pnrRmResult, List<TaskDownloadResult<ApiFidsRequestParam, ApiDomRmFidsEntity>> fidsRmResults,
                                           List<TaskDownloadResult<ApiDomRmQrParam, ApiDomRmQrEntity>> qrResults, TaskDownloadResult<ApiRsvMemberParam, ApiRsvEntity> rsvResult, List<TaskDownloadResult<ApiFltFlightParam, ApiFltEntity>> fltResults, List<TaskDownloadResult<ApiIntAztecParam, ApiIntAztecEntity>> intAztecResults, List<TaskDownloadResult<ApiWeatherParam, ApiWeatherEntity>> weatherResults) {
        this.checkSessionResult = checkSessionResult;
        this.domRmAuthTokenResult = domRmAuthTokenResult;
        this.requestAuthResult = requestAuthResult;
        this.profileResult = profileResult;
        this.pnrRmResult = pnrRmResult;
        this.fidsRmResults = fidsRmResults;
        this.qrResults = qrResults;
        this.rsvResult = rsvResult;
        this.fltResults = fltResults;
        this.intAztecResults = intAztecResults;
        this.weatherResults = weatherResults;
    }

    /**
     * Util.isAllNull receives every argument except qrResults and intAztecResults, and when it
     * reports true no object is made. Example: with every checked argument null, a refresh that
     * produced only qrResults gives null. Adding a non-null weatherResults gives an object holding
     * both.
     */
    @Nullable public static ApiTasksSdkMemberRefreshResult createOrNull(TaskApiResult<ApiCheckSessionParam, ApiCheckSessionEntity> checkSessionResult, TaskFetchResult<ApiDomRmAuthTokenParam, ApiDomRmAuthTokenEntity> domRmAuthTokenResult, SdkRequestAuthResult requestAuthResult, TaskDownloadResult<ApiProfileParam, ApiProfileEntity> profileResult,
                                                                       TaskDownloadResult<ApiPnrMemberParam, ApiDomRmMemberPnrEntity> pnrRmResult, List<TaskDownloadResult<ApiFidsRequestParam, ApiDomRmFidsEntity>> fidsRmResults,
                                                                       List<TaskDownloadResult<ApiDomRmQrParam, ApiDomRmQrEntity>> qrResults, TaskDownloadResult<ApiRsvMemberParam, ApiRsvEntity> rsvResult, List<TaskDownloadResult<ApiFltFlightParam, ApiFltEntity>> fltResults, List<TaskDownloadResult<ApiIntAztecParam, ApiIntAztecEntity>> intAztecResults, List<TaskDownloadResult<ApiWeatherParam, ApiWeatherEntity>> weatherResults)  {
        // qrResultsとintAztecResultsは判定に含めない
        if (Util.isAllNull(checkSessionResult, domRmAuthTokenResult, requestAuthResult, profileResult, pnrRmResult, fidsRmResults, rsvResult, fltResults, weatherResults)) {
            return null;
        }
        // All eleven results are kept, including qrResults and intAztecResults, even though those
        // two played no part in the null check.
        return new ApiTasksSdkMemberRefreshResult(checkSessionResult, domRmAuthTokenResult, requestAuthResult, profileResult, pnrRmResult, fidsRmResults, qrResults, rsvResult, fltResults, intAztecResults, weatherResults);
    }
}
