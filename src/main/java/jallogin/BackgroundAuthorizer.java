/*
 * Runs the authorization as a loop over the server's answers. The resultPattern of each
 * ApiResultInfo decides the next call on one JalLoginSessionManager, and the loop ends only by
 * returning a result or throwing. A device ID kept in preferences is created on first use and then
 * reused by every later call. The cookies loaded from LoginStorage go into the first request, and
 * the cookies returned together with the code are saved back. Every failure leaves as
 * JalAuthenticationException, and any other exception is logged and turned into code "99".
 */
package jallogin;

import android.content.Context;
import android.text.TextUtils;

import java.util.List;
import java.util.UUID;

import app.http.ApiResultInfo;
import app.http.AppCookie;
import jal.login.session.JalLoginSessionManager;
import prefs.LoginStorage;
import util.LoginHttpUtil;

import jp.co.norvolin.jalloginapp.background.CompleteAuthorizationResult;
import jp.co.norvolin.jalloginapp.common.JalLoginLogger;
import jp.co.norvolin.jalloginapp.enums.JAAuthSdkDesign;
import jp.co.norvolin.jalloginapp.enums.JALanguage;
import jp.co.norvolin.jalloginapp.enums.JALoginPattern;
import jp.co.norvolin.jalloginapp.enums.JATargetCAEnvironment;
import jp.co.norvolin.jalloginapp.exception.JalAuthenticationException;

/**
 * Authorization without the login screen: the same calls as JalLoginTemplateActivity's sub thread
 * (authorization endpoint with the saved session cookies, then the ID/password login, then the
 * authenticated redirect to the code), run on the caller's worker thread. The saved JMB ID and
 * password are used only when the saved login pattern is AUTO; a step that needs the screen (login
 * form without AUTO, OTP, passkey) gives code "4001", and a server error its own code.
 */
public final class BackgroundAuthorizer {
    private static final String REDIRECT_URI = "https://auth-portal.example/app/dummy";

    private final JATargetCAEnvironment targetCAEnvironment;
    private final JalLoginLogger logger;
    private final Context context;

    public BackgroundAuthorizer(JATargetCAEnvironment targetCAEnvironment, JalLoginLogger logger, Context context) {
        this.targetCAEnvironment = targetCAEnvironment;
        this.logger = logger;
        this.context = context;
    }

    public CompleteAuthorizationResult authorize(JALanguage lang, String clientId, String scope, String appClientId,
            String state, byte acrValues, String codeChallenge, String codeChallengeMethod, boolean skipBiometricAuth)
            throws JalAuthenticationException {
        logger.debug("start authorizeBackground");
        try {
            // On the first run the preference is absent, so a random UUID string is created and
            // stored. Later runs read it back, so the server sees the same device ID each time.
            String deviceId = LoginStorage.getPreference(context, "JalLoginDeviceId");
            if (deviceId == null) {
                deviceId = String.valueOf(UUID.randomUUID());
                LoginStorage.putPreference(context, "JalLoginDeviceId", deviceId);
            }
            JalLoginSessionManager controller =
                    new JalLoginSessionManager(targetCAEnvironment, lang, "", deviceId, logger);
            List<AppCookie> cookies = LoginStorage.loadCookies(context);
            ApiResultInfo result = controller.callAuthorizationEndpoint(scope, clientId, state, acrValues, codeChallenge,
                    codeChallengeMethod, JAAuthSdkDesign.JA001N, cookies, REDIRECT_URI);
            // Allows at most one ID/password attempt per authorize call. If the server answered
            // with the form again after a refused login, the loop would otherwise keep posting the
            // same credentials.
            boolean triedLogin = false;
            while (true) {
                logger.debug("result=" + result.resultPattern);
                switch (result.resultPattern) {
                    case RETURN_CODE:
                        // The cookies from the final answer are saved before the result is built,
                        // so the next authorize call starts from them.
                        LoginStorage.saveCookies(context, targetCAEnvironment, result.params);
                        return new CompleteAuthorizationResult(result.code, result.state,
                                LoginHttpUtil.createCookieMap(targetCAEnvironment, result.params));
                    case GET_CODE:
                        // Follows the URL in the current answer with its params, and the loop then
                        // examines the new answer. A typical trace is authorization endpoint, then
                        // ID_PWD_AUTH, then callLoginIdPass, then GET_CODE, then
                        // callAuthenticated, then RETURN_CODE, which returns.
                        result = controller.callAuthenticated(result.url, result.params);
                        break;
                    case ID_PWD_AUTH: {
                        String jmbId = savedSecret("JalLoginJmbId");
                        String password = savedSecret("JalLoginPassword");
                        // The saved credentials are sent once; a second form means they were refused.
                        if (triedLogin || TextUtils.isEmpty(jmbId) || TextUtils.isEmpty(password)
                                || !JALoginPattern.AUTO.toString().equals(LoginStorage.getPreference(context, "JalLoginLoginMethod"))) {
                            throw new JalAuthenticationException("4001");
                        }
                        triedLogin = true;
                        result = controller.callLoginIdPass(jmbId, password, result.params, null, null);
                        break;
                    }
                    case RETURN_ERROR:
                        // A RETURN_ERROR answer that has no errorCode is reported as "99".
                        throw new JalAuthenticationException(result.errorCode != null ? result.errorCode : "99");
                    default:
                        // This catches every result pattern not named in the cases above.
                        throw new JalAuthenticationException("4001");
                }
            }
        } catch (JalAuthenticationException e) {
            // The exception is rethrown unchanged so that the generic catch below does not replace
            // its code with "99".
            throw e;
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            throw new JalAuthenticationException("99");
        } finally {
            // Runs on every exit: the return, each thrown code, and any wrapped exception.
            logger.debug("end authorizeBackground");
        }
    }

    /**
     * Returns the decrypted preference value. It returns null when the key is absent or when
     * decryption throws, and either null makes the ID_PWD_AUTH case give "4001".
     */
    private String savedSecret(String key) {
        String encrypted = LoginStorage.getPreference(context, key);
        if (encrypted == null) {
            return null;
        }
        try {
            return LoginStorage.decrypt(encrypted);
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            return null;
        }
    }
}
