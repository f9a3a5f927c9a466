/*
 * Runs as a background worker that reads a JSON array of module descriptions from its input, turns
 * each element into a SendDataWorkerModuleInfo, and hands a ModuleConfig built from it to the
 * SdkCore controller's processModule, with an empty list and null.
 */
package com.ts.coresdk.logger.worker

import android.content.Context
import androidx.annotation.Keep
import androidx.work.Worker
import androidx.work.WorkerParameters

import com.google.gson.JsonParser
import com.ts.coresdk.JsonStringConvertor
import com.ts.coresdk.controllers.SendDataWorkerModuleInfo

import config.ModuleConfig
import core.SdkCore

/**
 * Worker that hands the info of each SDK module to the module controller
 */
@Keep
class CategoryFilter(context: Context, parameters: WorkerParameters) :
    Worker(context, parameters) {

    companion object

    override fun doWork(): Result {

        // A missing "modulesInfo" key skips all work, and runCatching turns unparseable or
        // non-array JSON into null. Each element must be a JSON string, which is read with
        // asString, and entries that convert to null are skipped.
        inputData.getString("modulesInfo")?.let { json ->
            kotlin.runCatching { JsonParser.parseString(json).asJsonArray }
                .getOrNull()?.forEach { controllerInfoStr ->
                    JsonStringConvertor.toData(controllerInfoStr.asString, SendDataWorkerModuleInfo::class.java)?.let { controllerInfo ->
                        SdkCore.getInstance(applicationContext).controller.processModule(
                            emptyList(),
                            null,
                            ModuleConfig(
                                controllerInfo.subSystem,
                                controllerInfo.tenantID,
                                controllerInfo.version,
                                controllerInfo.endpointIgnoreList
                            )
                        )
                    }
                }
        }
        // Reports success even when nothing was processed.
        return Result.success()
    }
}
