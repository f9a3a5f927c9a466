/*
 * Implementers supply the four handlers, and the default onActivityResult decodes the login
 * screen's result and calls exactly one of them.
 */
package jp.co.norvolin.jalloginapp.callback;

import android.app.Activity;
import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import java.util.Map;

import jp.co.norvolin.jalloginapp.data.AuthResultData;
import jp.co.norvolin.jalloginapp.data.Cookie;

/**
 * 認証要求コンプリーションハンドラ. Registered for the login screen's result; the screen returns
 * an AuthResultData under "RequestAuthorizationKey", or RESULT_CANCELED without data.
 */
public interface JARequestAuthorizationCompletion extends ActivityResultCallback<ActivityResult> {

    void onCompleteAuthorization(String code, String state, Map<String, Cookie> cookies);

    void onErrorAuthorization(String code, String description, String state);

    void onCancelAuthorization();

    void onClickUrlLink(String url);

    @Override
    default void onActivityResult(ActivityResult result) {
        Intent data = result.getData();
        AuthResultData authResult = null;
        // Only RESULT_OK with an intent is read; any other result code leaves authResult null.
        if (result.getResultCode() == Activity.RESULT_OK && data != null) {
            authResult = (AuthResultData) data.getSerializableExtra("RequestAuthorizationKey");
        }
        // A missing or null extra is treated as a cancel, not an error.
        if (authResult == null) {
            onCancelAuthorization();
            return;
        }
        // eventNum is 0 when it was never set, because the int field defaults to 0. Such a result
        // falls to default and cancels.
        switch (authResult.getEventNum()) {
            case 1:
                onCompleteAuthorization(authResult.getCode(), authResult.getState(), authResult.getCookies());
                break;
            case 2:
                onErrorAuthorization(authResult.getCode(), authResult.getDescription(), authResult.getState());
                break;
            case 3:
                // Event 3 uses only the url; code, state and cookies are ignored.
                onClickUrlLink(authResult.getUrl());
                break;
            default:
                onCancelAuthorization();
                break;
        }
    }
}
