package com.accenture.flutter_jal_auth

import com.accenture.flutter_jal_auth.JalAuthController.Companion.toFlutterError
import jp.co.norvolin.jalloginapp.enums.JAAuthSdkDesign
import jp.co.norvolin.jalloginapp.enums.JALanguage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.RequestAuthorizationRequest
import java.util.concurrent.atomic.AtomicBoolean

/*
 * The completions a FlutterJalAuthApi call leaves in JalAuthController.completionCallback: JalAuthActivity
 * starts the SDK with its result launchers, then the completion runs with null (or the start error)
 * and makes the SDK call. Kinds 4 to 7 of the R8-merged callbacks.CompletionWrapper and kinds 2 to 4
 * of com.accenture.flutter_ifc.CallbackDispatcher, moved out. Language and design numbers are the
 * SDK enums' ordinals.
 */

/** Finishes the JalAuthActivity started with [requestCode], then answers Dart. */
class ActivityReply(private val requestCode: Int, private val reply: (Result<Any?>) -> Unit) : (Result<Any?>) -> Unit {
    override fun invoke(result: Result<Any?>) {
        JalAuthPlugin.mainActivity.finishActivity(requestCode)
        reply(result)
    }
}

/** Passes on only the first result (kind 7). */
class OnceReply(private val replied: AtomicBoolean, private val reply: (Result<Any?>) -> Unit) : (Result<Any?>) -> Unit {
    override fun invoke(result: Result<Any?>) {
        if (replied.compareAndSet(false, true)) reply(result)
    }
}

/** requestAuthorization (kind 6, request code 0): the login screen's result reaches authCallback. */
class InteractiveAuthorization(private val request: RequestAuthorizationRequest, reply: (Result<Any?>) -> Unit) : (Throwable?) -> Unit {
    private val done = ActivityReply(0, reply)

    override fun invoke(error: Throwable?) {
        try {
            if (error != null) throw error
            val controller = JalAuthController.shared
            controller.authCallback = { done(Result.success(it)) }
            controller.sdk!!.requestAuthorization(
                request.scope, request.clientId, request.state, request.acrValues.toByte(), request.codeChallenge,
                request.codeChallengeMethod, request.lang?.let { JALanguage.values()[it.toInt()] },
                JAAuthSdkDesign.values()[request.design.toInt()], request.presetJmbId, request.startupAuth,
                request.skipBiometricAuth
            )
        } catch (e: Throwable) {
            done(Result.failure(e.toFlutterError()))
        }
    }
}

/** requestAuthorizationForBackground (kind 5, request code 1): [fetchCookies] off the main thread. */
class BackgroundAuthorization(private val request: RequestAuthorizationRequest, reply: (Result<Any?>) -> Unit) : (Throwable?) -> Unit {
    private val done = ActivityReply(1, reply)

    override fun invoke(error: Throwable?) {
        if (error != null) return done(Result.failure(error.toFlutterError()))
        CoroutineScope(Dispatchers.IO).launch {
            val result = runCatching {
                var response: Any? = null
                JalAuthController.shared.fetchCookies(request, request.lang?.let { JALanguage.values()[it.toInt()] }) { response = it }
                response
            }
            withContext(Dispatchers.Main) { done(result) }
        }
    }
}

/** requestLogout (kind 4, request code 2) in the given language: the logout screen's result reaches loginCallback. */
class Logout(private val lang: Long?, reply: (Result<Any?>) -> Unit) : (Throwable?) -> Unit {
    private val done = ActivityReply(2, reply)

    override fun invoke(error: Throwable?) {
        try {
            if (error != null) throw error
            val controller = JalAuthController.shared
            controller.loginCallback = { done(Result.success(it)) }
            controller.sdk!!.requestLogout(lang?.let { JALanguage.values()[it.toInt()] })
        } catch (e: Throwable) {
            done(Result.failure(e.toFlutterError()))
        }
    }
}
