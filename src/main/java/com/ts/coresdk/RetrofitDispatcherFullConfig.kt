/*
 * Optional dispatcher settings, each defaulting to null so callers set only what they need;
 * TSNetworkManager hands the whole object to NetworkController.createFromFullConfig.
 */
package com.ts.coresdk

import androidx.annotation.Keep

@Keep
data class RetrofitDispatcherFullConfig(
    val maxParallelRequest: Int? = null,
    val name: String? = null,
    val retryCount: Int? = null,
    val connectionTimeoutInSeconds: Long? = null,
    val forbiddenUrls: List<String>? = null,
    val gzipEnabled: Boolean? = null,
    val additionalHeaders: Map<String, String>? = null
)
