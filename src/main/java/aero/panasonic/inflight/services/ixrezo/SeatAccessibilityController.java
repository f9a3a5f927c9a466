/*
 * Owns the accessibility request pipeline. It binds to the data service, keeps requests that
 * arrive before the service is connected, and hands each request to a handler as a what = 1
 * message once the connection's dataApi is set. setSeatAccessibilitySetting copies a
 * SeatAccessibility into a parcelable with the pairing controller's auth token and starts a
 * RequestSetSeatAccessibility. The connection, handler and callbacks reach back through this
 * object to pendingRequests and requestMap, each guarded by locking on itself.
 */
package aero.panasonic.inflight.services.ixrezo;

import aero.panasonic.inflight.services.ifedataservice.aidl.SeatSetAccessibilitySettingParcelable;
import aero.panasonic.inflight.services.ixrezo.model.SeatAccessibility;
import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.RequestType;
import aero.panasonic.inflight.services.utils.ServiceUtil;

import android.content.Context;
import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;

public class SeatAccessibilityController {
    public final String TAG = SeatRatingController.class.getName();

    /**
     * Identity hash taken once at construction, so it stays fixed for this instance.
     */
    public final int controllerHash;
    public final SeatController pairingController;
    public final SeatAccessibilityHandler handler;
    public final SeatAccessibilityConnection serviceCallback;

    /**
     * Holds requests made while dataApi is still null; guarded by locking the list itself.
     */
    public final ArrayList<RequestSeatAccessibilityBase> pendingRequests = new ArrayList<>();
    /**
     * Maps a request id to its request so service callbacks can find it; the callbacks read it
     * under its own lock and do not remove entries.
     */
    public final HashMap<String, RequestSeatAccessibilityBase> requestMap = new HashMap<>();

    /*------------------Controller functionalities----------------------*/

    public SeatAccessibilityController(Context context, SeatController pairingController) {
        this.pairingController = pairingController;
        this.controllerHash = this.hashCode();
        // The connection is created first because the handler is built from it; both exist before
        // binding starts.
        this.serviceCallback = new SeatAccessibilityConnection(this);
        this.handler = new SeatAccessibilityHandler(serviceCallback);
        // Binding is asynchronous; until the connection sets dataApi, executeRequest queues
        // requests instead of sending them.
        new ServiceUtil(context).bindToIfeDataService("accessibility", serviceCallback);
    }


    public void executeRequest(RequestSeatAccessibilityBase<?> request) {
        if (handler == null) {
            Log.e(TAG, "Request Handler Thread is not created.");
            return;
        }

        Log.v(TAG, "Handler is not null");
        // The list stays locked from the check until the request is sent or queued, as the
        // connection sends the list under the same lock.
        synchronized (pendingRequests) {
            if (serviceCallback.dataApi != null) {
                Log.v(TAG, "Service Connected");
                Log.v(handler.tag, "send rating request");
                // what = 1 tells the handler to send the request, which travels as the message
                // object.
                Message message = handler.obtainMessage(1);
                message.obj = request;
                handler.sendMessage(message);
                return;
            }

            Log.v(TAG, "Request added to the queue");
            // Queued requests keep their arrival order in the list.
            pendingRequests.add(request);
        }
    }

    /**
     * Sends the given accessibility settings for the paired seat.
     *
     * @param seatAccessibility  Accessibility settings to apply.
     * @param seatAccessibilityV1Listener Listener that will receive the response.
     */

    public void setSeatAccessibilitySetting(
            SeatAccessibility seatAccessibility, final SeatAccessibilityV1.Listener seatAccessibilityV1Listener) {
        RequestType requestType=RequestType.REQUEST_SET_SEAT_ACCESSIBILITY;
        SeatSetAccessibilitySettingParcelable parcelable =
                new SeatSetAccessibilitySettingParcelable(requestType,pairingController.connection.authToken);
        // All ten settings are copied field by field, so a setting added to SeatAccessibility must
        // also be copied here to reach the service.
        parcelable.setClosedCaptionStatus(seatAccessibility.getClosedCaptionStatus());
        parcelable.setColorCorrectionStatus(seatAccessibility.getColorCorrectionStatus());
        parcelable.setColorCorrectionValue(seatAccessibility.getColorCorrectionValue());
        parcelable.setColorInversionStatus(seatAccessibility.getColorInversionStatus());
        parcelable.setFontSize(seatAccessibility.getFontSize());
        parcelable.setHighContrastStatus(seatAccessibility.getHighContrastStatus());
        parcelable.setTtsStateStatus(seatAccessibility.getTtsStateStatus());
        parcelable.setTtsLanguage(seatAccessibility.getTtsLanguage());
        parcelable.setScreenMagnificationStatus(seatAccessibility.getScreenMagnificationStatus());
        parcelable.setDescriptionAudioStatus(seatAccessibility.getDescriptionAudioStatus());

        final RequestSetSeatAccessibility request = new RequestSetSeatAccessibility(this,parcelable, requestType, seatAccessibilityV1Listener);
        // The call returns right away; the result comes back through the request's
        // onSuccessResponse or onErrorResponse.
        request.executeAsync();
    }




}
