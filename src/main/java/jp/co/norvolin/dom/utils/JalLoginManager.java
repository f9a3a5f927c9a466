/*
 * Wraps a single login SDK client for the app behind one singleton, covering setup, display-text
 * settings, login-pattern access, authorization, logout and string encryption. initialize must
 * first run with a live activity. Every later call goes through reInitializeIfNeeded, which
 * rebuilds the client from that activity when it is missing and fails with UNKNOWN when it cannot.
 * Foreground authorization and logout are asynchronous: the caller's completion is stored in a
 * field, the SDK reports to the authCompletion or logoutCompletion listener, and that listener
 * persists the outcome, notifies the caller once and clears the field. Background authorization is
 * synchronous and returns its result directly. Code challenges are SHA-256 digests of timestamp,
 * client id and random text, encoded as unpadded base64url.
 */
package jp.co.norvolin.dom.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import jp.co.norvolin.dom.App;
import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.constants.VariantConstants;
import jp.co.norvolin.dom.enums.SdkCommonErrorCodeEnum;
import jp.co.norvolin.dom.enums.SdkRequestAuthErrorCodeEnum;
import jp.co.norvolin.dom.exceptions.AuthSdkInitializeException;
import jp.co.norvolin.dom.heplers.ResourcesHelper;
import jp.co.norvolin.dom.persistences.Persistence;
import jp.co.norvolin.dom.prefs.AppPref;
import jp.co.norvolin.jalloginapp.JalAuthenticationClient;
import jp.co.norvolin.jalloginapp.JalAuthenticationClientFactory;
import jp.co.norvolin.jalloginapp.background.CompleteAuthorizationResult;
import jp.co.norvolin.jalloginapp.callback.JARequestAuthorizationCompletion;
import jp.co.norvolin.jalloginapp.callback.JARequestLogoutCompletion;
import jp.co.norvolin.jalloginapp.data.Cookie;
import jp.co.norvolin.jalloginapp.data.LoginPattern;
import jp.co.norvolin.jalloginapp.enums.JAAuthSdkDesign;
import jp.co.norvolin.jalloginapp.enums.JALanguage;
import jp.co.norvolin.jalloginapp.enums.JALogLevel;
import jp.co.norvolin.jalloginapp.enums.JALoginPattern;
import jp.co.norvolin.jalloginapp.enums.JATargetCAEnvironment;
import jp.co.norvolin.jalloginapp.exception.JalAuthenticationException;
import jp.co.norvolin.jalloginapp.exception.JalInvalidKeyIdException;

import org.apache.commons.lang3.RandomStringUtils;

/**
 * JAL Loginアプリ 認証&認可SDKManager
 */
public class JalLoginManager {
  /**
   * Both values are handed to the client factory in initialize and affect only the SDK's own
   * logging.
   */
  private static final JALogLevel LOG_LEVEL = JALogLevel.DEFAULT;
  private static final String LOG_PREFIX = "JalApp";
  /**
   * These are the inner keys of each per-language map built by createOperationSettingText. The
   * risk key is always filled, while the login key is filled only when the caller supplies an
   * override for that language.
   */
  private static final String OPERATION_LOGIN_SETTING = "LOGIN_CONTENTS_HEADERGUIDE_MESSAGE01_TEXT";
  private static final String OPERATION_RISK_SETTING = "RISKOTP_CONTENTS_HEADERGUIDE_MESSAGE02_TEXT";
  /**
   * SCOPE and CLIENT_ID go into every authorization request, foreground and background. CLIENT_ID
   * is also mixed into the code challenge input.
   */
  private static final String SCOPE = "openid client";
  private static final String CLIENT_ID = "YOUR_CLIENT_ID";
  /**
   * The null state is sent with every request. The same constant is also recorded as the state
   * when a request fails, because no response state exists on those paths.
   */
  private static final String STATE = null;
  /**
   * This method name matches how createCodeChallenge builds the value: a SHA-256 digest followed
   * by unpadded base64url encoding.
   */
  private static final String CODE_CHALLENGE_METHOD = "S256";
  private static final JAAuthSdkDesign DESIGN = JAAuthSdkDesign.JA001N;
  /**
   * The background flag is read only by executeAuthorizationForBackground, and the two foreground
   * flags only by executeAuthorization.
   */
  private static final boolean BACKGROUND_SKIP_BIOMETRIC_AUTH = true;
  private static final boolean FOREGROUND_STARTUP_AUTH = true;
  private static final boolean FOREGROUND_SKIP_BIOMETRIC_AUTH = false;

  /**
   * The instance is created eagerly, so the client, the held activity and the pending caller
   * completions are shared by every user of getInstance.
   */
  private static final JalLoginManager INSTANCE = new JalLoginManager();
  public static JalLoginManager getInstance() {
    return INSTANCE;
  }

  //初期設定リカバリ用のActivity
  private AppCompatActivity holderActivity = null;

  private JalLoginManager() {};

  //JAL Login SDK クライアント
  private JalAuthenticationClient client = null;

  // コンテナアプリ側認証要求リスナー
  public interface SdkAuthorizationCompletion {
    /**
     * executeAuthorization reports through exactly one of these methods. Failures before the SDK
     * request (recovery, operation-setting replay, code challenge) call the caller directly.
     * Everything after the request arrives through authCompletion.
     */
    void onComplete(@NonNull SdkRequestAuthCompleteResult sarr);
    void onErrorReInitialize(@Nullable String errorCode);
    void onErrorOperationSetting(@Nullable String code);
    void onErrorAuthorization(@Nullable String code);

    /**
     * Both methods are forwarded from the SDK listener and end the pending request like the other
     * outcomes do.
     */
    void onClickUrl(@NonNull String alipayURL);
    void onCancel();
  }

  // ログアウト要求コンテナアプリ側リスナー
  public interface SdkLogoutCompletion {
    /**
     * This is called on logout success, on logout failure and when no client can be recovered. The
     * caller therefore learns only that the local sign-in data was cleared.
     */
    void onComplete();
  }

  /**
   * executeAuthorization sets this just before its request, and each listener method nulls it
   * after forwarding, so a later SDK callback is only logged. A new request overwrites a
   * completion that is still pending.
   */
  private SdkAuthorizationCompletion callerAuthCompletion = null;
  private SdkLogoutCompletion callerLogoutCompletion = null;

  // ホルダーアプリ側認証要求リスナー
  private final JARequestAuthorizationCompletion authCompletion = new JARequestAuthorizationCompletion() {

    /** 認証要求 API 成功 */
    @Override
    public void onCompleteAuthorization(@Nullable String code, @Nullable String state,
                                        @Nullable Map<String, Cookie> cookies) {
      // Logs the raw response, persists the converted result and then hands it to the waiting
      // caller.
      Logger.i("JAL Login SDK - 認証要求 API 成功");

      // JSON形式で認可要求成功のレスポンス内容を出力する

      Map<String, Object> responseMap = new HashMap<>();
      // Null values are kept in the map and show up in the debug JSON, because the Gson instance
      // serializes nulls.
      responseMap.put("code", code);
      responseMap.put("state", state);
      responseMap.put("cookie", cookies);

      outputDebugLogWithJsonFormat(responseMap);

      // 認可要求成功したcookie情報をNonnullに変換してからPersistenceに保存する
      Map<String, JalCookie> cookieMap = new HashMap<>();
      // Each SDK cookie is converted with JalCookie.createOrNull. Entries that convert to null are
      // skipped, so only convertible cookies are saved and passed on.
      for (Map.Entry<String,Cookie> entry : (cookies != null ? cookies : new HashMap<String, Cookie>()).entrySet()) {
        JalCookie c = JalCookie.createOrNull(entry.getValue());
        if (c == null) {
          continue;
        }
        cookieMap.put(entry.getKey(), c);
      }
      Logger.d("SDKから取得したCookieを保存");
      // Saving happens before the result and caller checks, so persistence holds the response even
      // when no caller is notified.
      Persistence.getInstance().saveRequestAuthCompleteResult(code, state, cookieMap);

      // When no result object can be built, the method returns without notifying the caller and
      // without clearing callerAuthCompletion.
      SdkRequestAuthCompleteResult result = SdkRequestAuthCompleteResult.createOrNull(code, state, cookieMap);
      if (result == null) {
        // エラー処理
        Logger.e("SdkRequestAuthCompleteResult is null!");
        return;
      }

      if (callerAuthCompletion == null) {
        // エラー処理
        Logger.e("callerAuthCompletion is null! Please set completion before request.");
        return;
      }

      // The caller is notified first and the field is cleared afterwards, which makes this
      // request's completion single-use.
      callerAuthCompletion.onComplete(result);
      callerAuthCompletion = null;
    }

    /** 認証要求 API 失敗 */
    @Override
    public void onErrorAuthorization(@Nullable String code, @Nullable String description,
                                     @Nullable String state) {
      // SDK error path; executeAuthorization also routes exceptions thrown by requestAuthorization
      // through here.
      Logger.e("JAL Login SDK - 認証要求 API 失敗");
      Logger.e("{ code: "+code+", description: "+description+"state: "+state+" }");

      // 要求失敗したcode, state, descriptionをPersistenceに保存する
      SdkRequestAuthErrorCodeEnum errorCode = SdkRequestAuthErrorCodeEnum.find(code);
      // find turns the raw error string into the enum stored with the description and state. The
      // caller still receives the raw string code.
      Persistence.getInstance().saveRequestAuthErrorResult(errorCode, description, state);

      if (callerAuthCompletion == null) {
        // エラー処理
        Logger.d("JalLoginManager - callerAuthCompletion is null! Please set completion before request.");
        return;
      }

      callerAuthCompletion.onErrorAuthorization(code);
      callerAuthCompletion = null;
    }

    /** 認証要求 API キャンセル */
    @Override
    public void onCancelAuthorization() {
      // Cancellation is not persisted; it only reaches the caller.
      Logger.i("JAL Login SDK - 認証要求 API キャンセル");

      if (callerAuthCompletion == null) {
        // エラー処理
        Logger.e("callerAuthCompletion is null! Please set completion before request.");
        return;
      }

      callerAuthCompletion.onCancel();
      callerAuthCompletion = null;
    }

    /**
     * 認証要求 API リンククリック
     */
    @Override
    public void onClickUrlLink(@Nullable String alipayURL) {
      // The clicked URL is persisted before the caller is told, and clearing the completion
      // afterwards treats the click as the end of the request.
      Logger.i("JAL Login SDK - 認証要求 API リンククリック");
      Logger.i("click url: " + alipayURL);
      // クリックされたURLをPersistenceに保存する

      Persistence.getInstance().saveRequestAuthClickUrl(alipayURL);

      if (callerAuthCompletion == null) {
        // エラー処理
        Logger.e("callerAuthCompletion is null! Please set completion before request.");
        return;
      }

      callerAuthCompletion.onClickUrl(alipayURL);
      callerAuthCompletion = null;
    }
  };

  // ホルダーアプリ側ログアウトリクエストリスナー
  private final JARequestLogoutCompletion logoutCompletion = new JARequestLogoutCompletion() {
    /**
     * ログアウト API 成功
     * @param cookie レスポンス Cookie
     */
    @Override
    public void onCompleteLogout(@Nullable Map<String, Cookie> cookie) {
      // On logout success, the stored authorization result is cleared, the caller is notified and
      // the security-checkpoint display flag is reset.
      Logger.i("JAL Login SDK - ログアウト API 成功");

      Map<String, Object> responseMap = new HashMap<>();
      responseMap.put("cookie", cookie);

      outputDebugLogWithJsonFormat(responseMap);

      // 認可要求成功時のcode, cookie をPersistenceから削除する
      Logger.i("認証要求 API code, cookie 削除");
      Persistence persistence = Persistence.getInstance();
      // The stored code and cookies are removed before the caller check, so a local sign-out
      // happens even with no caller registered.
      persistence.clearRequestAuthCompleteResult();

      // This early return also skips the flag reset below, so that reset only happens when a
      // caller was waiting.
      if (callerLogoutCompletion == null) {
        // エラー処理
        Logger.e("callerLogoutCompletion is null! Please set completion before request.");
        return;
      }

      callerLogoutCompletion.onComplete();
      callerLogoutCompletion = null;

      // 【保安検査場締め切り】フラグ削除
      Logger.i("【保安検査場締め切り】フラグ削除");
      // The flag is cleared through an editor whose apply writes asynchronously, after the caller
      // has already been notified.
      SharedPreferences.Editor pref_editor =  AppPref.edit();
      AppPref.SecurityCheckpointDeadlineInfo.clearSecurityCheckpointDeadlineDisplayStatus(pref_editor);
      pref_editor.apply();
    }

    /**
     * ログアウト API 失敗
     * @param code エラーコード
     * @param description 追加のエラー詳細
     */
    @Override
    public void onErrorLogout(@Nullable String code, @Nullable String description) {
      // The stored authorization result is dropped and the mapped error is recorded, so local
      // sign-in data is gone even though the SDK logout failed.
      Logger.e("JAL Login SDK - ログアウト API 失敗");
      Logger.e("{ code: "+code+", description: "+description+" }");

      // 認可要求APIのコードとクッキーを削除し、エラー情報を保存する
      Logger.i("認証要求 API code, cookie 削除");
      Persistence persistence = Persistence.getInstance();
      persistence.clearRequestAuthCompleteResult();
      persistence.saveRequestLogoutErrorResult(SdkCommonErrorCodeEnum.find(code), description);

      // Unlike the success path, this path leaves the security-checkpoint display flag untouched.
      if (callerLogoutCompletion == null) {
        // エラー処理
        Logger.e("callerLogoutCompletion is null! Please set completion before request.");
        return;
      }

      // エラー時もコンテナアプリには完了として通知する
      callerLogoutCompletion.onComplete();
      callerLogoutCompletion = null;
    }
  };

  //初期設定メソッド
  @SuppressWarnings("ConstantConditions")
  public void initialize( @NonNull AppCompatActivity holderActivity) throws AuthSdkInitializeException{
    //接続環境設定
    JATargetCAEnvironment env = VariantConstants.Login.TARGET_CA_ENVIRONMENT;
    // The activity is stored before the factory call, so a later recovery can retry even if this
    // attempt throws.
    this.holderActivity = holderActivity;

    try {
      Logger.i("JAL Login SDK - 初期設定 API 実行");

      // Both listener fields are registered here, so every asynchronous authorization and logout
      // result comes back to this singleton. The activity is passed for both activity parameters.
      client = JalAuthenticationClientFactory.createInstance(
              true,
              env,
              LOG_LEVEL,
              LOG_PREFIX,
              "null",
              authCompletion,
              logoutCompletion,
              holderActivity,
              holderActivity);

      Logger.d("JalAuthenticationClient: " + client);

      Logger.i("JAL Login SDK - 初期設定 API 成功");

    } catch (JalAuthenticationException e) {
      Logger.e("JalAuthenticationException: " + e);

      Logger.e("JAL Login SDK - 初期設定 API 失敗");
      // On failure the client field is not reassigned and keeps its earlier value, and the SDK
      // code is mapped through SdkCommonErrorCodeEnum for the thrown exception.
      String code = e.getCode();
      Logger.e("{ code: "+ e.getCode() +", description: "+ e.getDescription() +" }");

      SdkCommonErrorCodeEnum scece = SdkCommonErrorCodeEnum.find(code);
      throw new AuthSdkInitializeException(scece);
    }
  }

  // 動作設定 API
  @SuppressWarnings({"DefaultLocale", "RedundantThrows"})
  public void operationSetting(@NonNull Map<String, String> overrideDisplayTexts)
      throws AuthSdkInitializeException, JalAuthenticationException {

    // Recovers the client, builds per-language texts and applies them. Success resets the
    // persisted failure count; failure increments it and rethrows, which makes
    // executeAuthorization replay the setting later.
    reInitializeIfNeeded();
    if (client == null) {
      // エラー処理
      throw new AuthSdkInitializeException(SdkCommonErrorCodeEnum.UNKNOWN);
    }

    Logger.i("JAL Login SDK - 動作設定 API 実行");

    // The texts are resolved from the application context, not from the held activity.
    final Map<String, Map<String, String>> paramOverrideText = createOperationSettingText(
        App.getInstance().getApplicationContext(),
        overrideDisplayTexts
    );

    Logger.i("JAL Login SDK - 動作設定 API リクエストパラメータ\n" +
            "paramOverrideText: "+ paramOverrideText);

    try {
      client.setActionSettings(paramOverrideText);

      Logger.i("JAL Login SDK - 動作設定 API 成功");

      // A count of zero tells executeAuthorization that no replay is needed before the next
      // request.
      Persistence.getInstance().initFailingCountLastOperationSetting();

    } catch (JalAuthenticationException e) {
      Logger.e("JalAuthenticationException: " + e);

      Logger.e("JAL Login SDK - 動作設定 API 失敗");
      Logger.e("{ code: "+ e.getCode() +", description: "+ e.getDescription() +" }");

      // Any count of 1 or more triggers the replay in executeAuthorization.
      Persistence.getInstance().incrementFailingCountLastOperationSetting();

      throw e;
    }
  }

  // ログイン方式参照 API
  @SuppressWarnings("RedundantThrows")
  public LoginPattern getLoginPattern() throws JalAuthenticationException, AuthSdkInitializeException {

    // Returns the SDK's current and available patterns. SDK errors are logged and rethrown
    // unchanged.
    reInitializeIfNeeded();
    if (client == null) {
      // エラー処理
      throw new AuthSdkInitializeException(SdkCommonErrorCodeEnum.UNKNOWN);
    }

    try {
      Logger.i("JAL Login SDK - ログイン方式参照 API 実行");


      LoginPattern loginPattern = client.getLoginPattern();

      Logger.i("JAL Login SDK - ログイン方式参照 API 成功");
      Logger.i("{ current:"+ loginPattern.getCurrent() +", availables:"+ loginPattern.getAvailables() +"}");

      return loginPattern;
    } catch (JalAuthenticationException e) {
      Logger.e("JalAuthenticationException: " + e);

      Logger.e("JAL Login SDK - ログイン方式参照 API 失敗");
      Logger.e("{ code: "+ e.getCode() +", description: "+ e.getDescription() +" }");
      throw(e);
    }
  }

  /**
   * ログイン方式更新 API
   * ログイン方式を更新します。
   * 利用可能でない方式、または現在設定中の方式の場合は更新しません。
   * エラーの場合 JalAuthenticationException がスローされます。
   */
  @SuppressWarnings("RedundantThrows")
  public void setJALoginPattern(@NonNull JALoginPattern nextPattern)
      throws JalAuthenticationException, AuthSdkInitializeException {

    reInitializeIfNeeded();
    if (client == null) {
      // エラー処理
      throw new AuthSdkInitializeException(SdkCommonErrorCodeEnum.UNKNOWN);
    }

    // This lookup sits outside the try below, so an exception from it propagates without the
    // failure logging.
    final LoginPattern current = client.getLoginPattern();

    // Both skip cases return normally, so the caller sees the same outcome as a successful update.
    if (!current.getAvailables().contains(nextPattern)) {
      Logger.e("JAL Login SDK - ログイン方式更新API失敗: 利用可能でない方式で更新を試みました。");
      return;
    }
    else if (current.getCurrent() == nextPattern) {
      Logger.i("JAL Login SDK - ログイン方式更新API: 現在設定中のログイン方式のため更新しません。");
      return;
    }

    try {
      Logger.i("JAL Login SDK - ログイン方式更新 API 実行");

      client.setLoginPattern(nextPattern);

      Logger.i("JAL Login SDK - ログイン方式更新 API 成功");
    } catch (JalAuthenticationException e) {
      Logger.e("JalAuthenticationException: " + e);

      Logger.e("JAL Login SDK - ログイン方式更新 API 失敗");
      Logger.e("{ code: "+ e.getCode() +", description: "+ e.getDescription() +" }");
      throw(e);
    }
  }

  // 認証要求 API (フォアグラウンド)
  @SuppressWarnings("RedundantThrows")
  public void executeAuthorization(boolean startupVerificationChecked, boolean biometricsChecked,
                                   @NonNull SdkAuthorizationCompletion callerAuthCompletion) {
    // リカバリ処理
    try {
      // Foreground flow: recover the client, replay a failed operation setting, build a code
      // challenge, register the caller and send the request. The outcome arrives later through
      // authCompletion.
      reInitializeIfNeeded();
    } catch (AuthSdkInitializeException e) {
      // 初期設定リカバリーで設定されたエラーコードをコンテナ側に転送する
      callerAuthCompletion.onErrorReInitialize(e.getCode().apiValue);
      return;
    }
    // Covers recovery returning without an exception while the client is still null. The caller
    // then receives a null error code.
    if (client == null) {
      // エラー処理
      callerAuthCompletion.onErrorReInitialize(null);
      return;
    }

    Persistence persistence = Persistence.getInstance();
    // 前回の動作設定が失敗していればリカバリする
    final int mm = 1;
    // With mm set to 1, a single recorded failure is enough. For example, one earlier failed
    // operationSetting leaves the count at 1, and the last saved texts are replayed here.
    if ( mm <= persistence.getFailingCountLastOperationSetting() ) {
       //動作設定リカバリ

        try {
          Logger.i("認証前 JAL Login SDK - 動作設定 API リカバリー実行");

          // If no texts were saved, nothing can be replayed. The caller gets an operation-setting
          // error with a null code, and no authorization is sent.
          final Map<String, String> operationTexts = persistence.getLastLoginText();//リカバリー時の値

          if (operationTexts == null) {
            Logger.e("認証前 JAL Login SDK - 動作設定 API リカバリー失敗");
            Logger.e("JAL Login SDK - アプリ認証要求 API 実行不可(理由: 動作設定 API リカバリー失敗)");

            callerAuthCompletion.onErrorOperationSetting(null);
            return;
          }

          // A successful replay resets the failure count inside operationSetting, so the next call
          // skips this block.
          operationSetting(operationTexts);

          Logger.i("認証前 JAL Login SDK - 動作設定 API リカバリー成功");
        } catch ( JalAuthenticationException e) {
          Logger.e("認証前 JAL Login SDK - 動作設定 API リカバリー失敗");
          Logger.e("JAL Login SDK - アプリ認証要求 API 実行不可(理由: 動作設定 API リカバリー失敗)");
          Logger.e("{ code: "+ e.getCode() +", description: "+ e.getDescription() +" }");

          callerAuthCompletion.onErrorOperationSetting(e.getCode());
          return;
        }
    }

    // コードチャレンジ生成処理呼び出し
    Logger.d("code_challange生成処理呼び出し");

    Logger.i("認証前 コードチャレンジ生成 実行");
    // A null challenge is reported straight to the caller. This happens before
    // callerAuthCompletion is set, so the SDK listener never sees this request.
    final String codeChallenge = createCodeChallenge();
    if (codeChallenge == null) {
      Logger.e("認証前 コードチャレンジ生成 失敗");
      callerAuthCompletion.onErrorAuthorization(null);
      return;
    }
    Logger.i("認証前 コードチャレンジ生成 成功");


    // 認可要求 API 実行
    this.callerAuthCompletion = callerAuthCompletion;
    // The caller must be stored before the request, because both the SDK callbacks and the catch
    // blocks below reach it only through authCompletion.
    Logger.i("JAL Login SDK - 認証要求 API 実行");
    final JALanguage lang = getLang();
    // The stored app-link value is decrypted with decryptMessage, which yields null on recovery
    // failure, empty input or SDK error. The preset id can therefore be null.
    final String jmbId = persistence.getAppLinkJmbParam();
    final String presetJmbId = decryptMessage(jmbId);

    // どちらのチェックも無い場合は4、いずれかがある場合は3をACR_VALUESに指定する
    byte acrVals = 4;
    if (!startupVerificationChecked && !biometricsChecked) {
      Logger.d("ACRVALUEフラグをFALSE(4)にする");
    } else {
      Logger.d("ACRVALUEフラグをTRUE(3)にする");
      acrVals = 3;
    }

    try {

      final String state = STATE;
      final String codeChallengeMethod = CODE_CHALLENGE_METHOD;
      final JAAuthSdkDesign design = DESIGN;
      final String langStr = String.valueOf(lang);

      // リクエスト
      Logger.i("JAL Login SDK - 認証要求 API リクエストパラメータ\n" +
              "SCOPE: " + SCOPE + "\n" +
              "CLIENT_ID: " + CLIENT_ID + "\n" +
              "STATE: " + state + "\n" +
              "ACR_VALUES: " + acrVals + "\n" +
              "CODE_CHALLENGE: " + codeChallenge + "\n" +
              "CODE_CHALLENGE_METHOD: " + codeChallengeMethod + "\n" +
              "LANG: " + langStr + "\n" +
              "DESIGN: " + design + "\n" +
              "PRESETJMBID: " + presetJmbId + "\n" +
              "FOREGROUND_STARTUP_AUTH: " + FOREGROUND_STARTUP_AUTH + "\n" +
              "FOREGROUND_SKIP_BIOMETRIC_AUTH: " + FOREGROUND_SKIP_BIOMETRIC_AUTH);

      Logger.d("【SDK】アプリ認証要求API呼び出し");

      // This call does not return the outcome. It arrives asynchronously at authCompletion, which
      // notifies and clears the stored caller.
      client.requestAuthorization(SCOPE, CLIENT_ID, state, acrVals, codeChallenge,
              codeChallengeMethod, lang, design, presetJmbId,
              FOREGROUND_STARTUP_AUTH, FOREGROUND_SKIP_BIOMETRIC_AUTH);

    } catch (JalAuthenticationException e) {
      Logger.e("JalAuthenticationException: " + e);

      // SDK exceptions go through the same listener method as asynchronous errors, so they are
      // persisted and forwarded the same way.
      this.authCompletion.onErrorAuthorization(e.getCode(), e.getDescription(), STATE);

    }
    catch (Exception e) {
      Logger.e("Exception: " + e);
      String description = null;
      if (e.getLocalizedMessage() != null) {
        description = e.getLocalizedMessage();
      } else {
        description = "Unknown Error";
      }

      // Any other exception is reported with the UNKNOWN code and its localized message, or
      // "Unknown Error" when the message is null.
      this.authCompletion.onErrorAuthorization(SdkRequestAuthErrorCodeEnum.UNKNOWN.apiValue, description, STATE);
    }
  }

  /**
   * バックグラウンドの認可要求実行メソッド（同期処理）
   * 呼び出し元で、実行結果を確認して、リザルトを分岐させる
   */
  @SuppressWarnings("RedundantThrows")
  public SdkRequestAuthResult executeAuthorizationForBackground() {

    // リカバリ処理
    try {
      // Synchronous variant: no caller completion or listener is involved, no operation-setting
      // replay is done, and every outcome is returned as an SdkRequestAuthResult.
      reInitializeIfNeeded();
    } catch (AuthSdkInitializeException e) {
      // 初期設定リカバリのエラーコードを認証要求のエラーコードに変換して返す
      SdkRequestAuthErrorCodeEnum errorCode = SdkRequestAuthErrorCodeEnum.find(e.getCode().apiValue);
      // The common error code from the recovery failure is converted into the request error enum
      // through its apiValue, and the state is left null.
      return SdkRequestAuthResult.error(errorCode, "初期設定リカバリー失敗", null);
    }
    if (client == null) {
      // エラー処理
      return SdkRequestAuthResult.error(SdkRequestAuthErrorCodeEnum.UNKNOWN, "初期設定リカバリー失敗", null);
    }

    // コードチャレンジ生成処理呼び出し
    Logger.i("バックグラウンド認証前 コードチャレンジ生成 実行");
    final String codeChallenge = createCodeChallenge();
    if (codeChallenge == null) {
      Logger.e("バックグラウンド認証前 コードチャレンジ生成 失敗");
      Logger.e("JAL Login SDK - アプリ認証要求 API(バックグラウンド) 実行不可(理由: コードチャレンジ生成不可)");

      return SdkRequestAuthResult.error(SdkRequestAuthErrorCodeEnum.UNKNOWN, "コードチャレンジ生成失敗", null);
    }
    Logger.i("バックグラウンド認証前 コードチャレンジ生成 成功");

    // 認可要求 API 実行
    Logger.i("JAL Login SDK - 認証要求 API(バックグラウンド) 実行");

    // The background request always uses 3, while the foreground request chooses between 3 and 4
    // from the user's checks.
    byte acrVals = 3;
    final JALanguage lang = getLang();

    try {
      // リクエスト
      final String state = STATE;
      Logger.i("JAL Login SDK - バックグラウンド　認証要求 API リクエストパラメータ\n" +
              "SCOPE: " + SCOPE + "\n" +
              "CLIENT_ID: " + CLIENT_ID + "\n" +
              "STATE: " + state + "\n" +
              "ACR_VALUES: " + acrVals + "\n" +
              "CODE_CHALLENGE: " + codeChallenge + "\n" +
              "CODE_CHALLENGE_METHOD: " + CODE_CHALLENGE_METHOD + "\n" +
              "LANG: " + lang + "\n" +
              "BACKGROUND_SKIP_BIOMETRIC_AUTH: " + BACKGROUND_SKIP_BIOMETRIC_AUTH);

      // The SDK response is returned directly here instead of arriving at authCompletion.
      CompleteAuthorizationResult sdkResponse = client.requestAuthorizationForBackground(SCOPE, CLIENT_ID, state, acrVals,
              codeChallenge, CODE_CHALLENGE_METHOD, lang, BACKGROUND_SKIP_BIOMETRIC_AUTH);

      final String code = sdkResponse.getCode();
      final String respoState = sdkResponse.getState();
      Map<String, Cookie> cookies = sdkResponse.getCookies();

      // JSON形式で認可要求成功のレスポンス内容を出力する

      Map<String, Object> responseMap = new HashMap<>();
      responseMap.put("code", code);
      responseMap.put("state", respoState);
      responseMap.put("cookies", cookies);

      outputDebugLogWithJsonFormat(responseMap);

      // 認可要求成功したcookie情報を変換してからPersistenceに保存する
      Map<String, JalCookie> cookieMap = new HashMap<>();
      // Unlike the listener path, every entry is kept, including ones for which createOrNull
      // yields null.
      for (Map.Entry<String, Cookie> entry : cookies.entrySet()) {
        cookieMap.put(entry.getKey(), JalCookie.createOrNull(entry.getValue()));
      }
      // The result is persisted before returning, so stored and returned values match.
      Persistence.getInstance().saveRequestAuthCompleteResult(code, respoState, cookieMap);

      Logger.i("JAL Login SDK - 認証要求 API(バックグラウンド) 成功");

      return SdkRequestAuthResult.completed(code, respoState, cookieMap);

    } catch (JalAuthenticationException e) {
      Logger.e("JalAuthenticationException: " + e);

      Logger.e("JAL Login SDK - 認証要求 API(バックグラウンド) 失敗");
      String errorCode = e.getCode();
      String errorDescription = e.getDescription();
      Logger.e("{ code: " + errorCode + ", description: " + errorDescription + " }");

      // The failure is saved and returned with the STATE constant as its state.
      SdkRequestAuthErrorCodeEnum sdkErrorCode = SdkRequestAuthErrorCodeEnum.find(errorCode);

      // 要求失敗したcode, state, descriptionをPersistenceに保存する
      Persistence.getInstance().saveRequestAuthErrorResult(sdkErrorCode, errorDescription, STATE);

      return SdkRequestAuthResult.error(sdkErrorCode, errorDescription, STATE);
    }
    catch (Exception e) {
      Logger.e("Exception: " + e);

      Logger.e("JAL Login SDK - 認証要求 API(バックグラウンド) 失敗");

      String description = null;
      if (e.getLocalizedMessage() != null) {
        description = e.getLocalizedMessage();
      } else {
        description = "Unknown Error";
      }

      // Non-SDK exceptions become UNKNOWN results; they are not persisted here.
      return SdkRequestAuthResult.error(SdkRequestAuthErrorCodeEnum.UNKNOWN, description, STATE);
    }
  }


  /**
   * Logs out through the SDK. When no client can be recovered, it clears the stored code and
   * cookies itself and reports completion straight away.
   */
  @SuppressWarnings("RedundantThrows")
  public void executeLogout(@NonNull SdkLogoutCompletion callerLogoutCompletion) {

    // リカバリ処理
    // リカバリに失敗しても端末内のCodeとCookieを破棄した上でコンテナアプリに成功通知する
    try {
      reInitializeIfNeeded();
    } catch (AuthSdkInitializeException e) {
      Logger.i("認証要求 API code, cookie 削除");
      Persistence persistence = Persistence.getInstance();
      persistence.clearRequestAuthCompleteResult();

      callerLogoutCompletion.onComplete();
      return;
    }
    if (client == null) {
      Logger.i("認証要求 API code, cookie 削除");
      Persistence persistence = Persistence.getInstance();
      persistence.clearRequestAuthCompleteResult();

      callerLogoutCompletion.onComplete();
      return;
    }

    // The caller is stored before the request so logoutCompletion can reach it; exceptions below
    // are routed through onErrorLogout, which clears local data and completes.
    this.callerLogoutCompletion = callerLogoutCompletion;

    Logger.i("Jal Login SDK - アプリログアウト要求 API 実行");

    final JALanguage lang = getLang();

    try {
      // The outcome arrives asynchronously at logoutCompletion.
      client.requestLogout(lang);
    } catch (JalAuthenticationException e) {
      Logger.e("JalAuthenticationException: " + e);
      logoutCompletion.onErrorLogout(e.getCode(), e.getDescription());
    }
    catch (Exception e) {
      Logger.e("Exception: " + e);
      String description = null;
      if (e.getLocalizedMessage() != null) {
        description = e.getLocalizedMessage();
      } else {
        description = "Unknown Error";
      }

      logoutCompletion.onErrorLogout(SdkCommonErrorCodeEnum.UNKNOWN.apiValue, description);
    }
  }


  /**
   * 文字列暗号化 API
   * 文字列を暗号化します。
   *
   * @param plainText 平文文字列
   * @return 暗号化文字列。失敗時はnull
   */

  public @Nullable String encryptMessage( @NonNull String plainText ) {

    // Null is returned for recovery failure, a missing client, empty input or an SDK exception, so
    // a null result does not say which of these happened.
    try {
      reInitializeIfNeeded();
    } catch (AuthSdkInitializeException e) {
      return null;
    }
    if (client == null) {
      return null;
    }


    // The empty check runs after recovery, so even an empty input can trigger reinitialization.
    if ( plainText.isEmpty() ) {
      Logger.d("plainText is empty.");
      return null;
    }

    String cryptoText;
    Logger.i("Jal Login SDK - 文字列暗号 API 実行");
    try {
      cryptoText =  client.encryptMessage(plainText);
    }
    catch (JalInvalidKeyIdException | JalAuthenticationException exception) {
      Logger.e("JalInvalidKeyIdException or JalAuthenticationException: " + exception);
      Logger.e("Failed encrypt string.");
      Logger.e("Jal Login SDK - 文字列暗号 API 失敗");

      // 暗号化に失敗したらnullを返却する
      return null;
    }

    Logger.i("Jal Login SDK - 文字列暗号 API 成功");

    return cryptoText;

  }

  /**
   * 文字列復号 API
   *
   * @param cryptoText 暗号化文字列
   * @return 復号文字列。失敗時はnull
   */
  public @Nullable String decryptMessage( @NonNull String cryptoText ) {

    // Mirrors encryptMessage and has the same four null cases. executeAuthorization uses it to
    // decode the stored app-link parameter.
    try {
      reInitializeIfNeeded();
    } catch (AuthSdkInitializeException e) {
      return null;
    }

    if (client == null) {
      return null;
    }

    if ( cryptoText.isEmpty() ) {
      Logger.d("cryptoString is empty.");
      return null;
    }

    String plainText;
    Logger.i("Jal Login SDK - 文字列複合 API 実行");
    try {
      plainText =  client.decryptMessage(cryptoText);
    }
    catch (JalInvalidKeyIdException | JalAuthenticationException exception) {
      Logger.e("JalInvalidKeyIdException or JalAuthenticationException: " + exception);
      Logger.e("Failed decrypt string.");
      Logger.e("Jal Login SDK - 文字列複合 API 失敗");

      // 復号化に失敗したらnullを返却する
      return null;
    }

    Logger.i("Jal Login SDK - 文字列複合 API 成功");

    return plainText;

  }

  // region private methods
  //------------------------------
  // クライアントが未生成の場合、初期設定のリカバリーを実行する
  private void reInitializeIfNeeded() throws AuthSdkInitializeException {

    // 接続クライアントが有効な場合は何もしない
    if (client != null) {
      // Once a client exists, no activity or lifecycle check is made.
      return;
    }

    // Activityを保持していない場合は回復処理できないため、エラーコードを返却する
    if (this.holderActivity == null) {
      // Without an activity from an earlier initialize call, no client can be created.
      Logger.e("初期設定リカバリに必要な Activity がありません");
      throw new AuthSdkInitializeException(SdkCommonErrorCodeEnum.UNKNOWN);
    }

    // 保持する Activity が動作していない場合は回復処理できないため、エラーコードを返却する
    if (! this.holderActivity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.CREATED)) {
      // isAtLeast(CREATED) accepts CREATED, STARTED and RESUMED, and rejects INITIALIZED and
      // DESTROYED.
      Logger.e("初期設定リカバリに必要な Activity が動作していません");
      throw new AuthSdkInitializeException(SdkCommonErrorCodeEnum.UNKNOWN);
    }


    try {
      Logger.i("JAL Login SDK - 初期設定 API リカバリー実行");

      // initialize stores the same activity again and throws an AuthSdkInitializeException
      // carrying the mapped SDK code, which is rethrown to the caller.
      initialize(this.holderActivity);

      Logger.i("JAL Login SDK - 初期設定 API リカバリー成功");

    } catch (AuthSdkInitializeException e) {
      Logger.e("JAL Login SDK - 初期設定 API リカバリー失敗");
      Logger.e("JAL Login SDK - API 実行不可(理由: 初期設定 API リカバリー失敗)");

      throw e;
    }
  }

  // コードチャレンジ生成
  @Nullable
  public String createCodeChallenge() {
    // Builds the hash input from the formatted current time, CLIENT_ID and 38 random characters
    // chosen with a SecureRandom. The input is UTF-8 encoded, hashed with SHA-256 and
    // base64url-encoded, so the 32-byte digest yields a 43-character challenge.
    String codeChallenge = null;
    final String Secret_code = CLIENT_ID;

    try {
      // 日時文字列 + Secret_code + ランダム文字列 を作成
      final StringBuilder codeChallengeStr = new StringBuilder();
      // 現在時刻を取得
      final Date date = new Date();
      final SimpleDateFormat format = new SimpleDateFormat("yyyyMMDDHHMMSSSSS");
      final String gmttime = format.format(date);
      codeChallengeStr.append(gmttime);
      codeChallengeStr.append(Secret_code);
      // ランダム文字列を付加する

      codeChallengeStr.append(RandomStringUtils.random(38, 0, 0, false, false, null, new SecureRandom()));
      // SHA-256データ生成
      final byte[] sha256Data = this.digest("SHA-256", codeChallengeStr.toString().getBytes(StandardCharsets.UTF_8));
      //===============================
      // Base64｛URL｝エンコード
      //------------------------------
      final String sha256Base64Data = this.encodeBase64URL(sha256Data);
      // The challenge is returned without the matching input, which is not kept anywhere.
      codeChallenge =  sha256Base64Data;
      Logger.d("認証前 コードチャレンジ生成.value="+codeChallenge);

    }
    catch (Exception e) {
      Logger.e("Failed to create CodeChallenge. e:"+e.getLocalizedMessage());
      // Any exception yields null, which both authorization methods treat as a failed challenge.
      codeChallenge = null;
    }

    return codeChallenge;
  }
  //===================================
  // Base64｛URL｝エンコードデータ取得
  //-----------------------------------
  // 【引数値】
  //   data: データ(byte[])
  //-----------------------------------
  // 【戻り値】
  //   Base64｛URL｝エンコードデータ文字列
  //===================================
  protected String encodeBase64URL(byte[] data) throws Exception {
    // Base64.DEFAULT wraps lines and pads. Removing CR and LF, mapping + to - and / to _, and
    // dropping = gives unpadded base64url. For example, a 32-byte digest encodes to 44 characters
    // ending in one = and becomes 43.
    String base64URLString = Base64.encodeToString(data, Base64.DEFAULT);
    base64URLString =  base64URLString.replaceAll("[\r\n]", "");
    base64URLString =  base64URLString.replaceAll("\\+", "-");
    base64URLString =   base64URLString.replaceAll("/", "_");
    base64URLString =   base64URLString.replaceAll("=", "");
    return base64URLString;
  }
  //===================================
  // ダイジェスト値取得
  //-----------------------------------
  // 【引数値】
  //   algorithm: アルゴリズム名
  //   data: データ(byte[])
  //-----------------------------------
  // 【戻り値】
  //   ダイジェスト値（バイト配列)
  //===================================
  protected byte[] digest(String algorithm, byte[] bytes) throws NoSuchAlgorithmException {
    // 引数値Check
    if (algorithm == null || algorithm.length() == 0) {
      // 引数値エラー
      throw new IllegalArgumentException();
    }

    // MessageDigest取得
    final MessageDigest messageDigest = MessageDigest.getInstance(algorithm);

    // Check
    if (messageDigest == null) {
      throw new IllegalArgumentException();
    }

    // MessageDigestクリア
    messageDigest.reset();

    // ダイジェスト値取得
    return messageDigest.digest(bytes);
  }

  //------------------------------
  // 【メソッド】 動作設定表示テキストをロケール毎に生成
  private @NonNull Map<String, Map<String, String>> createOperationSettingText(
      @NonNull Context context,
      @NonNull Map<String, String> dataScreenOverrideDisplayTexts
  ) {
    // Resolves risk_otp_text under each locale and keys it by the SDK language name, so the map
    // keys are not always the locale arguments passed to ResourcesHelper.
    HashMap<String, String> apiLanguageText = new HashMap<>();
    apiLanguageText.put("ja",   ResourcesHelper.getResourcesByLocale(context, "ja", null).getString(R.string.risk_otp_text));
    apiLanguageText.put("en",   ResourcesHelper.getResourcesByLocale(context, "en", null).getString(R.string.risk_otp_text));
    apiLanguageText.put("zhcn", ResourcesHelper.getResourcesByLocale(context, "cn", null).getString(R.string.risk_otp_text));
    apiLanguageText.put("zhhk", ResourcesHelper.getResourcesByLocale(context, "zh", "hk").getString(R.string.risk_otp_text));
    apiLanguageText.put("zhtw", ResourcesHelper.getResourcesByLocale(context, "zh", "tw").getString(R.string.risk_otp_text));
    apiLanguageText.put("ko",   ResourcesHelper.getResourcesByLocale(context, "ko", null).getString(R.string.risk_otp_text));
    apiLanguageText.put("th",   ResourcesHelper.getResourcesByLocale(context, "th", null).getString(R.string.risk_otp_text));
    apiLanguageText.put("vn",   ResourcesHelper.getResourcesByLocale(context, "vn", null).getString(R.string.risk_otp_text));
    apiLanguageText.put("id",   ResourcesHelper.getResourcesByLocale(context, "id", null).getString(R.string.risk_otp_text));

    // 言語毎のパラメータ生成処理
    Map<String, Map<String, String>> overrideDisplayTexts = new HashMap<>();

    for (Map.Entry<String,String> entry : apiLanguageText.entrySet()) {

      // SDK側の言語キーに変換する(vn -> vi)
      String key;
      // Because the lookup below uses the converted key, a caller override for Vietnamese must be
      // keyed "vi", not "vn".
      if (entry.getKey().equals("vn")) {
        key = "vi";
      } else {
        key = entry.getKey();
      }
      String valur = entry.getValue();

      // For example, passing {"ja": "X"} gives "ja" both the risk and login texts, while "en" gets
      // only its risk text.
      String overrideTopText = dataScreenOverrideDisplayTexts.get(key);

      // temporary dataScreenOverrideTexts create for each lang.
      Map<String, String> dataScreenOverrideTexts = new HashMap<>();
      {
        String target, value;
        {
          target = OPERATION_RISK_SETTING;
          value = valur;
          dataScreenOverrideTexts.put(target, value);
        }
        if (overrideTopText != null) {
          target = OPERATION_LOGIN_SETTING;
          value = overrideTopText;
          dataScreenOverrideTexts.put(target, value);
        }
      }

      // Every one of the nine languages gets an entry, whether or not the caller supplied an
      // override.
      overrideDisplayTexts.put(key,dataScreenOverrideTexts);
    }

    Logger.d("overrideDisplayTexts: " + overrideDisplayTexts);
    return overrideDisplayTexts;
  }

  // app言語設定のpersistence値からapi対応言語を取得
  private JALanguage getLang() {
    // Maps the persisted app language to the SDK language. "en", a missing value and unknown codes
    // all map to DEFAULT.
    final Persistence pp = Persistence.getInstance();
    // Either the Val wrapper or its contained string can be null, and both cases fall back to
    // DEFAULT.
    final Val<String> lang = pp.getInputWorldwideSetting().appLanguage;

    if (lang == null) {
      return JALanguage.DEFAULT;
    }
    final String langStr = lang.get();

    if (langStr == null) {return JALanguage.DEFAULT;}
    switch (langStr) {
      case "ja":   return JALanguage.JA;
      case "en":   return  JALanguage.DEFAULT;
      case "zhcn": return  JALanguage.ZHCN;
      case "zhhk": return  JALanguage.ZHHK;
      case "zhtw": return  JALanguage.ZHTW;
      case "ko":   return  JALanguage.KO;
      case "th":   return  JALanguage.TH;
      case "vn":   return  JALanguage.VI;
      case "id":   return  JALanguage.ID;
      default: return JALanguage.DEFAULT;
    }
  }

  /**
   * Convenience overload that logs the map without a description label.
   */
  private void outputDebugLogWithJsonFormat(@NonNull Map<String, Object> responseMap) {
    outputDebugLogWithJsonFormat(responseMap, null);
  }

  private void outputDebugLogWithJsonFormat(@NonNull Map<String, Object> responseMap,
                                            @Nullable String description) {

    // serializeNulls keeps null code, state and cookie values visible in the debug output, and
    // pretty printing spreads the JSON over several lines.
    final Gson gson = new GsonBuilder().serializeNulls().setPrettyPrinting().create();

    // The line-separator prefix starts the JSON on its own line in the log.
    final String paramsLabel = System.getProperty("line.separator");
    if (description != null) {
      Logger.d(paramsLabel + description + ": " + gson.toJson(responseMap));
    } else {
      Logger.d(paramsLabel + gson.toJson(responseMap));
    }
  }
}
