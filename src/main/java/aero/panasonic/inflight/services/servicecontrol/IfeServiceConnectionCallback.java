/*
 * Handles events pushed by the IFE service and keeps the controller's shared service map in step.
 * A connection reset makes the controller's data connection fetch both lists again. Each state
 * update is a JSON object parsed into a SystemServiceInfo and looked up by service code in
 * pendingRequests. A known code has only the state of its stored entry changed, and the
 * state-changed listener is told. An unknown code is added to the map, and the list-changed
 * listener gets a copy of every entry.
 */
package aero.panasonic.inflight.services.servicecontrol;

import aero.panasonic.inflight.ExcludeFromJacocoGeneratedReport;
import aero.panasonic.inflight.services.ifeservice.aidl.ISystemServiceEventCallback;
import aero.panasonic.inflight.services.utils.Log;

import android.os.RemoteException;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

class IfeServiceConnectionCallback extends ISystemServiceEventCallback.Stub
{

    final IfeServiceConnection connection;

    public IfeServiceConnectionCallback(final IfeServiceConnection connection)
    {
        this.connection = connection;
    }

    @ExcludeFromJacocoGeneratedReport
    @Override
    public void onConnectionReset() throws RemoteException
    {
        // Both lists are fetched again, available first, then seat; their replies refill
        // pendingRequests.
        this.connection.controller.dataConnection.fetchAvailableServices();
        this.connection.controller.dataConnection.fetchSeatServices();
    }

    @ExcludeFromJacocoGeneratedReport
    @Override
    public void onSystemServiceEventUpdate(String serviceState) throws RemoteException
    {

        try
        {
            Log.v("g", "onSystemServiceEventUpdate() " + serviceState);
            JSONObject serviceInfoObject = new JSONObject(serviceState);
            SystemServiceV1.SystemServiceInfo systemServiceInfo = new SystemServiceV1.SystemServiceInfo(serviceInfoObject);

            // The map is keyed by service code, so an update whose param1 or media_uri is empty
            // looks up under "INVALID".
            if (connection.controller.pendingRequests.get(systemServiceInfo.getServiceCode()) != null)
            {
                SystemServiceV1.SystemServiceInfo targetSystemServiceInfo = connection.controller.pendingRequests.get(systemServiceInfo.getServiceCode());

                // Only the state is copied across; the stored entry keeps its display name and
                // service type, and the same object is passed to the listener.
                targetSystemServiceInfo.setServiceState(systemServiceInfo.getServiceState());

                if (connection.controller.seatServicesListener != null)
                {
                    connection.controller.seatServicesListener.onServiceStateChanged(targetSystemServiceInfo);
                }
            }
            else
            {
                connection.controller.pendingRequests.put(systemServiceInfo.getServiceCode(), systemServiceInfo);
                if (connection.controller.availableServicesListener != null)
                {
                    // A new list is built so the listener cannot change the controller's map
                    // through it.
                    connection.controller.availableServicesListener.onAvailableServicesListChanged(new ArrayList<>(connection.controller.pendingRequests.values()));

                }
            }

        }
        catch (JSONException e)
        {
            e.printStackTrace();
            Log.e("g", "ISystemServiceEventCallback.onSystemServiceEventUpdate() parsing json string error: " + serviceState);
        }
    }

}
