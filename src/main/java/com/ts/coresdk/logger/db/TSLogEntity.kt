package com.ts.coresdk.logger.db

import androidx.annotation.Keep

import com.ts.coresdk.db.TSBaseEntity

/**
 * Data Modal for log entities
 * @param severity - Log level
 * @param className - Log class name
 * @param methodName - Log method name
 * @param text - Log text data
 * @param packageName - Package name
 * @param subSystemName - SDK Module name
 * @param timestamp - Timestamp as long
 */
@Keep
data class TSLogEntity(
    val severity: Int,
    val className: String,
    val methodName: String,
    val text: String,
    val packageName: String,
    val subSystemName: String,
    val timestamp: Long
) : TSBaseEntity()
