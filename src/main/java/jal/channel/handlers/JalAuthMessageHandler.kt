/*
 * Answers one Flutter message-channel call per instance, choosing the branch by handlerType. Types
 * 2, 3, 7, 8 and 9 answer at once. They read the first list element, work against
 * JalAuthController.shared and start its SDK with JalAuthPlugin.mainActivity when none exists yet,
 * then reply with a list or with wrapJalAuthError's result. Types 4, 5 and 6 reply later. They
 * store a completion callback that wraps the reply in the shared controller, then start
 * JalAuthActivity. The shared controller and the main activity are the only state that the
 * branches share.
 */
package jal.channel.handlers

import android.content.Intent
import com.accenture.flutter_jal_auth.BackgroundAuthorization
import com.accenture.flutter_jal_auth.InteractiveAuthorization
import com.accenture.flutter_jal_auth.JalAuthActivity
import com.accenture.flutter_jal_auth.JalAuthController
import com.accenture.flutter_jal_auth.JalAuthController.Companion.toFlutterError
import com.accenture.flutter_jal_auth.JalAuthPlugin
import com.accenture.flutter_jal_auth.Logout
import com.accenture.flutter_jal_auth.OnceReply
import io.flutter.plugin.common.BasicMessageChannel
import jp.co.norvolin.jalloginapp.JalAuthenticationClient
import jp.co.norvolin.jalloginapp.enums.JALoginPattern
import unnamed.InitializeSettingRequest
import unnamed.JalAuthReply
import unnamed.RequestAuthorizationRequest
import unnamed.wrapJalAuthError
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The flutter_jal_auth FlutterJalAuthApi channels other than getLoginPattern: handler types 2 to 9
 * of the R8-merged [JalMethodHandler], moved out. handlerType, fixed per channel, decides which
 * call an instance answers. The message is a List of positional arguments; a successful
 * synchronous reply is always a one-element list.
 */
class JalAuthMessageHandler(plugin: JalAuthPlugin, private val handlerType: Int) : BasicMessageChannel.MessageHandler<Any?> {

    override fun onMessage(message: Any?, reply: BasicMessageChannel.Reply<Any?>) {
        // A handlerType outside 2 to 9 matches no branch, so that message gets no reply at all.
        when (handlerType) {
            2 -> {
                // The cast sits outside the try, so a message of another shape throws out of
                // onMessage instead of being answered through wrapJalAuthError.
                val initializeSettingRequest =
                    (message as List<*>)[0] as InitializeSettingRequest
                reply.reply(
                    try {
                        val controller: JalAuthController = JalAuthController.shared
                        // Only stores the request on the shared controller and replies at once;
                        // the SDK is not started here.
                        controller.config = initializeSettingRequest
                        listOf(null)
                    } catch (e: Throwable) {
                        wrapJalAuthError(e)
                    }
                )
            }

            3 -> {
                val setLoginActionRequest =
                    (message as List<*>)[0] as Map<String, Map<String, String>>
                reply.reply(
                    try {
                        val controller: JalAuthController = JalAuthController.shared
                        val mainActivity = JalAuthPlugin.mainActivity
                        try {
                            if (controller.sdk == null) {
                                // The SDK is created on first use with the main activity, so any
                                // of types 3, 7, 8 or 9 may be the call that starts it.
                                controller.startSdk(mainActivity, false)
                            }
                            val sdk: JalAuthenticationClient? =
                                controller.sdk
                            // If the SDK is still null after startSdk, the settings are dropped
                            // and the caller still gets a success reply.
                            if (sdk != null) {
                                sdk.setActionSettings(
                                    setLoginActionRequest
                                )
                            }
                        } catch (e: Throwable) {
                            // Errors are converted by toFlutterError first and then reach the
                            // outer catch, so wrapJalAuthError receives the converted error rather
                            // than the raw one.
                            throw e.toFlutterError()
                        }
                        listOf(null)
                    } catch (e: Throwable) {
                        wrapJalAuthError(e)
                    }
                )
            }

            4 -> {
                val authorizationRequest =
                    (message as List<*>)[0] as RequestAuthorizationRequest
                // No reply is sent in this branch. The reply is stored inside the
                // controller's completionCallback, so the reply depends on that callback being
                // run. The assignment also replaces any callback left by an earlier request. It is
                // set before the activity starts so it is already in place when the activity
                // begins.
                JalAuthController.shared.completionCallback = InteractiveAuthorization(
                    authorizationRequest, OnceReply(
                        AtomicBoolean(false), JalAuthReply(reply)
                    )
                )
                val intent = Intent(JalAuthPlugin.mainActivity.applicationContext, JalAuthActivity::class.java)
                // Request code 0. Types 5 and 6 launch the same JalAuthActivity with codes 1 and
                // 2, and they differ from this branch only in the callback they store.
                JalAuthPlugin.mainActivity.startActivityForResult(intent, 0)
            }

            5 -> {
                val authorizationRequest = (message as List<*>)[0] as RequestAuthorizationRequest
                // Unlike type 4, the reply is not wrapped in OnceReply. Nothing is replied here
                // either: the callback holds the reply until the activity flow ends.
                JalAuthController.shared.completionCallback = BackgroundAuthorization(
                    authorizationRequest, JalAuthReply(reply)
                )
                val intent = Intent(JalAuthPlugin.mainActivity.applicationContext, JalAuthActivity::class.java)
                JalAuthPlugin.mainActivity.startActivityForResult(intent, 1)
            }

            6 -> {
                // Unlike type 7, null is allowed here and is passed on to Logout as
                // null.
                val lang = (message as List<*>)[0].let { if (it is Int) it.toLong() else it as Long? }
                JalAuthController.shared.completionCallback = Logout(
                    lang, JalAuthReply(reply)
                )
                val intent = Intent(JalAuthPlugin.mainActivity.applicationContext, JalAuthActivity::class.java)
                JalAuthPlugin.mainActivity.startActivityForResult(intent, 2)
            }

            7 -> {
                // The codec may deliver a small integer as an Int, so it is widened to Long. A
                // null here fails the cast before the try, unlike in type 6.
                val patternNumber = (message as List<*>)[0].let { if (it is Int) it.toLong() else it as Long }
                reply.reply(
                    try {
                        val controller: JalAuthController = JalAuthController.shared
                        val mainActivity = JalAuthPlugin.mainActivity
                        try {
                            if (controller.sdk == null) {
                                controller.startSdk(mainActivity, false)
                            }
                            val loginPattern: JALoginPattern =
                                JALoginPattern.values()[patternNumber.toInt() - 1]
                            val sdk: JalAuthenticationClient? =
                                controller.sdk
                            if (sdk != null) {
                                sdk.setLoginPattern(loginPattern)
                            }
                        } catch (e: Throwable) {
                            throw e.toFlutterError()
                        }
                        listOf(null)
                    } catch (e: Throwable) {
                        wrapJalAuthError(e)
                    }
                )
            }

            8 -> {
                val plainText = (message as List<*>)[0] as String
                reply.reply(
                    try {
                        val controller: JalAuthController = JalAuthController.shared
                        val mainActivity = JalAuthPlugin.mainActivity
                        val encryptedText: String? = try {
                            if (controller.sdk == null) {
                                controller.startSdk(mainActivity, false)
                            }
                            val sdk: JalAuthenticationClient? =
                                controller.sdk
                            if (sdk != null) {
                                // A null from encryptMessage and a missing SDK are both replied as
                                // an empty string.
                                sdk.encryptMessage(plainText) ?: ""
                            } else {
                                ""
                            }
                        } catch (e: Throwable) {
                            throw e.toFlutterError()
                        }
                        listOf(encryptedText)
                    } catch (e: Throwable) {
                        wrapJalAuthError(e)
                    }
                )
            }

            9 -> {
                val encryptedText = (message as List<*>)[0] as String
                reply.reply(
                    try {
                        val controller: JalAuthController = JalAuthController.shared
                        val mainActivity = JalAuthPlugin.mainActivity
                        val decryptedText: String? = try {
                            if (controller.sdk == null) {
                                controller.startSdk(mainActivity, false)
                            }
                            val sdk: JalAuthenticationClient? =
                                controller.sdk
                            // Unlike type 8, a null from decryptMessage is not replaced, so the
                            // reply can be a list holding null. Only a missing SDK yields an empty
                            // string.
                            if (sdk != null) sdk.decryptMessage(encryptedText) else ""
                        } catch (e: Throwable) {
                            throw e.toFlutterError()
                        }
                        listOf(decryptedText)
                    } catch (e: Throwable) {
                        wrapJalAuthError(e)
                    }
                )
            }
        }
    }
}
