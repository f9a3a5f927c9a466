package aero.panasonic.inflight.services.ixrezo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds error responses shaped {"error":{"code":N}}. createErrorJsonForError turns
 * ERROR_NOT_PAIRED into code 1506 and every other error into code 0.
 */
public final class ErrorJsonFactory {
  public SeatController seatController;

  public static JSONObject createErrorJson(final int code) {
    JSONObject response = new JSONObject();
    try {
      JSONObject error = new JSONObject();
      error.put("code", code);
      response.put("error", error);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return response;
  }

  public static JSONObject createErrorJsonForError(final Error error) {
    int code;
    switch (error) {
      case ERROR_NOT_PAIRED:
        code = 1506;
        break;
      default:
        code = 0;
    }
    return createErrorJson(code);
  }
}
