/*
 * Persists one InitializeSdkRequest as a JSON string under a single key in
 * EncryptedSharedPreferences, and reads it back. Both save and get open the encrypted preferences
 * afresh through getEncryptedPrefs, which builds a master key under the default alias with an
 * AES-256-GCM spec. save replaces any earlier request. get returns null when nothing is stored or
 * the stored JSON cannot be turned back into a request.
 */
package com.salesforce.marketingcloud.sfmc

import android.content.Context
import android.content.SharedPreferences
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey
import org.json.JSONObject
import unnamed.InitializeSdkRequest

object SdkRequestStorage {
    /**
     * Changing this name or the key below leaves earlier saved requests unfound, so get returns
     * null.
     */
    private const val PREF_FILE_NAME = "sfmc_sdk_storage"
    private const val KEY_INITIALIZE_SDK_REQUEST = "initialize_sdk_request"

    private fun getEncryptedPrefs(context: Context): SharedPreferences {
        val app = context.applicationContext
        // The scheme is fixed, so only the AES256_GCM branch of the when below ever runs.
        val keyScheme = MasterKey.KeyScheme.AES256_GCM

        val spec =
            when (keyScheme) {
                // GCM needs no padding, hence ENCRYPTION_PADDING_NONE. The key may both encrypt
                // and decrypt because save and get share it.
                MasterKey.KeyScheme.AES256_GCM ->
                    KeyGenParameterSpec
                        .Builder(
                            MasterKey.DEFAULT_MASTER_KEY_ALIAS,
                            KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT,
                        ).setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                        .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                        .setKeySize(256)
                        .build()

                else -> throw IllegalArgumentException("Unsupported scheme: $keyScheme")
            }

        val masterKey = MasterKey.Builder(app).setKeyGenParameterSpec(spec).build()

        // AES256_SIV encrypts key names deterministically, so the same name always maps to the
        // same stored entry. Values use AES256_GCM.
        return EncryptedSharedPreferences.create(
            context,
            PREF_FILE_NAME,
            masterKey,
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM,
        )
    }

    /**
     * Saves the initialization request to encrypted storage.
     */
    fun save(
        context: Context,
        request: InitializeSdkRequest,
    ) {
        val prefs = getEncryptedPrefs(context)
        val json =
            JSONObject().apply {
                put("marketingCloudServiceUrl", request.marketingCloudServiceUrl)
                put("appId", request.appId)
                put("accessToken", request.accessToken)
                put("mId", request.mId)
                put("androidSenderId", request.androidSenderId)

                // Booleans are stored as JSON booleans so that get can read them back with
                // getBoolean.
                put("inboxEnabled", request.inboxEnabled)
                put("locationEnabled", request.locationEnabled)
                put("analyticsEnabled", request.analyticsEnabled)
                put("piAnalyticsEnabled", request.piAnalyticsEnabled)
                put("androidProximityEnabled", request.androidProximityEnabled)
                put(
                    "delayRegistrationUntilContactKeyIsSetEnabled",
                    request.delayRegistrationUntilContactKeyIsSetEnabled,
                )
                put("applicationControlsBadging", request.applicationControlsBadging)
            }

        // apply updates the in-memory preferences at once and writes to disk in the background,
        // replacing the previous request.
        prefs.edit().putString(KEY_INITIALIZE_SDK_REQUEST, json.toString()).apply()
    }

    /**
     * Retrieves the initialization request from encrypted storage.
     * Returns null if not found or if parsing fails.
     */
    fun get(context: Context): InitializeSdkRequest? {
        val prefs = getEncryptedPrefs(context)
        val jsonString = prefs.getString(KEY_INITIALIZE_SDK_REQUEST, null)

        // A missing or empty entry returns null without any parsing.
        if (jsonString.isNullOrEmpty()) return null

        return try {
            // Malformed text throws JSONException here, which falls into the catch below.
            val json = JSONObject(jsonString)
            // Every field except applicationControlsBadging uses getString or getBoolean, which
            // throw when the key is missing. For example, JSON without "inboxEnabled" makes get
            // return null, while JSON without "applicationControlsBadging" still loads with that
            // flag set to false through optBoolean.
            InitializeSdkRequest(
                marketingCloudServiceUrl = json.getString("marketingCloudServiceUrl"),
                appId = json.getString("appId"),
                accessToken = json.getString("accessToken"),
                mId = json.getString("mId"),
                androidSenderId = json.getString("androidSenderId"),

                inboxEnabled = json.getBoolean("inboxEnabled"),
                locationEnabled = json.getBoolean("locationEnabled"),
                analyticsEnabled = json.getBoolean("analyticsEnabled"),
                piAnalyticsEnabled = json.getBoolean("piAnalyticsEnabled"),
                androidProximityEnabled = json.getBoolean("androidProximityEnabled"),
                delayRegistrationUntilContactKeyIsSetEnabled =
                    json.getBoolean(
                        "delayRegistrationUntilContactKeyIsSetEnabled",
                    ),
                applicationControlsBadging = json.optBoolean("applicationControlsBadging"),
            )
        } catch (e: Exception) {
            // Return null if the stored JSON is corrupt or incomplete
            null
        }
    }
}
