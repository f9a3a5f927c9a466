package com.ts.coresdk.logger.network

import androidx.annotation.Keep

/**
 * Modal to save Meta data of log entries
 * @param appId - Application id
 * @param userID - User Id
 * @param osVersion - Android OS Version
 * @param sdkVersion - Sdk Version
 * @param coreVersion - Core Sdk Version
 * @param clientPlatform - Client Platform
 */
@Keep
data class ServerLogsMetaData(
    private val appId: String,
    private val userID: String,
    private val osVersion: Int,
    private val sdkVersion: String,
    private val coreVersion: String,
    private val clientPlatform: String
)
