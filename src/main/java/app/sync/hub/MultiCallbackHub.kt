/*
 * One class implements many unrelated callback, factory and provider interfaces, and its
 * constructor int type only matters in zza, where it picks which measurement flag to read. The
 * companion holds five preset instances, typed 25 to 29, for those flag reads. It also holds
 * static helpers that find a per-ServiceType entry in the map C_2.e().a and hand it a request, an
 * int or a tag. The remaining overrides share no state: each parses settings JSON, trims stack
 * traces, logs profile-install results, adapts Firebase tasks or supplies a clock, executor or
 * lazy location collector on its own.
 */
package app.sync.hub

import aero.panasonic.inflight.services.service.C_2
import aero.panasonic.inflight.services.service.v0_2
import aero.panasonic.inflight.services.service.y_2
import aero.panasonic.inflight.services.utils.Log
import aero.panasonic.inflight.services.utils.ServiceType

import app.dispatch2.CollectionManager

import profile.ResultCallback

import json.JsonLexer

import executor.TaskExecutor

import request.Request
import request.RequestFactory

import platform.PlatformRequest

import android.content.Context
import android.os.Bundle
import android.os.Looper
import android.os.SystemClock
import android.text.TextUtils

import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.e_2
import androidx.work.r_2

import com.google.android.gms.internal.measurement.A1_2
import com.google.android.gms.internal.measurement.Z0_2
import com.google.android.gms.internal.measurement.b1_2
import com.google.android.gms.internal.measurement.f1_2
import com.google.android.gms.internal.measurement.i1_2
import com.google.android.gms.internal.measurement.m1_2
import com.google.android.gms.internal.measurement.o1_2
import com.google.android.gms.internal.measurement.y1_2
import com.google.android.gms.measurement.internal.s_2
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.auth.FirebaseAuthException
import com.obridex.accountprotection.collection.datamanagement.TSEventsManager.ITSEventCallback
import com.obridex.accountprotection.errors.TransmitSecurityAccountProtectionError

import config.FeatureFlags
import config.JsonParser
import config.Measurement

import timing.Marker

import inject.ValueProvider

import stacktrace.StackTraceTrimmer

import time.Clock

import location.LocationDataCollector

import org.json.JSONObject

import provider.BundleListener

import unnamed.LocationCollector
import unnamed.SessionTokenNotifier

class MultiCallbackHub(val type: Int): Continuation<Any?, Any?>,
    ValueProvider, ResultCallback, BundleListener, JsonParser, ITSEventCallback,
    StackTraceTrimmer, RequestFactory, Clock, e_2, s_2 {


    /**
     * The four nullable instance slots start as null and nothing here assigns them; the five flag
     * instances are fixed at class load.
     */
    companion object {
        @JvmField
        var sDefaultInstance: MultiCallbackHub? = null
        @JvmField
        var sAuthInstance: MultiCallbackHub? = null
        @JvmField
        var sRequestInstance: MultiCallbackHub? = null
        @JvmField
        var sInstallInstance: MultiCallbackHub? = null
        @JvmField
        val BooleanFlag = MultiCallbackHub(25)
        @JvmField
        val BooleanFlag2 = MultiCallbackHub(26)
        @JvmField
        val StringFlag = MultiCallbackHub(27)
        @JvmField
        val StringFlag2 = MultiCallbackHub(28)
        @JvmField
        val intFlag = MultiCallbackHub(29)

        @JvmStatic
        fun dispatchJob(requestHolder: v0_2) {
            Log.v("b", "job == null ? false")
            Log.v("b", "job.getServiceType() = " + requestHolder.f)
            // The map is read untyped, so a missing key takes the else branch, while a value of
            // another type throws ClassCastException.
            val manager = (C_2.e().a as HashMap<*, *>)[requestHolder.f] as y_2?
            if (manager != null) {
                Log.v("b", "addToRequestQueue()")
                manager.l(requestHolder)
            } else {
                Log.e("b", "request queue is null")
            }
        }

        @JvmStatic
        fun updateServiceInt(jobType: Int, type: ServiceType) {
            // Same lookup as dispatchJob, but with no log; when no entry exists for the type the
            // call does nothing.
            val manager = (C_2.e().a as HashMap<*, *>)[type] as y_2?
            manager?.k(jobType)
        }

        @JvmStatic
        fun updateServiceString(type: ServiceType, tag: String?) {
            val manager = (C_2.e().a as HashMap<*, *>)[type] as y_2?
            manager?.g(tag)
        }

        @JvmStatic
        fun isMainThread(): Boolean {
            // Looper.myLooper() is null on a thread without a looper, so such threads report
            // false.
            return Looper.myLooper() == Looper.getMainLooper()
        }

        @JvmStatic
        fun toCharSequence(obj: Any): CharSequence {
            // Returning a CharSequence as is keeps spans such as styling; any other object goes
            // through toString.
            if (obj is CharSequence) return obj
            return obj.toString()
        }
    }


    /**
     * The casts are nullable, so empty slots pass through as null, but a slot holding another type
     * throws ClassCastException.
     */
    override fun newRequest(collectionManager: CollectionManager): Request {
        return PlatformRequest(
            collectionManager.primary as Context?,
            collectionManager.secondary as String?,
            collectionManager.owner as JsonLexer?,
            collectionManager.dirty
        )
    }

    override fun b(preference: Preference): CharSequence? {
        // The summary is a fixed string resource; the cast fails for any preference that is not a
        // ListPreference.
        var summary = (preference as ListPreference).d.getString(2131886617)
        val entry = null


        if (!TextUtils.isEmpty(entry)) {
            summary = entry
        }
        return summary
    }

    override fun parse(timeout: Marker, jsonObject: JSONObject): Measurement {
        // Missing keys fall back to defaults: version 0, cache 3600 seconds, 10.0 uploads per
        // minute, backoff base 1.2 and a 60-second step.
        val settingsVersion = jsonObject.optInt("settings_version", 0)
        val cacheDuration = jsonObject.optInt("cache_duration", 3600)
        val onDemandUploadRatePerMinute =
            jsonObject.optDouble("on_demand_upload_rate_per_minute", 10.0)
        val onDemandBackoffBase = jsonObject.optDouble("on_demand_backoff_base", 1.2)
        val onDemandBackoffStepDurationSeconds =
            jsonObject.optInt("on_demand_backoff_step_duration_seconds", 60)
        // 会话设置
        val sessionJsonObject = if (jsonObject.has("session")) jsonObject.getJSONObject("session") else JSONObject()
        // The session block is optional; without it the exception-event limit defaults to 8.
        val sessionSettings = r_2(
            sessionJsonObject.optInt(
                "max_custom_exception_events",
                8
            ),
            1
        )

        // 特征标志
        val featuresJsonObject = jsonObject.getJSONObject("features")
        // Unlike "session", "features" is required: getJSONObject throws JSONException when it is
        // absent. Report collection defaults to on, ANR and build-ID collection to off.
        val featureFlags = FeatureFlags(
            featuresJsonObject.optBoolean("collect_reports", true),
            featuresJsonObject.optBoolean("collect_anrs", false),
            featuresJsonObject.optBoolean("collect_build_ids", false)
        )

        // 构造 Measurement
        val expirationDurationSeconds =
            if (jsonObject.has("expires_at")) jsonObject.optLong("expires_at") else cacheDuration * 1000L + System.currentTimeMillis()

        // Without "expires_at" the expiry is now plus the cache duration in milliseconds, so the
        // default 3600 gives now + 3,600,000; with it, the stored value is used as is.
        return Measurement(
            expirationDurationSeconds,
            sessionSettings,
            featureFlags,
            onDemandUploadRatePerMinute,
            onDemandBackoffBase,
            onDemandBackoffStepDurationSeconds
        )
    }

    /**
     * Double-checked lazy creation: the lock is taken only while no collector exists, and because
     * it is the class object, all hub instances share it and concurrent first calls create one
     * collector.
     */
    fun getInstance(context: Context): LocationCollector {
        // First check without synchronization
        if (LocationDataCollector.instance != null) {
            return LocationDataCollector.instance!!
        }

        // Synchronize only when instance needs to be created
        synchronized(MultiCallbackHub::class.java) {
            // Double-check within synchronized block
            if (LocationDataCollector.instance == null) {
                LocationDataCollector.instance = LocationDataCollector(
                    context)
            }
            return LocationDataCollector.instance!!
        }
    }


    /**
     * Each known code is mapped to a name, but only codes 6, 7 and 8 are logged, as errors with
     * data as the cause; for them, data that is not a Throwable throws ClassCastException.
     */
    override fun onProfileInstallResult(resultCode: Int, data: Any?) {
        var name: String? = ""
        when (resultCode) {
            1 -> name = "RESULT_INSTALL_SUCCESS"
            2 -> name = "RESULT_ALREADY_INSTALLED"
            3 -> name = "RESULT_UNSUPPORTED_ART_VERSION"
            4 -> name = "RESULT_NOT_WRITABLE"
            5 -> name = "RESULT_DESIRED_FORMAT_UNSUPPORTED"
            6 -> name = "RESULT_BASELINE_PROFILE_NOT_FOUND"
            7 -> name = "RESULT_IO_EXCEPTION"
            8 -> name = "RESULT_PARSE_EXCEPTION"
            10 -> name = "RESULT_INSTALL_SKIP_FILE_SUCCESS"
            11 -> name = "RESULT_DELETE_SKIP_FILE_SUCCESS"
        }
        val tools = "ProfileInstaller"
        if (resultCode == 6 || resultCode == 7 || resultCode == 8) {
            android.util.Log.e(
                tools,
                name,
                data as Throwable?
            )
        }
    }

    override fun getElapsedRealtime(): Long {
        // elapsedRealtime counts from boot, including deep sleep, and is not moved by wall-clock
        // changes.
        return SystemClock.elapsedRealtime()
    }

    override fun get(): Any {
        // Every call builds a new single-thread executor, so callers never share a queue.
        return TaskExecutor(
            Executors.newSingleThreadExecutor(),
            0
        )
    }

    override fun trimStackTrace(stackTrace: Array<StackTraceElement?>): Array<StackTraceElement?>? {
        // Traces of up to 1024 frames are returned as the same array.
        if (stackTrace.size <= 1024) {
            return stackTrace
        }

        val trimmedStackTrace =
            arrayOfNulls<StackTraceElement>(1024)

        // 计算复制时的偏移量
        val copyHalfSize = 1024 / 2 // 一半的大小

        // 复制前半部分
        System.arraycopy(stackTrace, 0, trimmedStackTrace, 0, copyHalfSize)

        // 复制后半部分
        System.arraycopy(
            stackTrace,
            stackTrace.size - copyHalfSize,
            trimmedStackTrace,
            copyHalfSize,
            copyHalfSize
        )

        // Longer traces keep the first 512 and the last 512 frames; for 3000 frames that is
        // indices 0 to 511 followed by 2488 to 2999.
        return trimmedStackTrace
    }

    /**
     * Received bundles are ignored.
     */
    override fun onBundleReceived(bundle: Bundle) {
    }

    override fun onFailed(error: TransmitSecurityAccountProtectionError) {
        // Failures are forwarded to SessionTokenNotifier.
        SessionTokenNotifier.notifyFailed(error)
    }

    override fun onResponse(sessionId: String) {
    }

    override fun then(task: Task<Any?>): Any? {
        // Success becomes a completed task with a null result; failure becomes an INTERNAL_ERROR
        // FirebaseAuthException carrying only the original message, or an empty string if there is
        // none, not the original exception as cause.
        return if (task.isSuccessful) {
            Tasks.forResult(null)
        } else {
            Tasks.forException(
                FirebaseAuthException(
                    "INTERNAL_ERROR",
                    task.exception?.message ?: ""
                )
            )
        }
    }

    /**
     * Types 25 and 26 yield a Boolean and 27 and 28 a String; any other type, including 29, reads
     * a Long flag.
     */
    override fun zza(): Any? {
        // The flag holder instance is fetched and cast only to check that it is present
        return when (type) {
            25 -> {
                f1_2.e.d.get() as i1_2
                i1_2.b.get() as Boolean
            }
            26 -> {
                y1_2.e.d.get() as A1_2
                A1_2.a.get() as Boolean
            }
            27 -> {
                Z0_2.e.get() as b1_2
                b1_2.a.h(14,"measurement.edpb.events_cached_in_no_data_mode", "_f,_v,_cmp").get() as String
            }
            28 -> {
                m1_2.e.d.get() as o1_2
                o1_2.c.get() as String
            }
            else -> {
                Z0_2.e.get() as b1_2
                // toInt keeps only the low 32 bits, so a flag value outside the Int range comes
                // back changed.
                return (b1_2.a.f(
                    10000L,
                    "measurement.upload.max_conversions_per_day",
                    68
                ).get() as Long).toInt()
            }
        }
    }
}
