/*
 * Pairs an ignore list with an allow list of screen strings.
 */
package com.obridex.accountprotection.collection.configuration.providers.models

import androidx.annotation.Keep

@Keep
internal data class ScreensConfiguration(
    val screensIgnoreList: List<String>,
    val screensAllowList: List<String>
)
