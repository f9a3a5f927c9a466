/*
 * Immutable outcome of a download call: success leaves the error null, failure leaves the response
 * null, and both keep the HTTP status code if one was received.
 */
package jp.co.norvolin.dom.tasks;

import java.util.Objects;

import jp.co.norvolin.dom.enums.DownloadTaskErrorEnum;

public class TaskApiResult<Param, SuccessEntity> {

    private final DownloadTaskErrorEnum error;
    private final TaskDownloadResponse<Param, SuccessEntity> response;
    private final Integer statusCode; // httpレスポンスのステータスコード

    private TaskApiResult(DownloadTaskErrorEnum error,
            TaskDownloadResponse<Param, SuccessEntity> response,
            Integer statusCode) {
        this.error = error;
        this.response = response;
        this.statusCode = statusCode;
    }

    public static <Param, Entity, ErrorEntity> TaskApiResult<Param, Entity> success(
            TaskDownloadResponse<Param, Entity> response,
            Integer statusCode) {
        return new TaskApiResult<>(null, response, statusCode);
    }

    public static <Param, Entity, ErrorEntity> TaskApiResult<Param, Entity> failure(
            DownloadTaskErrorEnum error,
            Integer statusCode) {
        return new TaskApiResult<>(error, null, statusCode);
    }

    /**
     * A success built with a null response reports false here, and false from isError as well.
     */
    public boolean isSucceeded() {
        return response != null;
    }

    public boolean isError() {
        return error != null;
    }

    /**
     * Throws NullPointerException for failure results, so check isSucceeded first.
     */
    public TaskDownloadResponse<Param, SuccessEntity> getResponse() {
        return Objects.requireNonNull(response);
    }

    /**
     * Likewise throws NullPointerException for success results, so check isError first.
     */
    public DownloadTaskErrorEnum getError() {
        return Objects.requireNonNull(error);
    }

    /**
     * May be null, for example when the request failed before any response arrived.
     */
    public Integer getStatusCode() {
        return statusCode;
    }

}
