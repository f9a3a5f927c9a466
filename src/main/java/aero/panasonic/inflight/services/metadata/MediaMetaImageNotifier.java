/*
 * Runnable that passes a decoded Bitmap to its request's client listener, cast to
 * MediaMetaImageResponseListener. Both fields must be set before run, and a null listener is
 * skipped.
 */
package aero.panasonic.inflight.services.metadata;

import android.graphics.Bitmap;

public final class MediaMetaImageNotifier
  implements Runnable
{
  public RequestMediaMetaImage request;
  public Bitmap image;
  
  public MediaMetaImageNotifier() {}
  
  @Override
  public void run()
  {
    MetadataV1.Listener listener = this.request.mClientListener;
    if (listener != null)
      ((MetadataV1.MediaMetaImageResponseListener)listener).onMediaMetaImageReceived(this.image);
  }
}
