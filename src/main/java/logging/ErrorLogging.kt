package logging

import android.util.Log

/** Writes a caught error with its stack trace to the device log. */
fun logError(error: Throwable) {
    Log.e("logging", error.toString(), error)
}
