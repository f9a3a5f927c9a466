/*
 * Carries the optional location-events setting that initialize passes to the controller's first
 * initialization.
 */
package com.obridex.accountprotection

import androidx.annotation.Keep

@Keep
data class TSInitSDKConfiguration(val enableLocationEvents: Boolean? = null)
