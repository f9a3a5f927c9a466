/*
 * Environment, mode and optional logging and user-agent settings held as immutable data.
 */
package unnamed

data class InitializeSettingRequest(
  val isProductionCAMode: Boolean,
  val targetCAEnvironment: Long,
  val logLevel: Long?,
  val logPrefix: String?,
  val userAgentAdditionalInfo: String?
)
