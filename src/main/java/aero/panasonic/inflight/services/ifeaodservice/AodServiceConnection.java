/*
 * Connects IfeAodService to the remote IIfeServiceApi. On connect it registers the host's
 * pacEventCallback and subscribes to logging updates, both keyed by the host's hashCode. On
 * disconnect it drops the proxy, and IfeAodService.onDestroy unregisters with the same key.
 */
package aero.panasonic.inflight.services.ifeaodservice;

import aero.panasonic.inflight.services.ifeservice.aidl.IIfeServiceApi;
import aero.panasonic.inflight.services.utils.Log;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

public final class AodServiceConnection implements ServiceConnection {

	/**
	 * Must be assigned before binding, since onServiceConnected dereferences it.
	 */
	public IfeAodService aodService; //host parent instance
	public IIfeServiceApi ifeServiceApi;

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		final IfeAodService audioDataService = aodService;
		Log.v("IfeAodService", "IfeDataService.onRemoteServiceConnected(" + name + ")");

		ifeServiceApi = IIfeServiceApi.Stub.asInterface(service);

		if (null != ifeServiceApi) {
			Log.v("IfeAodService", "bind to IfeRemoteService succeed");

			try {
				ifeServiceApi.registerPacInternalEvent(audioDataService.hashCode(), 
						audioDataService.pacEventCallback);
				ifeServiceApi.subscribeLoggingUpdateEvent(audioDataService.hashCode());
			} catch (RemoteException e) {
				// A failed registration is only printed, and the proxy stays set.
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		Log.v("IfeAodService", "FlightDataEventController.onServiceDisconnected(" + name + ")");
		ifeServiceApi = null;
	}
}
