package app.http;

import java.util.List;

import jp.co.norvolin.jalloginapp.R;
import jp.co.norvolin.jalloginapp.common.JalLoginLogger;
import jp.co.norvolin.jalloginapp.network.enums.NetworkErrorCode;
import jp.co.norvolin.jalloginapp.network.enums.ResultPattern;

/**
 * The step after the authorization redirect reached the content-login page: the page's AUTH_TYPE
 * tells which login screen comes next (LoginEndpoints.resultPatterns), e.g. AUTH_THREEKEY the
 * ID/password form. A type the map does not know is a bad response.
 */
public final class ContentLoginRequest {
    public final HttpApiClient client;
    public final LoginParams params;
    public final JalLoginLogger logger;

    public ContentLoginRequest(HttpApiClient client, LoginParams params, String deviceHash, JalLoginLogger logger) {
        this.client = client;
        this.params = params;
        this.logger = logger;
    }

    public static ApiResultInfo errorResult(NetworkErrorCode networkErrorCode, List list) {
        return new ApiResultInfo(ResultPattern.RETURN_ERROR, null, null, networkErrorCode.getCode(),
                R.string.error_dialog_default_message, null, list);
    }

    public ApiResultInfo execute() {
        logger.debug("start beforeLogin. authType=" + params.authType);
        ResultPattern next = LoginEndpoints.resultPatterns.get(params.authType);
        if (next == null) {
            return errorResult(NetworkErrorCode.HTTP_BAD_RESPONSE, client.getCookies());
        }
        return new ApiResultInfo(next, null, null, null, 0, null, client.getCookies());
    }
}
