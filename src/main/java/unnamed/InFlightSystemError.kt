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
}
