// Stand-in for the device_calendar_plus Flutter plugin's Android class (to.bullet.device_calendar_plus_android,
// not served): only its reply step, which answers a method call's result from a finished kotlin.Result.
package to.bullet.device_calendar_plus_android

import io.flutter.plugin.common.MethodChannel
import kotlin.Result

class DeviceCalendarPlusAndroidPlugin {
    companion object {
        @JvmStatic
        fun m(reply: MethodChannel.Result, outcome: Any): Any {
            val result = outcome as Result<*>
            val error = result.exceptionOrNull()
            if (error == null) reply.success(result.getOrNull())
            else reply.error(error.javaClass.simpleName, error.message, null)
            return Unit
        }
    }
}
