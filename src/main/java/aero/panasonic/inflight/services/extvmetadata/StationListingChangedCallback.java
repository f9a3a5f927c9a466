/*
 * Reacts to remote station-listing events for the ExTV controller. A listing change and a
 * connection reset are handled the same way: the cached station map is cleared, then a
 * StationListingNotifier is posted to the controller's handler. The notifier is posted only when a
 * handler exists and stationListingListener is set, so the listener runs on that handler's thread
 * rather than the binder thread.
 */
package aero.panasonic.inflight.services.extvmetadata;

import aero.panasonic.inflight.services.ifeservice.aidl.IStationListingChangedCallback;
import aero.panasonic.inflight.services.utils.Log;

import android.os.Handler;
import android.os.RemoteException;

import java.util.HashMap;

class StationListingChangedCallback extends IStationListingChangedCallback.Stub {

    final IfeRemoteServiceConnection connection;

    public StationListingChangedCallback(IfeRemoteServiceConnection connection) {
        this.connection = connection;
    }

    @Override
    public void onStationListingChangedEvent(String listingMetadata) throws RemoteException {
        Log.v(connection.tag, "onStationListingChangedEvent()" + listingMetadata);
        StationImageCache queryBuilder = connection.controller.queryBuilder;
        if (queryBuilder != null) {
            // The target must be a HashMap or this cast throws ClassCastException.
            HashMap queryMap = (HashMap) queryBuilder.target;
            if (queryMap != null) {
                // Clearing drops entries cached for the old listing, so later lookups fetch them
                // again.
                queryMap.clear();
            }
        }

        ExtvMetadataController controller = connection.controller;
        Handler handler = controller.handler;
        if (handler != null && controller.stationListingListener != null) {
            StationListingNotifier runnable = new StationListingNotifier();
            // The notifier reads the controller when it runs, so it sees the state current at that
            // time.
            runnable.controller = controller;
            handler.post(runnable);
        }
    }

    @Override
    public void unSubscribeDone() throws RemoteException {
        Log.v(connection.tag, "unSubscribeDone()");
    }

    @Override
    public void onConnectionReset() throws RemoteException {
        Log.v(connection.tag, "onConnectionReset() for ExTV");
        // A reset discards the cache just like a listing change, because cached entries may no
        // longer be valid.
        StationImageCache queryBuilder = connection.controller.queryBuilder;
        if (queryBuilder != null) {
            HashMap queryMap = (HashMap) queryBuilder.target;
            if (queryMap != null) {
                queryMap.clear();
            }
        }

        ExtvMetadataController controller = connection.controller;
        Handler handler = controller.handler;
        if (handler != null && controller.stationListingListener != null) {
            StationListingNotifier runnable = new StationListingNotifier();
            runnable.controller = controller;
            handler.post(runnable);
        }
    }
}
