/*
 * Collects the results of a guest refresh: one token fetch result, plus lists of
 * booking-and-flight-status groups, reservation-and-flight groups and weather downloads. succeeded
 * stores the five arguments as given and never turns an all-null input into a null result.
 */
package jp.co.norvolin.dom.apis;

import java.util.List;

import jp.co.norvolin.dom.tasks.TaskDownloadResult;
import jp.co.norvolin.dom.tasks.TaskFetchResult;

public class ApiTasksGuestRefreshResult {
    /**
     * Only the token result is final. The four lists are public and non-final, so any code holding
     * an instance can replace them after construction.
     */
    public final TaskFetchResult<ApiDomRmAuthTokenParam, ApiDomRmAuthTokenEntity> domRmAuthTokenResult;
    /**
     * pnrFidsResults and pnrFidsRmResults have the same element type, ApiTasksGuestPnrFidsResult,
     * so the compiler will not catch the two being swapped.
     */
    public List<ApiTasksGuestPnrFidsResult> pnrFidsResults;
    public List<ApiTasksGuestPnrFidsResult> pnrFidsRmResults;
    public List<ApiTasksGuestRsvFltResult> rsvFltResults;
    public List<TaskDownloadResult<ApiWeatherParam, ApiWeatherEntity>> weatherResults;

    private ApiTasksGuestRefreshResult(
            TaskFetchResult<ApiDomRmAuthTokenParam, ApiDomRmAuthTokenEntity> domRmAuthTokenResult,
            List<ApiTasksGuestPnrFidsResult> pnrFidsResults,
            List<ApiTasksGuestPnrFidsResult> pnrFidsRmResults,
            List<ApiTasksGuestRsvFltResult> rsvFltResults,
            List<TaskDownloadResult<ApiWeatherParam, ApiWeatherEntity>> weatherResults) {
        this.domRmAuthTokenResult = domRmAuthTokenResult;
        this.pnrFidsResults = pnrFidsResults;
        this.pnrFidsRmResults = pnrFidsRmResults;
        this.rsvFltResults = rsvFltResults;
        this.weatherResults = weatherResults;
    }

    /**
     * Always returns a new instance, even when every argument is null.
     */
    public static ApiTasksGuestRefreshResult succeeded(
            TaskFetchResult<ApiDomRmAuthTokenParam, ApiDomRmAuthTokenEntity> domRmAuthTokenResult,
            List<ApiTasksGuestPnrFidsResult> pnrFidsResults,
            List<ApiTasksGuestPnrFidsResult> pnrFidsRmResults,
            List<ApiTasksGuestRsvFltResult> rsvFltResults,
            List<TaskDownloadResult<ApiWeatherParam, ApiWeatherEntity>> weatherResults) {
        return new ApiTasksGuestRefreshResult(
                domRmAuthTokenResult,
                pnrFidsResults,
                pnrFidsRmResults,
                rsvFltResults,
                weatherResults
        );
    }
}
