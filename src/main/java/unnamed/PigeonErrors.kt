package unnamed

import android.util.Log

/**
 * Pigeon's error list for an error that the host API does not define itself:
 * `[class name, text, cause and stack trace]`.
 */
fun wrapUnknownPigeonError(error: Throwable): List<Any?> =
    listOf(error.javaClass.simpleName, error.toString(),
        "Cause: " + error.cause + ", Stacktrace: " + Log.getStackTraceString(error))
