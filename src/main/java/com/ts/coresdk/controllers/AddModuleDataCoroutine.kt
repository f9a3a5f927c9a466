/*
 * Adds a batch of module data to the dispatcher's shared store while holding the dataUtility lock,
 * so concurrent adds and syncs don't interleave. Before adding, it records the module once per
 * subsystem name and starts the timer if none is initialized. Afterwards it runs the dispatcher's
 * sync check.
 */
package com.ts.coresdk.controllers

import com.google.android.gms.internal.firebase_auth_api.g_2
import com.ts.coresdk.ITSModuleInfo
import com.ts.coresdk.TSLog
import kotlinx.coroutines.CoroutineScope

class AddModuleDataCoroutine(
    private val controller: LogDispatcher,
    private val info: ITSModuleInfo,
    private val dataList: List<Any>
) {
    suspend fun invokeWith(scope: CoroutineScope) {
        try {
            controller.run {
                synchronized(dataUtility) {
                    // Register the module only once per subsystem
                    durationTaskMap.takeIf { it.isNullOrEmpty() || !it.any {
                        it.subSystemName() == info.subSystemName() } }?.add(info)

                    if (!timer.isInitialized) {
                        // The delay comes from currentTimeout, which ScheduleTaskCoroutine sets.
                        timer.scheduleTask(currentTimeout, g_2(this, 10, info, false))
                    }
                    dataUtility.addData(dataList, info)
                    LogDispatcher.syncIfNeeded(controller, info)
                }
            }
        } catch (ex: Throwable) {
            ex.message?.let { TSLog.e(controller.tag, info, message = it, throwable = ex) }
        }
    }
}
