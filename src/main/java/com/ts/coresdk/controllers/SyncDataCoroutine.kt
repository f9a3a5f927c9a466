/*
 * Flushes a module's pending data to the server. Under the dataUtility lock it appends the
 * optional new batch, takes and removes the module's stored data, logs it and passes it to
 * sendDataToServer. Holding the lock through the send stops AddModuleDataCoroutine from adding
 * between fetch and send.
 */
package com.ts.coresdk.controllers

import com.ts.coresdk.ITSModuleInfo
import com.ts.coresdk.TSLog
import kotlinx.coroutines.CoroutineScope

class SyncDataCoroutine(
    private val controller: LogDispatcher,
    private val dataList: List<Any>?,
    private val info: ITSModuleInfo,
    private val addModuleInfo: Any?,
) {
    suspend fun invokeWith(scope: CoroutineScope) {
            try {
                controller.run {
                    synchronized(dataUtility) {
                        // A null list only flushes what is already stored.
                        dataList?.let {
                            dataUtility.addData(it, info)
                        }
                        val outData = dataUtility.fetchAndRemove(info)
                        TSLog.d(tag, info, message = "sync data with server for $outData")
                        sendDataToServer(outData, addModuleInfo, info)
                    }
                }
            } catch (ex: Throwable) {
                ex.message?.let {
                    TSLog.e(controller.tag, info, message = it, throwable = ex)
                }
            }
        }
    }
