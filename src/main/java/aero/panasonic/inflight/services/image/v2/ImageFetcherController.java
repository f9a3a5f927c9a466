/*
 * Holds the shared state of image fetching: the service connection, the looper thread that
 * serializes sends and replies, the syncs told of disconnection and the requests queued until the
 * service is bound. Service replies enter through ImageConnectionCallback, which looks up the
 * request by id and hands it to the thread; the thread's handler then calls back into the request.
 * finalize tears this down by stopping the thread and dropping its queued messages, then
 * unregistering the callback and unbinding.
 */
package aero.panasonic.inflight.services.image.v2;

import aero.panasonic.inflight.ExcludeFromJacocoGeneratedReport;
import aero.panasonic.inflight.services.ifedataservice.aidl.IMetadataCallback;
import aero.panasonic.inflight.services.service.DataError;
import aero.panasonic.inflight.services.utils.Log;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;

import java.lang.ref.WeakReference;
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
	public Vector<MetadataSync> syncs;
	public ControllerLooperListener queue;
	public CountDownLatch latch;
	public ArrayList<Request> pendingRequests; // Requests cached while waiting for connection etc.

	// GC hook: stops the looper thread and releases the service connection
	@Override
	public final void finalize() throws Throwable {
		super.finalize();
		Log.v("g", "finalize()");
		if (thread != null) {
			thread.quit();
			final Handler handler = thread.handler;
			if (handler != null) {
				// All four message kinds are removed, so no queued send, cancel or reply runs
				// after shutdown.
				handler.removeMessages(MessageId.MsgNotifyMetadataResponse.ordinal());
				handler.removeMessages(MessageId.MsgMetadataCancelRequest.ordinal());
				handler.removeMessages(MessageId.MsgMetadataSendRequest.ordinal());
				handler.removeMessages(MessageId.MsgNotifyMetadataError.ordinal());
				thread.handler = null;
			}
			thread = null;
		}

		if (connection != null) {
			Log.v("g", "unregister()");
			try {
				// The callback is unregistered under the same hash code it was registered and sent
				// with.
				connection.api.unregisterMetadata(connection.callback.hashCode());
				if (connection.requests != null) {
					connection.requests.clear();
				}
			} catch (final RemoteException e) {
				e.printStackTrace();
			}
			context.unbindService(connection);
			connection = null;
		}
	}

	/**
	 * Values travel as Message.what through ordinal() and are read back with values()[what], so
	 * this order is the mapping both sides rely on.
	 */
	public enum MessageId
	{
		MsgMetadataSendRequest,
		MsgMetadataCancelRequest,
		MsgNotifyMetadataResponse,
		MsgNotifyMetadataError,
	}

	@ExcludeFromJacocoGeneratedReport
	interface LooperPreparedListener {
		/**
		 * Called by MetadataThread once its handler exists and all held messages have been posted
		 * to it.
		 */
		void onLooperPrepared();
	}

	@ExcludeFromJacocoGeneratedReport
	abstract static class MetadataSync {
		public final Handler handler;

		@ExcludeFromJacocoGeneratedReport
		public MetadataSync(final ImageFetcherController controller, final Handler handler) {
			this.handler = handler;
			new WeakReference<>(controller);
		}

		@ExcludeFromJacocoGeneratedReport
		public abstract void onServiceDisconnected();

		/**
		 * Runs the runnable on the handler's thread, not on the caller's.
		 */
		@ExcludeFromJacocoGeneratedReport
		public void post(final Runnable runnable) {
			this.handler.post(runnable);
		}
	}

	static class ImageConnectionCallback
	extends IMetadataCallback.Stub {
		final ImageConnection connection;

		public ImageConnectionCallback(ImageConnection imageConnection) {
			this.connection = imageConnection;
		}

		@Override
		@ExcludeFromJacocoGeneratedReport
		public void onMetadataError(String requestId, int errorId, String errorMessage) throws RemoteException {
			synchronized (this.connection.lock) {
				Log.v("g", "onMetadataError()");
				// Removing by id means a repeated or unknown id yields null, which the thread
				// ignores. The service error id becomes a DataError here and is turned into an
				// image error on the thread.
				this.connection.controller.thread.notifyMetadataError(this.connection.requests.remove(requestId), DataError.getDataErrorById(errorId), errorMessage);
			}
		}

		@Override
		@ExcludeFromJacocoGeneratedReport
		public void onMetadataSuccess(String requestId, Bundle bundle) throws RemoteException {
			synchronized (this.connection.lock) {
				Log.v("g", "onMetadataSuccess()");
				this.connection.controller.thread.notifyMetadataResponse(this.connection.requests.remove(requestId), bundle);
			}
		}
	}
}
