package com.accenture.flutter_ifc

import aero.panasonic.inflight.services.ixrezo.SeatBookmarkV1
import aero.panasonic.inflight.services.user.favorites.FavoriteItem

import android.content.Context
import android.util.Log

import broadcast.BroadcastRegistry
import jal.channel.handlers.JalMethodHandler as HostMethodHandler
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.MessageCodec
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import app.receiver.DispatchingReceiver
import ixrezo.channel.IxreZoChannelHandler

import org.json.JSONArray
import org.json.JSONObject

import unnamed.InFlightMediaType
import unnamed.CodecHolder
import unnamed.FlutterSeatApi
import unnamed.FlutterIxreZoApi
import unnamed.FlutterSeatSetupApi
import unnamed.InFlightBookmarkPlatformResponse
import unnamed.InFlightFavoritePlatformResponse
import unnamed.InFlightMessageHandler
import unnamed.LazyMessageCodecHolderTwo
import unnamed.ListenerHolder
import unnamed.ListenerHolderAccess
import unnamed.MetadataCodecHolder
import unnamed.MetadataHostApi
import unnamed.RecommendationCodecHolder
import unnamed.RecommendationHostApi
import unnamed.ServiceHolder
import unnamed.ServiceHolderAccess
import unnamed.SystemPaNotifier

/**
 * Flutter plugin that registers the host-side message channels for seat pairing, metadata, service
 * discovery, recommendations and system events, and holds the Flutter-side API objects used to
 * call back into Dart.
 */
class FlutterIfcHost : FlutterPlugin, MetadataHostApi, ServiceHolderAccess, ListenerHolderAccess, RecommendationHostApi, CodecHolder {
    val job = Job()
    /**
     * Coroutines launched in scope run on the Android main thread and stop when job is cancelled
     * on detach.
     */
    val scope = CoroutineScope(job + Dispatchers.Main)
    public lateinit var context: Context
    public var items: List<*>? = null
    /**
     * Set outside this file; onDetachedFromEngine unregisters it and resets it to null.
     */
    public var receiver: DispatchingReceiver? = null
    lateinit var debugApi: FlutterSeatSetupApi
    lateinit var favoritesApi: FlutterIxreZoApi
    lateinit var mediaApi: SystemPaNotifier
    lateinit var metadataApi: FlutterSeatApi

    // Converts favorite JSON entries; entries without a media URI or with an unknown content type are skipped
    fun toFavoriteResponses(array: JSONArray?): ArrayList<InFlightFavoritePlatformResponse> {
        val list = ArrayList<InFlightFavoritePlatformResponse>()
        // A null array gives an empty list rather than an error.
        if (array != null) {
            for (i in 0 until array.length()) {
                // Entries that are not JSON objects give null from optJSONObject and are skipped.
                val jsonObject: JSONObject = array.optJSONObject(i) ?: continue
                val item = FavoriteItem(jsonObject)
                // A null or empty mediaUri drops the entry before its type is checked.
                if (item.mediaUri.isNullOrEmpty()) continue
                // Maps the content type to a media type, for example "tvepisode" to VIDEO, "album"
                // to AUDIO and "movie" to MOVIE; any other value, including null, gives null.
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
                // Entries with an unmapped type are logged with their raw contentType and left
                // out, so the result can be shorter than the input.
                if (type != null) {
                    list.add(InFlightFavoritePlatformResponse(item.mediaUri, item.parentMediaUri, type, item.title))
                } else {
                    Log.w("in_flight_manager", "\u4e0d\u660e\u306acontentType. contentType=" + item.contentType)
                }
            }
        }
        return list
    }

    companion object {
        @JvmStatic
        fun toBookmarkResponses(list: List<SeatBookmarkV1.Bookmark>): List<InFlightBookmarkPlatformResponse> =
            list.map { bookmark ->
                InFlightBookmarkPlatformResponse(bookmark.mediaUri, bookmark.parentMediaUri,
                    bookmark.elapsedTime.toDouble(), bookmark.lastUpdated.toDouble(),
                    bookmark.subtitleCode, bookmark.subtitleType, bookmark.soundtrackCode,
                    bookmark.soundtrackType)
            }
    }

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        // IxreZoHostApi channels
        BasicMessageChannel(flutterPluginBinding.binaryMessenger, "dev.flutter.pigeon.flutter_ifc.IxreZoHostApi.getPairingState", ServiceHolder.service, null).setMessageHandler(IxreZoChannelHandler(this, 15))
        // Each channel name must match the Dart side exactly, and so must the codec, which is
        // shared across each host API group; a mismatch leaves the Dart call without a handler or
        // unable to decode.
        BasicMessageChannel(flutterPluginBinding.binaryMessenger, "dev.flutter.pigeon.flutter_ifc.IxreZoHostApi.pairWithPassCode", ServiceHolder.service, null).setMessageHandler(IxreZoChannelHandler(this, 3))
        BasicMessageChannel(flutterPluginBinding.binaryMessenger, "dev.flutter.pigeon.flutter_ifc.IxreZoHostApi.unpairFromSeat", ServiceHolder.service, null).setMessageHandler(IxreZoChannelHandler(this, 10))
        BasicMessageChannel(flutterPluginBinding.binaryMessenger, "dev.flutter.pigeon.flutter_ifc.IxreZoHostApi.getLocalBookmarks", ServiceHolder.service, null).setMessageHandler(InFlightMessageHandler(this, 4))
        BasicMessageChannel(flutterPluginBinding.binaryMessenger, "dev.flutter.pigeon.flutter_ifc.IxreZoHostApi.removeLocalBookmarks", ServiceHolder.service, null).setMessageHandler(InFlightMessageHandler(this, 5))
        BasicMessageChannel(flutterPluginBinding.binaryMessenger, "dev.flutter.pigeon.flutter_ifc.IxreZoHostApi.synchronizeInFlightBookmarks", ServiceHolder.service, null).setMessageHandler(InFlightMessageHandler(this, 6))
        BasicMessageChannel(flutterPluginBinding.binaryMessenger, "dev.flutter.pigeon.flutter_ifc.IxreZoHostApi.sendPlayCommand", ServiceHolder.service, null).setMessageHandler(IxreZoChannelHandler(this, 11))
        BasicMessageChannel(flutterPluginBinding.binaryMessenger, "dev.flutter.pigeon.flutter_ifc.IxreZoHostApi.sendPauseCommand", ServiceHolder.service, null).setMessageHandler(IxreZoChannelHandler(this, 12))
        BasicMessageChannel(flutterPluginBinding.binaryMessenger, "dev.flutter.pigeon.flutter_ifc.IxreZoHostApi.sendSeekCommand", ServiceHolder.service, null).setMessageHandler(IxreZoChannelHandler(this, 13))
        BasicMessageChannel(flutterPluginBinding.binaryMessenger, "dev.flutter.pigeon.flutter_ifc.IxreZoHostApi.sendStepForwardCommand", ServiceHolder.service, null).setMessageHandler(IxreZoChannelHandler(this, 14))
        BasicMessageChannel(flutterPluginBinding.binaryMessenger, "dev.flutter.pigeon.flutter_ifc.IxreZoHostApi.sendStepBackwardCommand", ServiceHolder.service, null).setMessageHandler(IxreZoChannelHandler(this, 16))
        BasicMessageChannel(flutterPluginBinding.binaryMessenger, "dev.flutter.pigeon.flutter_ifc.IxreZoHostApi.sendSetVolumeCommand", ServiceHolder.service, null).setMessageHandler(IxreZoChannelHandler(this, 17))
        BasicMessageChannel(flutterPluginBinding.binaryMessenger, "dev.flutter.pigeon.flutter_ifc.IxreZoHostApi.setSoundtrack", ServiceHolder.service, null).setMessageHandler(IxreZoChannelHandler(this, 18))
        BasicMessageChannel(flutterPluginBinding.binaryMessenger, "dev.flutter.pigeon.flutter_ifc.IxreZoHostApi.setSubtitle", ServiceHolder.service, null).setMessageHandler(IxreZoChannelHandler(this, 19))
        BasicMessageChannel(flutterPluginBinding.binaryMessenger, "dev.flutter.pigeon.flutter_ifc.IxreZoHostApi.nextTrack", ServiceHolder.service, null).setMessageHandler(IxreZoChannelHandler(this, 20))
        BasicMessageChannel(flutterPluginBinding.binaryMessenger, "dev.flutter.pigeon.flutter_ifc.IxreZoHostApi.previousTrack", ServiceHolder.service, null).setMessageHandler(IxreZoChannelHandler(this, 21))
        BasicMessageChannel(flutterPluginBinding.binaryMessenger, "dev.flutter.pigeon.flutter_ifc.IxreZoHostApi.shuffleChange", ServiceHolder.service, null).setMessageHandler(IxreZoChannelHandler(this, 22))
        BasicMessageChannel(flutterPluginBinding.binaryMessenger, "dev.flutter.pigeon.flutter_ifc.IxreZoHostApi.repeatChange", ServiceHolder.service, null).setMessageHandler(IxreZoChannelHandler(this, 1))
        BasicMessageChannel(flutterPluginBinding.binaryMessenger, "dev.flutter.pigeon.flutter_ifc.IxreZoHostApi.sendStopCommand", ServiceHolder.service, null).setMessageHandler(IxreZoChannelHandler(this, 2))
        // This IxreZoHostApi method goes through InFlightMessageHandler, so its index 2
        // belongs to that class's numbering, not to IxreZoChannelHandler's.
        BasicMessageChannel(flutterPluginBinding.binaryMessenger, "dev.flutter.pigeon.flutter_ifc.IxreZoHostApi.sendLaunchMediaQueue", ServiceHolder.service, null).setMessageHandler(InFlightMessageHandler(this, 2))
        BasicMessageChannel(flutterPluginBinding.binaryMessenger, "dev.flutter.pigeon.flutter_ifc.IxreZoHostApi.retrieveSeatLoginStatusWithJmbNumber", ServiceHolder.service, null).setMessageHandler(IxreZoChannelHandler(this, 4))
        BasicMessageChannel(flutterPluginBinding.binaryMessenger, "dev.flutter.pigeon.flutter_ifc.IxreZoHostApi.pairingLogin", ServiceHolder.service, null).setMessageHandler(IxreZoChannelHandler(this, 5))
        BasicMessageChannel(flutterPluginBinding.binaryMessenger, "dev.flutter.pigeon.flutter_ifc.IxreZoHostApi.debugSetupComplete", ServiceHolder.service, null).setMessageHandler(InFlightMessageHandler(this, 3))
        BasicMessageChannel(flutterPluginBinding.binaryMessenger, "dev.flutter.pigeon.flutter_ifc.IxreZoHostApi.debugPairingStatusChanged", ServiceHolder.service, null).setMessageHandler(IxreZoChannelHandler(this, 6))
        BasicMessageChannel(flutterPluginBinding.binaryMessenger, "dev.flutter.pigeon.flutter_ifc.IxreZoHostApi.debugShuffleModeChanged", ServiceHolder.service, null).setMessageHandler(IxreZoChannelHandler(this, 7))
        BasicMessageChannel(flutterPluginBinding.binaryMessenger, "dev.flutter.pigeon.flutter_ifc.IxreZoHostApi.debugRepeatModeChanged", ServiceHolder.service, null).setMessageHandler(IxreZoChannelHandler(this, 8))
        BasicMessageChannel(flutterPluginBinding.binaryMessenger, "dev.flutter.pigeon.flutter_ifc.IxreZoHostApi.debugPlayerInfoChanged", ServiceHolder.service, null).setMessageHandler(IxreZoChannelHandler(this, 9))
        // MetadataHostApi channels
        BasicMessageChannel(flutterPluginBinding.binaryMessenger, "dev.flutter.pigeon.flutter_ifc.MetadataHostApi.getInFlightContentsCategoryInformation", MetadataCodecHolder.codec(), null).setMessageHandler(HostMethodHandler(this, 15))
        BasicMessageChannel(flutterPluginBinding.binaryMessenger, "dev.flutter.pigeon.flutter_ifc.MetadataHostApi.getInFlightContentsCategoryMediaInformation", MetadataCodecHolder.codec(), null).setMessageHandler(InFlightMessageHandler(this, 0))
        BasicMessageChannel(flutterPluginBinding.binaryMessenger, "dev.flutter.pigeon.flutter_ifc.MetadataHostApi.getInFlightContentsChildMediaInformation", MetadataCodecHolder.codec(), null).setMessageHandler(HostMethodHandler(this, 16))
        BasicMessageChannel(flutterPluginBinding.binaryMessenger, "dev.flutter.pigeon.flutter_ifc.MetadataHostApi.getInFlightFavorites", MetadataCodecHolder.codec(), null).setMessageHandler(InFlightMessageHandler(this, 1))
        BasicMessageChannel(flutterPluginBinding.binaryMessenger, "dev.flutter.pigeon.flutter_ifc.MetadataHostApi.registerInFlightFavorites", MetadataCodecHolder.codec(), null).setMessageHandler(HostMethodHandler(this, 17))
        BasicMessageChannel(flutterPluginBinding.binaryMessenger, "dev.flutter.pigeon.flutter_ifc.MetadataHostApi.deleteInFlightFavorites", MetadataCodecHolder.codec(), null).setMessageHandler(HostMethodHandler(this, 18))
        BasicMessageChannel(flutterPluginBinding.binaryMessenger, "dev.flutter.pigeon.flutter_ifc.MetadataHostApi.synchronizeInFlightFavorites", MetadataCodecHolder.codec(), null).setMessageHandler(HostMethodHandler(this, 19))
        BasicMessageChannel(flutterPluginBinding.binaryMessenger, "dev.flutter.pigeon.flutter_ifc.MetadataHostApi.debugFetchAllFavorites", MetadataCodecHolder.codec(), null).setMessageHandler(HostMethodHandler(this, 20))
        BasicMessageChannel(flutterPluginBinding.binaryMessenger, "dev.flutter.pigeon.flutter_ifc.MetadataHostApi.debugAddFavorites", MetadataCodecHolder.codec(), null).setMessageHandler(HostMethodHandler(this, 21))
        BasicMessageChannel(flutterPluginBinding.binaryMessenger, "dev.flutter.pigeon.flutter_ifc.MetadataHostApi.debugRemoveFavorites", MetadataCodecHolder.codec(), null).setMessageHandler(HostMethodHandler(this, 14))
        // ServiceDiscoveryHostApi channels
        BasicMessageChannel(flutterPluginBinding.binaryMessenger, "dev.flutter.pigeon.flutter_ifc.ServiceDiscoveryHostApi.isServerReachable", ListenerHolder.lazyValue.value as MessageCodec<Any>, null).setMessageHandler(IxreZoChannelHandler(this, 23))
        BasicMessageChannel(flutterPluginBinding.binaryMessenger, "dev.flutter.pigeon.flutter_ifc.ServiceDiscoveryHostApi.isPairingServiceAvailable", ListenerHolder.lazyValue.value as MessageCodec<Any>, null).setMessageHandler(IxreZoChannelHandler(this, 24))
        BasicMessageChannel(flutterPluginBinding.binaryMessenger, "dev.flutter.pigeon.flutter_ifc.ServiceDiscoveryHostApi.debugWifiStatusChanged", ListenerHolder.lazyValue.value as MessageCodec<Any>, null).setMessageHandler(IxreZoChannelHandler(this, 25))
        // RecommendationHostApi and SystemHostApi channels
        BasicMessageChannel(flutterPluginBinding.binaryMessenger, "dev.flutter.pigeon.flutter_ifc.RecommendationHostApi.getInFlightRecommendationsMediaInformation", RecommendationCodecHolder.lazyValue.value as MessageCodec<Any>, null).setMessageHandler(HostMethodHandler(this, 29))
        BasicMessageChannel(flutterPluginBinding.binaryMessenger, "dev.flutter.pigeon.flutter_ifc.SystemHostApi.debugPaChanged", LazyMessageCodecHolderTwo.messageCodec.value as MessageCodec<Any>, null).setMessageHandler(InFlightMessageHandler(this, 7))
        // The Flutter-side APIs are created after every handler is registered; they are lateinit,
        // so using them before attach throws.
        debugApi = FlutterSeatSetupApi(flutterPluginBinding.binaryMessenger)
        favoritesApi = FlutterIxreZoApi(flutterPluginBinding.binaryMessenger)
        mediaApi = SystemPaNotifier(flutterPluginBinding.binaryMessenger)
        metadataApi = FlutterSeatApi(flutterPluginBinding.binaryMessenger)
        // context is lateinit and is not assigned when onAttachedToEngine returns; the setup sets
        // it first, once the Main dispatcher runs this block, so reading it earlier throws
        // UninitializedPropertyAccessException.
        scope.launch {
            FlutterIfcSetupCoroutine(flutterPluginBinding)
        }
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // Cancelling job cancels every coroutine started in scope, because scope's context
        // contains job, and that includes the context assignment if it has not run yet.
        job.cancel(null)
        // The receiver is only unregistered if one was stored; context must already be assigned
        // here, since BroadcastRegistry is looked up through it.
        receiver?.let { registeredReceiver ->
            BroadcastRegistry.getInstance(context).unregisterReceiver(registeredReceiver)
            // Clearing the field makes a second detach skip the unregister call instead of
            // unregistering the same receiver twice.
            receiver = null
        }
    }
}

/** The name the setup, its event forwarders and the system-event receiver give this plugin. */
typealias IxreZoPlugin = FlutterIfcHost
