/*
 * Gathers one request's identifiers, versions and collected events, and toJson flattens them into
 * a single JSONObject that also carries a fixed Android platform value and a constant true
 * sessionToken flag.
 */
package com.obridex.accountprotection.collection.datamanagement.models

import androidx.annotation.Keep
import org.json.JSONArray
import org.json.JSONObject

@Keep
data class TSDataModel (
    val requestTimeStamp: Long,
    val clientId: String,
    val deviceId: String,
    val userId: String,
    val events: List<JSONObject>,
    val applicationId: String,
    val appVersion: String,
    val sdkVersion: String,
    val keyIdentifier: String?
) {

    fun toJson(): JSONObject {

        return try {

            val data = JSONObject()

            data.put("requestTimeStamp", requestTimeStamp)
            data.put("sdkPlatform", "Android")
            data.put("clientId", clientId)
            data.put("deviceId", deviceId)
            data.put("userId", userId)
            data.put("sessionToken", true)
            data.put("applicationId", applicationId)
            data.put("appVersion", appVersion)
            data.put("sdkVersion", sdkVersion)
            // A null keyIdentifier removes the key instead of writing a JSON null, so the output
            // then has no keyIdentifier field at all.
            data.put("keyIdentifier", keyIdentifier)

            val jsonArray = JSONArray()

            // Events keep their list order, and an empty list still yields an empty events array.
            for (event in events) {
                jsonArray.put(event)
            }

            data.put("events", jsonArray)

            data
        } catch (e:Throwable) {
            JSONObject()
        }
    }
}
