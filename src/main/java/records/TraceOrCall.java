package records;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.http.ApiResultInfo;
import app.http.AppCookie;
import app.http.EndpointConfig;
import app.http.HttpApiClient;
import app.http.HttpResult;
import app.http.LoginCookieConfig;
import http.LogoutRequestParams;
import jal.login.session.JalLoginSessionManager;
import jp.co.norvolin.jalloginapp.R;
import jp.co.norvolin.jalloginapp.common.JalLoginLogger;
import jp.co.norvolin.jalloginapp.enums.JATargetCAEnvironment;
import jp.co.norvolin.jalloginapp.network.enums.NetworkErrorCode;
import jp.co.norvolin.jalloginapp.network.enums.ResultPattern;
import jp.co.norvolin.jalloginapp.network.http.HttpsURLConnectionFactory;

/**
 * The logout call: sends the session cookies to the sign-in server's logout endpoint and reports
 * the cookies left afterwards. The endpoint follows the shape of LoginEndpoints.loginEndpoint (a
 * POST on the environment's host that follows its own redirects); a 200 ends the session.
 */
public final class TraceOrCall {
    public static final EndpointConfig logoutEndpoint =
            new EndpointConfig("/account/logout", HttpsURLConnectionFactory.HttpMethod.POST, true);

    public final HttpApiClient endpoint;
    public final JalLoginLogger logger;

    public TraceOrCall(LogoutRequestParams params) {
        this.endpoint = new HttpApiClient(new JalLoginSessionManager(params, logoutEndpoint));
        this.logger = (JalLoginLogger) params.store;
    }

    /** Failed connections are retried by the client (up to three times); any status but 200 is an error. */
    public ApiResultInfo execute() {
        logger.debug("start logoutApi");
        try {
            HttpResult response = endpoint.sendWithParams(new HashMap<>());
            while (response != null && response.hasException()) {
                response = endpoint.retry();
            }
            if (response == null) {
                return new ApiResultInfo(NetworkErrorCode.HTTP_COMMUNICATION_ERROR.getCode(),
                        R.string.error_dialog_default_message, getCookies(true));
            }
            if (response.connection == null) {
                return new ApiResultInfo(NetworkErrorCode.COMMON_UNEXPECTED.getCode(),
                        R.string.error_dialog_default_message, getCookies(true));
            }
            if (response.status != HttpURLConnection.HTTP_OK) {
                return new ApiResultInfo(NetworkErrorCode.HTTP_STATUS_ERROR.getCode(),
                        R.string.error_dialog_default_message, getCookies(true));
            }
            return new ApiResultInfo(ResultPattern.RETURN_CODE, null, null, null, 0, null, getCookies(true));
        } finally {
            logger.debug("end logoutApi");
        }
    }

    /**
     * The client's cookies after the call. With clearSession, the environment's session-clearing
     * cookies (LoginCookieConfig) replace any live cookie of the same name, so the caller drops the
     * session whether or not the server answered.
     */
    public List<AppCookie> getCookies(boolean clearSession) {
        List<AppCookie> cookies = new ArrayList<>(endpoint.getCookies());
        if (clearSession) {
            for (Map.Entry<JATargetCAEnvironment, String> host : LoginCookieConfig.hostsByEnvironment.entrySet()) {
                List<AppCookie> clearing = LoginCookieConfig.cookiesByEnvironment.get(host.getKey());
                if (host.getValue().equals(endpoint.host) && clearing != null) {
                    for (AppCookie cleared : clearing) {
                        cookies.removeIf(cleared::isSameAs);
                        cookies.add(cleared);
                    }
                }
            }
        }
        return cookies;
    }
}
