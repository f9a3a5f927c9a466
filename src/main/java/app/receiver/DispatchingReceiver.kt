/*
 * Routes each broadcast to a handler chosen by kind, which is fixed at construction, and casts
 * target to the type that kind expects. Kind 0 closes a web view activity, and 1 completes pending
 * service binds per package and unregisters the receiver when none remain. Kind 2 notifies a
 * tracker, 3 forwards the PA status to an IxreZoPlugin, 4 handles measurement batch and trigger
 * actions for a j0_2 owner, and 5 passes the intent to an IntentHandler. Any other kind stops an
 * NFC read activity. A target of the wrong type throws ClassCastException only when a broadcast
 * arrives.
 */
package app.receiver

import aero.panasonic.inflight.services.InFlightIntentExtras
import aero.panasonic.inflight.services.ixrezo.nfc.NfcReadActivity
import aero.panasonic.inflight.services.systemevents.SystemV1
import aero.panasonic.inflight.services.systemevents.SystemV1Events
import aero.panasonic.inflight.services.utils.Log
import aero.panasonic.inflight.services.utils.ServiceUtil
import aero.panasonic.inflight.services.utils.c_2
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.accenture.flutter_ifc.IxreZoPlugin
import com.accenture.flutter_ifc.SystemApiPaEventLaunch
import com.accenture.flutter_ifc.SystemHolder
import com.google.android.gms.internal.measurement.O1_2
import com.google.android.gms.measurement.internal.j0_2
import app.dispatch.ServiceListTask
import intents.IntentHandler
import io.flutter.plugins.urllauncher.WebViewActivity
import java.util.Objects
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import tracking.BroadcastTracker

class DispatchingReceiver : BroadcastReceiver {
    val target: Any?
    val kind: Int

    /**
     * Building the receiver from a j0_2 always selects kind 4.
     */
    constructor(owner: j0_2) : super() {
        kind = 4
        target = owner
    }

    constructor(obj: Any?, kind: Int) : super() {
        this.target = obj
        this.kind = kind
    }

    override fun onReceive(
        ctx: Context?,
        intent: Intent?,
    ) {
        when (kind) {
            0 -> {
                // intent!! throws if the intent is null, and the activity finishes only for the
                // exact "close action" action.
                if ("close action" == intent!!.action) {
                    (target as WebViewActivity).finish()
                }
            }
            1 -> {
                val r = target as ServiceUtil
                val context: Context? = r.a
                val bReceivers = r.e
                val pkgName: String?
                if (intent != null && intent.data != null) {
                    // The package name is the scheme-specific part of the intent data. Its pending
                    // entry is removed from r.e before binding, so each queued bind is tried at
                    // most once, even if binding throws.
                    pkgName = intent.data!!.schemeSpecificPart
                    val bindService = bReceivers.remove(pkgName) as c_2?
                    if (bindService != null && context != null) {
                        try {
                            // A bind failure is logged and swallowed, so the empty-map check below
                            // still runs.
                            context.bindService(
                                bindService.a, bindService.b,
                                bindService.c,
                            )
                            Log.v(
                                "ServiceUtil",
                                "Successfully bound to service in package: $pkgName",
                            )
                        } catch (exe: java.lang.Exception) {
                            Log.e(
                                "ServiceUtil",
                                "Failed to bind to service in package: $pkgName Exception: ${exe.message}",
                            )
                        }
                        if (bReceivers.isEmpty()) {
                            // no bind request is left, so this receiver is unregistered
                            try {
                                // Unregistering happens only while r.d is set and r.c is non-null,
                                // and both are reset afterwards so a later broadcast does not
                                // unregister again. An IllegalArgumentException from
                                // unregisterReceiver is logged instead of thrown.
                                if (r.d) {
                                    val receiver = r.c
                                    if (receiver != null) {
                                        context.unregisterReceiver(receiver)
                                        r.d = false
                                        r.c = null
                                    }
                                }
                            } catch (argEx: IllegalArgumentException) {
                                Log.e("ServiceUtil", "Receiver not registered")
                            }
                        }
                    }
                }
            }
            2 -> {
                (target as BroadcastTracker).onBroadcastReceived()
            }
            3 -> {
                val intentEventName: String? =
                    intent!!.getStringExtra(InFlightIntentExtras.EVENT_NAME.getKeyName())
                if (intentEventName != null &&
                    intentEventName == SystemV1Events.getSystemV1EventName(SystemV1Events.PA)
                ) {
                    val paPlugin: IxreZoPlugin = target as IxreZoPlugin
                    val systemV1: SystemV1? = SystemHolder.provider.systemApis().systemV1
                    val pedPaStatus: SystemV1.PaStatus? = systemV1?.getPedPaStatus()
                    Objects.toString(pedPaStatus)
                    // When systemV1 or its status is null the comparison yields false, so a
                    // missing system API reports PA as off.
                    val paBoolean: Boolean = pedPaStatus == SystemV1.PaStatus.PA_STATUS_ON
                    // The plugin update runs on the main dispatcher in the plugin's own scope, not
                    // inside onReceive.
                    paPlugin.scope.launch(
                        Dispatchers.Main,
                        block = SystemApiPaEventLaunch(paPlugin, paBoolean, null),
                    )
                }
            }
            4 -> {
                val service: j0_2 = target as j0_2
                // A null intent or null action is logged through service.i and ends handling;
                // j0_2.l is called on each member before that member is used.
                if (intent == null) {
                    j0_2.l(service.i)
                    service.i.l.a("App receiver called with null intent")
                    return
                }
                val action = intent.action
                if (action == null) {
                    j0_2.l(service.i)
                    service.i.l.a("App receiver called with null action")
                    return
                }
                when (action) {
                    "com.google.android.gms.measurement.BATCHES_AVAILABLE" -> {
                        j0_2.l(service.i)
                        service.i.q.a("[sgtm] App Receiver notified batches are available")
                        j0_2.l(service.j)
                        service.j.v(
                            ServiceListTask(
                                this, 27,
                            ),
                        )
                    }
                    "com.google.android.gms.measurement.TRIGGERS_AVAILABLE" -> {
                        O1_2.a()
                        // Triggers are forwarded only when service.g.x returns true for P0;
                        // otherwise the broadcast is dropped without logging.
                        if (!service.g.x(
                                null,
                                com.google.android.gms.measurement.internal.D_2.P0,
                            )
                        ) {
                            return
                        }
                        j0_2.l(service.i)
                        service.i.q.a("App receiver notified triggers are available")
                        j0_2.l(service.j)
                        service.j.v(
                            ServiceListTask(
                                service, 28,
                            ),
                        )
                    }
                    else -> {
                        // Any other action is logged as unknown and not dispatched.
                        j0_2.l(service.i)
                        service.i.l.a("App receiver called with unknown action")
                    }
                }
            }
            5 -> {
                // For kind 5 a null intent is ignored rather than passed on.
                if (intent != null) {
                    (target as IntentHandler).handle(intent)
                }
            }
            else -> {
                // Every kind outside 0 to 5 lands here, so all of them cast target to
                // NfcReadActivity.
                val nfcReadActivity = target as NfcReadActivity
                intent!!.action
                // intent!! above throws on a null intent; finish is skipped if the activity is
                // already finishing.
                if (NfcReadActivity.ACTION_STOP_LISTEN_TO_NFC == intent.action && !nfcReadActivity.isFinishing) {
                    nfcReadActivity.finish()
                }
            }
        }
    }
}
