/*
 * Turns a session-check HTTP response into an ApiCheckSessionEntity through one shared instance.
 * Only the status code is taken from the response. The body is read from jsonFile and wrapped by
 * mainProcessorCallback. On 200 it is parsed as a Success array, and on any other status as an
 * Error.
 */
package jp.co.norvolin.dom.apis;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;

import jp.co.norvolin.dom.tasks.InputStreamWrapper;
import jp.co.norvolin.dom.tasks.ParsingFunctions;
import jp.co.norvolin.dom.tasks.ParsingResponseFunction;
import jp.co.norvolin.dom.utils.Logger;

import okhttp3.Response;

import org.apache.commons.io.FileUtils;

public class ApiCheckSessionResponseParser implements ParsingResponseFunction<ApiCheckSessionEntity> {

    private static final ApiCheckSessionResponseParser INSTANCE = new ApiCheckSessionResponseParser();

    private ApiCheckSessionResponseParser() {}

    public static ApiCheckSessionResponseParser getInstance() {
        return INSTANCE;
    }

    @Override
    public ApiCheckSessionEntity parse(final Response response, final File jsonFile, final InputStreamWrapper mainProcessorCallback) throws Exception {
        final int statusCode = response.code();
        // Any status other than exactly 200, such as 201 or 204, takes the error branch and is
        // parsed as an Error body.
        if (statusCode == HttpURLConnection.HTTP_OK) {
            Logger.d("statusCode == 200");
            // try-with-resources closes the file stream once parsing returns or throws.
            try (final InputStream in = FileUtils.openInputStream(jsonFile)) {
                return ApiCheckSessionEntity.success(
                        ParsingFunctions.API_CHECK_SESSION_SUCCESS.parse(mainProcessorCallback.wrapForRead(in)),
                        statusCode
                );
            }
        } else {
            Logger.d("statusCode != 200" + " code=" + statusCode);
            try (final InputStream in = FileUtils.openInputStream(jsonFile)) {
                return ApiCheckSessionEntity.failure(
                        ParsingFunctions.API_CHECK_SESSION_ERROR.parse(mainProcessorCallback.wrapForRead(in)),
                        statusCode
                );
            }
        }
    }

}
