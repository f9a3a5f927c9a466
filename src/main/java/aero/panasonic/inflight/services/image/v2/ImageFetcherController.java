package aero.panasonic.inflight.services.image.v2;

import aero.panasonic.inflight.services.utils.Log;

import android.content.Context;
import android.os.Handler;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

/**
 * Holds the service connection, the looper thread and the requests of the image metadata service
 */
public final class ImageFetcherController {
	public static final int NO_FLAGS = 0;

	public Context context;
	public ImageConnection connection;
	public MetadataThread thread;
	public Vector<ImageFetcherController$MetadataSync> syncs;
	public ControllerLooperListener queue;
	public CountDownLatch latch;
	public ArrayList<Request> pendingRequests; // Requests cached while waiting for connection etc.

	// GC hook: stops the looper thread and releases the service connection
	@Override
	public final void finalize() throws Throwable {
		// Runs on the finalizer thread when the controller is collected, not on the looper thread.
		super.finalize();
		Log.v("g", "finalize()");
		if (thread != null) {
			thread.quit();
			final Handler handler = thread.handler;
			if (handler != null) {
				// Drops every message id the handler knows, so no queued work runs after the
				// looper is told to quit.
				handler.removeMessages(ImageFetcherController$RequestHandler$MessageId.MsgNotifyMetadataResponse.ordinal());
				handler.removeMessages(ImageFetcherController$RequestHandler$MessageId.MsgMetadataCancelRequest.ordinal());
				handler.removeMessages(ImageFetcherController$RequestHandler$MessageId.MsgMetadataSendRequest.ordinal());
				handler.removeMessages(ImageFetcherController$RequestHandler$MessageId.MsgNotifyMetadataError.ordinal());
				thread.handler = null;
			}
			thread = null;
		}

		if (connection != null) {
			Log.v("g", "unregister()");
			try {
				// Unregisters with the same callback hash that was used to register.
				connection.api.unregisterMetadata(connection.callback.hashCode());
				if (connection.requests != null) {
					connection.requests.clear();
				}
			} catch (final RemoteException e) {
				e.printStackTrace();
			}
			// Unbinding happens even when unregister threw a RemoteException.
			context.unbindService(connection);
			connection = null;
		}
	}
}
