/*
 * Serializes a bookmark list into a bookmarksControl request shaped
 * {"operation":"pushBookmarks","operation_args":{"bookmarks":[...],"extras":{...}}} and sends it
 * through seatController as a synchronous remote-control message. Each call creates its own
 * BookmarkPushAdapter, so the response to that request reaches the listener passed with it.
 */
package aero.panasonic.inflight.services.ixrezo;

import aero.panasonic.inflight.services.ixrezo.model.RCMessageBuilder;
import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.RequestType;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class BookmarkPushSender {
  public static final int NO_FLAGS = 0;
  public SeatController seatController;

  public final void pushBookmarks(final List<SeatBookmarkV1.Bookmark>
                                   bookmarkList,
                           final JSONObject extras,
                           final SeatBookmarkV1.OnBookmarksPushListener pushListener) {

    final JSONObject payload = new JSONObject();
    try {
      // build body
      final JSONObject operationArgs = new JSONObject();
      final JSONArray bookmarkJsonArray = new JSONArray();
      for (final SeatBookmarkV1.Bookmark bookmark : bookmarkList) {
        bookmarkJsonArray.put(bookmark.toJson());
      }
      operationArgs.put("bookmarks", bookmarkJsonArray);
      // When extras is null the key is left out entirely, and an empty list still sends
      // "bookmarks":[].
      if (extras != null) {
        operationArgs.put("extras", extras);
      }

      payload.put("operation", "pushBookmarks");
      payload.put("operation_args", operationArgs);

      final String messagePayload =
              RCMessageBuilder.buildRequest("bookmarksControl",
                      payload).toString();

      // The payload is built before this check, so a JSONException during serialization is only
      // logged and returns without any listener callback, even when not paired.
      if (seatController != null) {
        final BookmarkPushAdapter adapter = new BookmarkPushAdapter();
        adapter.pushListener = pushListener;
        seatController.sendRemoteControlMessage(messagePayload,
                RequestType.REQUEST_REMOTE_MESSAGE_SYNC, adapter);
      } else {
        pushListener.onSeatBookmarkCommandSendError(
                Error.ERROR_NOT_PAIRED);
      }
    } catch (JSONException e) {
      Log.e("Error", e.toString());
      return;
    }
  }
}
