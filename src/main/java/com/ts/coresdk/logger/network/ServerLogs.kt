package com.ts.coresdk.logger.network

import androidx.annotation.Keep

/**
 * Data modal for list of log Entries to save to server
 * @param logEntries - List of Log Entries
 */
@Keep
data class ServerLogs(val logEntries: List<ServerLogEntry>)
