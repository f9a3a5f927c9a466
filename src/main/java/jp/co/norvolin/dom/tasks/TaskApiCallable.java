/*
 * Downloads one HTTP request into a file and parses it, returning a TaskApiResult that holds
 * either the parsed entity or an error category, plus the HTTP status code when one was received.
 * call() builds a client from the configured HttpClientType and runs the request synchronously. It
 * then streams the body through the InputStreamWrapper into a file from FileCreator, and hands the
 * response, file and wrapper to the parsing function. Failures are returned as result values
 * rather than thrown: missing body or parse failure, disk failure, timeout, other network failure,
 * and anything unexpected each map to a DownloadTaskErrorEnum.
 */
package jp.co.norvolin.dom.tasks;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.util.concurrent.Callable;

import jp.co.norvolin.dom.enums.DownloadTaskErrorEnum;
import jp.co.norvolin.dom.heplers.HttpHelper;
import jp.co.norvolin.dom.utils.Logger;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.io.input.TaggedInputStream;

public class TaskApiCallable<Param, SuccessEntity>
        implements Callable<TaskApiResult<Param, SuccessEntity>> {

    private final HttpClientType httpClientType;
    private final Param param;
    private final Request request;

    private final FileCreator fileCreator;
    private final InputStreamWrapper inputStreamWrapper;
    private final ParsingResponseFunction<SuccessEntity> parsingFunctionSuccess;

    /**
     * Uses HttpClientType.DEFAULT for the client configuration.
     */
    public TaskApiCallable(Param param,
            Request request,
            FileCreator fileCreator,
            InputStreamWrapper inputStreamWrapper,
            ParsingResponseFunction<SuccessEntity> parsingFunctionSuccess) {
        this(HttpClientType.DEFAULT,
                param,
                request,
                fileCreator,
                inputStreamWrapper,
                parsingFunctionSuccess);
    }

    public TaskApiCallable(HttpClientType httpClientType,
            Param param,
            Request request,
            FileCreator fileCreator,
            InputStreamWrapper inputStreamWrapper,
            ParsingResponseFunction<SuccessEntity> parsingFunctionSuccess) {
        this.httpClientType = httpClientType;
        this.param = param;
        this.request = request;
        this.fileCreator = fileCreator;
        this.inputStreamWrapper = inputStreamWrapper;
        this.parsingFunctionSuccess = parsingFunctionSuccess;
    }

    @Override
    public TaskApiResult<Param, SuccessEntity> call() throws Exception {
        try {
            // An exception from building the client is not an IOException, so it skips the inner
            // handlers and ends in FAILED_OTHERS with no status code.
            OkHttpClient httpClient = HttpHelper.getHttpClient(httpClientType.httpClientRebuilder);
            Response response = null;
            // Stays null if execute() throws, so a network failure before any response reports a
            // null status code.
            Integer statusCode = null;
            try {
                response = httpClient.newCall(request).execute();
                statusCode = response.code();
                // ResponseBodyインスタンスをクローズしないと、コネクションが切断されない
                final ResponseBody errorBody = response.body();
                // A response without a body counts as a parse failure but still carries its status
                // code, e.g. a 200 with no body yields FAILED_PARSE_ERROR with statusCode 200.
                if (errorBody == null) {
                    Logger.d("responseBody is null");
                    return TaskApiResult.failure(DownloadTaskErrorEnum.FAILED_PARSE_ERROR, statusCode);
                }

                File file;
                // Tagging the body stream lets the catch below tell errors reading from the
                // network apart from errors creating or writing the file.
                final TaggedInputStream taggedInputStream = new TaggedInputStream(errorBody.byteStream());
                try {
                    file = fileCreator.create();
                    try (InputStream inputStream = taggedInputStream;
                         OutputStream outputStream = FileUtils.openOutputStream(file)) {
                        // The wrapper may transform the bytes before they reach disk;
                        // try-with-resources closes both streams whether or not the copy
                        // completes.
                        IOUtils.copy(inputStreamWrapper.wrapForWrite(inputStream), outputStream);
                    }
                } catch (IOException e) {
                    // Read failures from the response body are rethrown as network errors.
                    taggedInputStream.throwIfCauseOf(e);
                    // Reached only when the IOException did not come from the tagged body stream,
                    // such as a failure creating or writing the file; errors from the body stream
                    // are rethrown to the outer network handlers instead.
                    Logger.d("failed to save response to file", e);
                    return TaskApiResult.failure(DownloadTaskErrorEnum.FAILED_DISK_IO_ERROR, statusCode);
                }

                try {
                    // The parser receives the whole Response along with the saved file and the
                    // same wrapper, so it can read the file back in the form it was written.
                    SuccessEntity successEntity = parsingFunctionSuccess.parse(response, file, inputStreamWrapper);
                    // The timestamp is set only after parsing succeeds; if setting it fails, the
                    // download is reported as a disk error even though the entity was parsed.
                    final boolean isSuccess = file.setLastModified(System.currentTimeMillis());
                    if (!isSuccess) {
                        Logger.d("failed to set lastModified to file");
                        return TaskApiResult.failure(DownloadTaskErrorEnum.FAILED_DISK_IO_ERROR, statusCode);
                    }
                    TaskDownloadResponse<Param, SuccessEntity> downloadResponse =
                            TaskDownloadResponse.create(param, file, successEntity);
                    return TaskApiResult.success(downloadResponse, statusCode);
                } catch (Exception e) {
                    Logger.d("failed to parse", e);
                    return TaskApiResult.failure(DownloadTaskErrorEnum.FAILED_PARSE_ERROR, statusCode);
                }
            } catch (InterruptedIOException timeoutException) {
                Logger.d(timeoutException);
                return TaskApiResult.failure(DownloadTaskErrorEnum.FAILED_NETWORK_TIMEOUT, statusCode);
            } catch (IOException e) {
                Logger.d(e);
                return TaskApiResult.failure(DownloadTaskErrorEnum.FAILED_NETWORK_ERROR, statusCode);
            } finally {
                // Closing here releases the connection on every path, including the early returns
                // above.
                if (response != null) {
                    response.close();
                }
            }
        } catch (Exception e) {
            // statusCode is out of scope in this handler, so even a received response reports null
            // here.
            Logger.d("unknown error", e);
            return TaskApiResult.failure(DownloadTaskErrorEnum.FAILED_OTHERS, null);
        }
    }

}
