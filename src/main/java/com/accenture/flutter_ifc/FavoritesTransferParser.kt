package com.accenture.flutter_ifc

import aero.panasonic.inflight.services.ixrezo.Error
import aero.panasonic.inflight.services.ixrezo.FavoritesTransferV1
import aero.panasonic.inflight.services.user.favorites.FavoriteItem
import org.json.JSONException
import org.json.JSONObject

/**
 * Parser for Seat Pairing Favorites data.
 *
 * Parses JSON responses containing favorites data
 * from Panasonic Seat Pairing V1 service.
 *
 * @param resultCallback Callback to execute on the result of the operation
 * @param favoritesParser Extracts the favorites array from the response
 */
class FavoritesTransferParser(
    private val resultCallback: (BaseResult<*>) -> Any?,
    private val favoritesParser: IxreZoManager
) : FavoritesTransferV1.FavoritesTransferListener {
    /**
     * Called when favorites data is received successfully.
     *
     * @param jsonResponse The received JSON response
     */
    override fun onFavoritesTransferSuccess(jsonResponse: JSONObject) {
        jsonResponse.toString()
        try {
            // A null result means the response has no favorites array. That is reported as
            // ERROR_BAD_RESPONSE, not as an empty success.
            val favoritesArray = IxreZoManager.parseFavoritesList(favoritesParser, jsonResponse)
            if (favoritesArray != null) {
                val favoritesItemsList = buildList {
                    // Entries that are not JSON objects are skipped, so the list can be shorter
                    // than the array. An empty array gives an empty success list.
                    for (i in 0 until favoritesArray.length()) {
                        val itemJson = favoritesArray.optJSONObject(i)
                        if (itemJson != null) {
                            val parsedChunk = FavoriteItem(itemJson)
                            parsedChunk.mediaUri
                            parsedChunk.parentMediaUri
                            parsedChunk.contentType
                            add(parsedChunk)
                        }
                    }
                }
                resultCallback.invoke(SuccessResult(favoritesItemsList))
            } else {
                resultCallback.invoke(ErrorResult(Error.ERROR_BAD_RESPONSE))
            }
        } catch (_: JSONException) {
            // A JSONException thrown anywhere above drops the whole list. No partial result is
            // sent, only ERROR_BAD_RESPONSE.
            resultCallback.invoke(ErrorResult(Error.ERROR_BAD_RESPONSE))
        }
    }

    /**
     * Called when favorites data retrieval fails.
     *
     * @param ixreZoError The error that occurred
     */
    override fun onFavoritesTransferError(ixreZoError: Error) {
        ixreZoError.toString()
        // The error is forwarded unmapped and typed to match the success list.
        val result: SeatServiceResult<List<FavoriteItem>> =
            ErrorResult(ixreZoError)
        resultCallback.invoke(result)
    }
}
