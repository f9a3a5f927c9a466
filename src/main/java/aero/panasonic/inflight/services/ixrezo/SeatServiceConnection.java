/*
 * Binds SeatController to the remote data service. On connection it obtains the service interface
 * and registers the controller's callback under the controller's id. It then hands over requests
 * queued before the bind and marks the controller connected. Disconnection only clears the
 * interface and leaves connected as it was.
 */
package aero.panasonic.inflight.services.ixrezo;

import aero.panasonic.inflight.services.ifedataservice.aidl.IDataApi;
import aero.panasonic.inflight.services.ifedataservice.aidl.ISeatCallback;
import aero.panasonic.inflight.services.utils.Log;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.ArrayList;

public final class SeatServiceConnection implements ServiceConnection {
	public final SeatController controller;
	public final ISeatCallback callback;
	
	public SeatServiceConnection(SeatController controller2) {
		controller = controller2;
		// One callback object is made per connection instance and registered again on each
		// onServiceConnected.
		callback = new SeatController.SeatConnectionCallback(this);
	}
	
	@Override
	public final void onServiceConnected(ComponentName className, IBinder paramIBinder) {
		Log.v("SeatController", new StringBuilder("onServiceConnected(").append(className).append(", ").append(paramIBinder.toString()).append(")").toString());
        SeatController seatController = controller;
        ArrayList pendingRequests = seatController.pendingRequests;
        // An existing interface is kept, so a later connection reuses it until
        // onServiceDisconnected clears it.
        if(seatController.dataApi == null) {
            seatController.dataApi = IDataApi.Stub.asInterface(paramIBinder);
        }
        if(seatController.dataApi != null) {
            Log.v("SeatController", "Service bound succeed!");
            
            // Locked as executeRequest locks it, so no request is queued between the sending and
            // connected being set.
            synchronized (pendingRequests) {
                try {
                    Log.v("SeatController", new StringBuilder("IxreZoApi version = ").append(seatController.dataApi.getServiceVersion()).toString());
                    seatController.dataApi.registerIxreZo(seatController.controllerId, callback);
                    // Queued requests go to the request handler in queue order. Without a handler
                    // the queue is still cleared, so those requests are not sent.
                    if(seatController.requestHandler != null) {
                        int count = pendingRequests.size();
                        for(int i = 0; i < count; i++) {
                            seatController.requestHandler.sendRequestToHandler((SeatRequest) pendingRequests.get(i));
                        }
                    }
                    pendingRequests.clear();
                } catch (final Exception localDataServiceException) {
                    Log.exception(localDataServiceException);
                    Log.e("SeatController", localDataServiceException.toString());
                }
            
                seatController.connected = true;
            }
        }
	}
	
	@Override
	public final void onServiceDisconnected(ComponentName className) {
		Log.v("SeatController", new StringBuilder("onServiceDisconnected(").append(className).append(")").toString());
		controller.dataApi = null;
	}
}
