/*
 * Runs an OAuth-style authorization flow inside one Activity and returns the outcome to the caller
 * through setResult. onCreate reads the request from the launching Intent, or from saved state
 * after recreation, builds a JalLoginSessionManager and starts a HandlerThread. It then posts
 * execSubThreadProcess to that thread. Network calls run on subHandler, while screen changes are
 * posted to mainHandler. Each call's ResultPattern picks the next step: an error result, a
 * code-URL exchange, an ID/password or passkey form, a biometric prompt, an OTP fragment or
 * completion. The results carry an AuthResultData under "RequestAuthorizationKey" with event
 * number 1 for completion, 2 for error and 3 for a link click.
 */
package jp.co.norvolin.jalloginapp.activity;

import transport.RequestChannel;

import androidx.biometric.BiometricPrompt;



import app.http.ApiResultInfo;
import app.http.AppCookie;
import app.http.EmptyMap;
import app.http.LoadingFragment;
import app.http.LoginCallback;
import app.http.LoginCookieConfig;
import app.http.LoginFragment;
import app.http.LoginParams;
import login.PasskeyAssociationRequest;
import app.http.PasskeyLoginFragment;
import http.LoginRequestParams;
import app.http.ProgressDialogFragment;
import app.http.TransmitTokenProvider;

import util.LoginHttpUtil;

import prefs.LoginStorage;

import jal.login.session.JalLoginSessionManager;

import jal.login.tasks.ActivityTask;
import jal.login.tasks.BiometricLoginCallback;
import jal.login.tasks.LoginTask;
import jal.login.tasks.OtpFragmentTask;
import jal.login.tasks.PasskeyCredentialTask;
import jal.login.tasks.TemplateClickListener;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.hardware.biometrics.BiometricManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.transition.Fade;
import android.transition.TransitionSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowInsetsController;
import android.widget.FrameLayout;
import android.window.OnBackInvokedDispatcher;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.credentials.exceptions.GetCredentialCancellationException;
import androidx.credentials.exceptions.GetCredentialException;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import login.PasskeyAssociationCall;

import java.io.Serializable;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executor;

import jp.co.norvolin.jalloginapp.R;
import jp.co.norvolin.jalloginapp.common.JalLoginLogger;
import jp.co.norvolin.jalloginapp.data.AuthResultData;
import jp.co.norvolin.jalloginapp.data.Cookie;
import jp.co.norvolin.jalloginapp.enums.JAAuthSdkDesign;
import jp.co.norvolin.jalloginapp.enums.JALanguage;
import jp.co.norvolin.jalloginapp.enums.JALoginAuthnMethod;
import jp.co.norvolin.jalloginapp.enums.JALoginPattern;
import jp.co.norvolin.jalloginapp.enums.JATargetCAEnvironment;
import jp.co.norvolin.jalloginapp.enums.JAErrorVariableText;
import jp.co.norvolin.jalloginapp.exception.JalAuthenticationException;
import jp.co.norvolin.jalloginapp.exception.JalLoginException;
import jp.co.norvolin.jalloginapp.network.enums.NetworkErrorCode;
import jp.co.norvolin.jalloginapp.network.enums.ResultPattern;


/**
 * 認証 Activity
 */
public class JalLoginTemplateActivity extends AppCompatActivity {
    /**
     * 値 0
     */
    public static final int ZERO_VALUE = 0;
    /**
     * スコープ
     */
    public String scope;
    /**
     * クライアントID
     */
    public String clientId;
    /**
     * 状態
     */
    public String state;
    /**
     * 要件レベル
     */
    public byte acrValues;
    /**
     * コードチャレンジ
     */
    public String codeChallenge;
    /**
     * コードチャレンジメソッド
     */
    public String codeChallengeMethod;
    /**
     * 言語
     */
    public JALanguage language;
    /**
     * デザイン
     */
    public JAAuthSdkDesign authSdkDesign;
    /**
     * 認証コントローラ
     */
    public JalLoginSessionManager authController;
    /**
     * 起動時認証フラグ
     */
    public boolean startupAuth;
    /**
     * 生体認証スキップフラグ
     */
    public boolean skipBiometricAuth;
    /**
     * 接続先環境
     */
    public JATargetCAEnvironment targetCaEnvironment;
    /**
     * ユーザーエージェント
     */
    public String userAgentInfo;
    /**
     * Logger
     */
    public JalLoginLogger logger;
    /**
     * Activity Context
     */
    public JalLoginTemplateActivity activityContext;
    /**
     * 置換語句
     */
    public HashMap overrideDisplayTexts;
    /**
     * メインハンドラ
     */
    public Handler mainHandler;
    /**
     * サブスレッド
     */
    public HandlerThread subThread;
    /**
     * サブハンドラ
     */
    public Handler subHandler;
    /**
     * JMBD
     */
    public String jmbId;
    /**
     * 暗号化パスワード
     */
    public String encryptPassword;
    /**
     * 認証方式
     */
    public String loginMethod;
    /**
     * アプリグループID
     */
    public String appGroupId;
    /**
     * パスキーピックアップ画面表示区分
     */
    public boolean viewPasskeyPickup = true;
    /**
     * 一時利用JMBD
     */
    public String tempJmbId;
    /**
     * 一時利用暗号化パスワード
     */
    public String tempPassword;
    /**
     * 一時利用認証方式
     */
    public String tempLoginPattern;
    /**
     * 一時停止中フラグ
     */
    public boolean paused;
    /**
     * 一時利用フラグ
     */
    public boolean keepTempLogin = false;
    /**
     * 認証パラメータ
     */
    public LoginParams savedAuthState;

    /**
     * パスキー認証情報取得失敗時のエラー表示
     *
     * @param activity Activity
     * @param cookies  Cookie
     * @param e        取得エラー
     */
    public static void onPasskeyCredentialError(JalLoginTemplateActivity activity, List<AppCookie> cookies, GetCredentialException e) {
        // Title and message come from resource IDs. A user cancellation picks a different message
        // from other failures, and the exception's simple class name is appended in parentheses,
        // e.g. "…(GetCredentialCancellationException)". activityContext must already be set, which
        // onCreate does.
        String errTitle = activity.activityContext.getString(2131886233);
        String errMsg = (e instanceof GetCredentialCancellationException ? activity.activityContext.getString(2131886222)
                : activity.activityContext.getString(2131886221)) + "(" + e.getClass().getSimpleName() + ")";
        // Clearing paused matters when showError falls through to showLoginFragment, because
        // replaceFragment cancels the whole login instead of showing the form while paused is
        // true.
        activity.paused = false;
        activity.showError(errTitle, errMsg, JALoginAuthnMethod.PASSKEY.toString(), cookies);
    }

    @Override
    public final void attachBaseContext(Context base) {
        JALanguage lang;
        try {
            String tmpAppLanguage = LoginStorage.getPreference(base, "JalLoginLang");
            lang = JALanguage.valueOf(tmpAppLanguage);
        } catch (Exception e) {
            super.attachBaseContext(base);
            return;
        }

        // This runs before onCreate, so it reads preferences through the base context. If reading
        // the stored language fails, or none or an unknown one is stored, the base context is
        // attached unchanged and the system locale applies.
        Locale locale = new Locale(lang.getLanguage(), lang.getCountry());
        Resources resources = base.getResources();
        // Copying the configuration leaves the base resources' own configuration untouched.
        // createConfigurationContext returns a new context that carries the stored locale, and
        // that context becomes the activity's base, so every later getString resolves in the
        // stored language.
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        super.attachBaseContext(base.createConfigurationContext(configuration));
    }

    /**
     * 画面タッチイベント
     *
     * @param ev 画面タッチ
     * @return 処理結果
     */
    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        // Runs on every touch, before normal dispatch, and asks the root layout for focus. The
        // event itself is passed on unchanged. The null check covers touches that arrive before
        // setContentView has inflated the layout.
        FrameLayout mActivityMainLayout = (FrameLayout) findViewById(R.id.activity_main);
        if (mActivityMainLayout != null) {
            mActivityMainLayout.requestFocus();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public final void finish() {
        super.finish();
        // overridePendingTransition has to follow finish() to replace the closing animation, so
        // every finish of this activity fades out instead of using the default window transition.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * 環境ごとの除外対象Cookie削除
     * @param cookies Cookie
     * @return 削除後のCookie
     */
    private List<AppCookie> cleanUpCookies(List<AppCookie> cookies) {
        // Works on a copy and removes each cookie that isSameAs any entry configured for the
        // current environment, then returns it unmodifiable. Example: input [a, b, c] with [b]
        // configured gives [a, c]. If the environment has no entry, the input list itself is
        // returned as it was. The input must not be null, because it is copied first.
        List<AppCookie> newList = new ArrayList<>(cookies);
        List<AppCookie> cookieList = LoginCookieConfig.cookiesByEnvironment.get(this.targetCaEnvironment);
        if (cookieList != null) {
            Iterator<AppCookie> iterator = newList.iterator();
            while (iterator.hasNext()) {
                AppCookie app = iterator.next();
                for (AppCookie cl : cookieList) {
                    if (cl.isSameAs(app)) {
                        iterator.remove();
                        break;
                    }
                }
            }
            cookies = Collections.unmodifiableList(newList);
        }
        return cookies;
    }

    /**
     * ログインフラグメント表示
     * @param errTitle エラータイトル
     * @param errMsg エラーメッセージ
     * @param loginMethod ログイン方式
     * @param cookies Cookie
     */
    public final void showLoginFragment(String errTitle, String errMsg, String loginMethod, List<AppCookie> cookies) {
        // Can be called from the sub thread, so the fragment is only built here and the actual
        // replacement is posted to the main thread. Cookies are filtered for the environment
        // first, so neither fragment receives the excluded ones.
        cookies = cleanUpCookies(cookies);
        Fragment fragment;
        // Null, empty or any value other than the PASSKEY name selects LoginFragment. The
        // parameter only chooses the fragment type; the LoginFragment bundle below carries the
        // loginMethod field, not this parameter.
        if (!TextUtils.isEmpty(loginMethod) && JALoginAuthnMethod.PASSKEY.toString().equals(loginMethod)) {
            JalLoginLogger logger = this.logger;
            if (logger != null) {
                logger.debug("###   JalLoginPasskeyFragment newInstance   ###");
                logger.debug("###   errorMessage 1 : " + errMsg);
            }
            Bundle args = new Bundle();
            args.putString("jmbId", this.jmbId);
            args.putString("errorTitle", errTitle);
            args.putString("errorMessage", errMsg);
            args.putString("appGroupId", this.appGroupId);
            // Bundles accept only Serializable values here, so each cookie is converted with
            // toSerialCookie. A null list gives an empty one in this branch.
            ArrayList serialCookies = new ArrayList<>();
            if (cookies != null) {
                for (AppCookie cookie : cookies) {
                    serialCookies.add(cookie.toSerialCookie());
                }
            }
            args.putSerializable("serialCookies", serialCookies);
            args.putSerializable("logger", logger);
            fragment = new PasskeyLoginFragment();
            fragment.setArguments(args);
        } else {
            JalLoginLogger logger = this.logger;
            if (logger != null) {
                logger.debug("###   JalLoginFragment newInstance   ###");
            }
            Bundle args = new Bundle();
            // Unlike the passkey bundle, this one also carries the encrypted password, the stored
            // login method and the passkey-pickup flag, and it has no error title.
            args.putString("jmbId", this.jmbId);
            args.putString("encryptPassword", this.encryptPassword);
            args.putString("loginMethod", this.loginMethod);
            args.putString("errorMessage", errMsg);
            args.putString("appGroupId", this.appGroupId);
            ArrayList serialCookies = new ArrayList<>();
            for (AppCookie cookie : cookies) {
                serialCookies.add(cookie.toSerialCookie());
            }
            args.putSerializable("serialCookies", serialCookies);
            args.putSerializable("logger", logger);
            args.putBoolean("isViewPasskeyPickup", this.viewPasskeyPickup);
            fragment = new LoginFragment();
            fragment.setArguments(args);
        }

        Handler handler = this.mainHandler;
        // mainHandler is null after onDestroy, and in that case no fragment is shown.
        if (handler != null) {
            handler.post(() -> this.replaceFragment(fragment));
        }
    }

    /**
     * ログイン APIコール
     *
     * @param userId      ユーザーID
     * @param password    パスワード
     * @param otpPassword ワンタイムパスワード
     * @param cookies     Cookie
     * @param loginPattern  ログイン方式
     * @param loginFlg  フラグ
     */
    public final void callLogin(String userId, String password, String otpPassword, List<AppCookie> cookies, JALoginPattern loginPattern, String loginFlg) {
        // Makes blocking network calls. It is reached from the sub thread, for example through
        // autoLogin from execSubThreadProcess. An empty userId keeps the jmbId already held.
        this.logger.debug("call Login");
        if (!TextUtils.isEmpty(userId)) {
            this.jmbId = userId;
        }

        ApiResultInfo result = null;
        Cookie lsidCookie;
        String loginSid;
        // Looks up the l_sid cookie among the cookies mapped for the current environment. A
        // missing cookie or an empty value both give a null loginSid.
        HashMap<String, Cookie> responseCookieHashMap = LoginHttpUtil.createCookieMap(this.targetCaEnvironment, cookies);
        if (responseCookieHashMap.size() != 0 && (lsidCookie = responseCookieHashMap.get("l_sid")) != null) {
            loginSid = TextUtils.isEmpty(lsidCookie.getValue()) ? null : lsidCookie.getValue();
        } else {
            loginSid = null;
        }

        // An action token is fetched for every flag, but a session token only for "login_idpwd"
        // and "login_passkey". For any other flag transmitSessionToken stays null when passed on.
        String transmitActionToken = TransmitTokenProvider.getTransmitActionTokenWithRetry(loginFlg, userId, loginSid, this.logger);

        String transmitSessionToken = null;
        if ("login_idpwd".equals(loginFlg) || "login_passkey".equals(loginFlg)) {
            transmitSessionToken = TransmitTokenProvider.getTransmitSessionToken(this.logger);
        }

        // Only the PASSKEY pattern builds the request here from the session manager's fields and
        // sends it through RequestChannel, with otpPassword as the last request argument. Every
        // other pattern, including null, goes to callLoginIdPass.
        if (loginPattern == JALoginPattern.PASSKEY) {
            JalLoginSessionManager controller = this.authController;
            JalLoginLogger controllerLogger = (JalLoginLogger) controller.logger;
            RequestChannel apiExecutor = null;

            try {
                controllerLogger.debug("start callLoginPasskey");
                LoginRequestParams api = new LoginRequestParams((String) controller.context, (String) controller.config, (String) controller.state, cookies, (JalLoginLogger) controller.logger, null, null, (String) controller.handler, otpPassword);
                apiExecutor = new RequestChannel(api, transmitActionToken, transmitSessionToken);
                result = apiExecutor.execute();
            } catch (OutOfMemoryError e) {
                controllerLogger.error("callLoginPasskey OutOfMemoryError occurred.", e);
                result = RequestChannel.errorResult(NetworkErrorCode.COMMON_OOM, apiExecutor != null ? apiExecutor.endpoint.getCookies() : cookies);
            } catch (Exception e) {
                controllerLogger.error("callLoginPasskey Exception occurred.", e);
                result = RequestChannel.errorResult(NetworkErrorCode.COMMON_UNEXPECTED, apiExecutor != null ? apiExecutor.endpoint.getCookies() : cookies);
            } finally {
                controllerLogger.debug("end callLoginPasskey");
            }
        } else {
            result = this.authController.callLoginIdPass(userId, password, cookies, transmitActionToken, transmitSessionToken);
        }

        // The result's detail is read as the phone number, subMessage as the mail address and
        // retryable as the success flag. cookies is replaced with the result's cookies, so every
        // later step uses the updated set.
        ResultPattern resultPattern = result.resultPattern;
        String phoneNumber = result.detail;
        String mailAddress = result.subMessage;
        boolean isSuccess = result.retryable;
        cookies = result.params;
        this.logger.debug("result:" + resultPattern.toString());
        this.logger.debug("result.isSuccess:" + isSuccess);
        // Only a successful login with keepTempLogin set keeps the credentials in memory;
        // onLoginComplete later writes them encrypted. A passkey login keeps no password. The
        // stored session cookie preference is removed in either case.
        if (this.keepTempLogin && isSuccess) {
            if (userId != null) {
                this.logger.debug("save tempLogin item.");
                this.tempJmbId = userId;
                this.logger.debug("save tempLogin jmbId: " + userId + ", tempJmbId: " + this.tempJmbId);
                if (loginPattern != JALoginPattern.PASSKEY) {
                    this.logger.debug("save tempLogin tempPassword.");
                    this.tempPassword = password;
                    // The password is logged only as a mask or null, never in clear.
                    this.logger.debug("save tempLogin password: " + (password != null ? "********" : null)
                            + ", tempPassword: " + (this.tempPassword != null ? "********" : null));
                }

                this.tempLoginPattern = loginPattern.toString();
            }

            this.logger.debug("###   認証セッションCookieクリア   ###");
            LoginStorage.removePreference(this.activityContext, "JalLoginSessionCookie");
        }

        // Chooses which form a later ID_PWD_AUTH or UPDATE_ERROR result shows: the passkey form
        // after a passkey attempt, and ID/password otherwise.
        JALoginAuthnMethod viewLoginMethod;
        if (loginPattern == JALoginPattern.PASSKEY) {
            viewLoginMethod = JALoginAuthnMethod.PASSKEY;
        } else {
            viewLoginMethod = JALoginAuthnMethod.IDPWD;
        }

        switch (result.resultPattern) {
            case TO_ERROR: {
                String extra = result.extra;
                Handler handler = this.mainHandler;
                if (handler != null) {
                    // result.extra becomes the error code and the description is left null.
                    // finishWithError then supplies the description from the code, or code "99" if
                    // extra is null.
                    handler.post(() -> this.finishWithError(extra, null, null));
                }
                break;
            }
            case GET_CODE:
                URL authCodeUrl = result.url;
                // The code URL is exchanged synchronously on this same thread, and onAuthenticated
                // may go on to onLoginComplete.
                this.onAuthenticated(authCodeUrl, cookies);
                break;
            case ID_PWD_AUTH:
                String errMsgX = result.resolveMessage(this.activityContext);
                this.showLoginFragment(null, errMsgX, viewLoginMethod.toString(), cookies);
                break;
            case RISK_OTP: {
                String errMsg3 = result.resolveMessage(this.activityContext);
                Handler handler = this.mainHandler;
                if (handler != null) {
                    // OTP fragments are shown through OtpFragmentTask on the main thread. The last
                    // argument is 1 for RISK_OTP and 0 for SERVICE_OTP, with the same mail, phone,
                    // message and cookies otherwise.
                    handler.post(new OtpFragmentTask(this, mailAddress, phoneNumber, errMsg3, cookies, 1));
                }
                break;
            }
            case SERVICE_OTP: {
                String errMsg2 = result.resolveMessage(this.activityContext);
                Handler handler = this.mainHandler;
                if (handler != null) {
                    handler.post(new OtpFragmentTask(this, mailAddress, phoneNumber, errMsg2, cookies, 0));
                }
                break;
            }
            case RETURN_ERROR:
                String errorCode = result.errorCode;
                String errMsg4 = result.resolveMessage(this.activityContext);
                this.logger.warn("error:" + errMsg4);
                // Called directly rather than posted, because finishWithError only sets the result
                // and posts its own main-thread task.
                this.finishWithError(errorCode, errMsg4, null);
                break;
            case UPDATE_ERROR:
                String errMsg1 = result.resolveMessage(this.activityContext);
                this.logger.warn("error:" + errMsg1);
                // Goes through showError, so with keepTempLogin set the current fragment receives
                // the message instead of a new form replacing it. Patterns not listed leave the
                // screen as it is.
                this.showError(null, errMsg1, viewLoginMethod.toString(), cookies);
                break;
            default:
                break;
        }

    }

    /**
     * 認証コード導出完了
     *
     * @param code    認証コード
     * @param state   状態
     * @param cookies Cookie
     */
    public final void onLoginComplete(String code, String state, List<AppCookie> cookies) {
        // Any storage failure sends control to handleException and returns an error result instead
        // of the code. Credentials are written only when a temporary login was kept. The password
        // is skipped for a passkey pattern. Cookies are saved every time.
        this.logger.info("on complete.");

        try {
            if (this.tempJmbId != null) {
                this.logger.debug("update login item.");
                LoginStorage.putPreference(this.activityContext, "JalLoginJmbId", LoginStorage.encrypt(this.tempJmbId));
                if (!JALoginPattern.PASSKEY.toString().equals(this.tempLoginPattern)) {
                    LoginStorage.putPreference(this.activityContext, "JalLoginPassword", LoginStorage.encrypt(this.tempPassword));
                }

                LoginStorage.putPreference(this.activityContext, "JalLoginLoginMethod", this.tempLoginPattern);
                LoginStorage.putPreference(this.activityContext, "AppGroupID", this.appGroupId);
            }

            LoginStorage.saveCookies(this.activityContext, this.targetCaEnvironment, cookies);
        } catch (Exception e) {
            this.handleException(e);
            return;
        }

        // Event 1 carries the code, the state and the environment-filtered cookie map. The result
        // is set before the main-thread task is posted, so it is in place when that task runs.
        AuthResultData data = new AuthResultData();
        data.setEventNum(1);
        data.setCode(code);
        data.setState(state);
        HashMap<String, Cookie> responseCookieHashMap = LoginHttpUtil.createCookieMap(this.targetCaEnvironment, cookies);
        data.setCookies(responseCookieHashMap);
        Intent intent = new Intent();
        intent.putExtra("RequestAuthorizationKey", data);
        this.setResult(RESULT_OK, intent);
        Handler handler = this.mainHandler;
        if (handler != null) {
            handler.post(new ActivityTask(this, 1));
        }
    }

    /**
     * ログイン画面パスキーサービス
     * ログインページの表示をすることなくパスキー認証を実行するための処理
     *
     * @param userId  ユーザーID
     * @param cookies Cookie
     */
    public final void loginPasskeyAssociation(String userId, List<AppCookie> cookies) {
        // The store read below must be the LoginParams left by an earlier authorization call. A
        // null store or another type throws inside the try and becomes a COMMON_UNEXPECTED result
        // with an empty cookie list.
        this.logger.debug("###   JalLoginTemplateActivity LoginPasskey start   ###");
        this.jmbId = userId;
        JalLoginSessionManager controller = this.authController;
        JalLoginLogger controllerLogger = (JalLoginLogger) controller.logger;
        PasskeyAssociationCall apiExecutor = null;
        ApiResultInfo result;
        try {
            controllerLogger.debug("start callLoginPasskeyAssociation");
            LoginParams store = (LoginParams) controller.store;
            String siteId = store.siteId;
            String messageAuth = store.messageAuth;
            String authenticated = store.authenticated;
            apiExecutor = new PasskeyAssociationCall(new PasskeyAssociationRequest((String) controller.context, (String) controller.config, (String) controller.state, cookies, (JalLoginLogger) controller.logger, userId, siteId, messageAuth, authenticated,
                    (String) controller.handler));
            result = apiExecutor.execute();
        } catch (OutOfMemoryError e) {
            controllerLogger.error("callLoginPasskeyAssociation OutOfMemoryError occurred.", e);
            // On failure the cookies come from the client if it was built. Otherwise an empty list
            // is used, not the caller's cookies as in callLogin.
            if (apiExecutor != null) {
                result = PasskeyAssociationCall.errorResult(NetworkErrorCode.COMMON_OOM, apiExecutor.client.getCookies());
            } else {
                result = PasskeyAssociationCall.errorResult(NetworkErrorCode.COMMON_OOM, new ArrayList<>());
            }
        } catch (Exception e) {
            controllerLogger.error("callLoginPasskeyAssociation Exception occurred.", e);
            if (apiExecutor != null) {
                result = PasskeyAssociationCall.errorResult(NetworkErrorCode.COMMON_UNEXPECTED, apiExecutor.client.getCookies());
            } else {
                result = PasskeyAssociationCall.errorResult(NetworkErrorCode.COMMON_UNEXPECTED, new ArrayList<>());
            }
        } finally {
            controllerLogger.debug("end callLoginPasskeyAssociation");
        }
        // PASSKEY_AUTH hands the whole result to PasskeyCredentialTask on the main thread.
        // UPDATE_ERROR shows the error on the passkey form. Any other pattern is only logged and
        // the screen stays unchanged.
        boolean isSuccess = result.retryable;
        List<AppCookie> afterCookies = result.params;
        ResultPattern resultPattern = result.resultPattern;
        // resolveMessage is evaluated here only for the log line.
        this.logger.debug("###   result.isSuccess : " + isSuccess + ", result.getErrorMessage : " + result.resolveMessage(this.activityContext));
        switch (resultPattern) {
            case PASSKEY_AUTH:
                this.logger.debug("###   JalLoginTemplateActivity createCredential start   ###");
                Handler handler = this.mainHandler;
                if (handler != null) {
                    handler.post(new PasskeyCredentialTask(this, result, userId, afterCookies));
                }
                this.logger.debug("###   JalLoginTemplateActivity createCredential end   ###");
                break;
            case UPDATE_ERROR:
                String errMsg1 = result.resolveMessage(this.activityContext);
                this.logger.debug("error:" + errMsg1);
                this.showError(null, errMsg1, JALoginAuthnMethod.PASSKEY.toString(), afterCookies);
                break;
            default:
                this.logger.debug("###   result.isSuccess : " + result.retryable + ", result.getResultPattern : " + resultPattern);
        }
        this.logger.debug("###   JalLoginTemplateActivity LoginPasskey end   ###");
    }

    /**
     * 認証コード認証
     *
     * @param code    認証コード取得URL
     * @param cookies Cookie
     */
    public final void onAuthenticated(URL code, List<AppCookie> cookies) {
        this.logger.debug("call Authenticated");
        // Blocking call on the current thread that exchanges the code URL. RETURN_ERROR finishes
        // with the returned state. Any pattern other than RETURN_ERROR and RETURN_CODE is ignored.
        ApiResultInfo result = this.authController.callAuthenticated(code, cookies);
        ResultPattern resultPattern = result.resultPattern;
        String state = result.state;
        String errorCode = result.errorCode;
        this.logger.debug("result:" + resultPattern.toString());
        switch (result.resultPattern) {
            case RETURN_ERROR:
                this.logger.warn("error:" + errorCode);
                String errMsg = result.resolveMessage(this.activityContext);
                this.finishWithError(errorCode, errMsg, state);
                break;
            // The authorization code is taken from result.code, and the state is taken from
            // result.state.
            case RETURN_CODE:
                this.onLoginComplete(result.code, state, result.params);
                break;
            default:
                break;
        }

    }

    /**
     * フラグメント置き換え
     *
     * @param fragment フラグメント
     */
    public final void replaceFragment(Fragment fragment) {
        // While paused the instance state may already be saved, and FragmentTransaction.commit
        // would then throw IllegalStateException. The login is cancelled instead of committing.
        if (this.paused) {
            this.cancelLogin();
        } else {
            Fragment lastFragment = this.getSupportFragmentManager().findFragmentById(R.id.activity_main);
            // The outgoing fragment is notified first when it implements LoginCallback, so it can
            // act before it is removed.
            if (lastFragment instanceof LoginCallback) {
                LoginCallback logUI = (LoginCallback) lastFragment;
                logUI.onBeforeReplace();
            }

            // One fade set serves as both the enter and the exit transition of the new fragment.
            TransitionSet transitionSet = new TransitionSet();
            transitionSet.addTransition(new Fade());
            fragment.setEnterTransition(transitionSet);
            fragment.setExitTransition(transitionSet);
            FragmentManager fmgr = this.getSupportFragmentManager();
            FragmentTransaction transaction = fmgr.beginTransaction();
            transaction.replace(R.id.activity_main, fragment, null);
            transaction.commit();
        }
    }

    /**
     * ログイン方式による処理開始
     *
     * @param cookies Cookie
     */
    public final void startLoginByMethod(List<AppCookie> cookies) {
        // Maps the stored login method to one action. BIOMETRIC goes to automatic login when
        // skipped. Otherwise it shows the prompt when the hardware can authenticate, and the
        // ID/password form with a failure message when it cannot. AUTO goes to automatic login,
        // PASSKEY to passkey association, and JMBID_PWD to the form. A missing or unknown method
        // leaves viewMethod null, which shows LoginFragment.
        String loginMethod = LoginStorage.getPreference(this.activityContext, "JalLoginLoginMethod");
        String errorMessage = null;
        String viewMethod = null;
        boolean exec_auto = false;
        boolean exec_passkey = false;
        boolean exec_biometric = false;
        if (JALoginPattern.BIOMETRIC.toString().equals(loginMethod)) {
            if (this.skipBiometricAuth) {
                exec_auto = true;
                viewMethod = JALoginAuthnMethod.IDPWD.toString();
            } else {
                // A missing BiometricManager is treated like unavailable hardware, so the flow
                // falls back to the ID/password form with the failure message.
                BiometricManager mBiometricManager = this.activityContext.getApplicationContext().getSystemService(BiometricManager.class);
                int canAuthenticate = 0;
                if (mBiometricManager == null) {
                    Log.e("BiometricManager", "Failure in canAuthenticate(). BiometricManager was null.");
                    canAuthenticate = BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE;
                } else {
                    // Only weak biometrics are checked here, although the prompt built below also
                    // accepts the device credential.
                    canAuthenticate = mBiometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_WEAK);
                }

                if (canAuthenticate == BiometricManager.BIOMETRIC_SUCCESS) {
                    exec_biometric = true;
                    viewMethod = JALoginAuthnMethod.IDPWD.toString();
                } else {
                    errorMessage = this.activityContext.getString(R.string.template_biometrics_auth_failed);
                    viewMethod = JALoginAuthnMethod.IDPWD.toString();
                }
            }
        } else if (JALoginPattern.AUTO.toString().equals(loginMethod)) {
            exec_auto = true;
            viewMethod = JALoginAuthnMethod.IDPWD.toString();
        } else if (JALoginPattern.PASSKEY.toString().equals(loginMethod)) {
            exec_passkey = true;
            viewMethod = JALoginAuthnMethod.PASSKEY.toString();
        } else if (JALoginPattern.JMBID_PWD.toString().equals(loginMethod)) {
            viewMethod = JALoginAuthnMethod.IDPWD.toString();
        }

        if (exec_biometric) {
            // The prompt is built on this thread but authenticate is posted to the main thread.
            // BiometricLoginCallback receives the cookies for the login that follows.
            Executor executor = this.activityContext.getMainExecutor();
            BiometricPrompt biometricPrompt = new BiometricPrompt(this, executor, new BiometricLoginCallback(this, cookies));
            BiometricPrompt.PromptInfo.Builder promptBuilder = new BiometricPrompt.PromptInfo.Builder();
            promptBuilder.setTitle(this.activityContext.getString(R.string.template_biometrics_auth_title));
            promptBuilder.setDescription(this.activityContext.getString(R.string.template_biometrics_auth_message));
            // 生体認証(弱) または端末認証情報を許可
            promptBuilder.setAllowedAuthenticators(BiometricManager.Authenticators.BIOMETRIC_WEAK | BiometricManager.Authenticators.DEVICE_CREDENTIAL);
            BiometricPrompt.PromptInfo promptInfo = promptBuilder.build();
            Handler handler = this.mainHandler;
            if (handler != null) {
                handler.post(() -> biometricPrompt.authenticate(promptInfo));
            }
        } else if (exec_auto) {
            this.autoLogin(cookies);
        } else if (exec_passkey) { // パスキー所持者の場合
            // A stored ID that is missing or cannot be decrypted falls back to the ID/password
            // form with no message.
            String encryptJmbId = LoginStorage.getPreference(activityContext, "JalLoginJmbId");
            String jmbId = null;
            if (encryptJmbId != null) {
                try {
                    jmbId = LoginStorage.decrypt(encryptJmbId);
                } catch (JalLoginException e) {
                    LoginStorage.logger.error(e.getMessage(), e);
                }
            }

            if (jmbId != null) {
                this.loginPasskeyAssociation(jmbId, cookies);
            } else { // ユーザーID情報取得失敗時
                this.logger.warn("Passkey Login failed.");
                showLoginFragment(null, null, JALoginAuthnMethod.IDPWD.toString(), cookies);
            }
        } else {
            this.showLoginFragment(null, errorMessage, viewMethod, cookies);
        }
    }

    /**
     * サブスレッド処理実行
     *
     * @param isGetSessionCookie Cookie取得フラグ
     * @param isSkipCheckLoginMethod ログイン方式判定スキップフラグ
     */
    public final void execSubThreadProcess(boolean isGetSessionCookie, boolean isSkipCheckLoginMethod) {
        // Main work of the sub thread. Stored cookies are loaded only when isGetSessionCookie is
        // true; otherwise the authorization request starts with an empty list. A fixed URL string
        // is passed as the last argument.
        try {
            this.logger.debug("start execSubThreadProcess");
            List<AppCookie> cookies = new ArrayList();
            if (isGetSessionCookie) {
                cookies = LoginStorage.loadCookies(this.activityContext);
            }

            ApiResultInfo result = this.authController.callAuthorizationEndpoint(this.scope, this.clientId, this.state, this.acrValues, this.codeChallenge, this.codeChallengeMethod, this.authSdkDesign, cookies, "https://auth-portal.example/app/dummy");
            this.logger.debug("result=" + result.resultPattern.toString());
            String errorCode = result.errorCode;
            String state = result.state;
            List<AppCookie> afterCookies = result.params;
            // Captured after every authorization call so that onSaveInstanceState can persist its
            // four fields and a recreated activity can restore them. The store must be a
            // LoginParams or null.
            this.savedAuthState = (LoginParams) this.authController.store;

            switch (result.resultPattern) {
                case TO_ERROR: {
                    String extra = result.extra;
                    Handler handler = this.mainHandler;
                    if (handler != null) {
                        handler.post(() -> this.finishWithError(extra, null, null));
                    }
                    break;
                }
                case GET_CODE:
                    URL code = result.url;
                    this.onAuthenticated(code, afterCookies);
                    break;
                case ID_PWD_AUTH:
                    // With the skip flag the form shows with a null method, which gives
                    // LoginFragment. Without it, the stored method decides through
                    // startLoginByMethod.
                    if (isSkipCheckLoginMethod) {
                        String errMsgX = result.resolveMessage(this.activityContext);
                        this.showLoginFragment(null, errMsgX, null, afterCookies);
                    } else {
                        this.startLoginByMethod(afterCookies);
                    }
                    break;
                case RISK_OTP: {
                    String errorMessage = result.resolveMessage(this.activityContext);
                    Handler handler = this.mainHandler;
                    if (handler != null) {
                        // Same argument order as in callLogin: subMessage as mail address and
                        // detail as phone number, then 1 for RISK_OTP.
                        handler.post(new OtpFragmentTask(this, result.subMessage, result.detail, errorMessage, afterCookies, 1));
                    }
                    break;
                }
                case RETURN_ERROR:
                    this.logger.warn("error:" + errorCode);
                    String errMsg = result.resolveMessage(this.activityContext);
                    this.finishWithError(errorCode, errMsg, state);
                    break;
                case SERVICE_OTP: {
                    String errMsg2 = result.resolveMessage(this.activityContext);
                    Handler handler = this.mainHandler;
                    if (handler != null) {
                        handler.post(new OtpFragmentTask(this, result.subMessage, result.detail, errMsg2, afterCookies, 0));
                    }
                    break;
                }
                case RETURN_CODE:
                    // A code returned here skips the URL exchange and completes directly with the
                    // returned state.
                    this.onLoginComplete(result.code, state, afterCookies);
                    break;
                case TO_LOGIN:
                    String detail = result.resolveMessage(this.activityContext);
                    this.showLoginFragment(null, detail, null, afterCookies);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            // Any exception ends the flow with the default error result, code "99".
            this.handleException(e);
        } finally {
            this.logger.debug("end execSubThreadProcess");
        }

    }

    @Override
    public final void onBackPressed() {
        // Back is ignored while the loading spinner is the current fragment. Otherwise finish()
        // runs with whatever result was set, which is RESULT_CANCELED if none was.
        this.logger.debug("called JalLoginTemplateActivity#onBackPressed()");
        Fragment spinner = this.getSupportFragmentManager().findFragmentById(R.id.activity_main);
        if (spinner instanceof LoadingFragment) {
            return;
        }
        this.finish();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Two start paths. A fresh start reads the Intent, shows LoadingFragment and queues the
        // authorization request. A restored start reads saved state and keeps the restored
        // fragment. The logger must come through in either path, because it is used without a null
        // check.
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_main);
        this.activityContext = this;
        String cachedJmbId;
        String consumerKey;
        if (savedInstanceState == null) {
            // Called directly, while paused is still false, so LoadingFragment is committed at
            // once; mainHandler does not exist yet.
            this.replaceFragment(new LoadingFragment());
            Intent intent = this.getIntent();
            this.scope = intent.getStringExtra("scope");
            this.clientId = intent.getStringExtra("clientId");
            this.state = intent.getStringExtra("state");
            // A missing acrValues extra becomes 3, the same default used when restoring.
            this.acrValues = intent.getByteExtra("acrValues", (byte) 3);
            this.codeChallenge = intent.getStringExtra("codeChallenge");
            this.codeChallengeMethod = intent.getStringExtra("codeChallengeMethod");
            this.language = (JALanguage) intent.getSerializableExtra("lang");
            this.authSdkDesign = (JAAuthSdkDesign) intent.getSerializableExtra("design");
            cachedJmbId = intent.getStringExtra("presetJmbId");
            this.startupAuth = intent.getBooleanExtra("startupAuth", false);
            this.skipBiometricAuth = intent.getBooleanExtra("skipBiometricAuth", false);
            this.targetCaEnvironment = (JATargetCAEnvironment) intent.getSerializableExtra("targetCAEnvironment");
            this.userAgentInfo = intent.getStringExtra("userAgentAdditionalInfo");
            this.logger = (JalLoginLogger) intent.getSerializableExtra("logger");
            Serializable displayConf = intent.getSerializableExtra("overrideDisplayTexts");
            if (displayConf != null) {
                this.overrideDisplayTexts = (HashMap) displayConf;
            }
            consumerKey = intent.getStringExtra("clientId");
            // appGroupId is "groupA" only when the client ID equals one fixed string, and
            // "default" otherwise, including null.
            if (consumerKey != null && consumerKey.equals("YOUR_CLIENT_ID")) {
                this.appGroupId = "groupA";
            } else {
                this.appGroupId = "default";
            }
            // A stored ID that is missing or cannot be decrypted leaves jmbId null.
            String encryptedJmbId = LoginStorage.getPreference(this.activityContext, "JalLoginJmbId");
            String savedJmbId = null;
            if (encryptedJmbId != null) {
                try {
                    savedJmbId = LoginStorage.decrypt(encryptedJmbId);
                } catch (JalLoginException e) {
                    LoginStorage.logger.error(e.getMessage(), e);
                }
            }

            this.jmbId = savedJmbId;
            this.loginMethod = LoginStorage.getPreference(this.activityContext, "JalLoginLoginMethod");
            // A fresh start discards any temporary login left in memory.
            this.tempJmbId = null;
            this.tempPassword = null;
            this.tempLoginPattern = null;
            this.logger.debug("JalLoginTemplateActivity: oncreate(savedInstanceState == null).  tempJmbId = " + this.tempJmbId);
            this.logger.debug("JalLoginTemplateActivity: oncreate(savedInstanceState == null).  tempPassword = " + (this.tempPassword != null ? "********" : null));
            this.logger.debug("JalLoginTemplateActivity: oncreate(savedInstanceState == null).  tempLoginPattern = " + this.tempLoginPattern);
        } else {
            this.scope = savedInstanceState.getString("scope");
            this.clientId = savedInstanceState.getString("clientId");
            this.state = savedInstanceState.getString("state");
            this.acrValues = savedInstanceState.getByte("acrValues", (byte) 3);
            this.codeChallenge = savedInstanceState.getString("codeChallenge");
            this.codeChallengeMethod = savedInstanceState.getString("codeChallengeMethod");
            this.language = (JALanguage) savedInstanceState.getSerializable("lang");
            this.authSdkDesign = (JAAuthSdkDesign) savedInstanceState.getSerializable("design");
            this.startupAuth = savedInstanceState.getBoolean("startupAuth", false);
            this.skipBiometricAuth = savedInstanceState.getBoolean("skipBiometricAuth", false);
            this.targetCaEnvironment = (JATargetCAEnvironment) savedInstanceState.getSerializable("targetCAEnvironment");
            this.userAgentInfo = savedInstanceState.getString("userAgentAdditionalInfo");
            this.logger = (JalLoginLogger) savedInstanceState.getSerializable("logger");
            Serializable displayConf = savedInstanceState.getSerializable("overrideDisplayTexts");
            if (displayConf != null) {
                this.overrideDisplayTexts = (HashMap) displayConf;
            }

            // "" is the fallback when no client ID was saved, which gives "default".
            consumerKey = savedInstanceState.getString("clientId", "");
            if (consumerKey != null && consumerKey.equals("YOUR_CLIENT_ID")) {
                this.appGroupId = "groupA";
            } else {
                this.appGroupId = "default";
            }

            // The preset ID is not restored, because the restored path returns before the preset
            // comparison.
            cachedJmbId = null;

            this.jmbId = savedInstanceState.getString("jmbId");
            this.encryptPassword = savedInstanceState.getString("encryptPassword");
            this.loginMethod = savedInstanceState.getString("loginMethod");
            // A missing key reads as false here, unlike the field's initial value of true.
            this.viewPasskeyPickup = savedInstanceState.getBoolean("isViewPasskeyPickup");

            try {
                String strJmbId = savedInstanceState.getString("tempJmbId");
                String strPassword = savedInstanceState.getString("tempPassword");
                this.logger.debug("JalLoginTemplateActivity: oncreate(savedInstanceState != null).  strJmbId = " + strJmbId);
                this.logger.debug("JalLoginTemplateActivity: oncreate(savedInstanceState != null).  strPassword = " + (strPassword != null ? "********" : null));
                String decryptJmbId = null;
                String decryptPassword = null;
                // Temporary credentials come back only when both the ID and the password were
                // saved. A decryption failure clears both. A temporary passkey login has no
                // password, so onSaveInstanceState does not save it.
                if (!TextUtils.isEmpty(strJmbId) && !TextUtils.isEmpty(strPassword)) {
                    decryptJmbId = LoginStorage.decrypt(strJmbId);
                    decryptPassword = LoginStorage.decrypt(strPassword);
                    this.logger.debug("JalLoginTemplateActivity: oncreate(savedInstanceState != null).  decryptJmbId = " + decryptJmbId);
                    this.logger.debug("JalLoginTemplateActivity: oncreate(savedInstanceState != null).  decryptPassword = " + (decryptPassword != null ? "********" : null));
                }

                this.tempJmbId = decryptJmbId;
                this.tempPassword = decryptPassword;
            } catch (JalLoginException e) {
                this.logger.error(e.getMessage(), e);
                this.tempJmbId = null;
                this.tempPassword = null;
            }

            this.tempLoginPattern = savedInstanceState.getString("tempLoginPattern");
            this.logger.debug("JalLoginTemplateActivity: oncreate(savedInstanceState != null).  tempJmbId = " + this.tempJmbId);
            this.logger.debug("JalLoginTemplateActivity: oncreate(savedInstanceState != null).  tempPassword = " + (this.tempPassword != null ? "********" : null));
            this.logger.debug("JalLoginTemplateActivity: oncreate(savedInstanceState != null).  tempLoginPattern = " + this.tempLoginPattern);
            String authType = savedInstanceState.getString("authType");
            String siteId = savedInstanceState.getString("siteId");
            String messageAuth = savedInstanceState.getString("messageAuth");
            String authenticated = savedInstanceState.getString("authenticated");
            this.logger.debug("authType = " + String.valueOf(authType) + ", siteId = " + String.valueOf(siteId) + ", messageAuth = " + String.valueOf(messageAuth) + ", authenticated = " + String.valueOf(authenticated));
            // The auth state is rebuilt only when all four values are non-empty. Otherwise
            // savedAuthState stays unset.
            if (!TextUtils.isEmpty(authType) && !TextUtils.isEmpty(siteId) && !TextUtils.isEmpty(messageAuth) && !TextUtils.isEmpty(authenticated)) {
                LoginParams afterState = new LoginParams();
                afterState.authType = authType;
                afterState.siteId = siteId;
                afterState.messageAuth = messageAuth;
                afterState.authenticated = authenticated;
                this.savedAuthState = afterState;
            }
        }

        this.logger.debug("JalLoginTemplateActivity: appGroupId=" + this.appGroupId);
        // On API 33 and later, system back also routes to onBackPressed, so the spinner rule
        // applies there too.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getOnBackInvokedDispatcher().registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_DEFAULT, this::onBackPressed);
        }

        try {
            this.logger.debug("start onCreate");
            Looper mainLooper = Looper.getMainLooper();
            // Until this line mainHandler is null, and any post guarded by a null check is
            // skipped.
            this.mainHandler = new Handler(mainLooper);
            // 端末IDが未保存なら生成して保存
            String deviceId = LoginStorage.getPreference(this.activityContext, "JalLoginDeviceId");
            if (deviceId == null) {
                deviceId = String.valueOf(UUID.randomUUID());
                this.activityContext.getSharedPreferences("JalLoginSharedPref", Context.MODE_PRIVATE).edit().putString("JalLoginDeviceId", deviceId)
                        .apply();
            }
            this.authController = new JalLoginSessionManager(this.targetCaEnvironment, this.language, this.userAgentInfo, deviceId, this.logger);
            // A restored auth state is copied into the new session manager, so a passkey
            // association after recreation still has siteId, messageAuth and authenticated.
            if (this.savedAuthState != null) {
                this.authController.store = this.savedAuthState;
            }

            // Content is drawn behind the system bars. Both bars are switched to the dark-icon
            // style through the legacy decor-view flags and through WindowInsetsController.
            WindowCompat.setDecorFitsSystemWindows(this.getWindow(), false);
            Window window = this.getWindow();
            // ステータスバーを明るい背景用の表示にする
            WindowInsetsController statusBarController = window.getInsetsController();
            Window statusBarWindow = window;
            if (statusBarWindow != null) {
                View decorView = statusBarWindow.getDecorView();
                decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
            statusBarController.setSystemBarsAppearance(WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS, WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS);
            // ナビゲーションバーを明るい背景用の表示にする
            WindowInsetsController navigationBarController = window.getInsetsController();
            Window navigationBarWindow = window;
            if (navigationBarWindow != null) {
                View decorView = navigationBarWindow.getDecorView();
                decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            }
            navigationBarController.setSystemBarsAppearance(WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS, WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS);

            View coordinator = this.findViewById(R.id.activity_main);
            // The root layout is padded by the system bars, which the window no longer fits.
            ViewCompat.setOnApplyWindowInsetsListener(coordinator, (v, insets) -> {
                Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                v.setPadding(bars.left, bars.top, bars.right, bars.bottom);
                return insets;
            });

            // After recreation, a request still on the spinner cannot be resumed, so the login is
            // cancelled. Otherwise only the sub thread is restarted and a restored progress dialog
            // is dismissed. No authorization request is sent again.
            if (savedInstanceState != null) {
                this.logger.debug("reset Activity.");
                if (this.getSupportFragmentManager().findFragmentById(R.id.activity_main) instanceof LoadingFragment) {
                    this.logger.warn("cancel in spinner.");
                    this.cancelLogin();
                    return;
                }

                this.startSubThread();
                Fragment progressDialog = this.getSupportFragmentManager().findFragmentByTag("JalLoginProgressDialogTag");
                if (progressDialog instanceof ProgressDialogFragment) {
                    ((ProgressDialogFragment) progressDialog).dismiss();
                }
                return;
            }

            this.startSubThread();
            if (this.startupAuth) {
                // A forced startup authentication drops the stored session cookie before the sub
                // thread may load cookies.
                LoginStorage.removePreference(this.activityContext, "JalLoginSessionCookie");
            }
            this.logger.debug("###   1 認証セッションCookie取得フラグ   ###");
            boolean isGetSessionCookie = true;
            boolean isSkipCheckLoginMethod = false;
            // The preset ID overrides the stored ID. Stored null with preset "B" uses B and loads
            // no cookies. Stored "A" with preset "B" uses B, loads no cookies and skips the
            // stored-method check. A matching or absent preset keeps cookie loading and the method
            // check.
            if (cachedJmbId != null) {
                if (this.jmbId == null) {
                    this.jmbId = cachedJmbId;
                    isGetSessionCookie = false;
                } else if (!cachedJmbId.equals(this.jmbId)) {
                    this.jmbId = cachedJmbId;
                    isGetSessionCookie = false;
                    isSkipCheckLoginMethod = true;
                }
            }
            this.logger.debug("###   2 認証セッションCookie取得フラグ isGetSessionCookie : " + isGetSessionCookie + ", ログイン方式判定スキップ isSkipCheckLoginMethod : " + isSkipCheckLoginMethod);
            // The lambda needs effectively final copies of the two flags.
            boolean finalIsGetSessionCookie = isGetSessionCookie;
            boolean finalIsSkipCheckLoginMethod = isSkipCheckLoginMethod;
            this.subHandler.post(() -> {
                this.execSubThreadProcess(finalIsGetSessionCookie, finalIsSkipCheckLoginMethod);
            });
        } catch (Exception e) {
            this.handleException(e);
        } finally {
            // The null check lets this run even when the Intent carried no logger and the try
            // block failed early.
            if (this.logger != null) {
                this.logger.debug("end onCreate");
            }

        }
    }

    /**
     * 保存済み認証情報による自動ログイン
     *
     * @param cookies Cookie
     */
    public final void autoLogin(List<AppCookie> cookies) {
        // Both the ID and the password must be stored and decryptable. A decryption failure is
        // logged and counts as missing.
        String cachedPassword;
        String cachedJmbId = LoginStorage.getPreference(activityContext, "JalLoginJmbId");
        String jmbId = null;
        if (cachedJmbId != null) {
            try {
                jmbId = LoginStorage.decrypt(cachedJmbId);
            } catch (JalLoginException e) {
                LoginStorage.logger.error(e.getMessage(), e);
            }
        }

        cachedPassword = LoginStorage.getPreference(activityContext, "JalLoginPassword");
        String password = null;
        if (cachedPassword != null) {
            try {
                password = LoginStorage.decrypt(cachedPassword);
            } catch (JalLoginException e) {
                LoginStorage.logger.error(e.getMessage(), e);
            }
        }

        if (jmbId != null && password != null) {
            // A null pattern and the "login_idpwd" flag send the request through the ID/password
            // path with both tokens fetched.
            this.callLogin(jmbId, password, null, cookies, null, "login_idpwd");
        } else {
            this.logger.warn("AutoLogin failed.");
            // Without usable credentials the ID/password form is shown with no error message.
            this.showLoginFragment(null, null, JALoginAuthnMethod.IDPWD.toString(), cookies);
        }
    }

    @Override
    public final void onDestroy() {
        // quit() drops messages not yet delivered to the sub thread. Nulling both handlers makes
        // the guarded posts from work still running become no-ops.
        super.onDestroy();
        if (this.logger != null) {
            this.logger.debug("start onDestroy");
        }

        if (this.subThread != null) {
            this.subThread.quit();
            this.subThread = null;
        }

        this.subHandler = null;
        this.mainHandler = null;
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Read by replaceFragment, which cancels the login instead of committing a fragment while
        // this is true.
        this.paused = true;
    }

    @Override
    public final void onResume() {
        super.onResume();
        this.paused = false;
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // The keys mirror the ones the restored branch of onCreate reads.
        super.onSaveInstanceState(outState);
        outState.putString("scope", this.scope);
        outState.putString("clientId", this.clientId);
        outState.putString("state", this.state);
        outState.putByte("acrValues", this.acrValues);
        outState.putString("codeChallenge", this.codeChallenge);
        outState.putString("codeChallengeMethod", this.codeChallengeMethod);
        outState.putSerializable("lang", this.language);
        outState.putSerializable("design", this.authSdkDesign);
        outState.putBoolean("startupAuth", this.startupAuth);
        outState.putBoolean("skipBiometricAuth", this.skipBiometricAuth);
        outState.putSerializable("targetCAEnvironment", this.targetCaEnvironment);
        outState.putString("userAgentAdditionalInfo", this.userAgentInfo);
        outState.putSerializable("logger", this.logger);
        outState.putSerializable("overrideDisplayTexts", this.overrideDisplayTexts);
        outState.putSerializable("jmbId", this.jmbId);
        outState.putSerializable("encryptPassword", this.encryptPassword);
        outState.putString("loginMethod", this.loginMethod);
        outState.putBoolean("isViewPasskeyPickup", this.viewPasskeyPickup);

        try {
            // Temporary credentials are saved encrypted only when both are non-empty. If
            // encryption fails, nulls are saved, and onCreate then restores neither.
            if (!TextUtils.isEmpty(this.tempJmbId) && !TextUtils.isEmpty(this.tempPassword)) {
                this.logger.debug("JalLoginTemplateActivity: onSaveInstanceState.  tempJmbId = " + this.tempJmbId);
                this.logger.debug("JalLoginTemplateActivity: onSaveInstanceState.  tempPassword = " + "********");
                outState.putString("tempJmbId", LoginStorage.encrypt(this.tempJmbId));
                outState.putString("tempPassword", LoginStorage.encrypt(this.tempPassword));
            } else {
                outState.putString("tempJmbId", null);
                outState.putString("tempPassword", null);
            }
        } catch (JalLoginException e) {
            this.logger.error(e.getMessage(), e);
            outState.putString("tempJmbId", null);
            outState.putString("tempPassword", null);
        }

        outState.putString("tempLoginPattern", this.tempLoginPattern);
        // The four auth-state fields are saved only when a state exists, and onCreate rebuilds it
        // only when all four are non-empty.
        LoginParams authState = this.savedAuthState;
        if (authState != null) {
            outState.putString("authType", authState.authType);
            outState.putString("siteId", this.savedAuthState.siteId);
            outState.putString("messageAuth", this.savedAuthState.messageAuth);
            outState.putString("authenticated", this.savedAuthState.authenticated);
        }
    }

    /**
     * パスキーを使わないログイン画面の表示
     *
     * @param jmbId 入力されたJMBID
     */
    public final void displayLoginWithoutPasskey(String jmbId) {
        // jmbId is set before the task is posted, so the form built later receives the ID that was
        // entered.
        this.jmbId = jmbId;
        // Authorization runs again on the sub thread with the stored session cookies; its
        // ID/password result shows the ID/password form without consulting the stored method.
        Handler subHandler = this.subHandler;
        if (subHandler != null) {
            subHandler.post(new ActivityTask(this, 0));
        }
    }

    /**
     * ログイン処理をサブスレッドで実行
     *
     * @param userId      ユーザーID
     * @param password    パスワード
     * @param cookies     Cookie
     * @param loginPattern      ログイン方式
     * @param loginFlg    フラグ
     */
    public final void postLoginCall(String userId, String password, List<AppCookie> cookies, JALoginPattern loginPattern, String loginFlg) {
        // The login runs on the sub thread through LoginTask. After onDestroy subHandler is null
        // and the request is dropped without a result.
        Handler subHandler = this.subHandler;
        if (subHandler != null) {
            LoginTask executor = new LoginTask(this, userId, password, cookies, loginPattern, loginFlg);
            subHandler.post(executor);
        }
    }

    /**
     * ログインキャンセル処理
     */
    public final void cancelLogin() {
        this.logger.info("on cancel.");
        // No Intent is attached, so the caller receives RESULT_CANCELED with no data.
        this.setResult(RESULT_CANCELED);
        Handler handler = this.mainHandler;
        if (handler != null) {
            handler.post(new ActivityTask(this, 1));
        }
    }

    /**
     * リンククリック
     *
     * @param url リンク先URL
     */
    public final void onClickLink(String url) {
        this.logger.info("on click link.");
        // A link click also ends the activity, as event 3 under RESULT_OK with the URL.
        AuthResultData data = new AuthResultData();
        data.setEventNum(3);
        data.setUrl(url);
        Intent intent = new Intent();
        intent.putExtra("RequestAuthorizationKey", data);
        this.setResult(RESULT_OK, intent);
        Handler handler = this.mainHandler;
        if (handler != null) {
            handler.post(new ActivityTask(this, 1));
        }
    }

    /**
     * Exception処理
     *
     * @param exception エラー内容
     */
    public final void handleException(Exception exception) {
        // The exception is logged with an empty message, and the activity ends with the default
        // error result.
        if (this.logger != null) {
            this.logger.error("", exception);
        }

        this.finishWithError(null, null, null);
    }

    /**
     * 結果戻し処理
     *
     * @param code    コード
     * @param desc  説明
     * @param state 状態
     */
    public final void finishWithError(String code, String desc, String state) {
        if (this.logger != null) {
            this.logger.info("on error.");
        }

        AuthResultData data = new AuthResultData();
        data.setEventNum(2);
        // Errors also return RESULT_OK; event 2 marks them. Example: with all arguments null the
        // code is "99", and the description is getMessageByCode("99").
        data.setCode(code != null ? code : "99");
        data.setDescription(desc != null ? desc : JalAuthenticationException.getMessageByCode(data.getCode()));
        data.setState(state);
        Intent intent = new Intent();
        intent.putExtra("RequestAuthorizationKey", data);
        this.setResult(RESULT_OK, intent);
        Handler handler = this.mainHandler;
        if (handler != null) {
            handler.post(new ActivityTask(this, 1));
        }
    }

    /**
     * エラー画面表示
     *
     * @param errTitle    エラータイトル
     * @param errMsg    エラーメッセージ
     * @param loginMethod ログイン方式
     * @param cookies     Cookie
     */
    public final void showError(String errTitle, String errMsg, String loginMethod, List<AppCookie> cookies) {
        // With keepTempLogin set, the current fragment keeps the screen and gets the error through
        // onLoginResult. If it is not a LoginCallback, nothing is shown. Otherwise a new login
        // form replaces it.
        if (this.keepTempLogin) {
            Fragment errorUI = this.getSupportFragmentManager().findFragmentById(R.id.activity_main);
            if (errorUI instanceof LoginCallback) {
                Handler handler = this.mainHandler;
                if (handler != null) {
                    handler.post(() -> ((LoginCallback) errorUI).onLoginResult(errTitle, errMsg, cookies));
                }
            }
        } else {
            this.showLoginFragment(errTitle, errMsg, loginMethod, cookies);
        }

    }

    /**
     * サブスレッド起動
     */
    public final void startSubThread() {
        // Creates the thread only while subHandler is null, so repeated calls reuse it. onDestroy
        // clears both, so the thread can be created again after recreation.
        if (this.subHandler == null) {
            this.subThread = new HandlerThread("subThread");
            this.subThread.start();
            this.logger.debug("start SubThread:" + this.subThread.getThreadId());
            this.subHandler = new Handler(this.subThread.getLooper());
        }
    }

    /**
     * 画面ID返却
     * @param id リソースID
     * @return 画面ID
     */
    public final int resolveDisplayId(int id) {
        // Swaps in a design-specific ID when the table has one for both this ID and the current
        // design. Example: an ID mapped to Y for design D returns Y under D, and the ID itself
        // under any other design or when unmapped.
        Map<JAAuthSdkDesign, Integer> idMap = (Map)EmptyMap.emptyMap.get(id);
        if (idMap != null) {
            Integer targetId = idMap.get(this.authSdkDesign);
            if (targetId != null) {
                return targetId;
            }
        }

        return id;
    }

    /**
     * テキスト設定
     *
     * @param dialog  ダイヤログ
     * @param displayId 表示
     */
    public final void bindVariableTexts(com.google.android.material.bottomsheet.BottomSheetDialog dialog, int displayId) {
        // Each variable text defined for this display fills its view in the dialog and makes it
        // visible. Empty texts and views not found are skipped. A non-empty URL turns the view
        // into a bold link whose listener is created with mode 2.
        List<JAErrorVariableText> texts = JAErrorVariableText.values(displayId);
        int count = texts.size();

        for(int index = 0; index < count; ++index) {
            JAErrorVariableText txt = texts.get(index);
            String text = txt.getText(this.overrideDisplayTexts, this.activityContext);
            if (!TextUtils.isEmpty(text)) {
                TextView view = (TextView)dialog.findViewById(txt.getViewId());
                if (view != null) {
                    view.setText(text);
                    view.setVisibility(View.VISIBLE);
                    String url = txt.getUrl(this.overrideDisplayTexts, this.activityContext);
                    if (!TextUtils.isEmpty(url)) {
                        TemplateClickListener handler = new TemplateClickListener(2, this, url);
                        view.setOnClickListener(handler);
                        view.setTextColor(Color.parseColor("#4C559B"));
                        view.setTypeface(Typeface.DEFAULT_BOLD);
                    }
                }
            }
        }

    }

    /**
     * 置き換えテキスト設定
     *
     * @param displayId 表示ID
     * @param view      ビュー
     */
    public final void bindVariableTextsTo(int displayId, View view) {
        // Same as bindVariableTexts, but it searches the given view instead of a dialog, and its
        // listeners are created with mode 1.
        List<JAErrorVariableText> texts = JAErrorVariableText.values(displayId);
        int count = texts.size();

        for(int index = 0; index < count; ++index) {
            JAErrorVariableText txt = texts.get(index);
            String text = txt.getText(this.overrideDisplayTexts, this.activityContext);
            if (!TextUtils.isEmpty(text)) {
                TextView textView = (TextView)view.findViewById(txt.getViewId());
                if (textView != null) {
                    textView.setText(text);
                    textView.setVisibility(View.VISIBLE);
                    String url = txt.getUrl(this.overrideDisplayTexts, this.activityContext);
                    if (!TextUtils.isEmpty(url)) {
                        TemplateClickListener handler = new TemplateClickListener(1, this, url);
                        textView.setOnClickListener(handler);
                        textView.setTextColor(Color.parseColor("#4C559B"));
                        textView.setTypeface(Typeface.DEFAULT_BOLD);
                    }
                }
            }
        }

    }
}
