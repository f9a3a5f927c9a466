package aero.panasonic.inflight.services.ixrezo;

import aero.panasonic.inflight.services.ixrezo.model.RCMessageBuilder;
import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.RequestType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Contains crew messaging API
 */
@SuppressWarnings("checkstyle:declarationorder")
public class CrewMessagingV1 {

  /**
   * Holds the controller read from ixreZo at construction. While its seatController is null,
   * every request reports ERROR_NOT_PAIRED.
   */
  public final SeatControllerHolder controller;

  public CrewMessagingV1(final IxreZoV1 ixreZo) {
    SeatControllerHolder holder = new SeatControllerHolder();
    holder.seatController = ixreZo.getIxreZoController();
    controller = holder;
  }

  /**
   * Obtain the crew message history
   */
  public void getMessageHistory(CrewMessagingListener listener) {
    // The request carries no arguments. listener is handed to RemoteControlErrorAdapter, which
    // receives the outcome of the send.
    if (controller.seatController != null) {
      JSONObject payload = RCMessageBuilder.buildPropertySync("get_crew_message_history",  null);
      final String messagePayload = payload.toString();
      Log.v("g0", "message payload for send crew message: " + messagePayload);
      RemoteControlErrorAdapter remoteControlErrorAdapter = new RemoteControlErrorAdapter(listener);
      controller.seatController.sendRemoteControlMessage(messagePayload, RequestType.REQUEST_CREW_MESSAGE_SYNC,
              remoteControlErrorAdapter);
    } else {
      Log.e("g0", "SeatController is null");
      // Not-paired is reported synchronously, before this method returns.
      listener.onError(Error.ERROR_NOT_PAIRED);
    }
  }

  /**
   * Obtain the crew message limits
   */
  public void getMessageLimits(CrewMessagingListener listener) {
    // Same flow as getMessageHistory, with only the property name changed.
    if (controller.seatController != null) {
      JSONObject payload = RCMessageBuilder.buildPropertySync("get_crew_message_limits", null);
      final String messagePayload = payload.toString();
      Log.v("g0", "message payload for send crew message: " + messagePayload);
      RemoteControlErrorAdapter remoteControlErrorAdapter = new RemoteControlErrorAdapter(listener);
      controller.seatController.sendRemoteControlMessage(messagePayload, RequestType.REQUEST_CREW_MESSAGE_SYNC,
              remoteControlErrorAdapter);
    } else {
      Log.e("g0", "SeatController is null");
      listener.onError(Error.ERROR_NOT_PAIRED);
    }
  }

  /**
   * Send an ad-hoc crew message.
   *
   * @param message Message to send.
   * @param listener Callback to receive parsed response and error codes.
   */
  public void sendMessage(String message, CrewMessagingListener listener) {
    // The payload is built and logged before the pairing check, so it is logged even when
    // unpaired. A null message leaves the "message" key out.
    JSONObject payload = new JSONObject();
    try {
      payload.put("message", message);
    } catch (JSONException e) {
      Log.exception(e);
    }
    final String messagePayload = RCMessageBuilder.buildPropertySync("send_crew_message", payload).toString();
    Log.v("g0", "message payload for send crew message: " + messagePayload);
    if (controller.seatController != null) {
      RemoteControlErrorAdapter remoteControlErrorAdapter = new RemoteControlErrorAdapter(listener);
      controller.seatController.sendRemoteControlMessage(messagePayload, RequestType.REQUEST_CREW_MESSAGE_SYNC,
              remoteControlErrorAdapter);
    } else {
      Log.e("g0", "SeatController is null");
      listener.onError(Error.ERROR_NOT_PAIRED);
    }
  }

  /**
   * Listener used to return response from library
   */
  public interface CrewMessagingListener extends IxreZoV1.SeatParingListener {
    /**
     * Called when a crew messaging response is received back
     * @param json Response in the form of JSON, with varying structure depending on the type of request sent.
     */
    void onDataReceived(JSONObject json);
    /**
     * Called when a crew messaging request was not successful
     * @param error Reason for failure
     */
    void onError(Error error);
  }

  /**
   * Errors while sending using crew messaging
   */
  public enum Error {
    /** Unknown error */
    ERROR_UNKNOWN(1500),
    /** The request has failed due to missing or invalid parameters. */
    ERROR_BAD_REQUEST(1501),
    /** Internal error within the SDK. */
    ERROR_INTERNAL(1502),
    /** The request has failed due to a delayed response from the seatback monitor. */
    ERROR_TIMEOUT(1503),
    /** The request has failed due to an unexpected response from the server. */
    ERROR_BAD_RESPONSE(1504),
    /** The request has failed due to crew messaging service not found. */
    ERROR_SERVICE_NOT_FOUND(1505),
    /** The request has failed due to the device not being paired. */
    ERROR_NOT_PAIRED(1506),
    /** The request has failed due to a passenger announcement is in progress. */
    ERROR_PA_IN_PROGRESS(1507),
    /** The request has failed due to the message limit being exceeded. */
    ERROR_LIMIT_EXCEED(1508),
    /** The request has failed due to the message size being exceeded. */
    ERROR_SIZE_EXCEED(1509);

    /**
     * Numeric code in the 1500–1509 range; this is not what getErrorId returns.
     */
    private int value;

    Error(int value) {
      this.value = value;
    }

    /**
     * Returns the position in the enum, so ERROR_UNKNOWN gives 0 and ERROR_NOT_PAIRED gives 6.
     * Reordering the constants changes these ids.
     */
    public final int getErrorId() {
      return this.ordinal();
    }

    /**
     * Indexes SeatRemoteControlV1.Error by position, so an id outside that enum's range throws
     * ArrayIndexOutOfBoundsException.
     */
    public static SeatRemoteControlV1.Error getSeatMediaRemoteControlErrorById(int errorId) {
      return SeatRemoteControlV1.Error.values()[errorId];
    }

    /**
     * Constants without a case here, ERROR_LIMIT_EXCEED and ERROR_SIZE_EXCEED, get "Error code not
     * found."
     */
    public final String getErrorMessage() {
      String errorMessage;
      switch (this) {
        case ERROR_UNKNOWN:
          errorMessage = "The request has failed due to an unknown error.";
          break;
        case ERROR_BAD_REQUEST:
          errorMessage = "The request has failed due to missing or invalid parameters.";
          break;
        case ERROR_INTERNAL:
          errorMessage = "The request has failed due to an inernal error.";
          break;
        case ERROR_TIMEOUT:
          errorMessage = "The request has failed due to a delayed response from the seatback monitor.";
          break;
        case ERROR_BAD_RESPONSE:
          errorMessage = "The request has failed due to an unexpected response from the server.";
          break;
        case ERROR_SERVICE_NOT_FOUND:
          errorMessage = "The request has failed due to crew messaging service not found";
          break;
        case ERROR_NOT_PAIRED:
          errorMessage = "The request has failed due to the device not being paired.";
          break;
        case ERROR_PA_IN_PROGRESS:
          errorMessage = "The request has failed due to a passenger announcement being in progress on the seatback monitor. ";
          break;
        default:
          errorMessage = "Error code not found.";
          break;
      }
      return errorMessage;
    }
  }
}
