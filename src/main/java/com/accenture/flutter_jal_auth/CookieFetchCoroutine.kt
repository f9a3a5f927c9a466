/*
 * Runs a background authorization through the controller's SDK and reports the outcome to the
 * callback. Status 0 carries code, state and cookies, and status 1 carries the authentication
 * error's code and description. Any other throwable is rethrown as the Flutter error without
 * calling the callback.
 */
package com.accenture.flutter_jal_auth

import com.accenture.flutter_jal_auth.JalAuthController.Companion.toFlutterError
import jp.co.norvolin.jalloginapp.enums.JALanguage
import jp.co.norvolin.jalloginapp.exception.JalAuthenticationException
import jp.co.norvolin.jalloginapp.data.Cookie
import unnamed.RequestAuthorizationPlatformResponse
import unnamed.RequestAuthorizationRequest

import java.text.SimpleDateFormat

internal fun JalAuthController.fetchCookies(
    request: RequestAuthorizationRequest,
    lang: JALanguage?,
    callback: (RequestAuthorizationPlatformResponse) -> Unit
) {
    try {
        // If sdk is null, !! throws, and the Throwable branch rethrows that converted.
        val result = sdk?.requestAuthorizationForBackground(
            request.scope,
            request.clientId,
            request.state,
            request.acrValues.toByte(),
            request.codeChallenge,
            request.codeChallengeMethod,
            lang,
            request.skipBiometricAuth
        )!!
        // cookie
        val cookieMap = result.cookies.toFlutterCookies()
        callback(
            RequestAuthorizationPlatformResponse(
                0L,
                result.code,
                result.state,
                cookieMap,
                null,
                null,
            )
        )
    } catch (e: JalAuthenticationException) {
        callback(
            RequestAuthorizationPlatformResponse(
                1L,
                null,
                null,
                null,
                e.code,
                e.description,
            )
        )
    } catch (e: Throwable) {
        // Propagates to the caller; the callback is not invoked for these failures.
        throw e.toFlutterError()
    }
}

/** The SDK's cookies as the platform responses carry them: name -> value, expires, path, domain, secure. */
internal fun Map<String, Cookie>.toFlutterCookies(): Map<String?, Map<String?, Any?>> {
    // Keyed by the SDK's cookie names; each value map has the five fields listed above.
    val cookieMap = mutableMapOf<String?, Map<String?, Any?>>()
    for ((key, value) in this) {
        // A null expiry stays null. Otherwise the pattern's Z writes the offset without a colon,
        // for example +0900, in the device's default time zone.
        val formattedExpires =
            value.expires?.let { SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").format(it) }
        cookieMap[key] = mapOf(
            "value" to value.value,
            "expires" to formattedExpires,
            "path" to value.path,
            "domain" to value.domain,
            "secure" to value.isSecure
        )
    }
    return cookieMap
}
