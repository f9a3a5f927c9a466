/*
 * Turns an HTTP login response into an ApiLoginEntity. Only status 200 reads the body: the saved
 * file is reopened, parsed as ApiLoginEntity.Success, and the l_sid cookie from the response
 * headers is rebuilt without its expiry. Any other status yields a failure entity carrying just
 * the code. The singleton holds no mutable state.
 */
package jp.co.norvolin.dom.apis;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Objects;

import jp.co.norvolin.dom.tasks.InputStreamWrapper;
import jp.co.norvolin.dom.tasks.ParsingFunctions;
import jp.co.norvolin.dom.tasks.ParsingResponseFunction;
import jp.co.norvolin.dom.utils.Logger;

import okhttp3.Cookie;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Response;

import org.apache.commons.io.FileUtils;

public class ApiLoginResponseParser implements ParsingResponseFunction<ApiLoginEntity> {
    private static final ApiLoginResponseParser INSTANCE = new ApiLoginResponseParser();
    private static final String COOKIE_NAME_SID = "l_sid";

    public static ApiLoginResponseParser getInstance() {
        return INSTANCE;
    }

    private ApiLoginResponseParser() {
    }


    @Override
    public ApiLoginEntity parse(Response response, File file, InputStreamWrapper streamWrapper) throws Exception {
        final int statusCode = response.code();
        if (statusCode == HttpURLConnection.HTTP_OK) {
            Logger.d("statusCode == 200");
            ApiLoginEntity.Success successEntity;
            // try-with-resources closes the file stream even when parsing or the cookie check
            // throws.
            try (InputStream inputStream = FileUtils.openInputStream(file)) {
                successEntity = ParsingFunctions.API_LOGIN_SUCCESS.parse(streamWrapper.wrapForRead(inputStream));
                Cookie cookieSid = findSessionCookie(response.headers());
                // A missing cookie is accepted only when the result code is an error; the entity
                // then has a null cookie and isResultSucceeded is false.
                if (cookieSid != null) {
                    cookieSid = removeMaxAge(cookieSid);
                } else if (!successEntity.getResultCode().isError()) {
                    Logger.w("ログインAPIが成功したのに認証クッキーが返ってこない");
                    throw new Exception("Login API no return Auth Cookie.");
                }
                return ApiLoginEntity.success(successEntity, cookieSid, statusCode);
            }
        }
        Logger.d("statusCode != 200 code=" + statusCode);
        return ApiLoginEntity.failure(statusCode);
    }

    private Cookie findSessionCookie(Headers headers) {
        // Headers are parsed against a fixed login URL, so OkHttp resolves cookie domain and path
        // against that host and drops cookies that do not match it; the first l_sid found wins.
        List<Cookie> cookies = Cookie.parseAll(HttpUrl.get("https://login.carrier.example/account/login"), headers);
        for (Cookie cookie : cookies) {
            if (Objects.equals(cookie.name(), COOKIE_NAME_SID)) {
                return cookie;
            }
        }
        return null;
    }

    private Cookie removeMaxAge(Cookie cookie) {
        // Copies name, value, path, domain, secure and httpOnly but sets no expiresAt, so OkHttp
        // builds a non-persistent session cookie.
        Cookie.Builder builder = new Cookie.Builder()
                .name(cookie.name())
                .value(cookie.value())
                .path(cookie.path());
        // hostOnlyDomain keeps the cookie limited to its exact host, while domain would also match
        // subdomains.
        if (cookie.hostOnly()) {
            builder.hostOnlyDomain(cookie.domain());
        } else {
            builder.domain(cookie.domain());
        }
        if (cookie.secure()) {
            builder.secure();
        }
        if (cookie.httpOnly()) {
            builder.httpOnly();
        }
        cookie = builder.build();
        Logger.d("rebuild cookie=" + cookie.name());
        return cookie;
    }
}
