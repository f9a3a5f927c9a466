/*
 * Carries the parameters of an authorization request on top of the six session values handed to
 * the superclass. The full constructor sets all eight request fields from its arguments. The short
 * constructor forwards only the session values and leaves every request field null, with acrValues
 * 0, so readers must check each field for null before use.
 */
package app.http;

import java.util.ArrayList;
import java.util.List;

import jp.co.norvolin.jalloginapp.common.JalLoginLogger;
import jal.login.session.JalLoginSessionManager;

public final class AuthRequestParams extends JalLoginSessionManager {
    /**
     * Being a byte, acrValues can only hold values from -128 to 127.
     */
    public final byte acrValues;
    public final String clientId;
    public final String codeChallenge;
    public final String codeChallengeMethod;
    public final String design;
    public final String id;
    public final String redirectUri;
    public final String scope;

    public AuthRequestParams(String host, String lang, String extra, List cookies, JalLoginLogger logger, String path,
            String scope, String clientId, String id, byte acrValues, String codeChallenge, String codeChallengeMethod,
            String design, String redirectUri) {
        super(host, lang, extra, cookies, logger, path);
        this.scope = scope;
        this.clientId = clientId;
        this.id = id;
        this.acrValues = acrValues;
        this.codeChallenge = codeChallenge;
        this.codeChallengeMethod = codeChallengeMethod;
        this.design = design;
        this.redirectUri = redirectUri;
    }

    /**
     * Use this constructor when only the session part is needed; every request field below is
     * fixed to null or 0.
     */
    public AuthRequestParams(String host, String lang, String extra, List cookies, JalLoginLogger logger, String path) {
        super(host, lang, extra, cookies, logger, path);
        this.scope = null;
        this.clientId = null;
        this.id = null;
        this.acrValues = 0;
        this.codeChallenge = null;
        this.codeChallengeMethod = null;
        this.design = null;
        this.redirectUri = null;
    }
}
