package com.ts.coresdk.logger.network

import androidx.annotation.Keep

/**
 * Data modal for log save to server
 * @param category - Log category
 * @param className - Class name
 * @param text - Log data
 * @param severity - Log Level
 * @param methodName - Method Name
 */
@Keep
data class ServerLogEntry(
    val severity: Int,
    val text: String,
    val category: String,
    val className: String,
    val methodName: String
)
