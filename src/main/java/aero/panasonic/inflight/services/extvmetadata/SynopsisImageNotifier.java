/*
 * Runnable that, when run, passes the stored bitmap to the synopsis-image listener of the stored
 * request.
 */
package aero.panasonic.inflight.services.extvmetadata;

import android.graphics.Bitmap;

public final class SynopsisImageNotifier implements Runnable {

    public SynopsisImageRequest request;

    public Bitmap image;

    @Override
    public final void run() {
        this.request.listener2.onSynopsisImageReceived(this.image);
    }

}
