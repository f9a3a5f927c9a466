/*
 * Receives a category list from the metadata service, builds one response per collected category,
 * and reports them as a single MediaListResult. Errors are reported through the same callback as
 * Failure. The mapper argument is not stored, and only its companion helper is used.
 */
package com.accenture.flutter_ifc

import aero.panasonic.inflight.services.metadata.v2.Category
import aero.panasonic.inflight.services.metadata.v2.Metadata
import aero.panasonic.inflight.services.metadata.v2.Request
import unnamed.InFlightMetadataCategoryPlatformResponse

internal class CategoryListListener(
    mapper: MediaMetadataMapper,
    private val callback: (BaseResult<*>) -> Any?
) : Metadata.OnCategoryListReceivedListener {
    /**
     * collectCategories fills categories from list. Each category is then copied into a response
     * carrying its id, media URIs, subcategory ids and title.
     */
    override fun onCategoryListReceived(list: List<Category>, request: Request<*, *>) {
        var callbackResult: BaseResult<*>
        list.toString()
        request.toString()
        val categories: ArrayList<Category> = ArrayList()
        MediaMetadataMapper.Companion.collectCategories(list, categories)
        // Presized to the number of collected categories, which can differ from the size of the
        // incoming list.
        val responses: MutableList<InFlightMetadataCategoryPlatformResponse> = ArrayList(categories.size)
        for (item in categories) {
            val id = item.id
            val mediaUris = item.mediaUris
            val subCategoryIds = item.subCategoryIds
            val title = item.title
            // The constructor takes mediaUris first and id second, the reverse of the order in
            // which they are read above.
            responses.add(InFlightMetadataCategoryPlatformResponse(mediaUris, id, subCategoryIds, title))
        }
        callbackResult = MediaListResult(responses)
        // Success and error both end in a single callback invocation that carries a BaseResult.
        callback.invoke(callbackResult)
    }

    override fun onMetadataError(error: Metadata.Error) {
        error.toString()
        callback.invoke(Failure(error))
    }

}
