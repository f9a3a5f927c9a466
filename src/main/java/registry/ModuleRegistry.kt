/*
 * Keeps one registry per application in a weak map, keyed by the application context. Each
 * registry's dispatcher buffers log entries per module subsystem name under one lock.
 * fetchAndRemove then hands a subsystem's whole list over and forgets it, so the next write starts
 * a new list.
 */
package registry

import android.content.Context

import com.ts.coresdk.ITSModuleInfo
import com.ts.coresdk.controllers.TSDataSource
import com.ts.coresdk.logger.db.TSLogEntity

import java.util.WeakHashMap

/**
 * The core SDK's parts kept once per application (package named by TSLogger, its caller):
 * `ModuleRegistry[context]` gives the application's registry, whose dispatcher keeps the log
 * entries each module writes, per subsystem, until they are fetched for sending.
 */
class ModuleRegistry private constructor() {

    val dispatcher = LogDispatcher()

    class LogDispatcher : TSDataSource<TSLogEntity> {
        // Keyed by subSystemName, so modules that report the same subsystem name share one list.
        private val entries = HashMap<String, MutableList<TSLogEntity>>()

        // Forwards to the list overload of addData, so it takes the same lock.
        fun dispatch(logs: List<TSLogEntity>, module: ITSModuleInfo) = addData(logs, module)

        @Synchronized
        override fun addData(data: TSLogEntity, moduleInfo: ITSModuleInfo) {
            // getOrPut creates the list on a subsystem's first entry, so no caller has to register
            // a module first.
            entries.getOrPut(moduleInfo.subSystemName()) { mutableListOf() }.add(data)
        }

        @Synchronized
        override fun addData(data: List<TSLogEntity>, moduleInfo: ITSModuleInfo) {
            entries.getOrPut(moduleInfo.subSystemName()) { mutableListOf() }.addAll(data)
        }

        // An unknown or already fetched subsystem yields an empty list rather than null.
        @Synchronized
        override fun fetchAndRemove(moduleInfo: ITSModuleInfo): List<TSLogEntity> =
            entries.remove(moduleInfo.subSystemName()) ?: emptyList()

        @Synchronized
        override fun size(moduleInfo: ITSModuleInfo): Int = entries[moduleInfo.subSystemName()]?.size ?: 0

        // Only size takes the lock, so the answer can change before the caller acts on it.
        override fun isEmpty(moduleInfo: ITSModuleInfo): Boolean = size(moduleInfo) == 0

        override fun isNotEmpty(moduleInfo: ITSModuleInfo): Boolean = size(moduleInfo) != 0
    }

    companion object {
        /**
         * Keys are held weakly, so a registry is dropped once its context is no longer reachable
         * elsewhere.
         */
        private val registries = WeakHashMap<Context, ModuleRegistry>()

        @JvmStatic
        operator fun get(context: Context): ModuleRegistry = synchronized(registries) {
            // Using the application context makes every component of one app share a registry; the
            // context itself is the key only when it has none.
            registries.getOrPut(context.applicationContext ?: context) { ModuleRegistry() }
        }
    }
}
