/*
 * The v2 request tasks set connected and add this sync to the client's queuedMessages before
 * sending, and takeResult removes it again.
 */
package aero.panasonic.inflight.services.metadata.v2;

import aero.panasonic.inflight.services.utils.Log;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;

/**
 * One-slot handoff from MediaListSyncListener to a caller blocked in takeResult, guarded by the
 * connected flag.
 */
public final class MediaListSync
  extends MetadataSync
{
  // Queued on disconnect so that a caller blocked in takeResult() wakes up.
  public static final ArrayList<MediaItem> EMPTY_LIST = new ArrayList();
  public final ArrayBlockingQueue<List<MediaItem>> results = new ArrayBlockingQueue(1);
  public final MediaListSyncListener listener;
  
  public MediaListSync(MetadataClient client, Handler handler)
  {
    super(client, handler);
    MediaListSyncListener itemListener = new MediaListSyncListener();
    itemListener.sync = this;
    this.listener = itemListener;
  }
  
  @Override
  public final void onServiceDisconnected()
  {
    // A disconnect sets ERROR_INTERNAL_ERROR but queues a non-null list, so takeResult returns
    // EMPTY_LIST rather than throwing.
    Metadata.Error internalError = Metadata.Error.ERROR_INTERNAL_ERROR;
    if (!this.connected) {
      return;
    }
    this.connected = false;
    this.error = internalError;
    this.results.add(EMPTY_LIST);
  }
  
  /**
   * EMPTY_LIST is one instance shared by every sync, so callers must not modify a list they
   * receive.
   */
  public final List<MediaItem> takeResult()
    throws Metadata.MetadataException
  {
    List<MediaItem> result;
    try
    {
      result = this.results.take();
    }
    catch (InterruptedException e)
    {
      Log.exception(e);
      Thread.currentThread().interrupt();
      // Only this interrupted path leaves the result null, so only this path can throw the stored
      // error.
      result = null;
    }
    // Deregistration happens before the possible throw, so it runs on every exit path.
    MetadataClient client = this.controllerRef.get();
    if (client != null) {
      client.queuedMessages.remove(this);
    }
    if ((result == null) && (this.error != null)) {
      throw new Metadata.MetadataException(this.error);
    }
    return result;
  }
}
