/*
 * Holds one fetch outcome that cannot be changed after creation. A success holds a response, while
 * a failure holds an error enum and an optional parsed error response; both may hold the HTTP
 * status code. The two factories keep the states apart: success() leaves the error fields null,
 * and failure() leaves the success response null. Callers should check isSucceeded() or isError()
 * before calling getResponseSuccess() or getError(), because those throw NullPointerException
 * through requireNonNull when the field is absent.
 */
package jp.co.norvolin.dom.tasks;

import java.util.Objects;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import jp.co.norvolin.dom.enums.FetchSalesForceTaskErrorEnum;

public class TaskSalesForceFetchResult<Param, SuccessEntity, ErrorEntity> {
    /**エラータイプ*/
    private final FetchSalesForceTaskErrorEnum error;
    /**成功時のレスポンス*/
    private final TaskFetchResponse<Param, SuccessEntity> responseSuccess;
    /**エラー時のレスポンス*/
    private final TaskFetchResponse<Param, ErrorEntity> responseError;
    /**HTTPステータスコード*/
    private final Integer statusCode;

    private TaskSalesForceFetchResult(
        @Nullable FetchSalesForceTaskErrorEnum error,
        @Nullable TaskFetchResponse<Param, SuccessEntity> responseSuccess,
        @Nullable TaskFetchResponse<Param, ErrorEntity> responseError,
        final @Nullable Integer statusCode
    ) {
        this.error = error;
        this.responseSuccess = responseSuccess;
        this.responseError = responseError;
        this.statusCode = statusCode;
    }

    public static <Param,SuccessEntity,ErrorEntity> TaskSalesForceFetchResult<Param, SuccessEntity, ErrorEntity> success(@NonNull TaskFetchResponse<Param, SuccessEntity> responseSuccess, final @Nullable Integer statusCode) {
        // The error is null here, so isError() returns false for every result built by this
        // factory.
        return new TaskSalesForceFetchResult<>(null, responseSuccess, null, statusCode);
    }
    public static <Param,SuccessEntity,ErrorEntity> TaskSalesForceFetchResult<Param, SuccessEntity, ErrorEntity> failure(@NonNull FetchSalesForceTaskErrorEnum error, @Nullable TaskFetchResponse<Param, ErrorEntity> responseError, final @Nullable Integer statusCode) {
        // The success response is null here, so isSucceeded() returns false even when an error
        // body was parsed.
        return new TaskSalesForceFetchResult<>(error, null, responseError, statusCode);
    }

    public boolean isSucceeded() {
        return responseSuccess != null;
    }

    public boolean isError() {
        return error != null;
    }

    @NonNull
    public TaskFetchResponse<Param, SuccessEntity> getResponseSuccess() {
        return Objects.requireNonNull(responseSuccess);
    }

    @Nullable
    public TaskFetchResponse<Param, ErrorEntity> getResponseError() {
        return responseError;
    }

    @Nullable
    public ErrorEntity getResponseErrorEntity() {
        // Returns null rather than throwing when no error body was parsed, for example after a
        // timeout.
        return getResponseError() == null ? null : getResponseError().getEntity();
    }

    @NonNull
    public FetchSalesForceTaskErrorEnum getError() {
        return Objects.requireNonNull(error);
    }

    /**
     * Null when no response was received, for example on a timeout before the headers arrive.
     */
    public Integer getStatusCode() {
        return statusCode;
    }
}
