/*
 * Carries the parameters of an authorization request; state, lang, presetJmbId and
 * overrideDisplayTexts are nullable and may be left out.
 */
package unnamed

data class RequestAuthorizationRequest(
    val scope: String,
    val clientId: String,
    val state: String?,
    val acrValues: Long,
    val codeChallenge: String,
    val codeChallengeMethod: String,
    val lang: Long?,
    val design: Long,
    val presetJmbId: String?,
    val startupAuth: Boolean,
    val skipBiometricAuth: Boolean,
    val overrideDisplayTexts: Map<String, String>?
)
