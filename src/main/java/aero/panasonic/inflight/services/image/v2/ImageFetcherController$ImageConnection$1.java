package aero.panasonic.inflight.services.image.v2;

import aero.panasonic.inflight.ExcludeFromJacocoGeneratedReport;
import aero.panasonic.inflight.services.ifedataservice.aidl.IMetadataCallback;
import aero.panasonic.inflight.services.service.DataError;
import aero.panasonic.inflight.services.utils.Log;

import android.os.Bundle;
import android.os.RemoteException;

/**
 * Service callback that takes the matching request out of the connection's map and hands it, with
 * the result, to the metadata thread.
 */
class ImageFetcherController$ImageConnection$1
extends IMetadataCallback.Stub {
    final ImageConnection connection;

    public ImageFetcherController$ImageConnection$1(ImageConnection imageConnection) {
        this.connection = imageConnection;
    }

    @Override
    @ExcludeFromJacocoGeneratedReport
    public void onMetadataError(String requestId, int errorId, String errorMessage) throws RemoteException {
        Object object = this.connection.lock;
        // The map removal and the hand-off happen under the connection lock, so these two
        // callbacks never interleave their map updates.
        synchronized (object) {
            Log.v("g", "onMetadataError()");
            // errorId is converted with DataError, not ImageFetcher.Error.
            this.connection.controller.thread.notifyMetadataError2(this.connection.requests.remove(requestId), DataError.getDataErrorById(errorId), errorMessage);
        }
    }

    @Override
    @ExcludeFromJacocoGeneratedReport
    public void onMetadataSuccess(String requestId, Bundle bundle) throws RemoteException {
        Object object = this.connection.lock;
        synchronized (object) {
            Log.v("g", "onMetadataSuccess()");
            this.connection.controller.thread.notifyMetadataResponse2(this.connection.requests.remove(requestId), bundle);
        }
    }
}
