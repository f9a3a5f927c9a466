/*
 * Bundles many unrelated small jobs into one Runnable whose behaviour is chosen by taskType. Each
 * constructor fixes the type and stores its inputs in the two untyped slots target and payload,
 * and run() switches on the type, casting those slots back to the classes that branch expects.
 * Some branches reuse the slots as working state: the sequential drain loops keep the running task
 * in payload, and type 13 replaces target with its handler. Tasks also chain: the fallback
 * key-generation branch posts a type 28 task wrapping itself, and type 5 re-posts itself each
 * animation frame, while toString reports drain state for types 7 and 23.
 */
package app.dispatch

import aero.panasonic.inflight.services.extvmetadata.q_2
import aero.panasonic.inflight.services.user.v2.Sync
import aero.panasonic.inflight.services.user.v2.SyncError
import aero.panasonic.inflight.services.user.v2.common.SyncClientResult
import aero.panasonic.inflight.services.user.v2.preferences.PreferencesController
import com.android.volley.CacheDispatcher
import com.android.volley.Request

import android.os.Bundle
import android.os.IBinder
import android.os.Looper
import android.os.RemoteException
import android.util.Base64
import android.util.Log
import android.util.SparseArray
import android.view.View

import androidx.room.p_2
import androidx.work.r_2

import com.github.barteksc.pdfviewer.exception.PageRenderingException
import com.google.android.gms.cloudmessaging.zzt
import com.google.android.gms.common.internal.o_2
import com.google.android.gms.internal.firebase_auth_api.G_2
import com.google.android.gms.internal.firebase_auth_api.I_2
import com.google.android.gms.internal.firebase_auth_api.N_2
import com.google.android.gms.internal.firebase_auth_api.Q_2
import com.google.android.gms.internal.firebase_auth_api.l1_2
import com.google.android.gms.measurement.internal.L0_2
import com.google.android.gms.measurement.internal.j0_2
import com.google.android.gms.measurement.internal.s1_2
import com.google.android.gms.measurement.internal.zzoh
import com.google.android.material.behavior.SwipeDismissBehavior
import com.google.common.util.concurrent.ListenableFuture
import com.google.common.util.concurrent.W_2
import com.google.common.util.concurrent.h0_2
import com.google.common.util.concurrent.i0_2
import com.google.firebase.FirebaseException
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.storage.A_2
import com.obridex.accountprotection.logger.TSModuleInfoRiskIDImp
import com.ts.coresdk.TSLog
import com.ts.coresdk.crypto.Encryptor

import io.flutter.plugins.firebase.auth.S_2

import java.security.KeyPair
import java.util.ArrayList
import java.util.Date
import java.util.HashMap
import java.util.Objects
import java.util.PriorityQueue
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import java.util.logging.Level

import kotlin.coroutines.EmptyCoroutineContext

import kotlinx.coroutines.D_2
import kotlinx.coroutines.Y_2

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import app.location2.LocationProviderImpl
import app.location2.SingleLocationListener
import base.ObjectsHelper
import biometric.AuthResult
import biometric.BiometricPromptView
import biometric.DefaultAuthCallback
import cache.PartCache
import channel.ResultCallback
import collect.CollectorTask
import coroutine.DispatcherCalls
import coroutine.TaskDispatcher
import futures.FailureAwareFuture
import keygen.GenerationState
import keygen.MainThread
import listeners.RenderEventListener
import messaging.ReplyChannel
import model.RenderedPart
import network.NetworkScanner
import network.ScannedDevice
import pdf.RenderingHandler
import pdf.ViewState
import platform.AppInstance
import plugin.PdfViewerPlugin
import requests.StorageCall
import requests.UploadQuery
import scheduling.DelayedScheduleTracker
import sequential.LoginCookie
import sequential.LoginResult
import support.AuthComponent
import support.QueuedCall
import support.VerificationCallbacks
import text.ToStringNode
import tokens.RefreshFailureListener
import tokens.TokenRefresher
import unnamed.HashedKeyProvider
import unnamed.RequestHolder
import util.TokenUtils
import workspec.WorkItem

/**
 * Callers must pair a constructor with the type number whose branch expects those slot classes,
 * because run() casts target and payload with no checks and a mismatch ends in ClassCastException.
 */
class DispatchTask : Runnable {

    companion object {
        @JvmField
        var sharedInstance: DispatchTask? = null
    }

    /**
     * Selects the branch in run(), drainSequentialQueue() and toString(); values 0 to 28 each have
     * a branch in run(), and any other value falls to the key-generation branch.
     */
    @JvmField
    val taskType: Int
    /**
     * Main input of the task, whose class depends on taskType; type 13 overwrites it with the
     * handler it creates.
     */
    @JvmField
    var target: Any?
    @JvmField
    var payload: Any?
    // Only the swipe-settle task (type 5) sets it: the settled view is dismissed.
    private var dismiss = false

    /**
     * Leaves both slots null, so it suits branches that read no slot before assigning one, such as
     * type 13.
     */
    constructor(taskType: Int) {
        this.taskType = taskType
        this.target = null
        this.payload = null
    }

    constructor(taskType: Int, target: Any?, payload: Any?) {
        this.taskType = taskType
        this.target = target
        this.payload = payload
    }

    // The flag only tells this overload apart from the (taskType, target, payload) one
    constructor(payload: Any?, taskType: Int, target: Any?, flag: Boolean) {
        this.taskType = taskType
        this.payload = payload
        this.target = target
    }

    constructor(dispatcher: Executor?, taskType: Int) {
        this.taskType = taskType
        this.target = dispatcher
        this.payload = null
    }

    /**
     * Token-refresh task (type 6): the app name goes into payload and run() later uses it to look
     * up the app instance.
     */
    constructor(refresher: TokenRefresher?, appName: String?) {
        this.taskType = 6
        this.target = refresher
        o_2.f(appName)
        this.payload = appName
    }

    /**
     * Types 4 and 3 differ only in the listener's class, and Kotlin picks the overload from the
     * listener argument's static type; requireNonNull makes a null auth throw NullPointerException
     * here rather than later inside run().
     */
    constructor(auth: FirebaseAuth?, listener: io.flutter.plugins.firebase.auth.a_2?) {
        this.taskType = 4
        this.payload = listener
        this.target = Objects.requireNonNull(auth)
    }

    constructor(auth: FirebaseAuth?, listener: S_2?) {
        this.taskType = 3
        this.payload = listener
        this.target = Objects.requireNonNull(auth)
    }

    /**
     * The flag tells whether the view settles dismissed.
     */
    constructor(swipeDismissBehavior: SwipeDismissBehavior<out View?>?, contentView: View?, flag: Boolean) {
        this.taskType = 5
        this.target = swipeDismissBehavior
        this.payload = contentView
        this.dismiss = flag
    }

    /**
     * Type 12: submits one CollectorTask per provider in payload, all sharing a latch sized to the
     * provider count, then blocks this thread waiting on it. The posted result is true only when
     * every submission was accepted and the shared executor was not yet terminated after the wait.
     * Example: with 3 providers where the second submission is refused, the loop stops, no wait
     * happens and false is posted. An empty array gives a latch of zero, so the await returns at
     * once.
     */
    private fun runCollectors() {
        val listener = target as RequestHolder
        val collectors = payload as Array<HashedKeyProvider>

        TSLog.d(listener.context, TSModuleInfoRiskIDImp, "Starting task with " + collectors.size + " collectors")

        val latch = CountDownLatch(collectors.size)
        var allSubmitted = true
        var executorRunning = false

        // Start all collectors
        for (collector in collectors) {
            TSLog.d(listener.context, TSModuleInfoRiskIDImp, "Executing collector " + collector.toString())

            if (!RequestHolder.cache.submitTask(
                    CollectorTask(
                        listener.context,
                        latch,
                        collector,
                        listener.listener
                    )
                )) {
                allSubmitted = false
                // Stops at the first refusal; collectors already submitted keep running and count
                // down a latch that this task no longer waits on.
                break
            }
        }

        if (allSubmitted) {
            try {
                // Wait for collectors to complete with timeout
                latch.await(6, TimeUnit.SECONDS)
                // Reached once the latch hits zero or once 6 seconds pass, whichever comes first;
                // the await's return value is not consulted.
                TSLog.d(
                    listener.context,
                    TSModuleInfoRiskIDImp,
                    "All collectors completed"
                )
                val cache = RequestHolder.cache
                synchronized(cache.executor as ExecutorService) {
                    executorRunning = !(cache.executor as ExecutorService).isTerminated
                }
            } catch (e: InterruptedException) {
                // An interrupted wait leaves executorRunning false, so the posted result is false.
                TSLog.e(
                    listener.context,
                    TSModuleInfoRiskIDImp,
                    "Thread was interrupted!",
                    e
                )
            }
        }

        // The outcome is posted through RequestHolder.mainHandler as a CategoryFilter of kind 5
        // that carries this task, rather than being delivered on the thread that waited.
        RequestHolder.mainHandler.post(CategoryFilter(5, this, allSubmitted && executorRunning))
    }

    /**
     * Type 18: runs under the client's monitor. A null binder, or a RemoteException while wrapping
     * it in a ReplyChannel, ends in client.a(0, message) and leaves d unchanged; otherwise the
     * channel is stored in f, d is set to 2, and an h_2 built on the client is executed on the
     * client's scheduled executor.
     */
    private fun handleServiceConnected() {
        val client = payload as com.google.android.gms.cloudmessaging.i
        val binder = target as IBinder?
        synchronized(client) {
            if (binder == null) {
                client.a(0, "Null service connection")
            } else {
                try
                {
                    client.f = ReplyChannel(binder)
                } catch (remoteException: RemoteException) {
                    client.a(0, remoteException.message)
                    // Returns before d is set to 2, so a failed wrap never reaches that state.
                    return
                }
                client.d = 2
                val scheduledExecutorService =
                    client.i.c as ScheduledExecutorService
                scheduledExecutorService.execute(com.google.android.gms.cloudmessaging.h_2(client, 0))
            }
        }
    }

    /**
     * Type 19: the id comes from target, but the request acted on is whatever is still registered
     * under that id in client.h, looked up under the client's monitor. If the id is no longer in
     * the map, nothing happens, so a timeout that fires after the request left the map has no
     * effect. Otherwise the entry is failed with a zzt of code 3 and client.c() runs.
     */
    private fun handleRequestTimeout() {
        val client = payload as com.google.android.gms.cloudmessaging.i
        val requestId = (target as com.google.android.gms.cloudmessaging.j_2).a
        synchronized(client) {
            val request = client.h.get(requestId) as com.google.android.gms.cloudmessaging.j_2?
            if (request == null) {
                return
            }
            Log.w("MessengerIpcClient", "Timing out request: $requestId")
            // Removed before the failure is set, so the map no longer holds the id when client.c()
            // runs.
            client.h.remove(requestId)
            request.b.setException(zzt(3, "Timed out waiting for response", null))
            client.c()
        }
    }

    /**
     * Type 20: under the lock of list h, passes only the first queued call, at index 0, to
     * payload's f and does not remove it here; an empty list does nothing.
     */
    private fun drainPendingQueue() {
        synchronized((((target as l1_2).e) as G_2).h) {
            if (!(((target as l1_2).e) as G_2).h.isEmpty()) {
                (payload as I_2).f((((target as l1_2).e) as G_2).h.get(0) as QueuedCall)
            }
        }
    }

    /**
     * Type 23: drains through the else branch of drainSequentialQueue. RuntimeExceptions are
     * caught inside the loop, so only an Error reaches here; the state f is forced back to IDLE
     * under the queue lock before rethrowing, because a state left at RUNNING would make every
     * later drain return at once.
     */
    private fun runAndResetOnError() {
        try {
            drainSequentialQueue()
        } catch (error: Error) {
            synchronized((target as i0_2).e) { (target as i0_2).f = h0_2.IDLE }
            throw error
        }
    }

    /**
     * Runs queued Runnables one at a time on the calling thread until the queue is empty. Type 7
     * works on the LoginCookie queue, state and run counter; every other type uses target as i0_2
     * with queue e, state f and counter g. Only the first locked pass claims the worker: if the
     * state already reads RUNNING, another drain owns the queue and this call returns; otherwise
     * the counter is bumped and the state set to RUNNING.
     */
    fun drainSequentialQueue() {
        when (taskType) {
            7 -> {
                var hasSetRunning = false
                var interrupted = false
                try {
                    while (true) {
                        // Polling and the switch back to IDLE happen in one locked step, so under
                        // this lock there is no moment where the queue is empty but the state
                        // still reads RUNNING.
                        synchronized((target as LoginCookie).queue) {
                            if (!hasSetRunning) {
                                if ((target as LoginCookie).state === LoginResult.RUNNING) {
                                    return
                                }
                                (target as LoginCookie).runCount++
                                (target as LoginCookie).state = LoginResult.RUNNING
                                hasSetRunning = true
                            }
                            // The task being run is kept in payload so toString can show it; the
                            // finally clears it after each run.
                            payload = (target as LoginCookie).queue.poll() as Runnable?
                            if (payload == null) {
                                (target as LoginCookie).state = LoginResult.IDLE
                                return
                            }
                        }
                        // Thread.interrupted clears the flag before each task so one task's
                        // interrupt does not carry into the next, and the flag is remembered so it
                        // can be restored on exit.
                        interrupted = interrupted or Thread.interrupted()
                        try {
                            (payload as Runnable).run()
                        } catch (e: RuntimeException) {
                            // A RuntimeException from one task is logged at SEVERE and the loop
                            // moves on to the next task; an Error leaves the loop and is handled
                            // by the type 7 and type 23 entry points.
                            LoginCookie.log.log(Level.SEVERE, "Exception while executing runnable " + payload as Runnable?, e)
                        } finally {
                            payload = null
                        }
                    }
                } finally {
                    if (interrupted) {
                        // Puts back the interrupt flag that the loop cleared, so the thread's
                        // owner still sees it.
                        Thread.currentThread().interrupt()
                    }
                }
            }

            else -> {
                // Same algorithm as the type 7 branch, applied to the i0_2 target's queue, state
                // and counter.
                var hasSetRunning = false
                var interrupted = false
                try {
                    while (true) {
                        synchronized((target as i0_2).e) {
                            if (!hasSetRunning) {
                                if ((target as i0_2).f === h0_2.RUNNING) {
                                    return
                                }
                                (target as i0_2).g++
                                (target as i0_2).f = h0_2.RUNNING
                                hasSetRunning = true
                            }
                            payload = (target as i0_2).e.poll() as Runnable?
                            if (payload == null) {
                                (target as i0_2).f = h0_2.IDLE
                                return
                            }
                        }
                        interrupted = interrupted or Thread.interrupted()
                        try {
                            (payload as Runnable).run()
                        } catch (e: RuntimeException) {
                            i0_2.i.log(
                                Level.SEVERE,
                                "Exception while executing runnable " + java.lang.String.valueOf(payload as Runnable?),
                                e
                            )
                        } finally {
                            payload = null
                        }
                    }
                } finally {
                    if (interrupted) {
                        Thread.currentThread().interrupt()
                    }
                }
            }
        }
    }

    // Lets a list reach a parameter whose element type is fixed by the listener
    @Suppress("UNCHECKED_CAST")
    private fun <T> uncheckedCast(value: Any?): T = value as T

    /**
     * Dispatches on taskType. Branches 7 and 23 reach the shared sequential drain; 12, 18, 19 and
     * 20 delegate to private helpers; the else branch generates a key pair and then posts a type
     * 28 task.
     */
    override fun run() {
        when (taskType) {
            0 -> {
                // Hands a request to the network queue
                val networkQueue = target as CacheDispatcher
                try {
                    // An interrupted put is not rethrown; the thread's interrupt flag is set again
                    // instead, so code further up still sees it.
                    networkQueue.e.put(payload as Request<*>?)
                } catch (e: InterruptedException) {
                    Thread.currentThread().interrupt()
                }
            }
            1 -> {
                // Runs queued tasks, handing the thread back to the dispatcher after 16 of them
                var runs = 0
                // A throwing task is passed to D_2.l and does not stop the loop. Example with 20
                // tasks: after task 16 runs, task 17 is stored in payload and runs reaches 16; if
                // the dispatcher needs a dispatch, this same object is dispatched again and
                // returns, and since runs is local the next run starts counting from 0 again. If
                // no dispatch is needed, the check repeats after every following task.
                try {
                    while (true) {
                        try {
                            (payload as Runnable).run()
                        } catch (t: Throwable) {
                            D_2.l(EmptyCoroutineContext, t)
                        }
                        val task = (target as TaskDispatcher).nextTask()
                        if (task == null) {
                            return
                        }
                        payload = task
                        if (++runs >= 16) {
                            val localN = target as TaskDispatcher
                            if (DispatcherCalls.isDispatchNeeded(localN.dispatcher, localN)) {
                                DispatcherCalls.dispatch(localN.dispatcher, localN, this)
                                return
                            }
                        }
                    }
                } catch (t: Throwable) {
                    // Any Throwable escaping the loop, such as one from nextTask or dispatch,
                    // decrements the dispatcher's running-worker count under its worker lock
                    // before rethrowing; the normal return paths do not decrement it here.
                    val localN = target as TaskDispatcher
                    synchronized(localN.workerLock) { TaskDispatcher.runningWorkers.decrementAndGet(localN) }
                    throw t
                }
            }
            2 -> {
                // Firebase error handling
                (payload as VerificationCallbacks).onVerificationFailed(target as FirebaseException)
            }

            3 -> {
                // Firebase authentication
                (payload as S_2).a(target as FirebaseAuth)
            }
            4 -> {
                // Firebase auth listener
                (payload as io.flutter.plugins.firebase.auth.a_2).a(target as FirebaseAuth)
            }
            // Re-posts itself every animation frame while the drag helper is still settling; it
            // stops when settling ends or no helper is set, and then tells the behavior's
            // listener if the view was swiped away.
            5 -> {
                // Keeps the swipe animation going while the view is settling
                val viewDragHelper = (target as SwipeDismissBehavior<*>).a
                // postOnAnimation re-runs this same object, so the dismiss flag set at
                // construction holds across frames; with dismiss false the task just ends when
                // settling stops.
                if (viewDragHelper != null && viewDragHelper.continueSettling()) {
                    (payload as View).postOnAnimation(this)
                } else if (dismiss) {
                    (target as SwipeDismissBehavior<*>).listener?.onDismiss(payload as View)
                }
            }
            6 -> {
                // Looks up the app by the stored name. Nothing more happens when user is null;
                // otherwise k is called with the user and true, and only failures get a listener,
                // which is built from this task.
                val baseApp = AppInstance.getInstance(payload as String?)
                // Fails early when the auth component is missing
                val firebaseAuthService = baseApp.get(AuthComponent::class.java) as AuthComponent
                val firebaseAuth = FirebaseAuth.getInstance(baseApp)
                val user = firebaseAuth.f
                if (user != null) {
                    val getIdTokenTask = firebaseAuth.k(user, true)
                    TokenRefresher.logger.m("Token refreshing started")
                    getIdTokenTask.addOnFailureListener(RefreshFailureListener(this))
                }
            }
            // Same Error handling as type 23, but it resets the LoginCookie state instead.
            7 -> {
                try {
                    drainSequentialQueue()
                } catch (error: Error) {
                    synchronized((target as LoginCookie).queue) { (target as LoginCookie).state = LoginResult.IDLE }
                    throw error
                }
            }
            // Handles a finished page part. The first result after loading moves the state from
            // LOADED to SHOWN and, if a render listener is set, sends onRender with the page count
            // over the plugin's channel; later results skip this because the state is no longer
            // LOADED. Thumbnails go to a capped list, other parts go into the priority queue after
            // makeRoom, and the view is invalidated in every case.
            8 -> {
                val pdfView = (target as RenderingHandler).pdfView
                val param = payload as RenderedPart
                if (pdfView.state === ViewState.LOADED) {
                    pdfView.state = ViewState.SHOWN
                    val callbacks = pdfView.callbacks
                    val pages = pdfView.pdfFile.pagesCount
                    val renderListener = callbacks.onRenderListener as RenderEventListener?
                    if (renderListener != null) {
                        val map = HashMap<String, Any>()
                        map["pages"] = pages
                        (renderListener.plugin as PdfViewerPlugin).channel.a("onRender", map, null)
                    }
                }
                if (param.thumbnail) {
                    val partCache: PartCache = pdfView.cacheManager
                    val thumbnails = partCache.thumbnails as ArrayList<RenderedPart>
                    // Example: with 8 thumbnails stored, the one at index 0 is removed and its
                    // bitmap recycled, leaving 7, so adding the new part brings the list back to
                    // 8.
                    synchronized(thumbnails) {
                        // Keeps at most 8 thumbnails, dropping the oldest first
                        while ((partCache.thumbnails as ArrayList<RenderedPart>).size >= 8) {
                            (partCache.thumbnails as ArrayList<RenderedPart>).removeAt(0).renderedBitmap.recycle()
                        }
                        // A part equal to a stored one is not added; its own bitmap is recycled
                        // and the stored copy stays.
                        val current = partCache.thumbnails as ArrayList<RenderedPart>
                        var found = false
                        for (part in current) {
                            if (part.equals(param)) {
                                param.renderedBitmap.recycle()
                                found = true
                                break
                            }
                        }
                        if (!found) {
                            current.add(param)
                        }
                    }
                } else {
                    val partCache: PartCache = pdfView.cacheManager
                    synchronized(partCache.lock) {
                        // Room is made under the cache lock before the offer, in the same locked
                        // step.
                        partCache.makeRoom()
                        (partCache.activeCache as PriorityQueue<RenderedPart>).offer(param)
                    }
                }
                pdfView.invalidate()
            }

            // Reports a failed page. With a page-error listener set, the page number and the
            // cause's text go over the plugin channel as onPageError; with none, the failure is
            // only logged.
            9 -> {
                val pdfView = (target as RenderingHandler).pdfView
                val pageRenderingException = payload as PageRenderingException
                val callbacks = pdfView.callbacks
                val page = pageRenderingException.page
                val cause = pageRenderingException.cause
                val errorListener = callbacks.onPageErrorListener as q_2?
                if (errorListener != null) {
                    val map = HashMap<String, Any>()
                    map["page"] = page
                    map["error"] = cause!!.toString()
                    (errorListener.e as PdfViewerPlugin).channel.a("onPageError", map, null)
                } else {
                    Log.e("h", "Cannot open page " + pageRenderingException.page, pageRenderingException.cause)
                }
            }

            10 -> {
                // Reports the scanned network devices as a JSON array
                val scanRequest = (target as NetworkScanner).scanRequest
                val devices = payload as ArrayList<*>
                val result = scanRequest.f as ResultCallback
                try {
                    val array = JSONArray()
                    for (item in devices) {
                        val device = item as ScannedDevice
                        val json = JSONObject()
                        val reachable = device.reachable
                        var include = true
                        // When scanRequest.e is true, unreachable devices are left out; otherwise
                        // every device is listed. Example: 3 devices, one unreachable, with the
                        // filter on, give an array of 2 objects.
                        if ((scanRequest.e as Boolean) && !reachable) {
                            include = false
                        }
                        if (include) {
                            try {
                                json.put("IPAddr", device.ipAddress)
                                json.put("HWAddr", device.hwAddress)
                                json.put("Device", device.deviceName)
                                json.put("isReachable", device.reachable)
                            } catch (e: JSONException) {
                                result.error("Exception", e.message, null)
                            }
                            array.put(json)
                        }
                    }
                    result.success(array.toString())
                } catch (e: Exception) {
                    // Any other exception sends one error result in place of success.
                    result.error("Exception", e.message, null)
                }
            }

            11 -> {
                val manager = (target as BiometricPromptView).viewModel
                // A missing callback is replaced with a DefaultAuthCallback that is kept on the
                // view model, so later results reuse it.
                if (manager.authCallback == null) {
                    manager.authCallback = DefaultAuthCallback()
                }
                manager.authCallback!!.onAuthenticationSucceeded(payload as AuthResult)
            }

            12 -> {
                runCollectors()
            }

            // Turns the current thread into a looper thread: the handler is created after
            // Looper.prepare, points back at this task through its a field, and is published in
            // target. Looper.loop then processes messages until the looper quits, so this run()
            // does not return before then.
            13 -> {
                aero.panasonic.inflight.services.utils.Log.v("A.d", "MultiPlayerListManager Thread started")
                Looper.prepare()
                val handler = aero.panasonic.inflight.services.ifeservice.b_2()
                handler.a = this
                target = handler
                Looper.loop()
            }

            // Applies the update through controller.g, then notifies client listeners; if g throws
            // JSONException, listeners are not notified and the error is only logged.
            14 -> {
                val controller = target as PreferencesController
                val update = payload as JSONObject?
                try {
                    aero.panasonic.inflight.services.utils.Log.v(PreferencesController.h, "applyUpdate() $update")
                    controller.g(update)
                    PreferencesController.`access$notifyClientListeners`(controller)
                } catch (e: JSONException) {
                    aero.panasonic.inflight.services.utils.Log.e(
                        PreferencesController.h,
                        "JSONException while applying updates: " + e + ".message"
                    )
                }
            }

            // Maps the sync result to one listener call by passing result.ordinal through the
            // $EnumSwitchMapping$5 table. Cases 5, 6 and 7 all report INTERNAL_ERROR, case 4
            // passes controller.g to onConflict, case 10 reports success with the current time,
            // and any other value calls nothing. A missing listener skips all of this, and any
            // exception, including one from a null controller, is logged and swallowed.
            15 -> {
                val controller = payload as PreferencesController?
                try {
                    val preferenceSyncListener: Sync.SyncListener? = controller!!.a
                    if (preferenceSyncListener != null) {
                        val result = target as SyncClientResult
                        when (PreferencesController.WhenMappings.`$EnumSwitchMapping$5`[result.ordinal]) {
                            1 ->
                                preferenceSyncListener.onSyncFailed(SyncError.BAD_REQUEST)

                            2 ->
                                preferenceSyncListener.onSyncFailed(SyncError.CONFLICT_NOT_FOUND)

                            3 ->
                                preferenceSyncListener.onSyncFailed(SyncError.CONFLICT_RESOLUTION_NEEDED)

                            4 ->
                                preferenceSyncListener.onConflict(controller.g)

                            5 ->
                                preferenceSyncListener.onSyncFailed(SyncError.INTERNAL_ERROR)

                            6 ->
                                preferenceSyncListener.onSyncFailed(SyncError.INTERNAL_ERROR)

                            7 ->
                                preferenceSyncListener.onSyncFailed(SyncError.INTERNAL_ERROR)

                            8 ->
                                preferenceSyncListener.onSyncFailed(SyncError.ERROR_SYNC_ERROR)

                            9 ->
                                preferenceSyncListener.onSyncFailed(SyncError.ERROR_SYNC_IN_PROGRESS)

                            10 ->
                                preferenceSyncListener.onSyncFinished(Date())

                        }
                    }
                } catch (e: Exception) {
                    aero.panasonic.inflight.services.utils.Log.e(
                        PreferencesController.h,
                        "error while notifying: " + e.message
                    )
                    aero.panasonic.inflight.services.utils.Log.exception(e)
                }
            }

            // Requires the controller's listener a to be set; the list in target is handed to its
            // onConflict.
            16 -> {
                (payload as PreferencesController).a!!
                    .onConflict(uncheckedCast(target as ArrayList<*>))
            }

            17 -> {
                val executor = target as p_2
                try {
                    (payload as Runnable).run()
                } finally {
                    // Being in finally, executor.a() runs once per task whether or not the task
                    // throws.
                    executor.a()
                }
            }

            18 -> { // SERVICE_CONNECTED
                handleServiceConnected()
            }
            19 -> { // REQUEST_TIMEOUT
                handleRequestTimeout()
            }
            20 -> { // DRAIN_QUEUE
                drainPendingQueue()
            }

            // Looks up the state for the key in storageTask.c, and an absent key does nothing.
            // When the state's i flag is false, g(key) runs before f(key); when it is true, only
            // f(key) runs.
            21 -> {
                val storageTask = payload as N_2
                val key = target as String
                val state: Q_2? = storageTask.c[key] as Q_2?
                if (state != null) {
                    if (!state.i) {
                        storageTask.g(key)
                    }
                    storageTask.f(key)
                }
            }
            // Finishes trigger-URI registration. A failure reported by failureOrNull, or thrown
            // from W_2.b(future), goes to callback.b and stops the branch, with an
            // ExecutionException unwrapped to its cause first. On success, the trigger's timestamp
            // is stored under its source in the settings' sparse array, which is then written to a
            // Bundle; the registrar's l and m become false and 1, a success message is logged, and
            // registrar.L() runs last.
            22 -> {
                val callback = target as s1_2
                val future = payload as ListenableFuture<*>

                if (future is FailureAwareFuture) {
                    val throwable = future.failureOrNull()
                    if (throwable != null) {
                        callback.b(throwable)
                        return
                    }
                }
                try {
                    W_2.b(future)
                } catch (e: ExecutionException) {
                    callback.b(e.cause)
                    return
                } catch (e: RuntimeException) {
                    callback.b(e)
                    return
                } catch (e: Error) {
                    callback.b(e)
                    return
                }

                val registrar = callback.b as L0_2
                registrar.m()
                val service = registrar.d as j0_2
                val settings = service.h
                j0_2.j(settings)

                val sparseArray: SparseArray<Long> = settings.s() as SparseArray<Long>
                val trigger = callback.a as zzoh
                // put replaces any earlier timestamp for the same source, so each source appears
                // once.
                sparseArray.put(trigger.zzc, trigger.zzb)

                val s1 = service.h
                j0_2.j(s1)

                // The arrays are parallel, with index i of uriSources matching index i of
                // uriTimestamps; SparseArray keeps keys in ascending order, so a map of 7 to 250
                // and 3 to 100 gives [3, 7] and [100, 250].
                val iArray = IntArray(sparseArray.size())
                val lArray = LongArray(sparseArray.size())
                var index = 0
                while (index < sparseArray.size()) {
                    iArray[index] = sparseArray.keyAt(index)
                    lArray[index] = sparseArray.valueAt(index)
                    index++
                }
                val bundle = Bundle()
                bundle.putIntArray("uriSources", iArray)
                bundle.putLongArray("uriTimestamps", lArray)
                s1.q.b(bundle)
                registrar.l = false
                registrar.m = 1

                val log = service.i
                j0_2.l(log)
                log.p.b(trigger.zza, "Successfully registered trigger URI")
                registrar.L()
            }

            23 -> runAndResetOnError()

            // Gets the auth and app-check tokens from the storage task, runs checkNotDeleted on
            // the app, then performs the request with the app's application context.
            24 -> {
                val request: StorageCall = payload as UploadQuery
                val storageTask = target as A_2
                val authToken = TokenUtils.authToken(storageTask.q)
                val appCheckToken = TokenUtils.appCheckToken(storageTask.r)
                val app = storageTask.l.e.a
                app.checkNotDeleted()
                request.perform(app.applicationContext, authToken, appCheckToken)
            }
            // Registers the same listener with each enabled provider, asking for updates at most
            // every 1000 ms and every 5 metres. If both providers are enabled, the listener is
            // registered twice, once per provider; if neither is, it is not registered.
            25 -> {
                val provider = payload as LocationProviderImpl
                if (provider.locationManager.isProviderEnabled("gps")) {
                    provider.locationManager.requestLocationUpdates("gps", 1000L, 5f, target as SingleLocationListener)
                }

                if (provider.locationManager.isProviderEnabled("network")) {
                    provider.locationManager.requestLocationUpdates("network", 1000L, 5f, target as SingleLocationListener)
                }
            }

            26 -> {
                (target as kotlinx.coroutines.m).D(payload as Y_2)
            }
            // The single work item is wrapped in a one-element array for the scheduler's a call.
            27 -> {
                val logger = r_2.h()
                val tag = DelayedScheduleTracker.logTag
                val work = arrayOf(payload as WorkItem)
                logger.e()
                (target as DelayedScheduleTracker).scheduler.a(work)
            }

            // Follow-up posted by the key-generation branch: target is that generating task, whose
            // own target holds the generator. A key pair is reported as the Base64 of its encoded
            // public key, with no line breaks, plus the algorithm name; a null pair means
            // generation failed, and the stored error i goes to the failure callback. The state
            // becomes Done in both cases.
            28 -> {
                val generator = (target as DispatchTask).target as com.ts.coresdk.crypto.f_2
                val keyPair = payload as KeyPair?
                val listener = generator.e
                if (keyPair != null) {
                    val publicKey: String = Base64.encodeToString(
                        keyPair.public.encoded,
                        Base64.NO_WRAP
                    )
                    listener.onKeyGenerated(
                        Encryptor.PublicKeyData(
                            publicKey, keyPair.public.algorithm
                        )
                    )
                } else {
                    listener.onKeyGenerationFailure(generator.i)
                }
                generator.a = GenerationState.Done
            }
            else -> {
                // Key generation: any exception is logged and stored in i, and keyPair stays null
                // so the type 28 follow-up takes its failure path. The result is posted whether or
                // not generation succeeded, wrapping this task so that type 28 can reach the
                // generator.
                val currentTask = target as com.ts.coresdk.crypto.f_2
                var keyPair: KeyPair? = null
                try {
                    keyPair = currentTask.j.a(
                        currentTask.f,
                        currentTask.d
                    )
                } catch (e: Exception) {
                    TSLog.e(
                        currentTask.h,
                        currentTask.g,
                        "Failed to generate key pair",
                        e
                    )
                    val error = com.ts.coresdk.crypto.h_2("Failed to generate key pair", e, null)
                    error.a = "Failed to generate key pair"
                    error.b = e
                    currentTask.i = error
                }
                MainThread.handler.post(DispatchTask(28, this, keyPair))
            }
        }
    }
    /**
     * Types 7 and 23 show the task in payload when one is held and the queue state otherwise; type
     * 22 appends the callback through a ToStringNode; every other type falls back to the default.
     */
    override fun toString(): String {
        return when (taskType) {
            22 -> {
                val helper = ObjectsHelper.toStringHelper(this)
                val callback = target as s1_2
                // The new node holding the callback is linked after the helper's current tail and
                // then becomes the tail, before the helper renders.
                val holder = ToStringNode(14)
                (helper.next as ToStringNode).next = holder
                helper.next = holder
                holder.value = callback
                helper.toString()
            }

            23 -> {
                val runnable: Runnable? = payload as Runnable?
                if (runnable != null) {
                    "SequentialExecutorWorker{running=$runnable}"
                } else {
                    "SequentialExecutorWorker{state=" + (target as i0_2).f + "}"
                }
            }
            7 -> {
                val runnable: Runnable? = payload as Runnable?
                if (runnable != null) {
                    "SequentialExecutorWorker{running=$runnable}"
                } else {
                    "SequentialExecutorWorker{state=" + (target as LoginCookie).state + "}"
                }
            }
            else -> {
                super.toString()
            }
        }
    }
}
