/*
 * Gives a host app the SDK's entry points: encrypting and decrypting messages through
 * JalPayloadCipher, reading and saving the login pattern through LoginUtils, and opening the login
 * and logout screens through the ActivityResultLaunchers passed to the constructor. Each public
 * method lets JalAuthenticationException pass through and turns any other failure into code "99",
 * so callers only ever see that exception type or JalInvalidKeyIdException. getLoginPattern reads
 * the value that setLoginPattern writes under "JalLoginLoginMethod", and both check the saved
 * JMBID and password entries. requestAuthorization reads overrideDisplayTexts, so
 * setActionSettings must be called before it. Screen launches need this app's process to be in the
 * foreground, and background authorization must run off the main thread.
 */
package jp.co.norvolin.jalloginapp;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import androidx.activity.result.ActivityResultLauncher;
import androidx.biometric.BiometricManager;
import androidx.core.app.ActivityOptionsCompat;

import jallogin.BackgroundAuthorizer;
import prefs.LoginStorage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import jp.co.norvolin.jalloginapp.activity.JalLoginLogoutActivity;
import jp.co.norvolin.jalloginapp.activity.JalLoginTemplateActivity;
import jp.co.norvolin.jalloginapp.background.CompleteAuthorizationResult;
import jp.co.norvolin.jalloginapp.common.JalLoginLogger;
import jp.co.norvolin.jalloginapp.data.LoginPattern;
import jp.co.norvolin.jalloginapp.enums.JAAuthSdkDesign;
import jp.co.norvolin.jalloginapp.enums.JALanguage;
import jp.co.norvolin.jalloginapp.enums.JALogLevel;
import jp.co.norvolin.jalloginapp.enums.JALoginPattern;
import jp.co.norvolin.jalloginapp.enums.JATargetCAEnvironment;
import jp.co.norvolin.jalloginapp.exception.JalAuthenticationException;
import jp.co.norvolin.jalloginapp.exception.JalInvalidKeyIdException;

/**
 * Jal認証との連携処理クラス
 */
public class JalAuthenticationClient {
    
    // Context
    public final Context context;
    // Loggerクラス
    public final JalLoginLogger logger;
    // 認証要求コンプリーションハンドラ
    public final ActivityResultLauncher authorizationLauncher;
    // ログアウト要求コンプリーションハンドラ
    public final ActivityResultLauncher logoutLauncher;
    // 接続先CA環境
    public final JATargetCAEnvironment targetCAEnvironment;
    // UserAgentに文字列として設定する追加情報
    public final String userAgentAdditionalInfo;
    // 再表示テキスト設定情報
    public Map overrideDisplayTexts;
    


    /**
     * コンストラクタ
     * @param targetCAEnvironment 接続先CA環境
     * @param logLevel ログレベル
     * @param logPrefix 認証SDK用ログ接頭辞
     * @param userAgentAdditionalInfo UserAgentに文字列として設定する追加情報
     * @param authorizationLauncher 認証要求コンプリーションハンドラ
     * @param logoutLauncher ログアウト要求コンプリーションハンドラ
     * @param context Context
     */
    public JalAuthenticationClient(
        JATargetCAEnvironment targetCAEnvironment,
        JALogLevel logLevel,
        String logPrefix,
        String userAgentAdditionalInfo,
        ActivityResultLauncher<Intent> authorizationLauncher,
        ActivityResultLauncher<Intent> logoutLauncher,
        Context context) {
        this.targetCAEnvironment = targetCAEnvironment;
        this.userAgentAdditionalInfo = userAgentAdditionalInfo;
        this.authorizationLauncher = authorizationLauncher;
        this.logoutLauncher = logoutLauncher;
        this.context = context;
        // A new logger is built from the level and prefix. It goes to the launched screens as an
        // Intent extra, so those screens log with this client's settings.
        this.logger = new JalLoginLogger(logLevel, logPrefix);
    }

    /**
     * メッセージの復号
     * @param message 暗号化されたメッセージ
     * @throws JalAuthenticationException 認証例外
     * @throws JalInvalidKeyIdException 存在しないキーコンテナが使用された
     * @return 復号されたメッセージ
     */
    public String decryptMessage(String message) throws JalAuthenticationException, JalInvalidKeyIdException {
        // A new cipher is made on every call, so no cipher state carries over between
        // calls. Both SDK exception types are rethrown unchanged, and any other failure is logged
        // and replaced by code "99". The finally block writes the end line on every path.
        try {
            logger.debug("start decryptMessage. arg0="+message);
            return new JalPayloadCipher(logger).decryptPayload(message);
        } catch (JalInvalidKeyIdException e) {
            throw e;
        } catch (JalAuthenticationException e) {
            throw e;
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            throw new JalAuthenticationException("99");
        } finally {
            logger.debug("end decryptMessage");
        }
    }

    /**
     * メッセージの暗号化
     * @param message 暗号化するメッセージ
     * @throws JalAuthenticationException 認証例外
     * @throws JalInvalidKeyIdException 存在しないキーコンテナが使用された
     * @return 暗号化されたメッセージ
     */
    public String encryptMessage(String message) throws JalAuthenticationException, JalInvalidKeyIdException {
        // Unlike decryptMessage, the end log is split in two. The outer catch writes a bare end
        // line on failure, while a successful run falls through and also logs the ciphertext.
        String ret;
        try {
            try {
                logger.debug("start encryptMessage. arg0="+message);
                ret = new JalPayloadCipher(logger).encryptPayload(message);
            } catch (JalInvalidKeyIdException e) {
                throw e;
            } catch (JalAuthenticationException e) {
                throw e;
            } catch (Exception e) {
                logger.error(e.getMessage(), e);
                throw new JalAuthenticationException("99");
            }
        } catch (Throwable e) {
            // This runs for every throwable, including the rethrown SDK exceptions and the new
            // code "99" one, so the end line is written once before the error leaves the method.
            logger.debug("end encryptMessage. ");
            throw e;
        }
        // 正常終了時は暗号化結果も出力する
        logger.debug("end encryptMessage. ".concat(ret));
        return ret;
    }
    
    /**
     * ログインパターン取得
     *   ログインパターンの優先順位は以下の通り
     *   1.生体認証
     *   2.設備認証
     *   3.ID・パスワード認証
     * @throws JalAuthenticationException 認証例外
     * @return ログインパターン
     */
    public LoginPattern getLoginPattern() throws JalAuthenticationException {
        // The result holds the chosen current pattern and the list of patterns this device can
        // use. On the early return both are just JMBID_PWD.
        LoginPattern loginPattern = new LoginPattern();
        try {
            logger.debug("start getLoginPattern");

            // The ID and password are read with the flag true under the same keys that
            // setLoginPattern checks. The pattern is read with false, and setLoginPattern saves it
            // under the same key, so renaming a key on one side breaks the other.
            String savedLoginPatternStr = LoginStorage.loadValue("JalLoginLoginMethod", false, context);
            String savedJmbIdStr = LoginStorage.loadValue("JalLoginJmbId", true, context);
            String savedPasswordStr = LoginStorage.loadValue("JalLoginPassword", true, context);

            // IDとパスワードを未保存の場合は、JMBIDパスワード認証のみとする
            if (null == savedJmbIdStr || null == savedPasswordStr) {
                logger.debug("not saved id & password. return JMBID_PWD");
                loginPattern.setCurrent(JALoginPattern.JMBID_PWD);
                ArrayList<JALoginPattern> availables = new ArrayList<>();
                availables.add(JALoginPattern.JMBID_PWD);
                loginPattern.setAvailables(availables);
                return loginPattern;
            }

            // 生体認証使用可否
            boolean canBioMetric = false;
            BiometricManager biometricManager = BiometricManager.from(context);
            // 可能かチェック（パスコードの設定有無問わない）
            if (biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_WEAK) == BiometricManager.BIOMETRIC_SUCCESS) {
                // 使用可能
                canBioMetric = true;
            }

            // 設備認証パスコード使用可否
            boolean canDeviceCredential = LoginStorage.isDeviceSecure(context);

            // 現在のログインパターン
            JALoginPattern current = null;

            // ログインパターンからEnumに変換する
            if (null == savedLoginPatternStr || !JALoginPattern.isMember(savedLoginPatternStr)) {
                // Falls back to JMBID_PWD when nothing was saved or the saved text is not a member
                // name. The isMember guard keeps the later valueOf call from throwing
                // IllegalArgumentException.
                logger.warn("login pattern is wrong："+savedLoginPatternStr);
                current = JALoginPattern.JMBID_PWD;
            } else {
                // A saved choice the device can no longer support also falls back. For example, a
                // saved "BIOMETRIC" with biometrics now failing the check gives JMBID_PWD, and the
                // stored value is left unchanged.
                if (!canBioMetric && savedLoginPatternStr.equals(JALoginPattern.BIOMETRIC.toString())) {
                    logger.warn("can not BioMetric.");
                    current = JALoginPattern.JMBID_PWD;
                } else {
                    if (!canDeviceCredential && savedLoginPatternStr.equals(JALoginPattern.AUTO.toString())) {
                        logger.warn("can not DeviceAuth.");
                        current = JALoginPattern.JMBID_PWD;
                    } else {
                        // Any other member name is used as saved, including JMBID_PWD and a
                        // BIOMETRIC or AUTO whose capability check passed.
                        current = JALoginPattern.valueOf(savedLoginPatternStr);
                    }
                }
            }
            logger.debug("current return :"+current);
            loginPattern.setCurrent(current);

            // 設定されているパターンを設定する
            ArrayList<JALoginPattern> availables = new ArrayList<>();
            // The list is built in priority order BIOMETRIC, AUTO, JMBID_PWD, so JMBID_PWD is
            // always present and always last. For example, a device with a secure lock screen but
            // no usable biometrics gets [AUTO, JMBID_PWD].
            if (canBioMetric) {
                availables.add(JALoginPattern.BIOMETRIC);
            }
            if (canDeviceCredential) {
                availables.add(JALoginPattern.AUTO);
            }
            availables.add(JALoginPattern.JMBID_PWD);
            logger.debug("available return :"+availables);
            loginPattern.setAvailables(availables);
        }
        catch(Exception e) {
            // Any failure from LoginUtils or BiometricManager is logged and becomes code "99". The
            // early return inside the try still runs the finally log.
            logger.error(null, e);
            throw new JalAuthenticationException("99");
        }
        finally {
            logger.debug("end getLoginPattern");
        }

        return loginPattern;
    }
    
    /**
     * 認証要求メソッド
     * @param scope scope
     * @param clientId クライアントID
     * @param state ステート
     * @param acrValues ACR値
     * @param codeChallenge コードチャレンジ
     * @param codeChallengeMethod コードチャレンジメソッド
     * @param lang 初期表示言語
     * @param design 画面デザイン設定
     * @param presetJmbId 初期入力JMBID
     * @param startupAuth 起動認証が必要な場合はtrue、不要な場合はfalse
     * @param skipBiometricAuth 生体認証へ移行しない場合はtrue
     * @throws JalAuthenticationException 認証エラー
     */
    public void requestAuthorization(
        String scope,
        String clientId,
        String state,
        byte acrValues,
        String codeChallenge,
        String codeChallengeMethod,
        JALanguage lang,
        JAAuthSdkDesign design,
        String presetJmbId,
        boolean startupAuth,
        boolean skipBiometricAuth
    ) throws JalAuthenticationException {

        // All arguments are logged before validation, so a rejected call still leaves its inputs
        // in the log.
        logger.debug("start requestAuthorization");
        logger.debug("  scope="+scope);
        logger.debug("  clientId="+clientId);
        logger.debug("  state="+state);
        logger.debug(String.format(Locale.JAPAN, "  acrValues=%d", acrValues));
        logger.debug("  codeChallenge="+codeChallenge);
        logger.debug("  codeChallengeMethod="+codeChallengeMethod);
        logger.debug("  lang=" + (lang != null ? lang.name() : "(null)"));
        logger.debug("  design=" + (design != null ? design.name() : "(null)"));
        logger.debug("  presetJmbId="+presetJmbId);
        logger.debug("  startupAuth=" + startupAuth);
        logger.debug("  skipBiometricAuth="+skipBiometricAuth);

        // 各パラメータのチェック
        if ( scope == null
            || clientId == null
            || (acrValues > 6 || acrValues < 3)
            || codeChallenge == null
            || codeChallengeMethod == null
            || lang == null
            || design == null
        ) {
            // Code "1" covers a null required argument or an acrValues outside 3 to 6 inclusive.
            // For example, acrValues 2 or 7 is rejected. state and presetJmbId may be null.
            throw new JalAuthenticationException("1");
        }

        // 現在のアプリがフォアグラウンド状態(最前面に表示)かチェック
        // ActivityManagerを使用して全プロセスを取得
        ActivityManager activityManager =
            (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // The screen is launched only inside this loop, for the first process entry whose name
        // equals this package and whose importance is foreground. If no entry matches, the loop
        // ends and code "3" is thrown below.
        for (ActivityManager.RunningAppProcessInfo info : activityManager.getRunningAppProcesses()) {
            if (
                info.processName.equals(context.getPackageName())
                && info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
            ) {
                // フォアグランドのプロセスが自身のパッケージの場合は処理続行

                if (authorizationLauncher == null) {
                    // Code "5" means no authorization launcher exists. The factory leaves it null
                    // unless both a callback and a caller were given. This check sits outside the
                    // try, so the code reaches the caller unchanged.
                    throw new JalAuthenticationException("5");
                }
                try {
                    // 認証要求
                    // 認証画面へのパラメータをIntentにセット
                    Intent intent = new Intent(context, JalLoginTemplateActivity.class);
                    // lang, design, targetCAEnvironment and logger are passed as objects, so their
                    // types must be Serializable or Parcelable for putExtra to accept them.
                    intent.putExtra("scope", scope);
                    intent.putExtra("clientId", clientId);
                    intent.putExtra("state", state);
                    intent.putExtra("acrValues", acrValues);
                    intent.putExtra("codeChallenge", codeChallenge);
                    intent.putExtra("codeChallengeMethod", codeChallengeMethod);
                    intent.putExtra("lang", lang);
                    intent.putExtra("design", design);
                    intent.putExtra("presetJmbId", presetJmbId);
                    intent.putExtra("skipBiometricAuth", skipBiometricAuth);
                    intent.putExtra("startupAuth", startupAuth);
                    intent.putExtra("targetCAEnvironment", targetCAEnvironment);
                    // A null userAgentAdditionalInfo is sent as an empty string here, whereas
                    // requestLogout passes it on unchanged.
                    intent.putExtra("userAgentAdditionalInfo", userAgentAdditionalInfo == null ? "" : userAgentAdditionalInfo);
                    intent.putExtra("logger", logger);
                    // 初期表示言語を保存
                    LoginStorage.saveValue("JalLoginLang", lang.toString(), context);

                    if (overrideDisplayTexts != null) {
                        // Texts are looked up by language code joined with country code, the key
                        // form described on setActionSettings. The inner map is copied into a
                        // HashMap before it is attached, and nothing is attached when that
                        // language has no entry.
                        Map overrideDisplayTextsByLanguage = (Map) overrideDisplayTexts.get(lang.getLanguage()+lang.getCountry());
                        if (overrideDisplayTextsByLanguage != null) {
                            intent.putExtra("overrideDisplayTexts", new HashMap(overrideDisplayTextsByLanguage));
                        }
                    }

                    ActivityOptionsCompat options = ActivityOptionsCompat.makeCustomAnimation(
                            context,
                            android.R.anim.fade_in, android.R.anim.fade_out);
                    // The result comes back through the callback the factory registered with this
                    // launcher. This method returns as soon as the launch is requested.
                    authorizationLauncher.launch(intent, options);
                }
                catch (Exception e) {
                    // Failures while building the Intent, saving the language or launching are
                    // logged and become code "99".
                    logger.error("",e);
                    throw new JalAuthenticationException("99");
                }

                return;
            }
        }

        // 一連の処理でforの処理内部でメソッド処理を行うためここに来たということは
        // foregroundのプロセスが自身のパッケージではない
        throw new JalAuthenticationException("3");

    }
    
    /**
     * バックグラウンド認証要求メソッド
     * Note: メインスレッドで呼び出す事は出来ません
     * @param scope scope
     * @param clientId クライアントに払い出されたクライアントID
     * @param state CSRF対策のためのstatus
     * @param acrValues ACR値
     * @param codeChallenge コードチャレンジ（事前にPKCEにより生成）
     * @param codeChallengeMethod コードチャレンジメソッド
     * @param lang 再表示言語
     * @param skipBiometricAuth 生体認証へ移行しない場合はtrue
     * @throws JalAuthenticationException 認証エラー
     */
    public CompleteAuthorizationResult requestAuthorizationForBackground(
        String scope,
        String clientId,
        String state,
        byte acrValues,
        String codeChallenge,
        String codeChallengeMethod,
        JALanguage lang,
        boolean skipBiometricAuth
    ) throws JalAuthenticationException {

        // Runs the same argument checks as requestAuthorization, except design, then the thread
        // check, then calls BackgroundAuthorizer and returns its result directly.
        logger.debug("start requestAuthorizationForBackground");
        logger.debug("  scope="+scope);
        logger.debug("  clientId="+clientId);
        logger.debug("  state="+state);
        logger.debug(String.format(Locale.JAPAN, "  acrValues=%d", acrValues));
        logger.debug("  codeChallenge="+codeChallenge);
        logger.debug("  codeChallengeMethod="+codeChallengeMethod);
        logger.debug("  lang=" + (lang != null ? lang.name() : "(null)"));
        logger.debug("  skipBiometricAuth="+skipBiometricAuth);
        // 各パラメータのチェック
        if ( scope == null
            || clientId == null
            || (acrValues > 6 || acrValues < 3)
            || codeChallenge == null
            || codeChallengeMethod == null
            || lang == null
        ) {
            throw new JalAuthenticationException("1");
        }

        // 現在のスレッドがメインスレッドではないことをチェック
        if( Thread.currentThread().equals(context.getMainLooper().getThread()) ){
            // Code "7" is thrown when the current thread is the main looper's thread, so this
            // method must be called from a worker thread.
            throw new JalAuthenticationException("7");
        }

        try {
            // A new BackgroundAuthorizer is created on every call with the client's CA
            // environment, logger and context.
            BackgroundAuthorizer authorizationBackground = new BackgroundAuthorizer(targetCAEnvironment, logger, context);
            return authorizationBackground.authorize(lang, clientId, scope, clientId, state, acrValues, codeChallenge, codeChallengeMethod, skipBiometricAuth);
        }
        catch (JalAuthenticationException e) {
            // SDK exceptions from authorize are logged at debug level with their code and rethrown
            // unchanged. Anything else is logged as an error and becomes code "99".
            logger.debug("code:"+ e.getCode() + ", message:"+ e.getMessage());
            throw e;
        }
        catch (Exception e) {
            logger.error(e.getMessage(), e);
            throw new JalAuthenticationException("99");
        }

    }
    
    /**
     * ログアウト要求メソッド
     * @param lang 再表示言語（アプリで使用している言語を指定）
     * @throws JalAuthenticationException 認証エラー
     */
    public void requestLogout(JALanguage lang) throws JalAuthenticationException {
        logger.debug("start requestLogout");
        logger.debug("  lang=" + (lang != null ? lang.name() : "(null)"));
        // Only lang is required here. A null lang gives code "1" before any process check.
        if (lang == null) {
            throw new JalAuthenticationException("1");
        }

        // 現在のアプリがフォアグラウンド状態(最前面に表示)かチェック
        // ActivityManagerを使用して全プロセスを取得
        ActivityManager activityManager =
            (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Uses the same foreground scan as requestAuthorization: the first matching foreground
        // entry launches the screen, and no match ends with code "3".
        for (ActivityManager.RunningAppProcessInfo info : activityManager.getRunningAppProcesses()) {
            if (
                info.processName.equals(context.getPackageName())
                && info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
            ) {

                // フォアグランドのプロセスが自身のパッケージの場合は処理続行
                if (logoutLauncher == null) {
                    // Code "5" when the factory registered no logout launcher, because the logout
                    // callback or the caller was missing.
                    throw new JalAuthenticationException("5");
                }

                try {
                    // ログアウト画面へのパラメータをIntentにセット
                    Intent intent = new Intent(context, JalLoginLogoutActivity.class);
                    intent.putExtra("lang", lang);
                    intent.putExtra("targetCAEnvironment", targetCAEnvironment);
                    // Unlike requestAuthorization, this value is passed on as given, even when it
                    // is null.
                    intent.putExtra("userAgentAdditionalInfo", userAgentAdditionalInfo);
                    intent.putExtra("logger", logger);
                    // 初期表示言語を保存
                    LoginStorage.saveValue("JalLoginLang", lang.toString(), context);

                    ActivityOptionsCompat options = ActivityOptionsCompat.makeCustomAnimation(
                        context,
                        android.R.anim.fade_in, android.R.anim.fade_out);
                    // The outcome arrives through the callback registered with logoutLauncher.
                    // This method returns right after the launch.
                    logoutLauncher.launch(intent, options);
                }
                catch (Exception e) {
                    logger.error("",e);
                    throw new JalAuthenticationException("99");
                }

                return;
            }
        }

        // 一連の処理でforの処理内部でメソッド処理を行うためここに来たということは
        // foregroundのプロセスが自身のパッケージではない
        throw new JalAuthenticationException("3");

    }

    /**
     * 各アクション前後設定メソッド
     * @param overrideDisplayTexts 言語(言語コード+国コード)ごとの再表示テキスト
     * @throws JalAuthenticationException 認証エラー
     */
    public void setActionSettings(Map<String, Map<String, String>> overrideDisplayTexts) throws JalAuthenticationException {
        // Only the map reference is stored, with no copy. Later changes to the caller's map are
        // therefore seen at the next requestAuthorization, and passing null removes all overrides.
        try {
            logger.debug("start setActionSettings");
            logger.debug("  overrideDisplayTexts:"+overrideDisplayTexts);
            this.overrideDisplayTexts = overrideDisplayTexts;
        } catch (Exception e) {
            throw new JalAuthenticationException("99");
        } finally {
            logger.debug("end setActionSettings");
        }
    }

    /**
     * ログインパターンの設定
     * @param loginPattern ログインパターン
     * @throws JalAuthenticationException 認証エラー
     */
    public void setLoginPattern(JALoginPattern loginPattern) throws JalAuthenticationException {
        // Checks that the device and the stored credentials can support the pattern before saving
        // it under the key getLoginPattern reads. Nothing is saved when a check fails.
        try {
            logger.debug("start setLoginPattern");
            logger.debug("  loginPattern=" + (loginPattern != null ? loginPattern.name() : "(null)"));
            if (loginPattern == null) {
                logger.warn("loginPattern is null");
                throw new JalAuthenticationException("1");
            }

            // 生体認証の場合
            if (loginPattern == JALoginPattern.BIOMETRIC) {
                // BIOMETRIC is tested with the same BIOMETRIC_WEAK check that getLoginPattern uses
                // to build its list.
                BiometricManager biometricManager = BiometricManager.from(context);

                // 生体認証可能かチェック（パスコードの設定有無問わない）
                if (biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_WEAK) != BiometricManager.BIOMETRIC_SUCCESS) {
                    logger.warn("can't biometric");
                    // Code "4001" is used both for unusable biometrics and for missing stored
                    // credentials.
                    throw new JalAuthenticationException("4001");
                }
            }

            // AUTO is checked here only for stored credentials, not against isDeviceSecure.
            // getLoginPattern falls back to JMBID_PWD for AUTO when the device is not secure.
            if (loginPattern == JALoginPattern.AUTO || loginPattern == JALoginPattern.BIOMETRIC) {
                // JMBIDとパスワードが保存されているかチェック
                String savedJmbId = LoginStorage.loadValue("JalLoginJmbId", true, context);
                String savedPassword = LoginStorage.loadValue("JalLoginPassword", true, context);

                if (savedJmbId == null || savedPassword == null) {
                    logger.warn("not saved id & password");
                    throw new JalAuthenticationException("4001");
                }
            }

            // ログイン方式を保存
            logger.info("save login pattern:"+loginPattern);
            // String.valueOf stores the enum's toString, which getLoginPattern compares against
            // and passes to valueOf.
            LoginStorage.saveValue("JalLoginLoginMethod", String.valueOf(loginPattern), context);

        }
        catch(JalAuthenticationException e){
            // Rethrown so that codes "1" and "4001" keep their values instead of becoming "99".
            throw e;
        }
        catch(Exception e) {
            logger.error(null, e);
            throw new JalAuthenticationException("99");
        }
        finally {
            logger.debug("end setLoginPattern");
        }
    }

}
