/*
 * Runs one HTTP fetch. It executes the request on the client for httpClientType, parses the body
 * stream directly with parsingFunction without saving it, and returns a TaskFetchResult. That
 * result holds either a TaskFetchResponse with the param and entity or a FetchTaskErrorEnum.
 * Unlike the download task it keeps no status code, and each Exception becomes a failure result
 * instead of propagating.
 */
package jp.co.norvolin.dom.tasks;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.HttpURLConnection;
import java.util.concurrent.Callable;

import jp.co.norvolin.dom.enums.FetchTaskErrorEnum;
import jp.co.norvolin.dom.heplers.HttpHelper;
import jp.co.norvolin.dom.utils.Logger;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * フェッチJob
 *
 * <pre>
 * ・実行する都度、response(取得データ)が取れるか、errorで返る
 * </pre>
 *
 * @param <Param>  引数
 * @param <Entity> 結果を格納する型
 */
public class TaskFetchCallable<Param, Entity> implements Callable<TaskFetchResult<Param, Entity>> {
    private final HttpClientType httpClientType;
    private final Param param;
    private final Request request;
    private final ParsingFunction<Entity> parsingFunction;

    public TaskFetchCallable(Param param, Request request, ParsingFunction<Entity> parsingFunction) {
        this(HttpClientType.DEFAULT, param, request, parsingFunction);
    }

    public TaskFetchCallable(HttpClientType httpClientType, Param param, Request request, ParsingFunction<Entity> parsingFunction) {
        this.httpClientType = httpClientType;
        this.param = param;
        this.request = request;
        this.parsingFunction = parsingFunction;
    }

    @Override
    public TaskFetchResult<Param, Entity> call() throws Exception {
        try {
            final OkHttpClient okHttpClient = HttpHelper.getHttpClient(httpClientType.httpClientRebuilder);
            // try-with-resources closes the Response on every path, so the body must be fully
            // parsed inside this block.
            try (Response response = okHttpClient.newCall(request).execute()) {
                if (!response.isSuccessful()) {
                    Logger.d("!response.isSuccessful() code=" + response.code());
                    // The status here is outside 200..299, so it never equals 200; for 404 or 503,
                    // for example, the FAILED_PARSE_ERROR branch is taken.
                    return (response.code() != HttpURLConnection.HTTP_OK) ?
                            TaskFetchResult.failure(FetchTaskErrorEnum.FAILED_PARSE_ERROR) :
                            TaskFetchResult.failure(FetchTaskErrorEnum.FAILED_NETWORK_ERROR);
                }
                final ResponseBody responseBody = response.body();
                if (responseBody == null) {
                    Logger.d("responseBody is null");
                    return TaskFetchResult.failure(FetchTaskErrorEnum.FAILED_NETWORK_ERROR);
                }
                final Entity entity;

                // Any Exception thrown while parsing, including a read failure partway through the
                // stream, is reported as FAILED_PARSE_ERROR rather than as a network error,
                // because this catch is reached first.
                try (final InputStream inputStream = responseBody.byteStream()) {
                    entity = parsingFunction.parse(inputStream);
                } catch (Exception e) {
                    Logger.d("failed to parse", e);
                    return TaskFetchResult.failure(FetchTaskErrorEnum.FAILED_PARSE_ERROR);
                }

                return TaskFetchResult.success(TaskFetchResponse.create(param, entity));

            } catch (InterruptedIOException e) {
                Logger.d(e);
                return TaskFetchResult.failure(FetchTaskErrorEnum.FAILED_NETWORK_TIMEOUT);
            } catch (IOException e) {
                Logger.d(e);
                return TaskFetchResult.failure(FetchTaskErrorEnum.FAILED_NETWORK_ERROR);
            }
        } catch (Exception e) {
            Logger.d(e);
            return TaskFetchResult.failure(FetchTaskErrorEnum.FAILED_OTHERS);
        }
    }
}
