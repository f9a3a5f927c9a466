/*
 * Throwable carrying a required code, an optional message and untyped details.
 */
package unnamed

class FlutterFelicaError(
    val code: String,
    override val message: String? = null,
    val details: Any? = null
) : Throwable()
