package com.accenture.flutter_jal_auth

import androidx.activity.ComponentActivity
import app.bridge2.DispatchHandler
import com.accenture.flutter_ifc.CallbackDispatcher
import com.google.android.gms.auth.api.signin.internal.j_2
import core.BlockCipherState
import jp.co.norvolin.jalloginapp.enums.JAAuthSdkDesign
import jp.co.norvolin.jalloginapp.enums.JALanguage
import jp.co.norvolin.jalloginapp.enums.JALogLevel
import jp.co.norvolin.jalloginapp.enums.JATargetCAEnvironment
import jp.co.norvolin.jalloginapp.exception.JalAuthenticationException
import jp.co.norvolin.jalloginapp.exception.JalInvalidKeyIdException
import logging.logError
import login.LoginSessionManager
import unnamed.AuthorizationRequest
import unnamed.FlutterJalAuthError
import unnamed.InitializeSettingRequest

/**
 * Process-wide singleton; obtain it through shared rather than constructing it, so every caller
 * sees the same sdk and callbacks.
 */
internal class AuthController {
    companion object {
        @Volatile
        var instance: AuthController? = null

        val shared: AuthController
            get() {
                if (instance == null) {
                    synchronized(this) {
                        if (instance == null) {
                            instance = AuthController()
                        }
                    }
                }
                return instance!!
            }

        /**
         * The type code is the enum ordinal, so reordering FlutterJalAuthExceptionType changes the
         * numbers the Dart side receives.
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
                    // An invalid key id is reported by type only, with an empty code and message.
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
    var sdk: LoginSessionManager? = null
    var authCallback: CallbackDispatcher? = null
    var loginCallback: CallbackDispatcher? = null
    var googleSignIn: j_2? = null
    var eventListener: DispatchHandler? = null

    fun initialize(request: AuthorizationRequest, callback: CallbackDispatcher) {
        // These index lookups run outside the try, so an out-of-range index throws an
        // ArrayIndexOutOfBoundsException that is not converted to FlutterJalAuthError.
        val language = request.language?.let { JALanguage.values()[it.toInt()] }
        val design = JAAuthSdkDesign.values()[request.design.toInt()]
        authCallback = callback
        // Both this call and initialize are skipped silently while sdk is null, i.e. before
        // startSdk has succeeded.
        request.customParameters?.also { sdk?.setCustomParameters(it) }
        try {
            // authMode is narrowed to a byte, so values above 127 wrap; for example 200 becomes
            // -56.
            sdk?.initialize(
                request.clientId,
                request.redirectUri,
                request.scope,
                request.authMode.toInt().toByte(),
                request.appName,
                request.appVersion,
                language,
                design,
                request.title,
                request.subtitle,
                request.description
            )
        } catch (e: Throwable) {
            throw e.toFlutterError()
        }
    }

    fun startSdk(activity: ComponentActivity, disableLogin: Boolean) {
        // Without a config the session uses STG, non-production CA mode and the DEFAULT log level.
        var targetCAEnvironment: JATargetCAEnvironment = JATargetCAEnvironment.STG
        var isProductionCAMode = false
        var logLevel = JALogLevel.DEFAULT
        var prefix: String? = null
        var additionalInfo: String? = null

        val appContext = activity.applicationContext
        config?.also { config ->
            targetCAEnvironment = JATargetCAEnvironment.values()[config.targetCAEnvironment.toInt()]
            isProductionCAMode = config.isProductionCAMode
            config.logLevel?.also { logLevel = JALogLevel.values()[it.toInt()] }
            prefix = config.logPrefix
            additionalInfo = config.userAgentAdditionalInfo
        }
        try {
            // googleSignIn and eventListener are passed only when disableLogin is true; otherwise
            // null is passed.
            val sdk = BlockCipherState.createSession(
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
            // sdk is stored before the callback runs so the callback can already use it.
            this.sdk = sdk

            completionCallback?.invoke(null)
        } catch (e: Throwable) {
            e.toString()
            logError(e)
            // With a completion callback the error goes only to it; with none it is rethrown to
            // the caller.
            completionCallback?.invoke(e) ?: run { throw e }
            return
        }
    }
}
