/*
 * Holds a required parallel-request limit and an optional name, passed on through
 * TSNetworkManager.
 */
package com.ts.coresdk

import androidx.annotation.Keep

@Keep
data class RetrofitDispatcherConfig(
    val maxParallelRequest: Int,
    val name: String? = null
)
