/*
 * Registers a handler on each of a fixed set of named Flutter message channels when attached to an
 * engine, builds four API objects on the same binary messenger, and then launches a setup
 * coroutine on the main thread. Each handler is built from this plugin instance and an integer, so
 * the handlers reach shared state through it. That state is the lateinit context, the optional
 * broadcast receiver and the four API fields, and reading any lateinit field before it is assigned
 * throws. Two helpers turn favorite JSON and bookmark objects into platform response objects.
 * Detaching cancels the coroutine job and then unregisters the stored receiver.
 */
package com.accenture.flutter_ifc

import aero.panasonic.inflight.services.ixrezo.SeatBookmarkV1
import aero.panasonic.inflight.services.user.favorites.FavoriteItem

import android.content.Context
import android.util.Log

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import android.content.BroadcastReceiver
import jal.channel.handlers.InFlightMetadataHandler as HostMethodHandler
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.StandardMessageCodec
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import ixrezo.channel.IxreZoChannelHandler

import org.json.JSONArray
import org.json.JSONObject

import unnamed.InFlightMediaType
import unnamed.FlutterSeatApi
import unnamed.FlutterIxreZoApi
import unnamed.FlutterSeatSetupApi
import unnamed.InFlightBookmarkPlatformResponse
import unnamed.InFlightFavoritePlatformResponse
import unnamed.InFlightMessageHandler
import unnamed.InFlightMetadataPigeonCodec
import unnamed.IxreZoPigeonCodec
import unnamed.SystemPaNotifier

/**
 * Registered with the engine as a FlutterPlugin, so onAttachedToEngine runs first and
 * onDetachedFromEngine runs last for a binding.
 */
class FlutterIfcHost : FlutterPlugin {
    /**
     * Parent job of every coroutine launched through scope, so one cancel in onDetachedFromEngine
     * stops all of them.
     */
    val job = Job()
    /**
     * Coroutines started here run on the Android main thread, the same thread that delivers these
     * channel messages, since no task queue is given.
     */
    val scope = CoroutineScope(job + Dispatchers.Main)
    /**
     * Assigned during setup rather than at attach time; onDetachedFromEngine reads it, so it must
     * be set before a detach that has a stored receiver.
     */
    public lateinit var context: Context
    public var items: List<*>? = null
    /**
     * Stays null until something stores a receiver; onDetachedFromEngine unregisters it through
     * LocalBroadcastManager and resets it to null.
     */
    public var receiver: BroadcastReceiver? = null
    /**
     * Assigned in onAttachedToEngine from the binding's messenger; using this field or the three
     * below before attach throws UninitializedPropertyAccessException.
     */
    lateinit var flutterIxreZoApi: FlutterSeatSetupApi
    lateinit var flutterMetadataApi: FlutterIxreZoApi
    lateinit var flutterSystemApi: SystemPaNotifier
    lateinit var flutterServiceDiscoveryApi: FlutterSeatApi

    // Converts favorite JSON entries; entries without a media URI or with an unknown content type are skipped
    fun toFavoriteResponses(array: JSONArray?): ArrayList<InFlightFavoritePlatformResponse> {
        // A null array returns this empty list, and the output keeps the input order of the
        // entries that pass the checks.
        val list = ArrayList<InFlightFavoritePlatformResponse>()
        if (array != null) {
            for (i in 0 until array.length()) {
                // optJSONObject yields null for an index holding a string, number or JSON null, so
                // such entries are skipped without an exception.
                val jsonObject: JSONObject = array.optJSONObject(i) ?: continue
                val item = FavoriteItem(jsonObject)
                if (item.mediaUri.isNullOrEmpty()) continue
                // Exact, case-sensitive string match: "album" and "track" map to AUDIO, "tvseries"
                // maps to VIDEO, and "Movie" with a capital letter falls to null.
                val type = when (item.contentType) {
                    "tvepisode" -> InFlightMediaType.VIDEO
                    "album_audio_book" -> InFlightMediaType.AUDIO
                    "album" -> InFlightMediaType.AUDIO
                    "movie" -> InFlightMediaType.MOVIE
                    "track" -> InFlightMediaType.AUDIO
                    "track_audio_book_chapter" -> InFlightMediaType.AUDIO
                    "tvseries" -> InFlightMediaType.VIDEO
                    else -> null
                }
                // Example: for [{movie, uri "a"}, 42, {podcast, uri "b"}, {track, no uri}], the
                // result is one MOVIE entry for "a"; 42 is not an object, "podcast" is unknown and
                // the track has no URI.
                if (type != null) {
                    list.add(InFlightFavoritePlatformResponse(item.mediaUri, item.parentMediaUri, type, item.title))
                } else {
                    // Logs a warning under the tag in_flight_manager with the rejected contentType
                    // appended; the entry is then dropped and the loop goes on.
                    Log.w("in_flight_manager", "\u4e0d\u660e\u306acontentType. contentType=" + item.contentType)
                }
            }
        }
        return list
    }

    /**
     * Holds the bookmark conversion, which needs no plugin state.
     */
    companion object {
        /**
         * Lets Java callers invoke toBookmarkResponses as a static method of FlutterIfcHost.
         * Unlike the favorite conversion, it never filters: the output has one response per
         * bookmark, in order. An empty list gives an empty list. elapsedTime and lastUpdated are
         * widened to Double.
         */
        @JvmStatic
        fun toBookmarkResponses(list: List<SeatBookmarkV1.Bookmark>): List<InFlightBookmarkPlatformResponse> =
            list.map { bookmark ->
                InFlightBookmarkPlatformResponse(bookmark.mediaUri, bookmark.parentMediaUri,
                    bookmark.elapsedTime.toDouble(), bookmark.lastUpdated.toDouble(),
                    bookmark.subtitleCode, bookmark.subtitleType, bookmark.soundtrackCode,
                    bookmark.soundtrackType)
            }
    }

    /**
     * Channel names follow dev.flutter.pigeon.flutter_ifc.<Api>.<method>. Across this method
     * IxreZoChannelHandler gets the integers 1 through 25, each once, and InFlightMessageHandler
     * gets 0 through 7, each once. HostMethodHandler gets 14 through 21 and 29. Two channels given
     * the same class and number would get handlers built with identical arguments.
     */
    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        // IxreZoHostApi channels
        BasicMessageChannel(flutterPluginBinding.binaryMessenger, "dev.flutter.pigeon.flutter_ifc.IxreZoHostApi.getPairingState", IxreZoPigeonCodec, null).setMessageHandler(IxreZoChannelHandler(this, 15))
        // Every IxreZoHostApi channel uses IxreZoPigeonCodec, so both sides must encode that API's
        // custom types with this codec. The null task queue means messages arrive on the platform
        // main thread.
        BasicMessageChannel(flutterPluginBinding.binaryMessenger, "dev.flutter.pigeon.flutter_ifc.IxreZoHostApi.pairWithPassCode", IxreZoPigeonCodec, null).setMessageHandler(IxreZoChannelHandler(this, 3))
        BasicMessageChannel(flutterPluginBinding.binaryMessenger, "dev.flutter.pigeon.flutter_ifc.IxreZoHostApi.unpairFromSeat", IxreZoPigeonCodec, null).setMessageHandler(IxreZoChannelHandler(this, 10))
        BasicMessageChannel(flutterPluginBinding.binaryMessenger, "dev.flutter.pigeon.flutter_ifc.IxreZoHostApi.getLocalBookmarks", IxreZoPigeonCodec, null).setMessageHandler(InFlightMessageHandler(this, 4))
        BasicMessageChannel(flutterPluginBinding.binaryMessenger, "dev.flutter.pigeon.flutter_ifc.IxreZoHostApi.removeLocalBookmarks", IxreZoPigeonCodec, null).setMessageHandler(InFlightMessageHandler(this, 5))
        BasicMessageChannel(flutterPluginBinding.binaryMessenger, "dev.flutter.pigeon.flutter_ifc.IxreZoHostApi.synchronizeInFlightBookmarks", IxreZoPigeonCodec, null).setMessageHandler(InFlightMessageHandler(this, 6))
        BasicMessageChannel(flutterPluginBinding.binaryMessenger, "dev.flutter.pigeon.flutter_ifc.IxreZoHostApi.sendPlayCommand", IxreZoPigeonCodec, null).setMessageHandler(IxreZoChannelHandler(this, 11))
        BasicMessageChannel(flutterPluginBinding.binaryMessenger, "dev.flutter.pigeon.flutter_ifc.IxreZoHostApi.sendPauseCommand", IxreZoPigeonCodec, null).setMessageHandler(IxreZoChannelHandler(this, 12))
        BasicMessageChannel(flutterPluginBinding.binaryMessenger, "dev.flutter.pigeon.flutter_ifc.IxreZoHostApi.sendSeekCommand", IxreZoPigeonCodec, null).setMessageHandler(IxreZoChannelHandler(this, 13))
        BasicMessageChannel(flutterPluginBinding.binaryMessenger, "dev.flutter.pigeon.flutter_ifc.IxreZoHostApi.sendStepForwardCommand", IxreZoPigeonCodec, null).setMessageHandler(IxreZoChannelHandler(this, 14))
        BasicMessageChannel(flutterPluginBinding.binaryMessenger, "dev.flutter.pigeon.flutter_ifc.IxreZoHostApi.sendStepBackwardCommand", IxreZoPigeonCodec, null).setMessageHandler(IxreZoChannelHandler(this, 16))
        BasicMessageChannel(flutterPluginBinding.binaryMessenger, "dev.flutter.pigeon.flutter_ifc.IxreZoHostApi.sendSetVolumeCommand", IxreZoPigeonCodec, null).setMessageHandler(IxreZoChannelHandler(this, 17))
        BasicMessageChannel(flutterPluginBinding.binaryMessenger, "dev.flutter.pigeon.flutter_ifc.IxreZoHostApi.setSoundtrack", IxreZoPigeonCodec, null).setMessageHandler(IxreZoChannelHandler(this, 18))
        BasicMessageChannel(flutterPluginBinding.binaryMessenger, "dev.flutter.pigeon.flutter_ifc.IxreZoHostApi.setSubtitle", IxreZoPigeonCodec, null).setMessageHandler(IxreZoChannelHandler(this, 19))
        BasicMessageChannel(flutterPluginBinding.binaryMessenger, "dev.flutter.pigeon.flutter_ifc.IxreZoHostApi.nextTrack", IxreZoPigeonCodec, null).setMessageHandler(IxreZoChannelHandler(this, 20))
        BasicMessageChannel(flutterPluginBinding.binaryMessenger, "dev.flutter.pigeon.flutter_ifc.IxreZoHostApi.previousTrack", IxreZoPigeonCodec, null).setMessageHandler(IxreZoChannelHandler(this, 21))
        BasicMessageChannel(flutterPluginBinding.binaryMessenger, "dev.flutter.pigeon.flutter_ifc.IxreZoHostApi.shuffleChange", IxreZoPigeonCodec, null).setMessageHandler(IxreZoChannelHandler(this, 22))
        BasicMessageChannel(flutterPluginBinding.binaryMessenger, "dev.flutter.pigeon.flutter_ifc.IxreZoHostApi.repeatChange", IxreZoPigeonCodec, null).setMessageHandler(IxreZoChannelHandler(this, 1))
        BasicMessageChannel(flutterPluginBinding.binaryMessenger, "dev.flutter.pigeon.flutter_ifc.IxreZoHostApi.sendStopCommand", IxreZoPigeonCodec, null).setMessageHandler(IxreZoChannelHandler(this, 2))
        // This IxreZoHostApi method goes through InFlightMessageHandler, so its index 2
        // belongs to that class's numbering, not to IxreZoChannelHandler's.
        BasicMessageChannel(flutterPluginBinding.binaryMessenger, "dev.flutter.pigeon.flutter_ifc.IxreZoHostApi.sendLaunchMediaQueue", IxreZoPigeonCodec, null).setMessageHandler(InFlightMessageHandler(this, 2))
        BasicMessageChannel(flutterPluginBinding.binaryMessenger, "dev.flutter.pigeon.flutter_ifc.IxreZoHostApi.retrieveSeatLoginStatusWithJmbNumber", IxreZoPigeonCodec, null).setMessageHandler(IxreZoChannelHandler(this, 4))
        BasicMessageChannel(flutterPluginBinding.binaryMessenger, "dev.flutter.pigeon.flutter_ifc.IxreZoHostApi.pairingLogin", IxreZoPigeonCodec, null).setMessageHandler(IxreZoChannelHandler(this, 5))
        BasicMessageChannel(flutterPluginBinding.binaryMessenger, "dev.flutter.pigeon.flutter_ifc.IxreZoHostApi.debugSetupComplete", IxreZoPigeonCodec, null).setMessageHandler(InFlightMessageHandler(this, 3))
        BasicMessageChannel(flutterPluginBinding.binaryMessenger, "dev.flutter.pigeon.flutter_ifc.IxreZoHostApi.debugPairingStatusChanged", IxreZoPigeonCodec, null).setMessageHandler(IxreZoChannelHandler(this, 6))
        BasicMessageChannel(flutterPluginBinding.binaryMessenger, "dev.flutter.pigeon.flutter_ifc.IxreZoHostApi.debugShuffleModeChanged", IxreZoPigeonCodec, null).setMessageHandler(IxreZoChannelHandler(this, 7))
        BasicMessageChannel(flutterPluginBinding.binaryMessenger, "dev.flutter.pigeon.flutter_ifc.IxreZoHostApi.debugRepeatModeChanged", IxreZoPigeonCodec, null).setMessageHandler(IxreZoChannelHandler(this, 8))
        BasicMessageChannel(flutterPluginBinding.binaryMessenger, "dev.flutter.pigeon.flutter_ifc.IxreZoHostApi.debugPlayerInfoChanged", IxreZoPigeonCodec, null).setMessageHandler(IxreZoChannelHandler(this, 9))
        // MetadataHostApi channels
        BasicMessageChannel(flutterPluginBinding.binaryMessenger, "dev.flutter.pigeon.flutter_ifc.MetadataHostApi.getInFlightContentsCategoryInformation", InFlightMetadataPigeonCodec, null).setMessageHandler(HostMethodHandler(this, 15))
        // MetadataHostApi channels share InFlightMetadataPigeonCodec but split between handler
        // classes. Category media and favorites go to InFlightMessageHandler 0 and 1, and the rest
        // go to HostMethodHandler.
        BasicMessageChannel(flutterPluginBinding.binaryMessenger, "dev.flutter.pigeon.flutter_ifc.MetadataHostApi.getInFlightContentsCategoryMediaInformation", InFlightMetadataPigeonCodec, null).setMessageHandler(InFlightMessageHandler(this, 0))
        BasicMessageChannel(flutterPluginBinding.binaryMessenger, "dev.flutter.pigeon.flutter_ifc.MetadataHostApi.getInFlightContentsChildMediaInformation", InFlightMetadataPigeonCodec, null).setMessageHandler(HostMethodHandler(this, 16))
        BasicMessageChannel(flutterPluginBinding.binaryMessenger, "dev.flutter.pigeon.flutter_ifc.MetadataHostApi.getInFlightFavorites", InFlightMetadataPigeonCodec, null).setMessageHandler(InFlightMessageHandler(this, 1))
        BasicMessageChannel(flutterPluginBinding.binaryMessenger, "dev.flutter.pigeon.flutter_ifc.MetadataHostApi.registerInFlightFavorites", InFlightMetadataPigeonCodec, null).setMessageHandler(HostMethodHandler(this, 17))
        BasicMessageChannel(flutterPluginBinding.binaryMessenger, "dev.flutter.pigeon.flutter_ifc.MetadataHostApi.deleteInFlightFavorites", InFlightMetadataPigeonCodec, null).setMessageHandler(HostMethodHandler(this, 18))
        BasicMessageChannel(flutterPluginBinding.binaryMessenger, "dev.flutter.pigeon.flutter_ifc.MetadataHostApi.synchronizeInFlightFavorites", InFlightMetadataPigeonCodec, null).setMessageHandler(HostMethodHandler(this, 19))
        BasicMessageChannel(flutterPluginBinding.binaryMessenger, "dev.flutter.pigeon.flutter_ifc.MetadataHostApi.debugFetchAllFavorites", InFlightMetadataPigeonCodec, null).setMessageHandler(HostMethodHandler(this, 20))
        BasicMessageChannel(flutterPluginBinding.binaryMessenger, "dev.flutter.pigeon.flutter_ifc.MetadataHostApi.debugAddFavorites", InFlightMetadataPigeonCodec, null).setMessageHandler(HostMethodHandler(this, 21))
        BasicMessageChannel(flutterPluginBinding.binaryMessenger, "dev.flutter.pigeon.flutter_ifc.MetadataHostApi.debugRemoveFavorites", InFlightMetadataPigeonCodec, null).setMessageHandler(HostMethodHandler(this, 14))
        // ServiceDiscoveryHostApi channels
        BasicMessageChannel(flutterPluginBinding.binaryMessenger, "dev.flutter.pigeon.flutter_ifc.ServiceDiscoveryHostApi.isServerReachable", StandardMessageCodec.INSTANCE, null).setMessageHandler(IxreZoChannelHandler(this, 23))
        // ServiceDiscoveryHostApi uses StandardMessageCodec.INSTANCE, so only standard codec
        // values such as null, booleans, numbers, strings, lists and maps can cross these three
        // channels.
        BasicMessageChannel(flutterPluginBinding.binaryMessenger, "dev.flutter.pigeon.flutter_ifc.ServiceDiscoveryHostApi.isPairingServiceAvailable", StandardMessageCodec.INSTANCE, null).setMessageHandler(IxreZoChannelHandler(this, 24))
        BasicMessageChannel(flutterPluginBinding.binaryMessenger, "dev.flutter.pigeon.flutter_ifc.ServiceDiscoveryHostApi.debugWifiStatusChanged", StandardMessageCodec.INSTANCE, null).setMessageHandler(IxreZoChannelHandler(this, 25))
        // RecommendationHostApi and SystemHostApi channels
        BasicMessageChannel(flutterPluginBinding.binaryMessenger, "dev.flutter.pigeon.flutter_ifc.RecommendationHostApi.getInFlightRecommendationsMediaInformation", InFlightMetadataPigeonCodec, null).setMessageHandler(HostMethodHandler(this, 29))
        // The only SystemHostApi channel also uses the standard codec and routes to
        // InFlightMessageHandler 7.
        BasicMessageChannel(flutterPluginBinding.binaryMessenger, "dev.flutter.pigeon.flutter_ifc.SystemHostApi.debugPaChanged", StandardMessageCodec.INSTANCE, null).setMessageHandler(InFlightMessageHandler(this, 7))
        // Built after the handlers are registered and on the same messenger, these four objects
        // are assigned before onAttachedToEngine returns, so setup code launched below can read
        // them.
        flutterIxreZoApi = FlutterSeatSetupApi(flutterPluginBinding.binaryMessenger)
        flutterMetadataApi = FlutterIxreZoApi(flutterPluginBinding.binaryMessenger)
        flutterSystemApi = SystemPaNotifier(flutterPluginBinding.binaryMessenger)
        flutterServiceDiscoveryApi = FlutterSeatApi(flutterPluginBinding.binaryMessenger)
        // context is lateinit and is not assigned when onAttachedToEngine returns; the setup sets
        // it first, once the Main dispatcher runs this block, so reading it earlier throws
        // UninitializedPropertyAccessException.
        scope.launch {
            // Runs as a child of job, so a detach that cancels job before this block is
            // dispatched, or while it is suspended, stops the setup.
            FlutterIfcSetupCoroutine(flutterPluginBinding)
        }
    }

    /**
     * Cancels the coroutines first and then releases the receiver, which needs the context
     * assigned during setup.
     */
    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // Passing null cancels with a default CancellationException. A cancelled Job stays
        // cancelled, so later launches through scope on this instance do not run their bodies.
        job.cancel(null)
        // The receiver is only unregistered if one was stored; context must already be assigned
        // here, since LocalBroadcastManager is looked up through it.
        receiver?.let { registeredReceiver ->
            LocalBroadcastManager.getInstance(context).unregisterReceiver(registeredReceiver)
            // Cleared so that a repeated detach skips the unregister call.
            receiver = null
        }
    }
}

/** The name the setup, its event forwarders and the system-event receiver give this plugin. */
typealias IxreZoPlugin = FlutterIfcHost
