/*
 * Throwable carrying an error code, optional message and extra details.
 */
package unnamed

class MetadataError(
    val code: String,
    override val message: String? = null,
    val details: Any? = null,
) : Throwable()
