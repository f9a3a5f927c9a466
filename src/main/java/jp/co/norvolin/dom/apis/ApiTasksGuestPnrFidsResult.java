/*
 * Groups three download results for one guest booking: the booking, its flight-status and its QR
 * download.
 */
package jp.co.norvolin.dom.apis;

import jp.co.norvolin.dom.tasks.TaskDownloadResult;

public class ApiTasksGuestPnrFidsResult {
    /**
     * Raw TaskDownloadResult types: the parameter and entity types are not tracked here, so
     * readers must know what each field holds.
     */
    public final TaskDownloadResult pnrTaskResult;
    public final TaskDownloadResult fidsTaskResult;
    public final TaskDownloadResult qrTaskResult;

    private ApiTasksGuestPnrFidsResult(
            TaskDownloadResult pnrTaskResult,
            TaskDownloadResult fidsTaskResult,
            TaskDownloadResult qrTaskResult) {
        this.pnrTaskResult = pnrTaskResult;
        this.fidsTaskResult = fidsTaskResult;
        this.qrTaskResult = qrTaskResult;
    }

    /**
     * Unlike the refresh factories, never returns null, and all three arguments may be null.
     */
    public static ApiTasksGuestPnrFidsResult succeeded(
            TaskDownloadResult pnrTaskResult,
            TaskDownloadResult fidsTaskResult,
            TaskDownloadResult qrTaskResult) {
        return new ApiTasksGuestPnrFidsResult(
                pnrTaskResult,
                fidsTaskResult,
                qrTaskResult
        );
    }
}
