/*
 * Runnable that passes its stored error to the request's client listener, if one is set.
 */
package aero.panasonic.inflight.services.image.v2;

public final class ErrorNotifier implements Runnable {
	public ImageFetcher.Error error;
	public Request request;

	@Override
	public void run() {
		final ImageFetcher.Listener listener = request.mClientListener;
		if (listener != null) {
			listener.onImageError(error);
		}
	}
}
