package app.http;

import android.text.TextUtils;

import com.google.android.gms.internal.firebase_auth_api.h2;
import com.google.android.gms.internal.measurement.U4_2;
import com.google.android.gms.internal.measurement.Y4_2;
import com.google.android.gms.internal.measurement.Y5_2;
import com.google.android.gms.internal.measurement.a5_2;
import com.google.android.gms.internal.measurement.a6;
import com.google.android.gms.internal.measurement.b5_2;
import com.google.android.gms.internal.measurement.d5_2;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.ImmutableSortedSet;
import com.google.common.collect.V1;
import com.google.common.collect.v1_2;

import flags.FlagContext;
import session.LoginSessionManager;
import util.ErrorFactory;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;

import jp.co.norvolin.jalloginapp.R;
import jp.co.norvolin.jalloginapp.common.JalLoginLogger;
import jp.co.norvolin.jalloginapp.network.enums.NetworkErrorCode;
import jp.co.norvolin.jalloginapp.network.enums.ResultPattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fields are reused with different types depending on the constructor. The AuthRequestParams
 * constructor stores the HttpApiClient in email, the params in password, the logger in tenantId and
 * the LoginParams in captchaResponse, and the login methods cast them back. Only zza() reads them
 * as Strings.
 */
public final class SignInRequest implements com.google.android.gms.internal.firebase_auth_api.C_2 {
    public Object captchaResponse;
    public Object email;
    public Object password;
    public boolean returnSecureToken;
    public Object tenantId;

    public SignInRequest() {
    }

    /**
     * Instances built here are the only ones start(), loginWith(), handleResponse() and redirect()
     * can use, because those methods cast the fields to these types.
     */
    public SignInRequest(AuthRequestParams params, boolean returnSecureToken) {
        // The client always targets the GET authorization endpoint; the request config comes from
        // the same params stored in password.
        this.email = new HttpApiClient(new LoginSessionManager(params, AuthErrorMapping.authorizationEndpoint));
        this.password = params;
        this.tenantId = (JalLoginLogger) params.store;
        this.returnSecureToken = returnSecureToken;
    }

    /**
     * Builds an immutable map from flag name to value into tenantId and keeps the context in
     * captchaResponse.
     */
    public SignInRequest(Y5_2 config, FlagContext context) {
        this.returnSecureToken = false;
        Y5_2.A().equals(config);
        this.email = config.t();
        this.password = config.u();
        ImmutableSet.of();
        // The extra 3 slots are for the three token entries added after the loop.
        v1_2 builder = ImmutableMap.builderWithExpectedSize(config.y() + 3);
        for (a6 flag : (Iterable<a6>) config.x()) {
            int valueType = flag.G();
            // A type of 0 is rejected before the switch, so the switch sees 0 to 4. Any other
            // value is skipped silently here, while the override path below throws.
            if (valueType == 0) {
                throw new NullPointerException();
            }
            switch (valueType - 1) {
                case 0:
                    builder.d(flag.t(), flag.u());
                    break;
                case 1:
                    builder.d(flag.t(), flag.v());
                    break;
                case 2:
                    builder.d(flag.t(), flag.w());
                    break;
                case 3:
                    builder.d(flag.t(), flag.x());
                    break;
                case 4:
                    builder.d(flag.t(), flag.y().zzm());
                    break;
                default:
                    break;
            }
        }
        // These three keys are added after the flags, so they sit alongside any flag entries in
        // the same map.
        builder.d("__phenotype_server_token", config.v());
        builder.d("__phenotype_snapshot_token", config.t());
        builder.d("__phenotype_configuration_version", config.w());
        this.tenantId = builder.b();
        this.captchaResponse = context;
    }

    /**
     * Takes the flag set from the snapshot, applies any overrides from the config, then flattens
     * the result into a name-to-value map.
     */
    public SignInRequest(d5_2 snapshot, FlagContext context) {
        this.returnSecureToken = true;
        b5_2 baseFlags = snapshot.a;
        Y4_2 config = snapshot.b;
        if (baseFlags.a.isEmpty()) {
            Y4_2.A().equals(config);
        }
        this.email = config.t();
        this.password = config.u();
        Map overrideMap;
        if (config.x() == 0) {
            overrideMap = null;
        } else {
            overrideMap = config.y();
        }
        if (overrideMap != null) {
            ImmutableSet.copyOf(overrideMap.keySet());
        } else {
            ImmutableSet.of();
        }
        b5_2 merged = snapshot.a;
        // Overrides are applied only when the config reports a positive count; otherwise the
        // snapshot flags are used unchanged.
        if (config.x() > 0) {
            Iterable overrides = config.y().values();
            ImmutableMap overrideValues;
            if (overrides == null) {
                overrideValues = ImmutableMap.of();
            } else {
                v1_2 overrideBuilder = ImmutableMap.builder();
                for (U4_2 flag : (Iterable<U4_2>) overrides) {
                    int valueType = flag.H();
                    if (valueType == 0) {
                        throw new NullPointerException();
                    }
                    switch (valueType - 1) {
                        case 0:
                            overrideBuilder.d(flag.t(), flag.u());
                            break;
                        case 1:
                            overrideBuilder.d(flag.t(), flag.v());
                            break;
                        case 2:
                            overrideBuilder.d(flag.t(), flag.w());
                            break;
                        case 3:
                            overrideBuilder.d(flag.t(), flag.x());
                            break;
                        case 4:
                            overrideBuilder.d(flag.t(), flag.y().zzm());
                            break;
                        // Unlike the other constructor, an unknown value type here fails the whole
                        // build instead of dropping the flag.
                        default:
                            String message = "Could not serialize Flag for override: "
                                    .concat(String.valueOf(flag.t()));
                            throw new IllegalStateException(message);
                    }
                }
                overrideValues = overrideBuilder.b();
            }
            if (!overrideValues.isEmpty()) {
                // This is a mutable copy, so matched overrides can be removed. Whatever is left
                // after the loop becomes a new flag.
                HashMap remaining = new HashMap<>(overrideValues);
                ImmutableSortedSet existing = merged.a;
                V1 mergedBuilder = ImmutableSortedSet.naturalOrder();
                Iterator iterator = existing.iterator();
                while (iterator.hasNext()) {
                    a5_2 flag = (a5_2) iterator.next();
                    String name = flag.e;
                    long id = flag.d;
                    // A flag without a name is matched by its id written as a decimal string, so
                    // an override key "42" replaces the unnamed flag with id 42.
                    if (name == null) {
                        name = Long.toString(id);
                    }
                    Object value = remaining.remove(name);
                    // Existing flags with no override are kept as they are.
                    if (value == null) {
                        mergedBuilder.i0(flag);
                        continue;
                    }
                    // The type code follows the value's class: String is 4, byte[] is 5, Long is 2
                    // and Double is 3. A Boolean puts 1 or 0 in that slot instead and carries no
                    // value object.
                    if (value instanceof String) {
                        mergedBuilder.i0(new a5_2(flag.d, flag.e, 4, 0L, value));
                        continue;
                    }
                    if (value instanceof byte[]) {
                        mergedBuilder.i0(new a5_2(flag.d, flag.e, 5, 0L, value));
                        continue;
                    }
                    if (value instanceof Boolean) {
                        int booleanValue = ((Boolean) value).booleanValue() ? 1 : 0;
                        mergedBuilder.i0(new a5_2(flag.d, flag.e, booleanValue, 0L, null));
                        continue;
                    }
                    if (value instanceof Long) {
                        long longValue = (Long) value;
                        mergedBuilder.i0(new a5_2(flag.d, flag.e, 2, longValue, null));
                        continue;
                    }
                    if (value instanceof Double) {
                        // The raw bit pattern is stored in the long slot, so NaN payloads and -0.0
                        // keep their exact bits.
                        long bits = Double.doubleToRawLongBits((Double) value);
                        mergedBuilder.i0(new a5_2(flag.d, flag.e, 3, bits, null));
                        continue;
                    }
                    String flagName = flag.e;
                    if (flagName == null) {
                        flagName = Long.toString(id);
                    }
                    String text = value.toString();
                    int capacity = aero.panasonic.inflight.services.ifeservice.d_2.d(46, flagName) + text.length();
                    String message = androidx.privacysandbox.ads.adservices.java.internal.a_2.n(
                            new StringBuilder(capacity), "Cannot serialize override for existing flag ", flagName,
                            ": ", text);
                    throw new IllegalStateException(message);
                }
                for (String name : (Set<String>) remaining.keySet()) {
                    Object value = remaining.get(name);
                    int length = name.length();
                    // A key made only of digits without a leading zero is used as the numeric flag id
                    long id = 0L;
                    if (length != 0 && length <= 19) {
                        long parsed = name.charAt(0) - 48;
                        if (parsed >= 1L && parsed <= 9L) {
                            boolean digitsOnly = true;
                            for (int i = 1; i < length; i++) {
                                int digit = name.charAt(i) - 48;
                                if (digit < 0 || digit > 9) {
                                    digitsOnly = false;
                                    break;
                                }
                                parsed = parsed * 10L + digit;
                            }
                            // For example, "123" gives id 123 with no name. "0123", "0", "12a" and
                            // "" keep id 0 and are stored under their text.
                            if (digitsOnly && parsed >= 0L && parsed <= 2305843009213693951L) {
                                id = parsed;
                            }
                        }
                    }
                    String flagName;
                    // A key that parsed as an id is stored by id only. All other keys keep their
                    // name with id 0.
                    if (id == 0L) {
                        flagName = name;
                    } else {
                        flagName = null;
                    }
                    if (value instanceof String) {
                        mergedBuilder.i0(new a5_2(id, flagName, 4, 0L, value));
                        continue;
                    }
                    if (value instanceof byte[]) {
                        mergedBuilder.i0(new a5_2(id, flagName, 5, 0L, value));
                        continue;
                    }
                    if (value instanceof Boolean) {
                        int booleanValue = ((Boolean) value).booleanValue() ? 1 : 0;
                        mergedBuilder.i0(new a5_2(id, flagName, booleanValue, 0L, null));
                        continue;
                    }
                    if (value instanceof Long) {
                        long longValue = (Long) value;
                        mergedBuilder.i0(new a5_2(id, flagName, 2, longValue, null));
                        continue;
                    }
                    // Only the five supported classes can be stored; anything else aborts the
                    // build with the key and value in the message.
                    if (!(value instanceof Double)) {
                        String text = String.valueOf(value);
                        int capacity = name.length() + 28 + text.length();
                        String message = androidx.privacysandbox.ads.adservices.java.internal.a_2.n(
                                new StringBuilder(capacity), "Cannot serialize override ", name, ": ", text);
                        throw new IllegalStateException(message);
                    }
                    long bits = Double.doubleToRawLongBits((Double) value);
                    mergedBuilder.i0(new a5_2(id, flagName, 3, bits, null));
                }
                // Replaces the snapshot flags only when at least one override value was present.
                merged = new b5_2(mergedBuilder.h0());
            }
        }
        // The final map uses the flag name, or the decimal id when there is no name, as the key.
        // The extra 3 slots are for the three tokens.
        v1_2 builder = ImmutableMap.builderWithExpectedSize(merged.a.size() + 3);
        Iterator iterator = merged.a.iterator();
        while (iterator.hasNext()) {
            a5_2 flag = (a5_2) iterator.next();
            String name = flag.e;
            if (name == null) {
                name = Long.toString(flag.d);
            }
            builder.d(name, flag.a());
        }
        builder.d("__phenotype_server_token", config.v()).d("__phenotype_snapshot_token", config.t())
                .d("__phenotype_configuration_version", config.w());
        this.tenantId = builder.b();
        this.captchaResponse = context;
    }

    /**
     * This error carries no code, state or description from the server, so the dialog shows the
     * default message.
     */
    public static ApiResultInfo errorResult(NetworkErrorCode networkErrorCode, List list) {
        return new ApiResultInfo(ResultPattern.RETURN_ERROR, null, null, networkErrorCode.getCode(), R.string.error_dialog_default_message, null, list);
    }

    /**
     * The first call with no stored LoginParams sends the authorization request. Once a
     * content-login redirect has stored params, later calls go straight to loginWith().
     */
    public ApiResultInfo start() {
        AuthRequestParams authRequestParams = (AuthRequestParams) this.password;
        JalLoginLogger jalLoginLogger = (JalLoginLogger) this.tenantId;
        jalLoginLogger.debug("start startApi");
        LoginParams loginParams = (LoginParams) this.captchaResponse;
        ApiResultInfo loginWith;
        if (loginParams == null) {
            HashMap map = new HashMap<>();
            map.put("scope", authRequestParams.scope);
            map.put("response_type", "code");
            map.put("client_id", authRequestParams.clientId);
            map.put("redirect_uri", authRequestParams.redirectUri);
            map.put("state", authRequestParams.id);
            // The byte is sent as its decimal text, so 2 becomes "2".
            map.put("acr_values", String.valueOf(authRequestParams.acrValues));
            map.put("code_challenge", authRequestParams.codeChallenge);
            map.put("code_challenge_method", authRequestParams.codeChallengeMethod);
            map.put("lang", (String) authRequestParams.state);
            map.put("design", authRequestParams.design);
            loginWith = handleResponse(((HttpApiClient) this.email).sendWithParams(map));
        } else {
            loginWith = loginWith(loginParams);
        }
        jalLoginLogger.debug("end startApi");
        return loginWith;
    }

    /**
     * Any exception or OutOfMemoryError is turned into an error result that still carries the
     * current cookies.
     */
    public ApiResultInfo loginWith(LoginParams loginParams) {
        JalLoginLogger jalLoginLogger = (JalLoginLogger) this.tenantId;
        HttpApiClient authClient = (HttpApiClient) this.email;
        com.google.firebase.messaging.s_2 s_22 = null;
        try {
            s_22 = new com.google.firebase.messaging.s_2(authClient, loginParams, (String) ((AuthRequestParams) this.password).extra, jalLoginLogger);
            return s_22.b();
        } catch (OutOfMemoryError e) {
            jalLoginLogger.error("beforeLogin OutOfMemoryError occurred.", e);
            // The cookies are taken from the e field when construction succeeded, and from
            // authClient otherwise.
            if (s_22 != null) {
                return com.google.firebase.messaging.s_2.d(NetworkErrorCode.COMMON_OOM, ((HttpApiClient) s_22.e).getCookies());
            }
            return com.google.firebase.messaging.s_2.d(NetworkErrorCode.COMMON_OOM, authClient.getCookies());
        } catch (Exception e) {
            jalLoginLogger.error("beforeLogin Exception occurred.", e);
            if (s_22 != null) {
                return com.google.firebase.messaging.s_2.d(NetworkErrorCode.COMMON_UNEXPECTED, ((HttpApiClient) s_22.e).getCookies());
            }
            return com.google.firebase.messaging.s_2.d(NetworkErrorCode.COMMON_UNEXPECTED, authClient.getCookies());
        }
    }

    /**
     * Walks the redirect chain recursively until it reaches the content-login page, the app
     * redirect or an error.
     */
    public ApiResultInfo handleResponse(HttpResult response) {
        JalLoginLogger jalLoginLogger = (JalLoginLogger) this.tenantId;
        HttpApiClient authClient = (HttpApiClient) this.email;
        URLConnection connection = (HttpsURLConnection) response.connection;
        // When this check is true, the outcome is decided by retry(): a null result ends the flow
        // as a communication error.
        if (response.hasException()) {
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
        // Only a 302 continues the flow. A 400 gets its own code, and every other status,
        // including 200, is a status error.
        if (status != 302) {
            if (status != 400) {
                return errorResult(NetworkErrorCode.HTTP_STATUS_ERROR, authClient.getCookies());
            }
            return errorResult(NetworkErrorCode.AUTH_HTTP_400, authClient.getCookies());
        }
        // A missing or unparseable Location header is reported as a bad response.
        String location = connection.getHeaderField("Location");
        URL url = ErrorFactory.parseUrl(location);
        if (url == null) {
            return errorResult(NetworkErrorCode.HTTP_BAD_RESPONSE, authClient.getCookies());
        }
        boolean isContentLogin = location.startsWith("https://" + authClient.host + "/contents/login");
        if (isContentLogin) {
            // For instances built with returnSecureToken true, a redirect to the content-login
            // page is an error and is not followed.
            if (returnSecureToken) {
                return errorResult(NetworkErrorCode.HTTP_BAD_RESPONSE, authClient.getCookies());
            }
            LoginParams loginParams = new LoginParams();
            if (!TextUtils.isEmpty(url.getQuery())) {
                // Each pair is URL-decoded as UTF-8. Pairs with no "=" or with an empty value are
                // skipped with a warning, and a repeated name overwrites the earlier value.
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
            // The params are stored before the social-join check, so a later start() call reuses
            // them even when this call returns an error.
            this.captchaResponse = loginParams;
            if ("AUTH_SOCIAL_JOIN".equals(loginParams.authType)) {
                return errorResult(NetworkErrorCode.HTTP_BAD_RESPONSE, authClient.getCookies());
            }
            return loginWith((LoginParams) this.captchaResponse);
        }
        boolean isAppRedirect = location.startsWith("https://auth-portal.example/app/dummy");
        if (isAppRedirect) {
            String code = null;
            String error = null;
            String errorDescription = null;
            String state = null;
            if (!TextUtils.isEmpty(url.getQuery())) {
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
            // An empty or missing code means failure. The server's error value is mapped first; an
            // unmapped non-empty value becomes AUTH_OTHER_ERROR, and no error at all becomes
            // HTTP_BAD_RESPONSE.
            if (TextUtils.isEmpty(code)) {
                NetworkErrorCode errorCode = AuthErrorMapping.errorCodes.get(error);
                if (errorCode == null) {
                    errorCode = TextUtils.isEmpty(error) ? NetworkErrorCode.HTTP_BAD_RESPONSE : NetworkErrorCode.AUTH_OTHER_ERROR;
                }
                // The server's description replaces the default message; the resource id is 0
                // whenever a description is present.
                return new ApiResultInfo(ResultPattern.RETURN_ERROR, null, state, errorCode.getCode(),
                        TextUtils.isEmpty(errorDescription) ? R.string.error_dialog_default_message : 0, errorDescription,
                        authClient.getCookies());
            }
            return new ApiResultInfo(ResultPattern.RETURN_CODE, code, state, null, 0, null, authClient.getCookies());
        }
        String host = authClient.host;
        // Only https redirects to exactly the client's host and port are followed. Any other
        // target is a bad response.
        if (TextUtils.equals("https", url.getProtocol()) && TextUtils.equals(host, url.getAuthority())) {
            HttpResult next = null;
            // Follow same-host redirects at most five times
            if (++authClient.redirectCount <= 5) {
                // Each hop gets a fresh retry budget. The redirect counter is checked first, so
                // the sixth same-host redirect returns HTTP_STATUS_ERROR without a request.
                authClient.retryCount = 0;
                authClient.url = url;
                next = authClient.sendRequest();
            }
            if (next == null) {
                return errorResult(NetworkErrorCode.HTTP_STATUS_ERROR, authClient.getCookies());
            }
            return handleResponse(next);
        }
        return errorResult(NetworkErrorCode.HTTP_BAD_RESPONSE, authClient.getCookies());
    }

    /**
     * Starts a new chain at the given URL. Both counters are reset so this call gets the full
     * redirect and retry budget.
     */
    public ApiResultInfo redirect(URL url) {
        JalLoginLogger jalLoginLogger = (JalLoginLogger) this.tenantId;
        jalLoginLogger.debug("start redirectApi");
        HttpApiClient authClient = (HttpApiClient) this.email;
        authClient.redirectCount = 0;
        authClient.retryCount = 0;
        authClient.url = url;
        ApiResultInfo handleResponse = handleResponse(authClient.sendRequest());
        jalLoginLogger.debug("end redirectApi");
        return handleResponse;
    }

    @Override // com.google.android.gms.internal.firebase_auth_api.C_2
    public String zza() throws JSONException {
        JSONObject jSONObject = new JSONObject();
        jSONObject.put("email", (String) this.email);
        jSONObject.put("password", (String) this.password);
        jSONObject.put("returnSecureToken", this.returnSecureToken);
        String str = (String) this.tenantId;
        // tenantId is left out of the JSON when it is null.
        if (str != null) {
            jSONObject.put("tenantId", str);
        }
        String str2 = (String) this.captchaResponse;
        // clientType is sent only when there is no captcha response.
        if (str2 != null) {
            h2.r("captchaResponse", str2, jSONObject);
        } else {
            jSONObject.put("clientType", "CLIENT_TYPE_ANDROID");
        }
        return jSONObject.toString();
    }
}
