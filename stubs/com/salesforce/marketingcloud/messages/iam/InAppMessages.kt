// Stand-in for the Salesforce Marketing Cloud SDK's in-app messages (com.salesforce.marketingcloud.messages.iam;
// marketingcloudsdk, not served). No message server is reachable here, so only messages handed to
// the manager in this process can be shown.
package com.salesforce.marketingcloud.messages.iam

class InAppMessage(val id: String, val title: TextField?, val buttons: List<Button>?) {
    class TextField(val text: String)
    class Button(val text: String, val action: String?)
}

class InAppMessageManager internal constructor() {
    interface EventListener {
        fun shouldShowMessage(message: InAppMessage): Boolean
        fun didShowMessage(message: InAppMessage)
        fun didCloseMessage(message: InAppMessage)
    }

    private val messages = LinkedHashMap<String, InAppMessage>()
    private var listener: EventListener? = null

    fun setInAppMessageListener(listener: EventListener?) {
        this.listener = listener
    }

    /** Offers a downloaded message: shown when the listener lets it through. */
    internal fun receive(message: InAppMessage) {
        messages[message.id] = message
        if (listener?.shouldShowMessage(message) != false) {
            listener?.didShowMessage(message)
        }
    }

    fun showMessage(messageId: String) {
        val message = messages[messageId] ?: return
        if (listener?.shouldShowMessage(message) != false) {
            listener?.didShowMessage(message)
        }
    }
}
