/*
 * Pairs a blocking image sync with its own MediaMetaImageListener, whose callbacks fill this
 * sync's one-slot result queue.
 */
package aero.panasonic.inflight.services.metadata;

import android.os.Handler;

public final class MediaMetaImageSync
  extends BlockingImageSync
{
  public final MediaMetaImageListener listener;
  
  public MediaMetaImageSync(MetadataClient client, Handler handler)
  {
    super(client, handler);
    MediaMetaImageListener imageListener = new MediaMetaImageListener();
    imageListener.sync = this;
    this.listener = imageListener;
  }
}
