/*
 * Holds one process-wide controller that builds the authentication SDK client from settings sent
 * from Flutter, and reports the outcome through a callback. Callers set config, completionCallback
 * and, if needed, googleSignIn and eventListener on shared before calling startSdk. startSdk reads
 * them, creates the client through the factory, stores it in sdk and then calls
 * completionCallback. toFlutterError turns any thrown error into the FlutterJalAuthError shape
 * sent back to Dart.
 */
package com.accenture.flutter_jal_auth

import androidx.activity.ComponentActivity
import jp.co.norvolin.jalloginapp.JalAuthenticationClient
import jp.co.norvolin.jalloginapp.JalAuthenticationClientFactory
import jp.co.norvolin.jalloginapp.callback.JARequestAuthorizationCompletion
import jp.co.norvolin.jalloginapp.callback.JARequestLogoutCompletion
import jp.co.norvolin.jalloginapp.enums.JALogLevel
import jp.co.norvolin.jalloginapp.enums.JATargetCAEnvironment
import jp.co.norvolin.jalloginapp.exception.JalAuthenticationException
import jp.co.norvolin.jalloginapp.exception.JalInvalidKeyIdException
import logging.logError
import unnamed.FlutterJalAuthError
import unnamed.InitializeSettingRequest

internal class JalAuthController {
    companion object {
        /**
         * Volatile together with the second null check inside synchronized means the lazy creation
         * in shared produces one instance even when threads race; the field is a public var, so
         * other code can still replace or clear it.
         */
        @Volatile
        var instance: JalAuthController? = null

        val shared: JalAuthController
            get() {
                if (instance == null) {
                    synchronized(this) {
                        if (instance == null) {
                            instance = JalAuthController()
                        }
                    }
                }
                return instance!!
            }

        /**
         * The type number is the ordinal of FlutterJalAuthExceptionType, so reordering that enum
         * changes the numbers Dart receives; JalInvalidKeyIdException carries an empty code and
         * message, and any other error keeps only its message.
         */
        fun Throwable.toFlutterError(): FlutterJalAuthError {
            toString()
            logError(this)
            return when (this) {
                is JalAuthenticationException -> {
                    FlutterJalAuthError(
                        code,
                        message,
                        FlutterJalAuthExceptionType.JalAuthenticationException.ordinal
                    )
                }

                is JalInvalidKeyIdException -> {
                    FlutterJalAuthError(
                        "",
                        "",
                        FlutterJalAuthExceptionType.JalInvalidKeyIdException.ordinal
                    )
                }

                else -> {
                    FlutterJalAuthError(
                        "",
                        message,
                        FlutterJalAuthExceptionType.UnknownException.ordinal
                    )
                }
            }
        }
    }

    var completionCallback: ((Throwable?) -> Unit)? = null
    var config: InitializeSettingRequest? = null
    var sdk: JalAuthenticationClient? = null
    var authCallback: ((Any?) -> Unit)? = null
    var loginCallback: ((Any?) -> Unit)? = null
    /**
     * googleSignIn and eventListener reach the SDK only when startSdk is called with disableLogin
     * true; otherwise null is passed in their place.
     */
    var googleSignIn: JARequestAuthorizationCompletion? = null
    var eventListener: JARequestLogoutCompletion? = null

    fun startSdk(activity: ComponentActivity, disableLogin: Boolean) {
        var targetCAEnvironment: JATargetCAEnvironment = JATargetCAEnvironment.STG
        var isProductionCAMode = false
        var logLevel = JALogLevel.DEFAULT
        var prefix: String? = null
        var additionalInfo: String? = null

        val appContext = activity.applicationContext
        // Without config the defaults above apply. Enum settings arrive as indexes into values():
        // a targetCAEnvironment of 0 picks the first constant. An index past the end throws here,
        // outside the try, so it reaches the caller instead of completionCallback. logLevel is
        // replaced only when it is not null.
        config?.also { config ->
            targetCAEnvironment = JATargetCAEnvironment.values()[config.targetCAEnvironment.toInt()]
            isProductionCAMode = config.isProductionCAMode
            config.logLevel?.also { logLevel = JALogLevel.values()[it.toInt()] }
            prefix = config.logPrefix
            additionalInfo = config.userAgentAdditionalInfo
        }
        try {
            val sdk = JalAuthenticationClientFactory.createInstance(
                isProductionCAMode,
                targetCAEnvironment,
                logLevel,
                prefix,
                additionalInfo,
                if (disableLogin) googleSignIn else null,
                if (disableLogin) eventListener else null,
                activity,
                appContext
            )
            // The client is stored before the success callback runs, so the callback can already
            // use sdk.
            this.sdk = sdk

            completionCallback?.invoke(null)
        } catch (e: Throwable) {
            e.toString()
            logError(e)
            // invoke returns Unit, so the elvis branch runs only when no completionCallback is
            // set, and in that case the error is rethrown to the caller.
            completionCallback?.invoke(e) ?: run { throw e }
            return
        }
    }
}
