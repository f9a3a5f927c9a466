/*
 * Executes one OkHttp request on a client chosen by HttpClientType and turns every outcome into a
 * result object instead of throwing. A 200 response with a body goes to the success parser. Any
 * other status has its body read by the error parser. A missing body, a timeout, an I/O failure or
 * any other exception maps to an error enum with no parsed body. The caller's param is copied into
 * each parsed response so the result can be matched to its request.
 */
package jp.co.norvolin.dom.tasks;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.HttpURLConnection;
import java.util.concurrent.Callable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import jp.co.norvolin.dom.enums.FetchSalesForceTaskErrorEnum;
import jp.co.norvolin.dom.heplers.HttpHelper;
import jp.co.norvolin.dom.utils.Logger;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

// HTTPリクエストの実行とレスポンスのパース
public class TaskSalesForceFetchCallable<Param, SuccessEntity, ErrorEntity> implements Callable<TaskSalesForceFetchResult<Param, SuccessEntity, ErrorEntity>> {
    /** クライアント区分*/
    private final HttpClientType httpClientType;
    /** パラメーター（戻り値に含める） */
    private final Param param;
    /** リクエスト */
    private final Request request;
    /** 成功時のjsonパース */
    private final ParsingFunction<SuccessEntity> parsingFunctionSuccess;
    /** エラー時のjsonパース */
    private final ParsingFunction<ErrorEntity> parsingFunctionError;

    public TaskSalesForceFetchCallable(@NonNull Param param, @NonNull Request request, @NonNull ParsingFunction<SuccessEntity> parsingFunctionSuccess, @NonNull ParsingFunction<ErrorEntity> parsingFunctionError) {
        // Uses HttpClientType.DEFAULT as the client type.
        this(HttpClientType.DEFAULT, param, request, parsingFunctionSuccess, parsingFunctionError);
    }
    public TaskSalesForceFetchCallable(@NonNull HttpClientType httpClientType, @NonNull Param param, @NonNull Request request, @NonNull ParsingFunction<SuccessEntity> parsingFunctionSuccess, @NonNull ParsingFunction<ErrorEntity> parsingFunctionError) {
        this.httpClientType = httpClientType;
        this.param = param;
        this.request = request;
        this.parsingFunctionSuccess = parsingFunctionSuccess;
        this.parsingFunctionError = parsingFunctionError;
    }

    @Override
    public TaskSalesForceFetchResult<Param, SuccessEntity, ErrorEntity> call() throws Exception {
        // Declared outside the try so the catch blocks can still report it; it stays null when the
        // failure happens before a response arrives.
        Integer statusCode = null;
        try (
            Response response = HttpHelper.getHttpClient(httpClientType.httpClientRebuilder)
                .newCall(request)
                .execute();
        ) {
            statusCode = response.code();
            ResponseBody responseBody = response.body();
            // A missing body is reported as a network error, with the status code still attached.
            if (responseBody == null) {
                Logger.d("responseBody is null");
                return getErrorResult(null, FetchSalesForceTaskErrorEnum.FAILED_NETWORK_ERROR, statusCode);
            }
            // Only 200 counts as success; for example, a 201 or 204 takes the error path and its
            // body goes to the error parser.
            if (statusCode != HttpURLConnection.HTTP_OK) {
                Logger.d("statusCode != 200 code=" + statusCode);
                return getErrorResult(responseBody, FetchSalesForceTaskErrorEnum.FAILED_RESPONSE_ERROR, statusCode);
            }
            return getSuccessResult(responseBody, statusCode);
        } catch (InterruptedIOException e) {
            // タイムアウトしたとき
            Logger.d(e);
            // InterruptedIOException must be caught before IOException because it is a subclass of
            // it; socket timeouts arrive as SocketTimeoutException, which extends it.
            return getErrorResult(null, FetchSalesForceTaskErrorEnum.FAILED_NETWORK_TIMEOUT, statusCode);
        } catch (IOException e) {
            // ネットワーク エラーが発生したとき
            Logger.d(e);
            return getErrorResult(null, FetchSalesForceTaskErrorEnum.FAILED_NETWORK_ERROR, statusCode);
        } catch (Exception e) {
            // その他エラーなど
            Logger.d(e);
            // Catches anything else, such as runtime exceptions from building the client or the
            // call.
            return getErrorResult(null, FetchSalesForceTaskErrorEnum.FAILED_OTHERS, statusCode);
        }
    }

    private TaskSalesForceFetchResult<Param, SuccessEntity, ErrorEntity> getSuccessResult(@NonNull ResponseBody responseBody, final @Nullable Integer statusCode) {
        // The body stream is consumed and closed here, so the body can be read only once.
        try (InputStream parseInput = responseBody.byteStream()) {
            SuccessEntity result = parsingFunctionSuccess.parse(parseInput);
            return TaskSalesForceFetchResult.success(TaskFetchResponse.create(param, result), statusCode);
        } catch (Exception e) {
            Logger.d("failed to parse", e);
            // The result always carries FAILED_PARSE_ERROR: either it is passed in as the error
            // here, or the nested catch in getErrorResult returns it when the error parse also
            // fails.
            return getErrorResult(responseBody, FetchSalesForceTaskErrorEnum.FAILED_PARSE_ERROR, statusCode);
        }
    }

    /**
     * With a null body, nothing is parsed; errorResponse stays null and the given error is
     * returned as is.
     */
    private TaskSalesForceFetchResult<Param, SuccessEntity, ErrorEntity> getErrorResult(@Nullable ResponseBody responseBody, @NonNull FetchSalesForceTaskErrorEnum error, final @Nullable Integer statusCode) {
        TaskFetchResponse<Param, ErrorEntity> errorResponse = null;
        if (responseBody != null) {
            try (InputStream parseInput = responseBody.byteStream()) {
                ErrorEntity result = parsingFunctionError.parse(parseInput);
                errorResponse = TaskFetchResponse.create(param, result);
            } catch (Exception e) {
                Logger.d("failed to parse", e);
                // A parse failure overrides the requested error. For example, a 500 whose body the
                // error parser rejects comes back as FAILED_PARSE_ERROR with a null error
                // response, not as FAILED_RESPONSE_ERROR.
                return TaskSalesForceFetchResult.failure(FetchSalesForceTaskErrorEnum.FAILED_PARSE_ERROR, errorResponse, statusCode);
            }
        }
        return TaskSalesForceFetchResult.failure(error, errorResponse, statusCode);
    }
}
