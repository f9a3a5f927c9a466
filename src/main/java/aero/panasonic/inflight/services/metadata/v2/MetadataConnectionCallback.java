/*
 * Relays the metadata service's binder callbacks to the controller's handler thread. Each callback
 * locks the shared connection, removes the pending request stored under the given requestId, and
 * passes that request on with either the mapped error or the response Bundle.
 */
package aero.panasonic.inflight.services.metadata.v2;

import aero.panasonic.inflight.ExcludeFromJacocoGeneratedReport;
import aero.panasonic.inflight.services.ifedataservice.aidl.IMetadataCallback;
import aero.panasonic.inflight.services.service.DataError;
import aero.panasonic.inflight.services.utils.Log;

import android.os.Bundle;
import android.os.RemoteException;

class MetadataConnectionCallback extends IMetadataCallback.Stub {
    final MetadataServiceConnection connection;
    
    public MetadataConnectionCallback(MetadataServiceConnection connection) {
        super();
        this.connection = connection;
    }
    
    @Override
    @ExcludeFromJacocoGeneratedReport
    public void onMetadataError(String requestId, int errCode, String errMsg) throws RemoteException {
        // Synchronizing on the connection lock keeps the pendingRequests removal and the error
        // notification in step with other code holding that lock.
        synchronized (connection.lock) {
            Log.e("O", "onMetadataError(): [" + DataError.getDataErrorById(errCode) + "] : [" + errMsg + "]");
            connection.controller.handlerThread.notifyMetadataError((Request) connection.pendingRequests.remove(requestId), DataError.getDataErrorById(errCode), errMsg);
        }
    }
    
    @Override
    @ExcludeFromJacocoGeneratedReport
    public void onMetadataSuccess(String requestId, Bundle response) throws RemoteException {
        synchronized (connection.lock) {
            Log.v("O", "onMetadataSuccess()");
            // The request is taken out of pendingRequests before it is handed on, so the id's
            // entry no longer remains after its first callback.
            connection.controller.handlerThread.notifyMetadataResponse((Request) connection.pendingRequests.remove(requestId), response);
        }
    }
}
