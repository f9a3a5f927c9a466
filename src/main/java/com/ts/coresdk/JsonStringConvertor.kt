/*
 * Converts models to and from JSON with a new Gson per call; any Throwable becomes a null result.
 */
package com.ts.coresdk

import androidx.annotation.Keep

import com.google.gson.Gson

@Keep
object JsonStringConvertor {
    fun <T> convertModelToJsonString(model: T): String? {
        try {
            val gson = Gson()
            return gson.toJson(model)
        } catch (e: Throwable) {

        }
        return null
    }

    /**
     * Reified T supplies T::class.java, so type arguments nested inside T are erased.
     */
    inline fun <reified T> convertJsonStringToModel(json: String): T? {
        try {
            val gson = Gson()
            return gson.fromJson(json, T::class.java)
        } catch (e: Throwable) {

        }
        return null
    }
}
