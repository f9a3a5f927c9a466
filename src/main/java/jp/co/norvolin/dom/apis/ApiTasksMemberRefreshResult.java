/*
 * Aggregates every outcome of a member refresh run: authentication, token fetch, login, session
 * check, two booking downloads, profile, and lists of flight-status, QR, weather, flight and
 * further downloads. succeeded builds the instance from all fourteen values but returns null when
 * the twelve it inspects are all null. qrResults and intAztecResults are left out of that test, so
 * a run that produced only those still yields null. Some fields are final and others public and
 * non-final, so code holding an instance can replace the non-final ones afterwards.
 */
package jp.co.norvolin.dom.apis;

import java.util.List;

import jp.co.norvolin.dom.tasks.TaskApiResult;
import jp.co.norvolin.dom.tasks.TaskDownloadResult;
import jp.co.norvolin.dom.tasks.TaskFetchResult;
import jp.co.norvolin.dom.utils.Util;

public class ApiTasksMemberRefreshResult {
    /**
     * Non-final, unlike the token, login, booking, profile and session-check fields after it, so
     * it can be reassigned after construction.
     */
    public TaskDownloadResult<ApiJmbAuthParam, ApiJmbAuthEntity> jmbAuthResult;
    public final TaskFetchResult<ApiDomRmAuthTokenParam, ApiDomRmAuthTokenEntity> domRmAuthTokenResult;
    public final TaskApiResult<ApiLoginParam, ApiLoginEntity> loginResult;
    /**
     * Both pnrResult and pnrRmResult take ApiPnrMemberParam, but they decode into different
     * entities, ApiPnrEntity and ApiDomRmMemberPnrEntity.
     */
    public final TaskDownloadResult<ApiPnrMemberParam, ApiPnrEntity> pnrResult;
    public final TaskDownloadResult<ApiProfileParam, ApiProfileEntity> profileResult;
    public final TaskApiResult<ApiCheckSessionParam, ApiCheckSessionEntity> checkSessionResult;
    public TaskDownloadResult<ApiPnrMemberParam, ApiDomRmMemberPnrEntity> pnrRmResult;
    /**
     * fidsResults and fidsRmResults hold different param and entity pairs, so items for one cannot
     * be added to the other.
     */
    public List<TaskDownloadResult<ApiFidsMemberParam, ApiFidsEntity>> fidsResults;
    public List<TaskDownloadResult<ApiFidsRequestParam, ApiDomRmFidsEntity>> fidsRmResults;
    /**
     * Excluded from the null test in succeeded, so entries here alone never produce an instance.
     */
    public List<TaskDownloadResult<ApiDomRmQrParam, ApiDomRmQrEntity>> qrResults;
    public List<TaskDownloadResult<ApiWeatherParam, ApiWeatherEntity>> weatherResults;
    public TaskDownloadResult<ApiRsvMemberParam, ApiRsvEntity> rsvResult;
    public List<TaskDownloadResult<ApiFltFlightParam, ApiFltEntity>> fltResults;
    /**
     * Like qrResults, this list is ignored by the null test in succeeded.
     */
    public List<TaskDownloadResult<ApiIntAztecParam, ApiIntAztecEntity>> intAztecResults;

    private ApiTasksMemberRefreshResult(
            TaskDownloadResult<ApiJmbAuthParam, ApiJmbAuthEntity> jmbAuthResult,
            TaskFetchResult<ApiDomRmAuthTokenParam, ApiDomRmAuthTokenEntity> domRmAuthTokenResult,
            TaskApiResult<ApiLoginParam, ApiLoginEntity> loginResult,
            TaskDownloadResult<ApiPnrMemberParam, ApiPnrEntity> pnrResult,
            TaskDownloadResult<ApiProfileParam, ApiProfileEntity> profileResult,
            TaskApiResult<ApiCheckSessionParam, ApiCheckSessionEntity> checkSessionResult,
            TaskDownloadResult<ApiPnrMemberParam, ApiDomRmMemberPnrEntity> pnrRmResult,
            List<TaskDownloadResult<ApiFidsMemberParam, ApiFidsEntity>> fidsResults,
            List<TaskDownloadResult<ApiFidsRequestParam, ApiDomRmFidsEntity>> fidsRmResults,
            List<TaskDownloadResult<ApiDomRmQrParam, ApiDomRmQrEntity>> qrResults,
            List<TaskDownloadResult<ApiWeatherParam, ApiWeatherEntity>> weatherResults,
            TaskDownloadResult<ApiRsvMemberParam, ApiRsvEntity> rsvResult,
            List<TaskDownloadResult<ApiFltFlightParam, ApiFltEntity>> fltResults,
            List<TaskDownloadResult<ApiIntAztecParam, ApiIntAztecEntity>> intAztecResults) {
        this.jmbAuthResult = jmbAuthResult;
        this.domRmAuthTokenResult = domRmAuthTokenResult;
        this.loginResult = loginResult;
        this.pnrResult = pnrResult;
        this.profileResult = profileResult;
        this.checkSessionResult = checkSessionResult;
        this.pnrRmResult = pnrRmResult;
        this.fidsResults = fidsResults;
        this.fidsRmResults = fidsRmResults;
        this.qrResults = qrResults;
        this.weatherResults = weatherResults;
        this.rsvResult = rsvResult;
        this.fltResults = fltResults;
        this.intAztecResults = intAztecResults;
    }

    /**
     * Worked case: if every argument is null except qrResults with one entry, the result is null.
     * If only checkSessionResult is set, an instance is returned with qrResults and
     * intAztecResults stored as passed.
     */
    public static ApiTasksMemberRefreshResult succeeded(
            TaskDownloadResult<ApiJmbAuthParam, ApiJmbAuthEntity> jmbAuthResult,
            TaskFetchResult<ApiDomRmAuthTokenParam, ApiDomRmAuthTokenEntity> domRmAuthTokenResult,
            TaskApiResult<ApiLoginParam, ApiLoginEntity> loginResult,
            TaskDownloadResult<ApiPnrMemberParam, ApiPnrEntity> pnrResult,
            TaskDownloadResult<ApiProfileParam, ApiProfileEntity> profileResult,
            TaskApiResult<ApiCheckSessionParam, ApiCheckSessionEntity> checkSessionResult,
            TaskDownloadResult<ApiPnrMemberParam, ApiDomRmMemberPnrEntity> pnrRmResult,
            List<TaskDownloadResult<ApiFidsMemberParam, ApiFidsEntity>> fidsResults,
            List<TaskDownloadResult<ApiFidsRequestParam, ApiDomRmFidsEntity>> fidsRmResults,
            List<TaskDownloadResult<ApiDomRmQrParam, ApiDomRmQrEntity>> qrResults,
            List<TaskDownloadResult<ApiWeatherParam, ApiWeatherEntity>> weatherResults,
            TaskDownloadResult<ApiRsvMemberParam, ApiRsvEntity> rsvResult,
            List<TaskDownloadResult<ApiFltFlightParam, ApiFltEntity>> fltResults,
            List<TaskDownloadResult<ApiIntAztecParam, ApiIntAztecEntity>> intAztecResults) {
        /* qrResults, intAztecResults 以外がすべて null なら null を返す */
        if (Util.isAllNull(jmbAuthResult, domRmAuthTokenResult, pnrResult, loginResult, profileResult, checkSessionResult, pnrRmResult, fidsResults, fidsRmResults, weatherResults, rsvResult, fltResults))
            return null;

        // Each constructor position has a distinct generic type, so passing the arguments in the
        // wrong order fails to compile instead of silently swapping values.
        return new ApiTasksMemberRefreshResult(
                jmbAuthResult,
                domRmAuthTokenResult,
                loginResult,
                pnrResult,
                profileResult,
                checkSessionResult,
                pnrRmResult,
                fidsResults,
                fidsRmResults,
                qrResults,
                weatherResults,
                rsvResult,
                fltResults,
                intAztecResults
        );
    }
}
