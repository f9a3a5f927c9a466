/*
 * Relays requests that arrive from the seat into handler lambdas held on the shared IxreZoManager,
 * so whatever code assigns processFetchAll, processAddItem or processRemoveItem decides how each
 * request is handled.
 */
package com.accenture.flutter_ifc

import aero.panasonic.inflight.services.ixrezo.FavoritesTransferV1
import org.json.JSONArray
import org.json.JSONObject

internal class FavoritesTransferRequestListener(
    private val state: IxreZoManager,
): FavoritesTransferV1.FavoritesTransferRequestFromSeatListener {
    override fun onFavoritesTransferRequestFetchAllReceived(jsonObject: JSONObject) {
        // The fetch-all payload is ignored, and the request is silently dropped while no handler
        // is set.
        state.processFetchAll?.invoke()
    }

    override fun onFavoritesTransferRequestAddItemReceived(jsonArray: JSONArray) {
        state.processAddItem?.invoke(jsonArray)
    }

    override fun onFavoritesTransferRequestRemoveItemReceived(jsonArray: JSONArray) {
        state.processRemoveItem?.invoke(jsonArray)
    }
}
