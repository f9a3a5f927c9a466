/*
 * Reads an image from a local path and reports it through the request's metadata callbacks, so
 * file loads reach the client the same way as service replies: a bitmap under the data_response
 * key, or image-not-found when the file is absent.
 */
package aero.panasonic.inflight.services.image.v2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import java.io.File;

/**
 * Load data response for File URI
 */
public final class FileImageLoader implements Runnable {
	public String path;
	public RequestImage request;

	@Override
	public void run() {
		final RequestImage req = request;
		final File file = new File(path);
		if (file.exists()) {
			final BitmapFactory.Options options = new BitmapFactory.Options();
			// Decodes at one sixteenth of each side, so a 1600x1200 file becomes a 100x75 bitmap.
			options.inSampleSize = 16;
			final Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
			final Bundle b = new Bundle();
			b.putParcelable("data_response", bitmap);
			req.onMetadataSuccess(b);
		} else {
			req.onMetadataError(ImageFetcher.Error.ERROR_IMAGE_NOT_FOUND);
		}
	}
}
