/*
 * Runs the sign-in server's authorization step and turns each HTTP outcome into an ApiResultInfo
 * for the login screen. start() either sends the first authorization request with the client,
 * redirect and code-challenge parameters, or goes straight to loginWith() when content-login
 * parameters are already held. handleResponse() walks the redirect chain recursively. It retries
 * on IOException, accepts only a 302, and branches on the Location header to the content-login
 * page, the app redirect that carries the code, or another page on the same host. redirect()
 * restarts that chain from a given URL. The shared HttpApiClient keeps the cookies, the current
 * URL and the retry and redirect counters between these calls.
 */
package app.http;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import jal.login.session.JalLoginSessionManager;
import util.LoginHttpUtil;

import jp.co.norvolin.jalloginapp.R;
import jp.co.norvolin.jalloginapp.common.JalLoginLogger;
import jp.co.norvolin.jalloginapp.network.enums.NetworkErrorCode;
import jp.co.norvolin.jalloginapp.network.enums.ResultPattern;

/**
 * The authorization call of the login SDK: the request to /sso/AuthorizationEndpoint and the walk
 * down its redirect chain to the content-login page or the app redirect. The fields, split off
 * from SignInRequest's reused ones, are still typed Object: client holds the HttpApiClient, params
 * the AuthRequestParams, logger the JalLoginLogger and loginParams the LoginParams.
 */
public final class AuthorizationRequest {
    /**
     * Null until handleResponse() parses a content-login redirect; once set, start() skips the
     * authorization request and calls loginWith() with it.
     */
    public Object loginParams;
    public Object client;
    public Object params;
    public boolean returnSecureToken;
    public Object logger;
    /**
     * The logger is read from params.store, so that field must hold a JalLoginLogger or this cast
     * throws during construction.
     */
    public AuthorizationRequest(AuthRequestParams params, boolean returnSecureToken) {
        // The client always targets the GET authorization endpoint; the request config comes from
        // the same params stored in this.params.
        this.client = new HttpApiClient(new JalLoginSessionManager(params, AuthErrorMapping.authorizationEndpoint));
        this.params = params;
        this.logger = (JalLoginLogger) params.store;
        this.returnSecureToken = returnSecureToken;
    }

    /**
     * The common error result carries the code's string, the default dialog message, no
     * authorization code or state, and the cookies passed in.
     */
    public static ApiResultInfo errorResult(NetworkErrorCode networkErrorCode, List list) {
        return new ApiResultInfo(ResultPattern.RETURN_ERROR, null, null, networkErrorCode.getCode(), R.string.error_dialog_default_message, null, list);
    }

    /**
     * With no stored LoginParams, builds the authorization query from the request params and
     * passes the server's reply to handleResponse(); either way the result of the whole chain is
     * returned.
     */
    public ApiResultInfo start() {
        AuthRequestParams authRequestParams = (AuthRequestParams) this.params;
        JalLoginLogger jalLoginLogger = (JalLoginLogger) this.logger;
        jalLoginLogger.debug("start startApi");
        LoginParams loginParams = (LoginParams) this.loginParams;
        ApiResultInfo loginWith;
        if (loginParams == null) {
            HashMap map = new HashMap<>();
            map.put("scope", authRequestParams.scope);
            map.put("response_type", "code");
            map.put("client_id", authRequestParams.clientId);
            map.put("redirect_uri", authRequestParams.redirectUri);
            map.put("state", authRequestParams.id);
            map.put("acr_values", String.valueOf(authRequestParams.acrValues));
            map.put("code_challenge", authRequestParams.codeChallenge);
            map.put("code_challenge_method", authRequestParams.codeChallengeMethod);
            // The lang parameter is filled from the params' state field, while the state parameter
            // above comes from id.
            map.put("lang", (String) authRequestParams.state);
            map.put("design", authRequestParams.design);
            loginWith = handleResponse(((HttpApiClient) this.client).sendWithParams(map));
        } else {
            loginWith = loginWith(loginParams);
        }
        jalLoginLogger.debug("end startApi");
        return loginWith;
    }

    /**
     * ContentLoginRequest's execute() picks the next login screen from AUTH_TYPE; the params'
     * extra is passed as its device hash. Any Exception or OutOfMemoryError becomes an error
     * result instead of propagating.
     */
    public ApiResultInfo loginWith(LoginParams loginParams) {
        JalLoginLogger jalLoginLogger = (JalLoginLogger) this.logger;
        HttpApiClient authClient = (HttpApiClient) this.client;
        ContentLoginRequest contentLogin = null;
        try {
            contentLogin = new ContentLoginRequest(authClient, loginParams, (String) ((AuthRequestParams) this.params).extra, jalLoginLogger);
            return contentLogin.execute();
        } catch (OutOfMemoryError e) {
            jalLoginLogger.error("beforeLogin OutOfMemoryError occurred.", e);
            // The cookies are taken from the step's client when construction succeeded, and from
            // authClient otherwise.
            if (contentLogin != null) {
                return ContentLoginRequest.errorResult(NetworkErrorCode.COMMON_OOM, contentLogin.client.getCookies());
            }
            return ContentLoginRequest.errorResult(NetworkErrorCode.COMMON_OOM, authClient.getCookies());
        } catch (Exception e) {
            jalLoginLogger.error("beforeLogin Exception occurred.", e);
            if (contentLogin != null) {
                return ContentLoginRequest.errorResult(NetworkErrorCode.COMMON_UNEXPECTED, contentLogin.client.getCookies());
            }
            return ContentLoginRequest.errorResult(NetworkErrorCode.COMMON_UNEXPECTED, authClient.getCookies());
        }
    }

    /**
     * Order matters: the IOException check comes before the connection check, and the status check
     * before the Location header, so a failed or non-302 reply never reaches URL parsing. Example:
     * a 400 gives AUTH_HTTP_400, a 200 or 500 gives HTTP_STATUS_ERROR.
     */
    public ApiResultInfo handleResponse(HttpResult response) {
        JalLoginLogger jalLoginLogger = (JalLoginLogger) this.logger;
        HttpApiClient authClient = (HttpApiClient) this.client;
        URLConnection connection = response.connection;
        if (response.hasException()) {
            // The client decides whether an attempt is left; null ends with a communication error,
            // otherwise the new response goes through this same method.
            HttpResult retried = authClient.retry();
            if (retried == null) {
                return errorResult(NetworkErrorCode.HTTP_COMMUNICATION_ERROR, authClient.getCookies());
            }
            return handleResponse(retried);
        }
        if (connection == null) {
            return errorResult(NetworkErrorCode.COMMON_UNEXPECTED, authClient.getCookies());
        }
        int status = response.status;
        if (status != HttpURLConnection.HTTP_MOVED_TEMP) {
            if (status != HttpURLConnection.HTTP_BAD_REQUEST) {
                return errorResult(NetworkErrorCode.HTTP_STATUS_ERROR, authClient.getCookies());
            }
            return errorResult(NetworkErrorCode.AUTH_HTTP_400, authClient.getCookies());
        }
        String location = connection.getHeaderField("Location");
        URL url = LoginHttpUtil.parseUrl(location);
        if (url == null) {
            return errorResult(NetworkErrorCode.HTTP_BAD_RESPONSE, authClient.getCookies());
        }
        // A redirect to /contents/login on the client's own host means a login screen comes next;
        // with returnSecureToken set, that page is refused as a bad response.
        boolean isContentLogin = location.startsWith("https://" + authClient.host + "/contents/login");
        if (isContentLogin) {
            if (returnSecureToken) {
                return errorResult(NetworkErrorCode.HTTP_BAD_RESPONSE, authClient.getCookies());
            }
            LoginParams loginParams = new LoginParams();
            if (!TextUtils.isEmpty(url.getQuery())) {
                // Each name=value pair is URL-decoded as UTF-8. A pair with no '=' or with '=' as
                // its last character is logged and skipped, and a later duplicate name overwrites
                // an earlier one. Example: SITE_ID=s1&AUTH_TYPE=AUTH_THREEKEY&X= sets siteId s1
                // and authType AUTH_THREEKEY and skips X=.
                for (String pair : url.getQuery().split("&")) {
                    int indexOf = pair.indexOf("=");
                    if (indexOf >= 0 && indexOf != pair.length() - 1) {
                        try {
                            Charset charset = StandardCharsets.UTF_8;
                            String name = URLDecoder.decode(pair.substring(0, indexOf), charset.name());
                            String value = URLDecoder.decode(pair.substring(indexOf + 1), charset.name());
                            switch (name) {
                                case "SITE_ID":
                                    loginParams.siteId = value;
                                    break;
                                case "AUTH_TYPE":
                                    loginParams.authType = value;
                                    break;
                                case "AUTHENTICATED":
                                    loginParams.authenticated = value;
                                    break;
                                case "MESSAGE_AUTH":
                                    loginParams.messageAuth = value;
                                    break;
                                default:
                                    break;
                            }
                        } catch (UnsupportedEncodingException e) {
                            jalLoginLogger.error("getContentLoginParameters UnsupportedEncodingException occurred.", e);
                        }
                    } else {
                        jalLoginLogger.warn("getContentLoginParameters \u30d1\u30e9\u30e1\u30fc\u30bf\u30d1\u30bf\u30fc\u30f3\u4e0d\u6b63");
                    }
                }
            }
            // Stored before the AUTH_SOCIAL_JOIN check, so a rejected social-join redirect still
            // leaves these parameters for a later start().
            this.loginParams = loginParams;
            if ("AUTH_SOCIAL_JOIN".equals(loginParams.authType)) {
                return errorResult(NetworkErrorCode.HTTP_BAD_RESPONSE, authClient.getCookies());
            }
            return loginWith((LoginParams) this.loginParams);
        }
        boolean isAppRedirect = location.startsWith("https://auth-portal.example/app/dummy");
        if (isAppRedirect) {
            String code = null;
            String error = null;
            String errorDescription = null;
            String state = null;
            if (!TextUtils.isEmpty(url.getQuery())) {
                // Parsed like the content-login query, except that skipped pairs are not logged
                // and a pair that fails to decode is dropped with continue.
                for (String pair : url.getQuery().split("&")) {
                    int indexOf = pair.indexOf("=");
                    if (indexOf >= 0 && indexOf != pair.length() - 1) {
                        String name;
                        String value;
                        try {
                            Charset charset = StandardCharsets.UTF_8;
                            name = URLDecoder.decode(pair.substring(0, indexOf), charset.name());
                            value = URLDecoder.decode(pair.substring(indexOf + 1), charset.name());
                        } catch (UnsupportedEncodingException e) {
                            jalLoginLogger.error("getAuthorizationResults UnsupportedEncodingException occurred.", e);
                            continue;
                        }
                        switch (name) {
                            case "error_description":
                                errorDescription = value;
                                break;
                            case "code":
                                code = value;
                                break;
                            case "error":
                                error = value;
                                break;
                            case "state":
                                state = value;
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
            // Without a code, the server's error is looked up in AuthErrorMapping.errorCodes. An
            // unknown error gives AUTH_OTHER_ERROR, and no error at all gives HTTP_BAD_RESPONSE.
            // The message resource is 0 when error_description came back, so resolveMessage()
            // shows the server's text; the state is kept either way.
            if (TextUtils.isEmpty(code)) {
                NetworkErrorCode errorCode = AuthErrorMapping.errorCodes.get(error);
                if (errorCode == null) {
                    errorCode = TextUtils.isEmpty(error) ? NetworkErrorCode.HTTP_BAD_RESPONSE : NetworkErrorCode.AUTH_OTHER_ERROR;
                }
                return new ApiResultInfo(ResultPattern.RETURN_ERROR, null, state, errorCode.getCode(),
                        TextUtils.isEmpty(errorDescription) ? R.string.error_dialog_default_message : 0, errorDescription,
                        authClient.getCookies());
            }
            // A non-empty code is returned together with the state the server sent back.
            return new ApiResultInfo(ResultPattern.RETURN_CODE, code, state, null, 0, null, authClient.getCookies());
        }
        String host = authClient.host;
        // Any other redirect is followed only when it stays on https and its authority equals the
        // client's host; anything else is a bad response.
        if (TextUtils.equals("https", url.getProtocol()) && TextUtils.equals(host, url.getAuthority())) {
            HttpResult next = null;
            // Follow same-host redirects at most five times
            if (++authClient.redirectCount <= 5) {
                // Resetting retryCount gives each followed redirect its own retry budget.
                authClient.retryCount = 0;
                authClient.url = url;
                next = authClient.sendRequest();
            }
            // After redirect() zeroes the counter, hops one to five pass (1 ≤ 5 up to 5 ≤ 5). The
            // sixth makes the count 6, leaves next null and ends with HTTP_STATUS_ERROR; a null
            // from sendRequest() ends the same way.
            if (next == null) {
                return errorResult(NetworkErrorCode.HTTP_STATUS_ERROR, authClient.getCookies());
            }
            return handleResponse(next);
        }
        return errorResult(NetworkErrorCode.HTTP_BAD_RESPONSE, authClient.getCookies());
    }

    /**
     * Restarts the chain at url with both counters at zero, so this call gets a fresh limit of
     * five same-host redirects; the result comes from handleResponse(), as in start().
     */
    public ApiResultInfo redirect(URL url) {
        JalLoginLogger jalLoginLogger = (JalLoginLogger) this.logger;
        jalLoginLogger.debug("start redirectApi");
        HttpApiClient authClient = (HttpApiClient) this.client;
        authClient.redirectCount = 0;
        authClient.retryCount = 0;
        authClient.url = url;
        ApiResultInfo result = handleResponse(authClient.sendRequest());
        jalLoginLogger.debug("end redirectApi");
        return result;
    }

}
