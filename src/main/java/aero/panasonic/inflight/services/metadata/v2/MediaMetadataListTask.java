/*
 * Requests metadata for a list of media ids. The ids go straight into the filter's mediaUriList
 * along with the client's flight identifier attributes. The sync is marked connected and queued
 * before executeAsync.
 */
package aero.panasonic.inflight.services.metadata.v2;

import java.util.List;

public final class MediaMetadataListTask
  implements Runnable
{
  public List<String> mediaIds;
  public MediaListSync sync;
  
  @Override
  public final void run()
  {
    // The client is read once and checked before the request is built from it.
    MediaListSync listSync = this.sync;
    MetadataClient client = listSync.controllerRef.get();
    if (client == null) {
      return;
    }
    RequestMediaMetadataList request = new RequestMediaMetadataList(client, listSync.listener);
    request.getFilter().mediaUriList = this.mediaIds;
    request.getFilter().setFlightIdentifierAttris(client.flightIdentifierAttrs);
    listSync.connected = true;
    if (client != null) {
      client.queuedMessages.add(listSync);
    }
    request.executeAsync();
  }
}
