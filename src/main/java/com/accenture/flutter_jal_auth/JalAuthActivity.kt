package com.accenture.flutter_jal_auth

import android.os.Bundle
import androidx.activity.ComponentActivity
import jp.co.norvolin.jalloginapp.callback.JARequestAuthorizationCompletion
import jp.co.norvolin.jalloginapp.callback.JARequestLogoutCompletion
import jp.co.norvolin.jalloginapp.data.Cookie
import unnamed.RequestAuthorizationPlatformResponse
import unnamed.RequestLogoutPlatformResponse

/**
 * Started for result by the plugin for each login SDK flow: it starts the SDK with its own result
 * launchers, so the completion the call stored runs and opens the SDK's login or logout screen;
 * the screen's result comes back here as a platform response for the controller's callback, which
 * finishes this activity and answers Dart. responseType: 0 completed, 1 error, 2 URL link, 3 cancelled.
 */
class JalAuthActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val controller = JalAuthController.shared
        val authorized = { response: RequestAuthorizationPlatformResponse -> controller.authCallback?.invoke(response) }
        controller.googleSignIn = object : JARequestAuthorizationCompletion {
            override fun onCompleteAuthorization(code: String?, state: String?, cookies: Map<String, Cookie>?) {
                authorized(RequestAuthorizationPlatformResponse(0, code, state, cookies?.toFlutterCookies()))
            }

            override fun onErrorAuthorization(code: String?, description: String?, state: String?) {
                authorized(RequestAuthorizationPlatformResponse(1, state = state, code = code, description = description))
            }

            override fun onClickUrlLink(url: String?) {
                authorized(RequestAuthorizationPlatformResponse(2, url = url))
            }

            override fun onCancelAuthorization() {
                authorized(RequestAuthorizationPlatformResponse(3))
            }
        }
        controller.eventListener = object : JARequestLogoutCompletion {
            override fun onCompleteLogout(cookies: Map<String, Cookie>?) {
                controller.loginCallback?.invoke(RequestLogoutPlatformResponse(cookies?.toFlutterCookies(), null, null))
            }

            override fun onErrorLogout(code: String?, description: String?) {
                controller.loginCallback?.invoke(RequestLogoutPlatformResponse(null, code, description))
            }
        }
        controller.startSdk(this, true)
    }
}
