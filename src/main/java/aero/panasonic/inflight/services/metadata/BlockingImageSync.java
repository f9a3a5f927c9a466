/*
 * Base for syncs whose caller waits for a single Bitmap in a one-slot queue. When the service
 * disconnects, a request that is still pending fails with a server error, and PLACEHOLDER_BITMAP
 * is queued so the waiting caller returns.
 */
package aero.panasonic.inflight.services.metadata;

import android.graphics.Bitmap;
import android.os.Handler;

import java.util.concurrent.ArrayBlockingQueue;

public abstract class BlockingImageSync
  extends MetadataSync
{
  // Sentinel queued on failure so that a blocked caller wakes up.
  public static final Bitmap PLACEHOLDER_BITMAP = Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8);
  public final ArrayBlockingQueue<Bitmap> results = new ArrayBlockingQueue(1);
  
  public BlockingImageSync(MetadataClient client, Handler handler)
  {
    super(client, handler);
  }
  
  @Override
  public final void onServiceDisconnected()
  {
    MetadataV1.Error serverError = MetadataV1.Error.ERROR_SERVER_ERROR;
    if (!this.pending) {
      return;
    }
    // Clearing pending first makes any later callback for this request a no-op, so the one-slot
    // queue is never added to twice.
    this.pending = false;
    this.error = serverError;
    this.results.add(PLACEHOLDER_BITMAP);
  }
}
