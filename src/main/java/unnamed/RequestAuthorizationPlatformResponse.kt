/*
 * Holds a numeric response type plus optional authorization fields, each defaulting to null.
 */
package unnamed

internal data class RequestAuthorizationPlatformResponse(
    val responseType: Long,
    val authCode: String? = null,
    val state: String? = null,
    val cookies: Map<String?, Any?>? = null,
    val code: String? = null,
    val description: String? = null,
    val url: String? = null
)
