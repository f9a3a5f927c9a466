package jp.co.norvolin.jalloginapp.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import app.http.AppCookie;
import app.http.LoadingFragment;
import jal.login.session.JalLoginSessionManager;
import jal.login.tasks.LoginLogoutTask;
import prefs.LoginStorage;
import util.LoginHttpUtil;

import jp.co.norvolin.jalloginapp.R;
import jp.co.norvolin.jalloginapp.common.JalLoginLogger;
import jp.co.norvolin.jalloginapp.data.AuthResultData;
import jp.co.norvolin.jalloginapp.enums.JALanguage;
import jp.co.norvolin.jalloginapp.enums.JATargetCAEnvironment;
import jp.co.norvolin.jalloginapp.exception.JalAuthenticationException;
import jp.co.norvolin.jalloginapp.network.http.SerialCookie;

/**
 * ログアウト画面. Started by requestLogout with the extras lang, targetCAEnvironment,
 * userAgentAdditionalInfo and logger; shows the loading screen, runs LoginLogoutTask on a sub
 * thread and returns an AuthResultData under "RequestLogoutKey" (event 1 with the cookies left, event
 * 2 with an error code), as JARequestLogoutCompletion reads it.
 */
public class JalLoginLogoutActivity extends AppCompatActivity {

    public Context context;
    public JalLoginLogger logger;
    public JalLoginSessionManager apiClient;
    public ArrayList<SerialCookie> serialCookies;
    public JATargetCAEnvironment targetCaEnvironment;
    public HandlerThread subThread;
    public Handler subHandler;
    public Handler mainHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_main);
        this.context = this;
        Intent intent = this.getIntent();
        JALanguage language = (JALanguage) intent.getSerializableExtra("lang");
        this.targetCaEnvironment = (JATargetCAEnvironment) intent.getSerializableExtra("targetCAEnvironment");
        String userAgentInfo = intent.getStringExtra("userAgentAdditionalInfo");
        this.logger = (JalLoginLogger) intent.getSerializableExtra("logger");
        this.logger.debug("start onCreate");
        this.getSupportFragmentManager().beginTransaction().replace(R.id.activity_main, new LoadingFragment()).commit();

        // The same device ID as the login screen, generated and stored once.
        String deviceId = LoginStorage.getPreference(this.context, "JalLoginDeviceId");
        if (deviceId == null) {
            deviceId = String.valueOf(UUID.randomUUID());
            this.context.getSharedPreferences("JalLoginSharedPref", Context.MODE_PRIVATE).edit().putString("JalLoginDeviceId", deviceId)
                    .apply();
        }
        this.apiClient = new JalLoginSessionManager(this.targetCaEnvironment, language, userAgentInfo, deviceId, this.logger);

        this.mainHandler = new Handler(Looper.getMainLooper());
        this.subThread = new HandlerThread("subThread");
        this.subThread.start();
        this.subHandler = new Handler(this.subThread.getLooper());
        // A re-created screen runs logout as well: the old screen's pending task is dropped with
        // its thread and a running one's result is lost with its cleared handler. The stored
        // session is removed before the server call, so a repeat normally finishes without one.
        this.subHandler.post(new LoginLogoutTask(this, 0));
        this.logger.debug("end onCreate");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.subThread != null) {
            this.subThread.quit();
            this.subThread = null;
        }
        this.subHandler = null;
        this.mainHandler = null;
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * ログアウト完了
     * @param cookies ログアウト後のCookie
     */
    public void finishLogout(List<AppCookie> cookies) {
        this.logger.info("on complete logout.");
        AuthResultData data = new AuthResultData();
        data.setEventNum(1);
        data.setCookies(LoginHttpUtil.createCookieMap(this.targetCaEnvironment, cookies));
        returnResult(data);
    }

    /**
     * エラー返却
     * @param code エラーコード
     * @param desc エラー説明
     */
    public void showError(String code, String desc) {
        this.logger.info("on error.");
        AuthResultData data = new AuthResultData();
        data.setEventNum(2);
        data.setCode(code != null ? code : "99");
        data.setDescription(desc != null ? desc : JalAuthenticationException.getMessageByCode(data.getCode()));
        returnResult(data);
    }

    private void returnResult(AuthResultData data) {
        Intent intent = new Intent();
        intent.putExtra("RequestLogoutKey", data);
        this.setResult(RESULT_OK, intent);
        Handler handler = this.mainHandler;
        if (handler != null) {
            handler.post(new LoginLogoutTask(this, 1));
        }
    }
}
