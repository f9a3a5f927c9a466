/*
 * Runs one small job chosen by kind on target with argument, so one Runnable class can be posted
 * to executors, handlers, job services and futures for many unrelated callbacks. Each branch casts
 * target and argument to the types it expects, does its work and returns. Kinds 0 to 28 have their
 * own branches, and any other kind falls through to the messaging branch at the end. The two
 * secondary constructors fix kind to 17 and 27, so those callers cannot pair the wrong kind with
 * their objects.
 */
package app.appcheck

import aero.panasonic.inflight.services.ifeservice.d_2
import aero.panasonic.inflight.services.ixrezo.RequestSetSeatAccessibility
import aero.panasonic.inflight.services.ixrezo.SeatAccessibilityV1
import android.app.job.JobParameters
import android.app.job.JobService
import android.content.Context
import android.content.SharedPreferences
import android.os.BaseBundle
import android.os.Bundle
import android.os.StrictMode
import android.util.Log
import androidx.fragment.app.Fragment
import androidx.fragment.app.strictmode.Violation
import com.google.android.datatransport.Priority
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.material.datepicker.J_2
import com.google.android.material.textfield.TextInputLayout
import com.google.common.collect.ImmutableCollection
import com.google.common.util.concurrent.H_2
import com.google.common.util.concurrent.ListenableFuture
import com.google.common.util.concurrent.W_2
import com.google.firebase.messaging.FirebaseMessaging
import common.Holder
import com.google.firebase.components.LazySet
import com.google.firebase.components.OptionalProvider
import components.TaskManager
import core.AppInstance
import coroutines.HandlerDispatcher
import crashlytics.CrashlyticsCore
import crashlytics.FlagStore
import dispatch.DispatchRunnable
import events.Event
import events.EventHandler
import executors.LimitedExecutor
import executors.PriorityThreadFactory
import executors.TaskFuture
import fragments.ResultFragment
import com.google.firebase.inject.Provider
import jp.co.norvolin.jalloginapp.activity.JalLoginTemplateActivity
import login.LoginResultListener
import messaging.MethodResult
import messaging.ResultReply
import org.json.JSONException
import org.json.JSONObject
import persistence.MetadataStore
import persistence.StringLimits
import plugins.ErrorReportingPlugin
import reports.ReportQueue
import session.UserMetadata
import settings.DataCollectionSettings
import startup.Initializer
import sync.PluginTask
import tasks.QueuedTask
import tasks.TaskEntry
import tasks.TaskSpec
import transport.TransportContext
import transport.TransportRuntime
import unnamed.ResultCallback
import workers.WorkerSet
import java.text.DateFormat
import java.util.Date
import java.util.concurrent.Callable
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutionException
import java.util.concurrent.Future
import java.util.concurrent.atomic.AtomicMarkableReference

/**
 * Runnable that performs one of several small tasks, selected by [kind],
 * on [target] with [argument].
 */
class TaskRunnable(val kind: Int, val target: Any?, val argument: Any?) : Runnable {
    @Suppress("UNCHECKED_CAST")
    override public fun run() {
        // The casts are unchecked, so a kind paired with objects of other types fails with
        // ClassCastException at its first cast, when the runnable runs rather than when it is
        // built.
        when(kind) {
            0 -> {
                val client = target as AppCheckClient
                val taskCompletionSource = argument as TaskCompletionSource<Any?>
                val storage = client.storageHelper
                val tag = TokenStorage.logger.tag
                val preferences = storage.preferences
                // Kind 0 needs both the stored type name and the stored token text; if either is
                // missing, token stays null and the client's cached token is left as it was.
                val tokenType = (preferences.get() as SharedPreferences)
                    .getString("com.google.firebase.appcheck.TOKEN_TYPE", null)
                val tokenJson = (preferences.get() as SharedPreferences)
                    .getString("com.google.firebase.appcheck.APP_CHECK_TOKEN", null)
                var token: AppCheckToken? = null
                if (tokenType != null && tokenJson != null) {
                    try {
                        // valueOf throws IllegalArgumentException for a stored name that matches
                        // no constant; the handler below then deletes both keys, so the same bad
                        // entry is not parsed again.
                        when (TokenType.valueOf(tokenType)) {
                            TokenType.DEFAULT_APP_CHECK_TOKEN -> token = AppCheckToken.fromJson(tokenJson)
                            TokenType.UNKNOWN_APP_CHECK_TOKEN -> token = AppCheckToken.fromRawToken(tokenJson)
                            else -> Log.e(tag, "Reached unreachable section in #retrieveAppCheckToken()", null)
                        }
                    } catch (e: IllegalArgumentException) {
                        Log.e(tag,
                            d_2.D("Failed to parse TokenType of stored token  with type [",
                                tokenType, "] with exception: ").append(e.message).toString(), null)
                        (preferences.get() as SharedPreferences).edit()
                            .remove("com.google.firebase.appcheck.APP_CHECK_TOKEN")
                            .remove("com.google.firebase.appcheck.TOKEN_TYPE").apply()
                    }
                }
                // The cached token is replaced only when parsing produced one, so a failed or
                // absent load keeps whatever the client already holds.
                if (token != null) {
                    client.cachedToken = token
                }
                // The source is completed with null whether a token was loaded, missing or
                // discarded, so waiters learn only that loading has finished.
                taskCompletionSource.setResult(null)
                return
            }
            1 -> {
                (target as kotlinx.coroutines.m).D(argument as HandlerDispatcher)
                return
            }
            2 -> {
                (target as ResultDispatcher).callback.deliver(argument as ArrayList<Any?>)
                return
            }
            3 -> {
                val fragmentName = target as String?
                val violation = argument as Violation
                // The violation is rethrown after logging, so it leaves run and surfaces on
                // whichever thread executes this runnable.
                Log.e("FragmentStrictMode", "Policy violation with PENALTY_DEATH in $fragmentName", violation)
                throw violation
            }
            4 -> {
                val provider = target as OptionalProvider
                val delegate = argument as Provider
                // Kind 4 may run only once per provider: the delegate is compared by identity
                // against the empty sentinel, and any other value means provide already happened.
                if (provider.delegate !== OptionalProvider.EMPTY_PROVIDER) {
                    throw IllegalStateException("provide() can be called only once.")
                }
                // Under the provider's lock, the pending handler is read and cleared and the
                // delegate is installed in one step; the handler is then called after the lock is
                // released.
                val handler = synchronized(provider) {
                    val current = provider.handler
                    provider.handler = null
                    provider.delegate = delegate
                    current
                }
                handler.handle(delegate)
                return
            }
            5 -> {
                val lazySet = target as LazySet
                val provider = argument as Provider
                synchronized(lazySet) {
                    // While values is null the set is not yet built, so the provider is queued;
                    // once values exist, the provider is resolved at once and its value is added,
                    // still under the lock.
                    if (lazySet.values == null) {
                        lazySet.providers.add(provider)
                    } else {
                        lazySet.values.add(provider.get())
                    }
                }
                return 
            }
            6 -> {
                val entry = target as (Map.Entry<*, *>)
                val event = argument as Event
                (entry.key as EventHandler).handle(event)
                return
            }
            7 -> {
                val factory = target as PriorityThreadFactory
                val runnable = argument as Runnable
                // The priority and policy apply to the thread that runs this runnable, and they
                // are set before the wrapped work starts; a null policy leaves that thread's
                // StrictMode policy as it was.
                android.os.Process.setThreadPriority(factory.threadPriority)
                val policy = factory.threadPolicy
                if (policy != null) {
                    StrictMode.setThreadPolicy(policy)
                }
                runnable.run()
                return  
            }
            8 -> {
                val callable = target as Callable<*>
                val future = (argument as Holder).value as TaskFuture
                try {
                    // Any Exception from call completes the future exceptionally; Errors are not
                    // caught and leave run.
                    future.set(callable.call())
                } catch (e: Exception) {
                    future.setException(e)
                }
                return
            }
            9 -> {
                val executor = target as LimitedExecutor
                val runnable = argument as Runnable
                val permits = executor.permits
                try {
                    runnable.run()
                } finally {
                    permits.release()
                    executor.scheduleNext()
                }
                return
            }
            10 -> {
                (target as FlagStore).setFlag(argument as String?, false)
                return
            }
            11 -> {
                val core = target as CrashlyticsCore
                val newUserId = argument as String?
                val metadata = core.controller.userMetadata
                // The new id is limited to 1024 characters before it is compared, so an overlong
                // id that matches the stored one after truncation counts as unchanged.
                val sanitized = StringLimits.truncate(1024, newUserId)
                val lock = metadata.userId as AtomicMarkableReference<*>
                synchronized(lock) {
                    val current = (metadata.userId as AtomicMarkableReference<*>).reference as String?
                    val unchanged = if (sanitized == null) current == null else sanitized == current
                    if (unchanged) {
                        return
                    }
                    (metadata.userId as AtomicMarkableReference<String?>).set(sanitized, true)
                }
                (metadata.workers as WorkerSet).diskWrite.submit(DispatchRunnable(metadata, 3))
                return
            }
            12 -> {
                val metadata = target as UserMetadata
                (metadata.metadataStore as MetadataStore).writeRollouts(metadata.sessionId as String?, argument as List<Any?>)
                return
            }

            13 -> {
                val appName = target as String?
                val taskCompletionSource = argument as TaskCompletionSource<Any?>
                try {
                    val app = AppInstance.getInstance(appName)
                    try {
                        // An IllegalStateException from delete is ignored, so the task still
                        // completes with null; any other exception, including one from the lookup,
                        // fails the task.
                        app.delete()
                    } catch (e: IllegalStateException) {
                        // ignored
                    }
                    taskCompletionSource.setResult(null)
                } catch (e: Exception) {
                    taskCompletionSource.setException(e)
                }
                return

            }
            14 -> {
                val queue = target as ReportQueue
                val latch = argument as CountDownLatch
                try {
                    val transport = queue.transport
                    val priority = Priority.HIGHEST
                    // Kind 14 uploads with a copy of the transport context raised to HIGHEST
                    // priority.
                    val context = (transport.context as TransportContext).withPriority(priority)
                    TransportRuntime.getInstance().uploader.logAndUpdateState(context, 1)
                } catch (e: Exception) {
                    // failures are ignored; the latch is released regardless
                }
                // The countdown comes after the try block, so the waiting thread is released
                // whether the upload succeeded or threw.
                latch.countDown()
                return
            }
            15 -> {
                ((target as ResultReply).result as MethodResult).success(argument)
                return
            }
            16 -> {
                val callback = target as ResultCallback
                try {
                    val enabled = DataCollectionSettings.getInstance().collectionEnabled
                    // An explicit collection setting wins; only when it is null does the default
                    // app's default value decide. For example, a stored false yields false even if
                    // the default is true.
                    callback.invoke(Result.success(enabled ?: AppInstance.getDefaultInstance().isDataCollectionDefaultEnabled()))
                } catch (e: Exception) {
                    // Any failure is sent through the error plugin to the same callback instead of
                    // being thrown.
                    ErrorReportingPlugin.reportError(callback, e)
                }
                return
            }
            17 -> {
                val taskCompletionSource = argument as TaskCompletionSource<Any?>
                val task = target as PluginTask
                // Initialization finishes before the source is completed, and the source is
                // completed before the task's own complete call.
                Initializer.ensureInitialized()
                taskCompletionSource.setResult(null)
                task.complete()
                return
            }
            18 -> {
                val service: JobService = target as JobInfoSchedulerService
                // Passing false to jobFinished tells the job scheduler not to reschedule this job.
                service.jobFinished(argument as JobParameters, false)
                return
            }
            19 -> {
                val task = target as QueuedTask
                val entry = argument as TaskEntry
                // The action runs first; if it throws, the entry is not recorded as current and
                // onStart does not run.
                entry.action.run()
                task.current = entry
                task.onStart.run()
                return
            }
            20 -> {
                val manager = target as TaskManager
                val task = argument as QueuedTask
                synchronized(manager) {
                    // The running set is copied before the task is added, so the loop below
                    // restarts the tasks that were already running, and the new task is started
                    // once by the call above it.
                    val snapshot = HashSet(manager.running)
                    manager.waiting.remove(task)
                    manager.running.add(task)
                    val entry = task.current
                    val holder = entry?.request
                    // The task's key is removed from keyedTasks unless its current entry has a
                    // request whose spec is persistent.
                    if (entry == null || holder == null || !(holder.spec as TaskSpec).isPersistent()) {
                        val current = task.current
                        if (current?.key() != null) {
                            val keyedTasks = manager.keyedTasks as HashMap<Any?, Any?>
                            val latest = task.current
                            keyedTasks.remove(latest?.key())
                        }
                    }
                    // Every step of kind 20 runs under the manager's lock, so the waiting and
                    // running sets and the keyed map change together.
                    manager.start(task)
                    for (item in snapshot as HashSet<QueuedTask>) {
                        manager.start(item)
                    }
                }
                return
            }
            21 -> {
                val request = target as RequestSetSeatAccessibility
                val bundle: BaseBundle = argument as Bundle
                val listener = request.h
                val response = bundle.getString("data_response")
                // A missing response and unparseable JSON both report the unknown error.
                if (response == null) {
                    listener.onSeatAccessibilityError(SeatAccessibilityV1.Error.SEAT_ACCESSIBILITY_ERROR_UNKNOWN)
                } else {
                    try {
                        // optInt returns 0 when the code field is absent, so such a reply goes to
                        // convertError with 0.
                        val code = JSONObject(response).optInt("code")
                        // 2002 is the only code treated as success; every other code is converted
                        // to an error before it is reported.
                        if (code == 2002) {
                            listener.onSeatAccessibilitySet()
                        } else {
                            listener.onSeatAccessibilityError(request.convertError(code))
                        }
                    } catch (e: JSONException) {
                        listener.onSeatAccessibilityError(SeatAccessibilityV1.Error.SEAT_ACCESSIBILITY_ERROR_UNKNOWN)
                    }
                }
                return
            }
            22 -> {
                val executor = target as androidx.appcompat.app.n
                val runnable = argument as Runnable
                try {
                    runnable.run()
                } finally {
                    // This call runs in the finally block, whether or not the runnable throws.
                    executor.a()
                }
                return
            }
            23 ->{
                (target as JalLoginTemplateActivity).showFragment(argument as Fragment)
                return
            }
            24 -> {
                val activity = target as JalLoginTemplateActivity
                val resultCode = argument as String?
                val bundle = Bundle()
                bundle.putString("resultCode", resultCode)
                val fragment: Fragment = ResultFragment()
                fragment.arguments = bundle
                activity.showFragment(fragment)
                return
            }
            25 -> {
                val listener = target as LoginResultListener
                val results = argument as List<Any?>
                val activity = listener.activity
                try {
                    // Exceptions from handling the results are passed to the activity's error
                    // handler instead of escaping run.
                    activity.handleResult(results)
                } catch (e: Exception) {
                    activity.handleError(e)
                }
                return
            }
            26 -> {
                val watcher = target as com.google.android.material.datepicker.h_2
                val text = argument as String
                val textInputLayout: TextInputLayout = watcher.d
                val dateFormat: DateFormat = watcher.f
                val context: Context = textInputLayout.context
                val invalidFormat = context.getString(2131886576)
                val useFormat = context.getString(2131886578)
                // Spaces become non-breaking spaces, so a hint such as "MM dd yyyy" is not wrapped
                // in the middle of the pattern.
                val formatHint = String.format(useFormat, text.replace(' ', '\u00a0'))
                val example = context.getString(2131886577)
                val today = dateFormat.format(Date(J_2.f().timeInMillis)).replace(' ', '\u00a0')
                // The error has three lines: the invalid-format text, the expected pattern, and an
                // example formatted from today's date.
                textInputLayout.error = invalidFormat + "\n" + formatHint + "\n" + String.format(example, today)
                watcher.a()
                return
            }
            27 -> {
                val aggregate = target as H_2<*, *>
                val future: Future<*> = argument as ListenableFuture<*>
                try {
                    // A cancelled input clears the aggregate's o field and cancels it with false;
                    // otherwise the input's outcome is read.
                    if (future.isCancelled) {
                        aggregate.o = null
                        aggregate.cancel(false)
                    } else {
                        try {
                            W_2.b(future)
                        } catch (e: ExecutionException) {
                            // An ExecutionException is unwrapped, so its cause is passed on; any
                            // other Throwable is passed on as it is.
                            aggregate.r(e.cause)
                        } catch (e: Throwable) {
                            aggregate.r(e)
                        }
                    }
                } finally {
                    // The finally block calls q with null whether the input was cancelled,
                    // succeeded or failed.
                    aggregate.q(null)
                }
                return
            }
            28 -> {
                (target as H_2<Any?, Any?>).q(argument as ImmutableCollection<ListenableFuture<Any?>>?)
                return
            }
            else -> {
                // Every kind not matched above reaches this branch, which completes the source
                // with the messaging call's result or with the exception it throws.
                val messaging = target as FirebaseMessaging
                val taskCompletionSource = argument as TaskCompletionSource<Any?>
                try {
                    taskCompletionSource.setResult(messaging.a())
                } catch (e: Exception) {
                    taskCompletionSource.setException(e)
                }
                return  
            }
        }
    }

    /**
     * The argument comes before the target here, unlike the primary constructor, and kind is fixed
     * to 17.
     */
    constructor(
        argument: TaskCompletionSource<*>, target: PluginTask,
      ) : this(17, target, argument)

    /**
     * Kind is fixed to 27, and the Int parameter is ignored.
     */
    public constructor(
        target: H_2<*, *>, argument: ListenableFuture<*>, unused: Int,
    ) : this(27, target, argument)
      
}
