/*
 * Converts seat-controller callbacks for one bookmark push into calls on pushListener, which must
 * be assigned before the controller calls back. Data errors and send errors are mapped to the
 * bookmark error type. A success response counts as success only when data.code is 200, so
 * {"error":{"code":404}} gives ERROR_BAD_RESPONSE, while {"data":{"code":500}} or an empty object
 * gives ERROR_UNKNOWN.
 */
package aero.panasonic.inflight.services.ixrezo;

import aero.panasonic.inflight.services.service.DataError;

import org.json.JSONObject;

public final class BookmarkPushAdapter implements
    SeatController.SyncRemoteControlMessageListener {
  public SeatBookmarkV1.OnBookmarksPushListener pushListener;

  @Override
  public final void onSeatRemoteControlCommandDataError(final int dataError) {
    pushListener.onSeatBookmarkCommandSendError(
      Error.fromApitError(dataError));
  }

  @Override
  public final void onSeatRemoteControlCommandSendError(final DataError dataError) {
    pushListener.onSeatBookmarkCommandSendError(Error.fromDataError(dataError));
  }

  @Override
  public final void onSeatRemoteControlCommandSendSuccess(final JSONObject data) {
    final SeatBookmarkV1.OnBookmarksPushListener listener = pushListener;
    if (data.optJSONObject("data") != null
            && data.optJSONObject("data").optInt("code") == 200) {

      listener.onSeatBookmarkCommandSendSuccess();
    } else if (data.optJSONObject("error") != null
            && data.optJSONObject("error").optInt("code") == 404) {

      listener.onSeatBookmarkCommandSendError(Error.ERROR_BAD_RESPONSE);
    } else {
      listener.onSeatBookmarkCommandSendError(Error.ERROR_UNKNOWN);
    }
  }
}
