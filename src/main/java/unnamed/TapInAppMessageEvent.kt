/*
 * Immutable record of an in-app message tap: target url, id, name and title.
 */
package unnamed

data class TapInAppMessageEvent(
    val url: String,
    val messageId: String,
    val messageName: String,
    val title: String,
)
