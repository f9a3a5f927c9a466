/*
 * Holds two shared constants: a read-only table that turns authorization error strings such as
 * invalid_request into NetworkErrorCode values, and the settings for the authorization endpoint
 * path, which is called with GET.
 */
package app.http;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import jp.co.norvolin.jalloginapp.network.enums.NetworkErrorCode;
import jp.co.norvolin.jalloginapp.network.http.HttpsURLConnectionFactory;

public abstract class AuthErrorMapping {
    public static final Map<String, NetworkErrorCode> errorCodes;
    public static final EndpointConfig authorizationEndpoint;

    static {
        HashMap hashMap = new HashMap();
        hashMap.put("invalid_request", NetworkErrorCode.AUTH_INVALID_REQUEST);
        hashMap.put("unauthorized_client", NetworkErrorCode.AUTH_UNAUTHORIZED_CLIENT);
        hashMap.put("invalid_scope", NetworkErrorCode.AUTH_INVALID_SCOPE);
        hashMap.put("server_error", NetworkErrorCode.AUTH_SERVER_ERROR);
        // Wrapping the map makes later put calls throw UnsupportedOperationException; any error
        // string other than the four keys gives null from get, so callers must handle that case.
        errorCodes = Collections.unmodifiableMap(hashMap);
        authorizationEndpoint = new EndpointConfig("/sso/AuthorizationEndpoint", HttpsURLConnectionFactory.HttpMethod.GET, false);
    }
}
