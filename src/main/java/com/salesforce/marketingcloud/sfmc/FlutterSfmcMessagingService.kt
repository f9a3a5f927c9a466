/*
 * Receives Firebase push messages and tokens and passes them to the marketing SDK's push message
 * manager. A push is handled at once when SdkState says the SDK is initialized. While the app is
 * in the foreground without a ready SDK, the push is queued in PushQueueManager. Otherwise it
 * starts SDK initialization from a stored init request, after which initSdkAndHandle marks the
 * state initialized and handles the push.
 */
package com.salesforce.marketingcloud.sfmc

import android.app.ActivityManager
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.salesforce.marketingcloud.sfmcsdk.SFMCSdk

open class FlutterSfmcMessagingService : FirebaseMessagingService() {

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        remoteMessage.data.toString()
        when {
            // The when checks its branches in order, so the third branch runs only when the SDK is
            // not initialized and the app is not in the foreground.
            SdkState.INSTANCE.isInitialized -> SFMCSdk.requestSdk { handleMessageInSdk(remoteMessage, it) }
            !SdkState.INSTANCE.isInitialized && isAppInForeground() -> PushQueueManager.addPush(remoteMessage)
            // App in background without a ready SDK: initialize it from the stored request, then handle the push
            !SdkState.INSTANCE.isInitialized -> SdkRequestStorage.get(applicationContext)?.let { initData ->
                SfmcManager.getInstance().initializeSdk(
                    applicationContext,
                    initData
                ) { initSdkAndHandle(remoteMessage, it) }
            }
        }
    }

    /**
     * Unlike onMessageReceived, the token is handed over through requestSdk without checking
     * SdkState or queueing.
     */
    override fun onNewToken(token: String) {
        SFMCSdk.requestSdk { sendTokenToSdk(token, it) }
    }

    /**
     * runningAppProcesses can be null; comparing the result with true turns that into false, so a
     * missing process list counts as background.
     */
    private fun isAppInForeground(): Boolean {
        val activityManager = getSystemService(ACTIVITY_SERVICE) as ActivityManager
        return activityManager.runningAppProcesses?.any {
            it.processName == packageName &&
                it.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
        } == true
    }

    companion object {

        fun sendTokenToSdk(token: String, sdk: SFMCSdk) {
            sdk.mp { module ->
                module.pushMessageManager.setPushToken(token)
            }
        }

        @JvmStatic
        fun handleMessageInSdk(remoteMessage: RemoteMessage, sdk: SFMCSdk) {
            sdk.mp { module ->
                module.pushMessageManager.handleMessage(remoteMessage)
            }
        }

        @JvmStatic
        fun handleMessageInSdkFromInit(remoteMessage: RemoteMessage, sdk: SFMCSdk) {
            sdk.mp { module ->
                module.pushMessageManager.handleMessage(remoteMessage)
            }
        }

        /**
         * The state is marked initialized only when handle is true. When handle is false the
         * message is not handled.
         */
        fun initSdkAndHandle(remoteMessage: RemoteMessage, handle: Boolean) {
            // Setting the flag before requesting the SDK means later pushes take the first branch
            // in onMessageReceived instead of starting initialization again.
            if (handle) SdkState.INSTANCE.isInitialized = true
            if (handle) SFMCSdk.requestSdk { handleMessageInSdkFromInit(remoteMessage, it) }
        }
    }
}
