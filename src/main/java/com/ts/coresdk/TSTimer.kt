/*
 * Runs one ScheduledTask repeatedly on a java.util.Timer; scheduleTask cancels and replaces any
 * earlier timer, and cancel stops and clears it.
 */
package com.ts.coresdk

import aero.panasonic.inflight.services.ifeservice.DelegatingTimerTask
import androidx.annotation.Keep
import java.util.Timer
import tasks.ScheduledTask

@Keep
class TSTimer {

  private var timer: Timer? = null

  fun scheduleTask(period: Long, delegate: ScheduledTask) {
    timer?.cancel()
    timer = null

    timer = Timer().apply {
      // With period 0 or less nothing is scheduled, yet isInitialized still reports true.
      if (period > 0) {
        schedule(
          DelegatingTimerTask(delegate, 1),
          period, period
        )
      }
    }
  }

  fun isInitialized(): Boolean {
    return timer != null
  }

  fun cancel() {
    try {
      if (timer != null) {
        timer?.cancel()
        timer = null
      }
    } catch (t: Throwable) {
    }
  }

}
