package app.receiver

import aero.panasonic.inflight.services.InFlightIntentExtras
import aero.panasonic.inflight.services.systemevents.SystemV1
import aero.panasonic.inflight.services.systemevents.SystemV1Events
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.accenture.flutter_ifc.IxreZoPlugin
import com.accenture.flutter_ifc.SystemHolder
import com.accenture.flutter_ifc.systemApiPaEventLaunch
import java.util.Objects
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The in-flight system-event receiver the Flutter IFC setup registers (kind 3 of the R8-merged
 * [DispatchingReceiver], moved out): on a PA event it reads the seat's PA status and forwards it to
 * Dart's FlutterSystemApi.
 */
class PaEventReceiver(private val paPlugin: IxreZoPlugin) : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        val intentEventName: String? =
            intent!!.getStringExtra(InFlightIntentExtras.EVENT_NAME.getKeyName())
        if (intentEventName != null &&
            intentEventName == SystemV1Events.getSystemV1EventName(SystemV1Events.PA)
        ) {
            val systemV1: SystemV1? = SystemHolder.getInstance().system
            val pedPaStatus: SystemV1.PaStatus? = systemV1?.getPedPaStatus()
            Objects.toString(pedPaStatus)
            // A missing SystemV1 or null status counts as PA off.
            val paBoolean: Boolean = pedPaStatus == SystemV1.PaStatus.PA_STATUS_ON
            paPlugin.scope.launch(Dispatchers.Main) { paPlugin.systemApiPaEventLaunch(paBoolean) }
        }
    }
}
