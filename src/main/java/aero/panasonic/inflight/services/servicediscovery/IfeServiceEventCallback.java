/*
 * Receives service-discovery event updates over AIDL as JSON text, parses each into a ServiceInfo
 * and merges it into the controller's service map by name. For a name already in the map, only the
 * stored entry's state is overwritten, and that entry is posted to the controller's handler as
 * message 3 if a state listener is set. For a new name, the entry is added and message 4 is posted
 * if a list-changed listener is set. Malformed JSON is logged and leaves the map untouched.
 */
package aero.panasonic.inflight.services.servicediscovery;

import aero.panasonic.inflight.ExcludeFromJacocoGeneratedReport;
import aero.panasonic.inflight.services.ifeservice.aidl.IServiceDiscoveryEventCallback;
import aero.panasonic.inflight.services.utils.Log;

import android.os.Message;
import android.os.RemoteException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * IfeService callback implementation
 */
class IfeServiceEventCallback extends IServiceDiscoveryEventCallback.Stub {

    final IfeServiceConnection connection;

    public IfeServiceEventCallback(IfeServiceConnection connection) {
        this.connection = connection;
    }

    @Override
    @ExcludeFromJacocoGeneratedReport
    public void onServiceDiscoveryEventUpdate(String response) throws RemoteException {

        try {
            Log.v(ServiceDiscoveryController.logTag,"onServiceDiscoveryEventUpdate(): " + response);
            JSONObject responseObj = new JSONObject(response);
            // The ServiceInfo constructor turns a missing or empty name into "data_error", so all
            // such updates share that one map key.
            ServiceDiscoveryV1.ServiceInfo newService = new ServiceDiscoveryV1.ServiceInfo(responseObj);
            if (ServiceDiscoveryController.getServices(connection.controller).get(newService.getServiceName()) != null) {
                ServiceDiscoveryV1.ServiceInfo oldService = ServiceDiscoveryController.getServices(connection.controller).get(newService.getServiceName());
                // Capabilities from the update are not copied, so the stored entry keeps its
                // original capability list.
                oldService.setServiceState(newService.getServiceState());
                if (connection.controller.serviceStateListener != null) {
                    Message msg = new Message();
                    msg.what = 3;
                    msg.obj = oldService;
                    ServiceDiscoveryController.getHandler(connection.controller).sendMessage(msg);
                }
            } else {
                ServiceDiscoveryController.getServices(connection.controller).put(newService.getServiceName(), newService);
                if (connection.controller.listChangedListener != null) {
                    Message msg = new Message();
                    msg.what = 4;
                    ServiceDiscoveryController.getHandler(connection.controller).sendMessage(msg);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
            Log.e(ServiceDiscoveryController.logTag,"onServiceDiscoveryEventUpdate() error: " + e.toString());
        }
    }
}
