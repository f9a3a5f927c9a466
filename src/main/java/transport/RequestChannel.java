/*
 * Performs the login POST and turns the reply into an ApiResultInfo. The form carries the
 * credentials, the device id and the two tokens given to the constructor. Every failure path goes
 * through errorResult with the client's current cookies, so the caller keeps the cookies even when
 * login fails. A 200 body is parsed as JSON, and a non-empty nextUrl takes precedence over
 * authType.
 */
package transport;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;

import app.http.ApiResultInfo;
import app.http.HttpApiClient;
import app.http.HttpResult;
import app.http.LoginEndpoints;
import http.LoginRequestParams;
import jal.login.session.JalLoginSessionManager;
import util.LoginHttpUtil;

import jp.co.norvolin.jalloginapp.R;
import jp.co.norvolin.jalloginapp.common.JalLoginLogger;
import jp.co.norvolin.jalloginapp.network.enums.NetworkErrorCode;
import jp.co.norvolin.jalloginapp.network.enums.ResultPattern;

/**
 * The ID/password login call: a form POST to LoginEndpoints.loginEndpoint (/account/login) on the
 * environment's host, with the session cookies. The server answers 200 with a JSON object: either
 * nextUrl, the authorization URL to call next once the user is authenticated (GET_CODE), or
 * authType, the screen to show next (LoginEndpoints.resultPatterns: the form again, an OTP dialog
 * or the passkey login), with errorMessage for the form and message / subMessage for the dialogs.
 */
public final class RequestChannel {
    public final HttpApiClient endpoint;
    public final LoginRequestParams params;
    public final JalLoginLogger logger;
    public final String actionToken;
    public final String sessionToken;

    public RequestChannel(LoginRequestParams params, String actionToken, String sessionToken) {
        // The session manager is built from these params and the login endpoint; the cookies read
        // later by getCookies are the ones this client held and received.
        this.endpoint = new HttpApiClient(new JalLoginSessionManager(params, LoginEndpoints.loginEndpoint));
        this.params = params;
        this.logger = (JalLoginLogger) params.store;
        this.actionToken = actionToken;
        this.sessionToken = sessionToken;
    }

    /**
     * Gives the error pattern a numeric code and the default dialog message; the list is the
     * cookie list, passed through as given.
     */
    public static ApiResultInfo errorResult(NetworkErrorCode networkErrorCode, List list) {
        return new ApiResultInfo(ResultPattern.RETURN_ERROR, null, null, networkErrorCode.getCode(),
                R.string.error_dialog_default_message, null, list);
    }

    public ApiResultInfo execute() {
        logger.debug("start loginApi");
        try {
            HashMap<String, String> form = new HashMap<>();
            form.put("userId", params.userId);
            form.put("password", params.password);
            form.put("otpPassword", params.otpPassword);
            // params.extra is cast to String, so any other type throws before a request is sent.
            form.put("deviceId", (String) params.extra);
            form.put("actionToken", actionToken);
            form.put("sessionToken", sessionToken);
            HttpResult response = endpoint.sendWithParams(form);
            // Ends only when retry returns null or a result without an exception; the number of
            // attempts is bounded by the client.
            while (response != null && response.hasException()) {
                response = endpoint.retry();
            }
            if (response == null) {
                return errorResult(NetworkErrorCode.HTTP_COMMUNICATION_ERROR, endpoint.getCookies());
            }
            if (response.connection == null) {
                return errorResult(NetworkErrorCode.COMMON_UNEXPECTED, endpoint.getCookies());
            }
            if (response.status != HttpURLConnection.HTTP_OK) {
                // Only 400 gets its own code; for example, 302 or 500 maps to HTTP_STATUS_ERROR.
                return errorResult(response.status == HttpURLConnection.HTTP_BAD_REQUEST ? NetworkErrorCode.AUTH_HTTP_400 : NetworkErrorCode.HTTP_STATUS_ERROR,
                        endpoint.getCookies());
            }
            JSONObject body;
            try {
                // A body that is not a JSON object, such as an empty string or an array, ends here
                // as HTTP_BAD_RESPONSE.
                body = new JSONObject(response.body);
            } catch (JSONException e) {
                logger.error("loginApi bad response.", e);
                return errorResult(NetworkErrorCode.HTTP_BAD_RESPONSE, endpoint.getCookies());
            }
            String nextUrl = body.optString("nextUrl", null);
            // TextUtils.isEmpty covers both a missing key (null fallback) and an empty string, and
            // either falls through to authType.
            if (!TextUtils.isEmpty(nextUrl)) {
                URL url = LoginHttpUtil.parseUrl(nextUrl);
                // A nextUrl that does not parse is reported as a bad response rather than handed
                // on.
                if (url == null) {
                    return errorResult(NetworkErrorCode.HTTP_BAD_RESPONSE, endpoint.getCookies());
                }
                ApiResultInfo result = new ApiResultInfo(ResultPattern.GET_CODE, null, null, null, 0, null, endpoint.getCookies());
                result.url = url;
                // Only the GET_CODE result is marked retryable.
                result.retryable = true;
                return result;
            }
            ResultPattern next = LoginEndpoints.resultPatterns.get(body.optString("authType", null));
            // A missing authType or one absent from resultPatterns leaves no screen to show, so it
            // counts as a bad response.
            if (next == null) {
                return errorResult(NetworkErrorCode.HTTP_BAD_RESPONSE, endpoint.getCookies());
            }
            // errorMessage goes in through the constructor, while message and subMessage are set
            // on fields afterwards; each is null when absent.
            ApiResultInfo result = new ApiResultInfo(next, null, null, null, 0, body.optString("errorMessage", null),
                    endpoint.getCookies());
            result.detail = body.optString("message", null);
            result.subMessage = body.optString("subMessage", null);
            return result;
        } finally {
            // Runs on every return and when an exception escapes.
            logger.debug("end loginApi");
        }
    }
}
