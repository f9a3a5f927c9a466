/*
 * Reschedules the dispatcher's timer. It first runs the sync check for the module, then stores the
 * new priority and timeout on the dispatcher and schedules the timer with that delay.
 * AddModuleDataCoroutine reuses the stored timeout when the timer is uninitialized.
 */
package com.ts.coresdk.controllers

import com.google.android.gms.internal.firebase_auth_api.g_2
import com.ts.coresdk.ITSModuleInfo
import com.ts.coresdk.TSLog
import kotlinx.coroutines.CoroutineScope

class ScheduleTaskCoroutine(private val controller: LogDispatcher, private val priority: Int, private val delay: Long, private val info : ITSModuleInfo, ) {
    suspend fun invokeWith(scope: CoroutineScope) {
            try {
                controller.run {
                    LogDispatcher.syncIfNeeded(this, info)
                    currentPriority = priority
                    currentTimeout = delay
                    timer.scheduleTask(delay, g_2(this, 10, info, false))
                }
            } catch (ex: Throwable) {
                ex.message?.let {
                    TSLog.e(controller.tag, info, message = it, throwable = ex)
                }
            }
        }
    }
