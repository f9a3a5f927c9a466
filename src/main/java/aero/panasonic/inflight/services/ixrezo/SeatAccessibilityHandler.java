/*
 * Runs accessibility requests and their replies on the main thread through an Android Handler. A
 * message with what 1 sends the request held in obj to the bound data service and stores it in the
 * controller's requestMap under the id the service returns. Messages with what 2 or 3 pass the
 * message's data bundle to the request's error or success callback. Other what values, and
 * messages without a request object, are ignored.
 */
package aero.panasonic.inflight.services.ixrezo;

import aero.panasonic.inflight.services.ifedataservice.aidl.SeatSetAccessibilitySettingParcelable;
import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.RequestType;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

public final class SeatAccessibilityHandler extends Handler
{
    /**
     * Supplies dataApi, controller and the log tag used when sending; it is fixed in the
     * constructor.
     */
    public final SeatAccessibilityConnection accessibilityClient;
    public final String tag = SeatAccessibilityHandler.class.getSimpleName();

    public SeatAccessibilityHandler(SeatAccessibilityConnection seataccessibilityconnection)
    {
        // Bound to the main looper, so every message, and every request callback made from it,
        // runs on the main thread whichever thread sent the message.
        super(Looper.getMainLooper());
        accessibilityClient = seataccessibilityconnection;
    }

    // what: 1 sends the request, 2 delivers an error, 3 delivers a success
    @Override
    public final void handleMessage(Message message)
    {
        Log.v(tag, (new StringBuilder("handleMessage() ")).append(message.what).toString());
        Bundle bundle = message.getData();
        // The cast runs before the switch, so an obj that is not a RequestSeatAccessibilityBase
        // throws even for ignored what values. A null obj casts without error.
        RequestSeatAccessibilityBase requestseataccessibilitybase = (RequestSeatAccessibilityBase)message.obj;
        switch (message.what)
        {
        default:
            return;

        case 1:
            Log.v(tag, "Sending the request");
            // A message without a request object is dropped. With no bound dataApi, the request
            // gets an error.
            if (message.obj != null)
            {
                SeatAccessibilityConnection seataccessibilityconnection = accessibilityClient;
                SeatAccessibilityController seataccessibilitycontroller = seataccessibilityconnection.controller;
                String s = seataccessibilityconnection.tag;
                Log.v(s, "requestSeatAccessibilityRequest()");
                if (seataccessibilityconnection.dataApi != null)
                {
                    Log.v(s, "Service Connected");
                    try
                    {
                        String requestId = "";
                        // The map stays locked from the service call until the request is stored,
                        // so a reply arriving on a binder thread before then waits for it.
                        synchronized (seataccessibilitycontroller.requestMap)
                        {
                            // Only set-accessibility requests call the service. For any other
                            // request type, requestId keeps its initial value when the request is
                            // stored.
                            if (requestseataccessibilitybase.getRequestType() == RequestType.REQUEST_SET_SEAT_ACCESSIBILITY)
                            {
                                SeatSetAccessibilitySettingParcelable parcelable = ((RequestSetSeatAccessibility)requestseataccessibilitybase).getSeatSetAccessibilitySettingParcelable();
                                requestId = seataccessibilityconnection.dataApi.setSeatAccessibility(parcelable, seataccessibilitycontroller.controllerHash);
                            }
                            // The request is kept under the service's id. A RemoteException leaves it
                            // unstored and delivers an error to the request.
                            seataccessibilitycontroller.requestMap.put(requestId, requestseataccessibilitybase);
                        }
                        return;
                    }
                    catch (RemoteException remoteexception)
                    {
                        Log.e(s, "aidl call error!");
                        // The error callback gets an empty bundle, so it sees no error details
                        // from the service.
                        requestseataccessibilitybase.onErrorResponse(new Bundle());
                        return;
                    }
                }
                else
                {
                    // No service is bound, so the request fails at once with an empty bundle and
                    // is never stored in requestMap.
                    requestseataccessibilitybase.onErrorResponse(new Bundle());
                }
            }
            break;

        case 2:
            Log.v(tag, "Handle the Error");
            // A reply whose request object is null is dropped without a callback.
            if (requestseataccessibilitybase != null)
            {
                requestseataccessibilitybase.onErrorResponse(bundle);
                return;
            }
            break;

        case 3:
            Log.v(tag, "Handle the Success");
            if (requestseataccessibilitybase != null)
            {
                requestseataccessibilitybase.onSuccessResponse(bundle);
                return;
            }
            break;
        }
    }
}
