/*
 * Carries a download task's outcome in one of three shapes. success holds a TaskDownloadResponse
 * and no error. failure holds a DownloadTaskErrorEnum and no response. includeBeforeResult holds
 * an error plus a nested holder with an earlier response and two optional result codes. The HTTP
 * status code is optional in every shape. Callers should test isSucceeded or isError before
 * calling getResponse or getError, because those getters throw NullPointerException when their
 * field is null.
 */
package jp.co.norvolin.dom.tasks;

import java.util.Objects;

import jp.co.norvolin.dom.enums.ApiFltErrCodeEnum;
import jp.co.norvolin.dom.enums.ApiIntAztecResultCodeEnum;
import jp.co.norvolin.dom.enums.DownloadTaskErrorEnum;

/**
 * ダウンロードJob結果
 *
 * @param <Param>  引数
 * @param <Entity> 結果を格納する型
 */
public class TaskDownloadResult<Param, Entity> {
    /**
     * Job成功時 - レスポンス
     */
    private final TaskDownloadResponse<Param, Entity> response;
    /**
     * Job失敗時 - エラー種別
     */
    private final DownloadTaskErrorEnum error;
    /**
     * レスポンスHTTPステータス
     */
    private final Integer statusCode;

    /**
     * リクエスト前に成功した一部情報格納用
     */
    private TaskDownloadResultIncludeBeforeResult<Param, Entity> includeBeforeResult = null;

    private TaskDownloadResult(DownloadTaskErrorEnum error, TaskDownloadResponse<Param, Entity> response, Integer statusCode) {
        this.error = error;
        this.response = response;
        this.statusCode = statusCode;
    }

    /**
     * 一部の情報を含むエラーなケース
     */
    private TaskDownloadResult(DownloadTaskErrorEnum error, TaskDownloadResponse<Param, Entity> response, Integer statusCode, TaskDownloadResultIncludeBeforeResult<Param, Entity> includeBeforeResult) {
        this.error = error;
        this.response = response;
        this.statusCode = statusCode;
        this.includeBeforeResult = includeBeforeResult;
    }

    public static <Param, Entity> TaskDownloadResult<Param, Entity> success(TaskDownloadResponse<Param, Entity> response) {
        return success(response, null);
    }

    public static <Param, Entity> TaskDownloadResult<Param, Entity> success(TaskDownloadResponse<Param, Entity> response, Integer statusCode) {
        // A null response here would produce a result for which both isSucceeded and isError are
        // false.
        return new TaskDownloadResult<>(null, response, statusCode);
    }

    public static <Param, Entity> TaskDownloadResult<Param, Entity> failure(DownloadTaskErrorEnum error) {
        return failure(error, null);
    }

    public static <Param, Entity> TaskDownloadResult<Param, Entity> failure(DownloadTaskErrorEnum error, Integer statusCode) {
        return new TaskDownloadResult<>(error, null, statusCode);
    }

    /**
     * 一部の情報を含むエラーなケース
     */
    public static <Param, Entity> TaskDownloadResult<Param, Entity> includeBeforeResult(DownloadTaskErrorEnum error, TaskDownloadResponse<Param, Entity> response, Integer statusCode, ApiIntAztecResultCodeEnum aztecResultCode, ApiFltErrCodeEnum fltErrCode) {
        TaskDownloadResultIncludeBeforeResult<Param, Entity> includeBeforeResult = new TaskDownloadResultIncludeBeforeResult<>(response, aztecResultCode, fltErrCode);
        // The response goes only into the nested holder, so the outer result reports isSucceeded
        // as false and getResponse throws; read the response through getBeforeResponse.
        return new TaskDownloadResult<>(error, null, statusCode, includeBeforeResult);
    }

    public boolean isSucceeded() {
        return this.response != null;
    }

    public boolean isError() {
        return this.error != null;
    }

    public TaskDownloadResponse<Param, Entity> getResponse() {
        // Throws NullPointerException for any failure result, including one built by
        // includeBeforeResult.
        Objects.requireNonNull(this.response);
        return this.response;
    }

    public DownloadTaskErrorEnum getError() {
        Objects.requireNonNull(this.error);
        return this.error;
    }

    public boolean statusCodeEquals(final int i) {
        // The null check comes first, so a missing code returns false instead of throwing on
        // unboxing; for example, a failure before any response, checked with i = 404, gives false.
        return statusCode != null && statusCode == i;
    }

    public Integer getStatusCode() {
        return statusCode;
    }

    /**
     * 一部の情報を含むエラーであることを確認する
     */
    public boolean isExistBeforeResult() {
        return includeBeforeResult != null;
    }

    /**
     * 一部の情報を含むエラーが存在する場合のレスポンスを取得する
     *
     * <pre>
     * 一部の情報を含むエラーではない場合は返却値が無いので、
     * nullを返却する
     * </pre>
     *
     * @return レスポンスEntity　無い場合はnull
     */
    public TaskDownloadResponse<Param, Entity> getBeforeResponse() {
        if (this.includeBeforeResult == null) {
            return null;
        } else {
            // When the nested holder exists but was given a null response, this throws
            // NullPointerException instead of returning null.
            Objects.requireNonNull(this.includeBeforeResult.getResponse());
            return this.includeBeforeResult.getResponse();
        }
    }

    public String getAztecErrorCode() {
        // Returns the enum constant's name, or null when there is no nested holder or the code was
        // not supplied.
        if (isExistBeforeResult() && this.includeBeforeResult.intAztecResultCode != null) {
            return this.includeBeforeResult.intAztecResultCode.name();
        } else {
            return null;
        }
    }

    public String getFltErrorCode() {
        if (isExistBeforeResult() && this.includeBeforeResult.fltErrCode != null) {
            return this.includeBeforeResult.fltErrCode.name();
        } else {
            return null;
        }
    }

    /**
     * 一部の情報を格納する結果クラス
     */
    public static class TaskDownloadResultIncludeBeforeResult<Param, Entity> {
        private final TaskDownloadResponse<Param, Entity> response;

        /**
         * Read directly by the enclosing class's getAztecErrorCode, which can reach private fields
         * of its nested class.
         */
        private final ApiIntAztecResultCodeEnum intAztecResultCode;

        private final ApiFltErrCodeEnum fltErrCode;

        /**
         * Only includeBeforeResult calls this constructor.
         */
        private TaskDownloadResultIncludeBeforeResult(TaskDownloadResponse<Param, Entity> response, ApiIntAztecResultCodeEnum intAztecResultCode, ApiFltErrCodeEnum fltErrCode) {
            this.response = response;
            this.intAztecResultCode = intAztecResultCode;
            this.fltErrCode = fltErrCode;
        }

        public TaskDownloadResponse<Param, Entity> getResponse() {
            Objects.requireNonNull(this.response);
            return this.response;
        }
    }
}
