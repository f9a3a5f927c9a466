/*
 * Runnable that delivers a decoded bitmap and its request to the client listener, and skips
 * delivery when no listener is set.
 */
package aero.panasonic.inflight.services.image.v2;

import android.graphics.Bitmap;

public final class BitmapNotifier implements Runnable {
	public RequestImage request;
	public Bitmap bitmap;
	@Override
	public void run() {
		// The listener is cast, so it must also implement onImageReceivedListener.
		final ImageFetcher.Listener listener = request.mClientListener;
		if (listener != null) {
			((ImageFetcher.onImageReceivedListener) listener).onImageReceived(bitmap, request);
		}
	}
}
