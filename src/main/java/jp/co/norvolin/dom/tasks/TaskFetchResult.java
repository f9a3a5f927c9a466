/*
 * Holds either a TaskFetchResponse on success or a FetchTaskErrorEnum on failure; the two
 * factories never set both. Check isSucceeded or isError before calling the getters.
 */
package jp.co.norvolin.dom.tasks;

import java.util.Objects;

import jp.co.norvolin.dom.enums.FetchTaskErrorEnum;

/**
 * フェッチJobの結果
 *
 * @param <Param>  引数
 * @param <Entity> 結果を格納する型
 */
public class TaskFetchResult<Param, Entity> {
    /**
     * Job成功時 - 処理結果
     */
    private final TaskFetchResponse<Param, Entity> response;
    /**
     * Job失敗時 - エラー種別
     */
    private final FetchTaskErrorEnum error;

    private TaskFetchResult(FetchTaskErrorEnum error, TaskFetchResponse<Param, Entity> response) {
        this.error = error;
        this.response = response;
    }

    public static <Param, Entity> TaskFetchResult<Param, Entity> success(TaskFetchResponse<Param, Entity> response) {
        // Passing null here would yield a result that is neither succeeded nor an error.
        return new TaskFetchResult<>(null, response);
    }

    public static <Param, Entity> TaskFetchResult<Param, Entity> failure(FetchTaskErrorEnum error) {
        return new TaskFetchResult<>(error, null);
    }

    public boolean isSucceeded() {
        return this.response != null;
    }

    public boolean isError() {
        return this.error != null;
    }

    public TaskFetchResponse<Param, Entity> getResponse() {
        // Throws NullPointerException on a failure result, for example one from
        // failure(FAILED_NETWORK_ERROR).
        Objects.requireNonNull(this.response);
        return this.response;
    }

    public FetchTaskErrorEnum getError() {
        Objects.requireNonNull(this.error);
        return this.error;
    }
}
