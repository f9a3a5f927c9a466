/*
 * Runs one HTTP download. It executes the request on the OkHttp client picked by httpClientType,
 * streams the body into the file from fileCreator, then reopens that file and parses it with
 * parsingFunction. The result is a TaskDownloadResult that holds either a TaskDownloadResponse or
 * a DownloadTaskErrorEnum, plus the HTTP status once one was received. inputStreamWrapper is used
 * on both sides: wrapForWrite on the body while saving and wrapForRead on the file while parsing.
 * Every Exception raised inside call is turned into a failure result instead of propagating.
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

/**
 * ダウンロードJob
 *
 * <pre>
 * ・実行する都度、responseが返ってくるか、errorが返る
 * </pre>
 *
 * @param <Param>  引数
 * @param <Entity> 結果を格納する型
 */
public class TaskDownloadCallable<Param, Entity> implements Callable<TaskDownloadResult<Param, Entity>> {
    private final HttpClientType httpClientType;
    private final Param param;
    private final Request request;
    private final FileCreator fileCreator;
    private final InputStreamWrapper inputStreamWrapper;
    private final ParsingFunction<Entity> parsingFunction;

    public TaskDownloadCallable(Param param, Request request, FileCreator fileCreator, InputStreamWrapper inputStreamWrapper, ParsingFunction<Entity> parsingFunction) {
        // Uses HttpClientType.DEFAULT for the client.
        this(HttpClientType.DEFAULT, param, request, fileCreator, inputStreamWrapper, parsingFunction);
    }

    public TaskDownloadCallable(HttpClientType httpClientType, Param param, Request request, FileCreator fileCreator, InputStreamWrapper inputStreamWrapper, ParsingFunction<Entity> parsingFunction) {
        this.httpClientType = httpClientType;
        this.param = param;
        this.request = request;
        this.fileCreator = fileCreator;
        this.inputStreamWrapper = inputStreamWrapper;
        this.parsingFunction = parsingFunction;
    }

    @Override
    public TaskDownloadResult<Param, Entity> call() throws Exception {
        // Stays null until a response arrives, so failures during client setup or connection carry
        // a null status code, which statusCodeEquals treats as matching no value.
        Integer code = null;
        try {
            final OkHttpClient okHttpClient = HttpHelper.getHttpClient(httpClientType.httpClientRebuilder);
            // try-with-resources closes the Response, and with it the body and the connection, on
            // every return and exception path below.
            try (Response response = okHttpClient.newCall(request).execute()) {
                code = response.code();
                // Any status outside 200..299, for example 404 or 500, is reported with its code
                // before the body is read.
                if (!response.isSuccessful()) {
                    Logger.d("!response.isSuccessful() code=" + code);
                    return TaskDownloadResult.failure(DownloadTaskErrorEnum.FAILED_PARSE_ERROR, code);
                }
                final ResponseBody responseBody = response.body();
                if (responseBody == null) {
                    Logger.d("responseBody is null");
                    return TaskDownloadResult.failure(DownloadTaskErrorEnum.FAILED_PARSE_ERROR, code);
                }
                final File file;
                // The tag marks IOExceptions raised by the network body stream, so the catch below
                // can tell them apart from ones raised by the file or the wrapper.
                final TaggedInputStream taggedInputStream = new TaggedInputStream(responseBody.byteStream());

                // Errors while saving are caught here so they map to FAILED_DISK_IO_ERROR instead
                // of reaching the network IOException handler below; read failures from the
                // response body are rethrown to it.
                try {
                    file = fileCreator.create();
                    try (final InputStream inputStream = taggedInputStream) {
                        try (final OutputStream outputStream = FileUtils.openOutputStream(file)) {
                            IOUtils.copy(inputStreamWrapper.wrapForWrite(inputStream), outputStream);
                        }
                    }
                } catch (IOException e) {
                    // throwIfCauseOf rethrows the original IOException only when this stream
                    // tagged it, so a read timeout (a SocketTimeoutException) reaches the
                    // InterruptedIOException handler as FAILED_NETWORK_TIMEOUT; any other
                    // IOException falls through to the disk error.
                    taggedInputStream.throwIfCauseOf(e);
                    Logger.d("failed to save response to file", e);
                    return TaskDownloadResult.failure(DownloadTaskErrorEnum.FAILED_DISK_IO_ERROR, code);
                }

                final Entity entity;

                // The entity is parsed from the saved file rather than the network stream, so
                // parsing starts only after the whole body is on disk. Any Exception from parse,
                // runtime ones included, becomes FAILED_PARSE_ERROR, and the file is not deleted
                // here.
                try (final InputStream inputStream = FileUtils.openInputStream(file)) {
                    entity = parsingFunction.parse(inputStreamWrapper.wrapForRead(inputStream));
                } catch (Exception e) {
                    Logger.d("failed to parse", e);
                    return TaskDownloadResult.failure(DownloadTaskErrorEnum.FAILED_PARSE_ERROR, code);
                }

                // The file's modification time is set to now only after a successful parse. If
                // setLastModified returns false, an otherwise complete download is reported as
                // FAILED_DISK_IO_ERROR.
                if (file.setLastModified(System.currentTimeMillis())) {
                    return TaskDownloadResult.success(TaskDownloadResponse.create(param, file, entity), code);
                } else {
                    Logger.d("failed to set lastModified to file");
                    return TaskDownloadResult.failure(DownloadTaskErrorEnum.FAILED_DISK_IO_ERROR, code);
                }

            } catch (InterruptedIOException e) {
                Logger.d(e);
                return TaskDownloadResult.failure(DownloadTaskErrorEnum.FAILED_NETWORK_TIMEOUT, code);
            } catch (IOException e) {
                Logger.d(e);
                return TaskDownloadResult.failure(DownloadTaskErrorEnum.FAILED_NETWORK_ERROR, code);
            }
        } catch (Exception e) {
            Logger.d("unknown error", e);
            return TaskDownloadResult.failure(DownloadTaskErrorEnum.FAILED_OTHERS, code);
        }
    }
}
