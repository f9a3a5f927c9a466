/*
 * Base for one list request. executeAsync sends message 1 carrying the request to the controller's
 * handler, and cancelRequest sends message 2 and clears the id. When the data service replies, its
 * callback calls one of the received methods. These parse the JSON array into service infos, mark
 * each ped or seat, merge them into the controller's map by code, and post a task back to the
 * handler. Errors are posted the same way. The request id and the executing flag are the only
 * mutable state, and reply routing in the callbacks depends on the id.
 */
package aero.panasonic.inflight.services.servicecontrol;

import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.RequestType;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

abstract class SystemServicesRequestBase
{
    /**
     * May be null; the constructor only warns.
     */
    public final SystemServiceV1.AvailableServicesListReadyListener listener;
    public final SystemServiceInfoController controller;
    /**
     * Holds the result of the last successful parse; it is cleared at the start of each parse.
     */
    public final ArrayList systemServiceInfos;
    /**
     * Captured at construction; if it is null, every post throws NullPointerException.
     */
    public final ServiceRequestHandler clientHandler;
    public final RequestType requestType;
    public boolean executing;
    /**
     * Null until setRequestId is called; callbacks deliver a reply only when its id matches this.
     */
    public String requestId;

    public SystemServicesRequestBase(
            SystemServiceInfoController controller,
            RequestType requestType,
            SystemServiceV1.AvailableServicesListReadyListener listener
    )
    {
        this.controller = controller;
        this.requestType = requestType;
        this.listener = listener;
        this.clientHandler = controller.handler;
        this.executing = false;

        if (this.listener == null)
        {
            Log.w("SystemServicesRequestBase", "availableServicesListener is null!");
        }

        if (this.clientHandler == null)
        {
            Log.e("SystemServicesRequestBase", "ClientHandler is null");
        }

        this.systemServiceInfos = new ArrayList<SystemServiceV1.SystemServiceInfo>();
    }

    public String getRequestId()
    {
        return requestId;
    }

    public RequestType getRequestType()
    {
        return this.requestType;
    }

    public List<SystemServiceV1.SystemServiceInfo> getSystemServiceInfos()
    {
        return systemServiceInfos;
    }

    /**
     * Uses the controller's current handler, not the one captured at construction. Setting the id
     * to an empty string means later replies carrying the old id no longer match this request.
     */
    public void cancelRequest()
    {
        Handler handler = controller.handler;
        Log.v("g", "cancelRequest() ");
        Message message = handler.obtainMessage(2);
        message.obj = this;
        handler.sendMessage(message);
        this.setRequestId("");
        this.executing = false;

    }

    public void executeAsync()
    {
        // A running request is cancelled first; both messages go to the same handler, so the
        // cancel is handled before the new send.
        if (this.executing)
        {
            cancelRequest();
        }
        this.executing = true;
        Handler handler = controller.handler;
        Log.v("g", "sendSystemServiceInfoRequest() ");
        Message message = handler.obtainMessage(1);
        message.obj = this;
        handler.sendMessage(message);
    }

    public void onAvailableServicesListReceived(final String jsonResponse)
    {
        List<SystemServiceV1.SystemServiceInfo> systemServiceInfos = this.systemServiceInfos;

        Log.v("SystemServicesRequestBase", "onAvailableServicesListReceived()");
        Log.v("SystemServicesRequestBase", jsonResponse);
        try
        {
            // An empty or null reply is logged only: the map and list stay as they were and no
            // task is posted, so no listener hears of it.
            if (jsonResponse == null || jsonResponse.isEmpty())
            {
                Log.e("SystemServicesRequestBase", "Response is empty: " + jsonResponse);
            }
            else
            {

                JSONArray jsonArray = new JSONArray(jsonResponse);
                // Cleared only after the array parses. If an element is not an object, the list is
                // left partly filled, the map is not updated and nothing is posted.
                systemServiceInfos.clear();
                for (int i = 0; i < jsonArray.length(); i++)
                {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    SystemServiceV1.SystemServiceInfo systemServiceInfo = new SystemServiceV1.SystemServiceInfo(jsonObject);
                    // Forces "ped" whatever param4 said.
                    systemServiceInfo.setServiceTypeToPed();
                    systemServiceInfos.add(systemServiceInfo);
                }

                for (SystemServiceV1.SystemServiceInfo systemServiceInfo : systemServiceInfos)
                {
                    // Entries in earlier replies but absent from this one stay in the map.
                    // Example: code A stored as seat and then returned in this ped list becomes a
                    // ped entry.
                    controller.pendingRequests.put(systemServiceInfo.getServiceCode(), systemServiceInfo);
                }

                ResponseReceivedTask responseReceivedRunnable = new ResponseReceivedTask();
                responseReceivedRunnable.request = this;
                responseReceivedRunnable.response = jsonResponse;
                // Delivery of the result is deferred to the handler's thread.
                post(responseReceivedRunnable);
            }
        }
        catch (JSONException exception)
        {
            Log.exception(exception);
        }
    }

    public void onSeatServicesListReceived(final String jsonResponse)
    {
        List<SystemServiceV1.SystemServiceInfo> systemServiceInfos = this.systemServiceInfos;

        Log.v("SystemServicesRequestBase", "onSeatServicesListReceived()");
        Log.v("SystemServicesRequestBase", jsonResponse);
        try
        {
            if (jsonResponse == null || jsonResponse.isEmpty())
            {
                Log.e("SystemServicesRequestBase", "Response is empty: " + jsonResponse);
            }
            else
            {

                JSONArray jsonArray = new JSONArray(jsonResponse);
                systemServiceInfos.clear();
                for (int i = 0; i < jsonArray.length(); i++)
                {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    SystemServiceV1.SystemServiceInfo systemServiceInfo = new SystemServiceV1.SystemServiceInfo(jsonObject);
                    // Forces "seat" whatever param4 said.
                    systemServiceInfo.setServiceTypeToSeat();
                    systemServiceInfos.add(systemServiceInfo);
                }

                for (SystemServiceV1.SystemServiceInfo systemServiceInfo : systemServiceInfos)
                {
                    controller.pendingRequests.put(systemServiceInfo.getServiceCode(), systemServiceInfo);
                }

                SeatResponseReceivedTask seatResponseReceivedRunnable = new SeatResponseReceivedTask();
                seatResponseReceivedRunnable.request = this;
                seatResponseReceivedRunnable.response = jsonResponse;
                post(seatResponseReceivedRunnable);
            }
        }
        catch (JSONException exception)
        {
            Log.exception(exception);
        }
    }

    public void onAvailableServicesListError(SystemServiceV1.SystemServiceInfoError systemServiceInfoError)
    {
        ErrorReceivedTask errorReceivedTask = new ErrorReceivedTask();
        errorReceivedTask.request = this;
        errorReceivedTask.error = systemServiceInfoError;
        // Error delivery is also deferred to the handler's thread; no map or list is changed.
        post(errorReceivedTask);
    }

    public void post(Runnable runnable)
    {
        clientHandler.post(runnable);
    }

    public void setRequestId(String id)
    {
        // A null id is stored as an empty string, so getRequestId returns null only before the
        // first call.
        this.requestId = id == null ? "" : id;
    }
}
