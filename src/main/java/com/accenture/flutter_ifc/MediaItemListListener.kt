/*
 * Converts a flat media item list with the mapper, using the flag true and the listener's media
 * type. It reports the result as a MediaListResult, and metadata errors go to the same callback as
 * Failure.
 */
package com.accenture.flutter_ifc

import aero.panasonic.inflight.services.metadata.v2.MediaItem
import aero.panasonic.inflight.services.metadata.v2.Metadata
import aero.panasonic.inflight.services.metadata.v2.Request
import unnamed.InFlightMediaType

internal class MediaItemListListener(
    private val callback: (BaseResult<*>) -> Any?,
    private val mapper: MediaMetadataMapper,
    private val mediaType: InFlightMediaType
) :
    Metadata.OnMediaItemListReceivedListener {
    override fun onMediaItemListReceived(mutableList: MutableList<MediaItem>, request: Request<*, *>?) {
        var callbackResult: BaseResult<*>
        mutableList.toString()
        // request may be null, and Kotlin's toString on a nullable receiver returns "null" instead
        // of throwing.
        request.toString()
        callbackResult = MediaListResult(
            MediaMetadataMapper.Companion.convertMediaItems(
                mapper,
                true,
                mediaType,
                mutableList
            )
        )
        // Exactly one callback follows each received list.
        callback.invoke(callbackResult)
    }

    override fun onMetadataError(error: Metadata.Error) {
        error.toString()
        callback.invoke(Failure(error))
    }

}
