/*
 * Holds JSON events in one in-memory list that both addData overloads append to in order and that
 * fetchAndRemove drains. Every method ignores moduleInfo, so all modules share the same buffer.
 */
package com.obridex.accountprotection.collection.datamanagement.datasource

import androidx.annotation.Keep

import com.ts.coresdk.ITSModuleInfo
import com.ts.coresdk.controllers.TSDataSource

import org.json.JSONObject

@Keep
class TSEventsDataSource : TSDataSource<JSONObject> {

    private val buffer = mutableListOf<JSONObject>()

    override fun addData(dataList: List<JSONObject>, moduleInfo: ITSModuleInfo) {
        buffer.addAll(dataList)
    }

    override fun addData(data: JSONObject, moduleInfo: ITSModuleInfo) {
        buffer.add(data)
    }

    /**
     * Copies the buffer and then clears it, so the caller gets its own list; if this throws, an
     * empty list is returned instead.
     */
    override fun fetchAndRemove(moduleInfo: ITSModuleInfo): List<JSONObject> = runCatching {
        buffer.toMutableList().also {
            buffer.clear()
        }
    }.getOrDefault(emptyList())

    override fun isEmpty(moduleInfo: ITSModuleInfo): Boolean {
        return buffer.isEmpty()
    }

    override fun isNotEmpty(moduleInfo: ITSModuleInfo): Boolean {
        return buffer.isNotEmpty()
    }

    override fun size(moduleInfo: ITSModuleInfo): Int {
        return buffer.size
    }
}
