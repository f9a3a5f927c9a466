/*
 * Groups the three downloads for one guest reservation: the reservation lookup, the flight
 * download and a download typed by ApiIntAztecParam and ApiIntAztecEntity.
 */
package jp.co.norvolin.dom.apis;

import jp.co.norvolin.dom.tasks.TaskDownloadResult;

public class ApiTasksGuestRsvFltResult {
    public final TaskDownloadResult<ApiRsvGuestParam, ApiRsvEntity> rsvTaskResult;
    public final TaskDownloadResult<ApiFltFlightParam, ApiFltEntity> fltTaskResult;
    public final TaskDownloadResult<ApiIntAztecParam, ApiIntAztecEntity> intAztecTaskResult;

    /**
     * The constructor is public, so succeeded is only an equivalent shortcut. Neither checks its
     * arguments, and any of the three may be null.
     */
    public ApiTasksGuestRsvFltResult(TaskDownloadResult<ApiRsvGuestParam, ApiRsvEntity> rsvTaskResult, TaskDownloadResult<ApiFltFlightParam, ApiFltEntity> fltTaskResult, TaskDownloadResult<ApiIntAztecParam, ApiIntAztecEntity> intAztecTaskResult) {
        this.rsvTaskResult = rsvTaskResult;
        this.fltTaskResult = fltTaskResult;
        this.intAztecTaskResult = intAztecTaskResult;
    }

    public static ApiTasksGuestRsvFltResult succeeded(TaskDownloadResult<ApiRsvGuestParam, ApiRsvEntity> rsvTaskResult, TaskDownloadResult<ApiFltFlightParam, ApiFltEntity> fltTaskResult, TaskDownloadResult<ApiIntAztecParam, ApiIntAztecEntity> intAztecTaskResult) {
        return new ApiTasksGuestRsvFltResult(
                rsvTaskResult,
                fltTaskResult,
                intAztecTaskResult
        );
    }
}
