package aero.panasonic.inflight.services.metadata;

import aero.panasonic.inflight.services.utils.Log;

import android.graphics.Bitmap;

/**
 * Feeds responses for one MediaMetaImageSync into its one-slot results queue.
 */
public final class MediaMetaImageListener
  implements MetadataV1.MediaMetaImageResponseListener
{
  public MediaMetaImageSync sync;
  
  @Override
  public final void onMediaMetaImageReceived(Bitmap bitmap)
  {
    Log.v("S", "MediaMetaImageSync, onImageReceived.");
    MediaMetaImageSync imageSync = this.sync;
    // Success while pending clears any earlier error; a late one, after an error or disconnect
    // filled the one-slot queue, is dropped. A null bitmap makes the queue add throw
    // NullPointerException.
    if (!imageSync.pending) {
      return;
    }
    imageSync.pending = false;
    imageSync.error = null;
    imageSync.results.add(bitmap);
  }
  
  @Override
  public final void onMetadataError(MetadataV1.Error error)
  {
    Log.e("S", "MediaMetaImageSync, onMetadataError");
    MediaMetaImageSync imageSync = this.sync;
    // Errors after the request stopped being pending are ignored, so the queue never gets a second
    // entry.
    if (!imageSync.pending) {
      return;
    }
    imageSync.pending = false;
    imageSync.error = error;
    imageSync.results.add(BlockingImageSync.PLACEHOLDER_BITMAP);
  }
}
