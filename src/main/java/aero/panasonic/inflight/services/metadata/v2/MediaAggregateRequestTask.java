/*
 * Requests the aggregate for one media id through the client, marking the sync connected and
 * queuing it on the client before the request runs. It does nothing when the client reference is
 * already cleared.
 */
package aero.panasonic.inflight.services.metadata.v2;

import aero.panasonic.inflight.services.utils.Log;

import java.util.Set;

public final class MediaAggregateRequestTask
  implements Runnable
{
  public String mediaId;
  public Set<String> attributes;
  public MediaListSync sync;
  
  @Override
  public final void run()
  {
    Log.d("O", "MediaAggregateSync");
    MediaListSync listSync = this.sync;
    MetadataClient client = listSync.controllerRef.get();
    if (client == null) {
      return;
    }
    RequestMediaAggregate request = client.requestMediaAggregate(this.mediaId, this.attributes, listSync.listener);
    listSync.connected = true;
    client.queuedMessages.add(listSync);
    request.executeAsync();
  }
}
