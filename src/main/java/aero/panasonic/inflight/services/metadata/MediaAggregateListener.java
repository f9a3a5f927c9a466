package aero.panasonic.inflight.services.metadata;

import aero.panasonic.inflight.services.utils.Log;

import org.json.JSONArray;

public final class MediaAggregateListener
  implements MetadataV1.MediaAggregateResponseListener
{
  public MediaAggregateSync sync;
  
  @Override
  public final void onMediaAggregateReceived(JSONArray aggregate)
  {
    Log.v("S", "MediaAggregateSync, onMediaAggregateReceived.");
    MediaAggregateSync aggregateSync = this.sync;
    // Success while pending clears any earlier error; a late one, after an error or disconnect
    // filled the one-slot queue, is dropped.
    if (!aggregateSync.pending) {
      return;
    }
    aggregateSync.pending = false;
    aggregateSync.error = null;
    aggregateSync.results.add(aggregate);
  }
  
  @Override
  public final void onMetadataError(MetadataV1.Error error)
  {
    Log.e("S", "CategoryMediaSync, onMetadataError");
    // onError ignores errors unless the request is still pending, then queues EMPTY_ARRAY with the
    // error.
    this.sync.onError(error);
  }
}
