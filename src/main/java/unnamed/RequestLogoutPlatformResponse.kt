/*
 * Holds a logout response: optional cookies map, code and description, all nullable.
 */
package unnamed

data class RequestLogoutPlatformResponse(
    val cookies: Map<String?, Any?>?,
    val code: String?,
    val description: String?
)
