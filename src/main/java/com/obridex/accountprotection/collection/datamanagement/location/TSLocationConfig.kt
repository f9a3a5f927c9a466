/*
 * Wraps one TSLocationCollectionMode choosing how, or whether, location is collected.
 */
package com.obridex.accountprotection.collection.datamanagement.location

import androidx.annotation.Keep

@Keep
data class TSLocationConfig(
    val mode: TSLocationCollectionMode
)
