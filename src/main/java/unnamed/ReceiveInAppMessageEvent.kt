/*
 * Holds one received in-app message: id, title and untyped URL list.
 */
package unnamed

data class ReceiveInAppMessageEvent(
    val messageId: String,
    val title: String,
    val urlList: List<*>
)
