/*
 * Binder callback through which the metadata service reports each request's outcome. Both methods
 * take the connection's lock, remove the pending request stored under the given id, and hand it to
 * the controller's worker thread. A success is passed on with its Bundle, and an error with the
 * DataError mapped from its numeric code plus the message. These calls arrive on binder threads,
 * so the shared lock keeps the remove and the hand-off together with respect to other code holding
 * that lock.
 */
package aero.panasonic.inflight.services.metadata;

import aero.panasonic.inflight.ExcludeFromJacocoGeneratedReport;
import aero.panasonic.inflight.services.ifedataservice.aidl.IMetadataCallback;
import aero.panasonic.inflight.services.service.DataError;
import aero.panasonic.inflight.services.utils.Log;

import android.os.Bundle;
import android.os.RemoteException;

class MetadataConnectionCallback extends IMetadataCallback.Stub {
    final MetadataConnection connection;

    public MetadataConnectionCallback(MetadataConnection metadataConnection) {
        this.connection = metadataConnection;
    }

    @Override
    @ExcludeFromJacocoGeneratedReport
    public void onMetadataError(String str, int i, String str2) throws RemoteException {
        synchronized (this.connection.lock) {
            Log.e("S", "onMetadataError(): [" + DataError.getDataErrorById(i) + "] : [" + str2 + "]");
            // The entry is removed by id before notification, so a second callback for the same id
            // no longer finds it.
            this.connection.controller.workerThread.notifyError(this.connection.pendingRequests.remove(str), DataError.getDataErrorById(i), str2);
        }
    }

    @Override
    @ExcludeFromJacocoGeneratedReport
    public void onMetadataSuccess(String str, Bundle bundle) throws RemoteException {
        synchronized (this.connection.lock) {
            Log.v("S", "onMetadataSuccess()");
            this.connection.controller.workerThread.notifyResponse(this.connection.pendingRequests.remove(str), bundle);
        }
    }
}
