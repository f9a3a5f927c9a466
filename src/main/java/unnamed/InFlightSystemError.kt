package unnamed

/**
 * An error with a required string code, plus an optional message and details.
 */
class InFlightSystemError : Throwable {
  val code: String
  override val message: String?
  val details: Any?

  constructor(code: String, message: String? = null, details: Any? = null) : super() {
    this.code = code
    this.message = message
    this.details = details
  }

  companion object {
    /** The error itself when it is one, else one named after the throwable, with its text and cause. */
    fun fromThrowable(throwable: Throwable): InFlightSystemError =
      throwable as? InFlightSystemError ?: InFlightSystemError(
        throwable.javaClass.simpleName, throwable.toString(),
        "Cause: " + throwable.cause + ", Stacktrace: " + android.util.Log.getStackTraceString(throwable))
  }
}
