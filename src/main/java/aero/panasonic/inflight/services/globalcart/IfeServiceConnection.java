/*
 * Binds to the IFE service over AIDL and registers an event callback so system events come back
 * through an IfeServiceConnectionEventCallback built around this connection. When the service
 * connects, onServiceConnected turns the binder into the api proxy. It sets connected only after
 * that registration succeeds. onServiceDisconnected drops the proxy.
 */
package aero.panasonic.inflight.services.globalcart;

import aero.panasonic.inflight.services.ifeservice.aidl.IIfeServiceApi;
import aero.panasonic.inflight.services.ifeservice.aidl.IIfeServiceEventCallback;
import aero.panasonic.inflight.services.utils.Log;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

public final class IfeServiceConnection implements ServiceConnection {

	public final GlobalCartService service;
	/**
	 * Created once in the constructor, so the same callback object is handed over on every
	 * reconnect.
	 */
	public final IIfeServiceEventCallback.Stub eventCallback;

	public IIfeServiceApi api;
	public boolean connected;

	public IfeServiceConnection(GlobalCartService service) {
		this.service   = service;
		this.api       = null;
		this.eventCallback = new IfeServiceConnectionEventCallback(this);
	}

	@Override
	public final void onServiceConnected(final ComponentName name, final IBinder service) {

		Log.v(GlobalCartService.TAG, "GlobalCartService.IfeServiceConnection.onServiceConnected(" + name + ")");

		this.api = IIfeServiceApi.Stub.asInterface(service);

		// asInterface gives null for a null binder, so in that case nothing is registered and
		// connected is left as it was.
		if (this.api != null) {
			Log.v(GlobalCartService.TAG, "bind to IfeService succeed");

			try {
				// Passes the owning service's hashCode field along with the callback. If this
				// throws, connected stays unset while api still holds the proxy.
				this.api.registerIfeSystemEvent(this.service.hashCode, this.eventCallback);

				this.connected = true;
			} catch (RemoteException e) {
				Log.exception(e);
			}
		}
	}

	@Override
	public final void onServiceDisconnected(final ComponentName name) {

		Log.v(GlobalCartService.TAG, "GlobalCartService.IfeServiceConnection.onServiceDisconnected(" + name + ")");

		// Drops the proxy so it is not used after the remote process has gone.
		this.api = null;
	}
}
