/*
 * Extension functions on IxreZoPlugin that connect the native in-flight services to the Flutter
 * side. FlutterIfcSetupCoroutine stores the application context, runs six numbered init actions
 * through AllSetupsCheck and sends the combined result to Flutter. It then installs listeners on
 * ServiceDiscoveryHolder and IxreZoManager and registers a local broadcast receiver for system
 * events. Each remaining function forwards one event to a Flutter API on Dispatchers.Main with
 * IgnoredFlutterReply, converting the payload first where needed. Setup assigns the plugin's
 * context and receiver fields, so it has to run before any code that reads them.
 */
package com.accenture.flutter_ifc

import aero.panasonic.inflight.services.InFlight
import aero.panasonic.inflight.services.InFlightIntentActions
import app.bridge.FetchAllFavoritesAction
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import io.flutter.embedding.engine.plugins.FlutterPlugin
import java.util.Objects
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext
import org.json.JSONArray
import app.receiver.PaEventReceiver
import unnamed.IgnoredFlutterReply
import unnamed.InFlightIxreZoStatusPlatformResponse
import unnamed.InFlightMediaQueuePlayerInfoPlatformResponse
import unnamed.PairStatusInfo
import unnamed.RepeatIndex
import unnamed.ShuffleIndex

internal suspend fun IxreZoPlugin.FlutterIfcSetupCoroutine(
    flutterPluginBinding: FlutterPlugin.FlutterPluginBinding
) {
    // The context must be assigned here because the broadcast registration near the end reads the
    // field rather than the local copy.
    context = flutterPluginBinding.applicationContext
    // Reuses the process-wide ProviderHolder if one exists. Otherwise it creates one and stores
    // it, so later setup calls share the same holder.
    val setupManager = ProviderHolder.instance ?: ProviderHolder().also { ProviderHolder.instance = it }
    val appContext = context
    Objects.toString(appContext)
    val inFlight = InFlight().apply {
        setAppId(
            appContext,
            "YOUR_INFLIGHT_APP_ID"
        )
    }
    // Runs every service setup and reports whether all of them succeeded
    val setupResult: Boolean = (
        AllSetupsCheck(
            arrayOf(
                ServiceInitAction(appContext, inFlight, 0),
                ServiceInitAction(appContext, inFlight, 1),
                ServiceInitAction(appContext, inFlight, 2),
                ServiceInitAction(appContext, inFlight, 3),
                ServiceInitAction(appContext, inFlight, 4),
                ServiceInitAction(appContext, inFlight, 5),
            ),
            setupManager
        )
    ).check()
    // Flutter platform-channel messages must be sent on the main thread. check() returns
    // only after every setup action has completed, so this call always follows all of them.
    withContext(Dispatchers.Main) {
        flutterIxreZoApi.sendSetupComplete(setupResult, IgnoredFlutterReply)
    }
    // The reachability and media-queue listeners are installed only after the setup result has
    // been sent. Events raised earlier do not reach them.
    ServiceDiscoveryHolder.getInstance().also { holder ->
        holder.reachabilityListener = FlutterIfcEventForwarder(this, 0)
    }
    // Each assignment replaces whatever listener was set before, so calling setup again overwrites
    // the earlier forwarders instead of adding more.
    IxreZoManager.getInstance().statusListener = FlutterIfcEventForwarder(this, 1)
    // Fetch-all is handled by FetchAllFavoritesAction, while every other hook gets a
    // FlutterIfcEventForwarder with its own index.
    IxreZoManager.getInstance().processFetchAll = FetchAllFavoritesAction(this)
    IxreZoManager.getInstance().processAddItem = FlutterIfcEventForwarder(this, 2)
    IxreZoManager.getInstance().processRemoveItem = FlutterIfcEventForwarder(this, 3)
    IxreZoManager.getInstance().shuffleModeListener = FlutterIfcEventForwarder(this, 4)
    IxreZoManager.getInstance().repeatModeListener = FlutterIfcEventForwarder(this, 5)
    IxreZoManager.getInstance().mediaControllerListener = FlutterIfcEventForwarder(this, 6)
    // The receiver only sees broadcasts carrying the system-event action, and only those sent
    // through LocalBroadcastManager.
    val filter = IntentFilter(InFlightIntentActions.ACTION_SYSTEM_EVENT.intentAction)
    PaEventReceiver(this).also { systemEventReceiver ->
        LocalBroadcastManager.getInstance(context).registerReceiver(
            systemEventReceiver,
            filter
        )
        // The registered receiver is kept on the plugin; it stays registered until something
        // unregisters that object.
        receiver = systemEventReceiver
    }
}

internal suspend fun IxreZoPlugin.ServiceDiscoveryReachabilityOuterCoroutine(
    reachable: Boolean
) {
    withContext(Dispatchers.Main) {
        // The reachability flag is passed to Flutter unchanged.
        flutterServiceDiscoveryApi.onServiceDiscoveryReachabilityChanged(reachable, IgnoredFlutterReply)
    }
}

internal suspend fun IxreZoPlugin.IxreZoStatusOuterCoroutine(
    response: InFlightIxreZoStatusPlatformResponse
) {
    // The response is wrapped before switching threads, so the conversion runs on the caller's
    // dispatcher rather than the main thread.
    val pairStatusInfo = PairStatusInfo(response)
    response.name
    withContext(Dispatchers.Main) {
        flutterIxreZoApi.onIxreZoStatusChanged(pairStatusInfo, IgnoredFlutterReply)
    }
}

internal suspend fun IxreZoPlugin.FetchAllFavoritesOuterCoroutine() {
    withContext(Dispatchers.Main) {
        // No payload is sent; Flutter is only told that the seat asked for all favorites.
        flutterMetadataApi.onSeatToFetchAllFavorites(IgnoredFlutterReply)
    }
}

internal suspend fun IxreZoPlugin.AddFavoritesOuterCoroutine(
    favoritesJson: JSONArray
) {
    // The JSON array is converted off the main thread; only the finished response is handed to the
    // Flutter call.
    val platformResponse = toFavoriteResponses(favoritesJson)
    withContext(Dispatchers.Main) {
        flutterMetadataApi.onSeatToAddFavorites(platformResponse, IgnoredFlutterReply)
    }
}

internal suspend fun IxreZoPlugin.RemoveFavoritesOuterCoroutine(
    favoritesJson: JSONArray
) {
    // Uses the same conversion as the add path, so added and removed favorites reach Flutter in
    // one shape.
    val platformResponse = toFavoriteResponses(favoritesJson)
    withContext(Dispatchers.Main) {
        flutterMetadataApi.onSeatToRemoveFavorites(platformResponse, IgnoredFlutterReply)
    }
}

internal suspend fun IxreZoPlugin.ShuffleModeChangedOuterCoroutine(
    shuffleIndex: ShuffleIndex
) {
    withContext(Dispatchers.Main) {
        // The shuffle index is forwarded as received, with no mapping on this side.
        flutterIxreZoApi.onRemoteMediaQueueShuffleModeChanged(shuffleIndex, IgnoredFlutterReply)
    }
}

internal suspend fun IxreZoPlugin.RepeatModeChangedOuterCoroutine(
    repeatIndex: RepeatIndex
) {
    withContext(Dispatchers.Main) {
        flutterIxreZoApi.onRemoteMediaQueueRepeatModeChanged(repeatIndex, IgnoredFlutterReply)
    }
}

internal suspend fun IxreZoPlugin.PlayerInfoChangedOuterCoroutine(
    playInfos: List<InFlightMediaQueuePlayerInfoPlatformResponse>
) {
    withContext(Dispatchers.Main) {
        // The whole player-info list is sent in one message, even when it is empty.
        flutterIxreZoApi.onRemoteMediaQueuePlayerInfoChanged(playInfos, IgnoredFlutterReply)
    }
}
