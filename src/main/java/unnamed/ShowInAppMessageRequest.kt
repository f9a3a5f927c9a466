/*
 * Request passed to showPendingInAppMessage, carrying only the message id.
 */
package unnamed

data class ShowInAppMessageRequest(val messageId: String)
