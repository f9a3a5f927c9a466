/*
 * Connects a storage task to an event stream. onListen attaches progress, pause, success, cancel
 * and failure listeners to the task. Each listener turns its snapshot or exception into a map
 * through buildResultMap and sends it with events.success, so failures arrive as ordinary events
 * that carry an "error" entry. onCancel calls p on the task if it is not already canceled,
 * destroys the plugin host if it is not already destroyed, and removes this requestId's entries
 * from the shared StoragePlugin handle maps.
 */
package app.firebase.storage

import com.google.android.gms.tasks.OnCanceledListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.storage.OnPausedListener
import com.google.firebase.storage.OnProgressListener
import com.google.firebase.storage.f_2
import com.google.firebase.storage.r_2
import com.google.firebase.storage.s_2
import credentials.CredentialHolder
import events.EventEmitter
import events.EventStream
import events.EventStreamHandler
import io.flutter.plugins.firebase.storage.FlutterError
import app.parcel.util.BaseOperation
import session.AppSession

class StorageTaskStreamHandler : EventStreamHandler {
    val requestId: String?
    val task: s_2
    val androidStorage: f_2
    val plugin: FlutterIfcHost

    /**
     * The task arrives untyped and is cast here, so a value that is not an s_2 fails with
     * ClassCastException at construction rather than when listening starts.
     */
    constructor(plugin: FlutterIfcHost, androidStorage: f_2, task: Any, requestId: String?) {
        this.plugin = plugin
        this.androidStorage = androidStorage
        this.task = task as s_2
        this.requestId = requestId
    }

    /**
     * appName is always set, snapshot only when one is given and error only when an exception is
     * given, so a cancel event built from two nulls carries just appName.
     */
    fun buildResultMap(
        snapshot: r_2?,
        error: Exception?,
    ): HashMap<String, Any?> {
        val map: HashMap<String, Any?> = HashMap()
        val appSession: AppSession = androidStorage.a
        appSession.checkNotDeleted()
        map["appName"] = appSession.name
        if (snapshot != null) {
            map["snapshot"] = BaseOperation.snapshotToMap(snapshot)
        }

        if (error != null) {
            val e: FlutterError = CredentialHolder.getTranslatedStorageException(error)
            val errorMap: HashMap<String, Any?> = HashMap()
            errorMap["code"] = e.getCode()
            // A null exception message becomes an empty string, so the error map never holds a
            // null message.
            errorMap["message"] = e.message ?: ""
            map["error"] = errorMap
        }
        return map
    }

    override fun onListen(
        events: EventEmitter,
    ) {
        task.f.a(
            null,
            null,
            OnProgressListener<r_2> { snapshot -> events.success(buildResultMap(snapshot, null)) },
        )
        task.g.a(
            null,
            null,
            OnPausedListener<r_2> { snapshot -> events.success(buildResultMap(snapshot, null)) },
        )
        task.b.a(null, null, OnSuccessListener<r_2> { snapshot -> events.success(buildResultMap(snapshot, null)) })
        task.e.a(null, null, CancelListener(events))
        task.c.a(
            null,
            null,
            FailureListener(events),
        )
    }

    override fun onCancel() {
        if (!task.isCanceled) {
            task.p(intArrayOf(256, 32), true)
        }
        if (!plugin.destroyed) {
            plugin.destroy()
        }
        // requestId may be null, and the same key is used for lookup and removal in both maps; the
        // progress handle has its handler cleared before it is removed.
        val handle: EventStream? = StoragePlugin.taskProgressHandles[requestId]
        if (handle != null) {
            handle.setHandler(null)
            StoragePlugin.taskProgressHandles.remove(requestId)
        }
        if (StoragePlugin.taskPauseHandles[requestId] != null) {
            StoragePlugin.taskPauseHandles.remove(requestId)
        }
    }

    private inner class CancelListener constructor(private val events: EventEmitter) :
        OnCanceledListener {
        override fun onCanceled() {
            events.success(buildResultMap(null, null))
        }
    }

    private inner class FailureListener constructor(private val events: EventEmitter) :
        OnFailureListener {
        override fun onFailure(e: Exception) {
            events.success(buildResultMap(null, e))
        }
    }
}
