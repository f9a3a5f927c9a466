/*
 * Reports media items grouped by category as one flat MediaListResult. Errors are passed on as
 * Failure. Only the category-grouped callback produces a result. The plain list callback reads the
 * list size and sends nothing.
 */
package com.accenture.flutter_ifc

import aero.panasonic.inflight.services.metadata.v2.AdvancedCategoryMediaResponse
import aero.panasonic.inflight.services.metadata.v2.MediaItem
import aero.panasonic.inflight.services.metadata.v2.Metadata
import aero.panasonic.inflight.services.metadata.v2.Request
import unnamed.InFlightMediaType

internal class CategoryMediaListener(
    private val callback: (BaseResult<*>) -> Any?,
    private val mapper: MediaMetadataMapper,
    private val mediaType: InFlightMediaType
) : Metadata.OnCategoryMediaItemListReceivedListener {
    override fun onMediaItemListReceived(
        list: List<MediaItem?>,
        request: Request<*, *>,
    ) {
        list.size
    }

    override fun onCategoryMediaItemListReceived(
        response: AdvancedCategoryMediaResponse,
        request: Request<*, *>,
    ) {
        var callbackResult: BaseResult<*>
        val list: MutableList<Any> = ArrayList()
        // Groups are flattened in order. A group whose mediaItems is null adds nothing, so groups
        // holding 2, null and 3 items give the converted items of the first and third groups.
        for (itemsResponse in response.categoryMediaItemsResponse) {
            list.addAll(
                itemsResponse.mediaItems?.let {
                    it.toString()
                    request.toString()
                    // Passes false as the flag, where MediaItemListListener passes true for the
                    // same conversion.
                    MediaMetadataMapper.Companion.convertMediaItems(mapper, false, mediaType, it)
                } ?: emptyList()
            )
        }
        callbackResult = MediaListResult(list)
        callback.invoke(callbackResult)
    }

    override fun onMetadataError(error: Metadata.Error) {
        error.toString()
        callback.invoke(Failure(error))
    }

}
