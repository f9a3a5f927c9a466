/*
 * Binds to the data service and keeps the binder interface, the callback registered with it and
 * the map of in-flight requests by service-assigned id. On connect it registers the callback under
 * its hash code and forwards each request queued on the controller to the metadata thread. On
 * disconnect it drops the interface and tells each sync. The lock is shared with RequestHandler
 * and the callback, so a reply waits until its id has been stored.
 */
package aero.panasonic.inflight.services.image.v2;

import aero.panasonic.inflight.services.ifedataservice.aidl.IDataApi;
import aero.panasonic.inflight.services.ifedataservice.aidl.IMetadataCallback;
import aero.panasonic.inflight.services.utils.Log;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Class interacting directly with the api to send metadata's requests
 */
public final class ImageConnection implements ServiceConnection {
	public IDataApi api;
	public final ImageFetcherController controller;
	public final Object lock;
	public final IMetadataCallback callback;
	/**
	 * Keyed by the id returned from sendMetadataRequest; an entry is removed when the callback
	 * delivers a success or an error for that id.
	 */
	public final ConcurrentHashMap<String, Request> requests;

	public ImageConnection(final ImageFetcherController controller) {
		this.controller = controller;
		this.api = null;
		lock = new Object();
		requests = new ConcurrentHashMap<String, Request>();
		callback = new ImageFetcherController.ImageConnectionCallback(this);
	}

	/**
	 * Called on service connection
	 * Send pending request to the MetadataThread
	 */
	@Override
	public void onServiceConnected(final ComponentName name, final IBinder service) {
		final ArrayList<Request> pendingRequests = controller.pendingRequests;
		Log.v("g", "onServiceConnected(" + name + ", " + service.toString() + ")");
		// An interface already held from an earlier connection is kept.
		if (api == null) {
			api = IDataApi.Stub.asInterface(service);
		}

		if (api != null) {
			Log.v("g", "Service bound succeed!");
			try {
				Log.v("g", "Metadata service version = " + api.getServiceVersion());
				api.registerMetadataImage(callback, callback.hashCode());
			} catch (final RemoteException e) {
				e.printStackTrace();
				Log.e("g", e.toString());
			}

			for (final Request request: pendingRequests) {
				controller.thread.sendRequest(request);
			}
			// Requests stay queued if no interface could be obtained; otherwise the list is
			// cleared so none is forwarded twice.
			pendingRequests.clear();
		}
	}

	/**
	 * Called on disconnection
	 * @param name Name of the component
	 */
	@Override
	public void onServiceDisconnected(final ComponentName name) {
		Log.v("g", "onServiceDisconnected(" + name + ")");
		api = null;
		for (final ImageFetcherController.MetadataSync sync: controller.syncs) {
			sync.onServiceDisconnected();
		}
		controller.syncs.clear();
	}
}
