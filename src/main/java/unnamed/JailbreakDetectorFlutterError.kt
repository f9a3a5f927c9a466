package unnamed

class JailbreakDetectorFlutterError : Throwable {
  /**
   * Types of Flutter Errors for the Jailbreak Detection plugin
   */
  val code: String
  /**
   * This overrides Throwable's message, because super() is called without the value passed here.
   */
  override val message: String?
  val details: Any?

  constructor(code: String, message: String? = null, details: Any? = null) : super() {
    this.code = code
    this.message = message
    this.details = details
  }
}
