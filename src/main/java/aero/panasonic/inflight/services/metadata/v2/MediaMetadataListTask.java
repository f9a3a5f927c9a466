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
    // The request is built from the client before the null check below, so the client must still
    // be present here.
    MediaListSync listSync = this.sync;
    RequestMediaMetadataList request = new RequestMediaMetadataList((MetadataClient)listSync.controllerRef.get(), listSync.listener);
    ((MediaItemListFilter)request.getFilter()).mediaUriList = this.mediaIds;
    request.getFilter().setFlightIdentifierAttris(((MetadataClient)listSync.controllerRef.get()).flightIdentifierAttrs);
    // connected is set before queueing, so a disconnect during the request puts EMPTY_LIST into
    // the results queue.
    listSync.connected = true;
    MetadataClient client = (MetadataClient)listSync.controllerRef.get();
    if (client != null) {
      client.queuedMessages.add(listSync);
    }
    request.executeAsync();
  }
}
