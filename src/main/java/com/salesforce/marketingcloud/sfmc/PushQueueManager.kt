package com.salesforce.marketingcloud.sfmc

import com.google.firebase.messaging.RemoteMessage
import com.salesforce.marketingcloud.sfmcsdk.SFMCSdk

/**
 * In-memory queue of push messages that are handed to the Marketing Cloud SDK
 * when [processQueue] is called.
 */
object PushQueueManager {

    // Access is guarded by synchronizing on the list itself.
    private val queue: MutableList<RemoteMessage> = mutableListOf()

    /**
     * Adds a push notification to the queue.
     * @param data The RemoteMessage received from FCM.
     */
    fun addPush(data: RemoteMessage) {
        // Callers may add from any thread. The list lock orders adds against processQueue.
        synchronized(queue) {
            queue.add(data)
        }
    }

    /** Hands one push to the SDK's push message manager once its push module is ready. */
    @JvmStatic
    fun dispatchPush(data: RemoteMessage, sdk: SFMCSdk) {
        sdk.mp { it.pushMessageManager.handleMessage(data) }
    }

    /**
     * Hands all queued push notifications to the SDK's push message manager and clears the queue.
     */
    fun processQueue() {
        // Lock the queue while processing to ensure thread safety
        synchronized(queue) {
            // Each message is captured by its own requestSdk callback, so clearing the list below
            // does not drop a handed-off message.
            val messagesToProcess = queue
            messagesToProcess.size

            // Process all queued messages
            messagesToProcess.forEach { data ->
                SFMCSdk.requestSdk { sdk -> dispatchPush(data, sdk) }
            }

            // Clear the queue after processing all messages.
            queue.clear()
        }
    }
}
