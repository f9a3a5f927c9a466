/*
 * Runnable that, when run, passes the stored bitmap to the poster-image listener of the stored
 * request.
 */
package aero.panasonic.inflight.services.extvmetadata;

import android.graphics.Bitmap;

public final class PosterImageNotifier implements Runnable {

    public PosterImageRequest request;

    public Bitmap image;

    @Override
    public final void run() {
        this.request.listener3.onPosterImageReceived(this.image);
    }

}
