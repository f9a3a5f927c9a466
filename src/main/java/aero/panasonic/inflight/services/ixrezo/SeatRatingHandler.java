/*
 * Runs seat-rating work on the main looper, driven by message codes. Code 1 sends a request to the
 * bound data service, and codes 2 and 3 deliver an error or a success to the request in msg.obj.
 * For a send, the service call chosen by the request type returns a request ID, and the request is
 * stored under that ID in the controller's requestsById map so a later reply can find it. Failures
 * before or during the service call go straight to the request's onErrorResponse with the
 * message's data bundle.
 */
package aero.panasonic.inflight.services.ixrezo;

import aero.panasonic.inflight.services.ifedataservice.aidl.SetSeatRatingParcelable;
import aero.panasonic.inflight.services.utils.Log;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

public final class SeatRatingHandler extends Handler {

    public final SeatRatingConnection mConnection;
    // TAG name of this class.
    public final String mTag = SeatRatingHandler.class.getSimpleName();

    public SeatRatingHandler(final SeatRatingConnection connection) {
        // Bound to the main looper, so every message is handled on the main thread whichever
        // thread sent it.
        super(Looper.getMainLooper());
        this.mConnection = connection;
    }

    @Override
    public final void handleMessage(final Message msg) {
        Log.v(this.mTag, "handleMessage() " + msg.what);
        // getData creates the Bundle when none was set, so a message sent without data yields an
        // empty Bundle rather than null.
        final Bundle data = msg.getData();
        // May be null. Each case checks before use, so a message with no request does nothing.
        final RatingRequestBase request = (RatingRequestBase) msg.obj;

        // 1: send request, 2: error, 3: success
        switch(msg.what) {
          case 1:
              Log.v(this.mTag, "Sending the request");
              if (msg.obj != null) {
                  final SeatRatingConnection connection = this.mConnection;
                  final SeatRatingController controller = connection.controller;
                  // Passed to every service call. This is the same ID that SeatRatingConnection
                  // registers the callback with.
                  final int controllerId = controller.instanceId;

                  Log.v(connection.tag, "requestGetRating()");
                  // If the service is not bound when this message arrives, the request is not
                  // sent and is reported to its listener as an error.
                  if (connection.service == null) {
                      request.onErrorResponse(data);
                  } else {
                      Log.v(connection.tag, "Service Connected");
                      try {
                          // Left at its initial value for any request type not handled below. The
                          // request is still stored under that key.
                          String requestId = "";
                          // The map stays locked from the service call until the request is stored,
                          // so a reply arriving on a binder thread before then waits for it.
                          synchronized (controller.requestsById) {
                              switch(request.getRequestType()) {
                                case REQUEST_GET_RATING_LIST:
                                    requestId = connection.service.getSeatRating(controllerId);
                                break;

                                case REQUEST_SET_SEAT_RATING: {
                                    final SetSeatRatingParcelable setSeatRatingParcelable =
                                        ((RequestSetSeatRating) request).getSeatRatingParcelable();
                                    requestId = connection.service.setSeatRating(setSeatRatingParcelable, controllerId);
                                }
                                break;

                                case REQUEST_RESET_SEAT_RATING:
                                    // Reset also sends the auth token from the seat controller's
                                    // connection, unlike the other two calls.
                                    requestId = connection.service.resetSeatRating(controllerId, controller.seatController.connection.authToken);
                                break;

                                default: break;
                              }
                              // A later request that receives the same ID replaces the earlier
                              // entry.
                              controller.requestsById.put(requestId, request);
                          }

                      } catch (RemoteException e) {
                          // A failed binder call leaves nothing stored in the map, and the request
                          // is told of the failure through onErrorResponse.
                          e.printStackTrace();
                          Log.e(connection.tag, "aidl call error!");
                          request.onErrorResponse(data);
                      }
                  }
              } else {
                  return;
              }
          break;

          case 2:
              Log.v(this.mTag, "Handle the Error");
              if (request != null) {
                  request.onErrorResponse(data);
              } else {
                  return;
              }
          break;

          case 3:
              Log.v(this.mTag, "Handle the Success");
              if (request != null) {
                  request.onSuccessResponse(data);
              } else {
                  return;
              }
          break;

          default: 
          break;
        }
      }
}
