package com.accenture.flutter_jal_auth

import jp.co.norvolin.jalloginapp.enums.JALanguage
import jp.co.norvolin.jalloginapp.exception.JalAuthenticationException
import unnamed.AuthorizationPlatformResponse
import unnamed.AuthorizationRequest

import java.text.SimpleDateFormat

/**
 * Calls callback once, with status 0 on success or 1 on JalAuthenticationException. Any other
 * failure, including an unset sdk, is rethrown via toFlutterError and callback is not called.
 */
internal fun JalAuthController.fetchCookies(
    request: AuthorizationRequest,
    lang: JALanguage,
    callback: (AuthorizationPlatformResponse) -> Unit
) {
    try {
        val result = sdk?.requestAuthorizationForBackground(
            brandId = request.brandId,
            clientId = request.clientId,
            callbackUrl = request.callbackUrl,
            updateTypeEnum = request.acrValues.toByte(),
            prompt = request.prompt,
            uiLocales = request.uiLocales,
            language = lang,
            defaultEmail = request.defaultEmail
        )!!
        // cookie
        val cookieMap = mutableMapOf<String?, Map<String?, Any?>>()
        for ((key, value) in result.cookies) {
            // Expiry is formatted in the device's default time zone with an offset such as +0900.
            // A cookie without an expiry keeps null.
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
        callback(
            AuthorizationPlatformResponse(
                0L,
                result.authCode,
                result.state,
                cookieMap,
                null,
                null,
            )
        )
    } catch (e: JalAuthenticationException) {
        callback(
            AuthorizationPlatformResponse(
                1L,
                null,
                null,
                null,
                e.code,
                e.description,
            )
        )
    } catch (e: Throwable) {
        throw toFlutterError(e)
    }
}
