/*
 * Runs one synchronous passkey-start call. execute builds a form from the request fields, posts it
 * through an HttpApiClient bound to the login endpoint, and turns the reply into an ApiResultInfo.
 * A failure at any stage (no response, no connection, non-200 status, unparsable JSON) becomes a
 * RETURN_ERROR result with its NetworkErrorCode. Every result carries the client's current cookies
 * so the caller can keep the session.
 */
package login;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;

import app.http.ApiResultInfo;
import app.http.HttpApiClient;
import app.http.HttpResult;
import app.http.LoginEndpoints;
import jal.login.session.JalLoginSessionManager;

import jp.co.norvolin.jalloginapp.R;
import jp.co.norvolin.jalloginapp.common.JalLoginLogger;
import jp.co.norvolin.jalloginapp.network.enums.NetworkErrorCode;
import jp.co.norvolin.jalloginapp.network.enums.ResultPattern;

/**
 * Starts a passkey login without the login page: a form POST of the JMB ID and the content-login
 * values to LoginEndpoints.loginEndpoint. The server answers 200 with a JSON object: authType
 * AUTH_FS2 and requestOptions, the passkey request the screen hands to the credential manager
 * (PASSKEY_AUTH, options in extra), or errorMessage when the ID cannot use a passkey (UPDATE_ERROR).
 */
public final class PasskeyAssociationCall {
    public final HttpApiClient client;
    public final PasskeyAssociationRequest params;
    public final JalLoginLogger logger;

    public PasskeyAssociationCall(PasskeyAssociationRequest params) {
        this.client = new HttpApiClient(new JalLoginSessionManager(params, LoginEndpoints.loginEndpoint));
        this.params = params;
        // The cast requires the request's store to be a JalLoginLogger; any other type throws
        // ClassCastException here.
        this.logger = (JalLoginLogger) params.store;
    }

    /**
     * Builds a RETURN_ERROR result with the default error dialog text; only the code differs
     * between kinds of failure.
     */
    public static ApiResultInfo errorResult(NetworkErrorCode networkErrorCode, List list) {
        return new ApiResultInfo(ResultPattern.RETURN_ERROR, null, null, networkErrorCode.getCode(),
                R.string.error_dialog_default_message, null, list);
    }

    public ApiResultInfo execute() {
        logger.debug("start passkeyAssociationApi");
        try {
            HashMap<String, String> form = new HashMap<>();
            form.put("userId", params.userId);
            form.put("SITE_ID", params.siteId);
            form.put("MESSAGE_AUTH", params.messageAuth);
            form.put("AUTHENTICATED", params.authenticated);
            // extra is cast to String and sent as deviceId, so it must hold a String or null for
            // this line not to throw.
            form.put("deviceId", (String) params.extra);
            HttpResult response = client.sendWithParams(form);
            // Keeps calling retry while the latest result holds an exception. A null result leaves
            // the loop and becomes HTTP_COMMUNICATION_ERROR below.
            while (response != null && response.hasException()) {
                response = client.retry();
            }
            if (response == null) {
                return errorResult(NetworkErrorCode.HTTP_COMMUNICATION_ERROR, client.getCookies());
            }
            // A result that has no connection is not treated as a network failure here; it maps to
            // COMMON_UNEXPECTED, code "99".
            if (response.connection == null) {
                return errorResult(NetworkErrorCode.COMMON_UNEXPECTED, client.getCookies());
            }
            if (response.status != HttpURLConnection.HTTP_OK) {
                return errorResult(NetworkErrorCode.HTTP_STATUS_ERROR, client.getCookies());
            }
            JSONObject body;
            try {
                body = new JSONObject(response.body);
            } catch (JSONException e) {
                logger.error("passkeyAssociationApi bad response.", e);
                return errorResult(NetworkErrorCode.HTTP_BAD_RESPONSE, client.getCookies());
            }
            // Both checks must pass: authType has to map to PASSKEY_AUTH in
            // LoginEndpoints.resultPatterns, and requestOptions has to be present. A missing
            // authType makes null the lookup key. If either check fails, the reply falls through
            // to UPDATE_ERROR.
            if (ResultPattern.PASSKEY_AUTH == LoginEndpoints.resultPatterns.get(body.optString("authType", null))
                    && body.has("requestOptions")) {
                ApiResultInfo result = new ApiResultInfo(ResultPattern.PASSKEY_AUTH, null, null, null, 0, null,
                        client.getCookies());
                result.extra = body.optString("requestOptions");
                // Marks the result retryable; the requestOptions JSON text stays in extra for the
                // credential manager step.
                result.retryable = true;
                return result;
            }
            // Any other 200 reply ends here, including one without errorMessage. The server's
            // errorMessage, or null, is passed as the message text alongside the default dialog
            // string.
            return new ApiResultInfo(ResultPattern.UPDATE_ERROR, null, null, null, R.string.error_dialog_default_message,
                    body.optString("errorMessage", null), client.getCookies());
        } finally {
            // Runs on every return path, the error returns included, so each start log is paired
            // with an end log.
            logger.debug("end passkeyAssociationApi");
        }
    }
}
