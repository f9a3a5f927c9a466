/*
 * Bundles the outcomes of one member refresh run: an authentication download, a booking download,
 * one reservation download, and lists of flight-status, weather and flight downloads. Instances
 * come only from succeeded, which stores the six values as given. When all six are null it returns
 * null instead of an instance, so callers must treat a null return as nothing having been fetched.
 */
package jp.co.norvolin.dom.apis;

import java.util.List;

import jp.co.norvolin.dom.tasks.TaskDownloadResult;
import jp.co.norvolin.dom.utils.Util;

public class ApiTasksDomRmMemberRefreshResult {
    /**
     * Any single field may still be null on a built instance; only the case where every value is
     * null is turned into a null result.
     */
    public final TaskDownloadResult<ApiJmbAuthParam, ApiJmbAuthEntity> jmbAuthResult;
    public final TaskDownloadResult<ApiPnrMemberParam, ApiDomRmMemberPnrEntity> pnrResult;
    /**
     * The lists are the same objects the caller passed in, so later changes to them show through
     * this instance.
     */
    public final List<TaskDownloadResult<ApiFidsRequestParam, ApiDomRmFidsEntity>> fidsResults;
    public final List<TaskDownloadResult<ApiWeatherParam, ApiWeatherEntity>> weatherResults;
    public final TaskDownloadResult<ApiRsvMemberParam, ApiRsvEntity> rsvResult;
    public final List<TaskDownloadResult<ApiFltFlightParam, ApiFltEntity>> fltResults;

    private ApiTasksDomRmMemberRefreshResult(
            TaskDownloadResult<ApiJmbAuthParam, ApiJmbAuthEntity> jmbAuthResult,
            TaskDownloadResult<ApiPnrMemberParam, ApiDomRmMemberPnrEntity> pnrResult,
            List<TaskDownloadResult<ApiFidsRequestParam, ApiDomRmFidsEntity>> fidsResults,
            List<TaskDownloadResult<ApiWeatherParam, ApiWeatherEntity>> weatherResults,
            TaskDownloadResult<ApiRsvMemberParam, ApiRsvEntity> rsvResult,
            List<TaskDownloadResult<ApiFltFlightParam, ApiFltEntity>> fltResults) {
        this.jmbAuthResult = jmbAuthResult;
        this.pnrResult = pnrResult;
        this.fidsResults = fidsResults;
        this.weatherResults = weatherResults;
        this.rsvResult = rsvResult;
        this.fltResults = fltResults;
    }

    public static ApiTasksDomRmMemberRefreshResult succeeded(
            TaskDownloadResult<ApiJmbAuthParam, ApiJmbAuthEntity> jmbAuthResult,
            TaskDownloadResult<ApiPnrMemberParam, ApiDomRmMemberPnrEntity> pnrResult,
            List<TaskDownloadResult<ApiFidsRequestParam, ApiDomRmFidsEntity>> fidsResults,
            List<TaskDownloadResult<ApiWeatherParam, ApiWeatherEntity>> weatherResults,
            TaskDownloadResult<ApiRsvMemberParam, ApiRsvEntity> rsvResult,
            List<TaskDownloadResult<ApiFltFlightParam, ApiFltEntity>> fltResults) {
        // When Util.isAllNull reports every argument null, no object is built. With even one value
        // present, e.g. only weatherResults, an instance is returned holding nulls for the rest.
        if (Util.isAllNull(jmbAuthResult, pnrResult, fidsResults, weatherResults, rsvResult, fltResults)) return null;

        return new ApiTasksDomRmMemberRefreshResult(
                jmbAuthResult,
                pnrResult,
                fidsResults,
                weatherResults,
                rsvResult,
                fltResults
        );
    }
}
