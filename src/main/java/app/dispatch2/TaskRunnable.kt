/*
 * Runs one of several unrelated jobs chosen by kind, and each branch casts the four untyped
 * constructor values to the types that job needs. Kinds 0 to 8 cover these jobs in order: writing
 * session metadata, logging an analytics event, creating and signing in an app session, reporting
 * a channel error, saving credentials, scheduling a transport event, starting a passkey request,
 * forwarding a login result and finishing a passkey login. Any other kind records a Flutter error
 * through Crashlytics. Results go back through a TaskCompletionSource, a result handler, an
 * executor or a callback, never through a return value, so callers wait on those objects after
 * handing this runnable to an executor.
 */
package app.dispatch2

import app.crash.ExceptionReportTask
import app.crash.LogMessageTask
import app.crash.MetadataSetTask
import app.channel.ErrorHolder
import app.channel.MethodResult
import app.analytics.AnalyticsHolder
import app.transport.EncodedEvent
import app.transport.EventPayload
import app.core.AuthResult
import app.core.AuthRunnable
import app.core.ClientOptions
import app.core.SignInCallback
import app.core.SignInManager
import app.result.SignInResult
import app.scheduling.TransportRegistry
import app.executor.EventExecutor
import app.http.ApiResultInfo
import app.http.LoginCallback
import app.callback.ResultHandler
import app.encoding.EncodingFactory
import app.sending.SendRunnable
import app.metadata.SessionMetadata
import app.loginhandler.LoginHandler
import app.dispatch.TaskExecutor
import app.telemetry.TelemetryController
import app.loginstate.LoginTaskState
import app.credential.CredentialHolder
import app.crashlytics.CrashlyticsHolder
import app.firebase.AppSession
import app.firebase.OptionsRecord
import jp.co.norvolin.jalloginapp.activity.JalLoginTemplateActivity
import jp.co.norvolin.jalloginapp.enums.JALoginPattern
import androidx.fragment.app.I_2
import com.google.android.gms.common.internal.Preconditions
import com.google.android.gms.internal.measurement.I2_2
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks
import io.flutter.plugins.firebase.core.FlutterFirebasePlugin
import io.flutter.plugins.firebase.crashlytics.FlutterError
import android.os.CancellationSignal
import android.os.Handler
import android.os.Looper
import org.json.JSONObject
import java.util.Collections
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicMarkableReference

/**
 * The casts at the top of each branch sit outside its try block, so a kind that does not match the
 * supplied objects throws ClassCastException out of run instead of reaching a completion source or
 * handler.
 */
class TaskRunnable(
    @JvmField val owner: Any?,
    @JvmField val key: Any?,
    @JvmField val extra: Any?,
    @JvmField val payload: Any?,
    @JvmField val kind: Int
) : Runnable {

    /** Same as the primary constructor, but takes [extra] before [key]. */
    constructor(owner: Any?, extra: Any?, key: Any?, payload: Any?, kind: Int, swapped: Boolean) :
        this(owner, key, extra, payload, kind)

    override fun run() {
        when (kind) {
            0 -> {
                val host = owner as SessionMetadata
                val reqId = key as String
                val actions = extra as Map<String, String>
                val commands = payload as List<String>
                val ifc = host.store as MetadataStore
                val pendingAction = host.currentValue as AtomicMarkableReference<*>
                // The pending action is written only when the marked reference currently holds a
                // value, and empty maps or lists skip their writes, so a request with nothing
                // pending and no entries writes nothing at all.
                if (pendingAction.reference as String? != null) {
                    ifc.writeValue(reqId, pendingAction.reference as String)
                }
                if (actions.isNotEmpty()) {
                    ifc.writeEntries(reqId, actions, false)
                }
                if (commands.isNotEmpty()) {
                    ifc.writeItems(reqId, commands)
                }
            }

            1 -> {
                val analyticsHolder = owner as AnalyticsHolder
                val category = key as String
                val label = extra as String
                val completionSource = payload as TaskCompletionSource<Any?>
                // Any exception thrown while handing the event over is stored in the completion
                // source, so the waiting caller sees it instead of the executor thread.
                try {
                    val ga = analyticsHolder.analytics
                    val db = ga.a
                    db.c(I2_2(db, null, category, label, false))
                    // The task completes with null as soon as the call above returns.
                    completionSource.setResult(null)
                } catch (e: Exception) {
                    completionSource.setException(e)
                }
            }

            2 -> {
                val manager = owner as SignInManager
                val opts = extra as ClientOptions
                val appName = key as String
                val completionSource = payload as TaskCompletionSource<Any?>
                // Shared cache keyed by app name, so tenants stored here are visible to later
                // sign-ins for the same name.
                val cache = SignInManager.cache
                try {
                    val apiKey = opts.getApiKey()
                    // checkNotEmpty throws for a null or empty value, which fails the completion
                    // source before any session is created.
                    Preconditions.checkNotEmpty(apiKey, "ApiKey must be set.")
                    val appId = opts.getApplicationId()
                    Preconditions.checkNotEmpty(appId, "ApplicationId must be set.")
                    val parts = OptionsRecord(appId, apiKey, opts.getProjectId(), opts.getMeasurementId(), opts.getDatabaseUrl(), opts.getGcmSenderId(), opts.getStorageBucket())
                    try {
                        // Looper.prepare throws on a thread that already has a looper; swallowing
                        // it lets a reused pool thread handle a second request.
                        Looper.prepare()
                    } catch (ignore: Exception) {
                    }
                    val tenantId = opts.getTenant()
                    // A null tenant leaves any tenant cached earlier for this app name in place
                    // rather than clearing it.
                    if (tenantId != null) {
                        cache.put(appName, tenantId)
                    }
                    val session = AppSession.create(manager.context, appName, parts)
                    val signInCompletion = TaskCompletionSource<Any?>()
                    // Sign-in runs on the shared cached pool while this thread blocks in
                    // Tasks.await; Tasks.await throws on the main thread, so this branch must run
                    // off it, and a failed sign-in surfaces as an exception caught below.
                    FlutterFirebasePlugin.cachedThreadPool.execute(AuthRunnable(manager, session, signInCompletion))
                    val result = Tasks.await(signInCompletion.getTask()) as AuthResult
                    completionSource.setResult(result)
                } catch (e: Exception) {
                    completionSource.setException(e)
                }
            }

            3 -> {
                // Forwards the error code, message and details object unchanged to the result held
                // by the holder, with no exception handling.
                val holder = owner as ErrorHolder
                val code = key as String
                val msg = extra as String
                val payloadData = payload
                (holder.getResult() as MethodResult).error(code, msg, payloadData)
            }

            4 -> {
                val loginHandler = owner as LoginHandler
                val credentials = key as ArrayList<String>
                val taskExec = extra as TaskExecutor
                val signInCallback = payload as SignInCallback
                // ok starts true and is cleared only if saving throws, so the sign-in result is
                // dispatched in both cases and carries whether the save succeeded.
                var ok = true
                try {
                    CredentialHolder.save(loginHandler.context, credentials)
                } catch (t: Exception) {
                    ok = false
                }
                taskExec.execute(SignInResult(ok, signInCallback))
            }

            5 -> {
                val adapter = owner as TransportRegistry
                val backendName = key as EventPayload
                val transportName = backendName.getTransportName()
                val completion = extra as ResultHandler
                val payloadData = payload as EncodedEvent
                val logger = TransportRegistry.logger
                try {
                    // A transport name with no registered backend is reported to the handler as
                    // IllegalArgumentException instead of being thrown.
                    val backend = adapter.backends.get(transportName)
                    if (backend == null) {
                        val errorMessage = "Transport backend '" + transportName + "' is not registered"
                        logger.warning(errorMessage)
                        completion.complete(IllegalArgumentException(errorMessage))
                    } else {
                        // Encoding happens on this thread; only the send is queued on the
                        // scheduler.
                        val converted = (backend as EncodingFactory).encode(payloadData)
                        val scheduler = adapter.scheduler
                        val sendRunnable = SendRunnable(adapter, 1, backendName, converted)
                        (scheduler as EventExecutor).execute(sendRunnable)
                        // A null completion here means the send was queued, not that it was
                        // delivered.
                        completion.complete(null)
                    }
                } catch (e: Exception) {
                    // Failures in lookup, encoding or queuing are logged and passed to the
                    // handler, so it is completed exactly once on every path.
                    logger.warning("Error scheduling event " + e.message)
                    completion.complete(e)
                }
            }

            6 -> {
                val activity = owner as JalLoginTemplateActivity
                val raw = extra as ApiResultInfo
                val challenge = key as String
                val credentials = payload as List<String>
                // A paused activity cancels the login and no credential request is built.
                if (activity.paused) {
                    activity.cancelLogin()
                } else {
                    try {
                        // Copies only challenge, timeout, userVerification, rpId and
                        // allowCredentials from the server message; JSONObject.get throws
                        // JSONException when any is missing, which ends in handleException.
                        val jObj1 = JSONObject(raw.getExtraMessage())
                        val jObj2 = JSONObject()
                        jObj2.put("challenge", jObj1.get("challenge"))
                        jObj2.put("timeout", jObj1.get("timeout"))
                        jObj2.put("userVerification", jObj1.get("userVerification"))
                        jObj2.put("rpId", jObj1.get("rpId"))
                        jObj2.put("allowCredentials", jObj1.getJSONArray("allowCredentials"))
                        activity.logger.debug("###   requestJson: " + jObj2.toString())
                        val passkeyRequest = androidx.credentials.q_2(jObj2.toString())
                        val requestOptions = ArrayList<androidx.credentials.q_2>()
                        requestOptions.add(passkeyRequest)
                        val credReq = androidx.credentials.o_2(kotlin.collections.k_2.P(requestOptions))
                        val mgr = TelemetryController(activity, false)
                        val exe = activity.getMainExecutor()
                        // The credential result is delivered on the activity's main executor to a
                        // LoginTaskState holding the activity, the credentials and the challenge.
                        mgr.getCredential(activity, credReq, CancellationSignal(), exe, LoginTaskState(4, activity, credentials, challenge))
                    } catch (e: Exception) {
                        activity.logger.debug("###   credentialManager Exception : " + e.toString())
                        activity.handleException(e)
                    }
                }
            }

            7 -> {
                val target = owner as I_2
                val state = key as String
                val msg = extra as String
                val bundle = payload as List<String?>
                val zeroInstance = JalLoginTemplateActivity.ZERO_VALUE
                (target as LoginCallback).onLoginResult(state, msg, bundle)
            }

            8 -> {
                val taskState = owner as LoginTaskState
                val provider = extra as CredentialHolder
                val challenge = key as String
                val userTokens = payload as List<String?>
                // A credential of an unexpected type fails the cast inside the try, so it also
                // goes to handleException.
                try {
                    val credential = provider as androidx.credentials.s_2
                    val idToken = credential.m
                    val context = taskState.getActivity() as JalLoginTemplateActivity
                    val type = JALoginPattern.PASSKEY
                    val idValue = JalLoginTemplateActivity.ZERO_VALUE
                    // The second argument is always null here, and the PASSKEY pattern with the
                    // "login_passkey" tag marks this path.
                    context.callLogin(challenge, null, idToken, userTokens, type, "login_passkey")
                } catch (ex: Exception) {
                    val ctx = taskState.getActivity() as JalLoginTemplateActivity
                    ctx.handleException(ex)
                }
            }

            else -> {
                // Builds and reports a Flutter error from a parameter map, submitting its pieces
                // to the Crashlytics dispatcher queue in the order they appear below, then
                // completes the source with null.
                val controller = owner as io.flutter.plugins.firebase.crashlytics.i
                val params = extra as Map<String, Any>
                val handler = key as Handler
                val completionSource = payload as TaskCompletionSource<Any?>
                try {
                    val crashlytics = CrashlyticsHolder.instance().getContext()
                    // The casts of exception, information, fatal, buildId, loadingUnits and
                    // stackTraceElements throw when a value is missing or mistyped, failing the
                    // completion source; only reason may be null.
                    val exceptionName = params.get("exception") as String
                    val reason = params.get("reason") as String?
                    val information = params.get("information") as String
                    val fatal = params.get("fatal") as Boolean
                    var buildId = params.get("buildId") as String
                    val loadingUnits = params.get("loadingUnits") as List<String>
                    val buildIdOverride = controller.g
                    // When the controller's g is set, it replaces the caller's buildId.
                    if (buildIdOverride != null) {
                        buildId = buildIdOverride
                    }
                    // An empty build id is not recorded, but the loading units below are still
                    // recorded.
                    if (buildId.length > 0) {
                        val instance = CrashlyticsHolder.instance()
                        val ctx = instance.getContext()
                        ctx.getDispatcher().getQueue().submit(
                            MetadataSetTask(
                                ctx,
                                "com.crashlytics.flutter.build-id.0",
                                buildId,
                                1
                            )
                        )
                    }
                    // Loading units take suffixes from 1 upward because the main build id uses .0;
                    // with two units the keys are build-id.1 and build-id.2.
                    var idx = 0
                    val ldIter = loadingUnits.iterator()
                    while (ldIter.hasNext()) {
                        val unit = ldIter.next()
                        val j = idx + 1
                        val key = "com.crashlytics.flutter.build-id." + (j)
                        val inst = CrashlyticsHolder.instance()
                        val crashData = inst.getContext()
                        crashData.getDispatcher().getQueue().submit(
                            MetadataSetTask(
                                crashData,
                                key,
                                unit,
                                1
                            )
                        )
                        idx = j
                    }
                    // For exception "StateError" with reason "during build", the message becomes
                    // "StateError. Error thrown during build." and "thrown during build" is stored
                    // under flutter_error_reason; without a reason the message is the exception
                    // name alone.
                    val errorInstance: FlutterError = if (reason != null) {
                        val reasonStr = "thrown " + reason
                        // When the controller's f is set, a runnable carrying the reason text is
                        // also posted to the handler.
                        if (controller.f != null) {
                            handler.post(com.google.firebase.messaging.n(6, controller, reasonStr)) //Runnable
                        }
                        crashlytics.getDispatcher().getQueue().submit(
                            MetadataSetTask(
                                crashlytics,
                                "flutter_error_reason",
                                reasonStr,
                                0
                            )
                        )
                        FlutterError(exceptionName + ". Error thrown " + reason + ".")
                    } else {
                        FlutterError(exceptionName)
                    }
                    crashlytics.getDispatcher().getQueue().submit(
                        MetadataSetTask(
                            crashlytics,
                            "flutter_error_exception",
                            exceptionName,
                            0
                        )
                    )
                    val stackTraceElements = mutableListOf<StackTraceElement>()
                    // Items the converter maps to null are dropped, so the attached trace can be
                    // shorter than the list sent.
                    for (item in params.get("stackTraceElements") as List<Map<String?, *>>) {
                        val element = io.flutter.plugins.firebase.crashlytics.i.c(item)
                        if (element != null) {
                            stackTraceElements.add(element)
                        }
                    }
                    errorInstance.setStackTrace(stackTraceElements.toTypedArray<StackTraceElement>())
                    // Non-empty information is logged with the elapsed milliseconds since
                    // getStartTime, and it is posted rather than submitted.
                    if (!information.isEmpty()) {
                        val c = crashlytics
                        val timestamp = System.currentTimeMillis() - c.getStartTime()
                        crashlytics.getDispatcher().getQueue().post(
                            LogMessageTask(c, timestamp, information)
                        )
                    }
                    // Fatal and non-fatal reports differ only in the last argument given to
                    // ExceptionReportTask.
                    if (fatal) {
                        val final = CrashlyticsHolder.instance().getContext()
                        val reply = final.getReply()
                        (reply.getCountA() as AtomicInteger).get()
                        (reply.getCountB() as AtomicInteger).get()
                        final.getDispatcher().getQueue().submit(
                            ExceptionReportTask(final, errorInstance, 0)
                        )
                    } else {
                        val emptyMap = Collections.EMPTY_MAP
                        crashlytics.getDispatcher().getQueue().submit(
                            ExceptionReportTask(crashlytics, errorInstance, 1)
                        )
                    }
                    // Success means every step was queued, not that the report has been sent.
                    completionSource.setResult(null)
                } catch (e: Exception) {
                    completionSource.setException(e)
                }
            }
        }
    }
}
