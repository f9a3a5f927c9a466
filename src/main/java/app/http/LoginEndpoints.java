/*
 * Holds the login endpoint settings, a POST to /account/login, and a read-only table that maps
 * authentication step names to the ResultPattern each one leads to.
 */
package app.http;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import jp.co.norvolin.jalloginapp.network.enums.ResultPattern;
import jp.co.norvolin.jalloginapp.network.http.HttpsURLConnectionFactory;

public abstract class LoginEndpoints {
    public static final EndpointConfig loginEndpoint;
    public static final Map<String, ResultPattern> resultPatterns;

    static {
        HashMap hashMap = new HashMap();
        // Several names share one pattern: both THREEKEY variants give ID_PWD_AUTH and both
        // ONETIME and SMS_ONETIME give SERVICE_OTP, while a name that is not listed gives null
        // from get.
        hashMap.put("AUTH_THREEKEY", ResultPattern.ID_PWD_AUTH);
        hashMap.put("AUTH_THREEKEY_LOW", ResultPattern.ID_PWD_AUTH);
        hashMap.put("AUTH_RISK_ONETIME", ResultPattern.RISK_OTP);
        hashMap.put("AUTH_ONETIME", ResultPattern.SERVICE_OTP);
        hashMap.put("AUTH_SMS_ONETIME", ResultPattern.SERVICE_OTP);
        hashMap.put("AUTH_FS2", ResultPattern.PASSKEY_AUTH);
        resultPatterns = Collections.unmodifiableMap(hashMap);
        loginEndpoint = new EndpointConfig("/account/login", HttpsURLConnectionFactory.HttpMethod.POST, true);
    }
}
