/*
 * Turns seat-controller callbacks for a bookmark retrieval into calls on retrieveListener, which
 * must be set first. A success response is read from "seat_bookmarks_list" and then its "data"
 * array, and each element becomes a Bookmark. Each level may arrive either as JSON or as a string
 * holding JSON, and in the string case it is parsed again.
 */
package aero.panasonic.inflight.services.ixrezo;

import aero.panasonic.inflight.services.service.DataError;
import aero.panasonic.inflight.services.utils.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class BookmarksRetrieveAdapter implements
        SeatController.SyncRemoteControlMessageListener {
  public SeatBookmarkV1.OnBookmarksRetrieveListener retrieveListener;

  @Override
  public final void onSeatRemoteControlCommandDataError(final int error) {
    retrieveListener.onSeatBookmarkCommandSendError(
            Error.fromApitError(error));
  }

  @Override
  public final void onSeatRemoteControlCommandSendError(final DataError dataError) {
    retrieveListener.onSeatBookmarkCommandSendError(Error.fromDataError(dataError));
  }

  @Override
  public final void onSeatRemoteControlCommandSendSuccess(final JSONObject data) {
    final SeatBookmarkV1.OnBookmarksRetrieveListener listener = retrieveListener;
    try {
      final ArrayList<SeatBookmarkV1.Bookmark> bookmarkList = new ArrayList<>();
      // No listener call is made when this key is absent, when its value is neither a string nor
      // an object, or when that object lacks "data".
      if (data.has("seat_bookmarks_list")) {
        JSONObject payload = null;
        JSONArray bookmarks = null;
        if (data.get("seat_bookmarks_list") instanceof String) {
          payload = new JSONObject(data.getString("seat_bookmarks_list"));
        } else if (data.get("seat_bookmarks_list") instanceof JSONObject) {
          payload = data.getJSONObject("seat_bookmarks_list");
        }
        if (payload != null) {
          if (payload.has("data")) {
            if (payload.get("data") instanceof String) {
              bookmarks = new JSONArray(payload.getString("data"));
            } else if (payload.get("data") instanceof JSONArray) {
              bookmarks = payload.getJSONArray("data");
            }
            // A "data" value of any other type, such as a number, leaves bookmarks null, so
            // success is reported with an empty list.
            if (bookmarks != null) {
              for (int i = 0; i < bookmarks.length(); i++) {
                bookmarkList.add(new SeatBookmarkV1.Bookmark(bookmarks.getJSONObject(i)));
              }
            }
            listener.onBookmarksRetrieveSuccess(bookmarkList);
          }
        }
      }
    } catch (JSONException e) {
      Log.e("D0", e.getMessage());
      listener.onSeatBookmarkCommandSendError(Error.ERROR_BAD_RESPONSE);
    }
  }
}
