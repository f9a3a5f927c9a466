/*
 * Immutable value holding everything needed to initialize the SDK: app and account identifiers,
 * access token, service URL, sender id and on/off feature flags.
 */
package unnamed

data class InitializeSdkRequest(
  val appId: String,
  val accessToken: String,
  val marketingCloudServiceUrl: String,
  val mId: String,
  val locationEnabled: Boolean,
  val inboxEnabled: Boolean,
  val analyticsEnabled: Boolean,
  val piAnalyticsEnabled: Boolean,
  val delayRegistrationUntilContactKeyIsSetEnabled: Boolean,
  val androidProximityEnabled: Boolean,
  val androidSenderId: String,
  val applicationControlsBadging: Boolean
)
