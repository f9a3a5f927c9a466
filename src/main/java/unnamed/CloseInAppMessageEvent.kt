/*
 * Immutable record of an in-app message closing, identified by id and name.
 */
package unnamed

data class CloseInAppMessageEvent(
    val messageId: String,
    val messageName: String,
)
