package aero.panasonic.inflight.services.servicediscovery;

import aero.panasonic.inflight.ExcludeFromJacocoGeneratedReport;
import aero.panasonic.inflight.services.ifedataservice.aidl.IServiceDiscoveryCallback;
import aero.panasonic.inflight.services.service.DataError;
import aero.panasonic.inflight.services.utils.Log;

import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;

/**
 * ServiceDiscovery data service callback implementation
 */
class IfeDataServiceCallback extends IServiceDiscoveryCallback.Stub {

    /**
     * Shared connection state: the pending refId and requestType that replies are matched against,
     * and the controller whose handler receives the messages.
     */
    final IfeDataServiceConnection connection;

    public IfeDataServiceCallback(IfeDataServiceConnection connection) {
        this.connection = connection;
    }

    /**
     * Availability is set to false before message 6 is posted, so it is already false when the
     * handler processes the disconnect.
     */
    @ExcludeFromJacocoGeneratedReport
    @Override
    public void onDisconnect() throws RemoteException {
        Log.v(connection.logTag,"onDisconnect()");
        //Set available boolean to false
        ServiceDiscoveryController.setServerAvailable(connection.controller, false);

        //send disconnect/reconnect callback to listener
        Message msg = ServiceDiscoveryController.getHandler(connection.controller).obtainMessage(6);
        ServiceDiscoveryController.getHandler(connection.controller).sendMessage(msg);
    }

    /**
     * Unlike onDisconnect, availability is left as it is here; it only becomes true again on a
     * discovery success or on an error that is not network related.
     */
    @ExcludeFromJacocoGeneratedReport
    @Override
    public void onReconnect() throws RemoteException {
        Log.v(connection.logTag,"onReconnect()");
        //send disconnect/reconnect callback to listener
         Message msg = ServiceDiscoveryController.getHandler(connection.controller)
             .obtainMessage(5);
        ServiceDiscoveryController.getHandler(connection.controller).sendMessage(msg);
    }

    /**
     * Only timeout, network and no-connection errors mark the server unavailable; any other error
     * means the server answered, so it counts as available. Ids are compared against DataError
     * ordinals, so the enum order must match the ids the service sends.
     */
    @ExcludeFromJacocoGeneratedReport
    @Override
    public void onServiceDiscoveryError(int errorId, String errorMsg) throws RemoteException {
        if(errorId==DataError.DATA_ERROR_TIMEOUT.ordinal() || errorId==DataError.DATA_ERROR_NETWORK_ERROR.ordinal() ||
            errorId==DataError.DATA_ERROR_NO_CONNECTION_ERROR.ordinal()) {
            //Set available boolean to false
            ServiceDiscoveryController.setServerAvailable(connection.controller, false);
        }
        else {
            //Set available boolean to true
            ServiceDiscoveryController.setServerAvailable(connection.controller, true);
        }
        //discovered callback requires a success or fail... so fail
        // for ALL errors
        Log.e(connection.logTag,"onServiceDiscoveryError(): " + DataError.getDataErrorById(errorId));
        // Message 2 is posted for every error, so a waiting list-ready listener gets a failure
        // result whatever the cause.
        Message msg = ServiceDiscoveryController.getHandler(connection.controller).obtainMessage(2);
        ServiceDiscoveryController.getHandler(connection.controller).sendMessage(msg);
    }

    /**
     * A reply is acted on only when both request_id and request_type match the pending request,
     * ignoring case; anything else is logged and dropped.
     */
    @ExcludeFromJacocoGeneratedReport
    @Override
    public void onServiceDiscoverySuccess(Bundle response) throws RemoteException {
        Log.v(connection.logTag,"onServiceDiscoverySuccess()");
        // id, request type, and the JSON response string
        String id = response.getString("request_id");
        String requestType = response.getString("request_type");
        String responseString = response.getString("data_response");
        Log.v(connection.logTag,"id = "+id+", response = "+response);
        //Set available boolean to true
        ServiceDiscoveryController.setServerAvailable(connection.controller, true);
        // An empty payload for the pending request still completes discovery with message 1,
        // without touching the service states. An empty payload for another request falls through
        // to the mismatch branch below.
        if(responseString == null || responseString.isEmpty()){
            Log.e(connection.logTag,"The response string is null/empty");
            //Check if it has the right request id and request type
            if(id != null && requestType != null && id.equalsIgnoreCase(connection.refId) && requestType.equalsIgnoreCase(connection.requestType.name())) {
                Message msg = ServiceDiscoveryController.getHandler(connection.controller).obtainMessage(1);
                ServiceDiscoveryController.getHandler(connection.controller).sendMessage(msg);
                return;
            }
        }
        if(id==null||requestType==null){
            Log.e(connection.logTag,"onServiceDiscoverySuccess(): RequestType or requestId is null in aidl call " +
                "onServiceDiscoverySuccess()");
            Log.e(connection.logTag, "requestId = " + id + "requestType = " + requestType);
            return;
        }

        //Check to make sure the requestId and request type are correct
        if( (id.equalsIgnoreCase(connection.refId)) && (requestType.equalsIgnoreCase(connection.requestType.name()))) {
            //Parse and populate the incoming JSON data
            connection.populateServiceStates(responseString);

            //Create and send the Handler message
            Message msg = ServiceDiscoveryController.getHandler(connection.controller)
                .obtainMessage(1);
            // Message 1 is posted only after populateServiceStates returns, so the handler runs
            // with the new states in place.
            ServiceDiscoveryController.getHandler(connection.controller).sendMessage(msg);

        } else {
            //If requestId and requestType are not correct, the return is invalid and will be ignored.
            Log.v(connection.logTag,"onServiceDiscoverySuccess(): requestId or requestType is not correct.");
            Log.v(connection.logTag,"received json:"+responseString);
            Log.v(connection.logTag,"pending requestId = "+connection.refId+", incoming requestId = "+id+
                "pending requestType = "+connection.requestType+", incoming requestType = "+requestType);
        }
    }

}
