/*
 * Holds login state in seven untyped fields whose meaning is fixed by the constructor that ran.
 * The pattern, action-settings and logout-launch methods read the kind 7 layout. They combine
 * stored preferences with the device's biometric and screen-lock state to choose a login pattern,
 * and they persist the choice. The HTTP methods read the kind 5 layout. They build request objects
 * from its strings and turn any Exception or OutOfMemoryError into an error ApiResultInfo that
 * carries the freshest cookies available. Coded JalAuthenticationException failures leave the
 * undeclared methods through sneakyThrow.
 */
package jal.login.session;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.biometrics.BiometricManager;
import android.util.Log;

import androidx.activity.result.ActivityResultLauncher;

import java.math.BigInteger;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.http.ApiResultInfo;
import app.http.AuthRequestParams;
import app.http.AuthorizationRequest;
import app.http.EndpointConfig;
import app.http.HttpApiClient;
import app.http.LoginCookieConfig;
import app.http.LoginParams;
import http.LoginRequestParams;
import http.LogoutRequestParams;
import prefs.LoginStorage;
import records.TraceOrCall;
import transport.RequestChannel;

import jp.co.norvolin.jalloginapp.R;
import jp.co.norvolin.jalloginapp.activity.JalLoginLogoutActivity;
import jp.co.norvolin.jalloginapp.common.JalLoginLogger;
import jp.co.norvolin.jalloginapp.data.LoginPattern;
import jp.co.norvolin.jalloginapp.enums.JAAuthSdkDesign;
import jp.co.norvolin.jalloginapp.enums.JALanguage;
import jp.co.norvolin.jalloginapp.enums.JALogLevel;
import jp.co.norvolin.jalloginapp.enums.JALoginPattern;
import jp.co.norvolin.jalloginapp.enums.JATargetCAEnvironment;
import jp.co.norvolin.jalloginapp.exception.JalAuthenticationException;
import jp.co.norvolin.jalloginapp.exception.JalLoginException;
import jp.co.norvolin.jalloginapp.network.enums.NetworkErrorCode;

/**
 * The login SDK's session object: the facade the host app holds (kind 7), the login screen's
 * request controller (kind 5) and the request config a sign-in call is built from (kind 6). What
 * each field stores depends on {@link #kind}; the constructors below say which.
 */
public class JalLoginSessionManager {

    /** Set once by each constructor; the layout of the fields below. */
    public final int kind;

    /**
     * Each method casts the fields it reads, so it works only on an instance whose constructor
     * stored exactly those types.
     */
    public Object context;
    public Object state;
    public Object config;
    public Object handler;
    public Object logger;
    public Object store;
    public Object extra;

    /**
     * Copies every field from base and replaces only handler, which here holds the given
     * EndpointConfig.
     */
    public JalLoginSessionManager(JalLoginSessionManager base, EndpointConfig cookieConfig) {
        this.kind    = 6;
        this.state   = base.state;
        this.context = base.context;
        this.config  = base.config;
        this.handler = cookieConfig;
        this.logger  = base.logger;
        this.store   = base.store;
        this.extra   = base.extra;
    }

    /**
     * Kind 5 layout: state is the host for env from LoginCookieConfig.hostsByEnvironment, context
     * the lower-cased language name, handler the code challenge and config the clientId. extra and
     * store start null, and callAuthorizationEndpoint relies on that.
     */
    public JalLoginSessionManager(
            JATargetCAEnvironment env,
            JALanguage language,
            String clientId,
            String verifier,
            JalLoginLogger logger) {
        this.kind = 5;
        this.logger = logger;
        this.state = LoginCookieConfig.hostsByEnvironment.get(env);
        this.context = language.name()
                .toLowerCase();

        String codeChallenge = "";
        try {
            // Lower-case hex of the SHA-256 digest of the verifier's bytes in the default charset.
            // Signum 1 keeps the BigInteger non-negative, and %040x left-pads it with zeros to at
            // least 40 digits. If SHA-256 is unavailable, the error is logged and the empty string
            // stays as the challenge.
            codeChallenge = String.format(
                    "%040x",
                    new BigInteger(1, MessageDigest.getInstance("SHA-256").digest(verifier.getBytes())));
        } catch (NoSuchAlgorithmException nsae) {
            ((JalLoginLogger) this.logger)
                    .error("\u30d5\u30a3\u30f3\u30ac\u30fc\u30d7\u30ea\u30f3\u30c8\u751f\u6210\u5931\u6557", nsae);
        }
        this.handler = codeChallenge;
        this.config = clientId;
    }

    /**
     * Kind 7 layout: context holds env, state the host string, config and handler the two
     * launchers, and logger the application Context. extra holds a new JalLoginLogger, and store
     * stays null until setActionSettings.
     */
    public JalLoginSessionManager(
            JATargetCAEnvironment env,
            JALogLevel level,
            String logPath,
            String JALoginApiHost,
            ActivityResultLauncher OktaLoginApiHost,
            ActivityResultLauncher JALoginAuthorizationHost,
            Context appContext)
    {
        this.kind = 7;
        this.context = env;
        this.state = JALoginApiHost;
        this.config = OktaLoginApiHost;
        this.handler = JALoginAuthorizationHost;
        this.logger = appContext;
        this.extra = new JalLoginLogger(level, logPath);
    }

    /**
     * This kind 6 layout differs from the copy constructor's. logger holds the cookie list, store
     * the JalLoginLogger and extra the session id, and handler is null.
     */
    public JalLoginSessionManager(
            String clientId,
            String secretCode,
            String oktaAccessToken,
            List restCookies,
            JalLoginLogger logger,
            String oktaSessionId) {
        this.kind = 6;
        this.state = clientId;
        this.context = secretCode;
        this.config = oktaAccessToken;
        this.handler = null;
        this.logger = restCookies;
        this.store = logger;
        this.extra = oktaSessionId;
    }

    /**
     * Reads the kind 7 layout: logger as the Context and extra as the JalLoginLogger. Returns the
     * stored pattern, downgraded where the device or the saved values no longer support it, plus
     * the list of patterns that could be chosen now.
     */
    public LoginPattern getLoginPattern() throws JalAuthenticationException {
        final Context context = (Context) this.logger;
        JalLoginLogger logger = (JalLoginLogger) this.extra;
        LoginPattern result = new LoginPattern();

        try {
            logger.debug("start getLoginPattern");

            String currentPattern = LoginStorage.getPreference(context, "JalLoginLoginMethod");

            String encAccessToken = LoginStorage.getPreference(context, "JalLoginJmbId");
            String accessToken = null;
            try {
                // A value that fails to decrypt is logged and treated as absent, the same as a
                // missing preference.
                if (encAccessToken != null) accessToken = LoginStorage.decrypt(encAccessToken);
            } catch (JalLoginException e) {
                LoginStorage.logger.error(e.getMessage(), e);
            }

            String encIdToken = LoginStorage.getPreference(context, "JalLoginPassword");
            String idToken = null;
            try {
                if (encIdToken != null) idToken = LoginStorage.decrypt(encIdToken);
            } catch (JalLoginException e) {
                LoginStorage.logger.error(e.getMessage(), e);
            }

            String loginProfile = LoginStorage.getPreference(context, "AppGroupID");
            // A missing profile becomes "default", which fails every "groupA" test below.
            if (loginProfile == null) loginProfile = "default";

            // A missing BiometricManager counts as not available.
            BiometricManager biometricManager = context.getApplicationContext().getSystemService(BiometricManager.class);
            int biometricStatus;
            if (biometricManager == null) {
                Log.e("BiometricManager", "Failure in canAuthenticate(). BiometricManager was null.");
                biometricStatus = BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE;
            } else {
                biometricStatus = biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_WEAK);
            }
            // Only BIOMETRIC_SUCCESS for weak biometrics counts; a hardware error or no enrolled
            // biometrics gives false.
            final boolean biometricPermission = biometricStatus == BiometricManager.BIOMETRIC_SUCCESS;

            final boolean deviceSecure =
                    ((KeyguardManager) context.getSystemService("keyguard")).isDeviceSecure();

            final boolean accessTokenAvailable = (accessToken != null && !accessToken.isEmpty());
            final boolean idTokenAvailable = (idToken != null && !idToken.isEmpty());

            JALoginPattern current;
            // A stored value that is missing or not a JALoginPattern member falls back to
            // JMBID_PWD with a warning.
            if (currentPattern != null && JALoginPattern.isMember(currentPattern)) {

                if (currentPattern.equals(JALoginPattern.BIOMETRIC.toString())) {
                    // BIOMETRIC stays current only when both decrypted values are non-empty and
                    // biometrics are usable.
                    if (!accessTokenAvailable || !idTokenAvailable) {
                        current = JALoginPattern.JMBID_PWD;
                    } else if (!biometricPermission) {
                        logger.warn("can not BioMetric.");
                        current = JALoginPattern.JMBID_PWD;
                    } else {
                        current = JALoginPattern.BIOMETRIC;
                    }
                } else {
                    if (currentPattern.equals(JALoginPattern.AUTO.toString())) {
                        if (!accessTokenAvailable || !idTokenAvailable) {
                            current = JALoginPattern.JMBID_PWD;
                        } else if (!deviceSecure) {
                            logger.warn("can not DeviceAuth.");
                            // Without a secure device only "groupA" keeps automatic login.
                            if (loginProfile.hashCode() != -1237460574 || !loginProfile.equals("groupA")) {
                                current = JALoginPattern.JMBID_PWD;
                            } else {
                                current = JALoginPattern.AUTO;
                            }
                        } else {
                            current = JALoginPattern.AUTO;
                        }
                    } else {
                        if (currentPattern.equals(JALoginPattern.PASSKEY.toString())) {
                            // PASSKEY needs only the first decrypted value, not the second.
                            if (!accessTokenAvailable) {
                                logger.warn("can not Passkey.");
                                current = JALoginPattern.JMBID_PWD;
                            } else {
                                current = JALoginPattern.PASSKEY;
                            }
                        } else {
                            // Any other member name maps straight to its constant with no device
                            // checks.
                            current = JALoginPattern.valueOf(currentPattern);
                        }
                    }
                }
            } else {
                logger.warn("login pattern is wrong：" + currentPattern);
                current = JALoginPattern.JMBID_PWD;
            }

            logger.debug("current return :" + current);
            ArrayList supportPatternList = new ArrayList();
            // JMBID_PWD is always present and always first.
            supportPatternList.add(JALoginPattern.JMBID_PWD);

            if (biometricPermission && accessTokenAvailable && idTokenAvailable)
                supportPatternList.add(JALoginPattern.BIOMETRIC);
            // AUTO is offered under the same conditions that keep it as the current pattern.
            if (deviceSecure && accessTokenAvailable && idTokenAvailable) {
                supportPatternList.add(JALoginPattern.AUTO);
            } else if (loginProfile.hashCode() == -1237460574 && loginProfile.equals("groupA") && accessTokenAvailable && idTokenAvailable) {
                supportPatternList.add(JALoginPattern.AUTO);
            }
            // PASSKEY is listed only when the current pattern already is PASSKEY. So
            // setLoginPattern, which checks this list, cannot switch to PASSKEY from another
            // pattern.
            if (JALoginPattern.PASSKEY.equals(current) && accessTokenAvailable) {
                supportPatternList.add(JALoginPattern.PASSKEY);
            }
            logger.debug("available return :" + supportPatternList);

            result.setCurrent(current);
            result.setAvailables(supportPatternList);
        } catch (Exception e) {
            logger.error(null, e);
            // Any Exception, including a ClassCastException from the field casts, becomes code
            // "99". Errors pass through unchanged.
            throw new JalAuthenticationException("99");
        } finally {
            logger.debug("end getLoginPattern");
        }

        return result;
    }

    /**
     * Kind 7 only. Saves the pattern if getLoginPattern lists it as available at the moment of the
     * call.
     */
    public void setLoginPattern(JALoginPattern loginPattern) {
        try {
            JalLoginLogger logger = (JalLoginLogger) this.extra;

            try {
                logger.debug("start setLoginPattern");
                logger.debug("  loginPattern=" + ((loginPattern != null) ? loginPattern.name() : "(null)"));
                if (loginPattern == null) {
                    logger.warn("loginPattern is null");
                    // Code "1" means a null pattern and "4001" a pattern that is not available
                    // now.
                    throw new JalAuthenticationException("1");
                } else if (!((ArrayList) getLoginPattern().getAvailables()).contains(loginPattern)) {
                    throw new JalAuthenticationException("4001");
                }
                logger.info("" + "save login pattern:" + loginPattern);
                String tempPattern = String.valueOf(loginPattern);
                // Saved as the pattern's toString under the key that getLoginPattern reads back.
                LoginStorage.putPreference((Context) this.logger, "JalLoginLoginMethod", tempPattern);
            } catch (JalAuthenticationException e) {
                throw e;
            } catch (Exception e) {
                logger.error(null, e);
                throw new JalAuthenticationException("99");
            } finally {
                logger.debug("end setLoginPattern");
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public void setActionSettings(Map overrideDisplayTexts) {
        try {
            JalLoginLogger logger = (JalLoginLogger) this.extra;
            try {
                logger.debug("start setActionSettings");
                logger.debug("  overrideDisplayTexts:" + overrideDisplayTexts);
                // The map reference replaces any earlier one in store; later calls overwrite it.
                this.store = overrideDisplayTexts;
            } catch (Exception e) {
                throw new JalAuthenticationException("99");
            } finally {
                logger.debug("end setActionSettings");
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Reads the kind 5 layout: logger as the JalLoginLogger and context, config, state and handler
     * as strings.
     */
    public ApiResultInfo callLogout(ArrayList cookies) {
        JalLoginLogger logger = (JalLoginLogger) this.logger;
        TraceOrCall logoutCall = null;

        final ApiResultInfo result;

        try {
            logger.debug("start callLogout");
            logoutCall =
                    new TraceOrCall(
                            new LogoutRequestParams(
                                    (String) this.context,
                                    (String) this.config,
                                    (String) this.state,
                                    cookies,
                                    (JalLoginLogger) this.logger,
                                    (String) this.handler
                            ));
            result = logoutCall.execute();
        } catch (OutOfMemoryError e) {
            logger.error("callLogout OutOfMemoryError occurred.", e);
            ApiResultInfo errorResult;
            // The cookies come from the call's getCookies(true) once the call exists. If building
            // it failed, the caller's cookies are returned unchanged.
            if (logoutCall != null) {
                NetworkErrorCode eCode = NetworkErrorCode.COMMON_OOM;
                List restCookies = logoutCall.getCookies(true);
                errorResult = new ApiResultInfo(eCode.getCode(), R.string.error_dialog_default_message, restCookies);
            } else {
                NetworkErrorCode eCode = NetworkErrorCode.COMMON_OOM;
                errorResult = new ApiResultInfo(eCode.getCode(), R.string.error_dialog_default_message, cookies);
            }
            return errorResult;
        } catch (Exception e) {
            logger.error("callLogout Exception occurred.", e);
            ApiResultInfo errorResult;
            if (logoutCall != null) {
                NetworkErrorCode eCode = NetworkErrorCode.COMMON_UNEXPECTED;
                List restCookies = logoutCall.getCookies(true);
                errorResult = new ApiResultInfo(eCode.getCode(), R.string.error_dialog_default_message, restCookies);
            } else {
                NetworkErrorCode eCode = NetworkErrorCode.COMMON_UNEXPECTED;
                errorResult = new ApiResultInfo(eCode.getCode(), R.string.error_dialog_default_message, cookies);
            }
            return errorResult;
        } finally {
            logger.debug("end callLogout");
        }

        return result;
    }

    /**
     * Kind 7 only. Codes are checked in order: "1" for a null language, "5" for a missing
     * launcher, "99" for a failed launch and "3" when the app is not in the foreground.
     */
    public void requestLogout(JALanguage lang) {
        try {
            ActivityResultLauncher launcher = (ActivityResultLauncher) this.handler;
            final Context context = (Context) this.logger;
            JalLoginLogger logger = (JalLoginLogger) this.extra;

            logger.debug("start requestLogout");
            logger.debug("  lang=" + ((lang != null) ? lang.name() : "(null)"));
            if (lang == null) throw new JalAuthenticationException("1");
            for (ActivityManager.RunningAppProcessInfo appProcess : (
                    (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses()) {
                // Only this package's own process at foreground importance counts. Any other state
                // falls through to code "3".
                if (appProcess.processName.equals(context.getPackageName()) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    if (launcher == null) {
                        // This throw is outside the inner try, so it stays "5" instead of being
                        // turned into "99".
                        throw new JalAuthenticationException("5");
                    }
                    try {
                        Intent intent = new Intent(context, JalLoginLogoutActivity.class);
                        intent.putExtra("lang", lang);
                        intent.putExtra("targetCAEnvironment", (JATargetCAEnvironment) this.context);
                        intent.putExtra("userAgentAdditionalInfo", (String) this.state);
                        intent.putExtra("logger", logger);
                        // The language is saved before launching, so it is stored even if launch
                        // then fails with "99".
                        LoginStorage.putPreference(context, "JalLoginLang", lang.toString());
                        androidx.core.app.ActivityOptionsCompat launchOptions =
                                androidx.core.app.ActivityOptionsCompat.makeCustomAnimation(
                                        context, android.R.anim.fade_in, android.R.anim.fade_out);
                        // Launches the logout screen with fade-in and fade-out animations.
                        launcher.launch(intent, launchOptions);
                    } catch (Exception e) {
                        logger.error("", e);
                        throw new JalAuthenticationException("99");
                    }
                    return;
                }
            }
            throw new JalAuthenticationException("3");
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Never throws an Exception: every failure, including OutOfMemoryError, comes back as an error
     * ApiResultInfo. The AuthorizationRequest is built once and cached in extra. Later calls reuse
     * it, so the arguments take effect only on the first call.
     */
    public ApiResultInfo callAuthorizationEndpoint(
            String clientId,
            String codeVerifier,
            String scope,
            byte acrValue,
            String redirectUri,
            String applicationType,
            JAAuthSdkDesign design,
            List cookies,
            String partner
    ) {
        // Reads the kind 5 layout, where extra starts null, so the first call builds the request.
        JalLoginLogger logger = (JalLoginLogger) this.logger;
        try {
            logger.debug("start callAuthorizationEndpoint");
            if (this.extra == null) {
                AuthRequestParams authParam =
                        new AuthRequestParams(
                                (String) this.context,
                                (String) this.config,
                                (String) this.state,
                                cookies,
                                (JalLoginLogger) this.logger,
                                (String) this.handler,
                                clientId,
                                codeVerifier,
                                scope,
                                acrValue,
                                redirectUri,
                                applicationType,
                                design.name().toUpperCase(),
                                partner
                        );
                // Built with false, where callAuthenticated passes true.
                AuthorizationRequest call = new AuthorizationRequest(authParam, false);
                this.extra = call;
                if (this.store != null) {
                    // Login parameters kept from earlier calls are applied only when a new request
                    // is built.
                    call.loginParams = (LoginParams) this.store;
                }
            }
            ApiResultInfo result = ((AuthorizationRequest) this.extra).start();
            // store is refreshed from the request after every successful start, but it is copied
            // into a request only when a new one is built.
            this.store = (LoginParams) ((AuthorizationRequest) this.extra).loginParams;
            return result;
        } catch (OutOfMemoryError e) {
            logger.error("callAuthorizationEndpoint OutOfMemoryError occurred.", e);
            ApiResultInfo errorResult;
            if (this.extra != null) {
                // Once the request is cached, error results carry its client's cookies instead of
                // the caller's.
                errorResult = AuthorizationRequest.errorResult(NetworkErrorCode.COMMON_OOM, ((HttpApiClient) ((AuthorizationRequest) this.extra).client).getCookies());
            } else {
                errorResult = AuthorizationRequest.errorResult(NetworkErrorCode.COMMON_OOM, cookies);
            }
            return errorResult;
        } catch (Exception e) {
            logger.error("callAuthorizationEndpoint Exception occurred.", e);
            ApiResultInfo errorResult;
            if (this.extra != null) {
                errorResult = AuthorizationRequest.errorResult(NetworkErrorCode.COMMON_UNEXPECTED, ((HttpApiClient) ((AuthorizationRequest) this.extra).client).getCookies());
            } else {
                errorResult = AuthorizationRequest.errorResult(NetworkErrorCode.COMMON_UNEXPECTED, cookies);
            }
            return errorResult;
        } finally {
            logger.debug("end callAuthorizationEndpoint");
        }
    }

    /**
     * Reads the kind 5 layout and builds a fresh RequestChannel on every call; nothing is cached.
     */
    public ApiResultInfo callLoginIdPass(
            String authenticatorId,
            String githubTokenId,
            List cookies,
            String loginHint,
            String firebaseInstallationsToken) {
        JalLoginLogger logger = (JalLoginLogger) this.logger;
        RequestChannel signIn = null;

        final ApiResultInfo result;
        try {
            logger.debug("start callLoginIdPass");
            signIn =
                    new RequestChannel(
                            new LoginRequestParams(
                                    (String) this.context,
                                    (String) this.config,
                                    (String) this.state,
                                    cookies,
                                    (JalLoginLogger) this.logger,
                                    authenticatorId,
                                    githubTokenId,
                                    (String) this.handler,
                                    null
                            ),
                            loginHint,
                            firebaseInstallationsToken);
            result = signIn.execute();
        } catch (OutOfMemoryError e) {
            logger.error("callLoginIdPass OutOfMemoryError occurred.", e);
            ApiResultInfo errorResult;
            if (signIn != null) {
                // If the channel was built, the cookies come from its endpoint. Otherwise the
                // caller's list is returned.
                errorResult = RequestChannel.errorResult(NetworkErrorCode.COMMON_OOM, signIn.endpoint.getCookies());
            } else {
                errorResult = RequestChannel.errorResult(NetworkErrorCode.COMMON_OOM, cookies);
            }
            return errorResult;
        } catch (Exception e) {
            logger.error("callLoginIdPass Exception occurred.", e);
            ApiResultInfo errorResult;
            if (signIn != null) {
                errorResult = RequestChannel.errorResult(NetworkErrorCode.COMMON_UNEXPECTED, signIn.endpoint.getCookies());
            } else {
                errorResult = RequestChannel.errorResult(NetworkErrorCode.COMMON_UNEXPECTED, cookies);
            }
            return errorResult;
        } finally {
            logger.debug("end callLoginIdPass");
        }

        return result;
    }

    /**
     * Reads the kind 5 layout. Each call builds its own request and leaves extra and store
     * untouched.
     */
    public ApiResultInfo callAuthenticated(URL url, List cookies) {
        JalLoginLogger logger = (JalLoginLogger) this.logger;
        AuthorizationRequest authorization = null;
        final ApiResultInfo result;

        try {
            logger.debug("start callAuthenticated");
            AuthRequestParams authParam =
                    new AuthRequestParams(
                            (String) this.context,
                            (String) this.config,
                            (String) this.state,
                            cookies,
                            (JalLoginLogger) this.logger,
                            (String) this.handler
                    );
            // Built with true, where callAuthorizationEndpoint passes false.
            authorization = new AuthorizationRequest(authParam, true);

            // Follows the given URL with the request's cookies and returns that result.
            result = authorization.redirect(url);
        } catch (OutOfMemoryError e) {
            logger.error("callAuthenticated OutOfMemoryError occurred.", e);
            ApiResultInfo errorResult;
            if (authorization != null) {
                errorResult = AuthorizationRequest.errorResult(NetworkErrorCode.COMMON_OOM, ((HttpApiClient) authorization.client).getCookies());
            } else {
                errorResult = AuthorizationRequest.errorResult(NetworkErrorCode.COMMON_OOM, cookies);
            }
            return errorResult;
        } catch (Exception e) {
            logger.error("callAuthenticated Exception occurred.", e);
            ApiResultInfo errorResult;
            if (authorization != null) {
                errorResult = AuthorizationRequest.errorResult(NetworkErrorCode.COMMON_UNEXPECTED, ((HttpApiClient) authorization.client).getCookies());
            } else {
                errorResult = AuthorizationRequest.errorResult(NetworkErrorCode.COMMON_UNEXPECTED, cookies);
            }
            return errorResult;
        } finally {
            logger.debug("end callAuthenticated");
        }

        return result;
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at each call site, so a checked exception passes the
        // compiler. The declared return type lets callers write throw sneakyThrow(...) even though
        // the method never returns.
        throw (T) thrown;
    }
}
