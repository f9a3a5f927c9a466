package app.process

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Process
import report.ProcessInfo
import report.ProcessInfoBuilder
import report.ProcessInfoValue

/**
 * Utility object for inspecting the current processes in our app.
 */
object ProcessInspector {
    /**
     * Retrieves a list of Android processes our app is currently running.
     * Returns an empty list if no app processes are running.
     */
    @JvmStatic
    fun getAppProcesses(context: Context): ArrayList<ProcessInfo> {
        val myUid = context.applicationInfo.uid
        val mainProcessName = context.applicationInfo.processName
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager

        // Getting a filtered list of processes just for our UID.
        val filteredProcessInfos = am?.runningAppProcesses?.filterNotNull()?.filter { process ->
            process.uid == myUid
        } ?: listOf()

        val appProcesses = ArrayList<ProcessInfo>()
        filteredProcessInfos.forEach { process ->
            val builder = ProcessInfoBuilder()
            // A single process with a null name throws and discards the whole list, not just that
            // entry.
            val processName = process.processName ?: throw NullPointerException("Null processName")
            builder.processName = processName
            builder.pid = process.pid
            // Bits 1, 2 and 4 of setFlags are set after pid, importance and isDefaultProcess
            // respectively, giving 7 once all three are assigned.
            builder.setFlags = (builder.setFlags.toInt() or 1).toByte()
            builder.importance = process.importance
            builder.setFlags = (builder.setFlags.toInt() or 2).toByte()
            builder.isDefaultProcess = processName == mainProcessName
            builder.setFlags = (builder.setFlags.toInt() or 4).toByte()

            appProcesses.add(builder.build())
        }

        return appProcesses
    }

    /**
     * Get the current Android process object corresponding to the executing thread.
     */
    fun getCurrentProcess(context: Context): ProcessInfo {
        val currentPid = Process.myPid()
        return getAppProcesses(context)
            .firstOrNull { process -> (process as ProcessInfoValue).pid == currentPid } ?: run {
            val builder = ProcessInfoBuilder()
            builder.processName = getCurrentProcessName()
            builder.pid = currentPid
            builder.setFlags = (builder.setFlags.toInt() or 1).toByte()
            // Importance and the default-process flag are not looked up here; they are fixed at 0
            // and false.
            builder.importance = 0
            builder.isDefaultProcess = false
            // Sets the same bits as the main path, so the flag byte is 7 either way.
            builder.setFlags = (builder.setFlags.toInt() or 2 or 4).toByte()
            builder.build()
        }
    }

    private fun getCurrentProcessName(): String {
        // Above TIRAMISU (API 33) the Process API is used; older levels use
        // Application.getProcessName(), with a null name becoming "".
        return if (Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU) {
            Process.myProcessName()
        } else {
            Application.getProcessName() ?: ""
        }
    }
}
