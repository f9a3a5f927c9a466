/*
 * Carries a required device ID plus a nullable action token, session token and user ID.
 */
package com.obridex.accountprotection.collection.configuration.providers.models

import androidx.annotation.Keep

@Keep
internal data class TSRiskActionEventResponse(
    val deviceId: String,
    val actionToken: String?,
    val sessionToken: String?,
    val userId: String?,
)
