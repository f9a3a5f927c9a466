// Stand-in for the Salesforce Marketing Cloud SDK's inbox (com.salesforce.marketingcloud.messages.inbox;
// marketingcloudsdk, not served). No Marketing Cloud server is reachable, so a refresh reports failure and
// the inbox holds only what this process put in it.
package com.salesforce.marketingcloud.messages.inbox

import java.util.Date

class InboxMessage(
    private val id: String,
    private val subject: String?,
    private val customKeys: Map<String, String>?,
    private val sendDateUtc: Date?,
    internal var read: Boolean = false,
    internal var deleted: Boolean = false,
) {
    fun id() = id
    fun subject() = subject
    fun customKeys() = customKeys
    fun sendDateUtc() = sendDateUtc
    fun read() = read
    fun deleted() = deleted
}

class InboxMessageManager internal constructor() {
    fun interface InboxRefreshListener {
        fun onRefreshComplete(successful: Boolean)
    }

    fun interface InboxResponseListener {
        fun onInboxMessagesChanged(messages: List<InboxMessage>)
    }

    private val messages = ArrayList<InboxMessage>()
    private val listeners = ArrayList<InboxResponseListener>()

    fun registerInboxResponseListener(listener: InboxResponseListener) {
        listeners.add(listener)
    }

    private fun changed() = listeners.forEach { it.onInboxMessagesChanged(getMessages()) }

    fun refreshInbox(listener: InboxRefreshListener) {
        listener.onRefreshComplete(false)
    }

    fun getMessages(): List<InboxMessage> = messages.filter { !it.deleted }

    fun getReadMessages() = getMessages().filter { it.read }
    fun getUnreadMessages() = getMessages().filter { !it.read }
    fun getDeletedMessages() = messages.filter { it.deleted }
    fun getMessageCount() = getMessages().size
    fun getReadMessageCount() = getReadMessages().size
    fun getUnreadMessageCount() = getUnreadMessages().size
    fun getDeletedMessageCount() = getDeletedMessages().size

    fun setMessageRead(id: String) {
        messages.filter { it.id() == id }.forEach { it.read = true }
        changed()
    }

    fun deleteMessage(id: String) {
        messages.filter { it.id() == id }.forEach { it.deleted = true }
        changed()
    }

    fun markAllMessagesRead() {
        getMessages().forEach { it.read = true }
        changed()
    }

    fun markAllMessagesDeleted() {
        messages.forEach { it.deleted = true }
        changed()
    }
}
