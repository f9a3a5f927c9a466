/*
 * Runs seat request messages on the given looper: what maps to a step, send steps pick the
 * data-service call from the request's type, and reply steps call back the request carried in obj.
 * connection must be set before the first send, which reads the controller, its dataApi and its
 * sessionData through it.
 */
package controlmessage;

import aero.panasonic.inflight.services.ifedataservice.aidl.IDataApi;
import aero.panasonic.inflight.services.ifedataservice.aidl.IxreZoRequestParcelable;
import aero.panasonic.inflight.services.ixrezo.RequestSwitchMap;
import aero.panasonic.inflight.services.ixrezo.SeatController;
import aero.panasonic.inflight.services.ixrezo.SeatRequest;
import aero.panasonic.inflight.services.ixrezo.SeatServiceConnection;
import aero.panasonic.inflight.services.service.DataError;
import aero.panasonic.inflight.services.utils.Log;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.json.JSONObject;

/**
 * Request handler of a SeatController, on its request thread: sends the pairing and control
 * messages to the data service, keeping each request under the id the service returns, and hands
 * the service's replies back to the request.
 */
public final class ControlMessageHandler extends Handler {
    public SeatServiceConnection connection;

    public ControlMessageHandler(Looper looper) {
        super(looper);
    }

    @Override
    public final void handleMessage(Message msg) {
        // The cast comes before the switch, so every message must carry a SeatRequest in obj.
        SeatRequest request = (SeatRequest) msg.obj;
        Bundle data = msg.getData();
        // what indexes the switch map; steps 1 and 2 both send, 3 delivers the RESPONSE bundle, 4
        // reports ERROR_ID as a DataError, and any other step is dropped.
        switch (RequestSwitchMap.MESSAGE_ID_ORDINALS[msg.what]) {
            case 1:
            case 2:
                send(request, data);
                break;
            case 3:
                request.onDataSuccess((Bundle) data.getParcelable("RESPONSE"));
                break;
            case 4:
                Log.e("c", "seat request error: " + data.getString("ERROR_MSG"));
                request.onDataError(DataError.getDataErrorById(data.getInt("ERROR_ID")));
                break;
            default:
                break;
        }
    }

    private void send(SeatRequest request, Bundle data) {
        SeatController controller = connection.controller;
        IDataApi api = controller.dataApi;
        // Without a bound data API the request fails at once and nothing is sent.
        if (api == null) {
            request.onDataError(DataError.DATA_ERROR_SERVICE_NOT_FOUND);
            return;
        }
        int id = controller.controllerId;
        IxreZoRequestParcelable parcelable = data.getParcelable("RequestParcelable");
        String payload = data.getString("messagePayload");
        String requestId = null;
        try {
            // cmd is empty when methodname is missing and null with no payload; a payload that is
            // not JSON throws before any call and ends as a server error.
            String cmd = payload == null ? null : new JSONObject(payload).optString("methodname");
            // Types 1, 4 and 5 share initiateIxreZo; 6 to 9 send the payload with cmd; an
            // unmatched type sends nothing and leaves requestId null.
            switch (RequestSwitchMap.REQUEST_TYPE_ORDINALS[request.requestType.ordinal()]) {
                case 1:
                case 4:
                case 5:
                    requestId = api.initiateIxreZo(parcelable, id);
                    break;
                case 2:
                    requestId = api.initiateIxreZoWithPasscode(parcelable, id);
                    break;
                case 3:
                    requestId = api.unpairIxreZo(id, parcelable);
                    break;
                case 6:
                    requestId = api.sendRemoteControlMessage(cmd, payload, id);
                    break;
                case 7:
                    requestId = api.sendRemoteControlMessageSync(cmd, payload, id);
                    break;
                case 8:
                    requestId = api.sendGetSeatServiceCapabilityMessage(cmd, payload, id);
                    break;
                case 9:
                    requestId = api.sendCrewMessageSync(cmd, payload, id);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            // Failures are only logged; the null requestId below reports them as a server error.
            Log.exception(e);
        }
        if (requestId == null) {
            request.onDataError(DataError.DATA_ERROR_SERVER_ERROR);
        } else {
            // Kept under the service's id so the later reply can be matched to this request.
            controller.sessionData.put(requestId, request);
        }
    }
}
