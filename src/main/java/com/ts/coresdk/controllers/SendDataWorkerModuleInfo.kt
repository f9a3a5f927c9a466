/*
 * Immutable settings: logger flag, ignored endpoints, tenant and version.
 */
package com.ts.coresdk.controllers

data class SendDataWorkerModuleInfo(
    val subSystem: String,
    val isLoggerEnabled: Boolean,
    val endpointIgnoreList: List<String>?,
    val tenantID: String, val version: String)
