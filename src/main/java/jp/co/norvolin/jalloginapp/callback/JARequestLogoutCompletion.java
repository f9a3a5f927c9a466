/*
 * Turns the logout screen's result into a call to onCompleteLogout or onErrorLogout. Unlike the
 * authorization handler there is no cancel path, so every outcome is one of these two.
 */
package jp.co.norvolin.jalloginapp.callback;

import android.app.Activity;
import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import java.util.Map;

import jp.co.norvolin.jalloginapp.data.AuthResultData;
import jp.co.norvolin.jalloginapp.data.Cookie;
import jp.co.norvolin.jalloginapp.exception.JalAuthenticationException;

/**
 * ログアウト要求コンプリーションハンドラ. The logout screen returns an AuthResultData under
 * "RequestLogoutKey": event 1 with the cleared cookies, event 2 with an error code.
 */
public interface JARequestLogoutCompletion extends ActivityResultCallback<ActivityResult> {

    void onCompleteLogout(Map<String, Cookie> cookies);

    void onErrorLogout(String code, String description);

    @Override
    default void onActivityResult(ActivityResult result) {
        Intent data = result.getData();
        AuthResultData logoutResult = null;
        if (result.getResultCode() == Activity.RESULT_OK && data != null) {
            logoutResult = (AuthResultData) data.getSerializableExtra("RequestLogoutKey");
        }
        // Any eventNum other than 1, including 0 from an unset field, is reported as an error with
        // the stored code and description.
        if (logoutResult != null && logoutResult.getEventNum() == 1) {
            onCompleteLogout(logoutResult.getCookies());
        } else if (logoutResult != null) {
            onErrorLogout(logoutResult.getCode(), logoutResult.getDescription());
        } else {
            // A cancelled screen or a missing extra becomes error code 99, with the message looked
            // up for that code.
            onErrorLogout("99", JalAuthenticationException.getMessageByCode("99"));
        }
    }
}
