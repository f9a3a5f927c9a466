/*
 * Holds a nullable session token and user ID together.
 */
package unnamed

internal data class TSUserDetails(
    val sessionToken: String?,
    val userID: String?
)
