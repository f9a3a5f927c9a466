/*
 * Hands one JSONArray from an asynchronous callback to a caller blocked in takeResult, through a
 * one-slot queue. The pending flag lets only the first outcome fill the slot: a result, onError or
 * a disconnect. Both failure paths store the error and queue EMPTY_ARRAY.
 */
package aero.panasonic.inflight.services.metadata;

import aero.panasonic.inflight.services.utils.Log;

import android.os.Handler;

import java.util.concurrent.ArrayBlockingQueue;

import org.json.JSONArray;

public abstract class BlockingMetadataArraySync
  extends MetadataSync
{
  // Sentinel queued on failure so that a caller blocked in takeResult() wakes up.
  public static final JSONArray EMPTY_ARRAY = new JSONArray();
  public final ArrayBlockingQueue<JSONArray> results = new ArrayBlockingQueue(1);
  
  public BlockingMetadataArraySync(MetadataClient client, Handler handler)
  {
    super(client, handler);
  }
  
  public final void onError(MetadataV1.Error error)
  {
    if (!this.pending) {
      return;
    }
    this.pending = false;
    this.error = error;
    this.results.add(EMPTY_ARRAY);
  }
  
  @Override
  public final void onServiceDisconnected()
  {
    MetadataV1.Error serverError = MetadataV1.Error.ERROR_SERVER_ERROR;
    if (!this.pending) {
      return;
    }
    this.pending = false;
    this.error = serverError;
    this.results.add(EMPTY_ARRAY);
  }
  
  public final JSONArray takeResult()
    throws MetadataV1.MetadataException
  {
    JSONArray result = null;
    try
    {
      JSONArray received = this.results.take();
      // The comparison is by identity, so an empty array sent by the server is still returned;
      // only the sentinel becomes null.
      if (received != EMPTY_ARRAY) {
        result = received;
      }
    }
    catch (InterruptedException e)
    {
      Log.exception(e);
      Thread.currentThread().interrupt();
    }
    MetadataClient client = this.controllerRef.get();
    if (client != null) {
      client.queue.remove(this);
    }
    // With no stored error, the interrupted path returns null instead of throwing.
    if ((result == null) && (this.error != null)) {
      throw new MetadataV1.MetadataException(this.error);
    }
    return result;
  }
}
