/*
 * Builds a JalAuthenticationClient after checking its arguments and preparing shared SDK state. It
 * installs a logger in LoginUtils and initializes LoginStorage. It then looks up the client ID and
 * base URL for the chosen CA environment and initializes TSAccountProtection with them. Finally it
 * registers activity-result launchers for the supplied callbacks and passes them to the client.
 */
package jp.co.norvolin.jalloginapp;

import android.content.Context;

import androidx.activity.result.ActivityResultCaller;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.obridex.accountprotection.TSAccountProtection;

import jallogin.CAEnvironmentInfo;
import prefs.LoginStorage;

import jp.co.norvolin.jalloginapp.callback.JARequestAuthorizationCompletion;
import jp.co.norvolin.jalloginapp.callback.JARequestLogoutCompletion;
import jp.co.norvolin.jalloginapp.common.JalLoginLogger;
import jp.co.norvolin.jalloginapp.enums.JALogLevel;
import jp.co.norvolin.jalloginapp.enums.JATargetCAEnvironment;
import jp.co.norvolin.jalloginapp.exception.JalAuthenticationException;

/**
 * Jal認証連携用ファクトリクラス
 */
public class JalAuthenticationClientFactory {

    /**
     * [インスタンス生成（Activityのプロパティ初期化後）]
     *
     * @param isProductionCAMode ProductionCA・非ProductionCAフラグ
     * @param targetCAEnvironment 接続先CA環境
     * @param logLevel ログレベル
     * @param logPrefix 認証SDK用ログ接頭辞
     * @param userAgentAdditionalInfo UserAgentに文字列として設定する追加情報
     * @param authorizationCallback 認証要求コンプリーションハンドラ
     * @param logoutCallback ログアウト要求コンプリーションハンドラ
     * @param caller caller
     * @param context Context
     * @throws JalAuthenticationException 認証エラー
     * @return JalAuthenticationClientインスタンス
     */
    public static JalAuthenticationClient createInstance(
        boolean isProductionCAMode,
        JATargetCAEnvironment targetCAEnvironment,
        JALogLevel logLevel,
        String logPrefix,
        String userAgentAdditionalInfo,
        JARequestAuthorizationCompletion authorizationCallback,
        JARequestLogoutCompletion logoutCallback,
        ActivityResultCaller caller,
        Context context
        ) throws JalAuthenticationException {

        JalLoginLogger logger = new JalLoginLogger(logLevel, logPrefix);
        // 共通処理へLoggerを設定
        LoginStorage.logger = logger;
        JalAuthenticationClient client = null;
        try {
            logger.debug("start createInstance");
            logger.debug("  isProductionCAMode="+isProductionCAMode);
            logger.debug("  targetCAEnvironment=" + (targetCAEnvironment != null ? targetCAEnvironment.name() : "(null)"));
            logger.debug("  logLevel=" + (logLevel != null ? logLevel.name() : "(null)"));
            logger.debug("  logPrefix="+logPrefix);
            logger.debug("  userAgentAdditionalInfo="+userAgentAdditionalInfo);
            logger.debug("  authorizationCallback="+(authorizationCallback != null));
            logger.debug("  logoutCallback="+(logoutCallback != null));
            logger.debug("  caller="+(caller != null));
            logger.debug("  context="+(context != null));

            // 各パラメータのチェック
            if (   targetCAEnvironment == null
                    || logLevel == null
                    || context == null
                    ) {
                // Code "1" is thrown for a missing environment, log level or context. The
                // callbacks, caller, prefix and user agent info may be null.
                logger.warn("parameter is null.");
                throw new JalAuthenticationException("1");
            }

            // ProductionCA・非ProductionCAフラグと接続先CA環境が一致するかチェック
            if ((isProductionCAMode
                            && targetCAEnvironment != JATargetCAEnvironment.PRODUCTION)
                    || (!isProductionCAMode
                            && targetCAEnvironment == JATargetCAEnvironment.PRODUCTION)) {
                // The flag and the environment must agree. PRODUCTION is accepted only when
                // isProductionCAMode is true, and every other environment only when it is false. A
                // mismatch gives code "1".
                logger.warn("target ca error.");
                throw new JalAuthenticationException("1");
            }

            LoginStorage.initialize(context);
            logger.debug("uuid:"+LoginStorage.getUuid(context));
            
            // 接続先CA環境HashMapからクライアントID・エンドポイント情報を取得
            String[] giftedInfo = CAEnvironmentInfo.INFO_MAP.get(targetCAEnvironment);
            // The entry is an array with the client ID at index 0 and the base URL at index 1, as
            // the log lines show. An empty array is rejected with code "1".
            if (giftedInfo.length == 0) {
                logger.warn("targetCAEnvironment error.");
                throw new JalAuthenticationException("1");
            }
            logger.debug("clientId: " + giftedInfo[0] );
            // The same two values go to TSAccountProtection.initialize in the order base URL, then
            // client ID.
            logger.debug("baseUrl: " + giftedInfo[1] );

            // TSAccountProtection初期化
            TSAccountProtection.initialize(context, giftedInfo[1], giftedInfo[0]);

            // 認証要求コンプリーションハンドラ登録
            ActivityResultLauncher authorizationLauncher = null;
            // Each launcher is registered only when both its callback and the caller are present.
            // Otherwise it stays null, and the matching request method on the client fails with
            // code "5". registerForActivityResult throws IllegalStateException if the caller is
            // already started, and that exception becomes code "99" here.
            if (authorizationCallback != null && caller != null) {
                authorizationLauncher =
                    caller.registerForActivityResult(
                        new ActivityResultContracts.StartActivityForResult(),
                        authorizationCallback);
            }

            // ログアウト要求コンプリーションハンドラ登録
            ActivityResultLauncher logoutLauncher = null;
            if (logoutCallback != null && caller != null) {
                logoutLauncher =
                    caller.registerForActivityResult(
                        new ActivityResultContracts.StartActivityForResult(),
                        logoutCallback);
            }

            // The client builds its own logger from the same level and prefix instead of reusing
            // this one.
            client = new JalAuthenticationClient(
                    targetCAEnvironment, logLevel, logPrefix, userAgentAdditionalInfo, authorizationLauncher, logoutLauncher, context);
            return client;
        }
        catch (JalAuthenticationException e) {
            throw e;
        }
        catch (Exception e) {
            // Validation codes pass through unchanged via the catch above. Other failures,
            // including those from LoginUtils, TSAccountProtection or launcher registration, are
            // logged and become code "99".
            logger.error(null, e);
            throw new JalAuthenticationException("99");
        }
        finally {
            logger.debug("end createInstance");
        }
    }
}
